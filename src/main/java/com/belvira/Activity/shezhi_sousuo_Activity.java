/*
 * Searches the network for controllers, lists the replies, and lets the user bind one as the
 * default, return its address to the caller, or (with from == 1) add one and verify it. Tapping
 * search starts ControlBL's JSON search and a one-second polling Runnable. Replies arrive in
 * searchedController, which files them into configList or notConfigList, and the Runnable merges
 * those into the adapter's list. Verification is a chain of listener callbacks, timeout Runnables
 * on timeoutHandler and message codes on handler: read the controller time, set the access
 * password if that times out, then set the config password. currentCount is the timeout counter
 * these Runnables share.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.shezhi_sousuo_adapter;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnCallControllerListener;
import com.belvira.icontrol.datainterface.OnGetControllerTimeListener;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.datainterface.OnSetAccessPasswordListener;
import com.belvira.icontrol.datainterface.OnSetConfigPasswordListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ControlBL's search, call and password listeners and the adapter's row callbacks.
 * ControlBL replies therefore arrive as methods of this activity, and most of them are passed on
 * to handler as message codes.
 */
public class shezhi_sousuo_Activity extends jichuActivity implements View.OnClickListener, OnSearchControllerListener,
        OnCallControllerListener, shezhi_sousuo_adapter.onclick_lianjielinener, OnGetControllerTimeListener, OnSetAccessPasswordListener,
        OnSetConfigPasswordListener, shezhi_sousuo_adapter.ontihuanLinener {

    private TitleBarUI titleBarUI;
    private TextView sousuo_kongzhiqi_TV;
    private ListView sousuo_kongzhiqi_LV;
    /**
     * The adapter's backing list. After the first search reply, myRunnable rebuilds it from
     * notConfigList followed by configList, so unbound controllers are shown first.
     */
    private ArrayList<shezhi_sousuo_entity> list;
    private ArrayList<shezhi_sousuo_entity> configList;// 已配置列表
    private ArrayList<shezhi_sousuo_entity> notConfigList;// 未配置列表
    private shezhi_sousuo_adapter adapter;
    /**
     * Recreated at each search or verification phase. Handler messages dismiss it when a phase
     * ends, and onDestroy dismisses the last one.
     */
    private MYProgrssDialog progressDialog;

    private CheckBox kongzhizu_checkBox;

    private static final int MAX_COUNT = 3;//如果在给定的秒数内未响应，就停止
    private ControlBL controlBL;
    private ControllerManager controllerManager;
    /**
     * Stored controllers, loaded in init and reloaded in onResume. They mark replies as bound when
     * from == 1 and let lianjie find the record for a tapped row.
     */
    private List<Controller> controllers;

    private LinearLayout kongzhiqi_LL;
    private TextView kongzhiqi_name_TV, kongzhiqi_dizhi_TV, kongzhiqi_hujao_TV;
    /**
     * The "from" extra, or -1 when absent. A value of 1 marks bound controllers and takes
     * lianjie's add-and-verify path; any other value binds the tapped controller as the default.
     */
    private int from;
    /**
     * True while a verification or password phase is running. The timeout tasks stop as soon as it
     * is false.
     */
    private boolean isrun = false;
    /**
     * True from the search click until the first non-duplicate reply is handled. It decides
     * whether a reply goes straight into list and whether handler also dismisses the progress
     * dialog.
     */
    private boolean run = true;
    private int currentCount = 0;//超时计数（秒）
    private int lastCount = 0;
    private int beforeCount = 0;
    /**
     * Set by any row tap, so the left title button returns RESULT_OK only after a row was chosen.
     */
    private boolean istiaozhuan = false;

    private int Ceshi_Id = -1;//测试连接-控制器ID
    private boolean isXiugai_Xiancheng = false;
    /**
     * Chooses what configPasswordTimeoutTask does on timeout: false retries through message 6,
     * true gives up through message 5.
     */
    private boolean ispeizhi_two = false;//是否在配置2
    /**
     * Set when the access password reply reports success, which keeps accessPasswordTimeoutTask
     * from sending message 5.
     */
    private boolean islianjie_chaoshi = false;//连接是否超时了
    /**
     * Keeps connectTimeoutTask from sending message 4 again once the access password step has
     * started.
     */
    private boolean isliangjie_qidong = false;//配置启动-连接
    /**
     * Makes message 3 start the config password step only for the first success.
     */
    private boolean ispeizhi_qidong = false;//配置启动-配置
    /**
     * Once the time reply sets this, connectTimeoutTask stops without sending message 4.
     */
    private boolean ishuoqushijian_chaoshi = false;//获取控制器时间是否超时了


    /**
     * Reset to 0 on each search and incremented for each reply that has no stored name and whose
     * name is the unnamed or default-location string. The second such reply gets suffix 2.
     */
    private int num_name = 0;//未命名个数
    /**
     * When non-empty, every listed entity is marked replaceable, so its row offers tihuan.
     */
    private String controlleraddr;//传入的控制器地址
    private String MY_MAC = "";//控制器地址
    private String My_SSID = "";//WiFi-名称
    /**
     * The default controller shown in the header. Null, or a blank address, hides the header in
     * initData and sends the user to BluetoothActivity in onResume.
     */
    private Controller MYcontroller = null;
    /**
     * The "isqiehuan" extra. When true, leaving by the title button or the back key needs a
     * default controller with an address; otherwise showDialogs is shown.
     */
    private boolean isqiehuan;

    /**
     * Restored by huanYuanCunChu when verification fails: controller_old is written back and
     * controller_add is deleted.
     */
    private Controller controller_old;// 控制器修改版本地存储
    private Controller controller_add;// 控制器添加版本地存储
    /**
     * Starts true, so replies that arrive before the user taps search are not listed. The search
     * click sets it to false.
     */
    private boolean isjiance = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before init. init must run before initData, because initData uses the
        // views and the controllers loaded there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_sousuo);
        Intent intent = getIntent();
        from = intent.getIntExtra("from", -1);
        controlleraddr = intent.getStringExtra("controlleraddr");
        init();
        initData();
        click();
        // Most exits from this screen set the flag back to true.
        Appstore.ifSearchIp = false;
    }

    @Override
    protected void onResume() {
        // Reloads stored controllers each time the screen is shown. With none stored, or with a
        // default that has no address, it opens BluetoothActivity and finishes.
        super.onResume();
        if (controllerManager == null) {
            controllerManager = new ControllerManager();
        }
        controllers = controllerManager.GetAllControllers();
        if (controllers == null || controllers.size() == 0) {
            Intent intent1 = new Intent(this, BluetoothActivity.class);
            startActivity(intent1);
            finish();
            return;
        }
        if (controllers != null && controllers.size() > 0) {
            MYcontroller = controllerManager.GetDefaultController();
        }
        if (MYcontroller == null || commonTool.getIsNull(MYcontroller.getAddress())) {
            Intent intent1 = new Intent(this, BluetoothActivity.class);
            startActivity(intent1);
            finish();
        } else {
            // An address saved under "PEIZHI_Address" takes precedence over the stored
            // controller's address in the header.
            String str_dizhi =  SharedPreferencesTool.getString(this, "PEIZHI_Address", "");
            kongzhiqi_name_TV.setText("" + MYcontroller.getName());
            kongzhiqi_dizhi_TV.setText(commonTool.getIsNull(str_dizhi) ? ("" + MYcontroller.getAddress()) : str_dizhi);
        }

    }

    private void init() {
        initTitle();

        sousuo_kongzhiqi_TV = (TextView) findViewById(R.id.sousuo_kongzhiqi_TV);
        sousuo_kongzhiqi_LV = (ListView) findViewById(R.id.sousuo_kongzhiqi_LV);
        kongzhizu_checkBox = (CheckBox) findViewById(R.id.kongzhizu_checkBox);

        // Creates controllerManager and loads controllers before initData reads them.
        controllerManager = new ControllerManager();
        controllers = controllerManager.GetAllControllers();

        kongzhiqi_LL = (LinearLayout) findViewById(R.id.kongzhiqi_LL);
        kongzhiqi_name_TV = (TextView) findViewById(R.id.kongzhiqi_name_TV);
        kongzhiqi_dizhi_TV = (TextView) findViewById(R.id.kongzhiqi_dizhi_TV);
        kongzhiqi_hujao_TV = (TextView) findViewById(R.id.kongzhiqi_hujao_TV);

    }

    private void click() {
        sousuo_kongzhiqi_TV.setOnClickListener(this);
        kongzhiqi_hujao_TV.setOnClickListener(this);
    }

    private void initTitle() {
        initintent();
        titleBarUI = (TitleBarUI) findViewById(R.id.shezhi_sousuo_TB);
        Locale locale = getResources().getConfiguration().locale;
        // Only the US country gets the literal English title; other locales use the string
        // resource.
        if (locale.getCountry().equalsIgnoreCase("US")) {
            titleBarUI.setZhongjianText("Search and Connect");
        } else {
            titleBarUI.setZhongjianText(getResources().getString(R.string.zhineng_sousuobangling));
        }
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // In switch mode, leaving is allowed only when the default controller has an
                // address; otherwise showDialogs asks the user to confirm.
                if (isqiehuan) {
                    //点击切换 如果没有绑定过，点击返回，提示需要绑定控制器
                    Controller controller_tiaozhuan = controllerManager.GetDefaultController();
                    if (commonTool.getIsNull(controller_tiaozhuan.getAddress())) {
                        showDialogs();
                    } else {
                        // -1 is the value of RESULT_OK.
                        setResult(-1);
                        finish();
                        Appstore.ifSearchIp = true;
                    }
                } else {
                    if (istiaozhuan) {
                        setResult(-1);
                    }
                    finish();
                    Appstore.ifSearchIp = true;
                }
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
     * Confirmation shown when leaving switch mode with no bound controller. Cancel only closes the
     * dialog; confirm closes it and finishes the screen.
     */
    private void showDialogs() {
        final ShowView showView = new ShowView(this);
        tianjiachangyong_dialog_view tjcy = new tianjiachangyong_dialog_view(this, getResources().getString(R.string.msg_guanliqi_tishi), 6);
        tjcy.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                finish();
                Appstore.ifSearchIp = true;
            }
        });
        showView.showDialog(tjcy);
    }

    private void initintent() {
        Intent intent = getIntent();
        isqiehuan = intent.getBooleanExtra("isqiehuan", false);
    }

    @Override
    public void initData() {
        // Registers this activity as the search listener and wires the adapter callbacks for
        // binding and replacing. The header block is hidden when there is no default controller
        // with an address.
        controlBL = ControlBL.getInstance(this);
        controlBL.setSearchControllerListener(this);
        list = new ArrayList<shezhi_sousuo_entity>();
        configList = new ArrayList<shezhi_sousuo_entity>();
        notConfigList = new ArrayList<shezhi_sousuo_entity>();
        adapter = new shezhi_sousuo_adapter(this, list);
        adapter.setOnclick_lianjielinener(this);
        adapter.setOntihuanLinener(this);
        sousuo_kongzhiqi_LV.setAdapter(adapter);
        if (controllers != null && controllers.size() > 0) {
            MYcontroller = controllerManager.GetDefaultController();
        }
        if (MYcontroller == null || commonTool.getIsNull(MYcontroller.getAddress())) {
            kongzhiqi_LL.setVisibility(View.GONE);
        } else {
            kongzhiqi_name_TV.setText("" + MYcontroller.getName());
            kongzhiqi_dizhi_TV.setText("" + MYcontroller.getAddress());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sousuo_kongzhiqi_TV:
                // From here on, search replies are added to the lists.
                isjiance = false;
                // All three lists are cleared so that the address dedup in searchedController
                // starts fresh.
                list.clear();
                configList.clear();
                notConfigList.clear();
                adapter.notifyDataSetChanged();
                progressDialog = MYProgrssDialog.createProgrssDialog(this);
                progressDialog.shows(progressDialog, getResources().getString(R.string.str_in_the_search), 0, 0);
                // Resetting these makes the first reply of this search show directly, restarts
                // unnamed numbering at 1 and restarts the polling count.
                run = true;
                num_name = 0;
                currentCount = 0;
                // Removing before posting keeps a second tap from running two polling loops that
                // both advance currentCount.
                timeoutHandler.removeCallbacks(myRunnable);
                timeoutHandler.post(myRunnable);//启动任务线程
                controlBL.AddInitConnection();
                controlBL.setSearchControllerListener(this);
                // Common.dynamicIP is 1 while searching; the first reply or the end of polling
                // sets it back to 0.
                Common.dynamicIP = 1;
                controlBL.SearchControllerByJson();
                break;
            case R.id.kongzhiqi_hujao_TV:
                // Calls the default controller by its address; the result comes back in success.
                if (MYcontroller != null) {
                    controlBL.setOnCallControllerListener(this);
                    controlBL.callControllerByJson("" + MYcontroller.getAddress());
                }

                break;
        }
    }

    /**
     * Polls once per second and rebuilds list, unbound entries first, whenever the sublists hold
     * more entries than list. It is posted at once with currentCount 0 and reposted at 1 and 2. It
     * ends on the pass where currentCount equals MAX_COUNT, about 3 seconds after the tap.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentCount == MAX_COUNT) {//达到MAX_COUNT 秒后结束搜索
                Common.dynamicIP = 0;
                currentCount = 0;
                // Message 0 also dismisses the dialog and is used only while run is still true.
                // Once a reply has been handled, message 1 just refreshes.
                if ((configList.size() + notConfigList.size()) > list.size()) {
                    int num = list.size();
                    list.clear();
                    for (int i = 0; i < notConfigList.size(); i++) {
                        list.add(notConfigList.get(i));
                    }
                    for (int i = 0; i < configList.size(); i++) {
                        list.add(configList.get(i));
                    }
                    if (run) {
                        handler.sendEmptyMessage(0);//停止搜索UI刷新
                    } else {
                        handler.sendEmptyMessage(1);//停止搜索UI刷新
                    }
                } else {
                    // Nothing new while run is still true means no reply came at all, so message 2
                    // dismisses the dialog. If replies did come, the first one's message 0 already
                    // dismissed it.
                    if (run) {
                        handler.sendEmptyMessage(2);//没有搜索到任何外设UI刷新（停止搜索）
                    }
                }
            } else {
                // After the first reply, list has 1 entry and the sublists 1 in total, so nothing
                // happens. A second reply makes the total 2 > 1 and triggers a rebuild.
                if ((configList.size() + notConfigList.size()) > list.size()) {
                    list.clear();
                    for (int i = 0; i < notConfigList.size(); i++) {
                        list.add(notConfigList.get(i));
                    }
                    for (int i = 0; i < configList.size(); i++) {
                        list.add(configList.get(i));
                    }
                    if (run) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
                currentCount++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Created on the activity's thread, so the view and dialog changes asked for by ControlBL
     * callbacks happen here. Any exception is printed and swallowed. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                // Codes 0 and 1 reset ControlBL's buffer before refreshing; code 2 does not.
                if (msg.what == 1) {//刷新列表
                    controlBL.resetBuffer();
                    adapter.notifyDataSetChanged();
                } else if (msg.what == 0) {//停止搜索
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    controlBL.resetBuffer();
                    adapter.notifyDataSetChanged();
                } else if (msg.what == 2) {//没有搜索控制器（停止搜索）
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                } else if (msg.what == 3) {//绑定检测连接成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ispeizhi_two=false;
                    if (Ceshi_Id != -1) {
                        Controller controller_tiaozhuan_kongzhiqi = controllerManager.GetController(Ceshi_Id);
                        controller_tiaozhuan_kongzhiqi.setConnectPassword(controllerManager.GetDefaultController().getConnectPassword());
                        controllerManager.UpdateControllerConnectPassword(controller_tiaozhuan_kongzhiqi);
                    }
                    if (!ispeizhi_qidong) {
                        ispeizhi_qidong = true;
                        XiugaiMima_peizhi(controllerManager.GetDefaultController().getSettingPassword());
                    }
                } else if (msg.what == 4) {//配置启动-连接
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    isliangjie_qidong = true;
                    XiugaiMima_Liajie();
                } else if (msg.what == 5) {//修改密码超时，还原存储
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    Appstore.ifSearchIp = true;
                    isrun = false;
                    showToast(getResources().getString(R.string.str_recover_initial_password), 0);
                    huanYuanCunChu();
                } else if (msg.what == 6) {//配置启动-配置
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ispeizhi_two = true;
                    if (Ceshi_Id != -1) {
                        Controller controller_tiaozhuan_kongzhiqi = controllerManager.GetController(Ceshi_Id);
                        controller_tiaozhuan_kongzhiqi.setConnectPassword(controllerManager.GetDefaultController().getConnectPassword());
                        controllerManager.UpdateControllerConnectPassword(controller_tiaozhuan_kongzhiqi);
                    }
                    XiugaiMima_peizhi("172168");//使用默认密码
                } else if (msg.what == 7) {//配置密码修改成功
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (Ceshi_Id != -1) {
                        Controller controller_tiaozhuan_kongzhiqi = controllerManager.GetController(Ceshi_Id);
                        controller_tiaozhuan_kongzhiqi.setSettingPassword(controllerManager.GetDefaultController().getSettingPassword());
                        controllerManager.UpdateControllerSetPassword(controller_tiaozhuan_kongzhiqi);
                    }
                    finish();
                    Appstore.ifSearchIp = true;
                    Appstore.ifFree = true;
                    isrun = false;
                    showToast(getResources().getString(R.string.str_complete_succeed), 0);
                } else if (msg.what == 55978) {//此控制器
                    kongzhiqi_name_TV.setTextColor(getResources().getColor(R.color.heise));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    /**
     * Undoes the storage changes of lianjie's add-and-verify path. Each field is cleared after
     * use, so a second call does nothing.
     */
    private void huanYuanCunChu() {
        if (controller_old != null) {
            controllerManager.UpdateController(controller_old);
            controller_old = null;
        }
        if (controller_add != null) {
            controllerManager.DeleteController(controller_add.getControllerId());
            controller_add = null;
        }
    }

    /**
     * Shared by myRunnable and the three timeout tasks. All of them use currentCount, which each
     * verification phase resets to 0 before posting its task.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Waits for the time reply. It ticks at currentCount 0, 1 and 2; on reaching 3 it sends
     * message 4 unless that step has already started. It stops early when isrun is false or the
     * time reply has arrived.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isrun || ishuoqushijian_chaoshi) {
                return;
            }
            if (currentCount >= 3) {
                if (!isliangjie_qidong) {
                    handler.sendEmptyMessage(4);
                }
            } else {
                currentCount++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * The same three-tick wait for the config password reply. It has no success flag and stops
     * only when message 7 clears isrun. A timeout sends 6 (retry) while ispeizhi_two is false and
     * 5 once it is true.
     */
    private Runnable configPasswordTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isrun) {
                return;
            }
            if (currentCount >= 3) {
                if (ispeizhi_two) {
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(6);
                }
            } else {
                currentCount++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * The same three-tick wait for the access password reply. A successful reply sets
     * islianjie_chaoshi, which suppresses message 5.
     */
    private Runnable accessPasswordTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isrun) {
                return;
            }
            if (currentCount >= 3) {
                if (!islianjie_chaoshi) {
                    handler.sendEmptyMessage(5);
                }
            } else {
                currentCount++;
                timeoutHandler.postDelayed(this, 1000);
            }
        }
    };


    @Override
    public void searchedController(Controller controller) {
        // Any reply ends the dynamic IP mode set by the search click.
        Common.dynamicIP = 0;
        try {
            boolean ishave = false;
            // Results are deduplicated by address against the shown list and against entries
            // still waiting in the sublists.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDizhi().equals(controller.getAddress())) {
                    ishave = true;
                }
            }
            for (int i = 0; i < configList.size(); i++) {
                if (configList.get(i).getDizhi().equals(controller.getAddress())) {
                    ishave = true;
                }
            }
            for (int i = 0; i < notConfigList.size(); i++) {
                if (notConfigList.get(i).getDizhi().equals(controller.getAddress())) {
                    ishave = true;
                }
            }
            if (ishave) {
                return;
            } else {
                shezhi_sousuo_entity entity = new shezhi_sousuo_entity();
                if (!commonTool.getIsNull(controlleraddr)) {//传入了地址时可替换
                    entity.setIstihuan(true);
                }
                entity.setDizhi(controller.getAddress());//地址
                if(!commonTool.getIsNull(controller.getName())){
                    String name = controller.getName();
                    if(name.contains("&#x")){
                        String s = name.replace("&#x", "\\u").replace(";", "").trim();
                        name  = unicodeToString(s);
                    }else{
                        name = tr(name);
                    }
                    entity.setName(name);//名称
                }else{
                    entity.setName(getResources().getString(R.string.unnamed));//名称
                }
                entity.setIpAddress(controller.getIpAddress());//IP地址
                entity.setPort(controller.getPort());// 端口号
                entity.setFirmwareVersion(controller.getFirmwareVersion());//固件版本
                Controller controllerJS = controllerManager.GetControllerByAddress(controller.getAddress());
                // Null or a blank address means no stored record. Otherwise the stored firmware version
                // and IP are refreshed from this reply.
                if (controllerJS != null && !commonTool.getIsNull(controllerJS.getAddress())) {
                    controllerJS.setFirmwareVersion(controller.getFirmwareVersion());
                    controllerJS.setIpAddress(controller.getIpAddress());
                    controllerManager.UpdateController(controllerJS);
                }
                // isbinding stays false unless from == 1, so in bind mode every listed reply goes
                // to notConfigList.
                boolean isbinding = false;
                if (from == 1) { // 查询是否已经绑定
                    if (controllers != null && controllers.size() > 0) {
                        for (int j = 0; j < controllers.size(); j++) {
                            if (controllers.get(j).getAddress().equals(controller.getAddress())) {
                                isbinding = true;
                                break;
                            }
                        }
                    }
                }
                // A stored controller with the same address supplies the display name, which
                // replaces the name from the reply.
                String str_name = "";
                List<Controller> allControllers = controllerManager.GetAllControllers();
                for (int i = 0; i < allControllers.size(); i++) {
                    if (allControllers.get(i).getAddress().equals(controller.getAddress())) {
                        str_name = allControllers.get(i).getName();
                        break;
                    }
                }

                // With no stored name, two replies named with the unnamed string become the
                // controller string plus 1 and plus 2. num_name is incremented before the suffix
                // is added.
                Boolean ischange = false;
                DebugLog.E_Z("=name=="+entity.getName());
                if (commonTool.getIsNull(str_name)) {//是否为空
                    if (entity.getName().equals(getResources().getString(R.string.unnamed))
                            || entity.getName().equals(getResources().getString(R.string.default_location))) {
                        ischange = true;
                        num_name++;
                        str_name = getResources().getString(R.string.controller);
                    }
                } else {
                    ischange = false;
                    entity.setName(str_name);
                }

                if (ischange) {
                    entity.setName(str_name + num_name);
                }
                if (MYcontroller != null && controller.getAddress().equals(MYcontroller.getAddress())) {
                    handler.sendEmptyMessage(55978);
                }
                // Only after the search click. The first reply (run true) goes straight into list
                // and is shown through message 0; later replies wait in the sublists for
                // myRunnable.
                if (!isjiance) {//查询所有控制器绑定检测
                    entity.setConfigFlag(isbinding);//已配置，未配置标志
                    if (run) {
                        list.add(entity);
                        if (isbinding) {//已配置
                            configList.add(entity);
                        } else {
                            notConfigList.add(entity);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        if (isbinding) {//已配置
                            configList.add(entity);
                        } else {
                            notConfigList.add(entity);
                        }
                    }
                }
                // Cleared after any non-duplicate reply, including replies that were not listed
                // because isjiance was still true.
                run = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void success(String str_address) {
        DebugLog.E_Z("##################"+str_address);
        // Reply to the call request. For the default controller the header name is recolored; for
        // any other address a call-succeeded toast is shown.
        if (str_address.equals(MYcontroller.getAddress())) {//此控制器
            handler.sendEmptyMessage(55978);
        } else {
            Toast.makeText(this, getResources().getString(R.string.str_call_out_succeed), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3040 returning RESULT_OK closes this screen as well.
        if (requestCode == 3040 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /* 绑定或者切换 */
    @Override
    public void lianjie(View view, int position) {
        // Row tap. When from != 1, the tapped controller becomes the default and the screen
        // closes. When from == 1, the controller is added or its IP is updated, then verified
        // through YanZhengLianjie.
        istiaozhuan = true;
        if (from != 1) {//绑定
            shezhi_sousuo_entity entity = list.get(position);
            Controller controller_tiaozhuan_kongzhiqi = controllerManager.GetDefaultController();
            // With no stored controller, a new default is created with ID GetMaxId()+1 and both
            // passwords 172168. Otherwise the current default record is overwritten with the
            // tapped controller's identity and keeps its passwords.
            if (controllers.size() == 0) {
                controller_tiaozhuan_kongzhiqi = new Controller();
                controller_tiaozhuan_kongzhiqi.setControllerId(controllerManager.GetMaxId() + 1);
                controller_tiaozhuan_kongzhiqi.setName("" + entity.getName());
                controller_tiaozhuan_kongzhiqi.setAddress("" + entity.getDizhi());
                controller_tiaozhuan_kongzhiqi.setIpAddress(entity.getIpAddress());
                controller_tiaozhuan_kongzhiqi.setPort(entity.getPort());
                controller_tiaozhuan_kongzhiqi.setDefault(true);
                controller_tiaozhuan_kongzhiqi.setFirmwareVersion(entity.getFirmwareVersion());
                controller_tiaozhuan_kongzhiqi.setConnectPassword("172168");
                controller_tiaozhuan_kongzhiqi.setSettingPassword("172168");
                controllerManager.AddController(controller_tiaozhuan_kongzhiqi);
            } else {
                controller_tiaozhuan_kongzhiqi.setName("" + entity.getName());
                controller_tiaozhuan_kongzhiqi.setAddress("" + entity.getDizhi());
                controller_tiaozhuan_kongzhiqi.setIpAddress(entity.getIpAddress());
                controller_tiaozhuan_kongzhiqi.setPort(entity.getPort());
                controller_tiaozhuan_kongzhiqi.setFirmwareVersion(entity.getFirmwareVersion());
                controllerManager.UpdateController(controller_tiaozhuan_kongzhiqi);
            }
            // Reinitializes the connection so ControlBL uses the new default.
            controlBL.AddInitConnection();//切换控制器
            MYcontroller = controllerManager.GetDefaultController();
            if (MYcontroller == null || commonTool.getIsNull(MYcontroller.getAddress())) {
                kongzhiqi_LL.setVisibility(View.GONE);
            } else {
                kongzhiqi_name_TV.setText("" + MYcontroller.getName());
                kongzhiqi_dizhi_TV.setText("" + MYcontroller.getAddress());
            }
            // In switch mode the caller is told through RESULT_OK; otherwise a toast confirms the
            // binding.
            if (isqiehuan) {
                setResult(RESULT_OK);
            }else{
                jichuActivity.showToast(this,"绑定成功");
            }
            finish();
            Appstore.ifSearchIp = true;
        } else {//查询
            Controller controller_tiaozhuan_kongzhiqi = null;
            // ishave stays true while no stored controller has the tapped address. isip is set
            // when a stored match has a different IP, which is then written on that record.
            boolean ishave = true;
            boolean isip = false;
            for (int i = 0; i < controllers.size(); i++) {
                if (controllers.get(i).getAddress().equals(list.get(position).getDizhi())) {
                    ishave = false;
                    controller_tiaozhuan_kongzhiqi = controllers.get(i);
                    if (!controllers.get(i).getIpAddress().equals(list.get(position).getIpAddress())) {
                        controller_tiaozhuan_kongzhiqi.setIpAddress(list.get(position).getIpAddress());
                        isip = true;
                    }
                    break;
                }
            }
            if (ishave) {

                // New controller: non-default, port 10010, the default's connect password and
                // setting password 172168. It is kept in controller_add so that a failed
                // verification can delete it.
                controller_tiaozhuan_kongzhiqi = new Controller();
                controller_tiaozhuan_kongzhiqi.setControllerId(controllerManager.GetMaxId() + 1);
                controller_tiaozhuan_kongzhiqi.setIpAddress(list.get(position).getIpAddress());
                controller_tiaozhuan_kongzhiqi.setPort(10010);
                controller_tiaozhuan_kongzhiqi.setAddress(list.get(position).getDizhi());
                controller_tiaozhuan_kongzhiqi.setConnectPassword(controllerManager.GetDefaultController().getConnectPassword());
                controller_tiaozhuan_kongzhiqi.setSettingPassword("172168");
                controller_tiaozhuan_kongzhiqi.setName(list.get(position).getName());
                controller_tiaozhuan_kongzhiqi.setDefault(false);
                controller_tiaozhuan_kongzhiqi.setUpdatetime(System.currentTimeMillis() + "");
                controllerManager.AddController(controller_tiaozhuan_kongzhiqi);
                controller_add = controller_tiaozhuan_kongzhiqi;
                Ceshi_Id = controller_tiaozhuan_kongzhiqi.getControllerId();
            } else {
                if (isip) {
                    // Known controller with a new IP: the record read before UpdateController is
                    // kept in controller_old for huanYuanCunChu.
                    controller_old = controllerManager.GetController(controller_tiaozhuan_kongzhiqi.getControllerId());
                    Ceshi_Id = controller_tiaozhuan_kongzhiqi.getControllerId();
                    controller_tiaozhuan_kongzhiqi.setConnectPassword(controllerManager.GetDefaultController().getConnectPassword());
                    controllerManager.UpdateController(controller_tiaozhuan_kongzhiqi);
                    setResult(RESULT_OK);
                }
                DebugLog.E_Z("这里走了更新控制器"+controller_tiaozhuan_kongzhiqi.getControllerId());
            }
            DebugLog.E_Z("==="+controllerManager.GetDefaultController().getConnectPassword());
            // If the tapped controller is stored with an unchanged IP, Ceshi_Id is not set here.
            // YanZhengLianjie then returns at once unless an earlier tap set it.
            YanZhengLianjie();
        }
    }

    private void YanZhengLianjie() {
        // Verification step one requests the controller's time. getControllerTimeSuccess sends
        // message 3; connectTimeoutTask sends message 4 after about 3 seconds. currentCount and
        // the phase flags are reset before the timeout task is posted.
        if (Ceshi_Id == -1) {
            return;
        }
        controlBL.AddInitConnection();//连接-控制器
        controlBL.setOnGetControllerTimeListener(this);
        controlBL.getControllerTimeByJson(Ceshi_Id);
        currentCount = 0;
        isrun = true;
        isliangjie_qidong = false;
        ispeizhi_qidong = false;
        timeoutHandler.post(connectTimeoutTask);
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_connecting), 0, 0);
    }

    private void XiugaiMima_Liajie() {
        // Reached when the time request times out. It stores 172168 locally as the tested
        // controller's connect password, then asks ControlBL to set the access password to the
        // default's connect password. Success sends message 3 and a timeout sends message 5.
        if (Ceshi_Id == -1) {
            return;
        }
        controlBL.AddInitConnection();
        controlBL.setOnSetAccessPasswordListener(this);
        currentCount = 0;
        isrun = true;
        islianjie_chaoshi = false;
        timeoutHandler.post(accessPasswordTimeoutTask);
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_update_controller_password), 0, 0);
        Controller controller_tiaozhuan_minzi = controllerManager.GetController(Ceshi_Id);
        controller_tiaozhuan_minzi.setConnectPassword("172168");
        controllerManager.UpdateController(controller_tiaozhuan_minzi);
        controlBL.setControllerAccessPasswordByJson(Ceshi_Id, controllerManager.GetDefaultController().getConnectPassword());
    }

    private void XiugaiMima_peizhi(String str_mima) {
        // Config password step. It stores str_mima as the tested record's setting password, then
        // requests the default's setting password. The connect and access timeout tasks are
        // removed first, so neither can send message 4 or 5 while this step runs.
        if (Ceshi_Id == -1) {
            return;
        }
        controlBL.AddInitConnection();
        controlBL.setOnSetConfigPasswordListener(this);
        currentCount = 0;
        isrun = true;
        timeoutHandler.removeCallbacks(accessPasswordTimeoutTask);
        timeoutHandler.removeCallbacks(connectTimeoutTask);
        timeoutHandler.post(configPasswordTimeoutTask);
        progressDialog = MYProgrssDialog.createProgrssDialog(this);
        progressDialog.shows(progressDialog, getResources().getString(R.string.str_update_controller_password), 0, 0);
        Controller controller_tiaozhuan_minzi = controllerManager.GetController(Ceshi_Id);
        controller_tiaozhuan_minzi.setSettingPassword(str_mima);
        controllerManager.UpdateController(controller_tiaozhuan_minzi);
        controlBL.setControllerConfigPasswordByJson(Ceshi_Id, controllerManager.GetDefaultController().getSettingPassword());
    }

    @Override
    public void getControllerTimeSuccess(Time time) {
        // Marks the time reply as received, which stops connectTimeoutTask, and reports success
        // with message 3.
        ishuoqushijian_chaoshi = true;
        handler.sendEmptyMessage(3);//绑定检测连接成功（获取了时间）
    }

    @Override
    public void setAccessPasswordComplete(Controller controller, boolean flag) {
        // Only a successful reply sends message 3 and suppresses the access password timeout. A
        // failure is just logged, and the timeout then sends message 5.
        if (flag) {
            handler.sendEmptyMessage(3);
            islianjie_chaoshi = true;
        }

        DebugLog.E_Z(flag + "===============连接controller===========" + controller.getAddress());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog that is still open.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }




    @Override
    public void setConfigPasswordComplete(Controller controller, boolean flag) {
        // Only success sends message 7; otherwise configPasswordTimeoutTask chooses between
        // retrying and giving up.
        if (flag) {
            handler.sendEmptyMessage(7);
        }
        DebugLog.E_Z(flag + "===============配置controller===========" + controller.getAddress());
    }


    //Html解码
    public static String tr(String html) {
        // Decimal entities are decoded by replacing the digits with the character and then
        // stripping "&#" and ";", e.g. "&#65;&#66;" becomes "&#A;&#B;" and then "AB". Every ";" in
        // the text is removed.
        Pattern pat = Pattern.compile("\\&\\#(\\d+)");
        Matcher matcher = pat.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Integer.valueOf throws NumberFormatException for digit runs beyond int range, and
            // searchedController's catch absorbs it. The char cast keeps only the low 16 bits.
            int unicode = Integer.valueOf(matcher.group(1)).intValue();
            // quoteReplacement keeps a "$" or backslash produced by the cast from being read as a
            // group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("&#" + (char) unicode));
        }
        matcher.appendTail(sb);
        html = sb.toString();
        html = html.replace("&#", "").replace(";", "").trim();
        return html;
    }

    //unicode转字符串
    public static String unicodeToString(String str) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            // The matcher scans the original string while str is rewritten. replace swaps every
            // occurrence of the same escape at once, so repeated escapes are harmless.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    @Override
    public void tihuan(View view, int posittion) {
        // Returns the tapped controller's address and IP to the caller as "addr" and "ipaddr",
        // then closes the screen.
        Intent intent = new Intent();
        intent.putExtra("addr",list.get(posittion).getDizhi());
        intent.putExtra("ipaddr",list.get(posittion).getIpAddress());
        setResult(RESULT_OK, intent);
        finish();
        Appstore.ifSearchIp = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In switch mode with no bound address, the dialog is shown and super.onKeyDown is
        // skipped. Otherwise the result is set and the key is passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isqiehuan) {
                Controller controller_tiaozhuan = controllerManager.GetDefaultController();
                if (commonTool.getIsNull(controller_tiaozhuan.getAddress())) {
                    showDialogs();
                    return false;
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            Appstore.ifSearchIp = true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshTitle() {
        // Runs the base refreshTitle, then re-applies the title bar background.
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
