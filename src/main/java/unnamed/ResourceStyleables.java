/*
 * Holds five constant int arrays and index constants into them; each prefix's indexes fall within
 * its own array's length, so primaryAttrsIndex3 picks the fourth entry of primaryAttrs.
 */
package unnamed;

public final class ResourceStyleables {

    /**
     * Its value 2 is the last valid index of quinaryAttrs, which has three entries.
     */
    public static final int quinaryAttrsIndex2 = 2;
    public static final int primaryAttrsIndex0 = 0;
    public static final int primaryAttrsIndex1 = 1;
    public static final int primaryAttrsIndex2 = 2;
    public static final int primaryAttrsIndex3 = 3;
    public static final int primaryAttrsIndex4 = 4;
    public static final int primaryAttrsIndex5 = 5;
    public static final int primaryAttrsIndex6 = 6;
    public static final int primaryAttrsIndex7 = 7;
    public static final int primaryAttrsIndex8 = 8;
    public static final int primaryAttrsIndex9 = 9;
    public static final int primaryAttrsIndex10 = 10;
    public static final int secondaryAttrsIndex0 = 0;
    public static final int secondaryAttrsIndex1 = 1;
    public static final int secondaryAttrsIndex2 = 2;
    public static final int secondaryAttrsIndex3 = 3;
    /**
     * No tertiary index 0 is declared, although tertiaryAttrs has four entries.
     */
    public static final int tertiaryAttrsIndex1 = 1;
    public static final int tertiaryAttrsIndex2 = 2;
    public static final int tertiaryAttrsIndex3 = 3;
    public static final int quaternaryAttrsIndex0 = 0;
    public static final int quinaryAttrsIndex0 = 0;
    public static final int quinaryAttrsIndex1 = 1;
    /**
     * Eleven entries, covered by primaryAttrsIndex0 through primaryAttrsIndex10.
     */
    public static final int[] primaryAttrs = new int[] { 16842960, 2130968924, 2130968987, 2130968997, 2130969174, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969473 };
    public static final int[] secondaryAttrs = new int[] { 16842755, 16843245, 2130968637, 2130969381 };
    public static final int[] tertiaryAttrs = new int[] { 16844014, 2130968578, 2130969327, 2130969757 };
    /**
     * A single entry, so only quaternaryAttrsIndex0 fits it.
     */
    public static final int[] quaternaryAttrs = new int[] { 2130969546 };
    public static final int[] quinaryAttrs = new int[] { 16842753, 16842960, 2130969479 };
}
