/*
 * A transit guide screen that, depending on the navigation argument stored under
 * NavigationArgs.goToArg, does one of three things: it shows a read-only guide, it offers a setup
 * flow, or it forwards straight to the config or detail destination. In setup mode the button runs
 * checkAndSetDefaultCard. That method walks a fixed chain of prerequisites: card list, app
 * version, then feature policies, watch NFC and default payment app. Each asynchronous step that
 * succeeds calls the chain again, and the chain ends by refreshing the card list. The refreshed
 * list reaches a LiveData observer, which either offers a card to pick or asks the user to add
 * one. A picked card becomes the default, Tap Plus Go is enabled if needed, and the screen moves
 * to detail. All Rx work is collected in one composite disposed in onDestroy. A card-state
 * receiver is live only between onResume and onPause.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import unnamed.BtConnectionChecker
import unnamed.CardInfo
import unnamed.CompositeDisposable3
import unnamed.CreatorViewModelFactory
import androidx.databinding.DataBindingUtil as BindingInflater
import unnamed.DialogBuilder
import unnamed.LocalBroadcastHelper
import unnamed.NavigationArgs
import unnamed.OpenloopPreferences
import unnamed.PlatformSelector
import unnamed.ProgressDialog2
import unnamed.SchedulerProvider
import unnamed.UiSchedulers
import unnamed.ClickFeedbackUtil
import unnamed.TransitCardFragmentBinding
import unnamed.TransitConfigDialog
import unnamed.TransitViewModel
import unnamed.WpLogger
import androidx.activity.addCallback
import unnamed.lazyComposite
import unnamed.lazyConfigDialog
import unnamed.lazyViewModel
import unnamed.registerLocalBroadCastReceiverForCardStateChange
import unnamed.sendLocalBRToNotifyTransitSettingChanged
import unnamed.showDialogForDefaultPayment
import unnamed.showDialogForFailFeaturePolicies
import unnamed.showDialogForNFC
import unnamed.showProgressDialog
import unnamed.vasLoggingChangeCard

/**
 * The host activity must be a SpayBaseActivity for the action bar, and a TransitActivity for the
 * add-card path. Other hosts fail with ClassCastException when those casts run.
 */
class TransitGuideFragment : Fragment() {

    /**
     * Created in onCreateView and shown before each remote call. The app-version call leaves it
     * showing so that the feature-policy call, which never shows it, can hide it.
     */
    private var progressDialog: ProgressDialog2? = null
    /**
     * Stays empty until the user picks a card in the config dialog. The pick callback writes it
     * just before setDefaultTapAndGoCard reads it.
     */
    private var enrollmentId = ""
    /**
     * Replaced on every onResume and unregistered in onPause, so card-state broadcasts are handled
     * only while the screen is in the foreground.
     */
    private var transitReceiver: BroadcastReceiver? = null
    private lateinit var dataBinding: TransitCardFragmentBinding
    /**
     * Shadows Fragment.arguments with a copy taken in onCreateView, which onViewCreated later
     * reads.
     */
    private var arguments: Bundle? = null

    // Scoped to the hosting activity
    private val viewModel: TransitViewModel by lazyViewModel {
        // The factory builds the model through ViewModelFactoryProvider, using the application
        // from MediatorHolder.
        ViewModelProvider(requireActivity(), CreatorViewModelFactory(ViewModelFactoryProvider))
            .get(TransitViewModel::class.java)
    }

    /**
     * Created lazily through CompositeDisposableProvider. It lives until onDestroy rather than
     * onDestroyView, so subscriptions outlive a recreated view.
     */
    private val compositeDisposable by lazyComposite(CompositeDisposableProvider)

    private val transitConfigDialog: TransitConfigDialog by lazyConfigDialog {
        TransitConfigDialog(requireContext(), layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Taken here so the bundle is already in place when onViewCreated reads the destination
        // argument.
        arguments = super.getArguments()
        dataBinding =
            BindingInflater.inflate(inflater, R.layout.fragment_transit_guide, container, false)

        progressDialog = ProgressDialog2(activity, R.style.Common_ProgressDialog)

        // The callback is bound to this fragment's lifecycle, so it intercepts back only while the
        // fragment is started. When this is the last destination on the nav stack, popBackStack
        // returns false and the whole activity finishes.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            WpLogger.logAsVerbose(
                FRAGMENT_TAG,
                "onBackPressed - ${findNavController().currentDestination}"
            )
            if (!findNavController().popBackStack()) {
                activity?.finish()
            }
        }

        return dataBinding.root
    }

    override fun onDestroy() {
        // Disposing cancels pending calls, so their success or error callbacks never run against a
        // destroyed fragment.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The config dialog is closed whenever the screen leaves the foreground, so it is never
        // left open over another screen.
        transitConfigDialog.dismiss()

        transitReceiver?.let {
            LocalBroadcastHelper.getBroadcaster(requireContext())
                .unregisterReceiver(it)
            WpLogger.logVerbose(FRAGMENT_TAG, "unregister receiver")
        }
    }

    override fun onResume() {
        super.onResume()
        // While the screen is resumed, a card-state broadcast refreshes the list. The observer set
        // up in initCompleteButtonInternal then picks a dialog again.
        registerBroadcastReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // A missing or unknown goToArg matches no branch, so the title and the button keep
            // their layout defaults.
            val actionBarHelper = (it as SpayBaseActivity).actionBarHelper
            arguments?.getString(NavigationArgs.goToArg)?.also { goToDestination ->
                when (goToDestination) {
                    "guide" -> {
                        actionBarHelper?.setActionBarTitle(R.string.transportation_module)
                        actionBarHelper?.setActionButtonVisible(false)

                        // The setup button is offered only when no transit card has been saved
                        // yet. Otherwise the button just closes the guide.
                        if (isColdStart()) {
                            initCompleteButtonForSetUp()
                        } else {
                            initCompleteButtonForGuide()
                        }
                    }

                    "guide_only" -> {
                        actionBarHelper?.setActionBarTitle(R.string.transportation_module)
                        actionBarHelper?.setActionButtonVisible(false)

                        initCompleteButtonForGuide()
                    }

                    "config" -> {
                        // The config and detail branches navigate at once and skip all title and
                        // button setup.
                        findNavController().navigate(R.id.action_transitGuideFragment_to_transitConfigFragment)
                    }

                    "detail" -> {
                        findNavController().navigate(R.id.action_transitGuideFragment_to_transitDetailFragment)
                    }
                }
            }
        }
    }

    /**
     * The checks run in a fixed order, and each asynchronous step re-enters here on success. For
     * example, on a first tap the card list has not been fetched, so the card-list command runs.
     * On success this method runs again: if the policy flag is unset, the app-version call runs
     * and then the feature-policy call, which comes back here to check NFC.
     */
    private fun checkAndSetDefaultCard() {
        // With Bluetooth offline the tap does nothing and shows no message.
        if (!BtConnectionChecker.isBTOnline(activity)) return
        if (!OpenloopPreferences.getInstance().isGetCardListCommandCalled) {
            requestGetCardListCommand()
        } else if (!OpenloopPreferences.getInstance().isTransitFeaturePolicyUpdated) {
            requestAppVersionApi()
        } else if (OpenloopPreferences.getInstance().watchNfcStatus != 1) {
            context?.let {
                showDialogForNFC(it, {
                    turnOnNfc()
                }, {
                    activity?.finish()
                })
            }
        } else if (OpenloopPreferences.getInstance().samsungPayDefaultApp != 1) {
            context?.let {
                showDialogForDefaultPayment(it, {
                    setDefaultPaymentApp()
                }, {
                    activity?.finish()
                })
            }
        } else {
            // The result is not returned here; it arrives through the LiveData observed in
            // initCompleteButtonInternal.
            viewModel.refreshAvailableOpenLoopCardList()
        }
    }

    /**
     * Sends 1 to enable the card feature. On success the flag is stored locally and the screen
     * moves to detail; on failure the activity closes.
     */
    private fun enableTapPlusGo() {
        WpLogger.logVerbose(FRAGMENT_TAG, "enableTapPlusGo")
        showProgressDialog(activity, progressDialog, true)

        val disposable = viewModel.setConfigEnableCard(1)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                showProgressDialog(activity, progressDialog, false)
                WpLogger.logVerbose(FRAGMENT_TAG, "enableTapPlusGo onsSuccess")
                OpenloopPreferences.getInstance().setCheckTransitEnabled(1)
                goToDetailScreen()
            }) { throwable ->
                showProgressDialog(activity, progressDialog, false)
                WpLogger.logDebug(FRAGMENT_TAG, "enableTapPlusGo fail, message : ${throwable.message}")
                activity?.finish()
            }

        compositeDisposable.add(disposable)
    }

    /**
     * Guide mode: the OK button behaves like back, popping the nav stack or finishing the activity
     * when nothing is left to pop.
     */
    private fun initCompleteButtonForGuide() {
        WpLogger.logAsVerbose(FRAGMENT_TAG, "initCompleteButtonForGuide")
        ClickFeedbackUtil.addClickFeedback(dataBinding.actionButton)
        dataBinding.actionButton.apply {
            text = getString(R.string.ok)
            setOnClickListener {
                if (!findNavController().popBackStack()) {
                    activity?.finish()
                }
            }
            isClickable = true
            isActivated = true
        }

    }

    /**
     * The observer is registered before the click listener. If the LiveData already holds a list,
     * the observer receives it once the view is started, so a dialog can appear before any tap.
     */
    private fun initCompleteButtonForSetUp() {
        WpLogger.logAsVerbose(FRAGMENT_TAG, "initCompleteButtonForSetUp")
        ClickFeedbackUtil.addClickFeedback(dataBinding.actionButton)
        initCompleteButtonInternal()
        dataBinding.actionButton.apply {
            text = getString(R.string.setup_transportation_title)
            setOnClickListener {
                checkAndSetDefaultCard()
            }
            isClickable = true
            isActivated = true
        }
    }

    private fun initCompleteButtonInternal() {
        WpLogger.logAsVerbose(FRAGMENT_TAG, "initCompletedButtonInternal")

        // The observer is tied to the view lifecycle, so it goes away with the view. Dialog choice
        // runs from active cards, to available cards, to any card, to none. For example, 0 active
        // and 2 available cards open the add-active-card dialog. The emitted list is passed to the
        // config dialog, although that branch is chosen by the active-card count.
        viewModel.getAvailableOpenLoopCardList().observe(viewLifecycleOwner) {

            activity?.apply {
                if (viewModel.getSizeOfActiveOpenLoopCardList() > 0) {
                    showTransitConfigDialog(applicationContext, it)
                } else if (viewModel.getSizeOfAvailableOpenLoopCardList() > 0) {
                    transitAddActiveCardDialog(this)
                } else if (viewModel.getSizeOfCardList() > 0) {
                    transitAddOpenLoopCardDialog(this)
                } else {
                    transitAddCardDialog(this)
                }
            } ?: WpLogger.logDebug(FRAGMENT_TAG, "complete - activity is null")
        }
    }

    private fun isColdStart(): Boolean {
        // A null card id and an empty one both count as a cold start.
        return OpenloopPreferences.getInstance().checkTransitCard.isNullOrEmpty()
    }

    private fun registerBroadcastReceiver() {
        // The helper returns the receiver so that onPause can unregister this same instance.
        transitReceiver =
            registerLocalBroadCastReceiverForCardStateChange(requireContext()) {
                viewModel.refreshAvailableOpenLoopCardList()
            }
        WpLogger.logVerbose(FRAGMENT_TAG, "Register Receiver")
    }

    private fun requestAppVersionApi() {
        WpLogger.logVerbose(FRAGMENT_TAG, "requestAppVersionApi()")
        showProgressDialog(activity, progressDialog, true)
        // On success the progress dialog stays up while the feature-policy call runs. On failure a
        // dialog is shown whose confirm action finishes the activity.
        val disposable = viewModel.requestAppVersionApi()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                WpLogger.logVerbose(FRAGMENT_TAG, "requestAppVersionApi() success")
                requestFeaturePoliciesApi()
            }) {
                WpLogger.logVerbose(FRAGMENT_TAG, "requestAppVersionApi() fail")

                showProgressDialog(activity, progressDialog, false)
                context?.let {
                    showDialogForFailFeaturePolicies(it) {
                        activity?.finish()
                    }
                }
            }

        compositeDisposable.add(disposable)
    }

    private fun requestFeaturePoliciesApi() {
        WpLogger.logVerbose(FRAGMENT_TAG, "requestFeaturePoliciesApi() call")

        // Shows no progress dialog of its own; it relies on the one left showing by
        // requestAppVersionApi.
        val disposable = viewModel.requestFeaturePoliciesApi()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                WpLogger.logVerbose(FRAGMENT_TAG, "requestFeaturePoliciesApi() success")
                showProgressDialog(activity, progressDialog, false)
                checkAndSetDefaultCard()
            }) {
                WpLogger.logVerbose(FRAGMENT_TAG, "requestFeaturePoliciesApi() fail")

                showProgressDialog(activity, progressDialog, false)
                context?.let {
                    showDialogForFailFeaturePolicies(it) {
                        activity?.finish()
                    }
                }
            }

        compositeDisposable.add(disposable)
    }

    /**
     * Failure only hides the progress dialog. No message is shown, and the user can tap again to
     * retry the chain.
     */
    private fun requestGetCardListCommand() {
        WpLogger.logVerbose(FRAGMENT_TAG, "requestGetCardCommand()")

        showProgressDialog(activity, progressDialog, true)
        val disposable = viewModel.requestGetCardListCommand()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                WpLogger.logVerbose(FRAGMENT_TAG, "requestGetCardCommand() success ")
                showProgressDialog(activity, progressDialog, false)
                checkAndSetDefaultCard()
            }) {
                WpLogger.logVerbose(FRAGMENT_TAG, "requestGetCardCommand() fail")
                showProgressDialog(activity, progressDialog, false)
            }

        compositeDisposable.add(disposable)
    }

    /**
     * Success does not re-enter the check chain. It only tells the user to continue on the watch,
     * and a later tap re-reads the default-app flag.
     */
    private fun setDefaultPaymentApp() {
        WpLogger.logVerbose(FRAGMENT_TAG, "setDefaultPaymentApp")
        showProgressDialog(activity, progressDialog, true)

        val disposable = viewModel.setDefaultPaymentApp()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                WpLogger.logVerbose(FRAGMENT_TAG, "launched PA in order to set default payment app")
                showProgressDialog(activity, progressDialog, false)
                Toast.makeText(
                    context,
                    R.string.check_watch_to_continue,
                    Toast.LENGTH_SHORT
                ).show()
            }) {
                WpLogger.logDebug(FRAGMENT_TAG, "launch PA fail")
                showProgressDialog(activity, progressDialog, false)
                activity?.finish()
            }

        compositeDisposable.add(disposable)
    }

    /**
     * The context is used only for the settings-changed broadcast. On success the card id is
     * stored, and Tap Plus Go is enabled first if its flag is not 1. Only when it is already
     * enabled is the broadcast sent before going to detail. On failure a toast is shown and the
     * screen stays.
     */
    private fun setDefaultTapAndGoCard(applicationContext: Context) {
        showProgressDialog(activity, progressDialog, true)

        val disposable = viewModel.setConfigDefaultCard(enrollmentId)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                WpLogger.logVerbose(FRAGMENT_TAG, "setConfigDefaultCard success")
                showProgressDialog(activity, progressDialog, false)

                vasLoggingChangeCard("", enrollmentId)
                OpenloopPreferences.getInstance().setCheckTransitCard(enrollmentId)
                if (OpenloopPreferences.getInstance().checkTransitEnabled != 1) {
                    enableTapPlusGo()
                } else {
                    sendLocalBRToNotifyTransitSettingChanged(applicationContext)
                    goToDetailScreen()
                }
            }) { throwable ->
                showProgressDialog(activity, progressDialog, false)
                WpLogger.logDebug(
                    FRAGMENT_TAG,
                    "setConfigDefaultCard fail, message : ${throwable.message}"
                )
                Toast.makeText(
                    context,
                    R.string.fail_error_popup_msg,
                    Toast.LENGTH_SHORT
                ).show()
            }

        compositeDisposable.add(disposable)
    }

    /**
     * The context received here is the application context from the observer, passed through
     * unchanged to setDefaultTapAndGoCard.
     */
    @SuppressLint("InflateParams")
    private fun showTransitConfigDialog(
        b: Context,
        availableCardList: List<CardInfo>
    ) {
        WpLogger.logVerbose(FRAGMENT_TAG, "showTransitConfigDialog ")

        // The pick callback receives an enrollment id and stores it in the field before setting it
        // as default.
        transitConfigDialog.showConfigDialog(availableCardList, dataBinding.actionButton) {
            this.enrollmentId = it
            setDefaultTapAndGoCard(b)
        }
    }

    private fun transitAddActiveCardDialog(activity: Activity) {
        WpLogger.logVerbose(FRAGMENT_TAG, "transitAddActiveCardDialog")
        transitAddInternalDialog(
            activity,
            activity.getString(R.string.transit_uk_addcard_dialog_title),
            activity.getString(R.string.transit_uk_active_addcard_dialog_msg),
            dataBinding.actionButton
        )
    }

    private fun transitAddCardDialog(activity: Activity) {
        WpLogger.logVerbose(FRAGMENT_TAG, "transitAddCardDialog")
        transitAddInternalDialog(
            activity,
            activity.getString(R.string.transit_addcard_dialog_title),
            activity.getString(R.string.transit_addcard_dialog_msg),
            dataBinding.actionButton
        )
    }

    /**
     * No dialog is built or shown when the fragment has no context. The dialog cannot be
     * cancelled, so the user must choose, and both buttons finish the activity.
     */
    private fun transitAddInternalDialog(
        activity: Activity,
        title: String,
        message: String,
        anchorView: View? = null
    ) {
        WpLogger.logVerbose(FRAGMENT_TAG, "transitAddInternalDialog ")

        val dialog = context?.let {
            DialogBuilder(it)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.transit_addcard) { _, _ ->
                    sendIntentForAddingPaymentCard(activity)
                    activity.finish()
                }
                .setNegativeButton(R.string.later) { dialog, _ ->
                    dialog.dismiss()
                    activity.finish()
                }
                .setCancelable(false)
                .create()
        }

        anchorView?.let {
            WpLogger.logAsVerbose(FRAGMENT_TAG, "set Anchor View.")
            PlatformSelector.setAnchor(dialog?.dialog, it)
        }
        dialog?.show()
    }

    /**
     * Shares its message with the add-active-card dialog; only the title differs.
     */
    @SuppressLint("StringFormatInvalid")
    private fun transitAddOpenLoopCardDialog(activity: Activity) {
        WpLogger.logVerbose(FRAGMENT_TAG, "transitAddOpenLoopCardDialog")
        transitAddInternalDialog(
            activity,
            activity.getString(R.string.transit_add_open_loop_card_title),
            activity.getString(R.string.transit_uk_active_addcard_dialog_msg),
            dataBinding.actionButton
        )
    }

    /**
     * Requires the passed activity to be a TransitActivity.
     */
    private fun sendIntentForAddingPaymentCard(activity: Activity) {
        (activity as TransitActivity).checkGlobalAddCard()
    }

    /**
     * On success the NFC status is set to 1 locally and the chain runs again, moving on to the
     * default-payment check. Failure shows a toast and leaves the user on the screen.
     */
    private fun turnOnNfc() {
        WpLogger.logVerbose(FRAGMENT_TAG, "turnOnNfc")

        showProgressDialog(activity, progressDialog, true)

        val disposable = viewModel.turnOnNfc()
            .subscribeOn(SchedulerProvider.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({
                showProgressDialog(activity, progressDialog, false)
                Toast.makeText(
                    context,
                    R.string.turn_on_nfc_success_toast_msg,
                    Toast.LENGTH_SHORT
                ).show()

                OpenloopPreferences.getInstance().setWatchNfcStatus(1)
                checkAndSetDefaultCard()
            }) {
                showProgressDialog(activity, progressDialog, false)
                Toast.makeText(context, R.string.turn_on_nfc_fail_toast_msg, Toast.LENGTH_SHORT)
                    .show()
                WpLogger.logDebug(FRAGMENT_TAG, "turnOnNfc fail")
            }

        compositeDisposable.add(disposable)
    }

    /**
     * Reached from the set-default path either directly or after enableTapPlusGo succeeds.
     */
    private fun goToDetailScreen() {
        findNavController().navigate(R.id.action_transitGuideFragment_to_transitDetailFragment)
    }

    companion object {
        /**
         * The log tag used by every WpLogger call in this class.
         */
        const val FRAGMENT_TAG = "TransitGuideFragment"
    }

    /**
     * Passed to CreatorViewModelFactory so the view model is built from the application rather
     * than from this fragment.
     */
    private object ViewModelFactoryProvider : () -> TransitViewModel {
        override fun invoke(): TransitViewModel =
            TransitViewModel.creator(MediatorHolder.getApplication())
    }

    /**
     * Supplies a new composite to lazyComposite on first access.
     */
    private object CompositeDisposableProvider : () -> CompositeDisposable3 {
        override fun invoke(): CompositeDisposable3 = CompositeDisposable3()
    }
}
