// Stand-in for the Weex engine (not served by any registry): it keeps the registered modules by name.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        modules.put(moduleName, moduleClass);
        return true;
    }

    public static Class<? extends WXModule> getModule(String moduleName) {
        return modules.get(moduleName);
    }
}
