/*
 * Wraps a GifDrawable as a drawable resource. Its size comes from the GIF, initialize prepares the
 * first frame for drawing, and recycle stops the GIF and then frees it.
 */
package unnamed;

public class RenderPresenter extends DrawableResource<GifDrawable> {

    public RenderPresenter(GifDrawable modellClass) {
        super(modellClass);
    }


    @Override
    public int getSize() {
        return drawable.getSize();
    }

    @Override
    public Class<GifDrawable> getResourceClass() {
        return GifDrawable.class;
    }

    @Override
    public void initialize() {
        drawable.getFirstFrame().prepareToDraw();
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
