package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

/**
 * Arguments of the engine's parameter requests: request 7 carries a CeSettingsParameter (an
 * OCRSettings menu id and its mode id), request 8 a CeSecCameraParameter (a raw camera parameter
 * key and value).
 */
public class OCREngineParameter {

    public static class CeSettingsParameter {
        private final int key;
        private final int value;

        public CeSettingsParameter(int key, int value) {
            this.key = key;
            this.value = value;
        }

        public int getKey() {
            return this.key;
        }

        public int getValue() {
            return this.value;
        }
    }

    public static class CeSecCameraParameter {
        private final String key;
        private final String value;

        public CeSecCameraParameter(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return this.key;
        }

        public String getValue() {
            return this.value;
        }
    }
}
