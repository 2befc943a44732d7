/*
 * Base fragment for the card-details entry screen. It leaves layout preparation and main-view
 * setup to subclasses and sends user actions to an AbstractRegCardInfoPresenter. onCreateView
 * inflates the shared screen, lets the subclass fill the main view, then wires the next button and
 * the privacy-notice link. onViewCreated initialises the adapter's sections and has the presenter
 * push data, fields and brand into them. Each onResume re-arms keyboard detection and focus
 * handling, and onPause hides the keyboard and has the presenter store the entered card info.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoPresenter;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.AbstractRegCardInfoCardLayout;

import unnamed.ActionBarHelper;
import unnamed.ActivityRegistry;
import unnamed.BaseMvpFragment;
import unnamed.SpayCommonUtils;
import unnamed.TtsLinkHelper;
import unnamed.WpLogger;

public abstract class AbstractRegCardInfoFragment extends BaseMvpFragment<RegCardInfoMvpView, AbstractRegCardInfoPresenter> implements RegCardInfoMvpView {
    /**
     * Dereferenced without null checks in createCardLayouts, onViewCreated and onDestroyView, so a
     * subclass must assign it before those run; the presenter reaches it through getAdapter.
     */
    public AbstractRegCardInfoAdapter adapter;
    /**
     * Cached from getActivity in onCreateView; the cast requires the host to be a
     * RegistrationActivity.
     */
    public RegistrationActivity activity;
    public Button nextButton;
    public ScrollView scrollView;
    public TextView securityPrivacyView;
    /**
     * Inflated register_edit_card layout. Every view lookup and layout listener hangs off it, so
     * it is null until onCreateView has inflated it.
     */
    public View rootView;

    /**
     * Runs on every global layout pass of the root view. It compares the window's visible frame
     * with the full root height to decide whether the soft keyboard is up, and reports that to the
     * presenter.
     */
    private void checkKeyboardShown() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // Example: a root height of 2000 px and a visible bottom of 1200 gives 800 px, above the
        // 300 px threshold, so shown; a bottom of 1950 gives 50 px, so hidden.
        final boolean isShown = keypadHeight > screenHeight * 0.15; // 0.15 ratio is perhaps enough to determine keypad height.
        getPresenter().setSoftKeyBoardActive(isShown);
    }

    private void handleFocus() {
        View focusView = rootView.findFocus();
        // A focused view that is not an EditText, or one that is not shown, is replaced by the
        // adapter's default field. Focus is read again because requestDefaultFocus returns
        // nothing.
        if (!(focusView instanceof EditText) || !focusView.isShown()) {
            adapter.requestDefaultFocus();
            focusView = rootView.findFocus();
        }
        WpLogger.logAsVerbose("AbstractRegCardInfoFragment", "Focus : " + (focusView == null ? "null" : focusView.toString()));
        // show keyboard depending on network connectivity status
        if (getPresenter().isNetworkAvailable()) {
            getPresenter().showSoftInput(focusView);
        } else {
            getPresenter().hideSoftInput(activity);
        }
    }

    /**
     * Global layout callback. It scrolls only when the adapter asks for it and supplies a target,
     * setting the vertical scroll offset to the target view's bottom edge.
     */
    private void scrollToFocusedView() {
        if (adapter.isScrollRequired()) {
            if (scrollView != null) {
                if (adapter.getScrollTargetView() != null) {
                    scrollView.scrollTo(0, adapter.getScrollTargetView().getBottom());
                }
            }
        }
    }

    /**
     * Opens the privacy notice in the registry's web-view activity. When isAvailableAfterDelay
     * returns false, the tap is logged as a possible multi-click and dropped.
     */
    private void openPrivacyNotice(View v) {
        if (!SpayCommonUtils.isAvailableAfterDelay()) {
            WpLogger.logWarning("AbstractRegCardInfoFragment", "security_and_privacy Multi Clicked?");
            return;
        }

        Intent intent = new Intent(activity, ActivityRegistry.getInstance().webViewActivityClass);

        intent.putExtra("extra_webviews_fragment_type", 7);
        intent.putExtra("extra_webviews_terms_code", "80");
        intent.putExtra("extra_webviews_title", getResources().getString(R.string.setting_privacy_notice));

        activity.startActivity(intent);
    }
    /**
     * Called in onCreateView before the root layout is inflated, so it cannot use rootView or the
     * views found from it.
     */
    public abstract void prepareLayout();
    public abstract void onMainViewReady(View view);

    /**
     * Inflates the seven field sections without attaching them to container and binds each to the
     * given fragment. It stores them under fixed keys: number 0, name 1, date 2, CVC 3, zip code
     * 4, social number 5, password 6. Each key is registered with the adapter in that order. Other
     * code addresses sections by these keys, for example CVC errors use 3 and zip-code visibility
     * uses 4.
     */
    public SparseArray<AbstractRegCardInfoCardLayout> createCardLayouts(ViewGroup container, AbstractRegCardInfoFragment fragment) {
        SparseArray<AbstractRegCardInfoCardLayout> cardLayouts = new SparseArray<>();

        AbstractRegCardInfoCardLayout cardNumberLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_number, container, false);

        AbstractRegCardInfoCardLayout cardNameLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_name, container, false);

        AbstractRegCardInfoCardLayout cardDateLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_date, container, false);

        AbstractRegCardInfoCardLayout cardCvcLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_cvc, container, false);

        AbstractRegCardInfoCardLayout cardZipCodeLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_zipcode, container, false);

        AbstractRegCardInfoCardLayout cardSocialNumLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_social_num, container, false);

        AbstractRegCardInfoCardLayout cardPasswordLayout = (AbstractRegCardInfoCardLayout) LayoutInflater.from(activity)
                .inflate(R.layout.register_edit_card_password, container, false);

        cardNumberLayout.setFragment(fragment);
        cardNameLayout.setFragment(fragment);
        cardDateLayout.setFragment(fragment);
        cardCvcLayout.setFragment(fragment);
        cardZipCodeLayout.setFragment(fragment);
        cardSocialNumLayout.setFragment(fragment);
        cardPasswordLayout.setFragment(fragment);

        cardLayouts.put(0, cardNumberLayout);
        adapter.addLayout(0);

        cardLayouts.put(1, cardNameLayout);
        adapter.addLayout(1);

        cardLayouts.put(2, cardDateLayout);
        adapter.addLayout(2);

        cardLayouts.put(3, cardCvcLayout);
        adapter.addLayout(3);

        cardLayouts.put(4, cardZipCodeLayout);
        adapter.addLayout(4);

        cardLayouts.put(5, cardSocialNumLayout);
        adapter.addLayout(5);

        cardLayouts.put(6, cardPasswordLayout);
        adapter.addLayout(6);

        return cardLayouts;
    }

    /**
     * Called from each onResume. It adds a global layout listener for keyboard detection and posts
     * handleFocus to run 80 ms later on the root view's queue.
     */
    public final void registerFocusListeners() {
        // This has met focus. Lets pop the soft keyboard
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> AbstractRegCardInfoFragment.this.checkKeyboardShown());

        rootView.postDelayed(() -> AbstractRegCardInfoFragment.this.handleFocus(), 80);
    }

    public final void registerScrollListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(AbstractRegCardInfoFragment.this::scrollToFocusedView);
    }

    public final void setupClickListeners() {
        nextButton.setOnClickListener(AbstractRegCardInfoFragment.this::onNextClicked);
        new TtsLinkHelper(securityPrivacyView, 1);
        // OR-ing in UNDERLINE_TEXT_FLAG underlines the link while keeping the view's existing
        // paint flags.
        securityPrivacyView.setPaintFlags(securityPrivacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        securityPrivacyView.setOnClickListener(AbstractRegCardInfoFragment.this::openPrivacyNotice);
    }

    /**
     * The cast requires the host activity to be a SpayBaseActivity; a null helper leaves the title
     * unchanged.
     */
    public void customizeActionBar() {
        ActionBarHelper mActionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(R.string.reg_edit_title);
        }
    }
    /**
     * Each flag is applied separately, so the presenter can set any combination of the three.
     */
    @Override
    public void setNextButtonState(boolean activated, boolean clickable, boolean enabled) {
        nextButton.setActivated(activated);
        nextButton.setClickable(clickable);
        nextButton.setEnabled(enabled);
    }


    //region Common Fragment Lifecycle methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. The activity is cached before prepareLayout, rootView must exist
        // before findMainView and the lookups, and setupClickListeners needs nextButton and
        // securityPrivacyView already found.
        WpLogger.logInfo("AbstractRegCardInfoFragment", "onCreateView");
        activity = (RegistrationActivity) getActivity();
        prepareLayout();
        rootView = inflater.inflate(R.layout.register_edit_card, container, false);
        onMainViewReady(findMainView());
        nextButton = (Button) rootView.findViewById(R.id.next);
        scrollView = (ScrollView) rootView.findViewById(R.id.edit_card_scroll);
        securityPrivacyView = (TextView) rootView.findViewById(R.id.security_and_privacy);

        setupClickListeners();
        getPresenter().logCreditEntry();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the framework pause, and the presenter stores the card
        // info after it.
        WpLogger.logInfo("AbstractRegCardInfoFragment", "onPause()");
        getPresenter().hideSoftInput(activity);
        super.onPause();
        getPresenter().storeCardInfo2();
    }

    @Override
    public void onResume() {
        // After the framework resume, the title is reset, the presenter re-evaluates the next
        // button, and focus handling is re-armed.
        SpayCommonUtils.logBigDataEvent("150");
        super.onResume();
        customizeActionBar();
        getPresenter().checkConfirmEnable2();
        registerFocusListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initLayouts runs before updateViewData, updateCardFields and updateCardBrand, which
        // reach the sections through getAdapter.
        adapter.initLayouts();
        registerScrollListener();

        getPresenter().updateViewData();
        getPresenter().updateCardFields();
        getPresenter().updateCardBrand();
    }
    // endregion

    private void onNextClicked(View v) {
        getPresenter().onNextClick(nextButton, v);
    }

    // region MvpView Implementation
    @Override
    public AbstractRegCardInfoAdapter getAdapter() {
        return adapter;
    }

    @Override
    public AbstractRegCardInfoPresenter createPresenter() {
        return null;
    }
    // endregion

    // region Getters, Setters and other utility methods
    public final View findMainView() {
        return rootView.findViewById(R.id.reg_edit_main_view);
    }

    public RegistrationActivity getHostActivity() {
        return activity;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }
    // endregion
}
