/*
 * Shows a list of server-supplied tasks and lets the user start a rewarded video ad for any row
 * whose status is "go". Task data is fetched by initTaskData on resume and after an ad closes. Its
 * network callback fills dataListDay and posts a message to MainHandler, which refreshes the
 * adapter only while the static needReload flag is set. A "closeAd" event from EventBus opens a
 * countdown popup driven by a Timer that posts ticks to mHandlerT. Part way through the countdown,
 * getNum reports to the server and reloads the list again.
 */
package com.ixvenor.wzb.my;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.ProgressHUD;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.RewardVideoAd;
import com.ixvenor.wzb.api.MessageToday;
import com.ixvenor.wzb.bean.UserBean;
import com.ixvenor.wzb.tools.ACache;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util.T;
import com.ixvenor.wzb.widget.MyListView;

import io.dcloud.feature.sdk.Interface.IUniMP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Built on the lazy lifecycle base, so onFragmentResume reloads the first page each time the
 * fragment becomes active.
 */
public class TaskFragment extends AbstractSimpleLazyLifeCycleFragment {
    private View mView;
    private Context ctx;
    private MyListView mListView;

    /**
     * Paging values sent to Task/getinfo. onAttach sets limit to 20, and every full reload resets
     * offset to 0. Offset 0 selects the replace refresh (message 1); any other offset selects the
     * append refresh (message 2).
     */
    public int limit = 10;
    public int offset = 0;

    /**
     * Static, so the 3000 ms tap debounce in the item click listener is shared by every instance
     * of this fragment.
     */
    private static long lastClickTime;
    private static final long MAX_TIME = 9000;
    private static boolean needReload = true;// 是否重新加载数据
    /**
     * Message code for countdown ticks sent from the timer thread to mHandlerT.
     */
    private static final int WHAT = 101;

    private TaskListAdapter mAdapter;
    /**
     * The adapter is handed this same list object through setData, so changes made here show up
     * after notifyDataSetChanged.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows appended on a message-2 refresh; flushDataList clears it after each refresh it applies.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();


    public HashMap<String, Object> data_time = new HashMap<String, Object>();
    public HashMap<String, Object> hour_list = new HashMap<String, Object>();
    public UserBean userBean;
    /**
     * Replaced wholesale by each Task/getinfo response and copied into dataList on a message-1
     * refresh.
     */
    public ArrayList<HashMap<String, Object>> dataListDay = new ArrayList<HashMap<String, Object>>();


    private Timer mTimer;
    private TimerTask mTimerTask;


    private static ConnectionManager connectionManager = new ConnectionManager();
    public ArrayList<HashMap<String, Object>> dataListTask = new ArrayList<HashMap<String, Object>>();




    /**
     * Flags and text from the server. A can_task value of "have" blocks taps with can_task_msg.
     * is_ad_start is sent to Task/gethb; it becomes "yes" when an ad starts and returns to "no"
     * after that request answers.
     */
    private String use_ad = "csj";//默认穿山甲
    private String use_cp = "no";
    private String can_task = "yes";
    private String can_task_msg = "";
    private String is_ad_start = "no";

    private final MainHandler mHandler = new MainHandler(this);


    /**
     * Static nested class holding only a weak reference, so queued messages do not keep the
     * fragment alive; a message that arrives after the fragment is collected is dropped.
     */
    private static class MainHandler extends Handler {
        //弱引用
        private final WeakReference<TaskFragment> mFragment;

        public MainHandler(TaskFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final TaskFragment fragment = mFragment.get();
            if (fragment != null) {
                if (msg.what == 1) {
                    // needReload is static, so it is shared by every instance. Clearing it after one
                    // refresh means repeat messages do nothing until the next server response sets
                    // it true again.
                    fragment.flushDataList(msg, needReload);
                    needReload = false;
                } else if (msg.what == 2) {
                    fragment.flushDataList(msg, needReload);
                    needReload = false;
                }
            }
        }
    }

    /**
     * With flag false nothing happens. With what 1, dataList is replaced: if dataListDay holds 3
     * rows and dataList holds 5, dataList ends with those 3. With what 2, dataListTmp is appended
     * when non-empty, and then the adapter is refreshed.
     */
    public void flushDataList(Message msg, boolean flag) {

        if (msg.what == 1 && flag) {
            dataList.clear();
            dataList.addAll(dataListDay);

            mAdapter.setData(dataList);
            mAdapter.notifyDataSetChanged();
            Log.i("----dataList:", "" + dataList.toString());
            dataListTmp.clear();
        } else if (msg.what == 2 && flag) {
            if (dataListTmp.size() == 0) {
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setData(dataList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds the
     * fragment; that is where the countdown views are touched.
     */
    Handler mHandlerT = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                // Carries sec_dongli after the timer's decrement. Traced from showPopSec's 5: the
                // ticks at 0, 1, 2, 3 and 4 seconds give 4, 3, 2, 1 and 0. The value 2 calls
                // getNum, and 0 hides the popup and stops the timer.
                int recLen = (int) msg.obj;
                ((TextView) (mView.findViewById(R.id.timer_sec))).setText("" + recLen);

                if (recLen <= 0) {
                    mView.findViewById(R.id.pop_time_sec).setVisibility(View.GONE);
                    mTimer.cancel();
                    sec_dongli = 0;
                }
                if (recLen == 2) {
                    getNum("ad");
                }
            }
        }
    };

    HashMap<String, IUniMP> mUniMPCaches = new HashMap<String, IUniMP>();

    /**
     * Countdown value shared between the timer thread and mHandlerT; showPopSec sets it to 5
     * before each run.
     */
    int sec_dongli = 10;


    /**
     * Progress overlay shown when an ad is started and dismissed when the "closeAd" event arrives.
     */
    protected ProgressHUD hud;
    protected ACache mcache;


    /**
     * 上报任务点击
     */
    private void clickTask(HashMap<String, Object> da) {
        // Posts the row's id and rule to Task/setTaskClick; the response is only logged. A row
        // missing "id" or "rule" throws in toString and ends in the generic catch.
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("tid").value("" + da.get("id").toString());
            mJson.key("rule").value("" + da.get("rule").toString());
            mJson.endObject();

            connectionManager.ClientPostV2(mJson.toString(), "Task/setTaskClick", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap response, Exception error) {
                    Log.e("----", "...clickTask..." + response.toString());
                }
            });
        } catch (JSONException e) {
            Log.e("----", "rrr:77777");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("----", "rrr:88888");
        }
    }


    /**
     * Adapter over the list handed in by setData. Rows are read by position, so the list must not
     * shrink between getCount and getView.
     */
    public class TaskListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        Context context;
        ArrayList<HashMap<String, Object>> list;
        private String type;

        public TaskListAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.type = "recommend";
        }

        public void setData(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns 0 until setData has been called, which keeps the list empty before the first
         * load.
         */
        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            HashMap<String, Object> data = list.get(position);

            // Reuses a recycled row view when one is offered and inflates only when none is.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_my_task_list_item, null);
            }

            TextView name = convertView.findViewById(R.id.name);
            TextView desc = convertView.findViewById(R.id.desc);
            TextView num = convertView.findViewById(R.id.num);
            TextView btn_status = convertView.findViewById(R.id.btn_status);

            // String concatenation turns a missing status into "null", which falls to the
            // completed label, as does any value other than "no" or "go".
            String status = "" + data.get("status");
            if (status.equals("no")) {
                btn_status.setText("等待中");
            } else if (status.equals("go")) {
                btn_status.setText("立即观看");
            } else {
                btn_status.setText("已完成");
            }


            name.setText("" + data.get("name"));

            convertView.setTag(position);
            return convertView;
        }

        private class ViewHolder {
            ImageView imageBg;
        }

    }


    @Override
    protected int getLayoutRes() {
        return R.layout.act_my_task;
    }

    /**
     * Stores the index in the arguments bundle so it survives fragment re-creation.
     */
    public static TaskFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the context for the adapter and toasts, and resets paging before the first load.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        mcache = ACache.get(context);
        offset = 0;
        limit = 20;
    }

    /**
     * Delivered on the main thread. On "closeAd" it reloads the first page, removes the progress
     * overlay and starts the countdown popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageToday message) {
        Log.e("====", "message.type:" + message.type + "," + message.data);
        if (message.type.equals("closeAd")) {
            offset = 0;
            initTaskData();
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            showPopSec();
        }
    }

    @Override
    public void initView(View view) {
        // Needed for onGetMessage to receive MessageToday events; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        View statusBarView = view.findViewById(R.id.statusBarView);
        // Sizes the spacer view to the status bar height so content sits below it in full-screen
        // mode.
        statusBarView.getLayoutParams().height = getStatusBarHeight();

        mView = view;

        fullScreen(getActivity());

        RewardVideoAd.getInstance().uuid = UserBean.myInfoBean.getUuId();


        mListView = view.findViewById(R.id.listview);
        mAdapter = new TaskListAdapter(ctx);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Server-side block: while can_task is "have", every tap shows the server's
                // message instead of starting a task.
                if (can_task.equals("have")) {
                    T.show(ctx, can_task_msg, 2);
                } else {


                    HashMap<String, Object> data = dataList.get(position);
                    // Only rows in the "go" state start an ad; waiting and completed rows ignore
                    // taps.
                    if (("" + data.get("status")).equals("go")) {
                        long currentTime = System.currentTimeMillis();
                        // Debounce: with the last accepted tap at 10000 ms, a tap at 12500 is
                        // ignored and one at 13001 is accepted.
                        if (currentTime - lastClickTime <= 3000) {
                            return;
                        }
                        clickTask(data);
                        lastClickTime = currentTime;

                        // Marks the ad as started so the next Task/gethb call reports "yes". The
                        // overlay stays up until "closeAd" arrives.
                        hud = ProgressHUD.show(ctx, "", true, true, null);
                        is_ad_start = "yes";
                        RewardVideoAd.getInstance().uuid = UserBean.myInfoBean.getUuId();
                        RewardVideoAd.getInstance().showAd(ctx, UserBean.myInfoBean.getUuId());
                    }
                }
            }
        });
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Every resume reloads from the first page, so the list replaces rather than appends.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        offset = 0;
        initTaskData();
    }


    private void getNum(String dongli) {
        // Sends is_ad_start to Task/gethb. On the response it resets the flag on the UI thread and
        // reloads the task list.
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("is_ad_start").value(is_ad_start);
            mJson.endObject();
            Log.e("----getNum()vvvvvvvvv", "" + mJson.toString());
            connectionManager.ClientPostV2(mJson.toString(), "Task/gethb", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap response, Exception error) {
                    Log.e("----", "...getNum..." + response.toString());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            is_ad_start = "no";
                        }
                    });

                    initTaskData();
                }
            });
        } catch (JSONException e) {
            Log.e("----", "rrr:77777");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("----", "rrr:88888");
        }
    }

    private void initTaskData() {
        try {
            // Requests one page using the current limit and offset, with fixed stype and version
            // fields.
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("limit").value(limit);
            mJson.key("offset").value(offset);
            mJson.key("stype").value("all");
            mJson.key("version").value("new2");
            mJson.endObject();
            Log.e("----mJson2.toString()", "" + mJson.toString());
            connectionManager.ClientPostV2(mJson.toString(), "Task/getinfo", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap response, Exception error) {
                    try {
                        // Swapped for a new list rather than filled in place, so the adapter sees
                        // it only after flushDataList copies it into dataList.
                        dataListDay = connectionManager.jsonToArrayList(response.getList("list"));

                        // The fragment may already be detached when the response arrives; the UI
                        // update is skipped then.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.containsKey("today_num")) {
                                        ((TextView) mainView.findViewById(R.id.today_num)).setText("" + response.getString("today_num"));
                                    }
                                }
                            });
                        }

                        // Read after the list, so a parse failure on the list leaves the previous
                        // can_task values in place.
                        can_task = response.getString("can_task");
                        can_task_msg = response.getString("can_task_msg");
                    } catch (Exception err) {
                        Log.e("getAll", err.toString());
                    }

                    // needReload is raised before posting so the handler will apply this response. Parse
                    // errors above are only logged, and the refresh still runs with whatever
                    // dataListDay held before.
                    needReload = true;
                    // The offset at response time picks the refresh type: 0 replaces the list,
                    // anything else appends.
                    if (offset == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception err) {

        }
    }


    /**
     * Guard for loadAd: once set to 1, later loadAd calls return at once.
     */
    private int is_load_now = 0;

    public void loadAd() {

        if (is_load_now != 0) {
            return;
        }
        is_load_now = 1;

        Log.e("----", "loadAd");
        RewardVideoAd.getInstance().loadAd(getActivity());
    }

    private void showPopSec() {
        // Restarts the countdown at 5 and shows placeholder texts until the server answers.
        sec_dongli = 5;
        ((TextView) (mView.findViewById(R.id.hb_title))).setText("正在获取");
        ((TextView) (mView.findViewById(R.id.hb_money))).setText("-");

        mView.findViewById(R.id.pop_hb).setVisibility(View.VISIBLE);

        // A cancelled Timer or TimerTask cannot be scheduled again, so both are rebuilt.
        // Cancelling first also stops an older timer from decrementing the same counter.
        destroyTimer();
        initTimer();

        // No start delay, so the first tick (value 4) arrives at once and then one tick follows
        // each second.
        mTimer.schedule(mTimerTask, 0, 1000);

    }

    /**
     * Creates a fresh task and timer; this must run before schedule in showPopSec.
     */
    public void initTimer() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                sec_dongli--;
                Message message = new Message();
                message.what = WHAT;
                message.obj = sec_dongli;
                mHandlerT.sendMessage(message);
            }
        };
        mTimer = new Timer();
    }

    public void destroyTimer() {
        // Nulls both references after cancelling, so calling this again, or before any timer
        // exists, is harmless.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
