/*
 * Shows one device's stored battery reading and lets the user ask the device for a fresh one. bind
 * loads the saved record for an address. A button click opens a progress dialog and calls chaxun,
 * which sends the query through ControlBL and schedules a timeout on a Timer. The sensor callback
 * and the timeout task race for the shared isrun flag through endRun or a synchronized check, so
 * only the first of them posts a message. The Handler then stores the reading through
 * DianliangManager, redraws the text, or reports the timeout.
 */
package com.belvira.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.datainterface.OnGetSensorState_Listener;
import com.belvira.icontrol.entities.entities_sensor_state;
import com.belvira.icontrol.jsonentities.JsonArgsSearchResultChannel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.dianliang;
import com.belvira.tuisong.sql.DianliangManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
  * @ClassName: DianliangChaxunView
  * @Description: app查询电量
 */
public class DianliangChaxunView extends FrameLayout implements View.OnClickListener,OnGetSensorState_Listener,ControlBL.OnSearchSersorListener{
	private TextView dangqian_TV;//当前
	private TextView dianliang_TV;//电量
	private Button chaxun_BV;//查询
		
	private Context context;
	private dianliang dianliang=null;//电量数据
	private ControlBL controlBL;//指令
	/**
	 * True only while a query waits for its answer or its timeout. It is read and cleared under
	 * this view's monitor, in endRun and in the timeout task, so the first of the two to arrive
	 * clears it.
	 */
	private boolean isrun=false;//是否运行	
	private MYProgrssDialog progressDialog;//执行
	private String address;
	private Timer timer;
	/**
	 * The most recently scheduled timeout. An older task that still runs sees it is no longer this
	 * task and sends nothing.
	 */
	private TimerTask timeoutTask;
	/**
	 * Timeout in seconds, so 10 gives a 10000 ms delay. It is static, so every instance shares it.
	 * When it equals 4, the success and timeout toasts are suppressed; a button click sets it back
	 * to 10.
	 */
	private static  int MAX_COUNT=10;	//搜索时间
	public static final int DIANLIANG_MAX=3300;//电量最大为3300
	/**
	 * Chooses the display form: true shows a percentage, false shows the raw value with "mv".
	 */
	private boolean isShowBaifenbi=false;
	/**
	 * The last raw string drawn. It lets a tap on the value switch the display form without a new
	 * query.
	 */
	private String dianliangstr=null;
	private DianliangManager dianliangManager;
	public DianliangChaxunView(@NonNull Context context) {
		super(context);
		init(context);
	}
	public DianliangChaxunView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public DianliangChaxunView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	private void init(Context context) {
	   this.context=context;
	   inflate(context, R.layout.dianliang_chaxun_view, this);
	   controlBL = ControlBL.getInstance(context);
	   dianliangManager=new DianliangManager();
       initview();
       initclick();
	}
	/**
	 * 
	  * @Title: bind
	  * @Description: 绑定数据
	  * @param address 设备地址
	  * @return void
	 */
	public void bind(String address){
		// A null or empty address is ignored, and the previous binding and display stay as they
		// are.
		if (StringTool.getIsNull(address)){
			return;
		}
		// Runs only when the device changes. endRun clears isrun so a pending answer or timeout
		// for the old device is dropped, and it runs even when no dialog exists.
		if (!address.equals(this.address) && endRun() && progressDialog!=null) {
			progressDialog.dismiss();
		}
		this.address=address;
		dianliang=null;
		// Only the first stored record for the address is used. With none, dianliang stays null
		// and the handler later adds a new record.
		List<dianliang> dianliangs=dianliangManager.GetdianliangByaddr(address);
		if (dianliangs!=null&&dianliangs.size()>0&&dianliangs.get(0)!=null){
			//初始化
			dianliang=dianliangs.get(0);
		}
		setDianliangUI(dianliang!=null?dianliang.getState():null);
	}
	
	
	
	/**
	 * This Handler has no Looper argument, so it binds to the thread that constructs the view. The
	 * result (546) and timeout (273) messages sent from the listener and Timer threads are handled
	 * there, where the views and the dialog are touched.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				case 546:
					// 返回搜索结果
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					if (timer!=null) {
						// The timeout task is not stopped here. It stays scheduled, but when it
						// fires it finds isrun cleared by endRun and sends nothing.
						timer.purge();
					}
					// A null reading only closes the dialog. Nothing is stored, drawn or toasted.
					if (msg.obj!=null) {
						if (dianliang!=null) {//存在 更新电量信息
							dianliang.setState(""+msg.obj);
							dianliangManager.Update(dianliang);
						}else if (!StringTool.getIsNull(address)){//不存在添加
							dianliang=new dianliang();
							dianliang.setState(""+msg.obj);
							dianliang.setAddress(address);
							dianliangManager.add_entity(dianliang);
						}
						setDianliangUI("" + msg.obj);
						if (MAX_COUNT!=4) {
							jichuActivity.showToast(context, context.getResources().getString(R.string.StrHuoquDianliangChenggong));//获取电量成功
						}						
					}	
					break;
				case 273:
					//超时
					if (progressDialog!=null) {
						progressDialog.dismiss();
					}
					if (MAX_COUNT!=4) {
						jichuActivity.showToast(context, context.getResources().getString(R.string.over_time));
					}		
					break;

				default:
					break;
				}				
			}catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});
	
	/**
	 * 
	  * @Title: setDianliangUI
	  * @Description: 显示电量(百分比或mv)
	  * @param s  十六进制电量数据,前4位为当前电量
	  * @return void
	 */
	private void setDianliangUI(String s) {
		try {
			dianliangstr=null;
			// The text "null" counts as no data, the form a null value takes after string
			// concatenation.
			if (s == null || "null".equals(s)) {
				dianliang_TV.setText(R.string.str_power_information_not_detected);
				dianliang_TV.setTextColor(getResources().getColor(R.color.bi_C3C3C3));
			} else {
				dianliangstr=s;
				// A string of four or fewer characters leaves the text and color unchanged,
				// although dianliangstr still keeps it.
				if (s!=null&&s.length()>4) {
					int dianliang=Integer.parseInt(s.substring(0, 4), 16);
					// The first four hex digits are the reading and the rest is a threshold. For
					// example, "0A280900" gives 0x0A28 = 2600 against 0x0900 = 2304. 2600 is
					// greater, so the percentage is 2600*100/3300 = 78 after truncation, or
					// "2600mv" in the other form.
					if (Integer.parseInt(s.substring(0, 4), 16) > Integer.parseInt(s.substring(4), 16)) {
						int zhengshu=0;
						if (dianliang>DIANLIANG_MAX){
							zhengshu=DIANLIANG_MAX;
						}else{
							zhengshu=dianliang;
						}
						// Integer division truncates, and the clamp above keeps the result at most
						// 100.
						int baifenbi=zhengshu*100/DIANLIANG_MAX;
						if (baifenbi>100) {
							baifenbi=100;
						}
						if (baifenbi<0) {
							baifenbi=0;
						}
						// A reading of 0 shows the same grey "not detected" text as missing data.
						if (baifenbi==0){
							dianliang_TV.setTextColor(getResources().getColor(R.color.bi_C3C3C3));
							dianliang_TV.setText(R.string.str_power_information_not_detected);
						}else {
							dianliang_TV.setTextColor(getResources().getColor(R.color.bi_282828));
							if (isShowBaifenbi){
								dianliang_TV.setText(baifenbi + "%");
							}else {
								dianliang_TV.setText(dianliang+"mv");
							}
						}
					} else {
						// If the reading is not above the threshold, the low-battery text is shown
						// in maroon, whatever its size.
						dianliang_TV.setTextColor(getResources().getColor(R.color.maroon));
						dianliang_TV.setText(R.string.StrDiDianliang);
					}
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	  * @Title: initclick
	  * @Description: 事件
	  * @return void
	 */
	private void initclick() {
		chaxun_BV.setOnClickListener(this);
		dianliang_TV.setOnClickListener(this);
	}
	/**
	 * 
	  * @Title: initview
	  * @Description: 初始化
	  * @return void
	 */
	private void initview() {
		dangqian_TV=(TextView) findViewById(R.id.dangqian_TV);
		dianliang_TV=(TextView) findViewById(R.id.dianliang_TV);
		chaxun_BV=(Button) findViewById(R.id.chaxun_BV);		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.chaxun_BV:
			try {
				MAX_COUNT=10;
				progressDialog= MYProgrssDialog.createProgrssDialog(context);
				progressDialog.shows(progressDialog, context.getResources().getString(R.string.StrHuoquKaiguanDianliang), 0, 0);//获取开关电量
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The query is sent even if the progress dialog could not be created.
			chaxun();
			break;
          case R.id.dianliang_TV:
          	//点击电量
          	if (dianliangstr!=null){
          		// Taps on the value are ignored until some reading has been drawn.
          		isShowBaifenbi=!isShowBaifenbi;
          		setDianliangUI(dianliangstr);
			}

          	break;
          default:
			break;
		}
	}	
	/**
	 * 
	  * @Title: chaxun
	  * @Description: 查询
	  * @return void
	 */
	private void chaxun() {
		try {
			if (timer == null) {
				timer = new Timer();
			} else {
				// purge only removes tasks that were already cancelled. The pending timeout
				// task of an earlier query is cancelled below.
				timer.purge();
			}
			TimerTask task;
			// This shares the monitor that endRun and the timeout task lock, so setting isrun and
			// replacing timeoutTask cannot interleave with their check.
			synchronized (this) {
				if (timeoutTask != null) {
					timeoutTask.cancel();
				}
				isrun = true;
				task = new TimerTask() {
					public void run() {
						synchronized (DianliangChaxunView.this) {
							// Both conditions are needed: isrun rules out a query already
							// answered, and the identity check stops a task cancelled too late
							// from timing out a newer query.
							if (isrun && timeoutTask == this) {
								isrun = false;
								handler.sendEmptyMessage(273);
							}
						}
					}
				};
				timeoutTask = task;
			}
			// The query is sent before the timeout is scheduled. If the answer comes back first,
			// endRun has already cleared isrun and the later timeout does nothing.
			controlBL.getAllSensorStates(address, this);	
			timer.schedule(task, MAX_COUNT * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void searchedSersor(String macAddress, int equipmentType, String equipmentNo, String buildCode,
                               String name, JsonArgsSearchResultChannel channels, int state) {
		
	}
	
	@Override
	public void searchedSersorFail() {
		
	}

	@Override
	public void SensorStateResult(List<entities_sensor_state> states, String mac) {
		// endRun returns true only for the first answer while a query is pending. Late answers,
		// repeated answers and answers after the device was switched are discarded.
		if (endRun()) {
			String state = null;
			try {	
				if (states != null && states.size() > 0 && states.get(0) != null) {
					// Only the first entry's reading is used.
					state = states.get(0).getElectricity();// 返回电量数据
				}
				DebugLog.E_Z("=state=" + state);
				Message msg=Message.obtain();
				msg.what = 546;
				msg.obj=state;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}	

	/**
	 * Test-and-clear under the view's monitor: it returns whether a query was pending and marks it
	 * finished in one step.
	 */
	private synchronized boolean endRun() {
		boolean was = isrun;
		isrun = false;
		return was;
	}
}
