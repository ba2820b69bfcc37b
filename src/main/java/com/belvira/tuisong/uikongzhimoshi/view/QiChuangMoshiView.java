/*
 * A FrameLayout panel that edits one ConModelEntity. The user picks lighting channels, interval
 * lengths, trigger switches with their keys, and optional trigger conditions. setConModelEntity
 * fills the shared lists (huilus…huilus3, list, yanshilist, the two state arrays) from stored
 * scenes and the entity. Clicks open dialogs that edit those same lists in place. Baocun checks
 * them, writes scenes and scene channel items through the managers, and writes the results back
 * into the entity. moshitype picks between a four-scene template (0) and a three-scene template
 * (1); Baocun needs setConModelEntity to have set a non-null entity first.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.jp.xui.widget.guidview.FocusShape;
import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.jp.xui.widget.guidview.OnViewInflateListener;
import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.MySwitchListener;
import com.belvira.newui.YindaoInit;
import com.belvira.tools.DingshiqiUtil;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.adapter.Kaiguanjianweiadapter;
import com.belvira.tuisong.adapter.Yanshishichangadapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uizhihuimoduan.XiugaiTiaojianActivity;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeChangjingView;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;
import com.belvira.view.AutoGridView;
import com.belvira.view.dialog.DialogXuanzeShebeiView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 起床模式
 */

public class QiChuangMoshiView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, Myppw.MyclickListener {

    private Context context;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private ChannelGroupItemManager channelGroupItemManager;
    /**
     * Chip container for the names in huilus, used only while moshitype is 0; shebei1LL to
     * shebei3LL show huilus1 to huilus3 for moshitype 1.
     */
    private TagFlowLayout shebeiLL;
    private TagFlowLayout shebei1LL;
    private TagFlowLayout shebei2LL;
    private TagFlowLayout shebei3LL;
    private SceneChannelItemManager sceneChannelItemManager;
    private TextView chufaTiaojianTV;
    private AutoGridView yanshiGV;
    private CardView ShebeiCV;
    private TextView shebei_wuTV;
    private SceneManager sceneManager;
    /**
     * In moshitype 0, huilus is the one channel list applied to all four scenes. In moshitype 1,
     * huilus1, huilus2 and huilus3 go to scene positions 0, 1 and 2 in Baocun. xuanze changes
     * these lists in place, so they are reassigned only in initdata and setConModelEntity.
     */
    private List<Channel> huilus, huilus1, huilus2, huilus3;
    /**
     * Held by reference: Baocun sets AddParam, Sceneaddr, List, Time and Window directly on this
     * object and does not persist it itself.
     */
    private ConModelEntity conModelEntity;
    /**
     * Only 0 or 1 is ever set; it starts at 0, so the first xuanzemuban(0) call finds nothing to
     * change and skips its whole body.
     */
    private int moshitype;
    /**
     * One 4-character hex state per scene position in moshitype 0, indexed by scene position in
     * setStateList and AddSceneChannelItem. Characters 2–3 are the part read as a number for
     * dimmable channels.
     */
    String[] tiaoguanstates = {"1E65", "1E73", "2896", "28C8"};
    /**
     * Three states for the three scenes of moshitype 1; any array put here must keep that length,
     * because AddSceneChannelItem indexes it by scene position.
     */
    String[] tongduanstates = {"1E65", "1E73", "28C8"};
    private TextView feitiaoguangTV, tiaoguangTV, beijingTV;
    /**
     * Last translationX given to beijingTV, so the next pinayi animation starts from where the
     * previous one ended.
     */
    private int windowx = 0;
    private LinearLayout feitiaoguangLL;
    private AutoGridView tianjiahuiluGridView;
    private Kaiguanjianweiadapter adapter;
    private TextView kaiguan_wuTV;
    private TextView shebei_wu1TV, shebei_wu2TV, shebei_wu3TV;
    /**
     * Trigger switch entries: dizhi is the sensor address, params the hex key string built in
     * showXuanzeAnjian, and paramNames the text the grid shows.
     */
    private ArrayList<huilu> list;
    private LinearLayout zhaomingLL, zhaoming1LL, zhaoming2LL, zhaoming3LL,
            chufakaiguanLL, tiandushezhiLL, chufatiaojianLL;
    private LinearLayout yanshiLL;
    /**
     * The fixed menu of 15 durations offered by the interval popup; zhikongFlag holds seconds and
     * paramNames the label.
     */
    private List<huilu> shijians;
    private Yanshishichangadapter yanshishichangadapter;
    private Myppw myppw;
    /**
     * Index in yanshilist of the interval cell clicked last; onitem reads it when the popup
     * returns a choice.
     */
    private int xuanzeposition;
    /**
     * yanshilist is what the interval grid shows for the active template. yanshilist1 holds the
     * other template's intervals, and xuanzemuban swaps the two lists' contents.
     */
    private ArrayList<huilu> yanshilist, yanshilist1;
    private TiaojianManager tiaojianManager;
    /**
     * Chosen trigger conditions; Baocun joins their ids into Window, and shezhitiaojian replaces
     * them.
     */
    private List<TiaojianEntity> xuanzetiaojians = new ArrayList<>();


    /**
     * Takes only a Context, so the view is built in code; all setup runs in init before the caller
     * can pass an entity.
     */
    public QiChuangMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }


    /**
     * Order matters: inflate creates the child views that initView looks up, initdata binds
     * adapters to grids found there, and click wires listeners onto views and onto the Myppw made
     * in initView.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_qichuang_moshi_menu, this);

        initView();
        initdata();
        click();
    }

    private void initView() {

        ShebeiCV = (CardView) findViewById(R.id.ShebeiCV);

        zhaomingLL = (LinearLayout) findViewById(R.id.zhaomingLL);
        zhaoming1LL = (LinearLayout) findViewById(R.id.zhaoming1LL);
        zhaoming2LL = (LinearLayout) findViewById(R.id.zhaoming2LL);
        zhaoming3LL = (LinearLayout) findViewById(R.id.zhaoming3LL);
        chufakaiguanLL = (LinearLayout) findViewById(R.id.chufakaiguanLL);
        yanshiLL = (LinearLayout) findViewById(R.id.yanshiLL);

        shebeiLL = (TagFlowLayout) findViewById(R.id.shebeiLL);
        shebei1LL = (TagFlowLayout) findViewById(R.id.shebei1LL);
        shebei2LL = (TagFlowLayout) findViewById(R.id.shebei2LL);
        shebei3LL = (TagFlowLayout) findViewById(R.id.shebei3LL);

        shebei_wuTV = (TextView) findViewById(R.id.shebei_wuTV);
        shebei_wu1TV = (TextView) findViewById(R.id.shebei_wu1TV);
        shebei_wu2TV = (TextView) findViewById(R.id.shebei_wu2TV);
        shebei_wu3TV = (TextView) findViewById(R.id.shebei_wu3TV);


        kaiguan_wuTV = (TextView) findViewById(R.id.kaiguan_wuTV);
        tianjiahuiluGridView = (AutoGridView) findViewById(R.id.tianjiahuiluGridView);
        yanshiGV = (AutoGridView) findViewById(R.id.yanshiGV);
        tiaoguangTV = (TextView) findViewById(R.id.tiaoguangTV);
        feitiaoguangTV = (TextView) findViewById(R.id.feitiaoguangTV);
        beijingTV = (TextView) findViewById(R.id.beijingTV);
        feitiaoguangLL = (LinearLayout) findViewById(R.id.feitiaoguangLL);

        tiandushezhiLL = (LinearLayout) findViewById(R.id.tiandushezhiLL);

        chufatiaojianLL = (LinearLayout) findViewById(R.id.chufatiaojianLL);
        chufaTiaojianTV = (TextView) findViewById(R.id.chufaTiaojianTV);

        // The condition row stays hidden unless this config flag is set; Baocun writes Window only
        // while the row is visible.
        if (ConfigManager.GetisZhihuiModuan()) {
            chufatiaojianLL.setVisibility(VISIBLE);
        }
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        channelGroupItemManager = new ChannelGroupItemManager();
        sceneManager = new SceneManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        tiaojianManager = new TiaojianManager();
        myppw = new Myppw(context);

        shijians = new ArrayList<>();
        // Builds the 15 durations. i 0–5 gives 10–60 s in steps of 10. i 6–14 gives (i−4)×60, so
        // 120–600 s; for example i=6 gives 120 and is labelled "2" plus the minute string.
        for (int i = 0; i < 15; i++) {
            //10s,20s,30s,40s,50s,60s,2min,3min,4min,5min,6min,7min,8min,9min,10min
            int a;
            if (i < 6) {
                a = (i + 1) * 10;
            } else {
                a = (i + 1 - 5) * 1 * 60;
            }
            huilu shijian = new huilu();
            shijian.paramNames = setShijianStr(a);
            shijian.zhikongFlag = a;
            shijians.add(shijian);
        }
    }

    /**
     * Values of 60 or more are shown in whole minutes by integer division, so 60 gives "1" plus
     * the minute string and 90 also gives "1". Smaller values are shown as seconds.
     */
    private String setShijianStr(int a) {
        String b;
        if (a >= 60) {
            b = a / 60 + context.getString(R.string.str_minute);
        } else {
            b = a + context.getString(R.string.add_device_second);
        }
        return b;
    }

    private void initdata() {
        list = new ArrayList<>();
        // On the call from init the adapter is still null, so the switch grid is bound once to
        // this new list object.
        if (adapter == null) {
            adapter = new Kaiguanjianweiadapter(list, context);
            tianjiahuiluGridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        yanshilist = new ArrayList<>();
        yanshilist1 = new ArrayList<>();
        // Three gaps for the four scenes of template 0 and two for the three scenes of template 1.
        // moshitype is still 0 when init runs, so yanshilist gets three entries, and yanshilist1
        // gets the first two of the same objects. Because they are shared, values loaded into
        // those two also show after a swap.
        int a = 3;
        if (moshitype == 1) {
            a = 2;
        }
        if (yanshishichangadapter == null) {
            for (int i = 0; i < a; i++) {
                huilu shijian = new huilu();
                // The label uses stage numbers i+1 and i+2, so i=0 yields stages 1 and 2.
                shijian.setName("第" + (i + 1) + "-" + (i + 2) + "阶段间隔");
                // Every gap starts at 30 seconds, shown as seconds because 30 is below 60.
                shijian.paramNames = "30" + context.getString(R.string.add_device_second);
                shijian.zhikongFlag = 30;
                yanshilist.add(shijian);
                if (i < 2) {
                    yanshilist1.add(shijian);
                }
            }
            yanshishichangadapter = new Yanshishichangadapter(yanshilist, context);
            yanshiGV.setAdapter(yanshishichangadapter);
        } else {
            yanshishichangadapter.notifyDataSetChanged();
        }

        // Empty lists, not null, so setXuanzeView, Baocun and gettuisongs work before any entity
        // is loaded.
        huilus = new ArrayList<>();
        huilus1 = new ArrayList<>();
        huilus2 = new ArrayList<>();
        huilus3 = new ArrayList<>();
    }


    /**
     * One listener instance serves all clicks; onClick and onItemClick dispatch on view id, and
     * Myppw reports picks through onitem.
     */
    private void click() {
        zhaomingLL.setOnClickListener(this);
        zhaoming1LL.setOnClickListener(this);
        zhaoming2LL.setOnClickListener(this);
        zhaoming3LL.setOnClickListener(this);
        chufakaiguanLL.setOnClickListener(this);

        yanshiGV.setOnItemClickListener(this);
        tianjiahuiluGridView.setOnItemClickListener(this);

        feitiaoguangTV.setOnClickListener(this);
        tiaoguangTV.setOnClickListener(this);

        tiandushezhiLL.setOnClickListener(this);
        chufatiaojianLL.setOnClickListener(this);
        myppw.setListener(this);
    }


    /**
     * Uses only the first scene matching addr2. Items with channelType 1 store a group id, so they
     * are resolved through getChannelGroup; all other items are read by channel id. The channels
     * are appended to the list chosen by b (0→huilus, 1–3→huilus1–3). Any other b, or no matching
     * scene, adds nothing.
     */
    private void getSceneChannels(String addr2, int b) {
        List<Scene> scenes = sceneManager.GetSceneByaddr2(addr2);
        if (scenes.size() > 0) {
            List<SceneChannelItem> sceneChannelItems = sceneChannelItemManager.GetAllSceneChannelItems(scenes.get(0).getId());
            for (int s1 = 0; s1 < sceneChannelItems.size(); s1++) {
                Channel yuandian_channel;
                if (sceneChannelItems.get(s1).getChannelType() == 1) {
                    yuandian_channel = getChannelGroup(sceneChannelItems.get(s1).getChannelId());
                } else {
                    yuandian_channel = channelManager.GetChannel(sceneChannelItems.get(s1).getChannelId());
                }
                switch (b) {
                    case 0:
                        huilus.add(yuandian_channel);
                        break;
                    case 1:
                        huilus1.add(yuandian_channel);
                        break;
                    case 2:
                        huilus2.add(yuandian_channel);
                        break;
                    case 3:
                        huilus3.add(yuandian_channel);
                        break;
                }
            }
        }
    }


    /**
     * Linear scan over all channels for the ChannelGroup whose group id matches; returns null when
     * none matches.
     */
    private Channel getChannelGroup(int channelGroupId) {
        for (Channel channel : channelManager.GetAllChannels()) {
            if (channel instanceof ChannelGroup && ((ChannelGroup) channel).getChannelGroupId() == channelGroupId) {
                return channel;
            }
        }
        return null;
    }


    /**
     * A null entity is stored and the method returns, leaving the current lists as they are.
     * Otherwise the four channel lists are rebuilt from the stored scenes before the intervals,
     * switches and conditions are applied.
     */
    public void setConModelEntity(ConModelEntity conModelEntity) {
        this.conModelEntity = conModelEntity;
        if (conModelEntity == null) return;
        /*
        Time	0为条光  1为非条光
        Addparam	各段的时间值，用-隔开，秒为单位
        */
        huilus = new ArrayList<>();
        huilus1 = new ArrayList<>();
        huilus2 = new ArrayList<>();
        huilus3 = new ArrayList<>();
        String sceneaddr = conModelEntity.getSceneaddr();
        int time = conModelEntity.getTime();
        // Sceneaddr holds scene addresses joined by "-". A value without "-" loads no channels.
        if (sceneaddr != null && sceneaddr.contains("-")) {
            String[] s = sceneaddr.split("-");
            // Loads the state arrays from the stored scenes before any channels are read; it runs
            // for both templates.
            setStateList(time, s);
            if (time == 0) {
                // In template 0, AddSceneChannelItem writes every channel only to the scene at
                // position 3; positions 0–2 get only colour or dimmable ones. Reading the last
                // address therefore recovers the full list.
                getSceneChannels(s[s.length - 1], 0);//取出最后一个的设备记录
                setXuanzeView();
            } else {
                // Template 1 needs at least three addresses; with fewer, no channel list is
                // filled.
                if (s.length >= 3) {
                    getSceneChannels(s[0], 1);//取出第一个的设备记录
                    getSceneChannels(s[1], 2);//取出中间的设备记录
                    getSceneChannels(s[2], 3);//取出最后一个的设备记录
                    setXuanzeView();
                }
            }
        }
        String addParam = conModelEntity.getAddParam();

        // AddParam holds hex seconds joined by "-", for example "1e-78" → 30 and 120. A single
        // value without "-" is not read. Values past the list length are dropped. A part that is
        // not hex ends the loop in the catch, and the adapter is then not refreshed.
        if (addParam != null && addParam.contains("-")) {
            String[] t = addParam.split("-");
            try {
                for (int i = 0; i < t.length; i++) {
                    int a = Integer.parseInt(t[i], 16);
                    // At this point moshitype is still 0, so values go into the three-entry list.
                    // Its first two objects are shared with yanshilist1, so a later xuanzemuban(1)
                    // still shows them.
                    if (i < yanshilist.size()) {
                        yanshilist.get(i).paramNames = setShijianStr(a);
                        yanshilist.get(i).zhikongFlag = a;
                    }
                }
                yanshishichangadapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (conModelEntity.getList() != null) {
            for (int i = 0; i < conModelEntity.getList().size(); i++) {
                ConModelItemEntity conModelItemEntity = conModelEntity.getList().get(i);
                huilu huilu = new huilu();
                huilu.setDizhi(conModelItemEntity.getAddress());
                // A sensor id of 0 counts as not found by address. Spare1 holds the sensor id that
                // Baocun stored, so the lookup is retried by that id.
                Sensor sensor = sensorManager.GetSensor(conModelItemEntity.getAddress());

                if (sensor.getSensorId() == 0 && conModelItemEntity.getSpare1() != null) {//通过ID查找设备
                    int anjianId = Integer.parseInt(conModelItemEntity.getSpare1());
                    sensor = sensorManager.GetSensor(anjianId);
                }
                huilu.params = conModelItemEntity.getParam();
                if (sensor != null) {
                    huilu.setName(sensor.getName());
                    huilu.setId(sensor.getSensorId());
                    huilu.setDizhi(sensor.getAddress());
                    huilu.type = sensor.getType();
                    // Timer types other than DUODIAN_MOMENT_SENSOR get their text from
                    // DingshiqiUtil; all other sensors decode params into key names in
                    // setParamname.
                    if (SensorType.isDingshiQi(sensor.getType()) && SensorType.DUODIAN_MOMENT_SENSOR != sensor.getType()) {
                        String paranames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                        huilu.paramNames = paranames;
                    } else {
                        setParamname(sensor, huilu);
                    }
                }
                list.add(huilu);
            }
            adapter.notifyDataSetChanged();
            // The "none" label is shown only while the switch list is empty.
            if (list.size() > 0) {
                kaiguan_wuTV.setVisibility(GONE);
            } else {
                kaiguan_wuTV.setVisibility(VISIBLE);
            }
        }
        // Conditions are shown first, then xuanzemuban(time) switches template and swaps
        // intervals, then the guide starts if it has not been completed before.
        setChufaTiaojianUI();
        xuanzemuban(time);
        yindao();
    }

    /**
     * Window holds hex condition ids joined by "-"; ids of 0 are skipped. For example "a-0-c"
     * loads conditions 10 and 12 and shows their names joined by "、". A part that is not hex
     * throws out of setConModelEntity.
     */
    private void setChufaTiaojianUI() {
        xuanzetiaojians = new ArrayList<>();
        String window = conModelEntity.getWindow();
        if (!StringTool.getIsNull(window)) {
            String[] windows = window.split("-");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < windows.length; i++) {
                int aInt = Integer.parseInt(windows[i], 16);
                if (aInt > 0) {
                    TiaojianEntity tiaojianEntity = tiaojianManager.GetTiaojianEntitysByTiaojianId(aInt);
                    xuanzetiaojians.add(tiaojianEntity);
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("、");
                    }
                    stringBuilder.append(tiaojianEntity.getName());
                }
            }
            chufaTiaojianTV.setText(stringBuilder);
        }
    }

    /**
     * Position s1 in the address array maps to slot s1 of the state array, so s may hold at most
     * four addresses for time 0 and three otherwise. The first 4-character state in a scene
     * replaces the slot and ends the scan of that scene.
     */
    private void setStateList(int time, String[] s) {//拆分出状态数组
        for (int s1 = 0; s1 < s.length; s1++) {
            String addr = s[s1];
            List<Scene> scenes = sceneManager.GetSceneByaddr2(addr);
            if (scenes.size() > 0) {
                List<SceneChannelItem> sceneChannelItems = sceneChannelItemManager.GetAllSceneChannelItems(scenes.get(0).getId());
                for (int s2 = 0; s2 < sceneChannelItems.size(); s2++) {
                    SceneChannelItem sceneChannelItem = sceneChannelItems.get(s2);
                    String state = sceneChannelItem.getState();
                    if (!StringTool.getIsNull(state)) {
                        if (state.length() == 4) {
                            if (time == 0) {
                                tiaoguanstates[s1] = state;
                            } else {
                                tongduanstates[s1] = state;
                            }
                            break;
                        } else {
                            String state1;
                            if (time == 0) {
                                state1 = tiaoguanstates[s1];
                            } else {
                                state1 = tongduanstates[s1];
                            }
                            // Shorter states are the dimmer values that AddSceneChannelItem
                            // writes. A value of 1–99 keeps the slot's first two characters and
                            // replaces the last two with hex of value+100. For example "32" is 50,
                            // becomes 150 and gives "96". Values of 0 or 100 and above leave the
                            // slot unchanged.
                            Long aLong = Long.parseLong(state, 16);
                            if (aLong < 100 && aLong > 0) {
                                state1 = state1.substring(0, 2) + TouchuanUtil.puJianchaNum(Long.toHexString(aLong + 100), 2);
                                if (time == 0) {
                                    tiaoguanstates[s1] = state1;
                                } else {
                                    tongduanstates[s1] = state1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Params are a 2-character count followed by 8-character key groups, as built in
     * showXuanzeAnjian. The loop reads groups from offset 2 while a full group remains; a length
     * of 18 gives groups at 2 and 10. Empty groups are skipped. Each group is re-rendered in hex
     * without leading zeros before its key name is looked up, so "00000003" becomes "3".
     */
    private void setParamname(Sensor sensor, huilu huilu) {
        StringBuffer stringBuffer = new StringBuffer();
        String parms = huilu.params;
        if (parms == null) return;

        int a = 2, b = 8;
        while ((parms.length() - a - b) >= 0) {
            String chuanming = TouchuanUtil.mySubstring(parms, a, b);
            a = a + b;
            if (StringTool.getIsNull(chuanming)) {
            } else {
                chuanming = Long.toHexString(Long.parseLong(chuanming, 16));
                if (stringBuffer.length() > 0) {
                    stringBuffer.append("、");
                }
                stringBuffer.append(KaiguanUtil.GetKaigaunjianwei(sensor, chuanming));
                String str1 = null;
                if (!StringTool.getIsNull(str1)) {
                    stringBuffer.append("\t");
                    stringBuffer.append(KaiguanUtil.GetHongwaijinzhi(str1));
                }
            }
        }
        huilu.paramNames = stringBuffer.toString();
    }


    /**
     * 选择分组
     */
    private void xuanze(List<Channel> huiluz) {
        // Offers only lighting channels that are not backlights. Channels whose address already
        // appears in huiluz start checked. huiluz is the field list itself, so a confirm rewrites
        // huilus or huilus1–3 directly.
        List<Channel> channels = channelManager.GetAllChannels();
        List<PaiXu_entity> paiXu_entities = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            if (ChannelType.isDengguang(channel.getChannelType())//排除窗帘，排除背光
                    && !SensorType.isBeiguang(channel.getChannelType())) {
                PaiXu_entity paiXu_entity = new PaiXu_entity();
                paiXu_entity.channel = channel;
                paiXu_entity.name = channel.getName();
                paiXu_entity.type = channel.getChannelType();
                paiXu_entity.typestr = ChannelType.GetChannelType_String(context, paiXu_entity.type);
                // Groups get the group suffix on their type text and flag 1 so the dialog can tell
                // them apart from single channels.
                if (channel instanceof ChannelGroup) {
                    paiXu_entity.typestr = paiXu_entity.typestr + context.getString(R.string.UI_zuStr);
                    paiXu_entity.flag = 1;
                }
                paiXu_entity.isChannel = true;
                for (int j = 0; j < huiluz.size(); j++) {
                    if (channel.getAddress().equals(huiluz.get(j).getAddress())) {
                        paiXu_entity.checkedFlag = true;
                        break;
                    }
                }
                paiXu_entities.add(paiXu_entity);
            }
        }
        PaiXu_entity[] paiXu_entityarr = new PaiXu_entity[paiXu_entities.size()];
        boolean[] isxuanzhongs = new boolean[paiXu_entities.size()];
        for (int i = 0; i < paiXu_entityarr.length; i++) {
            paiXu_entityarr[i] = paiXu_entities.get(i);
            isxuanzhongs[i] = paiXu_entities.get(i).checkedFlag;
        }

        final ShowDialog showDialog = new ShowDialog(context);
        DialogXuanzeShebeiView paixu_dialgview = new DialogXuanzeShebeiView(context, paiXu_entities);
        paixu_dialgview.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int item, boolean b) {
                // Checking only changes the dialog entries. These entries are rebuilt on each
                // call, so cancelling leaves huiluz untouched.
                paiXu_entityarr[item].checkedFlag = b;
            }
        });
        paixu_dialgview.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // The list is rebuilt from the checked entries, in channel-manager order rather
                // than pick order.
                huiluz.clear();
                for (int i = 0; i < paiXu_entityarr.length; i++) {
                    if (paiXu_entityarr[i].checkedFlag) {
                        Channel channel = paiXu_entityarr[i].channel;
                        huiluz.add(channel);
                    }
                }
                setXuanzeView();
            }
        });
        showDialog.setView(paixu_dialgview);
    }

    /**
     * Template 0 shows one chip row plus a check for dimmable lights; template 1 shows three rows.
     */
    private void setXuanzeView() {
        if (moshitype == 0) {
            setHuiluShebeiView(huilus, shebeiLL, shebei_wuTV);
            // Runs after setHuiluShebeiView, which hides the empty label only for a non-empty
            // list. The warning therefore replaces the label only when channels exist but none is
            // colour or dimmable; an empty list keeps its "none" text.
            jianchaTiaoseTiaoguang(huilus, shebei_wuTV);

        } else {
            setHuiluShebeiView(huilus1, shebei1LL, shebei_wu1TV);//设备列表1
            setHuiluShebeiView(huilus2, shebei2LL, shebei_wu2TV);//设备列表2
            setHuiluShebeiView(huilus3, shebei3LL, shebei_wu3TV);//设备列表3
        }
    }

    /**
     * A channel passes if MY_Seguan_Tools reports its hex type as colour light or ChannelType
     * reports it as dimmable. This is the same test Baocun uses to refuse saving.
     */
    private void jianchaTiaoseTiaoguang(List<Channel> list, TextView tv) {
        boolean flag = false;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                int channelType = channel.getChannelType();
                boolean seGuang = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType));
                if (seGuang || ChannelType.isTiaoguang(channelType)) {
                    flag = true;
                    break;
                }
            }
        }
        if (!flag) {
            if (tv.getVisibility() == GONE) {
                tv.setVisibility(VISIBLE);
                tv.setText(R.string.UIWeiXuanzeTiaoseTiaoguang);
            }
        }
    }

    /**
     * Rebuilds the chips from scratch on each call, one inflated item per channel name; an empty
     * or null list hides the row and shows the "none" text.
     */
    private void setHuiluShebeiView(List<Channel> list, TagFlowLayout shebeiLL, TextView shebei_wuTV) {
        if (list != null && list.size() > 0) {
            shebeiLL.removeAllViews();
            shebeiLL.setVisibility(VISIBLE);
            shebei_wuTV.setVisibility(GONE);
            for (int i = 0; i < list.size(); i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_jichu_neirong, shebeiLL, false);
                TextView textView = view.findViewById(R.id.title_TV);
                textView.setText(list.get(i).getName());
                shebeiLL.addView(view);
            }
        } else {
            shebei_wuTV.setText(R.string.ui_null);
            shebeiLL.setVisibility(GONE);
            shebei_wuTV.setVisibility(VISIBLE);
        }
    }

    private void showTiaoshiAnjian() {
        // Sensors from GetAllSensors(1), except type 514 and the two CHUPINGKAIGUAN types. Timers
        // get a suffix on their name. An entry starts checked when its address matches a switch
        // entry in list, ignoring case.
        List<Sensor> sensors = sensorManager.GetAllSensors(1);
        List<PaiXu_entity> paiXu_entities = new ArrayList<>();
        for (int i = 0; i < sensors.size(); i++) {//排除部分开关类型
            Sensor sensor = sensors.get(i);
            if (sensor.getType() == 514
                    || sensor.getType() == SensorType.CHUPINGKAIGUAN
                    || sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
                continue;
            }
            boolean flag = SensorType.isDingshiQi(sensor.getType());
            PaiXu_entity paiXu_entity = new PaiXu_entity();
            String str_dingshiqi = flag ? "(" + getResources().getString(R.string.UIDingshiqi) + ")" : "";
            paiXu_entity.name = sensor.getName() + str_dingshiqi;
            paiXu_entity.id = sensor.getSensorId();
            paiXu_entity.address = sensor.getAddress();
            paiXu_entity.typestr = SensorType.GetSensorType_String(context, sensor.getType());
            paiXu_entity.type = sensor.getType();
            boolean flag1 = false;
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (!StringTool.getIsNull(list.get(j).getDizhi())) {
                        if (list.get(j).getDizhi().equalsIgnoreCase(sensor.getAddress())) {
                            flag1 = true;
                            break;
                        }
                    }
                }
            }
            // Timers that already have public data are left out of the list, unless it already holds them.
            if (flag && !flag1 && !StringTool.getIsNull(sensor.getPublicData())) {
                continue;
            }
            paiXu_entity.checkedFlag = flag1;
            paiXu_entities.add(paiXu_entity);
        }
        final PaiXu_entity[] paiXu_entityarr = new PaiXu_entity[paiXu_entities.size()];
        final boolean[] isxuanzhongs = new boolean[paiXu_entities.size()];
        for (int i = 0; i < paiXu_entities.size(); i++) {
            paiXu_entityarr[i] = paiXu_entities.get(i);
            isxuanzhongs[i] = paiXu_entities.get(i).checkedFlag;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        DialogXuanzeShebeiView paixu_dialgview = new DialogXuanzeShebeiView(context, paiXu_entities);
        paixu_dialgview.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
            @Override
            public void item_onclick(int item, boolean b) {
                // Checking an entry opens the key picker at once, which stores the chosen keys on
                // that dialog entry (for timers, their text). Unchecking only clears the flags.
                if (b) {
                    showXuanzeAnjian(null, paiXu_entityarr[item]);
                }
                isxuanzhongs[item] = b;
                paiXu_entityarr[item].checkedFlag = b;
            }
        });
        paixu_dialgview.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

            @Override
            public void quexiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            // The first pass keeps a switch entry only if a checked dialog entry has the same
            // address. Entries that are unchecked, not offered, or have an empty address are
            // removed, and i-- keeps the index on the next element after each removal.
            @Override
            public void queding() {
                if (list == null)
                    list = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    boolean flag = true;
                    for (int j = 0; j < paiXu_entityarr.length; j++) {
                        if (!StringTool.getIsNull(list.get(i).getDizhi())) {
                            if (list.get(i).getDizhi().equalsIgnoreCase(paiXu_entityarr[j].address)) {
                                if (!paiXu_entityarr[j].checkedFlag) {
                                    break;
                                }
                                flag = false;
                                break;
                            }
                        }
                    }
                    if (flag) {
                        list.remove(i);
                        i--;
                    }
                }

                // The second pass adds checked entries that are not yet in the list. For entries
                // already present, params and names change only when the picker gave non-empty
                // values, so earlier key choices survive.
                for (int i = 0; i < paiXu_entityarr.length; i++) {
                    if (paiXu_entityarr[i].checkedFlag) {
                        boolean flag = true;
                        huilu huilu = null;
                        for (int j = 0; j < list.size(); j++) {
                            if (paiXu_entityarr[i].address.equalsIgnoreCase(list.get(j).getDizhi())) {
                                huilu = list.get(j);
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            huilu huilu1 = new huilu();
                            huilu1.setName(paiXu_entityarr[i].name);
                            huilu1.setDizhi(paiXu_entityarr[i].address);
                            huilu1.setId(paiXu_entityarr[i].id);
                            huilu1.paramNames = paiXu_entityarr[i].paramNames;
                            huilu1.params = paiXu_entityarr[i].params;
                            huilu1.type = paiXu_entityarr[i].type;
                            list.add(huilu1);
                        } else {
                            if (!StringTool.getIsNull(paiXu_entityarr[i].paramNames)) {
                                huilu.paramNames = paiXu_entityarr[i].paramNames;
                            }

                            if (!StringTool.getIsNull(paiXu_entityarr[i].params)) {
                                huilu.params = paiXu_entityarr[i].params;
                            }
                        }
                    }
                }

                adapter.notifyDataSetChanged();
                if (list.size() > 0) {
                    kaiguan_wuTV.setVisibility(GONE);
                } else {
                    kaiguan_wuTV.setVisibility(VISIBLE);
                }

                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        // Not cancelable, so the dialog closes only through its own buttons.
        showDialog.setCancelable(false);
        showDialog.setView(paixu_dialgview);
    }

    /**
     * 选择按键
     *
     * @param huilu
     */
    private void showXuanzeAnjian(final huilu huilu, final PaiXu_entity paiXu_entity) {
        // Two callers. From the switch grid, huilu is the existing entry and paiXu_entity is null.
        // From the dialog in showTiaoshiAnjian, huilu is null and the result goes onto
        // paiXu_entity. Timers other than DUODIAN_MOMENT_SENSOR open no picker: an existing entry
        // returns at once, and a dialog entry just gets its DingshiqiUtil text.
        String dizhi = null;
        String param = "00";
        if (huilu != null) {
            dizhi = huilu.getDizhi();
            param = huilu.params;
            if (SensorType.isDingshiQi(huilu.type) && SensorType.DUODIAN_MOMENT_SENSOR != huilu.type) {
                return;
            }
        }

        if (dizhi == null && paiXu_entity != null) {
            dizhi = paiXu_entity.address;
            param = paiXu_entity.params;
            if (SensorType.isDingshiQi(paiXu_entity.type) && SensorType.DUODIAN_MOMENT_SENSOR != paiXu_entity.type) {
                if (huilu != null)
                    huilu.type = paiXu_entity.type;
                Sensor sensor = sensorManager.GetSensor(dizhi);
                String paranames = DingshiqiUtil.HuoqudingshiqiParam(sensor);
                paiXu_entity.paramNames = paranames;
                return;
            }
        }
        // With no address from either argument there is no sensor to look up, so nothing is shown.
        if (dizhi == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        final Sensor sensor = sensorManager.GetSensor(dizhi);
        // The picker is built for this sensor with flag 0 and starts from the current param
        // string.
        final XuanzeKaiguanAnjianView xuanze_kaiguanjian_view = new XuanzeKaiguanAnjianView(context, sensor);
        xuanze_kaiguanjian_view.setFlag(0);
        xuanze_kaiguanjian_view.setParam(param);
        xuanze_kaiguanjian_view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {

            @Override
            public void queding(Object o) {
                // Each chosen passage goes through puJianchaNum with width 8 and is appended. The
                // count of chosen keys goes through puJianchaNum with width 2 as a prefix; this is
                // the layout setParamname reads back. Names are joined by "、".
                List<tianjiahuilu_entity> tianjiahuilu_entities = (List<tianjiahuilu_entity>) o;
                StringBuffer str = new StringBuffer();
                StringBuffer namestr = new StringBuffer();
                int xuanzhongs = 0;
                if (tianjiahuilu_entities != null) {
                    String passage;
                    for (int i = 0; i < tianjiahuilu_entities.size(); i++) {
                        if (tianjiahuilu_entities.get(i).isxuanzhong) {
                            passage = TouchuanUtil.puJianchaNum(tianjiahuilu_entities.get(i).passage, 8);
                            str.append(passage);
                            if (namestr.length() != 0) {
                                namestr.append("、");
                            }
                            namestr.append(KaiguanUtil.GetKaigaunjianwei(sensor, tianjiahuilu_entities.get(i).passage));
                            xuanzhongs++;
                        }
                    }
                }
                // With nothing chosen, a new pick shows a toast and keeps the dialog open. An
                // existing entry is removed from the switch list instead, and the dialog then
                // closes.
                if (xuanzhongs == 0) {
                    if (huilu == null) {
                        Mytoast.show(context, context.getString(R.string.StrZhixianXuanzeyigeAnjian));
                        return;
                    } else {
                        list.remove(huilu);
                        adapter.notifyDataSetChanged();
                    }

                }

                if (huilu != null) {
                    huilu.params = TouchuanUtil.puJianchaNum(Integer.toHexString(xuanzhongs), 2) + str.toString();
                    huilu.paramNames = namestr.toString();
                    adapter.notifyDataSetChanged();
                }

                if (paiXu_entity != null) {
                    paiXu_entity.params = TouchuanUtil.puJianchaNum(Integer.toHexString(xuanzhongs), 2) + str.toString();
                    paiXu_entity.paramNames = namestr.toString();
                }
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        // Clear runs on every way the dialog closes, including confirm and cancel.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (xuanze_kaiguanjian_view != null) {
                    xuanze_kaiguanjian_view.Clear();
                }
            }
        });
        showDialog.setView(xuanze_kaiguanjian_view);
    }

    /**
     * Checks the input first; on any failure it shows a toast and returns false before changing
     * the entity or any scene. Template 0 needs at least one colour or dimmable channel; template
     * 1 needs all three lists non-empty; both need at least one switch. Returns true once scenes,
     * items and entity fields are written.
     */
    public boolean Baocun(String ming) {
        if (moshitype == 0) {
            if (huilus.size() == 0) {
                Mytoast.show(context, context.getString(R.string.act_door_sensor_control_hint));
                return false;
            }
            boolean flag = false;
            if (huilus.size() > 0) {
                for (int i = 0; i < huilus.size(); i++) {
                    Channel channel = huilus.get(i);
                    int channelType = channel.getChannelType();
                    boolean seGuang = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType));
                    if (seGuang || ChannelType.isTiaoguang(channelType)) {
                        flag = true;
                        break;
                    }
                }
            }
            if (!flag) {
                Mytoast.show(context, context.getString(R.string.UIWeiXuanzeTiaoseTiaoguang));
                return false;
            }
        } else {
            if (huilus1.size() == 0 || huilus2.size() == 0 || huilus3.size() == 0) {
                Mytoast.show(context, context.getString(R.string.act_door_sensor_control_hint));
                return false;
            }
        }
        if (list.size() == 0) {
            Mytoast.show(context, context.getString(R.string.UIXuanzeMenciList));
            return false;
        }

        // Intervals are stored as hex seconds joined by "-", for example 30, 120 and 600 give
        // "1e-78-258".
        if (yanshilist.size() > 0) {//间隔时长Addparam
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < yanshilist.size(); i++) {
                if (stringBuffer.length() != 0) {
                    stringBuffer.append("-");
                }
                stringBuffer.append(Integer.toHexString(yanshilist.get(i).zhikongFlag));
            }
            conModelEntity.setAddParam(stringBuffer.toString());
        }
        StringBuffer sceneaddr = new StringBuffer();
        // New scenes are numbered from the current maximum id; in the first branch, four new
        // scenes get max+1 to max+4.
        int currentid = sceneManager.GetMaxId();
        int scenecount = 3;
        if (moshitype == 0) {//条光
            scenecount = 4;
        }

        List<Scene> scenes = new ArrayList<>();
        String sceneaddrs = conModelEntity.getSceneaddr();

        // Without stored addresses every scene is created, named ming plus its 1-based position,
        // with a new virtual address and beiguangflag 2.
        if (StringTool.getIsNull(sceneaddrs)) {
            for (int i = 0; i < scenecount; i++) {
                Scene scene = new Scene();
                scene.setName(ming + (i + 1));
                scene.setAddr(XuniKaiguanTools.getVirtualAddr());
                scene.setId(currentid + 1 + i);
                scene.setBeiguangflag(2);
                sceneManager.AddScene(scene);
                scenes.add(scene);
            }
        } else {
            String[] shuzus = sceneaddrs.split("-");
            // Switching from four stored scenes to template 1 keeps the first three and deletes
            // the fourth along with its channel items. Every stored address is expected to still
            // find a scene, since get(0) is called on each lookup.
            if (scenecount < shuzus.length) {//小于现在的个数，则删除多余的场景
                for (int i = 0; i < shuzus.length; i++) {
                    List<Scene> scenes1 = sceneManager.GetSceneByaddr2(shuzus[i]);
                    Scene scene = scenes1.get(0);
                    if (i >= scenecount) {
                        sceneManager.DeleteScene(scene.getId());
                        sceneChannelItemManager.DeleteSceneChannelItem(scene.getId());
                    } else {
                        scenes.add(scene);
                    }
                }
            } else {
                // Stored scenes are reused in order and missing positions are created; going from
                // three stored scenes to template 0 adds one scene at position 3.
                for (int i = 0; i < scenecount; i++) {
                    if (i >= shuzus.length) {
                        Scene scene = new Scene();
                        scene.setName(ming + (i + 1));
                        scene.setAddr(XuniKaiguanTools.getVirtualAddr());
                        scene.setId(currentid + 1);
                        scene.setBeiguangflag(2);
                        sceneManager.AddScene(scene);
                        scenes.add(scene);
                    } else {
                        List<Scene> scenes12 = sceneManager.GetSceneByaddr2(shuzus[i]);
                        scenes.add(scenes12.get(0));
                    }
                }
            }
        }
        // Scene addresses are joined in position order, and that order is what setConModelEntity
        // and setStateList rely on. Each scene's items are rewritten from the list for its
        // position.
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            if (sceneaddr.length() != 0) {
                sceneaddr.append("-");
            }
            sceneaddr.append(scene.getAddr());//保存部分场景地址
            if (moshitype == 0) {//场景设备列表
                AddSceneChannelItem(scene, huilus, i);
            } else {
                List<Channel> huiluz = null;
                switch (i) {
                    case 0:
                        huiluz = huilus1;
                        break;
                    case 1:
                        huiluz = huilus2;
                        break;
                    default:
                        huiluz = huilus3;
                        break;
                }
                AddSceneChannelItem(scene, huiluz, i);
            }
        }
        conModelEntity.setSceneaddr(sceneaddr.toString());
        // Spare1 and Spare2 store the sensor id and hex type only when the address lookup finds a
        // non-zero id; setConModelEntity falls back to Spare1 when the address no longer matches.
        List<ConModelItemEntity> itemEntities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            huilu listhuilu = list.get(i);
            ConModelItemEntity conModelItemEntity = new ConModelItemEntity();
            conModelItemEntity.setAddress(listhuilu.getDizhi());
            conModelItemEntity.setParam(listhuilu.params);
            Sensor sensor = sensorManager.GetSensor(conModelItemEntity.getAddress());
            if (sensor != null) {
                if (sensor.getSensorId() != 0) {
                    conModelItemEntity.setSpare1(sensor.getSensorId() + "");//存入编号
                    conModelItemEntity.setSpare2(Integer.toHexString(sensor.getType()));//存入类型
                }
            }
            itemEntities.add(conModelItemEntity);
        }
        conModelEntity.setList(itemEntities);
        conModelEntity.setTime(moshitype);//条光为0，非条光为1
        // Conditions are saved only while their row is visible. Otherwise Window is set to "",
        // which setChufaTiaojianUI then skips.
        if (chufatiaojianLL.getVisibility() == VISIBLE && xuanzetiaojians.size() > 0) {
            StringBuilder str = new StringBuilder();
            for (int i1 = 0; i1 < xuanzetiaojians.size(); i1++) {
                if (str.length() > 0) {
                    str.append("-");
                }
                str.append(Integer.toHexString(xuanzetiaojians.get(i1).getTiaojianId()));
            }
            conModelEntity.setWindow(str.toString());
        } else {
            conModelEntity.setWindow("");
        }

        return true;
    }

    /**
     * 增加场景记录
     *
     * @param scene
     * @param huiluz
     * @param type
     */
    private void AddSceneChannelItem(Scene scene, List<Channel> huiluz, int type) {
        // Old items of the scene are deleted first so saving again replaces them. New item ids
        // continue from the current maximum. The state comes from the array slot for this scene
        // position, so type must be below its length.
        sceneChannelItemManager.DeleteSceneChannelItem(scene.getId());
        int itemid = sceneChannelItemManager.GetMaxItemId();
        String state = null;
        if (moshitype == 0) {
            state = tiaoguanstates[type];
        } else {
            state = tongduanstates[type];
        }
        for (int j = 0; j < huiluz.size(); j++) {
            Channel channel11 = huiluz.get(j);
            boolean isshezhi = true;
            // In template 0, positions 0–2 take only colour or dimmable channels; position 3 takes
            // every channel.
            if (moshitype == 0) {
                //条光是设置色光或者调光
                int channelType = channel11.getChannelType();
                boolean seGuang = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType));
                if (!seGuang && !ChannelType.isTiaoguang(channelType) && type != 3) {
                    isshezhi = false;
                }
            }
            if (isshezhi) {
                SceneChannelItem item = new SceneChannelItem();
                item.setSceneId(scene.getId());
                item.setChannelId(channel11.getChannelId());
                // Groups store their group id in place of the channel id, with channelType 1,
                // which getSceneChannels uses to resolve them.
                if (channel11 instanceof ChannelGroup) {
                    item.setChannelId(((ChannelGroup) channel11).getChannelGroupId());
                    item.setChannelType(1);
                }
                // Colour channels get the full 4-character state. Dimmable ones get the number in
                // characters 2–3, with 100 removed when it is above 100, for example "96" → 150 →
                // 50 → "32". All others get "FF".
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel11.getChannelType()))) {
                    item.setState(state);
                } else if (ChannelType.isTiaoguang(channel11.getChannelType())) {
                    int a = Integer.parseInt(state.substring(2, 4), 16);
                    if (a > 100) {
                        a = a - 100;
                    }
                    item.setState(Integer.toHexString(a));
                } else {
                    item.setState("FF");
                }
                item.setItemId(++itemid);
                sceneChannelItemManager.AddSceneChannelItem(item);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each lighting row edits its own list in place; the two template tabs call xuanzemuban
        // with 0 or 1.
        switch (v.getId()) {
            case R.id.zhaomingLL:
                xuanze(huilus);
                break;
            case R.id.zhaoming1LL:
                xuanze(huilus1);
                break;
            case R.id.zhaoming2LL:
                xuanze(huilus2);
                break;
            case R.id.zhaoming3LL:
                xuanze(huilus3);
                break;
            case R.id.chufakaiguanLL:
                showTiaoshiAnjian();
                break;
            case R.id.tiandushezhiLL:
                xuanzeJieduLiangdu();
                break;
            case R.id.feitiaoguangTV:
                xuanzemuban(1);
                break;
            case R.id.tiaoguangTV:
                xuanzemuban(0);
                break;
            case R.id.chufatiaojianLL:
                shezhitiaojian();
                break;

        }
    }

    /**
     * 设置触发条件
     */
    private void shezhitiaojian() {
        // With no conditions chosen, the dialog gets one placeholder entry with id −1. On confirm,
        // only flagged entries with a real id are kept, and the label is rebuilt from their names
        // or set back to the no-condition text.
        TiaojianXuanzeChangjingView tiaojianXuanzeChangjingView = new TiaojianXuanzeChangjingView(context);
        List<TiaojianEntity> list1 = new ArrayList<>();
        if (xuanzetiaojians.size() == 0) {
            list1.add(new TiaojianEntity(context.getString(R.string.UIwutiaojian), -1));
        } else {
            list1.addAll(xuanzetiaojians);
        }
        tiaojianXuanzeChangjingView.bindDataOnKaiguan(list1, 1);//显示前设置数据
        final ShowDialog showDialog = new ShowDialog(context);
        tiaojianXuanzeChangjingView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manage action opens the condition editor activity and closes this dialog;
                // nothing is selected.
                context.startActivity(new Intent(context, XiugaiTiaojianActivity.class));
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        tiaojianXuanzeChangjingView.setDuoxuanFlag(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                List<TiaojianEntity> list = (List<TiaojianEntity>) object;
                xuanzetiaojians.clear();
                for (int i = 0; i < list.size(); i++) {
                    TiaojianEntity tiaojianEntity = list.get(i);
                    if (tiaojianEntity.flag != 0) {
                        if (tiaojianEntity.getTiaojianId() != -1) {
                            xuanzetiaojians.add(tiaojianEntity);
                        }
                    }
                }
                if (xuanzetiaojians.size() == 0) {
                    chufaTiaojianTV.setText(R.string.UIwutiaojian);
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < xuanzetiaojians.size(); i++) {
                        if (stringBuffer.length() != 0) {
                            stringBuffer.append("、");
                        }
                        stringBuffer.append(xuanzetiaojians.get(i).getName());
                    }
                    chufaTiaojianTV.setText(stringBuffer);
                }
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        showDialog.setView(tiaojianXuanzeChangjingView);
    }

    /**
     * 设置调光
     */
    private void xuanzeJieduLiangdu() {
        // The dialog gets the state array of the active template, and confirm replaces that field
        // with the returned array. AddSceneChannelItem indexes it by scene position, so its length
        // must stay 4 or 3.
        final ShowDialog showDialog = new ShowDialog(context);
        final QiChuangLiangduSehzhiiView moshiQichuangLiangduSehzhiiView = new QiChuangLiangduSehzhiiView(context);
        if (moshitype == 0) {
            moshiQichuangLiangduSehzhiiView.setStates(tiaoguanstates);
        } else {
            moshiQichuangLiangduSehzhiiView.setStates(tongduanstates);
        }

        moshiQichuangLiangduSehzhiiView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null)
                    showDialog.dismiss();
                if (moshitype == 0) {
                    tiaoguanstates = (String[]) object;
                } else {
                    tongduanstates = (String[]) object;
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(moshiQichuangLiangduSehzhiiView);
    }


    /**
     * 选择模板
     *
     * @param i
     */
    private void xuanzemuban(int i) {
        // Does nothing when i is already the active template. Otherwise it restyles the tabs,
        // shows the matching device section, swaps interval lists and slides the tab background.
        if (moshitype != i) {
            moshitype = i;
            switch (moshitype) {

                case 0:
                    tiaoguangTV.setTextSize(14);
                    tiaoguangTV.setTextColor(context.getResources().getColor(R.color.baise));
                    feitiaoguangTV.setTextSize(12);
                    feitiaoguangTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                    feitiaoguangLL.setVisibility(GONE);
                    ShebeiCV.setVisibility(VISIBLE);
                    zhaomingLL.setVisibility(VISIBLE);
                    break;
                case 1:
                    feitiaoguangTV.setTextSize(14);
                    feitiaoguangTV.setTextColor(context.getResources().getColor(R.color.baise));

                    tiaoguangTV.setTextSize(12);
                    tiaoguangTV.setTextColor(context.getResources().getColor(R.color.bi_B0B8C9));
                    feitiaoguangLL.setVisibility(VISIBLE);
                    ShebeiCV.setVisibility(GONE);
                    zhaomingLL.setVisibility(GONE);
                    // Entering template 1 pre-fills any empty stage list from huilus and redraws
                    // the rows.
                    feiTiaoguangMubanTianchong();
                    break;

            }
            // A copy is needed because yanshilist is cleared before it receives yanshilist1. After
            // the swap, each template gets back the intervals it had before, for example three
            // entries going to 0 and two going to 1.
            List<huilu> yanshi = new ArrayList<>();
            yanshi.addAll(yanshilist);


            yanshilist.clear();
            yanshilist.addAll(yanshilist1);

            yanshilist1.clear();
            yanshilist1.addAll(yanshi);

            yanshishichangadapter.notifyDataSetChanged();

            pinayi(i);
        }
    }

    /**
     * 非调光模板 填充数据
     */
    private void feiTiaoguangMubanTianchong() {
        // Only empty stage lists are filled, so lists the user already chose keep their channels.
        if (huilus.size() > 0) {
            if (huilus1.size() == 0) {
                huilus1.addAll(huilus);
            }
            if (huilus2.size() == 0) {
                huilus2.addAll(huilus);
            }
            if (huilus3.size() == 0) {
                huilus3.addAll(huilus);
            }
        }
        setXuanzeView();
    }

    /**
     * Slides beijingTV to half the app width times type, using integer arithmetic; with width
     * 1080, type 1 moves it to 540 and type 0 back to 0. It uses a 400 ms overshoot animation.
     */
    private void pinayi(int type) {
        //获取屏幕宽度

        int shediingW = PhoneTools.getAPPwidth(context);

        //关联动画

        PropertyValuesHolder v2 = PropertyValuesHolder.ofFloat("translationX", windowx, shediingW / 2 * type);
        // translationY stays at 0; only the horizontal move changes.
        PropertyValuesHolder v3 = PropertyValuesHolder.ofFloat("translationY", 0.0f, 0);
        windowx = shediingW / 2 * type;
        ObjectAnimator object = ObjectAnimator.ofPropertyValuesHolder(beijingTV, v2, v3).setDuration(400);

        object.setInterpolator(new OvershootInterpolator());
        object.start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An interval cell remembers its position and opens the popup with the 15 duration labels,
        // anchored to the cell's text. A switch cell opens the key picker for that entry;
        // positions at or past the list size are ignored.
        switch (parent.getId()) {
            case R.id.yanshiGV:
                xuanzeposition = position;
                TextView textView = view.findViewById(R.id.shijianTV);
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < shijians.size(); i++) {
                    strings.add(shijians.get(i).paramNames);
                }
                myppw.ShowXuanze(strings, textView);
                break;
            case R.id.tianjiahuiluGridView:
                if (position < list.size()) {
                    huilu huilu = list.get(position);
                    showXuanzeAnjian(huilu, null);
                }
                break;
        }
    }

    @Override
    public void onitem(Object object) {
        // The map's "id" is the index of the chosen duration in shijians. The label and seconds
        // are copied into the interval cell saved in xuanzeposition, and both indexes are
        // range-checked first.
        Map<String, Object> map = (Map<String, Object>) object;
        int id = (int) map.get("id");
        if (id < shijians.size()) {
            if (xuanzeposition < yanshilist.size()) {
                yanshilist.get(xuanzeposition).paramNames = shijians.get(id).paramNames;
                yanshilist.get(xuanzeposition).zhikongFlag = shijians.get(id).zhikongFlag;
                yanshishichangadapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Collects the active template's channels and expands each group into its member channels.
     * Channels are de-duplicated by channel id, keeping first-seen order; for example, huilus1 =
     * [A] and huilus2 = [A, group of A and B] give [A, B].
     */
    public List<Channel> gettuisongs() {
        List<Channel> channels = new ArrayList<>();
        if (moshitype == 0) {
            channels.addAll(huilus);
        } else {
            channels.addAll(huilus1);
            channels.addAll(huilus2);
            channels.addAll(huilus3);
        }
        List<Integer> integers = new ArrayList<>();
        List<Channel> kongzhihuilus = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel instanceof ChannelGroup) {
                ChannelGroup channelGroup = (ChannelGroup) channel;
                //组内的通道
                List<ChannelGroupItem> channelGroupItems = channelGroupItemManager.GetAllChannelGroupItems(channelGroup.getChannelGroupId());
                for (int j = 0; j < channelGroupItems.size(); j++) {
                    ChannelGroupItem channelGroupItem = channelGroupItems.get(j);
                    Channel channel1 = channelManager.GetChannel(channelGroupItem.getChannelId());
                    if (!integers.contains(channel1.getChannelId())) {
                        integers.add(channel1.getChannelId());
                        kongzhihuilus.add(channel1);
                    }
                }
            } else {
                if (!integers.contains(channel.getChannelId())) {
                    integers.add(channel.getChannelId());
                    kongzhihuilus.add(channel);
                }
            }
        }
        return kongzhihuilus;
    }

    private void yindao() {
        // Returns when the guide flag is already set. The string array must hold at least five
        // entries.
        if (YindaoInit.getYindaoflag(context, YindaoInit.YindaoType.QICHUANG_MOSHI_TYPE)) {
            return;
        }
        Activity activity = YtlAppliction.getInstance().getTopActivity();
        final String[] strings = getResources().getStringArray(R.array.qichuangmoshi_strings);


        final GuideCaseQueue guideCaseQueue = new GuideCaseQueue();
        GuideCaseView guideCase1 = new GuideCaseView.Builder(activity)
                .title(strings[0])
                .titleSize(18, 2)
                .focusOn(tiaoguangTV)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_in))
                .fitWindowsAuto()
                .customView(R.layout.tiaoguoyindao, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        TextView gcv_title = view.findViewById(R.id.gcv_title);
                        gcv_title.setText(strings[0]);
                        gcv_title.setTextSize(18);
                        gcv_title.setTextColor(getResources().getColor(R.color.baise));
                        TextView iknow = view.findViewById(R.id.textview_3);
                        iknow.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first step's button cancels the whole queue and marks the
                                // guide as done, so later loads skip it.
                                guideCaseQueue.cancel(true);
                                YindaoInit.setYindaoflag(context, YindaoInit.YindaoType.QICHUANG_MOSHI_TYPE, true);
                            }
                        });
                    }
                })
                .build();


        GuideCaseView guideCase2 = new GuideCaseView.Builder(activity)
                .title(strings[1])
                .titleSize(18, 2)
                .focusOn(zhaomingLL)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitWindowsAuto()
                .build();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Gives the third step's title a 600-pixel bottom margin within a full-size layout.
        layoutParams.bottomMargin = 600;
        GuideCaseView guideCase3 = new GuideCaseView.Builder(activity)
                .title(strings[2])
                .titleSize(18, 2)
                .titleLayoutParams(layoutParams)
                .focusOn(yanshiGV)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitWindowsAuto()
                .build();
        GuideCaseView guideCase4 = new GuideCaseView.Builder(activity)
                .title(strings[3])
                .titleSize(18, 2)
                .focusOn(chufakaiguanLL)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitWindowsAuto()
                .build();

        final GuideCaseView guideCase5 = new GuideCaseView.Builder(activity)
                .title(strings[4])
                .titleSize(18, 2)
                .focusOn(feitiaoguangTV)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_in))
                .fitWindowsAuto()
                .build();

        guideCaseQueue
                .add(guideCase1)
                .add(guideCase2)
                .add(guideCase3)
                .add(guideCase4)
                .setCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        //选择非条光，继续引导
                        if (!iskaiguanflag) {
                            xuanzemuban(1);
                            guideCaseQueue.add(guideCase5).show();
                            iskaiguanflag = true;
                        } else {
                            Mytoast.show(context, context.getString(R.string.UITuichuYindao));
                            xuanzemuban(0);
                            YindaoInit.setYindaoflag(context, YindaoInit.YindaoType.QICHUANG_MOSHI_TYPE, true);
                        }
                    }
                })
                .show();
    }

    /**
     * Set to true once the four-step guide has finished once, so the next completion ends the
     * guide.
     */
    private boolean iskaiguanflag = false;
}
