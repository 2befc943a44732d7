/*
 * Singleton ClassLookup that accepts BaseMessage and its subclasses, building each one's info from
 * BaseMessage.instanceFor(...).buildMessageInfo(). Any exception there, including a failed cast to
 * MessageInfoProvider, is rethrown as a RuntimeException that names the class. Other classes get
 * IllegalArgumentException; isRegistered applies the same test without throwing.
 */
package unnamed;

public class MessageInfoFactory implements ClassLookup {

    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    public static MessageInfoFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isRegistered(Class<?> clazz) {
        return BaseMessage.class.isAssignableFrom(clazz);
    }

    @Override
    public MessageInfoProvider findEntry(Class<?> clazz) {
        if (BaseMessage.class.isAssignableFrom(clazz)) {
            try {
                Class<? extends BaseMessage> messageClass =
                        clazz.asSubclass(BaseMessage.class);
                return (MessageInfoProvider) BaseMessage.instanceFor(messageClass).buildMessageInfo();
            } catch (Exception e) {
                throw new RuntimeException("Unable to get message info for " + clazz.getName(), e);
            }
        }
        throw new IllegalArgumentException("Unsupported message type: " + clazz.getName());
    }

}
