/*
 * Lists nearby Wi‑Fi access points whose SSID starts with one of three module prefixes, and joins
 * the phone to the chosen one. The Search button starts a background task that calls
 * ScanNetworkList every 500 ms until ScanNum becomes non-zero or the attempt limit is hit. Each
 * scan clears ApListItem and refills it on the UI thread through AddListItem, while ScanNum counts
 * the matches. When exactly one module is found, or when the user taps a row, connectToModule adds
 * a network for that SSID, polls the current SSID once a second and opens apconfig on success. The
 * scan and connect tasks share the timeout flag and the pd dialog field.
 */
package com.belvira.apconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class apconfignote2 extends Activity
{
	/**
	 * Replaced with a new instance on every poll in connectToModule, so later scans use the last
	 * one created there.
	 */
	private WLANAPI mWifiAdmin;
	private Button Search;
	private ListView ApList;
	private ProgressDialog pd;
	/**
	 * A background task sets this when it gives up, and its onPostExecute reads and resets it; the
	 * scan and connect tasks share this one flag.
	 */
	boolean timeout = false;
	/**
	 * Number of one-second polls connectToModule makes, so failure is reported after about 20 s
	 * plus the first 500 ms sleep.
	 */
	int 		TIMEOUT = 20;
	private ScanResult mScanResult;
	/**
	 * Count of matching SSIDs added by the latest scan; it is written on the UI thread and read by
	 * the scan loop to decide when to stop.
	 */
	int ScanNum=0;
	private List<ScanResult> list;
	/**
	 * Assigned the most recently created instance in onCreate and not cleared here.
	 */
	public static apconfignote2 apconfignote2_2=null;
	private ArrayList<HashMap<String, Object>> ApListItem;	// 存放 ssid 与信号强度
	private  SimpleAdapter ApListItemAdapter;  //适配器
	/**
	 * SSID prefixes a scan result must start with, case-sensitively, to be listed.
	 */
	private  String ssidKey = "RAK413_WEB_";
	private  String ssidKey2 = "RAK423_WEB_";
	private  String ssidKey3 = "RAK433_WEB_";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig_note2);
		initTitle();
		apconfignote2_2=this;
		
		mWifiAdmin = new WLANAPI(this);
		ApListItem = new ArrayList<HashMap<String, Object>>();
		
		ApList=(ListView)findViewById(R.id.ap_list);
		// The keys "ssid" and "rssi" must match the ones AddListItem puts in each map; the adapter
		// reads ApListItem itself, so the list may only change on the UI thread, followed by
		// notifyDataSetChanged.
		ApListItemAdapter = new SimpleAdapter(this,ApListItem,R.layout.ap_list_item, 
			new String[] {"ssid", "rssi"},
			new int[] {R.id.ap_ssid, R.id.ap_rssi}
		);
		ApList.setAdapter(ApListItemAdapter);
		ApList.setOnItemClickListener(ApListClick);
		
		 
		Search=(Button)findViewById(R.id.search);
		Search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reset so that the loop condition ScanNum==0 holds on the first pass.
				ScanNum=0;
				
				pd = new ProgressDialog(apconfignote2.this);
				pd.setMessage(getResources().getString(R.string.str_connecting) + "...");
				pd.setIndeterminate(true);
				pd.setCancelable(false);
				pd.show();
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						int count = 0;
						timeout = false;
						// 最多扫描 20 次，每次间隔 500 毫秒
						while(ScanNum==0)
						{
							ScanNetworkList();
							// Trace: count goes from 0 to 20 across 20 sleeps of 500 ms, about 10
							// s; on the next pass a scan still runs, then count is 20 and timeout
							// is set.
							if(count<20)
							{
								count ++ ;
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} 
							else
							{
								timeout = true;
								break;
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						pd.dismiss();
						if (timeout) {
							timeout = false;
							DisplayToast("" + getResources().getString(R.string.str_search_no_equipment));
						}
						else if (ApListItem.size() == 1) {
							String ssidString = ApListItem.get(0).get("ssid").toString();
							connectToModule(ssidString);
						}
					}
				}.execute();
				
		}
	});
	}
	/**
	 * Sets the title text and back icon; only the left action does anything, which is to close
	 * this screen.
	 */
	private void initTitle() {
		TitleBarUI title=(TitleBarUI) this.findViewById(R.id.apconfig2);
		title.setZhongjianText(getResources().getString(R.string.title_controller_LAN));
		title.setLeftImageResources(R.drawable.fanhui);
		title.setListener(new TitleBarListener()
		{
			@Override
			public void zuobian() {
				apconfignote2.this.finish();
			}
			@Override
			public void youbian() {
				
			}
			@Override
			public void zhongjian() {
			}

		});
	}
	AdapterView.OnItemClickListener ApListClick=new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes ApListItem directly because the adapter is backed by that same
			// list.
			String ssidString = ApListItem.get(position).get("ssid").toString();
			connectToModule(ssidString);
		}
	};
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Clears the results on every return to this screen, for example coming back from
		// apconfig, so no stale list is shown.
		ScanNum=0;
		ApListItem.clear();	
		ApListItemAdapter.notifyDataSetChanged();
	}
	private void ScanNetworkList()
	{
		// Reset first; the UI runnable posted below increments it for each match, so the loop sees
		// a non-zero value only after that runnable has run.
		ScanNum=0;
		// Clearing is posted to the UI thread because this runs on the AsyncTask worker; it is
		// queued before the refill runnable, so it runs first.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				ApListItem.clear();	
				ApListItemAdapter.notifyDataSetChanged();
			}
		});
		WifiManager wm = (WifiManager) apconfignote2.this.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled()) {
			if (list != null) {
				list.clear();
			}
			mWifiAdmin.startScan();
			list = mWifiAdmin.getWifiList();
			if (list != null) 
			{
				// A snapshot is taken before posting because the next call clears the list field
				// at its top while this runnable may still be queued.
				final List<ScanResult> found = new ArrayList<ScanResult>(list);
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// Reads a copy of the list taken when the runnable was posted.
						for (int i = 0; i < found.size(); i++) 
						{
							mScanResult =found.get(i);
							if (mScanResult.SSID.startsWith(ssidKey)||
									mScanResult.SSID.startsWith(ssidKey2)||
									mScanResult.SSID.startsWith(ssidKey3)) 
							{
								
								// level is the ScanResult signal strength, stored as a string for
								// the rssi column.
								AddListItem(mScanResult.SSID,""+mScanResult.level);
								ScanNum++;
							}
						}
						
					}
				} );
			}
		} else {
			// 可能在后台线程中调用，Toast 需在主线程显示
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					DisplayToast("Please open WLAN first");
				}
			});
		}
		
	}
	
	/**
	 * Must run on the UI thread, since it changes the adapter's backing list.
	 */
	private void AddListItem(String ssid,String rssi)
	{
	
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ssid", ssid);
		map.put("rssi",rssi);
		ApListItem.add(map);
		ApListItemAdapter.notifyDataSetChanged();
	}
	void connectToModule(final String ssidString) {
		pd = new ProgressDialog(apconfignote2.this);
		pd.setMessage("手机连接到模块...");
		pd.setIndeterminate(true);
		pd.setCancelable(false);
		pd.show();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				timeout = false;
				// Registers a network for the module SSID with an empty password; the 500 ms sleep
				// comes before the first poll.
				mWifiAdmin.addNetWork(mWifiAdmin.CreateWifiInfo(ssidString,"", 1));
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				int count = 0;
				while (count < TIMEOUT) {
					count++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DebugLog.E_Z("count==>" + count);
					// Each poll builds a new WLANAPI from the application context before reading
					// the current SSID.
					mWifiAdmin=new WLANAPI( apconfignote2.this.getApplicationContext());
					DebugLog.E_Z(mWifiAdmin.getSSID()+"ssidString==>" + ssidString);
					// Matches by containment, so a reported SSID that holds ssidString with extra
					// characters around it still counts as connected.
					if (mWifiAdmin.getSSID().contains(ssidString)) {
						return null;
						}
				
					}
				timeout = true;
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				pd.dismiss();
				if (timeout) {
					timeout = false;
					DisplayToast("连接失败，请重试");
				} else {
					DisplayToast(getResources().getString(R.string.str_connect_success));
				
					Intent intent = new Intent();
					intent.setClass(apconfignote2.this, apconfig.class);
					startActivity(intent);
					
				}
			}
		}.execute();
	}
	
	
	
	
/**
 * Shows a short toast; the callers here run it on the UI thread, either in onPostExecute or
 * through runOnUiThread.
 */
public void DisplayToast(String str) {
		
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
	}

}
