/*
 * A FrameLayout panel that checks one channel's device. Building it with a Channel starts a status
 * query whose result comes back through ZhixingqiZhuangtai. On success, setUI fills in the detail
 * rows and chaxunParame asks touchuanBL for the transmit power, which is shown in dBm. On failure,
 * chongShiUI shows a retry panel instead. zhuangtaientity keeps the last status received and is
 * read later by the environment-list and fault-log buttons. The remaining buttons toggle a test
 * output, open production-info or RFID dialogs, and close the panel through an outside listener.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.shengchan.view.ShengChanRFIDDuWuliuView;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.ChaxunZhixingqiZhuangtaiUtil;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.HuanjingEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.GetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.tuisong.uixitongzhuangtai.view.ShengchanXinxiView;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 单灯故障检测
 */
public class SheBeiJianceView extends FrameLayout implements View.OnClickListener,
        ZhixingqiZhuangtaiListener{

    /**
     * Saved in init and used for resources, dialogs and the helper objects created by the click
     * handlers.
     */
    private Context context;
    /**
     * Default controller from ControllerManager, passed to debugChannel when the test button is
     * pressed.
     */
    private Controller controller;
    private ControllerManager controllerManager;
    private ControlBL controlBL;

    private Button chongshi_BT,chongshi_BT2;
    private LinearLayout NeirongLL;
    private TextView name_TV,addr_TV,leixing_TV,gujianTV
            ,ZhuangtaiTV,FuzaiJiance,JiDianqiTV,titleTV;

    private Button ceshi_BT;
    private LinearLayout ChongshiLL;
    private TextView tishiNeirong_TV;
    /**
     * The device under inspection. Only the (Context, Channel) constructor sets it, so with the
     * XML constructors initData returns before any query is made.
     */
    private Channel channel;
    private ProgressBar progress;

    private TextView guzhanJIluTV,shengchanTV;

    private TouchuanBL touchuanBL;
    private Button huanjingBT;
    private ListView huanjingLV;
    private LinearLayout guzhangLL;
    private LinearLayout FaSongGonglvLL;
    private TextView FaSongGonglvTV;

    /**
     * Last non-null status stored by setUI. It stays null until a query succeeds, and sendHuanying
     * and cahxunjilu both branch on that.
     */
    private ZhixingqiZhuangtaientity zhuangtaientity;

    /**
     * Called through quxiao when the close image guan_TV is clicked; nothing happens if it was
     * never set.
     */
    private OnclickQuedingquxiaoListener quedingquxiaoListener;
    private ImageView guan_TV;

    /**
     * channel is assigned before init because init ends in initData, which reads it to decide
     * whether to query.
     */
    public SheBeiJianceView(@NonNull Context context, Channel channel) {
        super(context);
        this.channel = channel;
        init(context);
    }

    /**
     * Used when inflated from XML; channel stays null here, so the panel shows no data and sends
     * no query.
     */
    public SheBeiJianceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SheBeiJianceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView looks up children, and
     * controlBL and touchuanBL must exist before initData may start a query whose callbacks use
     * them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_shebei_jiance,this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        guan_TV = findViewById(R.id.guan_TV);
        titleTV = findViewById(R.id.titleTV);
        progress = findViewById(R.id.progress);
        name_TV = findViewById(R.id.name_TV);
        addr_TV =  findViewById(R.id.addr_TV);
        leixing_TV =  findViewById(R.id.leixing_TV);
        gujianTV = findViewById(R.id.gujianTV);
        ZhuangtaiTV = findViewById(R.id.ZhuangtaiTV);
        FuzaiJiance = findViewById(R.id.FuzaiJiance);
        JiDianqiTV = findViewById(R.id.JiDianqiTV);

        NeirongLL = findViewById(R.id.NeirongLL);
        ChongshiLL = findViewById(R.id.ChongshiLL);
        tishiNeirong_TV = findViewById(R.id.tishiNeirong_TV);

        chongshi_BT =  findViewById(R.id.chongshi_BT);
        chongshi_BT2 =  findViewById(R.id.chongshi_BT2);
        ceshi_BT =  findViewById(R.id.ceshi_BT);

        guzhanJIluTV = findViewById(R.id.guzhanJIluTV);
        shengchanTV = findViewById(R.id.shengchanTV);
        huanjingBT = findViewById(R.id.huanjingBT);
        huanjingLV = findViewById(R.id.huanjingLV);
        guzhangLL = findViewById(R.id.guzhangLL);
        FaSongGonglvLL = findViewById(R.id.FaSongGonglvLL);
        FaSongGonglvTV = findViewById(R.id.FaSongGonglvTV);

        // The managers are obtained once here and reused by every later click and callback.
        controllerManager = new ControllerManager();
        controller = controllerManager.GetDefaultController();
        controlBL = ControlBL.getInstance(context);
        touchuanBL = TouchuanBL.getInstance(context);

        titleTV.setText(R.string.UI_Jiance);
        // The environment button appears only when ConfigManager.GetisZhihuiModuan is true;
        // otherwise that whole path cannot be reached.
        if (ConfigManager.GetisZhihuiModuan()){
            huanjingBT.setVisibility(VISIBLE);
        }else {
            huanjingBT.setVisibility(GONE);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        ceshi_BT.setOnClickListener(this);
        chongshi_BT.setOnClickListener(this);
        guan_TV.setOnClickListener(this);
        chongshi_BT2.setOnClickListener(this);
        guzhanJIluTV.setOnClickListener(this);
        huanjingBT.setOnClickListener(this);
        shengchanTV.setOnClickListener(this);
    }

    /**
     * Shows the stored name, address and type right away, then starts the asynchronous status
     * query.
     */
    private void initData() {
        if (channel==null){
            return;
        }
        name_TV.setText(channel.getName());
        addr_TV.setText(channel.getAddress());
        // This is the type from the stored channel; setUI replaces it when the device reports its
        // own type.
        leixing_TV.setText(ChannelType.GetChannelType_String(context,channel.getChannelType()));

        chaxunZhixingqi();
    }

    /**
     * The progress bar is hidden first so the spinner also clears when entity is null. A null
     * entity leaves both the panel and zhuangtaientity unchanged.
     */
    private void setUI(ZhixingqiZhuangtaientity entity) {
        progress.setVisibility(INVISIBLE);
        if (entity==null){
            return;
        }
        zhuangtaientity = entity;
        if ("V0.0.0.0".equalsIgnoreCase(entity.getVersion())){
            chongShiUI(39321);
        }else {
            NeirongLL.setVisibility(VISIBLE);
            ChongshiLL.setVisibility(GONE);
            gujianTV.setText(entity.getVersion());
            if (!StringTool.getIsNull(zhuangtaientity.getType())){
                // The reported type is parsed as hexadecimal, so "1A" becomes 26 before it is
                // looked up. A string that is not hex would throw NumberFormatException here.
                leixing_TV.setText(ChannelType.GetChannelType_String(context,Integer.parseInt(zhuangtaientity.getType(),16)));
            }
            // Infrared channel types hide the state row; every other type shows the state text
            // from StateUtil.
            if (ChannelType.isHongwai(channel.getChannelType())){
                ZhuangtaiTV.setVisibility(GONE);
            }else {
                ZhuangtaiTV.setVisibility(VISIBLE);
                ZhuangtaiTV.setText(StateUtil.getState(context,entity.getState(),channel.getChannelType(),channel.getPassage()));
            }
            // The load check only means something when getFuzaiGuzhuangJiancha is 1. With 1 and a
            // fault flag of 1 the row shows UIGuzhang in brown; with 1 and any other fault value
            // it shows UI_WeiJianYichang; any other check value shows UI_QijianBuzhichi in grey.
            if (entity.getFuzaiGuzhuangJiancha()==1){
                if (entity.getFuzaiGuzhuang()==1){
                    FuzaiJiance.setText(R.string.UIGuzhang);
                    FuzaiJiance.setTextColor(context.getResources().getColor(R.color.brown));
                }else {
                    FuzaiJiance.setText(R.string.UI_WeiJianYichang);
                    FuzaiJiance.setTextColor(context.getResources().getColor(R.color.bi_7B7F92));
                }
            }else {
                FuzaiJiance.setText(R.string.UI_QijianBuzhichi);
                FuzaiJiance.setTextColor(context.getResources().getColor(R.color.huise));
            }

            // The relay row is gated by the same check flag. Its unsupported branch sets no text
            // colour, so the row keeps its current colour.
            if (entity.getFuzaiGuzhuangJiancha()==1){
                if (entity.getJidianqiZhanlianFlag()==1){
                    JiDianqiTV.setText(R.string.UI_ZhanLian);
                    JiDianqiTV.setTextColor(context.getResources().getColor(R.color.brown));
                }else {
                    JiDianqiTV.setText(R.string.UI_WeiJianYichang);
                    JiDianqiTV.setTextColor(context.getResources().getColor(R.color.bi_7B7F92));
                }
            }else {
                JiDianqiTV.setText(R.string.UI_QijianBuzhichi);
            }
        }
    }
    /**
     * Output state for the test button. It starts false, so the first press sends 255.
     */
    boolean iskai = false;
    /**
     * 重试设备查询
     */
    private void chongShiUI(int state) {
        progress.setVisibility(INVISIBLE);
        String neirong = context.getResources().getString(R.string.str_track_status_loop_err);
        switch (state){
            case 6:
            case 8:
                neirong = context.getResources().getString(R.string.Str_ChaxunshibaiTishi);
                break;
            case 39321:
                neirong = context.getResources().getString(R.string.Str_buzhichiYuancheng);
                break;
        }
        tishiNeirong_TV.setText(neirong);
        ChongshiLL.setVisibility(VISIBLE);
        NeirongLL.setVisibility(GONE);
    }

    /**
     * 测试灯 ---> 单灯测试
     */
    private void ceshi() {
        iskai = !iskai;
        int values = (iskai ? 255 : 0);
        controlBL.debugChannel(channel.getAddress(),1,values,controller);
    }
    /**
     * 执行器状态查询
     */
    private void chaxunZhixingqi() {
        progress.setVisibility(VISIBLE);
        FaSongGonglvLL.setVisibility(GONE);
        ChaxunZhixingqiZhuangtaiUtil chaxunZhixingqiZhuangtaiUtil = new ChaxunZhixingqiZhuangtaiUtil(context);
        // setShowflag(false) is passed to the query helper, which this view then drives itself
        // through its progress bar and panels.
        chaxunZhixingqiZhuangtaiUtil.setShowflag(false);
        chaxunZhixingqiZhuangtaiUtil.setZhixingqiZhuangtaiListener(this);
        chaxunZhixingqiZhuangtaiUtil.chaxun(channel.getAddress());
    }

    @Override
    public void ZhixingqiZhuangtai(int result, ZhixingqiZhuangtaientity zhixingqiZhuangtaientity) {
        DebugLog.E_Z(result+"code"+zhixingqiZhuangtaientity);
        if (result==0){
            setUI(zhixingqiZhuangtaientity);
            chaxunParame(zhixingqiZhuangtaientity);
        }else {
            chongShiUI(result);
        }
    }
    /**
     * 发送查询环境
     */
    private void sendHuanying(ZhixingqiZhuangtaientity zhixingqiZhuangtaientity) {
        if (zhixingqiZhuangtaientity==null||zhixingqiZhuangtaientity.getAddr()==null){
            return;
        }
        progress.setVisibility(VISIBLE);
        list = new ArrayList<Map<String, String>>();
        touchuanBL.setGetSmartSwitchHuanjingListener(new GetSmartSwitchHuanjingListener() {
            @Override
            public void returnGetSmartSwitchHuanjingConfig(final Map<Integer, String> cofig) {
                // Posting through huanjingLV runs the adapter update on the view's UI thread,
                // whichever thread delivered the config.
                huanjingLV.post(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(INVISIBLE);
                        HuanjingEntity entity = SmartSwitchUtil.getSijiStr(context, cofig);

                        // Rows are added in this order: time, then sunrise and sunset only when
                        // not empty, then day/night, season and occupancy, then one row for each
                        // mode entity and each control area.
                        Map<String,String> map0 = new HashMap<String, String>();
                        map0.put("name","时间");
                        map0.put("cofig",entity.getShijian());
                        list.add(map0);
                        if (!StringTool.getIsNull(entity.getRichuTimeStr())){
                            Map<String,String> map01 = new HashMap<String, String>();
                            map01.put("name","日出时间");
                            map01.put("cofig",entity.getRichuTimeStr());
                            list.add(map01);
                        }
                        if (!StringTool.getIsNull(entity.getRiluoTimaStr())){
                            Map<String,String> map02 = new HashMap<String, String>();
                            map02.put("name","日落时间");
                            map02.put("cofig",entity.getRiluoTimaStr());
                            list.add(map02);
                        }

                        Map<String,String> map1 = new HashMap<String, String>();
                        map1.put("name","昼夜");
                        map1.put("cofig",entity.getZhouyeStr());
                        list.add(map1);

                        Map<String,String> map2 = new HashMap<String, String>();
                        map2.put("name","四季");
                        map2.put("cofig",entity.getSijistateStr());
                        list.add(map2);

                        Map<String,String> map3 = new HashMap<String, String>();
                        map3.put("name","入住状态");
                        map3.put("cofig",entity.getRuzhu());
                        list.add(map3);

                        List<ConModelEntity> wurenorshuimianEntitys = entity.getWurenorshuimianEntitys();
                        if (wurenorshuimianEntitys!=null){
                            for (int i = 0; i < wurenorshuimianEntitys.size(); i++) {
                                ConModelEntity wurenorshuimianEntity = wurenorshuimianEntitys.get(i);
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("name",wurenorshuimianEntity.getSpare2());
                                map.put("cofig",wurenorshuimianEntity.state);
                                list.add(map);
                            }
                        }

                        List<KongzhiQuyuZhuangtaiEntity> zhuangtaiEntities = entity.getZhuangtaiEntities();
                        if (zhuangtaiEntities!=null){
                            for (int i = 0; i < zhuangtaiEntities.size(); i++) {
                                KongzhiQuyuZhuangtaiEntity kongzhiQuyuShezhiEntity = zhuangtaiEntities.get(i);
                                Map<String,String> map = new HashMap<String, String>();
                                map.put("name",kongzhiQuyuShezhiEntity.getName());
                                map.put("cofig",kongzhiQuyuShezhiEntity.getStateStr(0));
                                list.add(map);
                            }
                        }
                        // Each map's "name" fills biaoti_TV and its "cofig" fills ZhuangtaiTV in
                        // item_huanjingtiaojian. The key spelling must match the keys used in the
                        // maps above.
                        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.item_huanjingtiaojian, new String[] { "name", "cofig" },
                                new int[] { R.id.biaoti_TV, R.id.ZhuangtaiTV });
                        huanjingLV.setAdapter(adapter);
                    }
                });

            }
        });
        // The request goes out only after the listener is registered, so the reply already has a
        // handler when it arrives.
        touchuanBL.GetSmartSwitchHuanjingConfig(zhixingqiZhuangtaientity.getAddr(),null);
    }

    /**
     * 查询发送功率
     */
    private void chaxunParame(final ZhixingqiZhuangtaientity zhixingqiZhuangtaientity) {
        touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity request2_4GEntity) {
                DebugLog.E_Z(request2_4GEntity.getData()+"数据");
                // Any result other than "00" is ignored, so the power row stays hidden from
                // chaxunZhixingqi.
                if (!"00".equals(request2_4GEntity.getResult())){
                    return;
                }
                String data = request2_4GEntity.getData();
                String leixing = TouchuanUtil.mySubstring(data,4,2); //数据类型
                String changdu = TouchuanUtil.mySubstring(data, 6, 2); //数据长度
                String soucunzhi = TouchuanUtil.mySubstring(data,8, Integer.parseInt(changdu,16)*2 );
                // Only type "01" is shown. The type is checked after the length field has been
                // parsed, so even a skipped reply must have a valid hex length.
                if (!"01".equals(leixing)){
                    return;
                }
                final int attrData = Integer.parseInt(soucunzhi,16);
                // The view is updated from a posted Runnable, so the text change runs on the UI
                // thread. attrData is final so that the Runnable can capture it.
                FaSongGonglvLL.post(new Runnable() {
                    @Override
                    public void run() {
                        FaSongGonglvLL.setVisibility(VISIBLE);
                        FaSongGonglvTV.setText(attrData+"dBm");
                    }
                });
            }
        });
        // Parameter index 1 is requested; the listener registered above handles the reply.
        touchuanBL.GetParameters(zhixingqiZhuangtaientity.getAddr(),1);
    }
    /**
     * Rows behind the environment adapter. sendHuanying replaces it on each call and fills it
     * inside its posted Runnable.
     */
    private ArrayList<Map<String, String>> list;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guan_TV:
                if (quedingquxiaoListener!=null){
                    quedingquxiaoListener.quxiao();
                }
                break;
            case R.id.ceshi_BT:
                ceshi();
                break;
            case R.id.huanjingBT:
                // The environment button swaps between the fault panel and the environment list.
                // Each switch to the list sends a new query, and the button label changes to name
                // the panel it will switch back to.
                if (guzhangLL.getVisibility()==VISIBLE){
                    guzhangLL.setVisibility(GONE);
                    huanjingLV.setVisibility(VISIBLE);
                    huanjingBT.setText(R.string.Str_jiancehuilu);
                    sendHuanying(zhuangtaientity);
                }else {
                    guzhangLL.setVisibility(VISIBLE);
                    huanjingLV.setVisibility(GONE);
                    huanjingBT.setText(R.string.Str_huanjingcanshu);
                }

                break;
            case R.id.shengchanTV:
                shengchanRFID();
                break;
            // Both retry buttons hide the content and run the query again; setUI or chongShiUI
            // then decides which panel becomes visible.
            case R.id.chongshi_BT: //重试
            case R.id.chongshi_BT2: //重试
                NeirongLL.setVisibility(GONE);
                chaxunZhixingqi();
                break;
            case R.id.guzhanJIluTV:
                cahxunjilu();
                break;
        }
    }
    /**
     *  查询生产信息
     */
    private void shengchanxinxi() {
        final ShowDialog showDialog  = new ShowDialog(context);
        ShengchanXinxiView shengchanXinxiView = new ShengchanXinxiView(context);
        shengchanXinxiView.setType(channel.getChannelType());
        shengchanXinxiView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {

            }
            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        shengchanXinxiView.chaxun(channel.getAddress());
        showDialog.setView(shengchanXinxiView);
    }

    /**
     * RFID---->输入信息
     */
    private void shengchanRFID() {
        String appversion = ConfigManager.GetAPPVersion();
        if (!("6".equals(appversion))){
            shengchanxinxi();
            return;
        }
        final ShowDialog showDialog  = new ShowDialog(context);
        ShengChanRFIDDuWuliuView shengChanRFIDDuWuliuView = new ShengChanRFIDDuWuliuView(context);
        shengChanRFIDDuWuliuView.putdata(channel.getAddress(),channel.getChannelType());
        shengChanRFIDDuWuliuView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
                shengchanxinxi();
            }
            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(shengChanRFIDDuWuliuView);
    }
    /**
     *  查询故障日志
     */
    private void cahxunjilu() {
        if (zhuangtaientity!=null&&zhuangtaientity.getFuzaiGuzhuangJiancha()!=1){
            Mytoast.show(context,getResources().getString(R.string.UI_QijianBuzhichi));
            return;
        }
        final ShowDialog showDialog  = new ShowDialog(context);
        // Both dialog buttons only dismiss the dialog; the log view receives the channel, which is
        // used as the device to read.
        ChaxunGuzhangLogView shengchanXinxiView = new ChaxunGuzhangLogView(context,channel);
        shengchanXinxiView.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog!=null){
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(shengchanXinxiView);
    }

    /**
     * Only the close action uses this listener; it can be set at any time after construction.
     */
    public void setQuedingquxiaoListener(OnclickQuedingquxiaoListener quedingquxiaoListener) {
        this.quedingquxiaoListener = quedingquxiaoListener;
    }
}
