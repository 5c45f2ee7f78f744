// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android): a screen that names itself for page views.
package cn.thinkingdata.android;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {
    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
