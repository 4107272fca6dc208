/*
 * Application subclass that keeps a static reference to itself and offers initAll, which sets up
 * the ad, HTTP, crash report, download, Weex module, uni mini program and image picker libraries
 * one after another. onCreate does not call initAll, so another component must call it once the
 * application exists. mInstance is set only in onCreate. The class also tracks the activities
 * passed to addActivity and the most recent current one. logout opens Login in a new task and asks
 * HomeActivity to finish.
 */
package com.ixvenor.wzb;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.kc.openset.config.OSETSDK;
import com.kc.openset.listener.OSETInitListener;
import com.liu.photolibrary.util.Awen;
import com.liulishuo.filedownloader.FileDownloader;
import com.taobao.weex.WXSDKEngine;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.MenuActionSheetItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MspApp extends Application {

    private static final String TAG = "MspApp";
    boolean m_bKeyRight = true;
    /**
     * Set in onCreate, and returned by both getApplication and getInstance, so those give null
     * until onCreate has run.
     */
    static MspApp mInstance;
    private String appid = "YOUR_APP_ID";
    private String appsecret = "YOUR_APP_SECRET";
    public IWXAPI wxApi;

    public static MspApp getApplication() {
        return mInstance;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // WebView.setDataDirectorySuffix exists from API 28 on. A suffix named after the process
        // keeps the WebView data of each process in its own directory. The call throws if a
        // WebView was already created in this process, and the catch prints that and goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置WebView的存储目录
            String processName = getProcessName();
            Log.e("aaaaaa", "进程名：" + processName);
            try {
                WebView.setDataDirectorySuffix(getProcessName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate");
        // Stored before super.onCreate, so the static accessors return this instance from here on.
        mInstance = this;
        super.onCreate();
    }

    /**
     * Runs each library setup in a fixed sequence, and calling it again repeats every one of them.
     */
    public void initAll() {

        //初始化openset
        OSETSDK.getInstance().setUserId("aaa").init(this, "YOUR_OPENSET_APP_KEY", new OSETInitListener() {
            // Both OpenSet init outcomes are ignored, and nothing later in initAll waits on them.
            @Override
            public void onSuccess() {

                //初始化成功

            }

            @Override
            public void onError(String s) {
                //初始化失败

            }
        });


        initIM();
        //初始化okhttp
        //自定义超时时间
        OkHttpUtils.getInstance().setConnectTimeout(10, TimeUnit.SECONDS);
        //初始化crash抓抓错误
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //初始化文件下载模块
        FileDownloader.setup(this);


        //注册uniwebview组件
        try {
            // Registers UniModule under the name UniModule so uni pages can call it. If
            // registration throws, the exception is printed and setup continues.
            WXSDKEngine.registerModule("UniModule", UniModule.class);

        } catch (Exception e) {
            e.printStackTrace();
        }


        //webview缓存文件夹名称更换
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Guarded like the call in attachBaseContext. Any exception, such as when a WebView
            // already exists in this process, is printed and ignored.
            try {
                WebView.setDataDirectorySuffix(getProcessName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        //自定义uniapp组件内菜单项
        // 菜单项
        MenuActionSheetItem item = new MenuActionSheetItem("关于", "gy");
        // The one About item with key gy is the only custom entry passed into the mini program
        // menu config.
        List<MenuActionSheetItem> sheetItems = new ArrayList<>();
        sheetItems.add(item);

        // 配置：不显示胶囊按钮，菜单字体样式，关闭后台运行
        DCSDKInitConfig config = new DCSDKInitConfig.Builder()
                .setCapsule(false)
                .setMenuDefFontSize("16px")
                .setMenuDefFontColor("#666666")
                .setMenuDefFontWeight("normal")
                .setMenuActionSheetItems(sheetItems)
                .setEnableBackground(false)
                .build();
        //初始化sdk
        DCUniMPSDK.getInstance().initialize(this, config, new IDCUniMPPreInitCallback() {
            // Only logs whether uni mini program initialization succeeded.
            @Override
            public void onInitFinished(boolean ok) {
                Log.i("unimp", "onInitFinished----" + ok);
            }
        });


        //初始化awen，一个第三方图片库，选择图片用
        Awen.init(this);


    }

    /**
     * Returns true only when the running-process list has an entry whose pid matches this process
     * and whose name equals the application's main process name. That is the case when this code
     * runs in the main process. An empty list gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    private void initBuildInformation() {

    }

    private void initIM() {

    }

    public static MspApp getInstance() {
        return mInstance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();


    }

    /**
     * Activities registered through addActivity. finishActivity finishes every one of them but
     * does not empty the list, so entries stay until removeActivity is called.
     */
    ArrayList<Activity> list = new ArrayList<>();
    /**
     * Holds the activity most recently passed to addActivity or setActivity, and getActivity
     * returns it.
     */
    Activity nowAct = new Activity();

    public void finishActivity() {
        for (Activity activity : list) {
            activity.finish();
        }
    }

    /**
     * ArrayList.remove takes out only the first matching entry, and an activity that is not in the
     * list is ignored.
     */
    public void removeActivity(Activity activity) {
        list.remove(activity);
    }

    /**
     * Also makes act the current activity. Adding the same activity twice stores it twice, so it
     * then needs two removeActivity calls.
     */
    public void addActivity(Activity act) {
        nowAct = act;
        list.add(act);
    }

    public void setActivity(Activity act) {
        nowAct = act;
    }

    public Activity getActivity() {
        return nowAct;
    }

    public void init() {

    }

    public void init(int isLogin) {


        initBuildInformation();

    }

    //进入登录页面
    public void logout() {

        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from an activity. The LOGOUT extra is set to true for Login.
        Intent intent = new Intent(MspApp.this, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LOGOUT", true);
        startActivity(intent);
        HomeActivity.finishMainActivity();
    }


}
