/*
 * Drives an air-conditioner panel in one of three modes fixed by the constructor: live control
 * sends each pressed state through ControlBL, selection only assembles a state code for a
 * listener, and matching (pipeiflag 1) uses separate code tables and the remote-matching request.
 * The four-slot states array holds the switch, mode, fan and temperature parts, and setTitle joins
 * them into the eight-character hex title that listeners receive through channel.statestr.
 * Incoming codes from channel.statestr or a status query are parsed back into slots and grid flags
 * by setState or setStatePipei. The file-push half sends a code library or firmware to one device
 * or to a list of devices; some pushes first go through boot mode in jinruBoot, then the data is
 * streamed with a header and CRC. A shared Timer supplies the timeouts, and a Handler moves
 * progress and results from background callbacks onto the thread that built the view.
 */
package com.belvira.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.adapter.WenkongqiNewAdapter;
import com.belvira.entity.HongwaiXuniEntity;
import com.belvira.entity.HongwaiXuniShebeiEntity;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.HongwaiNew;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.state.Appstore;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.ReadXMLUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.XiaoduHongwaiUtil;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.HongwaiMakuSQLEntity;
import com.belvira.tuisong.entity.WenkongqiEntity;
import com.belvira.tuisong.entity.WenkongqiNewEntity;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.listener.EanSetListener;
import com.belvira.tuisong.listener.GET_CONTENTBYVERSIONRListener;
import com.belvira.tuisong.listener.HongwaiYaokongPipeiListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.tools.ChannelParamUtil;
import com.belvira.tuisong.tools.Crc16Util;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.FileEncryptor;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;
import com.belvira.tuisong.uizhihuimoduan.listener.PiliangGujianShengjianListener;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Besides its own button and grid clicks, it receives three asynchronous replies.
 * returnMatchingRemoteController and returnYaokongPipei serve the two matching paths chosen in
 * sendData, and returnQueryControlUnitStatus serves QueryControlUnitStatus. Each reply ends by
 * posting its view work through title.post.
 */
public class WenkongqiDialogViewNew extends FrameLayout implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, ControlBehavior.MatchingRemoteControllerLinsener, ControlBehavior.QueryControlUnitStatusLinsener, HongwaiYaokongPipeiListener {

    /**
     * Code library code written into the HongwaiMakuSQLEntity that sendPipei(1, ...) sends after a
     * code-library push ends with result "00" (handler case 2). That entity is built fresh there
     * and is not stored through HongwaiMakuManager.
     */
    private final String GUDINGMAKU = "03DE";//固定码库
    /**
     * setShengjiList and a retry from duoShebeiChongchuanShow replace this with an element of
     * channelList. Many methods dereference it directly.
     */
    private Channel channel;//当前操作的空调通道
    private TextView wendu_TV, sheshidu_TV;
    private AslidingGridView hongwai_GV;
    /**
     * Grid entries in display order. The click handlers pick groups by list index (switch first,
     * then mode, then fan). Each entry's position field keeps its index in the source arrays, and
     * that index differs from the list index once entries are filtered out.
     */
    private List<WenkongqiNewEntity> list;
    private WenkongqiNewAdapter adapter;
    private SeekBar dingguangitem_seekBar;
    private ImageView jian_IV, jia_IV, fanhuiIV;
    private Button queding_BT, xuanzeMakuBT, zengjia_BT;
    private Context context;
    private ControlBL controlBL;
    private TouchuanBL touchuanBL;
    private TextView title;//状态码标题
    private LinearLayout biaotiLL, shuoming_LL;
    private TextView Max_TV, Min_TV, shuoming2_LL;
    private ChannelManager channelManager;
    /**
     * true for live control, false for selection. Only the constructors set it, and the click and
     * parse paths branch on it.
     */
    private boolean iskongzhi = true;
    /**
     * List indexes for control mode: 0 is the switch item, 1 to MODEID inclusive the mode group,
     * 10 the panel-lock item, and the remaining entries the fan group.
     */
    private final int SWITCHGEARID = 0,//开关控制位置
            UNLOCKINGSCREENID = 10,//面板禁用位置
            MODEID = 3;//模式开始位置
    private ScrollView scrollView;
    /**
     * toguanji sets guanji, and tokaiji or deselecting the off item in selection mode clears it.
     * While it is set, grid clicks other than the switch items and the minus and plus buttons are
     * refused. suoping is set while the control-mode panel-lock item is on, and it blocks the same
     * controls except that item.
     */
    private boolean guanji, suoping;
    /**
     * Absolute set temperature as shown. The seek bar holds seekBarnum - MININT, so 25 with MININT
     * 16 sits at progress 9.
     */
    private int seekBarnum;//设定温度
    /**
     * Temperature range for the seek bar and buttons. init narrows it to 18..32 for
     * DENGTOU_OR_HONGWAI_YUYIN_MAKU and to 18..30 for DENGTOU_OR_HONGWAI_JICHENG_MAKU and
     * HONGWAIYUYINSHEBEI. initPipeiData caps MAXINT at 30 for matching panels.
     */
    private int MININT = 16, MAXINT = 32;
    /**
     * 保存状态的数组
     */
    private String[] states = new String[4];
    /**
     * Receives the close request. It gets null from the header text or after the no-device notice,
     * and the channel with its new statestr from the confirm button.
     */
    private WenkongqiListener wenkongqiListener;
    /**
     * Gets the channel after each live-control change, with statestr already refreshed by
     * setSendListener.
     */
    private WenkongqiSendListener wenkongqiSendListener;
    /**
     * 点击时候的控制数据是不是发送
     */
    private boolean sendRun = false;
    private LinearLayout progress;//显示进度条信息
    private TextView progresstext;//进度显示的内容
    private LinearLayout Add_LL;//选择码库文件的布局
    /**
     * Time in milliseconds of the last temperature press that kuaisuClick accepted.
     */
    private long ClickLongtimeJian = 0;
    /**
     * Single Timer slot shared by the matching wait, the status query, the boot wait and the
     * transfer timeouts. Timeout and jinruBoot cancel the previous Timer before replacing it.
     */
    private Timer timer;
    /**
     * Devices for a multi-device push. setShengjiList sets it after duplicate removal, and a retry
     * narrows it to the failed devices.
     */
    private List<Channel> channelList;
    /**
     * duoShebeiFlag 1 switches jinruBoot, Timeout and the transfer callback into multi-device
     * handling. duoShebeiPosition is the index of the device currently being put into boot mode.
     */
    private int duoShebeiFlag = 0, duoShebeiPosition = 0;
    /**
     * URL captured on the first multi-device boot call, so a retry of the failed devices can reuse
     * it.
     */
    private String duoShebeiURl = "";
    private MYProgrssDialog progrssDialog;
    /**
     * File contents supplied by showTishiOnBytes. SendGujianShengji uses them when it gets no URL,
     * and showTishi clears them.
     */
    private byte[] mbytes;
    /**
     * Virtual appliance id that exeControl sends. It is picked in chaxunshebei or xuanzeShebei and
     * saved on the channel.
     */
    private String applianceId;
    /**
     * 1 selects the matching tables, the matching click handlers and the matching button. Other
     * values use the normal tables.
     */
    private int pipeiflag = 0;//是不是匹配类型
    private Button XuanzeMaku_BT;//选择码库
    private TextView applianceIdTV, applianceIdnTV;//选择码库文本，app id文本
    /**
     * Virtual devices whose name passed the filter in chaxunshebei. xuanzeShebei indexes into this
     * list.
     */
    private List<HongwaiXuniShebeiEntity> mlist;


    /**
     * init sets this for DENGTOU_OR_HONGWAI_YUYIN_MAKU. It selects the 68-based temperature codes,
     * the third code table and the 0x40 value window in setStatePipei.
     */
    boolean isHongwaiYuyin = false;//是不是红外语音
    /**
     * init sets this for DENGTOU_OR_HONGWAI_JICHENG_MAKU and HONGWAIYUYINSHEBEI. It selects the
     * 32-based temperature codes and the second code table, and drops the panel-lock entry in
     * initData.
     */
    boolean isHongwaiMakuQuan = false;//是不是码库全

    /*************
     * 接口
     **********/
    public interface WenkongqiListener {
        //关闭接口，点击确定，取消或点击其他区域的时候关闭
        public void wenkongqiGuanbi(Channel channel);
    }

    /**
     * Called from setSendListener after a live change, never in matching mode.
     */
    public interface WenkongqiSendListener {
        //发送接口
        public void wenkongqiSend(Channel channel);
    }

    /**
     * Asked to accept each code built in matching selection. A false return makes the caller undo
     * the change, refuse the temperature fill, or show a limit notice.
     */
    private XuanzeClickListener xuanzeClickListener;

    /**
     * 2 sends the file as text with command type 3. Any other value sends it as hex with command
     * type 2, and 1 also routes the confirm in showTishi through boot mode.
     */
    private int ShengjiWenjinType = 2;//默认为推送码库类型


    /**
     * Used on Android 11 and later, where zengjiaMaku hands file choice to this listener instead
     * of the in-view picker.
     */
    private GET_CONTENTBYVERSIONRListener get_contentbyversionrListener;

    /**
     * Live-control panel with pipeiflag 0.
     */
    public WenkongqiDialogViewNew(Context context, Channel channel) {
        super(context);
        this.channel = channel;

        init(context);
    }

    /**
     * @param context
     * @param channel
     * @param iskongzhi 是不是空调控制，true是控制，false表示选择
     */
    public WenkongqiDialogViewNew(Context context, Channel channel, boolean iskongzhi) {
        super(context);
        this.iskongzhi = iskongzhi;
        this.channel = channel;

        init(context);
    }

    /**
     * @param context
     * @param channel
     * @param iskongzhi 是不是空调控制，true是控制，false表示选择
     */
    public WenkongqiDialogViewNew(Context context, Channel channel, boolean iskongzhi, int pipeiflag) {
        super(context);
        this.iskongzhi = iskongzhi;
        this.channel = channel;
        this.pipeiflag = pipeiflag;
        DebugLog.E_Z("----pipeiflag-----" + pipeiflag);
        init(context);
    }

    /**
     * Sets type-dependent ranges and group indexes before inflating, because initview sizes the
     * seek bar from MININT and MAXINT. It then wires the views and clicks and builds the grid from
     * the matching or the normal tables.
     */
    private void init(Context context) {
        this.context = context;
        // These two are static, so each init resets them to the defaults before a
        // HONGWAIYUYINSHEBEI channel moves them. Without the reset, a value left by an earlier
        // instance would carry over to the next panel.
        PIPEIMODEID = 4;
        FENGLIANG = 8;
        if (channel != null && channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
            isHongwaiYuyin = true;
            MININT = 18;
        }
        // HONGWAIYUYINSHEBEI is in this group as well, so it gets isHongwaiMakuQuan, the 18..30
        // range and shifted indexes (traced at the position assignment in initPipeiData).
        if (channel != null && (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI)) {
            isHongwaiMakuQuan = true;
            MININT = 18;
            MAXINT = 30;
            if (channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
                //调整模式和风量的位置
                PIPEIMODEID = 3;
                FENGLIANG = 7;
            }
        }
        // Must run before initview, whose findViewById calls need the inflated children.
        LayoutInflater.from(context).inflate(
                R.layout.dlalog_wenkongqi_new, this);

        initview();
        iniclick();

        // Matching panels build from initPipeiData, all others from initData.
        if (pipeiflag == 1) {
            initPipeiData();
        } else {
            initData();
        }
    }


    /**
     * 显示输入码库的布局
     */
    public void playShuomingUI() {
        // Shows the explanation block and the add-file button. zengjiaMaku(false) also makes them
        // visible when returning from the picker.
        shuoming_LL.setVisibility(View.VISIBLE);
        zengjia_BT.setVisibility(View.VISIBLE);
    }

    /**
     * Each button routes to onClick. The seek bar handles temperature through its own listener.
     */
    private void iniclick() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        jian_IV.setOnClickListener(this);
        jia_IV.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        xuanzeMakuBT.setOnClickListener(this);
        zengjia_BT.setOnClickListener(this);
        fanhuiIV.setOnClickListener(this);
        XuanzeMaku_BT.setOnClickListener(this);
        /******拖动条监听**/
        dingguangitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 拖动过程中更新温度显示
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the label while dragging. Progress 9 with MININT 16 shows 25.
                wendu_TV.setText((progress + MININT) + "");
            }

            // 在拖动之前调用
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks a user drag so the stop handler sends. Calls to setProgress do not pass
                // through here, so programmatic changes never send.
                sendRun = true;
            }

            // 拖动结束后调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the final progress back to degrees and sends once per drag, not once
                // per step.
                int progress = seekBar.getProgress();
                if (sendRun) {
                    seekBarnum = progress + MININT;
                    sendKongzhi(false);
                }

                sendRun = false;
            }


        });
    }

    /*******
     * 把当前状态回传给外部
     *********/
    private void setSendListener() {

        // In matching mode the title holds a caption, not a state code, so nothing is reported.
        if (pipeiflag == 1) return;

        // Rebuilds the title from the slots so statestr matches the latest state before the
        // listener sees it.
        setTitle();
        if (wenkongqiSendListener != null) {

            channel.statestr = title.getText().toString().trim();
            wenkongqiSendListener.wenkongqiSend(channel);
        }
    }

    /**
     * 负责发送控制，发送前判断是怎样的类型
     */
    private void sendKongzhi(boolean gueding_mohshi) {

        // Builds the temperature code and either sends it or stores it, depending on the mode.
        // gueding_mohshi is true when called from the buttons, which adds the bounce animation.
        wendu_TV.setText(seekBarnum + "");
        if (gueding_mohshi)
            showAnimation(wendu_TV);
        Random random = new Random();
        // Random request id in 0..999 passed along with the state change.
        int SourceID = random.nextInt(1000);//随机生成

        // The temperature code is an offset plus the degrees above MININT. The offset is 64 for
        // normal control, 32 for matching, 68 for DENGTOU_OR_HONGWAI_YUYIN_MAKU, and 32 for the
        // JICHENG and HONGWAIYUYINSHEBEI types. For example, 25 with MININT 16 gives 25 - 16 + 64
        // = 73, stored as hex "49". On a yuyin channel with MININT 18 it gives 75, stored as "4b".
        int monishangbao = seekBarnum - MININT + 64;
        if (pipeiflag == 1) {
            monishangbao = seekBarnum - MININT + 32;
        }

        if (isHongwaiYuyin) {
            //如果是红外语音类型模拟上报前面需要要加一个数字
            monishangbao = seekBarnum - MININT + 68;
        } else if (isHongwaiMakuQuan) {
            monishangbao = seekBarnum - MININT + 32;
        }
        //选择了虚拟设备且为0x10e2类型时直接发送虚拟控制码
        if (isXuanzeshebeiFlag && channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
            exeControl(monishangbao);
        } else {

            if (iskongzhi) {
                // changeUnitState runs before the slot is updated, and the listener then gets the
                // refreshed title.
                controlBL.changeUnitState(channel.getChannelId(), monishangbao, SourceID);
                // Integer.toHexString gives lowercase hex; setTitle uppercases the joined result.
                states[3] = Integer.toHexString(monishangbao);
                setSendListener();
            } else {
                //设置数据与发送数据分开写，数据写入数组
                states[3] = Integer.toHexString(monishangbao);
                setTitle();
                // In selection mode entry 2 is the temperature item. It is lit only when its image
                // is the temperature icon, so a table where entry 2 is something else stays
                // unchanged.
                WenkongqiNewEntity guanjiWenkong = list.get(2);
                if (guanjiWenkong.getWenkongkai().imageid == R.drawable.air_conditioning_sheshiduo) {
                    guanjiWenkong.openflag = 1;
                    adapter.notifyDataSetChanged();
                }
                // In matching selection the listener may refuse the code. Here that only raises a
                // notice, and the slot keeps the new temperature.
                if (pipeiflag == 1) {
                    String string = title.getText().toString().trim();
                    if (pipeiflag == 1 && xuanzeClickListener != null) {
                        if (!xuanzeClickListener.xuanzeClick(string, 0)) {
                            Mytoast.show(context, context.getResources().getString(R.string.StrWenkongqiZuishaoTishi));
                        }
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds the views, puts the initial 25 degrees on the seek bar and prepares the business
     * objects before any grid data is built.
     */
    private void initview() {
        wendu_TV = (TextView) findViewById(R.id.wendu_TV);
        sheshidu_TV = (TextView) findViewById(R.id.sheshidu_TV);
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        dingguangitem_seekBar = (SeekBar) findViewById(R.id.dingguangitem_seekBar);
        jian_IV = (ImageView) findViewById(R.id.jian_IV);
        jia_IV = (ImageView) findViewById(R.id.jia_IV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        xuanzeMakuBT = (Button) findViewById(R.id.xuanzeMakuBT);
        title = (TextView) findViewById(R.id.title);
        biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
        Max_TV = (TextView) findViewById(R.id.Max_TV);
        Min_TV = (TextView) findViewById(R.id.Min_TV);

        seekBarnum = 25;
        // The range is 0..MAXINT-MININT, for example 16 for 16..32 and 12 for 18..30.
        dingguangitem_seekBar.setMax(MAXINT - MININT);
        dingguangitem_seekBar.setProgress(seekBarnum - MININT);
        shuoming_LL = (LinearLayout) findViewById(R.id.shuoming_LL);
        shuoming2_LL = (TextView) findViewById(R.id.shuoming2_LL);
        zengjia_BT = (Button) findViewById(R.id.zengjia_BT);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        fanhuiIV = (ImageView) findViewById(R.id.fanhuiIV);
        Add_LL = (LinearLayout) findViewById(R.id.Add_LL);
        progress = (LinearLayout) findViewById(R.id.progress);
        progresstext = (TextView) findViewById(R.id.progresstext);
        XuanzeMaku_BT = (Button) findViewById(R.id.XuanzeMaku_BT);
        applianceIdTV = (TextView) findViewById(R.id.applianceIdTV);
        applianceIdnTV = (TextView) findViewById(R.id.applianceIdnTV);

        controlBL = ControlBL.getInstance(context);
        touchuanBL = TouchuanBL.getInstance(context);
        channelManager = new ChannelManager();
        // 更新通道的地址
        if (channel != null && channel.getAddress() == null) {
            Channel upchannel = channelManager.GetChannel(channel.getChannelId());
            channel.setAddress(upchannel.getAddress());
        }
    }

    /*********
     * 数据(进行解析）
     *****/
    private void initData() {

        // Builds the control or selection grid. Each entry has two entities carrying the two
        // labels, icons and state codes, and openflag picks which one is shown and sent.
        if (list == null)
            list = new ArrayList<WenkongqiNewEntity>();
        else
            list.clear();

        // Two copies of the same array are loaded so the second can have entries 0 and 10 replaced
        // with other text without touching the first.
        String[] uiWenkongList = getResources().getStringArray(
                R.array.UIwenkongList);
        String[] uiWenkongList2 = getResources().getStringArray(
                R.array.UIwenkongList);
        if (uiWenkongList2.length > 0)
            uiWenkongList2[0] = getResources().getString(R.string.uiWenkongqiGuanji);
        if (uiWenkongList2.length > 10)
            uiWenkongList2[10] = getResources().getString(R.string.uiWenkongqiMianbanjinyong);
        //开关
        String[] controlState = {"21", "62", "61", "63", "82", "83", "84", "81", "92", "91"};
        int[] guAndkai = {R.drawable.air_conditioning_guanji,
                R.drawable.air_conditioning_zhilengo,
                R.drawable.air_conditioning_zhinuano,
                R.drawable.air_conditioning_songfengo,
                R.drawable.air_conditioning_fengliangxiaoo,
                R.drawable.air_conditioning_fengliangzhongo,
                R.drawable.air_conditioning_fengliangdao,
                R.drawable.air_conditioning_fengliangzidongo,
                R.drawable.air_conditioning_fengliangjiao,
                R.drawable.air_conditioning_fengliangjiano
        };
        int[] kggoAndkgc = {R.drawable.air_conditioning_kaiji,
                R.drawable.air_conditioning_zhilengc,
                R.drawable.air_conditioning_zhinuanc,
                R.drawable.air_conditioning_songfengc,
                R.drawable.air_conditioning_fengliangxiaoc,
                R.drawable.air_conditioning_fengliangzhongc,
                R.drawable.air_conditioning_fengliangdac,
                R.drawable.air_conditioning_fengliangzidongc,
                R.drawable.air_conditioning_fengliangjiac,
                R.drawable.air_conditioning_fengliangjianc
        };
        // Selection mode uses a longer layout with on, off and temperature entries at 0, 1 and 2.
        // That moves mode to 3..5 and fan to 6 onward, which is the layout initXuanze expects.
        if (!iskongzhi) {
            //如果是空调选择
            uiWenkongList = getResources().getStringArray(
                    R.array.UIwenkongList2);
            uiWenkongList2 = getResources().getStringArray(
                    R.array.UIwenkongList2);
            controlState = new String[]{"21", "22", "40", "62", "61", "63", "82", "83", "84", "81"};
            guAndkai = new int[]{R.drawable.air_conditioning_kaiji,
                    R.drawable.air_conditioning_guanji,
                    R.drawable.air_conditioning_sheshiduo,
                    R.drawable.air_conditioning_zhilengo,
                    R.drawable.air_conditioning_zhinuano,
                    R.drawable.air_conditioning_songfengo,
                    R.drawable.air_conditioning_fengliangxiaoo,
                    R.drawable.air_conditioning_fengliangzhongo,
                    R.drawable.air_conditioning_fengliangdao,
                    R.drawable.air_conditioning_fengliangzidongo
            };
            kggoAndkgc = new int[]{R.drawable.air_conditioning_kaijic,
                    R.drawable.air_conditioning_guanjic,
                    R.drawable.air_conditioning_sheshiduc,
                    R.drawable.air_conditioning_zhilengc,
                    R.drawable.air_conditioning_zhinuanc,
                    R.drawable.air_conditioning_songfengc,
                    R.drawable.air_conditioning_fengliangxiaoc,
                    R.drawable.air_conditioning_fengliangzhongc,
                    R.drawable.air_conditioning_fengliangdac,
                    R.drawable.air_conditioning_fengliangzidongc
            };
        }
        // The loop runs over the label array, so the code and icon arrays must be at least as
        // long.
        for (int i = 0; i < uiWenkongList2.length; i++) {
            WenkongqiEntity kongClose = new WenkongqiEntity(
                    uiWenkongList2[i], controlState[i], guAndkai[i]);
            WenkongqiEntity kongOpen = new WenkongqiEntity(uiWenkongList[i],
                    controlState[i], kggoAndkgc[i]);

            WenkongqiNewEntity wenkongqiNewEntity = new WenkongqiNewEntity(0,
                    kongClose, kongOpen);
            // Keeps the source index, which initXuanze reads to choose the slot.
            wenkongqiNewEntity.position = i;

            if (iskongzhi) {
                /***如果是空调控制，第一个默认开**/
                if (i == 0) {
                    // Live control starts with the switch item lit. Its open entity gets code
                    // "22", so the switch item carries 21 in one entity and 22 in the other, and
                    // openflag decides which code is sent.
                    wenkongqiNewEntity.openflag = 1;
                    //显示图片变化
                    kongOpen.setState("22");
                    kongOpen.textcolorflag = 2;
                    kongClose.textcolorflag = 1;
                }
                // The panel-lock item's open entity gets code "23" the same way.
                if (i == UNLOCKINGSCREENID) {
                    kongOpen.setState("23");
                    kongClose.textcolorflag = 1;
                }

            } else {
                if (i == 0) {
                    //控制颜色变化即可
                    kongClose.textcolorflag = 2;
                } else if (i == 1) {
                    wenkongqiNewEntity.openflag = 0;
                    kongClose.textcolorflag = 1;
                }
            }
            // In selection mode, entries whose labels match the raise-fan, lower-fan or
            // panel-enable strings are left out.
            boolean iskeyi = true;
            if (!iskongzhi)
                if (getResources().getString(R.string.uiWenkongqiTigaofengliang).equals(wenkongqiNewEntity.getWenkongkai().getName())
                        || getResources().getString(R.string.uiWenkongqiJiangdifengliang).equals(wenkongqiNewEntity.getWenkongguan().getName())
                        || getResources().getString(R.string.uiWenkongqiMianbankeyong).equals(wenkongqiNewEntity.getWenkongguan().getName())) {
                    iskeyi = false;
                }

            // These two types have no panel-lock entry on screen.
            if (isHongwaiYuyin || isHongwaiMakuQuan) {//红外语音和码库全类型不显示面板禁用
                if (getResources().getString(R.string.uiWenkongqiMianbanjinyong).equals(wenkongqiNewEntity.getWenkongkai().getName())) {
                    iskeyi = false;
                }
            }


            if (iskeyi)
                list.add(wenkongqiNewEntity);


        }
        // A new adapter is built on each call, so rebuilding the list also replaces the grid's
        // adapter.
        adapter = new WenkongqiNewAdapter(context, list);
        hongwai_GV.setAdapter(adapter);
        hongwai_GV.setOnItemClickListener(this);
        // Selection shows the confirm button and the state title, and starts with temperature
        // disabled until entry 2 is chosen. Control keeps the title hidden.
        if (!iskongzhi) {
            /**如果是选择把确定显示，标题**/
            queding_BT.setVisibility(View.VISIBLE);
            /**设置温度，颜色***/
            title.setVisibility(View.VISIBLE);
            setWendu(false);
            setState();
            showAnimation(queding_BT);

        } else {
            setState();
            title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理显示状态
     */
    private void setState() {
        // Parses channel.statestr into slots and grid flags using the normal tables. Any exception
        // is caught and printed, which leaves whatever was applied before it.
        try {
            String state = "";

            if (!StringTool.getIsNull(channel.statestr)) {
                state = channel.statestr;
            }
            String[] nums = new String[4];//去分割开的状态数据

            // HongwaiTools.getnum splits the state text into pieces. A null result skips the loop,
            // but the seek bar and title are still synced.
            if (state != null)
                nums = HongwaiTools.getnum(state);
            if (nums != null) {
                for (int i = 0; i < nums.length; i++) {
                    // Pieces that are empty, "00" or "0" are skipped. The rest are parsed as hex,
                    // so a non-hex piece throws and ends the parse.
                    if (!StringTool.getIsNull(nums[i]) && !"00".equals(nums[i]) && !"0".equals(nums[i])) {
                        int stateInt = Integer.parseInt(nums[i], 16);

                        // Values 64..80 (hex 40..50) are a temperature: the value minus 64 plus 16
                        // gives degrees, so "49" is 73 and maps to 25. The base is the fixed 16,
                        // not MININT.
                        boolean isWendu = 64 <= stateInt && 80 >= stateInt;
                        // In live control, a code 22 first loads slot 0 from the switch item's
                        // closed entity; the search below may then overwrite it.
                        if (!isWendu) {//如果是正常的灯或者风速模式
                            /**判断当前传上来的字符串是不是关机，如果是特殊处理开关灯取值，如果没取到取默认**/
                            if (iskongzhi && 0x22 == stateInt) {
                                WenkongqiNewEntity wenkongqiNewEntity = list.get(0);
                                states[0] = wenkongqiNewEntity.getWenkongguan().getState();
                            }
                            // Finds the first entry whose open entity has exactly this code and
                            // lights it. Codes with no matching entry are ignored.
                            for (int j = 0; j < list.size(); j++) {
                                WenkongqiNewEntity wenkongqiNewEntity = list.get(j);
                                if (nums[i].equals(wenkongqiNewEntity.getWenkongkai().getState())) {
                                    wenkongqiNewEntity.openflag = 1;
                                    // 97..99 (hex 61..63) is stored as the mode, and 129..146 (hex
                                    // 81..92) as the fan.
                                    if (97 <= stateInt && 99 >= stateInt)
                                        states[1] = nums[i];
                                    if (129 <= stateInt && 146 >= stateInt)
                                        states[2] = nums[i];

                                    // 21 and 22 also fill slot 0 and apply the power-on or
                                    // power-off side effects. openflag is set back to 1 afterwards
                                    // because toguanji clears the entry it is given.
                                    if (0x21 == stateInt) {
                                        //如果是开机状态
                                        states[0] = nums[i];
                                        tokaiji(wenkongqiNewEntity);
                                        wenkongqiNewEntity.openflag = 1;
                                    }
                                    if (0x22 == stateInt) {
                                        states[0] = nums[i];
                                        toguanji(wenkongqiNewEntity);
                                        wenkongqiNewEntity.openflag = 1;
                                    }
                                    break;
                                }
                            }
                        } else {
                            stateInt = stateInt - 64;
                            seekBarnum = stateInt + 16;
                            states[3] = nums[i];
                            setWendu(true);
                            // In selection mode entry 2 is the temperature item, so it is lit when
                            // a temperature code is present.
                            if (!iskongzhi) {
                                if (list.size() > 2) {
                                    WenkongqiNewEntity wenkongqiNewEntity = list.get(2);
                                    wenkongqiNewEntity.openflag = 1;
                                }
                            }
                        }
                    }
                }
                // After all pieces are read, a slot-0 value of hex 22 forces the switch entry to
                // the off display even if the search lit it.
                if (iskongzhi) {//如果是空调控制判断是不是开机状态，不是开机状态需改成关机状态
                    int mdian = StringTool.getIsNull(states[0]) ? 0 : Integer.parseInt(states[0], 16);
                    if (0x22 == mdian) {
                        WenkongqiNewEntity wenkongqiNewEntity = list.get(0);
                        toguanji(wenkongqiNewEntity);
                        wenkongqiNewEntity.openflag = 0;
                    }
                }
            }
            // Syncs the seek bar and label to seekBarnum, which stays 25 when no temperature code
            // arrived.
            dingguangitem_seekBar.setProgress(seekBarnum - MININT);
            wendu_TV.setText(seekBarnum + "");
            adapter.notifyDataSetChanged();
            setTitle();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置标题，合并之前的状态输出显示
     */
    private void setTitle() {
        // Joins slots from 3 down to 0, padding one-digit slots with a zero, then left-pads the
        // result to eight characters. Slots {"21","62","82","49"} give 49826221; only slot 0 set
        // to "22" gives 00000022.
        StringBuffer title_stringBuffer = new StringBuffer();
        //从后往前拼接状态，每个状态两位
        for (int i = states.length - 1; i >= 0; i--) {

            if (!StringTool.getIsNull(states[i])) {
                title_stringBuffer.append(states[i].length() == 1 ? "0" + states[i] : states[i]);
            }

        }
        String titles = title_stringBuffer.toString().toUpperCase();
        int Length = titles.length();
        //不足8位前面补0
        if (Length < 8)
            for (int i = 0; i < 8 - Length; i++) {
                titles = "0" + titles;
            }
        title.setText(titles);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the buttons. Minus and plus share the same guard, debounce and clamp logic.
        switch (v.getId()) {
            case R.id.XuanzeMaku_BT:
                xuanzeShebei();
                break;
            case R.id.fanhuiIV:
                zengjiaMaku(false);
                break;
            // Closes with null so the caller keeps its previous state.
            case R.id.quedingTextView://显示状态点击返回，不做数据更新
                if (wenkongqiListener != null) {
                    wenkongqiListener.wenkongqiGuanbi(null);
                }
                break;
            case R.id.zengjia_BT:
                zengjiaMaku(true);
                break;
            case R.id.xuanzeMakuBT:
                xuanzeMaku();
                break;
            case R.id.jian_IV:
                // The press is refused while powered off, panel-locked or with the seek bar
                // disabled. Powered off refuses silently; the other cases shake the button.
                if (suoping || guanji || !dingguangitem_seekBar
                        .isEnabled()) {
                    if (!guanji)
                        YaotouAnimation(v);
                    break;
                }
                showAnimation(v);

                // A rejected fast press has already played the animation but changes nothing.
                boolean kuaisu1 = kuaisuClick();
                if (kuaisu1) break;
                // Going below MININT clamps and returns without sending. At 16 with MININT 16, the
                // value becomes 15, is set back to 16, and no code is sent.
                seekBarnum = seekBarnum - 1;
                if (seekBarnum < MININT) {
                    seekBarnum = MININT;
                    break;
                }

                dingguangitem_seekBar.setProgress(seekBarnum - MININT);
                sendKongzhi(true);
                break;
            case R.id.jia_IV:
                if (suoping || guanji || !dingguangitem_seekBar
                        .isEnabled()) {
                    if (!guanji)
                        YaotouAnimation(v);
                    break;
                }
                showAnimation(v);

                boolean kuaisu = kuaisuClick();
                if (kuaisu) break;
                // Mirrors the minus branch at MAXINT: 30 with MAXINT 30 stays 30 and nothing is
                // sent.
                seekBarnum = seekBarnum + 1;
                if (seekBarnum > MAXINT) {
                    seekBarnum = MAXINT;
                    break;
                }
                dingguangitem_seekBar.setProgress(seekBarnum - MININT);
                sendKongzhi(true);
                break;
            // In matching this starts auto-match (flag 0). Otherwise the current title is written
            // to statestr and the close listener gets the channel.
            case R.id.queding_BT:
                /***确定按钮点击**/
                if (pipeiflag == 1) {
                    sendPipei(0, null);//发送遥控匹配
                } else {
                    channel.statestr = title.getText().toString().trim();

                    if (wenkongqiListener != null) {
                        wenkongqiListener.wenkongqiGuanbi(channel);
                    }
                }

                break;
        }

    }

    /**
     * Offers a fixed list of library codes. The choice is shown on the button, saved as the
     * channel's type-1 record, and pushed with sendPipei(1, ...).
     */
    private void xuanzeMaku() {

        final ShowDialog showDialog = new ShowDialog(context);
        final Showlist showlist = new Showlist(context);
        List<exitm> sList = new ArrayList<>();


        int[] strList = {0x6f, 0x70, 0x71, 0x72, 0x73, 0x74, 0x75, 0x76, 0x77, 0x78,
                0x79, 0x7a, 0x7b, 0x7c, 0x7d, 0x19b, 0x19a, 0x7e, 0x7f, 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87, 0x88, 0x89, 0x8a, 0x8e};

        for (int i = 0; i < strList.length; i++) {
            exitm exitm = new exitm();
            exitm.Version = i;
            // Each code becomes hex text formatted to width 4 by TouchuanUtil.puJianchaNum.
            // Version holds the list index.
            exitm.name = TouchuanUtil.puJianchaNum(Integer.toHexString(strList[i]), 4);
            sList.add(exitm);
        }


        showlist.setTitle_text("海信科龙");
        showlist.setList(sList);
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null)
                    showDialog.dismiss();
                exitm m = (exitm) object;

                xuanzeMakuBT.setText("当前码库 " + m.name);
                HongwaiMakuManager hongwaiMakuManager = new HongwaiMakuManager();
                // Updates this channel's type-1 record when it exists with a non-zero id, and
                // inserts a new one otherwise.
                HongwaiMakuSQLEntity hongwaiMakuSQLEntity = hongwaiMakuManager.GetHongwaiMakuSQLEntitysByChannelIDAndType(channel.getChannelId(), 1);
                if (hongwaiMakuSQLEntity != null && hongwaiMakuSQLEntity.getHongwaiMakuId() != 0) {
                    hongwaiMakuSQLEntity.setButtonCode(m.name);
                    hongwaiMakuManager.Update(hongwaiMakuSQLEntity);
                } else {//如果不存在重新插入一条记录
                    hongwaiMakuSQLEntity = new HongwaiMakuSQLEntity();
                    hongwaiMakuSQLEntity.setChannelid(channel.getChannelId());
                    hongwaiMakuSQLEntity.setEncodingType(1);
                    hongwaiMakuSQLEntity.setButtonCode(m.name);
                    hongwaiMakuManager.add_entity(hongwaiMakuSQLEntity);
                }

                // The entity passed on supplies the code that sendPipei puts into setDev_code.
                sendPipei(1, hongwaiMakuSQLEntity);

            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });

        showDialog.setView(showlist);
    }

    /**
     * These are static; init resets them to the defaults and changes them for a 0x10e2 channel.
     * With the defaults, the matching control list is 0 power, 1–4 mode, 5–8 fan
     * and 9 onward air direction.
     */
    private static int PIPEIMODEID = 4;//1开机 2冷 3 暖 ，默认从模式开始
    /**
     * Inclusive upper bound of the fan group in pipeiItemClick; positions above it are air
     * direction but share slot 2. pipeiItemClickXuanze uses PIPEIMODEID + 2 instead, because on,
     * off and temperature take entries 0 to 2 there.
     */
    private static int FENGLIANG = 8;//默认到风量自动截止

    /***
     * 返回true为有快速双击，不发送数据
     */
    private boolean kuaisuClick() {
        // Only matching control mode debounces. A press within 350 ms of the last accepted one
        // returns true and does not move the timestamp. After an idle period, presses at 0, 200
        // and 400 ms give accept, reject, accept.
        if (pipeiflag == 1 && iskongzhi) {
            if (System.currentTimeMillis() - ClickLongtimeJian <= 350) {
                // Bounces the label only when the value is strictly inside the range.
                if (seekBarnum < MAXINT && seekBarnum > MININT)
                    showAnimation(wendu_TV);
                return true;
            } else
                ClickLongtimeJian = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * @param channelList 设置多链路
     */
    public void setShengjiList(List<Channel> channelList) {
        // Removes duplicates, then starts at the first remaining channel. An empty list makes
        // get(0) throw.
        this.channelList = channelList;
        DuoluGuli(this.channelList);
        duoShebeiPosition = 0;
        channel = this.channelList.get(duoShebeiPosition);
        duoShebeiFlag = 1;
    }

    /**
     * Deduplicates in place. For TONGDAO_12 channels and types that MY_Seguan_Tools.isSeGuang
     * accepts, the address without its first character is the key, and later channels with an
     * already-seen key are removed. Addresses "A123" and "B123" share key "123", so the second is
     * dropped. Channels of other types are never removed.
     */
    private void DuoluGuli(List<Channel> channelList) {
        Map<String, Channel> map = new HashMap<>();
        for (int i = 0; i < channelList.size(); i++) {
            Channel mChannel = channelList.get(i);
            boolean isremove = false;
            if (ChannelType.TONGDAO_12 == mChannel.getChannelType() || MY_Seguan_Tools.isSeGuang(Integer.toHexString(mChannel.getChannelType()))) {
                String addr = mChannel.getAddress().substring(1);
                if (map.containsKey(addr)) {
                    isremove = true;
                } else
                    map.put(addr, mChannel);
            }
            if (isremove) {
                // Stepping i back keeps the element that slid into the removed index from being
                // skipped.
                channelList.remove(i);
                i--;
            }
        }

    }

    /**
     * 外部调用关闭
     */
    public void setWenkongqiListener(WenkongqiListener wenkongqiListener) {
        this.wenkongqiListener = wenkongqiListener;
    }

    public void setWenkongqiSendListener(WenkongqiSendListener wenkongqiSipcListener) {
        this.wenkongqiSendListener = wenkongqiSipcListener;
    }

    //显示简单动画
    private void showAnimation(View view) {
        // Load failures are caught and printed so the click still completes.
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.mbase_dialog_in));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //摇头动画
    private void YaotouAnimation(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_yaotou));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Entry point for grid clicks. An out-of-range position or a missing channel is ignored,
     * matching goes to pipeiItemClick, selection goes to initXuanze, and live control is handled
     * here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        WenkongqiNewEntity wenkongqiNewEntity = (position < 0 || position >= list.size()) ? null : list.get(position);
        if (wenkongqiNewEntity == null || channel == null) return;
        if (pipeiflag == 1) {
            pipeiItemClick(view, position, wenkongqiNewEntity);
            return;
        }
        if (!iskongzhi) {
            initXuanze(view, position, wenkongqiNewEntity);
            return;
        }

        /**判断**/
        if (0 != position) {
            // In live control only the switch responds while powered off, and only the switch and
            // the panel-lock item while locked.
            if (guanji) {
                YaotouAnimation(view);
                return;
            }

            if (UNLOCKINGSCREENID != position && suoping) {
                YaotouAnimation(view);
                return;
            }
        }

        showAnimation(view);
        WenkongqiEntity controlWnkongqiEntity = null;
        /*****判断操作哪个数组*******/
        int kong = -1;//状态控制坐标
        // Toggles power. kong 0 means the chosen entity's code goes into slot 0.
        if (0 == position) {
            if (wenkongqiNewEntity.openflag == 1) {
                toguanji(wenkongqiNewEntity);
            } else {
                tokaiji(wenkongqiNewEntity);
            }
            kong = 0;

        } else if (position == UNLOCKINGSCREENID) {
            //面板禁用单独处理
            if (wenkongqiNewEntity.openflag == 1) {
                // Toggling the lock flips the seek bar and suoping. kong 0 means the lock code
                // also lands in slot 0.
                setWendu(true);
                wenkongqiNewEntity.openflag = 0;
                suoping = false;
            } else {
                setWendu(false);
                wenkongqiNewEntity.openflag = 1;
                suoping = true;
            }
            kong = 0;
        } else if (position <= MODEID) {
            //处理模式
            if (iskongzhi) {
                // Mode entries 1..MODEID act as a radio group: all are cleared, then the clicked
                // one is lit.
                for (int i = 1; i <= MODEID; i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
                kong = 1;

            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    for (int i = 1; i <= MODEID; i++) {
                        WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                        wenkongqiNewEntityItem.openflag = 0;
                    }

                } else {
                    for (int i = 1; i <= MODEID; i++) {
                        WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                        wenkongqiNewEntityItem.openflag = 0;
                    }
                    wenkongqiNewEntity.openflag = 1;

                }
            }

        } else {
            if (iskongzhi) {
                // The fan group runs from MODEID + 1 to the end of the list, so this loop also
                // clears entry 10 when it is present.
                for (int i = MODEID + 1; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
                kong = 2;
            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    for (int i = MODEID + 1; i < list.size(); i++) {
                        WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                        wenkongqiNewEntityItem.openflag = 0;
                    }

                } else {
                    for (int i = MODEID + 1; i < list.size(); i++) {
                        WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                        wenkongqiNewEntityItem.openflag = 0;
                    }
                    wenkongqiNewEntity.openflag = 1;

                }
            }

        }
        /*****关于UI界面的显示处理********/
        if (wenkongqiNewEntity.openflag == 0) {
            // openflag picks which of the two entities supplies the code and label.
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongguan();
        } else if (wenkongqiNewEntity.openflag == 1) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongkai();
        }
        if (iskongzhi) {
            Random random = new Random();
            int SourceID = random.nextInt(1000);//随机生成
            int monishangbao = 0;
            /**判断字符创是不是数字**/
            try {
                // A code that is not hex leaves monishangbao at 0, and the exception is printed.
                monishangbao = Integer.parseInt(controlWnkongqiEntity.getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (kong >= 0 && kong < states.length) {
                states[kong] = controlWnkongqiEntity.getState();
                // Setting slot 0 to 22 empties the mode and fan slots, so the title and statestr
                // carry only switch and temperature.
                if (kong == 0 && "22".equalsIgnoreCase(states[kong])) {
                    //关机时清空模式和风量
                    states[1] = "";
                    states[2] = "";

                }
            }
            // The listener is told before changeUnitState is called.
            setSendListener();
            controlBL.changeUnitState(channel.getChannelId(), monishangbao, SourceID);
        } else {
            //判断操作哪个数组数据，用于生成title数据
            if (wenkongqiNewEntity.position == 0) {
                states[0] = controlWnkongqiEntity.getState();
                //判断开关是不是关
                if (wenkongqiNewEntity.openflag == 1) {
                    int monishangbao = seekBarnum - MININT + 64;
                    states[3] = Integer.toHexString(monishangbao);
                } else {
                    //如果是关的清空其他数据
                    states[1] = "";
                    states[2] = "";
                    states[3] = "";
                }
            } else if (wenkongqiNewEntity.position <= MODEID) {
                if (wenkongqiNewEntity.openflag == 1) {
                    states[1] = controlWnkongqiEntity.getState();
                } else {
                    states[1] = "";
                }
            } else {
                if (wenkongqiNewEntity.openflag == 1) {
                    states[2] = controlWnkongqiEntity.getState();
                } else {
                    states[2] = "";
                }
            }
            setTitle();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Selection grid: 0 and 1 are exclusive on and off items, 2 toggles temperature, 3..5 is mode
     * and 6 onward is fan. Each group can be cleared again by clicking its lit entry.
     */
    private void initXuanze(View view, int position, WenkongqiNewEntity wenkongqiNewEntity) {
        // While off is chosen, only the on and off items respond.
        if (0 != position && 1 != position && guanji) {
            YaotouAnimation(view);
            return;
        }

        showAnimation(view);

        /**判断点击第一个（0）或者第二个（1） 和其他的**/
        if (0 == position) {
            // Clearing the on item does not call toguanji, so temperature and the other groups
            // stay usable.
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
            } else {
                tokaiji(wenkongqiNewEntity);
                if (list.size() > 1) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(1);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        } else if (1 == position) {
            // Clearing the off item lifts guanji and suoping but does not re-enable the seek bar;
            // entry 2 controls that.
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
                //点击自己本身关闭
                guanji = false;
                suoping = false;
            } else {
                toguanji(wenkongqiNewEntity);
                if (list.size() > 0) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(0);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        } else if (2 == position) {
            // The seek bar and the minus and plus buttons follow this item, because onClick checks
            // isEnabled.
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
                setWendu(false);
            } else {
                wenkongqiNewEntity.openflag = 1;
                setWendu(true);
            }
        } else if (position <= 5) {
            if (wenkongqiNewEntity.openflag == 1) {
                // Clicking the lit mode entry clears the whole group; clicking another one moves
                // the selection.
                for (int i = 3; i <= 5; i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }

            } else {
                for (int i = 3; i <= 5; i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;

            }
        } else {
            if (wenkongqiNewEntity.openflag == 1) {
                // Fan group from index 6 to the end, with the same clear-or-move rule as the
                // modes.
                for (int i = 6; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }

            } else {
                for (int i = 6; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;

            }
        }
        WenkongqiEntity controlWnkongqiEntity = null;
        if (wenkongqiNewEntity.openflag == 0) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongguan();
        } else if (wenkongqiNewEntity.openflag == 1) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongkai();
        }

        //处理数据
        if (wenkongqiNewEntity.position == 0) {
            // Slots follow the entity's source index. The on or off item writes slot 0, and
            // choosing off also empties the other three slots.
            if (wenkongqiNewEntity.openflag == 1) {
                states[0] = controlWnkongqiEntity.getState();
            } else {
                states[0] = "";
            }
        } else if (wenkongqiNewEntity.position == 1) {
            //判断是不是关机
            if (wenkongqiNewEntity.openflag == 1) {
                states[0] = controlWnkongqiEntity.getState();
                states[1] = "";
                states[2] = "";
                states[3] = "";
            } else {
                states[0] = "";
            }

        } else if (wenkongqiNewEntity.position == 2) {
            //判断是不是设定温度
            if (wenkongqiNewEntity.openflag == 1) {

                // Selection uses the 64 offset: 25 with MININT 16 is 73, stored as "49".
                int monishangbao = seekBarnum - MININT + 64;
                states[3] = Integer.toHexString(monishangbao);

            } else {
                states[3] = "";
            }

        } else if (wenkongqiNewEntity.position <= 5) {
            if (wenkongqiNewEntity.openflag == 1) {
                states[1] = controlWnkongqiEntity.getState();
            } else {
                states[1] = "";
            }
        } else {
            if (wenkongqiNewEntity.openflag == 1) {
                states[2] = controlWnkongqiEntity.getState();
            } else {
                states[2] = "";
            }
        }
        setTitle();


        adapter.notifyDataSetChanged();

    }

    /*****
     * 开机上的按钮
     **********/
    private void tokaiji(WenkongqiNewEntity wenkongqiNewEntity) {
        /**取消面板禁用***/
        if (list.size() > 10 && pipeiflag != 1) {
            // Turns off the panel-lock entry, which sits at index 10 outside matching.
            WenkongqiNewEntity wenkongqiNewEntityItem1 = list.get(10);
            wenkongqiNewEntityItem1.openflag = 0;
        }

        // Also clears guanji and suoping, which re-opens the other entries and the minus and plus
        // buttons.
        wenkongqiNewEntity.openflag = 1;
        guanji = false;
        suoping = false;
        // Only live control re-enables temperature; in selection, entry 2 decides.
        if (iskongzhi)
            setWendu(true);
    }

    /**
     * 控制关机上的按钮
     ****************/
    private void toguanji(WenkongqiNewEntity wenkongqiNewEntity) {
        // Clears each entry after index 0, relights index 10 outside matching, clears the given
        // entity and disables temperature. Callers that want the clicked entry shown lit set its
        // openflag back to 1 afterwards.
        guanji = true;
        for (int i = 1; i < list.size(); i++) {
            WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
            wenkongqiNewEntityItem.openflag = 0;
            if (i == 10 && pipeiflag != 1)
                //面板禁用单独处理
                list.get(i).openflag = 1;
        }

        wenkongqiNewEntity.openflag = 0;
        setWendu(false);

    }

    /**
     * After a matching-selection change, fills slot 3 with the current temperature when it is
     * empty. For the three IR types this happens when the slots hold only a mode, only a fan, or
     * only a switch that is not the off item. It then asks the listener again and undoes the fill
     * if refused.
     */
    private void kongtiaoMoshiWendu() {
        if (channel != null && StringTool.getIsNull(states[3])) {
            //isshow为true时不自动补充温度
            boolean isshow = true;
            // Switch-only case: the fill is skipped when entry 1 is lit with the off icon, so
            // choosing off does not gain a temperature.
            if (!StringTool.getIsNull(states[0]) && StringTool.getIsNull(states[1]) && StringTool.getIsNull(states[2])) { //选中都为空而开关为开机
                //判断选中是否是关机
                isshow = list != null && list.size() > 1 && list.get(1).openflag == 1 && list.get(1).getWenkongkai().imageid == R.drawable.air_conditioning_guanji;
            } else if (!StringTool.getIsNull(states[1]) && StringTool.getIsNull(states[0]) && StringTool.getIsNull(states[2])) {
                isshow = false;
            } else if (!StringTool.getIsNull(states[2]) && StringTool.getIsNull(states[1]) && StringTool.getIsNull(states[0])) {
                isshow = false;
            }

            // Offsets are 68 for the yuyin type and 32 otherwise. 25 with MININT 18 gives 75
            // ("4b") or 39 ("27").
            int monishangbao = seekBarnum - MININT + 32;

            int channelType = channel.getChannelType();
            switch (channelType) {
                case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU: {
                    //主要处理红外语音类型
                    monishangbao = seekBarnum - MININT + 68;
                    break;
                }
                case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
                case ChannelType.HONGWAIYUYINSHEBEI: {
                    monishangbao = seekBarnum - MININT + 32;
                    break;
                }
                // Other channel types clear isshow, so for them the temperature is filled whenever
                // slot 3 is empty, using the 32 offset.
                default:
                    isshow = false;
                    break;
            }


            // isshow still true means a combination of several groups, no groups at all, or off
            // was chosen.
            if (isshow) return;
            states[3] = Integer.toHexString(monishangbao);
            WenkongqiNewEntity guanjiWenkong = null;
            if (list != null && list.size() > 2) {
                guanjiWenkong = list.get(2);
                // Lights entry 2 only when it carries the temperature icon.
                if (guanjiWenkong.getWenkongkai().imageid == R.drawable.air_conditioning_sheshiduo) {
                    guanjiWenkong.openflag = 1;
                }
            }
            String attCodeStr = "";
            setWendu(true);
            setTitle();

            /*********不允许添加时恢复温度**********/
            attCodeStr = title.getText().toString().trim();
            // A refusal restores the disabled seek bar, empties slot 3 and unlights entry 2. The
            // title shown is the one built before the refusal.
            if (pipeiflag == 1 && xuanzeClickListener != null) {
                if (!xuanzeClickListener.xuanzeClick(attCodeStr, 0)) {
                    setWendu(false);
                    states[3] = "";
                    if (guanjiWenkong != null)
                        guanjiWenkong.openflag = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * @param type true为可调温度，false为不可调
     */
    public void setWendu(boolean type) {

        // Besides colours and icons, this toggles isEnabled, which onClick checks before acting on
        // minus and plus.
        if (type) {
            wendu_TV.setTextColor(context.getResources().getColor(
                    R.color.by_8FC4FF));
            sheshidu_TV.setTextColor(context.getResources().getColor(
                    R.color.by_8FC4FF));
            jian_IV.setImageResource(R.drawable.air_conditioning_reduce_o);
            jia_IV.setImageResource(R.drawable.air_conditioning_rise_o);
            // A fresh bitmap is decoded for the thumb on every call.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.air_conditioning_handle_startup_mode);
            BitmapDrawable wendu = new BitmapDrawable(context.getResources(),
                    bitmap);
            dingguangitem_seekBar.setThumb(wendu);
            dingguangitem_seekBar.setEnabled(true);
        } else {
            wendu_TV.setTextColor(context.getResources().getColor(
                    R.color.huise));
            sheshidu_TV.setTextColor(context.getResources().getColor(
                    R.color.huise));
            jian_IV.setImageResource(R.drawable.air_conditioning_reduce_c);
            jia_IV.setImageResource(R.drawable.air_conditioning_rise_c);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.air_conditioning_handle_shutdown_mode);
            BitmapDrawable wendu = new BitmapDrawable(context.getResources(),
                    bitmap);
            dingguangitem_seekBar.setThumb(wendu);
            dingguangitem_seekBar.setEnabled(false);
        }

    }

    /**
     * *************************匹配***********************
     */
    private void initPipeiData() {
        // Builds the matching grid from the IR tables. Unlike initData, nothing is filtered by
        // label, but HONGWAIYUYINSHEBEI drops three codes.
        if (list == null)
            list = new ArrayList<WenkongqiNewEntity>();
        else
            list.clear();
        // Matching panels top out at 30. MININT stays 16 unless init raised it to 18 for the IR
        // types, giving 16..30 or 18..30.
        MAXINT = 30;

        if (isHongwaiYuyin || isHongwaiMakuQuan) {
            MAXINT = 30;
            MININT = 18;
            Min_TV.setText(MININT + "");
        }
        // The seek bar range is recomputed because initview sized it from the earlier MAXINT.
        dingguangitem_seekBar.setMax(MAXINT - MININT);
        dingguangitem_seekBar.setProgress(seekBarnum - MININT);
        Max_TV.setText(MAXINT + "");
        Min_TV.setText(MININT + "");

        String[] uiWenkongList = getResources().getStringArray(
                R.array.UIhongwaiwenkongList);
        String[] uiWenkongList2 = getResources().getStringArray(
                R.array.UIhongwaiwenkongList);
        if (uiWenkongList2.length > 0)
            uiWenkongList2[0] = getResources().getString(R.string.uiWenkongqiGuanji);
        //开关
        String[] controlState = {"2F", "34", "37", "36", "35", "39", "3A", "3B", "38", "31", "32"};
        if (isHongwaiYuyin) {
            controlState = new String[]{"40", "62", "63", "65", "64", "54", "55", "56", "5A", "5D", "5F"};
        } else if (isHongwaiMakuQuan) {
            controlState = new String[]{"2D", "32", "35", "34", "33", "37", "38", "39", "36", "2F", "30"};
        }
        int[] guAndkai = {R.drawable.air_conditioning_guanji,
                R.drawable.air_conditioning_zhilengo,
                R.drawable.air_conditioning_zhinuano,
                R.drawable.air_conditioning_songfengo,
                R.drawable.air_conditioning_chushio,
                R.drawable.air_conditioning_fengliangxiaoo,
                R.drawable.air_conditioning_fengliangzhongo,
                R.drawable.air_conditioning_fengliangdao,
                R.drawable.air_conditioning_fengliangzidongo,
                R.drawable.air_conditioning_fengxiangshangxiao,
                R.drawable.air_conditioning_fengxiangzuoyouo
        };
        int[] kggoAndkgc = {R.drawable.air_conditioning_kaiji,
                R.drawable.air_conditioning_zhilengc,
                R.drawable.air_conditioning_zhinuanc,
                R.drawable.air_conditioning_songfengc,
                R.drawable.air_conditioning_chushic,
                R.drawable.air_conditioning_fengliangxiaoc,
                R.drawable.air_conditioning_fengliangzhongc,
                R.drawable.air_conditioning_fengliangdac,
                R.drawable.air_conditioning_fengliangzidongc,
                R.drawable.air_conditioning_fengxiangshangxiac,
                R.drawable.air_conditioning_fengxiangzuoyouc
        };
        if (!iskongzhi) {
            //如果是空调选择
            uiWenkongList = getResources().getStringArray(
                    R.array.UIhongwaiwenkongList2);
            uiWenkongList2 = getResources().getStringArray(
                    R.array.UIhongwaiwenkongList2);
            // Selection tables add on, off and temperature codes at 0, 1 and 2, shifting the modes
            // to start at 3.
            controlState = new String[]{"2F", "30", "20", "34", "37", "36", "35", "39", "3A", "3B", "38", "31", "32"};
            if (isHongwaiYuyin) {
                controlState = new String[]{"40", "41", "44", "62", "63", "65", "64", "54", "55", "56", "5A", "5D", "5F"};
            } else if (isHongwaiMakuQuan) {
                controlState = new String[]{"2D", "2E", "20", "32", "35", "34", "33", "37", "38", "39", "36", "2F", "30"};
            }
            guAndkai = new int[]{R.drawable.air_conditioning_kaiji,
                    R.drawable.air_conditioning_guanji,
                    R.drawable.air_conditioning_sheshiduo,
                    R.drawable.air_conditioning_zhilengo,
                    R.drawable.air_conditioning_zhinuano,
                    R.drawable.air_conditioning_songfengo,
                    R.drawable.air_conditioning_chushio,
                    R.drawable.air_conditioning_fengliangxiaoo,
                    R.drawable.air_conditioning_fengliangzhongo,
                    R.drawable.air_conditioning_fengliangdao,
                    R.drawable.air_conditioning_fengliangzidongo,
                    R.drawable.air_conditioning_fengxiangshangxiao,
                    R.drawable.air_conditioning_fengxiangzuoyouo
            };
            kggoAndkgc = new int[]{R.drawable.air_conditioning_kaijic,
                    R.drawable.air_conditioning_guanjic,
                    R.drawable.air_conditioning_sheshiduc,
                    R.drawable.air_conditioning_zhilengc,
                    R.drawable.air_conditioning_zhinuanc,
                    R.drawable.air_conditioning_songfengc,
                    R.drawable.air_conditioning_chushic,
                    R.drawable.air_conditioning_fengliangxiaoc,
                    R.drawable.air_conditioning_fengliangzhongc,
                    R.drawable.air_conditioning_fengliangdac,
                    R.drawable.air_conditioning_fengliangzidongc,
                    R.drawable.air_conditioning_fengxiangshangxiac,
                    R.drawable.air_conditioning_fengxiangzuoyouc
            };
            // Matching selection starts with temperature disabled until entry 2 is chosen.
            setWendu(false);
        }
        for (int i = 0; i < uiWenkongList2.length; i++) {
            WenkongqiEntity kongClose = new WenkongqiEntity(
                    uiWenkongList2[i], controlState[i], guAndkai[i]);
            WenkongqiEntity kongOpen = new WenkongqiEntity(uiWenkongList[i],
                    controlState[i], kggoAndkgc[i]);

            WenkongqiNewEntity wenkongqiNewEntity = new WenkongqiNewEntity(0,
                    kongClose, kongOpen);
            // HONGWAIYUYINSHEBEI skips codes 33, 2F and 30 just below, so list indexes shift while
            // position keeps i. Its control table then leaves 0 switch, 1..3 mode and 4..7 fan,
            // which is why init sets PIPEIMODEID 3 and FENGLIANG 7. Its selection table leaves 0
            // on, 1 off, 2 temperature, 3..5 mode and 6..9 fan.
            wenkongqiNewEntity.position = i;

            /****0x10e2类型不显示这几个状态**/
            if (channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI && ("33".equals(controlState[i]) || "2F".equals(controlState[i]) || "30".equals(controlState[i])))
                continue;

            if (iskongzhi) {
                /***如果是空调控制，第一个默认开**/
                if (i == 0) {
                    // The switch's open entity gets a second code for the type (30, 41 or 2E), so
                    // the switch toggles between two codes as in initData.
                    wenkongqiNewEntity.openflag = 1;
                    //显示图片变化
                    kongOpen.setState("30");
                    if (isHongwaiYuyin) {
                        kongOpen.setState("41");
                    } else if (isHongwaiMakuQuan) {
                        kongOpen.setState("2E");
                    }
                    kongOpen.textcolorflag = 2;
                    kongClose.textcolorflag = 1;
                }

            } else {
                if (i == 0) {
                    //控制颜色变化即可
                    kongClose.textcolorflag = 2;
                } else if (i == 1) {
                    wenkongqiNewEntity.openflag = 0;
                    kongClose.textcolorflag = 1;
                }
            }

            // Entries are added unfiltered apart from the skip above, so list index equals i for
            // other types.
            list.add(wenkongqiNewEntity);
        }
        adapter = new WenkongqiNewAdapter(context, list);
        hongwai_GV.setAdapter(adapter);
        hongwai_GV.setOnItemClickListener(this);
        // Applies the matching caption and button text after the adapter exists.
        setPipeiflag(pipeiflag);
        if (!iskongzhi) {
            /***刚进来处理颜色开关机状态*/
            setStatePipei();
        }
    }

    /**
     * @param pipeiflag 匹配显示更改
     */
    public void setPipeiflag(int pipeiflag) {
        // Public so callers can switch an existing view's caption into matching form. It does not
        // rebuild the grid.
        this.pipeiflag = pipeiflag;
        if (pipeiflag == 1) {
            title.setVisibility(View.VISIBLE);
            title.setText(R.string.StrTiaoshiPeizhi);
            title.setTextSize(22);
            title.setTextColor(context.getResources().getColor(R.color.bi_282828));
            queding_BT.setVisibility(View.VISIBLE);
            queding_BT.setText(R.string.StrYaokongPipei);
            // HONGWAIYUYINSHEBEI panels get no auto-match button.
            if (channel != null && channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI)
                queding_BT.setVisibility(View.GONE);

        }
    }

    /**
     * 匹配下的点击
     *
     * @param view
     * @param position
     * @param wenkongqiNewEntity
     */
    private void pipeiItemClick(View view, int position, WenkongqiNewEntity wenkongqiNewEntity) {
        //匹配下控制与选择处理不同
        if (!iskongzhi) {
            pipeiItemClickXuanze(view, position, wenkongqiNewEntity);
            return;
        }
        // Only the powered-off state blocks clicks here; matching has no panel-lock item.
        if (0 != position) {
            if (guanji) {
                YaotouAnimation(view);
                return;
            }
        }
        showAnimation(view);
        WenkongqiEntity controlWnkongqiEntity = null;
        /*****判断操作哪个数组*******/
        int kong = -1;//状态控制坐标
        // Groups: 0 is the switch into slot 0, 1..PIPEIMODEID is mode into slot 1, up to FENGLIANG
        // is fan into slot 2, and the rest is air direction, also into slot 2. Each non-switch
        // click lights the clicked entry, so groups cannot be cleared here.
        if (0 == position) {
            if (wenkongqiNewEntity.openflag == 1) {
                toguanji(wenkongqiNewEntity);
            } else {
                tokaiji(wenkongqiNewEntity);
            }
            kong = 0;

        } else if (position <= PIPEIMODEID) {
            //处理模式
            for (int i = 1; i <= PIPEIMODEID; i++) {
                WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                wenkongqiNewEntityItem.openflag = 0;
            }
            wenkongqiNewEntity.openflag = 1;
            kong = 1;
        } else if (position <= FENGLIANG) {
            //处理风量
            for (int i = PIPEIMODEID + 1; i <= FENGLIANG; i++) {
                WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                wenkongqiNewEntityItem.openflag = 0;
            }
            wenkongqiNewEntity.openflag = 1;
            kong = 2;
        } else {//处理出风位置
            for (int i = FENGLIANG + 1; i < list.size(); i++) {
                WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                wenkongqiNewEntityItem.openflag = 0;
            }
            wenkongqiNewEntity.openflag = 1;
            kong = 2;
        }


        /*****关于UI界面的显示处理********/
        if (wenkongqiNewEntity.openflag == 0) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongguan();
        } else if (wenkongqiNewEntity.openflag == 1) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongkai();
        }

        // Same hex parse and random id as in onItemClick.
        Random random = new Random();
        int SourceID = random.nextInt(1000);//随机生成
        int monishangbao = 0;
        /**判断字符创是不是数字**/
        try {
            monishangbao = Integer.parseInt(controlWnkongqiEntity.getState(), 16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (kong >= 0 && kong < states.length) {
            states[kong] = controlWnkongqiEntity.getState();
        }
        // On the virtual path exeControl receives the code, and the adapter is not refreshed here.
        if (isXuanzeshebeiFlag && channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {//如果是选择的虚拟设备发送
            exeControl(monishangbao);
        } else {
            setSendListener();
            controlBL.changeUnitState(channel.getChannelId(), monishangbao, SourceID);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 匹配下的点击
     *
     * @param view
     * @param position
     * @param wenkongqiNewEntity
     */
    private void pipeiItemClickXuanze(View view, int position, WenkongqiNewEntity wenkongqiNewEntity) {
        pipeiItemClickXuanze(view, position, wenkongqiNewEntity, false);
    }

    /**
     * @param view
     * @param position
     * @param wenkongqiNewEntity
     * @param isUppipeiqueding   是不是重复处理，用于恢复之前的选择
     */
    private void pipeiItemClickXuanze(View view, int position, WenkongqiNewEntity wenkongqiNewEntity, boolean isUppipeiqueding) {
        // Matching selection grid: on and off at 0 and 1, temperature at 2, mode from 3 to
        // PIPEIMODEID + 2, then fan and air direction. With the defaults, mode is 3..6. When
        // isUppipeiqueding is true, this call is a replay that undoes a refused click.
        if (0 != position && 1 != position) {
            if (guanji) {
                YaotouAnimation(view);
                return;
            }
        }
        showAnimation(view);

        if (0 == position) {
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
            } else {
                tokaiji(wenkongqiNewEntity);
                if (list.size() > 1) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(1);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        } else if (1 == position) {
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
                //点击自己本身关闭
                guanji = false;
                suoping = false;
            } else {
                toguanji(wenkongqiNewEntity);
                if (list.size() > 0) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(0);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;
            }
        } else if (2 == position) {
            if (wenkongqiNewEntity.openflag == 1) {
                wenkongqiNewEntity.openflag = 0;
                setWendu(false);
            } else {
                wenkongqiNewEntity.openflag = 1;
                setWendu(true);
            }
        } else if (position <= PIPEIMODEID + 2) {
            if (wenkongqiNewEntity.openflag == 1) {
                for (int i = 3; i <= PIPEIMODEID + 2; i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }

            } else {
                for (int i = 3; i <= PIPEIMODEID + 2; i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;

            }
        } else {
            if (wenkongqiNewEntity.openflag == 1) {
                for (int i = PIPEIMODEID + 2 + 1; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }

            } else {
                for (int i = PIPEIMODEID + 2 + 1; i < list.size(); i++) {
                    WenkongqiNewEntity wenkongqiNewEntityItem = list.get(i);
                    wenkongqiNewEntityItem.openflag = 0;
                }
                wenkongqiNewEntity.openflag = 1;

            }
        }
        WenkongqiEntity controlWnkongqiEntity = null;
        if (wenkongqiNewEntity.openflag == 0) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongguan();
        } else if (wenkongqiNewEntity.openflag == 1) {
            controlWnkongqiEntity = wenkongqiNewEntity.getWenkongkai();
        }

        //处理数据
        if (wenkongqiNewEntity.position == 0) {
            // Slot handling mirrors initXuanze, except for the temperature offset.
            if (wenkongqiNewEntity.openflag == 1) {
                states[0] = controlWnkongqiEntity.getState();
            } else {
                states[0] = "";
            }
        } else if (wenkongqiNewEntity.position == 1) {
            //判断是不是关机
            if (wenkongqiNewEntity.openflag == 1) {
                states[0] = controlWnkongqiEntity.getState();
                states[1] = "";
                states[2] = "";
                states[3] = "";
            } else {
                states[0] = "";
            }

        } else if (wenkongqiNewEntity.position == 2) {
            //判断是不是设定温度
            if (wenkongqiNewEntity.openflag == 1) {

                // 32 offset by default and for the JICHENG types, 68 for the yuyin type. 25 with
                // MININT 18 gives 39 ("27") or 75 ("4b").
                int monishangbao = seekBarnum - MININT + 32;

                if (isHongwaiYuyin) {
                    //主要处理红外语音类型
                    monishangbao = seekBarnum - MININT + 68;
                } else if (isHongwaiMakuQuan) {
                    monishangbao = seekBarnum - MININT + 32;
                }


                states[3] = Integer.toHexString(monishangbao);

            } else {
                states[3] = "";
            }

        } else if (wenkongqiNewEntity.position <= PIPEIMODEID + 2) {
            if (wenkongqiNewEntity.openflag == 1) {
                states[1] = controlWnkongqiEntity.getState();
            } else {
                states[1] = "";
            }
        } else {
            if (wenkongqiNewEntity.openflag == 1) {
                states[2] = controlWnkongqiEntity.getState();
            } else {
                states[2] = "";
            }
        }
        setTitle();

        // If the listener refuses, the same click is replayed once with isUppipeiqueding true.
        // Each branch toggles, so the replay restores the flags and slots. The flag stops further
        // replays even if the restored code is refused too.
        String string = title.getText().toString().trim();
        if (pipeiflag == 1 && xuanzeClickListener != null)
            if (!xuanzeClickListener.xuanzeClick(string, 0)) {
                if (!isUppipeiqueding)
                    pipeiItemClickXuanze(view, position, wenkongqiNewEntity, true);

                Mytoast.show(context, context.getString(R.string.StrHongwaiZuidaoTianjiaTishi));
            } else if (ChannelType.HONGWAIYUYINSHEBEI == channel.getChannelType()) {
                // Trace: clicking 0 while it is lit clears slot 0 only if one of slots 1..3 has a
                // value. Clicking 0 when it ends unlit leaves the slots alone. Clicking another
                // entry clears slot 0 while entry 0 is lit.
                boolean isxuanzeonge = true;
                if (wenkongqiNewEntity.position == 0) {
                    if (list.get(0).openflag != 0) {
                        //开机选中时，只有还选了其他状态才清除开机状态
                        isxuanzeonge = false;
                        for (int i = 1; i < states.length; i++) {
                            if (!StringTool.getIsNull(states[i])) {
                                isxuanzeonge = true;
                                break;
                            }
                        }
                    } else {
                        isxuanzeonge = false;
                    }
                } else {
                    //点击的不是开机，开机选中时清除开机状态
                    if (list.get(0).openflag == 0) {
                        isxuanzeonge = false;

                    }
                }
                if (isxuanzeonge) {
                    states[0] = "";
                    setTitle();
                    string = title.getText().toString().trim();
                    xuanzeClickListener.xuanzeClick(string, 0);
                }
            } else {
                // Other types go through the temperature auto-fill.
                kongtiaoMoshiWendu();
            }
        adapter.notifyDataSetChanged();

    }

    /**
     * 发送匹配数据
     */
    private void sendPipei(int flag, HongwaiMakuSQLEntity entity) {

        // flag 0 is auto-match with a 32-second timeout toast. flag 1 pushes the entity's code,
        // and after 2 seconds a completion toast shows unless a reply came first, because
        // resultCode cancels the timer.
        progrssDialog = MYProgrssDialog.createProgrssDialog(context);
        if (flag == 0) {
            progrssDialog.shows(progrssDialog, context.getString(R.string.xuexi_dengdaizhongPipei), 0, 0);
        } else {
            progrssDialog.shows(progrssDialog, context.getString(R.string.StrTuisongMakuXiaoxi), 0, 0);
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread cannot touch views, so the dialog and toast run on the UI
                // thread through title.post.
                title.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progrssDialog != null)
                                progrssDialog.dismiss();
                            if (flag == 1)
                                Mytoast.show(context, getResources().getString(R.string.StrCaozuoWanchengCeshiHongwai));
                            else
                                Mytoast.show(context, context.getString(R.string.over_time));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, flag == 0 ? 32000 : 2000);
        HongwaiNew hongwaiNew = new HongwaiNew();
        hongwaiNew.setAddr(channel.getAddress());
        hongwaiNew.setDev_class(1);
        // The device code is set only for flag 1 with an entity; match_method carries the flag.
        if (flag != 0 && entity != null)
            hongwaiNew.setDev_code(entity.getButtonCode());
        hongwaiNew.setMatch_method(flag);
        sendData(hongwaiNew);
    }

    private void sendData(HongwaiNew hongwaiNew) {
        String firmwarever = SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4");
        if (DuibiVerUtil.isup(firmwarever, "2.0.0.4")) {
            touchuanBL.setHongwaiYaokongPipeiListener(this);
            touchuanBL.HongwaiYaokongPipei(hongwaiNew.getMatch_method()
                    , hongwaiNew.getAddr(),
                    1, "", "",
                    hongwaiNew.getMatch_method() == 0 ? "0000" : hongwaiNew.getDev_code());
        } else {
            controlBL.matchingRemoteController(hongwaiNew, this);
        }
    }

    /**
     * Handles a flag-0 reply on a DENGTOU_OR_HONGWAI_JICHENG_MAKU channel whose slave id has at
     * least six characters. The code returned by TouchuanUtil.mySubstring(slaveId, 2, 4) is
     * stored: "FFFF" deletes the channel's type-1 record, and any other code updates it or inserts
     * one. Each reply ends in resultCode.
     */
    @Override
    public void returnYaokongPipei(int flag, String slaveId) {
        if (flag == 0 && ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU == channel.getChannelType()) {
            if (slaveId.length() >= 6) {
                //匹配成功 回复数据
                String DevCode = TouchuanUtil.mySubstring(slaveId, 2, 4);
                //获取红外数据库
                HongwaiMakuManager hongwaiMakuManager = new HongwaiMakuManager();
                HongwaiMakuSQLEntity hongwaiMakuSQLEntity = hongwaiMakuManager.GetHongwaiMakuSQLEntitysByChannelIDAndType(channel.getChannelId(), 1);
                if (hongwaiMakuSQLEntity.getHongwaiMakuId() != 0) {
                    /*********如果是FFFF 表示删除**/
                    if ("FFFF".equalsIgnoreCase(DevCode)) {
                        hongwaiMakuManager.delete_entity(hongwaiMakuSQLEntity);
                    } else {
                        //存在修改数据重新保存
                        hongwaiMakuSQLEntity.setButtonCode(DevCode);
                        hongwaiMakuManager.Update(hongwaiMakuSQLEntity);
                    }
                } else if (!"FFFF".equalsIgnoreCase(DevCode)) {
                    //不存在新增加数据
                    hongwaiMakuSQLEntity.setChannelid(channel.getChannelId());
                    hongwaiMakuSQLEntity.setEncodingType(1);
                    hongwaiMakuSQLEntity.setButtonCode(DevCode);
                    hongwaiMakuManager.add_entity(hongwaiMakuSQLEntity);
                }
            }
        }


        resultCode(flag);
    }

    @Override
    public void returnMatchingRemoteController(int flag, Object object) {

        // Stays -1 when the flag is not 0, the object is null or the JSON read fails; resultCode
        // then shows the timeout text.
        int result = -1;
        switch (flag) {
            case 0:
                JSONObject jsonObject = (JSONObject) object;

                if (jsonObject != null) {
                    try {
                        String addrResponse = jsonObject.getString("addr");
                        int Dev_class = jsonObject.getInteger("Dev_class");
                        String Dev_code = jsonObject.getString("Dev_code");

                        result = jsonObject.getInteger("result");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        resultCode(result);

    }

    /**
     * On the UI thread, stops the wait timer and closes the progress dialog. It maps 0 to success
     * (also updating the channel's stored parameter), 1 to failure and 2 to timeout. Other codes,
     * including -1, show the generic timeout text.
     */
    private void resultCode(final int mcode) {
        title.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (timer != null)
                        timer.cancel();

                    if (progrssDialog != null)
                        progrssDialog.dismiss();
                    String msg = context.getString(R.string.over_time);
                    //处理成功或者不成功及失败
                    switch (mcode) {
                        case 0x00://成功
                            msg = context.getResources().getString(R.string.StrPipeiChenggong);
                            ChannelParamUtil.gengxinParam(channel, channelManager, 1);
                            break;
                        case 0x01://失败
                            msg = context.getResources().getString(R.string.StrPipeiShiBai);
                            break;
                        case 0x02://超时
                            msg = context.getResources().getString(R.string.StrPipeiChaoshi);
                            break;
                    }
                    Mytoast.show(context, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Hides the header row and the confirm button when the view is embedded.
     */
    public void hindTitle() {
        biaotiLL.setVisibility(View.GONE);
        queding_BT.setVisibility(View.GONE);
    }

    /**
     * @param xuanzeClickListener 设置匹配选中监听
     */
    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }

    /*********
     * 设置红外界面状态颜色
     */
    private void setStatePipei() {
        // Parses a matching state code into slots and selection flags, using the value window,
        // temperature range and groups of the channel's type. initPipeiData calls it in selection
        // mode.
        try {
            String state = "";
            DebugLog.E_Z("--statestr---" + channel.statestr);
            state = channel.statestr;
            // Falls back to the numeric channel state as hex when statestr is empty.
            if (StringTool.getIsNull(state)) {
                try {
                    state = Integer.toHexString(channel.getState());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String[] nums = new String[4];//去分割开的状态数据
            if (state != null)
                nums = HongwaiTools.getnum(state.toUpperCase());
            if (nums != null)
                for (int i = 0; i < nums.length; i++) {
                    if (!StringTool.getIsNull(nums[i]) && !"00".equals(nums[i]) && !"0".equals(nums[i])) {
                        int stateInt = Integer.parseInt(nums[i], 16);
                        // The default temperature window is 32..46 (hex 20..2E). Yuyin channels
                        // accept values 0x40..0x86 with temperatures 68..81, so "4B" is 75 and
                        // with MININT 18 gives 25. JICHENG types accept 0x20..0x3E with
                        // temperatures 32..44, so "27" is 39 and gives 25. Others accept
                        // 0x20..0x3F, and 32 with MININT 16 gives 16. Values outside the window
                        // are skipped.
                        boolean isWendu = 32 <= stateInt && 46 >= stateInt;
                        if (isHongwaiYuyin) {

                            if (stateInt >= 0x40 && stateInt < 0x87) {
                                isWendu = 68 <= stateInt && 81 >= stateInt;
                                if (isWendu) {
                                    seekBarnum = stateInt - 68 + MININT;
                                }
                            } else {
                                continue;
                            }
                        } else if (isHongwaiMakuQuan) {
                            if (stateInt >= 0x20 && stateInt < 0x3f) {
                                isWendu = 32 <= stateInt && 44 >= stateInt;
                                if (isWendu) {
                                    seekBarnum = stateInt - 32 + MININT;
                                }
                            } else {
                                continue;
                            }
                        } else {
                            if (stateInt >= 0x20 && stateInt < 0x40) {
                                if (isWendu) {
                                    seekBarnum = stateInt - 32 + MININT;
                                }
                            } else {
                                continue;
                            }
                        }

                        if (!isWendu) {//如果是正常的灯或者风速模式

                            for (int j = 0; j < list.size(); j++) {
                                WenkongqiNewEntity wenkongqiNewEntity = list.get(j);
                                if (nums[i].equalsIgnoreCase(wenkongqiNewEntity.getWenkongkai().getState())) {
                                    wenkongqiNewEntity.openflag = 1;

                                    if (isHongwaiYuyin) {
                                        // For 0x100f: hex 62–65 are mode; hex 54–5F are
                                        // fan or direction; 40 is on and 41 is off.
                                        if (0x62 <= stateInt && 0x65 >= stateInt)
                                            states[1] = nums[i];
                                        if (0x54 <= stateInt && 0x5F >= stateInt)
                                            states[2] = nums[i];

                                        if (64 == stateInt || 65 == stateInt)
                                            states[0] = nums[i];

                                        if (65 == stateInt) {
                                            //如果是关机状态
                                            toguanji(wenkongqiNewEntity);
                                            wenkongqiNewEntity.openflag = 1;
                                        }
                                        if (64 == stateInt) {
                                            tokaiji(wenkongqiNewEntity);
                                            wenkongqiNewEntity.openflag = 1;
                                        }
                                    } else if (isHongwaiMakuQuan) {
                                        // JICHENG groups: 50..53 (hex 32..35) is mode; 54..57 (hex
                                        // 36..39) plus 47 and 48 (hex 2F, 30) is fan or direction;
                                        // 45 and 46 (hex 2D, 2E) is the switch, with 46 triggering
                                        // the off handling.
                                        if (50 <= stateInt && 53 >= stateInt)
                                            states[1] = nums[i];
                                        if (54 <= stateInt && 57 >= stateInt || 47 == stateInt || 48 == stateInt)
                                            states[2] = nums[i];

                                        if (45 == stateInt || 46 == stateInt) {
                                            states[0] = nums[i];
                                        }
                                        if (46 == stateInt) {
                                            //如果是关机状态
                                            toguanji(wenkongqiNewEntity);
                                            wenkongqiNewEntity.openflag = 1;
                                        }
                                        if (45 == stateInt) {
                                            tokaiji(wenkongqiNewEntity);
                                            wenkongqiNewEntity.openflag = 1;
                                        }
                                    } else {
                                        // Default groups: 51..55 (hex 33..37) is mode; 56..59 (hex
                                        // 38..3B) plus 49 and 50 (hex 31, 32) is fan or direction;
                                        // hex 2F and 30 is the switch.
                                        if (51 <= stateInt && 55 >= stateInt)
                                            states[1] = nums[i];
                                        if (56 <= stateInt && 59 >= stateInt || stateInt == 49 || stateInt == 50)
                                            states[2] = nums[i];
                                        if (0x2f == stateInt || 0x30 == stateInt)
                                            //开关这里处理开与关，主要数据
                                            states[0] = nums[i];
                                        if (0x30 == stateInt) {
                                            //如果是关机状态
                                            toguanji(wenkongqiNewEntity);
                                            wenkongqiNewEntity.openflag = 1;
                                        }
                                        if (0x2f == stateInt) {
                                            //如果是开机状态
                                            tokaiji(wenkongqiNewEntity);
                                            wenkongqiNewEntity.openflag = 1;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {

                            // A temperature lights entry 2, which is the temperature item in the
                            // selection tables.
                            states[3] = nums[i];
                            setWendu(true);
                            if (list.size() > 2) {
                                WenkongqiNewEntity wenkongqiNewEntity = list.get(2);
                                wenkongqiNewEntity.openflag = 1;
                            }
                        }
                    }
                }


            // For HONGWAIYUYINSHEBEI, lights entry 0 when other slots are set but slot 0 is empty,
            // without writing slot 0.
            if (ChannelType.HONGWAIYUYINSHEBEI == channel.getChannelType()) {
                //有其他状态但没有开关状态时，显示为开机
                boolean kaiji = false;
                for (int i = 1; i < states.length; i++) {
                    if (!StringTool.getIsNull(states[i])) {
                        kaiji = true;
                        break;
                    }
                }
                if (kaiji && StringTool.getIsNull(states[0]))
                    list.get(0).openflag = 1;
            }
            dingguangitem_seekBar.setProgress(seekBarnum - MININT);
            wendu_TV.setText(seekBarnum + "");
            adapter.notifyDataSetChanged();
            setTitle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询设备的状态
     */
    public void QueryControlUnitStatus() {
        // Selection panels have no live state to query.
        if (!iskongzhi) return;
        try {

            // Shows the progress row for up to 4 seconds; the reply also hides it.
            progress = (LinearLayout) findViewById(R.id.progress);
            if (progress != null) progress.setVisibility(View.VISIBLE);
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    title.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    });

                }
            }, 4000);
            // The reply arrives in returnQueryControlUnitStatus.
            controlBL.QueryControlUnitStatus(channel.getAddress(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void returnQueryControlUnitStatus(int flag, Object object) {
        //获取设备当前状态
        ZhixingqiZhuangtaientity entity = null;
        // Only flag 0 with a readable JSON object yields an entity. Otherwise the posted runnable
        // just hides the progress row.
        switch (flag) {
            case 0:
                JSONObject jsonObject = (JSONObject) object;
                if (jsonObject != null) {
                    try {
                        String addr = jsonObject.getString("addr");
                        String state = jsonObject.getString("state");
                        String type = jsonObject.getString("type");
                        String version = jsonObject.getString("version");
                        String speFun = jsonObject.getString("Spe_fun");
                        entity = new ZhixingqiZhuangtaientity();
                        entity.setAddr(addr);
                        entity.setState(state);
                        entity.setType(type);
                        entity.setVersion(version);
                        entity.setsys_s(speFun);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        final ZhixingqiZhuangtaientity entity1 = entity;
        title.post(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                if (entity1 != null && !StringTool.getIsNull(entity1.getState())) {

                    //先保存，然后刷新颜色和滑动处理
                    channel.setState(Integer.parseInt(entity1.getState(), 16));
                    // Stores the state as both number and text, clears each grid flag and
                    // reapplies the state through setState so stale flags do not survive, then
                    // reports the new code.
                    channel.statestr = entity1.getState();

                    for (int i = 0; i < list.size(); i++) {
                        WenkongqiNewEntity wenkongqiNewEntity = list.get(i);
                        wenkongqiNewEntity.openflag = 0;
                    }
                    setState();
                    title.setVisibility(View.INVISIBLE);
                    setSendListener();
                }
            }
        });

    }

    /************************文件推送******************************/

    private void zengjiaMaku(boolean isadd) {
        // false returns from the file picker to the panel; true starts a file push.
        if (!isadd) {
            Add_LL.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            queding_BT.setVisibility(View.VISIBLE);
            zengjia_BT.setVisibility(View.VISIBLE);
            shuoming_LL.setVisibility(View.VISIBLE);
            fanhuiIV.setVisibility(View.INVISIBLE);
            jichuActivity.startAnimat(scrollView);
        } else {
            // A non-empty entry in the delay field is parsed as a long into
            // Appstore.GUJIANSHENGJIYANSHI, so the text must be a number.
            EditText yanshiet = (EditText) findViewById(R.id.test_yanshiet);
            String edstr = yanshiet.getText().toString().trim();
            if (!StringTool.getIsNull(edstr)) {
                DebugLog.E_Z("edstr===" + edstr);
                Appstore.GUJIANSHENGJIYANSHI = Long.parseLong(edstr);
            }
            // From Android 11 (API 30), the file is chosen through the external listener, which
            // receives this view. Older versions swap in the in-view picker after the storage
            // permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //直接选择文件，将bytes传递过来
                // 安卓11要选择文件首先弹个框先
                if (get_contentbyversionrListener != null) {
                    get_contentbyversionrListener.GET_CONTENT(this);
                }
            } else {

                Add_LL.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                queding_BT.setVisibility(View.GONE);
                zengjia_BT.setVisibility(View.GONE);
                shuoming_LL.setVisibility(View.GONE);
                fanhuiIV.setVisibility(View.VISIBLE);
                // When the permission is missing it is requested and the picker is not shown.
                // Pressing the button again after granting shows it.
                boolean b = initPermission();
                if (b) {
                    XuanzeWenjianView xuanzeWenjianActivity = new XuanzeWenjianView(context);
                    xuanzeWenjianActivity.setXuanzeClickListener(new XuanzeClickListener() {
                        @Override
                        public boolean xuanzeClick(String mstr, int type) {
                            // A chosen path opens the push confirmation.
                            showTishi(mstr);
                            return false;
                        }
                    });
                    Add_LL.removeAllViews();
                    Add_LL.addView(xuanzeWenjianActivity);
                }
            }

        }
    }


    /**
     * Checks the write-storage permission against the top activity and requests missing ones with
     * request code 2. It returns true only when nothing had to be requested.
     */
    private boolean initPermission() {
        String permissions[] = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        Activity acticity = YtlAppliction.getInstance().getTopActivity();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(acticity, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.

            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(acticity, toApplyList.toArray(tmpList), 2);
            return false;
        }

        return true;
    }

    /**
     * 设置升级固件类型
     *
     * @param shengjiWenjinType
     */
    public void setShengjiWenjinType(int shengjiWenjinType) {
        ShengjiWenjinType = shengjiWenjinType;
    }

    /**
     * @param get_contentbyversionrListener 选择文件类型专用listenter
     */
    public void setGet_contentbyversionrListener(GET_CONTENTBYVERSIONRListener get_contentbyversionrListener) {
        this.get_contentbyversionrListener = get_contentbyversionrListener;
    }

    /**
     * Confirms a push of the file at url. The dialog names the channel and the decoded file name;
     * confirm goes to jinruBoot for type 1 and straight to SendGujianShengji otherwise.
     */
    public void showTishi(String url) {
        // Clearing these makes SendGujianShengji read from url and skips the per-device report in
        // the transfer callback.
        mbytes = null;
        firwareFileEntity = null;
        ShowDialog showDialog = new ShowDialog(context);
        String mname = "";
        // The name is the last path segment: for "dir/abc.bin" it is "abc.bin". ".bin" is
        // stripped, the rest goes through StringTool.decode, and ".bin" is added back. A decode
        // failure is rethrown as a RuntimeException.
        String[] split = url.split("/");
        if (split != null && split.length > 0)
            mname = split[split.length - 1];
        else
            mname = url;
        String mname2 = "";
        try {
            mname2 = StringTool.decode(mname.replace(".bin", ""));
            mname = mname2 + ".bin";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        String mtypestr = ShengjiWenjinType == 1 ? "升级固件文件" : "推送码库文件";
        String messages = "您确定向“" + channel.getName() + "”" + mtypestr + "“" + mname + "”吗?这个过程会有些长，请您耐心等待。";

        // Non-Chinese locales get the English text.
        if (!YuyanUtil.GetIsZhong(context)) {
            messages = "Are you sure to push the " + (ShengjiWenjinType == 1 ? "firmware file " : "code library file ") + mname + " to " + channel.getName() + "? This process will be a little long, please wait patiently.";
        }
        tianjiachangyong_dialog_view tianjiachangyongDialogView = new tianjiachangyong_dialog_view(context, messages, 5);
        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {

                if (showDialog != null)
                    showDialog.dismiss();
                // The progress dialog created here stays open through boot mode and the transfer,
                // where its message and progress are updated.
                if (ShengjiWenjinType == 1) {
                    /**选择升级固件,需要进入到boot**/
                    progrssDialog = MYProgrssDialog.createProgrssDialog(context);
                    progrssDialog.shows(progrssDialog, "设备进入到Boot模式，请稍后", 0, 0);
                    jinruBoot(url);
                } else {
                    SendGujianShengji(url);
                }


            }
        });
        showDialog.setView(tianjiachangyongDialogView);
    }

    /**
     * Upload metadata for the last byte-based push. SendGujianShengji uses its FirwareEntity to
     * report each device that succeeds.
     */
    private FirwareFileEntity firwareFileEntity;

    /**
     * Byte-based push. File names containing "enc" are decrypted with FileEncryptor, and the raw
     * bytes are kept if decryption fails. This path goes through boot mode with a null url, so
     * SendGujianShengji falls back to mbytes.
     */
    public void showTishiOnBytes(FirwareFileEntity firwareFileEntity) {
        this.firwareFileEntity = firwareFileEntity;
        mbytes = firwareFileEntity.getFilebytes();
        if (firwareFileEntity.getFilename().contains("enc")) {
            try {
                mbytes = FileEncryptor.decrypt(mbytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progrssDialog = MYProgrssDialog.createProgrssDialog(context);
        progrssDialog.shows(progrssDialog, "设备进入到Boot模式，请稍后", 0, 0);
        jinruBoot(null);
    }

    /**
     * 进入Boot模式
     *
     * @param url
     */
    private void jinruBoot(String url) {
        // Multi-device: each device gets a boot command and a 5-second timer, and either a "00"
        // reply or the timer moves on through nextsendBoot. bootPosition is the index captured at
        // scheduling, so whichever of the two comes second does nothing, because duoShebeiPosition
        // has already moved.
        if (duoShebeiFlag == 1) {
            // The first call stores the url and marks each device -1, meaning no transfer reply
            // yet.
            if (duoShebeiPosition == 0) {
                //第一次调用重置数据失败状态
                duoShebeiURl = url;
                for (int i = 0; i < channelList.size(); i++)
                    channelList.get(i).errorflag = -1;
            }
            if (timer != null) timer.cancel();
            timer = new Timer();
            final int bootPosition = duoShebeiPosition;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (WenkongqiDialogViewNew.this) {
                        if (bootPosition != duoShebeiPosition) return;
                        Request2_4GEntity mEntity = new Request2_4GEntity(0x43);
                        mEntity.setTargetID(channelList.get(duoShebeiPosition).getAddress());
                        nextsendBoot(url, mEntity);
                    }
                }
            }, 5000);
            if (channelList.size() <= duoShebeiPosition) return;
            Channel selectChannel = channelList.get(duoShebeiPosition);
            touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
                @Override
                public void returnShezhiZhuangtai(Request2_4GEntity mRequest2_4GEntity) {
                    if ("00".equals(mRequest2_4GEntity.getResult())) {
                        synchronized (WenkongqiDialogViewNew.this) {
                            if (bootPosition == duoShebeiPosition)
                                nextsendBoot(url, mRequest2_4GEntity);
                        }
                    }
                }
            });
            // The third argument passes the device index.
            touchuanBL.JinruBooT(selectChannel.getAddress(), 1, duoShebeiPosition);
        } else {

            // Single device: if no reply comes within 5 seconds, handler case 3 closes the dialog.
            // A reply is forwarded to case 4 with the url stored in its data.
            Timeout(5);
            touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
                @Override
                public void returnShezhiZhuangtai(Request2_4GEntity mRequest2_4GEntity) {
                    if (mRequest2_4GEntity != null)
                        mRequest2_4GEntity.setData(url);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = mRequest2_4GEntity;
                    handler.sendMessage(msg);
                }
            });
            touchuanBL.JinruBooT(channel.getAddress(), 1, 0);

        }
    }

    /**
     * 多链路升级发送下一个
     *
     * @param url
     * @param mRequest2_4GEntity
     */
    private void nextsendBoot(String url, Request2_4GEntity mRequest2_4GEntity) {
        // Advances to the next device and boots it. After the last device, sends case 4 with the
        // last reply or the request built by the timer, whose data carries the url.
        duoShebeiPosition++;
        if (channelList.size() > duoShebeiPosition) {
            jinruBoot(url);
        } else {

            if (mRequest2_4GEntity != null)
                mRequest2_4GEntity.setData(url);
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = mRequest2_4GEntity;
            handler.sendMessage(msg);
        }
    }

    //等待回复超时，发送handler
    private synchronized void Timeout(int Total) {
        // Restarts the reply timeout, posting case 5 for multi-device pushes and case 3 for a
        // single device. Progress callbacks call it with 10 seconds, so a transfer stays alive
        // while frames keep arriving within that window.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (duoShebeiFlag == 1) {
                    //如果是多链路升级，采用这个回复
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }, Total * 1000);
    }

    /**
     * true while a transfer is running; case 3 shows the timeout toast only while it is set.
     */
    boolean isrun = false;


    /**
     * Created with the view, so it handles messages on the looper of the constructing thread;
     * Timer tasks and TouchuanBL callbacks post here instead of touching views. Cases: 1 progress,
     * 2 single result, 3 single timeout, 4 boot reply, 5 multi-device end.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // arg1 is the current frame number, and the gateway's name is shown with it.
                case 1://正在升级的数据子帧回复
                    String mName = null;
                    GatewayEntity mGatewayEntity = (GatewayEntity) msg.obj;
                    if (mGatewayEntity != null)
                        mName = mGatewayEntity.getEquipmentName();
                    int mcurrentNumber = msg.arg1;
                    if (progrssDialog != null && progrssDialog.isShowing()) {
                        progrssDialog.setprogress(mcurrentNumber, false, true, mName);
                    }
                    break;
                case 2:
                    //升级完成回复
                    Request2_4GEntity mRequest2_4GEntity2 = (Request2_4GEntity) msg.obj;
                    try {
                        if (timer != null)
                            timer.cancel();
                        if (progrssDialog != null)
                            progrssDialog.dismiss();
                        // For a code-library push, a "00" result returns to the panel and sends
                        // the fixed library code via sendPipei(1, ...). For firmware it shows a
                        // success dialog. Any other result toasts a push timeout.
                        if ("00".equals(mRequest2_4GEntity2.getResult())) {
                            //推送码库成功后设置固定码库
                            if (ShengjiWenjinType == 2) {

                                zengjiaMaku(false);
                                HongwaiMakuSQLEntity hongwaiMakuSQLEntity = new HongwaiMakuSQLEntity();
                                hongwaiMakuSQLEntity.setChannelid(channel.getChannelId());
                                hongwaiMakuSQLEntity.setEncodingType(1);
                                hongwaiMakuSQLEntity.setButtonCode(GUDINGMAKU);
                                sendPipei(1, hongwaiMakuSQLEntity);//设置固定码库
                            } else {
                                showMsg("升级成功！", 0);
                            }

                        } else {
                            Mytoast.show(context, "推送超时，请重试");
                        }
                        isrun = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    //等待回复超时
                    try {
                        if (timer != null)
                            timer.cancel();
                        if (progrssDialog != null)
                            progrssDialog.dismiss();
                        if (isrun) {
                            Mytoast.show(context, context.getString(R.string.over_time));
                        }
                        isrun = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    //进入到boot模式的回复
                    Request2_4GEntity mRequest2_4GEntity1 = (Request2_4GEntity) msg.obj;
                    if (timer != null)
                        timer.cancel();
                    // A "00" boot reply starts the transfer with the url carried in data. Other
                    // results close the dialog and report that boot mode failed.
                    if ("00".equals(mRequest2_4GEntity1.getResult())) {
                        SendGujianShengji(mRequest2_4GEntity1.getData());
                    } else {
                        if (progrssDialog != null)
                            progrssDialog.dismiss();
                        Mytoast.show(context, "设备进入到boot模式失败，您的设备暂不支持此功能！");
                    }

                    break;
                // Lists each device whose errorflag is not 0, either -1 (no reply) or 1 (failed),
                // for a retry. When none are listed it shows success.
                case 5:
                    //多链路升级完成
                    if (timer != null) timer.cancel();
                    if (progrssDialog != null) progrssDialog.dismiss();
                    touchuanBL.clearTimer();
                    List<Channel> mlist = new ArrayList<>();
                    for (int i = 0; i < channelList.size(); i++) {
                        Channel mChannel = channelList.get(i);
                        if (mChannel.errorflag != 0) {
                            mlist.add(mChannel);
                        }
                    }
                    if (mlist.size() > 0) {
                        duoShebeiChongchuanShow(mlist);
                    } else {
                        showMsg("升级成功！", 0);
                    }
                    isrun = false;
                    break;
            }
            return false;
        }
    });


    /**
     * Loads the payload from url (decrypting names that contain "enc") or from mbytes, builds the
     * header and starts the transfer. A null or empty payload shows a format error.
     */
    private void SendGujianShengji(String url) {
        byte[] mlistbytes;
        if (StringTool.getIsNull(url)) {
            mlistbytes = mbytes;
        } else {
            mlistbytes = ReadXMLUtil.getBytesByFile(url);
            if (url.contains("enc") && mlistbytes != null) {
                try {
                    mlistbytes = FileEncryptor.decrypt(mlistbytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (mlistbytes == null || mlistbytes.length == 0) {
            Mytoast.show(context, getResources().getString(R.string.StrWenjianGeshiCuowu));
            return;
        }

        try {
            // Code libraries are sent as the file's text and firmware as hex of the bytes; spaces
            // are removed from library text.
            String mStr = "";
            //注意固件升级用16进制码
            if (ShengjiWenjinType == 2)
                mStr = new String(mlistbytes);
            else
                mStr = TouchuanUtil.bytesToHexString(mlistbytes);

            if (ShengjiWenjinType == 2 && !"".equals(mStr)) mStr = mStr.replace(" ", "");
            if (ShengjiWenjinType == 2) {
                progrssDialog = MYProgrssDialog.createProgrssDialog(context);
                progrssDialog.shows(progrssDialog, "正在推送码库信息，请稍后", 0, 0);
            } else {
                if (progrssDialog != null && progrssDialog.isShowing()) {
                    progrssDialog.setMessage("正在升级固件，请稍后");
                }
            }

            // isrun and a 5-second timeout are set before sending, so silence before the first
            // progress frame is reported.
            isrun = true;
            Timeout(5);
            // Header = channel type (width 4) + file type (width 4) + eight zeros + payload length
            // (width 8) + CRC16 (width 8), each in hex formatted by TouchuanUtil.puJianchaNum.
            // Length and CRC treat mStr as hex text, two characters per byte: 1024 file bytes
            // become 2048 hex characters, so the length is 1024, hex "400".
            String faseceng = TouchuanUtil.puJianchaNum(Integer.toHexString(channel.getChannelType()), 4);
            String xinhao = TouchuanUtil.puJianchaNum(Integer.toHexString(ShengjiWenjinType), 4);
            String chuduan = TouchuanUtil.puJianchaNum("0", 8);
            String changdu = TouchuanUtil.puJianchaNum(Long.toHexString(mStr.length() / 2), 8);
            String crc = TouchuanUtil.puJianchaNum(Long.toHexString(Crc16Util.encode(TouchuanUtil.hexStringToBytes(mStr))), 8);
            String faseNum = faseceng + xinhao + chuduan + changdu + crc;
            TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
            touchuanBL.setPiliangGujianShengjianListener(new PiliangGujianShengjianListener() {
                @Override
                public void updateUI(int type, int currentNumber, GatewayEntity mGatewayEntity) {

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = currentNumber;
                    msg.obj = mGatewayEntity;
                    handler.sendMessage(msg);
                    // Each progress frame pushes the deadline out by 10 seconds.
                    Timeout(10);
                }
            });
            // Libraries use command 3 with repeat flag 1; other types use command 2 with repeat
            // flag 0.
            int cmdype = 3;
            boolean ischongfutuisong = true;
            if (ShengjiWenjinType != 2) {
                cmdype = 2;
                ischongfutuisong = false;
            }
            touchuanBL.ShengjiHongwaiMaku(channel.getAddress(), faseNum, mStr, cmdype, ischongfutuisong ? 1 : 0, new EanSetListener() {
                @Override
                public void returnSetEan(Request2_4GEntity mRequest2_4GEntity) {
                    //如果是多链路升级要全部完成才能调到下一步，并对单独完成信息回复处理
                    if (duoShebeiFlag == 1) {
                        // Multi-device: the reply's source id is matched against each channel's
                        // address, or against its spare field when that has eight characters. "00"
                        // marks the channel done and, for a byte-based push, reports it on a
                        // background thread. Other results mark it failed and keep the hex result
                        // as pushed_ret.
                        int shibainum = 0;
                        for (int i = 0; i < channelList.size(); i++) {
                            Channel mChannel = channelList.get(i);
                            //备用字段为8位时用它作为地址
                            String sourceID = mChannel.getAddress();
                            if (!StringTool.getIsNull(mChannel.getSpare()) && mChannel.getSpare().length() == 8) {
                                sourceID = mChannel.getSpare();
                            }
                            if (sourceID.equals(mRequest2_4GEntity.getSourceID())) {
                                //显示完成信息
                                if ("00".equals(mRequest2_4GEntity.getResult())) {
                                    mChannel.errorflag = 0;
                                    final String finalEpcaddr = sourceID;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (firwareFileEntity != null) {
                                                FirwareEntity firwareEntity = firwareFileEntity.getFirwareEntity();
                                                firwareEntity.setOperationType(2);
                                                String epcStr = ShepinBiaoqianUtil.getEPCStr(finalEpcaddr, mChannel.getChannelType());
                                                firwareEntity.setEpc(epcStr);
                                                ShepinBiaoqianUtil.Shangbao(firwareEntity);
                                            }
                                        }
                                    }).start();
                                } else {
                                    mChannel.errorflag = 1;
                                    mChannel.pushed_ret = Integer.parseInt(mRequest2_4GEntity.getResult(), 16);
                                }
                            }
                            // Counts devices still at -1. None left ends at once through case 5;
                            // otherwise it waits (n + 1) × 500 ms before case 5 lists them as
                            // timed out, so 3 pending gives 2000 ms.
                            if (mChannel.errorflag == -1) {
                                shibainum++;
                            }
                        }
                        if (timer != null) timer.cancel();
                        if (shibainum == 0) {
                            //表示所有已回复
                            handler.sendEmptyMessage(5);
                        } else {
                            timer = new Timer();
                            final int finalShibainum = shibainum;
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    //等待剩余回复超时
                                    handler.sendEmptyMessage(5);
                                }
                            }, (finalShibainum + 1) * 500);
                        }
                    } else {
                        // Single device: stops TouchuanBL's own timer and hands the result to case
                        // 2.
                        touchuanBL.clearTimer();
                        DebugLog.E_Z("反馈完成===" + mRequest2_4GEntity.getResult());
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = mRequest2_4GEntity;
                        handler.sendMessage(msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the failed devices with a reason for each errorflag. Confirm reboots and resends to
     * just those devices, using the url saved on the first attempt.
     */
    private void duoShebeiChongchuanShow(List<Channel> mlist) {
        final ShowDialog showDialog = new ShowDialog(context);
        final Showlist showlist = new Showlist(context);

        List<exitm> sList = new ArrayList<>();

        for (Channel mchannel : mlist) {
            exitm option = new exitm();
            //保存地址
            option.ID = "" + mchannel.getAddress();
            option.name = mchannel.getName() + "  ( " + mchannel.getAddress() + " )";
            switch (mchannel.errorflag) {
                case -1:
                    option.errorstr = "已超时，没有收到设备升级的回复，设备与配置器间的信号强度可能不够";
                    break;
                case 0:
                    option.errorstr = "升级成功";
                    break;
                case 1:
                case 2:
                    option.errorstr = "升级失败";
                    String[] ss = {"1.文件类型错误", "2.超出存储上限", "3.设备类型错误", "4.丢包", "5.效验错误", "6.存储失败", "7.文件长度与实际接收长度不一致"};
                    // pushed_ret 1..7 picks a reason text, so 4 reads ss[3]; other values show the
                    // raw number.
                    if (mchannel.pushed_ret > 0 && mchannel.pushed_ret < ss.length + 1) {
                        option.errorstr = option.errorstr + ":" + ss[mchannel.pushed_ret - 1];
                    } else {
                        option.errorstr = option.errorstr + "，错误代码：" + mchannel.pushed_ret;
                    }
                    break;
            }
            option.isxianshi = false;
            sList.add(option);
        }


        showlist.setList(sList);
        showlist.setTitle_text(context.getResources().getString(R.string.StrShengjiWeiChenggong));
        showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null && showDialog.isShowing()) showDialog.dismiss();

                /**选择升级固件,需要进入到boot**/
                progrssDialog = MYProgrssDialog.createProgrssDialog(context);
                progrssDialog.shows(progrssDialog, "设备进入到Boot模式，请稍后", 0, 0);

                // Replacing channelList and starting at position 0 makes jinruBoot reset the flags
                // of just the retried devices.
                channelList = mlist;
                duoShebeiPosition = 0;
                channel = channelList.get(duoShebeiPosition);
                jinruBoot(duoShebeiURl);
            }

            @Override
            public void quxiao() {
                if (showDialog != null && showDialog.isShowing()) showDialog.dismiss();
            }
        });

        showDialog.setView(showlist);
    }

    /**
     * One-button notice that cannot be cancelled. flag 1 uses dialog style 6, other values style
     * 5.
     */
    private void showMsg(String msg, int flag) {
        ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view tianjiachangyongDialogView = new tianjiachangyong_dialog_view(context, msg,
                flag == 1 ? 6 : 5);

        tianjiachangyongDialogView.setgone_quxiao();

        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null) showDialog.dismiss();

            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianjiachangyongDialogView);
    }

    /**
     * 0 hides the progress row and shows the title; 1 shows the row with the text and hides the
     * title.
     */
    private void progressUI(int type, String edsStr) {
        switch (type) {
            case 0:
                progress.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                break;
            case 1:
                progress.setVisibility(View.VISIBLE);
                progresstext.setText(edsStr);
                title.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 虚拟设备控制
     */
    private void exeControl(int mstate) {
        // Sends a state code to the virtual appliance over HTTP. The address is applianceId,
        // smartid is the default controller's address, and the area id is the channel description
        // when it is set.
        progressUI(1, "命令发送中");
        ControllerManager controllerManager = new ControllerManager();
        Controller controller = controllerManager.GetDefaultController();
        HongwaiXuniEntity hongwaiXuniEntity = new HongwaiXuniEntity();
        hongwaiXuniEntity.setAddress(applianceId);
        hongwaiXuniEntity.setSmartid(controller.getAddress());
        hongwaiXuniEntity.putState(mstate);
        // The description must parse as an int when present.
        if (!StringTool.getIsNull(channel.getDescription()))
            hongwaiXuniEntity.setAreaid(Integer.parseInt(channel.getDescription()));

        XiaoduHongwaiUtil.exeControl(context, hongwaiXuniEntity, new HttpResponseListener() {
            /**
             * 执行Http请求成功后的回调
             *
             * @param object
             */
            @Override
            public void onHttpSuccess(Object object) {

                progressUI(0, null);
                // The progress row is hidden on success, and a non-null reply also shows the sent
                // notice.
                if (object != null) {//弹出框确定当前设备可以控制
                    showTishi(1);
                }

            }
        });
    }

    /**
     * Set by chaxunshebei. With a HONGWAIYUYINSHEBEI channel it routes sends to exeControl.
     */
    private boolean isXuanzeshebeiFlag = false;

    /**
     * 查询虚拟设备
     */
    public void chaxunshebei() {
        // The flag is set before the request, so sends switch to the virtual path even if the
        // query returns nothing.
        isXuanzeshebeiFlag = true;
        progressUI(1, context.getString(R.string.StrChaxunWurenMoshi));
        XiaoduHongwaiUtil.chaxunMakuxin(context, channel, new HttpResponseListener() {
            /**
             * 执行Http请求成功后的回调
             *
             * @param object
             */
            @Override
            public void onHttpSuccess(Object object) {

                if (object != null) {

                    if (mlist == null)
                        mlist = new ArrayList<>();
                    mlist.clear();
                    List<HongwaiXuniShebeiEntity> list = (List<HongwaiXuniShebeiEntity>) object;
                    // Keeps appliances whose name contains the air-conditioner keyword.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getApplianceName().contains("空调"))
                            mlist.add(list.get(i));
                    }
                    if (mlist.size() > 0) {
                        XuanzeMaku_BT.setVisibility(View.VISIBLE);
                        applianceIdTV.setVisibility(View.VISIBLE);
                        applianceIdnTV.setVisibility(View.VISIBLE);

                        // Reuses the id saved on the channel, or takes the first match when that
                        // id is empty or "0", and saves the choice back.
                        applianceId = channel.getShebeiId(0);
                        if (StringTool.getIsNull(applianceId) || "0".equals(applianceId)) {
                            applianceId = mlist.get(0).getApplianceId();
                        }
                        applianceIdTV.setText(applianceId);
                        channel.putShebeiID(applianceId, 0);//没有保存过时默认选第一个
                        channelManager.UpdateChannel(channel);
                    } else {
                        // No match shows the notice whose confirm closes the panel.
                        showTishi(0);
                    }
                }
                progressUI(0, null);
            }
        });

    }

    /**
     * Shows the appliance ids from mlist, and picking one saves it on the channel. mlist must have
     * been filled by chaxunshebei.
     */
    private void xuanzeShebei() {
        Myppw myppw = new Myppw(context);
        myppw.setListener(new Myppw.MyclickListener() {
            @Override
            public void onitem(Object object) {
                Map<String, Object> map = (Map<String, Object>) object;
                // The popup reports the chosen index under the key "id".
                int id = (int) map.get("id");
                applianceId = mlist.get(id).getApplianceId();
                applianceIdTV.setText(applianceId);
                channel.putShebeiID(applianceId, 0);
                channelManager.UpdateChannel(channel);
            }
        });
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++)
            list2.add(mlist.get(i).getApplianceId());
        myppw.ShowXuanze(list2, applianceIdTV);
    }

    /**
     * 0 is the no-device notice, without a cancel button, whose confirm closes the panel with
     * null. 1 is the sent notice.
     */
    private void showTishi(int flag) {
        final ShowDialog showDialog = new ShowDialog(context);

        int dialogType = 5;
        String messages = "";
        switch (flag) {
            case 0:
                dialogType = 6;
                messages = "对不起，您的小度项目中未添加电视红外设备，暂时无法使用此功能，请前往小度平台设置小度项目的红外设备";
                break;
            case 1:
                messages = "发送成功，如果发现小度红外不能控制当前设备，请前往小度平台更改或新增红外设备。随后使用本APP切换设备来验证控制效果。";
                break;
        }

        tianjiachangyong_dialog_view tianjiachangyongDialogView = new tianjiachangyong_dialog_view(context, messages, dialogType);
        if (flag == 0)
            tianjiachangyongDialogView.setgone_quxiao();
        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null) showDialog.dismiss();
                if (flag == 0 && wenkongqiListener != null) {
                    wenkongqiListener.wenkongqiGuanbi(null);
                }
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianjiachangyongDialogView);
    }

}
