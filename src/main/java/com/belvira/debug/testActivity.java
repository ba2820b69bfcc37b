/*
 * A debug screen that shows log lines arriving by broadcast, lets the user clear, follow-scroll or
 * save that log, and sends two infrared storage commands (OpenCunchu and CloseCunchu) through
 * ControlBL under a timeout. Each command increments commandId and captures the new value. The
 * reply callback and the one-second ticker both post messages tagged with an id to handler, which
 * drops any message whose tag does not match the current commandId. The run flag stops a second
 * command from starting while one is still pending. The flag is cleared when a matching reply or
 * timeout is handled, or when Success is called.
 */
package com.belvira.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.tools.tuisong_tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class testActivity extends jichuActivity implements View.OnClickListener, tuisong_tools.TuisongListener {

    private EditText testET;
    /**
     * While true, every appended log line also scrolls the view to the bottom; button3 toggles it.
     */
    boolean key = true;
    private TextView textView1;
    private ScrollView scrollView1;
    /**
     * Receives the broadcasts registered in registerBroadcastReceiver and appends their "msg"
     * extra as one line; a missing extra is appended as the text "null" by string concatenation.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String log = intent.getStringExtra("msg");
            textView1.append(log + "\n");
            if (key)
                scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };
    private tuisong_tools tuisong_tools;
    /**
     * Number of one-second ticks before a timeout is reported. shanchu sets it to 4 and kaiqi sets
     * it to 20 before the ticker is posted, so the initial value is replaced before use.
     */
    private int MAX_COUNT = 22;
    private MYProgrssDialog progrssDialog;
    /**
     * True from the start of a command until handler processes its matching reply or timeout, or
     * Success is called.
     */
    private boolean run = false;
    private Handler timeoutHandler = new Handler();
    /**
     * Timeout ticker: it runs once right away and then every second, counting ticks. With
     * MAX_COUNT 4 the counts seen are 0, 1, 2, 3 and then 4 at about t=4s, which posts the timeout
     * and resets the count.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentCount >= MAX_COUNT) {
                currentCount = 0;
                // Tagged with the current commandId when sent, so a timeout always matches the
                // newest command.
                handler.sendMessage(handler.obtainMessage(2, commandId, 0));
            }
            timeoutHandler.postDelayed(this, 1000);
            currentCount++;
        }
    };
    /**
     * Handles what 0 (reply, text in obj) and what 2 (timeout). Both stop the ticker, toast and
     * dismiss the dialog, then clear run.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // A message from an older command, or one arriving after onDestroy bumped the id, is
            // ignored and leaves run as it is.
            if (msg.arg1 != commandId)
                return false;
            try {
                switch (msg.what) {
                    case 2:
                        timeoutHandler.removeCallbacks(myRunnable);
                        showToast(getString(R.string.over_time), Toast.LENGTH_LONG);
                        if (progrssDialog != null)
                            progrssDialog.dismiss();
                        break;
                    case 0:
                        timeoutHandler.removeCallbacks(myRunnable);
                        String obj = (String) msg.obj;
                        showToast(obj, Toast.LENGTH_LONG);
                        if (progrssDialog != null)
                            progrssDialog.dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for any message with a matching tag, including what values not handled
            // above.
            run = false;
            return false;
        }
    });

    private ControlBL controlBL;
    private int currentCount = 0;
    /**
     * Id of the latest command; it is incremented by each command and by onDestroy to invalidate
     * late callbacks.
     */
    private int commandId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testactivity);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);

        textView1 = (TextView) findViewById(R.id.textView1);
        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        testET = (EditText) findViewById(R.id.testET);

        init();

    }

    @Override
    protected void onResume() {
        // Registered on the application context on every resume and unregistered only in
        // onDestroy.
        registerBroadcastReceiver();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        // Bumping the id makes any ControlBL callback or tick that arrives after destruction fail
        // the arg1 check in handler.
        commandId++;
        timeoutHandler.removeCallbacks(myRunnable);
        // A null token clears every pending message and callback on handler.
        handler.removeCallbacksAndMessages(null);
        if (progrssDialog != null)
            progrssDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Copies every channel into a huilu (name, address, type as a decimal string, id).
     * tuisong_tools is created only when at least one channel exists, so with no channels it stays
     * null.
     */
    private void init() {
        //查询
        ChannelManager channelManager = new ChannelManager();
        List<Channel> channels = channelManager.GetAllChannelsG();
        List<huilu> data = new ArrayList<huilu>();
        for (Channel channel : channels) {
            huilu huilu = new huilu();
            huilu.setName(channel.getName());
            huilu.setDizhi(channel.getAddress());
            huilu.setLeixing(channel.getChannelType() + "");
            huilu.setId(channel.getChannelId());
            data.add(huilu);
        }
        if (data.size() == 0) {
            return;
        }
        tuisong_tools = new tuisong_tools(this, data);
        tuisong_tools.setTuisongListener(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // Any BluetoothType other than 1 sends the user to BluetoothActivity instead of
                // starting the learn command.
                if (Bluetoothtools.BluetoothType == 1) {
                    kaiqi();
                } else {
                    startActivity(new Intent(testActivity.this, BluetoothActivity.class));
                }
                break;
            case R.id.button2:
                textView1.setText("");
                break;
            case R.id.button3:
                key = !key;
                if (key)
                    ((TextView) findViewById(R.id.button3)).setText("追随打印");
                else
                    ((TextView) findViewById(R.id.button3)).setText("不追随");
                break;
            case R.id.button4:
                // The log text is trimmed and prefixed with a header; the path in the toast is
                // built here on its own, separate from the tologfile call.
                LogFile.tologfile(this, "内容:\n" + textView1.getText().toString().trim());
                String path=Environment.getExternalStorageDirectory()+"/";
                path+="HurryTime";
                showToast("位置：" + path, Toast.LENGTH_LONG);

                break;
            case R.id.button5:
                shanchu();
                break;
        }

    }

    public void registerBroadcastReceiver() {
        DebugLog.E_Z("#######注册######");
        IntentFilter myIntentFilter = new IntentFilter();
        // Only broadcasts with this exact action string reach mBroadcastReceiver.
        myIntentFilter.addAction("loggggggggggggggggg");
        getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void Success(Object tag) {
        // Clears the busy flag only; the ticker and progress dialog are left running.
        run = false;
    }

    /**
     * Sends CloseCunchu with the code typed into testET, or "88888888" when StringTool.getIsNull
     * reports the text empty, and times out after about 4 seconds.
     */
    private void shanchu() {
        if (controlBL == null)
            controlBL = ControlBL.getInstance(this);
        if (run)
            return;
        run = true;
        // Captured as final so the callback tags its message with the command it belongs to, even
        // if commandId has moved on.
        final int id = ++commandId;
        String befor = testET.getText().toString();
        if (StringTool.getIsNull(befor))
            befor = "88888888";
        MAX_COUNT = 4;
        currentCount = 0;
        progrssDialog = MYProgrssDialog.createProgrssDialog(this);
        progrssDialog.shows(progrssDialog, "红外编码删除中，请稍后", 0, 0);
        // The ticker starts before the command is sent, so the timeout also covers a callback that
        // never comes.
        timeoutHandler.post(myRunnable);
        controlBL.CloseCunchu(befor, 1, new ControlBehavior.CloseChucunListener() {
            @Override
            public void resultCloseChucun(int status, Object data) {
                DebugLog.E_DPID("code====" + status);
                // Status 0 parses data as JSON: result 0 and any other unlisted value give a
                // success text, and 1 gives a storage-full failure. Unparseable JSON or a missing
                // "result" also falls back to success.
                if (status == 0) {

                    String decription = "";
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        try {
                            int result = jsonObject.getInt("result");
                            switch (result) {
                                case 0:
                                    decription = "删除成功";
                                    break;
                                case 1:
                                    decription = "删除失败，超出存储空间";
                                    break;
                                default:
                                    decription = "删除成功";
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            decription = "删除成功";
                        }
                    } else
                        decription = "删除成功";
                    Message message = Message.obtain();
                    message.what = 0;
                    message.arg1 = id;
                    message.obj = decription;
                    handler.sendMessage(message);
                } else {
                    // A non-zero status is reported with the same message as a timeout, so the
                    // user sees the over_time toast.
                    handler.sendMessage(handler.obtainMessage(2, id, 0));
                }
            }
        });


    }

    /**
     * Same flow as shanchu but with OpenCunchu and a 20-tick timeout. Results 0 through 3 map to
     * stored, storage full, learn timeout and store failed, and other values map to stored.
     */
    private void kaiqi() {
        if (controlBL == null)
            controlBL = ControlBL.getInstance(this);
        if (run)
            return;
        run = true;
        final int id = ++commandId;
        String befor = testET.getText().toString();
        if (StringTool.getIsNull(befor))
            befor = "88888888";
        MAX_COUNT = 20;
        currentCount = 0;
        progrssDialog = MYProgrssDialog.createProgrssDialog(this);
        progrssDialog.shows(progrssDialog, getResources().getString(R.string.xuexi_dengdaizhong), 0, 0);
        timeoutHandler.post(myRunnable);
        // 红外编码学习
        controlBL.OpenCunchu(befor, 1, new ControlBehavior.OpenChucunListener() {
            @Override
            public void resultOpenChucun(int status, Object data) {
                DebugLog.E_DPID("code" + status);
                if (status == 0) {
                    String decription = "";
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject != null) {
                        try {
                            int result = jsonObject.getInt("result");
                            switch (result) {
                                case 0:
                                    decription = "存储成功";
                                    break;
                                case 1:
                                    decription = "存储失败，超出存储空间";
                                    break;
                                case 2:
                                    decription = "学习超时";
                                    break;
                                case 3:
                                    decription = "存储失败";
                                    break;
                                default:
                                    decription = "存储成功";
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            decription = "存储成功";
                        }
                    } else
                        decription = "存储成功";
                    Message message = Message.obtain();
                    message.what = 0;
                    message.arg1 = id;
                    message.obj = decription;
                    handler.sendMessage(message);
                } else {
                    handler.sendMessage(handler.obtainMessage(2, id, 0));
                }
            }
        });

    }


}
