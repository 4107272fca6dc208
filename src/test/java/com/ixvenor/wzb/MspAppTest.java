/*
 * Robolectric tests for the application object and the reward ad. Most tests start HomeActivity so
 * MspApp.initAll runs, then check the SDK setup, the activity registry and logout. The ad test
 * checks that a closed ad posts an EventBus message. received holds the last message passed to
 * onMessage while this test object is registered.
 */
package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixvenor.wzb.api.MessageToday;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.taobao.weex.WXSDKEngine;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MspAppTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private MessageToday received;

    /** Starts the app as Android does; HomeActivity calls initAll. */
    private MspApp launch() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        return MspApp.getInstance();
    }

    @After
    public void stop() {
        // JUnit makes a new test object per test, so this is null when a test never called launch,
        // as in the ad test.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Subscribe
    public void onMessage(MessageToday message) {
        received = message;
    }

    @Test
    public void initAllSetsUpEverySdk() {
        MspApp app = launch();
        assertEquals(10_000, OkHttpUtils.getInstance().getOkHttpClient().connectTimeoutMillis());
        assertSame(app, FileDownloadHelper.getAppContext());
        assertSame(UniModule.class, WXSDKEngine.getModule("UniModule"));
        // Expects the uni-app init callback to be the first entry logged under the unimp tag.
        assertEquals("onInitFinished----true", ShadowLog.getLogsForTag("unimp").get(0).msg);
    }

    @Test
    public void registryTracksTheCurrentActivityAndFinishesTheListed() {
        MspApp app = launch();
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Activity b = Robolectric.buildActivity(Activity.class).create().get();
        // After both adds, b, the last one added, is expected to be current. setActivity makes a
        // current, and removeActivity takes a off the list but leaves it current. So
        // finishActivity should finish home and b but not a.
        app.addActivity(a);
        app.addActivity(b);
        assertSame(b, app.getActivity());
        app.setActivity(a);
        app.removeActivity(a);
        assertSame(a, app.getActivity());
        app.finishActivity();
        assertTrue(home.isFinishing() && b.isFinishing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void logoutOpensLoginAndFinishesHome() {
        MspApp app = launch();
        app.logout();
        // logout starts Login from the application context, and a start from outside an activity
        // needs FLAG_ACTIVITY_NEW_TASK, which the test checks.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("LOGOUT", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rewardVideoAdPostsCloseAdWhenTheAdCloses() {
        // A plain activity is used instead of launch, so no HomeActivity exists in this test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoAd ad = RewardVideoAd.getInstance();
        assertSame(ad, RewardVideoAd.getInstance());
        ad.init(activity, "u1");
        ad.loadAd(activity);
        assertFalse(ad.isReady());
        // Registered only around showAd, so onMessage sees only the messages caused by this ad.
        EventBus.getDefault().register(this);
        ad.showAd(activity, "u2");
        // The ad callbacks are posted to the main looper, so they run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        assertEquals("u2", ad.uuid);
        assertEquals("closeAd", received.type);
        // data is compared with the boxed Integer 3, so a Long or String holding 3 would fail.
        assertEquals(3, received.data);
    }
}
