// Stand-in for the JPush SDK's service base class (cn.jpush.android.service): the service JPush keeps bound; the
// stand-in push service runs in-process, so there is nothing to bind.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
