package unnamed;

import android.graphics.Bitmap;

/**
 * Each factory starts from a new ImageRequestOptions instance and sets exactly one option on it.
 */
public class ImageRequestOptions extends RequestOptionsBase<ImageRequestOptions> {


    /**
     * Creates options that apply the given bitmap transformation.
     */
    public static ImageRequestOptions withTransition(ImageTransformation<Bitmap> transition) {
         return new ImageRequestOptions().setTransformation(transition);
    }

    /**
     * Creates options for the given resource class.
     */
    public static ImageRequestOptions withResourceClass(Class<?> resourceClass) {
        return new ImageRequestOptions().setResourceClass(resourceClass);

    }

    /**
     * Creates options that use the given transformer.
     */
    public static ImageRequestOptions withTransformation(Transformer transformation) {
        return new ImageRequestOptions().setTransformer(transformation);
    }

    /**
     * Creates options that use the given key.
     */
    public static ImageRequestOptions withEncoder(Key2 key) {
        return new ImageRequestOptions().setKey(key);
    }
}
