package unnamed;

import android.os.Looper;

/**
 * The {@link StateMachineHandler} of the CIF request queue, whose states are the
 * {@link CifRequestManager2} controls: startControl sets the first control, and removeManager
 * leaves the current control for the given one.
 */
public class BaseMessageQueue extends StateMachineHandler {
    public final String queueName;

    public BaseMessageQueue(Looper looper, String name) {
        super(looper, name);
        this.queueName = name;
    }

    public void startControl(CifRequestManager2 control) {
        setInitialState(control);
    }

    public void removeManager(CifRequestManager2 control) {
        if (control == null) {
            WpLogger.logWarning(queueName, "[" + queueName + "] no control to go to");
            return;
        }
        transitionTo(control);
    }
}
