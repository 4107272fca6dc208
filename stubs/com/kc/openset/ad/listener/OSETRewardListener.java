// Stand-in for the OpenSet ad SDK's reward-video callbacks.
package com.kc.openset.ad.listener;

public interface OSETRewardListener {

    void onShow(String s);

    void onClick();

    void onClose(String s);

    void onVideoEnd(String s);

    void onVideoStart();

    void onReward(String s, int i);

    void onError(String code, String message);

    void onServiceResponse(int i);
}
