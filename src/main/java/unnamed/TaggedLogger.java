/*
 * Prefixes each message with the tag in brackets and sends it to WpLogger under the given tag
 * name: logDebug writes info, logError writes debug, and logInfo writes verbose. For tag "u11",
 * logError("X", "hi") logs "[u11] hi" at debug level. The three message hooks are empty.
 */
package unnamed;

import android.os.Message;

/**
 * 태그가 붙은 로거 베이스 클래스입니다.
 */
public class TaggedLogger {

    /** 태그 식별자 */
    public String tag;

    /**
     * 태그를 지정하여 로거를 생성합니다.
     *
     * @param tag 로그 태그
     */
    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void onIncomingMessage(Message msg) {
    }

    public void onMessageHandled(Message msg) {
    }

    public void onOutgoingMessage(Message msg) {
    }

    public void logDebug(String tagName, String msg) {
        WpLogger.logInfo(tagName, "[" + this.tag + "] " + msg);
    }

    public void logError(String tagName, String msg) {
        WpLogger.logDebug(tagName, "[" + this.tag + "] " + msg);
    }

    public void logInfo(String tagName, String msg) {
        WpLogger.logVerbose(tagName, "[" + this.tag + "] " + msg);
    }

    @Override
    public String toString() {
        return tag;
    }
}
