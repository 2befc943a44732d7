/*
 * Builds the plain-text body and subject of a support report. getReportBody always starts with the
 * same header questions. For type 1 it then adds a device-details form carrying the build
 * fingerprint; for any other type it adds the text of getTemplate from ReportTemplate. The subject
 * is ReportTemplate's title for the type.
 */
package unnamed;

import android.os.Build;

public class ReceiptMessageBuilder extends ReportTemplate {


   public ReceiptMessageBuilder() {
   }

   @Override
   public String getReportBody(int type) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.buildHeader());
      // Type 1 gets the device form, and every other value, including 0 and negatives, gets the
      // inherited template.
      if (type == 1) {
         builder.append(this.buildDeviceInfo());
      } else {
         builder.append(this.getTemplate());
      }

      return builder.toString();
   }

   public String buildHeader() {
      StringBuilder builder = new StringBuilder();
      builder.append("What happened?");
      builder.append("\n\n");
      builder.append("Please provide us with the following information to help us solve your issue");
      builder.append("\n");
      builder.append("Additional information:");
      builder.append("\n\n");

      return builder.toString();
   }

   public String buildDeviceInfo() {
      StringBuilder builder = new StringBuilder();
      builder.append("\n** ");
      // Build.FINGERPRINT identifies the installed system build, so the report carries it without
      // the user typing it.
      builder.append("SW binary version: ").append(Build.FINGERPRINT);
      builder.append("\n\n");
      builder.append("- Bank: ");
      builder.append("\n\n");
      builder.append("- Type of card  (Visa/Mastercard): ");
      builder.append("\n\n");
      builder.append("- Device model: ");
      builder.append("\n\n");
      builder.append("- Authenticiation method (fingerprint/PIN): ");
      builder.append("\n\n");
      builder.append("- Type of connection during payment (w/o connection, WiFi, data): ");
      builder.append("\n\n");
      builder.append("- Shown error message: ");
      builder.append("\n\n");
      builder.append("Would you like us to send you additional information by email? (Yes/No)");
      builder.append("\n\n");
      builder.append("Thank you");
      builder.append("\n\n\n");
      return builder.toString();
   }

   /**
    * The text of a report of the given type: the header, the blanks to fill in, then the device
    * details.
    */
   public String buildBody(int type) {
      // type is not read: every type gets the header, the template and the device form, in that
      // order.
      return this.buildHeader() + this.getTemplate() + this.buildDeviceInfo();
   }

   @Override
   public String getReportSubject(int type) {
      // The subject is the inherited title for the same type.
      return this.getTitle(type);
   }
}
