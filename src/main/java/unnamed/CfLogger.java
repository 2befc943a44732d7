package unnamed;

/**
 * The payment framework's log ({@link SpayLog}: "cf_log.txt") under the name the log dump uses.
 */
public class CfLogger extends SpayLog {
}
