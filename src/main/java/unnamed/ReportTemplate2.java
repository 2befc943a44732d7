/*
 * Supplies the fixed text of a problem-report template. The text is French when LocaleUtil gives
 * the language "fr", compared ignoring case, and English otherwise. buildHeader gives the opening
 * question and introduction. buildDeviceInfo adds the build fingerprint and labelled blank fields
 * for the user to fill in. The body for a pay type is left to the inherited buildBody.
 */
package unnamed;

import android.os.Build;

import com.samsung.android.samsungpay.gear.common.util.LocaleUtil;

public class ReportTemplate2 extends ReceiptMessageBuilder {
    @Override
    public String buildHeader() {
        StringBuilder sb = new StringBuilder();
        // Any other language, including a null result, gets the English text, because calling
        // equalsIgnoreCase on the constant does not throw on null.
        if ("fr".equalsIgnoreCase(LocaleUtil.getLanguage2())) {
            sb.append("Qu'est-il arrivé?");
            sb.append("\n\n");
            sb.append("Les renseignements que vous fournirez seront utilisés strictement à des fins de dépannage et dans le but d'améliorer Samsung Pay.  Nous vous sommes reconnaissants d'avoir pris le temps de nous aider à isoler le problème.");
            sb.append("\n");
            sb.append("Information additionnelle:");
            // The header ends with two newlines, and the device info starts with its own newline,
            // so the two blocks stay visibly separated when joined.
            sb.append("\n\n");
        } else {
            sb.append("What happened?");
            sb.append("\n\n");
            sb.append("Please provide us with the following information to help us solve your issue");
            sb.append("\n");
            sb.append("Additional information:");
            sb.append("\n\n");
        }
        return sb.toString();
    }

    @Override
    public String buildDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        if ("fr".equalsIgnoreCase(LocaleUtil.getLanguage2())) {
            sb.append('\n');
            sb.append("** Version binaire du programme: ");
            // Build.FINGERPRINT identifies the system build the device runs; it is the only value
            // filled in automatically, and every other label ends in a colon with nothing after
            // it.
            sb.append(Build.FINGERPRINT);
            sb.append('\n');
            sb.append('\n');
            sb.append("- Banque: ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Marque de la carte  (Visa/MasterCard): ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Modèle de terminal du point de vente: ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Méthode d'authentification utilisée (empreintes digitales ou PIN): ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Transmission de données pendant le paiement (aucune/Wi-Fi/cellulaire): ");
            sb.append('\n');
            // The string "\n" here adds the same single newline as the char form used on the
            // neighbouring lines.
            sb.append("\n");
            sb.append("- Message d'erreur (le cas échéant): ");
            sb.append('\n');
            sb.append('\n');
            sb.append("Souhaitez-vous que nous vous envoyions des informations supplémentaires par e-mail? (oui/non)");
            sb.append('\n');
            sb.append('\n');
            sb.append("Je vous remercie");
            sb.append('\n');
            sb.append('\n');
            // Three trailing newlines leave room after the sign-off.
            sb.append('\n');
        } else {
            sb.append('\n');
            sb.append("** SW binary version: ");
            sb.append(Build.FINGERPRINT);
            sb.append('\n');
            sb.append('\n');
            sb.append("- Bank: ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Type of card (Visa/Mastercard): ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Point of Sale terminal model: ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Authenticiation method (fingerprint/PIN): ");
            sb.append('\n');
            sb.append('\n');
            sb.append("- Type of connection during payment (w/o connection, WiFi, data): ");
            sb.append('\n');
            sb.append("\n");
            sb.append("- Shown error message: ");
            sb.append('\n');
            sb.append('\n');
            sb.append("Would you like us to send you additional information by email? (Yes/No)");
            sb.append('\n');
            sb.append('\n');
            sb.append("Thank you");
            sb.append('\n');
            sb.append('\n');
            sb.append('\n');
        }
        return sb.toString();
    }

    @Override
    public String getReportBody(int payType) {
        // The pay type is passed unchanged to the inherited body builder, which decides what it
        // selects.
        return buildBody(payType);
    }
}
