/*
 * Fans each countdown tick out to registered listeners and records the latest remaining time,
 * which onFinish then passes to them.
 */
package unnamed

import android.os.CountDownTimer

class ListenableCountDownTimer(millisInFuture: Long, countDownInterval: Long)
    : CountDownTimer(millisInFuture, countDownInterval) {
    var remainingMillis: Long = 0
    private val listeners = ArrayList<TickListener>()

    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish(millisUntilFinished: Long)
    }

    /**
     * Listeners get the value from the last tick, or 0 if no tick has run, rather than a fresh
     * reading.
     */
    override fun onFinish() {
        for (l in listeners) {
            l.onFinish(remainingMillis)
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        for (l in listeners) {
            l.onTick(millisUntilFinished)
        }
        remainingMillis = millisUntilFinished
    }

    fun addListener(listener: TickListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TickListener) {
        listeners.remove(listener)
    }

}
