/*
 * Supplies the card-problem variant of a report message. It returns a Portuguese header asking the
 * user for information and a device block that starts with the build fingerprint, followed by
 * empty prompts for issuer, card network, phone model, authentication method, connection type,
 * error message and email consent. The subject is simply the title for the given index.
 */
package unnamed;

import android.os.Build;

public class CardIssueReport extends ReceiptMessageBuilder {

    @Override
    public String buildHeader() {
        return "Por favor, nos envie as seguintes informações para nos ajudar a resolver esse problema:"
                + "\n\n";
    }
    @Override
    public String buildDeviceInfo() {
        // Build.FINGERPRINT is the only value filled in here; every other line ends with a prompt
        // for the user to answer, and the block ends with three newlines.
        return "\n** Versão de software: " + Build.FINGERPRINT
                + "\n\n- Banco / Emissor do cartão: "
                + "\n\n- Bandeira do cartão (Visa / Mastercard): "
                + "\n\n- Modelo do smartphone: "
                + "\n\n- Método de autenticação utilizado (digital / PIN): "
                + "\n\n- Tipo de conexão durante o pagamento (sem conexão / WiFi / Dados móveis): "
                + "\n\n- Mensagem de erro apresentada:"
                + "\n\n- Você gostaria de nos enviar informações adicionais via e-mail? (Sim / Não)"
                + "\n\nObrigado"
                + "\n\n\n";
    }

    @Override
    public String getReportSubject(int i) {
        // The subject for index i is only its title.
        return getTitle(i);
    }
}
