/*
 * A view transition listener whose start and end callbacks do nothing.
 */
package unnamed;

import android.view.View;

public class EmptyViewTransition extends ViewTransitionListener
{
    @Override
    public void onEnd(final View view) {
    }
    
    @Override
    public void onStart(final View view) {
    }
}
