// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.android): the configuration of one project (app id).
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    /**
     * Only NORMAL exists in this stub, while the ThinkingData SDK also has debug modes.
     */
    public enum ModeEnum { NORMAL }

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId, serverUrl);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
