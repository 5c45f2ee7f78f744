package com.alberix.huilaidian.merchant

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Tells the screens when the network comes and goes, through the local broadcasts ContainerActivity listens for.
 */
class MyNetworkCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) = send("com.chengshipay.chengbao.action_network_on")

    override fun onLost(network: Network) = send("com.chengshipay.chengbao.action_network_off")

    private fun send(action: String) {
        LocalBroadcastManager.getInstance(runOnApp()).sendBroadcast(Intent(action))
    }
}
