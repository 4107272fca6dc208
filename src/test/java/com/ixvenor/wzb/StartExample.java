package com.ixvenor.wzb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: HomeActivity under Robolectric against the server that ConnectionManager.baseUrl
 * names, printing the task screen once the first page is in. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View screen = home.getFragmentManager().findFragmentById(android.R.id.content).getView();
        ListView list = screen.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < 100 && rows.getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("today_num: " + ((TextView) screen.findViewById(R.id.today_num)).getText());
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.name)).getText() + "  ["
                    + ((TextView) row.findViewById(R.id.btn_status)).getText() + "]");
        }
    }
}
