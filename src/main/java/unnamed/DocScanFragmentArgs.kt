/*
 * Holds the two arguments of the document scan screen and converts them to and from a Bundle or a
 * StateHandle, always under the keys "docType" and "isSecondaryScan". The writers choose how to
 * store docType from the declared AppliedDocument class, not from the instance, so every value
 * takes the same branch. The readers need both keys present and a non-null docType, and throw
 * IllegalArgumentException otherwise. Values written by toBundle or toSavedStateHandle can
 * therefore be read back by the matching fromBundle or fromSavedStateHandle.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import de.fenvovo.sdk.fourthline.data.dto.AppliedDocument
import java.io.Serializable

data class DocScanFragmentArgs(
    val docType: AppliedDocument,
    val isSecondaryScan: Boolean,

) : Bundleable {

    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable takes priority: a type that implements both interfaces is stored with
        // putParcelable, and Serializable is only the fallback.
        if (Parcelable::class.java.isAssignableFrom(AppliedDocument::class.java)) {
            result.putParcelable("docType", this.docType as Parcelable)
        } else {
            // If the type implements neither interface, docType cannot be stored, so the method
            // throws before anything is written for it.
            if (!Serializable::class.java.isAssignableFrom(AppliedDocument::class.java)) {
                throw UnsupportedOperationException(AppliedDocument::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            result.putSerializable("docType", this.docType as Serializable)
        }

        // The boolean is always written, so both readers find the key they require.
        result.putBoolean("isSecondaryScan", this.isSecondaryScan)
        return result
    }

    fun toSavedStateHandle(): StateHandle {
        val result = StateHandle()
        if (Parcelable::class.java.isAssignableFrom(AppliedDocument::class.java)) {
            result.set("docType", this.docType as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(AppliedDocument::class.java)) {
                throw UnsupportedOperationException(AppliedDocument::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            result.set("docType", this.docType as Serializable)
        }

        result.set("isSecondaryScan", this.isSecondaryScan)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DocScanFragmentArgs {
            var __docType: AppliedDocument?
            bundle.classLoader = DocScanFragmentArgs::class.java.classLoader
            if (bundle.containsKey("docType")) {
                // This is the same type check the writers make. It runs only when the key exists,
                // so a missing key reports the missing-argument error instead.
                if (!Parcelable::class.java.isAssignableFrom(AppliedDocument::class.java) && !Serializable::class.java.isAssignableFrom(
                        AppliedDocument::class.java
                    )
                ) {
                    throw UnsupportedOperationException(AppliedDocument::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                // A stored value of another type fails this cast with ClassCastException; only an
                // explicit null reaches the null check.
                __docType = bundle.get("docType") as AppliedDocument?
                if (__docType == null) {
                    throw IllegalArgumentException("Argument \"docType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"docType\" is missing and does not have an android:defaultValue")
            }

            // Presence is checked first because getBoolean returns false for a missing key, which
            // would hide the absence.
            return if (bundle.containsKey("isSecondaryScan")) {
                DocScanFragmentArgs(__docType, bundle.getBoolean("isSecondaryScan"))
            } else {
                throw IllegalArgumentException("Required argument \"isSecondaryScan\" is missing and does not have an android:defaultValue")
            }
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: StateHandle): DocScanFragmentArgs {
            val __docType: AppliedDocument?
            if (savedStateHandle.contains("docType")) {
                if (!Parcelable::class.java.isAssignableFrom(AppliedDocument::class.java) && !Serializable::class.java.isAssignableFrom(
                        AppliedDocument::class.java
                    )
                ) {
                    throw UnsupportedOperationException(AppliedDocument::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }

                __docType = savedStateHandle.get("docType") as AppliedDocument?
                if (__docType == null) {
                    throw IllegalArgumentException("Argument \"docType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"docType\" is missing and does not have an android:defaultValue")
            }

            return if (savedStateHandle.contains("isSecondaryScan")) {
                // Unlike the bundle path, the handle can hold a null Boolean. It is rejected here
                // rather than read as false.
                val __isSecondaryScan = savedStateHandle.get("isSecondaryScan") as Boolean?
                    ?: throw IllegalArgumentException("Argument \"isSecondaryScan\" of type boolean does not support null values")
                DocScanFragmentArgs(__docType, __isSecondaryScan)
            } else {
                throw IllegalArgumentException("Required argument \"isSecondaryScan\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
