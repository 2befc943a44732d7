/*
 * Contract for running a Runnable either now or after a delay.
 */
package unnamed;

public interface DelayedPoster {
	void post(Runnable runnable);

	void postDelayed(long delay, Runnable runnable);
}
