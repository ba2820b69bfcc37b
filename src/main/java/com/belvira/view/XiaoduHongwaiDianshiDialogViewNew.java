/*
 * Builds a dialog panel of infrared control buttons for a channel and handles taps in one of three
 * modes chosen by kongzhiflag. Mode 0 sends each command directly through ControlBL. Mode 1 only
 * composes an eight-character state code, which the confirm button saves into the channel. Mode 2
 * first looks up appliances through XiaoduHongwaiUtil and then sends each command to the chosen
 * appliance over HTTP. All modes share the four-slot states array, which setTitle turns into the
 * code shown in title, and each grid entry's openflag, which marks which buttons are lit. setState
 * restores both from channel.statestr when the panel opens, and callers learn about closing,
 * saving and sending through three listener interfaces.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.WenkongqiNewAdapter;
import com.belvira.entity.HongwaiXuniEntity;
import com.belvira.entity.HongwaiXuniShebeiEntity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.XiaoduHongwaiUtil;
import com.belvira.tuisong.entity.WenkongqiEntity;
import com.belvira.tuisong.entity.WenkongqiNewEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own click listener for the header buttons and its own item listener for the grid, so
 * onClick and onItemClick hold all input handling.
 */
public class XiaoduHongwaiDianshiDialogViewNew extends FrameLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private AslidingGridView hongwai_GV;
    private Button queding_BT;
    private TextView title;
    private LinearLayout biaotiLL;
    private WenkongqiNewAdapter adapter;
    /**
     * Grid entries in display order. Each entry's position field equals its index, which
     * onItemClick and initXuanze use to choose the state slot. initData builds one entry per
     * element of str, so the grid has two entries.
     */
    private List<WenkongqiNewEntity> list;
    private Channel channel;
    /**
     * Becomes true when toguanji runs. Becomes false after tokaiji, or when power-off is toggled
     * back in selection mode. While it is true, initXuanze refuses every button except the first
     * two.
     */
    private boolean guanji;
    private Context context;
    /**
     * Hex command pieces by slot: slot 0 comes from the first two buttons, slot 1 from the channel
     * range and slot 2 from later buttons. Slot 3 is only ever cleared here. setTitle joins the
     * slots in reverse order to build the displayed code.
     */
    private String[] states = new String[4];
    /**
     * Highest grid index treated as the channel group. Indexes 2 to PINDAONUM write slot 1, and
     * any index above it writes slot 2.
     */
    private int PINDAONUM = 3;
    private ControlBL controlBL;
    private ScrollView scrollView;
    /**
     * Mode chosen by the constructor: 0 is direct control, 1 is compose-and-save selection, and 2
     * sends to an appliance found through the lookup. It stays 0 with the two-argument
     * constructor.
     */
    private int kongzhiflag;
    private Button XuanzeMaku_BT;
    private TextView applianceIdTV;
    private TextView applianceIdnTV;
    private ImageView fanhuiIV;
    private TouchuanBL touchuanBL;
    private String applianceId;// 当前设备id
    private List<HongwaiXuniShebeiEntity> mlist;// 包含的红外设备
    private ChannelManager channelManager;
    private WenkongqiListener wenkongqiListener;
    private WenkongqiSendListener wenkongqiSendListener;
    private LinearLayout progress;
    private TextView progresstext;

    /**
     * Assigns channel before init because initview and initData both read it.
     */
    public XiaoduHongwaiDianshiDialogViewNew(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        init(context);
    }

    public XiaoduHongwaiDianshiDialogViewNew(Context context, Channel channel,
                                             int kongzhiflag) {
        super(context);
        this.kongzhiflag = kongzhiflag;
        this.channel = channel;
        init(context);
    }

    /**
     *初始化
     */
    private void init(Context context) {
        // The order matters: the layout must be inflated before initview looks up views, and
        // initData uses title, queding_BT and the grid that initview binds.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.dlalog_dianshi_xiaoduhongwai, this);
        initview();
        iniclick();
        initData();
    }

    /**
     *监听事件
     */
    private void iniclick() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        fanhuiIV.setOnClickListener(this);
        XuanzeMaku_BT.setOnClickListener(this);
    }

    /**
     * 发送发送窗口控制广播
     */
    private void setSendListener() {
        // The title is refreshed even when no listener is set, so the displayed code always
        // follows states. Only when a listener is set is the code copied into channel.statestr and
        // handed on.
        setTitle();
        if (wenkongqiSendListener != null) {
            channel.statestr = title.getText().toString().trim();
            wenkongqiSendListener.wenkongqiSend(channel);
        }
    }

    /**
     * Besides binding views, fills in a missing channel address from the stored channel with the
     * same id, so later control calls have it.
     */
    private void initview() {
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        title = (TextView) findViewById(R.id.title);
        biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
        XuanzeMaku_BT = (Button) findViewById(R.id.XuanzeMaku_BT);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        fanhuiIV = (ImageView) findViewById(R.id.fanhuiIV);
        progress = (LinearLayout) findViewById(R.id.progress);
        progresstext = (TextView) findViewById(R.id.progresstext);
        applianceIdTV = (TextView) findViewById(R.id.applianceIdTV);
        applianceIdnTV = (TextView) findViewById(R.id.applianceIdnTV);
        controlBL = ControlBL.getInstance(context);
        touchuanBL = TouchuanBL.getInstance(context);
        channelManager = new ChannelManager();
        mlist = new ArrayList<HongwaiXuniShebeiEntity>();
        if (channel != null && channel.getAddress() == null) {
            Channel channel2 = channelManager.GetChannel(channel.getChannelId());
            channel.setAddress(channel2.getAddress());
        }
    }

    /**
     *初始化数据
     */
    private void initData() {
        // Clearing keeps the same list object when initData runs again. Only str.length drives the
        // loop below, so the grid gets two entries although the drawable arrays hold six. Each
        // entry pairs two WenkongqiEntity objects with the same name and state code. They differ
        // only in drawable, the second taken from the set marked as selected.
        if (list == null) {
            list = new ArrayList<WenkongqiNewEntity>();
        } else {
            list.clear();
        }

        String[] name = getResources().getStringArray(
                R.array.UIhongwaiYuyinList2);
        String[] str = new String[]{"5B", "5C",
        };
        int[] wenkongka = new int[]{R.drawable.air_conditioning_kaiji,
                R.drawable.air_conditioning_guanji,
                R.drawable.air_pindaojiao, R.drawable.air_pindaojiano,
                R.drawable.air_yinliangjiao, R.drawable.air_yinliangjiano};
        int[] wenkongkaic = new int[]{R.drawable.air_conditioning_kaijic,
                R.drawable.air_conditioning_guanjic,
                R.drawable.air_pindaojiac, R.drawable.air_pindaojianc,
                R.drawable.air_yinliangjiac, R.drawable.air_yinliangjianc};// 选中
        for (int i = 0; i < str.length; i++) {
            WenkongqiEntity wenkongkai = new WenkongqiEntity(name[i], str[i],
                    wenkongka[i]);
            WenkongqiEntity wenkongguan = new WenkongqiEntity(name[i], str[i],
                    wenkongkaic[i]);
            WenkongqiNewEntity wenkongqiNewEntity = new WenkongqiNewEntity(0,
                    wenkongkai, wenkongguan);
            wenkongqiNewEntity.position = i;
            list.add(wenkongqiNewEntity);
        }
        adapter = new WenkongqiNewAdapter(context, list);
        hongwai_GV.setOnItemClickListener(this);
        hongwai_GV.setAdapter(adapter);
        // Mode 0 restores lit buttons and hides the code. Mode 1 shows the code and an animated
        // confirm button. Mode 2 skips setState and instead shows progress while it fetches
        // appliances.
        switch (kongzhiflag) {
            case 0:
                setState();
                title.setVisibility(View.INVISIBLE);
                break;
            case 1:
                queding_BT.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                setState();
                showAnimation(queding_BT);
                break;
            case 2:
                progressUI(1, context.getString(R.string.StrChaxunWurenMoshi));
                XiaoduHongwaiUtil.chaxunMakuxin(context, channel,
                        new HttpResponseListener() {
                            @Override
                            public void onHttpSuccess(Object result) {
                                // A null result leaves mlist unchanged, yet the progress row is
                                // still hidden below.
                                if (result != null) {
                                    mlist.clear();
                                    @SuppressWarnings("unchecked")
                                    List<HongwaiXuniShebeiEntity> list1 = (List<HongwaiXuniShebeiEntity>) result;
                                    for (int i = 0; i < list1.size(); i++) {
                                        // Keeps only appliances whose name contains 电视
                                        // (television).
                                        if (list1.get(i).getApplianceName().contains("电视")) {
                                            mlist.add(list1.get(i));
                                        }
                                    }
                                    if (mlist.size() > 0) {
                                        XuanzeMaku_BT.setVisibility(View.VISIBLE);
                                        applianceIdTV.setVisibility(View.VISIBLE);
                                        applianceIdnTV.setVisibility(View.VISIBLE);
                                        applianceId = channel.getShebeiId(1);
                                        DebugLog.E_Z("=======applianceId====" + applianceId);
                                        // A stored id that is empty or "0" counts as unset. In
                                        // that case the first matching appliance becomes the
                                        // default and is saved back to the channel under slot 1.
                                        if (StringTool.getIsNull(applianceId) || "0".equals(applianceId)) {
                                            applianceId = mlist.get(0).getApplianceId();
                                        }
                                        applianceIdTV.setText(applianceId);
                                        channel.putShebeiID(applianceId, 1);
                                        channelManager.UpdateChannel(channel);
                                    } else {
                                        // No matching appliance was found: once the notice is
                                        // confirmed, the whole panel closes.
                                        showTishi(0);
                                    }
                                }
                                progressUI(0, null);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏标题开关等按钮
     */
    public void hindTitle() {
        // Lets a caller embed the panel without its header row and confirm button; grid taps keep
        // working.
        biaotiLL.setVisibility(View.GONE);
        queding_BT.setVisibility(View.GONE);
    }

    /**
     *提示
     */
    private void showTishi(final int flag) {
        // Flag 0 warns that no TV appliance exists and hides the cancel button. Flag 1 confirms a
        // send. Any other flag shows an empty message with twoBtn left at 5. Both buttons dismiss
        // the outer ShowDialog, and only flag 0 also asks the owner to close this panel with a
        // null channel.
        final ShowDialog showDialog = new ShowDialog(context);
        int twoBtn = 5;
        String tishi = "";
        switch (flag) {
            case 0:
                twoBtn = 6;
                tishi = "对不起，您的小度项目中未添加电视红外设备，暂时无法使用此功能，请前往小度平台设置小度项目的红外设备";
                break;
            case 1:
                twoBtn = 5;
                tishi = "发送成功，如果发现小度红外不能控制当前设备，请前往小度平台更改或新增红外设备。随后使用本APP切换设备来验证控制效果。";
                break;
        }
        tianjiachangyong_dialog_view two = new tianjiachangyong_dialog_view(context, tishi, twoBtn);
        if (flag == 0) {
            two.setgone_quxiao();
        }
        two.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (flag == 0 && wenkongqiListener != null) {
                    wenkongqiListener.wenkongqiGuanbi(null);
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(two);
    }

    /**
     * 进度条UI状态
     *
     * @param flag
     * @param str
     */
    private void progressUI(int flag, String str) {
        // Flag 0 hides the progress row and ignores str. Flag 1 shows the row with str as its
        // text. Other flags do nothing.
        switch (flag) {
            case 0://关闭进度条
                progress.setVisibility(View.GONE);
                break;
            case 1://发送状态后展示进度
                progress.setVisibility(View.VISIBLE);
                progresstext.setText(str);
                break;
        }
    }

    /**
     *设置状态
     */
    private void setState() {
        // Rebuilds lit buttons and states from the saved channel.statestr. Pieces that are empty,
        // "00" or "0" are skipped. Each remaining piece must equal an entry's on-state string
        // exactly, so case and zero padding matter. Any exception, such as a piece that is not
        // hex, is printed, and the rest of the refresh, including the title, is skipped.
        try {
            String stateString = "";
            if (!StringTool.getIsNull(channel.statestr)) {
                stateString = channel.statestr;
            }
            String[] kongzhistate = new String[4];
            kongzhistate = HongwaiTools.getnum(stateString);
            if (kongzhistate != null) {
                for (String str : kongzhistate) {
                    if (StringTool.getIsNull(str) || "00".equals(str) || "0".equals(str)) {
                        continue;
                    }
                    // Example: "5B" parses to 91 and "5C" to 92, the two values tested below for
                    // power on and off.
                    int num = Integer.parseInt(str, 16);
                    for (int i = 0; i < list.size(); i++) {// 遍历控制项
                        WenkongqiNewEntity wenkongqiNewEntity = list.get(i);
                        if (str.equals(wenkongqiNewEntity.getWenkongkai().getState())) {
                            wenkongqiNewEntity.openflag = 1;
                            // A match parsing to 83 or 84 fills slot 1, and 85 or 86 fills slot 2.
                            // Any other match only lights its button.
                            if (83 <= num && 84 >= num) {
                                states[1] = str;
                            }
                            if (85 <= num && 86 >= num) {
                                states[2] = str;
                            }
                            if (91 == num) {//开机
                                states[0] = str;
                                tokaiji(wenkongqiNewEntity);
                                wenkongqiNewEntity.openflag = 1;
                            }
                            // toguanji darkens every entry from index 1 on, including this one, so
                            // the off button is relit afterwards to show as selected.
                            if (92 == num) {//关机
                                states[0] = str;
                                toguanji(wenkongqiNewEntity);
                                wenkongqiNewEntity.openflag = 1;
                            }
                            break;
                        }
                    }
                }
                // In direct mode, a saved power-off is redrawn with the first button dark and the
                // second lit. This undoes any on-state lit earlier from the same string.
                if (kongzhiflag == 0) {
                    int num = (!StringTool.getIsNull(states[0])) ? Integer.parseInt(states[0], 16) : 0;
                    if (92 == num) {
                        //关机 
                        WenkongqiNewEntity wenkongqiNewEntity = list.get(0);
                        toguanji(wenkongqiNewEntity);
                        wenkongqiNewEntity.openflag = 0;
                        list.get(1).openflag = 1;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示命令
     */
    private void setTitle() {
        // Walks states from slot 3 down to slot 0, pads single characters to two, upper-cases the
        // result and left-pads it with zeros to eight characters; longer results are kept whole.
        // Example: slot 0 "5B" and slot 1 "53" give "535B", then "0000535B". All slots empty gives
        // "00000000".
        StringBuffer sb = new StringBuffer();
        for (int i = states.length - 1; i >= 0; i--) {
            if (!StringTool.getIsNull(states[i])) {
                sb.append(states[i].length() == 1 ? "0" + states[i] : states[i]);
            }
        }
        String str = sb.toString().toUpperCase();
        int len = str.length();
        if (len < 8) {
            for (int i = 0; i < 8 - len; i++) {
                str = "0" + str;
            }
        }
        title.setText(str);
    }

    /**
     * The close text reports null, so the owner discards changes. The confirm button saves the
     * displayed code into channel.statestr and reports the channel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quedingTextView://关闭
                if (wenkongqiListener != null) {
                    wenkongqiListener.wenkongqiGuanbi(null);
                }
                break;
            case R.id.queding_BT:// 确定保存
                channel.statestr = title.getText().toString().trim();
                if (wenkongqiListener != null) {
                    wenkongqiListener.wenkongqiGuanbi(channel);
                }
                break;
            case R.id.XuanzeMaku_BT:
                xuanzeShebei();
                break;
        }
    }

    /**
     * 显示选择设备弹窗
     */
    private void xuanzeShebei() {
        // The picker lists appliance ids in mlist order, and the returned map's id is used as an
        // index into mlist, so the two must stay in the same order. The choice is stored in the
        // channel under slot 1 and persisted at once.
        final Myppw myppw = new Myppw(context);
        myppw.setListener(new Myppw.MyclickListener() {
            @Override
            public void onitem(Object object) {
                Map map = (Map) object;
                int id = (Integer) map.get("id");
                applianceId = mlist.get(id).getApplianceId();
                applianceIdTV.setText(applianceId);
                channel.putShebeiID(applianceId, 1);
                channelManager.UpdateChannel(channel);
            }
        });
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < mlist.size(); i++) {
            list.add(mlist.get(i).getApplianceId());
        }
        myppw.ShowXuanze(list, applianceIdTV);
    }

    /**
     * The listener receives null when the panel is closed without saving, and the channel when it
     * is saved.
     */
    public void setWenkongqiListener(
            WenkongqiListener wenkongqiListener) {
        this.wenkongqiListener = wenkongqiListener;
    }

    // 监听关闭窗口
    public interface WenkongqiListener {
        void wenkongqiGuanbi(Channel channel);
    }

    /**
     * Called from setSendListener after each direct-mode tap, with the channel whose statestr
     * holds the new code.
     */
    public void setWenkongqiSendListener(
            WenkongqiSendListener wenkongqiSendListener) {
        this.wenkongqiSendListener = wenkongqiSendListener;
    }

    // 监听发送窗口控制广播
    public interface WenkongqiSendListener {
        void wenkongqiSend(Channel channel);
    }

    /**
     * Plays the entry animation on tapped buttons and on the confirm button. Load or start
     * failures are only printed.
     */
    private void showAnimation(View view) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(context, R.anim.mbase_dialog_in);
            view.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shake animation used when a button is refused while the device is marked off.
     */
    private void YaotouAnimation(View view) {
        Animation animation = null;
        try {
            animation = AnimationUtils.loadAnimation(context, R.anim.anim_yaotou);
            view.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击控制项处理
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        // Taps outside the list, or with no channel, are ignored. Mode 1 hands off to initXuanze,
        // and modes 0 and 2 update lit buttons here. In mode 0 each group acts like radio buttons.
        // In mode 2 a tap on a lit group button only darkens the group.
        WenkongqiNewEntity wenkongqiNewEntity = null;
        if (position >= 0 && position < list.size()) {
            wenkongqiNewEntity = list.get(position);
        }
        if (wenkongqiNewEntity == null || channel == null) {
            return;
        }

        if (kongzhiflag == 1) {
            initXuanze(view, position, wenkongqiNewEntity);
            return;
        }
        showAnimation(view);
        // Slot for the command in direct mode. It stays -1 when no branch sets it, and the bounds
        // check below then skips the write.
        int statePosition = -1;
        if (position == 0) {// 开机
            tokaiji(wenkongqiNewEntity);
            // Darkens both power buttons before lighting this one, so only one of them shows as
            // on.
            for (int i = 0; i < 2; i++) {
                WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                wenkongqiNewEntity2.openflag = 0;
            }
            statePosition = 0;
            wenkongqiNewEntity.openflag = 1;
        } else if (position == 1) {// 关机
            toguanji(wenkongqiNewEntity);
            // Power-off darkens every button, then lights only itself.
            for (int i = 0; i < list.size(); i++) {
                WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                wenkongqiNewEntity2.openflag = 0;
            }
            statePosition = 0;
            wenkongqiNewEntity.openflag = 1;
        } else if (position <= PINDAONUM) {// 频道
            if (kongzhiflag == 0) {
                for (int i = 2; i <= PINDAONUM; i++) {
                    WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                    wenkongqiNewEntity2.openflag = 0;
                }
                statePosition = 1;
                wenkongqiNewEntity.openflag = 1;
            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    for (int i = 2; i <= PINDAONUM; i++) {
                        WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                        wenkongqiNewEntity2.openflag = 0;
                    }
                } else {
                    for (int i = 2; i <= PINDAONUM; i++) {
                        WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                        wenkongqiNewEntity2.openflag = 0;
                    }
                    wenkongqiNewEntity.openflag = 1;
                }
            }
        } else {// 音量
            if (kongzhiflag == 0) {
                for (int i = PINDAONUM + 1; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                    wenkongqiNewEntity2.openflag = 0;
                }
                statePosition = 2;
                wenkongqiNewEntity.openflag = 1;
            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    for (int i = PINDAONUM + 1; i < list.size(); i++) {
                        WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                        wenkongqiNewEntity2.openflag = 0;
                    }
                } else {
                    for (int i = PINDAONUM + 1; i < list.size(); i++) {
                        WenkongqiNewEntity wenkongqiNewEntity2 = list.get(i);
                        wenkongqiNewEntity2.openflag = 0;
                    }
                    wenkongqiNewEntity.openflag = 1;
                }
            }
        }

        // openflag picks between the entry's two entities. Both carry the same state code, so the
        // command is the same either way.
        WenkongqiEntity wenkongqiEntity = null;
        switch (wenkongqiNewEntity.openflag) {
            case 0:
                wenkongqiEntity = wenkongqiNewEntity.getWenkongguan();
                break;
            case 1:
                wenkongqiEntity = wenkongqiNewEntity.getWenkongkai();
                break;
        }
        // Direct mode records the code in its slot, reports the new title, then sends the parsed
        // command with a random key below 1000. A state that fails to parse leaves byteCommand at
        // 0.
        if (kongzhiflag == 0) {// 直接控制
            Random rand = new Random();
            int randKey = rand.nextInt(1000);
            int byteCommand = 0;
            try {
                byteCommand = Integer.parseInt(wenkongqiEntity.getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (statePosition >= 0 && statePosition < states.length) {
                states[statePosition] = wenkongqiEntity.getState();
            }
            setSendListener();
            controlBL.changeUnitState(channel.getChannelId(), byteCommand, randKey);
        } else if (kongzhiflag == 2) {// 发送处理
            int state = 0;
            try {
                state = Integer.parseInt(wenkongqiEntity.getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            exeControl(state);
        } else {
            // Remaining modes set the slot from the entry's position. Lighting power-off also
            // empties the other three slots.
            if (wenkongqiNewEntity.position == 0 || wenkongqiNewEntity.position == 1) {
                states[0] = wenkongqiEntity.getState();
                if (wenkongqiNewEntity.position == 1 && wenkongqiNewEntity.openflag == 1) {
                    states[1] = "";
                    states[2] = "";
                    states[3] = "";
                }
            } else if (wenkongqiNewEntity.position <= PINDAONUM) {
                if (wenkongqiNewEntity.openflag == 1) {
                    states[1] = wenkongqiEntity.getState();
                } else {
                    states[1] = "";
                }
            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    states[2] = wenkongqiEntity.getState();
                } else {
                    states[2] = "";
                }
            }
            setTitle();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     *发送控制命令
     */
    private void exeControl(int state) {
        // Builds the request from applianceId and the default controller's address. When the
        // channel description is non-empty, it is also parsed as a decimal area id. The progress
        // row stays visible until the response arrives, and a non-null result then shows the sent
        // notice.
        progressUI(1, "命令发送中");
        ControllerManager controllerManager = new ControllerManager();
        Controller controller = controllerManager.GetDefaultController();
        HongwaiXuniEntity entity = new HongwaiXuniEntity();
        entity.setAddress(applianceId);
        entity.setSmartid(controller.getAddress());
        entity.putState(state);
        if (!StringTool.getIsNull(channel.getDescription())) {
            entity.setAreaid(Integer.parseInt(channel.getDescription()));
        }
        XiaoduHongwaiUtil.exeControl(context, entity, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object result) {
                progressUI(0, null);
                if (result != null) {
                    showTishi(1);
                }
            }
        });
    }

    /**
     * 选择模式下的点击处理
     */
    private void initXuanze(View view, final int position,
                            WenkongqiNewEntity wenkongqiNewEntity) {
        // Refuses every button except the two power buttons while the device is marked off. Each
        // tap toggles: a lit button goes dark, and a dark one lights and darkens its rivals. The
        // state slots are then rebuilt from what is lit.
        if (position != 0 && position != 1 && guanji) {
            YaotouAnimation(view);
            return;
        }
        showAnimation(view);
        if (position == 0) {// 开机
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
            } else {
                tokaiji(wenkongqiNewEntity);
                if (list.size() > 1) {
                    WenkongqiNewEntity wenkongq = list.get(1);
                    wenkongq.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        } else if (position == 1) {// 关机
            // Toggling power-off back clears guanji, so the other buttons work again.
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
                guanji = false;
            } else {
                toguanji(wenkongqiNewEntity);
                if (list.size() > 0) {
                    WenkongqiNewEntity wenkongq = list.get(0);
                    wenkongq.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        } else if (position <= PINDAONUM) {// 频道
            if (wenkongqiNewEntity.openflag == 1) {
                for (int i = 2; i <= PINDAONUM; i++) {
                    WenkongqiNewEntity wenkongq = list.get(i);
                    wenkongq.openflag = 0;
                }
            } else {
                for (int i = 2; i <= PINDAONUM; i++) {
                    WenkongqiNewEntity wenkongq = list.get(i);
                    wenkongq.openflag = 0;
                }

                wenkongqiNewEntity.openflag = 1;
            }
        } else {// 音量
            if (wenkongqiNewEntity.openflag == 1) {
                for (int i = PINDAONUM + 1; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongq = list.get(i);
                    wenkongq.openflag = 0;
                }
            } else {
                for (int i = PINDAONUM + 1; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongq = list.get(i);
                    wenkongq.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        }

        WenkongqiEntity wenkongqiEntity = null;
        switch (wenkongqiNewEntity.openflag) {
            case 0:
                wenkongqiEntity = wenkongqiNewEntity.getWenkongguan();
                break;
            case 1:
                wenkongqiEntity = wenkongqiNewEntity.getWenkongkai();
                break;
        }
        if (wenkongqiNewEntity.position == 0) {
            if (wenkongqiNewEntity.openflag == 1) {
                states[0] = wenkongqiEntity.getState();
            } else {
                states[0] = "";
            }
        } else if (wenkongqiNewEntity.position == 1) {
            // Lighting power-off empties the other three slots, so the code keeps only the power
            // piece.
            if (wenkongqiNewEntity.openflag == 1) {
                states[0] = wenkongqiEntity.getState();
                states[1] = "";
                states[2] = "";
                states[3] = "";
            } else {
                states[0] = "";
            }
        } else {
            if (wenkongqiNewEntity.position <= PINDAONUM) {
                if (wenkongqiNewEntity.openflag == 1) {
                    states[1] = wenkongqiEntity.getState();
                } else {
                    states[1] = "";
                }
            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    states[2] = wenkongqiEntity.getState();
                } else {
                    states[2] = "";
                }
            }
        }
        setTitle();
        adapter.notifyDataSetChanged();

        // The listener gets the new code and 3. If it returns false, a toast is shown, but the
        // selection is kept.
        String ssss = title.getText().toString().trim();
        if (xuanzeClickListener != null && !xuanzeClickListener.xuanzeClick(
                ssss, 3)) {
            Mytoast.show(context, context.getResources().getString(
                    R.string.StrWenkongqiZuishaoTishi));
        }
    }

    /**
     * Lights the entry and lifts the off lock. It does not darken other buttons, so callers do
     * that themselves.
     */
    private void tokaiji(WenkongqiNewEntity wenkongqiNewEntity) {
        wenkongqiNewEntity.openflag = 1;
        guanji = false;
    }

    /**
     * Sets the off lock and darkens every entry from index 1 on, plus the given one. Callers that
     * want it shown as selected light it again afterwards.
     */
    private void toguanji(WenkongqiNewEntity wenkongqiNewEntity) {
        guanji = true;
        for (int i = 1; i < list.size(); i++) {
            WenkongqiNewEntity wenkong = list.get(i);
            wenkong.openflag = 0;
        }
        wenkongqiNewEntity.openflag = 0;
    }

    /**
     * Consulted only in selection mode after each change. It may stay null, in which case no check
     * is made.
     */
    private XuanzeClickListener xuanzeClickListener;

    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }
}
