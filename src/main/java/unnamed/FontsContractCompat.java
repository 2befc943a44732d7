/*
 * Fetches typefaces from a font provider for a FontRequest and holds the result types. requestFont
 * wraps the caller's callback with a Handler and either blocks in
 * FontRequestWorker.requestFontSync up to the timeout or starts requestFontAsync and returns what
 * that returns. b asks FontProvider for a FontFamilyResult, and a turns FontInfo entries like
 * those in such a result into a Typeface.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;

public class FontsContractCompat {

    public static Typeface requestFont(Context context, FontRequest fontRequest, int style, boolean isBlocking, int timeout, Handler handler, final FontRequestCallback callback)
    {
        // Results reach the callback through this wrapper, which pairs it with the given handler
        // on both the blocking and non-blocking paths.
        CallbackWithHandler inner = new CallbackWithHandler(callback, handler);
        if (isBlocking)
        {

            return FontRequestWorker.requestFontSync(
                    context,
                    fontRequest,
                    inner,
                    style,
                    timeout
            );

        }
        Typeface typeface =  FontRequestWorker.requestFontAsync(context,
                fontRequest,
                style,
                null,
                inner);
        return typeface;
    }


    public static Typeface a(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfos)
    {
        // Passes 0 as the style argument, whatever style was requested elsewhere.
        Typeface tf = TypefaceCompat.createFromFontInfo(
                context,
                cancellationSignal,
                fontInfos,
                0);
        return tf;
    }

    /**
     * Any PackageManager.NameNotFoundException from FontProvider passes through to the caller
     * unchanged.
     */
    public static FontFamilyResult b(Context context, CancellationSignal cancellationSignal, FontRequest fontRequest) throws PackageManager.NameNotFoundException {

        FontFamilyResult result = FontProvider.getFontFamilyResult(context, fontRequest, cancellationSignal);
        return result;
    }


    public FontsContractCompat() {
    }



    /**
     * One font from a provider: uri in a, ttc index in b, weight in c, italic flag in d and result
     * code in e, all fixed at construction.
     */
    public static class FontInfo {

        public final int b;
        public final Uri a;
        public final int c;
        public final int e;
        public final boolean d;

        @Deprecated
        public FontInfo(Uri uri1, int ttcIndex1, int weight1, boolean italic1, int resultCode1)
        {
            // The uri is the only field checked, through Preconditions.checkNotNull.
            a = Preconditions.checkNotNull(uri1);
            b = ttcIndex1;
            c = weight1;
            d = italic1;
            e = resultCode1;
        }

        public static FontInfo create(Uri uri, int ttcIndex1, int weight1,  boolean italic1, int resultCode1) {
            FontInfo inter = new FontInfo(uri,ttcIndex1, weight1,italic1,resultCode1);
            return inter;
        }

        public int getResultCode() {
            return e;
        }

        public int getTtcIndex() {
            return b;
        }

        public Uri getUri(){
            return a;
        }

        public int getWeight(){
            return c;
        }

        public boolean isItalic() {
            return d;
        }
    }

    public static class FontRequestCallback {

        public void onTypefaceRequestFailed(int reason) {
            throw null;
        }


        public void onTypefaceRetrieved(Typeface typeface) {
            throw null;
        }


    }



    /**
     * Pairs a status code (a) with the FontInfo array (b) that getFonts returns; the array is
     * stored as passed, not copied.
     */
    public static class FontFamilyResult {

        @Deprecated
        public FontFamilyResult(int statusCode1, FontInfo fontInfo[])
        {
            a = statusCode1;
            b = fontInfo;
        }

        public static FontFamilyResult create(int statusCode1, FontInfo fontInfos[]) {
            FontFamilyResult interr = new FontFamilyResult(statusCode1, fontInfos);
            return interr;
        }

        public FontInfo[] getFonts() {
            return b;
        }

        public int getStatusCode() {
            return a;
        }

        public final FontInfo b[];
        public final int a;

    }


}
