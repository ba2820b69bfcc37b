/*
 * Shows a filtered list of diagnostic and settings entries and opens the matching tool when one is
 * tapped. toSetAdapter builds the list from localized labels and hides entries based on the app
 * version, the push flag, remote mode, the server type, the scene flag and a hidden unlock.
 * toClick matches the tapped label against the same resources and either starts a screen (often
 * XitongZhuangtaiWangguanActivity with a FLAGDATA code) or runs a check in place. Four quick
 * pull-up gestures unlock one more entry. A launch whose data string is "kuaijie" also reconnects
 * Bluetooth to the saved address, and onDestroy then ends the process.
 */
package com.belvira.tuisong.uixitongzhuangtai;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.shouye_shezhi_adapter;
import com.belvira.entity.ChuaxunEntity;
import com.belvira.entity.shezhi_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.lanya.tools.BLESPPUtils;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.NavigationViewListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.SCNTuisongChaxunActivity;
import com.belvira.tuisong.activity.SCNxinhaozhiliangActivity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.WeizhiUtil;
import com.belvira.tuisong.uitools.IOTConnectDuibiLogActivity;
import com.belvira.tuisong.uitools.Lianya24LogActivity;
import com.belvira.tuisong.uitools.XiaoduDayinLogActivity;
import com.belvira.tuisong.uixitongzhuangtai.util.IPUtil;
import com.belvira.tuisong.uixitongzhuangtai.util.JianceTongwangUtil;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.NavigationView;
import com.belvira.ui.TitleBarUI;
import com.belvira.ui.layout.SmartRefreshLayout;
import com.belvira.ui.layout.api.RefreshLayout;
import com.belvira.ui.layout.listener.OnLoadmoreListener;
import com.belvira.view.XListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both item clicks and adapter clicks go to toClick, and navigation selection goes to changeBody.
 * The XListView onLoadMore callback and the SmartRefreshLayout load-more listener set in initclick
 * both call UpdataUI.
 */
public class XitongZhuangtaiActivity extends jichuActivity implements View.OnClickListener, AdapterView.OnItemClickListener,shouye_shezhi_adapter.adapterClickListener, NavigationViewListener, FinishListener, XListView.IXListViewListener {
    private TitleBarUI titleBarUI;
    private ListView shezhi_saomiao_lv;
    private shouye_shezhi_adapter adapter;
    private ArrayList<shezhi_entity> list;
    private ControllerManager controllerManager;
    private NavigationView navigationView;
    private SmartRefreshLayout refreshLayout;
    /**
     * num counts pull-up gestures that each came less than 3 s after the one before, and longtime
     * holds the time of the last gesture in milliseconds.
     */
    private int num = 0;
    private long longtime = 0;
    /**
     * Once this is true, the environment-setting entry stays in the list and load-more is turned
     * off. Nothing in this class sets it back to false, so it lasts as long as the activity.
     */
    private boolean booshowHuifuChuchang = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuisong_gaoji_activity);
        // init keeps its order because toSetAdapter needs the list view from initview and
        // chaxunWanguan needs controllerManager.
        init();
    }


    private void init() {
        initTitle();
        initview();
        initData();
        initclick();
        // getDataString returns null for a launch without data, and "kuaijie".equals(null) is
        // false, so a normal launch skips the Bluetooth reconnect.
        if ("kuaijie".equals(getIntent().getDataString())) {
            isKuaijie = true;
            LanYa();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending simulated-IoT timeout here stops it from calling setFlag after
        // the activity is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (isKuaijie) {
            System.exit(0);
        }
    }

    /**
     * Set only in init, when the launch intent's data string is "kuaijie".
     */
    private boolean isKuaijie;

    private void initclick() {
        shezhi_saomiao_lv.setOnItemClickListener(this);

        // Refresh is turned off and load-more is on, so the pull-up gesture only feeds the hidden
        // unlock counter in UpdataUI and does not load data.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                UpdataUI();
            }


        });
        navigationView.setSelectListener(this);
        navigationView.setFinishListener(this);
    }

    private void initview() {
        shezhi_saomiao_lv = findViewById(R.id.shezhi_saomiao_lv);
        navigationView = findViewById(R.id.navigationView);
        refreshLayout = findViewById(R.id.refreshLayout);
        controllerManager =new ControllerManager();
        // The navigation bar starts hidden and is animated in 600 ms later by AnimUtil.shangfan.
        // setSelectId(-1) leaves no tab highlighted.
        navigationView.setVisibility(View.GONE);
        navigationView.setShezhiTV(getResources().getString(R.string.title_advanced_setup));
        navigationView.setSelectId(-1);
        navigationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimUtil.shangfan(navigationView, true);
            }
        }, 600);
    }

    @Override
    public void initData() {
        toSetAdapter();
        chaxunWanguan();
    }

    /**
     * Asks YidajiaGongnengUtil for gateway data, and only a callback with id 0 and a non-null
     * entity is used. It writes entity.addr into the default controller, or, when that is empty,
     * the saved PEIZHI_Address preference or a fixed fallback string, and then stores the
     * controller.
     */
    private void chaxunWanguan() {
        YidajiaGongnengUtil yidajiaUtil = new YidajiaGongnengUtil(this);
        yidajiaUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
            @Override
            public void ChaxunQuyuYinxiang(int id, ChuaxunEntity entity) {
                if (entity != null) {
                    if (id == 0) {//查询蓝牙地址
                        Controller controller = controllerManager.GetDefaultController();
                        if (!StringTool.getIsNull(entity.addr)) {
                            controller.setAddress(entity.addr);
                        } else {
                            controller.setAddress(SharedPreferencesTool.getString(XitongZhuangtaiActivity.this, "PEIZHI_Address", "10:CE:A9:F7:24:4C"));
                        }
                        controllerManager.UpdateController(controller);
                    }
                }
            }
        });

        yidajiaUtil.chaxunJK();
    }

    /**
     * Fills the list in place instead of making a new one, because the adapter keeps the same list
     * reference and notifyDataSetChanged only shows changes to that object. It runs at startup and
     * again when the hidden entry is unlocked.
     */
    public void toSetAdapter() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }

        // The array order is the display order, and the filter below can only leave entries out.
        // The performance-test label is a fixed literal instead of a resource, so toClick has to
        // match the same literal.
        String [] str = {getResources().getString(R.string.UI_scn_chaxun_zhuangtai),//查询状态
                getResources().getString(R.string.UI_scn_chaxun_xinhao),//查询信号质量
                getResources().getString(R.string.UI_tishi_chaxunpeizhi),//查询配置
                getResources().getString(R.string.UIHuiluGuzhangJiance),//回路故障检测
                getResources().getString(R.string.UISSwurenzhaungtaiChaxun),//人状态查询
                getResources().getString(R.string.UI_tishi_Xinhaojiance),//信号检测
                getResources().getString(R.string.UIshujudayin), //数据打印开启
                getResources().getString(R.string.UIWangguanShujudayin), //网关数据打印
                getResources().getString(R.string.UIWangguanChuankoudayin), //网关串口数据打印
                getResources().getString(R.string.UIwangguanshebeijiance), //网关设备检测
                getResources().getString(R.string.UIMuniWangguanIOT), //模拟网关连接IOT
                getResources().getString(R.string.UIHuanjingCanshuShezhi),//环境参数设置
                getResources().getString(R.string.UIDuankoujiance),//端口通信检测
                getResources().getString(R.string.UIWurenMoshiZhushou),//无人模式助手
                getResources().getString(R.string.UIRizhiGongneng),//日志功能
                "设备性能测试Tools",
                getResources().getString(R.string.StrChaxunBaidu),//百度状态查询
                getResources().getString(R.string.UIxiaoduYinxiangDayin),//小渡音箱打印
                getResources().getString(R.string.UIxitongzijian), //系统自检
                getResources().getString(R.string.UIPiliangXitongZhuangtaiJiance),//批量系统状态检测
                getResources().getString(R.string.UIChangjingshangbaoShezhi),//场景上报设置
                getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi), //配置关联器
                getResources().getString(R.string.UI_chaxun_wangguan_peizhi),
                getResources().getString(R.string.UIChaxunShebeiShengchan),
        };
        // Each entry starts visible and the rules below switch it off. The scene-report rule is
        // the only one that can switch an entry back on.
        boolean isc = false;
        String appver = ConfigManager.GetAPPVersion();
        String isPush = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
        DebugLog.E_Z("-appver--"+appver);
        for (int i = 0; i < str.length; i++) {
            isc = true;
            // The performance-test entry appears only when the server type is 1.
            if(ConfigManager.GetFuwuqiType()!=1){
                if("设备性能测试Tools".equals(str[i])){
                    isc = false;
                }
            }
            // Remote mode hides the data-print entry. Without remote mode, the gateway data print,
            // gateway serial print, unattended-mode helper and log entries are hidden.
            if (ConfigManager.GetisYuancheng()) {//开启了远程
                if (getResources().getString(R.string.UIshujudayin).equalsIgnoreCase(str[i])//屏蔽
                ) {
                    isc = false;
                }
            } else {//未开启远程

                if (getResources().getString(R.string.UIWangguanShujudayin).equalsIgnoreCase(str[i]) //屏蔽
                        || getResources().getString(R.string.UIWangguanChuankoudayin).equalsIgnoreCase(str[i])) {
                    isc = false;
                }
                if   (getResources().getString(R.string.UIWurenMoshiZhushou).equalsIgnoreCase(str[i])
                        || getResources().getString(R.string.UIRizhiGongneng).equalsIgnoreCase(str[i]))//屏蔽
                {
                    isc = false;
                }

            }



            // With appver "1", the query-config, signal-detection, associator and gateway-config
            // entries are hidden. With appver "0", signal quality, gateway config and associator
            // are hidden, and push flag "1" also hides query config and status query. Any other
            // appver hides only signal quality. For example, with appver "0" and push flag "1",
            // the status query entry is dropped.
            if ("0".equalsIgnoreCase(appver) || "1".equalsIgnoreCase(appver)) {
                if ("1".equalsIgnoreCase(appver)) {

                    if (getResources().getString(R.string.UI_tishi_chaxunpeizhi).equalsIgnoreCase(str[i]))//屏蔽
                    {
                        isc = false;
                    }
                    if (getResources().getString(R.string.UI_tishi_Xinhaojiance).equals(str[i])) {
                        isc = false;
                    }

                    if (getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi).equals(str[i])) {
                        isc = false;
                    }
                    if (getResources().getString(R.string.UI_chaxun_wangguan_peizhi).equals(str[i])) {
                        isc = false;
                    }

                } else {
                    if ("1".equals(isPush)) {
                        if (getResources().getString(R.string.UI_tishi_chaxunpeizhi).equalsIgnoreCase(str[i]))//屏蔽
                        {
                            isc = false;
                        }
                        if (getResources().getString(R.string.UI_scn_chaxun_zhuangtai).equalsIgnoreCase(str[i]))//屏蔽
                        {
                            isc = false;
                        }

                    }
                    if (getResources().getString(R.string.UI_scn_chaxun_xinhao).equalsIgnoreCase(str[i]))//屏蔽
                    {
                        isc = false;
                    }
                    if (getResources().getString(R.string.UI_chaxun_wangguan_peizhi).equals(str[i])) {
                        isc = false;
                    }

                    if (getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi).equals(str[i])) {
                        isc = false;
                    }


                }
            } else {
                if (getResources().getString(R.string.UI_scn_chaxun_xinhao).equalsIgnoreCase(str[i]))//屏蔽
                {
                    isc = false;
                }
            }

            // IsSendSceneflag alone decides the scene-report entry: 0 hides it, and any other
            // value shows it whatever the earlier rules set.
            if (getResources().getString(R.string.UIChangjingshangbaoShezhi).equals(str[i])) {
                if (ConfigManager.IsSendSceneflag() == 0) {
                    isc = false;
                } else {
                    isc = true;
                }
            }
            // The environment-parameter entry stays hidden until UpdataUI sets
            // booshowHuifuChuchang.
            if (isc) {
                if (!booshowHuifuChuchang) {
                    if (str[i].equalsIgnoreCase(getString(R.string.UIHuanjingCanshuShezhi))) {
                        isc = false;
                    }
                }
            }
            if (isc) {
                // Only the Baidu status entry is built with the two-argument constructor, passing
                // true; all other entries use the one-argument form.
                if (getResources().getString(R.string.StrChaxunBaidu).equals(str[i])) {
                    list.add(new shezhi_entity(str[i], true));
                } else {
                    list.add(new shezhi_entity(str[i]));
                }
            }
        }
        // The adapter is created only on the first call; later rebuilds reuse it and just notify
        // it of the change.
        if (adapter == null) {
            adapter = new shouye_shezhi_adapter(this, list);
            adapter.setAdapterClickListener(this);
            shezhi_saomiao_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setzhongjian_Title() {
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_advanced_setup));//高级设置
    }

    private void initTitle() {
        titleBarUI = findViewById(R.id.gaoji_TB);

        setzhongjian_Title();
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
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

    /**
     * position indexes the filtered list, not the label array, so the choice is made by comparing
     * label text with the resource strings. The branches form an else-if chain, and a label that
     * matches none of them does nothing.
     */
    private void toClick(int position) {
        String str = list.get(position).name;
        String version = ConfigManager.GetAPPVersion();
        String isPush = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
        if (getResources().getString(R.string.UI_scn_chaxun_zhuangtai).equals(str)) {
            // Without push flag "1", a default controller address of exactly 8 characters counts
            // as a bound gateway and opens the gateway screen with FLAGDATA 5. Otherwise a Chinese
            // or English toast is shown, depending on YuyanUtil.GetIsZhong. With push flag "1",
            // SCNTuisongChaxunActivity opens instead.
            if (!"1".equals(isPush)) {
                Controller controller = controllerManager.GetDefaultController();
                if (controller != null && controller.getAddress() != null && controller.getAddress().length() == 8) {
                    Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
                    intent.putExtra("FLAGDATA", 5);
                    startActivity(intent);
                } else {

                    if (YuyanUtil.GetIsZhong(this)) {
                        showToast("您尚未绑定网关，请绑定后重试");
                    } else {
                        showToast("You have not bound the gateway, please bind and try again");
                    }

                }
            } else {
                startActivity(new Intent(this, SCNTuisongChaxunActivity.class));
            }
        } else if (getResources().getString(R.string.UI_scn_chaxun_xinhao).equals(str)) {

            startActivity(new Intent(this, SCNxinhaozhiliangActivity.class));
        } else if (getResources().getString(R.string.StrChaxunBaidu).equals(str)) {//百度状态查询
            YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
            // The reachability check runs entirely inside YidajiaGongnengUtil, and this screen
            // shows nothing itself.
            yidajiaGongnengUtil.pingbaidu();//判断百度是否能连通
        } else if (getResources().getString(R.string.UIwangguanshebeijiance).equals(str)) { //网关设备检测
            Controller controller = controllerManager.GetDefaultController();
            // Uses the same 8-character address test as the status query.
            if (controller != null && controller.getAddress() != null && controller.getAddress().length() == 8) {
                startActivity(new Intent(this, XitongZhuangtaiWangguanActivity.class));

            } else {


                if (YuyanUtil.GetIsZhong(this)) {
                    showToast("您尚未绑定网关，请绑定后重试");
                } else {
                    showToast("You have not bound the gateway, please bind and try again");
                }
            }

        } else if (getResources().getString(R.string.UIHuanjingCanshuShezhi).equals(str)) {//环境参数设置
            // isSmartSwitch shows its own toast and returns true when no SMART_SWITCH sensor is
            // bound, and in that case the screen is not opened.
            if (isSmartSwitch()) return;
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 1);
            startActivity(intent);
        } else if (getResources().getString(R.string.UI_tishi_Xinhaojiance).equals(str)) {//信号检测
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 2);
            startActivity(intent);
        } else if (getResources().getString(R.string.UI_tishi_chaxunpeizhi).equals(str)) {  //查询配置
            startActivity(new Intent(this, ChaxunPeizhiActivity.class));

        } else if (getResources().getString(R.string.UI_chaxun_wangguan_peizhi).equals(str)) {  //查询网关配置

            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 3);
            startActivity(intent);

        } else if (getResources().getString(R.string.UI_tishi_Xinhaojiance_PeizhiGuanliqi).equals(str)) {  //配置关联器
            // When YuanchengUtil.isQidongXianzhi returns true, this entry stops here; the same
            // guard protects several entries below.
            if (YuanchengUtil.isQidongXianzhi(this)) {
                return;
            }

            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 4);
            startActivity(intent);

        } else if (getResources().getString(R.string.UISSwurenzhaungtaiChaxun).equals(str)) {//SS人状态查询
            if (isSmartSwitch()) return;
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 6);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIxitongzijian).equals(str)) {
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 7);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIHuiluGuzhangJiance).equals(str)) {//回路故障检测
            Intent intent = new Intent(this, ChaxunPeizhiActivity.class);
            intent.putExtra("flag", 2);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIJianceShoujiWangguanTongwang).equals(str)) {

            if (YuanchengUtil.isQidongXianzhi(this)) {
                return;
            }

            JianchaTongjuyuwang();

        } else if (getResources().getString(R.string.UIMuniWangguanIOT).equals(str)) {//模拟网关连接IOT
            if (YuanchengUtil.isQidongXianzhi(this)) {
                return;
            }
            MoniLianjieIOT();
        } else if (getString(R.string.UIshujudayin).equals(str)) {//数据打印开启
            if (YuanchengUtil.isQidongXianzhi(this)) {
                return;
            }
            startActivity(new Intent(this, Lianya24LogActivity.class));
        } else if (getString(R.string.UIWangguanShujudayin).equals(str)) {//网关通讯数据
            startActivity(new Intent(this, Lianya24LogActivity.class));
        } else if (getString(R.string.UIWangguanChuankoudayin).equals(str)) {//网关串口数据打印

            // The grant result is cast to String, and the serial-print log (typeflag 1) opens only
            // when that string contains "3". Any other result, including null, shows the
            // no-permission toast.
            WeizhiUtil.PaichaGrants(this, true, new HttpResponseListener() {
                @Override
                public void onHttpSuccess(Object object) {

                    String result = (String) object;
                    if (result != null && result.contains("3")) {
                        Intent intent = new Intent(XitongZhuangtaiActivity.this, Lianya24LogActivity.class);
                        intent.putExtra("typeflag", 1);
                        startActivity(intent);
                    } else {
                        Mytoast.show(XitongZhuangtaiActivity.this, getResources().getString(R.string.UIchuankoudayinwuquanxian));
                    }


                }
            });

        } else if (getString(R.string.UIguizeYinqing).equals(str)) {//iot连接日志

            if (YuanchengUtil.isQidongXianzhi(this)) {
                return;
            }

            startActivity(new Intent(this, IOTConnectDuibiLogActivity.class));
        } else if (getString(R.string.UIxiaoduYinxiangDayin).equals(str)) {//小渡音箱打印
            startActivity(new Intent(this, XiaoduDayinLogActivity.class));
        } else if (getString(R.string.UIChaxunShebeiShengchan).equals(str)) {//设备生产信息
            // App version "6" reads production info through the gateway screen with FLAGDATA 11.
            // Every other version opens ShengchanxinxiActivity.
            if ("6".equals(version)) {
                Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
                intent.putExtra("FLAGDATA", 11);
                startActivity(intent);
            } else {
                startActivity(new Intent(this, ShengchanxinxiActivity.class));
            }
        } else if ("设备性能测试Tools".equals(str)) {
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 8);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIDuankoujiance).equals(str)) {
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 9);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIShebeiShengji).equals(str)) {
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 10);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIWurenMoshiZhushou).equals(str)) {
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 12);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIRizhiGongneng).equals(str)) {
            Intent intent = new Intent(this, WurenXiangqingActivity.class);
            intent.putExtra("FLAGDATA", 2);
            startActivity(intent);
        } else if (getResources().getString(R.string.UIPiliangXitongZhuangtaiJiance).equals(str)) {
            // Batch detection asks for confirmation before starting.
            showStatusDetection(str);

        } else if (getResources().getString(R.string.UIChangjingshangbaoShezhi).equals(str)) {
            Intent intent = new Intent(this, XitongZhuangtaiWangguanActivity.class);
            intent.putExtra("FLAGDATA", 13);
            startActivity(intent);
        }
    }


    /**
     * Shows a confirm dialog of type 5 titled with the entry label. Cancel only closes it. Confirm
     * closes it and starts WurenXiangqingActivity with FLAGDATA 4 under request code 1.
     */
    private void showStatusDetection(String str) {
        ShowDialog showDialog = new ShowDialog(this);
        tianjiachangyong_dialog_view dialogview = new tianjiachangyong_dialog_view(this, str, 5);
        dialogview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                Intent intent = new Intent(XitongZhuangtaiActivity.this, WurenXiangqingActivity.class);
                intent.putExtra("FLAGDATA", 4);
                // Request code 1 is the code onActivityResult checks before resetting the title.
                startActivityIfNeeded(intent, 1);
            }

        });
        showDialog.setView(dialogview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the batch detection screen, whatever its resultCode, calls
        // setZhongjianText("", true) on the title bar.
        if (requestCode == 1) {
            titleBarUI.setZhongjianText("", true);
        }
    }

    /**
     * Holds the timeout of the current simulated IoT attempt. A null value means the timeout has
     * already fired, and the connection callbacks check this so they can drop late results.
     */
    private Timer timer;

    /**
     * Shows a progress dialog, sets a 10 s timeout that reports flag 1, and then starts the
     * connection. Whichever comes first, the timeout or a connection callback, cancels the timer
     * and reports through setFlag.
     */
    private void MoniLianjieIOT() {


        MYProgrssDialog dialog = MYProgrssDialog.createProgrssDialog(this);
        dialog.shows(dialog, getResources().getString(R.string.UIMuniWangguanIOT), 0, 0);
        dialog.showJindu();
        timer = new Timer();
        // ownTimer keeps this attempt's timer. When the timeout fires, it clears the field only if
        // the field still holds that same timer, so a newer attempt's timer is left in place.
        final Timer ownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ownTimer.cancel();
                if (timer == ownTimer) {
                    timer = null;
                }
                // The timeout runs on the Timer thread, so setFlag posts its UI work to the main
                // thread.
                setFlag(1, dialog);
            }
        }, 10000);
        QidongYuancheng(dialog);

    }


    private void QidongYuancheng(MYProgrssDialog dialog) {


        // Mode 1 is passed to YuanchengUtil.Qidong, and both callbacks below share the timer field
        // with the timeout.
        YuanchengUtil.Qidong(this, 1, new IOTConnectListener() {
            @Override
            public void iotConnect(int flag) {


                int refreshPsw = Appstore.refresh_psw;
                // A flag of 0 from iotConnect is ignored, so the attempt keeps waiting for another
                // callback or the timeout.
                if (flag == 0) {
                    return;
                }
                // A null timer means the timeout already ran and reported, so this result is
                // dropped.
                if (timer == null) {
                    return;
                }

                DebugLog.E_Z("-flag--"+flag);

                if (timer != null) {
                    timer.cancel();
                }
                setFlag(flag, dialog);

            }

            @Override
            public void iotSubscribe(int flag, String msg) {

                // Unlike iotConnect, subscribe results are passed on even when the flag is 0,
                // which gives the type-5 dialog.
                if (timer == null) {
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                }
                setFlag(flag, dialog);


            }
        });
    }

    /**
     * Runs 100 ms later on the main thread through titleBarUI.postDelayed, which lets the
     * Timer-thread timeout use it. flag 0 gives text IOT1 with type 5; flag 99 gives IOT4, flag 1
     * gives IOT3, and any other flag gives IOT2, all with type 6. For example, the timeout's flag
     * 1 shows IOT3 in a type-6 dialog.
     */
    private void setFlag(int flag, MYProgrssDialog dialog) {
        titleBarUI.postDelayed(new Runnable() {
            @Override
            public void run() {
                int type = 6;
                String content = getString(R.string.StrMoniwangguanLianjieIOT2);
                if (flag == 0) {
                    content = getString(R.string.StrMoniwangguanLianjieIOT1);
                    type = 5;
                } else if (flag == 99) {
                    content = getString(R.string.StrMoniwangguanLianjieIOT4);
                } else if (flag == 1) {
                    content = getString(R.string.StrMoniwangguanLianjieIOT3);
                }
                // For flag 99, the progress dialog is closed and the IoT client and stored
                // address, key and name are cleared before the result dialog is built.
                if (flag == 99) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    YuanchengUtil.IOTClear();
                    ConfigManager.SetIOTAddr("");
                    ConfigManager.SetIOTKey("");
                    ConfigManager.SetIOTName("");
                }
                // The result dialog's two buttons both just close it.
                ShowDialog showDialog = new ShowDialog(XitongZhuangtaiActivity.this);
                tianjiachangyong_dialog_view dialogview = new tianjiachangyong_dialog_view(XitongZhuangtaiActivity.this, content, type);
                dialogview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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

                    }
                });
                showDialog.setView(dialogview);
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Every outcome ends with the IoT client cleared and the stored address, key and
                // name set to empty strings, so the simulated attempt leaves none of these values
                // behind.
                YuanchengUtil.IOTClear();
                ConfigManager.SetIOTAddr("");
                ConfigManager.SetIOTKey("");
                ConfigManager.SetIOTName("");
            }
        }, 100);


    }

    /**
     * Pings the default controller on a worker thread and posts the result back to the main thread
     * through titleBarUI.post. On success, a toast shows the controller's IP. On failure,
     * IPUtil.ischeckNetSegment picks the message: false gives Msg1 and true gives Msg2. Both are
     * shown in a type-6 dialog.
     */
    private void JianchaTongjuyuwang() {
        MYProgrssDialog dialog = MYProgrssDialog.createProgrssDialog(this);
        dialog.shows(dialog, getResources().getString(R.string.StrJianceWangluoXinhao), 0, 0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JianceTongwangUtil jianceTongwangUtil = new JianceTongwangUtil();
                try {  //ping网关
                    Controller controller = controllerManager.GetDefaultController();
                    boolean isping = jianceTongwangUtil.ping(controller);
                    titleBarUI.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isping) {

                                String str = "";
                                if (!IPUtil.ischeckNetSegment(controller, XitongZhuangtaiActivity.this)) {
                                    str = getString(R.string.StrshoujiwangguanMsg1);

                                } else {
                                    str = getString(R.string.StrshoujiwangguanMsg2);
                                }
                                ShowDialog showDialog = new ShowDialog(XitongZhuangtaiActivity.this);
                                tianjiachangyong_dialog_view dialogview = new tianjiachangyong_dialog_view(XitongZhuangtaiActivity.this, str, 6);
                                dialogview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                                    }
                                });
                                showDialog.setView(dialogview);
                            } else {
                                Mytoast.show(XitongZhuangtaiActivity.this, "可以ping通网关（" + controller.getIpAddress() + "）");
                            }
                            dialog.dismiss();
                        }
                    });
                } catch (IOException e) {
                    // An IOException from the ping is only printed, and no result is posted.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Returns true, after showing a Chinese or English toast, when GetAllSensorsByType returns
     * null or an empty list for SMART_SWITCH. Callers return as soon as it is true.
     */
    private boolean isSmartSwitch() {
        SensorManager sensorManager = new SensorManager();
        List<Sensor> list = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        if (list == null || list.size() == 0) {
            if (YuyanUtil.GetIsZhong(this)) {
                showToast("您尚未绑定SmartSwitch，请绑定后重试");
            } else {
                showToast("You have not bound the SmartSwitch, please bind and try again");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        toClick(position);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void adapterClick(int position) {
        toClick(position);
    }

    @Override
    public void getSelectID(int position) {
        changeBody(position);
    }

    @Override
    public void getSelectID(int id, String msg) {

    }

    /**
     * Positions 0 and 1 call bank_fanhui and then, if the static shouyeActivity.activity is set,
     * switch it to lights or scenes before this screen finishes. Any exception is only printed.
     * Position 2 opens gaoji_Activity and finishes, and every other position is ignored.
     */
    private void changeBody(int position) {
        switch (position) {
            case 0://灯光
                try {
                    YtlAppliction.getInstance().bank_fanhui();
                    if (shouyeActivity.activity != null) {//检查 在内存中 是否 存在 这个activity
                        shouyeActivity.activity.setdengguang();
                    }
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 1://场景
                try {
                    YtlAppliction.getInstance().bank_fanhui();
                    if (shouyeActivity.activity != null) {//检查 在内存中 是否 存在 这个activity
                        shouyeActivity.activity.setChangjing();
                    }
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2://高级
                startActivity(new Intent(this, gaoji_Activity.class));
                finish();
                break;
        }
    }

    @Override
    public void tofinish() {
        // shezhi_saomiao_Activity is started only when its static reference is null, which
        // suggests no live instance; this screen then finishes either way.
        if (shezhi_saomiao_Activity.activity == null) {
            startActivity(new Intent(this, shezhi_saomiao_Activity.class));
        }
        finish();
    }

    @Override
    public void onLoadMore() {
        UpdataUI();
    }

    /**
     * A gap of 3000 ms or more since the last gesture sets num to 1, and a shorter gap adds one.
     * The first gesture always resets, because longtime starts at 0. Gestures at 0 s, 1 s, 2 s and
     * 2.5 s give num 1, 2, 3 and 4: the toasts say 2 and then 1 remaining, and the fourth gesture
     * unlocks the entry.
     */
    private void UpdataUI() {
        if (booshowHuifuChuchang) {
            return;
        }
        long now = System.currentTimeMillis();
        long ing = now - longtime;
        if (ing >= 3 * 1000) {
            num = 1;
        } else {
            num++;
        }
        longtime = now;
        if (num >= 2) {
            if (num >= 4) {
                booshowHuifuChuchang = true;
                // Rebuilding the list lets the environment-parameter rule in toSetAdapter keep
                // that entry now that the flag is set.
                toSetAdapter();
                Toast.makeText(this, R.string.StrYikaiqi, Toast.LENGTH_SHORT).show();
            } else {
                if (YuyanUtil.GetIsZhong(this)) {
                    Toast.makeText(this, "还有" + (4 - num) + "次开启逻辑开关环境设置功能", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "There are " + (4 - num) + " times to turn on the logic switch environment setting function.", Toast.LENGTH_SHORT).show();
                }

            }
        }
        // After the unlock, load-more closes after 300 ms and is turned off. Before the unlock, it
        // only closes after 400 ms.
        if (booshowHuifuChuchang) {
            refreshLayout.finishLoadmore(300, true);
            refreshLayout.setEnableLoadmore(false);
        } else {
            refreshLayout.finishLoadmore(400, true);
        }

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Loads BLEType from preferences into Appstore. A missing BLE feature or adapter only shows a
     * toast, and any exception while checking is ignored. When a saved address exists and there is
     * an adapter, the adapter is enabled first. One second later, on the Timer thread, it connects
     * through BluetoothLeClass when BLEType is 0 and through BLESPPUtils otherwise.
     */
    private void LanYa() {
        Appstore.BLEType = SharedPreferencesTool.getInt(this, "BLEType", 0);
        BluetoothManager mBluetoothManager = null;
        BluetoothAdapter mBluetoothAdapter = null;
        try {
            if (!getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(this, R.string.ble_not_supported,
                        Toast.LENGTH_SHORT).show();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

                mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

                mBluetoothAdapter = mBluetoothManager.getAdapter();

                if (mBluetoothManager.getAdapter() == null) {
                    Toast.makeText(this, R.string.error_bluetooth_not_supported,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {

        }


        String str = SharedPreferencesTool.getString(this, "PEIZHI_Address", "");
        if (!StringTool.getIsNull(str)) {
            if (mBluetoothAdapter != null) {
                // The early return needs both conditions: on SDK 31 and above, a missing
                // BLUETOOTH_CONNECT permission skips enabling the adapter and the whole reconnect.
                // Below 31, the permission check has no effect.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 31) {
                    return;
                }
                mBluetoothAdapter.enable();
            }
        }

        DebugLog.E_Z("---Appstore.BLEType---" + Appstore.BLEType);

        final BluetoothLeClass finalMBLE = new BluetoothLeClass(this);
        // This local timer hides the field with the same name, so onDestroy does not cancel it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The connection is tried only after initialize() succeeds, and the saved address
                // is read again here so an empty one skips the connection.
                if (finalMBLE.initialize()) {
                    String bdaddress = SharedPreferencesTool.getString(XitongZhuangtaiActivity.this, "PEIZHI_Address", "");
                    if (!commonTool.getIsNull(bdaddress)) {
                        if (Appstore.BLEType == 0) {
                            finalMBLE.connect(bdaddress + "", true);
                        } else {
                            final BLESPPUtils blesppUtils = BLESPPUtils.getInstance(XitongZhuangtaiActivity.this);
                            blesppUtils.onCreate();
                            blesppUtils.setmOnBluetoothAction(new BLESPPUtils.OnBluetoothAction() {
                                @Override
                                public void onConnectSuccess(BluetoothDevice device) {
                                    // A successful SPP connection saves BLEType 1 to preferences
                                    // and sets both static type fields to 1. It then broadcasts
                                    // AMOMCU_CONNECT with CONNECT_STATUC 1 for receivers
                                    // elsewhere.
                                    SharedPreferencesTool.putInt(XitongZhuangtaiActivity.this, "BLEType", 1);
                                    Appstore.BLEType = 1;
                                    Bluetoothtools.BluetoothType = 1;
                                    Intent intent = new Intent("AMOMCU_CONNECT");
                                    intent.putExtra("CONNECT_STATUC", 1);
                                    sendBroadcast(intent);
                                }

                                @Override
                                public void onConnectFailed(String s) {

                                    // A failure only resets Bluetoothtools.BluetoothType to 0; the
                                    // saved BLEType is left unchanged.
                                    Bluetoothtools.BluetoothType = 0;
                                }

                                @Override
                                public void onFoundDevice(BluetoothDevice device) {
                                }

                                @Override
                                public void onFinishFoundDevice() {
                                }

                                @Override
                                public void onSendBytes(byte[] bytes) {
                                }

                                @Override
                                public void onReceiveBytes(byte[] bytes) {
                                }
                            });
                            blesppUtils.connect(bdaddress);
                        }
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();

        // setBeijing is applied again after the base class refreshes the title.
        titleBarUI.setBeijing();
    }
}
