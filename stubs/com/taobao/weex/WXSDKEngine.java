// Stand-in for the weex engine inside the uni-app mini-program SDK (com.taobao.weex): keeps the native modules the
// app registers and calls their @UniJSMethod methods when a mini-program asks for them; a JS callback goes to a
// method's own one-method callback interface as the bridge hands it over.
package com.taobao.weex;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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
                Object[] passed = args.clone();
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < passed.length; i++) passed[i] = asCallback(types[i], passed[i]);
                m.invoke(cls.getDeclaredConstructor().newInstance(), passed);
                return;
            }
        }
        throw new NoSuchMethodException(module + "." + method);
    }

    /** A JS callback handed to a parameter of another one-method interface: that method's argument goes to it. */
    private static Object asCallback(Class<?> type, Object arg) {
        if (!(arg instanceof UniJSCallback) || type.isInstance(arg) || !type.isInterface()) return arg;
        UniJSCallback callback = (UniJSCallback) arg;
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == a[0]
                    : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "JS callback " + callback;
            callback.invoke(a == null || a.length == 0 ? null : a[0]);
            return null;
        });
    }
}
