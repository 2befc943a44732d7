/*
 * Supplies the text of an error report message: a header asking what happened, a device section
 * holding the build fingerprint followed by blank prompts (bank, card type, device model,
 * authentication method, connection type, shown error), and a title looked up by error number.
 * Every prompt is given in English and then repeated in Arabic.
 */
package unnamed;

import android.os.Build;

public class ErrorReportTemplate extends ReceiptMessageBuilder {

    @Override
    public String buildDeviceInfo() {

        String debugInfo = "";

        // The fingerprint appears once here for the English block and again at the head of the
        // Arabic block.
        debugInfo += "\n** SW binary version: " + Build.FINGERPRINT + "";

        return debugInfo +
                "\n\n- Bank: \n\n" +
                "- Type of card (Visa/Mastercard): \n\n" +
                "- Device model: \n\n" +
                "- Authenticiation method (fingerprint/PIN): \n\n" +
                "- Type of connection during payment (w/o connection, WiFi, data): \n\n" +
                "- Shown error message: \n\n" +
                "Would you like us to send you additional information by email? (Yes/No)\n\n" +
                "Thank you\n\n" +

                        "** " + "الإصدار الثنائي لبرنامج التشغيل : "  + Build.FINGERPRINT + "\n\n" +
                "- " + "البنك: \n\n" +
                "- " + "نوع البطاقة (فيزا / ماستركارد): \n\n" +
                "- " + "رقم طراز الجهاز: \n\n" +
                "- " + "طريقة الإثبات (بصمة / PIN): \n\n" +
                "- " + "نوع الاتصال أثناء الدفع (غير متصل بالإنترنت ، Wi-Fi، بيانات الهاتف الخلوى): \n\n" +
                "- " + "رسالة الخطأ المبينة : \n\n" +
                "هل تريد أن نرسل لك معلومات إضافية عن طريق البريد الإلكتروني؟ (نعم / لا)" + "\n\n" +
                "شكرا لك" +
                "\n\n\n";
    }

    @Override
    public String getTitle(int errno) {
        // Delegates to the inherited title lookup unchanged.
        return getTitleText(errno);
    }

    @Override
    public String buildHeader() {
        return "What happened?\n\nPlease provide us with the following information to help us solve your issue\n" +
               	"Additional information:\n\n" +
				"ماذا حدث؟\n\nيرجى تزويدنا بالمعلومات التالية لمساعدتنا في حل مشكلتك\n"+ 
				"معلومة اضافية:\n\n";
    }
}
