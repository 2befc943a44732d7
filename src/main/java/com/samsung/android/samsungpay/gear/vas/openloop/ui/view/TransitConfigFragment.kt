/*
 * Drives a settings screen where the user turns a transit tap feature on or off and picks which
 * open-loop card it uses. The card list arrives as LiveData from a TransitViewModel shared with
 * the hosting activity, and each emission decides how the on/off switch reacts and then refills
 * the list adapter. Switching on runs a chain of checks (watch connection, NFC, default payment
 * app) before either enabling the feature or first setting the default card. Every async call runs
 * on the io scheduler, comes back on the main thread and is added to one CompositeDisposable.
 * Successful changes are written to EnrollmentStore and announced with a local broadcast, and the
 * card-state receiver is only registered between onResume and onPause.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.ui.view

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import unnamed.AndroidSchedulers
import unnamed.BtConnectionChecker as BluetoothHelper
import unnamed.CompositeDisposable
import unnamed.CreatorViewModelFactory
import androidx.databinding.DataBindingUtil
import unnamed.OpenloopPreferences as EnrollmentStore
import unnamed.LocalBroadcaster
import unnamed.Logger2
import unnamed.ProgressDialog2
import unnamed.Schedulers
import unnamed.CardListAdapterImpl
import unnamed.TransitViewModel
import unnamed.ViewDataBindingBase
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import unnamed.lazyComposite
import unnamed.lazyViewModel
import unnamed.registerLocalBroadCastReceiverForCardStateChange
import unnamed.sendLocalBRToNotifyTransitSettingChanged
import unnamed.showDialogForDefaultPayment
import unnamed.showDialogForNFC
import unnamed.showProgressDialog
import unnamed.vasLoggingChangeCard

class TransitConfigFragment : Fragment() {

    /**
     * Holds the card list and the selected enrollmentId; useTransitCard compares that selection
     * with the stored checkTransitCard to choose between enabling directly and setting the default
     * card first.
     */
    private val adapter = CardListAdapterImpl()
    /**
     * Every subscription made by this fragment is added here.
     */
    private val compositeDisposable by lazyComposite { CompositeDisposable() }
    /**
     * The provider is keyed on requireActivity(), so other fragments of the same activity get this
     * same instance. requireActivity() throws when the fragment is not attached, so this must
     * first be read after attachment.
     */
    private val viewModel: TransitViewModel by lazyViewModel {
        ViewModelProvider(
            requireActivity(),
            CreatorViewModelFactory {
                TransitViewModel.creator(MediatorHolder.getApplication())
            }
        ).get(TransitViewModel::class.java)
    }
    /**
     * Assigned in onCreateView; any read before that throws, which is why all listeners are set up
     * afterwards.
     */
    private lateinit var dataBinding: ViewDataBindingBase
    /**
     * Kept so onPause can unregister the exact instance registered in onResume; it stays null
     * until the first onResume.
     */
    private var localReceiver: BroadcastReceiver? = null
    /**
     * Kept so a new default-changed toast cancels the one still on screen.
     */
    private var toast: Toast? = null
    /**
     * Created in onCreateView and passed to every showProgressDialog call, with true before an
     * async call and false in its handlers.
     */
    private var progressDialog: ProgressDialog2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The result is cast to ViewDataBindingBase to reach scrollView, cardListView,
        // tabPlusGoView and tabPlusGoSwitch.
        dataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_transit_config,
            container,
            false
        ) as ViewDataBindingBase
        progressDialog = ProgressDialog2(activity, R.style.Common_ProgressDialog)
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            Logger2.logAsVerbose(
                TAG_TRANSIT_CONFIG_FRAGMENT,
                "onBackPressed - ${findNavController().currentDestination}"
            )
            // Only navigate back inside the graph while the switch is on; otherwise close the screen
            if (!dataBinding.tabPlusGoSwitch.isChecked || !findNavController().popBackStack()) {
                activity?.finish()
            }
        }

        val spayActivity = activity
        if (spayActivity != null) {
            // The host must be a SpayBaseActivity; the cast throws otherwise.
            val spayAct = spayActivity as SpayBaseActivity

            val actionBarHelper = spayAct.actionBarHelper

            // Both calls are skipped when the activity has no actionBarHelper.
            actionBarHelper?.setActionBarTitle(R.string.setup_transportation_title)
            actionBarHelper?.setActionButtonVisible(false)
        }

        return dataBinding.root
    }

    override fun onPause() {
        super.onPause()
        // Unregisters only if a receiver was registered. The field is not cleared, so the next
        // onResume simply replaces it.
        localReceiver?.let {
            LocalBroadcaster.getInstance(requireContext()).unregisterReceiver(it)
            Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "unregister Receiver")
        }
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the unregister in onPause, so card-state broadcasts refresh the list only
        // while the screen is resumed; the scroll position is reset to the top on each resume.
        registerBroadcastReceiver()
        dataBinding.scrollView.scrollTo(0, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = activity
        if (act != null) {
            // The application context rather than the activity is handed on, because later toasts
            // and broadcasts use it from async callbacks.
            initializeListView(act.applicationContext)
            // The adapter is attached first, so the first LiveData emission already has a list to
            // fill.
            retrieveAvailableOpenLoopCardList(act.applicationContext)
        } else {
            Logger2.logDebug(TAG_TRANSIT_CONFIG_FRAGMENT, "onViewCreated - activity is null")
        }
    }

    private fun checkConfigTabPlusGoSwitch() {
        // The switch shows on only when all four stored values agree. Example: enabled 1, NFC 1,
        // default app 1 and a non-empty card give true. The same values with card "" give false,
        // as does any flag other than 1 (such as -1).
        val isConfigured =
            (EnrollmentStore.getInstance().checkTransitEnabled == 1
                && EnrollmentStore.getInstance().watchNfcStatus == 1)
                && (EnrollmentStore.getInstance().samsungPayDefaultApp == 1)
                && !TextUtils.isEmpty(EnrollmentStore.getInstance().checkTransitCard)

        // A change of checked state fires any listener already attached, so a later resync can
        // start enable or disable; the first call in
        // inflateSwitchViewWhenActiveOpenLoopCardListIsNotEmpty comes before the listener is set.
        dataBinding.tabPlusGoSwitch.isChecked = isConfigured
        dataBinding.tabPlusGoSwitch.isClickable = true
    }

    private fun disableTapAndGo() {
        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "disableTapAndGo")
        showProgressDialog(activity, progressDialog, true)
        // -1 asks the view model to disable; on success the same -1 is stored as
        // checkTransitEnabled.
        val disposable = viewModel.setConfigEnableCard(-1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "disableTapAndGo success")
                    showProgressDialog(activity, progressDialog, false)
                    onSuccessDisablingTapAndGo()
                },
                {
                    Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "disableTapAndGo onFail")
                    showProgressDialog(activity, progressDialog, false)
                }
            )
        compositeDisposable.add(disposable)
    }

    private fun enableTapAndGo() {
        showProgressDialog(activity, progressDialog, true)
        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "enableTapAndGo")
        // 1 asks the view model to enable. On failure the list is redrawn and the switch is set
        // back to off.
        val disposable = viewModel.setConfigEnableCard(1).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Logger2.logVerbose(
                        TAG_TRANSIT_CONFIG_FRAGMENT,
                        "enableTapAndGo - onSuccess"
                    )
                    showProgressDialog(activity, progressDialog, false)
                    onSuccessEnablingTapAndGo()
                },
                {
                    Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "enableTapAndGo onFail")
                    showProgressDialog(activity, progressDialog, false)
                    adapter.notifyDataSetChanged()
                    dataBinding.tabPlusGoSwitch.isChecked = false
                }
            )
        compositeDisposable.add(disposable)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun inflateSwitchViewWhenActiveOpenLoopCardListIsEmpty(applicationContext: Context) {
        // Fully opaque in both the empty and non-empty cases.
        dataBinding.tabPlusGoView.alpha = 1.0F
        dataBinding.tabPlusGoSwitch.isChecked = false
        // Without active cards the switch consumes every touch and only explains why
        dataBinding.tabPlusGoSwitch.setOnTouchListener { _, motionEvent ->
            if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
                Toast.makeText(
                    applicationContext,
                    R.string.transit_toast_no_active_cards,
                    Toast.LENGTH_SHORT
                ).show()
                dataBinding.tabPlusGoSwitch.isChecked = false
            }
            // Returning true consumes every touch event, so the switch can never be toggled by
            // hand here.
            true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun inflateSwitchViewWhenActiveOpenLoopCardListIsNotEmpty(applicationContext: Context) {
        // Syncs the switch with the stored settings before the listener is attached.
        checkConfigTabPlusGoSwitch()
        dataBinding.tabPlusGoView.alpha = 1.0F
        // Each emission with active cards replaces the previous checked-change listener.
        dataBinding.tabPlusGoSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                Logger2.logAsVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "TabPlusGoSwitch : true")
                useTransitCard()
            } else {
                // Turning off needs the watch connection; revert the switch when it is missing
                if (!BluetoothHelper.isBTOnline(activity)) {
                    dataBinding.tabPlusGoSwitch.isChecked = true
                    return@setOnCheckedChangeListener
                }
                Logger2.logAsVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "TabPlusGoSwitch : false")
                disableTapAndGo()
            }
        }
    }

    private fun initializeListView(applicationContext: Context) {
        dataBinding.cardListView.adapter = adapter
        // A click on the card already selected in the adapter is ignored; any other card starts a
        // default-card change.
        adapter.infoClickListener = { position: Int, enrollmentId: String ->
            Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "onItemClick : position : $position")

            if (adapter.enrollmentId != enrollmentId) {
                listItemClick(applicationContext, enrollmentId)
            } else {
                Logger2.logAsVerbose(
                    TAG_TRANSIT_CONFIG_FRAGMENT,
                    "onItemClick : tokenId is not changed."
                )
            }
        }
    }

    private fun listItemClick(applicationContext: Context, selectedEnrollmentId: String) {
        showProgressDialog(activity, progressDialog, true)
        // Captured before the async call, so success compares against the default at click time.
        val oldToken = EnrollmentStore.getInstance().checkTransitCard
        val disposable = viewModel.setConfigDefaultCard(selectedEnrollmentId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            {
                Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultCard success")
                showProgressDialog(activity, progressDialog, false)
                Logger2.logAsVerbose(
                    TAG_TRANSIT_CONFIG_FRAGMENT,
                    "oldToken=$oldToken, selectedTokenId=$selectedEnrollmentId"
                )

                // Store, adapter, toast, switch and broadcast are only touched when the default
                // really changed.
                if (selectedEnrollmentId != oldToken) {
                    Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "Default card is changed")
                    vasLoggingChangeCard(oldToken, selectedEnrollmentId)
                    EnrollmentStore.getInstance().checkTransitCard = selectedEnrollmentId
                    adapter.enrollmentId = selectedEnrollmentId
                    adapter.updateItem()
                    showShortToast()
                    // Re-evaluated because checkTransitCard now holds a new value.
                    checkConfigTabPlusGoSwitch()
                    sendLocalBRToNotifyTransitSettingChanged(applicationContext)
                }
            },
            {
                Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultCard Failed")
                // The progress dialog is left showing here; setDefaultTapAndGoCardFail hides it
                // once the restore attempt finishes.
                setDefaultTapAndGoCardFail()
            }
        )
        compositeDisposable.add(disposable)
    }

    private fun onSuccessDisablingTapAndGo() {
        activity?.let {
            // Stored as -1 so later checks of checkTransitEnabled read the feature as off. The
            // whole block is skipped if the fragment has lost its activity, even though the view
            // model call succeeded.
            EnrollmentStore.getInstance().checkTransitEnabled = -1
            sendLocalBRToNotifyTransitSettingChanged(it.applicationContext)
            adapter.notifyDataSetChanged()
        }
    }

    private fun onSuccessEnablingTapAndGo() {
        activity?.let {
            EnrollmentStore.getInstance().checkTransitEnabled = 1
            // A null old card is passed, logging this as enabling with the current card.
            vasLoggingChangeCard(null, EnrollmentStore.getInstance().checkTransitCard)
            sendLocalBRToNotifyTransitSettingChanged(it.applicationContext)
            adapter.notifyDataSetChanged()
        } ?: Logger2.logDebug(
            TAG_TRANSIT_CONFIG_FRAGMENT, "onSuccessEnablingTapAndGo - activity is null."
        )
    }

    /**
     * Reached from useTransitCard through setDefaultCard and setDefaultCardInternal. Unlike
     * listItemClick it does not refresh the adapter or broadcast, but it goes on to enable the
     * feature when it is not yet on.
     */
    private fun onSuccessSettingDefaultCard(enrollmentId: String) {
        if (activity != null) {
            val oldToken = EnrollmentStore.getInstance().checkTransitCard

            if (enrollmentId != oldToken) {
                Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "Default card is changed")
                vasLoggingChangeCard(oldToken, enrollmentId)
                EnrollmentStore.getInstance().checkTransitCard = enrollmentId
            }

            // Only enables when the stored flag is not already 1.
            if (EnrollmentStore.getInstance().checkTransitEnabled != 1) {
                enableTapAndGo()
            }
        } else {
            Logger2.logDebug(
                TAG_TRANSIT_CONFIG_FRAGMENT, "onSuccessSettingDefaultCard - activity is null."
            )
        }
    }

    private fun registerBroadcastReceiver() {
        val context = requireContext()
        // Each card-state broadcast only asks the view model to reload; the result comes back
        // through the observer in retrieveAvailableOpenLoopCardList.
        localReceiver = registerLocalBroadCastReceiverForCardStateChange(context) {
            viewModel.refreshAvailableOpenLoopCardList()
        }
        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "Register Receiver")
    }

    private fun retrieveAvailableOpenLoopCardList(applicationContext: Context) {
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. Each
        // emission reconfigures the switch first and then replaces the adapter data.
        viewModel.getAvailableOpenLoopCardList().observe(
            viewLifecycleOwner
        ) { cardList ->
            if (viewModel.isEmptyActiveOpenLoopCardList()) {
                inflateSwitchViewWhenActiveOpenLoopCardListIsEmpty(applicationContext)
            } else {
                inflateSwitchViewWhenActiveOpenLoopCardListIsNotEmpty(applicationContext)
            }

            adapter.transitCardList = cardList
            adapter.notifyDataSetChanged()
        }
        // Explicit refresh so the observer receives the first list.
        viewModel.refreshAvailableOpenLoopCardList()
    }

    private fun setDefaultCard(enrollmentId: String) {
        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultCard")

        // Both guards return without any message or dialog, and the switch keeps the state the
        // user gave it.
        if (viewModel.isEmptyAvailableOpenLoopCardList()) {
            Logger2.logDebug(
                TAG_TRANSIT_CONFIG_FRAGMENT,
                "setDefaultCard - available open loop card is empty."
            )
            return
        }

        if (enrollmentId.isEmpty()) {
            Logger2.logDebug(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultCard - enrollmentId is empty.")
            return
        }

        setDefaultCardInternal(enrollmentId)
    }

    private fun setDefaultCardInternal(enrollmentId: String) {
        // Hidden again on success, or by setDefaultTapAndGoCardFail on failure.
        showProgressDialog(activity, progressDialog, true)
        val disposable =
            viewModel.setConfigDefaultCard(enrollmentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultCard - onSuccess")
                        showProgressDialog(activity, progressDialog, false)
                        onSuccessSettingDefaultCard(enrollmentId)
                    },
                    {
                        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultCard - onFail")
                        setDefaultTapAndGoCardFail()
                    }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * Success only hides the dialog; samsungPayDefaultApp is not written here, so the next
     * useTransitCard still reads the stored value.
     */
    private fun setDefaultPaymentApp() {
        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "setDefaultPaymentApp")
        showProgressDialog(activity, progressDialog, true)
        val disposable =
            viewModel.setDefaultPaymentApp().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                {
                    Logger2.logVerbose(
                        TAG_TRANSIT_CONFIG_FRAGMENT,
                        "launched PA in order to set default payment app"
                    )
                    showProgressDialog(activity, progressDialog, false)
                },
                {
                    Logger2.logDebug(TAG_TRANSIT_CONFIG_FRAGMENT, "launch PA fail")
                    showProgressDialog(activity, progressDialog, false)
                    dataBinding.tabPlusGoSwitch.isChecked = false
                }
            )
        compositeDisposable.add(disposable)
    }

    // Restores the previously stored default card after a failed change
    private fun setDefaultTapAndGoCardFail() {
        // The store is only updated after a successful change, so this still holds the previous
        // default.
        val oldToken = EnrollmentStore.getInstance().checkTransitCard
        val disposable =
            viewModel.setConfigDefaultCard(oldToken).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                {
                    // The restore worked: the error is shown and the screen stays open.
                    showProgressDialog(activity, progressDialog, false)
                    Toast.makeText(context, R.string.fail_error_popup_msg, Toast.LENGTH_SHORT)
                        .show()
                }, {
                    // The restore also failed: the stored card is cleared, so
                    // checkConfigTabPlusGoSwitch would report off, and the screen closes.
                    EnrollmentStore.getInstance().checkTransitCard = ""
                    showProgressDialog(activity, progressDialog, false)
                    Toast.makeText(context, R.string.fail_error_popup_msg, Toast.LENGTH_SHORT)
                        .show()
                    activity?.finish()
                }
            )
        compositeDisposable.add(disposable)
    }

    private fun showShortToast() {
        // Skipped once the fragment is detached, when context is null.
        if (context != null) {
            toast?.cancel()
            toast = Toast.makeText(context, R.string.transit_toast_default_changed, Toast.LENGTH_SHORT)
            toast?.show()
        }
    }

    private fun turnOnNfc() {
        Logger2.logVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "turnOnNfc")
        showProgressDialog(activity, progressDialog, true)
        val disposable = viewModel.turnOnNfc().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    showProgressDialog(activity, progressDialog, false)
                    Toast.makeText(
                        context,
                        R.string.turn_on_nfc_success_toast_msg,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Records NFC as on and reruns the chain, which then moves on to the default
                    // payment app check.
                    EnrollmentStore.getInstance().watchNfcStatus = 1
                    useTransitCard()
                },
                {
                    Logger2.logDebug(TAG_TRANSIT_CONFIG_FRAGMENT, "turnOnNfc fail")
                    showProgressDialog(activity, progressDialog, false)
                    // On failure the switch goes back to off and the chain stops.
                    dataBinding.tabPlusGoSwitch.isChecked = false
                }
            )
        compositeDisposable.add(disposable)
    }

    // Walks through the prerequisites (connection, NFC, default payment app) before enabling transit
    private fun useTransitCard() {
        // With no connection the switch is turned off without any message.
        if (!BluetoothHelper.isBTOnline(activity)) {
            dataBinding.tabPlusGoSwitch.isChecked = false
            return
        }

        // Each dialog branch returns at once; the chain only continues through turnOnNfc's success
        // handler or setDefaultPaymentApp.
        if (EnrollmentStore.getInstance().watchNfcStatus != 1) {
            context?.let {
                showDialogForNFC(
                    it,
                    {
                        turnOnNfc()
                    },
                    {
                        Logger2.logAsVerbose(TAG_TRANSIT_CONFIG_FRAGMENT, "TabPlusGoSwitch : later")
                        dataBinding.tabPlusGoSwitch.isChecked = false
                    }
                )
            }
            return
        }

        if (EnrollmentStore.getInstance().samsungPayDefaultApp != 1) {
            context?.let {
                showDialogForDefaultPayment(
                    it,
                    {
                        setDefaultPaymentApp()
                    },
                    {
                        dataBinding.tabPlusGoSwitch.isChecked = false
                    }
                )
            }
            return
        }

        // Does nothing when transit is already enabled.
        if (EnrollmentStore.getInstance().checkTransitEnabled != 1) {
            val oldToken = EnrollmentStore.getInstance().checkTransitCard

            // Example: stored card "A" and adapter selection "A" call enableTapAndGo directly.
            // Selection "B" calls setDefaultCard("B"), which on success stores "B" and then
            // enables.
            if (adapter.enrollmentId == oldToken) {
                enableTapAndGo()
            } else {
                setDefaultCard(adapter.enrollmentId)
            }
        }
    }

    companion object {
        /**
         * Log tag used by every log call in this fragment.
         */
        private const val TAG_TRANSIT_CONFIG_FRAGMENT = "TransitConfigFragment"
    }
}
