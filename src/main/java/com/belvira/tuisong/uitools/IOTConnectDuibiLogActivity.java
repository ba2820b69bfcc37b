/*
 * Shows a live log of gateway report messages that arrive from two sources, labelled "IOT" and
 * "KAF", and counts how many came from each so the two can be compared. The start button calls
 * kaiqi, which sends an HTTP request with the default controller's address. On a response it opens
 * a remote connection on a topic built from that address, and JiantingIot registers this activity
 * as the receive listener. Each message then goes through receiveData into setText, which parses
 * it, turns known request_id values into readable text, appends it to both a text view and a list,
 * and counts it under its source. Appstore.PeizhiIOTFlag is 0 at creation and 1 after a successful
 * start, and it decides which panels are visible. The log can also be cleared, paused from the
 * title bar or saved as a text file.
 */
package com.belvira.tuisong.uitools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.JianweiNameUtil;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uitools.adapter.LogNeirongAdapter;
import com.belvira.tuisong.uitools.adapter.ShaixuanAdapter;
import com.belvira.tuisong.uitools.entity.LogEntity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//百度物接入日志Activity
public class IOTConnectDuibiLogActivity extends jichuActivity implements View.OnClickListener, UdpUtil.ReceiveDataListener {
	
	private LinearLayout biaotiLL;
	private ImageView biaotiIV;
	private ProgressBar progress,progress2;
	private TextView biaotiTV;
	/**
	 * Request code passed to startActivityForResult for the document picker; onActivityResult does
	 * not compare against it.
	 */
	private static final int CREATE_FILE = 1;//保存文件

	/**
	 * Created by setZanting; after 4 seconds its task sets the title bar to the paused look,
	 * unless kaiqi's response cancels it first.
	 */
	private Timer timer;
	
	private LinearLayout caozuo_LL;
	private Button baocunBT, endBT,qingliBT,kaiqiBT ;
	private ListView neirong_LV;
	private LogNeirongAdapter logadapter;
	/**
	 * Backing list for logadapter: setText adds one entry per shown message, and qingkongLog
	 * empties it.
	 */
	private List<LogEntity> loglist;
	
	
	private AslidingGridView gridView;
	private ShaixuanAdapter shaixuanAdapter;
	/**
	 * Filled by initData with exactly two entries, index 0 "IOT" and index 1 "KAF"; setText,
	 * qingkongLog and baocunWenjian address them by these indexes, and seekBarnum holds each
	 * source's message count.
	 */
	private List<PaiXu_entity> items;
	
	private LinearLayout kaiqiLL;
	
	
	private SensorManager sensorManager;
	private ChannelManager channelManager;
	private ControllerManager controllerManager;
	/**
	 * Device address to Sensor, filled once in initData; setText uses it to show a device name in
	 * place of an address.
	 */
	private HashMap<String, Sensor> sensorHashMap;
	private HashMap<String, Channel> channelHashMap;
	/**
	 * Paused state toggled from the title bar; true means kaiqi(false) was last requested, which
	 * calls the remove endpoint.
	 */
	private boolean iszanting;
	
	
	private TextView wuTV;
	private TextView xuanzeQijianTV;
	private TextView logTV,shuomingTV;
	private TitleBarUI titleBarUI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// init must run before initData, which uses the managers and views that init creates;
		// initclick needs the views found by init.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lanya_24_chaxun);
		
		init();
		initData();
		initclick();
		
	}
	
	


	private void initclick() {
		xuanzeQijianTV.setOnClickListener(this);
		wuTV.setOnClickListener(this);
		baocunBT.setOnClickListener(this);
		endBT.setOnClickListener(this);
		qingliBT.setOnClickListener(this);
		kaiqiBT.setOnClickListener(this);
		biaotiLL.setOnClickListener(this);
		
	}
	
	private void initTitle() {

		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
		titleBarUI.setyuyinIVisible(false);
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		 
		 titleBarUI.setListener(new TitleBarListener() {
				
				@Override
				public void zuobian() {
					// When the flag is set, finishing is delayed 100 ms through jieshuDayin;
					// otherwise the activity finishes at once.
					if(Appstore.PeizhiFlag!=0) {
						jieshuDayin();
					}else {
						finish();
					}
					
				}
				
				@Override
				public void zhongjian() {
				}
				
				@Override
				public void youbian() {
				}
			});
		
	}


	private void init() {
		
		initTitle();
		
		logTV=findViewById(R.id.logTV);
		gridView=findViewById(R.id.gridView);
		xuanzeQijianTV=findViewById(R.id.xuanzeQijianTV);
		wuTV=findViewById(R.id.wuTV);
		qingliBT=findViewById(R.id.qingliBT);
		endBT=findViewById(R.id.endBT);
		baocunBT=findViewById(R.id.baocunBT);
		caozuo_LL=findViewById(R.id.caozuo_LL);
		kaiqiBT=findViewById(R.id.kaiqiBT);
		neirong_LV=findViewById(R.id.neirong_LV);
		
		biaotiLL=findViewById(R.id.biaotiLL);
		biaotiIV=findViewById(R.id.biaotiIV);
		biaotiTV=findViewById(R.id.biaotiTV);
		progress=findViewById(R.id.progress);
		kaiqiLL=findViewById(R.id.kaiqiLL);
		progress2=findViewById(R.id.progress2);
		shuomingTV=findViewById(R.id.shuomingTV);
		
		xuanzeQijianTV.setText(R.string.StrShujuDuibi);
		//百度IOT经由Kafka转而将网关上报的数据推送到服务器。当Kafka无法正常工作时，服务器就接收不到设备上报的数据。为了验证Kafka是否能正常工作，现将IOT直接上报到服务器的数据与经由Kafka上报到服务器的数据进行对比，如果发现只收到IOT上报的数据而无法收到Kafka上报的数据，说明Kafka无法正常工作。
		if(YuyanUtil.GetIsZhong(IOTConnectDuibiLogActivity.this)) {
			shuomingTV.setText("网关的欢迎语上报是通过百度IOT经由Kafka到服务器，当Kafka不能正常工作时，服务器则不能收到网关上报的数据，为了验证Kafka可以正常工作，现将Kafka取出的数据与直接从IOT取出的数据进行对比，如果发现只能收到IOT的数据不能收到Kafka的数据，说明Kafka不能正常工作。");

		}else {
			shuomingTV.setText("The gateway's welcome message is reported to the server via Kafka through Baidu IOT. When Kafka can't work normally"
					+ "The server cannot receive the data reported by the gateway. In order to verify that Kafka can work normally,"
					+ "Now compare the data taken out by Kafka with the data directly taken out from IOT. "
					+ "If it is found that only the data from IOT can be received and Kafka's data cannot be received, Kafka cannot work normally.");

		}

		
		controllerManager = new ControllerManager();
		sensorManager = new SensorManager();
		channelManager = new ChannelManager();
		
		// Each visit starts with the check off, so updataPeizhiflagUI, called from initData, shows
		// only the start panel until a start request gets a response.
		Appstore.PeizhiIOTFlag=0;
    }

	
	
	
	//添加日志
	
	private void setText(String msg,String yuanmsg) {
		// All parsing and view changes run inside a Runnable posted through logTV. Messages with
		// no "request" object return before anything is logged. If the outer text is not valid
		// JSON, the catch lets the raw text be logged without a source name or count.
		logTV.post(new Runnable() {
			
			@Override
			public void run() {
				if(StringTool.getIsNull(msg)) {
					return;
				}
				String showMsg = msg;
				String nameFrom=null;
				PaiXu_entity paiXu_entity=null;
				try {
					JSONObject jobj=new JSONObject(showMsg);
					if(!jobj.isNull("from")) {
						nameFrom=jobj.getString("from");
						try {
							// A "from" of "IOT" selects index 0, and any other value selects index
							// 1. For example, {"from":"KAF",...} is counted under KAF. When "from"
							// is absent, the entry is logged uncoloured and uncounted.
							paiXu_entity=items.get("IOT".equals(nameFrom)?0:1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
						
					if(!jobj.isNull("request")) {
						// showMsg first becomes the raw request text and is replaced only if the
						// switch below appended a label. An unlisted id, such as 4299, leaves sb
						// empty, so the raw request JSON is shown.
						showMsg=jobj.getString("request");
						StringBuffer sb=new StringBuffer();
						JSONObject reqobj=jobj.getJSONObject("request");
						int id_code=reqobj.getInt("request_id");
						JSONObject arg=null;
						if(!reqobj.isNull("arguments"))
							arg=reqobj.getJSONObject("arguments");
						switch (id_code) {
						case 4201://	网关心跳上报	信息
							sb.append("网关心跳上报");
							
							if(!arg.isNull("firmware_ver")) {
								String firmware_ver=arg.getString("firmware_ver");
								sb.append("，");
								sb.append("固件版本：");
								sb.append(firmware_ver);
								
							}
							
							break;
							
						case 4202://开关上报器件addr		
							sb.append("开关上报");
							Sensor sensor=null;
							String sensoraddr=null;
							if(!arg.isNull("addr")) {
								sensoraddr=arg.getString("addr");
								// Known addresses are replaced by the sensor's name; an address
								// not in the map is printed as received.
								sensor=sensorHashMap.get(sensoraddr);
								if(sensor!=null) {
									sensoraddr=sensor.getName();
								}
								sb.append("，");
								sb.append("器件");
								sb.append("”"+sensoraddr+"“");
								
							}
							if(!arg.isNull("param")) {
								sb.append("发送");
								// Reads param as hex and reprints it as lowercase hex without
								// leading zeros, e.g. "00A1" becomes "a1". A non-hex value throws
								// and lands in the catch, leaving showMsg as the raw request.
								String param = Long.toHexString(Long.parseLong(arg.getString("param"),16));
								// An unknown sensor passes type 0 to the name lookup.
								int sensortype=sensor!=null?sensor.getType():0;
								DebugLog.E_Z(sensortype+"==param="+param);
								sb.append(new JianweiNameUtil(YtlAppliction.getInstance()).GetName(sensortype, param));
								sb.append("信号。");
								
							}
							if(!arg.isNull("volt")) {
								String volt=arg.getString("volt");
								sb.append("电量信息：");
								sb.append(volt);
								
							}
							
							
							break;
							
						case 4203://回路上报Addr
							sb.append("回路上报");
							Channel channel=null;
							String channeladdr=null;
							if(!arg.isNull("addr")) {
								channeladdr=arg.getString("addr");
								channel = channelHashMap.get(channeladdr);
								if(channel!=null) {
									channeladdr=channel.getName();
								}
								sb.append("，");
								sb.append("器件");
								sb.append("”"+channeladdr+"“");
								
							}
							
							if(!arg.isNull("state")) {
								String state = arg.getString("state");
								sb.append(",");
								sb.append("其中状态：");
								// A channel not found by address falls back to
								// ChannelType.SIMPLE_LIGHT for decoding its state.
								int type =channel!=null?channel.getChannelType():ChannelType.SIMPLE_LIGHT;
								sb.append(StateUtil.getState(YtlAppliction.getInstance(),state,type,1));
							}
							
							if(!arg.isNull("version")) {
								String version = arg.getString("version");
								sb.append("，");
								sb.append("固件版本：");
								sb.append(version);
							}
							
							break;
						case 4204://	SCN配置更新上报								
							sb.append("SCN配置更新上报");
							
							break;
						case 4205://	数据透传								
							sb.append("数据透传");
							
							break;
						case 4206://	设备故障信息上报								
							sb.append("设备故障信息上报");
							
							break;
						case 4207://	控制区域状态信息上报								
							sb.append("控制区域状态信息上报");
							
							break;
						case 4208://	远程配置推送状态上报									
							sb.append("远程配置推送状态上报");
							
							break;
						default:
							break;
						}
						
						if(sb.length()>0)
							showMsg=sb.toString();
					}else {
						// Messages without a request object are dropped entirely: they are not
						// shown and not counted.
						return;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
				// Text is kept in logTV as well as in the list, because baocunWenjian and
				// onActivityResult save logTV's text.
				logTV.append("\n");
				logTV.append(DateUtil.startDate2byLogstr(new Date())+"\t");//时间
				logTV.append(showMsg);//内容
				
				LogEntity entity=new LogEntity();
				entity.setMsg(showMsg);
				entity.setYuanmsg(yuanmsg);
				entity.setTime(DateUtil.startDate2byLogstr(new Date()));
				if(paiXu_entity!=null) {
					entity.setName(paiXu_entity.name);
					entity.setColor(paiXu_entity.getColor());
					// The counter is raised only when a source entry was resolved; shaixuanAdapter
					// then redraws the grid with the new count.
					paiXu_entity.seekBarnum++;
					shaixuanAdapter.notifyDataSetChanged();
				}
				
				loglist.add(entity);
				logadapter.notifyDataSetChanged();
				
				// The scroll to the last row is posted with a 50 ms delay, after
				// notifyDataSetChanged, so that it targets the row just added.
				neirong_LV.postDelayed(new Runnable() {
					@Override
					public void run() {
						neirong_LV.setSelection(logadapter.getCount()-1);
					}
				}, 50);
				
			}
		});
	}



	@Override
	public void initData() {
		
		gridView.setVisibility(View.GONE);
		shuomingTV.setVisibility(View.VISIBLE);
		
		updataPeizhiflagUI();
		
		
		// Builds the two source entries, the log adapter and the address maps. The maps are filled
		// once, so devices added later show raw addresses.
		if(items==null) {
			items=new ArrayList<PaiXu_entity>();
		}
		PaiXu_entity paiXu_entity = new PaiXu_entity();
		// Colour indexes 0 and 1 pair each source with a colour, which setText copies onto each
		// entry from that source.
		paiXu_entity.putColor(0);
		paiXu_entity.name="IOT";
		items.add(paiXu_entity);
		
		paiXu_entity = new PaiXu_entity();
		paiXu_entity.putColor(1);
		paiXu_entity.name="KAF";
		items.add(paiXu_entity);
		
		shaixuanAdapter = new ShaixuanAdapter(this, items);
		gridView.setAdapter(shaixuanAdapter);
		
		
		loglist = new ArrayList<LogEntity>();
		logadapter = new LogNeirongAdapter(this, loglist);
		neirong_LV.setAdapter(logadapter);
		
		
		sensorHashMap = new HashMap<String, Sensor>();
		List<Sensor> sensorList = sensorManager.GetAllSensors();
		for (int i = 0; i < sensorList.size(); i++) {
			Sensor s = sensorList.get(i);
			sensorHashMap.put(s.getAddress(), s);
		}
		
		channelHashMap = new HashMap<String, Channel>();
		List<Channel> channelList = channelManager.GetAllChannelsG();
		for (int i = 0; i < channelList.size(); i++) {
			Channel c = channelList.get(i);
			channelHashMap.put(c.getAddress(), c);
		}
		
		
		
		
	}



	private void updataPeizhiflagUI() {
		// A flag of 0 shows only the start panel; any other value shows the controls, the log list
		// and the source grid.
		if(Appstore.PeizhiIOTFlag==0) {
			caozuo_LL.setVisibility(View.GONE);
			neirong_LV.setVisibility(View.GONE);
			kaiqiLL.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);

		}else {
			caozuo_LL.setVisibility(View.VISIBLE);
			neirong_LV.setVisibility(View.VISIBLE);
			kaiqiLL.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);

		}
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode) {
			// While a check is active, back schedules a delayed finish and consumes the key;
			// otherwise the activity finishes and the key still goes to super.
			if(Appstore.PeizhiIOTFlag!=0) {
				jieshuDayin();
				return false;
			}else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored via the base class check.
		if(isFastDoubleClick()) return;
		switch(v.getId()){

		case R.id.baocunBT:
			baocunWenjian();
			break;
		case R.id.endBT:
			jieshuDayin();
			break;
		case R.id.qingliBT:
			qingkongLog();
			break;
		case R.id.kaiqiBT:
			kaiqi(true);
			break;
		case R.id.biaotiLL:
			// Each tap flips the paused state; setZanting then requests stop when paused and start
			// when resumed.
			iszanting=!iszanting;
			setZanting(iszanting);
			break;

			

		default:
			break;		
		}
		
	}
	
	
	//	暂停打印
	private void setZanting(boolean b) {
		// Shows a waiting state with tapping disabled while the request is pending; the 4-second
		// task below restores a tappable, paused title bar if no response cancels it.
		timer = new Timer();
		timer.schedule(new TimerTask(){
			
			@Override
			public void run() {
				kaiqiBT.post(new Runnable() {
					
					@Override
					public void run() {
						iszanting=true;
						setBiaoTi(iszanting,false);
					}
				});
			}
		}, 4000);
		
		setBiaoTi(b,true);
		kaiqi(!b);
	}

	private void setBiaoTi(boolean b,boolean islianjie) {
		// b selects the paused or running background and icon. islianjie=true shows the spinner
		// and disables the bar so the state cannot be toggled again mid-request.
		if(b)	biaotiLL.setBackgroundResource(R.drawable.jianbianbg_bai_shanchu);
		else 	biaotiLL.setBackgroundResource(R.drawable.jianbianbg_bai);
		if(islianjie) {
			biaotiLL.setEnabled(false);
			progress.setVisibility(View.VISIBLE);
			biaotiIV.setVisibility(View.GONE);
			biaotiTV.setText(getString(R.string.StrQingShaohou)+"...");
		}else {
			biaotiLL.setEnabled(true);
			progress.setVisibility(View.GONE);
			biaotiIV.setVisibility(View.VISIBLE);
			if(b) {
				biaotiIV.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
				biaotiTV.setText(R.string.StrYizanting);
			}
			else {
				biaotiIV.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
				biaotiTV.setText(getString(R.string.UIDayinzhong)+"...");
			}
		}
		
	}

	
	//开启检查
	private void kaiqi(final boolean iskaiqi) {
		
		 // The URL is the base plus the add or remove endpoint, followed by projectId and
		 // Controltoken from preferences and the controller address.
		 String url = TiaoshiFuwuqiUtil.getURL_TOP_YUNTONGYI()+(iskaiqi?"admin/developers/addCheckGateway.action":"admin/developers/removeCheckGateway.action");
 		url+="?projectid="+SharedPreferencesTool.getString(getApplicationContext(), "projectId", "");
 		url+="&token="+SharedPreferencesTool.getString(getApplicationContext(), "Controltoken", "");
		String addr  = controllerManager.GetDefaultController().getAddress();
		// Only an 8-character address continues; for example "1A2B3C4D" is sent as addr=1a2b3c4d.
		// Any other length returns without a request or a UI reset.
		if(addr==null||addr.length()!=8) {return;}
		url+="&addr="+addr.toLowerCase();
		DebugLog.E_Z("=url=="+url);
		
		MYhttptools httptools = new MYhttptools(this, url);
		httptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			
			@Override
			public void onResponse(JSONObject response, MYProgrssDialog mYProgrssDialog) {
				// The response body is only logged; reaching this callback is enough to apply the
				// start or stop steps below.
				DebugLog.E_Z("response="+response.toString());
				if(iskaiqi) {
					setIot(addr);
					
					// Setting the flag to 1 makes updataPeizhiflagUI, a few lines below, switch to
					// the log panels.
					Appstore.PeizhiIOTFlag=1;
					iszanting=false;
				}
				else {
						
					YuanchengUtil.IOTClear();
					iszanting=true;
				}
				// Cancels the pending 4-second task so it cannot overwrite the state just set.
				if(timer!=null) {
					timer.cancel();
				}
				kaiqiBT.post(new Runnable() {
					
					@Override
					public void run() {
						setBiaoTi(iszanting,false);
					}
				});
				updataPeizhiflagUI();
			}
		});
		httptools.begin();

	}
	
	/**
	 * 启动云tongyi
	 */
	private void setIot(String addr) {
		// The address is lowercased and placed between the fixed prefix and "_check", giving one
		// topic per gateway.
		String mSubscribeTopic = "$baidu/iot/general/ed_"+addr.toLowerCase()+"_check";
		DebugLog.E_Z("==mSubscribeTopic=="+mSubscribeTopic);

		QidongYuancheng(mSubscribeTopic);
	}
	
	private void QidongYuancheng(final String mSubscribeTopic) {
		QidongYuancheng(0, 0, mSubscribeTopic);
	}
	
	private void QidongYuancheng(final int code,final int num,final String mSubscribeTopic) {
		// A connect result of 1 on the first attempt (num 0) clears the connection and retries
		// once with code 2 and num 1. Any other result, or a second result of 1, goes on to
		// JiantingIot.
		YuanchengUtil.Qidong(IOTConnectDuibiLogActivity.this, mSubscribeTopic,code,new IOTConnectListener() {
			
			@Override
			public void iotConnect(int msg) {
				// 连接结果为1时清理后以模式2重试一次
				if(msg==1&&num<1) {
					YuanchengUtil.IOTClear();
					QidongYuancheng(2, num+1, mSubscribeTopic);
					return;
				}
				JiantingIot();
			}
			
			@Override
			public void iotSubscribe(int code, String topic) {
				
			}
		});
	}

	
	private void JiantingIot() {
		// From here IOTConnectBL delivers incoming messages to receiveData.
		IOTConnectBL.getInstance().setReceiveDataListener(this);
	}
	

	private void qingkongLog() {
		logTV.setText("");
		loglist.clear();
		logadapter.notifyDataSetChanged();
		// Both counters are reset by index, relying on the two entries initData created.
		items.get(0).seekBarnum=0;
		items.get(1).seekBarnum=0;
		shaixuanAdapter.notifyDataSetChanged();
	}




	private void jieshuDayin() {
		// The finish is posted with a 100 ms delay through the list view.
		neirong_LV.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 100);

	}
	
	
	private void baocunWenjian() {
		 String dursd = "" ;
		 String body = "" ;
		 String bodyString="" ;
		 
		 StringBuffer stringBuffer =new StringBuffer() ;
		 // The saved text starts with the message count for each source, followed by the whole log
		 // text.
		 stringBuffer.append("IOT端口消息数据").append(items.get(0).seekBarnum).append("\n");
		 stringBuffer.append("KAF端口消息数据").append(items.get(1).seekBarnum).append("\n");
		
		
		bodyString = stringBuffer.toString()+logTV.getText().toString().trim();

		 
		try {
   		 
   		 if(Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED )) {
   			 String sdCardDir = Environment.getExternalStorageDirectory()+"/";//获取根目录
   			 
   			 dursd = sdCardDir  + "edLog" ;//设置附加地址
   			 body ="";
   			 
   			 
   			 
   			 // The file name is DebugLog followed by month-day and hour-minute in the form
   			 // MM-dd(HHmm), plus .txt.
   			 body = "DebugLog" + DateUtil.date2str(new Date(),"MM-dd(HHmm)")  + ".txt" ;  // 保存的文件名
   			 File file = new File(dursd);//创建地址    
   			 
   			 // From Android 11 (API 30) the system file picker is opened with a suggested name and
   			 // the method returns. What gets written there is decided later by onActivityResult.
   			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//android11手动保存文件
   				 Uri uriFromFile = File_Urltools.getUriFromFile(IOTConnectDuibiLogActivity.this, file);
   				 createFile(uriFromFile, body);
   				 return;
   			 }
   			 
   			 
   			 // mkdir creates only the edLog folder itself, directly under the external storage
   			 // root.
   			 if(!file.exists())
   				 file.mkdir() ;//没有就新建
   			 File file2 = new File(dursd, body);//保存路径，文件名字
   			 
   			 FileOutputStream out = new FileOutputStream(file2);  
   			 try {
   				 // getBytes uses the platform default charset.
   				 out.write(bodyString.toString().getBytes());
   			 } finally {
   				 out.close();
   			 }
   			 // Reached only after the write and close both succeed; an IOException skips it and
   			 // shows the failure toast instead.
   			 Mytoast.show(IOTConnectDuibiLogActivity.this, "保存成功！\n存储位置："+dursd+"/"+body);
   		 } else {
   			 Mytoast.show(IOTConnectDuibiLogActivity.this, "保存失败！");
   		 }
   		}
   		 	catch (MalformedURLException e) { 
			e.printStackTrace(); 
			Mytoast.show(IOTConnectDuibiLogActivity.this, "保存失败！");
		} 		
		 	catch (IOException e) { 
		 		e.printStackTrace(); 
		 		Mytoast.show(IOTConnectDuibiLogActivity.this, "保存失败！");
		 	}
   		
		// The success toast is shown only after the write succeeds.
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Only a RESULT_OK result is handled; the requestCode is not checked. Only logTV's text
		 // is written to the chosen Uri, without the count header that baocunWenjian builds.
		 if (resultCode == Activity.RESULT_OK) {
	            try {
	            	String s = logTV.getText().toString().trim();
	     		   OutputStream out= getContentResolver().openOutputStream(data.getData());
	            	try {
	            		out.write(s.toString().getBytes());
	            	} finally {
	            		out.close();
	            	}
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	}
	private void createFile(Uri pickerInitialUri,String body) {
		 DebugLog.E_Z("=="+pickerInitialUri.toString());
		    // Asks the system picker to create a text/plain document, suggesting body as its name
		    // and pickerInitialUri as the starting location; the chosen Uri arrives in
		    // onActivityResult.
		    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		    intent.addCategory(Intent.CATEGORY_OPENABLE);
		    intent.setType("text/plain");

		    intent.putExtra(Intent.EXTRA_TITLE, body);

		    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);

		    startActivityForResult(intent, CREATE_FILE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the remote connection whenever the screen is destroyed, whether or not a check
		// was started.
		YuanchengUtil.IOTClear();
	}



	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Reapplies the title bar background when the base class asks for a title refresh.
		titleBarUI.setBeijing();
	}




	@Override
	public void receiveData(String data,String yuanmsg) {
		// Every received message goes to setText, which does the parsing on the UI thread and
		// drops any message without a request object.
		setText(data, data);
	}
   
}
