/*
 * Shows and edits the settings of one curtain-motor channel. It reads the actuator state into
 * switches, a label and a quarter-step position bar, and it sends limit, direction, start/stop,
 * forwarding and position commands. After setChannel, a state query runs. Its answer arrives
 * through ZhixingqiZhuangtai, goes to mHandler as message 1, fills the UI in setUI and then starts
 * a forwarding query through setZhuanfa. Each command shows the progress dialog and starts a Timer
 * that posts timeout message 3. Listener replies are routed through mHandler or View.post so that
 * widget changes run on the thread that owns the handler.
 */
package com.belvira.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.listener.ChuangLianShezhiListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.listener.ZhuanfaShezhiListener;
import com.belvira.tuisong.tools.ChaxunZhixingqiZhuangtaiUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.SwitchButton;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, command-result listener and state-query listener, so one
 * instance receives every reply for its channel.
 */
public class DiandongChuanglianView extends FrameLayout implements View.OnClickListener, ChuangLianShezhiListener, ZhixingqiZhuangtaiListener {
    private Context context;
    private com.belvira.icontrol.businesslogic.ChannelManager channelManager;
    private com.belvira.tuisong.tools.TouchuanBL touchuanBL;
    private ControlBL controlBL;
    private Channel channel;
    private FinishListener finishListener;

    /**
     * Holds the most recently scheduled timeout; the handler cancels whatever timer this field
     * points to when any message arrives.
     */
    private Timer timer;
    private MYProgrssDialog progressDialog;
    private SwitchButton switchButton, switchButton2, zhuanfaSB;
    private TextView BiaozhiTV, xingchengxainweiTV;
    /**
     * Holds the last command's codes, written in sendChuanglianDianji, so that setSuccessUI can
     * reflect what the device confirmed.
     */
    private String Cmd_type, Limit_way, Operate_way;
    private LinearLayout zhuLL, shoudongqitingLL, dengguang_SeekBarLL;
    private Button shuaxin_BT;
    private LinearLayout xianweititleLL, shanchuXianweiLL;
    private SeekBar dingguangitem_seekBar;
    private TextView dengguangitem_baifenbi_TV;
    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the view.
     * Messages: 1 state received, 2 failure, 3 timeout, 4 command confirmed, 5 no feedback; 6 has
     * no case.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs for every message, including timeout 3 and the unhandled 6, so any reply or
            // timeout ends the pending wait.
            if (timer != null)
                timer.cancel();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                case 1:
                    ZhixingqiZhuangtaientity entity = (ZhixingqiZhuangtaientity) msg.obj;
                    setUI(entity);
                    // A successful state query is chained into a forwarding query (flag 0), which
                    // opens its own dialog and 4-second timer.
                    setZhuanfa(0, false);
                    break;
                case 2://设置失败
                    jichuActivity.showToast(context, context.getResources().getString(R.string.str_setup_fail));
                    break;
                case 3://超时
                    jichuActivity.showToast(context, context.getResources().getString(R.string.over_time));
                    break;
                case 4:
                    jichuActivity.showToast(context, context.getResources().getString(R.string.str_setup_succeed));
                    // Must run before tofinish so that the confirmed state is drawn before the
                    // listener reacts.
                    setSuccessUI();
                    if (finishListener != null) {
                        finishListener.tofinish();
                    }
                    break;
                case 5://未收到反馈
                    jichuActivity.showToast(context, context.getResources().getString(R.string.StrWeishoudaofankuiJianchagongzuo));
                    // Hides the main settings and shows only the refresh button, which re-runs the
                    // state query.
                    zhuLL.setVisibility(View.GONE);
                    shuaxin_BT.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    });


    public DiandongChuanglianView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The layout must be inflated before initView looks up children, and the widgets must exist
     * before click attaches listeners.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_chuanglian_dianji_shezhi, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        switchButton2 = (SwitchButton) findViewById(R.id.switchButton2);
        zhuanfaSB = (SwitchButton) findViewById(R.id.zhuanfaSB);
        BiaozhiTV = (TextView) findViewById(R.id.BiaozhiTV);
        xingchengxainweiTV = (TextView) findViewById(R.id.xingchengxainweiTV);
        shuaxin_BT = (Button) findViewById(R.id.shuaxin_BT);
        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);

        dengguangitem_baifenbi_TV = (TextView) findViewById(R.id.dengguangitem_baifenbi_TV);
        dingguangitem_seekBar = (SeekBar) findViewById(R.id.dingguangitem_seekBar);
        dengguang_SeekBarLL = (LinearLayout) findViewById(R.id.dengguang_SeekBarLL);

        shoudongqitingLL = (LinearLayout) findViewById(R.id.shoudongqitingLL);
        xianweititleLL = (LinearLayout) findViewById(R.id.xianweititleLL);
        shanchuXianweiLL = (LinearLayout) findViewById(R.id.shanchuXianweiLL);

        // The command sender and controller are obtained as shared instances for this context; the
        // ChannelManager is created per view.
        touchuanBL = com.belvira.tuisong.tools.TouchuanBL.getInstance(context);
        controlBL = ControlBL.getInstance(context);
        channelManager = new com.belvira.icontrol.businesslogic.ChannelManager();
    }


    private void click() {
        findViewById(R.id.baocunshangBT).setOnClickListener(this);
        findViewById(R.id.baocunxiaBT).setOnClickListener(this);
        findViewById(R.id.chongzhiBT).setOnClickListener(this);
        switchButton2.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        zhuanfaSB.setOnClickListener(this);
        shuaxin_BT.setOnClickListener(this);

        // The percentage label follows the thumb live, but a command is sent only on release,
        // after snapping.
        dingguangitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dengguangitem_baifenbi_TV.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekbarprogress = seekBar.getProgress();

                int sendValue;
                // snap to the nearest quarter step
                if (seekbarprogress < 13) {
                    seekbarprogress = 0;
                } else if (seekbarprogress < 38) {
                    seekbarprogress = 25;
                } else if (seekbarprogress < 63) {
                    seekbarprogress = 50;
                } else if (seekbarprogress < 88) {
                    seekbarprogress = 75;
                } else {
                    seekbarprogress = 100;
                }
                // For example, a release at 40 snaps to 50 and sends 50; a release at 90 snaps to
                // 100.
                sendValue = seekbarprogress;
                // The two end positions are not sent as percentages. A snapped 0 is sent as 251
                // and a snapped 100 as 250, while 25, 50 and 75 are sent as they are.
                if (seekbarprogress == 0) {
                    sendValue = 251;
                } else if (100 == seekbarprogress) {
                    sendValue = 250;
                }

                dengguangitem_baifenbi_TV.setText(seekbarprogress + "%");
                seekBar.setProgress(seekbarprogress);

                // Passes a fresh random value from 0 to 999 as the last argument on each release.
                int arc4 = new Random().nextInt(1000);

                // Relies on setChannel having stored a channel before the user can release the
                // bar.
                controlBL.changeUnitState(channel.getChannelId(), channel.getPassage(), sendValue, arc4);
            }
        });
    }

    /**
     * A null channel is ignored and any earlier channel stays in place. Both switches are reset to
     * on until the state query answers.
     */
    public void setChannel(Channel channel) {
        if (channel == null) {
            return;
        } else {
            this.channel = channel;
        }

        switchButton.setToggleOn();
        switchButton2.setToggleOn();

        // Channel type 4118 hides the start/stop and limit-title rows, shows the shanchu row and
        // hides chongzhiBT. It also registers the three extra buttons, which get listeners only
        // for this type.
        if (4118 == channel.getChannelType()) {
            shoudongqitingLL.setVisibility(View.GONE);
            xianweititleLL.setVisibility(View.GONE);
            shanchuXianweiLL.setVisibility(View.VISIBLE);
            findViewById(R.id.baocunshangBT).setVisibility(View.VISIBLE);
            findViewById(R.id.baocunxiaBT).setVisibility(View.VISIBLE);
            findViewById(R.id.chongzhiBT).setVisibility(View.INVISIBLE);
            findViewById(R.id.shanchushangBT).setOnClickListener(this);
            findViewById(R.id.shanchuxiaBT).setOnClickListener(this);
            findViewById(R.id.quanbushanchuBT).setOnClickListener(this);
        }
        // The query starts no dialog or timer; its outcome is shown through messages 1, 2 or 5.
        chaxunHuilu();
    }

    /**
     * Queries the actuator at the channel's address with a second argument of 1. Used on
     * setChannel and by the refresh button.
     */
    private void chaxunHuilu() {
        if (channel != null) {
            ChaxunZhixingqiZhuangtaiUtil chaxunzhuangtai = new ChaxunZhixingqiZhuangtaiUtil(context);
            chaxunzhuangtai.setZhixingqiZhuangtaiListener(this);
            chaxunzhuangtai.chaxun(channel.getAddress(), 1);
        }
    }

    /**
     * A new dialog object replaces the field on every send, unlike setZhuanfa, which reuses an
     * existing one.
     */
    private void sendChuanglianDianji(String CMDType, String Limit, String Operate) {
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);
        // A 5-second timeout. If no reply arrives, message 3 shows the timeout toast and dismisses
        // the dialog.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        }, 5000);
        // With no channel, nothing is sent and the codes stay unchanged, so only the timer will
        // end the dialog.
        if (channel != null) {
            Cmd_type = CMDType;
            Limit_way = Limit;
            Operate_way = Operate;
            DebugLog.E_Z("Cmd_type=" + CMDType + "\n" + "Limit_way=" + Limit + "\n" + "Operate_way" + Operate);
            touchuanBL.setChuangLianShezhiListener(this);
            touchuanBL.setChuanglianDianji(channel.getAddress(), CMDType, Limit, Operate);
        }
    }

    /**
     * Chooses the branch by command type: "01" is the travel limit, "02" is direction, and any
     * other type, as sent by switchButton with "03", is start/stop. Operate "01" maps to set,
     * reversed or toggle-off.
     */
    private void setSuccessUI() {
        if ("01".equals(Cmd_type)) {
            //行程限位
            if ("01".equals(Operate_way)) {
                xingchengxainweiTV.setText(R.string.UIYishezhi);
            } else {
                xingchengxainweiTV.setText(R.string.UIWeishezhi);
            }
        } else if ("02".equals(Cmd_type)) {
            //方向
            if ("01".equals(Operate_way)) {
                switchButton2.setToggleOff();
                BiaozhiTV.setText(R.string.UIFanzhuan);
            } else {
                switchButton2.setToggleOn();
                BiaozhiTV.setText(R.string.UIZhengzhuan);
            }
            // Records direction in slot 1 of the channel's per-slot values; start/stop uses slot
            // 2, and setZhuanfa writes forwarding to slot 0.
            channel.setChuanglianZhuanfa(1, Integer.parseInt(Operate_way));
        } else {
            //启停
            if ("01".equals(Operate_way)) {
                switchButton.setToggleOff();
            } else {
                switchButton.setToggleOn();
            }
            channel.setChuanglianZhuanfa(2, Integer.parseInt(Operate_way));
        }
    }

    /**
     * Shows the main area and hides refresh before parsing. Parse errors are caught and printed,
     * so the widgets may be left only partly updated.
     */
    private void setUI(ZhixingqiZhuangtaientity entity) {
        zhuLL.setVisibility(View.VISIBLE);
        shuaxin_BT.setVisibility(View.GONE);
        try {
            if (entity != null) {
                String state = entity.getState();
                if (!StringTool.getIsNull(state)) {
                    DebugLog.E_Z("-state---" + state);
                    // The third byte of the hex state is read as bits. For example, "3C0005" gives
                    // "05", which is 5, binary "101", padded to "00000101".
                    if (state.length() >= 6) {
                        String state4 = state.substring(4, 6);
                        state4 = Integer.toBinaryString(Integer.parseInt(state4, 16));
                        state4 = TouchuanUtil.puJianchaNum(state4, 8);
                        DebugLog.E_Z("-binaryString---" + state4);
                        // Indices 7, 6 and 5 are bits 0, 1 and 2. In the "00000101" example, the
                        // limit is set, start/stop is 0 (switch on) and the direction is 1
                        // (reversed).
                        String xianweizhuangtai = state4.substring(7, 8);
                        String qitingzhuangtai = state4.substring(6, 7);
                        String fangxiangzhuangtai = state4.substring(5, 6);
                        // Stores direction and start/stop on the channel so they match what the
                        // switches now show.
                        channel.setChuanglianFangxiangAndQiting(Integer.parseInt(fangxiangzhuangtai), Integer.parseInt(qitingzhuangtai));

                        //行程限位
                        if ("1".equals(xianweizhuangtai)) {
                            xingchengxainweiTV.setText(R.string.UIYishezhi);
                        } else {
                            xingchengxainweiTV.setText(R.string.UIWeishezhi);
                        }

                        //启停
                        if ("1".equals(qitingzhuangtai)) {
                            switchButton.setToggleOff();
                        } else {
                            switchButton.setToggleOn();
                        }

                        //方向
                        if ("1".equals(fangxiangzhuangtai)) {
                            switchButton2.setToggleOff();
                            BiaozhiTV.setText(R.string.UIFanzhuan);
                        } else {
                            switchButton2.setToggleOn();
                            BiaozhiTV.setText(R.string.UIZhengzhuan);
                        }

                        //行程限位
                        if ("1".equals(xianweizhuangtai)) {
                            // The first byte is read as a hex percentage when a limit is set. For
                            // example, "3C" is 60, which snaps to 50, the same quarter steps the
                            // seek bar uses.
                            String s = state.substring(0, 2);
                            int progressPRC = Integer.parseInt(s, 16);
                            // Values above 100 hide the position bar instead of clamping. When no
                            // limit is set, the bar's visibility is left as it was.
                            if (progressPRC >= 0 && progressPRC <= 100) {
                                if (progressPRC < 13) {
                                    progressPRC = 0;
                                } else if (progressPRC < 38) {
                                    progressPRC = 25;
                                } else if (progressPRC < 63) {
                                    progressPRC = 50;
                                } else if (progressPRC < 88) {
                                    progressPRC = 75;
                                } else {
                                    progressPRC = 100;
                                }
                                dingguangitem_seekBar.setProgress(progressPRC);
                                dengguang_SeekBarLL.setVisibility(View.VISIBLE);
                            } else {
                                dengguang_SeekBarLL.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches bad hex or short padded strings without crashing the view.
            e.printStackTrace();
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void initdata() {

    }

    @Override
    public void onClick(View v) {
        // Limit commands use type "01". Limit codes 01, 02 and 03 are sent with operate "01" from
        // the baocun and chongzhi buttons, and with operate "00" from the three buttons registered
        // for type 4118.
        switch (v.getId()) {
            case R.id.baocunshangBT:
                sendChuanglianDianji("01", "01", "01");
                break;
            case R.id.baocunxiaBT:
                sendChuanglianDianji("01", "02", "01");
                break;
            case R.id.chongzhiBT:
                sendChuanglianDianji("01", "03", "01");
                // Resets the bar locally when the send is issued; the label follows through
                // onProgressChanged.
                dingguangitem_seekBar.setProgress(0);
                break;
            case R.id.quanbushanchuBT:
                sendChuanglianDianji("01", "03", "00");
                break;
            case R.id.shanchushangBT:
                sendChuanglianDianji("01", "01", "00");
                break;
            case R.id.shanchuxiaBT:
                sendChuanglianDianji("01", "02", "00");
                break;
            case R.id.zhuanfaSB:
                // isOn becomes the requested state, while the switch is set back to its current
                // state. It changes only when the forwarding reply is handled in setZhuanfa.
                boolean isOn = zhuanfaSB.isToggleOn();
                isOn = !isOn;
                if (isOn) {
                    zhuanfaSB.setToggleOff(false);
                } else {
                    zhuanfaSB.setToggleOn(false);
                }
                setZhuanfa(1, isOn);
                break;
            case R.id.shuaxin_BT:
                chaxunHuilu();
                break;
            case R.id.switchButton:
                // The switch is re-set to the state it reported, and the command is the inverse
                // request: on sends operate "01", which setSuccessUI turns into off after
                // confirmation.
                boolean toggleOn = switchButton.isToggleOn();
                if (toggleOn) {
                    switchButton.setToggleOn(false);
                    sendChuanglianDianji("03", "00", "01");
                } else {
                    switchButton.setToggleOff(false);
                    sendChuanglianDianji("03", "00", "00");
                }
                break;
            case R.id.switchButton2:
                toggleOn = switchButton2.isToggleOn();
                if (toggleOn) {
                    switchButton2.setToggleOn(false);
                    sendChuanglianDianji("02", "00", "01");
                } else {
                    switchButton2.setToggleOff(false);
                    sendChuanglianDianji("02", "00", "00");
                }
                break;
        }
    }

    /**
     * A flag of 1 writes forwarding as data 0 or 1. A flag of 0, used after the state query, reads
     * it, and the reply's hex Data decides the switch.
     */
    private void setZhuanfa(final int flag, final boolean zhuanfa) {
        // Reuses the dialog if a command already created one, so the same dialog is shown again
        // rather than stacked.
        if (progressDialog == null) {
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
        }
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);

        // A 4-second timeout, shorter than the 5-second one in sendChuanglianDianji. Scheduling it
        // replaces the timer field.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(3);
            }
        }, 4000);

        int data = 0;
        if (zhuanfa) {
            data = 1;
        }
        // Uses the shared TouchuanBL instance with its own anonymous listener, not the view's
        // ChuangLianShezhiListener.
        com.belvira.tuisong.tools.TouchuanBL.getInstance(context).SetZhuanfa(flag, data, channel.getAddress(), new ZhuanfaShezhiListener() {

            @Override
            public void returnZhuanfaShehzhi(int arg0, String Data) {
                if (arg0 == 0) {
                    // Message 6 has no case, so it only cancels the timer and dismisses the
                    // dialog.
                    mHandler.sendEmptyMessage(6);
                    // Widget and channel updates are posted through zhuanfaSB so they run on the
                    // UI thread.
                    zhuanfaSB.post(new Runnable() {
                        @Override
                        public void run() {
                            if (flag == 1) {         //转发的
                                if (!zhuanfa) {
                                    zhuanfaSB.setToggleOff();
                                } else {
                                    zhuanfaSB.setToggleOn();
                                }
                                channel.setChuanglianZhuanfa(0, zhuanfa ? 1 : 0);
                            } else {
                                // On a read, "00" means off, and any other hex value is parsed
                                // into slot 0. For example, "01" stores 1.
                                if ("00".equalsIgnoreCase(Data)) {
                                    zhuanfaSB.setToggleOff();
                                } else {
                                    zhuanfaSB.setToggleOn();
                                }
                                channel.setChuanglianZhuanfa(0, Integer.parseInt(Data, 16));
                            }
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
    }


    @Override
    public void returnChuanglianShezhi(int arg0, String Data) {
        if (arg0 == 0) {
            mHandler.sendEmptyMessage(4);
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void ZhixingqiZhuangtai(int arg0, ZhixingqiZhuangtaientity entity) {
        // A result of 0 hands the entity to setUI through message 1. Results -1 and 8 switch to
        // the refresh-only layout, and any other value shows the setup-failure toast.
        if (arg0 == 0) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = entity;
            mHandler.sendMessage(msg);
        }
        else if (arg0 == -1 || arg0 == 8) {
            mHandler.sendEmptyMessage(5);
        } else {
            mHandler.sendEmptyMessage(2);
        }
    }
}
