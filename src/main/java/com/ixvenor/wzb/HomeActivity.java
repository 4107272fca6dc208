/*
 * Launch activity that registers itself with MspApp, runs MspApp.initAll and then fills its
 * content with TaskFragment.newInstance(0). A static reference lets finishMainActivity close it
 * from other code.
 */
package com.ixvenor.wzb;

import android.app.Activity;
import android.os.Bundle;

import com.ixvenor.wzb.my.TaskFragment;

/**
 * 启动页：初始化各 SDK，显示任务列表
 */
public class HomeActivity extends Activity {

    private static HomeActivity mainActivity;

    public static void finishMainActivity() {
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        MspApp.getInstance().addActivity(this);
        MspApp.getInstance().initAll();
        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, TaskFragment.newInstance(0)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        MspApp.getInstance().removeActivity(this);
        // The static is cleared only if it still points here, so an older instance's destroy keeps
        // a newer instance's reference.
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }
}
