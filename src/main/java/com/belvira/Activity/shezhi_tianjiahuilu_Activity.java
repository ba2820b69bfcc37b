/*
 * Adds one device to the local database from a form. The device is either an executor channel or a
 * switch sensor, and its details come from typed text, a scan or NFC code, or a gateway search.
 * Scan and NFC codes reach the form through updata_saomiao and toData. Search results arrive in
 * searchedSersor and are posted to the handler. All of these paths write the same form fields and
 * the shared type, selectType and huilus state. The right title button validates and saves, the
 * next-step button saves early and opens a detail screen, and the left button deletes early saves
 * before leaving.
 */
package com.belvira.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.entity.shezhi_saomiao_entity;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ApplianceManager;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.BlockingChannelItemManager;
import com.belvira.icontrol.businesslogic.BlockingSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DoorItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.ControlMatchChannelItem;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.BarcodeType;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.ShezhiListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.nfc.ReadTextActivity;
import com.belvira.nfc.base.BaseNfcActivity;
import com.belvira.nfc.tools.nfcTools;
import com.belvira.tools.DeleteChannelUtil;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.dianliang;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.DianliangManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TianjiaShebeiUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.XipingTools;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uiduotongdao.RGBchannelUtil;
import com.belvira.tuisong.uiean.EanActivity;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uikongzhimoshi.SmartSwitchActivity;
import com.belvira.ui.MyEditLayout;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself listens for clicks, focus changes and search results, so its fields hold
 * both the widgets and the working state that these callbacks read and change in turn.
 */
public class shezhi_tianjiahuilu_Activity extends BaseNfcActivity implements View.OnClickListener,
        View.OnFocusChangeListener, ControlBL.OnSearchSersorListener {
    /**
     * Static handle to the running instance. onCreate sets it and onDestroy clears it, so it is
     * null whenever this screen is not alive.
     */
    public static shezhi_tianjiahuilu_Activity activity;
    private TextView saomiao_tiaoma_tianjiaET;

    private EditText saomiao_name_ET, saomiao_dizhi_ET;

    private ImageView saomiao_tiaoma_tianjiaIV, saomiao_leixing_tianjiaIV, saomiao_xiangguanIV, saomiao_shangdianIV,
            saomiao_hongwai_IV;

    private TextView saomiao_leixing_TV, saomiao_tiaoma_tianjiaTV, saomiao_xiangguanTV, tianjia_tiaoshi_TV,
            tiaoshi_xiayibu_TV, faxian_hongwai_TV;
    private LinearLayout saomiao_tiaoma_tianjiaLL, saomiao_dizhi_tianjiaLL, saomiao_leixing_LL, saomiao_xiangguanLL,
            saomiao_shangdianLL, saomiao_hongwai_zhu_LL, shipin_IV, saomiao_shangdian_zhuLL;
    private TextView saomiao_shangdianTV;
    // 选择框数组
    private String[] guanlianlist, tiaomalist = { "执行器", "开关" };
    /**
     * Choices for the infrared row, picked in showtankuang mode 4. The save paths parse the chosen
     * text as an int and fall back to 6 when the row is empty or not a number.
     */
    private String[] bianmalist = { "6", "20" };
    private SwitchButton gonggongSB;
    private LinearLayout Gonggong_LL;

    private TextView saomiao_hongwai_TV;

    /**
     * Display names kept parallel to huilus: picker index i means huilus.get(i). Both are rebuilt
     * together in setLeixings and in the search handler, so they keep the same length and order.
     */
    private String[] leixingList;

    private MYProgrssDialog progressDialog;
    private shezhi_saomiao_entity entity;
    private TitleBarUI titleBarUI;

    /**
     * Room returned by QieHuan_Util.GET_F() at save time. When it is null, no room link row is
     * written to seManager for the new sensor.
     */
    private fangjian fangjian;// 房间
    private LinearLayout Dianliang_LL;
    private TextView dianliang_TV;
    private TextView nfc_tianjiaTV;
    private String ver;

    // ///////////////数据库操作逻辑

    private ChannelManager channelManager = null;
    /**
     * One manager per table that a save or delete touches. init creates each of them once, and
     * shanchu_c and shanchu_s use most of them to remove a record together with everything that
     * refers to it.
     */
    private SensorManager sensorManager = null;
    private ControllerManager controllerManager = null;
    private DoorItemService doorItemSerice = null;

    private ChannelGroupManager channelGroupManager = null;

    private ChannelGroupItemManager channelGroupItemManager = null;
    private AreaChannelItemManager areaChannelItemManager = null;
    private ControlMatchChannelItemManager controlMatchChannelItemManager = null;
    private ControlMatchManager controlMatchManager = null;
    private ControlMatchSensorItemManager controlMatchSensorItemManager = null;
    private SceneChannelItemManager sceneChannelItemManager = null;
    private AreaSensorItemManager areaSensorItemManager = null;
    private SceneSensorItemManager sceneSensorItemManager = null;
    private ApplianceManager applianceManager = null;

    /**
     * Gateway link used here to start searches, fetch voice coding and remove deleted channels and
     * sensors from the gateway. init obtains it through ControlBL.getInstance.
     */
    private ControlBL controlBL;

    // 获得数据库中得控制器
    private List<Controller> controllers;

    /**
     * Source of the current room through GET_F(), read just before room link rows are written.
     */
    private QieHuan_Util QieHuan_Util;

    private BlockingChannelItemManager blockingChannelItemM;

    private BlockingSensorItemManager blockingSensorItemManager;

    /**
     * Room link table keyed by address. A row found there with a non-zero id also blocks a new
     * sensor at that address, on top of the sensor table's own check.
     */
    private SeManager seManager;

    private HongwaiManager hongwaiManager;
    private String dizhi;
    private String name;

    /**
     * Form mode: 0 saves an executor channel and 1 saves a switch sensor. 2 means not yet decided;
     * the save and debug paths settle it from the tiaoma label, where tiaomalist[0] gives 0 and
     * anything else gives 1.
     */
    private int type = 2;
    // 默认开开关
    private String shangDianZhuangTai = "FF";

    private int tankuang = -1;
    /**
     * Device type code chosen in the type picker or reported by a scan, an NFC tag or a search. It
     * becomes the channel or sensor type on save and decides which rows of the form are shown.
     */
    int selectType = SensorType._2_4G_KAIGUAN;
    /**
     * Controller that new records attach to. initData replaces the default 1 with the first entry
     * of the controller list, which is the default controller when there is one. Picker mode 2
     * changes it by index.
     */
    int controllerId = 1;// 默认控制器编号是1
    private int deviceType;

    /**
     * Ids of the sensor and channel that tiaozhuan saved early. The left title button and a
     * repeated next step use them to delete exactly those records.
     */
    private int sensorID = 0;
    private int ChannelID = 0;// 存储通道id
    private String guanlian;// 关联
    /**
     * Type label of the channel that tiaozhuan saved last. When the label differs on the next
     * executor step, that channel is deleted before a new one is saved.
     */
    private String leixingString = "";
    /**
     * Set to 1 when the launching intent carries EanFlag=1. It swaps the type list for the EAN
     * list, makes "01000001" the voice default and stops tiaozhuan from opening EanActivity a
     * second time.
     */
    private int eanFlag;// ean
    private int leixing;
    /**
     * Options of the power-on row. init fills in open and close. The click handler later rebuilds
     * the array per type label, with up to six entries for three curtain labels.
     */
    private String[] ShangDianlist = new String[2];

    /**
     * Signal strength from the last search result. showDialogs offers retry and ignore when it is
     * below -50, so -62 gives retry and -40 gives a single confirm.
     */
    private int rssi;
    /**
     * Type entries behind the type picker, each with a type code, a name and a config type. A
     * config type of 1 marks a switch and any other value an executor.
     */
    private List<huilu> huilus = new ArrayList<huilu>();
    /**
     * currentCount counts the one-second passes of myRunnable, and run keeps that runnable alive.
     * The handler clears both on any result, which stops the countdown.
     */
    private int currentCount = 0;
    private boolean run = false;
    /**
     * Set once tiaozhuan has saved a channel (_c) or a sensor (_s). While a flag is set, the final
     * save skips the duplicate checks and creation for that kind, and the left button deletes the
     * saved record.
     */
    private boolean istiaozhuangxiayibu_c = false;
    private boolean istiaozhuangxiayibu_s = false;
    /**
     * Addresses found by search, mapped to the switch type the device reported. An address in this
     * map locks the type picker, since the reported type is then used as is.
     */
    private Map<String, Integer> senmap;
    /**
     * Built with the main looper, because the activity is created on the main thread, so form
     * updates from search callbacks run there. What arrives: 0 carries a found device in obj and
     * arg1, 1 a search failure, 2 the timeout from myRunnable.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // Any outcome ends the search. Clearing run makes the next pass of myRunnable stop
                // instead of sending a second timeout, and the progress dialog from faxian is
                // dismissed.
                currentCount = 0;
                run = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                switch (msg.what) {
                    case 1:
                    case 2:
                        // Failure and timeout hide the battery row for the listed types. For other
                        // types setDianliangView redraws it from state; faxian cleared state, so
                        // the row stays hidden unless a search has reported one since.
                        if (msg.arg1 == SensorType.BEIGUANG_KAIGUAN || msg.arg1 == SensorType.YUYIN_SENSORS || msg.arg1 == SensorType.JIAOLIUJIEDIAN_SENSOR || msg.arg1 == SensorType.HONGWAIRENTIGANYING
                                || msg.arg1 == SensorType.HONGWAIRENTIGANYINGWUYUAN || msg.arg1 == 0x202 || SensorType.isBeiguang(msg.arg1)) {
                            Dianliang_LL.setVisibility(View.GONE);
                        } else {
                            setDianliangView();
                        }
                        showToast(getResources().getString(R.string.over_time), 0);
                        break;
                    case 0:
                        // The reported type replaces the user's earlier pick. A known switch type
                        // gets the normal prompt, and any other type gets the unsupported prompt
                        // with its code in hex; for example 418 shows as 1a2.
                        selectType = msg.arg1;
                        if (TianjiaShebeiUtil.isKaiguan(selectType)) {
                            showDialogs(0, null);
                        } else {
                            showDialogs(1, getResources().getString(R.string.add_device_device_type)
                                    + Integer.toHexString(selectType));
                        }
                        String s = msg.obj.toString().trim();

                        saomiao_dizhi_ET.setText("" + s);

                        // Reloads the list for mode 1, because a found device is handled as a
                        // switch, and rebuilds leixingList in step with it so picker indexes still
                        // match.
                        huilus = TianjiaShebeiUtil.huoquList(shezhi_tianjiahuilu_Activity.this, 1);

                        leixingList = new String[huilus.size()];
                        for (int i = 0; i < huilus.size(); i++) {
                            leixingList[i] = huilus.get(i).getName();
                        }
                        // Only switch types record the address in senmap and get a label, the
                        // default-name layout and the tutorial icon. Any other reported type
                        // leaves the label empty.
                        if (TianjiaShebeiUtil.isKaiguan(selectType)) {
                            if (senmap == null) {
                                senmap = new HashMap<>();
                            }
                            senmap.put(s, selectType);

                            saomiao_leixing_TV.setText(getLeixingStr());
                            setEditName();
                            shipinJiaocheng(0);
                        } else {
                            saomiao_leixing_TV.setText("");
                        }
                        showFaxianHongwai();// 显示隐藏发现红外

                        // 设置输入框2默认值
                        saomiao_shangdian_zhuLL.setVisibility(View.GONE);

                        // A found device always ends up in switch mode: the tiaoma label becomes
                        // tiaomalist[1], type becomes 1 and the power-on row is hidden.
                        saomiao_tiaoma_tianjiaET.setText(tiaomalist[1]);
                        type = 1;
                        if (msg.arg1 == SensorType.BEIGUANG_KAIGUAN || msg.arg1 == SensorType.YUYIN_SENSORS || msg.arg1 == SensorType.JIAOLIUJIEDIAN_SENSOR || msg.arg1 == SensorType.HONGWAIRENTIGANYING
                                || msg.arg1 == 0x202 || SensorType.isBeiguang(msg.arg1)) {
                            Dianliang_LL.setVisibility(View.GONE);
                            if (SensorType.isBeiguang(msg.arg1) || msg.arg1 == SensorType.BEIGUANG_KAIGUAN) {
                                saomiao_shangdianTV.setText(R.string.open);
                            }
                        } else {
                            setDianliangView();
                        }

                        setXiayibu();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * The next-step button shows only in switch mode, and even then stays hidden for type 0x202.
     * Every other mode hides it.
     */
    private void setXiayibu() {
        if (type == 1) {
            tiaoshi_xiayibu_TV.setVisibility(View.VISIBLE);
            if (selectType == 0x202) {
                tiaoshi_xiayibu_TV.setVisibility(View.GONE);
            }
        } else {
            tiaoshi_xiayibu_TV.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the label for selectType. The first huilus entry with the same type wins. Failing
     * that, a color-light type gets its string from MY_Seguan_Tools, and otherwise the generic
     * switch string is returned.
     */
    private String getLeixingStr() {
        String str = getResources().getString(R.string._2_4G_KAIGUAN_Str);
        boolean isHuilu = false;
        for (int i = 0; i < huilus.size(); i++) {
            if (selectType == huilus.get(i).type) {
                str = huilus.get(i).getName();
                isHuilu = true;
                break;
            }
        }
        if (!isHuilu && MY_Seguan_Tools.isSeGuang(Integer.toHexString(selectType))) {
            str = MY_Seguan_Tools.getTypeStr(Integer.toHexString(selectType));
        }
        return str;
    }

    /**
     * Battery display toggle, flipped by tapping the battery text: false shows millivolts and true
     * shows a percentage.
     */
    private boolean isShowBaifenbi = false;

    /**
     * Reads state as two hex numbers: the first four characters are the reading and the rest the
     * threshold. For "0A5009C4", 0x0A50=2640 is above 0x09C4=2500, so the percentage is
     * 2640*100/3300 = 80, shown as "80%" or "2640mv".
     */
    private void setDianliangView() {
        try {
            // A null state, or one of four characters or fewer, hides the row. A state that is not
            // hex throws inside the try, and the exception is only printed.
            if (state != null && state.length() > 4) {
                int sen = Integer.parseInt(state.substring(0, 4), 16);
                if (Integer.parseInt(state.substring(0, 4), 16) > Integer.parseInt(state.substring(4), 16)) {
                    // Integer division clamped to 0..100. A reading of 3300 or more shows 100, and
                    // a reading under 33 gives 0, which hides the row instead of showing zero.
                    int dianliang = sen * 100 / 3300;
                    dianliang = dianliang > 100 ? 100 : dianliang;
                    dianliang = dianliang < 0 ? 0 : dianliang;

                    if (dianliang == 0) {
                        Dianliang_LL.setVisibility(View.GONE);
                    } else {
                        Dianliang_LL.setVisibility(View.VISIBLE);
                        dianliang_TV.setTextColor(getResources().getColor(R.color.bi_282828));
                        if (isShowBaifenbi) {
                            dianliang_TV.setText(dianliang + "%");
                        } else {
                            dianliang_TV.setText(sen + "mv");
                        }
                    }

                } else {
                    // A reading at or below the threshold shows the low-battery text in maroon,
                    // whatever the percent toggle is set to.
                    Dianliang_LL.setVisibility(View.VISIBLE);
                    dianliang_TV.setTextColor(getResources().getColor(R.color.maroon));
                    dianliang_TV.setText(R.string.StrDiDianliang);
                }
            } else {
                Dianliang_LL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the form from a code extra shaped like TYPE-ADDRESS, with TYPE in hex. For
     * "1A2-0012AB34", selectType becomes 0x1A2, type comes from the config type of the matching
     * huilus entry and the address field gets 0012AB34.
     */
    private void updata_saomiao(Intent intent) {
        // Starts undecided and reloads huilus for that mode. A type that is not in the list keeps
        // type at 2 unless it is a color-light type, which becomes an executor.
        type = 2;
        setLeixings();

        Bundle bundle = intent.getExtras();
        String code = bundle.getString("code");
        DebugLog.E_Z("code--" + code);
        // When StringTool.getIsNull flags the code, the method returns after the list reload and
        // leaves the form untouched.
        if (StringTool.getIsNull(code))
            return;

        String[] ss = code.trim().split("-");
        // A code without "-" skips parsing: selectType keeps its old value and type stays 2, which
        // shows the switch label below.
        if (ss.length >= 2) {
            try {
                if (ss[0] == null) {
                    ss[0] = "0";
                }
                if (ss[1] == null) {
                    ss[1] = "00000000";
                }
                // A type part that is not hex throws here, before the assignment, so the catch
                // leaves selectType and type as they were.
                selectType = Integer.valueOf(ss[0].trim(), 16);

                for (int i = 0; i < huilus.size(); i++) {
                    if (huilus.get(i).type == selectType) {
                        type = huilus.get(i).getConfig_type();
                        break;
                    }
                }

                if (type == 2) {
                    if (MY_Seguan_Tools.isSeGuang(ss[0].trim())) {
                        type = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 根据传过来的条码
        if (type == 0) {
            saomiao_tiaoma_tianjiaET.setText(tiaomalist[0]);

        } else {
            saomiao_tiaoma_tianjiaET.setText(tiaomalist[1]);
        }
        if (ss != null && ss.length > 1) {
            saomiao_dizhi_ET.setText("" + ss[1].trim());
        }
        String leixingStr = getLeixingStr();
        saomiao_leixing_TV.setText(leixingStr);
        shipinJiaocheng(0);
        showFaxianHongwai();

        if ((type == 0 && getResources().getString(R.string.curtain_controller).equals(leixingStr))
                || getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN).equals(leixingStr)
                || getResources().getString(R.string.UIChuanglianJuanlian).equals(leixingStr)
                || getResources().getString(R.string.MENGHUANCHUANGLIAN).equals(leixingStr)) {

        } else {
            // 设置输入框2默认值
            if (type != 1) {
                saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
            } else {
                saomiao_shangdian_zhuLL.setVisibility(View.GONE);
            }

        }
        try {

            // Decides the power-on row again. It is hidden in switch mode and for the listed type
            // labels, and shown otherwise; this result replaces the visibility set by the block
            // just above.
            if (type == 1
                    || getResources().getString(R.string.DENGTOU_OR_THERMOSTAT).equals(leixingStr)
                    || getResources().getString(R.string.UIwenkongqifengji).equals(leixingStr)
                    || getResources().getString(R.string.DENGTOU_OR_HONGWAI_ZHUANGFA).equals(leixingStr)
                    || getResources().getString(R.string.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU).equals(leixingStr)
                    || getResources().getString(R.string.DENGTOU_OR_HONGWAI_YUYIN_MAKU).equals(leixingStr)
                    || getResources().getString(R.string.UIzhinengchuang).equals(leixingStr)) {
                saomiao_shangdian_zhuLL.setVisibility(View.GONE);
            } else {
                saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
            }

            // The infrared row appears only for DENGTOU_OR_HONGWAI_ZHUANGFA, because only that
            // type stores the row's value as its description when saved.
            if (getResources().getString(R.string.DENGTOU_OR_HONGWAI_ZHUANGFA).equals(leixingStr)) {
                saomiao_hongwai_zhu_LL.setVisibility(View.VISIBLE);
            } else {
                saomiao_hongwai_zhu_LL.setVisibility(View.GONE);
            }

            if (type == 1) {
                tiaoshi_xiayibu_TV.setVisibility(View.VISIBLE);
            } else {
                tiaoshi_xiayibu_TV.setVisibility(View.INVISIBLE);
            }
            if (SensorType.isBeiguang(selectType) || selectType == SensorType.BEIGUANG_KAIGUAN) {
                saomiao_shangdianTV.setText(R.string.open);
            }

            // For voice switches, asks the gateway for the coding of this address. A success with
            // a JSON reply stores its voicelist field, which the sensor save later copies into the
            // description.
            if (selectType == SensorType.YUYIN_SENSORS) {
                String address = saomiao_dizhi_ET.getText().toString();
                controlBL.getSpeechCoding(address, new ControlBehavior.GetSpeechCodingLinstener() {
                    @Override
                    public void ReturnGetCoding(int i, Object obj) {
                        if (i == 0 && obj != null) {
                            JSONObject json = (JSONObject) obj;

                            voicelist = json.getString("voicelist");
                            DebugLog.E_Z("==voicelist=" + voicelist);

                        }

                    }
                });

            }
            setXiayibu();
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds huilus and leixingList. EAN mode takes the EAN list. Otherwise the list for the
     * current type is extended with each color-light type already used by a stored channel, with
     * config type 0, so picking one means executor.
     */
    private void setLeixings() {
        if (eanFlag == 1) {
            huilus = TianjiaShebeiUtil.eanList(this);
            leixingList = new String[huilus.size()];

            for (int i = 0; i < huilus.size(); i++) {
                leixingList[i] = huilus.get(i).getName();
            }

        } else {
            huilus = TianjiaShebeiUtil.huoquList(this, type);
            List<Channel> list = channelManager.GetAllChannelsG();

            for (int j = 0; j < list.size(); j++) {
                String strType = Integer.toHexString(list.get(j).getChannelType());
                if (MY_Seguan_Tools.isSeGuang(strType)) {
                    int[] minganshu = MY_Seguan_Tools.getnum(strType);

                    if (minganshu != null) {
                        String typeStr = minganshu[0] + "00K-" + minganshu[1] + "00K";
                        String[] strings = new String[] { typeStr };
                        boolean isString = false;
                        int index = -1;

                        for (int i = 0; i < huilus.size(); i++) {
                            if (huilus.get(i).type == list.get(j).getChannelType()) {
                                isString = true;
                                index = i;
                                break;
                            }
                        }
                        // Adds a type only when no entry has it yet, so two stored channels of the
                        // same color-light type add a single entry.
                        if (!isString) {
                            huilu huilu = new huilu();
                            huilu.setName(ChannelType.GetChannelType_String(this, list.get(j).getChannelType()));
                            huilu.type = list.get(j).getChannelType();
                            huilu.setConfig_type(0);
                            huilus.add(huilu);
                        }

                    }
                }
            }

            leixingList = new String[huilus.size()];
            for (int i = 0; i < huilus.size(); i++) {
                leixingList[i] = huilus.get(i).getName();
            }

        }
    }

    /**
     * Returns a new array holding strings1 followed by strings2; for example {"a"} and {"b","c"}
     * give {"a","b","c"}. A null argument throws on its length.
     */
    private String[] addString(String[] strings1, String[] strings2) {

        String[] strings = new String[strings1.length + strings2.length];

        System.arraycopy(strings1, 0, strings, 0, strings1.length);

        System.arraycopy(strings2, 0, strings, strings1.length, strings2.length);

        return strings;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. init binds the views and creates the managers the later steps use.
        // initData picks the controller and power-on label. click wires the listeners and then
        // reads the launching intent through initdata_intent.
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_saomiao_tianjiahuilu);
        init();
        initData();
        click();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is shared by the NFC reader and the scan screen. Both return a code
        // extra, which updata_saomiao parses only when the result is RESULT_OK.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                updata_saomiao(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Finishes with RESULT_OK and no data, unlike the save paths that return the intent carrying
     * shezhi_saomiao_entity.
     */
    public void SetResult() {
        setResult(RESULT_OK);
        finish();
    }

    /************************************************************** 布局 ************************************************************************************/
    /**
     * 初始化
     * 
     */
    private void init() {

        initTitle();
        saomiao_leixing_TV = (TextView) findViewById(R.id.saomiao_leixing_tianjiaTV);
        saomiao_xiangguanTV = (TextView) findViewById(R.id.saomiao_xiangguanTV);

        tianjia_tiaoshi_TV = (TextView) findViewById(R.id.tianjia_tiaoshi_TV);
        tiaoshi_xiayibu_TV = (TextView) findViewById(R.id.tiaoshi_xiayibu_TV);
        // EditText
        saomiao_name_ET = (EditText) findViewById(R.id.saomiao_name_tianjiaET);
        saomiao_dizhi_ET = (EditText) findViewById(R.id.saomiao_dizhi_tianjiaET);
        saomiao_tiaoma_tianjiaET = (TextView) findViewById(R.id.saomiao_tiaoma_tianjiaET);
        // ImageView箭头
        saomiao_leixing_tianjiaIV = (ImageView) findViewById(R.id.saomiao_leixing_tianjiaIV);
        saomiao_xiangguanIV = (ImageView) findViewById(R.id.saomiao_xiangguanIV);
        saomiao_tiaoma_tianjiaIV = (ImageView) findViewById(R.id.saomiao_tiaoma_tianjiaIV);

        // LinearLayout
        saomiao_leixing_LL = (LinearLayout) findViewById(R.id.saomiao_leixing_tianjiaLL);
        saomiao_tiaoma_tianjiaTV = (TextView) findViewById(R.id.saomiao_tiaoma_tianjiaTV);
        saomiao_dizhi_tianjiaLL = (LinearLayout) findViewById(R.id.saomiao_dizhi_tianjiaLL);
        saomiao_tiaoma_tianjiaLL = (LinearLayout) findViewById(R.id.saomiao_tiaoma_tianjiaLL);
        saomiao_xiangguanLL = (LinearLayout) findViewById(R.id.saomiao_xiangguanLL);
        saomiao_shangdian_zhuLL = (LinearLayout) findViewById(R.id.saomiao_shangdian_zhuLL);

        saomiao_shangdianLL = (LinearLayout) findViewById(R.id.saomiao_shangdianLL);

        saomiao_shangdianTV = (TextView) findViewById(R.id.saomiao_shangdianTV);
        saomiao_shangdianIV = (ImageView) findViewById(R.id.saomiao_shangdianIV);

        saomiao_hongwai_zhu_LL = (LinearLayout) findViewById(R.id.saomiao_hongwai_zhu_LL);
        saomiao_hongwai_TV = (TextView) findViewById(R.id.saomiao_hongwai_TV);
        saomiao_hongwai_IV = (ImageView) findViewById(R.id.saomiao_hongwai_IV);

        Dianliang_LL = (LinearLayout) findViewById(R.id.Dianliang_LL);
        dianliang_TV = (TextView) findViewById(R.id.dianliang_TV);
        nfc_tianjiaTV = (TextView) findViewById(R.id.nfc_tianjiaTV);
        shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
        gonggongSB = (SwitchButton) findViewById(R.id.gonggongSB);
        Gonggong_LL = (LinearLayout) findViewById(R.id.Gonggong_LL);
        faxian_hongwai_TV = (TextView) findViewById(R.id.faxian_hongwai_TV);

        nfc_tianjiaTV.setVisibility(View.VISIBLE);

        // The managers are created once here, then reused by every save, duplicate check and
        // delete path for the lifetime of the screen.
        channelManager = new ChannelManager();

        sensorManager = new SensorManager();

        controllerManager = new ControllerManager();
        applianceManager = new ApplianceManager();
        channelGroupManager = new ChannelGroupManager();
        controlBL = ControlBL.getInstance(this);

        channelGroupItemManager = new ChannelGroupItemManager();
        areaChannelItemManager = new AreaChannelItemManager();
        blockingChannelItemM = new BlockingChannelItemManager();
        controlMatchChannelItemManager = new ControlMatchChannelItemManager();
        controlMatchManager = new ControlMatchManager();
        controlMatchSensorItemManager = new ControlMatchSensorItemManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        areaSensorItemManager = new AreaSensorItemManager();
        sceneSensorItemManager = new SceneSensorItemManager();
        blockingSensorItemManager = new BlockingSensorItemManager();

        doorItemSerice = new DoorItemService();

        // Default power-on options. The power-on click and the picker handler later replace this
        // array with lists that depend on the type label.
        ShangDianlist[0] = getResources().getString(R.string.open);
        ShangDianlist[1] = getResources().getString(R.string.close);

        seManager = new SeManager();
        hongwaiManager = new HongwaiManager();

        QieHuan_Util = new QieHuan_Util(this);

    }

    /**
     * 点击事件
     * 
     */
    private void click() {
        // Every listener goes to this activity's onClick or onFocusChange, both of which branch on
        // the view id.
        saomiao_leixing_TV.setOnClickListener(this);
        saomiao_xiangguanTV.setOnClickListener(this);
        saomiao_tiaoma_tianjiaTV.setOnClickListener(this);

        tianjia_tiaoshi_TV.setOnClickListener(this);

        saomiao_name_ET.setOnClickListener(this);
        saomiao_dizhi_ET.setOnClickListener(this);
        saomiao_tiaoma_tianjiaET.setOnClickListener(this);

        saomiao_name_ET.setOnFocusChangeListener(this);
        saomiao_dizhi_ET.setOnFocusChangeListener(this);

        tiaoshi_xiayibu_TV.setOnClickListener(this);
        saomiao_shangdianTV.setOnClickListener(this);

        dianliang_TV.setOnClickListener(this);

        nfc_tianjiaTV.setOnClickListener(this);
        findViewById(R.id.faxian_sensor_tianjiaTV).setOnClickListener(this);
        findViewById(R.id.saomiao_hongwai_LL).setOnClickListener(this);
        shipin_IV.setOnClickListener(this);

        faxian_hongwai_TV.setOnClickListener(this);

        // The launching intent is read last, so a scan or NFC code it carries overwrites the
        // defaults that initData and the view setup put in place.
        initdata_intent();
    }

    /**
     * Sets up default switch mode, then applies a scan code if the intent carries one, or
     * otherwise tries to read an NFC tag from it. The default-name layout is built last, from the
     * type label the earlier steps left.
     */
    private void initdata_intent() {
        // 根据intent判断选择哪种类型的扫描

        Intent intent = getIntent();

        eanFlag = intent.getIntExtra("EanFlag", 0);
        if (eanFlag == 1) {
            voicelist = "01000001";
        }
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_add_loop_and_sensor));

        // setLeixings runs while type still has its initial value 2; the switch default of 1 is
        // applied a few steps later.
        setLeixings();

        saomiao_leixing_TV.setText(getLeixingStr());
        shipinJiaocheng(0);
        showFaxianHongwai();

        saomiao_tiaoma_tianjiaET.setText(tiaomalist[1]);
        type = 1;
        // 设置输入框2默认值
        saomiao_shangdian_zhuLL.setVisibility(View.GONE);
        if (intent.getStringExtra("code") != null) {// 是扫描回来的
            updata_saomiao(intent);
        } else {
            // 是否是NFC回来的
            genexinNFC(intent);
        }
        setEditName();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tags read while this screen is already open arrive here and take the same NFC path as at
        // launch.
        super.onNewIntent(intent);
        genexinNFC(intent);
    }

    private void genexinNFC(Intent intent) {
        // Reads a code with nfcTools.toNFC. When there is one, the phone vibrates for 100 ms, the
        // code is stored as the code extra so updata_saomiao can read it, and toData decides what
        // to open.
        String code = nfcTools.toNFC(intent);
        if (!StringTool.getIsNull(code)) {
            try {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("code", code);
            toData(code, intent);

        }
    }

    /***
     * 标题
     * 
     */
    private void initTitle() {

        // Left icon goes back, right icon saves; the title text is set again later in
        // initdata_intent.
        titleBarUI = (TitleBarUI) findViewById(R.id.saomiao_tianjiahuilu_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_add_loop_and_sensor));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.queding);
        titleBarUI.setListener(new TitleBarListener() {

            public void zhongjian() {

            }

            public void zuobian() {
                // Leaving with the back icon deletes the records that tiaozhuan saved early, so an
                // abandoned form leaves no half-configured channel or sensor behind.
                if (istiaozhuangxiayibu_c) {
                    shanchu_c(ChannelID);
                }
                if (istiaozhuangxiayibu_s) {
                    shanchu_s(sensorID);
                }
                finish();
            }

            public void youbian() {
                // 拿到要设置的名称和地址
                name = saomiao_name_ET.getText().toString().trim();
                dizhi = saomiao_dizhi_ET.getText().toString().trim();

                // Addresses are checked and stored in upper case, so "0012ab34" and "0012AB34"
                // count as the same device.
                dizhi = dizhi.toUpperCase();
                // 拿到和提交之前进行判断

                if (commonTool.getIsNull(name)) {// 判断名称是否为空

                    showToast(getResources().getString(R.string.act_add_device_name_not_null_warning), 0);
                    return;
                }

                if (General.GetStringLength(name) > 30) {
                    Toast.makeText(shezhi_tianjiahuilu_Activity.this,
                            getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (commonTool.getIsNull(dizhi)) {// 判断地址是否为空

                    showToast(getResources().getString(R.string.act_replace_device_address_null_warning), 0);
                    return;
                }

                /**
                 * 用于返回扫描数据的entity
                 * 
                 * */
                entity = new shezhi_saomiao_entity(name, dizhi, 1, true);
                // The returned intent carries shezhi_saomiao_entity with the trimmed name and the
                // upper-case address as typed, before any barcode prefix is cut off below.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("shezhi_saomiao_entity", entity);
                intent.putExtras(bundle);

                // A 10-character entry is treated as a barcode. It must pass the channel or the
                // sensor barcode check, and then its first two characters are dropped, so
                // "XX0012AB34" becomes "0012AB34".
                if (dizhi.length() == 10) {
                    if (!BarcodeType.ChannelBarcodeTypeVerify(dizhi)
                            && !BarcodeType.SensorBarcodeTypeVerify(dizhi)) {
                        jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, "" +
                                getResources().getString(R.string.add_device_channel_address_valid_warning));
                        saomiao_dizhi_ET.setText("");
                        return;
                    }
                    dizhi = dizhi.substring(2, 10);
                }

                // Virtual contacts are checked with General.ValidateDeviceAddress_12, and every
                // other type label with General.ValidateDeviceAddress.
                if (!saomiao_leixing_TV.getText().toString().trim()
                        .equals(getString(R.string.xu_ni_contact))) {
                    if (!General.ValidateDeviceAddress(dizhi)) {
                        jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                                + getResources().getString(R.string.add_device_channel_address_valid_warning));
                        saomiao_dizhi_ET.setText("");
                        return;
                    }
                } else {
                    if (!General.ValidateDeviceAddress_12(dizhi)) {
                        jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                                + getResources().getString(R.string.add_device_channel_address_valid_warning));
                        saomiao_dizhi_ET.setText("");
                        return;
                    }
                }

                // An undecided mode is settled by the tiaoma label: tiaomalist[0] means executor
                // and anything else means switch.
                if (type == 2) {
                    if (saomiao_tiaoma_tianjiaET.getText().toString().equals(tiaomalist[0])) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                }

                // 根据执行器还是开关，判断加入何处
                // 如果type =0说明是执行器
                if (type == 0) {

                    // Skipped when tiaozhuan has already saved this channel, since the checks
                    // would otherwise find that same channel and reject it.
                    if (!istiaozhuangxiayibu_c) {
                        // 判断地址名称是否重复
                        if (channelManager.ChannelIsExist(dizhi)) {// 地址重复
                            // 提示框
                            jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this,
                                    "" + getResources().getString(
                                            R.string.act_relating_channel_address_exist));

                            // 清掉原来的地址
                            saomiao_dizhi_ET.setText("");
                            return;
                        }

                        if (channelManager.ChannelContainChannelName(name)) {// 名称重复
                            Toast.makeText(shezhi_tianjiahuilu_Activity.this, getString(R.string.name_exist),
                                    Toast.LENGTH_SHORT).show();
                            saomiao_name_ET.setText("");
                            return;
                        }
                    }

                    if (isHongwai()) {
                        return;
                    }

                    if (!istiaozhuangxiayibu_c) {
                        // 实例化通道
                        Channel channel = new Channel();
                        // 获取网关ID，
                        String netId = channelManager.GetNetId();
                        // The new id is one above the highest stored id, read just before the
                        // insert so that earlier inserts are counted.
                        int maxId = channelManager.GetMaxId() + 1;
                        channel.setChannelId(maxId);
                        channel.setControllerId(controllerId);
                        channel.setName(name);
                        channel.setAddress(dizhi);

                        channel.setNetid(netId);
                        channel.setDescription("");
                        channel.setChannelType(selectType);

                        // Ordinary channels get state flag "1". TONGDAO_12, TONGDAO_TIAOGUANG,
                        // multi-way color-light and FENGJIDUOGONGNENG channels get an empty flag
                        // instead.
                        channel.setStateFlag("1");

                        if (ChannelType.TONGDAO_12 == channel.getChannelType() || ChannelType.TONGDAO_TIAOGUANG == channel.getChannelType()
                                || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))
                                || ChannelType.FENGJIDUOGONGNENG == channel.getChannelType()) {
                            channel.setStateFlag("");
                        }

                        String shangdianstr = saomiao_shangdianTV.getText().toString().trim();

                        // Curtain types map open to "FA", close to "FB" and anything else to "00".
                        // Three of them also accept 25, 50 or 75 percent, stored with
                        // Integer.toHexString as "19", "32" and "4b".
                        if (ChannelType.isChuangLian(channel.getChannelType())) {
                            if (shangdianstr.equals(getResources().getString(R.string.open))) {
                                channel.setInitialstate("FA");
                            } else if (shangdianstr.equals(getResources().getString(R.string.close))) {
                                channel.setInitialstate("FB");
                            } else {
                                channel.setInitialstate("00");

                                if (channel.getChannelType() == ChannelType.DENGTOU_OR_CHUANGLIAN || channel.getChannelType() == ChannelType.MENGHUANCHUANGLIAN
                                        || channel.getChannelType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                                    if (shangdianstr.equals("25%")) {
                                        channel.setInitialstate(Integer.toHexString(25));
                                    } else if (shangdianstr.equals("50%")) {
                                        channel.setInitialstate(Integer.toHexString(50));
                                    } else if (shangdianstr.equals("75%")) {
                                        channel.setInitialstate(Integer.toHexString(75));
                                    }
                                }

                            }
                        } else if (SensorType.isBeiguang(channel.getChannelType())) {
                            channel.setInitialstate(BeiguangTypeUtil.DefaultShangDian(channel.getChannelType(),
                                    !shangdianstr.equals(getResources().getString(R.string.close))));
                        } else if (shangdianstr.equals(getResources().getString(R.string.open))) {
                            channel.setInitialstate("FF");
                        } else {
                            channel.setInitialstate("00");
                        }
                        // 设置描述，
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
                            String midu = saomiao_hongwai_TV.getText().toString();
                            int m = 6;
                            try {
                                if (!StringTool.getIsNull(midu)) {
                                    m = Integer.parseInt(midu);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            channel.setDescription("" + m);
                        } else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                            channel.setDescription("20");
                        }

                        // DOUBLE_PIPE_SIMPLE_LIGHT becomes two records written from one Channel
                        // object. The names get two suffixes, the addresses get 01 and 02
                        // ("0012AB34" gives "0012AB3401" and "0012AB3402"), and the second id is
                        // the first plus one. shanchu_c recognises these 10-character addresses as
                        // a pair.
                        if (channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {// 通道转设备
                            String nameString = channel.getName();
                            String address = channel.getAddress();
                            channel.setName(nameString + "-通道一");
                            channel.setAddress(address + "01");
                            channel.setChannelId(channel.getChannelId());
                            channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                            channelManager.AddChannel(channel);

                            channel.setName(nameString + "-通道二");
                            channel.setAddress(address + "02");
                            channel.setChannelId(channel.getChannelId() + 1);
                            channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                            channelManager.AddChannel(channel);

                        } else if (channel.getChannelType() == 0x2002) {// 通道转设备
                            String nameString = channel.getName();
                            String address = channel.getAddress();
                            channel.setName(nameString + "-通道一");
                            channel.setAddress(address + "01");
                            channel.setChannelId(channel.getChannelId());
                            channel.setChannelType(ChannelType.DIMMER_LIGHT);
                            channelManager.AddChannel(channel);

                            channel.setName(nameString + "-通道二");
                            channel.setAddress(address + "02");
                            channel.setChannelId(channel.getChannelId() + 1);
                            channel.setChannelType(ChannelType.DIMMER_LIGHT);
                            channelManager.AddChannel(channel);

                        } else {
                            // Multi-way types leave the saving to AddDuoluShebei, whose dialog
                            // adds the sub-channels and finishes the screen. Returning here keeps
                            // the common finish below from closing the screen before the user
                            // answers.
                            if (channel.getChannelType() == ChannelType.TONGDAO_12 || channel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG
                                    || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))) {

                                AddDuoluShebei(channel, intent);
                                return;

                            } else if (channel.getChannelType() == ChannelType.FENGJIDUOGONGNENG) {// 弹出多路设备
                                Channel channel2 = new Channel();
                                channel2.setChannel(channel);
                                channel2.setChannelDefType(channel.getChannelType());
                                channel2.setChannelType(ChannelType.TONGDAO_12);
                                channel2.searchflag = 1;
                                AddDuoluShebei(channel2, intent, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        channel.setChannelId(channelManager.GetMaxId() + 1);
                                        channelManager.AddChannel(channel);
                                        UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                                        UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);

                                        ConfigManager.UpdateXinzengHuiluFlag("T");
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                });
                                return;
                            } else if (channel.getChannelType() == ChannelType.TONGDAO_RGB) {
                                chaxunRGB(channel, intent);
                                channelManager.AddChannel(channel);
                                return;
                            } else {

                                DebugLog.E_Z("--channel--" + channel.toString());
                                channelManager.AddChannel(channel);
                            }

                        }

                        // After the insert, DENGTOU_OR_HONGWAI_YUYIN_MAKU channels are also passed
                        // to HongwaiYuyinUtil.saveServer.
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
                            HongwaiYuyinUtil.saveServer(shezhi_tianjiahuilu_Activity.this, channel);
                        }

                    }

                } else if (type == 1) { // 传感器
                    // Sensor checks cover the sensor table, the sensor names and the seManager
                    // room link table. A room link row with a non-zero id at this address also
                    // stops the save.
                    if (!istiaozhuangxiayibu_s) {

                        if (sensorManager.SensorIsExist(dizhi)) {// 地址重复

                            // 提示框
                            jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this,
                                    "" + getResources()
                                            .getString(R.string.act_relating_channel_address_exist));
                            // 清掉原来的地址
                            saomiao_dizhi_ET.setText("");
                            return;
                        }

                        if (sensorManager.SensorContainSensorName(name)) {// 名称重复

                            jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this,
                                    "" + getResources().getString(R.string.name_exist));

                            saomiao_name_ET.setText("");
                            return;
                        }
                        if (seManager.select_By_address(dizhi).getId() != 0) {// 地址重复

                            jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this,
                                    getResources().getString(
                                            R.string.msg_act_relating_channel_address_exist));
                            return;
                        }

                        // 实例化传感器
                        Sensor sensor = new Sensor();
                        // The current room is read now; the room link rows written in the
                        // callbacks below use it.
                        fangjian = QieHuan_Util.GET_F();

                        // Public data is set only when the public row is visible and switched on.
                        // It is a virtual address followed by "-1".
                        if (Gonggong_LL.getVisibility() == View.VISIBLE && gonggongSB.isToggleOn()) {
                            sensor.setPublicData(XuniKaiguanTools.getVirtualAddr() + "-1");
                        }

                        // 根据解析到的数据，设置为传感器的属性
                        int maxId = sensorManager.GetMaxId() + 1;
                        sensor.setSensorId(maxId);
                        sensor.setName(name);
                        sensor.setAddress(dizhi);
                        sensor.setDescription("");
                        sensor.setControllerId(controllerId);

                        try {
                            sensor.setType(selectType);
                            // ENOCEAN_OCCUPANCY_SENSOR gets modle 7 and type 0x112 gets modle 8.
                            // toKaiguanTiaozhuan later maps modle 7 to mode 5 and modle 8 to 0.
                            if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR) {
                                sensor.setModle(7);
                            } else if (sensor.getType() == 0x112) {
                                sensor.setModle(8);
                            }

                            // Voice switches store voicelist as their description when it is set.
                            // It comes from the search, from the speech-coding reply, or from the
                            // default.
                            if (sensor.getType() == SensorType.YUYIN_SENSORS) {
                                if (!StringTool.getIsNull(voicelist)) {
                                    sensor.setDescription("" + voicelist);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        /*****************************************************
                         * 判断是否为背光设备
                         *****************************************************************/
                        if (sensor.getType() == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(sensor.getType())) {

                            // Backlight switches also own a channel at the same address. An
                            // existing channel there is deleted first so tianjiaBeiguang can
                            // create the companion, but a clash with an existing channel name
                            // still stops the save.
                            if (!istiaozhuangxiayibu_c) {
                                // 地址已有通道时先删除该通道
                                if (channelManager.ChannelIsExist(dizhi)) {
                                    Channel channel1 = channelManager.GetChannel(dizhi);
                                    DeleteChannelUtil.DeleteChannel(shezhi_tianjiahuilu_Activity.this, channel1);
                                }
                                if (channelManager.ChannelContainChannelName(name)) {
                                    // 名称重复
                                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, getResources()
                                            .getString(R.string.name_exist));
                                    // 清掉已经存在的名称
                                    saomiao_name_ET.setText("");
                                    return;
                                }
                            }

                        }
                        // For types where SensorType.isGaizaoBeiguang is true, an existing channel
                        // at the address stops the save. Otherwise a TONGDAO_12 parent is shown in
                        // the multi-channel dialog, and the sub-channels, room link, sensor and
                        // companion channel are written only when the user confirms.
                        if (SensorType.isGaizaoBeiguang(sensor.getType())) {
                            // 判断地址既开关通道地址是否重复
                            if (channelManager.ChannelIsExist(dizhi)) {// 地址重复
                                // 提示框
                                jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                                        + getResources().getString(
                                                R.string.act_relating_channel_address_exist));
                                // 清掉原来的地址
                                saomiao_dizhi_ET.setText("");
                                return;
                            }
                            if (channelManager.ChannelContainChannelName(name)) {
                                // 名称重复
                                jichuActivity
                                        .showToast(shezhi_tianjiahuilu_Activity.this,
                                                getResources().getString(R.string.name_exist));
                                // 清掉已经存在的名称
                                saomiao_name_ET.setText("");
                                return;
                            }

                            Channel channel1 = new Channel();
                            // 获取网关ID，
                            String netId = channelManager.GetNetId();
                            int channelMaxId = channelManager.GetMaxId() + 1;
                            channel1.setChannelId(channelMaxId);
                            channel1.setControllerId(controllerId);
                            channel1.setName(name);
                            channel1.setAddress(dizhi);
                            channel1.setNetid(netId);
                            channel1.setDescription("");
                            Channel channel2 = new Channel();
                            channel2.setChannel(channel1);
                            channel2.setChannelDefType(sensor.getType());
                            channel2.setChannelType(ChannelType.TONGDAO_12);
                            channel2.searchflag = 1;
                            AddDuoluShebei(channel2, intent, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (fangjian != null) {
                                        se_fangjian se_fangjian = new se_fangjian();
                                        se_fangjian.setAddress(dizhi);
                                        se_fangjian.setName(name);
                                        se_fangjian.setFangjianid("" + fangjian.getId());
                                        seManager.add_entity(se_fangjian);
                                    }
                                    // A sensor with a public type goes through
                                    // JikongUtil.AddSensor first and is stored only in its success
                                    // callback. Closing the screen is then left to
                                    // tuisongwangguan(0).
                                    if (sensor.getPublicType() != -1) {
                                        JikongUtil.AddSensor(shezhi_tianjiahuilu_Activity.this, sensor,
                                                new HttpResponseListener() {

                                                    @Override
                                                    public void onHttpSuccess(Object obj) {
                                                        sensorManager.AddSensor(sensor);
                                                        tianjiaBeiguang(sensor.getType(), dizhi, name);
                                                        DebugLog.E_Z("添加回路--");
                                                        UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                                                        UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);
                                                        ConfigManager.UpdateXinzengHuiluFlag("T");
                                                        setResult(RESULT_OK, intent);
                                                        tuisongwangguan(0);
                                                    }

                                                });
                                    } else {
                                        sensorManager.AddSensor(sensor);
                                        tianjiaBeiguang(sensor.getType(), dizhi, name);
                                        DebugLog.E_Z("添加回路--");
                                        UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                                        UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);
                                        ConfigManager.UpdateXinzengHuiluFlag("T");

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                }
                            });
                            return;
                        }

                        // The same rule applies to other sensors. With a public type, storage and
                        // the finish wait for JikongUtil's success. Without one, AddSensorOnSql
                        // runs now and the common finish below closes the screen.
                        if (sensor.getPublicType() != -1) {
                            JikongUtil.AddSensor(shezhi_tianjiahuilu_Activity.this, sensor, new HttpResponseListener() {

                                @Override
                                public void onHttpSuccess(Object obj) {
                                    AddSensorOnSql(sensor);

                                    UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                                    UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);

                                    ConfigManager.UpdateXinzengHuiluFlag("T");
                                    setResult(RESULT_OK, intent);
                                    tuisongwangguan(0);

                                }

                            });
                            return;
                        } else {
                            AddSensorOnSql(sensor);
                        }

                    }

                }

                // Common finish for saves that completed without waiting: it calls
                // UP_version.UP_version_save and UP_Gateway, sets the new-loop flag to "T" and
                // returns the intent with the entity.
                UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);

                ConfigManager.UpdateXinzengHuiluFlag("T");
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    /**
     * Stores a sensor along with what belongs to it: a room link when a room is selected, a
     * companion channel for backlight types, a DENGTOU_OR_THERMOSTAT channel for
     * CHUPINGKAIGUAN_JICHANEG, and a battery row when a search reported state. The room link and
     * companion channel use the dizhi and name fields, not the sensor's own values.
     */
    private void AddSensorOnSql(Sensor sensor) {
        fangjian = QieHuan_Util.GET_F();
        if (fangjian != null) {
            se_fangjian se_fangjian = new se_fangjian();
            se_fangjian.setAddress(dizhi);
            se_fangjian.setName(name);
            se_fangjian.setFangjianid("" + fangjian.getId());
            seManager.add_entity(se_fangjian);
        }
        sensorManager.AddSensor(sensor);

        if (sensor.getType() == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(sensor.getType())) {
            tianjiaBeiguang(sensor.getType(), dizhi, name);
        }
        if (sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
            tianjiaWenkong(sensor);
        }
        // 有电量时添加到电量Sql数据库
        try {
            // state is set only by searchedSersor, so a battery row is written only after a search
            // has reported a non-empty state.
            if (state != null) {
                DianliangManager dm = new DianliangManager();
                dianliang dl = new dianliang();
                dl.setAddress(sensor.getAddress());
                dl.setState(state);
                dm.add_entity(dl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isKaiguanTiaozhuan(sensor)) {
            KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(this, sensor, type);
        }
    }

    /** Whether AddSensorOnSql opens the switch settings screen itself for this sensor's type. */
    private static boolean isKaiguanTiaozhuan(Sensor sensor) {
        return SensorType.isBeiguang(sensor.getType()) || SensorType.isHongwai(sensor.getType())
                || SensorType.XUANNIU_ANJIAN == sensor.getType() || SensorType.HUJIAO_SENSORS == sensor.getType() ||
                SensorType.CHUPINGKAIGUAN == sensor.getType() || sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG;
    }

    private void AddDuoluShebei(Channel channel, Intent intent) {
        // Shorthand that passes no callback, so confirming the dialog runs the standard finish.
        AddDuoluShebei(channel, intent, null);

    }

    private void AddDuoluShebei(Channel channel, Intent intent, View.OnClickListener onheck) {
        // Checks that none of the names "name-1" to "name-N" is taken. N is DuoTongdaoUtil.getMAX
        // of the remembered type when that is above 1, or of the channel type otherwise; for N=3
        // and the name "Hall", "Hall-1" to "Hall-3" are checked. Cancelling the dialog does
        // nothing and leaves the screen open.
        int index1 = channel.getChannelType();
        int gettmp = DuoTongdaoUtil.getMAX(channel.getChannelDefType() > 1 ? channel.getChannelDefType() : index1);
        for (int ii = 0; ii < gettmp; ii++) {
            String onames = channel.getName() + "-" + (ii + 1);
            if (channelManager.ChannelContainChannelName(onames)) {// 名字重复了

                Toast.makeText(this, getString(R.string.name_exist), Toast.LENGTH_SHORT).show();
                saomiao_name_ET.setText("");
                return;

            }
        }
        DuoTongdaoUtil.showDuoTongdao(this, channel, 3, null, new TishiClickListener() {

            @Override
            public void quedingClick(Object obj) {

                if (obj != null) {
                    List<hongwai> hongwais = (List<hongwai>) obj;
                    DebugLog.E_Z("-hongwais-" + hongwais.size());
                    // New sub-channels take their initial state from the saved shangDianZhuangTai
                    // preference, not from the power-on row of the form.
                    shangDianZhuangTai = SharedPreferencesTool.getString(shezhi_tianjiahuilu_Activity.this,
                            "shangDianZhuangTai", shangDianZhuangTai);
                    for (int i = 0; i < hongwais.size(); i++) {
                        hongwai hongwai = hongwais.get(i);
                        Channel channel2 = channelManager.GetChannel(hongwai.getAddress());

                        // An id of 0 means no channel exists at this address. A new sub-channel is
                        // then built from the parent: its address is the position id in upper-case
                        // hex (position "10" starts with "A") followed by a slice of the parent
                        // address, and spare keeps the parent address. Existing sub-channels only
                        // get their name updated.
                        if (channel2.getChannelId() == 0) {
                            Channel channel22 = new Channel();
                            channel22.setChannel(channel);
                            channel22.setAddress(Integer.toHexString(Integer.parseInt(hongwai.getPositionID()))
                                    .toUpperCase() + (TouchuanUtil.mySubstring(channel.getAddress(), 1, 7)));

                            channel22.setName(hongwai.getPositionName());
                            channel22.setSpare(channel.getAddress());
                            channel22.setInitialstate(shangDianZhuangTai);
                            int maxId = channelManager.GetMaxId() + 1;
                            channel22.setChannelId(maxId);
                            channel22.setControllerId(controllerId);
                            channelManager.AddChannel(channel22);

                        } else {
                            if (!channel2.getName().equals(hongwai.getPositionName())) {
                                channel2.setName(hongwai.getPositionName());
                                channelManager.UpdateChannel(channel2);
                            }

                        }

                    }

                }
                // With a callback, the caller decides what else to store and how to finish.
                // Without one, the standard finish runs.
                if (onheck != null) {
                    onheck.onClick(null);
                } else {
                    UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                    UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);

                    ConfigManager.UpdateXinzengHuiluFlag("T");
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

            @Override
            public void quxiaoClick() {

            }
        });
    }

    /**
     * Queries the RGB channel's mode. A reply with at least one channel becomes a companion
     * channel whose address has its first character replaced by "2" ("1012AB34" gives "2012AB34")
     * and whose name gets a suffix. Its type is DIMMER_LIGHT when mySubstring(moshi, 0, 2) is "00"
     * and mySubstring(moshi, 2, 2) is not "01", and SE_WEN_2700 otherwise.
     */
    private void chaxunRGB(final Channel channel, final Intent intent) {

        List<Channel> channels = new ArrayList<>();
        channels.add(channel);
        RGBchannelUtil rGBchannelUtil = new RGBchannelUtil();
        rGBchannelUtil.MoshiRGBChaxun(this, channels, 0, new ShezhiListener() {

            @Override
            public void Shezhireturn(Object obj) {

                List<Channel> channels = (List<Channel>) obj;
                if (channels != null && channels.size() >= 1) {

                    Channel _000 = channels.get(0);
                    String moshi = _000.getParam();
                    String address = "2" + _000.getAddress().substring(1);
                    int type = ChannelType.SE_WEN_2700;
                    if (!StringTool.getIsNull(moshi)) {
                        String one = TouchuanUtil.mySubstring(moshi, 0, 2);
                        String two = TouchuanUtil.mySubstring(moshi, 2, 2);
                        if ("00".equals(one) && !"01".equals(two)) {
                            type = ChannelType.DIMMER_LIGHT;
                        }
                    }
                    String name = _000.getName();

                    _000.setAddress(address);
                    _000.setChannelType(type);
                    _000.setName(_000.getName() + "电源");
                    showTishiRGB(name, _000, intent);

                }

            }
        });
    }

    private void showTishiRGB(String name, final Channel channel, final Intent intent) {
        final ShowDialog showDialog = new ShowDialog(shezhi_tianjiahuilu_Activity.this);
        // Offers the companion channel in Chinese or English, following YuyanUtil.GetIsZhong.
        // Declining still finishes with RESULT_OK because the RGB channel is already stored.
        // Accepting stores the companion unless its address or name is taken; in that case the
        // dialog closes and the screen stays open.
        boolean _boolean = YuyanUtil.GetIsZhong(this);

        String tishi = "“" + name + "”添加成功！您还可以添加\t" + ChannelType.GetChannelType_String(this, channel.getChannelType()) + "设备,确定要添加到系统中吗？";

        if (!_boolean) {
            tishi = "“" + name + "”Added successfully! You can also add\t" + ChannelType.GetChannelType_String(this,
                    channel.getChannelType()) + "devices. Are you sure you want to add them to the system";
        }

        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(shezhi_tianjiahuilu_Activity.this,
                tishi, 5);
        if (_boolean) {
            view.setanniu("添加", "不添加");
        } else {
            view.setanniu("Add", "No Added");
        }

        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);

                ConfigManager.UpdateXinzengHuiluFlag("T");
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // 判断地址名称是否重复
                if (channelManager.ChannelIsExist(channel.getAddress())){// 地址重复
                    // 提示框
                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, "" +
                            getResources().getString(R.string.act_relating_channel_address_exist));
                    return;
                }

                if (channelManager.ChannelContainChannelName(channel.getName())){// 名称重复
                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, getString(R.string.name_exist));
                    return;
                }

                // 获取Id
                int maxId = channelManager.GetMaxId();
                channel.setChannelId(maxId + 1);
                channel.setControllerId(controllerId);
                channelManager.AddChannel(channel);

                UP_version.UP_version_save(shezhi_tianjiahuilu_Activity.this);
                UP_version.UP_Gateway(shezhi_tianjiahuilu_Activity.this);

                ConfigManager.UpdateXinzengHuiluFlag("T");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        showDialog.setView(view);
    }

    /**
     * 
     * 添加背光设备
     * 
     */
    private void tianjiaBeiguang(int selectType, String dizhi, String name) {
        // Creates the channel that pairs with a backlight switch at the same address, unless
        // tiaozhuan has already made one. A clash on address or name skips it with a message; by
        // then the calling sensor has already been stored.
        if (!istiaozhuangxiayibu_c) {
            // 判断地址既开关通道地址是否重复
            if (channelManager.ChannelIsExist(dizhi)) {// 地址重复
                // 提示框
                jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                        + getResources().getString(R.string.act_relating_channel_address_exist));

                // 清掉原来的地址
                saomiao_dizhi_ET.setText("");
                return;
            }
            if (channelManager.ChannelContainChannelName(name)) { // 名称重复

                jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this,
                        getResources().getString(R.string.name_exist));

                // 清掉已经存在的名称
                saomiao_name_ET.setText("");
                return;
            }

            // 实例化通道
            Channel channel = new Channel();
            // 获取网关ID，
            String netId = channelManager.GetNetId();
            int maxId = channelManager.GetMaxId() + 1;
            channel.setChannelId(maxId);
            channel.setControllerId(controllerId);
            channel.setName(name);
            channel.setAddress(dizhi);
            channel.setNetid(netId);
            channel.setDescription("");

            String shangdianstr = saomiao_shangdianTV.getText().toString().trim();

            // Curtain types follow the executor save's rules. Backlight types also get state flag
            // "1" and BeiguangTypeUtil's code. All others store "00" for close and "FF" for
            // anything else, whereas the executor save gives "FF" only for an explicit open.
            if (ChannelType.isChuangLian(selectType)) {
                if (shangdianstr.equals(getResources().getString(R.string.open))) {
                    channel.setInitialstate("FA");
                } else if (shangdianstr.equals(getResources().getString(R.string.close))) {
                    channel.setInitialstate("FB");
                } else {
                    channel.setInitialstate("00");

                    if (selectType == ChannelType.DENGTOU_OR_CHUANGLIAN || selectType == ChannelType.MENGHUANCHUANGLIAN || selectType == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                        if (shangdianstr.equals("25%")) {
                            channel.setInitialstate(Integer.toHexString(25));
                        } else if (shangdianstr.equals("50%")) {
                            channel.setInitialstate(Integer.toHexString(50));
                        } else if (shangdianstr.equals("75%")) {
                            channel.setInitialstate(Integer.toHexString(75));
                        }
                    }

                }
            } else if (SensorType.isBeiguang(selectType)) {
                channel.setStateFlag("1");
                channel.setInitialstate(BeiguangTypeUtil.DefaultShangDian(selectType,
                        !shangdianstr.equals(getResources().getString(R.string.close))));
            } else {
                DebugLog.E_Z("-shangdianstr--" + shangdianstr);
                if (shangdianstr.equals(getResources().getString(R.string.close))) {
                    channel.setInitialstate("00");
                } else {
                    channel.setInitialstate("FF");
                }
            }
            channel.setChannelType(selectType);
            channelManager.AddChannel(channel);
        }

    }

    /**
     * Returns true after a toast and clearing the field, which stops the executor save. This
     * happens when the type label equals DENGTOU_OR_HONGWAI_YUYIN_MAKU and a sensor
     * already uses this address, or the name with the UIYuyinstr suffix in brackets.
     */
    private boolean isHongwai() {

        if (saomiao_leixing_TV.getText().toString().trim()
                .equals(getResources().getString(R.string.DENGTOU_OR_HONGWAI_YUYIN_MAKU))) {
            if (sensorManager.SensorIsExist(dizhi)) {
                showToast(shezhi_tianjiahuilu_Activity.this,
                        "" + getResources().getString(R.string.act_relating_channel_address_exist));
                saomiao_dizhi_ET.setText("");
                return true;
            }
            if (sensorManager.SensorContainSensorName(name + "(" + getResources().getString(R.string.UIYuyinstr)
                    + ")")) {
                showToast(shezhi_tianjiahuilu_Activity.this,
                        "" + getResources().getString(R.string.name_exist));
                saomiao_name_ET.setText("");
                return true;

            }

        }
        return false;
    }

    @Override
    protected void initData() {
        // 设置输入框默认值

        List<Controller> list = controllerManager.GetAllControllers();

        // Sized from the full list, and each controller fills one slot, so guanlianlist and
        // controllers always have the same length and order.
        guanlianlist = new String[list.size()];
        controllers = new ArrayList<>();
        for (Controller controller : list) {
            if (controller.getDefault()) {
                controllers.add(0, controller);
            } else {
                controllers.add(controller);
            }
        }

        for (int i = 0; i < controllers.size(); i++) {
            guanlianlist[i] = controllers.get(i).getName();
        }

        if (guanlianlist.length > 0) {
            controllerId = controllers.get(0).getControllerId();
            saomiao_xiangguanTV.setText("" + guanlianlist[0]);
        }
        shangDianZhuangTai = SharedPreferencesTool.getString(this, "shangDianZhuangTai", shangDianZhuangTai);

        // initData runs before initdata_intent, so the type label holds whatever the layout had at
        // this point.
        String leixingstr = saomiao_leixing_TV.getText().toString().trim();

        if (leixingstr.equals(getResources().getString(R.string.curtain_controller))
                || leixingstr.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                || leixingstr.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                || leixingstr.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {
            if ("FA".equalsIgnoreCase(shangDianZhuangTai)) {
                saomiao_shangdianTV.setText(getResources().getString(R.string.StrKai));
            } else if ("FB".equalsIgnoreCase(shangDianZhuangTai)) {
                saomiao_shangdianTV.setText(getResources().getString(R.string.StrGuan));
            } else {
                saomiao_shangdianTV.setText(getResources().getString(R.string.StrBudong));
                if (leixingstr.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                        || leixingstr.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                        || leixingstr.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {
                    if (shangDianZhuangTai.equals("25")) {
                        saomiao_shangdianTV.setText("25%");
                    } else if (shangDianZhuangTai.equals("50")) {
                        saomiao_shangdianTV.setText("50%");
                    } else if (shangDianZhuangTai.equals("75")) {
                        saomiao_shangdianTV.setText("75%");
                    }
                }
            }

        } else {
            if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                saomiao_shangdianTV.setText(getResources().getString(R.string.StrKai));
            } else {
                saomiao_shangdianTV.setText(getResources().getString(R.string.StrGuan));
            }
        }

        try {
            String nameText = saomiao_name_ET.getText().toString().trim();
            saomiao_name_ET.setSelection(nameText.length());
            saomiao_name_ET.setFocusable(true);
            saomiao_name_ET.setFocusableInTouchMode(true);
            saomiao_name_ET.requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /********************** 点击事件 ************************/
    @Override
    public void onClick(View v) {
        // Dispatches by view id. The pickers open through showtankuang with a mode number that its
        // item handler switches on: 0 tiaoma, 1 type, 2 controller, 3 power-on, 4 infrared.
        switch (v.getId()) {
            case R.id.nfc_tianjiaTV: {
                // Both readers come back to onActivityResult with request code 5.
                startActivityForResult(new Intent(this, ReadTextActivity.class), 5);
                break;
            }
            case R.id.dianliang_TV:
                // Toggles the battery row between percent and millivolts and redraws it from the
                // current state.
                isShowBaifenbi = !isShowBaifenbi;
                setDianliangView();
                break;
            case R.id.saomiao_tiaoma_tianjiaTV: {// 跳转到扫描界面
                startActivityForResult(new Intent(this, Shezhi_SaoMiaos_Activiyt.class), 5);
                break;
            }
            case R.id.saomiao_leixing_tianjiaTV:

            {
                InputMethodManager imm = (InputMethodManager) saomiao_name_ET.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(saomiao_name_ET.getWindowToken(), 0); // 强制隐藏键盘

                String adder = saomiao_dizhi_ET.getText().toString().trim();

                // A type reported by search for this exact address locks the picker. Typed or
                // scanned addresses can choose any type freely.
                if (senmap == null || !senmap.containsKey(adder)) {
                    showtankuang(leixingList, saomiao_leixing_TV, saomiao_leixing_tianjiaIV, 1);
                    genggaibeijing();
                    saomiao_leixing_LL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                } else {
                    Mytoast.show(this, getString(R.string.StrShebeileixingZhengchang));

                }
                break;
            }
            case R.id.saomiao_tiaoma_tianjiaET: {

                showtankuang(tiaomalist, saomiao_tiaoma_tianjiaET, saomiao_tiaoma_tianjiaIV, 0);
                genggaibeijing();
                saomiao_tiaoma_tianjiaLL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                break;
            }

            case R.id.saomiao_dizhi_tianjiaET: {
                genggaibeijing();
                saomiao_dizhi_tianjiaLL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                break;
            }
            case R.id.saomiao_hongwai_LL: {
                showtankuang(bianmalist, saomiao_hongwai_TV, saomiao_hongwai_IV, 4);

                break;
            }
            case R.id.saomiao_name_tianjiaET:

                genggaibeijing();
                break;

            case R.id.saomiao_shangdianTV:

            {
                // The options depend on the label. Curtain labels add a third, keep-as-is choice,
                // three of them also 25/50/75%, and all other labels get only open and close.
                String leixingstr = saomiao_leixing_TV.getText().toString().trim();

                if (leixingstr.equals(getResources().getString(R.string.curtain_controller))
                        || leixingstr.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                        || leixingstr.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                        || leixingstr.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {
                    ShangDianlist = new String[] { getResources().getString(R.string.StrKai),
                            getResources().getString(R.string.StrGuan), getResources().getString(R.string.StrBudong) };
                    if (leixingstr.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                            || leixingstr.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                            || leixingstr.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {
                        ShangDianlist = new String[] { getResources().getString(R.string.StrKai),
                                getResources().getString(R.string.StrGuan),
                                getResources().getString(R.string.StrBudong), "25%", "50%", "75%" };
                    }
                } else {
                    ShangDianlist = new String[] { getResources().getString(R.string.StrKai),
                            getResources().getString(R.string.StrGuan) };
                }

                showtankuang(ShangDianlist, saomiao_shangdianTV, saomiao_shangdianIV, 3);

                genggaibeijing();
                saomiao_shangdianLL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                break;
            }

            case R.id.saomiao_xiangguanTV: {// 关联选择弹窗

                // guanlianlist is null only before initData has run.
                if (guanlianlist == null) {
                    return;
                }
                showtankuang(guanlianlist, saomiao_xiangguanTV, saomiao_xiangguanIV, 2);
                genggaibeijing();
                saomiao_xiangguanLL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                break;
            }
            case R.id.shipin_IV: {
                shipinJiaocheng(1);
                break;
            }
            case R.id.tianjia_tiaoshi_TV: // 设备调试

            {
                // 拿到要设置的名称和地址

                name = saomiao_name_ET.getText().toString();
                dizhi = saomiao_dizhi_ET.getText().toString();

                // Debug uses the same name and address checks as the save, except that the text is
                // not trimmed or upper-cased and a 10-character entry must pass the channel
                // barcode check alone.
                if (commonTool.getIsNull(name)) { // 判断名称是否为空
                    showToast(getResources().getString(R.string.act_add_device_name_not_null_warning), 0);

                    return;
                }

                if (General.GetStringLength(name) > 30) {
                    Toast.makeText(this, getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (commonTool.getIsNull(dizhi)) { // 判断地址是否为空
                    showToast(getResources().getString(R.string.act_replace_device_address_null_warning), 0);
                    return;
                }

                if (dizhi.length() == 10) {
                    if (!BarcodeType.ChannelBarcodeTypeVerify(dizhi)) {
                        jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, "" +
                                getResources().getString(R.string.add_device_channel_address_valid_warning));
                        saomiao_dizhi_ET.setText("");
                        return;
                    }
                    dizhi = dizhi.substring(2, 10);
                }

                if (!saomiao_leixing_TV.getText().toString().trim().equals(getString(R.string.xu_ni_contact))) {
                    if (!General.ValidateDeviceAddress(dizhi)) {
                        jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                                + getResources().getString(R.string.add_device_channel_address_valid_warning));
                        saomiao_dizhi_ET.setText("");
                        return;
                    }
                } else {
                    if (!General.ValidateDeviceAddress_12(dizhi)) {
                        jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                                + getResources().getString(R.string.add_device_channel_address_valid_warning));
                        saomiao_dizhi_ET.setText("");
                        return;
                    }
                }
                // The type code is captured before an undecided mode is settled. Switch mode
                // cannot be debugged and stops here with a message.
                int selectTypes = selectType;
                if (type == 2) {
                    if (saomiao_tiaoma_tianjiaET.getText().toString().equals(tiaomalist[0])) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                }

                if (type == 1) {
                    showToast(this, getResources().getString(R.string.str_no_switch_debug));
                    return;
                }

                // The debug screen gets the name, the address after any barcode prefix is cut, and
                // the device type code.
                Intent intent = new Intent(shezhi_tianjiahuilu_Activity.this, huilu_tiaoshi_Activity.class);

                intent.putExtra("name", name);
                intent.putExtra("dizhi", dizhi);
                intent.putExtra("type", selectTypes);
                startActivity(intent);
                break;
            }

            case R.id.tiaoshi_xiayibu_TV: // 下一步
                tiaozhuan();
                break;
            case R.id.faxian_hongwai_TV:
                // Searching for the chosen switch type checks the gateway firmware first. The
                // generic search button passes 0 and skips that check.
                faxian(selectType);
                break;
            case R.id.faxian_sensor_tianjiaTV:
                faxian(0);
                break;

            default:
                break;
        }
    }

    private void shipinJiaocheng(int index) {
        // Finds the type by matching the label against huilus names, with the last match winning;
        // a label with no match looks up type 0. YindaoUrlUtil then gives the tutorial: mode 0
        // shows or hides the icon and mode 1 opens it. The public row is refreshed afterwards.
        String _leixing = saomiao_leixing_TV.getText().toString().trim();
        int selectType = 0;
        for (int i = 0; i < huilus.size(); i++) {
            if (huilus.get(i).getName().equals(_leixing)) {

                selectType = huilus.get(i).type;
            }
        }
        YindaoUrlUtil.URLTYPE url = YindaoUrlUtil.getUrl(selectType);
        switch (index) {
            case 0:
                if (url != null) {
                    shipin_IV.setVisibility(View.VISIBLE);
                } else {
                    shipin_IV.setVisibility(View.GONE);

                }
                break;
            case 1:
                if (url != null) {
                    YindaoUrlUtil.StartView(this, url);
                }
                break;
        }
        gonggongKaiguan();
    }

    private void gonggongKaiguan() {
        // The public toggle appears only when ConfigManager.GetisJikong() is true and the label's
        // type is a switch type other than the six listed, which never offer it.
        if (ConfigManager.GetisJikong()) {
            String _leixing = saomiao_leixing_TV.getText().toString().trim();
            int selectType = 0;
            for (int i = 0; i < huilus.size(); i++) {
                if (huilus.get(i).getName().equals(_leixing)) {

                    selectType = huilus.get(i).type;
                }
            }
            if (TianjiaShebeiUtil.isKaiguan(selectType)) {// 开关类

                if (SensorType.MENCICHUANGNEW == selectType || SensorType.YUYIN_SENSORS == selectType || 0x202 == selectType || SensorType.HUJIAO_SENSORS == selectType
                        || SensorType.CHUPINGKAIGUAN == selectType || SensorType.CHUPINGKAIGUAN_JICHANEG == selectType) {// 这几个不支持公共
                    Gonggong_LL.setVisibility(View.GONE);
                } else {
                    Gonggong_LL.setVisibility(View.VISIBLE);
                }
            } else {
                Gonggong_LL.setVisibility(View.GONE);
            }

        } else {
            Gonggong_LL.setVisibility(View.GONE);

        }
    }

    /**
     * Type passed to the last faxian call; the retry button in showDialogs searches again with it.
     */
    private int Faxianflag;

    private void faxian(int selectType) {

        if (selectType != 0) {
            String ver = SharedPreferencesTool.getString(this, "firmware_ver", "2.0.1.1");

            boolean isup = false;
            // An empty stored version leaves isup false, so the search is refused.
            if (!StringTool.getIsNull(ver)) {

                if (DuibiVerUtil.isup(ver, "v2.0.1.1")) {
                    isup = true;
                } else {
                    isup = false;
                }

            }
            if (!isup) {
                Mytoast.show(this, getResources().getString(R.string.StrPeizhiGuanliqiBuzhichi));
                return;
            }
        }

        Faxianflag = selectType;
        state = null;
        voicelist = "03020001";
        if (eanFlag == 1) {
            voicelist = "01000001";
        }

        // run must be set before the first post, or myRunnable would return on its first pass and
        // no timeout would fire.
        run = true;
        currentCount = 0;
        timeoutHandler.post(myRunnable);
        controlBL.AddInitConnection();

        controlBL.GenerateMap();
        controlBL.setOnSearchSersorListener(this);
        controlBL.searchSersorByJson(controllerId, selectType);

        /** 弹现进度框 */

        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);

    }

    /********************************************************* 按钮点击 *****************************************************************************/
    /**
     * 下一步
     * 
     */
    private void tiaozhuan() {

        // 拿到要设置的名称和地址

        String name = saomiao_name_ET.getText().toString();
        String dizhi = saomiao_dizhi_ET.getText().toString();

        // Next step: saves the record now so the detail screen can edit it, and flags it so the
        // left button or another next step can delete it. It repeats the save checks on untrimmed
        // text. Executor mode then opens Huilu_XiangqingActivity, and switch mode opens the switch
        // settings, the EAN screen, or waits for the gateway.
        if (commonTool.getIsNull(name)) { // 判断名称是否为空
            showToast(getResources().getString(R.string.act_add_device_name_not_null_warning), 0);

            return;
        }

        if (General.GetStringLength(name) > 30) {
            Toast.makeText(this, getString(R.string.act_add_name_length_limit_warning), Toast.LENGTH_SHORT).show();
            return;
        }

        if (commonTool.getIsNull(dizhi)) { // 判断地址是否为空
            showToast(getResources().getString(R.string.act_replace_device_address_null_warning), 0);
            return;
        }

        if (dizhi.length() == 10) {
            if (!BarcodeType.ChannelBarcodeTypeVerify(dizhi) &&
                    !BarcodeType.SensorBarcodeTypeVerify(dizhi)) {
                jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, "" +
                        getResources().getString(R.string.add_device_channel_address_valid_warning));
                saomiao_dizhi_ET.setText("");
                return;
            }
            dizhi = dizhi.substring(2, 10);
        }
        // finalDizhi gives the callbacks below an effectively final copy of the address after the
        // barcode prefix is cut.
        final String finalDizhi = dizhi;

        if (!saomiao_leixing_TV.getText().toString().trim().equals(getString(R.string.xu_ni_contact))) {
            if (!General.ValidateDeviceAddress(finalDizhi)) {
                jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                        + getResources().getString(R.string.add_device_channel_address_valid_warning));
                saomiao_dizhi_ET.setText("");
                return;
            }
        } else {
            if (!General.ValidateDeviceAddress_12(finalDizhi)) {
                jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                        + getResources().getString(R.string.add_device_channel_address_valid_warning));
                saomiao_dizhi_ET.setText("");
                return;
            }
        }

        Intent intent = new Intent();
        // 如果扫一扫里标记的是执行器
        if (saomiao_tiaoma_tianjiaET.getText().toString().equals(tiaomalist[0])) {

            // Executor mode first deletes a sensor saved by an earlier next step. A channel from
            // an earlier step is kept only while the type label is unchanged.
            if (istiaozhuangxiayibu_s) {
                shanchu_s(sensorID);
                istiaozhuangxiayibu_s = false;
                sensorID = 0;
            }
            if (!leixingString.equals(saomiao_leixing_TV.getText().toString())) {

                if (istiaozhuangxiayibu_c) {
                    shanchu_c(ChannelID);
                    istiaozhuangxiayibu_c = false;
                    ChannelID = 0;
                }
            }

            if (!istiaozhuangxiayibu_c) {

                // 判断地址名称是否重复
                if (channelManager.ChannelIsExist(finalDizhi)) {// 地址重复
                    // 提示框
                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                            + getResources().getString(R.string.act_relating_channel_address_exist));
                    // 清掉原来的地址
                    saomiao_dizhi_ET.setText("");
                    return;

                }
                if (channelManager.ChannelContainChannelName(name)) {// 名称重复

                    Toast.makeText(shezhi_tianjiahuilu_Activity.this, getString(R.string.name_exist),
                            Toast.LENGTH_SHORT).show();
                    saomiao_name_ET.setText("");
                    return;
                }

                // 实例化通道
                Channel channel = new Channel();
                // 获取网关ID，
                String netId = channelManager.GetNetId();
                // 获取Id
                int maxId = channelManager.GetMaxId() + 1;
                channel.setChannelId(maxId);
                channel.setControllerId(controllerId);
                channel.setName(name);
                channel.setAddress(finalDizhi);
                channel.setNetid(netId);
                channel.setDescription("");

                String shangdianstr = saomiao_shangdianTV.getText().toString().trim();
                String leixingName = saomiao_leixing_TV.getText().toString().trim();

                if (leixingName.equals(getResources().getString(R.string.curtain_controller))
                        || leixingName.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                        || leixingName.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                        || leixingName.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {
                    if (shangdianstr.equals(getResources().getString(R.string.open))) {
                        channel.setInitialstate("FA");
                    } else if (shangdianstr.equals(getResources().getString(R.string.close))) {
                        channel.setInitialstate("FB");
                    } else {
                        channel.setInitialstate("00");
                        if (leixingName.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                                || leixingName.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                                || leixingName.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {

                            if (shangdianstr.equals("25%")) {
                                channel.setInitialstate(Integer.toHexString(25));
                            } else if (shangdianstr.equals("50%")) {
                                channel.setInitialstate(Integer.toHexString(50));
                            } else if (shangdianstr.equals("75%")) {
                                channel.setInitialstate(Integer.toHexString(75));
                            }
                        }
                    }
                } else {
                    if (shangdianstr.equals(getResources().getString(R.string.open))) {
                        channel.setInitialstate("FF");
                    } else {
                        channel.setInitialstate("00");
                    }
                }

                // ChannelID is set before the insert, so the detail screen and any later delete
                // use the same id.
                ChannelID = maxId;

                // The label only decides whether leixingString is updated: a label containing "-"
                // leaves the old value, which the next step compares against.
                try {

                    String str = getLeixingStr();
                    if(str.contains("-")){
                        leixing = selectType;
                        channel.setChannelType(selectType);
                    }else{
                        leixing = selectType;
                        leixingString = ChannelType.GetChannelType_String(getApplicationContext(), leixing);
                        channel.setChannelType(selectType);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 设置描述，
                if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
                    String midu = saomiao_hongwai_TV.getText().toString();
                    int m = 6;
                    try {
                        if (!StringTool.getIsNull(midu)) {
                            m = Integer.parseInt(midu);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    channel.setDescription("" + m);
                } else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                    channel.setDescription("20");
                }

                // At most 200 channels per controller. With 200 already stored, 200 + 1 > 200, so
                // the save is refused with a message.
                int channelSize = channelManager.GetChannelsByController(controllerId).size();
                if (channelSize + 1 > 200) {
                    Toast.makeText(shezhi_tianjiahuilu_Activity.this, getString(R.string.name_num_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (channel.getChannelType() == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {// 通道转设备
                    String nameString = channel.getName();
                    String address = channel.getAddress();
                    channel.setName(nameString + "-通道一");
                    channel.setAddress(address + "01");
                    channel.setChannelId(channel.getChannelId());
                    channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                    channelManager.AddChannel(channel);

                    channel.setName(nameString + "-通道二");
                    channel.setAddress(address + "02");
                    channel.setChannelId(channel.getChannelId() + 1);
                    channel.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                    channelManager.AddChannel(channel);

                } else if (channel.getChannelType() == 0x2002) {// 通道转设备
                    String nameString = channel.getName();
                    String address = channel.getAddress();
                    channel.setName(nameString + "-通道一");
                    channel.setAddress(address + "01");
                    channel.setChannelId(channel.getChannelId());
                    channel.setChannelType(ChannelType.DIMMER_LIGHT);
                    channelManager.AddChannel(channel);

                    channel.setName(nameString + "-通道二");
                    channel.setAddress(address + "02");
                    channel.setChannelId(channel.getChannelId() + 1);
                    channel.setChannelType(ChannelType.DIMMER_LIGHT);
                    channelManager.AddChannel(channel);
                } else {
                    // After the insert, multi-way types get default sub-channel names from
                    // DuoTongdaoUtil.setXulieNamesDef.
                    channelManager.AddChannel(channel);
                    if (channel.getChannelType() == ChannelType.TONGDAO_12 || channel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG
                            || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))) {
                        DuoTongdaoUtil.setXulieNamesDef(this, channel);
                    }
                }
                // Marks the channel as saved early, so the final save will not create it again.
                istiaozhuangxiayibu_c = true;

            }
            deviceType = selectType;

            // 跳转到执行器设置界面
            intent.setClass(shezhi_tianjiahuilu_Activity.this, Huilu_XiangqingActivity.class);
            intent.putExtra("deviceType", deviceType);
            intent.putExtra("deviceName", name);
            intent.putExtra("id", ChannelID);
            intent.putExtra("deviceAddress", finalDizhi);
            intent.putExtra("isGroup", 0);
            // INFRARED channels open with type 1 and the controller id instead of
            // CHANGE_CONTROL_MATCH.
            if (deviceType == ChannelType.INFRARED) {
                intent.putExtra("type", 1);
                intent.putExtra("controllerId", controllerId);
                startActivity(intent);
                return;
            } else {
                intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
            }

            startActivity(intent);

        } else {// 如果扫一扫里标记的是传感器

            // Switch mode always deletes both earlier records and saves the sensor fresh, so each
            // next step picks up the current form.
            if (istiaozhuangxiayibu_c) {
                shanchu_c(ChannelID);
                istiaozhuangxiayibu_c = false;
                ChannelID = 0;
            }

            if (istiaozhuangxiayibu_s) {
                shanchu_s(sensorID);
                sensorID = 0;
                istiaozhuangxiayibu_s = false;
            }
            if (!istiaozhuangxiayibu_s) {

                if (sensorManager.SensorIsExist(finalDizhi)) {// 地址重复

                    // 提示框
                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, ""
                            + getResources().getString(R.string.act_relating_channel_address_exist));
                    // 清掉原来的地址
                    saomiao_dizhi_ET.setText("");
                    return;
                }

                if (sensorManager.SensorContainSensorName(name)) {// 名称重复

                    // 提示框
                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this,
                            "" + getResources().getString(R.string.name_exist));
                    // 清掉已经存在的名称
                    saomiao_name_ET.setText("");
                    return;
                }
                if (seManager.select_By_address(finalDizhi).getId() != 0) {// 地址重复

                    jichuActivity.showToast(shezhi_tianjiahuilu_Activity.this, getResources().getString(
                            R.string.msg_act_relating_channel_address_exist));
                    return;
                }

                // 实例化传感器
                final Sensor sensor = new Sensor();

                if (Gonggong_LL.getVisibility() == View.VISIBLE && gonggongSB.isToggleOn()) {
                    sensor.setPublicData(XuniKaiguanTools.getVirtualAddr() + "-1");
                }

                // 根据解析到的数据，设置为传感器的属性
                int maxId = sensorManager.GetMaxId() + 1;
                sensor.setSensorId(maxId);
                sensor.setName(name);
                sensor.setAddress(finalDizhi);
                sensor.setDescription("");
                sensor.setControllerId(controllerId);
                // sensorID is taken before the insert, so the callbacks below and any later delete
                // find this sensor.
                sensorID = maxId;
                try {

                    // leixing and leixingString are filled here as well, from the sensor type's
                    // string.
                    leixingString = SensorType.GetSensorType_String(getApplicationContext(),
                            leixing = selectType);
                    sensor.setType(selectType);

                    if (sensor.getType() == SensorType.YUYIN_SENSORS) {
                        if (!StringTool.getIsNull(voicelist)) {
                            sensor.setDescription("" + voicelist);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                /******************************************************************** 判断是否为背光设备 **********************************************************************************/
                if (sensor.getType() == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(sensor.getType())) {
                    if (!istiaozhuangxiayibu_c) {
                        // 判断地址既开关通道地址是否重复
                        if (channelManager.ChannelIsExist(finalDizhi)) {
                            // 提示框
                            jichuActivity
                                    .showToast(shezhi_tianjiahuilu_Activity.this, ""
                                            + getResources().getString(
                                                    R.string.act_relating_channel_address_exist));
                            // 清掉原来的地址
                            saomiao_dizhi_ET.setText("");
                            return;
                        }
                        if (channelManager.ChannelContainChannelName(name)) { // 名称重复
                            jichuActivity
                                    .showToast(shezhi_tianjiahuilu_Activity.this,
                                            getResources().getString(R.string.name_exist));
                            // 清掉已经存在的名称
                            saomiao_name_ET
                                    .setText("");
                            return;
                        }
                    }
                }

                // For isGaizaoBeiguang types, the dialog parent copies whatever channelManager
                // returns for this address and uses net id "23". Confirming stores the room link,
                // the sensor and the companion channel. Without a public type it then opens the
                // switch settings; with one, it goes through JikongUtil and then
                // tuisongwangguan(1).
                if (SensorType.isGaizaoBeiguang(sensor.getType())) {
                    Channel channel = channelManager.GetChannel(sensor.getAddress());
                    Channel channel1 = new Channel();
                    channel1.setChannel(channel);
                    channel1.setNetid("23");
                    channel1.setName(sensor.getName());
                    channel1.setAddress(sensor.getAddress());
                    channel1.setChannelDefType(sensor.getType());
                    channel1.setChannelType(ChannelType.TONGDAO_12);
                    channel1.searchflag = 1;
                    AddDuoluShebei(channel1, intent, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            fangjian = QieHuan_Util.GET_F();
                            if (fangjian != null) {
                                se_fangjian se_fangjian = new se_fangjian();
                                se_fangjian.setAddress(finalDizhi);
                                se_fangjian.setName(name);
                                se_fangjian.setFangjianid("" + fangjian.getId());
                                seManager.add_entity(se_fangjian);
                            }
                            if (sensor.getPublicType() != -1) {
                                JikongUtil.AddSensor(shezhi_tianjiahuilu_Activity.this, sensor,
                                        new HttpResponseListener() {

                                            @Override
                                            public void onHttpSuccess(Object obj) {
                                                sensorManager.AddSensor(sensor);
                                                istiaozhuangxiayibu_s = true;
                                                tianjiaBeiguang(sensor.getType(), finalDizhi, name);
                                                tuisongwangguan(1);

                                            }

                                        });
                            } else {
                                sensorManager.AddSensor(sensor);
                                istiaozhuangxiayibu_s = true;
                                tianjiaBeiguang(sensor.getType(), finalDizhi, name);
                                Sensor sensor1 = sensorManager.GetSensor(sensorID);
                                toKaiguanTiaozhuan(sensor1);
                                SetResult();
                            }

                        }
                    });
                    return;
                }

                // Backlight sensors copy the local name and address into the fields that
                // AddSensorOnSql and tianjiaBeiguang read for the companion channel and room link.
                if (sensor.getType() == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(sensor.getType())) {
                    this.dizhi = finalDizhi;
                    this.name = name;
                }

                // With a public type, the rest happens in JikongUtil's success callback. EAN
                // sensors finish at once, and other sensors wait for the gateway through
                // tuisongwangguan(2).
                if (sensor.getPublicType() != -1) {

                    JikongUtil.AddSensor(shezhi_tianjiahuilu_Activity.this, sensor, new HttpResponseListener() {

                        @Override
                        public void onHttpSuccess(Object obj) {
                            AddSensorOnSql(sensor);
                            istiaozhuangxiayibu_s = true;
                            // EanActivity opens only when this screen is not already in EAN mode
                            // and tianjiaEan accepts the default controller.
                            if (KaiguanUtil.isEan(sensorManager.GetSensor(sensorID))) {
                                if (eanFlag != 1) {
                                    if (tianjiaEan()) {
                                        startActivity(new Intent(shezhi_tianjiahuilu_Activity.this, EanActivity.class));
                                    }
                                }

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                tuisongwangguan(2);
                            }
                        }

                    });
                    return;
                } else {
                    AddSensorOnSql(sensor);
                    istiaozhuangxiayibu_s = true;
                }
            }

            // Reads the stored sensor back by sensorID, so the settings screen works from the
            // saved fields.
            Sensor sensor = sensorManager.GetSensor(sensorID);
            if (KaiguanUtil.isEan(sensor)) {

                if (eanFlag != 1) {
                    if (tianjiaEan()) {
                        startActivity(new Intent(this, EanActivity.class));
                    }
                }

                setResult(RESULT_OK);
                finish();
                return;
            }
            // AddSensorOnSql has already opened the switch settings for its own types.
            if (!isKaiguanTiaozhuan(sensor)) {
                toKaiguanTiaozhuan(sensor);
            }
            SetResult();

            return;
        }

    }

    private void tianjiaWenkong(Sensor sensor) {
        // Creates the DENGTOU_OR_THERMOSTAT channel that goes with a CHUPINGKAIGUAN_JICHANEG
        // sensor. Its address is the sensor's with the first character replaced by "2" ("1012AB34"
        // gives "2012AB34"), its name is the sensor's plus a suffix, and it starts at "FF".
        Channel channel = new Channel();
        // 获取网关ID，
        String netId = channelManager.GetNetId();

        // 获取Id
        int maxId1 = channelManager.GetMaxId() + 1;
        channel.setChannelId(maxId1);
        channel.setControllerId(controllerId);
        channel.setName(sensor.getName() + "空调");
        channel.setAddress("2" + sensor.getAddress().substring(1));
        channel.setChannelType(ChannelType.DENGTOU_OR_THERMOSTAT);
        channel.setNetid(netId);
        channel.setDescription("");
        channel.setInitialstate("FF");
        channelManager.AddChannel(channel);

    }

    /**
     * 判断默认控制器是否支持Ean
     */
    private boolean tianjiaEan() {
        // True only when a default controller exists and its address is exactly 8 characters long.
        boolean isCanEan = false;
        Controller controller = controllerManager.GetDefaultController();
        if (controller != null && !StringTool.getIsNull(controller.getAddress())
                && 8 == controller.getAddress().length()) {
            isCanEan = true;
        }

        return isCanEan;
    }

    /********************************************************* 调试页面跳转 *****************************************************************************/
    /**
     * 传感器跳转
     * 
     */
    private void OpenChildActivityBySensor(Sensor s, int intmode) {

        // Picks the settings screen from the sensor type and the mode worked out by
        // toKaiguanTiaozhuan. A stored modle of 14 forces mode 14. Switch types with public data
        // force mode 1, which lands on ActSwitchDoubleSetting. Unlisted types show a message and
        // open nothing.
        Intent it = new Intent();

        it.putExtra("id", s.getSensorId());

        // This type is the form mode field, not the sensor's type.
        it.putExtra("type", type);
        it.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
        it.putExtra("deviceName", s.getName());
        it.putExtra("deviceAddress", s.getAddress());
        if (s.getModle() == 14) {
            intmode = 14;
        }
        switch (s.getType()) {
            // 开关类
            case SensorType._2_4G_KAIGUAN:
            case SensorType.BEIGUANG_KAIGUAN_SIJIAN:
            case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO:
            case SensorType.BEIGUANG_KAIGUAN_SIJIAN_GAIZAO_JIANHUA:
            case SensorType.BEIGUANG_KAIGUAN:
            case SensorType.BEIGUANG_KAIGUA_BATONGDAO: {

                getString(R.string._2_4G_KAIGUAN_Str);
                it.putExtra("deviceType", s.getType() == SensorType.BEIGUANG_KAIGUAN ? getResources().getString(R.string.UIBeiguangkaiguan)
                        : s.getType() == SensorType.BEIGUANG_KAIGUA_BATONGDAO ? getResources().getString(R.string.UIBeiGuangKaiguan8)
                                : SensorType.GetSensorType_String(this, s.getType()));

                // 有公共数据时按开关情景处理
                if (!StringTool.getIsNull(s.getPublicData())) {
                    intmode = 1;
                }

                // Negative modes come from scene and area membership in toKaiguanTiaozhuan; any
                // mode not listed here opens the default switch scene setting.
                switch (intmode) {
                    case -3:
                    case 2:
                        it.setClass(this, ActSwitchDoubleUpOnDownOff.class);
                        break;
                    case -1:
                    case 0:
                        it.setClass(this, kongzhi_xuanzekongzhimoshi_Activity.class);
                        break;
                    case 9:
                        it.setClass(this, ActSwitchDoubleUnion.class);
                        break;
                    case 14:
                        it.setClass(this, ActTiaoseTiaoguang.class);
                        break;
                    default:// 默认情况为开关情景
                        it.setClass(this, ActSwitchDoubleSetting.class);
                        break;
                }

                break;
            }
            case SensorType.XUANNIU_SENSORS:
                it.putExtra("deviceType", getString(R.string.title_xuanniu_kongzhiqi));
                it.setClass(this, ActXuanNiu.class);
                break;
            case 0x108:
                it.putExtra("deviceType", getString(R.string.title_danjian_kongzhiqi));
                it.setClass(this, ActXuanNiu.class);
                break;
            // 上下双键
            case SensorType.SHUANGJIAN_SENSORS:
                it.putExtra("deviceType", getString(R.string.title_shuangjian_kongzhiqi));
                it.setClass(this, ActSwitchDoubleUpOnDownOff.class);
                break;
            case SensorType.MENCICHUANGNEW:
            case SensorType.HONGWAIRENTIGANYING:
            case SensorType.HONGWAIRENTIGANYINGWUYUAN:
            case SensorType.INPUT_SWITCH_SENSOR:
            case SensorType.JIAOLIUJIEDIAN_SENSOR:
                if (SensorType.MENCICHUANGNEW == s.getType()) {// 门磁传感器
                    getString(R.string.UIMencichuang);
                }

                it.putExtra("deviceType", SensorType.HONGWAIRENTIGANYING == s.getType() ? getResources().getString(R.string.UIhongwairenti)
                        : SensorType.GetSensorType_String(this, s.getType()));
                // Mode -2, a sensor found only in scenes, adds model 16 for ActInfraredSetting.
                if (intmode == -2) {
                    it.putExtra("model", 16);
                }
                it.setClass(this, ActInfraredSetting.class);
                break;

            default:
                Toast.makeText(this, R.string.act_setup_no_channel, Toast.LENGTH_SHORT).show();
                it = null;
                break;

        }

        if (it != null) {

            startActivity(it);
        }
    }

    /**
     * Deletes a channel and everything linked to it: database row, appliances, group, gateway
     * entries, areas, blocking, scenes and control matches. When the channel with this id has a
     * 10-character address ending in 01 or 02 (case-insensitive), both halves of a two-record
     * device are removed by address.
     */
    private void shanchu_c(int id) {// 根据id删除通道数据

        // Reads the channel by id first. A missing row or a missing address counts as empty, which
        // takes the single-record branch.
        Channel idChannel = channelManager.GetChannel(id);
        String address = idChannel != null && idChannel.getAddress() != null ? idChannel.getAddress() : "";
        if (address.length() == 10 && (address.toUpperCase().endsWith("01") || address.toUpperCase().endsWith("02"))) {
            String temp = address.substring(0, 8);
            Channel channel1 = channelManager.GetChannel(temp + "01");
            Channel channel2 = channelManager.GetChannel(temp + "02");
            // Both halves are looked up by address, and each one's id drives all of the deletes
            // below.
            int id1 = channel1.getChannelId();
            int id2 = channel2.getChannelId();

            // 从数据库里删除
            channelManager.DeleteChannel(id1);
            applianceManager.deleteEquipment(String.valueOf(id1));
            channelGroupManager.DeleteChannelGroup(id1);

            channelManager.DeleteChannel(id2);
            applianceManager.deleteEquipment(String.valueOf(id2));
            channelGroupManager.DeleteChannelGroup(id2);

            // 从网关存储器里删除通道
            ChannelGroup channelGroup = channelGroupManager.GetChannelGroup(id1);
            // For a channel in a group, each member of that group is removed from the gateway
            // through controlBL; otherwise only this id is removed.
            if (channelGroup.getChannelGroupId() > 0) {
                List<ChannelGroupItem> items = channelGroupItemManager.GetAllChannelGroupItems(channelGroup
                        .getChannelGroupId());
                for (ChannelGroupItem item : items) {
                    controlBL.deleteChannel(item.getChannelId());
                }
            } else {
                controlBL.deleteChannel(id1);
            }

            ChannelGroup channelGroup2 = channelGroupManager.GetChannelGroup(id2);
            if (channelGroup2.getChannelGroupId() > 0) {
                List<ChannelGroupItem> items = channelGroupItemManager.GetAllChannelGroupItems(channelGroup2
                        .getChannelGroupId());
                for (ChannelGroupItem item : items) {
                    controlBL.deleteChannel(item.getChannelId());
                }
            } else {
                controlBL.deleteChannel(id2);
            }

            // 从区域通道项删除通道
            areaChannelItemManager.DeleteAreaChannelItemByChannel(id1);
            blockingChannelItemM.deleteBlockingByChannelId(id1);

            areaChannelItemManager.DeleteAreaChannelItemByChannel(id2);
            blockingChannelItemM.deleteBlockingByChannelId(id2);

            // 获得当前的通道关联的所有的关联表
            List<ControlMatchChannelItem> controlMatchChannelItems = controlMatchChannelItemManager
                    .GetControlMatchChannelItem(id1);

            // 遍历该通道可以关联的所有关联表，如果该关联表中只关联了当前通道一个设备，则删除关联表及关联表通道项
            for (int i = 0; i < controlMatchChannelItems.size(); i++) {
                ControlMatchChannelItem item = controlMatchChannelItems.get(i);
                // 如果关联表里只有一个关联项那么删除关联表及关联表里所有的关联项
                int count = controlMatchChannelItemManager
                        .GetControlMatchChannelCount(item.getControlMatchId());
                // A count of 1 means this channel is the match's only channel item, so the match
                // and its sensor items are deleted too. Matches that still have other channels
                // keep them.
                if (count == 1) {
                    controlMatchManager.DeleteControlMatch(item.getControlMatchId());
                    controlMatchSensorItemManager.DeleteControlMatchSensorItem(item.getControlMatchId());
                }
            }

            // 删除场景通道项
            sceneChannelItemManager.DeleteSceneChannelItemByChannel(id1);

            // 删除该通道的所有的关联项
            controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(id1);

            List<ControlMatchChannelItem> controlMatchChannelItems2 = controlMatchChannelItemManager
                    .GetControlMatchChannelItem(id2);

            // 遍历该通道可以关联的所有关联表，如果该关联表中只关联了当前通道一个设备，则删除关联表及关联表通道项
            for (int i = 0; i < controlMatchChannelItems2.size(); i++) {
                ControlMatchChannelItem item = controlMatchChannelItems2.get(i);
                // 如果关联表里只有一个关联项那么删除关联表及关联表里所有的关联项
                int count = controlMatchChannelItemManager
                        .GetControlMatchChannelCount(item.getControlMatchId());
                if (count == 1) {
                    controlMatchManager.DeleteControlMatch(item.getControlMatchId());
                    controlMatchSensorItemManager.DeleteControlMatchSensorItem(item.getControlMatchId());
                }
            }

            // 删除场景通道项
            sceneChannelItemManager.DeleteSceneChannelItemByChannel(id2);

            // 删除该通道的所有的关联项
            controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(id2);

        } else {

            Channel delChannel = channelManager.GetChannel(id);
            // 从数据库里删除

            channelManager.DeleteChannel(id);
            if (delChannel != null && !StringTool.getIsNull(delChannel.getAddress())) {
                // The single-record branch also removes any infrared rows stored under this
                // channel's address.
                hongwaiManager.DeleteHongwaiByAddress(delChannel.getAddress());
            }

            applianceManager.deleteEquipment(String.valueOf(id));
            channelGroupManager.DeleteChannelGroup(id);

            // 从网关存储器里删除通道
            ChannelGroup channelGroup = channelGroupManager.GetChannelGroup(id);
            if (channelGroup.getChannelGroupId() > 0) {
                List<ChannelGroupItem> items = channelGroupItemManager.GetAllChannelGroupItems(channelGroup
                        .getChannelGroupId());
                for (ChannelGroupItem item : items) {
                    controlBL.deleteChannel(item.getChannelId());
                }
            } else {
                controlBL.deleteChannel(id);
            }

            // 从区域通道项删除通道
            areaChannelItemManager.DeleteAreaChannelItemByChannel(id);
            blockingChannelItemM.deleteBlockingByChannelId(id);

            // 获得当前的通道关联的所有的关联表
            List<ControlMatchChannelItem> controlMatchChannelItems = controlMatchChannelItemManager
                    .GetControlMatchChannelItem(id);

            // 遍历该通道可以关联的所有关联表，如果该关联表中只关联了当前通道一个设备，则删除关联表及关联表通道项
            for (int i = 0; i < controlMatchChannelItems.size(); i++) {
                ControlMatchChannelItem item = controlMatchChannelItems.get(i);
                // 如果关联表里只有一个关联项那么删除关联表及关联表里所有的关联项
                int count = controlMatchChannelItemManager
                        .GetControlMatchChannelCount(item.getControlMatchId());
                if (count == 1) {
                    controlMatchManager.DeleteControlMatch(item.getControlMatchId());
                    controlMatchSensorItemManager.DeleteControlMatchSensorItem(item.getControlMatchId());
                }
            }

            // 删除场景通道项
            sceneChannelItemManager.DeleteSceneChannelItemByChannel(id);

            // 删除该通道的所有的关联项
            controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(id);

        }

    }

    public void shanchu_s(int id) {// 根据id删除传感器数据

        // 从数据库里删除传感器
        Sensor sensor = sensorManager.GetSensor(id);
        if (sensor.getType() == SensorType.BEIGUANG_KAIGUAN || SensorType.isBeiguang(sensor.getType())) {
            Channel channel = channelManager.GetChannel(sensor.getAddress());
            if (channel.getChannelId() != 0) {
                shanchu_c(channel.getChannelId());
            }

        }
        DebugLog.E_Z("删除地址===");
        if (sensor != null) {
            seManager.delete_By_address(sensor.getAddress());
        }
        sensorManager.DeleteSensor(id);
        controlBL.deleteSensor(id);

        // 获得当前的传感器关联的所有的关联表
        List<ControlMatchSensorItem> controlMatchSensorItems = controlMatchSensorItemManager
                .GetControlMatchSensorItem(id);
        // A match whose sensor items all belong to this sensor is deleted together with its
        // channel items. For match 7 with 2 sensor items, both this sensor's, own 2 equals count
        // 2; with a third item from another sensor, count 3 keeps the match.
        for (ControlMatchSensorItem matchItem : controlMatchSensorItems) {
            int matchId = matchItem.getControlMatchId();
            // 获得该关联表中的关联传感器的个数
            int count = controlMatchSensorItemManager.GetAllControlMatchSensorsByMatchId(matchId).size();
            int own = 0;
            for (ControlMatchSensorItem other : controlMatchSensorItems) {
                if (other.getControlMatchId() == matchId)
                    own++;
            }
            // 如果关联表里的关联项都属于该传感器，那么删除关联表及关联表里所有的关联项
            if (own == count) {
                controlMatchManager.DeleteControlMatch(matchId);
                controlMatchChannelItemManager.DeleteControlMatchChannelItem(matchId);
            }
        }

        // 删除该传感器的所有关联项
        controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(id);

        // 删除该传感器关联的所有区域传感器项
        areaSensorItemManager.DeleteAreaSensorItemBySensor(id);

        // 删除该传感器关联的所有场景传感器项
        sceneSensorItemManager.DeleteSceneSensorItemBySensor(id);

        // 删除该传感器关联的所有关联表传感器项
        controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(id);

        // 删除防区信息
        blockingSensorItemManager.deleteBlockingBySensorId(String.valueOf(id));

        blockingSensorItemManager.deleteAllNullBlockingMatch();

        // 删除门锁关联的门锁项信息

        doorItemSerice.DeleteDoorChannelItem(id);

    }

    /**
     * Runs myRunnable on the main looper, the same thread as handler.
     */
    private Handler timeoutHandler = new Handler();

    /**
     * Search timeout. It is first posted with currentCount 0, then reposts itself every second and
     * counts up; the pass that sees 15, about 15 seconds later, sends message 2. A cleared run
     * flag stops it without sending anything.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // 检测倒计时是否到时，到时则发送超时消息，否则一秒后再次检测
            if (!run) {
                currentCount = 0;
                return;
            }
            if (currentCount >= 15) {
                currentCount = 0;

                Message message = handler.obtainMessage(2);
                handler.sendMessage(message);

                // 执行到时操作
                return;
            }

            // 每隔一秒钟执行一次检测
            timeoutHandler.postDelayed(this, 1000);

            currentCount++;
        }
    };

    /******************************************************** 自定义方法 ******************************************************************************/

    private void showtankuang(final String[] list, final View views, final View v, final int entertype) {
        // 开始拉伸动画
        Animation a1 = AnimationUtils.loadAnimation(this, R.anim.rotale_left);
        // The arrow rotates when the list opens and rotates back in onDismiss.
        v.startAnimation(a1);

        // Builds a drop-down with one row per non-blank entry. Each row is tagged with its index
        // in list, so picks map back correctly even when blanks are skipped: {"A","","C"} gives
        // rows tagged 0 and 2.
        LayoutInflater inflater = LayoutInflater.from(this);
        View vpopupwindow = inflater.inflate(R.layout.dialog_shouye_changyong, null);
        LinearLayout neirong_LL = (LinearLayout) vpopupwindow.findViewById(R.id.neirong_LL);
        neirong_LL.removeAllViews();
        for (int i = 0; i < list.length; i++) {
            View _view = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
            TextView item_TV = (TextView) _view.findViewById(R.id.item_TV);

            item_TV.setText("" + list[i]);
            if (!commonTool.getIsNull(list[i])) {
                _view.setTag(i);
                neirong_LL.addView(_view);
            }

        }

        // 运行动画
        neirong_LL.startLayoutAnimation();

        // 设置弹窗
        final PopupWindow pop = new PopupWindow(vpopupwindow, views.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // The popup is as wide as the anchor, and a negative y offset equal to the anchor's height
        // places the list over the anchor instead of below it.
        pop.showAsDropDown(views, vpopupwindow.getMeasuredWidth(), -(views.getHeight()));

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Animation a1 = AnimationUtils.loadAnimation(shezhi_tianjiahuilu_Activity.this, R.anim.rotale_right);
                v.startAnimation(a1);

            }
        });

        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View _v) {

                // Mode 0 sets type from the index: 0 for executor, 1 for switch. Mode 1 takes the
                // entry's type and sets the mode and tiaoma label from its config type. Mode 2
                // switches the controller by index, which works because controllers and
                // guanlianlist share the same order.
                int i = (int) _v.getTag();
                switch (entertype) {
                    case 0:// 表示点击调码
                        if (i != type) {
                            if (i == 0) {
                                type = 0;
                            } else {
                                type = 1;
                            }

                        }
                        break;
                    case 1:
                        if (i < huilus.size()) {
                            huilu huilu = huilus.get(i);
                            selectType = huilu.type;
                            if (huilu.getConfig_type() == 1) {
                                saomiao_tiaoma_tianjiaET.setText(tiaomalist[1]);
                                type = 1;
                            } else {
                                saomiao_tiaoma_tianjiaET.setText(tiaomalist[0]);
                                type = 0;
                            }

                            if (SensorType.isBeiguang(selectType) || selectType == SensorType.BEIGUANG_KAIGUAN) {
                                saomiao_shangdianTV.setText(R.string.open);
                            }

                            showFaxianHongwai();
                        }
                        setXiayibu();
                        break;
                    case 2:
                        controllerId = controllers.get(i).getControllerId();
                        break;
                    default:
                        break;
                }

                ((TextView) views).setText("" + list[i]);

                // After any pick, the power-on row shows only in executor mode and for labels
                // outside the listed ones. Curtain labels reset it to the third option, and other
                // labels show open when the saved state is "FF".
                if (type != 1
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.DENGTOU_OR_HONGWAI_ZHUANGFA))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.DENGTOU_OR_THERMOSTAT))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.UIwenkongqifengji))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.DENGTOU_OR_HONGWAI_YUYIN_MAKU))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.DENGTOU_OR_HONGWAI_JICHENG_MAKU))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.UIzhinengchuang))) {
                    // 设置输入框2默认值

                    saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
                    String leixingstr = saomiao_leixing_TV.getText().toString().trim();

                    if (leixingstr.equals(getResources().getString(R.string.curtain_controller))
                            || leixingstr.equals(getResources().getString(R.string.DENGTOU_OR_CHUANGLIAN))
                            || leixingstr.equals(getResources().getString(R.string.UIChuanglianJuanlian))
                            || leixingstr.equals(getResources().getString(R.string.MENGHUANCHUANGLIAN))) {
                        ShangDianlist = new String[] { getResources().getString(R.string.StrKai),
                                getResources().getString(R.string.StrGuan),
                                getResources().getString(R.string.StrBudong) };

                        saomiao_shangdianTV.setText(ShangDianlist[2]);
                    } else {
                        if ("FF".equalsIgnoreCase(shangDianZhuangTai)) {
                            saomiao_shangdianTV.setText(getResources().getString(R.string.StrKai));
                        } else {
                            saomiao_shangdianTV.setText(getResources().getString(R.string.StrGuan));
                        }
                    }
                } else {
                    saomiao_shangdian_zhuLL.setVisibility(View.GONE);

                }

                if (saomiao_leixing_TV.getText().toString()
                        .equals(getResources().getString(R.string.DENGTOU_OR_HONGWAI_ZHUANGFA))) {
                    saomiao_hongwai_zhu_LL.setVisibility(View.VISIBLE);
                } else {
                    saomiao_hongwai_zhu_LL.setVisibility(View.GONE);
                }
                // The battery row needs a state from a search, switch mode, and a label outside
                // the listed types; otherwise it is hidden.
                if (state != null
                        && type == 1
                        && (!saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.UI_yuyinkaiguan)))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.jiaoliu_sensors))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.UIhongwairenti))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.UIBeiguangkaiguan))
                        && !saomiao_leixing_TV.getText().toString()
                                .equals(getResources().getString(R.string.UIBeiGuangKaiguan8))
                        && !saomiao_leixing_TV.getText().toString()
                                .equalsIgnoreCase(getResources().getString(R.string.UIIlluminance_sensor))) {

                    setDianliangView();
                } else {
                    Dianliang_LL.setVisibility(View.GONE);
                }
                // Mode 3 writes the pick again, because the block above may have reset the
                // power-on text. Mode 1 refreshes the default-name layout and the tutorial icon.
                if (entertype == 3) {
                    saomiao_shangdianTV.setText(list[i]);
                } else if (entertype == 1) {
                    setEditName();
                    shipinJiaocheng(0);
                }
                pop.dismiss();
            }
        };
        // 设置键和标签
        for (int i = 0; i < neirong_LL.getChildCount(); i++) {
            neirong_LL.getChildAt(i).setOnClickListener(onClick);
        }
    }

    private void showFaxianHongwai() {
        // The search-for-type button appears only for switch types, since only those are searched
        // for by type.
        if (TianjiaShebeiUtil.isKaiguan(selectType)) {
            faxian_hongwai_TV.setVisibility(View.VISIBLE);
        } else {
            faxian_hongwai_TV.setVisibility(View.GONE);
        }
    }

    // 关闭弹框的时候，控件颜色变回未选中状态
    private void genggaibeijing() {
        // Resets all five field frames to the unselected look before a caller marks one as
        // selected.
        saomiao_leixing_LL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);
        saomiao_dizhi_tianjiaLL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);

        saomiao_tiaoma_tianjiaLL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);
        saomiao_xiangguanLL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);
        saomiao_shangdianLL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);

    }

    /******************************************************** 监听 ******************************************************************************/

    /**
     * 获得焦点时的控件颜色变化
     * 
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every focus change resets the frames first, so only a field that still has focus gets
        // the selected frame back.
        genggaibeijing();
        switch (v.getId()) {
            case R.id.saomiao_tiaoma_tianjiaET:

                if (saomiao_tiaoma_tianjiaET.isFocused()) {
                    saomiao_tiaoma_tianjiaLL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                } else {
                    saomiao_tiaoma_tianjiaLL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);
                }

                break;
            case R.id.saomiao_name_tianjiaET:
                break;
            case R.id.saomiao_dizhi_tianjiaET:
                if (saomiao_dizhi_ET.isFocused()) {
                    saomiao_dizhi_tianjiaLL.setBackgroundResource(R.drawable.xuanzhongwenbenkuang2);
                } else {
                    saomiao_dizhi_tianjiaLL.setBackgroundResource(R.drawable.weixuanzhongwenbenkuang2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void searchedSersorFail() {
        // Posts a failure to the handler, which ends the countdown, dismisses the progress dialog
        // and shows the timeout text.
        handler.sendEmptyMessage(1);
    }

    /**
     * Voice coding. faxian resets it to "03020001", or to "01000001" in EAN mode, and only
     * non-empty search values overwrite it.
     */
    private String voicelist = "03020001";
    /**
     * Battery state from the last search. It is null until a search reports one, and faxian clears
     * it before each search.
     */
    private String state = null;

    @Override
    public void searchedSersor(String code, int type, String voicelist, String state, String ver,
            JsonArgsSearchResultChannel jsonArgsSearchResultChannel, int rssi) {
        // Keeps only non-empty voicelist, state and version, so an empty report leaves the earlier
        // values in place. It records rssi and the channel details, then posts the code and type
        // as message 0 so the form is updated on the handler's thread.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = code;
        message.arg1 = type;
        if (!StringTool.getIsNull(voicelist)) {
            this.voicelist = voicelist;
        }
        if (!StringTool.getIsNull(state)) {
            this.state = state;
        }
        if (!StringTool.getIsNull(ver)) {
            this.ver = ver;
        }
        this.rssi = rssi;
        this.jsonArgsSearchResultChannel = jsonArgsSearchResultChannel;
        handler.sendMessage(message);
    }

    private JsonArgsSearchResultChannel jsonArgsSearchResultChannel;

    private void showDialogs(int mode_, String s) {
        // Mode 0 shows the found-switch prompt. Any other mode explains that the app cannot handle
        // the type, naming the app version and appending the given text. Both show the firmware
        // version and rssi; for HONGWAIRENTIGANYINGWUYUAN, a hex hold time is shown in seconds, so
        // "1E" shows 30s.
        ShowView ShowView = new ShowView(this);
        String tishi = getString(R.string.Find_success_please_set_the_sensor_type);
        boolean isyichang = false;
        if (mode_ != 0) {
            tishi = getString(R.string.Find_success_please_APP_zanbuzhichi);
            String _tishi = "系统无法识别此类型设备，当前系统版本为：";
            String version = "";
            try {
                PackageInfo pi = YtlAppliction.getInstance().getPackageManager()
                        .getPackageInfo(YtlAppliction.getInstance().getPackageName(), 0);
                version = pi.versionName + "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            tishi = YuyanUtil.GetIsZhong(this) ? _tishi + version + "，您可能需要升级更高系统" : "The system cannot recognize this type of device."
                    + " The current system version is: " + version + ", you may need to upgrade a higher system";
            tishi = tishi + ". " + s;
        }

        tianjiachangyong_dialog_view tishi_view = new tianjiachangyong_dialog_view(
                shezhi_tianjiahuilu_Activity.this, tishi, 5);
        String veristr = getResources().getString(R.string.title_firmware_versions) + "：" + ver;

        if (jsonArgsSearchResultChannel != null && selectType == SensorType.HONGWAIRENTIGANYINGWUYUAN) {
            if (!StringTool.getIsNull(jsonArgsSearchResultChannel.getHold_time())) {
                String baochi = jsonArgsSearchResultChannel.getHold_time();
                int baochi10 = Integer.parseInt(baochi, 16);
                veristr = veristr + "\n" + getResources().getString(R.string.UIYourenbaochishijian) + "：" + baochi10 + "s";
            }

        }
        tishi_view.setcontextOnGravity(veristr, rssi);
        // Below -50 the dialog offers retry and ignore. Retry clears the address and searches
        // again with the last type; ignore and the normal confirm both move focus to the name
        // field.
        if (rssi < -50) {
            tishi_view.setanniu(getResources().getString(R.string.UIchongshi),
                    getResources().getString(R.string.act_main_ignore));
            isyichang = true;
        } else {
            tishi_view.setgone_quxiao();
        }
        final boolean finalIsyichang = isyichang;
        tishi_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }
                quedingUI();

            }

            @Override
            public void queding() {
                if (ShowView.dlg != null) {
                    ShowView.dlg.dismiss();
                }

                if (finalIsyichang) {
                    saomiao_dizhi_ET.setText("");
                    faxian(Faxianflag);
                } else {
                    quedingUI();
                }
            }
        });

        ShowView.showDialog(tishi_view);
    }

    private void quedingUI() {
        // Puts the cursor at the end of the name field, focuses it and toggles the soft keyboard,
        // so the user can type a name straight away.
        try {
            String nameText = saomiao_name_ET.getText().toString().trim();
            saomiao_name_ET.setSelection(nameText.length());
            saomiao_name_ET.setFocusable(true);
            saomiao_name_ET.setFocusableInTouchMode(true);
            saomiao_name_ET.requestFocus();

            ((InputMethodManager) saomiao_name_ET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void toKaiguanTiaozhuan(Sensor sensor) {
        // Opens the settings screen for a stored sensor. A virtual sensor needs controller
        // firmware that commonTool.Updata_fri accepts, or a dialog shows instead. SMART_SWITCH,
        // the types KaiguanTiaozhuanUtil handles, and virtual and voice sensors go straight to
        // their screens. All other sensors get a mode and go through OpenChildActivityBySensor.
        Intent intent = new Intent();
        DebugLog.E_DPID(sensor.getControllerId()
                + "============" + controllerManager.GetController(sensor.getControllerId()).getAddress());
        if (sensor.getType() == SensorType.XU_NI_SENSOR) {
            if (!commonTool.Updata_fri(controllerManager.GetController(sensor.getControllerId())
                    .getFirmwareVersion())) {
                commonTool.showDialog(this);
                return;
            }
        }
        if (sensor.getType() == SensorType.SMART_SWITCH) {
            startActivity(new Intent(this, SmartSwitchActivity.class));
            return;
        }
        if (SensorType.isBeiguang(sensor.getType()) || SensorType.isHongwai(sensor.getType())
                || SensorType.XUANNIU_ANJIAN == sensor.getType() || SensorType.HUJIAO_SENSORS == sensor.getType() || SensorType.CHUPINGKAIGUAN == sensor.getType() || sensor.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
            KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(this, sensor, type);
            return;
        }

        DebugLog.E_Z("saomiao modle=" + sensorManager.GetSensor(sensor.getSensorId()).getModle()
                + "!!!!!!");

        int modle = 11;
        if (sensor.getType() == SensorType.XU_NI_SENSOR) {
            intent.putExtra("id", sensor.getSensorId());
            intent.putExtra("type", type);
            intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
            intent.putExtra("deviceName", sensor.getName());
            if (sensor.getModle() == 11) {
                intent.putExtra("modle", false);
            }
            if (sensor.getModle1() == 2) {
                intent.putExtra("modle1", false);
            }
            intent.putExtra("deviceAddress", sensor.getAddress());
            intent.putExtra("deviceType", getString(R.string.xu_ni_contact));
            intent.putExtra("dooWindowType", 3);
            intent.putExtra("controlType", getString(R.string.xuni_on_loop_on));
            intent.setClass(this, ActWindowContactSetting.class);
            startActivity(intent);
            return;
        }
        if (sensor.getType() == SensorType.YUYIN_SENSORS) {
            intent.putExtra("id", sensor.getSensorId());

            intent.putExtra("type", type);
            intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
            intent.putExtra("deviceName", sensor.getName());
            intent.putExtra("deviceAddress", sensor.getAddress());

            intent.putExtra("deviceType", getString(R.string.UI_yuyinkaiguan));
            intent.setClass(this, ActYuyin.class);
            startActivity(intent);
            return;
        }

        // Stored modle values 1 to 15 are translated by the table below. 8, 9, 13 and 14 fall to
        // 0, and 11 keeps the starting value 11.
        if (sensor.getModle() > 0 && sensor.getModle() <= 15) {
            switch (sensor.getModle()) {
                case 11:
                    break;
                case 1:
                case 12:
                    modle = 2;
                    break;
                case 2:
                    modle = 1;
                    break;
                case 3:
                    modle = 9;
                    break;
                case 4:
                    modle = -2;
                    break;
                case 7:
                    modle = 5;
                    break;
                case 5:
                    modle = 6;
                    break;
                case 6:
                    modle = 7;
                    break;
                case 15:
                    modle = 15;
                    break;
                case 10:
                    modle = 10;
                    break;
                default:
                    modle = 0;
                    break;
            }
        } else {
            // Without a stored modle, the mode comes from the sensor type, or else from the
            // control match pattern stored for this address, and is then refined by scene and area
            // membership.
            ControlMatchManager cmm = new ControlMatchManager();

            int controlPattern;
            if (sensor.getType() == SensorType.AIR_QUALITY_SENSOR) {
                controlPattern = 8;
            } else if (sensor.getType() == SensorType.ENOCEAN_OCCUPANCY_SENSOR || sensor.getType() == SensorType.EXIST_SENSORS
                    || sensor.getType() == SensorType.INPUT_SWITCH_SENSOR) {
                controlPattern = 5;
            } else {
                controlPattern = cmm.getControlPatternBySensor(sensor.getAddress());
            }

            // 场景触发方式：第一个含该开关的场景中有50或70键时为15，否则为9
            if (controlPattern == 2) {
                SceneManager sceneManager = new SceneManager();
                List<Scene> scenes = sceneManager.GetAllScenes();
                for (Scene scene : scenes) {
                    HashMap<Integer, HashMap<String, String>> maps = sceneManager.GetSensors(scene.getId());
                    if (maps.containsKey(sensor.getSensorId())) {
                        HashMap<String, String> map = maps.get(sensor.getSensorId());
                        if (map.containsKey("50") || map.containsKey("70")) {
                            controlPattern = 15;
                            break;
                        }
                        controlPattern = 9;
                        break;
                    }
                }
            }

            // 判断是否是区域
            if (controlPattern == 1) {
                AreaManager areaManager = new AreaManager();
                List<Area> areas = areaManager.GetAllAreas();
                for (Area area : areas) {
                    HashMap<Integer, HashMap<String, String>> maps = areaManager.GetSensors(area.getAreaId());
                    if (maps.containsKey(sensor.getSensorId()) && maps.get(sensor.getSensorId()).size() > 0) {
                        controlPattern = 9;
                        break;
                    }
                }

            }

            // 未设置配置方式时：在场景并区域中为9，只在区域中为-3，只在场景中为-2，都不在为0
            if (controlPattern == 0) {
                boolean isSceneContain = false;
                SceneManager sceneManager = new SceneManager();
                List<Scene> scenes = sceneManager.GetAllScenes();
                for (Scene scene : scenes) {
                    HashMap<Integer, HashMap<String, String>> maps = sceneManager.GetSensors(scene.getId());
                    if (maps.containsKey(sensor.getSensorId())) {
                        isSceneContain = true;
                        break;
                    }
                }
                boolean isAreaContain = false;
                AreaManager areaManager = new AreaManager();
                List<Area> areas = areaManager.GetAllAreas();
                for (Area area : areas) {
                    HashMap<Integer, HashMap<String, String>> maps = areaManager.GetSensors(area.getAreaId());
                    if (maps.containsKey(sensor.getSensorId()) && maps.get(sensor.getSensorId()).size() > 0) {
                        isAreaContain = true;
                        break;
                    }
                }
                if (isAreaContain) {
                    if (isSceneContain) {
                        controlPattern = 9;
                    } else {
                        controlPattern = -3;
                    }
                } else if (isSceneContain) {
                    controlPattern = -2;
                }

            }

            // A sensor stored with pattern 9 whose mode now resolves to 0 is saved back with
            // pattern 0.
            if (sensor.getSensorPattern() == 9) {
                if (controlPattern == 0) {
                    sensor.setSensorPattern(0);
                    sensorManager.UpdateSensor(sensor);
                }
            }
            modle = controlPattern;
        }

        OpenChildActivityBySensor(sensor, modle);

    }

    private void toHuiluTiaozhuan(Channel channel) {
        // Opens the detail screen for a stored channel, unless the channel belongs to a group;
        // then it only shows a message naming the group. INFRARED and
        // DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU open with type 1 and the default controller's id.
        Intent intent = new Intent();
        ChannelGroupItem channelGroupItem = channelGroupItemManager.GetChannelGroupItem(channel.getChannelId());
        if (channelGroupItem != null) {
            ChannelGroup currentChannelGroup = channelGroupManager.GetChannelGroup(channelGroupItem
                    .getChannelGroupId());
            showToast(getResources().getString(R.string.str_actuator_added_control_group)
                    + currentChannelGroup.getName(), 0);
            return;
        }

        intent.setClass(shezhi_tianjiahuilu_Activity.this, Huilu_XiangqingActivity.class);
        intent.putExtra("deviceType", channel.getChannelType());
        intent.putExtra("deviceName", channel.getName());
        intent.putExtra("id", channel.getChannelId());
        intent.putExtra("deviceAddress", channel.getAddress());
        intent.putExtra("isGroup", 0);

        if (channel.getChannelType() != ChannelType.INFRARED && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
            intent.putExtra("operateType", OperateType.CHANGE_CONTROL_MATCH);
        } else {
            Controller controller = controllerManager.GetDefaultController();
            int curtainsControllerId = controller.getControllerId();

            intent.putExtra("type", 1);
            intent.putExtra("controllerId", curtainsControllerId);
        }

        startActivity(intent);
    }

    private void setEditName() {
        // Rebuilds the quick-name layout, with variant 2 for switch labels and 1 for all others.
        // Tapping a suggestion fills the name field.
        int sex = TianjiaShebeiUtil.isKaiguan(this, saomiao_leixing_TV.getText().toString().trim()) ? 2
                : 1;
        MyEditLayout editLayout = (MyEditLayout) findViewById(R.id.myEditlayout);
        editLayout.AddLayout(sex, new MyEditLayout.MyEditClickListener() {

            @Override
            public void myEditClick(String name) {
                saomiao_name_ET.setText(name);
            }
        }, null);
    }

    private void toData(String code, Intent intent) {
        // Handles an NFC code. nfcTools must accept it, and its split must give a type and an
        // address. The hex type decides sensor or channel. An address already stored opens that
        // record's settings and closes this screen; a new address fills the form through
        // updata_saomiao.
        if (!nfcTools.isQualified(code, this)) {
            return;
        }
        String[] gzip = nfcTools.getStrings(code);
        if (gzip.length >= 2) {
            try {
                boolean isSensor = SensorType.includedIn(Integer.valueOf(gzip[0].trim(), 16));
                String address = gzip[1].toUpperCase();

                if (isSensor) {
                    Sensor sensor = sensorManager.GetSensor(address);
                    if (sensor == null || sensor.getSensorId() == 0) {
                        updata_saomiao(intent);
                    } else {
                        toKaiguanTiaozhuan(sensor);
                        finish();
                    }
                } else {
                    Channel channel = channelManager.GetChannel(address);
                    if (channel == null || channel.getChannelId() == 0) {
                        updata_saomiao(intent);
                    } else {
                        toHuiluTiaozhuan(channel);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    private void tuisongwangguan(final int isType) {

        // Finishes a save that waits for the gateway. When PROJECTPUSHFLAG is "1", nothing happens
        // and the screen stays open. Otherwise XipingTools.xipingSet is true during the gateway
        // query and false once it completes. Then mode 0 finishes, 1 opens the switch settings for
        // sensorID and returns RESULT_OK, and 2 returns RESULT_OK.
        String pushflag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");

        DebugLog.E_Z("pushflag==" + pushflag);
        if ("1".equals(pushflag)) {

        } else {
            XipingTools.xipingSet(true);
            GatewayUDPUtil Gateway = new GatewayUDPUtil(this);
            Gateway.setGatewayTuisongListener(new GatewayTuisongListener() {

                @Override
                public void gatewayTuisongWancheng(Object obj) {
                    XipingTools.xipingSet(false);

                    if (isType == 0) {
                        finish();
                    } else if (isType == 1) {
                        Sensor sensor = sensorManager.GetSensor(sensorID);
                        toKaiguanTiaozhuan(sensor);
                        SetResult();
                    } else if (isType == 2) {
                        SetResult();
                    }
                }
            });
            Gateway.chaxunWangguan();
        }

    }
}
