// Stand-in for the JPush SDK's receiver base class (cn.jpush.android.service). The push service (JPushInterface)
// hands each event to the app's receiver as an intent of ACTION; onReceive turns it into the callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Events arrive only as intents that carry the kind and value extras, which this stub's
 * JPushInterface.deliver sets; onReceive ignores an intent whose kind is missing or unknown.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_VALUE = "value";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (kind == null) return;
        switch (kind) {
            case "register": onRegister(context, intent.getStringExtra(EXTRA_VALUE)); break;
            case "connected": onConnected(context, intent.getBooleanExtra(EXTRA_VALUE, false)); break;
            case "message": onMessage(context, (CustomMessage) intent.getSerializableExtra(EXTRA_VALUE)); break;
            case "arrived": onNotifyMessageArrived(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_VALUE)); break;
            case "opened": onNotifyMessageOpened(context, (NotificationMessage) intent.getSerializableExtra(EXTRA_VALUE)); break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
