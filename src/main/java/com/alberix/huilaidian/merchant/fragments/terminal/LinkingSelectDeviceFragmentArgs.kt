/*
 * Holds the linking selection screen's five arguments and converts them to and from a Bundle,
 * using the same keys as the device detail action. toBundle writes exactly what that action's
 * arguments getter writes. fromBundle requires all five keys and reads them in a fixed order:
 * mercNo, devFormType, devType, linkedDeviceCsnList, boundDevSn. It throws
 * IllegalArgumentException naming the first key missing in that order. It also throws when
 * devFormType is null, while the string and array arguments may carry null as long as their keys
 * exist.
 */
package com.alberix.huilaidian.merchant.fragments.terminal

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.annotation.DevFormType
import java.io.Serializable

data class LinkingSelectDeviceFragmentArgs(
        val mercNo: String?,
        val devFormType: DevFormType,
        val devType: String?,
        val linkedDeviceCsnList: Array<String>?,
        val boundDevSn:String?

) : NavArgs {


    /**
     * Every key is written even when its value is null, so a bundle from this method always
     * satisfies fromBundle's presence checks.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("mercNo", this.mercNo)
        // Parcelable is tested first, so a DevFormType that implements both interfaces is stored
        // as Parcelable. The test uses the class, so the outcome is the same for every value.
        if (Parcelable::class.java.isAssignableFrom(DevFormType::class.java)) {
            result.putParcelable("devFormType", this.devFormType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DevFormType::class.java)) {
            result.putSerializable("devFormType", this.devFormType as Serializable)
        } else {
            throw UnsupportedOperationException(DevFormType::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }


        result.putString("devType", this.devType)
        result.putStringArray("linkedDeviceCsnList", this.linkedDeviceCsnList)
        result.putString("boundDevSn", this.boundDevSn)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): LinkingSelectDeviceFragmentArgs {
            // Setting the class loader lets the bundle rebuild app-defined types such as
            // DevFormType when it unpacks them.
            bundle.classLoader = LinkingSelectDeviceFragmentArgs::class.java.classLoader
            val __mercNo: String?
            val __devFormType: DevFormType

            val __devType:String?
            val __linkedDeviceCsnList:Array<String>?
            val __boundDevSn:String?

            if (bundle.containsKey("mercNo")) {
                // getString gives null both for a stored null and, on the Android Bundle, for a
                // value that is not a String, so this argument cannot tell those cases apart.
                __mercNo = bundle.getString("mercNo")
            } else {
                throw IllegalArgumentException("Required argument \"mercNo\" is missing and does not have an android:defaultValue")
            }


            if (bundle.containsKey("devFormType")) {
                // This class check repeats the one in toBundle. A type that could not have been
                // written is reported here before any value is read.
                if (!Parcelable::class.java.isAssignableFrom(DevFormType::class.java) && !Serializable::class.java.isAssignableFrom(
                        DevFormType::class.java
                    )
                ) {
                    throw UnsupportedOperationException(DevFormType::class.java.getName().toString() + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The cast fails with ClassCastException for a value of another type. For a stored
                // null, the elvis operator turns it into IllegalArgumentException, because
                // devFormType is non-nullable.
                __devFormType = bundle.get("devFormType") as DevFormType?
                        ?: throw IllegalArgumentException("Argument \"devFormType\" is marked as non-null but was passed a null value.")

            } else {
                throw IllegalArgumentException("Required argument \"devFormType\" is missing and does not have an android:defaultValue")
            }




            // devType has no default, so a caller must put the key even when it has no device
            // type, typically as null.
            if (bundle.containsKey("devType")) {
                __devType =  bundle.getString("devType")
            } else {
                throw IllegalArgumentException("Required argument \"devType\" is missing and does not have an android:defaultValue")
            }



            // A key holding a null array passes this check and yields a null list, which the
            // nullable property accepts.
            if (bundle.containsKey("linkedDeviceCsnList")) {
                __linkedDeviceCsnList =  bundle.getStringArray("linkedDeviceCsnList")
            } else {
                throw IllegalArgumentException("Required argument \"linkedDeviceCsnList\" is missing and does not have an android:defaultValue")
            }

            // The serial-number key must be present, but a null value means no bound device number
            // was given.
            if (bundle.containsKey("boundDevSn")) {
                __boundDevSn =  bundle.getString("boundDevSn")
            } else {
                throw IllegalArgumentException("Required argument \"boundDevSn\" is missing and does not have an android:defaultValue")
            }

            // The argument order matches the constructor declaration, so swapping two String?
            // arguments here would compile but exchange their values.
            return LinkingSelectDeviceFragmentArgs(__mercNo,__devFormType,__devType, __linkedDeviceCsnList,__boundDevSn)
        }
    }
}
