/*
 * Supplies the Russian-language text of a problem report. The header asks the user what happened
 * and for details needed to investigate, and the device section fills in only the build
 * fingerprint while leaving blank prompts for model, bank, card type, identification method,
 * connection type, on-screen error and whether email follow-up is wanted. getReportBody hands the
 * error code to the inherited buildReportBody.
 */
package unnamed;

import android.os.Build;

public class ErrorReportTemplate2 extends ReceiptMessageBuilder {
    @Override
    public String getReportBody(int errorCode) {
        return buildReportBody(errorCode);
    }

    @Override
    public String buildHeader() {
        return    "Что случилось?"
                + "\n\n"
                + "Пожалуйста, предоставьте нам следующую информацию, которая нужна для"
                + "\n"
                + "проведения расследования и поиска возможного решения :"
                + "\n";
    }


    @Override
    public String buildDeviceInfo() {
        // Build.FINGERPRINT is the only value read from the device; every other prompt is followed
        // by an empty line for the user to fill in.
        return    "\n"
                + "- Версия программного обеспечения смартфона: "
                + Build.FINGERPRINT
                + "\n\n"
                + "- Модель устройства: "
                + "\n\n"
                + "- Банк: "
                + "\n\n"
                + "- Тип карты (Visa/Mastercard): "
                + "\n\n"
                + "- Метод идентификации в приложении (отпечаток пальца / ПИН-код): "
                + "\n\n"
                + "- Тип интернет соединения во время совершения оплаты (без соединения, WiFi, трафик данных): "
                + "\n\n"
                + "- Сообщение об ошибке, показанное на экране смартфона: "
                + "\n\n"
                + "Вы хотите получить дополнительную информацию по Вашему отчету на электронную почту?: "
                + " (Да/Нет)"
                + "\n\n"
                + "Спасибо!"
                + "\n\n"
                + "С уважением,"
                + "\n"
                + "команда Acme."
                + "\n\n\n";
    }
}
