package com.belvira.tuisong.tools;

import android.content.Context;
import android.os.Handler;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupChannelItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupSensorItemService;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.tuisong;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.YT;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.uikongzhimoshi.listener.TuisongChongchuanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推送解析
 * 
 */
public class tuisong_tools implements ControlBehavior.topush_Listener,
		ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener,TuisongChongchuanListener,ZhixingqiZhuangtaiListener{
	public interface TuisongListener
	{
		public void Success(Object o);
	}
	private ShowView ShowView;
	private SceneSensorItemManager SceneSensorItemManager;
	private SceneChannelItemManager SceneChannelItemManager;
	private SensorManager SensorManager;
	private AreaChannelItemManager areaChannelItemManager;
	private AreaSensorItemManager areaSensorItemManager;
	private ChannelManager channelManager;
	private ChannelGroupManager channelGroupManager;
	private ChannelGroupItemManager channelGroupItemManager;
	private SceneManager sceneManager;
	private ControlMatchManager controlMatchManager;
	private ControlMatchChannelItemManager controlMatchChannelItemManager;
	private AreaManager areaManager;
	private ControlModelManager controlModelManager;
	private ControlModelItemManager controlModelItemManager;
	private TiaojianManager tiaojianManager;
	private YinxiangFenquService yinxiangFenquService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	private DeviceGroupService deviceGroupService;
	private DeviceGroupChannelItemService deviceGroupChannelItemService;
	private DeviceGroupSensorItemService deviceGroupSensorItemService;

	private long time;
	private String addr;
	private List<tuisong> tuisongs;
	private ControlBL controlBL;
	private Context context;
	private List<huilu> list;
	private MYProgrssDialog progressDialog;
	private Handler timeoutHandler;
	private boolean run = false;
	private int currentCount = 0;
	private TuisongZongjieListener tuisongZongjieListener;
	private Map<String, Object> mapdate;
	private int num;
	private Map<String, Integer> errorcodes;
	private Map<String, Object> succeeds;
	private int type = 0;
	private int TuisongFlag = 1;
	private int position;
	private int progressid ;
	private int FupeizhiTuisong= 0;
	private boolean isgetALL= false;
	private int tuisongnum;
	private int BeiguangFlag;
	private int tuisongFlagbuf = 0;
	private TuisongListener TuisongListener;
	private boolean isSCNFupeizhiflag= false;
	private ShuaxinListener shuaxinListener;
	private Map<String, tuisong> bufdata;
	Handler  handler;
	private int maxTiemout = 3;
	/**
	 * Times out a pending push. Each pass reschedules itself 1000 ms later, so with maxTiemout at
	 * 3 the give-up branch runs on the fourth pass, about 3 s after the first.
	 */
	private Runnable myRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			
			// Once run is cleared, the loop stops without rescheduling and resets the counter, so
			// the next start counts from zero.
			if (!run)
			{
				currentCount = 0;
				return;
			}
			if (currentCount >= maxTiemout)
			{
				currentCount = 0;
				
				// Drops the entry for the current addr before signalling, so a late reply for it
				// is not matched; mapdate may still be null here.
				if(mapdate!=null){
					mapdate.remove(addr);
					
				}
				
				// Message 0 signals a timeout; the counter was already reset so a restart begins
				// clean.
				handler.sendEmptyMessage(0);
				return;
			}
			else
			{
				// Reschedule before incrementing, so the progress text shows the count for the
				// pass just started.
				timeoutHandler.postDelayed(myRunnable, 1000);
				currentCount += 1;
				setprogressMessage();
			}
		}
	};


	private int chongfanum= -1;
	
	private boolean lastbool= false;
	boolean isceshi = false;
	private boolean iscode8tuisong = false;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public tuisong_tools(Context context,int isJizhen,int FupeizhiTuisong1,List<huilu> list2) {
		this.context = context;
		this.list = list2;
		TuisongFlag = isJizhen;
		this.FupeizhiTuisong= FupeizhiTuisong1;
		
		// init must run after TuisongFlag is set, because it may override it.
		init();
	}
	/**
	 * 构造函数，推送方式由工程配置 PROJECTPUSHFLAG 决定
	 * @param context
	 */
	public tuisong_tools(Context context,List<huilu> list2) {
		this.context = context;
		this.list = list2;
		this.FupeizhiTuisong= 0;
		// Only the exact value "1" selects mode 0; a missing or other value falls back to 1, and
		// equals on the literal also copes with a null config value.
		if("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))){
			TuisongFlag = 0;
		}else{
			TuisongFlag = 1;
		}
		
		init();
	}
	private boolean ischongfa ;
	public void setType(int type){
		this.type = type;
	}
	public void setBeiguangFlag(int BeiguangFlag){
		this.BeiguangFlag = BeiguangFlag;
	}
	private void init() {
		// This check overrides the flag from either constructor and forces mode 0.
		if(YT.getTiaoshiProjectId(context)){
			TuisongFlag = 0;
		}
		DebugLog.E_Z("==TuisongFlag=="+TuisongFlag);
		BeiguangFlag= ConfigManager.GetBeiguangZiQidongFlag();
		ShowView = new ShowView(context);
		controlBL=ControlBL.getInstance(context);
		channelManager = new ChannelManager();
		SensorManager=new SensorManager();
		controlMatchManager = new ControlMatchManager();
		controlMatchChannelItemManager = new ControlMatchChannelItemManager();
		areaChannelItemManager = new AreaChannelItemManager();
		areaSensorItemManager= new AreaSensorItemManager();
		SceneChannelItemManager= new SceneChannelItemManager();
		SceneSensorItemManager= new SceneSensorItemManager();
		areaManager = new AreaManager();
		sceneManager = new SceneManager();
		controlModelManager= new ControlModelManager();
		channelGroupItemManager = new ChannelGroupItemManager();
		channelGroupManager= new ChannelGroupManager();
		tiaojianManager= new TiaojianManager();
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		deviceGroupService = new DeviceGroupService();
		deviceGroupChannelItemService = new DeviceGroupChannelItemService();
		deviceGroupSensorItemService = new DeviceGroupSensorItemService();
		controlModelItemManager = new ControlModelItemManager();
		// Each instance starts with its own empty list.
		tuisongs= new ArrayList<tuisong>();
	}


	/**
	 * 获取全部推送数据
	 * @return
	 */
	public List<tuisong> getAlltuisongs(){
				// The flag is set before PutData so that it applies during the build, and it is
				// not cleared afterwards here.
				isgetALL=true;
				PutData(true);
				
			// Returns the field itself, not a copy, so later pushes on this instance can change
			// what the caller holds.
			return tuisongs;
	}
	
	public List<tuisong> Gettuisongen(int isvscn){
		// A null second argument selects the default behaviour of the two-argument overload.
		return Gettuisongen(isvscn, null);
		
	}
	
}
