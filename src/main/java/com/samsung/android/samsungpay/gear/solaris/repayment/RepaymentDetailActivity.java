/*
 * Shows one loan's details on a screen built in code. onCreate lays out a scrolling vertical list,
 * reads the loanId extra and asks LoanRepository for the loan on the io scheduler, with the reply
 * delivered on the main thread. showLoan fills the list through addRow, which skips empty values.
 * A failure, or a reply without a loan, goes to onLoadFailed, which logs and closes the screen.
 * The subscription is kept in disposables and disposed in onDestroy, so a late reply is not
 * delivered to a destroyed activity.
 */
package com.samsung.android.samsungpay.gear.solaris.repayment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.solaris.model.GetLoanDetailResp;
import com.samsung.android.samsungpay.gear.solaris.model.Loan;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.AndroidSchedulers;
import unnamed.CompositeDisposable;
import unnamed.LoanRepository;
import unnamed.Schedulers;
import unnamed.WpLogger;

/**
 * The details of one installment loan, named by the "loanId" extra (from a receipt or a deep
 * link): its name, amount, term and status, as the loan service reports them.
 */
public class RepaymentDetailActivity extends SpayBaseActivity {
    private static final String TAG = "RepaymentDetailActivity";

    public final LoanRepository loanRepository = new LoanRepository();
    public final CompositeDisposable disposables = new CompositeDisposable();
    public LinearLayout content;
    public String loanId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScrollView scrollView = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // A third of the launcher icon size, e.g. a 144 px icon size gives 48 px of padding on
        // every side.
        int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 3;
        content.setPadding(padding, padding, padding, padding);
        scrollView.addView(content);
        setContentView(scrollView);

        loanId = getIntent().getStringExtra("loanId");
        WpLogger.logVerbose(TAG, "from : " + getIntent().getStringExtra("extra_parse_from"));
        // A missing or empty id closes the screen before any request is made; the return keeps the
        // rest of onCreate from running after finish().
        if (TextUtils.isEmpty(loanId)) {
            WpLogger.logWarning(TAG, "no loan id");
            finish();
            return;
        }
        disposables.add(loanRepository.getLoanDetail(loanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showLoan, this::onLoadFailed));
    }

    public final void showLoan(GetLoanDetailResp resp) {
        Loan loan = resp == null ? null : resp.loan;
        if (loan == null) {
            onLoadFailed(new IllegalStateException("no loan in the reply"));
            return;
        }
        // Clears earlier rows, so calling showLoan again replaces the list instead of appending to
        // it.
        content.removeAllViews();
        addRow(getString(R.string.solaris_official_name_of_installment), loan.description);
        if (loan.amount != null) {
            // A null title adds only the value line, shown under the description it belongs to.
            addRow(null, CurrencyUtil.formatCurrencyAmount(loan.amount.currency, loan.amount.value));
        }
        // loan.term both picks the plural form for the locale and fills in its count.
        addRow(null, getResources().getQuantityString(R.plurals.solaris_for_months, loan.term, loan.term));
        addRow(getString(R.string.solaris_receipt_transaction_status_title), loan.status);
        addRow(null, loan.createdAt);
    }

    public final void addRow(String title, String value) {
        // An empty value drops the whole row, title included, so missing data leaves no bare
        // heading.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (title != null) {
            TextView titleView = new TextView(this);
            titleView.setText(title);
            content.addView(titleView);
        }
        TextView valueView = new TextView(this);
        valueView.setText(value);
        content.addView(valueView);
    }

    public final void onLoadFailed(Throwable throwable) {
        WpLogger.logWarning(TAG, "getLoanDetail failed : " + throwable);
        // Skips finish() when the screen is already closing, e.g. after the user left it.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy(), so no callback touches views being torn down.
        disposables.dispose();
        super.onDestroy();
    }
}
