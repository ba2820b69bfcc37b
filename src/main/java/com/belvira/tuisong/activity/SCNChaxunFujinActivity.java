/*
 * Searches for primary nodes, lists each reported address and downloads the configuration of the
 * one the user picks. A search clears the list, opens a progress dialog, starts a one-second
 * timeout tick and calls ControlBL.QueryPrimaryNode. Each callback becomes a handler message, so
 * the list and adapter change only in handleMessage. The search ends on a failed or empty callback
 * or after about six ticks. Choosing a row stores its address in maddr and hands it to
 * TuisongReadTools, whose success callback opens SCNTuisongChaxunActivity for that address and
 * closes this screen.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.R;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.ChaxunScnAdapter;
import com.belvira.tuisong.entity.chaxunscnEntity;
import com.belvira.tuisong.tools.TuisongReadTools;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;

/**
 * 查询SCN主控节点并下载其配置
 *
 */
public class SCNChaxunFujinActivity extends jichuActivity implements View.OnClickListener, ChaxunScnAdapter.ChaxunScnListener, TuisongReadTools.enXiazaiPeizhiListener,ControlBehavior.QueryPrimaryNodeLinsener {
	private ListView listview_id;
	private Button chaxun_BV;
	
	private ChaxunScnAdapter adapter;
	private ArrayList<chaxunscnEntity> list;
	private TitleBarUI titleBarUI;
	private MYProgrssDialog progressDialog;
	
	private ControlBL controlBL;
	private ChannelManager channelManager;
	private String  maddr;
	/**
	 * When the starting Intent sets show, initData starts a search at once instead of waiting for
	 * the button.
	 */
	private boolean show=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chaxunscn);
		init();
	}
	
	private void init(){
		initTitle();
		initview();
		initent();
		initData();
		click();
	}
	
	private void initent(){
		Intent intent = getIntent();
		show = intent.getBooleanExtra("show", false);
	}
	
	private void initTitle(){
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getResources().getString(R.string.UI_scn_congkongzhiquyu_xiazai));
		titleBarUI.setLeftTextcolor(getResources().getString(R.string.back), getResources().getColor(R.color.baise),1);
		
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
	
	private void click(){
		chaxun_BV.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		list = new ArrayList<chaxunscnEntity>();
		adapter = new ChaxunScnAdapter(list, this);
		adapter.setChaxunScnListener(this);
		listview_id.setAdapter(adapter);
		
		if (show){
			chaxun();
		}
	}

	private void initview(){
		listview_id= (ListView) findViewById(R.id.listview_id);
		chaxun_BV = (Button) findViewById(R.id.chaxun_BV);
		controlBL=ControlBL.getInstance(this);
		channelManager=new ChannelManager();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chaxun_BV:
			chaxun();
			break;
		default:
			break;
		}
	}
	
	
	private void chaxun(){
		
		list.clear();
		adapter.notifyDataSetChanged();
		
		// The dialog and timeout start before the query call, so a callback that arrives at once
		// still finds them to close.
		setProgressDialog(true);
		controlBL.QueryPrimaryNode(this);
		
	}
	
	private void setProgressDialog(boolean bo){
		if(bo==true){
			
			progressDialog=MYProgrssDialog.createProgrssDialog(this);
			progressDialog.shows(progressDialog, getResources().getString(R.string.ui_zhengzai_sousuo_scn_zhukongjiedian), 0, 0);
			 
			// Posting does not run the tick right away, so the count reset on the next line
			// happens before the first tick.
			timeoutHandler.post(myRunnable);
			currentCount = 0;
		}else{
			if(progressDialog!=null){
				progressDialog.dismiss();
				
			}
			currentCount = 0;
			timeoutHandler.removeCallbacks(myRunnable);
		}
	}
	
	// 定义一个延迟对象
    private Handler timeoutHandler = new Handler();
    private static final int MAX_COUNT = 6; // 设置最大计数值
    private int currentCount = 0; // 当前计数值
    
 
	
	/**
	 * what=1 adds one found node and refreshes the list; what=2 ends the search, closes the
	 * dialog and shows everything collected. Exceptions are only logged.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				case 1:
					chaxunscnEntity chaxunscnEntity =(chaxunscnEntity) msg.obj;
					// A known local channel with a non-zero id supplies the display name;
					// otherwise the entry keeps only its address.
					Channel c=channelManager.GetChannel(chaxunscnEntity.addr);
					if(c!=null){
						if (c.getChannelId()!=0){
							chaxunscnEntity.name = c.getName();
						}
 					}
					list.add(chaxunscnEntity);
					adapter.notifyDataSetChanged();
 
					break;
					
				case 2:
					// Ending closes the dialog, zeroes the count and removes the pending tick,
					// whether the end came from the timeout or from the callback.
					setProgressDialog(false);
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			} catch (Exception e) {
 				e.printStackTrace();
			}
			return false;
		}
	});
	
	
	private void xiazaipeizhi(String addr){
		TuisongReadTools t=new TuisongReadTools(this);
		t.setEnListener(this);
		t.send(addr,true);
	}

	@Override
	public void enChufaxitong(String addr) {
		
	}

	@Override
	public void xiazai(int position) {
		chaxunscnEntity chaxunscnEntity =list.get(position);
		// maddr is kept because enSuccess needs the address later to start the next screen.
		maddr = chaxunscnEntity.addr;
		
		xiazaipeizhi(maddr);
	}
	
	@Override
	public void enSuccess() {
		showToast(getResources().getString(R.string.ui_jiexipeizhi_wancheng), 1);
		Intent in=new Intent(this, SCNTuisongChaxunActivity.class);
		in.putExtra("mainaddr",maddr);
		startActivity(in);
		finish();
		if(gaoji_Activity.activity!=null)
			gaoji_Activity.activity.finish();
	}

	@Override
	public void enxiazai() {
		
	}

	@Override
	public void enFail() {
		
	}
	
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
	
	/**
	 * Runs once per second from the start of the search. Counts 0 through 5 only reschedule, and
	 * the tick that sees 6, about six seconds in, resets the count and sends what=2. It
	 * reschedules even then; only setProgressDialog(false) stops it, by removing the callback.
	 */
	private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // 处理计数值
        	
            if (currentCount == MAX_COUNT) {
            	 
                // 重置计数值
                currentCount = 0;
                
                handler.sendEmptyMessage(2);  
            }

            // 延迟一段时间后再次执行Runnable对象
            timeoutHandler.postDelayed(this, 1000);
            currentCount++;
        }
    };

	@Override
	public void enPeizhichaxun(String paddr, int Successrate) {
		
	}

	@Override
	public void returnQueryPrimaryNode(int code, Object obj) {
		// Only code 0 with a non-null result yields an address, read from its main_addr key; any
		// other outcome sends what=2 to end the search. A JSONException while reading is printed
		// and ends nothing, which leaves the timeout to close the dialog.
		if (code==0){
			if (obj!=null){
				JSONObject jsonObject= ( JSONObject)obj;
				
				if(jsonObject!=null){
					try {
						String addr = jsonObject.getString("main_addr");
						
						chaxunscnEntity chaxunscnEntity=new chaxunscnEntity();
						chaxunscnEntity.addr = addr;
						Message msg = Message.obtain();
						msg.obj=chaxunscnEntity;
						msg.what=1;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}else{
				handler.sendEmptyMessage(2);
			}
		}else{
			handler.sendEmptyMessage(2);
		}
	}
	
}
