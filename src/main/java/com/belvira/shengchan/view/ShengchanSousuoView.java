/*
 * Runs a production test screen for lighting devices. A channel search through ControlBL, allowed
 * only when Bluetoothtools.BluetoothType is 1, collects devices of accepted types and pairs each
 * one with an unused lighting channel. Each device is then driven through steps: pushing a timer
 * task, querying the resulting state, network setup and a remote call, or a factory restore. Each
 * step is started through a helper utility whose callback updates the device's stateflag, shuoming
 * and flag fields and posts the shared refresh runnable, while java.util.Timer threads pace the
 * waits between steps. Three modes share this state: manual row actions, a batch run gated by the
 * ispiliangflag, dingshiflag, chaxunflag and peiwangflag fields, and an automatic sequence driven
 * by zidonghuaflag and posnum.
 */
package com.belvira.shengchan.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnSearchChannelListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.shengchan.adapter.KongxianAdapter;
import com.belvira.shengchan.adapter.ShengchanSousuoAdapter;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.listener.PeiwangListener;
import com.belvira.shengchan.listener.ShengchanChaxunZhuangtaiListener;
import com.belvira.shengchan.listener.ShengchanHuifuchuchangListener;
import com.belvira.shengchan.listener.TuisongDingshiListener;
import com.belvira.shengchan.listener.YuanchengHujiaoListener;
import com.belvira.shengchan.util.ShengChanHuifuChuangchangUtil;
import com.belvira.shengchan.util.ShengchanChaxunZhuangtaiUtil;
import com.belvira.shengchan.util.ShengchanPeiwangUtil;
import com.belvira.shengchan.util.ShengchanUtil;
import com.belvira.shengchan.util.YuanchengHujiaoUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.ui.Mytoast;
import com.belvira.view.AutoGridView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The view is its own listener for button clicks, search results, row actions and every step
 * utility's callback, so all results come back into this one set of fields.
 */
public class ShengchanSousuoView extends FrameLayout implements View.OnClickListener, OnSearchChannelListener, ShengchanSousuoAdapter.SousuoCaozuoListener, TuisongDingshiListener, PeiwangListener, YuanchengHujiaoListener, ShengchanHuifuchuchangListener {
    private Context context;
    private KongxianAdapter kongxianAdapter;
    private AutoGridView kongxianGV;
    private LinearLayout kongxianLL;
    private ShengchanSousuoAdapter adapter;
    /**
     * Devices found by the search, each paired with one lighting channel; an entry leaves only
     * after a successful factory restore, a forced delete or a reload in updata.
     */
    private List<ShengChanEntity> list;
    private Button sousuo_BT;
    private ControlBL controlBL;
    /**
     * Lighting channels not yet paired with a found device; a search result takes index 0, and
     * removing a device puts its channel back.
     */
    private List<Channel> channels;
    private ListView listiv;
    private ChannelManager channelManager;
    /**
     * Search idle timer: it posts the refresh, which closes the search dialog, when no result
     * arrives for 6 seconds after starting or 8 seconds after the latest result.
     */
    private Timer timer;
    private MYProgrssDialog progressDialog;
    private ControllerManager controllerManager;
    private Button zidongBT;
    /**
     * One-second ticker for batch mode; PiJishi cancels the previous one before scheduling, so
     * only one tick is pending at a time.
     */
    private Timer pitimer;
    /**
     * Index into list of the device the automatic sequence is working on.
     */
    private int posnum;
    /**
     * Dialog for batch and automatic runs, separate from progressDialog, which only covers
     * searching.
     */
    private MYProgrssDialog myProgrssDialog;
    /**
     * Automatic mode: 0 idle, 1 testing, 3 restoring factory settings, 2 finished; faxianStateUI
     * maps each value to the main button's text, style and enabled state.
     */
    private int zidonghuaflag;

    public ShengchanSousuoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShengchanSousuoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShengchanSousuoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    /**
     * Inflation must come first so initView can find the child views, and initView must run before
     * initData because it creates channelManager and looks up the list views that initData fills.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_shengchan_sousuo, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        sousuo_BT.setOnClickListener(this);
        zidongBT.setOnClickListener(this);
    }

    private void initData() {
        list = new ArrayList<>();
        channels = channelManager.GetAllChannelsG();
        // Removing inside an index loop needs the i-- so the element that shifts into slot i is
        // still checked: for a non-lighting X followed by lighting Y, X is removed at i=0, i
        // becomes -1, and the loop then visits Y at 0.
        for (int i = 0; i < channels.size(); i++) {
            Channel temp = channels.get(i);
            if (!ChannelType.isDengguang(temp.getChannelType())) {//不是灯光删除
                channels.remove(temp);
                i--;
            }
        }
        adapter = new ShengchanSousuoAdapter(list, context);
        adapter.setSousuoCaozuoListener(this);
        listiv.setAdapter(adapter);
        kongxianAdapter = new KongxianAdapter(context, channels);
        kongxianGV.setAdapter(kongxianAdapter);
    }

    /**
     * Reloads channels and reconciles both collections by address, ignoring case. For example,
     * with lighting channels A, B and C and devices paired to B and to a deleted D, the D device
     * is dropped and the idle pool becomes A and C.
     */
    public void updata() {
        channels = channelManager.GetAllChannelsG();
        for (int i = 0; i < channels.size(); i++) {
            Channel temp = channels.get(i);
            if (!ChannelType.isDengguang(temp.getChannelType())) {//不是灯光删除
                channels.remove(temp);
                i--;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            boolean flag = false;
            // A device with no paired channel counts as unmatched and is removed.
            if (list.get(i).getChannel() != null) {
                for (int j = 0; j < channels.size(); j++) {
                    if (list.get(i).getChannel().getAddress().equalsIgnoreCase(channels.get(j).getAddress())) {
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag) {
                list.remove(i);
                i--;
            }

        }
        // The second pass keeps any channel that a remaining device already uses out of the idle
        // pool.
        for (int i = 0; i < channels.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getChannel() != null && list.get(j).getChannel().getAddress().equalsIgnoreCase(channels.get(i).getAddress())) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                channels.remove(i);
                i--;
            }
        }
        kongxianAdapter.updata(channels);
        // The refresh runs on the UI thread and also lets the automatic sequence advance.
        post(runnable);
    }

    private void initView() {
        listiv = (ListView) findViewById(R.id.listiv);
        sousuo_BT = (Button) findViewById(R.id.sousuo_BT);
        zidongBT = (Button) findViewById(R.id.zidongBT);
        kongxianGV = (AutoGridView) findViewById(R.id.kongxianGV);
        kongxianLL = (LinearLayout) findViewById(R.id.kongxianLL);
        channelManager = new ChannelManager();
        controllerManager = new ControllerManager();
        controlBL = ControlBL.getInstance(context);
    }

    private void Search() {
        DebugLog.E_Z("蓝牙==" + Bluetoothtools.BluetoothType);
        // Searching is skipped unless BluetoothType equals 1; in that case the user is offered the
        // connect dialog and no request is sent.
        if (Bluetoothtools.BluetoothType != 1) {
            showTishilianjie();
            return;
        }
        progressDialog = MYProgrssDialog.createProgrssDialog(context);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_in_the_search), 0, 0);
        // Fallback timeout: if the search reports nothing for 6 seconds, the refresh cancels this
        // timer and closes the dialog.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(runnable);//handler处理
            }
        }, 1000 * 6);
        controlBL.setOnSearchChannelListener(this);
        // The request goes to the default controller with 32 as the second argument; results
        // arrive through searchedChannel and searchIsComplete.
        controlBL.searchChannelByJson(controllerManager.GetDefaultController().getControllerId(), 32);
    }

    /**
     * 连接对话框
     */
    private void showTishilianjie() {
        // Confirming dismisses the dialog, shows a toast and opens BluetoothActivity with
        // isqiehuan set to true; ignoring only dismisses it.
        final ShowDialog showDialog = new ShowDialog(context);
        final tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(context, "发现您尚未连接配置管理器，是否前去连接？", 5);
        dialogView.setanniu("连接", "忽略");
        dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }

            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                jichuActivity.showToast(context, "" + context.getString(R.string.str_search_controller));
                Intent intent = new Intent(context,
                        BluetoothActivity.class);
                intent.putExtra("isqiehuan", true);
                context.startActivity(intent);
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(dialogView);
    }

    /**
     * Shared refresh, posted from callbacks and timer threads. It ends any pending search timer
     * and dialog and redraws both adapters. It hides the idle-channel block when channels is empty
     * and the main button when list is empty, then calls zidongItem, so every refresh may start
     * the next automatic step.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timer != null) {
                timer.cancel();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
            if (channels.size() == 0) {
                kongxianLL.setVisibility(View.GONE);
            } else {
                kongxianLL.setVisibility(View.VISIBLE);
            }
            if (list.size() == 0) {
                zidongBT.setVisibility(View.GONE);
            } else {
                zidongBT.setVisibility(VISIBLE);
                faxianStateUI();
            }
            kongxianAdapter.notifyDataSetChanged();
            zidongItem();
        }
    };

    @Override
    public void onClick(View v) {
        // From the finished state (2) the main button starts the factory-restore sequence; from
        // any other state it starts a batch test.
        switch (v.getId()) {
            case R.id.sousuo_BT:
                Search();
                break;
            case R.id.zidongBT:
                if (zidonghuaflag == 2) {
                    ispiliangflag = 0;
                    zidongItem(true);
                } else {
                    piliangTuisong();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 自动测试
     */
    private void zidongItem() {
        zidongItem(false);
    }

    /**
     * Advances the automatic sequence. With isstart it picks the mode, shows the dialog and begins
     * at posnum 0. Otherwise, called after each refresh, it moves posnum forward unless the
     * current device is still running. Devices that do not need the current step are skipped by
     * recursion: testing skips passed devices (stateflag 1), and restoring only handles stateflag
     * 1 or 2.
     */
    private void zidongItem(boolean isstart) {
        int num = 1;
        if (isstart) {//开始
            // Starting from idle selects testing (1); starting from any other value selects
            // restore (3), and onClick only starts from finished.
            if (zidonghuaflag == 0) {
                zidonghuaflag = 1;
            } else {
                zidonghuaflag = 3;
            }
            // The result only decides whether the dialog is shown; the sequence proceeds either
            // way.
            if (isAvailableEquipment()) {
                myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
                myProgrssDialog.shows(myProgrssDialog, "", 0, 0);
            }
            faxianStateUI();
            posnum = 0;
        } else {
            // In batch mode this only watches for the end: once no device has stateflag 0, batch
            // mode is cleared and the dialog is closed. An empty list ends it at once.
            if (ispiliangflag == 1) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).stateflag == 0) {
                        num = 0;
                        break;
                    }
                }
                if (num != 0) {
                    ispiliangflag = 0;
                    if (myProgrssDialog != null) {
                        myProgrssDialog.dismiss();
                    }
                }
                return;
            }
            if (zidonghuaflag == 0 || zidonghuaflag == 2) {
                return;
            }
            // In testing mode a device still at stateflag 0 is mid-step, so the refresh leaves
            // posnum where it is.
            if (posnum >= 0 && posnum < list.size()) {
                ShengChanEntity entity = list.get(posnum);
                if (zidonghuaflag == 1 && entity.stateflag == 0) {
                    return;
                }
            }
            // In restore mode posnum moves on with every refresh; shanchuListItem compensates when
            // it removes the current device.
            posnum++;
        }
        // Past the end of the list, gengxinStateUI(true) picks the final mode, the dialog closes
        // and the button is redrawn.
        if (posnum >= list.size()) {
            gengxinStateUI(true);
            if (myProgrssDialog != null) {
                myProgrssDialog.dismiss();
            }
            faxianStateUI();
            return;
        }
        ShengChanEntity entity = list.get(posnum);
        if (zidonghuaflag == 1) {
            if (entity.stateflag == 1) {
                zidongItem();
                return;
            }
        } else if (entity.stateflag != 1 && entity.stateflag != 2) {
            zidongItem();
            return;
        }
        ShengChanEntity entity1 = list.get(posnum);
        DebugLog.E_Z("zidonghuaflag=" + zidonghuaflag);
        if (zidonghuaflag == 1) {
            tuisongDingshi(entity1);
        } else {
            huifuChuchang(entity1);
        }

    }
    /**
     * After a finished run, testing ends at 0 if any device failed (stateflag 2) and at 2
     * otherwise, while restoring ends at 2 if any device failed and at 0 otherwise. Without
     * isfinish the mode is 2 only when every device has stateflag 1 and 0 otherwise, so an empty
     * list gives 2.
     */
    private void gengxinStateUI(boolean isfinish) {
        boolean isshibai=false;
        if (isfinish) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).stateflag == 2) {
                    isshibai = true;
                    break;
                }
            }
            if (zidonghuaflag == 1) {
                if (isshibai) {
                    zidonghuaflag = 0;
                } else {
                    zidonghuaflag = 2;
                }
            } else if (zidonghuaflag == 3) {
                if (isshibai) {
                    zidonghuaflag = 2;
                } else {
                    zidonghuaflag = 0;
                }
            }
        } else {
            boolean flag = true;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).stateflag != 1) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                zidonghuaflag = 2;
            } else {
                zidonghuaflag = 0;
            }
        }
    }

    /**
     * 是否有可操作的设备
     */
    private boolean isAvailableEquipment() {
        // Testing needs a device that is pending or failed (stateflag 0 or 2), and restoring needs
        // one that passed or failed (1 or 2); any other mode returns false and shows the toast.
        boolean isflag = false;
        if (zidonghuaflag == 1) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).stateflag == 0 || list.get(i).stateflag == 2) {
                    isflag = true;
                    break;
                }
            }
        } else if(zidonghuaflag == 3) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).stateflag == 1 || list.get(i).stateflag == 2) {
                    isflag = true;
                    break;
                }
            }
        }
        if (!isflag){
            Mytoast.show(context,"没有可操作的设备");
        }
        return isflag;
    }

    /**
     * Only values 0 to 3 change the button, and only idle and finished leave it clickable.
     */
    private void faxianStateUI() {
        switch (zidonghuaflag) {
            case 0:
                zidongBT.setEnabled(true);
                zidongBT.setText("自动测试");
                zidongBT.setBackgroundResource(R.drawable.btn_lanse_selector);
                break;
            case 1://自动测试中
                zidongBT.setEnabled(false);
                zidongBT.setText("自动测试中...");
                zidongBT.setBackgroundResource(R.drawable.btn_lanse_selector);
                break;
            case 3://恢复出厂中
                zidongBT.setEnabled(false);
                zidongBT.setText("恢复出厂中...");
                zidongBT.setBackgroundResource(R.drawable.btn_base_selector);
                break;
            case 2://完成
                zidongBT.setEnabled(true);
                zidongBT.setText("完成");
                zidongBT.setBackgroundResource(R.drawable.btn_base_selector);
                break;

        }
    }

    @Override
    public void searchedChannel(Channel mChannel) {
        // Each result restarts the idle timer at 8 seconds, so the dialog stays open while results
        // keep coming.
        if (timer != null) {
            timer.cancel();
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(runnable);//handler处理
            }
        }, 1000 * 8);
        boolean isflag = false;
        if (4 == mChannel.getChannelType()) {
            if (!StringTool.getIsNull(mChannel.version)) {
                if (DuibiVerUtil.isup(mChannel.version, "3.5.0.0")) {
                    mChannel.Del = 9;
                    isflag = true;
                }
            }
        }
        if (290 != mChannel.getChannelType() && !isflag) {
            return;
        }
        // An all-zero address is skipped, as is an address already in list, compared without
        // regard to case.
        if ("00000000".equalsIgnoreCase(mChannel.getAddress())) {
            return;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (mChannel.getAddress().equalsIgnoreCase(list.get(i).getAddr())) {
                    return;
                }
            }
        }
        // A device is kept only while an idle lighting channel remains, and it takes the first
        // one, so with no idle channels the result is dropped.
        if (channels.size() > 0) {
            Channel channel = channels.get(0);
            channels.remove(0);
            ShengChanEntity entity = new ShengChanEntity();
            entity.setChannel(channel);
            entity.setAddr(mChannel.getAddress());
            entity.setType(mChannel.getChannelType());
            entity.version = mChannel.version;
            list.add(entity);
            gengxinStateUI(false);
        }
    }


    @Override
    public void searchIsComplete() {
        // Completion posts the refresh at once, which cancels the idle timer and closes the search
        // dialog.
        post(runnable);//handler处理
    }

    @Override
    public void gongzuo(int pos, int flag) {
        ShengChanEntity entity = list.get(pos);
        ispiliangflag = 0;
        switch (flag) {
            case 0://推送定时
                tuisongDingshi(entity);
                break;
            case 1:
                // Codes 1 and 2 share one isopen toggle across all devices and send 0xFF or 0
                // through debugChannel: to the device address for code 1 and to the paired
                // channel's address for code 2.
                isopen = !isopen;
                controlBL.debugChannel(entity.getAddr(), 1, isopen ? 0xFF : 0, controllerManager.GetDefaultController());
                break;
            case 2:
                isopen = !isopen;
                controlBL.debugChannel(entity.getChannel().getAddress(), 1, isopen ? 0xFF : 0, controllerManager.GetDefaultController());
                break;
            case 3://配网
                peiwang(entity);
                break;
            case 4://远程呼叫
                hujiao(entity);
                break;
            case 5:
                if (DuibiVerUtil.isup(entity.version, "3.5.0.0")) {
                    if (entity.stateflag == 2) {
                        huifuChuchang(entity);
                    } else {
                        entity.flag = 10;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    huifuChuchang(entity);
                }
                break;
            case 6://恢复出厂
                huifuChuchang(entity);
                break;
            case 7://强制删除
                // Code 7 removes the device without the record a successful restore builds, then
                // recomputes and redraws the button.
                shanchuListItem(entity, false);
                Mytoast.show(context,"强制删除成功！");
                gengxinStateUI(false);
                faxianStateUI();
                break;
        }
    }

    private void tuisongDingshi(ShengChanEntity entity) {
        // The result arrives in TuisongJieduan; the device is marked running (stateflag 0, loading
        // shown) after the request is handed over.
        ShengchanUtil util = new ShengchanUtil(context);
        util.setTuisongDingshiListener(this);
        util.DuishiAndTuisong(entity);
        entity.showlodflag = 1;
        entity.stateflag = 0;
        entity.shuoming = "推送定时任务中";
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the paired channel's state to 0 and sends it with a random int from 0 to 999 as the
     * second argument.
     */
    private void guandeng(ShengChanEntity entity) {
        Random random = new Random();
        int zhen = random.nextInt(1000);
        Channel channel = entity.getChannel();
        channel.setState(0);
        controlBL.setChannelStateByJson(channel, zhen);
    }

    /**
     * Unlike the other steps, this one leaves stateflag unchanged and redraws through the adapter
     * instead of posting the shared refresh, so it does not advance the automatic sequence by
     * itself; the result arrives in HuifuChuchang.
     */
    private void huifuChuchang(ShengChanEntity entity) {
        entity.showlodflag = 1;
        entity.shuoming = "恢复出厂中";
        adapter.notifyDataSetChanged();
        ShengChanHuifuChuangchangUtil util = new ShengChanHuifuChuangchangUtil(context);
        util.setShengchanHuifuchuchangListener(this);
        util.Huifu(entity);
    }

    private void hujiao(ShengChanEntity entity) {
        entity.showlodflag = 1;
        entity.stateflag = 0;
        entity.shuoming = "远程呼叫中";
        // Posting the refresh shows the running row at once; the call result arrives in
        // returnHujiao.
        post(runnable);
        YuanchengHujiaoUtil util = new YuanchengHujiaoUtil(context);
        util.setListener(this);
        util.sendHujiao(entity);
    }

    private void peiwang(ShengChanEntity entity) {
        entity.showlodflag = 1;
        entity.stateflag = 0;
        entity.shuoming = "网关配网中";
        // The setup result arrives in Peiwang.
        post(runnable);
        ShengchanPeiwangUtil util = new ShengchanPeiwangUtil(context, entity);
        util.setPeiwangListener(this);
        util.Send();
    }

    /**
     * Shared on/off toggle for row actions 1 and 2; it starts off, so the first press sends 0xFF.
     */
    boolean isopen = false;

    @Override
    public void TuisongJieduan(int result, ShengChanEntity entity) {
        if (result == 3 || result == -1) {
            entity.showlodflag = 0;
            if (result == -1) {
                entity.stateflag = 2;
                entity.shuoming = "推送超时";
            } else {
                entity.showlodflag = 1;
                entity.stateflag = 0;
                entity.num = 10;
                entity.shuoming = "定时设置完毕";
                guandeng(entity);
                if (ispiliangflag != 1) {
                    jishi(entity);
                }
            }
            entity.flag = 1;
            // In batch mode the next device's push starts and the ticker restarts; the query
            // itself waits for dingshiflag.
            if (ispiliangflag == 1) {
                dingshinum++;
                piliangDingshi();
                PiJishi();
            }
            post(runnable);
        }
    }

    /**
     * Counts num down once every 900 ms on a fresh one-shot Timer, redrawing the countdown text,
     * and queries the state when num reaches 0. From 10, the query runs after ten ticks, about 9
     * seconds.
     */
    private void jishi(ShengChanEntity entity) {
        final Timer jishiTimer = new Timer();
        jishiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                jishiTimer.cancel();
                entity.num--;
                entity.shuoming = "等待定时结果" + (entity.num == 0 ? "" : " " + entity.num);
                post(runnable);
                if (entity.num == 0) {
                    chaxunZhuangtai(entity);
                } else {
                    jishi(entity);
                }
            }
        }, 900);
    }

    /**
     * 查询定时状态
     *
     * @param entity
     */
    private void chaxunZhuangtai(ShengChanEntity entity) {
        // The callback's entity parameter shadows the outer entity, so the body works on the
        // device passed back by the utility.
        ShengchanChaxunZhuangtaiUtil util = new ShengchanChaxunZhuangtaiUtil(context);
        util.setShengchanChaxunZhuangtaiListener(new ShengchanChaxunZhuangtaiListener() {
            @Override
            public void ChaxunZhuangtai(int result, ShengChanEntity entity, ZhixingqiZhuangtaientity statetaientity) {
                boolean isflag = false;
                entity.showlodflag = 0;
                if (result == 0) {//成功
                    String zhuangtai = StateUtil.getState(context, statetaientity.getState(), entity.getChannel().getChannelType());
                    if (zhuangtai.equalsIgnoreCase(context.getResources().getString(R.string.StrGuan))) {
                        entity.stateflag = 2;
                        entity.shuoming = "定时任务未生效";
                    } else {
                        entity.shuoming = "定时任务正常";
                        if (DuibiVerUtil.isup(entity.version, "3.5.0.0")) {
                            entity.flag = 10;
                            if (ispiliangflag != 1) {
                                final Timer peiwangTimer = new Timer();
                                peiwangTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {//等待一秒配网
                                        peiwangTimer.cancel();
                                        peiwang(entity);
                                    }
                                }, 1000);
                            }
                        } else {
                            entity.stateflag = 1;
                            isflag = true;
                        }
                    }
                } else {
                    entity.stateflag = 2;
                    entity.shuoming = "未能获取回路状态";
                }
                post(runnable);//handler处理
                if (isflag) {
                    post(runnablebyZidong);
                }
                // In batch mode a device bound for network setup waits one tick, and dingshiflag
                // reopens so PiJishi can query the next device.
                if (ispiliangflag == 1) {
                    if (entity.flag == 10) {
                        entity.num = 1;
                    }
                    dingshiflag = 1;
                    PiJishi();
                }
            }
        });
        util.chaxun(entity);
    }


    @Override
    public void Peiwang(int result, ShengChanEntity entity) {

        entity.flag = 11;
        entity.showlodflag = 0;
        if (result == 0) {
            entity.shuoming = "配网完成，等待网关入网";
            entity.showlodflag = 1;
            if (ispiliangflag != 1) {
                final Timer hujiaoTimer = new Timer();
                hujiaoTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hujiaoTimer.cancel();
                        hujiao(entity);
                    }
                }, 1000 * 15);
            } else {
                chaxunflag = 1;
                entity.num = 1 * 15;
                PiJishi();
            }
        } else {
            entity.stateflag = 2;
            entity.shuoming = "配网设置失败";
            if (ispiliangflag == 1) {
                chaxunflag = 1;
                PiJishi();
            }
        }
        post(runnable);//handler处理
    }

    @Override
    public void returnHujiao(int result, ShengChanEntity entity) {
        if (result <= 0) {
            entity.flag = 12;
            entity.showlodflag = 0;
            if (result == -1) {
                entity.stateflag = 2;
                entity.shuoming = "呼叫超时，请检查网络";
            } else if (result == -2) {
                entity.stateflag = 2;
                entity.shuoming = "需要登录远程账号";
            } else {
                entity.stateflag = 1;
                entity.shuoming = "远程呼叫正常";
            }
            post(runnable);//handler处理
            if (ispiliangflag == 1) {
                peiwangflag = 1;
                entity.num = 1;
                PiJishi();
            }
            if (result !=-1&&result!=-2){
                post(runnablebyZidong);
            }
        }
    }

    @Override
    public void HuifuChuchang(int flag, ShengChanEntity entity) {
        DebugLog.E_Z("==flag=" + flag);
        if (flag == 0) {
            entity.showlodflag = 0;
            entity.shuoming = "恢复出厂成功";
            shanchuListItem(entity, true);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    guandeng(entity);
                }
            }, 100);
        } else {
            entity.showlodflag = 0;
            entity.stateflag = 2;
            entity.shuoming = "恢复出厂失败";
            post(runnable);
        }
    }

    /**
     * Marks the device passed, returns its channel to channels and removes the device from list.
     */
    private void shanchuListItem(ShengChanEntity entity, boolean isSqe) {
        entity.stateflag = 1;
        channels.add(entity.getChannel());
        list.remove(entity);
        if (isSqe) {

            StringBuffer buffer = new StringBuffer();
            String Chaoji = SharedPreferencesTool.getString(context, "phone2", "无");
            buffer.append("操作人：" + ((ConfigManager.GetFuwuqiFlag() == 1) ? SharedPreferencesTool.getString(context, "phone_jikong", "无") : Chaoji))
                    .append("\t");
            buffer.append("设备地址：" + entity.getAddr()).append("\t");
            buffer.append("设备类型：" + ChannelType.GetChannelType_String(context, entity.getType()));
        }
        // Removal shifts the next device into the current slot, so posnum steps back and the
        // posted refresh's increment lands on it. For example, with devices A and B at posnum 0,
        // removing A leaves B at index 0 and posnum at -1, and the refresh moves posnum back to 0.
        if (zidonghuaflag == 3) {
            posnum--;
        }
        post(runnable);
    }

    /**
     * 1 while a batch run is active; callbacks check it to choose between chaining the next step
     * themselves and leaving it to PiJishi.
     */
    private int ispiliangflag = 0;
    /**
     * Index of the next device to receive its timer push in a batch run.
     */
    private int dingshinum = 0;
    /**
     * Gate that lets PiJishi start one status query. It opens when all pushes are sent or a query
     * completes, and closes when a query starts.
     */
    private int dingshiflag = 0;
    /**
     * Gate for starting one network setup, opened by PiJishi once no flag 1 device is still
     * counting down, or by Peiwang.
     */
    private int chaxunflag = 0;
    /**
     * Gate for starting one remote call, opened once no flag 10 device is counting down, or by
     * returnHujiao.
     */
    private int peiwangflag = 0;
    /**
     * Recomputes the button only outside an active automatic run: finished when every device has
     * stateflag 1, idle otherwise.
     */
    Runnable runnablebyZidong = new Runnable() {
        @Override
        public void run() {
            if (zidonghuaflag == 0 || zidonghuaflag == 2) {
                boolean flag = true;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).stateflag != 1) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    zidonghuaflag = 2;
                } else {
                    zidonghuaflag = 0;
                }
                faxianStateUI();
            }
        }
    };

    /**
     * 批量推送
     */
    private void piliangTuisong() {
        // Resets every batch gate and counter so a previous run leaves nothing open, shows the
        // dialog and starts pushing from index 0.
        ispiliangflag = 1;
        dingshinum = 0;
        dingshiflag = 0;
        chaxunflag = 0;
        peiwangflag = 0;
        myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
        myProgrssDialog.shows(myProgrssDialog, "", 0, 0);
        piliangDingshi();
    }


    /**
     * One-second tick on a Timer thread that walks list and starts at most one gated step per
     * tick. Devices at flag 1, 10 and 11 count num down while stateflag is 0, and a device that
     * reaches 0 while its gate is closed is held at num 1. Starting a step closes that gate and
     * ends the walk.
     */
    private void PiJishi() {
        if (pitimer != null) {
            pitimer.cancel();
        }
        pitimer = new Timer();
        pitimer.schedule(new TimerTask() {
            @Override
            public void run() {
                boolean dengdai = false;

                for (int i = 0; i < list.size(); i++) {
                    ShengChanEntity entity = list.get(i);
                    if (entity.flag == 1) {
                        if (entity.stateflag == 0 && entity.num > 0) {
                            boolean isflag = false;
                            entity.num--;
                            if (entity.num == 0) {
                                if (dingshiflag == 1) {
                                    chaxunZhuangtai(entity);
                                    dingshiflag = 0;
                                    isflag = true;

                                    // After a query starts, chaxunflag opens only if no other flag
                                    // 1 device still has num above 0, so network setup begins once
                                    // the last pending query has started.
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j).flag == 1 && list.get(j).num > 0) {
                                            isflag = false;
                                            break;
                                        }
                                    }
                                    if (isflag) {
                                        chaxunflag = 1;
                                    }
                                    dengdai = true;
                                    break;
                                } else {
                                    entity.num = 1;
                                }
                            } else {
                                dengdai = true;
                            }
                            entity.shuoming = "等待定时结果" + (entity.num == 0 ? "" : " " + entity.num);
                        }
                    } else if (entity.flag == 10) {
                        ShengChanEntity entity1 = entity;
                        if (entity1.stateflag == 0 && entity1.num > 0) {
                            entity1.num--;
                            if (entity1.num == 0) {
                                // Network setup for a device waiting at flag 10 needs chaxunflag;
                                // starting it closes the gate, and peiwangflag opens once no other
                                // flag 10 device is counting.
                                if (chaxunflag == 1) {
                                    peiwang(entity1);
                                    chaxunflag = 0;
                                    boolean isflag = true;
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j).flag == 10 && list.get(j).num > 0) {
                                            isflag = false;
                                            break;
                                        }
                                    }
                                    if (isflag) {
                                        peiwangflag = 1;
                                    }
                                    dengdai = true;
                                    break;
                                } else {
                                    entity1.num = 1;
                                }
                            } else {
                                dengdai = true;
                            }
                        }

                    } else if (entity.flag == 11) {
                        ShengChanEntity entity1 = entity;
                        if (entity1.stateflag == 0 && entity1.num > 0) {
                            entity1.num--;
                            if (entity1.num == 0) {
                                // The remote call for a flag 11 device needs peiwangflag, which
                                // returnHujiao reopens after each call.
                                if (peiwangflag == 1) {
                                    hujiao(entity1);
                                    peiwangflag = 0;
                                    dengdai = true;
                                    break;
                                } else {
                                    entity1.num = 1;
                                }

                            } else {
                                dengdai = true;
                            }
                        }

                    }
                }
                post(runnable);
                // The tick repeats only while some device is still counting or a step was just
                // started; devices held at their gate do not keep it alive, and a later callback
                // calls PiJishi again.
                if (dengdai) {
                    PiJishi();
                }
            }
        }, 1000);
    }


    /**
     * Pushes the timer task to the device at dingshinum on the UI thread and skips devices that
     * already passed. TuisongJieduan increments dingshinum and calls back here, so pushes go out
     * one at a time. Once the index passes the end, dingshiflag opens the first status query.
     */
    private void piliangDingshi() {
        if (dingshinum < list.size()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (list.get(dingshinum).stateflag == 1) {
                        dingshinum++;
                        piliangDingshi();
                        return;
                    }
                    tuisongDingshi(list.get(dingshinum));
                }
            });
        } else {
            dingshiflag = 1;
        }
    }
}
