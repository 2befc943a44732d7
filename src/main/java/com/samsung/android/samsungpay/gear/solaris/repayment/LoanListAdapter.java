/*
 * Supplies list rows for a set of loans: getView reuses or creates a RepaymentListView row, fills
 * its three text rows with creation time, description and formatted amount, and fades it in. The
 * caller sets or empties the loan list through setLoans and clearLoans, and itemListener is handed
 * to each row as it is bound, together with its position.
 */
package com.samsung.android.samsungpay.gear.solaris.repayment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.solaris.model.Loan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LoanListAdapter extends BaseAdapter {

    public List<Loan> loans = new ArrayList<>();
    public RepaymentListView.ItemListener itemListener;
    public final Context context;

    public LoanListAdapter(Context context) {
        this.context = context;
    }

    public void setLoans(List<Loan> loans) {
        // The caller's list is kept by reference, not copied, so clearLoans later empties that
        // same list.
        this.loans = loans;
    }

    public void clearLoans() { this.loans.clear(); }

    @Override
    public int getCount() {
        return loans.size();
    }

    @Override
    public Object getItem(int position) {
        return loans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list content changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RepaymentListView itemView;
        if (convertView instanceof RepaymentListView) {
            // A reused row takes this position and the listener; its texts and divider are
            // rebound below.
            itemView = (RepaymentListView) convertView;
            itemView.itemListener = itemListener;
            itemView.position = position;
        } else {
            itemView = new RepaymentListView(context, itemListener, position);
        }

        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        // The time is formatted in the device's default locale, day first and with seconds.
        itemView.setRowText(0, dateFormat.format(loans.get(position).createdAt));
        // A null or empty description shows the from-transaction text instead.
        itemView.setRowText(1, TextUtils.isEmpty(loans.get(position).description) ?
                context.getString(R.string.solaris_from_transaction) : loans.get(position).description);
        itemView.setRowText(2, CurrencyUtil
                .formatCurrencyAmount(loans.get(position).amount.currency, loans.get(position).amount.value));

        // Only the last row hides its divider: with three loans, position 2 gives 2+1 == 3.
        itemView.setDividerVisible((position+1 == loans.size()) ? View.INVISIBLE : View.VISIBLE);
        // The fade runs on every bind, recycled rows included; fill-after keeps the row at full
        // opacity once the 500 ms animation ends.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator(1.0F));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(500);
        animSet.addAnimation(alphaAnimation);
        animSet.setFillAfter(true);
        itemView.startAnimation(animSet);

        return itemView;
    }
}
