package unnamed

import androidx.databinding.Observable
import androidx.databinding.PropertyChangeRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.samsung.android.samsungpay.gear.ui.setting.devicebinding.MyDevicesResponse
import com.samsung.android.spay.common.setting.data.DeviceJs
import com.samsung.android.spay.common.setting.data.MyDevicesJs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Exposes the device list as LiveData and acts as a data-binding Observable with its own callback
 * registry.
 */
class SettingsResetDeviceViewModel : ViewModel(), Observable {

    companion object {
        private const val TAG = "SettingsResetDeviceViewModel"
    }

    /**
     * Starts at -1, meaning no item has been chosen yet.
     */
    var selectedItem = -1

    /**
     * Written only inside this model; callers get the read-only LiveData view through response.
     */
    private val devices: ObservableValue<ArrayList<DeviceJs>> = ObservableValue()

    val response: LiveData<ArrayList<DeviceJs>>
        get() = devices

    fun getMyDevices() {
        // viewModelScope ties the request to this model, so it stops when the model is cleared.
        viewModelScope.launch {
            var response: MyDevicesResponse? = null
            withContext(Dispatchers.IO) {
                response = MyDevicesApi().getUserMyDevicesInfo(7000)
            }
            (response?.getObject() as? MyDevicesJs)?.let {
                Logger2.logAsVerbose(TAG, it.toString())
                devices.value = it.getDevices()
            } ?: Logger2.logDebug(TAG, "data is null")
        }

    }

    /**
     * Created on first use, by a callback registration or a notify call.
     */
    private val callbacks: PropertyChangeRegistry by lazy {
        PropertyChangeRegistry()
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        callbacks.remove(callback)
    }

    /**
     * Notifies listeners that all properties of this instance have changed.
     */
    fun notifyChange() {
        callbacks.notifyCallbacks(this, 0, null)
    }

    /**
     * Notifies listeners that a specific property has changed. The getter for the property
     * that changes should be marked with [Bindable] to generate a field in
     * `BR` to be used as `fieldId`.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    fun notifyPropertyChanged(fieldId: Int) {
        callbacks.notifyCallbacks(this, fieldId, null)
    }
}
