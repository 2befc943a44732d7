package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Builds the body view of a dialog from a string that holds HTML markup (bold parts, links to
 * phone numbers or support pages). Links in the text can be tapped.
 */
public class HtmlTextUtils {
    // Padding around the text, in dp.
    private static final int HORIZONTAL_PADDING_DP = 24;
    private static final int VERTICAL_PADDING_DP = 8;
    private static final float TEXT_SIZE_SP = 15f;

    private HtmlTextUtils() {
    }

    /**
     * Returns the HTML string as styled text; null gives an empty text.
     */
    public static Spanned toSpanned(String html) {
        return Html.fromHtml(html != null ? html : "", Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * A text view that shows the HTML string, with tappable links, sized and padded as a dialog
     * body.
     */
    public static TextView createContentView(Context context, String html) {
        TextView textView = new TextView(context);
        int horizontal = dpToPx(context, HORIZONTAL_PADDING_DP);
        int vertical = dpToPx(context, VERTICAL_PADDING_DP);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setText(toSpanned(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    public static TextView fromHtml(Context context, String html) {
        return createContentView(context, html);
    }

    public static TextView createHtmlView(Context context, String html) {
        return createContentView(context, html);
    }

    public static TextView createHtmlTextView(Context context, String html) {
        return createContentView(context, html);
    }

    public static TextView createMessageView(Context context, String html) {
        return createContentView(context, html);
    }

    private static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
