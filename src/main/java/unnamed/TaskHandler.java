package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Runs tasks for one listener on a thread of its own. A task carries an id and two int arguments
 * plus an object, all handed to the listener unchanged; tasks with the same id can be cancelled
 * together before they run.
 */
public class TaskHandler {
    /**
     * The id used by post, postDelayed and flush, whose listeners ignore the arguments.
     */
    public static final int TASK_DEFAULT = 0;

    public interface TaskListener {
        void onTask(int taskId, int arg1, int arg2, Object obj);
    }

    public final String name;
    public final TaskListener listener;
    public final HandlerThread thread;
    public final Handler handler;

    public TaskHandler(String name, TaskListener listener) {
        this.name = name;
        this.listener = listener;
        this.thread = new HandlerThread(name);
        this.thread.start();
        this.handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TaskHandler.this.listener.onTask(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        };
    }

    /**
     * Queues the default task to run as soon as the thread is free.
     */
    public void post() {
        sendNow(TASK_DEFAULT, 0, 0, null);
    }

    /**
     * Queues the default task to run after delayMs.
     */
    public void postDelayed(int delayMs) {
        sendDelayed(TASK_DEFAULT, 0, 0, null, delayMs);
    }

    /**
     * Replaces any waiting default task with one that runs now.
     */
    public void flush() {
        handler.removeMessages(TASK_DEFAULT);
        post();
    }

    public void sendNow(int taskId, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(taskId, arg1, arg2, obj));
    }

    public void sendDelayed(int taskId, int arg1, int arg2, Object obj, int delayMs) {
        handler.sendMessageDelayed(handler.obtainMessage(taskId, arg1, arg2, obj), Math.max(delayMs, 0));
    }

    /**
     * Drops the waiting tasks with this id; a task already running is not stopped.
     */
    public void cancel(int taskId) {
        handler.removeMessages(taskId);
    }

    /**
     * Drops every waiting task.
     */
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
