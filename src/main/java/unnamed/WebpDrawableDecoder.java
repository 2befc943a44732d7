/*
 * Decodes animated WebP input into Glide resources with the platform ImageDecoder.
 * ByteBufferDecoder and StreamDecoder each wrap one WebpDrawableDecoder: their handles checks
 * report true only when the header parsers identify ANIMATED_WEBP. Their decode methods turn the
 * input into an ImageDecoder.Source and call decode, which accepts only an AnimatedImageDrawable
 * and wraps it in AnimatedDrawableResource.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes {@link AnimatedImageDrawable Drawables} from animated webp image files using the platform
 * graphics library.
 */
public final class WebpDrawableDecoder {

    public final List<ImageHeaderParser> parsers;
    public final ArrayPool arrayPool;

    public WebpDrawableDecoder(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }

    /**
     * The requested size and options go to GlideImageDecoderListener; any result that is not an
     * AnimatedImageDrawable, such as a still image, makes the decode fail with IOException.
     */
    public Resource<Drawable> decode(ImageDecoder.Source source, int width, int height, Options options) throws IOException {
        Drawable result = ImageDecoder.decodeDrawable(
                source, new GlideImageDecoderListener(width, height, options));
        if (!(result instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated webp, failing: " + result);
        }
        return new AnimatedDrawableResource((AnimatedImageDrawable) result);
    }

    public static ResourceDecoder<ByteBuffer, Drawable> buildByteBufferDecoder(
            List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        return new ByteBufferDecoder(new WebpDrawableDecoder(parsers, arrayPool));
    }

    public static ResourceDecoder<InputStream, Drawable> buildStreamDecoder(
            List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
        return new StreamDecoder(new WebpDrawableDecoder(parsers, arrayPool));
    }

    public boolean handles(InputStream is) throws IOException {
        // Stream type detection borrows buffers from arrayPool; the ByteBuffer variant below does
        // not use it.
        return isAnimatedWebp(ImageHeaderParserUtils.getType(parsers, is, arrayPool));
    }

    public boolean handlesBuffer(ByteBuffer byteBuffer) throws IOException {
        return isAnimatedWebp(ImageHeaderParserUtils.getType(parsers, byteBuffer));
    }

    public final boolean isAnimatedWebp(ImageHeaderParser.ImageType type) {
        return type == ImageHeaderParser.ImageType.ANIMATED_WEBP;
    }

    public static final class ByteBufferDecoder implements ResourceDecoder<ByteBuffer, Drawable> {
        public final WebpDrawableDecoder decoder;

        public ByteBufferDecoder(WebpDrawableDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public Resource<Drawable> decode(ByteBuffer source, int width, int height, Options options)
                throws IOException {
            ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
            return decoder.decode(imageSource, width, height, options);
        }

        @Override
        public boolean handles(ByteBuffer source, Options options)
                throws IOException {
            return decoder.handlesBuffer(source);
        }
    }

    public static final class StreamDecoder implements ResourceDecoder<InputStream, Drawable> {
        public final WebpDrawableDecoder decoder;

        public StreamDecoder(WebpDrawableDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public Resource<Drawable> decode(
                InputStream source, int width, int height, Options options)
                throws IOException {
            // The whole stream is read into memory first, because the source here is created from
            // a ByteBuffer.
            ByteBuffer byteBuffer = ByteBufferUtil.fromStream(source);
            ImageDecoder.Source imageSource = ImageDecoder.createSource(byteBuffer);
            return decoder.decode(imageSource, width, height, options);
        }

        @Override
        public boolean handles(InputStream source, Options options)
                throws IOException {
            return decoder.handles(source);
        }
    }

    public static final class AnimatedDrawableResource implements Resource<Drawable> {
        public final AnimatedImageDrawable drawable;

        public AnimatedDrawableResource(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        @Override
        public AnimatedImageDrawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            // Pixel count times ARGB_8888 bytes per pixel, doubled.
            return drawable.getIntrinsicWidth()
                    * drawable.getIntrinsicHeight()
                    * BitmapUtil.getBitmapByteSize(Bitmap.Config.ARGB_8888)
                    * 2;
        }

        @Override
        public void recycle() {
            // Stops playback and drops animation callbacks; nothing else about the drawable is
            // released here.
            drawable.stop();
            drawable.clearAnimationCallbacks();
        }
    }
}
