/*
 * Builds the navigation actions that leave the voice and message settings screen. The companion's
 * factories return NavDirections for a NavController. One action carries a DeviceInfo, packed into
 * the arguments Bundle under the key "deviceInfo", and the other carries only an action id.
 */
package com.alberix.huilaidian.merchant.fragments.others

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.alberix.huilaidian.merchant.R
import com.alberix.huilaidian.merchant.utils.DeviceInfo
import java.io.Serializable

class VoiceAndMessageSettingsFragmentDirections private constructor() {
  private data class ActionVoiceAndMessageSettingsFragmentToVoiceBroadcastOpeVideoFragment(
    val deviceInfo: DeviceInfo
  ) : NavDirections {
    override val actionId: Int = R.id.action_voiceAndMessageSettingsFragment_to_voiceBroadcastOpeVideoFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(DeviceInfo::class.java)) {
        result.putParcelable("deviceInfo", this.deviceInfo as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DeviceInfo::class.java)) {
        result.putSerializable("deviceInfo", this.deviceInfo as Serializable)
      } else {
        throw UnsupportedOperationException(DeviceInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun actionVoiceAndMessageSettingsFragmentToVoiceBroadcastOpeVideoFragment(deviceInfo:
        DeviceInfo): NavDirections =
        ActionVoiceAndMessageSettingsFragmentToVoiceBroadcastOpeVideoFragment(deviceInfo)

    /**
     * No arguments travel with this action, so ActionOnlyNavDirections gives an empty arguments
     * Bundle.
     */
    fun actionVoiceAndMessageSettingsFragmentToWeChatPushNotifySettings(): NavDirections =
        ActionOnlyNavDirections(R.id.action_voiceAndMessageSettingsFragment_to_weChatPushNotifySettings)
  }
}
