/*
 * Base for fragments that take their whole screen from one layout resource. It also gives
 * subclasses two window helpers: one reads the system status bar height in pixels, and the other
 * makes the status bar transparent and lays the activity's content out beneath it.
 */
package com.ixvenor.wzb.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Inflates getLayoutRes() into mainView, hands it to initView, and calls onFragmentResume each
 * time the fragment resumes while it is shown.
 */
public abstract class AbstractSimpleLazyLifeCycleFragment extends Fragment {

    protected View mainView;

    protected abstract int getLayoutRes();

    public abstract void initView(View view);

    protected void onFragmentResume() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves the view unattached, because the fragment manager adds the returned
        // view to the container itself; attaching it here as well would give it a second parent.
        mainView = inflater.inflate(getLayoutRes(), container, false);
        initView(mainView);
        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden by a transaction still gets onResume along with its activity, so the
        // hook is skipped for it.
        if (!isHidden()) {
            onFragmentResume();
        }
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform defines no such dimen, and the height is then
        // reported as 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    //内容延伸到透明的状态栏下
    protected void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
