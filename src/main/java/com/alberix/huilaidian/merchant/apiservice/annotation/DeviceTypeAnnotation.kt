/*
 * A runtime-retained marker for device-type parameters and fields. Its companion turns a form type
 * and device type code pair into a DeviceType, or into its description, by scanning every
 * constant.
 */
package com.alberix.huilaidian.merchant.apiservice.annotation

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER,AnnotationTarget.FIELD)
annotation class DeviceTypeAnnotation {
    companion object{
        fun getDeviceType(devFormType:String?,devType: String?):DeviceType{
            var deviceTypeArr = DeviceType.values()
            for (t in deviceTypeArr){
                if(t.devFormType == devFormType && t.devType == devType){
                    return t
                }
            }

            return DeviceType.UNKNOWN
        }


        /**
         * Falls back to 未知 rather than UNKNOWN's own 未知设备, so the pair "-1","-1" and an unmatched
         * or null pair give different text.
         */
        fun getDeviceTypeDesc(devFormType:String?,devType: String?):String{
            var deviceTypeArr = DeviceType.values()
            for (t in deviceTypeArr){
                if(t.devFormType == devFormType && t.devType == devType){
                    return t.devDesc
                }
            }

            return "未知"
        }



    }
}
