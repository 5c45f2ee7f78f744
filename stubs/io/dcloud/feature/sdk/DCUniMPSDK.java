// Stand-in for the uni-app mini-program SDK's host side (io.dcloud DCUniMPSDK). Nothing of the mini-programs is
// rebuilt: it initialises, releases .wgt packages (zips with manifest.json at the root) into files/apps/<appId>/www,
// opens and closes mini-programs by app id keeping which ones run, and hands events from a mini-program to the app.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.DCUniMPJSCallback;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.json.JSONObject;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();

    private Context appContext;
    private DCSDKInitConfig config;
    private IUniMPOnCloseCallBack closeCallBack;
    private IOnUniMPEventCallBack eventCallBack;
    private final Map<String, UniMP> running = new LinkedHashMap<>();

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        // A new app process starts with no mini-program running.
        for (UniMP uniMP : running.values()) uniMP.alive = false;
        running.clear();
        if (callback != null) callback.onInitFinished(true);
    }

    public String getAppBasePath(Context context) {
        return new File(context.getFilesDir(), "apps").getAbsolutePath() + File.separator;
    }

    private File manifest(String appId) {
        return new File(getAppBasePath(appContext) + appId + File.separator + "www", "manifest.json");
    }

    public boolean isExistsApp(String appId) {
        return appContext != null && appId != null && manifest(appId).isFile();
    }

    /** The "version" object ({"name", "code"}) of the released app's manifest.json, or null. */
    public JSONObject getAppVersionInfo(String appId) {
        if (!isExistsApp(appId)) return null;
        try {
            return readManifest(manifest(appId)).optJSONObject("version");
        } catch (Exception e) {
            return null;
        }
    }

    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration config, IUniMPReleaseCallBack callback) {
        int code = 1;
        Object result;
        try (InputStream in = new FileInputStream(config.wgtPath)) {
            result = release(appId, in);
        } catch (Exception e) {
            code = -1;
            result = e.toString();
        }
        if (callback != null) callback.onCallBack(code, result);
    }

    private String release(String appId, InputStream wgt) throws Exception {
        if (appContext == null) throw new IllegalStateException("DCUniMPSDK not initialised");
        File tmp = new File(getAppBasePath(appContext) + appId + ".release");
        deleteTree(tmp);
        String root = tmp.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(wgt)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File out = new File(tmp, e.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    Files.copy(zip, out.toPath());
                }
            }
        }
        File manifest = new File(tmp, "manifest.json");
        if (!manifest.isFile() || !appId.equals(readManifest(manifest).optString("id"))) {
            deleteTree(tmp);
            throw new IOException("not a wgt of " + appId);
        }
        File www = manifest(appId).getParentFile();
        deleteTree(www);
        www.getParentFile().mkdirs();
        if (!tmp.renameTo(www)) throw new IOException("can't move to " + www);
        return www.getAbsolutePath();
    }

    private static JSONObject readManifest(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void deleteTree(File dir) throws IOException {
        if (!dir.exists()) return;
        try (var paths = Files.walk(dir.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    public IUniMP openUniMP(Context context, String appId) throws Exception {
        return openUniMP(context, appId, null);
    }

    /** Null when the app is neither released nor built in (assets/apps/<appId>.wgt). */
    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        if (appContext == null) throw new IllegalStateException("DCUniMPSDK not initialised");
        if (!isExistsApp(appId)) {
            try (InputStream in = context.getAssets().open("apps/" + appId + ".wgt")) {
                release(appId, in);
            } catch (IOException e) {
                return null;
            }
        }
        // From here the stub only records the app as running and keeps redirectPath as its page
        // URL. Nothing appears on screen, unlike the SDK's openUniMP, which starts the
        // mini-program's own window.
        String page = configuration != null ? configuration.redirectPath : null;
        UniMP uniMP = running.get(appId);
        if (uniMP == null) {
            uniMP = new UniMP(appId);
            running.put(appId, uniMP);
        }
        uniMP.pageUrl = page;
        return uniMP;
    }

    /** The mini-program the app started with this id and has not closed, or null. */
    public IUniMP getRunningUniMP(String appId) {
        UniMP uniMP = running.get(appId);
        return uniMP != null && uniMP.alive ? uniMP : null;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    /** A running mini-program opens a native page in its own task. */
    public void startActivityForUniMPTask(String appId, Intent intent) {
        // appId is ignored in this stub: the intent starts from the application context in a new
        // task. The SDK's method opens the page in the mini-program's task.
        appContext.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** What a mini-program sends to the app: handed to the registered event callback; false if none is registered. */
    public boolean deliverEvent(String appId, String event, Object data, DCUniMPJSCallback callback) {
        if (eventCallBack == null) return false;
        eventCallBack.onUniMPEventReceive(appId, event, data, callback);
        return true;
    }

    private class UniMP implements IUniMP {
        final String appId;
        String pageUrl;
        boolean alive = true;

        UniMP(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isRunning() {
            return alive;
        }

        @Override
        public String getCurrentPageUrl() {
            return pageUrl;
        }

        @Override
        public boolean showUniMP() {
            // This stub only reports whether the handle is still alive and brings nothing to the
            // front. The SDK's showUniMP shows a mini-program that is hidden in the background.
            return alive;
        }

        /** The mini-program's window closes after this returns; then the close callback hears of it. */
        @Override
        public boolean closeUniMP() {
            if (!alive) return false;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!alive) return;
                alive = false;
                running.remove(appId, this);
                if (closeCallBack != null) closeCallBack.onClose(appId);
            });
            return true;
        }
    }
}
