package com.samsung.android.samsungpay.gear.solaris.repayment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the loan list: three lines of text (date, description, amount) and a divider under
 * them. A tap on the row tells the listener which position it shows.
 */
public class RepaymentListView extends LinearLayout {
    private static final int ROW_COUNT = 3;

    /**
     * Told about a tap on a row.
     */
    public interface ItemListener {
        void onItemClick(int position);
    }

    public final TextView[] rows = new TextView[ROW_COUNT];
    public final View divider;
    public ItemListener itemListener;
    public int position;

    public RepaymentListView(Context context, ItemListener itemListener, int position) {
        super(context);
        this.itemListener = itemListener;
        this.position = position;
        setOrientation(VERTICAL);
        int padding = dp(16);
        for (int i = 0; i < ROW_COUNT; i++) {
            TextView row = new TextView(context);
            row.setPadding(padding, i == 0 ? padding : 0, padding, i == ROW_COUNT - 1 ? padding : 0);
            rows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
        setOnClickListener(v -> {
            if (this.itemListener != null) {
                this.itemListener.onItemClick(this.position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Sets the text of row 0, 1 or 2.
     */
    public void setRowText(int row, CharSequence text) {
        rows[row].setText(text);
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE for the divider under the rows.
     */
    public void setDividerVisible(int visibility) {
        divider.setVisibility(visibility);
    }
}
