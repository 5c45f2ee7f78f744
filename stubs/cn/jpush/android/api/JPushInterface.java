// Stand-in for the JPush SDK's entry point (cn.jpush.android.api.JPushInterface) and its push service. The service
// runs in-process: init registers the device (a registration id kept per install) and pushes reach the app's
// JPushMessageReceiver, found as the manifest receiver of JPushMessageReceiver.ACTION, through deliver*.
package cn.jpush.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;
import cn.jpush.android.service.JPushMessageReceiver;
import java.io.Serializable;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        if (isPushStopped(context)) return;
        deliver(context, "register", id);
        deliver(context, "connected", true);
    }

    /** "" until init has registered the device. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
        deliver(context, "connected", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        deliver(context, "connected", true);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** A notification push arriving; dropped while push is stopped. */
    public static boolean deliverNotification(Context context, NotificationMessage message) {
        return !isPushStopped(context) && deliver(context, "arrived", message);
    }

    /** A custom message push arriving; dropped while push is stopped. */
    public static boolean deliverMessage(Context context, CustomMessage message) {
        return !isPushStopped(context) && deliver(context, "message", message);
    }

    /** The user tapping a notification that arrived. */
    public static boolean deliverNotificationOpened(Context context, NotificationMessage message) {
        return deliver(context, "opened", message);
    }

    private static boolean deliver(Context context, String kind, Serializable value) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_KIND, kind).putExtra(JPushMessageReceiver.EXTRA_VALUE, value);
        boolean delivered = false;
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                        .getDeclaredConstructor().newInstance();
                receiver.onReceive(context, intent);
                delivered = true;
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "can't deliver to " + info.activityInfo.name, e);
            }
        }
        if (debugMode) Log.d(TAG, kind + " -> " + value + (delivered ? "" : " (no receiver)"));
        return delivered;
    }
}
