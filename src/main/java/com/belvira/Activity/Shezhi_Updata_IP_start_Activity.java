/*
 * Lets the user replace one controller's IP address and sends the new static address to that
 * controller. initData reads the controller id and an optional list position from the intent,
 * loads the controller, and fills both the old and the new IP fields with its current address.
 * Pressing the update button validates the text and asks for confirmation; updata_ip then opens a
 * connection, takes the netmask, gateway and DNS servers from the phone's Wi-Fi DHCP info, and
 * sends them together with the new IP. A once-per-second runnable on timeoutHandler posts a
 * timeout message after 15 ticks, and the controller's reply posts a success or failure message
 * instead. The main handler ends the wait; on success it saves the new IP, returns it to the list
 * screen, and finishes. The run flag and currentCount are shared between the timer and the reply
 * path.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.datainterface.OnSetControllerIpConfigListener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.jsonentities.JsonArgsNetworkAddress;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.Locale;

/**
 * 修改ip页面
 */
public class Shezhi_Updata_IP_start_Activity extends jichuActivity implements View.OnClickListener,OnSetControllerIpConfigListener {
    private ControlBL controlBL;

    private TitleBarUI shezhi_duishi_TB;
    private TextView dangqian_old_ip_TV;
    private EditText dangqian_new_ip_TV;
    private ControllerManager controllerManager;
    /**
     * Stays -1 when the intent has no "ControllerId"; initData then skips loading, and controller
     * remains null.
     */
    private int ControllerId=-1;
    private WifiManager wifiManager;

    private Controller controller;
    private ProgressDialog progressDialog;
    /**
     * When launched without a position, as on the single-controller path, no result intent is set
     * on success.
     */
    private int id=-1;//区分详细页面传过来的id
    private int currentCount = 0;// 当前秒数
    /**
     * Runs only the timeout ticks; replies are carried by the separate handler field.
     */
    private Handler timeoutHandler = new Handler(); // 启动定时器的handler
    /**
     * Set to true when the request is sent; set back to false when a reply or timeout is handled
     * or the activity is destroyed, and the next tick then stops the timer.
     */
    private boolean run=false;//看是否正在进行进程
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhi_updata_ip_stat);
        init();
    }
    private void init (){
        iniTitle();
        initview();
        initData();
        onclick();
    }
    private void iniTitle() {
        shezhi_duishi_TB = (TitleBarUI) findViewById(R.id.shezhi_IP_TB);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if(!language.equalsIgnoreCase("CN")){
            shezhi_duishi_TB.setZhongjianText("Modify the IP");
        }else {
            shezhi_duishi_TB.setZhongjianText(getResources().getString(R.string.Updata_IP));
        }
        shezhi_duishi_TB.setLeftImageResources(R.drawable.fanhui);
        shezhi_duishi_TB.setListener(new TitleBarListener() {
            @Override
            public void zhongjian() {

            }

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void youbian() {

            }
        });
    }
    private void initview (){
        dangqian_old_ip_TV=findViewById(R.id.dangqian_old_ip_TV);
        dangqian_new_ip_TV=findViewById(R.id.dangqian_new_ip_TV);
    }
    @Override
    protected void initData() {
        init_intent();
        controlBL = ControlBL.getInstance(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        controllerManager = new ControllerManager();
        if (ControllerId!=-1){
            controller = controllerManager.GetController(ControllerId);
            // String concatenation turns a null address into the text "null" instead of throwing.
            dangqian_old_ip_TV.setText(""+controller.getIpAddress());
            dangqian_new_ip_TV.setText(""+controller.getIpAddress());
            dangqian_new_ip_TV.requestFocus();
        }

    }
    private void init_intent(){
        Intent intent = getIntent();
        ControllerId = intent.getIntExtra("ControllerId",-1);
        id=intent.getIntExtra("id",-1);
    }


    private void onclick(){
        findViewById(R.id.updata_ip_TV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.updata_ip_TV:
                //点击修改ip地址
                //判断ip地址是否通过
                if (commonTool.getIsNull(dangqian_new_ip_TV.getText().toString().trim())) {
                    Shezhi_Updata_IP_start_Activity.this.showToast(Shezhi_Updata_IP_start_Activity.this, getResources().getString(R.string.act_add_controller_ip_not_null));

                    return;
                }
                if (!General.ValidateIP(dangqian_new_ip_TV.getText().toString().trim())) {
                    Toast.makeText(this, R.string.act_setup_ip_valid_warning, Toast.LENGTH_SHORT).show();
                    dangqian_new_ip_TV.setText("");
                    return;
                }
                //通过生成提示框----判断页面
                showDialogs();
                break;
        }
    }
    private void showDialogs() {
        // The soft keyboard is hidden before the confirmation dialog appears.
        PhoneTools.getInstance(Shezhi_Updata_IP_start_Activity.this).hideIM(Shezhi_Updata_IP_start_Activity.this);
        final AlertDialog dlg = new AlertDialog.Builder(Shezhi_Updata_IP_start_Activity.this).create();
        // The dialog is shown before its window is set up, so the custom view set at the end
        // replaces the alert's default layout.
        dlg.show();
        Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        window.setGravity(Gravity.CENTER);
        tianjiachangyong_dialog_view main = new tianjiachangyong_dialog_view(Shezhi_Updata_IP_start_Activity.this,getResources().getString(R.string.str_update_ip_warning), null);
        main.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                dlg.dismiss();
            }

            @Override
            public void queding() {
                updata_ip();
                dlg.dismiss();
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setContentView(main);
    }
    /**
     * 修改ip地址
     */
    private void updata_ip(){
        // The connection and its map are prepared before anything is sent to the controller.
        controlBL.AddInitConnection(); // 初始化连接
        controlBL.GenerateMap();
        // Without a Wi-Fi manager or DHCP info the method returns before any dialog or timer
        // starts, so the user sees nothing happen.
        if(wifiManager==null||wifiManager.getDhcpInfo()==null){return;}
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        DebugLog.E_Z("=netmask="+long2ip(dhcpInfo.netmask)+"=gateway="+long2ip(dhcpInfo.gateway)+"=dns1="+long2ip(dhcpInfo.dns1)+"=dns2="+long2ip(dhcpInfo.dns2));
        // The counter is reset and run is set before the first tick is posted, so the runnable
        // does not stop at once.
        currentCount = 0;
        run=true;
        progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.str_update_ip_wait));
        // The first tick runs right away and each later tick comes 1 s after the previous one;
        // after 15 increments a tick sees 15 and posts the timeout, about 15 s after the request.
        timeoutHandler.post(myRunnable);
        JsonArgsNetworkAddress jsonArgsNetworkAddress = new JsonArgsNetworkAddress(dangqian_new_ip_TV.getText().toString().trim(),long2ip(dhcpInfo.netmask),long2ip(dhcpInfo.gateway),long2ip(dhcpInfo.dns1),long2ip(dhcpInfo.dns2));
        // The listener is registered before the request is sent, so that the reply reaches
        // SetControllerIpConfigSuccess.
        controlBL.setOnSetControllerIpconfigListener(this);
        // Sends "static" mode with the new IP followed by netmask, gateway, dns1 and dns2, all
        // taken from the phone's current Wi-Fi lease.
        controlBL.setControllerIpconfigByJson(controller.getControllerId(),"static",jsonArgsNetworkAddress);
    }

    /**
     * Takes the lowest byte as the first octet, so 0x0101A8C0 becomes 192.168.1.1. The 0xff mask
     * keeps each octet between 0 and 255 even when a negative int is widened to long.
     */
    String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff))).append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

    /**
     * Created on the main thread, so every result is handled there. Message 0 is a timeout, 1 is
     * success and 2 is failure; each one ends the wait before the case runs.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                currentCount = 0;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Clearing run makes the next pending timer tick stop without posting a timeout.
                run=false;
                switch (msg.what) {
                    //超时
                    case 0: {
                        Shezhi_Updata_IP_start_Activity.this.showToast(getResources().getString(R.string.over_time),Toast.LENGTH_SHORT);
                        break;
                    }
                    //成功
                    case 1: {
                        Shezhi_Updata_IP_start_Activity.this.showToast(getResources().getString(R.string.str_modify_succeed),Toast.LENGTH_SHORT);
                        // The new address is read from the field again at this point and saved
                        // through ControllerManager before the activity finishes.
                        controller.setIpAddress(dangqian_new_ip_TV.getText().toString().trim());
                        controllerManager.UpdateController(controller);
                        // A result is set only when a list position was passed in, so the list
                        // screen can update that row.
                        if (id != -1) {
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            intent.putExtra("ip", controller.getIpAddress());
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                        // The static activity reference, if set, is told to reload its data so it
                        // shows the new address.
                        if(shezhi_zhinengkongzhi_Activity.activity!=null){
                            shezhi_zhinengkongzhi_Activity.activity.initData();//同时刷新页面
                        }
                        break;
                    }
                    //失败
                    case 2: {
                        Shezhi_Updata_IP_start_Activity.this.showToast(getResources().getString(R.string.str_modify_fail),Toast.LENGTH_SHORT);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Once a reply has been handled or the activity destroyed, the tick dismisses any
            // dialog still showing and schedules no further ticks.
            if (!run) {
                currentCount = 0;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }
            if (currentCount >= 15) {// 15s无回调则调用超时
                handler.sendEmptyMessage(0);
            } else {// 每秒执行一次runable
                timeoutHandler.postDelayed(myRunnable, 1000);
                currentCount++;
            }
        }
    };

    @Override
    public void SetControllerIpConfigSuccess(int controllerId) {
        DebugLog.E_Z("==成功==="+controllerId);
        // The argument is read as a status: 0 posts success, and any other value posts failure,
        // both handled on the main thread.
        if (controllerId==0){
            handler.sendEmptyMessage(1);
        }else{
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        shezhi_duishi_TB.setBeijing();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, drops pending ticks and result messages, and unregisters the listener,
        // so a late reply does not reach a finished activity.
        run=false;
        timeoutHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        if (controlBL != null) {
            controlBL.setOnSetControllerIpconfigListener(null);
        }
        super.onDestroy();
    }
}
