/*
 * Builds platform Typefaces from font resources, from font files opened through a ContentResolver,
 * or from one resource font. Each multi-font path collects the fonts that load into a FontFamily.
 * It then asks findBestFont for the member closest to the requested Typeface style and builds a
 * CustomFallbackBuilder typeface with that member's style. Fonts that fail with IOException or
 * yield no descriptor are skipped; any other exception, or no loadable font, yields null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class AndroidTypefaceCreator extends TypefaceCreator {

    /**
     * Weight distance counts in whole hundreds through integer division, and a slant mismatch adds
     * 2. For example, when 700 upright is wanted, a 400 italic font scores 3+2=5 and a 700 italic
     * font scores 0+2=2; weights 400 and 450 differ by 0.
     */
    public static int computeStyleDistance(FontStyle first, FontStyle second) {
        final int slantPenalty = first.getSlant() == second.getSlant() ? 0 : 2;
        return Math.abs(first.getWeight() - second.getWeight()) / 100 + slantPenalty;
    }

    @Override
    public Typeface createFromFontFamily(Context context,
                                         FontInfoProvider.FontFamilyInfo fontFamilyResult, Resources originalResources, int style) {
        try {
            FontInfoProvider.FontFileInfo[] fonts = fontFamilyResult.getEntries();
            // Stays null until the first font loads, because FontFamily.Builder needs an initial
            // font; null after the loop means no font loaded.
            FontFamily.Builder ffamilyBuilder = null;
            for (FontInfoProvider.FontFileInfo font : fonts) {
                try {
                    Font f = new Font.Builder(originalResources, font.getResourceId())
                            .setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex()).setFontVariationSettings(font.getVariationSettings()).build();
                    if (ffamilyBuilder == null) {
                        ffamilyBuilder = new FontFamily.Builder(f);
                    } else {
                        ffamilyBuilder.addFont(f);
                    }

                } catch (IOException e) {
                    // Only this font is dropped; the rest of the family is still built.
                    continue;
                }
            }
            if (ffamilyBuilder == null) {
                return null;
            }
            FontFamily ff = ffamilyBuilder.build();
            Font bestFont = findBestFont(ff, style);
            // The style comes from the chosen member, so the typeface reports the closest
            // available weight and slant rather than the requested ones.
            return new Typeface.CustomFallbackBuilder(ff).setStyle(bestFont.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
                                       FontsContractCompat.FontInfo[] fonts, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder ffamilyBuilder = null;
            for (FontsContractCompat.FontInfo font : fonts) {
                // try-with-resources closes each descriptor once its Font is built or building it
                // fails.
                try (ParcelFileDescriptor pfd =
                             resolver.openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                    if (pfd == null) {
                        continue;
                    }
                    Font f = new Font.Builder(pfd).setWeight(font.getWeight())
                            .setSlant(font.isItalic() ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.getTtcIndex()).build();
                    if (ffamilyBuilder == null) {
                        ffamilyBuilder = new FontFamily.Builder(f);
                    } else {
                        ffamilyBuilder.addFont(f);
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (ffamilyBuilder == null) {
                return null;
            }
            FontFamily ff = ffamilyBuilder.build();
            Font bestFont = findBestFont(ff, style);
            return new Typeface.CustomFallbackBuilder(ff).setStyle(bestFont.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int id,
                                                String path, int cookie) {
        // path and cookie are not used; the font's own style becomes the typeface style.
        try {
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps the BOLD and ITALIC bits of style to weight 700 or 400 and to italic or upright, then
     * scans every member. Because the comparison is strictly less-than, the earliest font wins
     * ties. getFont(0) relies on the family being non-empty, which both callers ensure by
     * returning null first.
     */
    public final Font findBestFont(FontFamily ff, int style) {
        final FontStyle reqStyle = new FontStyle(
                (style & Typeface.BOLD) == 0 ? FontStyle.FONT_WEIGHT_NORMAL
                        : FontStyle.FONT_WEIGHT_BOLD,
                (style & Typeface.ITALIC) == 0 ? FontStyle.FONT_SLANT_UPRIGHT
                        : FontStyle.FONT_SLANT_ITALIC);

        Font bestFont = ff.getFont(0);
        int bestScore = computeStyleDistance(reqStyle, bestFont.getStyle());
        for (int i = 1; i < ff.getSize(); ++i) {
            final Font candidate = ff.getFont(i);
            final int score = computeStyleDistance(reqStyle, candidate.getStyle());
            if (score < bestScore) {
                bestScore = score;
                bestFont = candidate;
            }
        }
        return bestFont;
    }

}
