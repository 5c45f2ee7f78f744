// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android): no collector is reachable, so events and
// the user profile stay in memory, one instance per app id.
package cn.thinkingdata.android;

import android.provider.Settings;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final TDConfig config;
    private final EnumSet<AutoTrackEventType> autoTrack = EnumSet.noneOf(AutoTrackEventType.class);
    /** Tracked events, each {"event": name, "properties": {...}}. */
    public final List<JSONObject> events = new ArrayList<>();
    /**
     * This profile belongs to the stub alone: the ThinkingData SDK uploads each user_* call and
     * keeps no profile the app can read back.
     */
    public final JSONObject userProfile = new JSONObject();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, sdk);
        }
        return sdk;
    }

    /** The app is started when this is called: install and start are tracked at once if asked for. */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        // first is kept per instance in memory, so install is tracked on the first such call in
        // every process, unlike the SDK, which tracks it once per install.
        boolean first = autoTrack.isEmpty();
        autoTrack.addAll(types);
        if (types.contains(AutoTrackEventType.APP_INSTALL) && first) track("ta_app_install", new JSONObject());
        if (types.contains(AutoTrackEventType.APP_START)) track("ta_app_start", new JSONObject());
    }

    public String getDeviceId() {
        return Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only the name and the given properties are stored, unlike the SDK, which also stamps each
     * event with its time and preset properties.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        try {
            events.add(new JSONObject().put("event", eventName).put("properties", properties));
        } catch (JSONException ignored) {
        }
    }

    public synchronized void user_set(JSONObject properties) throws JSONException {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            userProfile.put(key, properties.get(key));
        }
    }

    public synchronized void user_setOnce(JSONObject properties) throws JSONException {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!userProfile.has(key)) userProfile.put(key, properties.get(key));
        }
    }

    public synchronized void user_add(JSONObject properties) throws JSONException {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            userProfile.put(key, userProfile.optDouble(key, 0) + properties.getDouble(key));
        }
    }

    public synchronized void user_append(JSONObject properties) throws JSONException {
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONArray list = userProfile.optJSONArray(key);
            if (list == null) userProfile.put(key, list = new JSONArray());
            JSONArray added = properties.getJSONArray(key);
            for (int i = 0; i < added.length(); i++) list.put(added.get(i));
        }
    }

    public synchronized void user_unset(String... keys) {
        for (String key : keys) userProfile.remove(key);
    }

    public synchronized void user_delete() {
        JSONArray names = userProfile.names();
        for (int i = 0; names != null && i < names.length(); i++) userProfile.remove(names.optString(i));
    }
}
