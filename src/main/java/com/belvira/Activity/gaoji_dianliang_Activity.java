/*
 * Shows a list of sensors with their electricity readings. On start it lists every sensor from
 * GetAll24Sensor, shows a progress dialog and starts a one-second timer. State results arrive
 * through SensorStateResult keyed by controller address and are kept in a map. When results for as
 * many addresses as there are controllers have arrived, or about four seconds have passed, setlist
 * merges the states into the list by sensor address, refreshes the adapter, closes the dialog and
 * stops the timer.
 */
package com.belvira.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.adapter.dianliangAdapter;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.datainterface.OnGetSensorState_Listener;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.entities_sensor_state;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.jichuActivity;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class gaoji_dianliang_Activity extends jichuActivity implements View.OnClickListener, OnGetSensorState_Listener{

	private TitleBarUI titleBarUI;
	private ListView dianliang_lv;
	private dianliangAdapter adapter;
	private ControllerManager controllerManager;
	private SensorManager sensorManager;
	private Controller controller;
	private List<Sensor> sensors;
	/**
	 * Rows shown by the adapter; setlist rebuilds them on every call, so repeated calls do not
	 * pile up duplicates.
	 */
	private List<entities_sensor_state> list;
	private ControlBL controlBL;
	private MYProgrssDialog progressDialog;
	private int iskuaisufanhui=0;
	/**
	 * Latest state list for each controller address; a second result for the same address replaces
	 * the first instead of adding to the count.
	 */
	private Map<String,List<entities_sensor_state>> map;
	private static final int MAX_COUNT = 4; 
	private int currentCount = 0; 
	private Handler timeoutHandler = new Handler();  
	/**
	 * Ticks once a second. Starting from count 0, the ticks raise it to 1, 2, 3 and 4; on the
	 * fifth tick, about 4 s after the first, it sees 4, resets to 0 and sends message 2 to force
	 * the list out. The loop ends only when setlist removes it.
	 */
	private Runnable myRunnable = new Runnable() {  
	    @Override  
	    public void run() {  
	        if (currentCount == MAX_COUNT) {  
	        	currentCount = 0;  
	        	handler.sendEmptyMessage(2);
	        }  
	        timeoutHandler.postDelayed(this, 1000);  
	        currentCount++;  
	    }  
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gaoji_dianliang);
		// Order matters: init creates the list and adapter, and click later creates the map that
		// results are stored in.
		init();
		initData();
		click();
	}

	private void init(){
		initTitle();
		dianliang_lv=(ListView) findViewById(R.id.dianliang_lv);
		controllerManager=new ControllerManager();
		sensorManager=new SensorManager();
		controlBL = ControlBL.getInstance(gaoji_dianliang_Activity.this);
		controller=controllerManager.GetDefaultController();
		sensors=sensorManager.GetAll24Sensor();
		list=new ArrayList<>();
		adapter=new dianliangAdapter(gaoji_dianliang_Activity.this, list);
		dianliang_lv.setAdapter(adapter);
	}
	
	//加载
	private void click(){
		progressDialog=MYProgrssDialog.createProgrssDialog(gaoji_dianliang_Activity.this);
		progressDialog.shows(progressDialog, getResources().getString(R.string.str_power_switch_information), 0, 0);
		// The runnable is only posted here, so resetting the count on the next line still happens
		// before its first run on this thread.
		timeoutHandler.post(myRunnable);  
		currentCount=0;
		map=new HashMap<>();
	}
	
	private void initTitle(){
		titleBarUI=(TitleBarUI)findViewById(R.id.gujian_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.title_electric_quantity));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);//左边图像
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
			}
		});
	
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {

	}

	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Message 1 shows the list early, once the number of distinct addresses
					// reported equals the number of controllers.
					if (map.keySet().size()==controllerManager.GetAllControllers().size()) {
						setlist();
					}
					break;
				case 2:
					// Message 2 is the timeout path: the list is shown with whatever states have
					// arrived so far.
					setlist();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Exceptions are printed and swallowed, so a failure here leaves the dialog open until
			// the next tick.
			return false;
		}
	});
	
	public void setlist(){
		list.clear();
		for (Sensor sensor : sensors) {
			entities_sensor_state es=new entities_sensor_state();
			es.name=sensor.getName();
			es.controllerId=sensor.getControllerId();
			es.setAddr(sensor.getAddress());
			es.setId(sensor.getSensorId());
			list.add(es);
		}
		// For each row, the first state in a controller's list with the same address, compared
		// case-insensitively, supplies electricity and dianliang. Rows with no match keep their
		// defaults, and a later key in the loop can overwrite an earlier match.
		for(String key:map.keySet()){
			for(entities_sensor_state sss:list){
				for (entities_sensor_state s:map.get(key)) {
					if (sss.getAddr().equalsIgnoreCase(s.getAddr())) {
						sss.setElectricity(s.getElectricity());
						sss.setDianliang(s.getDianliang());
						break;
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		currentCount=0;
		// Stops the timer, so a forced refresh does not follow a list that has already been shown.
		timeoutHandler.removeCallbacks(myRunnable);
	}
	
	@Override
	public void SensorStateResult(List<entities_sensor_state> SensorStateList,String addr){
		// Stores the results before posting message 1, so the handler counts this address when it
		// runs.
		map.put(addr,SensorStateList);
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
}
