/*
 * Replaces the stored address of a channel or sensor, or of a controller, with a new address; it
 * can also add a new smart switch. init_intent reads the launch extras once and picks the mode,
 * setting type, dizhi, channel, sensor or controller. The new address reaches xindizhi_tihuan_ET
 * in several ways: typed in, returned from the scan, NFC or search screens through
 * onActivityResult, found by the sensor search in faxian, or picked from the controller search
 * list through tihuan. The save button in the title bar runs baocun_guanbi, sometimes after the
 * multi-way dialog. baocun_guanbi checks the address, rewrites the channel, sensor and
 * control-model tables, sets the activity result and finishes. Search callbacks go through handler
 * as messages, and two runnables on timeoutHandler end each search by counting seconds.
 */
package com.belvira.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.shezhi_sousuo_adapter;
import com.belvira.entity.shezhi_huilu_entity;
import com.belvira.entity.shezhi_saomiao_entity;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.datainterface.OnSearchControllerListener;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.BarcodeType;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.nfc.ReadTextActivity;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.entity.dianliang;
import com.belvira.tuisong.entity.se_fangjian;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelChanneManager;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.sql.DianliangManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.SeManager;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *   替换回路界面      和        替换 控制器
 *
 */
public class shezhi_tihuanhuilu_Activity  extends jichuActivity implements View.OnClickListener,shezhi_sousuo_adapter.ontihuanLinener ,OnSearchControllerListener{
	
//	---------------------- 常量  -------------------------------------------
	
	private static int CHANNEL = 0;
	/**
	 * Together with CHANNEL (0), these are the values that type is compared with. init_intent maps
	 * an incoming type 2 to one of them using the isChannel extra.
	 */
	private static int SENSOR = 1;
	
	
//	---------------------- 控件 ----------------------------------------------------
	private LinearLayout erweima_LL;
	private TextView faxian_chuangnaqi_TV;
	private TextView saomiao_erweima_tihuan_TV;
	private LinearLayout qijianxingqing_LL;
	
	private LinearLayout listview_sousuo_LL;
	private TextView sousuo_kongzhiqi_TV;
	private ListView sousuo_kongzhiqi_LV;
	
	private TextView qijiandizhi_tihuan_TV;
	private TextView qijianleixing_tihuan_TV;
	
	private TextView jiudizhi_tihuan_TV;
	private EditText xindizhi_tihuan_ET;
	/**
	 * Set only in controller mode, by looking up the ControllerId extra. searchedController reads
	 * its address to skip the controller being replaced.
	 */
	private Controller controller =  null;
	private shezhi_huilu_entity entity;
	private shezhi_saomiao_entity entity2;
	/**
	 * Firmware versions keyed by device address, filled from request 39319. UpdateChannel copies a
	 * matching version onto the channel, AddSensor uses a key here to spot a smart switch that was
	 * found by search, and baocun_guanbi checks it for isZengqiang.
	 */
	private Map<String ,String> versions;
	private    TitleBarUI titleBarUI;
	/**
	 * Controller search results. The list is created only in controller mode in initData; handler
	 * message 4 appends to it and tihuan reads from it.
	 */
	private  ArrayList<shezhi_sousuo_entity> list;

	
	private TextView sousuohuilu_TV;
	
	private boolean isController;//是否是设置控制器
	/**
	 * Stays -1 when the ControllerId extra is absent, and then no controller is loaded.
	 */
	private int intent_ControllerId =-1 ;
	private TextView faxian_nfc_TV;
	
	/**
	 * After init_intent this holds CHANNEL (0) or SENSOR (1). Adding a smart switch forces 1.
	 */
	private  int type;
	/**
	 * Four-digit hex form of the current device's type, padded only for lengths 3 and 2 (type
	 * 0x122 gives "0122"). shipeiSaomaUI compares it with the type part of a scanned code.
	 */
	private String dizhi ;

//	---------------------- 控件适配器 ----------------------
	private    shezhi_sousuo_adapter adapter;

	  /**
	   * Trimmed entry read when save is pressed, used only for the empty check there.
	   */
	  private String xindizhi = null;
	  
	  private int position;
	//	---------------------- 全局变量 ----------------------
		private ControlBL controlBL;
		private ControlModelChanneManager controlModelChanneManager;
		private Channel channel;
		private ChannelManager channelManager;
		private SensorManager sensorManager;
		private SeManager seManager;
		private ShebeiTihuanManager shebeiTihuanManager;
	private ControlModelManager controlModelManager;
	private ControlModelItemManager controlModelItemManager;
	private ControlModelZiItemManager controlModelZiItemManager;
       private Sensor sensor;
	private ControllerManager controllerManager;
	/**
	 * IP address of the controller chosen from the search list or returned by request 11. It is
	 * written to the controller only when non-empty.
	 */
	private String ipaddr;
	/**
	 * A new dialog is created for each search, and any handler message other than 4 dismisses it.
	 */
	private MYProgrssDialog progressDialog;
	/**
	 * Voice description from a voice sensor's search result. faxian clears it, and UpdateSensor
	 * stores it as the sensor description when it is set.
	 */
	private String voicelists;



	/**
	 * When true, the screen adds a new smart switch instead of replacing a device. sensor is then
	 * a fresh Sensor with no address, and saving calls AddSensor instead of UpdateSensor.
	 */
	private  boolean AddSmartSwitchFlag = false;
	/**
	 * Request codes are 5 for the QR scan, 11 for the controller IP pick, 39319 for the device
	 * search screen and 39318 for the NFC read. Each fills xindizhi_tihuan_ET, and a null data
	 * intent ignores the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		//二维码扫描页面返回的结果
		if (requestCode == 5){
			if(data==null) return;
			String address = data.getExtras().getString("code").trim();

				address = address.trim();
			// An 8-character code is a bare address with no type. It is accepted only for a smart
			// switch, and is passed on with the smart switch type "0122".
			if (address.length() == 8) {

				if (sensor!=null&&sensor.getType()==SensorType.SMART_SWITCH){

					shipeiSaomaUI(address,"0122");
				}
				} 
			else if (address.length() == 13) { // 适配地址和类型
					String [] hh = address.split("-");
					try {
						if (hh.length>0) {
							if (hh[0]==null){
								hh[0]="0";
							}
							if (hh[1]==null){
								hh[1]="00000000";
							}
							shipeiSaomaUI(hh[1].trim(),hh[0].trim());			
						}
					} catch (Exception e) {
					}				
				}
			
			
		}
		else if(requestCode == 11){//设置控制器ip获取
			if(data==null) return;
			if(resultCode == RESULT_OK){
				String addr = data.getStringExtra("addr");
				xindizhi_tihuan_ET.setText(""+addr);
				ipaddr=data.getStringExtra("ipaddr");
			}

		}else if(requestCode==39319){
			if(data==null) {
				return;
			}
			if(resultCode == RESULT_OK){
				// The search screen may return a version with the address. It is kept so later
				// steps can tag the device or judge the smart switch firmware.
				String addr = data.getStringExtra("addr");
				String version = data.getStringExtra("version");
				if (versions==null){
					versions=new HashMap<>();
				}
				if (!StringTool.getIsNull(version)){

					versions.put(addr,version);
				}
				xindizhi_tihuan_ET.setText(""+addr);
			}
		}else if(requestCode==39318){
			if(data==null) {
				return;
			}
			if (resultCode == RESULT_OK) {
				// The NFC text uses the same type-dash-address layout. Only the part after the
				// dash is used, and text without a dash is ignored.
				String ad = data.getExtras().getString("code").trim();
				if (StringTool.getIsNull(ad)){
					return;
				}
				String [] hh = ad.trim().split("-");
				if (hh.length>1) {
					xindizhi_tihuan_ET.setText(hh[1]);
				}
			}
		}


	}

	/**
	 * Accepts a scanned address only if its type code type1 fits the device being replaced;
	 * otherwise it clears the field and shows a warning. In sensor mode (type 1) the types must
	 * match, unless dizhi is "0122", in which case any type is accepted.
	 */
	private void shipeiSaomaUI(String address,String type1) {
		if(type==1){
			if (dizhi.equalsIgnoreCase(type1) || dizhi.equalsIgnoreCase("0122")){
				xindizhi_tihuan_ET.setText(""+address);
			}
			else
			{
				xindizhi_tihuan_ET.setText("");
				if (getResources().getConfiguration().locale
						.getCountry().equalsIgnoreCase("CN")){
					showToast("请扫描" + qijianleixing_tihuan_TV.getText().toString() + "类型的器件",Toast.LENGTH_SHORT);

				}else{
					showToast(getBaseContext(),getString(R.string.str_device_adjust_warning));
				}

			}
		}else {
			// For a 12-way channel, a code whose type equals any sibling channel's type counts as
			// a match. For example "1001" parses as hex to 4097 and is compared with each
			// sibling's channel type.
			if (channel!=null&&channel.getChannelId()!=0){
				if (channel.getChannelType()==ChannelType.TONGDAO_12){

					List<Channel> list = channelManager.GetChannelsByBaseID(channel);
					boolean isSame = false;
					int changdu = Integer.parseInt(type1, 16);
					for (int i=0;i<list.size();i++){

						if (list.get(i).getChannelType()==changdu){
							isSame=true;
							break;
						}


					}

					if (isSame){
						xindizhi_tihuan_ET.setText(""+address);
						return;
					}

				}
			}

			// Type "3000" fits only when the current channel is a colour-temperature channel
			// according to MY_Seguan_Tools.isSeGuang.
			if (type1.equalsIgnoreCase("3000")){
				if (MY_Seguan_Tools.isSeGuang(dizhi)){
					xindizhi_tihuan_ET.setText(""+address);
				}
				else
				{
					xindizhi_tihuan_ET.setText("");
					if (getResources().getConfiguration().locale
							.getCountry().equalsIgnoreCase("CN")){
						showToast("请扫描色温回路类型的器件",Toast.LENGTH_SHORT);

					}else{
						showToast(getBaseContext(),getString(R.string.str_device_adjust_warning));
					}

				}

			}
			else{
				// In other cases the types must be equal, or form one of the pairs 1001/1101 or
				// 1005/2101, in either direction.
				if (dizhi.equalsIgnoreCase(type1) || (dizhi.equalsIgnoreCase("1001")&&type1.equalsIgnoreCase("1101"))||(dizhi.equals("1101")&&type1.equals("1001"))||(dizhi.equalsIgnoreCase("1005") && type1.equalsIgnoreCase("2101") || (dizhi.equalsIgnoreCase("2101") && type1.equalsIgnoreCase("1005")))){
					xindizhi_tihuan_ET.setText(""+address);
				}
				else
				{
					xindizhi_tihuan_ET.setText("");
					// A locale with country CN shows the Chinese message that includes the
					// device-type label; other locales show the string resource.
					if (getResources().getConfiguration().locale
							.getCountry().equalsIgnoreCase("CN")){
						showToast("请扫描" + qijianleixing_tihuan_TV.getText().toString() + "类型的器件",Toast.LENGTH_SHORT);

					}else{
						showToast(getBaseContext(),getString(R.string.str_device_adjust_warning));
					}

				}
			}
		}
	
	}
    /**
     * The order matters. init binds the views and managers and sets the mode through init_intent,
     * initData needs isController already set, and click attaches the listeners last.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saomiao_tihuanhuilu);
		init();
		initData();
		click();
	}
//---------------------------------数值---------------------------------------------------------//
	
	@Override
	protected void initData() {
		
		// Optional entity extras override the labels for the old address and the type. The
		// position extra is read but nothing else in this class uses it.
		Intent intent = getIntent();
		if (intent.getSerializableExtra("shezhi_huilu_entity")!= null)
		{
			entity = (shezhi_huilu_entity) intent.getSerializableExtra("shezhi_huilu_entity");
			
			jiudizhi_tihuan_TV.setText(""+ entity.name);
		}
		if (intent.getSerializableExtra("shezhi_saomiao_entity") !=  null)
		{
			entity2 = (shezhi_saomiao_entity) intent.getSerializableExtra("shezhi_saomiao_entity");
			position= intent.getIntExtra("position", 0);
			
			jiudizhi_tihuan_TV.setText(""+ entity2.name);
			qijianleixing_tihuan_TV.setText(""+ entity2.leixing);
			qijiandizhi_tihuan_TV.setText(""+ entity2.name);
		}
		// The controller search list and its adapter exist only in controller mode. The controller
		// search button and handler message 4 depend on them.
		if(isController){
			if (getResources().getConfiguration().locale
					.getCountry().equalsIgnoreCase("US")){
				TextView textView1=((TextView) findViewById(R.id.the_new_address_TV));
				textView1.setText(""+getResources().getString(R.string.new_controller));
				TextView textView2=((TextView) findViewById(R.id.the_old_address_TV));
				textView2.setText(""+getResources().getString(R.string.old_controller));
			}
			list = new ArrayList<shezhi_sousuo_entity>();
			adapter = new shezhi_sousuo_adapter(this, list);
			adapter.setOntihuanLinener(this);
			sousuo_kongzhiqi_LV.setAdapter(adapter);
		}

	}

	/**
	 * Goes into the result intent after a smart switch is saved. UpdateSensor resets it and sets
	 * it when the old address equals the default controller's address; baocun_guanbi sets it from
	 * the version check when adding.
	 */
	boolean isZengqiang=false;
	//---------------------------------点击事件---------------------------------------------------------//
	private void click() {
		
		// sousuo_kongzhiqi_TV gets its listener separately in init_intent, and only in controller
		// mode.
		saomiao_erweima_tihuan_TV.setOnClickListener(this);
		faxian_chuangnaqi_TV.setOnClickListener(this);
		sousuohuilu_TV.setOnClickListener(this);
		faxian_nfc_TV.setOnClickListener(this);
	}	
	/**
	 * Each button opens a source for the new address. Save is handled by the title bar, not here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{

			case R.id.faxian_nfc_TV:
				Intent intens=new Intent(this, ReadTextActivity.class);
				startActivityForResult(intens,39318);

				break;
		case R.id.saomiao_erweima_tihuan_TV:
			//点击扫描二维码:界面跳转至相机界面
			Intent intent = new Intent();
			// In controller mode the scan button does nothing.
			if (isController==true){
				return;
			}
			else{
				intent.setClass(this, Shezhi_SaoMiaos_Activiyt.class);
				startActivityForResult(intent, 5);
			}
			break;
		case R.id.faxian_chuangnaqi_TV:
			// A smart switch is found through the search screen with a flag. When replacing rather
			// than adding, the old type and address are passed as well. Every other sensor is
			// searched through its controller by faxian.
			if(sensor!=null&&sensor.getType()==SensorType.SMART_SWITCH){
				Intent intent1=new Intent();
				intent1.setClass(this,Huilu_Sousuo_Tianjia_Activity.class);
				intent1.putExtra("sousuoSmartSwitchflag",true);
				if (!AddSmartSwitchFlag)
				{
					intent1.putExtra("istihuan",true);
					intent1.putExtra("channeltype",sensor.getType());
					intent1.putExtra("channeladdr",sensor.getAddress());
				}
				startActivityForResult(intent1, 39319);
			}else{
				faxian();
			}

			break;
			case R.id.sousuohuilu_TV:
				Intent intent1=new Intent();
				intent1.setClass(this,Huilu_Sousuo_Tianjia_Activity.class);

				intent1.putExtra("istihuan",true);

				// The search screen receives the channel's type and address when a channel is
				// loaded, and the sensor's otherwise.
				if (channel!=null){
					intent1.putExtra("channeltype",channel.getChannelType());
					intent1.putExtra("channeladdr",channel.getAddress());
				}
				else
				{
					if (sensor!=null){
						intent1.putExtra("channeltype",sensor.getType());
						intent1.putExtra("channeladdr",sensor.getAddress());
					}
				}


				startActivityForResult(intent1, 39319);
				break;
			case R.id.sousuo_kongzhiqi_TV://搜索控制器
				// Controller search starts by clearing the old results and resetting num_name so
				// default names start again at 1. myRunnable2 then limits the search to about 3
				// seconds.
				list.clear();
				adapter.notifyDataSetChanged();
				progressDialog = MYProgrssDialog.createProgrssDialog(this);
				progressDialog.shows(progressDialog, getResources().getString(R.string.str_in_the_search) , 0, 0);
				run = true;
				num_name = 0;
				currentCount = 0;
				timeoutHandler.post(myRunnable2);
				controlBL.setSearchControllerListener(this);
				controlBL.SearchControllerByJson();
				break;
		default:
			break;
		}
	}

	/**
	 * Counter for naming unnamed controllers in search results, giving each one the controller
	 * string plus 1, 2, and so on.
	 */
	private   int num_name=0;
	/**
	 * Saves the replacement. isDuolu chooses between moving every channel of a multi-way device
	 * and moving only this one. It returns without finishing whenever a check fails, so the user
	 * can fix the entry.
	 */
	private   void baocun_guanbi(boolean isDuolu){
		String  address=xindizhi_tihuan_ET.getText().toString().trim().toUpperCase();
		
		// Controller mode skips all address checks. It stores the new address, and the IP if there
		// is one, saves the version and gateway data and finishes. With no controller loaded it
		// just returns.
		if(isController){
				if (controllerManager!=null){
					if(controller!=null){							
						controller.setAddress(address);
						if (!commonTool.getIsNull(ipaddr)) {
							controller.setIpAddress(ipaddr);
						}
						controllerManager.UpdateController(controller);

						UP_version.UP_version_save(this);
						UP_version.UP_Gateway(this);
						setResult(RESULT_OK);
						finish();
					}
				}
				return;
		}
		
		//不为空校验
		if(address.length()==0){
			Toast.makeText(this, R.string.act_replace_device_address_null_warning, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A 10-character channel entry that starts with one of the controller barcode prefixes
		// keeps only characters 2 to 9, the 8-character device address.
		if(type==CHANNEL&&address.toUpperCase().length()==10){
		String address_temp=address.toUpperCase();
			if(address_temp.startsWith(BarcodeType.SWITCH_CONTROLLER_A)
					||address_temp.startsWith(BarcodeType.SWITCH_CONTROLLER_B)
					||address_temp.startsWith(BarcodeType.DIMMER_CONTROLLER_A)
					||address_temp.startsWith(BarcodeType.DIMMER_CONTROLLER_B)){
				address=address_temp.substring(2, 10);
			}
		}
		
		// Sensor entries get the same prefix stripping, using the switch, occupancy and
		// air-quality barcode prefixes.
		if(type==SENSOR&&address.toUpperCase().length()==10){
			String address_temp=address.toUpperCase();
			if(address_temp.startsWith(BarcodeType.SWITCH_A)
				||address_temp.startsWith(BarcodeType.SWITCH_B)
				||address_temp.startsWith(BarcodeType.SWITCH_C)
				||address_temp.startsWith(BarcodeType.OCCUPANCY_A)
				||address_temp.startsWith(BarcodeType.OCCUPANCY_B)
				||address_temp.startsWith(BarcodeType.OCCUPANCY_C)
				||address_temp.startsWith(BarcodeType.OCCUPANCY_D)
				||address_temp.startsWith(BarcodeType.AIR_QUALITY_SENSOR)){
				address=address_temp.substring(2, 10);
			}
		}

		//地址长度校验 
		if(getResources().getString(R.string.xu_ni_contact).equals(qijianleixing_tihuan_TV.getText().toString().trim())){//虚拟联系人
			//只能是12位
			if(address.length()!=12){
				Toast.makeText(this, R.string.act_replace_device_address_invalid_warning, Toast.LENGTH_SHORT).show();
				xindizhi_tihuan_ET.setText("");
				return;
			}
			if(!General.ValidateDeviceAddress_12(address)){
				Toast.makeText(this, R.string.act_replace_device_address_invalid_warning, Toast.LENGTH_SHORT).show();
				xindizhi_tihuan_ET.setText("");
				return;
			}
		}else{
			if(address.length()!=8){
				Toast.makeText(this, R.string.act_replace_device_address_invalid_warning, Toast.LENGTH_SHORT).show();
				xindizhi_tihuan_ET.setText("");
				return;
			}
			
			if(!General.ValidateDeviceAddress(address)){
				Toast.makeText(this, R.string.act_replace_device_address_invalid_warning, Toast.LENGTH_SHORT).show();
				xindizhi_tihuan_ET.setText("");
				return;
			}
		}
		
		
		//去掉前两位
		if(address.toUpperCase().length()==10){
			address=address.substring(2, 10).toUpperCase();
		}
		
		// address1 is the address given to the main channel or to the paired channel. The
		// thermostat and touchscreen pairing below changes it to start with "2".
		String address1=address;
		boolean isSucess =false;
		if(type==CHANNEL){//回路
			//先更新 Channel   在更改 传感器
			boolean isUpdataChannel = false;
			boolean isUpdataSensor = false;
			// These channel types have a sensor at the same address. The sensor's new address must
			// pass isUpdataSensor first, and its result decides whether the channel is moved at
			// all.
			if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					||channel.getChannelType()==304
					|| SensorType.isBeiguang(channel.getChannelType())
					){
				isUpdataSensor = true;
				sensor = sensorManager.GetSensor(channel.getAddress());
				isUpdataChannel = isUpdataSensor(sensor, address);
			}else{
				isUpdataChannel = true;
			}
			// A thermostat channel that shares its base with an integrated touchscreen sensor
			// moves that sensor too. The channel's address then starts with "2", so "1A2B3C4D"
			// becomes "2A2B3C4D" for the channel.
			if (channel.getChannelType() == ChannelType.DENGTOU_OR_THERMOSTAT ){
				Sensor sensor1=new Sensor();
				sensor1.setAddress(channel.getAddress());
				List<Sensor> stt = sensorManager.GetSensorsByBaseID(sensor1);

				for (int i=0;i<stt.size();i++){
					Sensor se = stt.get(i);

					if (se.getType()==SensorType.CHUPINGKAIGUAN_JICHANEG){
						isUpdataSensor=true;
						sensor=se;
						address1="2"+address.substring(1);
						isUpdataChannel=isUpdataSensor(sensor, address);
						break;
					}
					
				}
				
			}
			DebugLog.E_Z("=isDuolu="+isDuolu);

			if(isUpdataChannel){
				// Moves all channels of a multi-way device in two passes. The first pass only
				// checks each derived address and saves it in newAddress. The second pass writes
				// them, and only if every check passed, so one conflict leaves all siblings
				// unchanged.
				if ((ChannelType.TONGDAO_12 == channel.getChannelType() || ChannelType.FENGJIDUOGONGNENG == channel.getChannelType() || SensorType.isGaizaoBeiguang(channel.getChannelType()) || ChannelType.TONGDAO_TIAOGUANG == channel.getChannelType() || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType()))) && isDuolu){

					// 多路设备：所有通道一起替换
					List<Channel> list= channelManager.GetChannelsByBaseID(channel);
					for (int i=0;i<list.size();i++){
						Channel channel = list.get(i);

						channel.setSpare(address);
						// Each sibling's new address joins a slice of its own old address with a
						// slice of the new one, through TouchuanUtil.mySubstring.
						String address11=TouchuanUtil.mySubstring(channel.getAddress(),0,1)+TouchuanUtil.mySubstring(address,1,7);

						// A device with a single sibling whose derived address is taken by another
						// channel uses the address as entered instead.
						if (list.size() == 1 && (!channel.getAddress().equalsIgnoreCase(address11)) && channelManager.ChannelIsExist(address11.toUpperCase())){
							address11 = address;
						}
						isSucess=isUpdataChannel(false,channel,address11);
						if (SensorType.isGaizaoBeiguang(channel.getChannelType())){
							isSucess=isSucess&&isUpdataSensor(sensorManager.GetSensor(channel.getAddress()),address11);
						}
						if (!isSucess){
							break;
						}
						channel.newAddress=address11;

					}
					if (isSucess){
						for (int i=0;i<list.size();i++){
							Channel channel = list.get(i);
							String oldAddress = channel.getAddress();
							UpdateChannel(false,channel,channel.newAddress);
							if (SensorType.isGaizaoBeiguang(channel.getChannelType())){
								UpdateSensor(sensorManager.GetSensor(oldAddress),channel.newAddress);
							}
						}
					}

				}
				else
				{
					// Single-channel path. The old address is saved first, because isUpdataChannel
					// and UpdateChannel change the channel object.
					String arr=channel.getAddress();
					isSucess = isUpdataChannel(true,channel,address1);
					if(isSucess){
						Channel oldChannel=new Channel();
						oldChannel.setAddress(arr);

						// RGB, dimming and 2700 colour-temperature channels may share one module.
						// If that group holds an RGB channel, each dimming or 2700 member gets "2"
						// plus the rest of the address, the RGB member gets "1" plus the rest, and
						// other members keep the address as entered.
						if (channel.getChannelType() == ChannelType.TONGDAO_RGB || ChannelType.isTiaoguang(channel.getChannelType()) || channel.getChannelType() == ChannelType.SE_WEN_2700){
							List<Channel> list = channelManager.GetChannelsByBaseOnRGBID(oldChannel);
							boolean issfff=false;
							for (int i = 0; i < list.size(); i++) {
								Channel channel1 = list.get(i);
								if (channel1.getChannelType() == ChannelType.TONGDAO_RGB) {
									issfff = true;
									break;
								}
							}
							if (issfff){


								boolean updateChannel = false;
								for (int i = 0; i < list.size(); i++) {
									Channel channel1 = list.get(i);
									String address12 = address;
									if (ChannelType.isTiaoguang(channel1.getChannelType()) || channel1.getChannelType() == ChannelType.SE_WEN_2700) {
										address12="2"+address.substring(1);
									}
									else if (channel1.getChannelType() == ChannelType.TONGDAO_RGB){
										address12="1"+address.substring(1);
									}

									// isSucess ends up holding the last member's check. It then
									// decides whether the paired sensor is updated and whether the
									// screen finishes.
									isSucess=isUpdataChannel(true,channel1,address12);

									if (isSucess){

										UpdateChannel(true,channel1,address12);
										updateChannel=true;
									}


								}

								// If no group member could be moved, the original channel is
								// updated with the address as entered.
								if (!updateChannel){
									UpdateChannel(true,channel,address);
								}
							}
							else{
								UpdateChannel(true,channel,address1);
							}

						}
						else{
							UpdateChannel(true,channel,address1);
						}


					}
					// The paired sensor always gets the address as entered, even when address1 was
					// changed for the channel.
					if(isSucess&&isUpdataSensor){
						UpdateSensor(sensor,address);
					}

				}

			}

		}
		if(type==SENSOR){
			isSucess = false;
			boolean isup = true;
			boolean isUpdataChannel = false;
		
			// A backlight sensor has a channel at the same address, which must also be free. If no
			// such channel exists, the sensor update goes ahead.
			if(sensor!=null&&(sensor.getType()==SensorType.BEIGUANG_KAIGUAN||SensorType.isBeiguang(sensor.getType()))){
				isUpdataChannel = true;
				channel = channelManager.GetChannel(sensor.getAddress());
				if(channel!=null&&!StringTool.getIsNull(channel.getAddress())){
					isup = isUpdataChannel(true,channel,address);
				}else{
					isup = true;
				}
			}
			// An integrated touchscreen sensor moves its thermostat channel to "2" plus the rest
			// of the new address. This mirrors the channel-side case above.
			if (sensor.getType() ==SensorType.CHUPINGKAIGUAN_JICHANEG ){

				Channel channel1=new Channel();
				channel1.setAddress(sensor.getAddress());
				List<Channel> stt = channelManager.GetChannelsByBaseID(channel1);

				for (int i=0;i<stt.size();i++){
					Channel se = stt.get(i);
					if (se.getChannelType()==ChannelType.DENGTOU_OR_THERMOSTAT){
						channel=se;
						address1="2"+address.substring(1);
						isUpdataChannel=true;
						isup = isUpdataChannel(true, channel, address1);
						break;
					}

				}


			}
			else
			if (SensorType.isGaizaoBeiguang(sensor.getType()) && isDuolu && !isSeAddressUsed(address)) {
				Channel channel1 = new Channel();
				channel1.setAddress(sensor.getAddress());
				List<Channel> list = channelManager.GetChannelsByBaseID(channel1);
				for (int i = 0; i < list.size(); i++) {
					Channel channel2 = list.get(i);

					String address11 = TouchuanUtil.mySubstring(channel2.getAddress(), 0, 1) + TouchuanUtil.mySubstring(address, 1, 7);

					if (list.size() == 1 && (!channel2.getAddress().equalsIgnoreCase(address11)) && channelManager.ChannelIsExist(address11.toUpperCase())) {
						address11 = address;
					}
					isSucess = isUpdataChannel(false,channel2,address11);
					if (isSucess) {
						UpdateChannel(true, channel2, address11);
					}
				}
			}

			// The sensor is added or updated only after the channel checks pass. The paired
			// channel is moved afterwards, and only if the sensor write succeeded.
			if(isup){
				if (AddSmartSwitchFlag){
					isSucess = AddSensor(address);
				}else{
					isSucess = UpdateSensor(sensor,address);
				}

				if(isSucess&&isUpdataChannel){
					UpdateChannel(true,channel,address1);
				}
			}
		}
		// On success the data sign and version are saved and RESULT_OK is set. A smart switch then
		// shows the push prompt and finishes from its listener. If nothing succeeded, the screen
		// stays open.
		if(isSucess){//刷新设备主页面
			//数据标志
			ConfigManager.UpdateDataSign(1);
			UP_version.UP_version_save(this);
			setResult(RESULT_OK);
			if(sensor!=null&&sensor.getType()==SensorType.SMART_SWITCH){
                if (AddSmartSwitchFlag&&versions!=null&&versions.containsKey(address)){
					isZengqiang = DuibiVerUtil.isup(versions.get(address),"3.5.0.0");
				}

                Intent intent=new Intent();
                intent.putExtra("isZengqiang",isZengqiang);
				setResult(RESULT_OK,intent);
                ControlModelUtil.XiugaiSmart(this,sensor.getAddress());
                new ControlModelUtil(this).showTishiTuisongSmart(this, new FinishListener() {
                    @Override
                    public void tofinish() {
                        finish();
                    }
                });
			}else{
				int addr=0;
				int typess=1;
				// addr and typess tell ControlModelUtil.isXiugai which device changed. Sensors
				// pass their sensor id with typess 1, or 3 for MENCICHUANGNEW; channels pass their
				// channel id with typess 4.
				if (type == SENSOR) {
				
				if (sensor!=null) {
					addr=sensor.getSensorId();
					if (sensor.getType() == SensorType.MENCICHUANGNEW) {
						typess=3;
					}
				}

			}else{
				if(channel!=null){
					addr=channel.getChannelId();
					// For this channel type, the result intent also carries isJichengmaku and the
					// channel id for the calling screen.
					if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU){
						Intent intent2=new Intent();
						intent2.putExtra("isJichengmaku",true);
						intent2.putExtra("ChannelId",channel.getChannelId());
						setResult(RESULT_OK,intent2);
					}

					}
					typess=4;
					

			}



				// The change prompt is shown only when isXiugai finds the device and isSmartSwitch
				// is true. Otherwise getWurenList can trigger a different prompt, and if neither
				// applies the screen finishes at once.
				boolean isShoyedui= ControlModelUtil.isXiugai(this,typess,addr,false);
				boolean isis=ControlModelUtil.isSmartSwitch(this);

				if (!isis){
					isShoyedui=false;
				}
				if (isShoyedui){
					ControlModelUtil.showTishi(this, new FinishListener() {
						@Override
						public void tofinish() {
							finish();
						}
					});
				}
				else
				{
					boolean isshoyewurenposzhi=ControlModelUtil.getWurenList(this);
					if (isshoyewurenposzhi){
						ControlModelUtil.showTishi(this, new FinishListener() {
							@Override
							public void tofinish() {
								finish(); 
							}
						},false,true);
					}
					else
					{
						finish();
					}
				}
		}
		}
	}
	
 // 发现传感器
	private boolean run = false;
	/**
	 * Second counter shared by myRunnable and myRunnable2, so only one search timer should run at
	 * a time. The handler resets it when a search ends.
	 */
	private int currentCount = 0;
	/**
	 * State text from the latest sensor search result. UpdateSensor stores it in the dianliang
	 * record at the new address.
	 */
	private String states=null;
	
	/**
	 * Message 4 appends one controller search result. Every other message ends the search: it
	 * stops the timer loop and dismisses the dialog, then acts on the code. It always returns
	 * false.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				if(msg.what == 4){
					try {
						shezhi_sousuo_entity adapter_entity2_1 = (shezhi_sousuo_entity) msg.obj;
						list.add(adapter_entity2_1);
						controlBL.resetBuffer();
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.E_Z("adapter刷新异常");
					}
				}else{
					currentCount = 0;
					run = false;
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					switch (msg.what) {
						case 0:// 成功
							if (sensor != null) {
								// Maps the search's type codes to local sensor types before
								// comparing. For example 105 becomes SensorType._2_4G_KAIGUAN and
								// 108 becomes 264; other codes are compared as they are.
								int senorType = msg.arg1;
								// 搜索返回的类型转换为本地传感器类型
								switch (senorType) {
									case 105:
										senorType = SensorType._2_4G_KAIGUAN;
										break;
									case 106:
										senorType = SensorType.HUJIAO_SENSORS;
										break;
									case 107:
										senorType = SensorType.XUANNIU_SENSORS;
										break;
									case 108:
										senorType = 264;
										break;
									case 109:
										senorType = SensorType.SHUANGJIAN_SENSORS;
										break;
									case 503:
										senorType = SensorType.JIAOLIUJIEDIAN_SENSOR;
										break;
									case 601:
										senorType = SensorType.YUYIN_SENSORS;
										break;
									default:
										break;
								}
								// The found address fills the field only when the mapped type
								// equals the sensor being replaced. Otherwise a type warning is
								// shown.
								if (senorType == sensor.getType()) {

									xindizhi_tihuan_ET.setText(""+msg.obj.toString().trim());
								} else {
									//显示设备类型不匹配
									if (getResources().getConfiguration().locale
											.getCountry().equalsIgnoreCase("CN")){
									showToast("请扫描"
											+ qijianleixing_tihuan_TV.getText()
											.toString() + "类型的器件",Toast.LENGTH_SHORT);
									}else{
										showToast(getBaseContext(),getString(R.string.str_device_adjust_warning));
									}
								}
							}
							break;
						// Code 1 comes from a failed search and code 2 from the 15-second timer.
						// Both show the timeout toast.
						case 2: // 超时
						case 1: // 超时
							showToast(getResources().getString(R.string.str_search_timeout),Toast.LENGTH_SHORT);
							break;
						// The end of the 3-second controller search window. It stops the runnable
						// and refreshes the list with what was collected.
						case 5: // 第二个超时
							timeoutHandler.removeCallbacks(myRunnable2);
							controlBL.resetBuffer();
							adapter.notifyDataSetChanged();
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			return false;
		}
	});
	private Handler timeoutHandler = new Handler();

	/**
	 * Ticks once a second while run is true. With currentCount starting at 0, the 15th delayed run
	 * sends message 2, about 15 seconds after the search starts.
	 */
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			if (!run) {
				currentCount = 0;
				return;
			}
			if (currentCount >= 15) {// 超时
				currentCount = 0;
				handler.sendEmptyMessage(2);
			} else {
				timeoutHandler.postDelayed(this, 1000);
				currentCount++;
			}
		}
	};
	
	/**
	 * Same loop with a limit of 3. Ticks at 0, 1 and 2 seconds, then sends message 5 at about 3
	 * seconds.
	 */
	private Runnable myRunnable2 = new Runnable() {
		@Override
		public void run() {
			if (!run) {
				currentCount = 0;
				return;
			}
			if (currentCount >= 3) {// 超时
				currentCount = 0;
				handler.sendEmptyMessage(5);
			} else {
				timeoutHandler.postDelayed(this, 1000);
				currentCount++;
			}
		}
	};
	private void faxian() {
		int sensorType = 0;
		if (sensor != null && sensor.getType() != 0) {
			String versionString = SharedPreferencesTool.getString(shezhi_tihuanhuilu_Activity.this,"firmware_ver","2.0.1.1");
			boolean isups = false;
			if (!StringTool.getIsNull(versionString)) {
				isups=DuibiVerUtil.isup(versionString,"v2.0.1.1");
			}
			if(isups){
				sensorType = sensor.getType();
			}
		}
		voicelists=null;
		states=null;
		run = true;
		currentCount = 0;
		timeoutHandler.post(myRunnable);
		controlBL.AddInitConnection();
		controlBL.GenerateMap();
		// Listener callbacks become handler messages 0 and 1, so the address check and the views
		// run in handler. Voice and state extras are stored in the fields first.
		controlBL.setOnSearchSersorListener(new ControlBL.OnSearchSersorListener() {// 动态传感器搜索结果监听
			
			@Override
			public void searchedSersorFail() {
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void searchedSersor(String address, int senorType,final String voice,String state,String version,JsonArgsSearchResultChannel jsonArgs_SearchResultChannel,int isComp){
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj= address;
				msg.arg1 = senorType;
				if (senorType==SensorType.YUYIN_SENSORS && !StringTool.getIsNull(voice)){
					voicelists=voice;
				}
				if (!StringTool.getIsNull(state)){
				states=state;
				}

				handler.sendMessage(msg);
			}
		});
		// Without a sensor no search is sent, but the timer and dialog still run and end with the
		// timeout message.
		if (sensor != null) {
			controlBL.searchSersorByJson(sensor.getControllerId(),sensorType);
		}
		
		progressDialog  = MYProgrssDialog.createProgrssDialog(this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_in_the_search) , 0, 0);
	}
	/**
	 * Adapter callback for a chosen search row. It copies that controller's address and IP for
	 * baocun_guanbi.
	 */
	@Override
	public void tihuan(View v, int position) {
		String dizhi2 =list.get(position).getDizhi();
		xindizhi_tihuan_ET.setText(""+dizhi2);
		ipaddr=list.get(position).getIpAddress();

	}
	/**
	 * 搜索到网关
	 * @param result 搜索到的网关
	 */
	@Override
	public void searchedController(Controller result) {
		
		// Drops results with the same address as the controller being replaced, and results
		// already in the list (addresses compared ignoring case). Any exception, such as a null
		// current controller, drops that result.
		try {
			
			Controller controllerTemp = result;
			if (this.controller.getAddress().equals(controllerTemp.getAddress())) { // 如果和原有网关地址相同直接退出
				return;
			}
			shezhi_sousuo_entity KongzhiMap = new shezhi_sousuo_entity();
			boolean isAdded = true;
			KongzhiMap.setDizhi(controllerTemp.getAddress());
			// 判断是否添加到列表
			for (shezhi_sousuo_entity temp : list) {
				if (temp.getDizhi().equalsIgnoreCase(controllerTemp.getAddress())) {
					isAdded = false;
					break;
				}
			}
			if (isAdded) {
				String name = "";
				if(!commonTool.getIsNull(controllerTemp.getName())){
					name=controllerTemp.getName();
					if (name.contains("&#x")){
						name=name.replace("&#x","\\u").replace(";","");
						name=shezhi_sousuo_Activity.unicodeToString(name.trim());
					}
					else{
						name=shezhi_sousuo_Activity.tr(name);
					}

				}else{// 没有获取到名称的默认显示"未命名"
					name = getResources().getString(R.string.unnamed);
				}
				KongzhiMap.setName(name);
				KongzhiMap.setIpAddress(controllerTemp.getIpAddress());
				KongzhiMap.setPort(controllerTemp.getPort());
				KongzhiMap.setFirmwareVersion(controllerTemp.getFirmwareVersion());
				// 本地已保存的同地址网关名称
				String savedName = "";
				List<Controller> allControllers = controllerManager.GetAllControllers();
				for (Controller controller : allControllers) {
					if(controller.getAddress().equals(controllerTemp.getAddress())){
						savedName = controller.getName();
						break;
					}
					
				}
				// A name saved locally for the same address wins. Without one, unnamed or
				// default-location results become the controller string plus the next num_name.
				if (commonTool.getIsNull(savedName)) {// 本地没有名称时，未命名的按序号命名
					if(KongzhiMap.getName().equals(getResources().getString(R.string.unnamed))||KongzhiMap.getName().equals(getResources().getString(R.string.default_location))){
						num_name++;
						KongzhiMap.setName(getResources().getString(R.string.controller)	+ num_name);
					} 
					
				}else{
					KongzhiMap.setName(savedName);
				}
				KongzhiMap.setIstihuan(true);
				Message msg = Message.obtain();
				msg.obj= KongzhiMap;
				msg.what = 4;
				handler.sendMessage(msg);
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
	}
	/**
	 * 校验新回路地址是否可用
	 */
	private   boolean isUpdataChannel(boolean istips,Channel channel,String address) {
		// Rejects a new channel address that equals the current one (ignoring case) or that an
		// existing channel already uses. When istips is true it shows a toast and clears the
		// field.
		if(channel.getAddress().equalsIgnoreCase(address)){//地址相同
			if (istips){
				Toast.makeText(this, R.string.act_replace_device_address_same, Toast.LENGTH_SHORT).show();
				xindizhi_tihuan_ET.setText("");
			}

			return false;
		}

		if(channelManager.ChannelIsExist(address.toUpperCase())){//回路地址重复
			if (istips){
				Toast.makeText(this, getString(R.string.act_relating_channel_address_exist), Toast.LENGTH_SHORT).show();
				xindizhi_tihuan_ET.setText("");
			}
			return false;
		}

		return true;
	}

	/**
	 * 更新回路地址
	 */
	private  boolean  UpdateChannel(boolean isTihuanChannel,Channel channel,String address) {


		// Updates the channel, and the tables that refer to its old address, to the given address,
		// and always returns true. Callers must check first with isUpdataChannel.
		if (versions!=null){

			if (versions.containsKey(address)){
				channel.setVersion(versions.get(address));

			}
		}
		String address2 =channel.getAddress();

		// A 10-character address is an 8-character base plus suffix 01 or 02, and both halves move
		// together. For example old "1A2B3C4D01" with new "5E6F7A8B" gives "5E6F7A8B01" and
		// "5E6F7A8B02".
		if(channel.getAddress().length() == 10){

			if (channel.getAddress().endsWith("01")){
				//更改第2个
				Channel channels = channelManager.GetChannel(channel.getAddress().substring(0, 8)+"02");
				channels.setAddress(address+"02");
				controlBL.deleteChannel(channels.getChannelId());
				channelManager.UpdateChannel(channels);
				//更改第1个
				channel.setAddress(address+"01");
				controlBL.deleteChannel(channel.getChannelId());
				channelManager.UpdateChannel(channel);
			}else{
				//更改第1个
				Channel channels = channelManager.GetChannel(channel.getAddress().substring(0, 8)+"01");
				channels.setAddress(address+"01");
				controlBL.deleteChannel(channels.getChannelId());
				channelManager.UpdateChannel(channels);
				//更改第2个
				channel.setAddress(address+"02");
				controlBL.deleteChannel(channel.getChannelId());
				channelManager.UpdateChannel(channel);
			}
		}else{
			// For other addresses, infrared records keyed by the old address move to the new one
			// before the channel is renamed.
			HongwaiManager hongwaiManager = new HongwaiManager();
			hongwaiManager.UpdateHongWai(address,  channel.getAddress());
			channel.setAddress(address);
			controlBL.deleteChannel(channel.getChannelId());
			channelManager.UpdateChannel(channel);
		}

		// Control-model references switch from the old address, saved in address2 before the
		// rename, to the new one. Thermostat and fan types also update the window table.
		switch (channel.getChannelType()){
			case ChannelType.DENGTOU_OR_THERMOSTAT:
			case ChannelType.FENGJIPANGUAN:
			case ChannelType.FENGJIDUOGONGNENG:
				controlModelManager.UpdateByWindowByChannel(address2,address);
				controlModelChanneManager.UpdateByAddr(address2,address);
				break;
			default:
				controlModelChanneManager.UpdateByAddr(address2,address);
				break;
		}
		// The default controller is marked with status "1" only when its address has 8 characters.
		Controller controller2 = controllerManager.GetDefaultController();
		if (controller2.getAddress()!=null && controller2.getAddress().length() == 8){
			controller2.setStatus("1");
			controllerManager.UpdateControllerstatus(controller2);
		}
		try {
			// Any pending replacement record at the channel's new address is removed. Exceptions
			// there are only logged.
			ShebeiTihuan shebeitihuan= shebeiTihuanManager.GetShebeiTihuansByAddress(channel.getAddress());
			if (shebeitihuan!=null&&shebeitihuan.getId()!=0) {
				shebeiTihuanManager.DeleteShebeiTihuanByAddress(channel.getAddress());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	/**
	 * 添加传感器地址
	 */
	private  boolean AddSensor(String address){
		// When adding a smart switch, an address that came from search with a version succeeds
		// without inserting a row if a smart switch already holds that address, and fails for any
		// other sensor there.
		if (versions!=null&&versions.containsKey(address)){
			Sensor sensor1 = sensorManager.GetSensor(address);
			if (sensor1.getType()==SensorType.SMART_SWITCH){
				return true;
			}
			Toast.makeText(this,R.string.act_relating_channel_address_exist, Toast.LENGTH_SHORT).show();
			xindizhi_tihuan_ET.setText("");
			return false;
		}
		if(sensorManager.SensorIsExist(address.toUpperCase())){
			Toast.makeText(this,R.string.act_relating_channel_address_exist, Toast.LENGTH_SHORT).show();
			xindizhi_tihuan_ET.setText("");
			return false;
		}
		// The new sensor gets id max + 1 and controller id 99 before it is inserted.
		int k = sensorManager.GetMaxId();
		sensor.setAddress(address);
		sensor.setSensorId(k + 1);
		sensor.setControllerId(99);
		sensorManager.AddSensor(sensor);
		return true;
	}

	/**
	 * 校验新传感器地址是否可用
	 */
	private   boolean isUpdataSensor(Sensor sensor,String address) {
		// Same rules as isUpdataChannel, checked against the sensor table, with the toast always
		// shown.
		if(sensor.getAddress().equalsIgnoreCase(address)){//地址相同
			Toast.makeText(this,getString(R.string.act_replace_device_address_same), Toast.LENGTH_SHORT).show();
			xindizhi_tihuan_ET.setText("");
			return false;
		}
		if(sensorManager.SensorIsExist(address.toUpperCase())){
			Toast.makeText(this,R.string.act_relating_channel_address_exist, Toast.LENGTH_SHORT).show();
			xindizhi_tihuan_ET.setText("");
			return false;
		}
		return true;
	}
	/**
	 * 新地址是否已在房间映射中使用
	 */
	private boolean isSeAddressUsed(String address) {
		// True when the room mapping already has a record at this address. Any lookup exception
		// counts as unused.
		try {
			return seManager.select_By_address(address).getId()!=0;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * 更新传感器地址
	 */
	private   boolean UpdateSensor(Sensor sensor,String address) {

        // Moves a sensor and its related records to the new address. It fails only when the room
        // mapping already uses that address; otherwise it returns true.
        isZengqiang = false;
		try {
			// Exceptions in the room-mapping step are ignored, so a failed lookup does not stop
			// the update.
			if (seManager.select_By_address(address).getId()!=0){
				jichuActivity.showToast(this, this.getResources().getString(R.string.msg_act_relating_channel_address_exist));
				return  false;
			}
			se_fangjian se_fangjian= seManager.select_By_address(sensor.getAddress());
			if (se_fangjian!=null && se_fangjian.getId()!=0){
				se_fangjian.setAddress(address);
				seManager.Updatese_fangjian(se_fangjian);
			}
		} catch (Exception e) {
		}
		try {
			// The dianliang record at the old address is deleted. The record at the new address
			// gets states, and is created if missing.
			DianliangManager dianliangManager=new DianliangManager();
			dianliangManager.DeletedianliangByAddress(sensor.getAddress());
			List<dianliang>dianliangs= dianliangManager.GetdianliangByaddr(address);
			dianliang dianliangs1=null;
			if (dianliangs!=null&& dianliangs.size()>0) {
				dianliangs1 = dianliangs.get(0);
			}
			if (dianliangs1!=null){
				dianliangs1.setState(states);
				dianliangManager.Update(dianliangs1);
			}else
			{
				dianliang dianliangs2=new dianliang();
				dianliangs2.setState(states);
				dianliangs2.setAddress(address);
				dianliangManager.add_entity(dianliangs2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// address2 keeps the old address, because the control-model tables below need both the old
		// and the new address.
		String address2 = sensor.getAddress();
		if (sensor!=null&&sensor.getType()==SensorType.SMART_SWITCH)
		{
			Controller controller = controllerManager.GetDefaultController();
			if(!StringTool.getIsNull(address2)&&address2.equalsIgnoreCase(controller.getAddress())){
                isZengqiang = true;
			}
		}

		sensor.setAddress(address);
		if (!StringTool.getIsNull(voicelists)){

			sensor.setDescription(voicelists);
		}
		sensorManager.UpdateSensor(sensor);
		// Sensors with a public type other than -1 are also passed to JikongUtil.XiugaiSensor.
		if (sensor.getPublicType()!=-1){
			JikongUtil.XiugaiSensor(this,sensor,null);
		}
		// The listed sensor types also update the window table. All types update the item,
		// sub-item and channel model tables.
		switch ( sensor.getType()){
			case SensorType.MENCICHUANGNEW:
			case SensorType.HONGWAIRENTIGANYING:
			case SensorType.HONGWAIRENTIGANYINGWUYUAN:
			case SensorType.ENOCEAN_OCCUPANCY_SENSOR:
			case SensorType.INPUT_SWITCH_SENSOR:
			case SensorType.JIAOLIUJIEDIAN_SENSOR:
				controlModelManager.UpdateByWindowBySensor(address2,address);
				controlModelItemManager.UpdateByAddr(address2,address);
				controlModelZiItemManager.UpdateByAddr(address2,address);
				controlModelChanneManager.UpdateByAddr(address2, address);
				break;
			default:
				controlModelItemManager.UpdateByAddr(address2,address);
				controlModelZiItemManager.UpdateByAddr(address2,address);
				controlModelChanneManager.UpdateByAddr(address2, address);
				break;
		}
		Controller controller = controllerManager.GetDefaultController();
		if (controller.getAddress()!=null && controller.getAddress().length() == 8){
			controller.setStatus("1");
			controllerManager.UpdateControllerstatus(controller);
		}
		try {
			ShebeiTihuan shebeitihuan= shebeiTihuanManager.GetShebeiTihuansByAddress(sensor.getAddress());
			if (shebeitihuan!=null&&shebeitihuan.getId()!=0) {
				shebeiTihuanManager.DeleteShebeiTihuanByAddress(sensor.getAddress());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Lists the names of the channels sharing this base and asks whether to replace them all
	 * (baocun_guanbi(true)) or only this one (false). Back just closes the dialog, which cannot be
	 * cancelled.
	 */
	private void showTishiDuotongdao(final Channel channel){
		StringBuffer buffer = new StringBuffer();
		List<Channel> list2= channelManager.GetChannelsByBaseID(channel);
		for (int i=0;i<list2.size();i++){
			if (buffer.length()!=0){
				buffer.append(",\n");
			}
			buffer.append(list2.get(i).getName());
		}
		// The Chinese text is used when YuyanUtil.GetIsZhong is true; otherwise the English one is
		// used.
		String keys="这个是多路设备，其中设备\n"+buffer.toString()+"\n将同时被替换，确定替换吗？";
		if (!(YuyanUtil.GetIsZhong(this))){
			keys= "This is a multi loop actuator, where the device is \n"+buffer.toString()+"\n will be replaced at the same time. Are you sure you want to replace it? ";
		}
		final ShowDialog d1 = new ShowDialog(this);// 创建对话框
		tianjiachangyong_dialog_view changyong=new tianjiachangyong_dialog_view(this,keys,5);

		changyong.setanniu(getResources().getString(R.string.UI_DuoluTihuan_QuanbuTihuan),getResources().getString(R.string.back));
		changyong.setQuxiao3(getResources().getString(R.string.UI_DuoluTihuan_DanduTihuan));
		changyong .setQuxiao3Listener(new tianjiachangyong_dialog_view.quxiao3_Listener() {
			@Override
			public void quxiao3() {
				if (d1!=null){
					d1.dismiss();
				}
				baocun_guanbi(false);
			}
		});
		changyong.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (d1!=null){
					d1.dismiss();
				}


			}

			@Override
			public void queding() {
				if (d1!=null){
					d1.dismiss();
				}

				baocun_guanbi(true);

			}


		});
		d1.setCancelable(false);
		d1.setView(changyong);
	}
	@Override
	public void refreshTitle() {

		super.refreshTitle();

		titleBarUI.setBeijing();
	}
	/**
	 * init_intent runs last because it fills the views bound here and uses the managers created
	 * here.
	 */
	private void init() {
		initTitle();
		qijiandizhi_tihuan_TV = (TextView) findViewById(R.id.qijiandizhi_tihuan_TV);// 器件地址
		qijianleixing_tihuan_TV = (TextView) findViewById(R.id.qijianleixing_tihuan_TV);// 器件类型
		saomiao_erweima_tihuan_TV = (TextView) findViewById(R.id.saomiao_erweima_tihuan_TV);// 扫描二维码
		jiudizhi_tihuan_TV = (TextView) findViewById(R.id.jiudizhi_tihuan_TV);// 旧地址
		xindizhi_tihuan_ET = (EditText) findViewById(R.id.xindizhi_tihuan_ET);// 输入新地址
		faxian_chuangnaqi_TV = (TextView) findViewById(R.id.faxian_chuangnaqi_TV);// 发现传感器
		qijianxingqing_LL = (LinearLayout) findViewById(R.id.qijianxingqing_LL);// 器件详情
		erweima_LL = (LinearLayout) findViewById(R.id.erweima_LL);// 二维码
		listview_sousuo_LL = (LinearLayout) findViewById(R.id.listview_sousuo_LL);
		sousuo_kongzhiqi_TV = (TextView) findViewById(R.id.sousuo_kongzhiqi_TV);// 控制器
		sousuo_kongzhiqi_LV = (ListView) findViewById(R.id.sousuo_kongzhiqi_LV);
		sousuohuilu_TV= (TextView) findViewById(R.id.sousuohuilu_TV);
		faxian_nfc_TV= (TextView) findViewById(R.id.faxian_nfc_TV);
		controlBL = ControlBL.getInstance(this);
		channelManager = new ChannelManager();
		sensorManager =  new SensorManager();
		seManager=new SeManager();
		shebeiTihuanManager=new ShebeiTihuanManager();
		controlModelManager=new ControlModelManager();
		controlModelItemManager=new ControlModelItemManager();
		controllerManager = new ControllerManager();
		controlModelZiItemManager=new ControlModelZiItemManager();
		controlModelChanneManager=new ControlModelChanneManager();
		init_intent();
	}
	/**
	 * Sets the mode from the launch extras. Adding a smart switch and controller mode each set up
	 * their own views and return early; otherwise type and deviceId load a channel or a sensor.
	 */
	private void init_intent() {

		Intent ints=getIntent();
		AddSmartSwitchFlag = ints.getBooleanExtra("AddSmartSwitchFlag", false);
		if(AddSmartSwitchFlag){
			type = 1;
			dizhi = "0122";
			sensor = new Sensor();
			sensor.setName(getResources().getString(R.string.UISmartSwitch));
			sensor.setType(SensorType.SMART_SWITCH);
			findViewById(R.id.jiudizhiLL).setVisibility(View.GONE);
			faxian_nfc_TV.setVisibility(View.GONE);
			faxian_chuangnaqi_TV.setVisibility(View.VISIBLE);
			faxian_chuangnaqi_TV.setText(R.string.UISousuoSmart);
			qijiandizhi_tihuan_TV.setText(sensor.getName());
			qijianleixing_tihuan_TV.setText("" + SensorType.GetSensorType_String(shezhi_tihuanhuilu_Activity.this, sensor.getType()));
			return;
		}
		isController = ints.getBooleanExtra("isController", false);
		if(isController){
			intent_ControllerId = ints.getIntExtra("ControllerId", -1);
			titleBarUI.setZhongjianText(getResources().getString(R.string.title_replace_controller));
			qijianxingqing_LL.setVisibility(View.GONE);
			erweima_LL.setVisibility(View.GONE);
			listview_sousuo_LL.setVisibility(View.VISIBLE);
			sousuo_kongzhiqi_TV.setOnClickListener(this);
			if(intent_ControllerId!=-1)
			controller = controllerManager.GetController(intent_ControllerId);
			if (controller != null) {
				jiudizhi_tihuan_TV.setText("" + controller.getAddress());
			}
			return;
		}
		type= ints.getIntExtra("type", 0);
		int deviceId = ints.getIntExtra("deviceId", 0);
		boolean isChannel = ints.getBooleanExtra("isChannel", false);

		// Type 2 means the device kind comes from isChannel: true gives CHANNEL (0), false gives
		// SENSOR (1).
		if (type == 2) {
			if (isChannel) {
				type = 0;
			} else {
				type = 1;
			}
		}
		if (type == CHANNEL){
			channel = channelManager.GetChannel(deviceId);
			qijiandizhi_tihuan_TV.setText(channel.getName());
			jiudizhi_tihuan_TV.setText(channel.getAddress());
			sousuohuilu_TV.setVisibility(View.VISIBLE);
			int channelType = channel.getChannelType();
			dizhi= Integer.toHexString(channelType);   
			if(dizhi.length()<4){
				 switch (dizhi.length()) {
					case 3:
						dizhi="0"+dizhi;
						break;
					case 2:
						dizhi="00"+dizhi;
						break;
	
					default:
						break;
					}
			}
			// Colour-temperature channels take their type label from MY_Seguan_Tools; others take
			// it from ChannelType.
			if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType))){
				qijianleixing_tihuan_TV.setText(MY_Seguan_Tools.getTypeStr(Integer.toHexString(channelType)));
			}else{
				qijianleixing_tihuan_TV.setText("" + ChannelType.GetChannelType_String(this, channelType));
			}

		}
		if (type == SENSOR ){

			faxian_nfc_TV.setVisibility(View.VISIBLE);
			faxian_chuangnaqi_TV.setVisibility(View.VISIBLE);
			sensor = sensorManager.GetSensor(deviceId);
			// These sensor types swap or hide buttons so only the sources that can return a usable
			// address are offered.
			if(sensor.getType()==SensorType.SMART_SWITCH)
			{
				faxian_chuangnaqi_TV.setText(R.string.UISousuoSmart);
				faxian_nfc_TV.setVisibility(View.GONE);
			}
            if (sensor.getType() == SensorType.HONGWAIRENTIGANYING) {
                sousuohuilu_TV.setText(R.string.search_channel);
                sousuohuilu_TV.setVisibility(View.VISIBLE);
            }
            else if (sensor.getType()==SensorType.HONGWAILEIDA ){
                sousuohuilu_TV.setText(R.string.search_channel);
                sousuohuilu_TV.setVisibility(View.VISIBLE);
				faxian_chuangnaqi_TV.setVisibility(View.GONE);
            }
			if (sensor.getType()==SensorType.CHUPINGKAIGUAN || sensor.getType()==SensorType.CHUPINGKAIGUAN_JICHANEG){
				sousuohuilu_TV.setText(R.string.search_channel);
				sousuohuilu_TV.setVisibility(View.VISIBLE);
				faxian_chuangnaqi_TV.setVisibility(View.GONE);
				faxian_nfc_TV.setVisibility(View.GONE);
			}
			qijiandizhi_tihuan_TV.setText(sensor.getName());
			jiudizhi_tihuan_TV.setText(sensor.getAddress());


			// This local type hides the field, which stays SENSOR.
			int type = sensor.getType();
			dizhi= Integer.toHexString(type);
			if(dizhi.length()<4){
				 switch (dizhi.length()) {
					case 3:
						dizhi="0"+dizhi;
						break;
					case 2:
						dizhi="00"+dizhi;
						break;

					default:
						break;
					}
			}
			qijianleixing_tihuan_TV.setText("" +SensorType.GetSensorType_String(this, type));
		}
	}
	
	/**
	 * Back finishes without saving. Save first checks that the field is not empty.
	 */
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.saomiao_tihuanhuilu_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_replace_loop_or_sensor));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setListener(new TitleBarListener() {
			
			@Override
			public void zuobian() {
				finish();
			}
			
			@Override
			public void zhongjian() {
			}
			
			@Override
			public void youbian() {
				if(xindizhi_tihuan_ET == null){ 
					return;
				}
				xindizhi = xindizhi_tihuan_ET.getText().toString().trim();
				if(commonTool.getIsNull(xindizhi)){
					showToast(getResources().getString(R.string.str_address_no_null), Toast.LENGTH_SHORT);
					return;
				}
				// Multi-way channel types, and retrofit backlight sensors through a Channel that
				// only carries the sensor's address, ask whether to replace all ways. Everything
				// else saves a single device.
				if (channel != null && channel.getAddress() != null && (ChannelType.TONGDAO_12==channel.getChannelType() || ChannelType.FENGJIDUOGONGNENG==channel.getChannelType() || ChannelType.TONGDAO_TIAOGUANG == channel.getChannelType() || MY_Seguan_Tools.isSeGuangDuolu(Integer.toHexString(channel.getChannelType())))) {
					showTishiDuotongdao(channel);
				} else if (sensor != null && sensor.getAddress() != null  && SensorType.isGaizaoBeiguang(sensor.getType())) {

					Channel channel1=new Channel();
					channel1.setAddress(sensor.getAddress());
					showTishiDuotongdao(channel1);


				} else {
					baocun_guanbi(false);
				}
			}
		});
	}
}
