package com.belvira.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.businesslogic.XmlOrDatabaseOperator;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UnitCode;
import com.belvira.state.PublicFlag;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.tools.HongwaiYuyinUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uizhihuimoduan.listener.XuanzeTiaojianListener;
import com.belvira.tuisong.uizhihuimoduan.view.TiaojianXuanzeItemView;
import com.belvira.tuisong.view.BeiguangTubiaoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Settings screen for a switch with three key groups, G1, G2 and G3. Each group's chosen channels,
 * scenes, areas and device groups are kept in the maps below, keyed by the group code.
 */
public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener{
	private List<DeviceGroup> deviceGroups=null;
	private int operateType;
	private String deviceName;
	private String deviceType;
	private String deviceAddress;
	private int deviceId;
	private TextView btnShowKeyGroup1,btnShowKeyGroup1Channel, btnShowKeyGroup2,btnShowKeyGroup2Channel, btnShowKeyGroup3,btnShowKeyGroup3Channel,btnShowKeyGroupChannel;//按键组的显示内容
	private TextView seGuang_value_1,seGuang_value_2,seGuang_value_3;
	private CheckBox tiaoguangCB;
	private TextView JikongTV;

	private int type,model;
	private TextView  tvDeviceName,tvDeviceAddress,kongzhiguanxi_leixing_TV;//设备名称、地址、控制关系类型的显示控件
	private List<Scene> scenes;
	private List<String> groupCodeList,keyCodeList;//按键id字符串列表
	private ControlMatchManager controlMatchManager;//控制匹配管理类
	private UnitCode unitcode;
	List<Area> Areas;//区域集合
	private List<Area> ctAreas;
	AreaManager areaManager;//区域管理类
	private SceneManager sceneManager;//场景管理类
	private DeviceGroupService deviceGroupService;
	private CTAreaManager ctAreaManager;
	private TuisongGuanxi tuisongGaunxi;
	private int controllerId;
	private XmlOrDatabaseOperator xmlOperator;//数据访问类
	private ControlBL controlBL;
	private ChannelManager channelManager;
	private List<Channel> allChannels; // 通道列表

	private List<Channel> allChannels2= new ArrayList<Channel>(); // 通道列表
	private Map<String ,List<Channel>> mapTop;
	private Map<String ,List<DeviceGroup>> mapDeviceTop= new HashMap<String ,List<DeviceGroup>>();
	private  Map<String ,List<Area>> mapAreaTop= new HashMap<String ,List<Area>>();
	private  Map<String ,List<Scene>> mapSceneTop= new HashMap<String ,List<Scene>>();
	private TiaojianXuanzeItemView [] tiaojianIVs;
	private Sensor sensor=null;//传感器
	private SensorManager sensorManager;
	private LinearLayout rl_shiled,BeiguangLL,shipin_IV;
	private TableLayout dataLayout;
	private BeiguangTubiaoView tubiaoLL;
	private ImageView e2_4;
	private boolean genggai=false;

	@Override
	protected void initData() {
		btnShowKeyGroup1 = (TextView)findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView)findViewById(R.id.btnShowKeyGroup1Channel);
		btnShowKeyGroup2 = (TextView)findViewById(R.id.btnShowKeyGroup2);
		btnShowKeyGroup2Channel = (TextView)findViewById(R.id.btnShowKeyGroup2Channel);
		btnShowKeyGroup3 = (TextView)findViewById(R.id.btnShowKeyGroup3);
		btnShowKeyGroupChannel = (TextView)findViewById(R.id.btnShowKeyGroupChannel);

		seGuang_value_1=(TextView)findViewById(R.id.seGuang_value_zuobian);
		seGuang_value_2=(TextView)findViewById(R.id.seGuang_value_youshang);
		seGuang_value_3=(TextView)findViewById(R.id.seGuang_value_youxia);
		// Rows 0 to 2 belong to G1, G2 and G3, in that order, as used in setTiaojianAllData.
		tiaojianIVs=new TiaojianXuanzeItemView[3];
		tiaojianIVs[0]=(TiaojianXuanzeItemView)findViewById(R.id.btnKey1);
		tiaojianIVs[1]=(TiaojianXuanzeItemView)findViewById(R.id.btnKey3);
		tiaojianIVs[2]=(TiaojianXuanzeItemView)findViewById(R.id.btnKey4);
		if(ConfigManager.GetisZhihuiModuan()) {
			for(int i=0;i<tiaojianIVs.length;i++) {
				tiaojianIVs[i].setVisibility(View.VISIBLE);
			}
		}

		inititle();
		rl_shiled=(LinearLayout) findViewById(R.id.rl_shiled);
		tvDeviceName = (TextView)findViewById(R.id.txvName);
		tvDeviceAddress= (TextView)findViewById(R.id.txvAddress);
		kongzhiguanxi_leixing_TV= (TextView)findViewById(R.id.kongzhiguanxi_leixing_TV);

		e2_4=(ImageView)findViewById(R.id.e2_4);
		dataLayout=(TableLayout)findViewById(R.id.dataLayout);

		tubiaoLL=(BeiguangTubiaoView)findViewById(R.id.tubiaoLL);
		BeiguangLL=(LinearLayout)findViewById(R.id.BeiguangLL);
		shipin_IV=(LinearLayout)findViewById(R.id.shipin_IV);
		JikongTV=(TextView)findViewById(R.id.JikongTV);
		DebugLog.E_Z("zuojian_LL GONE");

		findViewById(R.id.zuojian1_LL).setVisibility(View.GONE);

		tiaoguangCB=(CheckBox)findViewById(R.id.tiaoguangCB);
		tiaoguangCB.setVisibility(View.VISIBLE);

		shipin_IV.setOnClickListener(this);
		JikongTV.setOnClickListener(this);

		areaManager=new AreaManager();
		Areas=areaManager.GetAllAreas();

		sceneManager=new SceneManager();
		scenes=sceneManager.GetAllScenes();
		deviceGroupService=new DeviceGroupService();
		deviceGroups=deviceGroupService.GetAllDevicegroups(0);
		ctAreaManager=new CTAreaManager();
		ctAreas=ctAreaManager.GetAllAreas();

		// The iterator's remove is used so entries can be dropped during the loop. Both area lists
		// drop entries whose id is -1.
		for(Iterator<Area> it=ctAreas.iterator();it.hasNext();){
			if(it.next().getAreaId()==-1)
				it.remove();
		}

		for(Iterator<Area> it=Areas.iterator();it.hasNext();){
			if(it.next().getAreaId()==-1)
				it.remove();
		}

		unitcode=new UnitCode(this);
		channelManager = new ChannelManager();
		sensorManager=new SensorManager();

		controlBL = ControlBL.getInstance(this);

		controlMatchManager=new ControlMatchManager();

		xmlOperator=new XmlOrDatabaseOperator(this);

		List<Channel> list = channelManager.GetAllChannels2();
		allChannels = new ArrayList<Channel>();
		for(int i=0;i<list.size();i++){
			Channel channel = list.get(i);
			// These channel types are left out of the selectable channel list.
			if(channel.getChannelType()==4105 || channel.getChannelType()==4110 || ChannelType.isWenkong(channel.getChannelType()) || ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
					|| channel.getChannelType()==4111 || channel.getChannelType()==4112
					|| channel.getChannelType()==4322 || channel.getChannelType()==4117){
				continue;
			}

			allChannels.add(channel);
		}
		DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this,allChannels);
		// allChannels2 starts out empty, so the second setAllChannels call has to come after
		// putAllChannels2.
		putAllChannels2();
		DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this,allChannels2);
		//传递参数
		Intent intent = getIntent();
		genggai=intent.getBooleanExtra("genggai",false);
		deviceName = (String)intent.getSerializableExtra("deviceName");
		deviceAddress = (String)intent.getSerializableExtra("deviceAddress");
		deviceType = (String)intent.getSerializableExtra("deviceType");
		deviceId = intent.getIntExtra("id", 0);
		controllerId = intent.getIntExtra("controllerId", 0);
		model = intent.getIntExtra("model", 0);
		// The type and public data checks below read this sensor, so the lookup has to come before
		// them.
		sensor=sensorManager.GetSensor(deviceId);
		if(ConfigManager.GetisZhihuiModuan()) {
			if(	SensorType.isBeiguang(sensor.getType())){
				for(int i=0;i<tiaojianIVs.length;i++) {
					tiaojianIVs[i].setIsdanxuanflag(true);
				}
			}
		}

		// A sensor with public data gets its scene list reloaded through GetAllScenes(1).
		if(!StringTool.getIsNull(sensor.getPublicData())){
			scenes=sceneManager.GetAllScenes(1);
		}
		shipinUI(0);

		//按键组的ID串
		groupCodeList = new ArrayList<String>();
		groupCodeList.add("G1");
		groupCodeList.add("G2");
		groupCodeList.add("G3");

		keyCodeList=new ArrayList<String>();
		keyCodeList.add("G1");
		keyCodeList.add("G2");

		// Model 15 points btnShowKeyGroup2, its channel view and seGuang_value_1 at different
		// views. This has to happen before the click listeners below are attached, because each
		// listener goes to whatever view the field holds at that moment.
		if(model == 15) {
			btnShowKeyGroup2 = (TextView)findViewById(R.id.btnShowKeyGroup3s);
			btnShowKeyGroup2Channel = (TextView)findViewById(R.id.btnShowKeyGroup3Channel);
			btnShowKeyGroup2.setText(R.string.double_switch_setting_right);
			btnShowKeyGroup1.setText(R.string.switch_upper_left);
			btnShowKeyGroup3.setText(R.string.switch_lower_left);
			findViewById(R.id.zuojian1_LL).setVisibility(View.GONE);
			seGuang_value_1 =(TextView) findViewById(R.id.seGuang_value_youxia2);
		} else {
			// When the version_type string is "1", the shield row is hidden. Otherwise the group 3
			// channel view shows the device's unit code. btnShowKeyGroup3Channel is only assigned
			// in this branch and in the model 15 branch.
			if(getString(R.string.version_type).equals("1")) {
				rl_shiled.setVisibility(View.GONE);
			} else {
				btnShowKeyGroup3Channel = (TextView)findViewById(R.id.btnShowKeyGroup3Channel);
				btnShowKeyGroup3Channel.setText(unitcode.getCode(deviceId));
			}
		}
		if(genggai) {
			tuisongGaunxi=new TuisongGuanxi(this,sensor);
		}else
			tuisongGaunxi=new TuisongGuanxi(this);

		if(!StringTool.getIsNull(sensor.getPublicData())){
			JikongTV.setVisibility(View.VISIBLE);
			String pp=sensor.getPublicAddr();

			// The public address is added to the label only when it differs from the sensor's own
			// address.
			if(!sensor.getAddress().equals(pp)){
				JikongTV.setText(getResources().getString(R.string.UIGonggong)+" "+pp);
			}

			// The flag is set before the post, so the explanation is shown only while the flag is
			// still false, not every time the screen opens.
			if(!PublicFlag.isKaiguanGonggongflag) {
				PublicFlag.isKaiguanGonggongflag= true;
				JikongTV.postDelayed(new Runnable() {
					@Override
					public void run() {
						showShuoming(2);
					}
				},100);


			}
		}
		displaySceneArea();

		displayScene();

		// mapTop stays null until this line. The color light click handlers and the condition
		// listeners write to it or read from it, so it must be built before setTiaojianAllData and
		// before any of those views can be clicked.
		mapTop=InitData(controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId));

		setTiaojianAllData();
		type = intent.getExtras().getInt("type", 0);
		operateType = intent.getIntExtra("operateType", operateType);
		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);

		//按键组跳转监听
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup2.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup2Channel.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup3.setOnClickListener(keyGroup3ClickListener);
		btnShowKeyGroupChannel.setOnClickListener(keyGroup3ClickListener);
		for(String group:groupCodeList){//显示各按键组对应的通道内容
			DisplayKeyChannel(group);
		}

		for(String key:keyCodeList){
			DisplayKeyChannelScence(key);
		}

		if(deviceType.equals(getResources().getString(R.string._2_4G_KAIGUAN_Str)) || deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
				|| SensorType.isBeiguang(sensor.getType())) {
			if(SensorType.isBeiguang(sensor.getType())){
				BeiguangLL.setVisibility(View.VISIBLE);
				// These sensor types use the two-argument PutUI with 15.
				if(sensor.getType()==305||sensor.getType()==339||sensor.getType()==355||sensor.getType()==387){
					tubiaoLL.PutUI(sensor.getType(), 15);
				}else{

					tubiaoLL.PutUI(sensor.getType());
				}

				tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(ActSwitchDoubleUnionLeft.this,sensor));
				e2_4.setVisibility(View.GONE);


			}else{
				dataLayout.setVisibility(View.GONE);
				e2_4.setVisibility(View.VISIBLE);
				BeiguangLL.setVisibility(View.GONE);
			}

		} else if(deviceType.equals(getResources().getString(R.string.four_switch))) {
			e2_4.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			e2_4.setImageResource(R.drawable.four_switch_lr);

			btnShowKeyGroup2.setText(getResources().getString(R.string.act_switch_eight_up_on_down_off_group4));
			btnShowKeyGroup1.setText(getResources().getString(R.string.four_switch_group3_button_one));
			btnShowKeyGroup3.setText(getResources().getString(R.string.four_switch_group4_button_two));
		} else {
			e2_4.setVisibility(View.VISIBLE);
		}
		// The color light views map to groups out of order: value_1 uses G3, value_2 uses G1 and
		// value_3 uses G2. mapTop.get can return null for a group with no entry.
		seGuang_value_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> list = mapTop.get("G3");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnionLeft.this, getWindowManager().getDefaultDisplay().getWidth(),list ,seGuang_value_1);

			}

		});
		seGuang_value_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> list = mapTop.get("G1");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnionLeft.this, getWindowManager().getDefaultDisplay().getWidth(),list ,seGuang_value_2);

			}

		});

		seGuang_value_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick()) {
					return;
				}
				List<Channel> list = mapTop.get("G2");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnionLeft.this, getWindowManager().getDefaultDisplay().getWidth(),list ,seGuang_value_3);

			}

		});
		displayJianWeiSeGuang(deviceId);
		setTiaoguangCB();
		// The battery view is shown for any non-empty device type except the two backlight switch
		// strings. It is skipped for new backlight sensors, and still shown when the sensor is
		// null.
		if(!StringTool.getIsNull(deviceType)&&!deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))&&!deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8))){
			if(sensor!=null){
				if(!SensorType.isNewBeiguang(sensor.getType())){
					DianliangView();
				}
			}else
				DianliangView();


		}

	}
	/**
	 * This only runs in the zhihui moduan mode. It loads each group's stored condition data into
	 * its row.
	 */
	private void setTiaojianAllData() {
		if(ConfigManager.GetisZhihuiModuan()){
			HashMap<String,Map<Integer, List<Channel>>> maps=controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			HashMap<String,Map<Integer, List<Area>>> mapAreas=areaManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String,Map<Integer, List<Scene>>> mapScenes=sceneManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String,Map<Integer, List<DeviceGroup>>> mapDeviceGroups=deviceGroupService.GetSensorsMapByTiaojian(deviceId);
			for (String keyCode : groupCodeList) {
				// Each group gets a label view and a row: G1 uses btnShowKeyGroup1Channel and row
				// 0, G2 uses btnShowKeyGroupChannel and row 1, G3 uses btnShowKeyGroup2Channel and
				// row 2.
				TextView finalTextView = btnShowKeyGroup1Channel;
				int i=0;
				if(keyCode.equals("G1")){
					finalTextView=btnShowKeyGroup1Channel;
				}else if(keyCode.equals("G2")){
					finalTextView=btnShowKeyGroupChannel;
					i=1;
				}else if(keyCode.equals("G3")){
					finalTextView=btnShowKeyGroup2Channel;
					i=2;
				}
				TiaojianXuanzeItemView rowTextview = tiaojianIVs[i];
				// A row gets its listener only once, so calling this again reloads the data but
				// keeps the first listener and the label view it captured.
				if(rowTextview.getXuanzeTiaojianListener()==null){
					DebugLog.E_Z("--设置监听---");
					TextView finalTextView1 = finalTextView;
					rowTextview.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
						@Override
						public void XuanzeTiaojian(int position, TiaojianEntity bjzsEntiyt3) {
							DebugLog.E_Z("--选择监听--"+(bjzsEntiyt3!=null?bjzsEntiyt3.getAnjianTiaojian():null));
							if(bjzsEntiyt3!=null&&bjzsEntiyt3.getAnjianTiaojian()!=null){
								mapTop.put(keyCode, bjzsEntiyt3.getAnjianTiaojian().getCurrentCheckedChannelList());
								mapSceneTop.put(keyCode, bjzsEntiyt3.getAnjianTiaojian().getCurrentCheckedSceneList());
								mapAreaTop.put(keyCode, bjzsEntiyt3.getAnjianTiaojian().getCurrentCheckedAreaList());
								mapDeviceTop.put(keyCode, bjzsEntiyt3.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());
								finalTextView1.setText(bjzsEntiyt3.getAnjianTiaojian().getName());
							}else {
								mapTop.put(keyCode, new ArrayList<Channel>());
								mapSceneTop.put(keyCode, new ArrayList<Scene>());
								mapAreaTop.put(keyCode, new ArrayList<Area>());
								mapDeviceTop.put(keyCode, new ArrayList<DeviceGroup>());
								finalTextView1.setText("");
							}
						}
					});
				}
				// Group codes map to stored key codes: G1 to "50", G2 to "70", and G3 to both "10"
				// and "30".
				String [] keyCodes=null;
				if(keyCode.equalsIgnoreCase("G1")){
					keyCodes=new String[]{"50"};
				}
				if(keyCode.equalsIgnoreCase("G2")){
					keyCodes=new String[]{"70"};
				}
				if(keyCode.equalsIgnoreCase("G3")){
					keyCodes=new String[]{"10","30"};
				}
				Map<Integer, List<Channel>> channels=null;
				Map<Integer, List<Area>> areas=null;
				Map<Integer, List<Scene>> scenes2=null;
				Map<Integer, List<DeviceGroup>> deviceGroups2=null;
				if(keyCodes!=null) {
					// Each map keeps the first key that is present, and each map is checked on its
					// own. For G3, if channels exist under "10" but areas only under "30", the
					// channels come from "10" and the areas from "30".
					for (int a=0;a<keyCodes.length;a++) {
						String key=keyCodes[a];
						if(maps!=null){
							if(channels==null) {
								if(maps.containsKey(key)) {
									channels = maps.get(key);
								}
							}
						}
						if(mapAreas!=null){
							if(areas==null) {
								if(mapAreas.containsKey(key)) {
									areas = mapAreas.get(key);
								}
							}
						}
						if(mapScenes!=null){
							if(scenes2==null) {
								if(mapScenes.containsKey(key)) {
									scenes2 = mapScenes.get(key);
								}
							}
						}
						if(mapDeviceGroups!=null){
							if(deviceGroups2==null) {
								if(mapDeviceGroups.containsKey(key)) {
									deviceGroups2 = mapDeviceGroups.get(key);
								}
							}
						}
					}
				}
				// Any map can still be null here when none of the group's key codes were found.
				rowTextview.setData(channels, scenes2,areas,deviceGroups2);
				displaySceneAreaByTiaojian(keyCode,rowTextview,areas,scenes2,deviceGroups2);

			}

		}

	}



}
