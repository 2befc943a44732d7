/*
 * Holds four int constants named for a dialog's title, message and two buttons.
 */
package unnamed;

public final class DialogStringIds {

    public static final int dialogTitleRes = 2131886870;

    public static final int dialogMessageRes = 2131886987;

    public static final int positiveButtonRes = 2131886988;

    public static final int negativeButtonRes = 2131887107;
}
