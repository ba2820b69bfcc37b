/*
 * Application-wide hub that installs crash capture, keeps a static activity list whose last entry
 * is treated as the top screen, and turns Bluetooth and remote-connection broadcasts into dialogs
 * and screen refreshes. The receiver and the one-second timers only post message codes to a single
 * Handler, so dialogs, reconnects and version queries all run on the thread that created the
 * application. Bluetoothtools.ShowsStyle, BluetoothType and ConfigManager's remote flag act as
 * shared gates, set here and read by the receiver, the RSSI runnable and the dialogs. A version
 * query started on Bluetooth connect answers through ReturnVersion.
 */
package com.belvira.icontrol.utilities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.hjq.toast.ToastUtils;
import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.lanya.activity.BluetoothActivity;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.state.Appstore;
import com.belvira.tools.CrashHandler;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.SystembarTools;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.activity.gaoji_Activity;
import com.belvira.tuisong.receiver.NetworkConnectChangedReceiver;
import com.belvira.tuisong.tools.GatewayPeizhiUtil;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the QueryVersionListener of ControlBL, so version query results come back to
 * ReturnVersion below.
 */
public class YtlAppliction extends Application implements ControlBehavior.QueryVersionListener{
    public static final String ACTION_CONNECT_IOT = "ACTION_CONNECT_IOT";

    private static YtlAppliction appInstance;

    /**
     * Broadcast action names the receiver listens for; they are instance fields, so
     * registerBroadcastReceiver reads them from this object.
     */
    public final String ACTION_NAME_RSSI = "AMOMCU_RSSI";
    public final String ACTION_CONNECT = "AMOMCU_CONNECT";
    public final String ACTION_SPP_CONNECT = "AMOMCU_SPP_CONNECT";

	/**
	 * Time of the last accepted event for isFastDoubleClick; it stays at 0 until then, so the
	 * first call is always accepted.
	 */
	public long lastClickTime;

	/**
	 * Shared across the app and read as a stack: index 0 is the root screen and the last element
	 * is the top screen.
	 */
	public static ArrayList<Activity> list = new ArrayList<Activity>();
    /**
     * Current BLE connection object, replaced on each CONNECT_LANYA message after closing the
     * previous one.
     */
    private BluetoothLeClass mBLE;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    /**
     * Records whether mBroadcastReceiver is registered, so finishActivity unregisters it at most
     * once.
     */
    private static boolean iszhunce=false;
    private CrashHandler mCrashHandler;
    /**
     * Application.onCreate runs once in every process of the app, which is why receiver
     * registration is limited by process name below.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;

        /**
         * 捕获策略，防崩溃
         */
        mCrashHandler = CrashHandler.getInstance();
        mCrashHandler.init(this);

		    // The ":keepLife" and ":GuardService" processes skip registration; if the name lookup
		    // fails it returns "" and the receiver is registered.
		    if (!(getPackageName()+":keepLife").equalsIgnoreCase(getCurrentProcessName()) && !(getPackageName()+":GuardService").equalsIgnoreCase(getCurrentProcessName())) {
		      registerBroadcastReceiver();
        }

        // ToastUtils must be initialised with the application before any toast is shown; toasts
        // then sit at the bottom, 100 px up.
        ToastUtils.init(this);
        ToastUtils.setGravity(Gravity.BOTTOM, 0, 100);

        // Creates the ControlBL singleton early, bound to the application context.
        ControlBL.getInstance(this);

    }

	public ArrayList<Activity> getlist(){
		return list;
	}

	/**
	 * Registers one receiver for all four actions and sets iszhunce so the later unregister is
	 * paired with it.
	 */
	public void registerBroadcastReceiver() {
        DebugLog.E_Z("#######注册###11###");
        iszhunce = true;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME_RSSI);
        myIntentFilter.addAction(ACTION_CONNECT);
        myIntentFilter.addAction(ACTION_SPP_CONNECT);
        myIntentFilter.addAction(ACTION_CONNECT_IOT);
        // From API 33 the flag form marks the receiver not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; the result
     * is "" when nothing matches.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
         ActivityManager manager = (ActivityManager) getApplicationContext()
         .getSystemService(Context.ACTIVITY_SERVICE);
         for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
         if (process.pid == pid) {
         processName = process.processName;
         }
         }
         return processName;
    }

	/**
	 * Drops every broadcast when no activity is tracked or when the top screen's simple class name
	 * is "LanyaPeiwangActivity".
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Activity activity = getTopActivity();
			if(activity==null)return;
			String name = activity.getClass().getSimpleName();
			DebugLog.E_Z(name+"################"+action);
			if("LanyaPeiwangActivity".equals(name))return;
			if (action.equals(ACTION_NAME_RSSI)) {
				// 信号强度广播不做处理
			} else if (action.equals(ACTION_CONNECT)) {
				int CONNECT_STATUC = intent.getIntExtra("CONNECT_STATUC", 0);
				int ShowFlag = intent.getIntExtra("ShowFlag", 0);
				// Status 0 means disconnected: BluetoothType is cleared, which also stops the RSSI
				// loop, and the disconnect dialog (0xff00, GET_PEIZHI) is posted only outside
				// remote mode and when ShowFlag is 0.
				if (CONNECT_STATUC == 0) {
					DebugLog.E_Z("断开连接");
					Bluetoothtools.BluetoothType = 0;
					if(!ConfigManager.GetisYuancheng())
					{
						if(ShowFlag==0)
						{
							Message message = Message.obtain();
							message.obj = context.getResources().getString(R.string.StrPeizhiguanliqiDuankai);
							message.what =0xff00;
							handler.sendMessage(message);
						}	
					}
				}else{
					DebugLog.E_Z("已连接");
					Bluetoothtools.BluetoothType = 1;
					// A second connect broadcast within 500 ms, or PeizhiFlag 1, returns here and
					// skips both the delayed LANYA_LIANJIE message and the title refresh below.
					if (isFastDoubleClick()) {
						return;
					}
					if(Appstore.PeizhiFlag==1)return;

					// One-shot timer: the task cancels its own Timer so the timer thread ends,
					// then posts LANYA_LIANJIE (0xff01) after one second; its string is not read
					// by that case.
					Timer  timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							Message message = Message.obtain();
							message.obj = context.getResources().getString(R.string.connected);
							message.what =0xff01;
							handler.sendMessage(message);
						}
					}, 1000);

				}
                // 65283 is 0xff03, the SHUAXIN_TITLE code, so open screens refresh their titles
                // after both connect and disconnect.
                handler.sendEmptyMessage(65283);
			}else if(action.equals(ACTION_CONNECT_IOT)){
			    // While ConfigManager.GetPiliangFLAG() is true, remote connection broadcasts are
			    // ignored entirely.
			    if(ConfigManager.GetPiliangFLAG())return;
                int CONNECT_STATUC = intent.getIntExtra("CONNECT_STATUC", 0);
                DebugLog.E_Z("--status-"+CONNECT_STATUC);
                if(CONNECT_STATUC==0)
                {
                    handler.sendEmptyMessage(YUANCHENG_DUANKAI);
                }
            }

		}



	};

	/**
	 * Requests an RSSI reading from the shared GATT every second and keeps rescheduling itself
	 * only while BluetoothType is 1.
	 */
	final Runnable runnable = new Runnable()
	{ // 每隔一秒 启动一次

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		public void run()
		{
			if(BluetoothLeClass.mBluetoothGatt!= null)	{
                // Without BLUETOOTH_CONNECT the runnable returns before rescheduling, so the loop
                // stops until it is posted again.
                if (ActivityCompat.checkSelfPermission(YtlAppliction.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                BluetoothLeClass.mBluetoothGatt.readRemoteRssi();
            }
			if(Bluetoothtools.BluetoothType==1)handler.postDelayed(this, 1000);
		}
	};
    /**
     * Message codes for the handler below; the receiver also posts some of them as literals
     * (0xff00, 0xff01, 65283).
     */
    private static final int YUANCHENG_DUANKAI = 0xfe01;
    private static final int GET_PEIZHI = 0xff00;
    private static final int LANYA_LIANJIE = 0xff01;
    private static final int SHUAXIN_WIFI_FUWUQI = 0xff02;
    private static final int SHUAXIN_TITLE = 0xff03;
    private static final int CONNECT_LANYA = 65484;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the application; Timer
     * threads post here to reach that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try{

                switch (msg.what) {
                	//物联网设备登录成功离线
                	case YUANCHENG_DUANKAI:
                        // Returning false here only exits early; it is the same value returned
                        // after every other case.
                        if(Appstore.PeizhiFlag==1)return false;
                		showDialog2( getResources().getString(R.string.StrYuanchengLianjieDuankai),1);
                		break;
                    case GET_PEIZHI:
                        try {
                            if(Appstore.PeizhiFlag==1)return false;
                            String str = (String) msg.obj;
                            showDialog2(str,0);
                        } catch (Exception e) {
                            // 弹窗失败时忽略
                        }
                        break;
                    case SHUAXIN_TITLE:
                        shuaxintitle();
                        break;
                    case SHUAXIN_WIFI_FUWUQI:
                        chaxunWIFIfuwuqi();
                        break;
                    case LANYA_LIANJIE:

                        // Binds ControlBL to the top activity and asks for the device version;
                        // with an empty list nothing is queried.
                        if (list.size() > 0) {
                            ControlBL controlBL = ControlBL.getInstance(list.get(list.size() - 1));
                            controlBL.setQueryVersionListener(YtlAppliction.this);
                            controlBL.QueryVersion();
                        }
                        break;
                    case CONNECT_LANYA:
                        // Closes any earlier connection before creating a new one, so only one
                        // BluetoothLeClass stays live.
                        if (mBLE != null) {
                            mBLE.disconnect();
                            mBLE.close();
                        }
                        mBLE = new BluetoothLeClass(getBaseContext()) ;
                        Timer  timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs one second later on the Timer thread; connects only if
                                // initialize succeeds and commonTool.getIsNull does not flag the
                                // saved "PEIZHI_Address".
                                timer.cancel();
                                if (mBLE.initialize()) {
                                    String addr = SharedPreferencesTool.getString(getBaseContext(), "PEIZHI_Address", "");
                                    DebugLog.E_DPID("addr" + addr);
                                    if (!commonTool.getIsNull(addr)) {
                                        mBLE.connect("" + addr, true);
                                    }
                                }
                            }
                        }, 1000);

                        break;
                }

            }catch(Exception e){
                e.printStackTrace();
            }
            return false;
        }
    });




    /**
     * Finishes every tracked activity except the one at index 0, leaving the root screen.
     */
    public void bank_fanhui(){
        if(list.size()>1){
            for(int i=1;i<list.size();i++){
                list.get(i).finish();
            }
        }
    }

    public Activity getQueueHeader(){
        Activity activity = null;

        if(list!=null && list.size()>0){
            activity = list.get(0);
        }

        return  activity;
    }

    /**
     * Returns the last tracked activity, or null when the list is empty.
     */
    public Activity getTopActivity(){
        Activity activity = null;

        if(list!=null && list.size()>0){
            activity = list.get(list.size()-1);
        }

        return  activity;
    }

    /**
     * Reports true when called less than 500 ms after the last accepted call; only accepted calls
     * move lastClickTime. Example: accepted at 1000, a call at 1400 gives true, one at 1600 gives
     * false and stores 1600.
     */
    public boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

	/**
	 * Needs at least two tracked activities and shows a non-cancelable dialog on the second from
	 * the top, whose button only dismisses it.
	 */
	public boolean showDialog(String msg)
	{
		if(list.size()<2)return false;
        final Activity activity = list.get(list.size() - 2);
        AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// The dialog is shown before its window is styled and given content, so setContentView
		// replaces the default AlertDialog layout.
		dlg.show();
		dlg.setCancelable(false);

		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		window.setGravity(Gravity.CENTER);
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(activity,msg,5);
		view.setgone_quxiao();
        view.setListener(new tianjiachangyong_dialog_view.Listener(){
            @Override
            public void quexiao() {
                dlg.dismiss();
            }
        });

		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width =  android.view.WindowManager.LayoutParams.MATCH_PARENT;
		p.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
		window.setContentView(view);
		return true;
	}

    public void sendShowHandler(){
        handler.sendEmptyMessage(YUANCHENG_DUANKAI);
    }
	/**
	 * flag 0 is the Bluetooth disconnect message and leads to BluetoothActivity; flag 1 is the
	 * remote disconnect and leads to gaoji_Activity.
	 */
	public boolean showDialog2(String msg,int flag)
	{
        DebugLog.E_Z("--Bluetoothtools.ShowsStyle---"+ Bluetoothtools.ShowsStyle);
        // ShowsStyle 1 means a dialog from this method is already on screen, so a second one is
        // refused until the first is dismissed.
        if(Bluetoothtools.ShowsStyle==1)return false;
	    if(!ConfigManager.GetisYuancheng()&& flag ==1)return false;
		final Activity topActivity = list.get(list.size() - 1);
		 if(topActivity==null)return false;
		 // The remote flag is cleared before the dialog appears, so another remote disconnect
		 // message is refused by the check above.
		 if(flag==1){
		     ConfigManager.SetYuancheng(false);
         }
		 AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(topActivity,R.style.MY_dialogCustom)).create();
		 dialog.show();

        Window window  = dialog.getWindow();
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.width =  android.view.WindowManager.LayoutParams.MATCH_PARENT;
		p.height =WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
	    window.setGravity(Gravity.CENTER);
	    // Dismissing by any path resets ShowsStyle to 0, reopening the gate.
	    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bluetoothtools.ShowsStyle = 0;
            }
        });
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(topActivity,msg,6);
       view.setgone_quxiao();
        view.setListener(new tianjiachangyong_dialog_view.Listener(){
            @Override
            public void quexiao() {
                dialog.dismiss();
                if(flag == 0)
				{
					Intent intent = new Intent(topActivity, BluetoothActivity.class);
					topActivity.startActivity(intent);

				}else{
					if(shouyeActivity.activity!=null){
                        // The remote flag was cleared when the dialog opened, so unless it is set
                        // again meanwhile the second status bar colour is used.
                        if(ConfigManager.GetisYuancheng()){
                            SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_0469E0);
                        }else{
                            SystembarTools.setLopStatBar(shouyeActivity.activity, R.color.bi_009AD3);
                        }
					}
					Intent intent = new Intent(topActivity, gaoji_Activity.class);
					topActivity.startActivity(intent);
					// After starting gaoji_Activity, every tracked activity except index 0 is
					// finished.
					for (int i = 1; i < list.size(); i++) {
						list.get(i).finish();
					}
				}
            }
        });
        window.setContentView(view);
        // Set only after the dialog is fully built, closing the gate for later calls.
        Bluetoothtools.ShowsStyle = 1;
	    return true;
  }


    public static YtlAppliction getInstance() {
        return appInstance;
    }




    /**
     * Finishes all tracked activities, then unregisters the receiver only if iszhunce shows it
     * registered, because unregistering twice throws.
     */
    public void finishActivity(){
    	for(Activity activity : list){
    		if(activity!=null){
    			activity.finish();
    		}
    	}
    	if(iszhunce){
    		getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    		iszhunce = false;
    	}
    }

    /**
     * Every tracked jichuActivity refreshes its title; gaoji_Activity and XitongZhuangtaiActivity
     * also rebuild their adapters, but only when they are jichuActivity subclasses.
     */
    private void shuaxintitle()
    {
        for(int i=0;i<list.size(); i++)
        {
            Activity activity = list.get(i);
            if(activity instanceof jichuActivity)
            {
                ((jichuActivity)activity).refreshTitle();
                if(activity instanceof gaoji_Activity)
                {
                    ((gaoji_Activity)activity).toSetAdapter();
                }
                if(activity instanceof XitongZhuangtaiActivity)
                {
                    ((XitongZhuangtaiActivity)activity).toSetAdapter();
                }
            }
        }
    }

    private void chaxunWIFIfuwuqi()
    {
        try
        {
            // When PROJECTPUSHFLAG is "1" no query is made; otherwise the top activity runs it
            // with the progress view hidden, and an empty list throws and is caught below.
            if("1".equals(ConfigManager.GetConfigValue( "PROJECTPUSHFLAG")))
            {
            }else{
                Activity activity = list.get(list.size() - 1);
                GatewayPeizhiUtil util = new GatewayPeizhiUtil(activity);
                util.setShowprogress(false);
                util.chaxunWIFIfuwuqi();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * MultiDex must be installed here, before classes in secondary dex files are loaded on devices
     * without native multidex.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    /**
     * Ignored in remote mode; otherwise an update hint is acted on only when isNeedUpdate is not
     * flagged by StringTool.getIsNull.
     */
    @Override
    public void ReturnVersion(int operationType, Object object, String isNeedUpdate, String DisplayVersion, String UpdateMessage) {
        if(ConfigManager.GetisYuancheng()){
            return;
        }
        if(!StringTool.getIsNull(isNeedUpdate))
        {
            boolean isShow = false;
            // isShow is true when "ON" and debug differ. Example: "on" with PeizhiFlag 0 gives
            // isShow true and sends with 1; "OFF" with PeizhiFlag 2 gives isShow true, but the
            // PeizhiFlag check below sends nothing.
            boolean debug = Appstore.PeizhiFlag != 0;
            if("ON".equalsIgnoreCase(isNeedUpdate)){
                if(!debug)isShow = true;
            }else{
                if(debug)isShow = true;
            }

            if(isShow){
                ControlBL controlBL = ControlBL.getInstance(getInstance());
                // Because debug is false whenever PeizhiFlag is 0, a call that gets past this
                // check always sends 1.
                if (Appstore.PeizhiFlag == 0) {
                    controlBL.sendLanyaDate(null, debug ? 0 : 1,  null);
                }
            }
        }
    }

}
