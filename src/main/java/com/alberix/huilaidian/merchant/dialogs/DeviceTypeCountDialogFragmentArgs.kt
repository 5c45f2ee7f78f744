/*
 * Holds the dialog's single required argument, an array of DeviceTypeCountInfo, and moves it to
 * and from a Bundle under the key "deviceList". toBundle stores the array as parcelables.
 * fromBundle reads it back, casting every element, and rejects a missing or null value. Equality,
 * hashing and toString all go by array contents rather than identity.
 */
package com.alberix.huilaidian.merchant.dialogs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.alberix.huilaidian.merchant.apiservice.beans.DeviceTypeCountInfo

class DeviceTypeCountDialogFragmentArgs(val deviceList:Array<DeviceTypeCountInfo>):NavArgs {

    fun toBundle():Bundle{
        val result = Bundle()
        result.putParcelableArray("deviceList",deviceList)
        return result
    }

    /**
     * It hashes by contents, matching equals, so two instances holding equal elements hash alike.
     */
    override fun hashCode(): Int {
        return deviceList.contentHashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other){
            return true
        }else if (other is DeviceTypeCountDialogFragmentArgs){
            if (!deviceList.contentEquals(other.deviceList)){
                return false
            }
            return true
        }else return false
    }
    override fun toString(): String {
        return "DeviceTypeCountDialogFragmentArgs(deviceList=${deviceList.contentToString()})"
    }

    companion object{

        @JvmStatic

        fun fromBundle(bundle: Bundle):DeviceTypeCountDialogFragmentArgs{
            // Setting the class loader lets the bundle unmarshal the app's Parcelable elements.
            bundle.classLoader = DeviceTypeCountDialogFragmentArgs::class.java.classLoader
            val __deviceList:Array<DeviceTypeCountInfo>?
            if (bundle.containsKey("deviceList")){
                // Each element is cast individually, so an element of another type throws
                // ClassCastException.
                __deviceList = bundle.getParcelableArray("deviceList")?.map { it as DeviceTypeCountInfo }?.toTypedArray()
                if (__deviceList == null){
                    throw IllegalArgumentException("Argument \"deviceList\" is marked as non-null but was passed a null value.")
                }
            }else{
                throw IllegalArgumentException("Required argument \"deviceList\" is missing and does not have an android:defaultValue")
            }
            return DeviceTypeCountDialogFragmentArgs(__deviceList)
        }
    }
}
