/*
 * Base for report templates: builds the title from a type code, supplies a fixed blank form for
 * the reporter to fill in, and leaves the per-type subject and body to subclasses.
 */
package unnamed;

public abstract class ReportTemplate {

    /**
     * Codes 0 to 3 add exception, error, contact or reward-points wording; any other code,
     * negative ones included, gives the bare app name.
     */
    public String getTitle(int type) {
        StringBuilder title = new StringBuilder();

        switch (type) {
            case 0:
                title.append("WalletApp").append(" Exception Report");
                break;
            case 1:
                title.append("WalletApp").append(" Error Report");
                break;
            case 2:
                title.append("WalletApp").append(" Contact us");
                break;
            case 3:
                title.append("WalletApp").append(" Request Reward Points");
                break;
            default:
                title.append("WalletApp");
                break;
        }
        return title.toString();
    }

    abstract public String getReportSubject(int type);

    public String getTemplate() {
        return "(Step to reproduce) : \n" +
                "(Occurance) : \n" +
                "(Expected Result) : \n" +
                "(Occurance rate) : \n\n" ;
    }

    abstract public String getReportBody(int type);
}
