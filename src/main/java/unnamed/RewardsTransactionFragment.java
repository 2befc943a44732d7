/*
 * Shows a rewards point history screen: a point total drawn with a gradient, an expiring-points
 * figure with a help dialog, earned and used totals, and a paged transaction list. The list is
 * filtered by a spinner offering the current month, the two previous months, or a manual start/end
 * range limited to the last 90 days. onCreateView installs a PointPresenter, builds the views and
 * then the spinner, which sets the first date range; onResume requests expiring points and reloads
 * the list. Results arrive through the RewardsCallback methods. The retrieving and reloadPending
 * flags, updated through onLoadingChanged, allow only one request at a time and defer a refresh
 * asked for mid-request.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.ui.widget.SSpinner;
import com.samsung.android.samsungpay.gear.rewards.global.model.ExpiredPointInfo;
import com.samsung.android.samsungpay.gear.rewards.global.model.Transaction;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RewardsTransactionFragment extends MvpFragment<RewardsCallback, PointPresenter> implements RewardsCallback {
    private static final String TAG = RewardsTransactionFragment.class.getSimpleName();
    private View rootView;
    private TextView startDateText;
    private Date startDate;
    private TextView endDateText;
    private Date endDate;
    /**
     * Expiring-points dialog. Any previous one is dismissed before it is replaced, and it is also
     * dismissed in onPause.
     */
    private SDialog popupDialog;
    private TextView earnedText;
    private TextView usedText;
    private TextView emptyView;
    /**
     * Date picker currently shown, if any. It is dismissed before a new picker opens and in
     * onPause.
     */
    private AlertDialog alertDialog;
    /**
     * Locale short date format used both to write and to parse the start and end fields, so their
     * text round-trips. It is set in setupViews and must exist before setupDateFields runs.
     */
    private SimpleDateFormat dateFormat;
    private List<String> periodOptions = new ArrayList<>();
    private TextView expiredPointText;
    private ExpiredPointInfo expiredPointInfo;
    private Spinner monthSpinner;
    private View periodView;
    private ImageView scrollToTopButton;
    /**
     * Hides the scroll-to-top button when its message fires. Delayed hides are rescheduled on
     * every scroll.
     */
    private ScrollHideHandler hideHandler;
    private TransactionAdapter adapter;
    private RecyclerView transactionList;
    /**
     * Mirrors the presenter's loading state as reported by onLoadingChanged. While it is true,
     * requestTransactions sends nothing.
     */
    private boolean retrieving = false;
    /**
     * Spinner position 0 to 3, where 3 is the manual range; -1 before setup. It lets the spinner
     * listener skip a reload when the same position is reported again.
     */
    private int selectedPeriod = -1;
    /**
     * Set when a refresh is asked for while a request is in flight. Responses are ignored until
     * the refresh is sent once loading ends.
     */
    private boolean reloadPending = false;

    private void onCardGradeQuestionClick(View view) {
        // The click is ignored unless SpayCommonUtils.isAvailableAfterDelay allows it. setupViews
        // resets that state when the view is built.
        if (!SpayCommonUtils.isAvailableAfterDelay())
            return;
        showExpiredPointDialog(view);
    }

    /**
     * The dialog can only open after onExpiredPointsReceived has stored data. A zero total shows a
     * dedicated title and message. Otherwise the message is the label and total, one line per
     * non-zero expiring detail, a blank line, and explanatory text.
     */
    private void showExpiredPointDialog(View view) {
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }

        if (this.expiredPointInfo == null) {
            WpLogger.logDebug(TAG, "There is no expired point information");
            return;
        }

        SDialog dialog = new SDialog(context);
        StringBuilder message = new StringBuilder();
        int period = 3;
        if (expiredPointInfo.totalPoint == 0) {
            dialog.setTitleRes(R.string.global_rewards_transaction_question_expiring_soon_expire_zero);
            message.append(getString(R.string.global_rewards_transaction_question_expiring_soon_info_expire_zero, period));
        } else {
            message.append(getString(R.string.global_rewards_transaction_question_expiring_soon));
            message.append(' ');
            message.append(GlobalRewardsUtil.formatCountForCurrentContext(expiredPointInfo.totalPoint));
            message.append(buildExpiringDetails());

            message.append("\r\n\r\n");
            message.append(getString(R.string.global_rewards_transaction_question_contents));
        }
        dialog.setMessage(message);
        dialog.setPositiveButtonText(getString(R.string.ok), RewardsTransactionFragment::onDialogDismiss);
        dialog.setCancelable(true);
        popupDialog = dialog;
        // The dialog is anchored to the tapped button before it is shown.
        PlatformSelector.setAnchor(dialog.getDialog(), view);
        popupDialog.show();
    }

    /**
     * The picker's OK button is replaced in showDatePicker, so the date listener is called here by
     * hand. onDateSelected first writes and clamps the field texts. setDateRange2(3) then parses
     * both fields, and the list reloads with that range. The order matters, because the range is
     * read from the texts.
     */
    private void onDatePickerConfirm(DatePickerDialog dialog, DatePickerDialog.OnDateSetListener dateSetListener, DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            DatePicker datePicker = dialog.getDatePicker();

            dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            setDateRange2(3);
            reloadTransactions();
        }
    }

    private String todayText() {
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }

    // Days from today back to the first day of the month that lies the given number of months back.
    private int daysSinceStart(int period) {
        Calendar calendar = Calendar.getInstance();
        int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH) - 1;

        int daysInPreviousMonths = 0;
        for (int i = 1; i <= period; i++) {
            calendar.add(Calendar.MONTH, -i);
            daysInPreviousMonths += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.clear();
            calendar = Calendar.getInstance();
        }

        return daysInPreviousMonths + daysInMonth;
    }

    // Days from today back to the last day of the month that lies the given number of months back (0 for the current month).
    private int sumDaysOfMonths(int period) {
        Calendar calendar = Calendar.getInstance();
        int sum = 0;
        for(int i = 1; i < period; i++)
        {
            calendar.add(Calendar.MONTH, -i);
            sum += calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.clear();
            calendar = Calendar.getInstance();
        }
        if (period > 0) {
            sum += calendar.get(Calendar.DAY_OF_MONTH);
        }

        return sum;
    }

    /**
     * Turns a yyyy-MM-dd string into the device's short date format. If parsing fails, the error
     * is logged and the input is returned unchanged.
     */
    private String formatDisplayDate(String apiDate) {
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date parsed = apiDateFormat.parse(apiDate);
            if (parsed != null) {
                return DateFormat.getDateFormat(requireContext()).format(parsed);
            }
        } catch (ParseException e) {
            WpLogger.logErrorWithThrowable(TAG, e);
        }
        return apiDate;
    }

    @Override
    public void onExpiredPointsReceived(ExpiredPointInfo expiredPointInfo) {
        this.expiredPointInfo = expiredPointInfo;
        expiredPointText.setText(GlobalRewardsUtil.formatCount(expiredPointInfo.totalPoint));
    }

    @Override
    public void onTransactionsReceived(int startIndex, int totalAvailable, int earnedPoint, int usedPoint, List<Transaction> transactionItems) {
        if (reloadPending) {
            return;
        }

        if (null != transactionItems && transactionItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            transactionList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            transactionList.setVisibility(View.GONE);
            earnedPoint = 0;
            usedPoint = 0;
        }

        if (earnedPoint != -1) {
            setEarnedAmount(earnedPoint);
        }
        if (usedPoint != -1) {
            setUsedAmount(usedPoint);
        }

        // A null list is passed through as well, matching the clear done in reloadTransactions.
        adapter.setTransactions(transactionItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public PointPresenter createPresenter() {
        return null;
    }

    @Override
    public void onPointsLoaded(int points) {
        TextView pointTotal = rootView.findViewById(R.id.rewards_transaction_point_total);
        pointTotal.setText(GlobalRewardsUtil.formatCount(points));
        // The gradient runs from (0,0) to (text width, text size), so it spans the whole number.
        // Shader.TileMode.CLAMP holds the end colours beyond that box.
        final float width = pointTotal.getPaint().measureText(pointTotal.getText().toString());
        final Shader textShader = new LinearGradient(0, 0, width, pointTotal.getTextSize(),
                new int[]{
                        Color.parseColor("#6A67FD"),
                        Color.parseColor("#FE76E5"),
                }, null, Shader.TileMode.CLAMP);
        pointTotal.getPaint().setShader(textShader);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Later getPresenter calls depend on this presenter being set before setupPeriodSpinner
        // computes the range and before onResume sends requests.
        setPresenter(new PointPresenter());
        this.rootView = layoutInflater.inflate(R.layout.rewards_fragment_transaction, viewGroup, false);
        // The adapter starts with no data. getDimension returns pixels, and the cast truncates the
        // fraction.
        this.adapter = new TransactionAdapter(context.getApplicationContext(), null, (int) getResources().getDimension(R.dimen.reward_default_divider_side_margin));
        setupViews();
        setupPeriodSpinner();

        return this.rootView;
    }

    private void setupViews() {
        Button cardGradeQuestionButton = this.rootView.findViewById(R.id.rewards_card_grade_question);
        SpayCommonUtils.resetState();
        cardGradeQuestionButton.setOnClickListener(this::onCardGradeQuestionClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context.getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        transactionList = rootView.findViewById(R.id.rewards_transaction_listview);
        transactionList.setLayoutManager(layoutManager);
        transactionList.setAdapter(this.adapter);
        // hideHandler and scrollToTopButton are assigned after this listener is added. That is
        // fine because scroll events only arrive after setupViews finishes.
        transactionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final int totalItemCount = layoutManager.getItemCount();
                final int visibleItemCount = layoutManager.getChildCount();
                final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Away from the top, the button shows and hides 2000 ms after the last scroll
                // event. At the top, it hides at once.
                if (firstVisibleItem > 0) {
                    scrollToTopButton.setVisibility(View.VISIBLE);
                    hideHandler.removeMessages(0);
                    hideHandler.sendEmptyMessageDelayed(0, 2000);
                } else {
                    hideHandler.removeMessages(0);
                    hideHandler.sendEmptyMessage(0);
                }

                // Paging stops while a request is in flight or when the presenter reports no
                // further pages.
                if (retrieving || !hasMoreTransactions()) return;

                // Loads the next page once the last item is on screen. Example: with 20 items, 6
                // children and the first visible at index 14, 14 + 6 ≥ 20 triggers a page request.
                if (totalItemCount > 0 && ((visibleItemCount + firstVisibleItem) >= totalItemCount)) {
                    WpLogger.logInfo(TAG, "onScrolled retrievingTransactionHistory");
                    requestTransactions(false);
                }
            }
        });

        scrollToTopButton = rootView.findViewById(R.id.scroll_to_top_button);
        scrollToTopButton.setOnClickListener(this::onScrollToTopClick);
        hideHandler = new ScrollHideHandler(scrollToTopButton);

        ((TextView) rootView.findViewById(R.id.rewards_transaction_point_title)).setText(getResources().getString(R.string.global_rewards_main_point_title));
        this.emptyView = rootView.findViewById(R.id.rewards_transaction_empty_view);

        this.earnedText = rootView.findViewById(R.id.rewards_detail_header_history_info_earned_amount);
        this.usedText = rootView.findViewById(R.id.rewards_detail_header_history_info_used_amount);

        this.dateFormat = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());

        this.expiredPointText = rootView.findViewById(R.id.rewards_transaction_expired_point);
        ((TextView) rootView.findViewById(R.id.rewards_transaction_expire_title)).setText(getResources().getString(R.string.global_rewards_transaction_expire_title));
    }

    /**
     * Position 3 reads the manual range from the two text fields. A parse failure leaves the
     * fields that were not yet parsed at their previous values. Other positions compute a range
     * from today through daysSinceStart and sumDaysOfMonths. Both ends keep the current time of
     * day, not midnight.
     */
    private void setDateRange2(int monthlyPosition) {
        if (monthlyPosition == 3) {
            try {
                this.startDate = dateFormat.parse(this.startDateText.getText().toString());
                this.endDate = dateFormat.parse(this.endDateText.getText().toString());
            } catch (ParseException e) {
                WpLogger.logDebug(TAG, e.toString());
                e.printStackTrace();
            }
        } else {
            Calendar startDateCalendar = Calendar.getInstance();
            Calendar endDateCalendar = Calendar.getInstance();
            startDateCalendar.add(Calendar.DAY_OF_MONTH, -daysSinceStart(monthlyPosition));
            endDateCalendar.add(Calendar.DAY_OF_MONTH, -sumDaysOfMonths(monthlyPosition));
            this.startDate = startDateCalendar.getTime();
            this.endDate = endDateCalendar.getTime();
        }
        WpLogger.logInfo(TAG, "setDateRange() - StartDate : " + startDate + ", EndDate : " + endDate);
    }

    private void setEarnedAmount(int points) {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.global_rewards_earned));
        builder.append(' ');
        builder.append(GlobalRewardsUtil.formatCount(points));
        earnedText.setText(builder);
    }

    private void setUsedAmount(int points) {
        StringBuilder usedPoint = new StringBuilder();
        usedPoint.append(getString(R.string.global_rewards_used));
        usedPoint.append(' ');
        usedPoint.append(GlobalRewardsUtil.formatCount(points));
        usedText.setText(usedPoint);
    }

    /**
     * Hides the empty view while a reload is outstanding. onTransactionsReceived decides its
     * visibility again when data arrives.
     */
    private void resetEarnedAndUsed() {
        setEarnedAmount(0);
        setUsedAmount(0);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        this.retrieving = isLoading;
        if (!isLoading && reloadPending) {
            rootView.post(this::sendPendingReload);
        }
    }

    private void sendPendingReload() {
        // The flags are checked again because loading may have restarted, or the refresh may
        // already have been sent, before the posted call runs.
        if (!reloadPending || retrieving) {
            return;
        }
        reloadPending = false;
        requestTransactions(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        requestExpiredInfo();
        reloadTransactions();
    }

    private void reloadTransactions() {
        // The list and totals clear at once. If a request is in flight, requestTransactions only
        // sets reloadPending, and the cleared state stays until the deferred refresh answers.
        this.adapter.setTransactions(null);
        this.adapter.notifyDataSetChanged();
        resetEarnedAndUsed();
        requestTransactions(true);
    }

    private boolean hasMoreTransactions() {
        return getPresenter().hasMorePages();
    }

    private void requestTransactions(boolean refresh) {
        // Only one request at a time. A dropped page call is not queued; a refresh is sent once
        // the current request ends.
        if (retrieving) {
            WpLogger.logInfo(TAG, "Previous transaction request is processing");
            if (refresh) {
                reloadPending = true;
            }
            return;
        }

        // startDate and endDate must already be set. setupPeriodSpinner does this in onCreateView,
        // before onResume sends the first request.
        getPresenter().requestPointHistory2(startDate, endDate, refresh);
    }

    private void requestExpiredInfo() {
        getPresenter().requestPoint2();
    }

    private void setupPeriodSpinner() {
        // Setting 0 before the listener is installed means the spinner's first selection report
        // does not trigger a second reload.
        selectedPeriod = 0;
        setDateRange2(selectedPeriod);
        List<String> monthArray = Arrays.asList(getResources().getStringArray(R.array.month_string_array));
        Calendar calendar = Calendar.getInstance();
        int thisMonth = calendar.get(Calendar.MONTH);

        // Positions 0 to 2 label this month and the two before it, and position 3 is the manual
        // option. A negative month wraps from the end of the array. For example, in the first
        // month, i = 1 gives index size - 1.
        for (int i = 0; i <= 3; i++) {
            if (i == 3) {
                periodOptions.add(getResources().getString(R.string.global_rewards_transaction_set_manually));
            } else {
                int localMonth = thisMonth - i;
                if (localMonth < 0) {
                    periodOptions.add(monthArray.get(monthArray.size() + localMonth));
                } else {
                    periodOptions.add(monthArray.get(localMonth));
                }
            }
        }

        PositionSelectionListener adapter = new PositionSelectionListener<>(getActivity(), R.layout.spinner_item_period, periodOptions);

        setupDateFields();
        periodView = rootView.findViewById(R.id.rewards_transaction_set_period_view);
        monthSpinner = (SSpinner) rootView.findViewById(R.id.rewards_detail_header_history_month_spinner);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setEnabled(true);
        monthSpinner.setSelection(0);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                WpLogger.logInfo(TAG, "onItemSelected position: " + position);

                if (position == 3) {
                    periodView.setVisibility(View.VISIBLE);
                    WpLogger.logInfo(TAG, "show HistoryPeriodLayout");
                } else {
                    periodView.setVisibility(View.GONE);
                }

                // Choosing the already selected position does nothing. Switching to 3 reloads with
                // the manual fields, which both start at today.
                if (selectedPeriod != position) {
                    setDateRange2(position);
                    reloadTransactions();
                }

                selectedPeriod = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void setupDateFields() {
        TextView periodSetDescription = rootView.findViewById(R.id.rewards_history_set_period_text);
        // The 90 passed here matches the 90-day lower limit applied in showDatePicker.
        periodSetDescription.setText(String.format(getString(R.string.global_rewards_transaction_set_manually_description), 90));

        startDateText = rootView.findViewById(R.id.rewards_history_start_date_text);
        // Both fields start at today and are formatted with dateFormat, so setDateRange2 can parse
        // them back.
        startDateText.setText(todayText());
        startDateText.setOnClickListener(this::onStartDateClick);
        endDateText = rootView.findViewById(R.id.rewards_history_end_date_text);
        endDateText.setText(todayText());
        endDateText.setOnClickListener(this::onEndDateClick);
    }

    /**
     * If the text cannot be parsed, the error is printed and a calendar set to the current time is
     * returned.
     */
    private Calendar parseDateFromView(TextView text) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(text.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    private void showDatePicker(TextView text) {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        Calendar calendar = parseDateFromView(text);
        // The earliest selectable date is midnight 90 days ago, and the latest is today at
        // 23:59:59.999. The midnight limit is also passed to onDateSelected to check the parsed
        // field dates.
        Calendar calendarLimitDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendarLimitDate.add(Calendar.DATE, -90);
        calendarLimitDate.set(Calendar.HOUR_OF_DAY, 0);
        calendarLimitDate.set(Calendar.MINUTE, 0);
        calendarLimitDate.set(Calendar.SECOND, 0);
        calendarLimitDate.set(Calendar.MILLISECOND, 0);
        Date selectedDate = calendarLimitDate.getTime();
        WpLogger.logInfo(TAG, "limit date : " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(selectedDate.getTime()));

        Calendar calendarMaxDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendarMaxDate.set(Calendar.HOUR_OF_DAY, 23);
        calendarMaxDate.set(Calendar.MINUTE, 59);
        calendarMaxDate.set(Calendar.SECOND, 59);
        calendarMaxDate.set(Calendar.MILLISECOND, 999);
        Date maxDate = calendarMaxDate.getTime();
        WpLogger.logInfo(TAG, "max date : " + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(maxDate.getTime()));


        // The listener knows which field it edits, so one picker setup serves both the start and
        // end fields.
        DatePickerDialog.OnDateSetListener dateSetListener = (view, year, month, day) -> onDateSelected(text, selectedDate, view, year, month, day);

        final DatePickerDialog dialog = new DatePickerDialog(
                context,
                android.R.style.Theme_Material_Light_Dialog_Alert,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMinDate(calendarLimitDate.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(calendarMaxDate.getTimeInMillis());

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), RewardsTransactionFragment::onDialogCancel);
        // Replacing the positive button routes OK through onDatePickerConfirm, which applies the
        // date, rebuilds the range and reloads.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                (dialogInterface, i) -> onDatePickerConfirm(dialog, dateSetListener, dialogInterface, i));
        alertDialog = dialog;
        alertDialog.show();
        WpLogger.logInfo(TAG, "show DatePickerDialog");
    }

    /**
     * Any message hides the button. The weak reference keeps delayed messages from holding the
     * view after it is gone. The handler is built on the thread running onCreateView and uses that
     * thread's looper.
     */
    private static class ScrollHideHandler extends Handler {
        WeakReference<ImageView> viewRef = null;

        ScrollHideHandler(ImageView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageView view = viewRef.get();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private static boolean isNonZeroDetail(ExpiredPointInfo.Detail detail) {
        // Drops null details and details with zero points from the expiring list.
        return detail != null && detail.point != 0;
    }

    /**
     * The chosen date is written to the field and replaced by today if it is not earlier than now.
     * The two fields are then parsed and checked in order, and only the first matching rule
     * applies. A start before the 90-day limit is raised to the limit. An end before the limit is
     * set to the start date. An end before the start is fixed by moving the other field, depending
     * on which one was edited.
     */
    private void onDateSelected(TextView text, Date limitDate, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.YEAR, year);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        text.setText(dateFormat.format(selectedDate.getTime()));

        Calendar todayDate = Calendar.getInstance();
        if (selectedDate.getTime().compareTo(todayDate.getTime()) < 0) {
            text.setText(dateFormat.format(selectedDate.getTime()));
        } else {
            text.setText(dateFormat.format(todayDate.getTime()));
        }

        try {
            Date startDate = dateFormat.parse(this.startDateText.getText().toString());
            Date endDate = dateFormat.parse(this.endDateText.getText().toString());

            // Parsed field dates are at midnight, so a start on the limit day equals the limit and
            // is kept.
            if (limitDate.compareTo(startDate) > 0) {
                WpLogger.logInfo(TAG, "startdate is less than limit date, force change to limt");
                this.startDateText.setText(dateFormat.format(limitDate.getTime()));
                Toast.makeText(this.context, getString(R.string.global_rewards_transaction_set_manually_description, 3), Toast.LENGTH_LONG).show();
            } else if (limitDate.compareTo(endDate) > 0) {
                WpLogger.logInfo(TAG, "enddate is less than limit date, force change to max date");
                this.endDateText.setText(dateFormat.format(startDate.getTime()));
                Toast.makeText(this.context, getString(R.string.global_rewards_transaction_set_manually_period_warning_message), Toast.LENGTH_LONG).show();
            } else if (endDate.compareTo(startDate) < 0) {
                if (text.equals(this.startDateText)) {
                    this.endDateText.setText(dateFormat.format(startDate.getTime()));
                } else {
                    Toast.makeText(this.context, getString(R.string.global_rewards_transaction_set_manually_period_warning_message), Toast.LENGTH_LONG).show();
                    this.startDateText.setText(dateFormat.format(endDate.getTime()));
                }
            }
        } catch (ParseException e) {
            WpLogger.logDebug(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when there are no details. Otherwise each non-zero detail adds its
     * own line to the dialog message.
     */
    private String buildExpiringDetails() {

        List<ExpiredPointInfo.Detail> expiringDetails = this.expiredPointInfo.details;
        if (expiringDetails == null) {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        expiringDetails.stream().filter(RewardsTransactionFragment::isNonZeroDetail).forEach(detail -> appendDetail(builder, detail));
        return builder.toString();
    }

    private void appendDetail(StringBuilder builder, ExpiredPointInfo.Detail detail) {
        String detailInfo = describeDetail(detail);
        builder.append(detailInfo);
    }

    /**
     * Builds a line of the form "\r\n<points> (<valid-until label> <date>)". If the date cannot be
     * parsed, it stays in its yyyy-MM-dd text.
     */
    private String describeDetail(ExpiredPointInfo.Detail detail) {
        String formattedDate = formatDisplayDate(detail.date);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\r\n");
        stringBuilder.append(GlobalRewardsUtil.formatCountForCurrentContext(detail.point));
        stringBuilder.append(" (");
        stringBuilder.append(getString(R.string.global_rewards_transaction_question_valid_until));
        stringBuilder.append(' ');
        stringBuilder.append(formattedDate);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    private void onStartDateClick(View view) {
        showDatePicker(startDateText);
    }

    private void onEndDateClick(View view) {
        showDatePicker(endDateText);
    }

    private void onScrollToTopClick(View view) {
        // The scroll this starts fires onScrolled, which hides the button once the list reaches
        // the top.
        transactionList.smoothScrollToPosition(0);
    }

    private static void onDialogCancel(DialogInterface dialogInterface, int i) {
        // Only the Cancel button cancels here. The picker's other buttons have their own handlers.
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            dialogInterface.cancel();
        }
    }

    private static void onDialogDismiss(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
