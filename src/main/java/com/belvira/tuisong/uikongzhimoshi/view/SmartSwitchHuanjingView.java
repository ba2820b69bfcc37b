/*
 * Shows and synchronizes the environment settings of the first smart-switch sensor: time,
 * longitude and latitude, time zone, day and night offsets, season dates and, in some setups,
 * occupancy. On creation it builds default rows, then fetches project parameters from the server
 * with Volley and, whether or not that succeeds, reads the live configuration from the device
 * through TouchuanBL. The device reply is compared against the server or stored values in the
 * shared `maps` field, and each row is flagged. The calibrate button encodes `maps` and writes it
 * back to the device. A five-second Timer guards each device request, and every UI change is
 * posted to the main thread.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.KongzhiQuyuZhuangtaiActivity;
import com.belvira.tuisong.uikongzhimoshi.adapter.SmartSwitchHuanjingAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.HuanjingEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.TianqiEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.UIHuanjingSmartSwitchEntity;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.listener.GetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.listener.SetSmartSwitchHuanjingListener;
import com.belvira.tuisong.uikongzhimoshi.util.HexUtil;
import com.belvira.tuisong.uikongzhimoshi.util.SmartSwitchUtil;
import com.belvira.ui.Myppw;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom view that owns the environment list and its adapter. It receives device replies as the
 * get and set listener and receives the adapter's confirm and cancel callbacks as the
 * TishiClickListener. The rows at indexes 0 to 4, and 5 when isaddList() allows it, are fixed.
 * Later rows are appended by the server and device callbacks, so code that indexes into `list`
 * must keep to that order.
 */
public class SmartSwitchHuanjingView extends FrameLayout implements View.OnClickListener,
        GetSmartSwitchHuanjingListener, SetSmartSwitchHuanjingListener, TishiClickListener {

    private TextView titleTV, tishineirongTV, tianjiaGengduoTV, gujianTV, ChaxunWurenmoszhuangtaiTV, qingyinTV, neirong_TV, wendu_TV;
    private ListView ListView;
    private ProgressBar progress;
    private Button huanjingjiaoduiBT;
    private ImageView guan_TV;
    private RequestQueue mRequestQueue;

    private Context context;
    /**
     * Adapter rows in order: 0 time, 1 longitude and latitude, 2 time zone, 3 day and night
     * offsets, 4 seasons, 5 the optional row, then rows appended at run time such as PMS, L1
     * power, modes and area states.
     */
    private List<UIHuanjingSmartSwitchEntity> list;
    private SmartSwitchHuanjingAdapter adapter;
    /**
     * Address of the first SMART_SWITCH sensor. It stays null when there is none, and then
     * initdata and peizhiHuanjing return before any server or device traffic.
     */
    private String addr;
    private Myppw myppw;

    /**
     * Reference configuration keyed by parameter number, such as 1 time, 2 time zone, 3 and 4
     * longitude and latitude, 5 and 6 day and night, 7 to 10 seasons, 33, and 49 controller. Each
     * value is a hex string whose two-character prefix gives its byte width: "01" with 2 digits,
     * "02" with 4, "04" with 8. It is reset to null at the start of each server query.
     */
    private Map<Integer, String> maps;
    private SensorManager sensorManager;
    private TouchuanBL touchuanBL;
    private LinearLayout gujianLL;

    /**
     * Holds the most recently started five-second timeout, from either chaxuanHuanjing or
     * peizhiHuanjing. The reply callbacks cancel whichever one this field holds.
     */
    Timer timer = null;
    private FrameLayout tianqiLL;
    /**
     * Weather data taken from the last device configuration. It is read on the UI thread to fill
     * the weather panel.
     */
    private TianqiEntity tianqiEntity;
    private HuanjingclickListener huanjingclickListener;
    /**
     * True once the server reply has been handled, even when that reply carried an error code. It
     * stays false on a network error. It decides which comparison hint is shown after the device
     * answers.
     */
    private boolean ischaxuanfuwuqi = false;

    public SmartSwitchHuanjingView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SmartSwitchHuanjingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmartSwitchHuanjingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before initView looks up the child views. initdata needs those
     * views and the adapter, and may start network traffic at once.
     */
    private void init(Context context) {
        this.context = context;
        mRequestQueue = Volley.newRequestQueue(context);
        inflate(context, R.layout.layout_huanjing_smartswitch, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        titleTV = findViewById(R.id.titleTV);
        ListView = findViewById(R.id.ListView);
        progress = findViewById(R.id.progress);
        huanjingjiaoduiBT = findViewById(R.id.huanjingjiaoduiBT);
        guan_TV = findViewById(R.id.guan_TV);
        gujianTV = findViewById(R.id.gujianTV);
        gujianLL = findViewById(R.id.gujianLL);
        tishineirongTV = findViewById(R.id.tishineirongTV);
        tianjiaGengduoTV = findViewById(R.id.tianjiaGengduoTV);
        ChaxunWurenmoszhuangtaiTV = findViewById(R.id.ChaxunWurenmoszhuangtaiTV);
        qingyinTV = findViewById(R.id.qingyinTV);
        neirong_TV = findViewById(R.id.neirong_TV);
        wendu_TV = findViewById(R.id.wendu_TV);
        tianqiLL = findViewById(R.id.tianqiLL);
        // TouchuanBL comes from getInstance, so every listener set on it goes to one shared object
        // rather than to a copy owned by this view.
        touchuanBL = TouchuanBL.getInstance(context);
    }

    private void click() {
        huanjingjiaoduiBT.setOnClickListener(this);
        guan_TV.setOnClickListener(this);
        tianjiaGengduoTV.setOnClickListener(this);
    }

    private void initdata() {
        myppw = new Myppw(context);
        sensorManager = new SensorManager();
        List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);  //获取第一个系统选型
        // Only the first sensor is used. With an empty or null result `addr` stays null and the
        // title shows the ui_null string.
        if (sensors != null && sensors.size() > 0) {
            addr = sensors.get(0).getAddress();
            titleTV.setText(sensors.get(0).getName());
        } else {
            titleTV.setText(R.string.ui_null);
        }

        list = new ArrayList<UIHuanjingSmartSwitchEntity>();
        String[] huanjiancanshi_biaoti_strs = getResources().getStringArray(R.array.huanjiancanshi_biaoti_strs);
        String[] baitianwanshang_strs = getResources().getStringArray(R.array.baitianwanshang_strs);
        String[] siji_strs = getResources().getStringArray(R.array.siji_strs);

        // The minutes suffix is picked by language rather than by resource, so the day and night
        // row reads, for example, "...10分钟" in Chinese and "...10 Min" otherwise.
        String fenzhongstr = YuyanUtil.GetIsZhong(context) ? "分钟" : " Min";
        // The time row holds a placeholder until a device configuration arrives. The server reply
        // never updates it.
        list.add(new UIHuanjingSmartSwitchEntity(huanjiancanshi_biaoti_strs[0], getResources().getString(R.string.ui_null), 2));
        // These placeholder texts match the fallbacks in getQueshengMap: 116.30,39.50 becomes
        // 11630 and 3950, GMT+08:00 becomes time zone 8, and season 11-07 becomes "0B07".
        list.add(new UIHuanjingSmartSwitchEntity(huanjiancanshi_biaoti_strs[1], "116.30,39.50", 2));
        list.add(new UIHuanjingSmartSwitchEntity(huanjiancanshi_biaoti_strs[2], "GMT+08:00", 2));
        list.add(new UIHuanjingSmartSwitchEntity(huanjiancanshi_biaoti_strs[3], baitianwanshang_strs[0] + "："
                + baitianwanshang_strs[2] + "10" + fenzhongstr + "\n" + baitianwanshang_strs[1] + "："
                + baitianwanshang_strs[5] + "10" + fenzhongstr, 2));

        list.add(new UIHuanjingSmartSwitchEntity(huanjiancanshi_biaoti_strs[4], siji_strs[0] + "：02-04\n"
                + siji_strs[1] + "：05-05\n" + siji_strs[2] + "：08-07\n" + siji_strs[3] + "：11-07", 2));

        // The sixth row exists only when isaddList() is true here. Later code writes to
        // list.get(5) only after checking isaddList() again.
        if (isaddList()) {
            list.add(new UIHuanjingSmartSwitchEntity(huanjiancanshi_biaoti_strs[5], getResources().getString(R.string.ui_null), 2));
        }

        adapter = new SmartSwitchHuanjingAdapter(context, list);
        adapter.setTishiClickListener(this);
        ListView.setAdapter(adapter);
        // Without a sensor address the view shows only the defaults. The server query, and the
        // device query that follows it, are skipped.
        if (StringTool.getIsNull(addr))
            return;
        chaxunFuwuqi();
    }

    /**
     * The progress bar is made INVISIBLE, not GONE, so the layout does not shift. The calibrate
     * button stays disabled while a request is in flight so it cannot be pressed twice.
     */
    private void ShowWait(boolean isWait) {
        if (isWait) {
            progress.setVisibility(VISIBLE);
            huanjingjiaoduiBT.setEnabled(false);
        } else {
            progress.setVisibility(View.INVISIBLE);
            huanjingjiaoduiBT.setEnabled(true);
        }
    }

    /**
     * Asks the device for its environment configuration. The reply arrives in
     * returnGetSmartSwitchHuanjingConfig. If no reply comes within 5000 ms, the timer re-enables
     * the UI and shows either a disconnected or a timeout hint.
     */
    private void chaxuanHuanjing() {

        ShowWait(true);
        tishineirongTV.setVisibility(VISIBLE);
        tishineirongTV.setText(R.string.StrTishiSShuanjingSmartSwitch);
        // The local `t` lets the task cancel its own Timer, whatever `timer` points to by then.
        // The field is overwritten so that the reply callback can cancel this timeout.
        final Timer t = timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                progress.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowWait(false);
                        // Outside remote mode, a BluetoothType other than 1 is treated as a lost
                        // connection to the configuration manager, and a dialog is shown instead
                        // of the timeout text.
                        if (!ConfigManager.GetisYuancheng() && Bluetoothtools.BluetoothType != 1) {
                            YtlAppliction.getInstance().showDialog2(context.getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
                            tishineirongTV.setText(R.string.StrPeizhiguanliqiDuankai);
                            return;
                        }
                        tishineirongTV.setText(R.string.StrTishiSShuanjingChaoshi);

                    }
                });
            }
        }, 5000);
        // The listener is registered before the request is sent, so a fast reply still reaches
        // this view.
        touchuanBL.setGetSmartSwitchHuanjingListener(this);
        touchuanBL.GetSmartSwitchHuanjingConfig(addr, null);
    }


    /**
     * Queries sensor values for area-state rows of type 0x03 or 0x06 and writes lux readings into
     * them. It is started only from the device-config callback when some area has update mode
     * "03".
     */
    private void chaxunSensorZhi() {
        Sensor sensor = new Sensor();
        sensor.setType(514);
        touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity data) {
                DebugLog.E_Z("==data=" + data.getData());
                Map<String, String> map = new HashMap<>();
                // The first 4 hex characters give the payload length in bytes, so the text read is
                // twice that long, starting at index 4. For example, a prefix of "0014" means 20
                // bytes, so 40 characters are read.
                String str = TouchuanUtil.mySubstring(data.getData(), 4, Integer.parseInt(TouchuanUtil.mySubstring(data.getData(), 0, 4), 16) * 2);
                int k = 0;
                // Each record is 20 characters: 4 skipped, then two 8-character fields. The loop
                // runs while more than 4 characters remain. With 40 characters, k goes 0, 20, 40,
                // which reads two records.
                while (str.length() - k - 4 > 0) {
                    TouchuanUtil.mySubstring(str, k, 4);
                    k += 4;
                    String type = TouchuanUtil.mySubstring(str, k, 8);
                    k += 8;
                    String addr = TouchuanUtil.mySubstring(str, k, 8);
                    k += 8;
                    // The first field, held in `type`, becomes the key and is later matched
                    // against a sensor address. The second field, held in the local `addr` that
                    // hides the field of the same name, is the hex reading.
                    map.put(type, addr);
                }

                if (map.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        UIHuanjingSmartSwitchEntity en = list.get(i);
                        // Zhuangtaitype comes from parsing update_mode as hex, so modes "03" and
                        // "06" select these rows.
                        if (en.Zhuangtaitype == 0x03 || en.Zhuangtaitype == 0x06) {
                            String addrstr = null;
                            DebugLog.E_Z("-照度参数--" + en.Zhuangtai.getSpare1());
                            if (en.Zhuangtai != null) {
                                if (!StringTool.getIsNull(en.Zhuangtai.getSpare1())) {
                                    // A spare1 of up to six characters is read as a sensor id and
                                    // looked up in SensorManager. Any parse or lookup failure is
                                    // caught, and the row keeps its text.
                                    if (en.Zhuangtai.getSpare1().length() <= 6) {
                                        try {
                                            int spare1 = Integer.parseInt(en.Zhuangtai.getSpare1());
                                            addrstr = sensorManager.GetSensor(spare1).getAddress();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A longer spare1 holds the address inline, as the 8
                                        // characters starting at index 4.
                                        addrstr = TouchuanUtil.mySubstring(en.Zhuangtai.getSpare1(), 4, 8);
                                    }
                                }
                            }

                            if (map.containsKey(addrstr)) {
                                String aa = map.get(addrstr);
                                // The reading is hex. For example, "000001F4" becomes 500 and is
                                // shown as "500lux", and flag 4 marks the row.
                                long i1 = Long.parseLong(aa, 16);
                                en.Zhuangtaizhi = i1 + "lux";
                                en.flag = 4;
                            }
                        }
                    }
                }
                // The listener may run off the main thread, so the adapter refresh is posted to
                // the progress bar's handler.
                progress.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // The request uses the sensor address field `addr`, not the local of the same name inside
        // the listener.
        touchuanBL.ChaxunChuanganqiState(addr, 1, sensor);

    }

    @Override
    public void onClick(View view) {
        // The close icon and the "add more" link both notify the host through
        // huanjingclickListener, with a null check. The calibrate button writes the configuration.
        switch (view.getId()) {
            case R.id.huanjingjiaoduiBT:
                peizhiHuanjing();
                break;
            case R.id.guan_TV:
                if (huanjingclickListener != null)
                    huanjingclickListener.onHuanjingClick();
                break;
            case R.id.tianjiaGengduoTV:
                // The area-state activity is started before the host is notified, so the host can
                // close this view while the activity opens.
                context.startActivity(new Intent(context, KongzhiQuyuZhuangtaiActivity.class));
                if (huanjingclickListener != null)
                    huanjingclickListener.onHuanjingClick();
                break;
        }
    }


    /**
     * Writes `maps` to the device. The reply arrives in returnSetSmartSwitchHuanjingConfig. The
     * timeout only re-enables the UI and shows no message.
     */
    private void peizhiHuanjing() {
        if (StringTool.getIsNull(addr))
            return;
        ShowWait(true);
        // This replaces the `timer` field, so any earlier query timeout still running is no longer
        // cancelled by a reply.
        final Timer t = timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                t.cancel();
                progress.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowWait(false);
                    }
                });
            }
        }, 5000);
        touchuanBL.setSetSmartSwitchHuanjingListener(this);
        TouchuanUtil mTouchuanUtil = new TouchuanUtil();
        // `maps` is null when the server query failed or has not finished. The stored or built-in
        // fallbacks are used instead.
        if (maps == null) {
            getQueshengMap();
        }
        // Key 49 is filled only when absent and only from an 8-character default controller
        // address. Otherwise the configuration is sent without it.
        if (!maps.containsKey(49)) {
            //设置默认控制器地址
            ControllerManager controllerManager = new ControllerManager();
            Controller controller = controllerManager.GetDefaultController();
            if (!StringTool.getIsNull(controller.getAddress()) && controller.getAddress().length() == 8) {
                // The result keeps the "04" byte-width pattern: prefix "04" plus the address
                // padded to 8 hex digits.
                maps.put(49, "04" + TouchuanUtil.puJianchaNum(controller.getAddress(), 8));
            }
        }
        // TouchuanUtil.shenchengSmartSwitchConfig turns the keyed map into the command string. The
        // second argument is always 1 in this class.
        String str = mTouchuanUtil.shenchengSmartSwitchConfig(maps, 1);
        touchuanBL.SetSmartSwitchHuanjingConfig(addr, str);
    }


    /**
     * Builds `maps` from values stored by earlier server replies. Each SharedPreferences default
     * is a built-in value, so every key from 1 to 10 and key 33 is always present afterwards.
     */
    private void getQueshengMap() {
        maps = new HashMap<>();
        // The prefix gives the byte width of the value that follows. "01" pairs with width 2 and
        // "02" with width 4, so the time-zone default is "01" plus the hex of 8 at width 2.
        String busstr = SharedPreferencesTool.getString(context, "HUANJING_RUZHU_STR", "01" + HexUtil.jianchaNum("01", 2));
        String shiqu = SharedPreferencesTool.getString(context, "HUANJING_SHIQU_STR", "01" + HexUtil.jianchaNum(Integer.toHexString(8), 2));
        // The coordinates are degrees times 100. For example, 11630 is hex "2d6e" and 3950 is hex
        // "f6e", each passed to HexUtil.jianchaNum with width 4.
        String jingdu = SharedPreferencesTool.getString(context, "HUANJING_JIANGDU_STR", "02" + HexUtil.jianchaNum(Integer.toHexString(11630), 4));
        String weidu = SharedPreferencesTool.getString(context, "HUANJING_WEIDU_STR", "02" + HexUtil.jianchaNum(Integer.toHexString(3950), 4));
        // Integer.toHexString(-10) returns the two's-complement text "fffffff6", 8 characters, and
        // that is what reaches jianchaNum with width 4.
        String baitian = SharedPreferencesTool.getString(context, "HUANJING_BAITIAN_STR", "02" + HexUtil.jianchaNum(Integer.toHexString(-10), 4));
        String wanshang = SharedPreferencesTool.getString(context, "HUANJING_WANSHANG_STR", "02" + HexUtil.jianchaNum(Integer.toHexString(10), 4));

        // Seasons are month and day bytes. For example, "0B07" is month 11, day 7, which matches
        // the "11-07" placeholder row.
        String chunji = SharedPreferencesTool.getString(context, "HUANJING_CHUNJI_STR", "02" + HexUtil.jianchaNum("0204", 4));
        String xiaji = SharedPreferencesTool.getString(context, "HUANJING_XIAJI_STR", "02" + HexUtil.jianchaNum("0505", 4));
        String qiuji = SharedPreferencesTool.getString(context, "HUANJING_QIUJI_STR", "02" + HexUtil.jianchaNum("0807", 4));
        String dongji = SharedPreferencesTool.getString(context, "HUANJING_DONGJI_STR", "02" + HexUtil.jianchaNum("0B07", 4));

        // Key 1 is the current Unix time in seconds as 8 hex digits. It is rebuilt here and again
        // in the device callback, so it is fresh when compared or sent.
        maps.put(1, "04" + HexUtil.jianchaNum(Long.toHexString(System.currentTimeMillis() / 1000), 8));
        maps.put(2, shiqu);
        maps.put(3, jingdu);
        maps.put(4, weidu);
        maps.put(5, baitian);//白天
        maps.put(6, wanshang);//晚上
        maps.put(7, chunji);
        maps.put(9, qiuji);
        maps.put(8, xiaji);
        maps.put(10, dongji);
        maps.put(33, busstr);

    }

    /**
     * Fetches project parameters from the server, updates ConfigManager flags, rebuilds `maps`,
     * stores it in SharedPreferences and refreshes the rows. On both success and error it then
     * calls chaxuanHuanjing, so the device query always follows.
     */
    private void chaxunFuwuqi() {
        // Clearing `maps` here means that a failed request leaves it null, and later code falls
        // back to getQueshengMap.
        maps = null;
        ShowWait(true);
        ischaxuanfuwuqi = false;
        tishineirongTV.setVisibility(VISIBLE);
        tishineirongTV.setText(R.string.StrTishiSShuanjingFuwuqi);
        String token = SharedPreferencesTool.getString(context, "token", "");
        String proid = SharedPreferencesTool.getString(context, "projectId", "");
        String proUrl = TiaoshiFuwuqiUtil.getFuwuqiURL(context);
        QieHuan_Util qieHuanUtil = new QieHuan_Util(context);
        fangjian mFangjian = qieHuanUtil.GET_F();
        // When there is no current room, or its house id is empty, the house id "0" is sent.
        String houseid = "0";
        if (mFangjian != null && !StringTool.getIsNull(mFangjian.getHouseid())) {
            houseid = mFangjian.getHouseid();
        }

        String url = proUrl + "admin/developers/getProjectParam.action?houseid=" + houseid + "&token=" + token + "&proid=" + proid;
        // The logged URL leaves out the token.
        DebugLog.E_Z("url==" + proUrl + "admin/developers/getProjectParam.action?houseid=" + houseid + "&proid=" + proid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.E_Z("===response.toString()==" + response.toString());
                try {
                    int c = response.getInt("code");
                    // Only code 0 is handled. Any other code skips all updates, but the post below
                    // still runs.
                    if (c == 0) {
                        JSONObject json = response.getJSONObject("data");
                        JSONObject info = json.getJSONObject("info");
                        String housestate = "";
                        // housestate is optional. When missing, it becomes "01" further down.
                        if (!json.isNull("housestate")) {
                            housestate = json.getString("housestate");
                        }
                        //更新网关商报flag
                        if (!info.isNull("statusFlag")) {
                            String statusFlag = info.getString("statusFlag");
                            ConfigManager.UpdataWangguanShangbaoflag(statusFlag + "");
                        }

                        //更新杀场景以及欠费预警flag
                        if (!info.isNull("rentmode")) {
                            int rentmode = info.getInt("rentmode");
                            int rentenable = info.getInt("rentenable");
                            ConfigManager.UpdataKillflag(rentmode + "");
                            ConfigManager.UpdataKillQianfeiflag(rentenable + "");
                        }
                        // timezone, sunrise, sunset and seasons are read with get calls that throw
                        // JSONException when the key is missing. That aborts the remaining
                        // updates, and control passes to the post below.
                        String timezone = info.getString("timezone");

                        if (!info.isNull("pmsflag")) {
                            int pmsflag = info.getInt("pmsflag");
                            // The PMS row is appended only when isaddList() allows it, and only if
                            // no row named "PMS对接" exists yet, so repeated queries do not add it
                            // twice.
                            if (isaddList()) {
                                boolean isadd = true;
                                for (int i = 0; i < list.size(); i++) {
                                    UIHuanjingSmartSwitchEntity uiHuanjingSmartSwitchEntity = list.get(i);
                                    if ("PMS对接".equals(uiHuanjingSmartSwitchEntity.getName())) {
                                        isadd = false;
                                        break;
                                    }
                                }
                                if (isadd) {
                                    String pmsstr = pmsflag == 1 ? "已对接" : "未对接";
                                    UIHuanjingSmartSwitchEntity entity = new UIHuanjingSmartSwitchEntity("PMS对接", pmsstr, 3);
                                    entity.flag = 5;
                                    list.add(entity);
                                }
                            }
                        }
                        // A missing pushPms sets the send-scene flag to "0".
                        if (!info.isNull("pushPms")) {
                            ConfigManager.SetSendSceneflag(info.getString("pushPms"));
                        } else {
                            ConfigManager.SetSendSceneflag("0");
                        }

                        // An empty timezone string keeps the default of 8.
                        int timezoneInt = 8;
                        if (!StringTool.getIsNull(timezone)) {
                            timezoneInt = Integer.parseInt(timezone);
                        }
                        int sunrise = info.getInt("sunrise");
                        int sunset = info.getInt("sunset");

                        String loStr = null;
                        String laStr = null;
                        int lon = 0;
                        int lat = 0;
                        // If lon or lat is missing or not numeric, both stay 0 and the error is
                        // only printed.
                        try {
                            loStr = info.getString("lon");
                            laStr = info.getString("lat");

                            double dlon = Double.parseDouble(loStr);
                            double dlat = Double.parseDouble(laStr);
                            // The int cast truncates toward zero. For example, "39.5" becomes
                            // 3950.0 and then 3950.
                            lon = (int) (dlon * 100);
                            lat = (int) (dlat * 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (maps == null) {
                            maps = new HashMap<Integer, String>();
                        }
                        // The literal text "null" from the server is treated the same as empty.
                        if (StringTool.getIsNull(housestate) || "null".equalsIgnoreCase(housestate)) {
                            housestate = "01";
                        }
                        // The server values replace keys 33, 2, 5, 6, 3 and 4 using the same
                        // byte-width prefixes as getQueshengMap.
                        maps.put(33, "01" + TouchuanUtil.puJianchaNum(housestate, 2));
                        maps.put(2, "01" + TouchuanUtil.puJianchaNum(Integer.toHexString(timezoneInt), 2));
                        maps.put(5, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(sunrise), 4));
                        maps.put(6, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(sunset), 4));
                        maps.put(3, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(lon), 4));
                        maps.put(4, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(lat), 4));

                        // These stored strings become the fallbacks that getQueshengMap reads when
                        // a later server query fails.
                        SharedPreferencesTool.putString(context, "HUANJING_SHIQU_STR", maps.get(2));
                        SharedPreferencesTool.putString(context, "HUANJING_BAITIAN_STR", maps.get(5));
                        SharedPreferencesTool.putString(context, "HUANJING_WANSHANG_STR", maps.get(6));
                        SharedPreferencesTool.putString(context, "HUANJING_JIANGDU_STR", maps.get(3));
                        SharedPreferencesTool.putString(context, "HUANJING_WEIDU_STR", maps.get(4));

                        JSONArray jsonArray = info.getJSONArray("seasons");
                        // Seasons are used only when exactly four entries are present. Otherwise
                        // keys 7 to 10 are not set from the server.
                        if (jsonArray.length() == 4) {
                            DebugLog.E_Z("=====JsonArray data ======");
                            String one = jsonArray.getString(0);
                            String two = jsonArray.getString(1);
                            String three = jsonArray.getString(2);
                            String four = jsonArray.getString(3);

                            String[] split0 = one.split("-");
                            String[] split1 = two.split("-");
                            String[] split2 = three.split("-");
                            String[] split3 = four.split("-");

                            // Each "month-day" entry is split on "-". For example, "3-21" gives
                            // hex "3" and "15", each padded at width 2 after the "02" prefix.
                            if (split0.length == 2) {
                                maps.put(7, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split0[0])), 2) + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split0[1])), 2));
                            }
                            if (split1.length == 2) {
                                maps.put(8, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split1[0])), 2) + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split1[1])), 2));
                            }
                            if (split2.length == 2) {
                                maps.put(9, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split2[0])), 2) + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split2[1])), 2));
                            }
                            if (split3.length == 2) {
                                maps.put(10, "02" + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split3[0])), 2) + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(split3[1])), 2));
                            }
                            SharedPreferencesTool.putString(context, "HUANJING_CHUNJI_STR", maps.get(7));
                            SharedPreferencesTool.putString(context, "HUANJING_XIAJI_STR", maps.get(8));
                            SharedPreferencesTool.putString(context, "HUANJING_QIUJI_STR", maps.get(9));
                            SharedPreferencesTool.putString(context, "HUANJING_DONGJI_STR", maps.get(10));
                        }

                        // Rows 1 to 4, and 5 when allowed, show the server values until the device
                        // reply overwrites them.
                        HuanjingEntity sijiStr = SmartSwitchUtil.getSijiStr(context, maps);
                        if (sijiStr != null) {
                            list.get(1).setNeirong(sijiStr.getJingweidu());
                            list.get(2).setNeirong(sijiStr.getShiqu());

                            list.get(3).setNeirong(sijiStr.getBaitianyewan());
                            list.get(4).setNeirong(sijiStr.getSijiastr());
                            if (isaddList()) {
                                list.get(5).setNeirong(sijiStr.getRuzhu());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag is set even when the code was not 0 or parsing threw, so the hint then
                // speaks of the server comparison.
                progress.post(new Runnable() {
                    @Override
                    public void run() {
                        ischaxuanfuwuqi = true;
                        adapter.notifyDataSetChanged();
                        chaxuanHuanjing();
                    }
                });
            }
        }, new Response.ErrorListener() {
            // On a network error `maps` stays null and ischaxuanfuwuqi stays false, so the
            // comparison later uses the stored or default values.
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.E_Z("出错了。。。。。" + error.getMessage());
                progress.post(new Runnable() {
                    @Override
                    public void run() {
                        chaxuanHuanjing();
                    }
                });
            }
        });
        mRequestQueue.add(request);
    }



    /**
     * Returns true outside Jikong mode. In Jikong mode it returns true only when FangjianManager
     * reports a count above 8. It decides whether the sixth row and the PMS row appear.
     */
    private boolean isaddList() {
        boolean b = false;
        if (!ConfigManager.GetisJikong()) {
            b = true;
        } else {
            FangjianManager fangjianManager = new FangjianManager();
            int i = fangjianManager.GetCOUNTId();
            if (i > 8) b = true;
        }
        return b;
    }

    @Override
    public void returnGetSmartSwitchHuanjingConfig(final Map<Integer, String> cofig) {

        if (cofig != null) {
            // This entity decodes the device map into display strings. When it is null, no rows
            // change, but the timeout is still cancelled below.
            HuanjingEntity sijiStr = SmartSwitchUtil.getSijiStr(context, cofig);

            boolean isaddList = isaddList();
            if (sijiStr != null) {
                list.get(0).setNeirong(sijiStr.getShijian());
                list.get(1).setNeirong(sijiStr.getJingweidu());
                list.get(2).setNeirong(sijiStr.getShiqu());

                list.get(3).setNeirong(sijiStr.getBaitianyewan());
                list.get(4).setNeirong(sijiStr.getSijiastr());
                if (isaddList) {
                    list.get(5).setNeirong(sijiStr.getRuzhu());
                }

                if (maps == null) {
                    getQueshengMap();
                }
                // The time key is refreshed to now before comparing, so the comparison and any
                // later write use the current clock.
                maps.put(1, "04" + HexUtil.jianchaNum(Long.toHexString(System.currentTimeMillis() / 1000), 8));


                DebugLog.E_Z("-cofig.toString()--" + cofig.toString());
                DebugLog.E_Z("-maps.toString()--" + maps.toString());
                // SmartSwitchUtil.duibiMaps compares the device values with the reference values
                // and returns a flag for each row. The display strings of the reference values are
                // built next.
                HuanjingEntity huanjingentity = SmartSwitchUtil.duibiMaps(cofig, maps);

                HuanjingEntity sijiStr1 = SmartSwitchUtil.getSijiStr(context, maps);
                if (huanjingentity != null) {
                    list.get(0).flag = huanjingentity.shijianflg;
                    list.get(1).flag = huanjingentity.jingweiflg;
                    list.get(2).flag = huanjingentity.shiquflg;
                    list.get(3).flag = huanjingentity.baitianwanshangflg;
                    list.get(4).flag = huanjingentity.sijiflg;
                    if (isaddList) {
                        list.get(5).flag = huanjingentity.ruzhuflg;
                    }
                    // A flag of 1 makes these rows also carry the reference value, through
                    // setFuwquqiNeirong, next to the device value.
                    if (huanjingentity.jingweiflg == 1) {
                        list.get(1).setFuwquqiNeirong(sijiStr1.getJingweidu());
                    }
                    if (huanjingentity.shiquflg == 1) {
                        list.get(2).setFuwquqiNeirong(sijiStr1.getShiqu());
                    }
                    if (huanjingentity.baitianwanshangflg == 1) {
                        list.get(3).setFuwquqiNeirong(sijiStr1.getBaitianyewan());
                    }
                    if (huanjingentity.sijiflg == 1) {
                        list.get(4).setFuwquqiNeirong(sijiStr1.getSijiastr());
                    }

                }


                // Key 34 adds an L1 power row with flag 5 and button mode 2.
                if(cofig!=null&&cofig.containsKey(34)){
                    UIHuanjingSmartSwitchEntity sensorUI = new UIHuanjingSmartSwitchEntity(context.getString(R.string.UIL1Dianyuan), sijiStr.getL1dianyuan(), 3);
                    sensorUI.flag = 5;
                    sensorUI.setHindButton(2);
                    list.add(sensorUI);
                }

                // Each unmanned or sleep mode entity becomes a row titled by its spare2 field and
                // showing its state.
                List<ConModelEntity> wurenorshuimianEntitys = sijiStr.getWurenorshuimianEntitys();
                if (wurenorshuimianEntitys != null) {
                    for (int i = 0; i < wurenorshuimianEntitys.size(); i++) {
                        ConModelEntity conModelEntity = wurenorshuimianEntitys.get(i);

                        UIHuanjingSmartSwitchEntity sensorUI = new UIHuanjingSmartSwitchEntity(conModelEntity.getSpare2(), conModelEntity.state, 3);
                        sensorUI.setHindButton(2);
                        list.add(sensorUI);
                    }

                }
                //区域状态
                List<KongzhiQuyuZhuangtaiEntity> zhuangtaiEntities = sijiStr.getZhuangtaiEntities();
                boolean ischaxunZhiban = false;
                if (zhuangtaiEntities != null) {
                    for (int i = 0; i < zhuangtaiEntities.size(); i++) {
                        KongzhiQuyuZhuangtaiEntity kongzhiQuyuZhuangtaiEntity = zhuangtaiEntities.get(i);
                        UIHuanjingSmartSwitchEntity sensorUI = new UIHuanjingSmartSwitchEntity(kongzhiQuyuZhuangtaiEntity.getName(), kongzhiQuyuZhuangtaiEntity.getStateStr(0), 3);

                        // Update modes "00" and "04" use button mode 1, and every other mode uses
                        // mode 2. Mode "03" also asks for a sensor-value query after the loop.
                        if ("00".equals(kongzhiQuyuZhuangtaiEntity.getUpdate_mode())) {
                            sensorUI.setHindButton(1);
                        } else {
                            if ("03".equals(kongzhiQuyuZhuangtaiEntity.getUpdate_mode())) {
                                ischaxunZhiban = true;
                            }
                            if ("04".equals(kongzhiQuyuZhuangtaiEntity.getUpdate_mode())) {
                                sensorUI.setHindButton(1);
                            } else {
                                sensorUI.setHindButton(2);
                            }
                        }
                        sensorUI.Zhuangtai = kongzhiQuyuZhuangtaiEntity;
                        // The update mode is parsed as hex, for example "03" becomes 3. A mode
                        // that is not hex would throw here.
                        sensorUI.Zhuangtaitype = Integer.parseInt(kongzhiQuyuZhuangtaiEntity.getUpdate_mode(), 16);
                        list.add(sensorUI);
                    }

                }

                // The weather comes from the device data and is shown later on the UI thread only
                // when weather reporting is enabled.
                tianqiEntity = sijiStr.getTianqiEntity();

                if (ischaxunZhiban) {
                    chaxunSensorZhi();
                }
            }

        }

        // Cancelling stops the query timeout from overwriting the hint or re-enabling the button
        // after the reply.
        if (timer != null)
            timer.cancel();
        progress.post(new Runnable() {
            @Override
            public void run() {
                ShowWait(false);
                // Key 50 is shown only when it is exactly 10 characters. Otherwise the firmware
                // block is hidden. When key 50 is absent, the block keeps its current state.
                if (cofig != null && cofig.containsKey(50)) {
                    String gj_value = cofig.get(50);
                    StringBuffer sb = new StringBuffer();
                    if (!StringTool.getIsNull(gj_value) && gj_value.length() == 10) {
                        String str1 = gj_value.substring(2, 4);
                        String str2 = gj_value.substring(4, 6);
                        String str3 = gj_value.substring(6, 8);
                        String str4 = gj_value.substring(8);
                        sb.append("V ").
                                append(Integer.parseInt(str1, 16) + ".").
                                append(Integer.parseInt(str2, 16) + ".").
                                append(Integer.parseInt(str3, 16) + ".").
                                append(Integer.parseInt(str4, 16));
                        gujianTV.setText(sb.toString());
                        gujianLL.setVisibility(VISIBLE);
                    } else {
                        gujianLL.setVisibility(GONE);
                    }
                }
                // The hint says whether the comparison used server data or the app's own stored
                // values.
                if(ischaxuanfuwuqi){
                    tishineirongTV.setText(R.string.StrTishiSShuanjingduibi);
                }else{
                    tishineirongTV.setText(R.string.StrTishiSShuanjingduibiApp);
                }
                adapter.notifyDataSetChanged();
                // Weather is shown only when the seventh report flag is 1, the weather entity
                // exists and its description is not empty. The panel then replaces the hint text.
                int[] shangbaoflag = ConfigManager.GetWangguanShangbaoflag();
                boolean istianqi = false;
                if (shangbaoflag.length >= 7) {
                    int weatherflag = shangbaoflag[6];
                    if (weatherflag == 1)
                        istianqi = true;
                }
                if (istianqi && tianqiEntity != null && !StringTool.getIsNull(tianqiEntity.getTianqixinxi())) {
                    tianqiLL.setVisibility(VISIBLE);
                    tishineirongTV.setVisibility(GONE);
                    if (!StringTool.getIsNull(tianqiEntity.getTianqixinxi())) {
                        qingyinTV.setText(tianqiEntity.getTianqixinxi());
                    }
                    if (!StringTool.getIsNull(tianqiEntity.getWendu())) {
                        wendu_TV.setText(tianqiEntity.getWendu() + "°");
                    }
                    // The keywords are checked in this order and the first match wins, so a
                    // description containing both "阴" and "多云" gets the fog background. With no
                    // match, the background is left unchanged.
                    if (tianqiEntity.getTianqixinxi().contains("晴")) {
                        tianqiLL.setBackgroundResource(R.drawable.widget_4x1_clear);
                    } else if (tianqiEntity.getTianqixinxi().contains("阴")) {
                        tianqiLL.setBackgroundResource(R.drawable.widget_4x1_fog_night);
                    } else if (tianqiEntity.getTianqixinxi().contains("多云")) {
                        tianqiLL.setBackgroundResource(R.drawable.widget_4x1_cloudy);
                    } else if (tianqiEntity.getTianqixinxi().contains("雨")) {
                        tianqiLL.setBackgroundResource(R.drawable.widget_4x1_rain);
                    } else if (tianqiEntity.getTianqixinxi().contains("雪")) {
                        tianqiLL.setBackgroundResource(R.drawable.widget_4x1_snow);
                    } else if (tianqiEntity.getTianqixinxi().contains("霾")) {
                        tianqiLL.setBackgroundResource(R.drawable.widget_4x1_haze);
                    }


                    // Only non-empty parts are added. For example, quality "良", high 20 and low 12
                    // give "良 20°/12° ". The text is set only when something was added.
                    StringBuilder sb = new StringBuilder();
                    if (!StringTool.getIsNull(tianqiEntity.getKongqizhiliang())) {
                        sb.append(tianqiEntity.getKongqizhiliang());
                        sb.append(" ");
                    }
                    if (!StringTool.getIsNull(tianqiEntity.getZuigaowendu())) {
                        sb.append(tianqiEntity.getZuigaowendu() + "°");
                        sb.append("/");
                    }
                    if (!StringTool.getIsNull(tianqiEntity.getZuidiwendu())) {
                        sb.append(tianqiEntity.getZuidiwendu() + "°");
                        sb.append(" ");
                    }
                    if (!StringTool.getIsNull(tianqiEntity.getShidu())) {
                        sb.append(context.getString(R.string.UIShidu));
                        sb.append(tianqiEntity.getShidu());
                    }
                    if (sb.length() > 0)
                        neirong_TV.setText(sb.toString());
                }


            }
        });

    }

    /**
     * Any reply to the write counts as success. `val` is not read. The host is notified after the
     * success toast.
     */
    @Override
    public void returnSetSmartSwitchHuanjingConfig(int val) {
        if (timer != null)
            timer.cancel();
        progress.post(new Runnable() {
            @Override
            public void run() {
                ShowWait(false);
                Mytoast.show(context, context.getResources().getString(R.string.str_setup_succeed));
                if (huanjingclickListener != null)
                    huanjingclickListener.onHuanjingClick();
            }
        });

    }

    /**
     * INVISIBLE keeps the space of the close icon, so the title does not move when the title
     * switches to the system-status text.
     */
    public void guanHind() {
        guan_TV.setVisibility(INVISIBLE);
        titleTV.setText(R.string.StrXitongZhuangtai);
    }

    /**
     * The query link stays hidden until a caller supplies its click handler here.
     */
    public void setOnClickLaowangguan(OnClickListener onClickLaowangguan) {
        ChaxunWurenmoszhuangtaiTV.setVisibility(VISIBLE);
        ChaxunWurenmoszhuangtaiTV.setOnClickListener(onClickLaowangguan);
    }

    /**
     * Callback the host uses to react when the close icon or "add more" link is pressed, or when a
     * write succeeds.
     */
    public interface HuanjingclickListener {
        public void onHuanjingClick();
    }

    public void setHuanjingclickListener(HuanjingclickListener huanjingclickListener) {
        this.huanjingclickListener = huanjingclickListener;
    }

    //发送区域状态
    private void sendZhuangtai(final UIHuanjingSmartSwitchEntity uiEntity) {
        // Sends an area's new state to the default controller. The handler is installed through
        // the same setter on the shared TouchuanBL that chaxunSensorZhi uses. The reply content is
        // ignored, and only the state sent is shown.
        int id = uiEntity.Zhuangtai.getQuyuzhuangtaiId();
        final int state = uiEntity.state;
        final List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities = uiEntity.Zhuangtai.setUpdate();
        String controllernum = new ControllerManager().GetDefaultController().getAddress();
        // The command is "51", then the area id as 4 hex digits, then "01", then the state as 2
        // hex digits. For example, id 5 with state 2 is built from "5" and "2" padded to those
        // widths.
        String strcmd = "51" +
                TouchuanUtil.puJianchaNum(Integer.toHexString(id), 4) +
                "01" +
                TouchuanUtil.puJianchaNum(Integer.toHexString(state), 2);
        ShowWait(true);

        TouchuanBL touchuanBL = TouchuanBL.getInstance(context);
        touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
            @Override
            public void returnShezhiZhuangtai(Request2_4GEntity data) {
                SmartSwitchHuanjingView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowWait(false);
                        if (zhuangtaiZhiEntities != null) {
                            for (int i = 0; i < zhuangtaiZhiEntities.size(); i++) {
                                ZhuangtaiZhiEntity en = zhuangtaiZhiEntities.get(i);
                                // The row shows the name of the first value entry whose state
                                // equals the one sent. If none matches, the text stays unchanged.
                                if (en.getState() == state) {
                                    String str2 = en.getName();
                                    uiEntity.setNeirong(str2);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        touchuanBL.SetShezhiZhuangtai(controllernum, strcmd);
    }

    @Override
    public void quedingClick(Object entity) {
        // The adapter passes back the row whose confirm button was pressed. It is assumed to be a
        // UIHuanjingSmartSwitchEntity with its Zhuangtai set.
        sendZhuangtai((UIHuanjingSmartSwitchEntity) entity);
    }

    /**
     * Cancelling leaves the row and device unchanged, and nothing is sent.
     */
    @Override
    public void quxiaoClick() {

    }
}
