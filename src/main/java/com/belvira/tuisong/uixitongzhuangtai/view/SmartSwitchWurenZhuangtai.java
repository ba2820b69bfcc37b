/*
 * Shows state rows for the first sensor of type SMART_SWITCH. It queries that device through
 * TouchuanBL, turns the reply into ConModelEntity rows and refreshes a ListView. ChaxunSmart shows
 * a progress dialog, arms an 8-second timeout and clears the list. returnXitongxinxi fills the
 * list and sends result codes to the handler, which cancels the timer, dismisses the dialog and
 * then either refreshes the list or shows a toast. The refresh button repeats the query.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.XitongxinxiListener;
import com.belvira.tuisong.uixitongzhuangtai.adapter.WurenZhuangtaiAdapter;
import com.belvira.icontrol.entities.common.SensorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmartSwitchWurenZhuangtai extends FrameLayout implements View.OnClickListener, XitongxinxiListener {

	private Context context;
	private LinearLayout beijingLL;
	private ListView ListView;
	private SensorManager sensorManager;
	private TextView name_TV;
	private TextView addr_TV;
	private WurenZhuangtaiAdapter adapter;
	/**
	 * The adapter and the reply parser share this list. It is emptied on each query.
	 */
	private List<ConModelEntity> list;
	private ControlModelManager controlModelManager;
	private TouchuanBL touchuanBL;
	/**
	 * Only the first sensor found is kept. It stays null when there is none, and then no query is
	 * ever sent.
	 */
	private Sensor sensor;
	private Button ShuxinBT;
	private MYProgrssDialog progressDialog;

	public SmartSwitchWurenZhuangtai(@NonNull Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.layout_smartswitch_wurenzhuangtai, this);
		initView();
		initdata();
		click();
	}

	private void initView() {
		beijingLL = findViewById(R.id.beijingLL);
		ListView = findViewById(R.id.ListView);
		name_TV = findViewById(R.id.name_TV);
		addr_TV = findViewById(R.id.addr_TV);
		ShuxinBT = findViewById(R.id.ShuxinBT);

		sensorManager = new SensorManager();
		controlModelManager = new ControlModelManager();
		touchuanBL = TouchuanBL.getInstance(context);

		// The adapter holds this same list object, so changes made to it show up after
		// notifyDataSetChanged.
		list = new ArrayList<>();
		adapter = new WurenZhuangtaiAdapter(context, list);
		ListView.setAdapter(adapter);
	}

	private void initdata() {
		List<Sensor> allSensorsByType = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
		if (allSensorsByType!=null && allSensorsByType.size()>0) {
			sensor = allSensorsByType.get(0);
			if (sensor != null) {
				name_TV.setText(sensor.getName());
				addr_TV.setText(sensor.getAddress());
			}
		}
		// This runs from the constructor, so the first query starts as soon as the view is built.
		ChaxunSmart();
	}

	
	private Timer timer;
	private void ChaxunSmart() {
		if (sensor!=null && sensor.getAddress()!=null) {
			
			// After 8000 ms without a reply, message 2 reaches the handler and shows the timeout
			// toast. The handler cancels this timer on any message.
			timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
				}
			},8000);
			progressDialog = MYProgrssDialog.createProgrssDialog(context);
			progressDialog.shows(progressDialog, getResources().getString(R.string.StrSmartSwitchHuanjingcanshu),0,0);
			
			touchuanBL.setXitongxinxiListener(this);
			touchuanBL.Chxunxitongxinxi(sensor.getAddress());

			// The list is emptied after the query is sent, so rows from the previous query do not
			// remain.
			if(list!=null){
				list.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void click() {
		ShuxinBT.setOnClickListener(this);
	}

	private FinishListener finishListener;
	public void setFinishListener(FinishListener finishListener) {
		this.finishListener=finishListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ShuxinBT:
				ChaxunSmart();
				break;
			default:
				break;
		}
	}

	@Override
	public void returnXitongxinxi(String addr, String dizhi) {
		if(!StringTool.getIsNull(dizhi)){
			try {
				// Reply layout in hex chars: the entry count is at offset 10 (2 chars), and from
				// offset 12 each entry is a 4-char id followed by a 2-char state. For example, a
				// count of "02" reads entries at 12–17 and 18–23.
				int mtype = Integer.parseInt(TouchuanUtil.mySubstring(dizhi,10,2),16);
				int mindex=12;
				for (int i = 0; i < mtype; i++) {
					String stype = TouchuanUtil.mySubstring(dizhi,mindex,4);
					mindex+=4;
					String sstate = TouchuanUtil.mySubstring(dizhi,mindex,2);
					mindex+=2;
					int itype = Integer.parseInt(stype,16);
					ConModelEntity conmode = null;
					// The id is looked up among the stored control models. An id with no match
					// adds no row.
					List<ConModelEntity> mconmodelList = controlModelManager.GetAllConModelEntitysByID(itype);
					if(mconmodelList.size()>0){
						conmode = mconmodelList.get(0);
						conmode.state=sstate;
						// A model type other than 8 or 2 sends message 3 for the toast and stops
						// reading further entries. Message 1 is still sent after the loop.
						if(conmode.getModelType()!=8 && conmode.getModelType()!=2){
							handler.sendEmptyMessage(3);
							break;
						}
					}
					if(conmode!=null){
						boolean manyou=true;
						// An entry whose controlmodelid is already in the list is not added a
						// second time.
						for (int j = 0; j < list.size(); j++) {
							if(conmode.getControlmodelid()==list.get(j).getControlmodelid()){
								manyou=false;
								break;
							}
						}
						if(manyou){
							list.add(conmode);
						}
					}
				}
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Handler(Callback) uses the looper of the thread that builds the view. Field initializers run
	 * before the constructor calls init, so the handler exists before the first query. Every
	 * message cancels the timer and dismisses the dialog before its own action.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(timer!=null){
				timer.cancel();
			}
			if (progressDialog!=null)progressDialog.dismiss();
			switch(msg.what){
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 2:
					jichuActivity.showToast(context, getResources().getString(R.string.over_time));
					break;
				case 3:
					jichuActivity.showToast(context, getResources().getString(R.string.UIChongXinTuisongPeizhi));
					break;
			}
			return false;
		}
	});
}
