// Stand-in for the OpenSet ad SDK (not served by any registry): init always succeeds.
package com.kc.openset.config;

import android.content.Context;

import com.kc.openset.listener.OSETInitListener;

public class OSETSDK {

    private static final OSETSDK INSTANCE = new OSETSDK();

    private String userId;

    public static OSETSDK getInstance() {
        return INSTANCE;
    }

    public OSETSDK setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void init(Context context, String appKey, OSETInitListener listener) {
        listener.onSuccess();
    }
}
