/*
 * Static helpers that read and write an AccessibilityEvent's content change types. Each outer
 * method delegates to the nested class, which calls the event's own setter or getter.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityEventCompat {
    public static void setContentChangeTypes(AccessibilityEvent accessibilityEvent, int changeTypes) {
        ContentChangeTypesApi.setContentChangeTypes(accessibilityEvent, changeTypes);
    }

    public static int getContentChangeTypes(AccessibilityEvent accessibilityEvent) {
        return ContentChangeTypesApi.getContentChangeTypes(accessibilityEvent);
    }

    /**
     * The direct platform calls live here, and no masking is applied. The int passed to the setter
     * is stored exactly as given, and the getter returns whatever bit mask the event holds.
     */
    public static class ContentChangeTypesApi {
        public static void setContentChangeTypes(AccessibilityEvent accessibilityEvent, int changeTypes) {
            accessibilityEvent.setContentChangeTypes(changeTypes);
        }

        public static int getContentChangeTypes(AccessibilityEvent accessibilityEvent) {
            return accessibilityEvent.getContentChangeTypes();
        }
    }
}
