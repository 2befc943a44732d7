/*
 * Clickable text span that, when tapped, reports its span id to an AccessibilityNode as an action
 * on a fixed position.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {

    public final int spanId;
    public final AccessibilityNode listener;
    public final int position;

    public AccessibilityClickableSpan(final int spanId, final AccessibilityNode listener, final int position) {
        super();
        this.spanId = spanId;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(final View widget) {
        // The id travels in a fresh Bundle under ACCESSIBILITY_CLICKABLE_SPAN_ID, so the node
        // receives both the position and which span was clicked.
        final Bundle clickedSpan = new Bundle();
        clickedSpan.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.listener.performAction(this.position, clickedSpan);
    }
}
