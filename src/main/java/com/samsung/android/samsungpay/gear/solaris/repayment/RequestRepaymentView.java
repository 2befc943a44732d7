/*
 * Lets the user pick a repayment term from a loan plan response. setData stores the response,
 * clears the selection and calls populatePlans, which builds at most three fixed plan cards and,
 * when there are more than three plans, an extra flexible card whose seek bar steps through every
 * plan. Clicking a card highlights it and writes its term into selectedTerm; releasing or moving
 * the seek bar also writes selectedTerm. The OnStateChangeListener is told whether a term is
 * chosen and whether any card exists, and getSelectedData hands the term out in a Bundle, where 0
 * means nothing is chosen.
 */
package com.samsung.android.samsungpay.gear.solaris.repayment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;
import com.samsung.android.samsungpay.gear.solaris.model.CheckLoanPlanResp;
import com.samsung.android.samsungpay.gear.solaris.model.Plans;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceUtils;
import unnamed.WpLogger;

public class RequestRepaymentView extends FrameLayout {

    public final String logTag = RequestRepaymentView.class.getSimpleName();

    /**
     * Caps the fixed plan cards; the flexible card is added on top, so plansLayout can hold four
     * children.
     */
    public final int maxPlans = 3;

    public Plans.Plan[] plans;
    public LayoutInflater inflater;
    public CheckLoanPlanResp data;

    /**
     * Zero stands for no selection; the listener is enabled only when it is non-zero, except after
     * a tap on the flexible card.
     */
    public int selectedTerm = 0;

    public LinearLayout plansLayout;
    public List<FrameLayout> planViews = new ArrayList<>();
    public LinearLayout headerLayout;
    public OnStateChangeListener stateChangeListener;
    /**
     * Set only when populatePlans builds the flexible card, so it stays null until a response with
     * more than three plans arrives.
     */
    public SeekBar monthSeekBar;

    public RequestRepaymentView(Context context) {
        super(context, null);
        initViews();
    }

    public RequestRepaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RequestRepaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CheckLoanPlanResp getData() {
        return data;
    }

    public int getItemCount() {
        // Counts plans in the response, not the cards shown.
        return plans == null ? 0 : plans.length;
    }

    public void showHeader() {
        headerLayout.setVisibility(VISIBLE);
    }

    public final void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching and then added, so the findViewById calls below
        // search it.
        addView(inflater.inflate(R.layout.request_repayment_layout, this, false));
        headerLayout = findViewById(R.id.request_header_layout);
        plansLayout = findViewById(R.id.request_layout_plans_view);
    }

    /**
     * Marks the tapped fixed card: its radio is checked and it gets the stroked background, every
     * other card is unchecked with the plain background, and its tag supplies selectedTerm.
     */
    private void selectPlan(View v) {
        for (FrameLayout item : planViews) {
            RadioButton radio = item.findViewById(R.id.month_radio_bt);
            radio.setChecked(item.equals(v));
            if (item.equals(v)) {
                View mainLayout = item.findViewById(R.id.plan_item_main_layout);
                mainLayout.setBackgroundResource(R.drawable.solaris_button_bg_stroke_radius12);
                selectedTerm = (Integer) v.getTag();
            } else {
                View mainLayout = item.findViewById(R.id.plan_item_main_layout);
                mainLayout.setBackgroundResource(R.drawable.button_bg_fcfcfc_252525_radius12);
            }
        }
        if (stateChangeListener != null) {
            stateChangeListener.setEnabled(selectedTerm != 0);
        }
        // The seek bar only exists when there are more than three plans
        if (monthSeekBar != null) {
            monthSeekBar.setEnabled(false);
        }
    }

    /**
     * Handles a tap on the flexible card: it is highlighted like a fixed card, takes its term from
     * its own tag (the first plan's term, or the term a released seek bar last stored), and then
     * opens its amounts and seek bar.
     */
    private void selectSeekBarPlan(FrameLayout itemView, RelativeLayout seekBarLayout, View v) {
        for (FrameLayout item : planViews) {
            RadioButton radio = item.findViewById(R.id.month_radio_bt);
            radio.setChecked(item.equals(v));
            if (item.equals(v)) {
                View mainLayout = item.findViewById(R.id.plan_item_main_layout);
                mainLayout.setBackgroundResource(R.drawable.solaris_button_bg_stroke_radius12);
                selectedTerm = (Integer) v.getTag();
            } else {
                View mainLayout = item.findViewById(R.id.plan_item_main_layout);
                mainLayout.setBackgroundResource(R.drawable.button_bg_fcfcfc_252525_radius12);
            }
        }
        if (stateChangeListener != null) {
            stateChangeListener.setEnabled(selectedTerm != 0);
        }
        itemView.findViewById(R.id.amount_layout).setPadding(0, 0, 0, 0);
        itemView.findViewById(R.id.amount_layout).setVisibility(VISIBLE);
        // This second call leaves the listener enabled whatever the first call reported.
        if (stateChangeListener != null) {
            stateChangeListener.setEnabled(true);
        }
        monthSeekBar.setEnabled(true);
        seekBarLayout.setVisibility(VISIBLE);
    }

    public final void populatePlans() {
        try {
            // Both the card list and the layout are emptied, so repeated setData calls rebuild
            // from scratch.
            planViews.clear();
            plansLayout.removeAllViews();
            // First take terms that are multiples of three, up to nine months
            for (int i = 0; i < this.plans.length && planViews.size() < maxPlans; i++) {
                // The scan stops at the first multiple of three above nine, so entries after it
                // are not looked at even if smaller.
                if (this.plans[i].term % 3 == 0) {
                    if (this.plans[i].term > 9) {
                        break;
                    }
                    FrameLayout planView = createPlanView(i);
                    planViews.add(planView);
                    plansLayout.addView(planView);
                }
            }
            // Then insert other terms before the first larger one while there is room
            for (int i = 0; i < this.plans.length && planViews.size() < maxPlans; i++) {
                if (this.plans[i].term % 3 != 0) {
                    for (int j = 0; j < planViews.size() && planViews.size() < maxPlans; j++) {
                        // A term is placed before the first card with a larger term; if no card is
                        // larger it is left out. Terms 2, 3, 6, 12 give cards 3 and 6 from the
                        // first pass, then 2 goes in at index 0 for 2, 3, 6.
                        if (this.plans[i].term < (int) planViews.get(j).getTag()) {
                            FrameLayout planView = createPlanView(i);
                            planViews.add(j, planView);
                            plansLayout.addView(planView, j);
                            break;
                        }
                    }
                }
            }

            // Option for flexible option(redeem)
            if (this.plans.length > 3) {
                FrameLayout itemView = (FrameLayout)inflater
                        .inflate(R.layout.installment_plan_item, null, false);

                itemView.findViewById(R.id.optional_title).setVisibility(VISIBLE);

                // Seek bar and amounts start hidden; they open when the card is tapped.
                RelativeLayout seekBarLayout = itemView.findViewById(R.id.seek_bar_container);
                monthSeekBar = itemView.findViewById(R.id.month_seek_bar_redeem);
                seekBarLayout.setVisibility(View.GONE);
                itemView.findViewById(R.id.amount_layout).setVisibility(View.GONE);
                ((TextView) itemView.findViewById(R.id.min)).setText(String.valueOf(plans[0].term));
                ((TextView) itemView.findViewById(R.id.max)).setText(String.valueOf(plans[plans.length-1].term));
                // Progress runs from 0 to length-1, so each step indexes plans directly; with five
                // plans it goes 0 to 4, and the labels show the first and last terms.
                monthSeekBar.setMax(plans.length-1);
                monthSeekBar.setProgress(0);

                Plans.Plan item = plans[0];
                // The tag keeps the first plan's term until the seek bar is released; the values
                // shown follow the bar while it moves.
                itemView.setTag(item.term);
                bindPlanValues(itemView,
                               CurrencyUtil.formatCurrencyAmount(item.monthly.currency, item.monthly.value),
                               item.term,
                               CurrencyUtil.formatCurrencyAmount(item.total.currency, item.total.value));
                monthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (getPlans(RequestRepaymentView.this) != null) {
                            // Dragging updates selectedTerm and the shown values but not the tag
                            // or the listener state.
                            selectedTerm = getPlans(RequestRepaymentView.this)[progress].term;
                            bindPlanValues(itemView,
                                    CurrencyUtil.formatCurrencyAmount(getPlans(RequestRepaymentView.this)[progress].monthly.currency, getPlans(RequestRepaymentView.this)[progress].monthly.value),
                                    getPlans(RequestRepaymentView.this)[progress].term,
                                    CurrencyUtil.formatCurrencyAmount(getPlans(RequestRepaymentView.this)[progress].total.currency, getPlans(RequestRepaymentView.this)[progress].total.value));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (getPlans(RequestRepaymentView.this) != null) {
                            int currProgress = seekBar.getProgress();
                            selectedTerm = getPlans(RequestRepaymentView.this)[currProgress].term;
                            bindPlanValues(itemView,
                                    CurrencyUtil.formatCurrencyAmount(getPlans(RequestRepaymentView.this)[currProgress].monthly.currency, getPlans(RequestRepaymentView.this)[currProgress].monthly.value),
                                    getPlans(RequestRepaymentView.this)[currProgress].term,
                                    CurrencyUtil.formatCurrencyAmount(getPlans(RequestRepaymentView.this)[currProgress].total.currency, getPlans(RequestRepaymentView.this)[currProgress].total.value));
                        } else {
                            selectedTerm = 0;
                        }
                        // Storing the term as the tag lets a later tap on the card select the term
                        // the bar was left on.
                        itemView.setTag(selectedTerm);
                        itemView.findViewById(R.id.amount_layout).setPadding(0, 0, 0, 0);
                        // Amounts show only for a non-zero term; the else branch above yields zero
                        // when plans is null.
                        itemView.findViewById(R.id.amount_layout).setVisibility((selectedTerm != 0) ? VISIBLE : GONE);
                        if (stateChangeListener != null) {
                            stateChangeListener.setEnabled(selectedTerm != 0);
                        }
                    }
                });

                itemView.setOnClickListener((v) -> selectSeekBarPlan(itemView, seekBarLayout, v));
                planViews.add(itemView);
                plansLayout.addView(itemView);
            }

            // With no cards, plansLayout is hidden, the listener gets GONE and the no-plans text
            // is shown.
            if (plansLayout.getChildCount() > 0) {
                plansLayout.setVisibility(View.VISIBLE);
                if (stateChangeListener != null) {
                    stateChangeListener.setEnabled(selectedTerm != 0);
                    stateChangeListener.setVisibility(View.VISIBLE);
                }
            } else {
                plansLayout.setVisibility(View.GONE);
                if (stateChangeListener != null) {
                    stateChangeListener.setVisibility(View.GONE);
                }
                findViewById(R.id.no_plans_tv).setVisibility(View.VISIBLE);
            }
            // Percent format multiplies by 100 with exactly two decimals, so a rate of 0.0599
            // reads 5.99 with the locale's percent sign; only the first plan's rate is used.
            NumberFormat format = NumberFormat.getPercentInstance();
            format.setMinimumFractionDigits(2);
            format.setMaximumFractionDigits(2);
            ((TextView) findViewById(R.id.apr_number)).setText(format.format(plans[0].interestRate));
        } catch (ArrayIndexOutOfBoundsException e) {
            // An empty plans array ends up here on plans[0], after the no-plans text is already
            // shown, so the APR text is left unset.
            WpLogger.logWarning(logTag, e.getLocalizedMessage());
        }

        // These run after the try whatever happened inside it, hiding the checking view and
        // showing the APR layout.
        findViewById(R.id.aprlayout).setVisibility(View.VISIBLE);
        findViewById(R.id.checking).setVisibility(View.GONE);
    }

    /**
     * Builds a fixed card for plans[i], tagged with its term, which selectPlan reads back on
     * click.
     */
    public final FrameLayout createPlanView(int i) {
        FrameLayout itemView = (FrameLayout) inflater
                .inflate(R.layout.installment_plan_item, null, false);

        Plans.Plan item = plans[i];
        bindPlanValues(itemView, CurrencyUtil.formatCurrencyAmount(item.monthly.currency, item.monthly.value),
                item.term,
                CurrencyUtil.formatCurrencyAmount(item.total.currency, item.total.value));
        itemView.setTag(item.term);
        itemView.setOnClickListener((v) -> selectPlan(v));
        return itemView;
    }

    public final void bindPlanValues(View popupMonthView, String monthlyAmount, int term, String totalAmount) {
        TextView monthAmount = popupMonthView.findViewById(R.id.amount);
        monthAmount.setText(monthlyAmount);

        TextView monthsAmount = popupMonthView.findViewById(R.id.amount_for_months);
        // The term is both the plural quantity and the format argument, so the resource can choose
        // its wording by the number of months.
        monthsAmount.setText(getResources().getQuantityString(R.plurals.solaris_for_months, term, term));

        TextView totalTxt = popupMonthView.findViewById(R.id.total_amount);
        totalTxt.setText(totalAmount);
    }

    public void setData(CheckLoanPlanResp data) {
        this.data = data;
        // selectedTerm is reset so a choice from an earlier response can't carry over; plans must
        // not be null, since populatePlans reads its length outside the catch.
        this.plans = data.plans;
        this.selectedTerm = 0;
        populatePlans();
        invalidate();
    }

    @SuppressLint("ResourceAsColor")
    public void setPromotionBadge(boolean mCheckPromotion) {

        // With a promotion the three APR texts take the primary color; otherwise they take the
        // other color resource.
        int color = ResourceUtils.getColor(getContext(), mCheckPromotion ? R.color.winset_primary_color_normal : R.color.color_505050_e5e5e5);

        ((TextView) findViewById(R.id.apr_text1)).setTextColor(color);
        ((TextView) findViewById(R.id.apr_text2)).setTextColor(color);
        ((TextView) findViewById(R.id.apr_number)).setTextColor(color);
    }

    public Bundle getSelectedData() {
        Bundle result = new Bundle();
        // Zero here means no term was chosen.
        result.putInt("selectedTerm", selectedTerm);
        return result;
    }

    public void setOnStateChangeListner(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * Receives whether a term is chosen through setEnabled and whether any card exists through
     * setVisibility.
     */
    public interface OnStateChangeListener {

        void setEnabled(boolean enabled);

        void setVisibility(int visibility);

    }

    public static Plans.Plan[] getPlans(RequestRepaymentView view) {
        return view.plans;
    }

    public static int getSelectedTerm(RequestRepaymentView view) {
        return view.selectedTerm;
    }

    /**
     * Returns the term it stored, so the call can be used as an expression.
     */
    public static int setSelectedTerm(RequestRepaymentView view, int selectedTerm) {
        view.selectedTerm = selectedTerm;
        return selectedTerm;
    }

    public static void bindPlanView(RequestRepaymentView view, View popupMonthView, String monthlyAmount, int term, String totalAmount) {
        view.bindPlanValues(popupMonthView, monthlyAmount, term, totalAmount);
    }

}
