/*
 * Shows a fixed help page about transit cards, built in code without a layout file. onCreateView
 * sets the activity title, then hands the SECTIONS table to HelpSections.build. That method stacks
 * each title and text pair in a vertical LinearLayout and wraps it in a ScrollView. No state is
 * kept between calls.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;

/**
 * How to use transit cards: adding one, paying the fare, topping up and removing or moving a card.
 */
public class TransitHelpFragment extends Fragment {

    public static final String TAG = "TransitHelpFragment";

    /**
     * Each row is a pair of string resources: index 0 is the title and index 1 its text. build
     * reads exactly these two indexes, so a shorter row throws ArrayIndexOutOfBoundsException.
     * Rows appear on screen in this order.
     */
    private static final int[][] SECTIONS = {
            {R.string.transit_help_add_title, R.string.transit_help_add_desc},
            {R.string.transit_help_use_title, R.string.transit_help_use_desc},
            {R.string.transit_help_top_up_title, R.string.transit_help_top_up_desc},
            {R.string.transit_help_remove_title, R.string.transit_help_remove_desc},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        // getActivity() is null while the fragment is not attached, and the title is then left
        // unchanged.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.transit_card_use_help_title);
        }
        return HelpSections.build(inflater, SECTIONS);
    }

    /** A scrolling list of title and text pairs. */
    public static final class HelpSections {

        private HelpSections() {
        }

        public static View build(LayoutInflater inflater, int[][] sections) {
            // 16 dp in pixels; for example, at density 2.0 this is 32 px, and the cast truncates
            // any fraction.
            int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(inflater.getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(padding, padding, padding, padding);
            for (int[] section : sections) {
                TextView title = new TextView(inflater.getContext());
                title.setText(section[0]);
                title.setTextAppearance(android.R.style.TextAppearance_Medium);
                // Full padding above each title and half below it, for example 32 px and 16 px at
                // density 2.0. A section's title therefore sits closer to its own text than to the
                // section before it.
                title.setPadding(0, padding, 0, padding / 2);
                content.addView(title);
                TextView text = new TextView(inflater.getContext());
                text.setText(section[1]);
                content.addView(text);
            }
            // A ScrollView takes a single direct child, so all sections go into the LinearLayout
            // first.
            ScrollView root = new ScrollView(inflater.getContext());
            root.addView(content);
            return root;
        }
    }
}
