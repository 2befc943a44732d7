/*
 * Backs a single-selection list of registered devices. The device whose dmid matches the stored
 * master id goes first, and the rest follow in DeviceJs's natural order. setDeviceData must run
 * before anything shows. A row click moves selectedPosition, refreshes the old and new rows so
 * bind redraws their checkboxes, then passes the position to itemClickListener. Callers turn that
 * position back into a dmid or name with the getters.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.samsungpay.gear.R
import com.samsung.android.spay.common.setting.data.DeviceJs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ResetDeviceListAdapter(private val context: Context?) : RecyclerView.Adapter<ResetDeviceListAdapter.DeviceViewHolder>() {
    /**
     * Holds the display order, and positions given to the getters index into it.
     */
    private var devices: MutableList<DeviceJs> = ArrayList()
    /**
     * Index of the one checked row, which starts as no row.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private val currentDeviceDmid = CommonPreferences.getInstance().samsungPayDeviceMasterId

    var itemClickListener: ((Int) -> Unit)? = null

    fun setDeviceData(data: List<DeviceJs>) {
        devices.clear()
        var deviceList: MutableList<DeviceJs> = mutableListOf()

        deviceList.addAll(data)

        // Only the first match is moved, so duplicates of the current dmid stay in the sorted
        // part.
        deviceList.find { it.dmid.equals(currentDeviceDmid) }?.let {
            deviceList.remove(it)
            devices.add(it) //Current device always on top
        }

        deviceList.sort()
        devices.addAll(deviceList) //Device list sorted
        // Rebuilds every row, since both the order and the size can change.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: DeviceViewHolder, position: Int) {
        viewHolder.bind(devices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding = DataBindingUtil.inflate<SettingsResetDeviceListItemBinding>(
            LayoutInflater.from(parent.context), R.layout.settings_reset_device_list_item,
            parent, false
        )

        return DeviceViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside 0 until itemCount.
     */
    fun getSelectedDeviceDmid(position: Int) : String? {
        return devices[position].dmid
    }

    fun getSelectedDeviceName(position: Int) : String? {
        return devices[position].deviceModelName
    }

    inner class DeviceViewHolder(val binding: SettingsResetDeviceListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.setOnClickListener {
                val prevSelected = selectedPosition
                // layoutPosition is read at click time, so it reflects the row's current place.
                selectedPosition = layoutPosition
                notifyItemChanged(prevSelected)

                // Clicking the checked row again notifies it only once and keeps it selected.
                if(prevSelected != selectedPosition){
                    notifyItemChanged(selectedPosition)
                }
                itemClickListener?.invoke(selectedPosition)
            }
        }

        fun bind(data: DeviceJs) {
            binding.deviceName.text = data.deviceModelName
            binding.registeredDate.text = context?.getString(R.string.reset_device_registered_on, timeStampToDate(data.createDate))

            if (data.deviceTypeCode.equals("02")) {
                binding.deviceIcon.setImageResource(R.drawable.settings_reset_device_circle_icon_image_watch)
            } else {
                binding.deviceIcon.setImageResource(R.drawable.settings_reset_device_circle_icon_image_mobile)
            }

            // Set again on each bind so a recycled holder does not keep an old check.
            binding.checkBox.isChecked = selectedPosition == layoutPosition
            binding.currentBadge.visibility = if (!data.dmid.equals(currentDeviceDmid)) View.GONE else View.VISIBLE
        }

        /**
         * Takes epoch milliseconds as a decimal string, and null or empty gives an empty string.
         * For example, "0" formats as "Jan 01, 1970" in a UTC zone, while a non-numeric string
         * throws NumberFormatException.
         */
        fun timeStampToDate(timeStamp: String?) : String{
            if(timeStamp.isNullOrEmpty()){
                return ""
            }

            val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            val date = Date(timeStamp.toLong())

            return sdf.format(date).toString()
        }
    }
}
