package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Each factory starts from a new ImageRequestOptions instance and sets exactly one option on it.
 */
public class ImageRequestOptions extends BaseRequestOptions<ImageRequestOptions> {


    /**
     * Creates options that apply the given bitmap transformation.
     */
    public static ImageRequestOptions withTransition(Transformation<Bitmap> transition) {
         return new ImageRequestOptions().transform(transition);
    }

    /**
     * Creates options for the given resource class.
     */
    public static ImageRequestOptions withResourceClass(Class<?> resourceClass) {
        return new ImageRequestOptions().decode(resourceClass);

    }

    /**
     * Creates options that use the given transformer.
     */
    public static ImageRequestOptions withTransformation(DownsampleStrategy transformation) {
        return new ImageRequestOptions().downsample(transformation);
    }

    /**
     * Creates options that use the given key.
     */
    public static ImageRequestOptions withEncoder(Key key) {
        return new ImageRequestOptions().signature(key);
    }
}
