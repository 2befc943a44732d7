package unnamed;

/**
 * The same logging facade as {@link WpLogger}, under the name some callers use: every logging
 * method (logInfo, logAsVerbose, logError, info, d, e, ...) is WpLogger's, so lines written
 * through either name look and behave the same.
 */
public class LogUtil extends WpLogger {
}
