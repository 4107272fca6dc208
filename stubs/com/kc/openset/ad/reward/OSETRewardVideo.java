// Stand-in for the OpenSet ad SDK's reward video: showAd plays one ad through on the main thread.
package com.kc.openset.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.ad.listener.OSETRewardListener;

public class OSETRewardVideo {

    private static final OSETRewardVideo INSTANCE = new OSETRewardVideo();

    public static OSETRewardVideo getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, final OSETRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShow("stand-in");
                listener.onVideoStart();
                listener.onVideoEnd("stand-in");
                listener.onReward("stand-in", 1);
                listener.onClose("stand-in");
            }
        });
    }
}
