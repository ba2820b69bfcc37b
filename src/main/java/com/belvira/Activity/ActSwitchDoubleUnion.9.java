package com.belvira.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActSwitchDoubleUnion extends KaiguanJIchuActivity implements
		View.OnClickListener {

	private BeiguangTubiaoView tubiaoLL;

	private LinearLayout shipin_IV;
	private TextView JikongTV;

	private ControlMatchManager controlMatchManager;
	private SensorManager sensorManager;

	private List<String> keyCodeList;
	private Map<String, List<Channel>> mapTop;
	private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
	private Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();

	private Sensor sensor;

	private boolean select = false;
	boolean isgengxinKongzhimoshi = false;

	private void showTishiBeiGuang(final Channel channel, final View baseview,
			final int ids2, final boolean isChecked2, final boolean is2) {

		final ShowDialog showDialog = new ShowDialog(this);

		final BeiguangXuanzeView view = new BeiguangXuanzeView(
				ActSwitchDoubleUnion.this, channel);
		view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
			@Override
			public void queding(Object chongxuan) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				try {
					// A non-list argument throws here, and the exception is only printed.
					ArrayList<tianjiahuilu_entity> list = (ArrayList<tianjiahuilu_entity>) chongxuan;
					StringBuffer stringBuffer = new StringBuffer();
					boolean anySelected = false;
					// Selected ids are joined with "-", e.g. ids 2 and 5 give "2-5".
					for (int i = 0; i < list.size(); i++) {
						tianjiahuilu_entity item = list.get(i);
						if (item.isxuanzhong) {
							if (stringBuffer.length() == 0) {
								stringBuffer.append(item.id);
							} else {
								stringBuffer.append("-" + item.id);
							}
							anySelected = true;
						}
					}

					if (anySelected) {
						channel.setPassage(stringBuffer.toString());
						ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
						chongxuanEntity.setState("FF");
						chongxuanEntity.setPassage(stringBuffer.toString());
						// is2 picks which channel setter receives the result; only that path also
						// sets Statebuf to "FF".
						if (is2) {
							chongxuanEntity.setStatebuf("FF");
							setCurrentCheckedChannel(ids2, isChecked2,
									baseview, false, chongxuanEntity);
						} else {
							setCurrentCheckedChannel2(ids2, isChecked2,
									baseview, false, chongxuanEntity);
						}
					} else {
						channel.setPassage("");
						((tianjiahuilu_dialog_view) baseview)
								.updata_item(ids2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});

		// The view is cleared on every dismiss, whether the user confirmed or cancelled.
		showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (view != null) {
					view.Clear();
				}
			}
		});
		showDialog.setView(view);

	}
	@Override
	public void Basesave() {
		try {
			Sensor sensor = saveSensor();

			controlMatchManager
					.UpdateComplexControlMatchBySensor(convertToControlMatchs(sensor));

			// Existing areas and scenes are removed before createScenes and createAreas run for
			// the same sensor.
			removeExistsAreas(sensor);
			removeExistsScenes(sensor);
			

			boolean createdScenes = createScenes(sensor);
			boolean createdAreas = createAreas(sensor);
			// The mode is -1 only when nothing is selected and no scene or area was created;
			// otherwise it is 3.
			if(!select&&!createdAreas&&!createdScenes){
				sensor.setModle(-1);
			}else{
				sensor.setModle(3);
			}
			
			
			if (isModify) {
				sensorManager.AddSensor2(sensor);

			} else {
				sensorManager.UpdateSensor(sensor);

			}
			
			
			
			// These locals shadow the fields and hold the remapped copies, so the field maps keep
			// their original keys.
			Map<String, List<Channel>> mapTop = new HashMap<String, List<Channel>>();
			Map<String, List<Area>> mapAreaTop = new HashMap<String, List<Area>>();
			Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<String, List<DeviceGroup>>();
			
			List<String> keyCodeList = new ArrayList<String>();
			// Each key code is remapped for SingleKeySetUtil: "G1" becomes "10" and "G2" becomes
			// "30", case-insensitively. Any other key maps to a null key, so several such keys
			// would share one map entry.
			for (int i = 0; i < this.keyCodeList.size(); i++) {
				String key = this.keyCodeList.get(i);
				String keys = null;
				if ("G1".equalsIgnoreCase(key)) {
					keys = "10";
				}else if ("G2".equalsIgnoreCase(key)) {
					keys = "30";
				}
				keyCodeList.add(keys);
				mapTop.put(keys, this.mapTop.get(key));
				mapAreaTop.put(keys, this.mapAreaTop.get(key));
				mapDeviceTop.put(keys, this.mapDeviceTop.get(key));
			}
			
			
			SingleKeySetUtil.setSingleKeySet(this, sensor,keyCodeList,mapTop,mapAreaTop,mapDeviceTop); 
			
			// 设置数据库有更新
			ConfigManager.UpdateDataSign(1);

			// 设置配置文件有更新
			UP_version.UP_version_save(this, true);
			isgengxinKongzhimoshi=ControlModelUtil.getQiyeChangjing(this);//判断是否显示企业场景
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean isModify = false;

	@Override
	public void BaseRefresh() {
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.JikongTV:
			showShuoming(5);
			break;
		case R.id.shipin_IV:
			shipinUI(1);
			break;
		}
	}
	private void shipinUI(int type) {
		YindaoUrlUtil.URLTYPE url=YindaoUrlUtil.getUrl(sensor.getType());
		// Type 1 opens the guide for the sensor type; any other type only shows or hides
		// shipin_IV.
		if (type==1) {
			if (url!=null) {
				YindaoUrlUtil.StartView(ActSwitchDoubleUnion.this, url);
			}
		}else{
			if (url!=null) {
				shipin_IV.setVisibility(View.VISIBLE);
			}else{
				shipin_IV.setVisibility(View.GONE);
			}
		}
	}
	
	private void showShuoming(int time) {
		JikongTV.setEnabled(false);

	    // JikongTV stays disabled for time seconds, e.g. 5 gives 5000 ms, matching the CookieBar
	    // duration.
	    final Timer timer = new Timer();
	    timer.schedule(new TimerTask() {
	    	@Override
	    	public void run() {
	    		// The timer fires on a background thread, so re-enabling is posted to the view's
	    		// UI thread.
	    		JikongTV.post(new TimerTask() {

					@Override
					public void run() {
						JikongTV.setEnabled(true);
					}
				});
	    	}
	    },1000*time);
		CookieBar.builder(this)
	            .setMessage(getResources().getString(R.string.StrGonggongKaiguan))
	            .setBackgroundColor(R.color.lvse)
	            .setDuration(1000*time)
	            .setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hideKeyBoard();
						// Closing the bar early cancels the timer and re-enables the view at once.
						timer.cancel();
						JikongTV.setEnabled(true);

					}
				})
	            .show();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tubiaoLL != null) {
			tubiaoLL.Clear();
		}
	}
}
