package com.belvira.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
 * Configures the control relations of a two-way switch. It covers three key groups G1 to G3, their
 * channels, scenes, areas and device groups, and backlight switch variants.
 */
public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements View.OnClickListener {

	private String deviceName;
	private TextView tvDeviceName;
	private String deviceAddress;
	private TextView tvDeviceAddress;
    private int operateType;
    private UnitCode unitcode;

	private TextView btnShowKeyGroup1;
	private TextView btnShowKeyGroup1Channel;
	private TextView btnShowKeyGroup2;
	private TextView btnShowKeyGroup2Channel;
	private TextView btnShowKeyGroup3;
	private Button btnShowKeyGroup3Channel;
	private TextView btnShowKeyGroupChannel;

	private List<Area> ctAreas;
	private List<Channel> allChannels;
	private Map<String, List<Channel>> mapTop;
	private int deviceId;
	private int controllerId;
	private String deviceType;
	private int type;
	private XmlOrDatabaseOperator xmlOperator;
	private ControlMatchManager controlMatchManager;
	private ControlBL controlBL;
	private SensorManager sensorManager;
	private ChannelManager channelManager;
	private DeviceGroupService deviceGroupService;

	private List<DeviceGroup> deviceGroups;


	private TextView kongzhiguanxi_leixing_TV;
	private ImageView e2_4;
	private TableLayout dataLayout;
	private LinearLayout rl_shiled;
	List<Area> Areas; 
	private List<Scene> scenes;
	AreaManager areaManager;
	private SceneManager sceneManager;
	private CTAreaManager ctAreaManager;
	
	private BeiguangTubiaoView tubiaoLL;
	private LinearLayout BeiguangLL;
	private LinearLayout shipin_IV;
	private TextView JikongTV;
	private CheckBox tiaoguangCB;
	private Sensor sensor;
	private List<String> groupCodeList;
	private List<String> keyCodeList;
	private List<String> keyCodeA;


	private TextView seGuang_value_1;
	private TextView seGuang_value_2;
	private TextView seGuang_value_3;
	private List<Channel> allChannels2 =new ArrayList<>();
	 private Map<String, List<DeviceGroup>> mapDeviceTop=new HashMap<>();
     private Map<String, List<Area>> mapAreaTop=new HashMap<>();
     private Map<String, List<Scene>> mapSceneTop=new HashMap<>();
    private boolean genggai=false;
	private TiaojianXuanzeItemView[] tiaojianIVs;
	private TuisongGuanxi tuisongGaunxi;
	@Override
	protected void initData() {
		
		btnShowKeyGroup1 = (TextView) findViewById(R.id.btnShowKeyGroup1);
		btnShowKeyGroup1Channel = (TextView)  findViewById(R.id.btnShowKeyGroup1Channel);
		btnShowKeyGroup2 = (TextView)  findViewById(R.id.btnShowKeyGroup2);
		btnShowKeyGroup2Channel = (TextView)  findViewById(R.id.btnShowKeyGroup2Channel);
		btnShowKeyGroup3 = (TextView)  findViewById(R.id.btnShowKeyGroup3);
		
		btnShowKeyGroupChannel = (TextView)  findViewById(R.id.btnShowKeyGroupChannel);
		
		seGuang_value_1=(TextView) findViewById(R.id.seGuang_value_zuobian);
		seGuang_value_2=(TextView) findViewById(R.id.seGuang_value_youshang);
		seGuang_value_3=(TextView) findViewById(R.id.seGuang_value_youxia);
		
		 // The array order is not the layout order: index 0 is btnKey2, 1 is btnKey1, 2 is
		 // btnKey3. setTiaojianAllData maps G3 to 0, G1 to 1 and G2 to 2, so reordering here moves
		 // conditions to other keys.
		 tiaojianIVs=new TiaojianXuanzeItemView[3];
		tiaojianIVs[0]=(TiaojianXuanzeItemView) findViewById(R.id.btnKey2);
		tiaojianIVs[1]=(TiaojianXuanzeItemView) findViewById(R.id.btnKey1);
		tiaojianIVs[2]=(TiaojianXuanzeItemView) findViewById(R.id.btnKey3);

		if(ConfigManager.GetisZhihuiModuan()){
			for(int i=0;i<tiaojianIVs.length;i++){
				tiaojianIVs[i].setVisibility(View.VISIBLE);
			}
		}
		inititle();
		
		rl_shiled = ((LinearLayout) findViewById(R.id.rl_shiled));
		tvDeviceName = ((TextView) findViewById(R.id.txvName));
		tvDeviceAddress = ((TextView) findViewById(R.id.txvAddress));
		
		kongzhiguanxi_leixing_TV = ((TextView) findViewById(R.id.kongzhiguanxi_leixing_TV));
		e2_4 = (ImageView) findViewById(R.id.e2_4);
		dataLayout = ((TableLayout) findViewById(R.id.dataLayout));
		tubiaoLL = (BeiguangTubiaoView) findViewById(R.id.tubiaoLL);
		BeiguangLL = (LinearLayout) findViewById(R.id.BeiguangLL);
		 shipin_IV = (LinearLayout) findViewById(R.id.shipin_IV);
		 JikongTV = (TextView) findViewById(R.id.JikongTV);
		 tiaoguangCB = (CheckBox) findViewById(R.id.tiaoguangCB);
		 tiaoguangCB.setVisibility(View.VISIBLE);
		 shipin_IV.setOnClickListener(this);
		 JikongTV.setOnClickListener(this);
	
				areaManager = new AreaManager();
				Areas = areaManager.GetAllAreas(); // 得到所有分区

				deviceGroupService=new DeviceGroupService();
				deviceGroups=deviceGroupService.GetAllDevicegroups(0);
				sceneManager = new SceneManager();
				scenes = sceneManager.GetAllScenes(); // 得到所有的自定义场景

				ctAreaManager = new CTAreaManager();
				ctAreas = ctAreaManager.GetAllAreas();
			
				// 去掉编号为 -1 的分区
				for (Iterator<Area> it = ctAreas.iterator(); it.hasNext();) {
					if (it.next().getAreaId() == -1) {
						it.remove();
					} 
				}

				for (Iterator<Area> it = Areas.iterator(); it.hasNext();) {
					if (it.next().getAreaId() == -1) {
					
						it.remove();
					} 
				}
			
	unitcode=new UnitCode(this);
		channelManager = new ChannelManager();
		sensorManager=new SensorManager();
		controlBL=	ControlBL.getInstance(this);
		controlMatchManager=new ControlMatchManager();
		xmlOperator=new XmlOrDatabaseOperator(this);
		
		List<Channel> list=channelManager.GetAllChannels2();
		allChannels = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Channel channel=list.get(i);
			// Channels of these types are excluded from the list handed to DuoTongdaoUtil.
			if(channel.getChannelType()==4105
					||  channel.getChannelType()==4110
					||ChannelType.isWenkong(channel.getChannelType())
					|| ChannelType.isYinxiangXuniOnYuyin(channel.getChannelType())
					|| channel.getChannelType()==4111
					|| channel.getChannelType()== 4112
					|| channel.getChannelType()==4322
					|| channel.getChannelType()==4117	){
				continue;
			}
			allChannels.add(channel);
		}
		DuoTongdaoUtil.setAllChannels(this, allChannels);
		putAllChannels2();
		
		// The second call passes allChannels2, filled by putAllChannels2, after the filtered list
		// from the first call.
		DuoTongdaoUtil.setAllChannels(this, allChannels2);
		 
	   Intent intent = getIntent();
	   genggai= intent.getBooleanExtra("genggai", false);
		this.deviceName = (String) intent.getSerializableExtra("deviceName");
		this.deviceAddress = (String) intent.getSerializableExtra("deviceAddress");
		this.deviceType = (String) intent.getSerializableExtra("deviceType");
		// deviceId and controllerId default to 0 when the extras are missing.
		this.deviceId = (int) intent.getIntExtra("id", 0);
		this.controllerId=(int) intent.getIntExtra("controllerId", 0);
		
		// sensor is read below without a null check, so the "id" extra must name an existing
		// sensor.
		sensor =sensorManager.GetSensor(this.deviceId);
		// In zhihui moduan mode, backlight switches allow only one condition per key.
		if(ConfigManager.GetisZhihuiModuan()&&
				SensorType.isBeiguang(sensor.getType())){
			for(int i=0;i<tiaojianIVs.length;i++){
				tiaojianIVs[i].setIsdanxuanflag(true);
			}
		}


		//更改为获取公用执行所有场景1
		if(!StringTool.getIsNull(sensor.getPublicData())){
			scenes = sceneManager.GetAllScenes(1); // 得到所有的自定义场景 共用
		}
		

		shipinUI(0);
		groupCodeList=new ArrayList<>();
		groupCodeList.add("G1");
		groupCodeList.add("G2");
		groupCodeList.add("G3");

		keyCodeList=new ArrayList<>();
		
		
		// Only G1 and G2 get scene displays; G3 is left out of keyCodeList.
		keyCodeList.add("G1");
		keyCodeList.add("G2");
		
		keyCodeA=new ArrayList<>();
		
		keyCodeA.add("10");
		keyCodeA.add("30");
		//--------------------------以上为公用部分-----------------
		if(getString(R.string.version_type).equals("1"))
		{
			rl_shiled.setVisibility(View.GONE);
		}
		else
		{
			btnShowKeyGroup3Channel = (Button) findViewById(R.id.btnShowKeyGroup3Channel);
			btnShowKeyGroup3Channel.setText(unitcode.getCode(deviceId));
		}
		// When editing an existing relation, TuisongGuanxi is built from the current sensor.
		if(genggai){
			
			tuisongGaunxi=new TuisongGuanxi(this,sensor);
			}else{
				tuisongGaunxi=new TuisongGuanxi(this);
			}
		if(!StringTool.getIsNull(sensor.getPublicData()))
{
			JikongTV.setVisibility(View.VISIBLE);
		    String addr=sensor.getPublicAddr();
		    // The shared address label is shown only when this sensor is not itself the shared
		    // source.
		    if(!sensor.getAddress().equals(addr)){
		      String str= getResources().getString(R.string.UIGonggong)+" ";
		      JikongTV.setText(str+addr);
		      }
	
			// The static flag makes the explanation dialog show at most once while it stays true.
			// The 100 ms delay posts it after this setup finishes.
			if(!PublicFlag.isKaiguanGonggongflag){
				PublicFlag.isKaiguanGonggongflag=true;
				JikongTV.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showShuoming(2);	
					}
				}, 100l);
			
			}

			
		}
		displaySceneArea();
		displayScene();
	
		mapTop=controlMatchManager.GetControlMatchChannelItemMapBySensorId(deviceId);
		// mapTop is replaced by the InitData result, so the click handlers and condition listeners
		// work on the processed map.
		mapTop=	InitData(mapTop);
		//根据条件显示不同的场景/ 父场景/ 区域
		//设置条件的显示
		setTiaojianAllData();
		
		
		Bundle bundle = getIntent().getExtras();
		this.type = bundle.getInt("type", 0);
		// Falls back to the field's current value, 0 unless set earlier.
		operateType = intent.getIntExtra("operateType", operateType);

		tvDeviceName.setText(deviceName);
		tvDeviceAddress.setText(deviceAddress);
		kongzhiguanxi_leixing_TV.setText(deviceType);
		btnShowKeyGroup1.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup1Channel.setOnClickListener(keyGroup1ClickListener);
		btnShowKeyGroup2.setOnClickListener(keyGroup2ClickListener);
		btnShowKeyGroup2Channel.setOnClickListener(keyGroup2ClickListener);
		
		btnShowKeyGroup3.setOnClickListener(keyGroup3ClickListener);
		btnShowKeyGroupChannel.setOnClickListener(keyGroup3ClickListener);
		
		for(String keyGroup:groupCodeList){
			DisplayKeyChannel(keyGroup);
		}
		for(String keyCode:keyCodeList){
			DisplayKeyChannelScence(keyCode);
		}
		if(deviceType.equals(getResources().getString(R.string._2_4G_KAIGUAN_Str))//================控制关系  两联开关
				|| deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
				|| SensorType.isBeiguang(sensor.getType())
				) {
			//----------------------------2.4G开关--------------------
			if(SensorType.isBeiguang(sensor.getType())){
				BeiguangLL.setVisibility(View.VISIBLE);
				// These four types get the icon layout with the extra argument 3; other backlight
				// types use the default.
				if(305==sensor.getType()
						||339==sensor.getType()||355==sensor.getType()||387==sensor.getType()
						)
				{
					tubiaoLL.PutUI(sensor.getType(),3);
				}else{
					tubiaoLL.PutUI(sensor.getType());
				}
				
				tubiaoLL.setChannel(HongwaiYuyinUtil.getChannel(this, sensor));
				e2_4.setVisibility(View.GONE);	
			}else{
				// Non-backlight two-way switches show the static picture instead of the data
				// table.
				dataLayout.setVisibility(View.GONE);
				e2_4.setVisibility(View.VISIBLE);
				
				BeiguangLL.setVisibility(View.GONE);
			}
		
		}
		else if(deviceType.equals(getResources().getString(R.string.four_switch))) {//================控制关系 四路开关
			e2_4.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.GONE);
			e2_4.setImageResource(R.drawable.four_switch_lr);
			btnShowKeyGroup2.setText(getResources().getString(R.string.act_switch_eight_up_on_down_off_group4));
			btnShowKeyGroup1.setText(getResources().getString(R.string.four_switch_group3_button_one));
			btnShowKeyGroup3.setText(getResources().getString(R.string.four_switch_group4_button_two));
		}
        else {
			e2_4.setVisibility(View.VISIBLE);
		}

		// The three value labels follow the same mapping as the condition views: value 1 shows G3,
		// value 2 shows G1, value 3 shows G2. mapTop.get returns null for a group with no entry.
		seGuang_value_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick())
					return;
				List<Channel> Channels=mapTop.get("G3");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnion.this, getWindowManager().getDefaultDisplay().getWidth(), Channels, seGuang_value_1);
				
			}
		});
		seGuang_value_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick())
					return;
				List<Channel> Channels=mapTop.get("G1");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnion.this, getWindowManager().getDefaultDisplay().getWidth(), Channels, seGuang_value_2);
				
			}
		});
		seGuang_value_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isFastDoubleClick())
					return;
				List<Channel> Channels=mapTop.get("G2");
				MY_Seguan_Tools.ShowTishiChushizhi(ActSwitchDoubleUnion.this, getWindowManager().getDefaultDisplay().getWidth(), Channels, seGuang_value_3);
				
			}
		});

		displayJianWeiSeGuang(deviceId);


		setTiaoguangCB();
		// Battery display is skipped for backlight switch types and for new backlight sensors.
		if(!StringTool.getIsNull(deviceType)&&!deviceType.equals(getResources().getString(R.string.UIBeiguangkaiguan))
				&&!deviceType.equals(getResources().getString(R.string.UIBeiGuangKaiguan8)))
		{//新版本不做电量显示
			if(sensor==null||!SensorType.isNewBeiguang(sensor.getType()))
				DianliangView();
		}

	}
	
	/**
	 * Runs only in zhihui moduan mode. For each of G1, G2 and G3 it picks the label and condition
	 * view, attaches a listener once, then fills the view with the stored channels, scenes, areas
	 * and device groups for that group.
	 */
	private void setTiaojianAllData() {
		if(ConfigManager.GetisZhihuiModuan()){
			HashMap<String, Map<Integer, List<Channel>>> mapChannel= controlMatchManager.GetControlMatchChannelItemMapBySensorIdOnTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Area>>> mapAreas= areaManager.GetSensorsMapByTiaojian(deviceId);
			HashMap<String, Map<Integer, List<Scene>>> mapScenes=sceneManager.GetSensorsMapByTiaojian(deviceId);	
			HashMap<String, Map<Integer, List<DeviceGroup>>>mapDeviceGroups =deviceGroupService.GetSensorsMapByTiaojian(deviceId);
			for (String keyCode : groupCodeList) {
				// Any key other than G1, G2 or G3 falls back to this label and condition view 0.
				TextView	btnShowKeyGroup2Channel2=btnShowKeyGroup2Channel;
				int po=0;
			
			if(keyCode.equals("G3"))
			{
				btnShowKeyGroup2Channel2=	btnShowKeyGroup2Channel;
				po=0;
			}
			else if(keyCode.equals("G1"))
			{
				btnShowKeyGroup2Channel2=	btnShowKeyGroup1Channel;
				po=1;
			}
			
			else if(keyCode.equals("G2"))
			{
				btnShowKeyGroup2Channel2=	btnShowKeyGroupChannel;
				po=2;
			}
			final TextView finalTextView=btnShowKeyGroup2Channel2;
			TiaojianXuanzeItemView view=tiaojianIVs[po];
			// The listener is attached only when none is set, so calling this again refreshes data
			// without stacking listeners.
			if(view.getXuanzeTiaojianListener()==null){
				
				DebugLog.E_Z("--设置监听---");
				view.setXuanzeTiaojianListener(new XuanzeTiaojianListener() {
					
					@Override
						public void XuanzeTiaojian(int position,
								TiaojianEntity tiaojianEntity) {
						DebugLog.E_Z("--选择监听--"+tiaojianEntity.getAnjianTiaojian());
							if(tiaojianEntity!=null&&tiaojianEntity.getAnjianTiaojian()!=null){					
								// A chosen condition replaces all four selections of this group.
								// With no condition, each is reset to an empty list rather than
								// removed, so later lookups for the key never return null.
								mapTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedChannelList());
								mapSceneTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedSceneList());
								mapAreaTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedAreaList());
								mapDeviceTop.put(keyCode, tiaojianEntity.getAnjianTiaojian().getCurrentCheckedDeviceGroupList());
							
								finalTextView.setText( tiaojianEntity.getAnjianTiaojian().getName());
							}else{
								mapTop.put(keyCode, new ArrayList<Channel>());
								mapSceneTop.put(keyCode, new ArrayList<Scene>());
								mapAreaTop.put(keyCode, new ArrayList<Area>());
								mapDeviceTop.put(keyCode, new ArrayList<DeviceGroup>());
								
								finalTextView.setText("");
							}
		
				   }
				});
				
			}
			Map<Integer, List<Channel>> chanMap=null;
			Map<Integer, List<Scene>> sceneMap=null;
			Map<Integer, List<Area>> areaMap=null;
			Map<Integer, List<DeviceGroup>> deviceMap=null;
			// Each group reads its stored conditions under fixed key codes: G1 under "10", G2
			// under "30", G3 under "50" then "70". The map filled by an earlier code wins, so if
			// both "50" and "70" exist in mapChannel, chanMap comes from "50".
			String[] datas=null;
			if(keyCode.equalsIgnoreCase("G1")){
				datas=new String[]{"10",};
			}
			if(keyCode.equalsIgnoreCase("G2")){
				datas=new String[]{"30",};
			}
			if(keyCode.equalsIgnoreCase("G3")){
				datas=new String[]{"50","70"};
			}
				if(datas!=null){
					
					for(int i=0;i<datas.length;i++){
						
						String key=datas[i];
						if(mapChannel!=null&&chanMap==null&&mapChannel.containsKey(key)){
							chanMap=mapChannel.get(key);
						}
						if(mapAreas!=null&&areaMap==null&&mapAreas.containsKey(key)){
							areaMap=mapAreas.get(key);
						}
						if(mapScenes!=null&&sceneMap==null&&mapScenes.containsKey(key)){
							sceneMap=mapScenes.get(key);
						}
						if(mapDeviceGroups!=null&&deviceMap==null&&mapDeviceGroups.containsKey(key)){
							deviceMap=mapDeviceGroups.get(key);
						}
					}
					
					
				}
			// Maps stay null when the sensor has no stored entry for any of the group's codes.
			view.setData(chanMap, sceneMap, areaMap, deviceMap);
			displaySceneAreaByTiaojian(keyCode, view, areaMap, sceneMap, deviceMap);	
					
			}
		}
			
	}


}
