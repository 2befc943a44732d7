/*
 * Stand-in for com.samsung.android.feature.SemFloatingFeature of Samsung's firmware (no package
 * registry serves it): the device's "floating features", read from the feature file the firmware
 * ships, /system/etc/floating_feature.xml (one element per feature, the text is its value). A
 * device without that file (any non-Samsung device, the emulated one too) has no features: every
 * string reads "" and every boolean false. Tests may point the Java system property
 * "floating_feature.file" at a file of the same format.
 */
package com.samsung.android.feature;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SemFloatingFeature {
    private static final String TAG = "SemFloatingFeature";
    private static final String FEATURE_FILE = "/system/etc/floating_feature.xml";

    private static SemFloatingFeature sInstance;

    private final Map<String, String> mFeatures;

    private SemFloatingFeature(Map<String, String> features) {
        mFeatures = features;
    }

    public static synchronized SemFloatingFeature getInstance() {
        if (sInstance == null) {
            sInstance = new SemFloatingFeature(load(new File(System.getProperty("floating_feature.file", FEATURE_FILE))));
        }
        return sInstance;
    }

    /**
     * The feature's value, or "" when the device does not have it.
     */
    public String getString(String name) {
        String value = mFeatures.get(name);
        return value != null ? value : "";
    }

    /**
     * True only for a feature whose value is "TRUE" (any case).
     */
    public boolean getBoolean(String name) {
        return Boolean.parseBoolean(mFeatures.get(name));
    }

    /**
     * Every element below the root with text becomes a feature; a missing or broken file gives
     * none.
     */
    private static Map<String, String> load(File file) {
        Map<String, String> features = new HashMap<>();
        if (!file.isFile()) {
            return features;
        }
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getDepth() > 1 ? parser.getName() : null;
                } else if (event == XmlPullParser.TEXT && name != null) {
                    features.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Log.w(TAG, "cannot read " + file + ": " + e);
            features.clear();
        }
        return features;
    }
}
