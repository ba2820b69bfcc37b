/*
 * Lets the user switch two virtual sensors on or off for the phone whose AndroidID arrives in the
 * intent, and applies the choice to local storage only when the save button is pressed. Each
 * enabled sensor is backed by three linked items: a XuniChuanganqiService record (type 0, or type
 * 1, which also stores a Wi-Fi name), an area state in QuyuZhuangtaiService, and a Sensor whose
 * description "0-<area state id>" ties it to that state. initData sets the switches from the
 * records, onClick flips them, and baocun creates the items for a newly enabled type or deletes
 * them for a disabled one. When GetFuwuqiFlag() is 1, record creations and removals are also
 * reported through ZhuangtaiHttpUtil.
 */
package com.belvira.tuisong.uiduotongdao;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.SwitchButton;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.List;

public class ShoujiXuniChuanganqiActivity extends jichuActivity implements View.OnClickListener{

	private TitleBarUI titleBarUI;
	private Button baocunBT;
	private SwitchButton lijiaSB;
	private TextView nameTV;
	private XuniChuanganqiService xuniChuanganqiService;
	private String AndroidID;
	private List<XuniChuanganqiEntity> xuniChuanganqiEntities;
	private QuyuZhuangtaiService quyuZhuangtaiService;
	private SensorManager sensorManager;
	private SwitchButton sewenSB;
	private TextView wifiNameTV;
	private LinearLayout wifi_LL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoujixunichuanganqi_shezhi);
		init();
		// With the server flag at 1 and GetisZhihuiModuan() true, the switches are not set here.
		// They are set only once getlistdata's success callback calls initData.
		if (ConfigManager.GetFuwuqiFlag() == 1 && ConfigManager.GetisZhihuiModuan()) {
		}else{
			initData();
		}
		click();
		// On every path, a successful server reply runs initData again and re-reads the switches
		// from the local records.
		getlistdata();
	}
	
	private void init() {
		initTitle();
		baocunBT = (Button) findViewById(R.id.baocunBT);
		wifi_LL = (LinearLayout) findViewById(R.id.wifi_LL);
		sewenSB = (SwitchButton) findViewById(R.id.sewenSB);
		lijiaSB = (SwitchButton) findViewById(R.id.lijiaSB);
		wifiNameTV = (TextView) findViewById(R.id.wifiNameTV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		xuniChuanganqiService=new XuniChuanganqiService();
		quyuZhuangtaiService=new QuyuZhuangtaiService();
		sensorManager = new SensorManager();
		initent();
	}
	
	private void initent() {
		AndroidID=getIntent().getStringExtra("AndroidID");
		// These are the records of any type for this phone. The first record's name labels the
		// screen and later names every new area state and sensor. With no records, nameTV keeps
		// its layout text.
		xuniChuanganqiEntities=xuniChuanganqiService.getDataByDATA(AndroidID);
		if(xuniChuanganqiEntities!=null&&xuniChuanganqiEntities.size()>0){
			nameTV.setText(xuniChuanganqiEntities.get(0).getName());
		}
	}

	@Override
	public void initData() {
		// A switch is on exactly when at least one record of its type exists for this AndroidID.
		List<XuniChuanganqiEntity> zhuliaojianEntities=xuniChuanganqiService.getDataBytypeAndData(0, AndroidID);
		if(zhuliaojianEntities.size()>0){
			sewenSB.setToggleOn();
		}else{
			sewenSB.setToggleOff();
		}
		List<XuniChuanganqiEntity> chonDiantList=xuniChuanganqiService.getDataBytypeAndData(1, AndroidID);
		if(chonDiantList.size()>0){
			lijiaSB.setToggleOn();
				// The type 1 record's state field holds the saved Wi-Fi name, so it takes
				// precedence over the network the phone is currently on.
				wifiNameTV.setText(chonDiantList.get(0).getState());
		}else{
			lijiaSB.setToggleOff();
			WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
			String wifiId = wifiManager.getConnectionInfo().getSSID();
			// getSSID returns the name in double quotes when it can be read as UTF-8. Stripping
			// them turns "\"Home\"" into Home.
			wifiId = wifiId.replace("\"", "");
			DebugLog.E_Z(wifiId);
			wifiNameTV.setText(wifiId);
		}
		setlijiaSBUI();
	}
	
	private void getlistdata() {
		ZhuangtaiHttpUtil.getShoujiZhuangtai(new HttpResponseListener() {
			@Override
			public void onHttpSuccess(Object data) {
				initData();
			}
		});
	}

	private void click() {
		baocunBT.setOnClickListener(this);
		wifi_LL.setOnClickListener(this);
		sewenSB.setOnClickListener(this);
		lijiaSB.setOnClickListener(this);
	}
	
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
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
	
	
	
	// type 0 checks area state names, type 1 checks sensor names; appends a number while the name is taken
	private String getName( String name, int n, int type) {
		// n 0 adds no suffix. For example, if "A" is taken, the next call tries "A1". A type other
		// than 0 or 1 skips the check and returns the candidate as it is.
		String string=name+((n==0) ? "" : (n + "") );
		if(type==0){
			if (quyuZhuangtaiService.ContainName(string)) {
				return getName(string, n + 1, type);
			}
		}else if(type==1){
			boolean shifouchongfu = sensorManager.SensorContainSensorName(string);
			if (shifouchongfu) {
				return getName(string, n + 1, type);
			}
		}
		return string;
	}
	
	private void baocun() {
		// Both steps read the label from nameTV. The data sign and version save follow only after
		// both have written their changes.
		baocunChongdian();
		baocunLijia();
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(ShoujiXuniChuanganqiActivity.this, true);
		setResult(RESULT_OK);
		finish();
	}
	
	private void baocunChongdian() {
		String string=nameTV.getText().toString();
		List<XuniChuanganqiEntity> zhuliaojianEntities=xuniChuanganqiService.getDataBytypeAndData(0, AndroidID);
		if(sewenSB.isToggleOn()){
			// Items are created only when the switch is on and no type 0 record exists yet. An
			// already enabled type is left unchanged.
			if(zhuliaojianEntities.size()==0){
				KongzhiQuyuZhuangtaiEntity entity=new KongzhiQuyuZhuangtaiEntity();
				entity.setName(getName(string+"的充电状态", 0, 0));
				// Mode "04" marks area states created here. The removal branch deletes a linked
				// area state only when it carries this mode.
				entity.setUpdate_mode("04");
				List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities=new ArrayList<ZhuangtaiZhiEntity>();
				zhuangtaiZhiEntities.add(new ZhuangtaiZhiEntity("非充电", 0, 1));
				zhuangtaiZhiEntities.add(new ZhuangtaiZhiEntity("充电", 1));
				entity.putUpdate(zhuangtaiZhiEntities);
				entity.setState("00");
				// The area state is added before its id is read. The id goes into the sensor
				// description and the record, so the order matters.
				quyuZhuangtaiService.AddData(entity);
				DebugLog.E_Z("--zhuangtaiEntity-"+entity.getQuyuzhuangtaiId());
				
				Sensor sensor=new Sensor();
				sensor.setName(getName(string+"的手机充电传感器", 0, 1));
				sensor.setAddress(XuniKaiguanTools.getVirtualAddr());
				sensor.setType(SensorType.XUNIKAIGUANLEIXING);
				// The new sensor id is one above the current maximum. For example, with ids up to
				// 7 it becomes 8.
				sensor.setSensorId(sensorManager.GetMaxId() + 1);
				sensor.setControllerId(99);
				String description="0-"+entity.getQuyuzhuangtaiId();
				sensor.setDescription(description);
				sensorManager.AddSensor(sensor);
				List<XuniChuanganqiEntity> xuniChuanganqiEntities=xuniChuanganqiService.getDataBytypeAndData(-1, AndroidID);
				XuniChuanganqiEntity xuniChuanganqiEntity;
				int fictitious=0;
				// A type -1 placeholder left by jianchaShouji is reused and turned into type 0.
				// That case is reported with code 1, while a brand-new record is reported with
				// code 0.
				if(xuniChuanganqiEntities!=null && xuniChuanganqiEntities.size()>0){
					fictitious=1;
					xuniChuanganqiEntity=xuniChuanganqiEntities.get(0);
					xuniChuanganqiEntity.setType(0);
					xuniChuanganqiEntity.setQuyuzhuangtaiId(""+entity.getQuyuzhuangtaiId());
					xuniChuanganqiService.UpdateData(xuniChuanganqiEntity);
				}else{
					xuniChuanganqiEntity=new XuniChuanganqiEntity();
					xuniChuanganqiEntity.setType(0);
					xuniChuanganqiEntity.setFictitious_data(AndroidID);
					xuniChuanganqiEntity.setName(string);
					xuniChuanganqiEntity.setQuyuzhuangtaiId(""+entity.getQuyuzhuangtaiId());
					xuniChuanganqiService.AddData(xuniChuanganqiEntity);
				}
				if(ConfigManager.GetFuwuqiFlag() == 1){
					ZhuangtaiHttpUtil.SetShoujiZhuangtai(fictitious, xuniChuanganqiEntity, null);
				}
			}
		}else{
			if(zhuliaojianEntities.size()>0){
				// Each record is deleted and reported with code 2. Its area state and the first
				// virtual-switch sensor whose description matches "0-<id>" are removed only when
				// the state has mode "04".
				for (int i = 0; i < zhuliaojianEntities.size(); i++){
					XuniChuanganqiEntity d=zhuliaojianEntities.get(i);
					xuniChuanganqiService.DeleteItem(d);
					if(ConfigManager.GetFuwuqiFlag() == 1){
						ZhuangtaiHttpUtil.SetShoujiZhuangtai(2, d, null);
					}
					KongzhiQuyuZhuangtaiEntity xuniChuanganqiEntity=quyuZhuangtaiService.getItemData(d.getQuyuzhuangtaiId());
					if(xuniChuanganqiEntity!=null&&"04".equals(xuniChuanganqiEntity.getUpdate_mode())){
						quyuZhuangtaiService.DeleteItem(xuniChuanganqiEntity);
						List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.XUNIKAIGUANLEIXING);
						for (int j = 0; j < sensors.size(); j++) {
							String description = "0-"+d.getQuyuzhuangtaiId();
							String d1 = sensors.get(j).getDescription();
							if (description.equals(d1)) {
								sensorManager.DeleteSensor(sensors.get(j).getSensorId());
								break;
							}
						}
					}
				}
			}
		}
		// The list passed here was read before any deletion, so after a removal it still holds the
		// deleted record's name.
		jianchaShouji(zhuliaojianEntities);
	}
	
	private void baocunLijia() {
		String string=nameTV.getText().toString();
		List<XuniChuanganqiEntity> chonDiantList=xuniChuanganqiService.getDataBytypeAndData(1, AndroidID);
		if(lijiaSB.isToggleOn()){
			String wifiName=wifiNameTV.getText().toString();
			if(chonDiantList.size()==0){
				KongzhiQuyuZhuangtaiEntity entity=new KongzhiQuyuZhuangtaiEntity();
				entity.setName(getName(string+"的手机联网", 0, 0));
				entity.setUpdate_mode("04");
				List<ZhuangtaiZhiEntity> zhuangtaiZhiEntities=new ArrayList<ZhuangtaiZhiEntity>();
				zhuangtaiZhiEntities.add(new ZhuangtaiZhiEntity("联网", 0, 1));
				zhuangtaiZhiEntities.add(new ZhuangtaiZhiEntity("未联网", 1));
				entity.putUpdate(zhuangtaiZhiEntities);
				entity.setState("00");
				quyuZhuangtaiService.AddData(entity);
				Sensor  sensor=new  Sensor();
				sensor.setName(getName(string+"的手机联网传感器", 0, 1));
				sensor.setAddress(XuniKaiguanTools.getVirtualAddr());
				sensor.setType(SensorType.XUNIKAIGUANLEIXING);
				sensor.setSensorId(sensorManager.GetMaxId() + 1);
				String description="0-"+entity.getQuyuzhuangtaiId();
				sensor.setControllerId(99);
				sensor.setDescription(description);
				sensorManager.AddSensor(sensor);
				List<XuniChuanganqiEntity> xuniChuanganqiEntities=xuniChuanganqiService.getDataBytypeAndData(-1, AndroidID);
				XuniChuanganqiEntity xuniChuanganqiEntity ;
				int fictitious=0;
				if(xuniChuanganqiEntities!=null&&xuniChuanganqiEntities.size()>0){
					fictitious=1;
					xuniChuanganqiEntity=xuniChuanganqiEntities.get(0);
					xuniChuanganqiEntity.setType(1);
					xuniChuanganqiEntity.setState(wifiName);
					xuniChuanganqiEntity.setQuyuzhuangtaiId(""+entity.getQuyuzhuangtaiId());
					xuniChuanganqiService.UpdateData(xuniChuanganqiEntity);
				}else{
					xuniChuanganqiEntity=new XuniChuanganqiEntity();
					xuniChuanganqiEntity.setType(1);
					xuniChuanganqiEntity.setState(wifiName);
					xuniChuanganqiEntity.setFictitious_data(AndroidID);
					xuniChuanganqiEntity.setName(string);
					xuniChuanganqiEntity.setQuyuzhuangtaiId(""+entity.getQuyuzhuangtaiId());
					xuniChuanganqiService.AddData(xuniChuanganqiEntity);
				}
				if(ConfigManager.GetFuwuqiFlag() == 1){
					ZhuangtaiHttpUtil.SetShoujiZhuangtai(fictitious, xuniChuanganqiEntity, null);
				}
			}else{
				// For an existing type 1 record, saving only updates the stored Wi-Fi name
				// locally. No server call is made here.
				chonDiantList.get(0).setState(wifiName);
				xuniChuanganqiService.UpdateData(chonDiantList.get(0));
			}
		}else{
			if(chonDiantList.size()>0){
				for (int i = 0; i < chonDiantList.size(); i++){
					XuniChuanganqiEntity d=chonDiantList.get(i);
					xuniChuanganqiService.DeleteItem(d);
					if(ConfigManager.GetFuwuqiFlag() == 1){
						ZhuangtaiHttpUtil.SetShoujiZhuangtai(2, d, null);
					}
					KongzhiQuyuZhuangtaiEntity xuniChuanganqiEntity=quyuZhuangtaiService.getItemData(d.getQuyuzhuangtaiId());
					if(xuniChuanganqiEntity!=null&&"04".equals(xuniChuanganqiEntity.getUpdate_mode())){
						quyuZhuangtaiService.DeleteItem(xuniChuanganqiEntity);
						List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.XUNIKAIGUANLEIXING);
						for (int j = 0; j < sensors.size(); j++) {
							String description = "0-"+d.getQuyuzhuangtaiId();
							String d1 = sensors.get(j).getDescription();
							if (description.equals(d1)) {
								sensorManager.DeleteSensor(sensors.get(j).getSensorId());
								break;
							}
						}
					}
				}
			}
			// Unlike baocunChongdian, the placeholder check runs here only when the switch is off.
			jianchaShouji(chonDiantList);
		}
	}

	// keeps a placeholder record (type -1) for the phone once all its sensors are removed
	private void jianchaShouji(List<XuniChuanganqiEntity> zhuliaojianEntities) {
		// If no record of any type remains for this phone but the list given had one, a type -1
		// record with that name is added. This keeps the phone listed, and a later enable reuses
		// the record. For example, turning both switches off in one save leaves the type 1 record
		// after the first step, so only the second step adds the placeholder.
		List<XuniChuanganqiEntity> chonDiantList=xuniChuanganqiService.getDataByDATA(AndroidID);
		if(chonDiantList.size()==0){
			if(zhuliaojianEntities.size()>0){
				XuniChuanganqiEntity xuniChuanganqiEntity=zhuliaojianEntities.get(0);
				XuniChuanganqiEntity entity=new XuniChuanganqiEntity();
				entity.setName(xuniChuanganqiEntity.getName());
				entity.setType(-1);
				entity.setFictitious_data(AndroidID);
				xuniChuanganqiService.AddData(entity);
				if(ConfigManager.GetFuwuqiFlag() == 1){
					ZhuangtaiHttpUtil.SetShoujiZhuangtai(0, entity, null);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sewenSB:
			// Flipping a switch changes only the screen. Storage and the server change only when
			// baocun runs.
			if(sewenSB.isToggleOn()){
				sewenSB.setToggleOff();
			}else{
				sewenSB.setToggleOn();
			}
			break;
		case R.id.lijiaSB:
			if(lijiaSB.isToggleOn()){
				lijiaSB.setToggleOff();
			}else{
				lijiaSB.setToggleOn();
			}
			// The Wi-Fi row's enabled state has to follow this switch, or the name could be edited
			// while the type is off.
			setlijiaSBUI();
			break;
		case R.id.baocunBT:
			baocun();
			break;
		case R.id.wifi_LL:
			showName();
			break;
		default:
			break;
		}
	}
	
	private void showName(){
		final ShowDialog showDialog=new ShowDialog(this);
		dialog_editview editView=new dialog_editview(this);
		editView.setEditText(wifiNameTV.getText().toString());
		editView.setClickEditListener(new dialog_editview.clickEditListener() {
			@Override
			public void clickEdit(String string) {
				// The edited name is only shown here. baocunLijia stores it when the user saves
				// with the switch on.
				wifiNameTV.setText(string);
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(editView,Gravity.BOTTOM);
	}

	private void setlijiaSBUI() {
		// A disabled row ignores taps, so showName can only open while the switch is on.
		if(lijiaSB.isToggleOn()){
			wifi_LL.setEnabled(true);
		}else{
			wifi_LL.setEnabled(false);
		}
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
