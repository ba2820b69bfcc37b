/*
 * Records and shows a live log of the voice commands a chosen speaker sends for the current house.
 * On start it looks up candidate speakers and, when several exist, lets the user pick one. kaiqi
 * asks the debug server to start or stop forwarding that speaker's commands. After a successful
 * start, the screen subscribes to a per-house IoT topic and registers itself to receive messages.
 * Each message passes through receiveData into setText, which turns the JSON into a readable line
 * and adds it to both a TextView and a list. The static Appstore.PeizhiIOTFlag, the selected
 * speaker Yinxiang and the pause flag iszanting decide what is shown and how the back actions
 * behave, and the collected text can be saved to a file.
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
import com.belvira.entity.ChuaxunEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.communication.UdpUtil;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.mqttUtil.IOTConnectBL;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.FangjianManager;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uitools.adapter.LogNeirongAdapter;
import com.belvira.tuisong.uitools.adapter.ShaixuanAdapter;
import com.belvira.tuisong.uitools.entity.LogEntity;
import com.belvira.tuisong.uixiaoduyinxiang.util.XiaoduUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Although it implements the UDP receive listener type, the listener is registered with
 * IOTConnectBL in JiantingIot, so messages from that connection arrive through receiveData.
 */
public class XiaoduDayinLogActivity extends jichuActivity implements  View.OnClickListener, UdpUtil.ReceiveDataListener{
	private TitleBarUI titleBarUI;

	private TextView wuTV;
	private Button qingliBT;
	private Button baocunBT;
	private Button endBT;
	private Button kaiqiBT;
	private LinearLayout caozuo_LL;
	private LinearLayout kaiqiLL;
	private ListView neirong_LV;
	private LogNeirongAdapter logadapter;
	private List<LogEntity> loglist;
	private TextView xuanzeQijianTV;
	private AslidingGridView gridView;
	private ShaixuanAdapter shaixuanAdapter;
	/**
	 * Filter entries for gridView, created empty in init. showDialogs pre-marks a speaker when its
	 * address matches one of these entries, and qingkongLog resets the first two.
	 */
	private List<PaiXu_entity> items;
	/**
	 * Speaker currently selected. Its address is sent as cuid by kaiqi, and its name and color tag
	 * each log entry. While it is null or has an empty address, kaiqi only shows a toast.
	 */
	private PaiXu_entity Yinxiang=null;
	/**
	 * Candidate speakers collected by the chaxunYinxiang callback. Entries are only ever appended
	 * here, and showDialogs copies them into its array.
	 */
	List<PaiXu_entity> yinxiangs = new ArrayList<>();
	private LinearLayout biaotiLL;
	private ImageView biaotiIV;
	private TextView biaotiTV;
	/**
	 * Four-second fallback started by setZanting. A successful kaiqi response cancels it.
	 */
	private Timer timer;
	private ControllerManager controllerManager;
	private ChannelManager channelManager;
	private SceneManager sceneManager;
	private AreaManager areaManager;
	private FangjianManager fangjianManager;
	private ChannelGroupManager channelGroupManager;
	private YinxiangFenquService yinxiangFenquService;
	private DeviceGroupService deviceGroupService;
	private fangjian fangjian;
	private ProgressBar progress;
	private ProgressBar progress2;
	private TextView logTV;
	private TextView shuomingTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lanya_24_chaxun);
		init();
		initData();
		initclick();
		chaxunYinxiang();
	}



	/**
	 * Registers the result callback before chaxunJK starts the query. The callback keeps each
	 * partition that has a non-empty equipment value and an empty spare2, colored by its index.
	 * For example, three partitions where only the second has empty equipment give entries colored
	 * 0 and 2, and the last one, index 2, becomes Yinxiang.
	 */
	private void chaxunYinxiang() {
		YidajiaGongnengUtil yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
		yidajiaGongnengUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
			@Override
			public void ChaxunQuyuYinxiang(int position, ChuaxunEntity entity) {
				if(yinxiangs==null) {yinxiangs = new  ArrayList<>();}
				int zoushijia =0;
				List<YinxiangFenquEntity> fenqulist = yinxiangFenquService.GetAllYinxiangFenquEntity();
				if(fenqulist!=null&&fenqulist.size()>0){

					for (int i = 0; i < fenqulist.size(); i++) {
						YinxiangFenquEntity yinxiangFenquEntity = fenqulist.get(i);
						if(!StringTool.getIsNull(yinxiangFenquEntity.getEquipment())){
							if(StringTool.getIsNull(yinxiangFenquEntity.getSpare2())){
								PaiXu_entity entry = new PaiXu_entity();
								entry.putColor(i);
								entry.name = yinxiangFenquEntity.getName();
								entry.address = yinxiangFenquEntity.getEquipment();
								yinxiangs.add(entry);
								Yinxiang=entry;
							}
						}
					}

					// With at least one candidate the user must choose in a dialog. With none,
					// zoushijia marks that the fallback below may apply.
					if(yinxiangs.size()>0){
						showDialogs();
					}else{
						zoushijia =1;
					}

				}else{
					zoushijia =1;

				}
				// Fallback used only when no partition qualified and the query entity has
				// speakertype 0. It adds that speaker with color 0 and selects it without a
				// dialog, so the user starts printing with kaiqiBT.
				if(zoushijia ==1&&entity!=null&&entity.speakertype==0){
					PaiXu_entity item = new PaiXu_entity();
					item.putColor(0);
					item.name = "小度音箱";
					item.address = entity.equipmentname;
					yinxiangs.add(item);
					Yinxiang=item;

				}

			}

		});
		yidajiaGongnengUtil.chaxunJK();
	}
	/**
	 * Copies the candidates into an array and builds the preselection flags. A flag is true when
	 * the candidate's address equals an address in items, and that candidate's shared isopen field
	 * is set as well.
	 */
	public void showDialogs() {
		final ShowView showView = new ShowView(this);

		final PaiXu_entity[] names = new PaiXu_entity[yinxiangs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = yinxiangs.get(i);
		}
		boolean[] zs = new boolean[names.length];
		for (int i = 0; i < zs.length; i++) {

			boolean z = false;
			if (items != null) {

				for (int j = 0; j < items.size(); j++) {
					if (names[i].address.equals(
							items.get(j).address)) {
						names[i].isopen = true;
						z = true;
						break;
					}
				}
			}

			zs[i] = z;
		}

		final tianjiahuilu_dialog_view cuowu = new tianjiahuilu_dialog_view(
				this, true, names, zs);
		cuowu.setgoneOnFangjian();
		cuowu.SetTitle("请选择需要打印的音箱");
		cuowu.setBackgroundResource(R.drawable.baise_yuanjiao);

		// Tapping an entry selects that speaker, closes the dialog and immediately asks the server
		// to start, without finishing the screen.
		cuowu.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int position, boolean isopen) {
				Yinxiang=names[position];
				if (showView.dlg != null) {
					showView.dlg.dismiss();
				}
				kaiqi(true,false);
			}
		});
		cuowu.hindAnniu();
		showView.showDialog2(cuowu,false);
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

	/**
	 * The left title button behaves like the back key: while printing is on, it stops on the
	 * server and the screen closes once the response arrives. Otherwise it closes at once.
	 */
	private void initTitle() {
		titleBarUI = findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
		titleBarUI.setyuyinIVisible(false);
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {
			
			@Override
			public void zuobian() {
				if(Appstore.PeizhiIOTFlag!=0){
					jieshuDayin();
				}else{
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

	/**
	 * Looks up every view and creates the data services and adapters that later methods use
	 * without null checks.
	 */
	private void init() {
		initTitle();
		logTV = findViewById(R.id.logTV);
		gridView = (AslidingGridView) findViewById( R.id.gridView);
		xuanzeQijianTV = (TextView) findViewById(R.id.xuanzeQijianTV);
		wuTV = findViewById(R.id.wuTV);
		qingliBT = (Button) findViewById(R.id.qingliBT);
		endBT = (Button) findViewById(R.id.endBT);
		baocunBT = (Button) findViewById(R.id.baocunBT);
		caozuo_LL = (LinearLayout) findViewById(R.id.caozuo_LL);
		kaiqiBT = (Button) findViewById(R.id.kaiqiBT);
		neirong_LV = (ListView) findViewById(R.id.neirong_LV);
		biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
		biaotiIV = (ImageView) findViewById(R.id.biaotiIV);
		biaotiTV = (TextView) findViewById(R.id.biaotiTV);
		progress = (ProgressBar) findViewById(R.id.progress);
		kaiqiLL = (LinearLayout) findViewById(R.id.kaiqiLL);
		progress2 = (ProgressBar) findViewById(R.id.progress2);
		shuomingTV = (TextView) findViewById(R.id.shuomingTV);
		xuanzeQijianTV.setText(R.string.StrShujudayin);
		shuomingTV.setText(R.string.StrXiaoduYinxiangShuju);

		controllerManager = new ControllerManager();
		channelManager = new ChannelManager();
		sceneManager = new SceneManager();
		areaManager = new AreaManager();
		fangjianManager = new FangjianManager();
		channelGroupManager = new  ChannelGroupManager();
		yinxiangFenquService = new  YinxiangFenquService();
		deviceGroupService = new  DeviceGroupService();
		// Current house. Its houseid goes into every start or stop URL and into the IoT topic.
		fangjian = new QieHuan_Util(this).GET_F();
		if(items==null){items=new ArrayList<>();}
		shaixuanAdapter=new ShaixuanAdapter(this, items);
		gridView.setAdapter(shaixuanAdapter);
		// Resets the shared static flag so the screen always opens in the stopped state. initData
		// then reads the flag through updataPeizhiflagUI.
		Appstore.PeizhiIOTFlag=0;
	}

	/**
	 * Runs on logTV's UI thread, so it can be called from the receive callback. It reads
	 * header.name, maps it to an action through XiaoduUtil.JiexiDongzuo, and takes
	 * payload.appliance.applianceId and the cuid, falling back to accessToken. The action and the
	 * ID are then combined into one line. An empty message is dropped without logging.
	 */
	private void setText(final String tet,final String yuanshitet){
		logTV.post(new Runnable() {
			@Override
			public void run() {
				DebugLog.E_Z(yuanshitet+"tet"+tet);
				if (StringTool.getIsNull(tet)) {
					return;
				}
				// Reads Yinxiang when the line is shown, so the entry is tagged with whichever
				// speaker is selected at that moment.
				PaiXu_entity yinxiangs =Yinxiang;
				String str = tet;
				// If parsing or lookup throws, str still holds the raw message, so the raw text is
				// logged instead of being lost.
				try {
					JSONObject jsonObject = new JSONObject(str);

					String header_name = null;
					String appliance_applianceId = null;
					String payload_cuid = null;

					if (!jsonObject.isNull("header")) {
						JSONObject header = jsonObject.getJSONObject("header");
						if (!header.isNull("name")) {
							header_name = header.getString("name");
						}
					}
					String dongzuo = XiaoduUtil.JiexiDongzuo(header_name);
					if (!jsonObject.isNull("payload")) {
						JSONObject payload = jsonObject.getJSONObject("payload");

						if (!payload.isNull("appliance")) {
							JSONObject appliance = payload.getJSONObject("appliance");
							if (!appliance.isNull("applianceId")) {
								appliance_applianceId = appliance.getString("applianceId");
							}
						}

						if (!payload.isNull("cuid")) {
							payload_cuid = payload.getString("cuid");
						}else if (!payload.isNull("accessToken")) {
							payload_cuid = payload.getString("accessToken");
						}
						// These branches compare against the value returned by JiexiDongzuo. Any
						// other action keeps that value unchanged. For example,
						// SetTemperatureRequest with targetTemperature.value 26 becomes the
						// temperature text ending in 26.
						if ("SetTemperatureRequest".equalsIgnoreCase(dongzuo)) {
							if (!payload.isNull("targetTemperature")) {
								JSONObject targetTemperature = payload.getJSONObject("targetTemperature");
								int value = targetTemperature.getInt("value");
								dongzuo = "调节温度到"+ value  + "度";
							}
						}else if ("SetModeRequest".equalsIgnoreCase(dongzuo)) {
							if (!payload.isNull("mode")) {
								JSONObject mode = payload.getJSONObject("mode");
								String valuestr = mode.getString("value");
								dongzuo = XiaoduUtil.getMoshi(valuestr);
							}
						}else if ("SetBrightnessPercentageRequest".equalsIgnoreCase(dongzuo)) {
							if (!payload.isNull("brightness")) {
								JSONObject brightness = payload.getJSONObject("brightness");
								int value = brightness.getInt("value");
								dongzuo = "调节亮度到"+ value  + "%";
							}
						}else if ("IncrementBrightnessPercentageRequest".equalsIgnoreCase(dongzuo)
								||"DecrementBrightnessPercentageRequest" .equalsIgnoreCase(dongzuo)) {
							if (!payload.isNull("deltaPercentage")) {
								JSONObject deltaPercentage = payload.getJSONObject("deltaPercentage");
								int value = deltaPercentage.getInt("value");
								if ("DecrementBrightnessPercentageRequest".equalsIgnoreCase(dongzuo)) {
									dongzuo = "亮度调暗"+ value  + "%";
								}else{
									dongzuo = "亮度调亮"+ value  + "%";
								}
							}
						}else if ("IncrementColorTemperatureRequest".equalsIgnoreCase(dongzuo)
								||"DecrementColorTemperatureRequest" .equalsIgnoreCase(dongzuo)) {
							if (!payload.isNull("deltaPercentage")) {
								JSONObject deltaPercentage = payload.getJSONObject("deltaPercentage");
								int value = deltaPercentage.getInt("value");
								if ("DecrementColorTemperatureRequest".equalsIgnoreCase(dongzuo)) {
									dongzuo = "色温调暖"+ value  + "%";
								}else{
									dongzuo = "色温调冷"+ value  + "%";
								}
							}
						}else if ("SetColorTemperatureRequest".equalsIgnoreCase(dongzuo)) {
							if (!payload.isNull("colorTemperatureInKelvin")) {
								// Unlike the other values, the Kelvin value is read directly from
								// payload as an int, not from a nested object.
								int value = payload.getInt("colorTemperatureInKelvin");
								dongzuo = "色温调节到"+ value  + "K";
							}
						}
					}

					// The name is resolved only when applianceId has exactly three dash-separated
					// parts, read as house, type and id. For example, "h1-2-5" gives type "2" and
					// id 5, which resolves to area 5's name. Any other shape leaves mingling null,
					// so the raw address is logged.
					String mingling=null;
					if(!StringTool.getIsNull(appliance_applianceId)){
						String[]  dizhi=appliance_applianceId.split("-");
						if(dizhi.length==3){

							String leixing=dizhi[1];
							int areaId=0;
							// Types "100" and "500" carry an address in the third part, so areaId
							// stays 0. Every other type parses that part as an int. A non-numeric
							// part throws, and the exception path logs the raw text.
							if("100".equals(leixing)||"500".equals(leixing)){
							}else{
								areaId=Integer.parseInt(dizhi[2]);
							}
							// For a scene, type "100" looks up by address and takes the first
							// match, while type "1" looks up by numeric id. An id of 0 means no
							// scene was found, and no name is set.
							if("1".equalsIgnoreCase(leixing)||"100".equals(leixing)){
								Scene scene = new Scene();

								if("100".equals(leixing)){
									List<Scene> GetSceneByaddr = sceneManager.GetSceneByaddr2(dizhi[2]);
									if(GetSceneByaddr!=null&&GetSceneByaddr.size()>0){
										scene =GetSceneByaddr.get(0);
									}
								}else{
									scene = sceneManager.GetScene(areaId);
								}
								if(scene.getId()!=0){
									mingling = scene.getName() + "("+ getString(R.string.act_main_scene) + ")";
								}
							}else if("2".equalsIgnoreCase(leixing)){
								Area area =areaManager.GetArea(areaId);
								if(area.getAreaId()!=0){
									mingling = area.getName() + "("+ getString(R.string.area) + ")";
								}
								// In this mode area 1 stands for the whole house, so its label is
								// replaced by the house name found from the first part.
								if(ConfigManager.GetisJikong()){
									if(areaId==1){
										String houseid = dizhi[0];
										fangjian fangjian = fangjianManager.select_By_Houseid(houseid);
										if(fangjian!=null){
											mingling = fangjian.getName() + "("+ getString(R.string.UISuoyoudeng) +")";
										}

									}

								}

							}else if("3".equalsIgnoreCase(leixing)){
								DeviceGroup devicegroup =deviceGroupService.GetDevicegroup(areaId);
								if(devicegroup.getDevicegroupId()!=0){
									mingling = devicegroup.getName() + "("+ getString(R.string.UIShebeizu) + ")";
								}

							}else if("500".equalsIgnoreCase(leixing)){
								mingling = "("+ getString(R.string.UISuoyoudeng) + ")";
								if(ConfigManager.GetisJikong()){
									String houseid = dizhi[0];
									fangjian  fangjian = fangjianManager.select_By_Houseid(houseid);
									if(fangjian!=null){
										mingling = fangjian.getName() + "("+ getString(R.string.UISuoyoudeng) + ")";
										String yinxiang = dizhi[2];
										YinxiangFenquEntity dianqi =yinxiangFenquService.GetYinxiangFenquEntityOnAddr(yinxiang);
										if(dianqi!=null){
											mingling = fangjian.getName() + "-"+dianqi.getName()+ "("+ getString(R.string.UISuoyoudeng) + ")";
										}

									}

								}

							}else if("30".equalsIgnoreCase(leixing)||"35".equalsIgnoreCase(leixing)){
								ChannelGroup controllergroup = channelGroupManager.GetChannelGroup(areaId);
								if(controllergroup.getChannelGroupId()!=0){
									mingling = controllergroup.getName() + "("+ getString(R.string.UIkongzhizu) + ")";
								}

							}else{
								mingling = channelManager.GetChannel(areaId).getName();
								if("12".equalsIgnoreCase(leixing)||"20".equalsIgnoreCase(leixing)||"52".equalsIgnoreCase(leixing)){

									mingling = mingling+"的电视" ;
								}else if("13".equalsIgnoreCase(leixing)||"21".equalsIgnoreCase(leixing)||"53".equalsIgnoreCase(leixing)){

									mingling = mingling+"的空调" ;
								}else if("14".equalsIgnoreCase(leixing)||"22".equalsIgnoreCase(leixing)||"54".equalsIgnoreCase(leixing)){

									mingling = mingling+"的机顶盒" ;
								}else if("15".equalsIgnoreCase(leixing)||"23".equalsIgnoreCase(leixing)||"55".equalsIgnoreCase(leixing)){

									mingling = mingling+"的投影仪" ;
								}else if("26".equalsIgnoreCase(leixing)){

									mingling = mingling+"的新风机" ;
								}

							}
						}
					}
					// One action is logged bare. Every other action uses the address form, or the
					// named form when a name was resolved. The cuid is appended in parentheses and
					// prints as null when none was found.
					if("发现设备".equals(dongzuo)){
						str = dongzuo;
					}else{
						str = "执行"+dongzuo +"命令，设备地址："+appliance_applianceId;
						if(!StringTool.getIsNull(mingling)){
							str = "控制"+mingling +"执行"+dongzuo +"命令";
						}

					}
					str = str + "\t("+payload_cuid+")";


				} catch (Exception e) {
					e.printStackTrace();
				}
				// The TextView text is what gets saved, and the LogEntity keeps the raw message
				// for the list. Both grow until qingkongLog clears them.
				logTV.append("\n");
				logTV.append(DateUtil.startDate2byLogstr(new Date())+"\t");
				logTV.append(str);	

				LogEntity logEntity=new LogEntity();
				logEntity.setMsg(str);
				logEntity.setYuanmsg(yuanshitet);
				logEntity.setTime(DateUtil.startDate2byLogstr(new Date()));
				if(yinxiangs!=null){
					logEntity.setName(yinxiangs.name);
					logEntity.setColor(yinxiangs.getColor());
				}

				loglist.add(logEntity);
				logadapter.notifyDataSetChanged();
				// The 50 ms delay lets the list lay out the new row before scrolling to the last
				// item.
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
		loglist = new ArrayList<>();
		logadapter = new  LogNeirongAdapter(this, loglist);
		neirong_LV.setAdapter(logadapter);

	}

	/**
	 * Flag 0 shows only the start panel. Any other value shows the action bar and the log list.
	 * gridView is hidden in both cases.
	 */
	private void updataPeizhiflagUI() {
		if(Appstore.PeizhiIOTFlag==0){
			caozuo_LL.setVisibility(View.GONE);
			neirong_LV.setVisibility(View.GONE);
			kaiqiLL.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}else{
			caozuo_LL.setVisibility(View.VISIBLE);
			neirong_LV.setVisibility(View.VISIBLE);
			kaiqiLL.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(Appstore.PeizhiIOTFlag!=0){
				jieshuDayin();
				return false;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		 if (isFastDoubleClick()) {
	            return;
	        }
		switch (v.getId()) {
		case R.id.biaotiLL:
			iszanting=!iszanting;
			setZanting(iszanting);
			break;
		case R.id.kaiqiBT:
			kaiqi(true,false);
			break;
		case R.id.baocunBT:
			baocunWenjian();
			break;
		case R.id.qingliBT:
			qingkongLog();
			break;
		case R.id.endBT:
			jieshuDayin();
			break;
		default:
			break;
		}
		
	}

	/**
	 * True means paused or stopped. It is kept in step with setBiaoTi after each server response.
	 */
	private boolean iszanting;
	/**
	 * Shows the loading state, then sends start when unpausing or stop when pausing. If no
	 * response cancels the timer within 4000 ms, the task marks the screen paused and re-enables
	 * the control on the UI thread.
	 */
	private void setZanting(boolean iszanting) {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				kaiqiBT.post(new Runnable() {
					@Override
					public void run() {
						XiaoduDayinLogActivity.this.iszanting=true;
						setBiaoTi(XiaoduDayinLogActivity.this.iszanting, false);
					}
				});
			}
		}, 4000);
		setBiaoTi(iszanting, true);
		kaiqi(!iszanting,false);
	}

	/**
	 * The background follows the pause state. While loading, the control is disabled and a spinner
	 * replaces the icon. Otherwise a paused screen shows the play icon and paused text, and an
	 * active one shows the pause icon and printing text.
	 */
	private void setBiaoTi(boolean iszanting, boolean isjiazai) {
		if(iszanting){
			//播放，停止
			biaotiLL.setBackgroundResource(R.drawable.jianbianbg_bai_shanchu);
		}else{
			//播放
			biaotiLL.setBackgroundResource(R.drawable.jianbianbg_bai);
		}

		if(isjiazai){
			biaotiLL.setEnabled(false);
			progress.setVisibility(View.VISIBLE);

			biaotiIV.setVisibility(View.GONE);

			biaotiTV.setText(getString(R.string.StrQingShaohou)+"...");
		}else{
			biaotiLL.setEnabled(true);
			progress.setVisibility(View.GONE);
			biaotiIV.setVisibility(View.VISIBLE);
			if(iszanting){
				biaotiIV.setImageResource(R.drawable.ic_baseline_play_circle_outline_24);
				biaotiTV.setText(R.string.StrYizanting);
			}else{
				biaotiIV.setImageResource(R.drawable.ic_baseline_pause_circle_outline_24);
				biaotiTV.setText(getString(R.string.UIDayinzhong)+"...");
			}
		}
	}

	/**
	 * Builds the URL from the debug server base, the start or stop action, houseid, length=30 and
	 * cuid set to the selected speaker's address, for example base +
	 * "admin/developers/setSend.action?houseid=H&length=30&cuid=A". With no address, only a toast
	 * appears.
	 */
	private void kaiqi(final boolean iskaiqi,final boolean isfinsh) {
		String ip = TiaoshiFuwuqiUtil.getFuwuqiURL(this);
		String str = "admin/developers/stopDu.action";
		if (iskaiqi) {
			str = "admin/developers/setSend.action";
		}
		String xiaoduid="";
		if(Yinxiang!=null){
			xiaoduid = Yinxiang.address;
		}
		if(StringTool.getIsNull(xiaoduid)){
			Mytoast.show(this,getResources().getString(R.string.StrShangweiBangdingXiaodu));
			return;
		}

		String url = ip + str + "?houseid=" + fangjian.getHouseid() + "&length=30&cuid="+xiaoduid;
		DebugLog.E_Z("=url==" + url);
		MYhttptools httptools = new MYhttptools(this, url);
		httptools.setOn_OKListener(new MYhttptools.on_OKListener() {
			@Override
			public void onResponse(JSONObject jsonObject, MYProgrssDialog progrssdialog) {
				// finish is requested first, but the rest of this handler still runs and updates
				// state and views.
				if(isfinsh){
					finish();
				}

				// A successful start subscribes to the house topic and sets the shared flag to 1.
				// A successful stop clears the IoT connection and marks the screen paused.
				if (iskaiqi) {
					setIot(fangjian.getHouseid());
					Appstore.PeizhiIOTFlag=1;
					iszanting=false;
				}else{
					YuanchengUtil.IOTClear();
					iszanting=true;
				}
				if(timer!=null){
					timer.cancel();
				}
				kaiqiBT.post(new Runnable() {
					@Override
					public void run() {
						setBiaoTi(iszanting, false);
					}
				});
				updataPeizhiflagUI();
			}
		});
		httptools.begin();
	}
	/**
	 * Builds the topic from a fixed prefix and houseid, so one subscription covers all commands
	 * for that house.
	 */
	private void setIot(String houseid){
		String mSubscribeTopic = "$baidu/iot/general/ed_xiaodu_" + houseid;	//监听本房间的语音
		DebugLog.E_Z("==mSubscribeTopic=="+mSubscribeTopic);
		QidongYuancheng(mSubscribeTopic);
	}

	private void QidongYuancheng(String mSubscribeTopic) {
		QidongYuancheng(0,0,mSubscribeTopic);
    }
	/**
	 * If the connection reports state 1 on the first attempt (num 0), it clears and retries once
	 * with mode 2 and num 1. Any other state, or the second attempt, goes on to register the
	 * listener.
	 */
	private void QidongYuancheng(int isqidong, final int num, final String mSubscribeTopic) {
		YuanchengUtil.Qidong(this , mSubscribeTopic,isqidong, new IOTConnectListener() {
			@Override
			public void iotSubscribe(int flag, String mSubscribeTopic) {

			}

			@Override
			public void iotConnect(int iotState) {
				// retry the connection once before listening
				if(iotState == 1&&num<1){
					YuanchengUtil.IOTClear();
					QidongYuancheng(2,num+1,mSubscribeTopic);
				}else{
					JiantingIot();
				}
			}
		});
	}

	private void JiantingIot() {
		IOTConnectBL.getInstance().setReceiveDataListener(this);
	}


	/**
	 * Clears the saved text and the list, so a save made after this writes empty content. It
	 * resets seekBarnum only when there are at least two filter entries.
	 */
	private void qingkongLog() {
		logTV.setText("");
		loglist.clear();
		logadapter.notifyDataSetChanged();
		if(items!=null&&items.size()>=2){
			items.get(0).seekBarnum=0;
			items.get(1).seekBarnum=0;
		}
		shaixuanAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops with finish set, so the screen closes only after the server answers.
	 */
	private void jieshuDayin() {
		kaiqi(false,true);
	}



	/*
	 * 保存文件
	 */
	private void baocunWenjian() {
		// Saves the trimmed logTV text. From Android R on, it opens the document picker with a
		// suggested name and onActivityResult writes the file. Below R, it writes directly into an
		// edLog folder on external storage. The name carries month, day, hour and minute, so two
		// saves in the same minute reuse the name and FileOutputStream overwrites the earlier
		// file.
		String fileName="";
		String filePath = "";
		StringBuffer sb=new StringBuffer();
		String msg= logTV.getText().toString().trim();
		sb.append(msg);
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				filePath = Environment.getExternalStorageDirectory() + "/";
				filePath = filePath+"edLog";
				fileName = "DebugLog"+ DateUtil.date2str(new Date(), "MM-dd(HHmm)")
						+ ".txt";
				File file = new File(filePath);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					Uri uri = File_Urltools.getUriFromFile(this,file);
					createFile(uri, fileName);
					return;
				} else {
					if (!file.exists()) {
						file.mkdir();
					}
					fileName = "DebugLog"+ DateUtil.date2str(new Date(), "MM-dd(HHmm)") + ".txt";
					File file2 = new File(filePath,fileName);
					FileOutputStream fos = new FileOutputStream(file2);
					try {
						fos.write(sb.toString().getBytes());
					} finally {
						fos.close();
					}
					Mytoast.show(this, "保存成功！\n存储位置：" + filePath + "/" + fileName);
				}
			} else {
				Mytoast.show(this, "保存失败！");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Mytoast.show(this, "保存失败！");
		} catch (IOException e) {
			e.printStackTrace();
			Mytoast.show(this, "保存失败！");
		}
	}
	/**
	 * Request code for the picker. onActivityResult does not check it, so any OK result writes the
	 * log.
	 */
	private static final int CREATE_FILE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		if (resultCode == Activity.RESULT_OK) {
			String msg= logTV.getText().toString().trim();
			try {
				OutputStream os = getContentResolver().openOutputStream(resultData.getData());
				try {
					os.write(msg.toString().getBytes());
				} finally {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}



		}
	}
	/**
	 * The second parameter is the suggested file name, passed as EXTRA_TITLE, not a directory
	 * path.
	 */
	private void createFile(Uri pickerInitialUri,String filePath) {
		DebugLog.E_Z("=="+pickerInitialUri.toString());
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// Filter to only show results that can be "opened", such as a
		// file (as opposed to a list of contacts or timezones)

		// Create a file with the requested MIME type.
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_TITLE,filePath);

		// Optionally, specify a URI for the directory that should be opened in
		// the system file picker before your app creates the document.
		intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
		startActivityForResult(intent, CREATE_FILE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YuanchengUtil.IOTClear();
	}

	@Override
	public void receiveData(String def, String defs) {
		setText( def,def);
	}
	@Override
	public  void refreshTitle(){
		super.refreshTitle();
		titleBarUI.setBeijing();		
	}

}
