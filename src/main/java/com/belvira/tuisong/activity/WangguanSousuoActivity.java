/*
 * Lists gateways found on the local network and returns the one the user picks to the calling
 * screen. A pull-to-refresh runs a loop search through HuilusousuoTools for the default
 * controller. Its Timeout callback rebuilds the rows from the channels found. Each row is then
 * queried over UDP one at a time, with position as the shared cursor and mcontrol holding the
 * latest reply. Each reply reaches the handler as message 4, which merges it into its row and
 * starts the next query. Picking a row in the adapter ends the screen with that gateway's details
 * as the result.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.shezhi_sousuo_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.HuilusousuoTools;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.WangguanSousuoAdapter;
import com.belvira.tuisong.listener.GatewayTianjiaListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class WangguanSousuoActivity extends jichuActivity implements View.OnClickListener, XListView.IXListViewListener,
		HuilusousuoTools.ReturnListener, GatewayTianjiaListener,GatewayXitongChaxunListener{

	private SwipeListView shezhi_saomiao_lv;
	private List<shezhi_sousuo_entity> list;

	private WangguanSousuoAdapter adapter;

	private TitleBarUI titleBarUI;// 标题栏
	private TextView biaoti_TV;// 标题
	private LinearLayout null_LL;// 暂无信息时出现

	private Button sousuo_BT;// 搜索
	private ControlBL controlBL;
	private ControllerManager controllerManager;
	private Queue<shezhi_sousuo_entity> msgQueue;
	/**
	 * When true, message 1 adds only rows whose address has no stored controller or one whose id
	 * is 0.
	 */
	private boolean isduokong = false;

	private boolean isrun = false;
	/**
	 * Read from the launching intent's flag extra and copied into each row's Wangguanflag.
	 */
	private int flag;
	private TextView Tishi_TV;//提示文子
	/**
	 * When true, message 1 adds every non-null row, overriding the isduokong filter.
	 */
	private boolean iszhuanfaqi = false;
	/**
	 * Latest gateway system-query reply. It is cleared before each query, so a null reply leaves
	 * nothing to merge.
	 */
	private Controller mcontrol;
	//网关地址
	private String getwayIpS;
	private String netmaskIpS;
	public MYProgrssDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_sousuo_bangding);
		init();
		// Runs after init because it uses the list view, empty-state layout, button and hint text
		// that init looks up.
		initData();
		initclick();
	}
	/**
	 * Built during construction, so messages run on the thread that created the activity, and
	 * callbacks post here so list and adapter work happens on that thread. Returning false lets
	 * the Handler's own handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			try {
				switch (msg.what) {
				// Case 1 takes one found row from msg.obj and adds it, subject to the filter
				// below, unless an equal row is already listed.
				case 1:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
					}
					shezhi_saomiao_lv.stopRefresh();
					shezhi_sousuo_entity bean = (shezhi_sousuo_entity) msg.obj;
					boolean flagttt=false;
					if (bean != null) {
						flagttt=false;
						if(iszhuanfaqi){
							flagttt= true;
							
						}else{
							if(isduokong){
								// Under isduokong a row is kept only when no controller is stored
								// for its address, or the stored one has id 0.
								if(controllerManager.GetControllerByAddress(bean.getDizhi()) == null || controllerManager.GetControllerByAddress(bean.getDizhi()).getControllerId()==0){
									flagttt= true;
								}
							}else{
								flagttt= true;
							}
						}
						if(flagttt){
							// contains uses the entity's equals, so a repeated report of the same
							// gateway is not listed twice.
							if (!list.contains(bean)) {
								DebugLog.E_Z("添加====" + bean.toString());
								list.add(bean);
								adapter.notifyDataSetChanged();
							}
							if (list.size() > 0) {
								shezhi_saomiao_lv.setVisibility(View.VISIBLE);
								biaoti_TV.setVisibility(View.VISIBLE);
								null_LL.setVisibility(View.GONE);
								// Selecting the position equal to the item count scrolls to the
								// end so the newest row is visible.
								shezhi_saomiao_lv.setSelection(adapter.getCount());
							}
						}
					}
					break;
				// Case 2 ends a run: it clears isrun, dismisses the dialog and redraws the rows.
				case 2:
					isrun = false;
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
					}
					adapter.notifyDataSetChanged();
					break;
				// Case 3 stops the refresh animation and switches to the empty view when no rows
				// were found.
				case 3:
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					shezhi_saomiao_lv.stopRefresh();
					if (list == null || list.size() == 0) {
						shezhi_saomiao_lv.setVisibility(View.GONE);
						null_LL.setVisibility(View.VISIBLE);
					}
					break;

				// Case 4 follows each gateway query reply: merge it, advance the cursor, then
				// query the next row. chaxunWangguanList stops once position passes the last row.
				case 4:
					gengxinWangguanUI();
					position++;
					chaxunWangguanList();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}
	});

	/**
	 * Copies the latest reply into the first row whose address matches it, ignoring case, then
	 * redraws. Does nothing when no reply is held.
	 */
	private void gengxinWangguanUI() {
		if(mcontrol==null){
			return;
		}
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (!StringTool.getIsNull(list.get(i).getDizhi())&&list.get(i).getDizhi().equalsIgnoreCase(mcontrol.getAddress())) {
					// The reply's setting password is used as the MAC text unless it is empty or
					// equal to the fixed value checked here. Longer values are cut to 17
					// characters, the length of a colon-separated MAC such as AA:BB:CC:DD:EE:FF.
					if (!StringTool.getIsNull(mcontrol.getSettingPassword())&&
							!"172168".equalsIgnoreCase(mcontrol.getSettingPassword())) {
						if (mcontrol.getSettingPassword().length() > 17) {
							list.get(i).MACAddr = mcontrol.getSettingPassword().substring(0, 17);
						} else {
							list.get(i).MACAddr = mcontrol.getSettingPassword();
						}
					}
					list.get(i).typeflag=mcontrol.TypeFlag;
					
					// 是否联网
					if ("1".equals(list.get(i).isLianwang)) {
						list.get(i).setIpAddress(mcontrol.getIpAddress());
						// 获取这个终端的名称
						list.get(i).SSID = mcontrol.getDescription();
					}
					// Stops at the first match, so any later row with the same address is not
					// updated.
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initclick() {
		findViewById(R.id.sousuo_BT).setOnClickListener(this);
	}

	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText(getString(R.string.ui_yijianpeiwang));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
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
		if (controlBL == null) {
			controlBL = ControlBL.getInstance(this);
		}
		controlBL.AddInitConnection();
		msgQueue = new LinkedList<shezhi_sousuo_entity>();
		if (list == null) {
			list = new ArrayList<shezhi_sousuo_entity>();
		}
		// The adapter is given this list; sousuo later swaps in a new one through updata.
		adapter = new WangguanSousuoAdapter(this, list);
		adapter.setGatewayTianjiaListener(this);
		shezhi_saomiao_lv.setAdapter(adapter);
		// Starts in the empty state until a search produces rows.
		shezhi_saomiao_lv.setVisibility(View.GONE);
		null_LL.setVisibility(View.VISIBLE);
		// A Chinese locale gets Chinese button and hint text; any other locale gets the English
		// text.
		if (YuyanUtil.GetIsZhong(this)) {
			sousuo_BT.setText("搜索网关");
			Tishi_TV.setText("网关出厂状态下，上电后两分钟内可以被搜索，超过两分钟后需要信号足够强可以被搜索，非出厂状态下，上电两分钟内需要信号足够强可以被搜索，网关进入搜索状态下后，请点击按钮进行网关搜索");
		} else {
			sousuo_BT.setText("Search gateway");
			Tishi_TV.setText(
					"The gateway can be searched within two minutes after being powered on when it leaves the factory. If the signal is strong enough after more than two minutes, it can be searched. If it is not in the factory, it can be searched when the signal is strong enough after two minutes. When the gateway enters the search state, please click the button to search the gateway");
		}

	}

	@Override
	protected void onResume() {
		// Re-reads the Wi-Fi DHCP gateway and netmask as dotted strings each time the screen comes
		// back.
		super.onResume();
		//获取当前连接的网关的地址
		DhcpInfo dhcpInfo=null;//存放DHCP的信息
		WifiManager wManager =(WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		dhcpInfo = wManager.getDhcpInfo();
		// The conversion puts the lowest byte first, so gateway 0x0101A8C0 becomes 192.168.1.1.
		getwayIpS = longToIp(dhcpInfo.gateway);  
		netmaskIpS=longToIp(dhcpInfo.netmask);
		 // When the first conversion gives an empty or all-zero mask, it is redone with intToIp.
		 if(StringTool.getIsNull(netmaskIpS)||"0.0.0.0".equals(netmaskIpS)){
			 netmaskIpS=intToIp(dhcpInfo.netmask);
		 }
	}
	/**
	 * Same byte order as longToIp: lowest byte first. Each shifted byte is masked to 0–255, so
	 * sign bits from the shift of a negative int stay out of the last octet.
	 */
	private String intToIp(int i) {     
		  
        return (i & 0xFF ) + "." +      
      ((i >> 8 ) & 0xFF) + "." +      
     ((i >> 16 ) & 0xFF) + "." +      
     ( i >> 24 & 0xFF) ; 
}
	/**
	 * Starts a new loop search: it empties the rows, hides the heading and leaves the rest to the
	 * Timeout callback.
	 */
	private void sousuo() {
		list = new ArrayList<shezhi_sousuo_entity>();
		biaoti_TV.setVisibility(View.GONE);
		adapter.updata(list);
		Controller co = controllerManager.GetDefaultController();
		HuilusousuoTools	huilusousuo = new HuilusousuoTools(this);
		huilusousuo.setReturnLisenenr(this);
		huilusousuo.setOuttime(8);
		// A search is sent only when a default controller with a non-zero id is stored.
		if (co != null && co.getControllerId() != 0) {
			huilusousuo.send(co.getControllerId());
		}
	}

	private void init() {
		initTitle();
		biaoti_TV = (TextView) findViewById(R.id.biaoti_TV);
		biaoti_TV.setVisibility(View.GONE);
		null_LL = (LinearLayout) findViewById(R.id.null_LL);

		shezhi_saomiao_lv = (SwipeListView) findViewById(R.id.shezhi_saomiao_lv);
		// Only pull-to-refresh is enabled, and it drives onRefresh and so each search.
		shezhi_saomiao_lv.setPullLoadEnable(false);
		shezhi_saomiao_lv.setPullRefreshEnable(true);
		shezhi_saomiao_lv.setXListViewListener(this);
		shezhi_saomiao_lv.ishuadong = false;
		
		sousuo_BT = (Button) findViewById(R.id.sousuo_BT);
		Tishi_TV=(TextView) findViewById(R.id.Tishi_TV);
		// Used for the address lookups in message 1.
		controllerManager = new ControllerManager();
		initent();
	}

	private void initent() {
		// The field's current value, 0, is the default when the extra is missing.
		flag = getIntent().getIntExtra("flag", flag);
	}

	/**
	 * Left empty because load-more is turned off in init.
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousuo_BT:
			shezhi_saomiao_lv.setVisibility(View.VISIBLE);
			biaoti_TV.setVisibility(View.VISIBLE);
			null_LL.setVisibility(View.GONE);
			// The button only reveals the list area and calls startLoadMore2; the search itself is
			// started only from onRefresh.
			shezhi_saomiao_lv.startLoadMore2();
			break;
		}
	}

	@Override
	public void onRefresh() {
		sousuo();
	}
	/**
	 * The int is widened to long, and masking each shifted byte with 0xFF keeps every octet in
	 * 0–255, even for negative ints.
	 */
	private String longToIp(long ip) {  
        StringBuffer sb = new StringBuffer(); 
        sb.append(String.valueOf((int) (ip & 0xFF))); 
        sb.append('.'); 
        sb.append(String.valueOf((int) ((ip >> 8) & 0xFF))); 
        sb.append('.'); 
        sb.append(String.valueOf((int) ((ip >> 16) & 0xFF))); 
        sb.append('.'); 
        sb.append(String.valueOf((int) ((ip >> 24) & 0xFF))); 
        return sb.toString(); 
    } 
/**
 * 在局域网内查询网关
 * @param co
 */
	private void chaxunWangguan(String co){
		Controller c = new Controller();
		c.setAddress(co);
		// Cleared first so that gengxinWangguanUI skips the merge if this query answers with null.
		mcontrol=null;
		GatewayUDPUtil gatewayUDPUtil=new GatewayUDPUtil(this);
		gatewayUDPUtil.setGatewayXitongChaxunListener(this);
		gatewayUDPUtil.chaxunWangguan(c);
 }
	 /**
	  * 超时回调
	  */
	@Override
	public void Timeout(final HashMap<String, Channel> roadMap, final int outtime) {
		// The result is handled on the list view's UI thread through post.
		shezhi_saomiao_lv.post(new Runnable() {
			@Override
			public void run() {
				shezhi_saomiao_lv.stopRefresh();
				if (list == null) {
					list = new ArrayList<>();
				}
				// Rows from any earlier search are dropped; only this result is listed.
				list.clear();
				try {
					for (String key : roadMap.keySet()) {
						Channel roadinfo = roadMap.get(key);
						shezhi_sousuo_entity beant = new shezhi_sousuo_entity();
						beant.setDizhi(roadinfo.getAddress());
						beant.version = roadinfo.version;
						// The channel's description, turned into a string, becomes the isLianwang
						// value that gengxinWangguanUI checks against "1".
						beant.isLianwang = "" + roadinfo.getDescription();
						beant.Wangguanflag=flag;
						// Only channel types 4 and 0 are listed, each named by its address.
						if (4 == roadinfo.getChannelType() || roadinfo.getChannelType() == 0) {
							beant.name = roadinfo.getAddress();
							list.add(beant);
						}
					}
					isrun = false;
					adapter.notifyDataSetChanged();
					if (list == null || list.size() == 0) {
						shezhi_saomiao_lv.setVisibility(View.GONE);
						null_LL.setVisibility(View.VISIBLE);
					}
					// The cursor is reset before the first query so the chain of message-4 replies
					// walks the new rows from the start.
					position=0;
					chaxunWangguanList();
				} catch (Exception e) {

				}
				// Runs even if building the rows threw.
				if (outtime == 0)// 超时了
				{
					isrun = false;
					Mytoast.show(WangguanSousuoActivity.this, getResources().getString(R.string.over_time));
				}
			}
		});
	}
	private int position=0;
	/**
	 * Queries the row at position, or only redraws once position reaches the end. Each reply comes
	 * back through message 4, which advances position.
	 */
	private void chaxunWangguanList() {
		if (list != null&&position < list.size()) {
			String address = list.get(position).getDizhi();
			chaxunWangguan(address);
		}  else{
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Ends the screen with RESULT_OK and the chosen row's address, IP, version, MAC and SSID.
	 */
	@Override
	public void GatewayTianjia(shezhi_sousuo_entity bean) {
		Intent in = new Intent();
		in.putExtra("addr", bean.getDizhi());
		in.putExtra("ip",  bean.getIpAddress());
		in.putExtra("version",  bean.version);
		in.putExtra("MACAddr",  bean.MACAddr);
		in.putExtra("SSID",  bean.SSID);
		// A typeflag above 16 reports the gateway as networked ("1"), whatever the row's own
		// value.
		if(bean.typeflag>16){
			in.putExtra("isLianwang","1");
		}else{
			in.putExtra("isLianwang", bean.isLianwang);
		}
		setResult(RESULT_OK, in);
		finish();
	}
	@Override
	public void gatewayXitongChaxun(Object o) {
		try {
			if(o!=null)
			mcontrol =(Controller) o;
			handler.sendEmptyMessage(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		titleBarUI.setBeijing();
	}
	
}
