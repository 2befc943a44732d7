/*
 * Wraps another TransformationMethod so that its output also passes through EmojiCompat once emoji
 * data has loaded; focus changes are forwarded to the wrapped method.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

public class EmojiTransformationWrapper implements TransformationMethod {
    /**
     * May be null, in which case the source text is used unchanged before emoji processing.
     */
    public final TransformationMethod wrapped;

    public EmojiTransformationWrapper(TransformationMethod wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor preview the raw source is returned, skipping both the wrapped
        // method and EmojiCompat.
        if (view.isInEditMode()) return source;
        CharSequence result = wrapped == null ? source : wrapped.getTransformation(source, view);
        // A null from the wrapped method is passed on rather than processed.
        if (result == null) return null;
        // Only process emoji once loading has succeeded (state 1)
        return androidx.emoji2.text.EmojiCompat.get().getLoadState() == 1
                ? androidx.emoji2.text.EmojiCompat.get().process(result)
                : result;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
                               Rect previouslyFocusedRect
    ) {
        if (wrapped != null) wrapped.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
    }

    public TransformationMethod getWrapped() {
        return wrapped;
    }
}
