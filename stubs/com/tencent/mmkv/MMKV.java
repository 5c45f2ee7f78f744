// Stand-in for MMKV (Tencent's key-value store, whose native library can't load on the JVM): a typed
// in-memory map per id, saved to <files dir>/mmkv/<id>.properties after every change and read on first use.
// The app uses it as SharedPreferences too (edit(), putX(...).apply()), so it is its own Editor.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String TAG = "MMKV";
    private static final String DEFAULT_ID = "mmkv.default";

    private static File rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new HashMap<>();
    private boolean multiProcess;
    /** lastModified and length of the file as last read or written, to notice other processes' writes. */
    private long seenModified = -1;
    private long seenLength = -1;
    /** True while the last save failed. */
    private boolean unsaved;

    private MMKV(File file, boolean multiProcess) {
        this.file = file;
        this.multiProcess = multiProcess;
        load();
    }

    /** Sets the root to <files dir>/mmkv and returns its path. A new root drops the open instances. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        synchronized (instances) {
            if (rootDir == null || !rootDir.equals(dir)) {
                instances.clear();
            }
            rootDir = dir;
        }
        return dir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return open(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    /**
     * The cryptKey is ignored, so values are written to the properties file unencrypted, whereas
     * MMKV encrypts the store with it.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return open(DEFAULT_ID, mode);
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        return open(mmapID, mode);
    }

    private static MMKV open(String id, int mode) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(id);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, encode(id) + ".properties"), mode == MULTI_PROCESS_MODE);
                instances.put(id, kv);
            } else if (mode == MULTI_PROCESS_MODE) {
                kv.multiProcess = true;
            }
            return kv;
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    // ---- SharedPreferences ----

    @Override
    public synchronized Map<String, ?> getAll() {
        // MMKV itself throws UnsupportedOperationException from getAll, since it keeps no value
        // types. This stub instead returns a copy of every entry, with each string set copied as
        // well.
        refresh();
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object v = entry.getValue();
            copy.put(entry.getKey(), v instanceof Set ? new HashSet<>(castSet(v)) : v);
        }
        return copy;
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        refresh();
        Object v = values.get(key);
        return v instanceof String ? (String) v : defValue;
    }

    @Override
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        refresh();
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>(castSet(v)) : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        refresh();
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        refresh();
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        refresh();
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        refresh();
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        refresh();
        return values.containsKey(key);
    }

    /** Changes take effect (and are saved) at each put, so the editor is the store itself. */
    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("MMKV stand-in: change listeners are not supported");
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException("MMKV stand-in: change listeners are not supported");
    }

    // ---- SharedPreferences.Editor ----

    @Override
    public Editor putString(String key, String value) {
        return put(key, value);
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        return put(key, values == null ? null : new LinkedHashSet<>(values));
    }

    @Override
    public Editor putInt(String key, int value) {
        return put(key, value);
    }

    @Override
    public Editor putLong(String key, long value) {
        return put(key, value);
    }

    @Override
    public Editor putFloat(String key, float value) {
        return put(key, value);
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public Editor remove(String key) {
        removeValueForKey(key);
        return this;
    }

    @Override
    public synchronized Editor clear() {
        if (!values.isEmpty()) {
            values.clear();
            save();
        }
        return this;
    }

    /** Changes are saved at each put; this only retries a save that failed. */
    @Override
    public synchronized boolean commit() {
        return !unsaved || save();
    }

    @Override
    public synchronized void apply() {
        if (unsaved) {
            save();
        }
    }

    // ---- storage ----

    /** A null value removes the key, as with SharedPreferences. */
    private synchronized Editor put(String key, Object value) {
        refresh();
        if (value == null) {
            if (values.remove(key) != null) {
                save();
            }
        } else {
            values.put(key, value);
            save();
        }
        return this;
    }

    /** In multi-process mode, reads the file again if someone else changed it. */
    private void refresh() {
        // MMKV shares a memory-mapped file between processes under a file lock. This stub only
        // rereads the whole file when its modification time or length differs from what it last
        // read or wrote.
        if (multiProcess && (file.lastModified() != seenModified || file.length() != seenLength)) {
            load();
        }
    }

    private void load() {
        values.clear();
        if (file.isFile()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + file, e);
            }
            for (String key : props.stringPropertyNames()) {
                Object v = decodeValue(props.getProperty(key));
                if (v != null) {
                    values.put(key, v);
                }
            }
        }
        seenModified = file.lastModified();
        seenLength = file.length();
    }

    private boolean save() {
        Properties props = new Properties();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            props.setProperty(entry.getKey(), encodeValue(entry.getValue()));
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (OutputStream out = new FileOutputStream(tmp)) {
                props.store(out, null);
            }
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            seenModified = file.lastModified();
            seenLength = file.length();
            unsaved = false;
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            unsaved = true;
            return false;
        }
    }

    /** Values are kept typed in the file: s: string, b: boolean, i: int, l: long, f: float, S: string set. */
    private static String encodeValue(Object v) {
        if (v instanceof String) {
            return "s:" + v;
        } else if (v instanceof Boolean) {
            return "b:" + v;
        } else if (v instanceof Integer) {
            return "i:" + v;
        } else if (v instanceof Long) {
            return "l:" + v;
        } else if (v instanceof Float) {
            return "f:" + v;
        } else {
            // Each item is written as "," + its URL encoding, so "" and the empty set stay apart.
            StringBuilder sb = new StringBuilder("S:");
            for (String item : castSet(v)) {
                if (item != null) {
                    sb.append(',').append(encode(item));
                }
            }
            return sb.toString();
        }
    }

    private static Object decodeValue(String s) {
        if (s == null || s.length() < 2 || s.charAt(1) != ':') {
            return null;
        }
        String body = s.substring(2);
        try {
            switch (s.charAt(0)) {
                case 's':
                    return body;
                case 'b':
                    return Boolean.parseBoolean(body);
                case 'i':
                    return Integer.parseInt(body);
                case 'l':
                    return Long.parseLong(body);
                case 'f':
                    return Float.parseFloat(body);
                case 'S':
                    Set<String> set = new LinkedHashSet<>();
                    if (!body.isEmpty()) {
                        for (String item : body.substring(1).split(",", -1)) {
                            set.add(decode(item));
                        }
                    }
                    return set;
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Set<String> castSet(Object v) {
        return (Set<String>) v;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
