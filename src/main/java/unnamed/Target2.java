/*
 * Image target base with a fixed size chosen at construction; subclasses override the empty
 * lifecycle hooks and keep the request the loader assigns.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class Target2<T> implements ImageTarget<T> {
    public final int height;
    public ImageRequest request;
    public final int width;

    public Target2() {
        // Integer.MIN_VALUE for both sides must pass the dimension check in the other constructor.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void getSize(SizeCallback sizeCallback) {
        // The size is known upfront, so the callback is answered immediately and removeCallback
        // has nothing to cancel.
        sizeCallback.onSizeReady(this.width, this.height);
    }

    @Override
    public final void removeCallback(SizeCallback sizeCallback) {
    }

    @Override
    public final void setRequest(ImageRequest request) {
        this.request = request;
    }

    public Target2(int width, int height) {
        // Invalid dimensions fail fast with IllegalArgumentException before any field is set.
        if (!ImageUtil.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: "
                    + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }

    @Override
    public final ImageRequest getRequest() {
        return this.request;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

}
