/*
 * Lets the user view and change where the default controller is located, then sends the chosen
 * country, province, city, longitude, latitude and time zone to the controller through ControlBL.
 * On start it asks ControlBL for the stored location; the reply comes back through
 * isok_getControllerDidian, is posted to handler as message 3 and fills the form. Choosing the
 * first country entry drives a cascading province, city and area picker from citytools, and saving
 * then geocodes the chosen name over HTTP with Volley. Any other country, a missing network or a
 * failed geocode switches the form to typed coordinates plus a time zone. Each request shows a
 * progress dialog and starts myRunnable, a one-second tick that sends a timeout message after
 * about six seconds, and every handler message closes the dialog and stops the tick.
 */
package com.belvira.Activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsweizhi_Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.cityxml.citytools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设置控制器地点
 */
public class shezhi_didian_Activity extends jichuActivity implements View.OnClickListener, ControlBehavior.OnSetControllerDidianListener , ControlBehavior.OngetControllerDidianListener {

    private ImageView saomiao_guojiaIV,  saomiao_shangdianIV,  saomiao_kongzhiqiIV,  saomiao_quIV, saomiao_shiquIV;
    /**
     * The *_zhuLL rows, saomiao_kongzhiqi_quLL and saomiao_shiquLL are the rows that get clicks
     * and whose visibility switches between picker mode and manual coordinate mode.
     */
    private LinearLayout saomiao_guojia_zhuLL, saomiao_guojiaLL, biaoti_xuanzhongitem_LL, saomiao_shangdian_zhuLL,
            saomiao_shangdianLL,saomiao_kongzhiqi_zhuLL,saomiao_kongzhiqiLL, saomiao_kongzhiqi_quLL,
            saomiao_quLL, jingwei_LL, saomiao_shiquLL;
    private Button btn_connect;
    private Controller controller;
    private ControllerManager controllerManager;
    private TextView  saomiao_guojiaTV, huilubeikongguanxi_name_TV, huilubeikongguanxi_dizhi_TV, huilubeikongguanxi_leixing_TV,
            saomiao_shangdianTV,saomiao_kongzhiqiTV, saomiao_quTV, saomiao_shiquTV;
    /**
     * Place name of the deepest level picked so far (province, city or area), or the one loaded
     * from the controller. It is shown in huilubeikongguanxi_leixing_TV and is the address sent
     * for geocoding; picking a country clears it to empty.
     */
    private String Saddr;
    /**
     * init replaces this array with the state string array before any click can read it. Only
     * entries 0 and 1 are compared: entry 0 selects the province picker and geocoding, entry 1
     * typed coordinates and a time zone.
     */
    private String[] guojia = new String[2]; /* 保存国家 */
    /**
     * True while the typed longitude/latitude panel is visible; huoqulianjie then saves the typed
     * values instead of geocoding.
     */
    private boolean jingweiisshow = false;
    private TitleBarUI titleBarUI;
    private String[] msheng;
    /**
     * Set from mProvinceAllMap, mCityMaps or mAreaMaps for the latest picked level, and cleared
     * when a country is picked.
     */
    private String mProvinceId;
    /**
     * mCitys and mCityMaps stay null until a province is picked or loaded, and mAreas and
     * mAreaMaps until a city is.
     */
    private String[] mCitys;
    private String[] mAreas;
    private HashMap<String, String> mCityMaps;
    private HashMap<String, String> mAreaMaps;
    private citytools ct;
    private EditText jingdu_ET, weidu_ET;
    /**
     * Holds 25 time zone labels indexed by offset + 12: index 0 is west 12, index 12 the zero
     * zone, index 24 east 12. An offset is found by searching this array for the shown label text.
     */
    private String[] shiqu;
    /**
     * Keeps two decimals and a leading zero. 116.40739 gives "116.41", and 0.5 gives "0.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    private RequestQueue mRequestQueue; /* 请求序列 */
    private ControlBL controlBL;

    /* 记数 */
    private int currentCount = 0; /* 初始化为0 */
    /**
     * Gates myRunnable; setshoudong clears it so a pending tick returns without rescheduling
     * itself.
     */
    private boolean run = false; // 是否运行
    private static final int MAX_COUNT = 6; /* 计数为6 */
    private Handler timeoutHandler = new Handler();
    /**
     * A new dialog is created for each request; handler and setshoudong dismiss only the latest
     * one.
     */
    private MYProgrssDialog progressDialog;
    /* 超时Runnable */
    private Runnable myRunnable = new Runnable() {
        // Runs once right after each post, then once a second. currentCount goes from 0 to 1 on
        // the first run and reaches 6 after six runs, so the seventh run, about six seconds after
        // the post, resets it and sends message 2. handler then removes this runnable from
        // timeoutHandler, which ends the loop.
        public void run() {
            if (!shezhi_didian_Activity.this.run)
                return;
            if (currentCount == MAX_COUNT) {
                currentCount = 0;
                handler.sendEmptyMessage(2);
            }
            timeoutHandler.postDelayed(this, 1000);
            currentCount++;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shezhi_didian);
        // init must run first because it creates controlBL and loads controller, which the query
        // at the end of this method needs; initData then builds the request queue and the province
        // and time zone lists used by the pickers.
        init();
        initData();
        click();
        // 显示进度对话框
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog,getResources().getString(R.string.str_get_controller_location) , 0, 0);
        // 超时处理
        run = true;
        timeoutHandler.post(myRunnable);
        currentCount = 0;
        // The listener is registered before the query is sent so that the reply reaches
        // isok_getControllerDidian.
        controlBL.OngetControllerDidianListener(this); /* 监听获取控制器地点 */
        controlBL.getweizhi_controller(controller.getControllerId());// 获取控制器的位置

    }

    // 初始化数据
    @Override
    protected void initData() {
        // One queue per activity; requests added to it are tagged with this activity so onDestroy
        // can cancel them.
        mRequestQueue = Volley.newRequestQueue(this);
        ct = citytools.getInstance(shezhi_didian_Activity.this);
        // citytools is a shared instance, so province data are parsed only when no earlier screen
        // has already done so.
        if (ct.mProvinDatasMap == null) {
            ct.initProvinceDatas();
        }
        /**
         * 初始化省
         */
        if (ct.mProvinDatasMap != null && ct.mProvinDatasMap.length > 0) {
            msheng = ct.mProvinDatasMap;
        }
        /**
         * 初始化时区
         */
        shiqu = new String[25];
        for (int i = -12; i < shiqu.length - 12; i++) {
            if (i < 0) {
                shiqu[i + 12] = getResources().getString(R.string.str_western_zone) + " " + Math.abs(i) + " " + getResources().getString(R.string.str_zone);
            } else if (i > 0) {
                shiqu[i + 12] = getResources().getString(R.string.str_east_zone) + " " + i + " " + getResources().getString(R.string.str_zone);
            } else {
                shiqu[i + 12] = getResources().getString(R.string.str_zero_zone);
            }
        }
    }

    // 初始化UI
    private void init() {
        initTitle();
        // Only the first two entries of this array are ever compared against the chosen country.
        guojia = this.getResources().getStringArray(R.array.state); /* 取所有的国家 */
        saomiao_guojia_zhuLL = (LinearLayout) findViewById(R.id.saomiao_guojia_zhuLL); /* 国家主LL */
        saomiao_guojiaLL = (LinearLayout) findViewById(R.id.saomiao_guojiaLL); /* 国家LL */
        saomiao_guojiaTV = (TextView) findViewById(R.id.saomiao_guojiaTV); /* 国家TV */
        saomiao_guojiaIV = (ImageView) findViewById(R.id.saomiao_guojiaIV); /* 国家IV */
        biaoti_xuanzhongitem_LL = (LinearLayout) findViewById(R.id.biaoti_xuanzhongitem_LL); /* 选中项的LL */
        huilubeikongguanxi_name_TV = (TextView) findViewById(R.id.huilubeikongguanxi_name_TV); /* 控制器名字Tv */
        huilubeikongguanxi_dizhi_TV = (TextView) findViewById(R.id.huilubeikongguanxi_dizhi_TV); /* 控制器地址TV */
        huilubeikongguanxi_leixing_TV = (TextView) findViewById(R.id.huilubeikongguanxi_leixing_TV); /* 所选地点TV */
        saomiao_shangdian_zhuLL = (LinearLayout) findViewById(R.id.saomiao_shangdian_zhuLL); /* 省主LL */
        saomiao_shangdianLL = (LinearLayout) findViewById(R.id.saomiao_shangdianLL); /* 省 */
        saomiao_shangdianTV = (TextView) findViewById(R.id.saomiao_shangdianTV); /* 省TV */
        saomiao_shangdianIV = (ImageView) findViewById(R.id.saomiao_shangdianIV); /* 省IV */
        saomiao_kongzhiqi_zhuLL = (LinearLayout) findViewById(R.id.saomiao_kongzhiqi_zhuLL); /* 城市主LL */
        saomiao_kongzhiqiLL = (LinearLayout) findViewById(R.id.saomiao_kongzhiqiLL); /* 城市LL */
        saomiao_kongzhiqiTV = (TextView) findViewById(R.id.saomiao_kongzhiqiTV); /* 城市TV */
        saomiao_kongzhiqiIV = (ImageView) findViewById(R.id.saomiao_kongzhiqiIV); /* 城市IV */
        saomiao_kongzhiqi_quLL = (LinearLayout) findViewById(R.id.saomiao_kongzhiqi_quLL); /* 区域的LL */
        saomiao_quLL = (LinearLayout) findViewById(R.id.saomiao_quLL); /* 区域的LL */
        saomiao_quTV = (TextView) findViewById(R.id.saomiao_quTV); /* 区域TV */
        saomiao_quIV = (ImageView) findViewById(R.id.saomiao_quIV); /* 区域IV */
        jingwei_LL = (LinearLayout) findViewById(R.id.jingwei_LL); /* 经纬的LL */
        jingdu_ET = (EditText) findViewById(R.id.jingdu_ET);
        weidu_ET = (EditText) findViewById(R.id.weidu_ET);
        saomiao_shiquLL = (LinearLayout) findViewById(R.id.saomiao_shiquLL); /* 时区的LL */
        saomiao_shiquTV = (TextView) findViewById(R.id.saomiao_shiquTV); /* 时区TV */
        saomiao_shiquIV = (ImageView) findViewById(R.id.saomiao_shiquIV); /* 时区IV */
        btn_connect = (Button) findViewById(R.id.btn_connect); /* 保存按钮 */
        // A US locale gets a fixed English button label in place of the layout's text.
        if (getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")) {
            btn_connect.setText("Save");
        }
        // ControlBL is a shared instance; this activity sets itself as its listener right before
        // each request.
        controlBL = ControlBL.getInstance(shezhi_didian_Activity.this);

        /* 控制器管理类 */
        controllerManager = new ControllerManager();
        /* 取出默认的控制器 */
        controller = controllerManager.GetDefaultController();
        // The name and address are shown only when the default controller has an address.
        if (controller.getAddress() != null) {
            huilubeikongguanxi_name_TV.setText("" + controller.getName());
            huilubeikongguanxi_dizhi_TV.setText("" + controller.getAddress());
        }
    }

    /* 单击监听类 */
    private void click() {
        // All rows share this activity as click handler, and onClick dispatches on the view id.
        saomiao_guojia_zhuLL.setOnClickListener(this);
        saomiao_shangdian_zhuLL.setOnClickListener(this);
        saomiao_kongzhiqi_zhuLL.setOnClickListener(this);
        saomiao_kongzhiqi_quLL.setOnClickListener(this);
        saomiao_shiquLL.setOnClickListener(this);
        btn_connect.setOnClickListener(this);
    }

    // 初始化title
    private void initTitle() {
        titleBarUI = findViewById(R.id.acttop);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_set_location));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                iskuaisufanhui = 0;
                finish();
            }

            @Override
            public void youbian() {

            }

            @Override
            public void zhongjian() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each picker row opens the same popup with its own list, arrow and target text. A type
        // code (0 country, 1 province, 2 city, 3 area, 4 time zone) tells showtankuang what else
        // to update.
        int id = v.getId();
        switch (id) {
            case R.id.saomiao_guojia_zhuLL:
                showtankuang(guojia, saomiao_guojiaIV, saomiao_guojiaTV, 0);
                break;
            case R.id.saomiao_shangdian_zhuLL:
                showtankuang(msheng, saomiao_shangdianIV, saomiao_shangdianTV, 1);
                break;
            case R.id.saomiao_kongzhiqi_zhuLL:
                showtankuang(mCitys, saomiao_kongzhiqiIV, saomiao_kongzhiqiTV, 2);
                break;
            case R.id.saomiao_kongzhiqi_quLL:
                showtankuang(mAreas, saomiao_quIV, saomiao_quTV, 3);
                break;
            case R.id.btn_connect:
                huoqulianjie();
                break;
            case R.id.saomiao_shiquLL:
                showtankuang(shiqu, saomiao_shiquIV, saomiao_shiquTV, 4);
                break;
        }
    }

    /**
     * 保存地点，国内地点通过网络获取经纬度
     */
    private void huoqulianjie() {
        // Validation runs in order: a country must be chosen, and for the first country entry a
        // place name must exist as well.
        String guojia_dijinzhi = saomiao_guojiaTV.getText().toString();
        if (commonTool.getIsNull(guojia_dijinzhi)) {
            showta(getResources().getString(R.string.str_select_state));
            return;
        }
        if (guojia[0].equals(guojia_dijinzhi)) {
            if (commonTool.getIsNull(Saddr)) {
                showta(getResources().getString(R.string.str_select_city));
                return;
            }
            // Without a network the first country cannot be geocoded. The first press reveals the
            // coordinate panel and asks for manual input; a second press, with the panel already
            // open, saves the typed values through setlngandlat.
            if (!PhoneTools.getInstance(shezhi_didian_Activity.this).isNetworkAvailable(shezhi_didian_Activity.this)) {
                if (jingweiisshow) {
                    setlngandlat();
                } else {
                    showta(getResources().getString(R.string.str_network_obtain_latitude_longitude));
                    jingwei_LL.setVisibility(View.VISIBLE);
                    jingweiisshow = true;
                }
                return;
            } else {
                // Once the network is back, the manual panel is hidden and geocoding takes over.
                if (jingweiisshow) {
                    jingwei_LL.setVisibility(View.GONE);
                    jingweiisshow = false;
                }
            }
            progressDialog = MYProgrssDialog.createProgrssDialog(this);
            progressDialog.shows(progressDialog,getResources().getString(R.string.str_set_controller_location_information) , 0, 0);
            // 超时处理
            run = true;
            timeoutHandler.post(myRunnable);
            currentCount = 0;
            // The picker's combined names for these Beijing entries are reduced to the plain city
            // name before being used as the geocoding address.
            if (Saddr.contains("北京-市辖区")) {
                Saddr = Saddr.replace("北京-市辖区", "北京");
            }
            if (Saddr.contains("北京-县")) {
                Saddr = Saddr.replace("北京-县", "北京");
            }
            DebugLog.E_Z("http://maps.google.cn/maps/api/geocode/json?address=" + Saddr + "&sensor=true&language=zh-CN");
            JsonObjectRequest jsonObjectRequest;
            // Volley delivers both listeners on the main thread, so they can touch views directly.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://maps.google.cn/maps/api/geocode/json?address=" + Saddr + "&sensor=true&language=zh-CN", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("zjp", "=====" + response.toString());
                    try {
                        String status = response.getString("status");
                        // Only status OK is used. The first result's geometry.location gives lat
                        // and lng, which are rounded to two decimals and passed longitude first.
                        // Any other status, or a network error, falls back to manual entry through
                        // setshoudong. A JSONException, for instance from an empty results array,
                        // is only printed, and the dialog then closes with the timeout message.
                        if ("OK".equalsIgnoreCase(status)) {
                            JSONArray jsonarray = response.getJSONArray("results");
                            JSONObject jsonobject = jsonarray.getJSONObject(0);
                            JSONObject jsonobject2 = jsonobject.getJSONObject("geometry");
                            JSONObject jsonobjectzuizhong = jsonobject2.getJSONObject("location");
                            double data = jsonobjectzuizhong.getDouble("lat");
                            double data1 = jsonobjectzuizhong.getDouble("lng");
                            DebugLog.E_Z(data1 + "============" + data);
                            send_setdidian(format.format(data1), format.format(data));
                        } else {
                            setshoudong();
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DebugLog.E_Z("出错了。。。。。" + error.getMessage());
                    setshoudong();
                }
            });
            // The tag lets onDestroy cancel this request with cancelAll(this).
            jsonObjectRequest.setTag(this);
            mRequestQueue.add(jsonObjectRequest);
        } else {
            setlngandlat();
        }
    }

    /**
     * Switches the form to manual mode after geocoding fails. It closes the dialog, clears run so
     * the pending tick stops rescheduling, and hides the province, city and area rows. It shows
     * the coordinate and time zone rows and selects the second country entry, so a later save
     * takes the setlngandlat path in huoqulianjie.
     */
    private void setshoudong() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        showta(getResources().getString(R.string.str_network_obtain_latitude_longitude));
        run = false;
        saomiao_shangdian_zhuLL.setVisibility(View.GONE);
        saomiao_kongzhiqi_zhuLL.setVisibility(View.GONE);
        saomiao_kongzhiqi_quLL.setVisibility(View.GONE);
        jingwei_LL.setVisibility(View.VISIBLE);
        saomiao_shiquLL.setVisibility(View.VISIBLE);
        saomiao_guojiaTV.setText(guojia[1]);
        jingweiisshow = true;
    }

    // 设置经纬度
    private void setlngandlat() {
        // Both fields must pass issNumberNO. For the second country a time zone label must also be
        // chosen before anything is sent.
        String beizhu_jingdu = jingdu_ET.getText().toString();
        String beizhu_weidu = weidu_ET.getText().toString();
        if (!issNumberNO(beizhu_jingdu)) {
            showta(getResources().getString(R.string.str_input_longitude));
            return;
        }
        if (!issNumberNO(beizhu_weidu)) {
            showta(getResources().getString(R.string.str_input_latitude));
            return;
        }
        String guojia_dijinzhi = saomiao_guojiaTV.getText().toString();
        if (guojia[1].equals(guojia_dijinzhi)) {
            String shiqushishi = saomiao_shiquTV.getText().toString();
            if (!commonTool.getIsNull(shiqushishi)) {
                boolean isok = true;
                try {
                    int shangjiaodeshi = 8;
                    // Looks up the offset of the chosen label; a label found at index 20 gives 8.
                    // If no label matches, 8 stays.
                    for (int i = -12; i < shiqu.length - 12; i++) {
                        if (shiqu[i + 12].equals(shiqushishi)) {
                            shangjiaodeshi = i;
                            break;
                        }
                    }
                    if (shangjiaodeshi > 12 || shangjiaodeshi < -12) {
                        isok = false;
                    }
                } catch (Exception e) {
                }
                if (!isok) {
                    showta(getResources().getString(R.string.str_input_correct_time_zone));
                    return;
                }
            } else {
                showta(getResources().getString(R.string.str_input_correct_time_zone));
                return;
            }
        }
        // Same dialog and timeout start as for geocoding; the save reply or the timeout message
        // closes them.
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_set_controller_location_information), 0, 0);
        // 超时处理
        run = true;
        timeoutHandler.post(myRunnable);
        currentCount = 0;
        // Valid input is rounded to two decimals, for example -33.8688 becomes -33.87; if parsing
        // throws, the raw text is sent unchanged.
        try { // 转换为2位的
            double test = Double.parseDouble(beizhu_jingdu);
            double test2 = Double.parseDouble(beizhu_weidu);
            send_setdidian(format.format(test), format.format(test2));
        } catch (Exception e) {
            send_setdidian(beizhu_jingdu, beizhu_weidu);
        }
    }

    // 整数或者小数
    public boolean issNumberNO(String input) {
        // Accepts an optional minus sign and one to three digits, plus, when the text holds a dot,
        // one to five digits after it. So "-74.006" passes while "1234" and "12.123456" fail. Only
        // the digit counts are checked, not the range, so "999" passes.
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        boolean is;
        if (input.contains(".")) {
            is = input.matches("-{0,1}[0-9]{1,3}.[0-9]{1,5}");
        } else {
            is = input.matches("-{0,1}[0-9]{1,3}");
        }
        return is;
    }

    //发送设置地点信息
    private void send_setdidian(String jingdu, String weidu) {
        // Builds the request body from the form. The country text is sent as it is. For the second
        // country, province and city are blank and the time zone is the offset of the chosen
        // label, or 8 when none matches. Otherwise province and city come from the picker texts
        // and the time zone is fixed at 8.
        String guojia_dijinzhi = saomiao_guojiaTV.getText().toString();
        JsonArgsweizhi_Controller jWeizhi_Controller = new JsonArgsweizhi_Controller();
        String guojia_3 = guojia_dijinzhi;
        String shengfenzhi = saomiao_shangdianTV.getText().toString();
        String chengshizhi = saomiao_kongzhiqiTV.getText().toString();
        jWeizhi_Controller.setCountry(guojia_dijinzhi);
        if (guojia[1].equals(guojia_3)) {
            int shangjiaodeshi = 8;
            String shiqushishi = saomiao_shiquTV.getText().toString();
            if (!commonTool.getIsNull(shiqushishi)) {
                for (int i = -12; i < shiqu.length - 12; i++) {
                    if (shiqu[i + 12].equals(shiqushishi)) {
                        shangjiaodeshi = i;
                        break;
                    }
                }
            }
            jWeizhi_Controller.setCity("");
            jWeizhi_Controller.setProvince("");
            jWeizhi_Controller.setTimezone(shangjiaodeshi + "");
        } else {
            jWeizhi_Controller.setProvince(shengfenzhi);
            if (!commonTool.getIsNull(chengshizhi)) {
                jWeizhi_Controller.setCity(chengshizhi);
            } else {
                jWeizhi_Controller.setCity("");
            }
            jWeizhi_Controller.setTimezone("8");
        }
        jWeizhi_Controller.setLongitude(jingdu); /* 经度 */
        jWeizhi_Controller.setLatitude(weidu); /* 纬度 */
        // The listener is set just before the call so that the reply reaches isok, which posts
        // message 1 on status 0 or message 4 on status 5.
        controlBL.setOnSetControllerDidianListener(shezhi_didian_Activity.this); /* 设置控制器位置监听 */
        controlBL.setweizhi_controller(controller.getControllerId(), jWeizhi_Controller); /* 保存信息 */
    }


    /**
     * Built with the looper of the thread that creates the activity, so ControlBL callbacks and
     * the timeout update views on that thread. Every message first closes the dialog and stops the
     * tick. Message 1 is a successful save and closes the screen, 2 is the timeout, 3 is a fetched
     * location, and 4 is a status asking to update the controller.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if (progressDialog != null)
                    progressDialog.dismiss();
                currentCount = 0;
                timeoutHandler.removeCallbacks(myRunnable);
                switch (msg.what) {
                    case 1:
                        showta(getString(R.string.str_setup_succeed));
                        finish();
                        break;
                    case 2:
                        showta(getString(R.string.over_time));
                        break;
                    case 3:
                        JsonArgsweizhi_Controller weizhi_Controller = (JsonArgsweizhi_Controller) msg.obj;
                        // A null location leaves the form as it is.
                        if (weizhi_Controller == null)
                            return false;
                        // First country: show the province row, hide the manual panel, and preload
                        // the city and area lists of the stored province and city so their pickers
                        // open with the matching entries.
                        if (guojia[0].equals(weizhi_Controller.getCountry())) { /* 如果是中国的的逻辑 */
                            saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
                            saomiao_shangdianTV.setText("");
                            saomiao_shangdianTV.setHint(getResources().getString(R.string.please_select));
                            jingwei_LL.setVisibility(View.GONE);
                            saomiao_shiquLL.setVisibility(View.GONE);
                            jingweiisshow = false;
                            if (!commonTool.getIsNull(weizhi_Controller.getProvince())) { /*判断省是否为空 */
                                mCitys = ct.mCitisDatasMap.get(weizhi_Controller.getProvince());
                                mCityMaps = ct.mCitysAllMap.get(weizhi_Controller.getProvince());
                                mProvinceId = ct.mProvinceAllMap.get(weizhi_Controller.getProvince());
                                if (mCitys.length == 0) { /* 判断城市的地点 */
                                    saomiao_kongzhiqi_zhuLL.setVisibility(View.GONE);
                                } else {
                                    saomiao_kongzhiqi_zhuLL.setVisibility(View.VISIBLE);
                                    saomiao_kongzhiqiTV.setText("");
                                    saomiao_kongzhiqiTV.setHint(getResources().getString(R.string.please_select));
                                }
                                // With a stored city the area list is loaded, but the area row's
                                // visibility is not changed here.
                                if (!commonTool.getIsNull(weizhi_Controller.getCity())) { /* 判断城市是否为空 */
                                    mAreas = ct.mDistrictDatasMap.get(weizhi_Controller.getCity());
                                    mAreaMaps = ct.mDistrictAllMap.get(weizhi_Controller.getCity());
                                    mProvinceId = mCityMaps.get(weizhi_Controller.getCity());
                                }
                            }
                        } else {
                            saomiao_shangdian_zhuLL.setVisibility(View.GONE);
                            saomiao_kongzhiqi_zhuLL.setVisibility(View.GONE);
                            saomiao_kongzhiqi_quLL.setVisibility(View.GONE);
                            jingwei_LL.setVisibility(View.VISIBLE);
                            saomiao_shiquLL.setVisibility(View.VISIBLE);
                            jingweiisshow = true;
                        }
                        // Saddr takes the city, else the province, so a loaded location can be
                        // saved again without picking anew; with neither, Saddr keeps its earlier
                        // value.
                        if (commonTool.getIsNull(weizhi_Controller.getCity())) { /* 获取城市判断是否为空 */
                            if (!commonTool.getIsNull(weizhi_Controller.getProvince())) {
                                Saddr = weizhi_Controller.getProvince();
                            }
                        } else {
                            Saddr = weizhi_Controller.getCity();
                        }
                        if (!commonTool.getIsNull(weizhi_Controller.getCity())) {
                            saomiao_kongzhiqiTV.setText("" + weizhi_Controller.getCity());
                        }
                        if (!commonTool.getIsNull(weizhi_Controller.getProvince())) {
                            saomiao_shangdianTV.setText("" + weizhi_Controller.getProvince());
                        }
                        if (!commonTool.getIsNull(Saddr)) {
                            huilubeikongguanxi_leixing_TV.setText("" + Saddr);
                        }
                        if (!commonTool.getIsNull(weizhi_Controller.getLatitude())) { /* 获取纬度 */
                            weidu_ET.setText("" + weizhi_Controller.getLatitude());
                        }
                        if (!commonTool.getIsNull(weizhi_Controller.getLongitude())) { /* 获取经度 */
                            jingdu_ET.setText("" + weizhi_Controller.getLongitude());
                        }
                        // The stored offset selects its label at offset + 12, so "8" gives index
                        // 20. A non-numeric value throws, and the catch below logs it, which
                        // leaves the country text below unset.
                        int shijian = Integer.valueOf(weizhi_Controller.getTimezone());
                        if (shijian >= -12 && shijian < shiqu.length) {
                            saomiao_shiquTV.setText(shiqu[shijian + 12]);
                        }
                        // No stored country means no location was ever set, so the form defaults
                        // to the second country entry and a toast says so.
                        if (commonTool.getIsNull(weizhi_Controller.getCountry())) {
                            saomiao_guojiaTV.setText("" + guojia[1]);
                            jichuActivity.showToast(shezhi_didian_Activity.this,getResources().getString(R.string.str_controller_not_set_location));
                        } else {
                            saomiao_guojiaTV.setText("" + weizhi_Controller.getCountry());
                        }
                        break;
                    case 4:
                        showta(getResources().getString(R.string.str_update_your_controller));
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    //异步请求停止
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no Volley listener runs after the
        // screen is gone, then stops the queue.
        mRequestQueue.cancelAll(this);
        mRequestQueue.stop();
    }

    /* 判断是否快速返回 */
    private int iskuaisufanhui = 0;

    //显示弹框
    private void showtankuang(final String[] list, final ImageView saomiao_shangdianIV, final TextView saomiao_TV, final int type) {
        // Opens a drop-down list over the given text view. The arrow turns left on open and right
        // on dismiss.
        Animation operatingAnim = AnimationUtils.loadAnimation(shezhi_didian_Activity.this, R.anim.rotale_left);
        saomiao_shangdianIV.startAnimation(operatingAnim);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = null;
        dialogView = inflater.inflate(R.layout.dialog_shouye_changyong, null);
        LinearLayout dialog_neirong = (LinearLayout) dialogView.findViewById(R.id.neirong_LL);
        dialog_neirong.removeAllViews();
        for (int i = 0; i < list.length; i++) {
            View itemsuoyoulan_pop = inflater.inflate(R.layout.dialog_shouye_changyong_item, null);
            TextView quanbushanchu = (TextView) itemsuoyoulan_pop.findViewById(R.id.item_TV);
            quanbushanchu.setText(list[i] + "");
            dialog_neirong.addView(itemsuoyoulan_pop);
        }
        // The popup is as wide as the text view, and the negative offset by its height places it
        // over the row. Focusable and outside-touchable let a tap elsewhere close it, which runs
        // the dismiss listener.
        final PopupWindow pop = new PopupWindow(dialogView, saomiao_TV.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);// 建立实例
        pop.setBackgroundDrawable(new BitmapDrawable()); // 为弹出框设置背景
        pop.setOutsideTouchable(true); // 触摸外部隐藏
        pop.setFocusable(true);
        pop.showAsDropDown(saomiao_TV, dialogView.getMeasuredWidth(), -saomiao_TV.getHeight());
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() { // 动画监听
            @Override
            public void onDismiss() {
                Animation operatingAnim = AnimationUtils.loadAnimation(shezhi_didian_Activity.this,
                        R.anim.rotale_right);
                saomiao_shangdianIV.startAnimation(operatingAnim);
            }
        });
        View.OnClickListener listenersuoyoulan = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each item's index was stored as its tag in the loop at the end, and this one
                // shared listener reads it back.
                int dianjiid = (Integer) v.getTag(); /* 取点击的位置 */
                // Choosing the value already shown only closes the popup, so the lower levels keep
                // their state.
                if (saomiao_TV.getText().toString().equals(list[dianjiid])) {
                    pop.dismiss();
                    return; /* 选中的值与当前显示的相同 */
                }
                // Country: index 0 opens the province path and hides manual entry, while any other
                // index switches to manual coordinates and time zone. Saddr and mProvinceId are
                // cleared, so the place label is not updated below.
                if (type == 0) {
                    if (dianjiid == 0) {
                        saomiao_shangdian_zhuLL.setVisibility(View.VISIBLE);
                        saomiao_shangdianTV.setText("");
                        saomiao_shangdianTV.setHint(getString(R.string.please_select));
                        jingwei_LL.setVisibility(View.GONE);
                        saomiao_shiquLL.setVisibility(View.GONE);
                        jingweiisshow = false;
                    } else {
                        saomiao_shangdian_zhuLL.setVisibility(View.GONE);
                        saomiao_kongzhiqi_zhuLL.setVisibility(View.GONE);
                        saomiao_kongzhiqi_quLL.setVisibility(View.GONE);
                        jingwei_LL.setVisibility(View.VISIBLE);
                        saomiao_shiquLL.setVisibility(View.VISIBLE);
                        jingweiisshow = true;
                    }
                    Saddr = "";
                    mProvinceId = "";
                } else if (type == 1) { /* 设置省 */
                    // Province: loads its cities and city map and makes Saddr the province name.
                    // The city row is shown only if there are cities, and the area row is always
                    // hidden because the earlier area no longer applies.
                    mCitys = ct.mCitisDatasMap.get(ct.mProvinDatasMap[dianjiid]);
                    mCityMaps = ct.mCitysAllMap.get(ct.mProvinDatasMap[dianjiid]);
                    mProvinceId = ct.mProvinceAllMap.get(ct.mProvinDatasMap[dianjiid]);
                    Saddr = ct.mProvinDatasMap[dianjiid]; /* 省的地址 */
                    if (mCitys.length == 0) { /* 获取地址是否为空 */
                        saomiao_kongzhiqi_zhuLL.setVisibility(View.GONE);
                    } else {
                        saomiao_kongzhiqi_zhuLL.setVisibility(View.VISIBLE);
                        saomiao_kongzhiqiTV.setText("");
                        saomiao_kongzhiqiTV.setHint(getString(R.string.please_select));
                    }
                    saomiao_kongzhiqi_quLL.setVisibility(View.GONE);
                } else if (type == 2) { /* 设置城市 */
                    // City: loads its areas and area map, makes Saddr the city name, and shows the
                    // area row only if the city has areas.
                    mAreas = ct.mDistrictDatasMap.get(mCitys[dianjiid]);
                    mAreaMaps = ct.mDistrictAllMap.get(mCitys[dianjiid]);
                    mProvinceId = mCityMaps.get(mCitys[dianjiid]);
                    Saddr = mCitys[dianjiid]; /* 城市地址 */
                    if (mAreas.length == 0) {
                        saomiao_kongzhiqi_quLL.setVisibility(View.GONE);
                    } else {
                        saomiao_kongzhiqi_quLL.setVisibility(View.VISIBLE);
                        saomiao_quTV.setText("");
                        saomiao_quTV.setHint(getString(R.string.please_select));
                    }
                } else if (type != 4) { /* 设置地区 */
                    mProvinceId = mAreaMaps.get(mAreas[dianjiid]);
                    Saddr = mAreas[dianjiid]; /* 地区地址 */
                }
                if (!commonTool.getIsNull(Saddr)) {
                    huilubeikongguanxi_leixing_TV.setText("" + Saddr);
                }
                saomiao_TV.setText("" + list[dianjiid]);
                pop.dismiss();
            }
        };
        // Tags and listeners are set after showAsDropDown, but taps are handled later on the same
        // thread, so every item has its index before a click can read it.
        for (int i = 0; i < list.length; i++) {
            dialog_neirong.getChildAt(i).setTag(i);
            dialog_neirong.getChildAt(i).setOnClickListener(listenersuoyoulan);
        }
    }

    //预留短时间的提示语
    private void showta(String tishi) {
        jichuActivity.showToast(shezhi_didian_Activity.this,tishi);
    }

    @Override
    public void isok(int statu) {
        // Reply to the save: 0 posts message 1 and 5 posts message 4. Other codes post nothing, so
        // the timeout message ends the wait.
        if (statu == 0) { /* 如果success */
            handler.sendEmptyMessage(1);
        } else if (statu == 5) { /* 如果需要升级 */
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void isok_getControllerDidian(int i , JsonArgsweizhi_Controller jsonArgsweizhi_controller) {
        // Reply to the location query: 0 hands the location to handler as message 3, and 5 posts
        // message 4. Other codes leave the form unfilled until the timeout message closes the
        // dialog.
        if (i == 0) { /* 如果success */
            Message message = Message.obtain();
            message.what = 3;
            message.obj = jsonArgsweizhi_controller;
            handler.sendMessage(message);
        } else if (i == 5) { /* 如果需要升级 */
            handler.sendEmptyMessage(4);
        }
    }

}
