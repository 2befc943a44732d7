/*
 * Static helpers that read styled attributes from a TypedArray, with a second way to get each
 * value. The Fallback methods try a primary index and, when it yields nothing, a fallback index
 * and then a default. The IfPresent methods first ask the XML parser whether the attribute is
 * written in the android namespace, and return the default without reading the array when it is
 * not. resolveAttributeOrDefault checks the current theme instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

public class TypedArrayHelper {
    public static int resolveAttributeOrDefault(Context context, int attribute, int defaultValue) {
        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();
        theme.resolveAttribute(attribute, typedValue, true);
        // A resourceId of zero means the theme attribute does not point at a resource, so the
        // caller's default is returned. Otherwise the attribute id itself is returned, not the
        // resolved resource.
        if (typedValue.resourceId != 0) {
            return attribute;
        }
        return defaultValue;
    }

    public static boolean getBooleanFallback(TypedArray array, int index, int fallbackIndex, boolean defaultValue) {
        // The fallback is read first and used as the primary's default. With the index unset, the
        // fallback true and the default false, the result is true; a set index wins either way.
        return array.getBoolean(index, array.getBoolean(fallbackIndex, defaultValue));
    }

    public static Drawable getDrawableFallback(TypedArray array, int index, int fallbackIndex) {
        Drawable drawable = array.getDrawable(index);
        // A null drawable means the primary index is unset, so the fallback index is tried, and it
        // may also give null.
        if (drawable == null) {
            drawable = array.getDrawable(fallbackIndex);
        }
        return drawable;
    }

    public static int getIntFallback(TypedArray array, int index, int fallbackIndex, int defaultValue) {
        // Uses the same nesting as getBooleanFallback: the primary value if present, else the
        // fallback value, else defaultValue.
        return array.getInt(index, array.getInt(fallbackIndex, defaultValue));
    }

    public static boolean getBooleanIfPresent(TypedArray array, XmlPullParser parser, String attrName, int index,
            boolean defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return array.getBoolean(index, defaultValue);
    }

    public static float getFloatIfPresent(TypedArray array, XmlPullParser parser, String attrName, int index,
            float defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return array.getFloat(index, defaultValue);
    }

    public static int getIntIfPresent(TypedArray array, XmlPullParser parser, String attrName, int index,
            int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return array.getInt(index, defaultValue);
    }

    public static int getResourceIdIfPresent(TypedArray array, XmlPullParser parser, String attrName, int index,
            int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return array.getResourceId(index, defaultValue);
    }

    /**
     * Returns null rather than a default when the attribute is absent, and array.getString may
     * still give null.
     */
    public static String getStringIfPresent(TypedArray array, XmlPullParser parser, String attrName, int index) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }
        return array.getString(index);
    }

    public static int getResourceIdFallback(TypedArray array, int index, int fallbackIndex, int defaultValue) {
        return array.getResourceId(index, array.getResourceId(fallbackIndex, defaultValue));
    }

    public static String getStringFallback(TypedArray array, int index, int fallbackIndex) {
        String value = array.getString(index);
        if (value == null) {
            value = array.getString(fallbackIndex);
        }
        return value;
    }

    public static CharSequence getTextFallback(TypedArray array, int index, int fallbackIndex) {
        CharSequence value = array.getText(index);
        if (value == null) {
            value = array.getText(fallbackIndex);
        }
        return value;
    }

    public static CharSequence[] getTextArrayFallback(TypedArray array, int index, int fallbackIndex) {
        CharSequence[] value = array.getTextArray(index);
        if (value == null) {
            value = array.getTextArray(fallbackIndex);
        }
        return value;
    }

    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        // Only attributes written with the android namespace count; a same-named attribute in
        // another namespace is ignored.
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", attrName) != null;
    }
}
