/*
 * A detail panel for one smart speaker, keyed by the speaker ID passed in as cuid, backed by
 * server queries whose results fill text views and warnings. For speaker type 0, startChaxun runs
 * a chain of queries. The hotel/room lookup (0) leads to the bound-skill lookup (1), which leads
 * to the room speaker-list lookup (3). Each step is issued by chaxun and handled in AnalysisData,
 * which starts the next step. The check buttons run a device comparison (2 or 8) against the
 * locally held configuration and store both sides in entity and newentity for the detail dialog.
 * Other buttons open call dialogs, reset the speaker or hand closing back to an outside
 * MySwitchListener.
 */
package com.belvira.tuisong.uixiaoduyinxiang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.uixiaoduyinxiang.entity.DuibiConfigEntity;
import com.belvira.tuisong.uixiaoduyinxiang.util.XiaoduUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.DuibiXiangqingView;
import com.belvira.tuisong.uixiaoduyinxiang.view.HujiaoYinxiangView;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.belvira.icontrol.entities.common.SensorType;

/**
 * ✨ desc   : 小度音箱详情页面
 */
public class XiaoduXinxiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ProgressBar progressbar;
    private TextView jiudianNameTV;
    private TextView macTV;
    private TextView fanjianNameTV;
    private TextView JinengTV;
    private Button hujiao1BT;
    private Button wangguanhujiao1BT;
    private ImageView guanbiIV;
    private LinearLayout TiShiCeng_LL;
    private TextView XiaoduHoucaiTixingTV;
    private TextView shuomingTV;
    private Button chaxun_BT;
    private Button shauxin_BT;
    private TextView jinengTixing;
    private TextView xulieTV;
    private TextView quxiaoDingshiTV;
    private TextView titleTV;
    private MySwitchListener switchListener;
    private LinearLayout huajiaoYinxiangLL;
    private LinearLayout YinxiangXingqingLL;
    /**
     * Speaker ID sent as the cuid parameter of most queries; only the two-argument constructor
     * sets it.
     */
    private String cuid;
    private YinxiangFenquService yinxiangFenquService;
    /*音箱类型
     * 音箱：0
     * 天猫精灵：2
     * */
    private int speakertype;



    /**
     * Bot ID picked while reading the bound-skill list; query 2 appends it as botId when it is
     * non-empty.
     */
    private String mbotId = "";
    /**
     * Local configuration side of the last comparison, built by XiaoduUtil.getData; it stays null
     * until a comparison response has been read.
     */
    private DuibiConfigEntity entity;
    /**
     * Server side of the last comparison, built from the response array; it is paired with entity
     * when the detail dialog opens.
     */
    private DuibiConfigEntity newentity;

    /**
     * Constructor for code that knows the speaker ID; callers then use setMac and startChaxun to
     * fill and query the panel.
     */
    public XiaoduXinxiView(@NonNull Context context,String cuid) {
        super(context);
        // Must be set before init, because initView writes it into the ID label right away.
        this.cuid = cuid;
        init(context);
    }

    /**
     * Layout-inflation constructors; they never set cuid, so the ID label and any query built from
     * cuid use null.
     */
    public XiaoduXinxiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XiaoduXinxiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this FrameLayout, then binds views before wiring clicks, since
     * initClick needs the bound views.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_baiduxiangqing, this);
        initView();
        initClick();
    }


    private void initClick() {
        guanbiIV.setOnClickListener(this);
        chaxun_BT.setOnClickListener(this);
        shauxin_BT.setOnClickListener(this);
        hujiao1BT.setOnClickListener(this);
        shuomingTV.setOnClickListener(this);
        wangguanhujiao1BT.setOnClickListener(this);
        quxiaoDingshiTV.setOnClickListener(this);
    }


    private void initView() {
        progressbar = findViewById(R.id.progressbar);
        jiudianNameTV = findViewById(R.id.jiudianNameTV);
        fanjianNameTV = findViewById(R.id.fanjianNameTV);
        JinengTV = findViewById(R.id.JinengTV);
        jinengTixing = findViewById(R.id.jinengTixing);
        XiaoduHoucaiTixingTV = findViewById(R.id.XiaoduHoucaiTixingTV);
        guanbiIV = findViewById(R.id.guanbiIV);
        chaxun_BT = findViewById(R.id.chaxun_BT);
        shauxin_BT = findViewById(R.id.shauxin_BT);
        hujiao1BT = findViewById(R.id.hujiao1BT);
        shuomingTV = findViewById(R.id.shuomingTV);
        TiShiCeng_LL = findViewById(R.id.TiShiCeng_LL);
        wangguanhujiao1BT = findViewById(R.id.wangguanhujiao1BT);
        xulieTV = findViewById(R.id.xulieTV);
        // Shows the speaker ID as "ID:" followed by cuid, read at inflation time, so a later
        // change to cuid does not update it.
        xulieTV.setText("ID:" + cuid);
        quxiaoDingshiTV = findViewById(R.id.quxiaoDingshiTV);
        titleTV = findViewById(R.id.titleTV);
        macTV = findViewById(R.id.macTV);
        huajiaoYinxiangLL = findViewById(R.id.huajiaoYinxiangLL);
        YinxiangXingqingLL = findViewById(R.id.YinxiangXingqingLL);
        // One service instance serves the partition lookups in query 8 and the partition count
        // check in step 3.
        yinxiangFenquService = new YinxiangFenquService();
    }

    /**
     * 启动查询
     */
    public void startChaxun(int speakertype) {
        // Stored for onClick, which picks comparison query 2 for type 0 and query 8 for any other
        // type.
        this.speakertype = speakertype;

        SensorManager sensorManager = new SensorManager();

        // The first call button is shown only when at least one SMART_SWITCH sensor exists; the
        // same sensor list supplies the card address in chaxun.
        List<Sensor> rentcardList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        if (rentcardList != null && rentcardList.size() > 0) {
            hujiao1BT.setVisibility(View.VISIBLE);
        } else {
            hujiao1BT.setVisibility(View.GONE);
        }

        // Only type 0 starts the automatic chain; other types skip all queries and hide the
        // spinner, the detail block and the reset link.
        if (this.speakertype == 0) {
            chaxun(0, false);
        } else {
            if (this.speakertype == 2) {
                titleTV.setText(R.string.UITianmaojingling);
            }
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            progressbar.setVisibility(INVISIBLE);
            YinxiangXingqingLL.setVisibility(GONE);
            quxiaoDingshiTV.setVisibility(GONE);
        }
    }

    public void setMac(String mac) {
        // A blank MAC is ignored, leaving macTV in whatever state the layout gave it.
        if (StringTool.getIsNull(mac)) {
            return;
        }
        macTV.setText(mac);
        macTV.setVisibility(VISIBLE);
    }


    /**
     * Sends one server query chosen by what and routes the JSON answer to AnalysisData; isba asks
     * for the spinner to be hidden once the response has been handled.
     */
    private void chaxun(int what, boolean isba) {

        progressbar.setVisibility(VISIBLE);
        // The work is posted to the spinner's queue, so it runs after the spinner is made visible
        // and after the current click or call returns.
        progressbar.post(new Runnable() {
            @Override
            public void run() {
                fangjian f = new QieHuan_Util(context).GET_F();
                // Falls back to house ID "0" when QieHuan_Util returns no room or a room with a
                // blank house ID.
                String houseid = "0";
                if (f != null && !StringTool.getIsNull(f.getHouseid())) {
                    houseid = f.getHouseid();
                }

                SensorManager sensorManager = new SensorManager();
                List<Sensor> rentcardList = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
                // Only the first SMART_SWITCH sensor's address is used; with no sensors cardid
                // stays null.
                String cardid = null;
                if (rentcardList != null && rentcardList.size() > 0) {
                    cardid = rentcardList.get(0).getAddress();
                }

                String URL_PATH = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
                // The default getBind URL is used for what 1, which has no case, and for 4, 5 and
                // 6 when there is no card address.
                String homeUrl = URL_PATH + "admin/developers/getBind.action";//默认查询

                String url = homeUrl + "?cuid=" + XiaoduXinxiView.this.cuid;
                switch (what) {
                    case 0://0.查询绑定小度信息
                        homeUrl = URL_PATH + "admin/developers/getHoltel.action";
                        url = homeUrl + "?cuid=" + XiaoduXinxiView.this.cuid;
                        break;
                    case 2://2.查询音箱设备
                        homeUrl = URL_PATH + "admin/developers/getBaiduDevice.action";
                        url = homeUrl + "?cuid=" + XiaoduXinxiView.this.cuid;
                        // The botId filter is added only after the skill step has set mbotId;
                        // before that the query uses cuid alone.
                        if (!StringTool.getIsNull(mbotId)) {
                            url = url + "&botId=" + mbotId;
                        }
                        break;
                    case 3://3.查询房间绑定的音箱
                        homeUrl = URL_PATH + "admin/developers/getCuidList.action";
                        // This step queries by house ID, not by speaker ID, to list every speaker
                        // bound to the room.
                        url = homeUrl + "?houseid=" + houseid;
                        break;
                    case 4:
                        // Cases 4 to 6 switch to their welcome URLs only when a card address
                        // exists; otherwise the default getBind URL stays in place.
                        if (cardid != null) {
                            homeUrl = URL_PATH + "admin/developers/pushWelcome.action";
                            url = homeUrl + "?smartid=" + cardid;
                        }
                        break;
                    case 5:
                        if (cardid != null) {
                            homeUrl = URL_PATH + "admin/developers/welcomeByHOuse.action";
                            url = homeUrl + "?houseid=" + houseid;
                        }
                        break;
                    case 6:
                        if (cardid != null) {
                            homeUrl = URL_PATH + "admin/developers/welcomeByCuid.action";
                            url = homeUrl + "?cuid=" + XiaoduXinxiView.this.cuid;
                        }
                        break;
                    case 7://7.重置音箱
                        homeUrl = URL_PATH + "admin/developers/resetDu.action";
                        Controller c = new ControllerManager().GetDefaultController();
                        String token = SharedPreferencesTool.getString(context, "token", "");
                        // The reset request uses the default controller's address as gateid and
                        // the saved token, which is an empty string when none is stored.
                        url = homeUrl + "?gateid=" + c.getAddress() + "&token=" + token;
                        break;
                    case 8://音箱对比
                        // The partition ID defaults to 0 when the speaker has no partition record
                        // or its partition ID is 0.
                        YinxiangFenquEntity fenquEntity = yinxiangFenquService.GetYinxiangFenquEntity(cuid);
                        int fenquid = 0;
                        if (fenquEntity != null && fenquEntity.getFenquId() != 0) {
                            fenquid = fenquEntity.getFenquId();
                        }
                        /*天猫音箱对比*/
                        homeUrl = URL_PATH + "admin/developers/getTamallDevice.action";
                        url = homeUrl + "?houseid=" + houseid + "&areaid=" + fenquid;
                        break;
                    default:
                        break;
                }

                MYhttptools request = new MYhttptools(context, url);
                // No blocking dialog is shown; the spinner is the only progress signal for these
                // requests.
                request.setIsshowBOX(false);
                request.setOn_OKListener(new MYhttptools.on_OKListener() {
                    @Override
                    public void onResponse(JSONObject response, MYProgrssDialog myDialog) {
                        try {
                            // The room speaker list reports success in a status field equal to 0;
                            // any other value shows a failure toast.
                            if (what == 3) {
                                if (!response.isNull("status")) {
                                    if (response.getInt("status") == 0) {
                                        if (!response.isNull("data")) {
                                            AnalysisData(what, response);
                                        }
                                    } else {
                                        Mytoast.show(context, "查询失败");
                                    }
                                }
                            } else if (what == 8) {
                                // The type-8 comparison uses a code field and shows the server's
                                // message when code is not 0.
                                if (!response.isNull("code")) {
                                    if (response.getInt("code") == 0) {
                                        if (!response.isNull("data")) {
                                            AnalysisData(what, response);
                                        }
                                    } else {
                                        if (!response.isNull("message")) {
                                            String message = response.getString("message");
                                            Mytoast.show(context,message);
                                        }
                                    }
                                }
                            } else {
                                // Every other query signals success with errno equal to 0 and
                                // gives its error text in errmsg.
                                if (!response.isNull("errno")) {
                                    if (response.getInt("errno") == 0) {
                                        if (!response.isNull("data")) {
                                            AnalysisData(what, response);
                                        } else {
                                            // A successful answer without data ends the chain
                                            // here, so the spinner is hidden.
                                            progressbar.setVisibility(INVISIBLE);
                                        }
                                        // Reset answers carry no data to parse, so success is
                                        // reported by toast alone.
                                        if (what == 7) {
                                            Mytoast.show(context, context.getString(R.string.str_setup_succeed));
                                            progressbar.setVisibility(INVISIBLE);
                                        }
                                    } else {
                                        // The message is split once at the first full-width colon
                                        // and only the rest is shown; for "A：B：C" the toast reads
                                        // "B：C".
                                        String b = response.getString("errmsg");
                                        //错误信息中包含“配置文件解析失败：有未配置的虚拟联动场景”样式的
                                        if (b.contains("：")) {
                                            String[] split = b.split("：", 2);
                                            b = split[1];
                                        }
                                        Mytoast.show(context,b);
                                        progressbar.setVisibility(INVISIBLE);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // A malformed or unexpected response also hides the spinner, so a
                            // failed step does not leave it spinning.
                            e.printStackTrace();
                            progressbar.setVisibility(INVISIBLE);
                        }

                        // Hiding happens after AnalysisData has run, so a step with isba set, such
                        // as query 3, ends the visible progress of the whole chain.
                        if (isba) {
                            progressbar.setVisibility(INVISIBLE);
                        }
                    }
                });
                // Network or HTTP failure hides the spinner, and the chain stops because
                // AnalysisData is never reached.
                request.setErrorListener(new MYhttptools.ErrorListener() {
                    @Override
                    public void Error(Object error, int code) {
                        progressbar.setVisibility(INVISIBLE);
                    }
                });
                request.begin();
            }
        });
    }

    /**
     * Reads a successful response for each query step, updates the views and, for steps 0 and 1,
     * starts the next query. A JSONException from missing keys is passed back to chaxun's catch.
     */
    private void AnalysisData(int what, JSONObject response) throws JSONException {

        if (what == 0) {//0.查询绑定小度的饭店和房间
            // Both shopName and roomName must exist in data, or getString throws and the chain
            // stops before the skill query.
            JSONObject data = response.getJSONObject("data");
            boolean hs = false;
            if (data != null) {
                String shopName = data.getString("shopName");
                String roomName = data.getString("roomName");

                if (StringTool.getIsNull(shopName)) {
                    jiudianNameTV.setText(R.string.ui_null);
                    hs = true;
                } else {
                    jiudianNameTV.setText(shopName);
                }

                if (StringTool.getIsNull(roomName)) {
                    fanjianNameTV.setText(R.string.ui_null);
                    hs = true;
                } else {
                    fanjianNameTV.setText(roomName);
                }
            }

            // The reminder animates when either name is blank, and is removed from the layout when
            // both are present.
            if (hs) {
                jichuActivity.startAnimat(XiaoduHoucaiTixingTV);
            } else {
                XiaoduHoucaiTixingTV.setVisibility(GONE);
            }

            // The skill query is started from here rather than from startChaxun, so it runs only
            // after a successful hotel/room answer.
            chaxun(1, false);
        } else if (what == 1) {//1.查询已绑定的技能
            // Names of recognised bound skills are joined with newlines; an unrecognised bound ID
            // adds no text but is still kept in botIdList.
            StringBuffer jinengBuffer = new StringBuffer();
            JSONArray data = response.getJSONArray("data");
            List<String> botIdList = new ArrayList<>();
            boolean weibangding = true;
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                // Only entries with bindStatus 1 count; every other entry is skipped entirely.
                if (object.getInt("bindStatus") == 1) {
                    String botId = object.getString("botId");
                    botIdList.add(botId);
                    // IDs are matched without regard to case. The second listed ID adds its name
                    // but does not clear weibangding, so on its own it still triggers the
                    // missing-skill warning.
                    if ("YOUR_BOT_ID_1".equalsIgnoreCase(botId)) {
                        if (jinengBuffer.length() != 0) {
                            jinengBuffer.append("\n");
                        }
                        jinengBuffer.append("示例智达客控");
                        weibangding = false;
                    } else if ("YOUR_BOT_ID_2".equalsIgnoreCase(botId)) {
                        if (jinengBuffer.length() != 0) {
                            jinengBuffer.append("\n");
                        }
                        jinengBuffer.append("示例度云-酒店客控");
                    } else if ("YOUR_BOT_ID_3".equalsIgnoreCase(botId)) {
                        if (jinengBuffer.length() != 0) {
                            jinengBuffer.append("\n");
                        }
                        jinengBuffer.append("示例智达-酒店客控");
                        weibangding = false;
                    } else if ("YOUR_BOT_ID_4".equalsIgnoreCase(botId)) {
                        if (jinengBuffer.length() != 0) {
                            jinengBuffer.append("\n");
                        }
                        jinengBuffer.append("样例平台-酒店客控");
                        weibangding = false;
                    } else if ("YOUR_BOT_ID_5".equalsIgnoreCase(botId)) {
                        if (jinengBuffer.length() != 0) {
                            jinengBuffer.append("\n");
                        }
                        jinengBuffer.append("样例平台测试-酒店客控");
                        weibangding = false;
                    }
                    // Once any clearing ID has been seen, each later bound ID in the loop also
                    // overwrites mbotId, so the last bound entry after it wins.
                    if (!weibangding) {
                        mbotId = botId;
                    }
                }
            }
            // This replaces mbotId with the first bound ID only when no listed skill cleared the
            // flag, mbotId is still empty and at least one skill is bound.
            if (weibangding && StringTool.getIsNull(mbotId) && botIdList.size() > 0) {
                mbotId = botIdList.get(0);
            }

            // An empty buffer means no recognised skill is bound, and the placeholder text is
            // shown instead.
            if (jinengBuffer.length() > 0) {
                JinengTV.setText(jinengBuffer.toString());
            } else {
                JinengTV.setText(R.string.ui_null);
            }

            // The warning animates when no clearing skill was found and is hidden otherwise; step
            // 3 may reuse this view.
            if (weibangding) {
                jinengTixing.setText("您尚未绑定“示例智达客控”技能！");
                jichuActivity.startAnimat(jinengTixing);
            } else {
                jinengTixing.setVisibility(GONE);
            }

            // Passing true here makes the room speaker-list answer the point where the spinner is
            // hidden.
            chaxun(3, true);
        } else if (what == 3) {//3.查询房间绑定的音箱

            JSONArray data = response.getJSONArray("data");

            boolean hs = false;
            // The multiple-speaker warning applies only when GetMaxId reports no partitions (0 or
            // less) and the room lists two or more speakers.
            int maxId = yinxiangFenquService.GetMaxId();
            if (maxId <= 0) {//无分区
                if (data != null && data.length() > 1) {//音箱多绑
                    hs = true;
                }
            }

            if (hs) {
                jinengTixing.setText("您的房间绑定了多个音箱，请联系后台工作人员处理");
                // If the skill warning is already showing, only its text is replaced; the
                // animation starts only when the view had been hidden.
                if (jinengTixing.getVisibility() == GONE) {
                    jichuActivity.startAnimat(jinengTixing);
                }
            }


        } else if (what == 2 || what == 8) {//音箱对比


            try {
                // A missing data array throws here and is swallowed by the catch below, leaving
                // the panel unchanged.
                JSONArray data = response.getJSONArray("data");
                if (data != null) {
                    entity = XiaoduUtil.getData(context, cuid);

                    // For query 8 the local scene map is emptied first, so scenes are never
                    // compared or reported on that path.
                    if (what != 2) {
                        entity.setSceneMapClear();
                    }

                    // The parsed server side is stored only for the detail dialog; the comparison
                    // below reads the raw array directly.
                    newentity = XiaoduUtil.getJsonData(data);

                    // The local maps are copied into new maps, so matched entries can be removed
                    // without touching the maps held by entity.
                    Map<String, Scene> sceneMap = new HashMap<>();
                    Map<String, Area> areaMap = new HashMap<>();
                    Map<String, ChannelGroup> channelGroupMap = new HashMap<>();
                    Map<String, Channel> channelMap = new HashMap<>();

                    sceneMap.putAll(entity.getSceneMap());
                    areaMap.putAll(entity.getAreaMap());
                    channelGroupMap.putAll(entity.getChannelGroupMap());
                    channelMap.putAll(entity.getChannelMap());


                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        String applianceId = object.getString("applianceId");
                        String applianceName = object.getString("applianceName");

                        // applianceId must contain a dash and split into exactly three parts. With
                        // "x-2-15", part 1 is "2" (area) and key "15" is looked up.
                        if (StringTool.getIsNull(applianceId) || !applianceId.contains("-")) {
                            continue;
                        }

                        String[] split = applianceId.split("-");
                        if (split.length != 3) {
                            continue;
                        }

                        String s3 = split[2];
                        // Part 1 picks the kind: 1 or 100 is a scene, 2 an area, 30 or 35 a group,
                        // and any other value a channel.
                        if ("1".equalsIgnoreCase(split[1]) || "100".equalsIgnoreCase(split[1])) {//场景
                            if (sceneMap.containsKey(s3)) {
                                Scene scene = sceneMap.get(s3);
                                // An entry is cleared only when the server name matches the local
                                // name ignoring case; a renamed item stays in the map and is
                                // reported.
                                if (scene != null && scene.getName().equalsIgnoreCase(applianceName)) {
                                    sceneMap.remove(s3);
                                }
                            }
                        } else if ("2".equalsIgnoreCase(split[1])) {//区域
                            if (areaMap.containsKey(s3)) {
                                Area area = areaMap.get(s3);
                                if (area != null && area.getName().equalsIgnoreCase(applianceName)) {
                                    areaMap.remove(s3);
                                }
                            }
                        } else if ("30".equalsIgnoreCase(split[1]) || "35".equalsIgnoreCase(split[1])) {//组
                            if (channelGroupMap.containsKey(s3)) {
                                ChannelGroup channelGroup = channelGroupMap.get(s3);
                                if (channelGroup != null && channelGroup.getName().equalsIgnoreCase(applianceName)) {
                                    channelGroupMap.remove(s3);
                                }
                            }
                        } else {//回路
                            if (channelMap.containsKey(s3)) {
                                Channel channel = channelMap.get(s3);
                                if (channel != null && channel.getName().equalsIgnoreCase(applianceName)) {
                                    channelMap.remove(s3);
                                }
                            }
                        }

                    }

                    // Whatever remains in the four maps is local configuration with no matching
                    // server entry, listed as quoted names with a kind label.
                    StringBuffer stringBuffer = new StringBuffer();

                    if (sceneMap.size() > 0) {
                        Iterator<String> iterator = sceneMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            stringBuffer.append("“" + sceneMap.get(iterator.next()).getName() + "”（场景）、");
                        }
                    }

                    if (areaMap.size() > 0) {
                        Iterator<String> iterator = areaMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            stringBuffer.append("“" + areaMap.get(iterator.next()).getName() + "”（区域）、");
                        }
                    }

                    if (channelGroupMap.size() > 0) {
                        Iterator<String> iterator = channelGroupMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            stringBuffer.append("“" + channelGroupMap.get(iterator.next()).getName() + "”（组）、");
                        }
                    }

                    if (channelMap.size() > 0) {
                        Iterator<String> iterator = channelMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            stringBuffer.append("“" + channelMap.get(iterator.next()).getName() + "”、");
                        }
                    }

                    // The result area is shown again here, after onClick hid it when the check
                    // started.
                    TiShiCeng_LL.setVisibility(VISIBLE);
                    // An empty list shows the green all-clear text; otherwise the missing names
                    // are followed by an upload-and-rediscover instruction.
                    if (stringBuffer.length() == 0) {
                        shuomingTV.setTextColor(context.getResources().getColor(R.color.lvse));
                        shuomingTV.setText("设备检查正常");
                    } else {
                        shuomingTV.setTextColor(context.getResources().getColor(R.color.bi_282828));

                        shuomingTV.setText(stringBuffer.toString() + "未更新到音箱设备信息中，请上传配置文件后，并呼叫音箱“发现设备”后重试");
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The listener is called only when the close icon is tapped; its queding method is never
     * called from this view.
     */
    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Opens a call dialog for this speaker; both its confirm and cancel callbacks just dismiss the
     * dialog.
     */
    private void hujiaoXiaodu() {
        ShowDialog showDialog = new ShowDialog(context);
        HujiaoYinxiangView hujiaoYinxiangView = new HujiaoYinxiangView(context, cuid);
        // The listener captures the local showDialog, which is already assigned, so the null
        // checks never see null.
        hujiaoYinxiangView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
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
        // The dialog is given its content after the listener is set, so closing works as soon as
        // the view is shown.
        showDialog.setView(hujiaoYinxiangView);
    }

    /**
     * Routes taps on the wired buttons and texts; an ID that has no case does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Refresh clears the shown names and skills, then reruns the whole chain from step 0.
            case R.id.shauxin_BT:
                jiudianNameTV.setText("");
                fanjianNameTV.setText("");
                JinengTV.setText("");
                chaxun(0, false);
                break;
            // The old result is hidden before the check so it cannot sit beside a new one; isba
            // ends the spinner after the answer.
            case R.id.chaxun_BT:
                TiShiCeng_LL.setVisibility(GONE);
                if (speakertype == 0) {//音箱
                    chaxun(2, true);
                } else {
                    chaxun(8, true);
                }
                break;
            case R.id.hujiao1BT:
                hujiaoXiaodu();
                break;
            // Closing is delegated to the outside listener; nothing happens if none was set.
            case R.id.guanbiIV:
                if (switchListener != null) {
                    switchListener.quxiao();
                }
                break;
            case R.id.shuomingTV:
                duibiXiangqing();
                break;
            case R.id.wangguanhujiao1BT:
                shezhiChenggong();
                break;
            // The reset runs as query 7 and reports success only by toast.
            case R.id.quxiaoDingshiTV://重置音箱
                chaxun(7, false);
                break;
        }
    }

    /**
     * Opens the comparison detail dialog with the last local and server entities.
     */
    private void duibiXiangqing() {
        ShowDialog showDialog = new ShowDialog(context);
        DuibiXiangqingView duibiXiangqingView = new DuibiXiangqingView(context);
        // Before any comparison response has been read, both entity and newentity are still null
        // when passed in.
        duibiXiangqingView.putData(entity, newentity);
        duibiXiangqingView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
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
        showDialog.setView(duibiXiangqingView);


    }

    /**
     * Opens the same call dialog class as hujiaoXiaodu, but built with the extra argument 1.
     */
    private void shezhiChenggong() {
        ShowDialog showDialog = new ShowDialog(context);
        // The third constructor argument is the only difference from the call dialog that
        // hujiaoXiaodu opens.
        HujiaoYinxiangView hujiaoYinxiangView = new HujiaoYinxiangView(context, cuid, 1);
        hujiaoYinxiangView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object o) {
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
        showDialog.setView(hujiaoYinxiangView);
    }

}
