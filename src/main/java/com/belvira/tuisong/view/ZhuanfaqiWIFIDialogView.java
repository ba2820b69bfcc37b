/*
 * Shows a panel that sends Wi-Fi settings (SSID, password, BSSID and optional static IP, gateway
 * and mask) to the gateway at addr, then follows the gateway until it reports whether it joined
 * the network. The connect button first checks the stored firmware version. peizhi then splits the
 * encoded settings into packets and sends them one at a time: each acknowledgement comes back
 * through returnTouchuan, and the gateway's reply through requestTouchuan. Results reach the UI
 * through one Handler, which runs a chain: send the packets, accept the reply, poll the Wi-Fi
 * result, and, if polling gets no answer, query the gateway's system info and compare its SSID.
 * One timer field is shared by the 15 s overall timeout and both query loops, so each stage
 * replaces the timer of the stage before it.
 */
package com.belvira.tuisong.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.listener.WangguanAnniuPeiwangListener;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.activity.PingToolActivity;
import com.belvira.tuisong.entity.WangluoEntity;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunWangguanXitongListener;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * 功能:转发器WIFI配网
 */
public class ZhuanfaqiWIFIDialogView extends FrameLayout implements View.OnClickListener,MyTouchuanListener{
	private TextView TitleTV;//标题TV
   	private ProgressBar progress;//进度条
   	private RelativeLayout parent;//默认布局
   	
    private MySwitchListener mySwitchListener;//监听
    private EditText ap_ssid;//AP_SSID
    private ImageButton ap_scan;//扫描
    private EditText ap_psk;//WI-FI密码
    private ImageView ap_eye;//查看密码
    private Button lianjie_BT;//连接
    private Button hujiao_BT;//呼叫

	private String addr;
	private Context context;
	/**
	 * BSSID of the chosen access point, sent with the settings; it stays null when the SSID was
	 * typed by hand after a scan.
	 */
	private String BSSID;
	private List<ScanResult> ssids;
	/**
	 * One entry per SSID, holding its strongest scan result; it is rebuilt on every showSSIDs
	 * call.
	 */
	private Map<String,ScanResult> maps;
	private TextView tishixinxiTV;//提示信息TV
	/**
	 * When set to 1, the process finishes as soon as the gateway acknowledges the settings; any
	 * other value (0 by default) goes on to poll the Wi-Fi result.
	 */
	private int ChaXunFlag;//查询标志位
	private TextView JianchaTV;
	private LinearLayout neirong_LL;
	private String IPstr;//查询网关的IP
	private WangguanAnniuPeiwangListener wangguanAnniuPeiwangListener;
	private EditText wangguanET,ipdizhiET,ziwangyanmaET;
	private LinearLayout gudingIPLL;
	private TextView GudingIP;
	private boolean gudingIPflag=false;
	 private ControlBL controlBL;
	 private TouchuanUtil touchuanUtil;
	 /**
	  * Packets produced by multiPacket; position is the index of the packet last sent.
	  */
	 private List<Request2_4GEntity> endlist;// 转发容器
	 private int position;
	 /**
	  * Encoded settings, reused by case 3 to store the Wi-Fi data once the gateway accepts it.
	  */
	 private String sendData;//传输过去的数据
	 /**
	  * addr is the target gateway for every send and query. The views must be looked up in init
	  * before initData fills them and before initclick attaches the listeners.
	  */
	 public ZhuanfaqiWIFIDialogView(Context context, String addr) {
		super(context);
		this.addr=addr;
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.dialog_wifi_peizhi, this);
	   	init();
	   	initData();
	   	initclick();
	}
	private void initclick() {
		lianjie_BT.setOnClickListener(this);
		hujiao_BT.setOnClickListener(this);
		ap_scan.setOnClickListener(this);
		ap_eye.setOnClickListener(this);
		tishixinxiTV.setOnClickListener(this);
		JianchaTV.setOnClickListener(this);
		GudingIP.setOnClickListener(this);
	}
	/**
	 * Pre-fills the form with the strongest 2.4 GHz network from the cached scan results and any
	 * password saved for it.
	 */
	private void initData() {
		List<ScanResult> results = ((WifiManager) context
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE)).getScanResults();
		ScanResult maxSignal = null;
		int intelligent = -1000;
		for (ScanResult sr : results) {
			// Integer division keeps the 2.4 GHz band: 2437/2400 = 1, while 5180/2400 = 2 is
			// skipped.
			int num = (sr.frequency / 2400);
			if (num == 1) {// Only 2.4GHz wifi,5GHzFrequency 4915-5825 2.4GHzFrequency 2412-2472
				if (!StringTool.getIsNull(sr.SSID)) {
					if (maxSignal == null) {
						maxSignal = sr;
						intelligent = sr.level;
					} else if (intelligent < sr.level) {
						intelligent = sr.level;
						maxSignal = sr;
					}
				}
			}
		}
		if (maxSignal != null) {
			ap_ssid.setText(maxSignal.SSID);
			BSSID = maxSignal.BSSID;

			// Passwords are stored under the SSID as key by peizhi; an empty string is used when
			// nothing is saved.
			String psk = SharedPreferencesTool.getString(context,maxSignal.SSID, "");
			ap_psk.setText(psk);

		}
	}
	private void init() {
		TitleTV=(TextView)findViewById(R.id.TitleTV);//标题
		progress=(ProgressBar)findViewById(R.id.progress);//进度条
		parent=(RelativeLayout)findViewById(R.id.parent);//默认布局
		ap_ssid=(EditText)findViewById(R.id.ap_ssid);
		ap_scan=(ImageButton)findViewById(R.id.ap_scan);
		ap_psk=(EditText)findViewById(R.id.ap_psk);
		ap_eye=(ImageView)findViewById(R.id.ap_eye);
		lianjie_BT=(Button)findViewById(R.id.lianjie_BT);
		hujiao_BT=(Button)findViewById(R.id.hujiao_BT);
		tishixinxiTV=(TextView)findViewById(R.id.tishixinxiTV);
		JianchaTV=(TextView)findViewById(R.id.JianchaTV);
		neirong_LL=(LinearLayout)findViewById(R.id.neirong_LL);
		GudingIP=(TextView)findViewById(R.id.GudingIP);
		gudingIPLL=(LinearLayout)findViewById(R.id.gudingIPLL);
		wangguanET=(EditText)findViewById(R.id.wangguanET);
		ipdizhiET=(EditText)findViewById(R.id.ipdizhiET);
		ziwangyanmaET=(EditText)findViewById(R.id.ziwangyanmaET);
		controlBL =  ControlBL.getInstance(context);
		touchuanUtil = new TouchuanUtil();
		JianchaTV.setVisibility(View.VISIBLE);//处理默认布局
		GudingIP.setVisibility(View.VISIBLE);//处理默认布局
	}

	/**
	 * 扫描硬路由wifi
	 */
	private void saomiaoWifi() {
		// getScanResults returns the results of the most recent system scan; no new scan is
		// started here, so the list can be stale.
		if (ssids == null) {
			ssids = new ArrayList<ScanResult>();
		} else {
			ssids.clear();
		}
		// After a scan, BSSID is only set again when the user picks an entry from the list.
		BSSID = null;
		List<ScanResult> results = ((WifiManager) context
				.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE)).getScanResults();
		for (ScanResult sr : results) {
			int num = (sr.frequency / 2400);
			if (num == 1) {// Only 2.4GHz wifi,5GHzFrequency 4915-5825 2.4GHzFrequency 2412-2472
				if (!StringTool.getIsNull(sr.SSID)) {
					ssids.add(sr);
				}
			}
		}

	}
	
	/**
	 * 显示扫描路由SSID
	 */
	private void showSSIDs() {
		// With no 2.4 GHz results, no dialog appears and nothing tells the user.
		if (ssids.size() > 0) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(this.getResources().getString(R.string.select_a_router));
			maps = new HashMap<String, ScanResult>();
			for (int i = 0; i < ssids.size(); i++) {
				ScanResult e = ssids.get(i);
				// Duplicate SSIDs from several access points collapse to the strongest one: "Home"
				// at -70 and -55 keeps -55.
				if (maps.containsKey(e.SSID)) {
					ScanResult x = maps.get(e.SSID);
					if (x.level < e.level) {
						maps.put(e.SSID, e);
					}
				} else {
					maps.put(e.SSID, e);
				}
			}
			final String[] networks = new String[maps.size()];
			int i = 0;
			// The labels follow HashMap iteration order, not signal strength.
			for (String key : maps.keySet()) {
				networks[i] = key + "(" + maps.get(key).level + "dBm)";
				i++;
			}
			builder.setItems(networks, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tapped label is turned back into a bare SSID before it is used as the
					// map key and the password key.
					String ssid=networks[which];
					 ssid=getssidstr(ssid);
					ap_ssid.setText(ssid);
					if (which < maps.size()) {
						if (maps.containsKey(ssid)) {
							ScanResult sr = maps.get(ssid);
							if (sr != null) {
								BSSID = sr.BSSID;
							}
						}
					}

					String psk = SharedPreferencesTool.getString(context,ssid, "");
					ap_psk.setText(psk);
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	/**
	 * Strips the "(-NNdBm)" suffix added by showSSIDs, e.g. "Home(-65dBm)" becomes "Home(-65" and
	 * then loses one character per pass: "Home(-6", "Home(-", and finally "Home". One-digit levels
	 * end after two passes.
	 */
	private String getssidstr(String ssid) {
		if(ssid.endsWith("dBm)")){
			ssid = ssid.replace("dBm)", "");
			if(ssid.contains("(-")){
				String temp=ssid;
				//如果-信号强度 value<100
				for(int i =0;i<3;i++){
					if (temp.endsWith("(-")) {
						ssid = temp.replace("(-", "");
						return ssid;
					}
					temp=temp.substring(0,temp.length()-1);
				}
				ssid=temp;
			}
		}
		return ssid;
	}
	public void setMyclickListener(MySwitchListener mySwitchListener) {
		this.mySwitchListener = mySwitchListener;
	}
	/**
	 * 配置
	 */
	private void peizhi() {
		// Validates the form, starts the overall timeout and sends the first packet; the remaining
		// packets are sent from handler case 1.
		final String ssid = ap_ssid.getText().toString().trim();
		String password = ap_psk.getText().toString().trim();
		 String ipdizhi=ipdizhiET.getText().toString().trim();
		 String wangguan=wangguanET.getText().toString().trim();
		 String ziwangyanma=ziwangyanmaET.getText().toString().trim();
		// With no target address, it returns before the UI is locked and shows nothing.
		if(StringTool.getIsNull(addr)){
			return ;
		}
		if(gudingIPflag){
			if(StringTool.getIsNull(ipdizhi)){
				Mytoast.show(context, context.getString(R.string.UIShezhiIPDizhi));
				return;
			}
			if(StringTool.getIsNull(wangguan)){
				Mytoast.show(context, context.getString(R.string.UIShezhiWangguan));
				return;
			}
		}else{
			// In dynamic mode the IP and gateway are dropped, while the subnet mask is still
			// passed as typed.
			ipdizhi=null;
			wangguan=null;
		}
		dengdaiStyle(true);//进度条动画
		// This 15 s timeout is not reset per packet. Only case 3 (the reply) or a failed packet
		// cancels it, so all packets and the reply must arrive within 15 s.
		timer =new Timer();
		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
				}
			}, 15000);
			Request2_4GEntity request = new Request2_4GEntity(0x004D);
			WangluoEntity w = new WangluoEntity(ssid, password, BSSID, ipdizhi, wangguan, ziwangyanma);
			sendData = touchuanUtil.getinfoByTuisongSSID(w );
			request.setTargetID(addr);
			request.setData(sendData);
			// The first packet goes out here; case 1 sends each later one only after the previous
			// one is acknowledged.
			endlist = touchuanUtil.multiPacket(request); // 转发
			position = 0;
			Request2_4GEntity entity = endlist.get(position);
			String info = touchuanUtil.getinfo(entity);
			controlBL.touchuanSend(info,this);
			// The password is saved before the gateway confirms, under the same SSID key that
			// initData and showSSIDs read.
			SharedPreferencesTool.putString(context, ssid, password);
	}

	/**
	 * Passing true locks the inputs and hides the content while waiting. Passing false unlocks
	 * them and resets the title text and colour, which other stages may have changed.
	 */
	private void dengdaiStyle(boolean type) {
		   if(type){//等待
			   progress.setVisibility(View.VISIBLE); //进度条
			   lianjie_BT.setEnabled(false);
			   hujiao_BT.setEnabled(false);
			   ap_scan.setEnabled(false);
			   ap_eye.setEnabled(false);
			   ap_ssid.setEnabled(false);
			   ap_psk.setEnabled(false);
			   tishixinxiTV.setEnabled(false);
			   neirong_LL.setVisibility(GONE);
		   }else{
			 //恢复正常
			   progress.setVisibility(View.INVISIBLE);//进度条
			   lianjie_BT.setEnabled(true);
			   hujiao_BT.setEnabled(true);
			   ap_scan.setEnabled(true);
			   ap_eye.setEnabled(true);
			   ap_ssid.setEnabled(true);
			   ap_psk.setEnabled(true);
			   tishixinxiTV.setEnabled(true);
			   neirong_LL.setVisibility(VISIBLE);
			   TitleTV.setText(R.string.StrShezhiWangluoxinxi);//重置标题
			   TitleTV.setTextColor(getResources().getColor(R.color.bi_282828));
		   }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.JianchaTV://检查
			String ap_ssidstr = ap_ssid.getText().toString().trim();
			Intent intent=new Intent(context,PingToolActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("ssid", ap_ssidstr);
			context.startActivity(intent);
			break;
		case R.id.ap_scan://扫描
			saomiaoWifi();
			showSSIDs();
			break;
		case R.id.hujiao_BT://呼叫
			if(mySwitchListener!=null){
				mySwitchListener.quxiao();
			}
			break;
		case R.id.lianjie_BT://连接
			 jianchaBanbenBingPeizhi();
			break;
		case R.id.tishixinxiTV://跳转配网页面
			if(wangguanAnniuPeiwangListener!=null){
				wangguanAnniuPeiwangListener.wangguanPeiwangAnniu(0);
			}
			break;
		// Turning static IP on needs confirmation in showTishi. Turning it off is immediate: the
		// fields are hidden and peizhi ignores their contents.
		case R.id.GudingIP://固定IP还是动态IP
			if(!gudingIPflag){//进行提示
				showTishi();
			}else{
				gudingIPflag=false;
				gudingIPLL.setVisibility(GONE);
			}
		default:
			break;
		}
	}
	/**
	 * 界面提示
	 */
	private void showTishi() {
		// The static-IP flag and fields are switched on only from queding; quxiao just closes the
		// dialog.
		final ShowDialog showDialog=new ShowDialog(context);
	     tianjiachangyong_dialog_view dialog=new tianjiachangyong_dialog_view(context, "您确定要按照固定IP的方式给网关配网吗？在此之前您需要和酒店方网络确定使用静态IP方式入网，并且保证分配的IP地址有效，且不出现重复的情况。",6);
	     dialog.setanniu("同意", "不同意");
		 dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			
			@Override
			public void quxiao() {
				if(showDialog!=null)showDialog.dismiss();
			}
			
			@Override
			public void queding() {
				if(showDialog!=null)showDialog.dismiss();
				gudingIPflag=true;
				gudingIPLL.setVisibility(VISIBLE);
			}
		});
		showDialog.setView(dialog);
	}

	/**
	 * 检查程序版本是否满足配网要求
	 */
	private void  jianchaBanbenBingPeizhi(){
		 // Version read from the firmware_ver preference, falling back to the same value as the
		 // required version.
		 String ver1 = SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4");//当前的版本
		 String ver2 ="2.0.0.4";//配网最新版本
		 boolean is=DuibiVerUtil.isup(ver1, ver2);
		 if(is){
			 peizhi();//直接进行配网
		 }else{
		    String tishi="";
		    if(YuyanUtil.GetIsZhong(context)){
		    	tishi = "对不起，您连接的配置管理器不支持此功能，请升级您的配置管理器";
		    }else{
		    	tishi = "Sorry, the configuration manager you are connected to does not support this function. Please upgrade your configuration manager";
		    }
			final  ShowDialog showDialog=new ShowDialog(context);
		     tianjiachangyong_dialog_view dialog=new tianjiachangyong_dialog_view(context,tishi, 5);
		     dialog.setanniu(getResources().getString(R.string.cancel),getResources().getString(R.string.act_main_ignore));
			 // The quxiao callback still goes ahead with peizhi; queding only closes the dialog.
			 dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
				
				@Override
				public void quxiao() {
					if(showDialog !=null)showDialog.dismiss();
					peizhi();//直接进行配网
				}
				
				@Override
				public void queding() {
					if(showDialog !=null)showDialog.dismiss();
				}
			});
			showDialog.setView(dialog);  
		 }
	}

	/**
	 * Setting the listener also reveals the hint text that leads to it.
	 */
	public void setWangguanAnniuPeiwangListener(WangguanAnniuPeiwangListener wangguanAnniuPeiwangListener) {
		this.wangguanAnniuPeiwangListener=wangguanAnniuPeiwangListener;
		tishixinxiTV.setVisibility(View.VISIBLE);
	}
    /**
     * Budget for system-info queries, reset by case 1025 before each round.
     */
    private int sendnum=0;
    /**
	 * 查询网关系统信息
	 */
	private void chaxunWangguan() {
		// Both a reply and the timeout, 4 s after the query, add to the counter, so the process
		// gives up after more than five attempts.
		sendnum++;
		if(sendnum>5){
			Mytoast.show(context, context.getResources().getString(R.string.StrJianChaWangluo));
			dengdaiStyle(false);
			return;
		}
		TitleTV.setText(R.string.StrChaxunWurenMoshi);
		timer =new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendnum++;
				handler.sendEmptyMessage(4);
			}
		}, 6000);
		// A new TouchuanBL per attempt, so each listener belongs only to its own query.
		final TouchuanBL touchuanBL=new  TouchuanBL(context);
		touchuanBL.setChaxunWangguanXitongListener(new ChaxunWangguanXitongListener() {
			@Override
			public void returnChaxunFankui(String sourceAddr, Map<Integer,String> map) {
				//Wifi名称
				 String SSID = map.get(2);
				 //网关IP
				 IPstr=map.get(1);
				 // Key 2 carries the Wi-Fi name and key 1 the gateway IP. The SSID is sent to case
				 // 4 for comparison, and the IP stays in IPstr.
				 Message message = Message.obtain();
					message.obj = SSID;
					message.what = 4;
					handler.sendMessage(message);
			}
		});
		// The query goes out 2 s later from the timer's thread, so the handler's thread is not
		// blocked while waiting; the 6 s timeout above leaves the reply 4 s from then.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				touchuanBL.ChaxunWangguanXitong(addr);
			}
		}, 2000);
	}
	/**
	 * Number of result queries sent in the current polling round, reset by case 1027.
	 */
	private int sendwifijieguonum=0;
	private boolean ischaxunflag=false;//查询的标志位，防止多次查询
	/**
	 * 查询配网结果
	 */
	private	void chaxunWiflPeiwangqingkang() {
		if(ischaxunflag){//查询标志位，防止多次查询
			return;
		}
		// Checks the limit before starting a timer, in case the counter was not reset.
		int num=sendwifijieguonum+1;
		if(num>20){//加1等同于总共发了19次
			handler.sendEmptyMessage(1029);
			return;
		}
		// First tick at 3 s, then one tick every 2 s until the timer is cancelled.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!isfanhuijieguo) {
					// Tick 1 raises the counter from 0 to 1 and sends a query. If no reply has
					// come by tick 2 (5 s), polling stops and the flow switches to the system-info
					// query. Once any reply has arrived, polling continues up to the limit.
					if (sendwifijieguonum == 1) {
							if(timer!=null)timer.cancel();
						handler.sendEmptyMessage(1025);//没有返回配网结果，重新查询网关系统信息
						return;
					}
				}
				sendwifijieguonum++;
				int num=sendwifijieguonum+1;
				if(num>20){//加1等同于总共发了19次
					if(timer!=null)timer.cancel();
					handler.sendEmptyMessage(1029);
					return;
				}
				TouchuanBL touchuanBL=new  TouchuanBL(context);
				touchuanBL.setShezhiZhuangtaiListener(new ShezhiZhuangtaiListener() {
					@Override
					public void returnShezhiZhuangtai(Request2_4GEntity req) {
						isfanhuijieguo=true;
						// The result is hex text, e.g. "03" gives 3; codes outside 0–4 are ignored
						// by case 1028.
						int code =Integer.parseInt(req.getResult(),16);
						Message message = Message.obtain();
						message.what = 1028;
						message.arg1 = code;
						handler.sendMessage(message);
					}
				});
				touchuanBL.ChaxunWifiJieguo(addr);
			}
		}, 3000, 2000);
	}
	
	/**
	 * Built with only a Callback, so it uses the looper of the thread that constructs the view.
	 * Timer threads and listener callbacks post here, so the views are changed on that thread.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull final  Message msg) {
			switch (msg.what) {
			case 1://转发返回
				if (msg.arg1 == 0) { // 转发成功
					// After the last packet is acknowledged nothing is sent; the flow waits for
					// case 3 or the 15 s timeout.
					if (position + 1 < endlist.size()) { // 当前多包没发完继续发
						position++;
						Request2_4GEntity entity = endlist.get(position);
						String info = touchuanUtil.getinfo(entity);
						controlBL.touchuanSend(info,ZhuanfaqiWIFIDialogView.this);
					}
				}else{
					dengdaiStyle(false);
					if (timer != null) {
						timer.cancel();
					}
					Mytoast.show(context,getResources().getString(R.string.str_setup_fail));
				}
				break;
			case 2://超时
				dengdaiStyle(false);
				Mytoast.show(context, getResources().getString(R.string.over_time));
				// The extra dialog is shown only when ConfigManager.GetisYuancheng() is false and
				// Bluetoothtools.BluetoothType is not 1.
				if (!ConfigManager.GetisYuancheng()&&Bluetoothtools.BluetoothType!=1) {
					YtlAppliction.getInstance().showDialog2(context.getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
				}
				break;
			case 3://配网数据返回
				{
					// Stops the 15 s timeout started in peizhi.
					if (timer != null) timer.cancel();
					boolean shibai = true;
					if (msg.obj != null) {
						Request2_4GEntity req = TouchuanUtil.jiexiPeizhi((String) msg.obj);
						DebugLog.E_Z("--" + req.toString());
						if ("00".equalsIgnoreCase(req.getResult())) {
							// The last four characters are dropped and "00" is put in front, e.g.
							// "ABCD1234" becomes "00ABCD" before it is stored.
							if (sendData != null && sendData.length() > 4) {
								sendData = sendData.substring(0, sendData.length() - 4);
								sendData = "00" + sendData;
								DebugLog.E_Z(sendData.length() + "--sendData-");
								ConfigManager.UpdateWIFIdata(sendData);
							}
							String ssid = ap_ssid.getText().toString().trim();
							String password = ap_psk.getText().toString().trim();
							SharedPreferencesTool.putString(context, "SSID", "" + ssid);
							SharedPreferencesTool.putString(context, "PSK", "" + password);
							// With ChaXunFlag 1 the panel closes 2 s after the acknowledgement;
							// otherwise case 1027 starts polling the Wi-Fi result.
							if (ChaXunFlag == 1) {
								TitleTV.setText(R.string.StrPeiwangWancheng);
								TitleTV.setTextColor(getResources().getColor(R.color.lvse));
								progress.setVisibility(View.INVISIBLE);//进度条
								Timer closeTimer = new Timer();
								closeTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(1026);
									}
								}, 2000);
							} else {
								TitleTV.setText(R.string.StrPeiwangWancheng);
								handler.sendEmptyMessage(1027);
							}
							shibai = false;
						} else {
							Mytoast.show(context, getResources().getString(R.string.StrSSIDchaochuxianzhi));
						}
					}
					// A null reply or any result other than "00" unlocks the form.
					if (shibai) {
						dengdaiStyle(false);
					}
				}
				break;
			case 4://查询网关系统信息返回
				// A timeout posts this case with a null obj, which never matches the typed SSID,
				// so another query follows until sendnum runs out.
				if (timer != null) timer.cancel();
				final String SSID=(String) msg.obj;
				final String ssidTEXT=ap_ssid.getText().toString().trim();
				if(StringTool.getIsNull(ssidTEXT)||!ssidTEXT.equalsIgnoreCase(SSID)){
					chaxunWangguan();
				}else{
					//配网成功
					if("0.0.0.0".equals(IPstr)){
						TitleTV.setText(R.string.str_setup_fail);
						TitleTV.setTextColor(getResources().getColor(R.color.crimson));
					}else{
						TitleTV.setText(R.string.StrPeiwangChenggong);
						TitleTV.setTextColor(getResources().getColor(R.color.lvse));
					}
					progress.setVisibility(View.INVISIBLE);//进度条
					Timer t= new Timer();
					t.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1026);
						}
					}, 1000);
				}
				break;
			// Starts a fresh five-step budget for the system-info queries.
			case 1025://重新查询网关系统信息
				sendnum=0;
				chaxunWangguan();
				break;
			case 1026://关闭当前界面
				if(mySwitchListener!=null){
					mySwitchListener.queding(0);
				}
				break;
			case 1027://查询配网结果
				// Both counters are cleared so chaxunWiflPeiwangqingkang can start a new round.
				ischaxunflag=false;
				sendwifijieguonum=0;
				chaxunWiflPeiwangqingkang();
				break;
			case 1028://内部指令,代表查询的配网结果
				final int type=msg.arg1;//0:配网成功，1:超时，2:SSID密码错误，3:找不到目标AP
				DebugLog.E_Z("code=="+type);
				// Unknown codes return without cancelling the timer, so polling continues.
				if(type==0||type==1||type==2||type==3||type==4){
				}else{
					return false ;
				}
				// The flag is set first so that no new polling round can start after this result.
				ischaxunflag=true;
				if(timer!=null)timer.cancel();
				String result="";
				if(type==0){//配网成功
					 TitleTV.setText(R.string.StrPeiwangChenggong);
					 TitleTV.setTextColor(getResources().getColor(R.color.lvse));
				 	progress.setVisibility(View.INVISIBLE);//进度条
					Timer closeTimer= new Timer();
					closeTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.sendEmptyMessage(1026);
						}
					}, 1000);
					return false;
				}else if(type==1){//超时
					result=getResources().getString(R.string.over_time);
				}else if(type==2){//SSID密码错误
					result=getResources().getString(R.string.str_connect_password_error);
				}else if(type==3){//目标AP
					result=getResources().getString(R.string.StrZhaobudaoMubiaoAP);
				}else if(type==4){
					result=getResources().getString(R.string.StrPeiwangshipei);
				}
				dengdaiStyle(false);
				Mytoast.show(context, result);
				break;
			case 1029://短时间内多次没有查询到配网结果，提醒用户检查网络
				Mytoast.show(context, context.getResources().getString(R.string.StrJianChaWangluo));
				dengdaiStyle(false);
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * 定时器
	 */
	private Timer timer;
	/**
	 * 查询结果标志位
	 */
	private boolean isfanhuijieguo=false;


	/**
	 * 发送网关配网后成功与否的返回
	 */
	@Override
	public void returnTouchuan(int code, Object sourceid) {
		Message message = Message.obtain();
		message.what = 1;
		message.arg1 = code;
		 handler.sendMessage(message);
	}
	
	@Override
	public void requestTouchuan(int requetCode, String addr, String data) {
		Message message = Message.obtain();
		message.what = 3;
		message.arg1 = requetCode;
		message.obj = data;
		handler.sendMessage(message);
	}

	/**
	 * Must be set before the gateway's reply arrives, because case 3 reads it at that point.
	 */
	public void setChaXunFlag(int chaXunFlag) {
		this.ChaXunFlag = chaXunFlag;
	}
}
