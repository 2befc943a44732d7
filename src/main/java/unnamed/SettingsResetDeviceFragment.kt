/*
 * Shows a list of devices, lets the user pick one, and on a button press replaces the activity's
 * content with a ResetAppFragment that carries the chosen device's name and dmid. The list comes
 * either from the constructor argument or, when none was given, from the view model's response
 * LiveData. onCreateView runs first: it builds the view model and adapter and clears
 * shouldFetchDevices when a list was supplied. onActivityCreated then relies on both being
 * initialized. The adapter's click listener records the chosen position in the view model, and
 * moveToResetApp reads it back.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.samsungpay.gear.common.samsungaccount.SamsungAccountHelper
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity
import com.samsung.android.spay.common.setting.data.DeviceJs

class SettingsResetDeviceFragment : Fragment {
    private lateinit var binding: CardListBinding
    private lateinit var viewModel: SettingsResetDeviceViewModel
    private lateinit var adapter: ResetDeviceListAdapter

    /**
     * Cleared in onCreateView when deviceInfo was supplied, so onActivityCreated neither observes
     * nor calls getMyDevices.
     */
    private var shouldFetchDevices = true
    private var deviceInfo: List<DeviceJs>? = null

    constructor() : super() {}

    /**
     * A list passed here is shown directly in onCreateView instead of being loaded through the
     * view model.
     */
    constructor(_deviceInfo: List<DeviceJs>): this() {
        deviceInfo = _deviceInfo
    }

    private fun moveToResetApp() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        val fragmentTransaction = fragmentManager.beginTransaction() ?: return
        val bundle = Bundle()
        // Only positions other than 0 add IS_OTHER_DEVICE_RESET_REQUEST; for position 0 the key is
        // left out of the bundle.
        if (viewModel.selectedItem != 0) {
            bundle.putBoolean("IS_OTHER_DEVICE_RESET_REQUEST", true)
        }
        bundle.putString("DEVICE_NAME", adapter.getSelectedDeviceName(viewModel.selectedItem))
        bundle.putString("DEVICE_DMID", adapter.getSelectedDeviceDmid(viewModel.selectedItem))

        val resetAppFragment = ResetAppFragment()
        resetAppFragment.arguments = bundle
        // Swaps out whatever fills the activity's content view; no addToBackStack call is made.
        fragmentTransaction.replace(android.R.id.content, resetAppFragment)
        fragmentTransaction.setReorderingAllowed(false)
        fragmentTransaction.commit()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Device list was not passed in, so load it from the view model
        if (shouldFetchDevices) {
            // Tied to viewLifecycleOwner, so the observer is removed along with the view; each
            // emitted list replaces the adapter's data.
            viewModel.response.observe(
                viewLifecycleOwner
            ) { t -> adapter.setDeviceData(t) }
            viewModel.getMyDevices()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as SpayBaseActivity?)?.actionBarHelper?.setActionBarTitle(R.string.reset_device_select_device)

        binding = DataBindingUtil.inflate(inflater, R.layout.settings_reset_device_fragment, container, false)

        binding.lifecycleOwner = this
        viewModel = ViewModelProvider(this).get(SettingsResetDeviceViewModel::class.java)

        adapter = ResetDeviceListAdapter(context)
        // The first click enables the button; every click overwrites selectedItem with the latest
        // position.
        adapter.itemClickListener = { position ->
            if (!binding.button.isEnabled) {
                binding.button.isEnabled = true
            }
            viewModel.selectedItem = position
        }
        deviceInfo?.let {
            Logger2.logVerbose(TAG, "deviceInfo exists")
            adapter.setDeviceData(it)
            shouldFetchDevices = false
        }
        binding.recyclerView.adapter = adapter
        binding.titleText.text = getString(R.string.reset_device_select_one_that_you_want_to_reset_msg, "")
        // Disabled until an item is clicked, so moveToResetApp only runs after selectedItem has
        // been set.
        binding.button.isEnabled = false
        binding.button.setOnClickListener { moveToResetApp() }

        return binding.root
    }

    companion object {
        private const val TAG = "SettingsResetDeviceFragment"
    }
}
