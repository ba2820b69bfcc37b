/*
 * Queries one channel's configuration from the device through TouchuanBL and compares it with the
 * push configuration stored locally for that channel, then shows whether the host still needs a
 * push. A query starts with the loop stage: type 0, or type 5 condition configuration when
 * ConfigManager.GetisZhihuiModuan() is true. Replies arrive fragment by fragment through
 * returnChaxunPeizhi, are collected in maps keyed by Sendnum, and each parsed entry becomes a
 * LoopConfigEntity row in kongzhiPeizhi. Message 3 then starts the base stage (type 1), which
 * jichuPeizhi compares key by key with the stored base config. Results meet in the handler, where
 * message 1 refreshes the list and jianchaTuisong sets the status. A 20-second Timer, restarted on
 * each reply, watches for silence, and a stage whose replies stop short is retried once.
 */
package com.belvira.tuisong.uixitongzhuangtai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.LoopConfigEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.JianweiNameUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.Tuisong24GTouchuanUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uiean.util.KaiguanUtil;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunPeizhixiListener;
import com.belvira.tuisong.uixitongzhuangtai.adapter.ChaxunAdapter;
import com.belvira.tuisong.uixitongzhuangtai.view.DuibiHongwaisView;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class is both the click listener for its buttons and the ChaxunPeizhixiListener that
 * receives device replies.
 */
public class ChaxunActivity extends jichuActivity implements View.OnClickListener, ChaxunPeizhixiListener{
	private TitleBarUI titleBarUI;
	private String address;
	private List<tuisong> tuisongs;
	private ListView Beikong_lV;
	private List<LoopConfigEntity>list;
	private ChaxunAdapter adapter;
	/**
	 * The handler is created during construction on the main thread, so messages posted from the
	 * Timer thread are handled there. Every message cancels the pending timeout first. Message 5
	 * then arms a fresh one, so each reply pushes the 20-second deadline back. Returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 1 closes the progress dialog on the normal path. Messages 2 and 4 close
			// it themselves only once their single retry is spent.
			if(msg.what==1) {
				if(progressDialog!=null) {
					progressDialog.dismiss();
				}
			}
			if(timer!=null) {
				timer.cancel();
			}
			switch (msg.what) {
			case 5:
				setTimer();
				break;
			case 4:
				// The base configuration arrived incomplete. Chaxun(1) passes issend false, so
				// stringMap keeps the fragments already received. A second failure closes the
				// dialog without any toast.
				if(chongchuan2==0) {
					chongchuan2++;
					Chaxun(1);
				}else {
					if(progressDialog!=null) {
						progressDialog.dismiss();
					}
				}
				break;
			case 3:
				// The loop stage is finished. When ConfigManager.GetAPPVersion() returns "0", the
				// base query is skipped and the UI refreshes at once. Otherwise the base stage
				// starts with fresh state.
				if("0".equals(ConfigManager.GetAPPVersion())) {
					handler.sendEmptyMessage(1);
				}else {
					Chaxun(1, true);
				}
				break;
			case 2://回路配置查询超时或回复未完整
				if(chongchuan1==0) {//控制模块未回复 再重新发一次
					chongchuan1++;
					// The retry keeps integertuisongMap and tiaojianMap, so fragments already
					// handled still count toward completion, while Chaxun clears the visible list.
					Chaxun(0);
				}else {
					if(progressDialog!=null) {
						progressDialog.dismiss();
					}
					showToast(getResources().getString(R.string.over_time));
				}
				break;
			case 1:
				if(adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				// shangdianstr is filled by jichuPeizhi. All zeros shows closed and any other
				// value shows open. When it is null or empty, the label keeps its previous text.
				if(!StringTool.getIsNull(shangdianstr)) {
					if("00000000".equals(shangdianstr)) {
						shaixuan_TV.setText(R.string.close);
					}else {
						shaixuan_TV.setText(R.string.open);
					}
				}
				jianchaTuisong();
				break;
			default:
				break;
			}
			return false;
		}
	});
	private LinearLayout cardview_1;
	private TextView name_TV;
	private TextView addr_TV;
	private TextView shaixuan_TV;
	private TextView Tuisongzhuji_TV;
	private Button Tuisong_BT;
	/**
	 * There are four base-config mismatch flags, filled by jichuPeizhi: [0] for key 4, [1] for key
	 * 1, [2] for key 2 and [3] for key 33.
	 */
	private boolean []istuisongs=new boolean[4];
	private TextView kaiguan_peizhi_TV;
	private TextView xuni_peizhi_TV;
	private LinearLayout num_LL;
	private TextView shangdianzhaungtai_TV;
	private LinearLayout killswitch_LL;
	private TextView kill_TV;
	/**
	 * This is key 5 of the base reply without its first four characters. It is cleared when the
	 * user starts a new query.
	 */
	private String killswitch;
	private LinearLayout DuibiHongwaiLL;
	private Button duibiBT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun);
		init();
		initData();
		initclick();
	}
	private void init(){
		initTitle();
		initent();
		cardview_1 = (LinearLayout) findViewById(R.id.cardview_1);
		Beikong_lV =  (ListView) findViewById(R.id.Beikong_lV);
		name_TV = (TextView) findViewById(R.id.name_TV);
		addr_TV = (TextView) findViewById(R.id.addr_TV);
		shaixuan_TV = (TextView) findViewById(R.id.shaixuan_TV);
		Tuisongzhuji_TV = (TextView) findViewById(R.id.Tuisongzhuji_TV);
		Tuisong_BT = (Button) findViewById(R.id.Tuisong_BT);
		kaiguan_peizhi_TV = (TextView) findViewById(R.id.kaiguan_peizhi_TV);
		xuni_peizhi_TV = (TextView) findViewById(R.id.xuni_peizhi_TV);
		num_LL = (LinearLayout) findViewById(R.id.num_LL);
		shangdianzhaungtai_TV = (TextView) findViewById(R.id.shangdianzhaungtai_TV);
		killswitch_LL = (LinearLayout) findViewById(R.id.killswitch_LL);
		kill_TV = (TextView) findViewById(R.id.kill_TV);
		DuibiHongwaiLL =  (LinearLayout) findViewById(R.id.DuibiHongwaiLL);
		duibiBT = (Button) findViewById(R.id.duibiBT);
		// Under a US locale, two labels use a smaller text size.
		if(getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("US")){
			kaiguan_peizhi_TV.setTextSize(12);
			xuni_peizhi_TV.setTextSize(12);
		}
 
		
		//初始化数据库
		{
			channelManager = new ChannelManager();
			sensorManager = new SensorManager();
			sceneManager = new SceneManager();
			areaManager = new AreaManager();
			channelGroupManager = new ChannelGroupManager();
			channelGroupItemManager = new ChannelGroupItemManager();
			singleKeysetService = new SingleKeysetService();
			yinxiangFenquService = new YinxiangFenquService(); 
			deviceGroupService = new DeviceGroupService(); 
			controlModelManager = new ControlModelManager(); 
		}
		
		jianweiNameUtil = new JianweiNameUtil(ChaxunActivity.this);
		touchuanBL = TouchuanBL.getInstance(ChaxunActivity.this);
		tuisong_tools = new tuisong_tools(ChaxunActivity.this, new ArrayList<com.belvira.tuisong.entity.huilu>());
		// Without an address no channel is loaded, and channel stays null.
		if(!StringTool.getIsNull(address)){
			channel = channelManager.GetChannel(address);
			tuisongs = tuisong_tools.Gettuisongen(channel.getChannelId());
			// On this module type the stored conditions live in one config_type 5 entry. Its
			// TiaojianParamStr gets a header of eight zeros, "0001" and the version, passed
			// through puJianchaNum with widths 4 and 8. It is then reparsed into separate entries,
			// so each one can be matched against a reply entry.
			if(ConfigManager.GetisZhihuiModuan()) {
				tuisong tuisong=null;
				for(int i=0;i<tuisongs.size();i++) {
					if(tuisongs.get(i).getConfig_type()==5) {
						tuisong=tuisongs.get(i);
						break;
					}
				}
				if(tuisong!=null) {
					StringBuffer buffer=new StringBuffer();
					String macmingling="0001";
					String version=ConfigManager.GetVersion();
					macmingling=TouchuanUtil.puJianchaNum(macmingling, 4);
					version=TouchuanUtil.puJianchaNum(version, 8);
					buffer.append("00000000");
					buffer.append(macmingling);
					buffer.append(version);
					buffer.append(tuisong.TiaojianParamStr);
					tuisongs=Tuisong24GTouchuanUtil.jiexiTiaojianPeizhi(buffer.toString());
					// The renumbering mirrors tiaojianPeizhi. Each entry becomes a type 0 loop
					// config with offset i+1, so jianchaTuisong and kongzhiPeizhi treat it as a
					// pushed loop entry.
					for(int i=0;i<tuisongs.size();i++) {
						tuisong tuisong2=tuisongs.get(i);
						tuisong2.Sendcnt=tuisongs.size();
						tuisong2.Sendnum=(i+1);
						tuisong2.setConfig_type(0);
						tuisong2.setOffset((i+1));
						tuisong2.setTiaojianStr();
						String sendata=tuisong2.getSendata();
						if(sendata!=null){
							// The round trip through Long strips leading zeros and lowercases the
							// value, e.g. "000A" becomes "a". The reply side is put in the same
							// form before comparing.
							sendata=Long.toHexString(Long.parseLong(sendata, 16));
							tuisong2.setSendata(sendata);
						}
					}
				}
			}
			name_TV.setText(channel.getName());
			addr_TV.setText(channel.getAddress());
		}
	}
	private void initent(){
		address = getIntent().getStringExtra("address");
	}
	@Override
	public void initData() {
		list=new ArrayList<>();
		adapter = new ChaxunAdapter(ChaxunActivity.this, list);
		Beikong_lV.setAdapter(adapter);
		//初始化所有信道的单键集合
		
		List<SingleKeySetEntity> allsingle = singleKeysetService.GetAllSingleKeySetEntity();
		
		// Single-key sets are indexed by address for kongzhiPeizhi. A later entry with the same
		// address replaces an earlier one.
		Singlemap = new HashMap<>();
		for (SingleKeySetEntity singleKeySetEntity : allsingle) {
			
			Singlemap.put(singleKeySetEntity.getAddress(), singleKeySetEntity);
		}
		Chaxun(0,true);
	}
	/**
	 * Retries use this form, which keeps the stage's fragment map and retry counter.
	 */
	private void Chaxun( int sendType) {
		Chaxun(sendType, false);
	}
	/**
	 * This is the kind of query in flight. The timer reads it to choose message 2 (a loop timeout,
	 * which is retried) or message 1 (which just refreshes).
	 */
	private int sendType;
	/**
	 * This is the result of the last jianchaTuisong run.
	 */
	private boolean istuisong;
	private tuisong_tools tuisong_tools;
	private ChannelManager channelManager;
	private Channel channel;
	private SensorManager sensorManager;
	private JianweiNameUtil jianweiNameUtil;
	/**
	 * This is the current timeout. Each handler message cancels it before anything else.
	 */
	private Timer timer;
	/**
	 * 获取配置参数
	 * 
	 * @param sendType2   0查询回路配置  1查询基础配置
	 * @param issend 是否为首次发送
	 */
	private void Chaxun(int sendType2,boolean issend) {
		this.sendType=sendType2;
		// Only a fresh start (issend) resets its stage's fragment map and retry counter, and only
		// a fresh loop query opens the progress dialog. The loop stage clears the rows on every
		// send, retries included.
		if(sendType2==0) {
			if(issend) {
				integertuisongMap=new HashMap<>();
				chongchuan1=0;
				progressDialog = MYProgrssDialog.createProgrssDialog(ChaxunActivity.this);
				progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait),0,0);
			}
			list.clear();
			adapter.notifyDataSetChanged();
		}else if(sendType2==1) {
			if(issend) {
				stringMap=new HashMap<>();
				chongchuan2=0;
			}
			
		}
		// The timeout is armed before sending, so a device that never answers still ends the wait.
		setTimer();
		tuisong tuisong=new tuisong();
		tuisong.setAddr(address);
		tuisong.setChannel(1);
		tuisong.setConfig_type(sendType2);
		// On this module the loop stage asks for condition configuration instead, and its replies
		// go to tiaojianPeizhi. A fresh start also resets tiaojianMap.
		if(ConfigManager.GetisZhihuiModuan()&&sendType2==0) {
			tuisong.setConfig_type(5);//获取触发条件配置
			if(issend) {
				tiaojianMap=new HashMap<>();
				chongchuan1=0;
			}
		}
		// The listener is registered on every query, so replies reach returnChaxunPeizhi.
		touchuanBL.setChaxunPeizhixiListener(ChaxunActivity.this);
		touchuanBL.GetTuisongPeizhi(tuisong);
		
	}
	private void setTimer() {
		// Each call creates a new Timer. The previous one was already cancelled by the handler,
		// since every message passes through it before message 5 calls this method.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if(sendType==0) {
					handler.sendEmptyMessage(2);
				}else
					handler.sendEmptyMessage(1);
			}
		}, 20000);
	}
	private void initclick() {
		cardview_1.setOnClickListener(this);
		findViewById(R.id.chaxun_BT).setOnClickListener(this);
		Tuisong_BT.setOnClickListener(this);
		duibiBT.setOnClickListener(this);
	}
	private MYProgrssDialog progressDialog;
	
	private void initTitle(){
		titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
		titleBarUI.setZhongjianText("");
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		
		titleBarUI.setListener(new TitleBarListener() {
			
			@Override
			public void zuobian() {
				ChaxunActivity.this.finish();
			}
			@Override
			public void zhongjian() {
				
			}
			@Override
			public void youbian() {
				
			}
		});	
	}
	/**
	 * This returns true when any control model of type 101 has the address inside its sceneaddr
	 * string. The check is a substring match, so "12" also matches a sceneaddr holding "0123".
	 * kongzhiPeizhi leaves such unnamed addresses out of the list.
	 */
	private boolean isPaifengshanMoshi(String address){
		List<ConModelEntity> conModelEntitys=controlModelManager.GetAllConModelEntitysBy(101);
		boolean ispaifenshanMoshi=false;
		for(int i=0;i<conModelEntitys.size();i++){
			ConModelEntity conModelEntity=conModelEntitys.get(i);
			if(conModelEntity.getSceneaddr().contains(address)){
				ispaifenshanMoshi=true;
				break;
			}
		}
		return ispaifenshanMoshi;
	}
	/**
	 * 
	 * 检查推送配置是否一致
	 */
	private void jianchaTuisong(){
		// A push is flagged, in this order, when: the device returned no rows although local
		// pushed loop entries exist (type 0, nonzero offset); any row is not normal; any
		// istuisongs flag is set; or, outside condition-module mode, a local pushed entry was
		// never matched.
		istuisong = false;
		boolean ischuantongcaozuo=false;
		int jibenduoshu=0;
		if(tuisongs!=null) {
			for(int i=0;i<tuisongs.size();i++){
				tuisong tuisong=tuisongs.get(i);
				if(tuisong.getConfig_type()==0&&tuisong.getOffset()!=0) {
					jibenduoshu++;
				}
			}
		}
		if(list!=null&&list.size()==0&&jibenduoshu!=0) {
			istuisong=true;
		}
		for(int i=0;i<list.size();i++) { 
			if(!list.get(i).isnormal) { 
				DebugLog.E_Z("isnormal"+list.get(i).name);
				istuisong=true;
				break;
			}
			
		}
		
		// The labeled block skips the remaining checks once a reason is found. Only the istuisongs
		// reason sets ischuantongcaozuo, which appends the extra gateway text to the message.
		S: {
			if(!istuisong) {
				for(int i=0;i<istuisongs.length;i++){
					if(istuisongs[i]){
						ischuantongcaozuo=true;
						istuisong=true;
						break;
					}
				}
			}
			if(istuisong) {
				break  S;
			}
			if(tuisongs!=null &&!ConfigManager.GetisZhihuiModuan()){
				for(int i=0;i<tuisongs.size();i++){
					if(tuisongs.get(i).getOffset()!=0&&tuisongs.get(i).getConfig_type()!=1){
						
						// Entries whose ctrmold is "02" or "03" never need a match here.
						if("02".equalsIgnoreCase(tuisongs.get(i).getCtrmold())||"03".equalsIgnoreCase(tuisongs.get(i).getCtrmold())) {
							
						}else {
							// kongzhiPeizhi sets iscunzai when a reply with the same sensor id and
							// parameter was seen, even if its state or delay differed.
							if(tuisongs.get(i).iscunzai==false){
								DebugLog.E_Z("tuisongs.get(i)"+i);
								istuisong = true;
								break;
							}
						}
						
					}
				}
			}
		}
		// Both outcomes hide the manual push button; only the text and its color differ.
		if(istuisong) {
			Tuisongzhuji_TV.setTextColor(getResources().getColor(R.color.darkred));
			Tuisongzhuji_TV.setText(""+getResources().getString(R.string.UI_tishi_daituisong)+(ischuantongcaozuo?getResources().getString(R.string.UIwangguanFupeizhi):""));
			Tuisongzhuji_TV.setTextSize(13);
			Tuisongzhuji_TV.setVisibility(View.VISIBLE);
			Tuisong_BT.setVisibility(View.GONE);//不需要手动推送
		}else {
			Tuisongzhuji_TV.setTextColor(getResources().getColor(R.color.lvse));
			Tuisongzhuji_TV.setText(""+getResources().getString(R.string.ui_zhengchang));
			Tuisongzhuji_TV.setTextSize(13);
			Tuisongzhuji_TV.setVisibility(View.VISIBLE);
			Tuisong_BT.setVisibility(View.GONE);
		}
		
		DebugLog.E_Z("-killswitch--"+killswitch);
		// The kill switch row appears only when the value equals "01", ignoring case.
		if(!StringTool.getIsNull(killswitch)&&"01".equalsIgnoreCase(killswitch)){
			killswitch_LL.setVisibility(View.VISIBLE);
			kill_TV.setText(R.string.open);
		}else{
			killswitch_LL.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chaxun_BT:
			// Clearing killswitch means a value from an earlier query is not shown when this query
			// never reaches the base stage.
			killswitch=null;
			Chaxun(0,true);
			break;
		case R.id.duibiBT:
			duibiHongwai();
			break;
		default:
			break;
		}
	}
	/**
	 * These count retries already used: 0 or 1 for the loop stage here, and for the base stage in
	 * chongchuan2.
	 */
	private int chongchuan1;
	private int chongchuan2;
	/**
	 * This holds base-configuration fragments keyed by Sendnum, reset when a fresh base query
	 * starts.
	 */
	private Map<Integer,String> stringMap;
	/**
	 * This holds condition-configuration fragments keyed by Sendnum, used only in condition-module
	 * mode.
	 */
	private Map<Integer,String> tiaojianMap;
	private Map<String, SingleKeySetEntity> Singlemap;
	private SingleKeysetService singleKeysetService;
	private TouchuanBL touchuanBL;
	/**
	 * This holds loop entries already handled, keyed by Sendnum. Its size decides whether the loop
	 * stage is complete.
	 */
	private Map<Integer, tuisong> integertuisongMap;
	private YinxiangFenquService yinxiangFenquService;
	private DeviceGroupService deviceGroupService;
	private ChannelGroupItemManager channelGroupItemManager;
	private ChannelGroupManager channelGroupManager;
	private AreaManager areaManager;
	private SceneManager sceneManager;
	private ControlModelManager controlModelManager;
	/**
	 * These are the eight characters after the first four of key 4 in the base reply. A reply too
	 * short for them leaves the earlier value in place.
	 */
	private String shangdianstr;
	/**
	 * This collects base fragments by Sendnum. A repeated number overwrites its earlier fragment
	 * and does not count twice. Completion is checked against the fragment's own Sendcnt. Example:
	 * with Sendcnt 3 and fragments arriving as 1, 3, 2, only the third arrival joins them as 1+2+3
	 * and parses the result.
	 */
	private void jichuPeizhi(tuisong tuisong) {
		// The flags are cleared on every fragment, so they reflect only the last full comparison.
		istuisongs=new boolean[4];
		stringMap.put(tuisong.Sendnum, tuisong.peizhi);
		DebugLog.E_Z(tuisong.Sendcnt+"-stringMap-"+tuisong.Sendnum);
		if(tuisong.Sendcnt==stringMap.size()) {
			StringBuffer peizhi=new StringBuffer();
			for(int i=1;i<=tuisong.Sendcnt;i++) {
				peizhi.append(stringMap.get(i));
			}
			// The joined payload is parsed as one single fragment.
			tuisong.Sendcnt=1;
			tuisong.Sendnum=1;
			tuisong tuisong2=    Tuisong24GTouchuanUtil.jiexuTuisong(peizhi.toString(), tuisong);
			//检查配置是否一致
			{
				Map<Integer, String> map2=null;
				if(tuisongs!=null) {
					for(int i=0;i<tuisongs.size();i++){
						if(tuisongs.get(i).getConfig_type()==1){
							map2=tuisongs.get(i).getMap();
							break;
						}
					}
				}
				Map<Integer, String> map=tuisong2.getMap();
				if(map!=null){
					String shangdian1=map.get(4);
					String shangdian3=map.get(32+1);
					String shangdian2=map.get(1);
					String shangdian4=map.get(2);
					killswitch=map.get(5);
					// The value loses its first four characters, e.g. "000501" leaves "01". Values
					// of four characters or fewer are kept whole.
					if(killswitch!=null&&killswitch.length()>4) {
						killswitch=killswitch.substring(4);
					}
					if(shangdian1!=null&&shangdian1.length()>=4+8) {
						shangdianstr=shangdian1.substring(4, 4+8);
					}
					// The comparison needs a local base config (config_type 1); without it, no
					// flag is set. A key missing locally never raises a flag, but a key present
					// locally and missing in the reply does.
					if(map2!=null){
						String shangdian1_1=map2.get(4);
						String shangdian2_1=map2.get(1);
						String shangdian3_1=map2.get(32+1);
						String shangdian4_1=map2.get(2);
						DebugLog.E_Z(shangdian1+"--0-"+shangdian1_1);
						DebugLog.E_Z(shangdian2+"--1-"+shangdian2_1);
						DebugLog.E_Z(shangdian4+"--2-"+shangdian4_1);
						DebugLog.E_Z(shangdian3+"--3-"+shangdian3_1);
						// Key 4 is compared only for infrared channel types.
						if(ChannelType.isHongwai(channel.getChannelType())) {
							if(shangdian1_1!=null&&!shangdian1_1.equalsIgnoreCase(shangdian1)){
								istuisongs[0]=true;
							}
						}
						if(shangdian2_1!=null&&!shangdian2_1.equalsIgnoreCase(shangdian2)){
							istuisongs[1]=true;
						}
						if(shangdian4_1!=null&&!shangdian4_1.equalsIgnoreCase(shangdian4)){
							istuisongs[2]=true;
						}
						// Key 33 is compared after both sides drop their first four characters. If
						// the reply is exactly four characters longer, it is cut to the local
						// length. Example: reply "0021AABBCCDD" becomes "AABBCCDD", and local
						// "0021AABB" becomes "AABB"; 8 equals 4+4, so the reply is cut to "AABB"
						// and no flag is set.
						if(shangdian2!=null&&shangdian2_1!=null&&shangdian2_1.length()>4){
							if(shangdian3_1!=null&&shangdian3!=null) {
								if(shangdian3.length()>4) {
									shangdian3=shangdian3.substring(4);
								}
								if(shangdian3_1.length()>4) {
									shangdian3_1=shangdian3_1.substring(4);
								}
								if(shangdian3.length()==shangdian3_1.length()+4) {
									shangdian3=shangdian3.substring(0, shangdian3_1.length());
								}
								DebugLog.E_Z(shangdian3_1+"\n"+shangdian3);
								if(!shangdian3_1.equalsIgnoreCase(shangdian3)){
									istuisongs[3]=true;
								}
							}
						
						}
						DebugLog.E_Z(istuisongs[0]+"\n"+"--"+istuisongs[1]+"\n"+"--"+istuisongs[2]+"\n"+"--"+istuisongs[3]);
					}
				}
			}
			// The comparison is done, so refresh the list, the labels and the push status.
			handler.sendEmptyMessage(1);
		}else if(tuisong.Sendcnt==0){
			handler.sendEmptyMessage(1);//重置ui
			
		}else if(tuisong.Sendcnt==tuisong.Sendnum){//回复不为空，回复未完整，重新发送
			
			handler.sendEmptyMessage(4);//重发
		}
	}
	
	
	
	/**
	 * This is the condition-module counterpart of the loop stage. It gathers type 5 fragments by
	 * Sendnum, and once all Sendcnt have arrived, it parses the joined text into entries and runs
	 * each one through kongzhiPeizhi as if it were a loop reply.
	 */
	private void tiaojianPeizhi(tuisong tuisong) {
		tiaojianMap.put(tuisong.Sendnum, tuisong.peizhi);
		DebugLog.E_Z(tuisong.Sendcnt+"-stringMap-"+tuisong.Sendnum);
		if(tuisong.Sendcnt==tiaojianMap.size()) {
			StringBuffer peizhi=new StringBuffer();
			for(int i=1;i<=tuisong.Sendcnt;i++) {
				peizhi.append(tiaojianMap.get(i));
			}
		    // The rows are rebuilt from the whole parsed set, so rows from any earlier attempt are
		    // dropped.
		    list.clear();
		    List<tuisong> tuisongs2= Tuisong24GTouchuanUtil.jiexiTiaojianPeizhi(peizhi.toString()); 
			if(tuisongs2!=null&&tuisongs2.size()>0) {
				for(int i=0;i<tuisongs2.size();i++) {
					tuisong tuisong2=tuisongs2.get(i);
					// Each entry gets Sendcnt equal to the count and Sendnum i+1. kongzhiPeizhi's
					// completion check therefore fires on the last entry, when integertuisongMap
					// holds all n numbers, and sends message 3.
					tuisong2.Sendcnt=tuisongs2.size();
					tuisong2.Sendnum=(i+1);
					tuisong2.setConfig_type(0);
					tuisong2.setOffset((i+1));
					tuisong2.setTiaojianStr();
					String sendata=tuisong2.getSendata();
					if(sendata!=null){
						sendata=Long.toHexString(Long.parseLong(sendata, 16));
						tuisong2.setSendata(sendata);
					}
					if(!StringTool.getIsNull(tuisong2.getState())){
						// A state that is not valid hex is kept as received. state2 and delay
						// below follow the same rule.
						try{
							String statestr=Long.toHexString(Long.parseLong(tuisong2.getState(), 16));
							tuisong2.setState(statestr);
							}catch (Exception e) {
				 
							}
					}
					if(!StringTool.getIsNull(tuisong2.getState2())&&!"null".equalsIgnoreCase(tuisong2.getState2())){
						try{
						String statestr=Long.toHexString(Long.parseLong(tuisong2.getState2(), 16));
						tuisong2.setState2(statestr);
						}catch (Exception e) {
			 
						}
					}
					if(!StringTool.getIsNull(tuisong2.getDelay())&&!"null".equalsIgnoreCase(tuisong2.getDelay())){
						try{
							String delaystr=Long.toHexString(Long.parseLong(tuisong2.getDelay(), 16));
							tuisong2.setDelay(delaystr);
						}catch (Exception e) {
			 
						}
						
					}
					LoopConfigEntity loopConfigEntity=new LoopConfigEntity();
					loopConfigEntity.setChan_addr(tuisong2.getAddr());
					loopConfigEntity.setSub_chan(tuisong2.getChannel());
					loopConfigEntity.setSensor_addr(tuisong2.getSenid());
					loopConfigEntity.setSensor_param(tuisong2.getSendata());
					loopConfigEntity.setEventlogic(tuisong2.getCtrlogic());
					loopConfigEntity.setCtrl_type(tuisong2.getCtrmold());
					String delaysttr=tuisong2.getDelay();
					// A zero delay is shown as no delay.
					if("0".equals(delaysttr)){
						loopConfigEntity.setDelay(null);
					}else{
						loopConfigEntity.setDelay(tuisong2.getDelay());
					}
					loopConfigEntity.setState1(tuisong2.getState());
					loopConfigEntity.tiaojianStr=tuisong2.TiaojianParamStr;
					kongzhiPeizhi(tuisong2, loopConfigEntity);
				}
			}else {
				// When nothing parses, the loop stage ends and the base stage follows.
				handler.sendEmptyMessage(3);
			}
			
		}else if(tuisong.Sendcnt==0){
			handler.sendEmptyMessage(3);
			
		}else if(tuisong.Sendcnt==tuisong.Sendnum){
			
			handler.sendEmptyMessage(2);//重发
		}
		
	}
	/**
	 * This turns one reply entry into a row. It derives state names, matches the entry against
	 * local entries by sensor id and parameter, resolves virtual-switch targets, decides whether
	 * the row is listed, and then checks whether the loop stage is complete.
	 */
	private void kongzhiPeizhi(tuisong tuisong,LoopConfigEntity loopConfigEntity) {
		loopConfigEntity.isnormal=false;
		boolean iscunzai;
		if(channel!=null) {
			// These channel types show state1 as raw text through puJianchaNum with width 8. All
			// other types get names from jianweiNameUtil.
			if(channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
					||channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					||channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
					||channel.getChannelType()==ChannelType.HONGWAIYUYINSHEBEI
					||SensorType.isBeiguang(channel.getChannelType())
					||ChannelType.TONGDAO_12==channel.getChannelType()
					) {
				String stateName=TouchuanUtil.puJianchaNum((loopConfigEntity.getState1()), 8);
				loopConfigEntity.statename=stateName;
			}else {
				String stateName=jianweiNameUtil.GetstateName(loopConfigEntity.getState1(),channel.getChannelType());
				loopConfigEntity.statename=stateName;
				String stateName2=jianweiNameUtil.GetstateName2(loopConfigEntity.getState2(),channel.getChannelType());
				loopConfigEntity.statename2=stateName2;
			}
			
		}
		String version=ConfigManager.GetAPPVersion();
		if(tuisongs!=null) {
			for(int i=0;i<tuisongs.size();i++){
				// When the app version is "0", every local entry is a candidate. Otherwise only
				// pushed loop entries (nonzero offset, type 0) are, because && binds tighter than
				// ||.
				if("0".equals(version)||(tuisongs.get(i).getOffset()!=0)&&tuisongs.get(i).getConfig_type()==0){
					if(tuisongs.get(i).getSenid()!=null&&tuisongs.get(i).getSenid().equalsIgnoreCase(tuisong.getSenid())){
						// The sensor found by the reply's id supplies the row name and the key
						// position, whether or not the parameters match.
						Sensor sensor=sensorManager.GetSensor(tuisong.getSenid());
						loopConfigEntity.name=sensor.getName();
						if(sensor.getType()==SensorType.DUODIAN_MOMENT_SENSOR){
							loopConfigEntity.jianwei=KaiguanUtil.GetKaigaunjianwei(sensor,loopConfigEntity.getSensor_param());
						}else{
							loopConfigEntity.jianwei=jianweiNameUtil.GetName(sensor.getType(),loopConfigEntity.getSensor_param());
						}
						String senparamstr=tuisongs.get(i).getSendata();
						if(senparamstr!=null){
							senparamstr=Long.toHexString(Long.parseLong(senparamstr, 16));
						}
						// The local sendata is normalized the same way as the reply's before
						// comparing, so "0003" and "3" match.
						if(senparamstr!=null&&senparamstr.equalsIgnoreCase(tuisong.getSendata())){
							if(tuisongs.get(i).getState2()==null){
								tuisongs.get(i).setState2("ff");
							}
							// A missing expected state or delay is pushed as zeros, so it
							// defaults to "0", the form the reply gives.
							if(StringTool.getIsNull(tuisongs.get(i).getState())){
								tuisongs.get(i).setState("0");
							}
							if(StringTool.getIsNull(tuisongs.get(i).getDelay())){
								tuisongs.get(i).setDelay("0");
							}
							
							
							if(!StringTool.getIsNull(tuisongs.get(i).getState())){
								try{
								String statestr=Long.toHexString(Long.parseLong(tuisongs.get(i).getState(), 16));
								tuisongs.get(i).setState(statestr);
								}catch (Exception e) {
					 
								}
							}
							if(!StringTool.getIsNull(tuisongs.get(i).getState2())&&!"null".equalsIgnoreCase(tuisongs.get(i).getState2())){
								try{
								String statestr=Long.toHexString(Long.parseLong(tuisongs.get(i).getState2(), 16));
								tuisongs.get(i).setState2(statestr);
								}catch (Exception e) {
					 
								}
							}
							if(!StringTool.getIsNull(tuisongs.get(i).getDelay())&&!"null".equalsIgnoreCase(tuisongs.get(i).getDelay())){
								try{
									String Delay=Long.toHexString(Long.parseLong(tuisongs.get(i).getDelay(), 16));
									tuisongs.get(i).setDelay(Delay);
								}catch (Exception e) {
					 
								}
								
							}
							if(!StringTool.getIsNull(tuisong.getDelay())&&!"null".equalsIgnoreCase(tuisong.getDelay())){
								try{
									String Delay=Long.toHexString(Long.parseLong(tuisong.getDelay(), 16));
									tuisong.setDelay(Delay);
								}catch (Exception e) {
					 
								}
							}
							DebugLog.E_Z(tuisongs.get(i).getState()+"=====");
							// When state and delay both match, the row is normal. In
							// condition-module mode TiaojianParamStr must match too; if it
							// differs, nothing is set and the search continues.
							if((tuisongs.get(i).getState().equalsIgnoreCase(tuisong.getState()))
									&&(tuisongs.get(i).getDelay().equalsIgnoreCase(tuisong.getDelay()))){
								if(!ConfigManager.GetisZhihuiModuan()) {
									loopConfigEntity.isnormal=true;
									tuisongs.get(i).iscunzai=true;
									break;
								}else {
									if(tuisong.TiaojianParamStr.equalsIgnoreCase(tuisongs.get(i).TiaojianParamStr)) {
										loopConfigEntity.isnormal=true;
										tuisongs.get(i).iscunzai=true;
										break;
									}
								}
							}else{
								// A mismatch still marks the local entry as found, so
								// jianchaTuisong's unmatched-entry check does not fire for it; the
								// abnormal row raises the flag instead. The loop continues, so a
								// later exact match can still set isnormal.
								loopConfigEntity.isnormal=false;
								tuisongs.get(i).iscunzai=true;
							}
						}
					}
				}
			}
		}
		// ctrmold is parsed as hex. Type 1 is a plain row. Other types point to a virtual target,
		// resolved below only while the row has no sensor name. Matched targets are relabeled
		// (area or YinxiangFenqu entry 3 to 1, channel group 4 or 32 to 4, device group 16 to 5,
		// scene to 2), and these values set the order in getSignalList.
		int xunitype=Integer.parseInt(tuisong.getCtrmold(),16);
		loopConfigEntity.xunitype=xunitype;
		if(xunitype==1){
			
			loopConfigEntity.isxuni=false;
		}else{
			loopConfigEntity.isxuni=true;
			if(loopConfigEntity.xunitype==3){
				if(StringTool.getIsNull(loopConfigEntity.name)){
					Area area=null;
					if(!StringTool.getIsNull(loopConfigEntity.getSensor_addr())){
						area = areaManager.GetAreaByaddr(loopConfigEntity.getSensor_addr());
					}else {
						// Without a sensor address the area is looked up by Control_type_id, but
						// it is accepted only if its address equals the row's sensor address.
						area = areaManager.GetArea(tuisong.Control_type_id);
					}
					if(area!=null
							&&area.getAddr()!=null&&area.getAddr().equalsIgnoreCase(loopConfigEntity.getSensor_addr())){
						loopConfigEntity.xunitype=1;//显示虚拟开关
						loopConfigEntity.name = "" + getResources().getString(R.string.UI_tishi_xunikaiguan);
						String areaName=area.getName();
						loopConfigEntity.ctrlString=areaName;
						loopConfigEntity.isnormal=true;
					}else{
						loopConfigEntity.isnormal=false;
						// If no area matches, a YinxiangFenqu entry with a name at the same
						// address is accepted instead.
						YinxiangFenquEntity yinxiangFenquEntity=yinxiangFenquService.GetYinxiangFenquEntityOnAddr(loopConfigEntity.getSensor_addr());
						if(yinxiangFenquEntity!=null&&!StringTool.getIsNull(yinxiangFenquEntity.getName())){
							loopConfigEntity.xunitype=1;//显示虚拟开关
							loopConfigEntity.name = "" + getResources().getString(R.string.UI_tishi_xunikaiguan);
							String areaName=yinxiangFenquEntity.getName();
							loopConfigEntity.ctrlString=areaName;
							loopConfigEntity.isnormal=true;
						}
					}
				}else{
					loopConfigEntity.isxuni=false;
				}
			}else if(loopConfigEntity.xunitype==4||loopConfigEntity.xunitype==32){//开关4设备组
				if(StringTool.getIsNull(loopConfigEntity.name)) {
					ChannelGroup channelGroup=channelGroupManager.GetChannelGroupbyaddr(loopConfigEntity.getSensor_addr());
					if(channelGroup.getAddress()!=null&&channelGroup.getAddress().equalsIgnoreCase(loopConfigEntity.getSensor_addr())){
						loopConfigEntity.xunitype=4;//显示虚拟开关
						loopConfigEntity.name = "" + getResources().getString(R.string.UI_tishi_xunikaiguan);
						String areaName=channelGroup.getName();
						loopConfigEntity.ctrlString=areaName;
						loopConfigEntity.isnormal=true;
					}else{
						loopConfigEntity.isnormal=false;
					}
				}else {
					loopConfigEntity.isxuni=false;
				}
				
			}else if(loopConfigEntity.xunitype==16){//16 5
				if(StringTool.getIsNull(loopConfigEntity.name)) {
					List<DeviceGroup>deviceGroups=deviceGroupService.GetDevicegroupByaddr2(loopConfigEntity.getSensor_addr());
				
					// Only the first device group returned is checked.
					if(deviceGroups!=null&&deviceGroups.size()>0&&deviceGroups.get(0).getAddr().equalsIgnoreCase(loopConfigEntity.getSensor_addr())){
						loopConfigEntity.xunitype=5;//显示虚拟开关
						loopConfigEntity.name = "" + getResources().getString(R.string.UI_tishi_xunikaiguan);
						String areaName=deviceGroups.get(0).getName();
						loopConfigEntity.ctrlString=areaName;
						loopConfigEntity.isnormal=true;
					}else{
						loopConfigEntity.isnormal=false;
					}
				}else {
					loopConfigEntity.isxuni=false;
				}
				
			}else{
				if(StringTool.getIsNull(loopConfigEntity.name)) {
					Scene scene=null;
					if(!StringTool.getIsNull(loopConfigEntity.getSensor_addr())){
						List<Scene> scenes =sceneManager.GetSceneByaddr2(loopConfigEntity.getSensor_addr());
						if(scenes.size()>0) {
							scene=scenes.get(0);
						}
					}
					// The scene is found by sensor address first, then by Control_type_id. It
					// matches on either its address or its description.
					if(scene==null) {
						scene = sceneManager.GetScene(tuisong.Control_type_id);
					}
					if(scene!=null&&((scene.getAddr()!=null&&scene.getAddr().equalsIgnoreCase(loopConfigEntity.getSensor_addr()))
							||(scene.getDescription()!=null&&scene.getDescription().equalsIgnoreCase(loopConfigEntity.getSensor_addr())))){
						loopConfigEntity.xunitype=2;//显示虚拟开关
						loopConfigEntity.name = "" + getResources().getString(R.string.UI_tishi_xunikaiguan);
						String areaName=scene.getName();
						loopConfigEntity.ctrlString=areaName;
						loopConfigEntity.isnormal=true;
					}else{
						loopConfigEntity.isnormal=false;
					}
				}else {
					loopConfigEntity.isxuni=false;
				}
				
			}
		}
		// Still-unnamed rows are handled here. A single-key set at the address makes the row a
		// virtual switch. Otherwise the row is dropped if the address belongs to a type 101
		// control model. Failing both, a non-time sensor with publicData whose publicAddr equals
		// the address names it. A kept row without a name is listed as abnormal.
		if(StringTool.getIsNull(loopConfigEntity.name)) {
			if(!Singlemap.containsKey(loopConfigEntity.getSensor_addr())){
				iscunzai=!isPaifengshanMoshi(loopConfigEntity.getSensor_addr());
				DebugLog.E_Z(iscunzai+"=add="+loopConfigEntity.getSensor_addr());
				if(StringTool.getIsNull(loopConfigEntity.name)) {
					List<Sensor> sensors=sensorManager.GetNotContainTimeSensor();
					for(int j=0;j<sensors.size();j++){
						Sensor sensor=sensors.get(j);
						if(!StringTool.getIsNull(sensor.getPublicData())&&loopConfigEntity.getSensor_addr().equals(sensor.getPublicAddr())){
							loopConfigEntity.name=sensor.getName();
							loopConfigEntity.isnormal = true;
							if(sensor.getType()==SensorType.DUODIAN_MOMENT_SENSOR){
								loopConfigEntity.jianwei=KaiguanUtil.GetKaigaunjianwei(sensor,loopConfigEntity.getSensor_param());
							}else{
								loopConfigEntity.jianwei=jianweiNameUtil.GetName(sensor.getType(),loopConfigEntity.getSensor_param());
							}
							break;
						}
					}
				}
			}else{
				loopConfigEntity.name= "" + getResources().getString(R.string.UI_tishi_xunikaiguan);
				loopConfigEntity.isnormal=true;
				iscunzai=true;
			}
		}else{
			iscunzai=true;
		}
		if(iscunzai){
			list.add(loopConfigEntity);
		}
		// Each entry is recorded by Sendnum for the completion check, and a duplicate overwrites
		// the earlier one.
		integertuisongMap.put(tuisong.Sendnum, tuisong);
		// Sendcnt 0 is an empty reply, so no rows are kept and the base stage follows. On the last
		// entry, a complete set sends 3 and a gap sends 2 for a retry. Example: with Sendcnt 4 and
		// Sendnum 2 lost, the map holds 3 entries at Sendnum 4, so message 2 is sent.
		if(tuisong.Sendcnt==0) {
			list.clear();
			handler.sendEmptyMessage(3);
		}else if(tuisong.Sendcnt==tuisong.Sendnum) {
			if(tuisong.Sendcnt==integertuisongMap.size()) {
				handler.sendEmptyMessage(3);
			}else {
				handler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * This sorts the rows in place by xunitype, highest first, so [1, 5, 2] becomes [5, 2, 1]. The
	 * comparator never returns 0, so equal types have no fixed order. Any exception from the sort
	 * is ignored, and the list is returned in its current order.
	 */
	public List<LoopConfigEntity> getSignalList(){
		try {
			Collections.sort(list, new Comparator<LoopConfigEntity>() {
				@Override
				public int compare(LoopConfigEntity lhs, LoopConfigEntity rhs) {
					if(lhs.xunitype>rhs.xunitype){ 
						return -1;
					}
					return 1;
				}
			});
		} catch (Exception e) { 
			 
		}
		return list;
	}
	private void duibiHongwai(){
		// This opens a dialog with DuibiHongwaisView for the current channel.
		new ShowDialog(ChaxunActivity.this).setView(new DuibiHongwaisView(ChaxunActivity.this, channel));
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// The title bar is redrawn after the base class refresh.
		titleBarUI.setBeijing();
	}
	@Override
	public void returnChaxunPeizhi(tuisong tuisong) {
		LoopConfigEntity loopConfigEntity=new LoopConfigEntity();
		loopConfigEntity.setChan_addr(tuisong.getAddr());
		loopConfigEntity.setSub_chan(tuisong.getChannel());
		loopConfigEntity.setSensor_addr(tuisong.getSenid());
		loopConfigEntity.setSensor_param(tuisong.getSendata());
		loopConfigEntity.setEventlogic(tuisong.getCtrlogic());
		loopConfigEntity.setCtrl_type(tuisong.getCtrmold());
		String delaysttr=tuisong.getDelay();
		if("0".equals(delaysttr)){
			loopConfigEntity.setDelay(null);
		}else{
			loopConfigEntity.setDelay(tuisong.getDelay());
		}
		loopConfigEntity.setState1(tuisong.getState());
		handler.sendEmptyMessage(5);
		if(tuisong.getConfig_type()==0){//查询回路配置信息返回
			kongzhiPeizhi(tuisong,loopConfigEntity);
		}else if(tuisong.getConfig_type()==5){//获取触发条件配置
			tiaojianPeizhi(tuisong);
		}else{//查询回路基础配置信息返回
			jichuPeizhi(tuisong);
		}
	}
}
