/*
 * Robolectric tests of the task screen against the local TaskServer. Answers come in on OkHttp
 * threads, so await alternates idling the main looper with short sleeps until a condition holds.
 * rows() lets each test compare what the user would read. The tests cover keeping rows when the
 * server is gone, flushDataList, the reward flow of one click, EventBus registration across detach
 * and attach, and the full-day refusal. stop destroys the activity first and the server second.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.HomeActivity;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.TaskServer;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {

    /**
     * The path is relative, so the tests must run with the project folder as the working
     * directory.
     */
    private static final Path TASKS = Path.of("stubs/server/tasks.txt");

    private TaskServer server;
    private ActivityController<HomeActivity> home;
    private TaskFragment fragment;

    /** Starts the server stand-in on a free port and the app against it, until the first page is in. */
    private void launch(Path data) throws Exception {
        // Port 0 lets the OS choose the port, which port() reads back for the URL.
        server = new TaskServer(data, 0);
        // ConnectionManager reads baseUrl on every request, so setting it before setup sends all
        // of this activity's calls to the local server.
        ConnectionManager.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        fragment = (TaskFragment) home.get().getFragmentManager().findFragmentById(android.R.id.content);
        await(() -> rows().size() > 0);
    }

    @After
    public void stop() {
        home.pause().stop().destroy();
        server.stop();
    }

    /**
     * Gives up after 200 rounds of about 50 ms each, roughly 10 s, and fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Idling first runs main-thread work already posted, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private ListView list() {
        return fragment.getView().findViewById(R.id.listview);
    }

    /** Each row as the list draws it: its name and its button label. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so the result
            // doesn't depend on views the list has cached.
            View row = adapter.getView(i, null, list());
            rows.add(text(row, R.id.name) + " " + text(row, R.id.btn_status));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheTaskListAndKeepsItWhenTheServerIsGone() throws Exception {
        launch(TASKS);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MspApp);
        assertTrue(fragment.isResumed() && fragment.getView().isShown());
        // Each expected line is a task name followed by the button label its status is expected to
        // give, in the order of tasks.txt.
        List<String> shown = Arrays.asList("观看视频领红包 立即观看", "再看一个视频 立即观看", "明日签到视频 等待中", "新手视频 已完成");
        assertEquals(shown, rows());
        assertEquals("0", text(fragment.getView(), R.id.today_num));

        // With the server gone, the resume is expected to start a reload that fails and logs under
        // getAll. The rows loaded earlier must stay on screen.
        server.stop();
        home.pause().resume();
        await(() -> !ShadowLog.getLogsForTag("getAll").isEmpty());
        // The extra sleep and idle give any late main-thread update time to land before the rows
        // are compared again.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, rows());
    }

    @Test
    public void flushDataListReplacesOrAppendsOnlyWhenFlagged() throws Exception {
        launch(TASKS);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("name", "extra");
        fragment.dataListTmp.add(extra);
        // With the flag false, neither call is expected to change dataList, so it keeps the 4
        // loaded rows. With true and what 2, the one extra row is appended (4 + 1 = 5) and
        // dataListTmp is emptied. With true and what 1, dataList becomes dataListDay.
        fragment.flushDataList(Message.obtain(null, 2), false);
        fragment.flushDataList(Message.obtain(null, 1), false);
        assertEquals(4, fragment.dataList.size());
        fragment.flushDataList(Message.obtain(null, 2), true);
        assertEquals(5, list().getAdapter().getCount());
        assertTrue(fragment.dataListTmp.isEmpty());
        fragment.flushDataList(Message.obtain(null, 1), true);
        assertEquals(fragment.dataListDay, fragment.dataList);
    }

    @Test
    public void watchingATaskEarnsOneReward() throws Exception {
        launch(TASKS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // past the 3 s click throttle
        // Row 2 is waiting, and row 3 has its status key removed; neither click is expected to
        // open a dialog.
        list().performItemClick(null, 2, 2);
        fragment.dataList.get(3).remove("status");
        list().performItemClick(null, 3, 3);
        assertNull(ShadowDialog.getLatestDialog());

        list().performItemClick(null, 0, 0);
        // The second quick click on row 0 falls within the throttle, so only one dialog is
        // expected.
        list().performItemClick(null, 0, 0);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());

        // Idling runs the ad's posted callbacks, which are expected to close the HUD and show the
        // reward pop-up.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hud.isShowing());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.pop_hb).getVisibility());
        // The server confirms the reward asynchronously; its gethb marks the clicked task ok and
        // raises today_num from 0 to 1. So the test polls until the countdown is gone, the count
        // reads 1 and row 0 shows done.
        await(() -> fragment.getView().findViewById(R.id.pop_time_sec).getVisibility() == View.GONE
                && "1".equals(text(fragment.getView(), R.id.today_num)) && rows().get(0).endsWith("已完成"));
    }

    @Test
    public void theScreenTakesAdEventsOnlyWhileItHasAView() throws Exception {
        launch(TASKS);
        // commitNow runs the detach at once and destroys the fragment's view, so registration can
        // be checked right after.
        home.get().getFragmentManager().beginTransaction().detach(fragment).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
        home.get().getFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Attaching rebuilds the view, and the EventBus registration is expected to return with
        // it.
        assertTrue(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void whenTodayIsFullAClickOnlyShowsTheReason() throws Exception {
        Path data = Files.createTempFile("tasks", ".txt");
        // With a limit of 0, todayNum 0 >= 0 already, so the server answers can_task "have" with
        // the reason text from the first page on. The task line gives id, name, rule and status.
        Files.writeString(data, "limit\t0\n1\t任务\tad\tgo\n");
        launch(data);
        list().performItemClick(null, 0, 0);
        assertEquals("今日奖励已领完，明天再来", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        Files.delete(data);
    }
}
