/*
 * Provisioning step that fetches watch information from the host manager and saves it into
 * preferences and the property store. check clears the stored country ISO, then requests the
 * information asynchronously with a listener bound to this state. On completion the listener keeps
 * only string-to-string entries of the returned map. It then passes them through a fixed sequence
 * of handlers for country, sales code, serial, model, device name, versions, GUID and vender, and
 * afterwards advances the flow. A null result or a host failure instead shows a network error
 * dialog and marks the state failed.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.state

import android.app.Activity
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil
import com.samsung.android.samsungpay.gear.ui.provisioning.DataContainerForProvisioningState
import java.util.HashMap
import java.util.Locale
import unnamed.DialogCallback
import unnamed.ErrorDialogHelper
import unnamed.GearPreferences
import unnamed.HostManagerRequester
import unnamed.HostRequestListener
import unnamed.ObjectConverter
import unnamed.PropertyStore2
import unnamed.SpayCommonUtils
import unnamed.WpLogger

class ProvisioningStateWatchInformationCheck(dataContainer: DataContainerForProvisioningState) :
    ProvisioningStatePrototype(dataContainer) {
    override fun name(): String {
        return "ProvisioningStateWatchInformationCheck"
    }

    override fun runState(fromState: ProvisioningStatePrototype?) {
        check()
    }

    private fun check() {
        WpLogger.logInfo(name(), "checkInit")
        WpLogger.logAsVerbose(
            name(),
            " COUNTRY_ISO " + ServiceUtil.getCountryIso(dataContainer.activity)
        )
        // Clears mcc, mnc and ISO before the request; handleCountryCode refills them only when the
        // watch reports a country code.
        PropertyStore2.instance.setPROVEDCountryISO("", "", "")

        // Check gear information from host manager
        checkGetInfoOfGearForHM()
    }

    private fun getHostManagerRequester(): HostManagerRequester {
        return HostManagerRequester.getInstance()
    }

    private fun checkGetInfoOfGearForHM() {
        WpLogger.logInfo(name(), "CheckGetInfoOfGearForHM")
        // The call returns before the result arrives, and the listener continues the flow from
        // there.
        getHostManagerRequester().getInfoOfGearForHM(
            ProvisioningIntroGetGearInfoHMRequesterListenerImpl(
                this
            )
        )
        WpLogger.logInfo(name(), "CheckGetInfoOfGearForHM ")
    }

    /**
     * Listener for the host manager request; it converts the reply into stored settings and then
     * moves the owning state forward or into error.
     */
    class ProvisioningIntroGetGearInfoHMRequesterListenerImpl(callbackOwner: ProvisioningStateWatchInformationCheck) :
        HostRequestListener {
        private val callback: ProvisioningStateWatchInformationCheck
        private val activity: Activity

        override fun onComplete(any: Any?) {
            WpLogger.logInfo(
                "ProvisioningIntroGetGearInfoHMRequesterListenerImpl",
                " onCreate :: onComplete"
            )
            // A null result is handled like a failure with an empty error code and no payload.
            if (any == null) {
                onFailed("", null)
                return
            }
            val ps: PropertyStore2 = PropertyStore2.instance
            val converter: ObjectConverter = ObjectConverter
            val infoOfGear: MutableMap<String, String?> = HashMap()
            val tmp: Map<*, *> = any as Map<*, *>
            // Keep only entries whose key and value are both strings
            val resultMap = tmp.filter {
                it.key is String && it.value is String
            }
            // Entries with null or non-string keys or values are dropped, so the handlers see only
            // non-null strings. Example: {"model":"X","guid":null,"n":1} leaves only model.
            resultMap.forEach {
                infoOfGear[it.key as String] = it.value as String
            }

            // The handlers run in this order, and each one writes only keys present in the map, so
            // absent keys leave previously stored values unchanged.
            handleCountryCode(infoOfGear)
            storeCSC(SpayCommonUtils.resolveCountryCode(activity, infoOfGear))
            handleSerialNumber(infoOfGear)
            handleModelName(infoOfGear)
            handleDeviceName(infoOfGear)
            handleOSVersion(infoOfGear)
            handleGUID(infoOfGear, ps)
            handleVender(infoOfGear, ps)

            // Advances once all handlers have run.
            callback.runToNextState()
        }

        /**
         * Both the error code and the payload are ignored: the user sees a network error dialog
         * and the state fails.
         */
        override fun onFailed(errorCode: String?, error: Any?) {
            callback.networkConnectionErrorDialog()
            callback.stateError()
        }

        private fun storeCSC(valueCSC: String?) {
            if (valueCSC != null && valueCSC.isNotEmpty()) {
                GearPreferences.getInstance().updateSalesCode(valueCSC)
            }
        }

        /**
         * Does nothing when the activity is finishing or destroyed. On dismiss it sets
         * RESULT_CANCELED, and finishAffinity closes this activity and those below it with the
         * same affinity.
         */
        private fun showBTErrorDialog() {
            if (activity.isDestroyed || activity.isFinishing) {
                return
            }
            ErrorDialogHelper.showErrorDialog(activity,
                -4001, object : DialogCallback {
                    override fun onConfirm() { }

                    override fun onCancel() { }

                    override fun onDismiss() {
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finishAffinity()
                    }
                })
        }

        /**
         * Keeps the current mcc and mnc and replaces only the ISO, upper-cased with the root
         * locale; for example, "kr" becomes "KR".
         */
        private fun handleCountryCode(map: Map<String, String?>) {
            if (map.containsKey("countryCode")) {
                val countryCode =
                    map["countryCode"]
                if (countryCode != null && countryCode.isNotEmpty()) {
                    val pci = PropertyStore2.instance.getPROVEDCountry()
                    PropertyStore2.instance
                        .setPROVEDCountryISO(
                            pci.mcc,
                            pci.mnc, countryCode.uppercase(Locale.ROOT)
                        )
                }
            }
        }

        /**
         * A present but empty serial shows the error dialog and leaves the stored serial
         * unchanged, while an absent key does nothing.
         */
        private fun handleSerialNumber(map: Map<String, String?>) {
            if (map.containsKey("serialNumber")) {
                val serialNumber =
                    map["serialNumber"]
                if (serialNumber == null || serialNumber.isEmpty()) {
                    showBTErrorDialog()
                    return
                }
                GearPreferences.getInstance().setSerialNumber(serialNumber)
            }
        }

        private fun handleModelName(map: Map<String, String?>) {
            if (map.containsKey("model")) {
                val model =
                    map["model"]
                GearPreferences.getInstance().setModelName(model)
            }
        }

        private fun handleDeviceName(map: Map<String, String?>) {
            if (map.containsKey("modelName")) {
                val model =
                    map["modelName"]
                GearPreferences.getInstance().setGearInfoModelName(model)
            }
        }

        /**
         * The platform version goes into two preferences; the software version is independent and
         * may be set on its own.
         */
        private fun handleOSVersion(map: Map<String, String?>) {
            if (map.containsKey("currentGearPlatformVersion")) {
                val model =
                    map["currentGearPlatformVersion"]
                GearPreferences.getInstance().setTizenVersion(model)
                GearPreferences.getInstance()
                    .setCurrentGearPlatformVersionForOnlyEnabler(model)
            }
            if (map.containsKey("softwareVersion")) {
                val model =
                    map["softwareVersion"]
                GearPreferences.getInstance().setGearSoftwareVersion(model)
            }
        }

        /**
         * Values in this map are never null after the filtering in onComplete, so the non-null
         * assertion holds whenever the key is present; the same applies to vender below.
         */
        private fun handleGUID(map: Map<String, String?>, ps: PropertyStore2) {
            if (map.containsKey("guid")) {
                val model =
                    map["guid"]
                ps.setGUIDForOnlyEnabler(model!!)
            }
        }

        private fun handleVender(map: Map<String, String?>, ps: PropertyStore2) {
            if (map.containsKey("vender")) {
                val vender =
                    map["vender"]
                ps.venderForOnlyEnabler = vender!!
            }
        }

        /**
         * Captures the owning state and its activity once, and the listener uses this activity for
         * every dialog.
         */
        init {
            this.callback = callbackOwner
            activity = callbackOwner.dataContainer.activity
        }
    }

    /**
     * Resolves the following state through next() and runs it with this state as the previous one.
     */
    fun runToNextState() {
        val next = next()
        WpLogger.logInfo(name(), "next is " + next.name())
        next.run(this)
    }
}
