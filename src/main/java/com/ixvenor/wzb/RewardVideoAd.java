/*
 * Wraps the OpenSet reward video ad in a lazily created singleton. init or loadAd store the
 * context and open an ACache on it. showAd casts the stored context to an Activity and shows the
 * ad with the one shared listener. The listener sets start_show_ad on exposure and clears it when
 * the video ends. When the ad closes, it posts a closeAd message with value 3 on the default
 * EventBus, which is how other components learn of the close. Context and handler are static, so
 * the last caller's context is shared by every use.
 */
package com.ixvenor.wzb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.kc.openset.ad.listener.OSETRewardListener;
import com.kc.openset.ad.reward.OSETRewardVideo;
import com.ixvenor.wzb.api.MessageToday;
import com.ixvenor.wzb.tools.ACache;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 激励视频广告 封装业务
 *
 */
public class RewardVideoAd {

    private static RewardVideoAd instance;
    private static Context mContext;
    private static Handler handler;
    private String imei;
    private String mOAID;
    private boolean isLoad;

    private static long lastClickTime;
    private static long lastClickTime_splash;
    public HashMap<String,Object> init_info = new HashMap<String,Object>();
    public HashMap<String,Object> splash_fm_info = new HashMap<String,Object>();
    public HashMap<String,Object> ad_info = new HashMap<String,Object>();
    public boolean is_need_close_banner = false;
    public String uuid = "";
    protected ACache mcache;
    public RewardVideoAd() {}
    public void setUuid(String uuid) {
        this.uuid = uuid;
        Log.e("----", "----:setUUID:" + this.uuid);
    }

    private static volatile RewardVideoAd sInst;
    /**
     * Double-checked locking. The volatile sInst is read once into a local, and only when it is
     * null is it checked again and created inside the class lock, so concurrent first calls create
     * one instance.
     */
    public static RewardVideoAd getInstance() {
        RewardVideoAd inst = sInst;
        if (inst == null) {
            synchronized (RewardVideoAd.class) {
                inst = sInst;
                if (inst == null) {
                    inst = new RewardVideoAd();
                    sInst = inst;
                }
            }
        }
        return inst;
    }

    /**
     * Must run before loadNow, which reads from mcache. It also replaces the stored uuid.
     */
    public void init(final Context context, String uuid) {
        mContext = context;
        mcache = ACache.get(mContext);
        this.uuid = uuid;
    }

    private static final String TAG = "----RewardVideoAd";
    int errorCode = 0;
    public boolean now_is_ready = false;
    public boolean now_is_success = false;
    private int delay_second = 3;
    public String reward_load_list = "csj,csj,csj,csj";
    public String reward_ad_type = "csj";
    public int is_ready_sig = 0;
    public boolean waterfall_is_ready = false;
    public String use_cp = "no";

    private static boolean sInit;

    private void loadNow() {
        // Replaces both maps with the objects cached under init_info and splash_fm_info. The raw
        // casts throw at runtime if those entries hold another type.
        this.init_info = (HashMap) mcache.getAsObject("init_info");
        this.splash_fm_info = (HashMap) mcache.getAsObject("splash_fm_info");
    }
    private int start_show_ad = 0;
    private int fail_load_ad_num = 0;
    public interface Callback {
        void notice(String str);
    }
    public void loadAd(final Context context) {
        mContext = context;
        mcache = ACache.get(mContext);
        Log.e(TAG,"loadAd---");
    }
    /**
     * Reports the public now_is_ready flag, which starts false and which this class only reads.
     */
    public boolean isReady() {

        return this.now_is_ready;
    }
    private String task_id = "";
    /**
     * context must be an Activity, because it is cast for OpenSet. fail_load_ad_num is reset and
     * uuid is stored before the ad is shown.
     */
    public void showAd(final Context context,String uuid) {
        mContext = context;
        fail_load_ad_num = 0;
        this.uuid = uuid;
        Log.e("====","showAd---1:"+this.uuid);
        OSETRewardVideo.getInstance().showAd((Activity) mContext, osetVideoListener);
    }

    private OSETRewardListener osetVideoListener = new OSETRewardListener() {
        // 广告曝光
        @Override
        public void onShow(String s) {
            // 1 means the ad has been shown and its video has not yet reached onVideoEnd.
            start_show_ad = 1;
        }

        // 广告点击
        @Override
        public void onClick() {
            Log.d(TAG,"onClick");
        }

        // 广告关闭
        @Override
        public void onClose(String s) {

            // Subscribers learn of the close only through this EventBus post of closeAd with value
            // 3.
            EventBus.getDefault().post(MessageToday.getInstance("closeAd", 3));
        }

        // 视频播放完成
        @Override
        public void onVideoEnd(String s) {
            start_show_ad = 0;
        }

        // 激励视频开始播放
        @Override
        public void onVideoStart() {
            Log.d(TAG,"onVideoStart");

        }

        // 广告奖励
        @Override
        public void onReward(String s, int i) {
            Log.d(TAG,"onReward");


        }

        // 广告异常
        @Override
        public void onError(String s, String s1) {
            Log.d(TAG,"onError");

        }
        // 返回
        @Override
        public void onServiceResponse(int i) {
        }

    };






    private void loadReward() {
        // Only resets isLoad to false.
        isLoad = false;


    }



}
