// Stand-in for the weex engine inside the uni-app mini-program SDK (com.taobao.weex): keeps the native modules the
// app registers and calls their @UniJSMethod methods when a mini-program asks for them.
package com.taobao.weex;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends UniModule>> modules = new HashMap<>();

    public static boolean registerModule(String name, Class<? extends UniModule> moduleClass) {
        if (name == null || moduleClass == null) return false;
        modules.put(name, moduleClass);
        return true;
    }

    /** A mini-program's call of module.method(args): a fresh module instance runs the method. */
    public static void callModuleMethod(String module, String method, Object... args) throws Exception {
        Class<? extends UniModule> cls = modules.get(module);
        if (cls == null) throw new IllegalArgumentException("module not registered: " + module);
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)
                    && m.getParameterCount() == args.length) {
                m.invoke(cls.getDeclaredConstructor().newInstance(), args);
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }
}
