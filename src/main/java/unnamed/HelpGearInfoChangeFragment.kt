/*
 * Lets the user pick a replacement device info entry (ISO, CSC, MCC, MNC) and a server type, then
 * resets the app once the change is confirmed. Picking a row opens a confirmation dialog whose OK
 * button writes the entry into GearInfoSettings and, if Bluetooth is online, asks
 * SamsungAccountHelper to confirm the password. The options-menu item takes the same confirmation
 * path without changing the entry. A RESULT_OK for request code 30201 runs resetApp, which reads
 * the serverType and reloginPending fields, so both must be set before that result arrives.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation
import com.samsung.android.samsungpay.gear.paymentoperation.controller.attribute.GearInfoAttribute
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity

class HelpGearInfoChangeFragment : Fragment() {
    /**
     * Captured once in onCreate and used by every later step; if it is null, onCreateView returns
     * no view and init never runs.
     */
    private var activity: Activity? = null
    private lateinit var rootView: View
    private var gearInfoList: ListView? = null
    private var currentIsoView: TextView? = null
    private var changedIsoView: TextView? = null
    private var changePrdButton: RadioButton? = null
    private var changeStgButton: RadioButton? = null
    private var gearInfoAdapter: GearInfoAdapter? = null
    private var gearInfoDialog: SDialog? = null
    private var resetSubscription: ProgressDialog2? = null
    private var hostFragment: Fragment? = null
    /**
     * Set to true by the dialog's OK path and to false by the menu path; resetApp passes whichever
     * value was written last to GearInfoSettings.
     */
    private var reloginPending = false
    /**
     * Starts as "PRD" and changes only when a radio button is clicked, so a reset with no click
     * stores "PRD".
     */
    private var serverType = "PRD"
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        WpLogger.logAsVerbose(
            TAG,
            "onActivityResult is called, requestCode : $requestCode , resultCode : $resultCode")
        if (requestCode == 30201) {
            // RESULT_OK triggers the reset; RESULT_CANCELED does nothing.
            if (resultCode == Activity.RESULT_OK) {
                resetApp()
            } else if (resultCode != Activity.RESULT_CANCELED) {
                // Any result other than OK or canceled lands here: error code "AUT_1803" leads to
                // the auth activity, and every other failure goes to the generic handler.
                if (data != null && "AUT_1803" == data.getStringExtra("error_code")) {
                    // The status is written, and PaymentOperation notified, only on the first
                    // transition to "expired", so repeated failures do not repeat the lock call.
                    if (!TextUtils.equals(
                            "expired",
                            PropertyStore2.instance.refreshTokenStatus)) {
                        PropertyStore2.instance.refreshTokenStatus = "expired"
                        PaymentOperation.getInstance().refreshTokenLockStatus("expired")
                    }
                    val baseActivity = getActivity() as SpayBaseActivity
                    baseActivity.startSamsungAccountAuthActivity(5)
                } else {
                    SpayCommonUtils
                        .handleActivityResult(activity, 0, R.string.SA_TEMPORARILY_UNABLE)
                }
            }
        }
        // Runs for every request code, including 30201, after its own handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity()
        hostFragment = this
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        WpLogger.logInfo(TAG, "onCreateOptionsMenu")
        inflater.inflate(R.menu.gear_info_menu, menu)
        val baseActivity = activity as SpayBaseActivity
        val mActionBarHelper = baseActivity.actionBarHelper
        if (mActionBarHelper != null) {
            // When a helper exists, the menu is handed to it and then cleared here; without a
            // helper, the inflated items stay in the menu.
            mActionBarHelper.setOptionsMenu(menu, this, 9)
            mActionBarHelper.setActionButtonVisible(true)
            menu.clear()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        WpLogger.logInfo(TAG, "onCreateView")
        if (activity == null) {
            return null
        }
        // rootView must be assigned before init, which looks up all of its views through it.
        rootView = inflater.inflate(R.layout.help_gear_info_change, container, false)
        init()
        return rootView
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.use_gear_info
            && BtConnectionChecker.isBTOnline(activity)) {
            // The menu path confirms the password without a relogin, so a later reset stores
            // false.
            reloginPending = false
            SamsungAccountHelper.getInstance(activity!!.applicationContext)
                .requestConfirmPassword(hostFragment)
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the help manager's tag points at this screen again after
        // returning from the confirmation activity.
        HelpFragmentManager.instance.fragmentTag = "change_gear_info"
        customizeActionBar()
    }

    private fun init() {
        gearInfoList = rootView.findViewById(R.id.gear_info_list)
        currentIsoView = rootView.findViewById(R.id.current_iso)
        changedIsoView = rootView.findViewById(R.id.changed_iso)
        // GearInfoAttribute is initialised before its list is read; the same list backs the
        // adapter and is indexed by row position in the dialog.
        GearInfoAttribute.init(MediatorHolder.getApplicationContext())
        val gearInfoAttrList = GearInfoAttribute.getGearInfoAttrList()
        gearInfoAdapter = GearInfoAdapter(MediatorHolder.getApplicationContext(), gearInfoAttrList)
        gearInfoList?.adapter = gearInfoAdapter
        gearInfoList?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                WpLogger.logInfo(TAG,
                    "onItemClick, position :$position")
                showChangeGearInfoDialog(position)
            }
        currentIsoView?.text = ServiceUtil.getCountryIso(activity)
        // The second ISO view is shown only while GearInfoSettings reports an earlier change.
        if (GearInfoSettings.getInstance().isGearInfoChanged()) {
            changedIsoView?.visibility = View.VISIBLE
        } else {
            changedIsoView?.visibility = View.GONE
        }
        changePrdButton = rootView.findViewById(R.id.change_prd)
        if (changePrdButton != null) {
            changePrdButton!!.setOnClickListener { serverType = "PRD" }
        }
        changeStgButton = rootView.findViewById(R.id.change_stg)
        if (changeStgButton != null) {
            changeStgButton!!.setOnClickListener { serverType = "STG" }
        }
    }

    private fun resetApp() {
        WpLogger.logInfo(TAG, "resetApp()")
        GearInfoSettings.getInstance().setDefaultServer(serverType)
        GearInfoSettings.getInstance().setReloginPending(reloginPending)
        resetSubscription = ResetDialogHelper.showResetDialog(this, resetSubscription)
    }

    private fun showChangeGearInfoDialog(position: Int) {
        WpLogger.logInfo(TAG,
            "showChangeGearInfoDialog(), position : $position")
        // Any dialog still showing is dismissed first, so at most one confirmation dialog is
        // tracked and visible at a time.
        if (gearInfoDialog != null && gearInfoDialog!!.isShowing) {
            gearInfoDialog!!.dismiss()
        }
        gearInfoDialog = null
        val changeDialog = SDialog(activity)
        // With both cancel routes off, only the OK or Cancel buttons can close the dialog.
        changeDialog.setCancelable(false)
        changeDialog.setCanceledOnTouchOutside(false)
        if (ActivityUtil.isFinishing(activity)) {
            return
        }
        changeDialog.setTitleRes(R.string.gear_info_change_title)
        val gearInfoAttrList = GearInfoAttribute.getGearInfoAttrList()
        val changeMsg = activity!!.resources.getString(R.string.gear_info_change_msg)
        // The format's first placeholder receives the current country ISO and the second the ISO
        // of the tapped row, so tapping row 2 shows the current value beside the entry at index 2.
        changeDialog.setMessage(String.format(changeMsg,
            ServiceUtil.getCountryIso(activity),
            gearInfoAttrList[position].iso))
        changeDialog.setPositiveButton(R.string.ok_dialog_button
        ) { dialog: DialogInterface, which: Int ->
            val gearInfoAttribute = gearInfoAttrList[position]
            WpLogger.logInfo(TAG,
                "set gear info iso : " + gearInfoAttribute.iso)
            WpLogger.logInfo(TAG,
                "set gear info csc : " + gearInfoAttribute.csc)
            WpLogger.logInfo(TAG,
                "set gear info mcc : " + gearInfoAttribute.mcc)
            WpLogger.logInfo(TAG,
                "set gear info mnc : " + gearInfoAttribute.mnc)
            // These four values are stored before the check below, so they stay written even when
            // the check fails and the dialog is only dismissed.
            GearInfoSettings.getInstance().setIso(gearInfoAttribute.iso)
            GearInfoSettings.getInstance().setCsc(gearInfoAttribute.csc)
            GearInfoSettings.getInstance().setMcc(gearInfoAttribute.mcc)
            GearInfoSettings.getInstance().setMnc(gearInfoAttribute.mnc)
            WpLogger.logInfo(TAG, "reset()")
            if (!SpayCommonUtils.checkWithDialog(activity)) {
                dialog.dismiss()
                return@setPositiveButton
            }
            // With Bluetooth offline, the entry is saved but no confirmation is requested and
            // reloginPending keeps its earlier value.
            if (BtConnectionChecker.isBTOnline(activity)) {
                reloginPending = true
                SamsungAccountHelper.getInstance(MediatorHolder.getApplicationContext()).requestConfirmPassword(hostFragment)
            }
            dialog.dismiss()
        }
        changeDialog.setNeutralButton(R.string.cancel_dialog_button
        ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        // Kept so a later tap can dismiss this dialog before opening a new one.
        gearInfoDialog = changeDialog
        changeDialog.show()
    }

    fun customizeActionBar() {
        val baseActivity = activity as SpayBaseActivity
        val mActionBarHelper = baseActivity.actionBarHelper
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(R.string.gear_info_change_title)
        }
    }

    companion object {
        private const val TAG = "HelpGearInfoChangeFragment"
    }
}
