/*
 * Builds gateway push records (tuisong) for the selected loops (huilu) and sends them.
 * Gettuisongen reads one channel's links from the local database through setkongzhiguanxi and its
 * add* helpers (control matches, type-101 and type-8 control models, areas, scenes, device groups)
 * plus single-key sets. It then merges isBeiguang panel entries into per-key state strings, or in
 * GetisZhihuiModuan mode into one config_type 5 record, and adds numbered configuration records.
 * tuisong() fills the queue off the UI thread with PutData, and TuisongZong picks remote push
 * through GatewayUDPUtil, the TuisongNew sender, or the one-by-one loop in this class. That loop
 * shares position, addr, mapdate, succeeds, errorcodes and bufdata: controlBL.topush sends
 * tuisongs[position], myRunnable counts seconds on timeoutHandler, and gateway feedback (result →
 * TuisongFankui) or a timeout posts message 0 to handler, which resends, sends the next record
 * with message 2 or reports with message 1.
 */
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
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.ChannelGroupItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.uihongwaiyingshe.util.HongwaiYingsheSendUtil;
import com.belvira.tuisong.uishebeizu.util.TuisongYingsheTools;
import java.util.HashMap;
import com.belvira.icontrol.dataaccess.SingleKeysetItemService;
import com.belvira.icontrol.dataaccess.SingleKeysetService;
import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.tuisong.uizhihuimoduan.entity.TuisongTiaojianEntity;
import com.belvira.icontrol.entities.Scene;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.icontrol.entities.DeviceGroupChannelItem;
import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.ConModelItemEntity;
import com.belvira.tuisong.sql.ControlModelZiItemManager;
import com.belvira.tuisong.uizhihuimoduan.util.TiaojianUtil;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.uikongzhimoshi.util.QiyeBeiguangUtil;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.utilities.Common;
import com.belvira.tuisong.uikongzhimoshi.util.ModelItemParamUtil;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Controller;
import com.belvira.lanya.entity.JsonRequestBaseB;
import com.belvira.lanya.entity.hongwaiBianmaEntity;
import com.belvira.tuisong.entity.BeiguangXuniEntity;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.TimeoutTask;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.listener.GatewayXitongChaxunListener;
import com.belvira.tuisong.listener.IOTTuisongListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.view.tianjiachangyong_dialog_view;
import java.util.Collections;
import java.util.Comparator;
import android.app.AlertDialog;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.Showlist;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Intent;
import com.belvira.Activity.Huilu_XiangqingActivity;
import com.belvira.icontrol.entities.common.OperateType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.tools.KaiguanTiaozhuanUtil;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.ui.Mytoast;

/**
 * 推送解析
 * 
 */
public class tuisong_tools implements ControlBehavior.topush_Listener,
		ChaxunZhixingqiZhuangtaiUtil.ChaxunZhixingqiLinsener,TuisongChongchuanListener,ZhixingqiZhuangtaiListener{
	/**
	 * Callback for callers that set type to a non-zero value; Success then calls it with null
	 * instead of showing the toast and notifying the TuisongZongjieListener.
	 */
	public interface TuisongListener
	{
		public void Success(Object o);
	}
	/**
	 * Holds the dialog used by show for the failed-loop list; both buttons of that list dismiss
	 * its dlg before acting.
	 */
	private ShowView ShowView;
	/**
	 * Data-access helpers created once in init and shared by every builder method; none of them
	 * exists until a constructor has run init.
	 */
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

	/**
	 * Start time in milliseconds, set when a remote or one-by-one push begins and used only in log
	 * lines that print the elapsed time.
	 */
	private long time;
	/**
	 * Key of the record currently in flight: device address, a dash and the serial id from
	 * JsonRequestBaseB. It indexes mapdate and succeeds, and getMyaddr strips the serial to
	 * recover the address.
	 */
	private String addr;
	/**
	 * Flat send queue. PutData appends every record of every loop in list order, and
	 * yuanshiTuisong and handler walk it by position.
	 */
	private List<tuisong> tuisongs;
	private ControlBL controlBL;
	private Context context;
	/**
	 * Loops chosen for this push. chaxunZhixingqi reorders it in place, and handler case 1 maps
	 * failed addresses back to its entries by dizhi.
	 */
	private List<huilu> list;
	private MYProgrssDialog progressDialog;
	/**
	 * Created lazily on the thread that calls yuanshiTuisong. myRunnable reposts itself here once
	 * per second while run is true.
	 */
	private Handler timeoutHandler;
	/**
	 * Gate for myRunnable. When it is false, the next pass resets currentCount and stops
	 * rescheduling, so handler case 0 clears it before choosing what to send next.
	 */
	private boolean run = false;
	/**
	 * Seconds waited for the current record. Feedback handling and returnChongchuan reset it, so
	 * each retry gets the full maxTimeout again.
	 */
	private int currentCount = 0;
	private TuisongZongjieListener tuisongZongjieListener;
	/**
	 * Records sent but not yet acknowledged, keyed like addr. Removing a key is how feedback or a
	 * timeout tells handler case 0 that the current record is finished.
	 */
	private Map<String, Object> mapdate;
	/**
	 * Count of topush calls, retries included; it is only written to log lines.
	 */
	private int num;
	/**
	 * Last error code per device address, serial stripped. setErrorcode reads it to pick the
	 * reason shown for a failed loop.
	 */
	private Map<String, Integer> errorcodes;
	/**
	 * Keys of acknowledged records. A queued record counts as sent in case 1 and Code8Tuisong only
	 * when its address-serial key is present here.
	 */
	private Map<String, Object> succeeds;
	/**
	 * 0 selects the default ending in Success: the new-loop flag reset, the toast and the summary
	 * listener. Any other value hands success to TuisongListener only.
	 */
	private int type = 0;
	/**
	 * 1 builds numbered link records plus a config_type 1 configuration record per channel and
	 * enables SingleKeySetZhihuan; 0 sends link and state records only. init forces 0 when
	 * YT.getTiaoshiProjectId returns true.
	 */
	private int TuisongFlag = 1;
	/**
	 * Index in tuisongs of the record being sent. handler advances it or rewinds it for a resend
	 * pass, and returnChongchuan can jump it.
	 */
	private int position;
	/**
	 * Last progress percentage sent to the dialog; setprogressMessage stops rotating texts once it
	 * passes 90.
	 */
	private int progressid ;
	/**
	 * Forwarded to Tuisong24GTouchuanUtil.getDefaultMaps. When it is non-zero and TuisongFlag is
	 * 1, Gettuisongen skips every link record and builds the configuration records only.
	 */
	private int FupeizhiTuisong= 0;
	/**
	 * Set by getAlltuisongs. It forces the initial-state record even when TuisongFlag is 0 and
	 * moves the isBeiguang virtual-address field into the bulk branch.
	 */
	private boolean isgetALL= false;
	/**
	 * Tick counter for setprogressMessage; the dialog text changes on every fifth tick.
	 */
	private int tuisongnum;
	/**
	 * Read from config in init and replaced by setBeiguangFlag. Value 2 drops every record of an
	 * isBeiguang channel except the trailing flag-1 record.
	 */
	private int BeiguangFlag;
	private int tuisongFlagbuf = 0;
	private TuisongListener TuisongListener;
	/**
	 * Passed to TuisongNew. When true, TuisongZong skips the executor query for qualifying
	 * firmware and goes straight to scnTuisong.
	 */
	private boolean isSCNFupeizhiflag= false;
	private ShuaxinListener shuaxinListener;
	/**
	 * Records that ran out of retries with error 8 during the main pass; Code8Tuisong drains it
	 * after the last record.
	 */
	private Map<String, tuisong> bufdata;
	/**
	 * Message loop for the one-by-one push. Message 0 means the current record finished or timed
	 * out, 1 shows the outcome, 2 sends tuisongs[position] and 3 aborts. setHandler creates it
	 * once, on the thread that first calls yuanshiTuisong.
	 */
	Handler  handler;
	/**
	 * Seconds allowed for the current record; setMaxTimeout sizes it from the record type and
	 * payload before every send.
	 */
	private int maxTimeout = 3;
	/**
	 * Times out a pending push. Each pass reschedules itself 1000 ms later, so with maxTimeout at
	 * 3 the give-up branch runs on the fourth pass, about 3 s after the first.
	 */
	private Runnable myRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			
			// Covers a stop between posts: a runnable already queued can still fire once after
			// handler clears run.
			if (!run)
			{
				currentCount = 0;
				return;
			}
			// Timeout reached. Dropping the key from mapdate makes case 0 see the record as
			// finished without success, so it either starts a resend pass or moves on.
			if (currentCount >= maxTimeout)
			{
				currentCount = 0;
				
				if(mapdate!=null){
					mapdate.remove(addr);
					
				}
				
				handler.sendEmptyMessage(0);
				return;
			}
			else
			{
				// Reschedule before counting, so the check above sees currentCount values 0, 1, 2
				// … one second apart.
				timeoutHandler.postDelayed(myRunnable, 1000);
				currentCount += 1;
				setprogressMessage();
			}
		}
	};


	/**
	 * -1 while no resend pass is active; otherwise the position where the current pass began. Case
	 * 0 uses it so a timed-out record is resent in at most one pass before the loop moves on.
	 */
	private int chongfanum= -1;
	
	/**
	 * True while the one extra wait after the last record runs; it stops that wait from repeating.
	 */
	private boolean lastbool= false;
	boolean isceshi = false;
	/**
	 * Set once Code8Tuisong has run. After that, error-8 failures are no longer buffered and
	 * setprogressMessage leaves the text alone.
	 */
	private boolean iscode8tuisong = false;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public tuisong_tools(Context context,int isJizhen,int FupeizhiTuisong1,List<huilu> list2) {
		// isJizhen becomes TuisongFlag before init, so YT.getTiaoshiProjectId can still override
		// it to 0.
		this.context = context;
		this.list = list2;
		TuisongFlag = isJizhen;
		this.FupeizhiTuisong= FupeizhiTuisong1;
		
		init();
	}
	/**
	 * 构造函数，推送方式由工程配置 PROJECTPUSHFLAG 决定
	 * @param context
	 */
	public tuisong_tools(Context context,List<huilu> list2) {
		// TuisongFlag comes from PROJECTPUSHFLAG: "1" selects 0, and any other value, a missing
		// one included, selects 1. FupeizhiTuisong is fixed at 0.
		this.context = context;
		this.list = list2;
		this.FupeizhiTuisong= 0;
		if("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))){
			TuisongFlag = 0;
		}else{
			TuisongFlag = 1;
		}
		
		init();
	}
	/**
	 * Set whenever gateway feedback arrives and cleared before each send. In case 0 a false value
	 * means the record timed out, which is what starts a resend pass.
	 */
	private boolean ischongfa ;
	/**
	 * Read only by Success, so it has to be set before the push reports its outcome.
	 */
	public void setType(int type){
		this.type = type;
	}
	/**
	 * Replaces the value init read from ConfigManager.GetBeiguangZiQidongFlag; calls made before
	 * construction finish would be overwritten.
	 */
	public void setBeiguangFlag(int BeiguangFlag){
		this.BeiguangFlag = BeiguangFlag;
	}
	/**
	 * Runs from both constructors. The tuisongs list starts empty here and is only ever appended
	 * to by PutData.
	 */
	private void init() {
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
		tuisongs= new ArrayList<tuisong>();
	}


	/**
	 * 获取全部推送数据
	 * @return
	 */
	public List<tuisong> getAlltuisongs(){
				// Builds the queue without sending it. isgetALL changes what Gettuisongen emits,
				// and PutData(true) skips the area-1 setup and flags loops with a single record as
				// clearing entries. Each call appends to the same tuisongs list, so a second call
				// duplicates every record.
				isgetALL=true;
				PutData(true);
				
			return tuisongs;
	}
	
	/**
	 * Single-argument form excludes no trigger sensor; the argument is the channel id.
	 */
	public List<tuisong> Gettuisongen(int isvscn){
		return Gettuisongen(isvscn, null);
		
	}

    /**
     * Returns null when no channel has the given id, otherwise a list holding at least one record.
     * When sensor is given, each helper drops links whose trigger address equals that sensor's
     * address.
     */
    public List<tuisong> Gettuisongen(int channelid, Sensor sensor) {
        List<tuisong> list = null;

        Channel channel = channelManager.GetChannel(channelid);
        if (channel != null) {
            list = new ArrayList<tuisong>();
            setTuisongFlag(channel);

            // With TuisongFlag 1 and a non-zero FupeizhiTuisong this whole block is skipped,
            // leaving only the configuration records added further down.
            if (TuisongFlag == 0 || FupeizhiTuisong == 0) {
                // Trigger address "99" marks the initial-state record. Every merge step skips
                // senid "99" and adds its own copy back.
                if (TuisongFlag == 1 || isgetALL) {
                    // setInitialstate and setYanshi rewrite the channel's initial state in place,
                    // so every record built afterwards from this channel carries the converted
                    // value.
                    setInitialstate(channel);
                    tuisong st = new tuisong(channel.getAddress(), "99", 0, 0, channel.getInitialstate(), "99", "99", "01", "0000", "01");
                    st.ChannelName = channel.getName();
                    list.add(st);
                } else {
                    setYanshi(channel);
                }
                setkongzhiguanxi(channel, sensor, list);

                //如果是背光
                if (SensorType.isBeiguang(channel.getChannelType())) {
                    // One pass per panel key. Key i+1 is looked up as passage "i+1", and only keys
                    // assigned to a channel group produce a group record.
                    int an = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
                    for (int i = 0; i < an; i++) {
                        ChannelGroupItem tt = channelGroupItemManager.GetChannelGroupItem(channel.getChannelId(), "" + (i + 1));
                        if (tt != null && tt.getItemId() != 0) {
                            ChannelGroup cg = channelGroupManager.GetChannelGroup(tt.getChannelGroupId());
                            // The group record targets the group's address with sendata 10, logic
                            // 01, ctrmold 04 and state FF; its offset is the list size at that
                            // moment.
                            tuisong at = new tuisong(channel.getAddress(), cg.getAddress(), list.size(), channel.getInitialstate(), "10", "01", "04", "FF");
                            if (!commonTool.getIsNull(tt.getPassage())) {
                                at.setChannel(Integer.parseInt(tt.getPassage()));
                            }
                            //如果之前Ctrmold是04，这次新添加的是窗帘，Ctrmold标志位要改成20
                            if (SensorType.isBeiguang(channel.getChannelType())) {
                                //如果是窗帘 并且组里面有不止一个数据时
                                if (ChannelType.isChuangLian(cg.getChannelType())) {//当新加的是窗帘  判断组是否包含这个组的情况
                                    List<ChannelGroupItem> cgiList = channelGroupItemManager.GetChannelonGroupsByChannelIDAndGroupID(channel.getChannelId(), tt.getChannelGroupId());
                                    if (cgiList.size() > 1) {
                                        // If the key's own control-match state is F0, F2, F7 or
                                        // E7, the record keeps ctrmold 04. Otherwise it becomes
                                        // 20, which both merge steps treat as a key paired by odd
                                        // and even channel.
                                        String Ctrmold = getJianweiDanjian(at);
                                        if ("F0".equalsIgnoreCase(Ctrmold) || "F2".equalsIgnoreCase(Ctrmold)
                                                || "F7".equalsIgnoreCase(Ctrmold) || "E7".equalsIgnoreCase(Ctrmold)) {

                                        } else {
                                            at.setCtrmold("20");

                                        }

                                        try {
                                            int an2 = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
                                            int chuanglian2Anjian = 0;
                                            int start = 0;
                                            //找出兄弟开关的按键数
                                            if (324 == channel.getChannelType()) {
                                                start = 1;
                                                if ((at.getChannel()) % 2 != 0) {
                                                    chuanglian2Anjian = at.getChannel() - 1;
                                                } else {
                                                    chuanglian2Anjian = at.getChannel() + 1;
                                                }
                                            } else {
                                                int t = an2 / 2;
                                                start = t;
                                                //偶数
                                                if ((at.getChannel()) % 2 == 0) {
                                                    //则自己是第二路
                                                    chuanglian2Anjian = at.getChannel() - 1;
                                                } else {
                                                    chuanglian2Anjian = at.getChannel() + 1;
                                                }
                                            }

                                            //如果找到了
                                            if (chuanglian2Anjian >= start && chuanglian2Anjian <= an2) {
                                                //判断通道中是否有此通道
                                                for (int ci = 0; ci < cgiList.size(); ci++) {
                                                    int Passage2 = 0;
                                                    if (!StringTool.getIsNull(cgiList.get(ci).getPassage())) {
                                                        Passage2 = Integer.parseInt(cgiList.get(ci).getPassage());
                                                    }

                                                    //有此通道
                                                    if (chuanglian2Anjian == Passage2) {
                                                        // The partner key is also in this group, so the
                                                        // record is marked; hebingTuisongs collects such
                                                        // channels in liandongmap.
                                                        at.chuanglianFlag = 1;
                                                        break;
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }


                                // Older isBeiguang types swap a state of FF for
                                // ConfigManager.GetBeiguangState when that value is set.
                                if (!SensorType.isNewBeiguang(channel.getChannelType())) {
                                    //推的是FF时,要变成配置页面下的默认开灯状态
                                    if ("FF".equalsIgnoreCase(at.getState())) {
                                        String defaultState = ConfigManager.GetBeiguangState();
                                        if (!StringTool.getIsNull(defaultState)) {
                                            at.setState(ConfigManager.GetBeiguangState());
                                        }
                                    }
                                }
                            }

                            at.ChannelName = channel.getName();
                            at.Control_type_id = cg.getChannelGroupId();
                            list.add(at);
                            //把组地址和passage地址一样
                            cg.setAddress(channel.getAddress());
                            cg.setPassage("" + (i + 1));
                            DebugLog.E_Z("-回路组推送--" + cg.getPassage());
                            //把回路组的定义型替换成本身类型
                            cg.setChannelDefType(cg.getChannelType());
                            cg.setChannelType(channel.getChannelType());
                            cg.setName(channel.getName());
                            cg.setInitialstate(channel.getInitialstate());
                            setkongzhiguanxi(cg, sensor, list);
                        }
                    }
                } else {
                    // Other channel types read at most one group membership. The group's type is
                    // stored on the record because hebing2Tuisongs checks it for ctrmold 02
                    // records.
                    ChannelGroupItem cgi = channelGroupItemManager.GetChannelGroupItem(channel.getChannelId());
                    if (cgi != null && cgi.getItemId() != 0) {
                        ChannelGroup cg = channelGroupManager.GetChannelGroup(cgi.getChannelGroupId());
                        tuisong at = new tuisong(channel.getAddress(), cg.getAddress(), list.size(), channel.getInitialstate(), "10", "01", "04", "FF");
                        if (!commonTool.getIsNull(cgi.getPassage())) {
                            at.setChannel(Integer.parseInt(cgi.getPassage()));
                        }
                        at.ChannelName = channel.getName();
                        at.Control_type_id = cg.getChannelGroupId();
                        at.channeltype = cg.getChannelType();
                        list.add(at);

                        cg.setAddress(channel.getAddress());
                        cg.setInitialstate(channel.getInitialstate());
                        cg.setName(channel.getName());
                        setkongzhiguanxi(cg, sensor, list);
                    }
                }
                // Runs before merging: it retargets records to single-key virtual addresses and
                // appends new ones, and the merges then fold those in.
                SingleKeySetZhihuan(list, channel);
                // isNewBeiguang types merge into octal-digit states and older isBeiguang types
                // into hex-character states. Both rebuild the list and add their own initial-state
                // record back.
                if (SensorType.isBeiguang(channel.getChannelType())) {
                    if (SensorType.isNewBeiguang(channel.getChannelType())) {
                        list = hebing2Tuisongs(list, channel);
                    } else {
                        list = hebingTuisongs(list, channel);
                    }
                }

                // In GetisZhihuiModuan mode every link record, merged ones included, collapses
                // into one config_type 5 record, so this has to follow the panel merge.
                if (ConfigManager.GetisZhihuiModuan()) {
                    list = hebingZhihuiModuan(list, channel);
                }
                // A merge can leave the list empty, because it re-adds the initial record only
                // when TuisongFlag is 1. An initial-state record is therefore restored here.
                if (list.size() == 0) {
                    tuisong st = new tuisong(channel.getAddress(), "99", 0, 0, channel.getInitialstate(), "99", "99", "01", "0000", "01");
                    st.ChannelName = channel.getName();
                    list.add(st);
                }

            }


            // Link records (config_type 0) are numbered 1..n in order, and each is stamped with
            // the total n. Example: three links get Sendnum 1, 2, 3 and Sendcnt 3. Case 0 rewinds
            // to Sendnum 1 for a resend pass and ends the pass at Sendnum == Sendcnt;
            // returnChongchuan finds records by Sendnum.
            if (TuisongFlag == 1) {
                int sendnum = 0;
                for (int i = 0; i < list.size(); i++) {
                    tuisong tu = list.get(i);
                    if (tu.getConfig_type() == 0) {
                        sendnum++;
                        tu.Sendnum = sendnum;
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    tuisong tu = list.get(i);
                    if (tu.getConfig_type() == 0) {
                        tu.Sendcnt = sendnum;
                    }
                }
                // Configuration record (config_type 1). Its map is filled below with numbered
                // fields, and the integer passed to sendData is the field key.
                tuisong tt = new tuisong();
                tt.setAddr(channel.getAddress());
                tt.setConfig_type(1);

                //2(送开关传送方式及设备型号)
                if (!commonTool.getIsNull(channel.getPassage())) {
                    tt.setChannel(Integer.parseInt(channel.getPassage()));
                }
                String data1 = "";
                // Field data1 is "00" for the listed HONGWAI types, isWenkong types and isBeiguang
                // panels. Otherwise it is the channel param read as decimal and written as hex,
                // e.g. "12" → "c"; a param that is not a number is sent unchanged.
                if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU ||
                        channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                        || channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI || ChannelType.isWenkong(channel.getChannelType())
                        || SensorType.isBeiguang(channel.getChannelType())) {
                    data1 = "00";
                } else {
                    data1 = channel.getParam();
                    try {
                        if (!StringTool.getIsNull(data1)) {
                            data1 = Integer.toHexString(Integer.parseInt(data1));
                        }
                    } catch (Exception e) {

                    }
                }
                //4（开关初始状态）
                String data2 = channel.getInitialstate();

                //往下推按键状态，如果并没有设置，那么推的是背光的默认配置值
                if (SensorType.isBeiguang(channel.getChannelType()) && !SensorType.isNewBeiguang(channel.getChannelType())) {
                    // Older isBeiguang panels. FF expands to the default key state once per key,
                    // e.g. 4 keys with default "C" give "CCCC", then puJianchaNum applies width 8.
                    // Every character other than '0' is then replaced with the default, so "0300"
                    // becomes "0C00".
                    String def = "C";
                    //如果配置中有这个值
                    if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                        def = ConfigManager.GetBeiguangState();
                    }

                    //在平台上 如果初始状态是FF 那要修成CCCCCC或CCCCCCCC或CCCCCCCCCC等等
                    if ("FF".equalsIgnoreCase(data2)) {
                        String group = "";
                        int n = BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
                        for (int i = 0; i < n; i++) {
                            group += def;
                        }
                        data2 = TouchuanUtil.puJianchaNum(group, 8);
                    }
                    //非0变成def【默认配置值】
                    StringBuffer sf = new StringBuffer(data2);
                    for (int i = 0; i < sf.length(); i++) {
                        String t = sf.substring(i, i + 1);
                        if (!"0".equalsIgnoreCase(t)) {
                            sf = sf.replace(i, i + 1, def);
                        }
                    }
                    data2 = sf.toString();
                    DebugLog.E_Z("--shangdian--" + data2);
                }
                //5(地址转移地址定型状态)  data6(地址转移地址定型状态长度)
                Map<Integer, String> temp = Tuisong24GTouchuanUtil.getDefaultMaps(context, data2, data1, FupeizhiTuisong);

                //6.背光，推送背光状态
                if (SensorType.isNewBeiguang(channel.getChannelType())) {
                    BeiguangZhuangtaiManager manager = new BeiguangZhuangtaiManager();
                    List<BeiguangZhuangtaiEntity> newlist = manager.GetAllList();
                    // When there are no stored BeiguangZhuangtai rows, the manager's defaults are
                    // added and sent instead.
                    String datastr = Tuisong24GTouchuanUtil.sendBeiguangZhuangtai((newlist == null || newlist.size() == 0) ? manager.AddDefault() : newlist);
                    temp = Tuisong24GTouchuanUtil.sendData(temp, datastr, 7);
                    // For a single push the virtual-address field is added here. Bulk builds
                    // (isgetALL) add it further down, for every isBeiguang type.
                    if (!isgetALL) {
                        //11(背光虚拟地址)
                        List<BeiguangXuniEntity> xuniList = BeiGuangAnjianUtil.GetBeiguangXuniDizhi(context, HongwaiYuyinUtil.getSensor(context, channel));
                        String xuniData = Tuisong24GTouchuanUtil.sendBeiguangXuni(xuniList);
                        if (!StringTool.getIsNull(xuniData)) {
                            DebugLog.E_Z("data虚拟==" + xuniData);
                            temp = Tuisong24GTouchuanUtil.sendData(temp, xuniData, 6);
                        }
                    }
                } else if (ChannelType.TONGDAO_RGB == channel.getChannelType() || ChannelType.isTiaoguang(channel.getChannelType())//调光调色
                        || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {
                    String qiyongData = Tuisong24GTouchuanUtil.sendRGBZhuangtai(channel.getChannelType());
                    if (!StringTool.getIsNull(qiyongData)) {
                        temp = Tuisong24GTouchuanUtil.sendData(temp, qiyongData, 8);
                    }
                }

                //14(调速运行方式固定值保存)
                if (ChannelType.DENGTOU_OR_THERMOSTAT == (channel.getChannelType()) && !StringTool.getIsNull(channel.getDescription())) {
                    String fixed_value = channel.getDescription();
                    fixed_value = TouchuanUtil.puJianchaNum(fixed_value, 2);
                    temp = Tuisong24GTouchuanUtil.sendData(temp, fixed_value, 13);
                }
                //调光
                boolean isseguang = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()));
                // isSeGuang types send the configured GetMorenzhiDianyuan value padded to 8 under
                // field 9. Only when both time values are set are they padded to 2 each and sent
                // joined under field 10.
                if (isseguang) {
                    String defaultDianyuan = ConfigManager.GetMorenzhiDianyuan();
                    if (!StringTool.getIsNull(defaultDianyuan)) {
                        //电压
                        temp = Tuisong24GTouchuanUtil.sendData(temp, TouchuanUtil.puJianchaNum(defaultDianyuan, 8), 9);
                    }
                    String defaultLiangShijian = ConfigManager.GetJianLiangShijian();//渐亮时间
                    String defaultMieShijian = ConfigManager.GetJianMieShijian();//渐灭时间
                    if (!StringTool.getIsNull(defaultLiangShijian) && !StringTool.getIsNull(defaultMieShijian)) {
                        String time = TouchuanUtil.puJianchaNum(defaultLiangShijian, 2) + TouchuanUtil.puJianchaNum(defaultMieShijian, 2);
                        //渐亮和渐灭时间
                        temp = Tuisong24GTouchuanUtil.sendData(temp, time, 10);
                    }
                } else if (ChannelType.isTiaoguang(channel.getChannelType())) {//如果是调色
                    // isTiaoguang types take only the last two hex characters of the configured
                    // value and subtract 100 above 100 before padding to 8, e.g. "…6E" = 110 → 10
                    // → "a".
                    String defaultDianyuan = ConfigManager.GetMorenzhiDianyuan();
                    if (!StringTool.getIsNull(defaultDianyuan) && defaultDianyuan.length() >= 4) {
                        String t = TouchuanUtil.mySubstring(defaultDianyuan, defaultDianyuan.length() - 2, 2);
                        int ti = Integer.parseInt(t, 16);
                        if (ti > 100) {
                            ti -= 100;
                        }
                        t = Integer.toHexString(ti);
                        //电压
                        temp = Tuisong24GTouchuanUtil.sendData(temp, TouchuanUtil.puJianchaNum(t, 8), 9);
                    }
                    String defaultLiangShijian = ConfigManager.GetJianLiangShijian();//渐亮时间
                    String defaultMieShijian = ConfigManager.GetJianMieShijian();//渐灭时间
                    if (!StringTool.getIsNull(defaultLiangShijian) && !StringTool.getIsNull(defaultMieShijian)) {
                        String time = TouchuanUtil.puJianchaNum(defaultLiangShijian, 2) + TouchuanUtil.puJianchaNum(defaultMieShijian, 2);
                        //渐亮和渐灭时间
                        temp = Tuisong24GTouchuanUtil.sendData(temp, time, 10);
                    }
                } else if (ChannelType.DENGTOU_OR_CHUANGLIAN == channel.getChannelType() || ChannelType.CHUANGLIANDIANJI_JUANLIAN == channel.getChannelType()) {//窗帘
                    //窗帘推送开闭间隔时间
                    String tinme = channel.getChuangLianParam();
                    DebugLog.E_Z("==datas=" + tinme);
                    if (!StringTool.getIsNull(tinme)) {
                        temp = Tuisong24GTouchuanUtil.sendData(temp, tinme, 12);
                    }
                }

                //背光批量配置时，才用到虚拟地址
                if (isgetALL) {
                    if (SensorType.isBeiguang(channel.getChannelType())) {
                        //11(背光虚拟地址)
                        List<BeiguangXuniEntity> xuniList = BeiGuangAnjianUtil.GetBeiguangXuniDizhi(context, HongwaiYuyinUtil.getSensor(context, channel));
                        String xuniData = Tuisong24GTouchuanUtil.sendBeiguangXuni(xuniList);
                        if (!StringTool.getIsNull(xuniData)) {
                            DebugLog.E_Z("data虚拟==" + xuniData);
                            temp = Tuisong24GTouchuanUtil.sendData(temp, xuniData, 6);
                        }
                    }
                }

                // The mapping string from TuisongYingsheTools goes under field 11 when it is not
                // empty.
                String data9 = new TuisongYingsheTools().getYingshePeizhi(channel);
                if (!StringTool.getIsNull(data9)) {
                    //5(映射)
                    temp = Tuisong24GTouchuanUtil.sendData(temp, data9, 11);
                }
                tt.setMap(temp);
                tt.ChannelName = channel.getName();
                list.add(tt);
            } else {
                // TuisongFlag 0 sends no config_type 1 record. Only isNewBeiguang types that are
                // not simplified, and RGB, isTiaoguang or isSeGuang channels, get a config_type 4
                // record carrying field 7 or field 8.
                if (SensorType.isNewBeiguang(channel.getChannelType()) && !SensorType.isGaizaoBeiguangJianhua(channel.getChannelType())) {
                    tuisong beiguangzhuangtai = new tuisong();
                    beiguangzhuangtai.setAddr(channel.getAddress());
                    beiguangzhuangtai.setConfig_type(4);
                    Map<Integer, String> cailiao = new HashMap<Integer, String>();
                    BeiguangZhuangtaiManager manager = new BeiguangZhuangtaiManager();
                    List<BeiguangZhuangtaiEntity> newlist = manager.GetAllList();
                    String datastr = Tuisong24GTouchuanUtil.sendBeiguangZhuangtai((newlist == null || newlist.size() == 0) ? manager.AddDefault() : newlist);
                    cailiao = Tuisong24GTouchuanUtil.sendData(cailiao, datastr, 7);
                    beiguangzhuangtai.setMap(cailiao);
                    beiguangzhuangtai.ChannelName = channel.getName();
                    list.add(beiguangzhuangtai);
                } else if (ChannelType.TONGDAO_RGB == channel.getChannelType() || ChannelType.isTiaoguang(channel.getChannelType())//调光调色
                        || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))) {//色关
                    tuisong Liangdu = new tuisong();
                    Liangdu.setAddr(channel.getAddress());
                    Liangdu.setConfig_type(4);
                    Map<Integer, String> cailiao = new HashMap<Integer, String>();
                    String qiyongData = Tuisong24GTouchuanUtil.sendRGBZhuangtai(channel.getChannelType());
                    if (!StringTool.getIsNull(qiyongData)) {
                        cailiao = Tuisong24GTouchuanUtil.sendData(cailiao, qiyongData, 8);
                        Liangdu.setMap(cailiao);
                        Liangdu.ChannelName = channel.getName();
                        list.add(Liangdu);
                    }
                }
            }

            // Every isBeiguang channel ends with a config_type 1 record marked flag 1.
            // BeiguangFlag 2 clears the list first, so that record is then the only one sent.
            if (SensorType.isBeiguang(channel.getChannelType())) {
                //背光组
                if (BeiguangFlag == 2) {
                    list.clear();
                }
                tuisong tt2 = new tuisong();
                tt2.setAddr(channel.getAddress());
                tt2.ChannelName = channel.getName();
                tt2.setConfig_type(1);
                tt2.flag = 1;
                list.add(tt2);
            }

            // DENGTOU_OR_HONGWAI_JICHENG_MAKU channels that match either version check get a
            // flag-2 status query at the front, answered through ZhixingqiZhuangtai. They also get
            // config_type 2 (HongwaiYingsheSendUtil map) and config_type 3 (code list) records at
            // the end.
            if (ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU == channel.getChannelType() && (!DuibiVerUtil.isup(channel.getVersion(), "1.1.0.0") || DuibiVerUtil.isup(channel.getVersion(), "4.5.0.0"))) {
                tuisong tt2 = new tuisong();
                tt2.setAddr(channel.getAddress());
                tt2.ChannelName = channel.getName();
                tt2.setConfig_type(1);
                tt2.flag = 2;
                tt2.setZhixingqiZhuangtaiListener(this);
                list.add(0, tt2);

                //红外映射 配置
                tuisong hongwai = new tuisong();
                hongwai.setAddr(channel.getAddress());
                hongwai.ChannelName = channel.getName();
                hongwai.setConfig_type(2);
                Map<Integer, String> hongwaitemp = new HongwaiYingsheSendUtil(context).getHongwaiConfigMap(channel);
                hongwai.setMap(hongwaitemp);
                list.add(hongwai);

                tuisong hongwai2 = new tuisong();
                hongwai2.setAddr(channel.getAddress());
                hongwai2.ChannelName = channel.getName();
                hongwai2.setConfig_type(3);
                List<hongwaiBianmaEntity> hongwaitemp2 = new HongwaiBianmaPeizhiUtil(context, channel).getHongwaiMakuConfigMap(channel);
                hongwai2.setMapList(hongwaitemp2);
                list.add(hongwai2);
            }


            // StateFlag "1" also puts a status query first, so the reported device type is checked
            // before anything else is sent.
            if ("1".equalsIgnoreCase(channel.getStateFlag())) {
                tuisong tt2 = new tuisong();
                tt2.setAddr(channel.getAddress());
                tt2.ChannelName = channel.getName();
                tt2.setConfig_type(1);
                tt2.flag = 2;
                tt2.setZhixingqiZhuangtaiListener(this);
                list.add(0, tt2);
            }

        }
        return list;

    }

	/**
	 * 给新增单键类型添加虚拟地址. 用作配置推送专用的
	 * @param tuisongs
	 * @param channel
	 */
	private void addSingleKeyXuni(List<tuisong> tuisongs, Channel channel){
	
		// Returns at once when TuisongFlag is 0, or for isBeiguang panels that have no sensor
		// (null or id 0).
		if (TuisongFlag==0) {
			return ;
		}
		
		if (SensorType.isBeiguang(channel.getChannelType())) {
			//获取 背光面板对应的绿色继电器
			Sensor sensor=HongwaiYuyinUtil.getSensor(context, channel);
			if (sensor==null||sensor.getSensorId()==0) {
				return ;
			}
			int num=BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
			String ctrmold[]={"10","30","50","70","90","B0","D0","F0"};

			// The start index is half the key count; it is 0 for isNewBeiguang types and 1 for
			// seven-key panels.
			int index=(num/2	);
			//添加绿色继电器
			if (SensorType.isNewBeiguang(channel.getChannelType())) {
				index=0;
			}else if (num==7) {
				index=1;
			}

			
			for (;index< num; index++) {
			}
		}
	}
	
	/**
	 * 单键控制调整 确保单键控制可以相互控制.
	 * @param tuisongs
	 * @param channel
	 */
	private void SingleKeySetZhihuan(List<tuisong> tuisongs, Channel channel){
		// Retargets link records so single-key sets can drive each other through their virtual
		// address. It then adds a record for every single-key item of this isBeiguang panel that
		// no record covered.
		if (TuisongFlag==0) {
			return ;
		}
		

		List<Sensor> sensors=SensorManager.GetNotContainTimeSensor();
		
		//主要分析 单键的控制 对应的逻辑
		Map<String, Sensor> aSensorMap=new HashMap<String, Sensor>();
		Map<String, SingleKeySetItemEntity> items=new HashMap<String, SingleKeySetItemEntity>();
		SingleKeysetService singleKeysetService =new SingleKeysetService();
		SingleKeysetItemService skise =new SingleKeysetItemService();
		
		if (SensorType.isBeiguang(channel.getChannelType())) {
			// Items are keyed param-spare, with an empty spare read as "0". A retargeted record
			// that the panel triggers itself removes the key sendata-TiaojianID.
			List<SingleKeySetItemEntity> singlekeysetitem=skise.GetSingleKeySetItemEntityOnSensorId(SensorManager.GetSensor(channel.getAddress()).getSensorId());
		
			for (int i = 0; i <singlekeysetitem.size(); i++) {
				SingleKeySetItemEntity tmp=singlekeysetitem.get(i);
				
				String spare="0";
				if (!StringTool.getIsNull(tmp.getSpare())) {
					spare=tmp.getSpare() ;
				}
				
				String keyValue=tmp.getParam()+"-"+spare;
				items.put(keyValue, tmp);
			}
		}
		
		
		
		for (Sensor sensor : sensors) {
			aSensorMap.put(sensor.getAddress(), sensor);
		}
		
		for (tuisong atuisong : tuisongs) {
		
			String ctrmold=atuisong.getState();
			// Only records whose state is F0, F2, F7 or E7 are considered, unless the channel is
			// isHongwaiOrWenkong or isYinxiangXuni, in which case every record is.
			if (!"F0".equalsIgnoreCase(ctrmold)&&!"F2".equalsIgnoreCase(ctrmold)&&!"F7".equalsIgnoreCase(ctrmold)&&!"E7".equalsIgnoreCase(ctrmold)&&!(ChannelType.isHongwaiOrWenkong(channel.getChannelType())||ChannelType.isYinxiangXuni(channel.getChannelType()))) {
				continue;
			}
			
			if (aSensorMap.containsKey(atuisong.getSenid())) {

				Sensor mSensor=aSensorMap.get(atuisong.getSenid());
				
				// Only triggers found among the non-time sensors, with empty public data and a
				// non-empty sendata, are retargeted. The set found for sensor, sendata and
				// TiaojianID supplies the new address.
				if (mSensor!=null&&StringTool.getIsNull(mSensor.getPublicData())) {
				
					if (StringTool.getIsNull(atuisong.getSendata())) {
						
					}else {
					
					//获取 虚拟地址.
					SingleKeySetEntity setEntity=SingleKeySetUtil.GetSingleKeySetOnSensorByTiaojianID(context,mSensor, atuisong.getSendata(),atuisong.TiaojianID);
				
					String address=setEntity.getAddress();
					if (!StringTool.getIsNull(address)) {
						//处理 背光控制 的单键类型
						if (SensorType.isBeiguang(channel.getChannelType())&&atuisong.getSenid().equals(atuisong.getAddr())) {
							if (items.containsKey(atuisong.getSendata()+"-"+atuisong.TiaojianID)) {
							
								items.remove(atuisong.getSendata()+"-"+atuisong.TiaojianID);
							}
						}
						
						// Retargeted record: the trigger becomes the set's virtual address, with
						// sendata 10, state FF, logic 01 and the ctrmold SingleKeySetUtil picks
						// for this set and channel.
						atuisong.setSenid(address);
						atuisong.setSendata("10");
						atuisong.setState("FF");
						atuisong.setCtrlogic("01");
						atuisong.setCtrmold(SingleKeySetUtil.getSingleKeyTypeOnXuni(setEntity, channel));
						DebugLog.E_Z("调整的控制关系"+atuisong.toString());
						}
					}
				}
			}
		}
		
		//此处用于添加虚拟地址 通用的添加单键虚拟控制
		for (SingleKeySetItemEntity singleKeySetItemEntity : items.values()) {
			
			// Each leftover panel item gets its own record aimed at its set's address. The record
			// uses the key's passage from BeiguangTypeUtil and the item's spare as TiaojianID when
			// one is set.
			SingleKeySetEntity keyitem=singleKeysetService.GetSingleKeySetEntity(singleKeySetItemEntity.getSingleKeySetId());
			if (keyitem!=null) {
				String address=keyitem.getAddress();
				tuisong setTuisong = new tuisong(channel.getAddress(), address, tuisongs.size(), channel.getInitialstate(), "10", "01", SingleKeySetUtil.getSingleKeyTypeOnXuni(keyitem,channel), "FF");
			
				setTuisong.setChannel(BeiguangTypeUtil.getPassage(channel,singleKeySetItemEntity.getParam()));
				if (!StringTool.getIsNull(singleKeySetItemEntity.getSpare())) {
					setTuisong.TiaojianID=singleKeySetItemEntity.getSpare();
					
				}
				
				DebugLog.E_Z("填充虚拟地址控制关系"+setTuisong.toString());
				tuisongs.add(setTuisong);
			}
		}
	}

	/**
	 * 整合推送控制模板 合并同类项 提高传输效率
	 * @param tuisongs2
	 * @param channel
	 */
	private List<tuisong> hebingZhihuiModuan(List<tuisong> tuisongs2, Channel channel) {
		
		// Groups records by trigger address, sendata, logic and ctrmold, dropping incomplete
		// records and senid "99". All groups are then encoded into the TiaojianParamStr of one
		// config_type 5 record, which replaces the whole list.
		Map<String, tuisong> map=new HashMap<String, tuisong>();
		
		for (int i = 0; i < tuisongs2.size(); i++) {
		
			tuisong ptuisong=tuisongs2.get(i);
			if (ptuisong==null||ptuisong.getSenid()==null||ptuisong.getSendata()==null||"99".equalsIgnoreCase(ptuisong.getSenid())) {
				continue;
			}
			
			String key="";
			
			//原key值
			key=ptuisong.getSenid().toUpperCase()+ptuisong.getSendata().toUpperCase()+ptuisong.getCtrlogic()+ptuisong.getCtrmold();
			
			String addscheNum="";
			int order=999;
			
			// Extra state is state2 padded to 8, unless state2 is empty, "null" or "25". state3
			// from hebing2Tuisongs takes precedence, and a state2 longer than 8 is rewritten
			// below.
			if (!StringTool.getIsNull(ptuisong.getState2())&&!"null".equalsIgnoreCase(ptuisong.getState2())&&!"25".equals(ptuisong.getState2())) {
				addscheNum=TouchuanUtil.puJianchaNum(ptuisong.getState2(), 8);
			}
			if (!StringTool.getIsNull(ptuisong.state3)) {
				addscheNum=ptuisong.state3;
			}
			
			// isTiaoguang types convert characters 6–7 (unless FF) by subtracting 100 above 100.
			// COLOR_TEMPERATURE converts characters 4–5 with |v−35|·100/30, e.g. 0x41 = 65 → 100 →
			// "64". Either result is padded to 8 and followed by state2 from character 8 on.
			if (!StringTool.getIsNull(ptuisong.getState2())&&ptuisong.getState2().length()>8) {
				String tptstrarr=ptuisong.getState2();
				//添加亮度.
				if (ChannelType.isTiaoguang(channel.getChannelType())) {
				
					String bl=tptstrarr.substring(6, 8);
					if (!"FF".equalsIgnoreCase(bl)) {
						int blv=Integer.parseInt(bl, 16);
						if (blv>100)blv=blv-100;
						
						bl=Integer.toHexString(blv);
					}
					addscheNum=TouchuanUtil.puJianchaNum(bl, 8)+tuisongs2.get(i).getState2().substring(8);
					
				}else if (channel.getChannelType()==ChannelType.COLOR_TEMPERATURE) {
					
					String bl=tptstrarr.substring(4, 6);
					int blJ=Integer.parseInt(bl,16);
					bl=Integer.toHexString(Math.abs(blJ-35)*100/30);
					addscheNum=TouchuanUtil.puJianchaNum(bl, 8)+tuisongs2.get(i).getState2().substring(8);
				}else {
					addscheNum=tptstrarr;
				}
			}

			
			// One entry is Tiaojian params ("00" if none), delay padded to 4, state padded to 8
			// and the extra state. It is prefixed with its byte count in two hex characters, e.g.
			// 24 hex characters → "0c".
			String str=(StringTool.getIsNull(ptuisong.TiaojianParamStr)?"00":ptuisong.TiaojianParamStr)+TouchuanUtil.puJianchaNum(ptuisong.getDelay(),4)+TouchuanUtil.puJianchaNum(ptuisong.getState(),8)+addscheNum;

			str=TouchuanUtil.puJianchaNum(Integer.toHexString(str.length()/2),2)+str;
			
			// Entries with a TiaojianID take that Tiaojian's order; the rest keep 999.
			if (!StringTool.getIsNull(ptuisong.TiaojianID)&&!"null".equalsIgnoreCase(ptuisong.TiaojianID)) {
				int tiaojianID=Integer.parseInt(ptuisong.TiaojianID);
				order=tiaojianManager.GetTiaojianEntitysByTiaojianId(tiaojianID).getOrders();
			}
			
			// A later record with the same key only adds its entry to the first record's list.
			if (map.containsKey(key)) {
				ptuisong=map.get(key);
			}
			
			TuisongTiaojianEntity tuisongTiaojianEntity=new TuisongTiaojianEntity();
			tuisongTiaojianEntity.setData(str);
			tuisongTiaojianEntity.setKey(key);
			tuisongTiaojianEntity.setOrder(order);
			ptuisong.addTiaojianEntity(tuisongTiaojianEntity);
			
			
			
			map.put(key, ptuisong);
			
		}
		
		
		
		StringBuffer sbuff=new StringBuffer();
		
		tuisong atuisong=new tuisong();
		atuisong.setAddr(channel.getAddress());
		for (String obkey : map.keySet()) {
			atuisong=map.get(obkey);

			List<TuisongTiaojianEntity> clones=atuisong.getTuisongTiaojianEntities();
			
			
			StringBuffer stabuff = new StringBuffer();
			for (int i = 0; i < clones.size(); i++) {
				
				if (!StringTool.getIsNull(clones.get(i).getData())) {
					stabuff.append(clones.get(i).getData());
				}
			}
			
			atuisong.TiaojianParamStr=stabuff.toString(); 
			// Each group block is a length-prefixed part (trigger address padded to 8, "01",
			// sendata padded to 8), then logic, ctrmold and Control_type_id as two hex characters
			// each, then the group's entries. The whole block gets a four-character byte-count
			// prefix.
			String pstr=TouchuanUtil.puJianchaNum(atuisong.getSenid().toUpperCase(),8)+"01"+TouchuanUtil.puJianchaNum(atuisong.getSendata(),8);
			pstr=TouchuanUtil.puJianchaNum(Integer.toHexString(pstr.length()/2),2)+pstr;
			
			pstr=pstr+TouchuanUtil.puJianchaNum(atuisong.getCtrlogic(),2)+TouchuanUtil.puJianchaNum(atuisong.getCtrmold(),2)+TouchuanUtil.puJianchaNum(Integer.toHexString(atuisong.Control_type_id),2);
			
			//加上 触摸屏 条件参数
			pstr=pstr+atuisong.TiaojianParamStr;
			
			sbuff.append(TouchuanUtil.puJianchaNum(Integer.toHexString(pstr.length()/2),4));
			sbuff.append(pstr);
		}
		
		// The list is replaced by one record, retyped to config_type 5. It is the last group's
		// object taken from the map, or a fresh one holding the channel address when nothing was
		// grouped. HashMap iteration decides both which object that is and the order of the
		// blocks.
		tuisongs2.clear();
		
		atuisong.setConfig_type(5);
		atuisong.TiaojianParamStr=sbuff.toString();
		tuisongs2.add(atuisong);
		
		return tuisongs2;
	}
	
	
	/**
	 * 设置初始状态
	 */
	private void setInitialstate(Channel channel){
		// isNewBeiguang types only. Each character other than '0' becomes 1, puJianchaNum pads the
		// result to width 8, and the padded string is read as octal and stored back as hex;
		// "00001001" read as octal is 513, stored as "201". Parse errors leave the state
		// unchanged.
		String initialstate=channel.getInitialstate();
		
		if (SensorType.isNewBeiguang(channel.getChannelType())) {
			
			try {
				char[] fdsf=initialstate.toCharArray();
				String str="";
				for (int i = 0; i < fdsf.length; i++) {
					
					if (!"0".equals(fdsf[i]+"")) {
						str+="1";
					}else {
						str+="0";
					}
				}
				initialstate=str;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String initialstatets=TouchuanUtil.puJianchaNum(initialstate,8);
			
			try {
				channel.setInitialstate(Integer.toHexString(Integer.parseInt(initialstatets,8)));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 按背光按键数换算初始状态
	 */
	private void setYanshi(Channel channel){
		//非背光类型不做处理
		
		if (SensorType.isBeiguang(channel.getChannelType())) {
			// isBeiguang types only. FF expands to the default key state (configured, or "C") once
			// per key and is padded to 8. Each character other than '0' then becomes 1 and the
			// string is read as binary, e.g. 4 keys → "CCCC" → 1111 → "f". Parse errors are
			// printed and leave the state unchanged.
			int anjkuKeyNum=BeiguangTypeUtil.GetAnjianNum(channel.getChannelType());
					
			String initialstate=channel.getInitialstate();
			
			if ("FF".equalsIgnoreCase(initialstate)) {
				
				String satetemp=!StringTool.getIsNull(ConfigManager.GetBeiguangState())?ConfigManager.GetBeiguangState():"C";
				
				
				String statshu="";
				for (int i = 0; i <anjkuKeyNum; i++) {
					statshu+=satetemp;
				}
				initialstate=TouchuanUtil.puJianchaNum(statshu,8);
			}
			
			try {
				char[] fdsf=initialstate.toCharArray();
				String str="";
				for (int i = 0; i < fdsf.length; i++) {
					
					if (!"0".equals(fdsf[i]+"")) {
						str+="1";
					}else {
						str+="0";
					}
				}
				channel.setInitialstate(Integer.toHexString(Integer.parseInt(str,2)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 翻译（合并）推送信息，状态按八进制逐通道合并
	 */
	private List<tuisong> hebing2Tuisongs(List<tuisong> list,
										  Channel selectedChannel) {
		// Folds an isNewBeiguang panel's link records into one record per trigger address, sendata
		// and Tiaojian params. Each key supplies one octal digit at position "channel from the
		// right" of an 8-digit octal string, sent as hex in state, and state2 gets a parallel
		// digit string. Records with ctrmold 10 are kept whole, keyed together with their state.
		Map<String, tuisong> map = new HashMap<String, tuisong>();
		DebugLog.E_Z("==hebing2Tuisongs=====" + list.size());

		// 控制模式为10的推送不合并，按状态单独保存
		Map<String, tuisong> map10 = new HashMap<String, tuisong>();

		for (int i = 0; i < list.size(); i++) {
			tuisong td = list.get(i);
			if (td == null || td.getSenid() == null
					|| td.getSendata() == null)
				continue;
			if ("99".equalsIgnoreCase(td.getSenid()))
				continue;
			if (td.TiaojianParamStr == null) {
				td.TiaojianParamStr = "";
			}
			String key = td.getSenid().toUpperCase()
					+ td.getSendata().toUpperCase()
					+ td.TiaojianParamStr;

			if ("10".equalsIgnoreCase(td.getCtrmold())) {
				map10.put(key + td.getState(), td);
				continue;
			}

			// 取状态低两位作为默认位置状态
			String danweizhinengstate = "1";
			if (!StringTool.getIsNull(td.getState())) {
				String low = td.getState().length() >= 2
						? td.getState().substring(td.getState().length() - 2)
						: td.getState();
				int lowState = Integer.parseInt(low, 16);
				if (lowState < 8) {
					danweizhinengstate = lowState == 0 ? "0" : String.valueOf(lowState);
				}
			}

			// ctrmold 02 records whose group type is one of the listed curtain-motor types, with a
			// numeric state above 8 other than FA or FB, are treated as FA.
			if ("02".equalsIgnoreCase(td.getCtrmold())
					&& (td.channeltype == ChannelType.DENGTOU_OR_CHUANGLIAN || td.channeltype == ChannelType.CHUANGLIANDIANJI_JUANLIAN
					|| td.channeltype == ChannelType.MENGHUANCHUANGLIAN)
					&& !"FA".equalsIgnoreCase(td.getState())
					&& !"FB".equalsIgnoreCase(td.getState())
					&& Integer.parseInt(td.getState(), 16) > 8) {
				td.setState("FA");
			}

			// 场景带背光时亮度为2
			int beiguang = 1;
			if ("F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())
					|| "FA".equalsIgnoreCase(td.getState())
					|| "FB".equalsIgnoreCase(td.getState())) {
				List<Scene> scenes = sceneManager.GetSceneByaddr2(td.getSenid());
				if (scenes != null && scenes.size() > 0) {
					Scene scene = scenes.get(0);
					if (scene != null && scene.getBeiguangflag() == 1) {
						beiguang = 2;
					}
				}
			}

			// Digit by state: F0, F2, F7, E7 → 6. FA → the on digit when the key's own
			// control-match state is F0/F2/F7/E7 or the channel is odd, else 0. FB → the on digit
			// only for an even channel whose own state is none of those. FC, EC, EA, E5, F8, E8 →
			// the on digit; FD, ED, EB, E6, F9, E9 → 0.
			if ("F0".equalsIgnoreCase(td.getState())
					|| "F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())) {
				// 关闭/开启/停止
				danweizhinengstate = "6";
			} else if ("FA".equalsIgnoreCase(td.getState())) {
				// 单控上行
				String danjian = getJianweiDanjian(td);
				if ("F0".equalsIgnoreCase(danjian)
						|| "F2".equalsIgnoreCase(danjian)
						|| "F7".equalsIgnoreCase(danjian)
						|| "E7".equalsIgnoreCase(danjian)) {
					danweizhinengstate = Integer.toHexString(beiguang);
				} else if (td.getChannel() % 2 != 0) {
					danweizhinengstate = Integer.toHexString(beiguang);
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FB".equalsIgnoreCase(td.getState())) {
				// 单控下行
				String danjian = getJianweiDanjian(td);
				if (!"F0".equalsIgnoreCase(danjian)
						&& !"F2".equalsIgnoreCase(danjian)
						&& !"F7".equalsIgnoreCase(danjian)
						&& !"E7".equalsIgnoreCase(danjian)
						&& td.getChannel() % 2 == 0) {
					danweizhinengstate = Integer.toHexString(beiguang);
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FC".equalsIgnoreCase(td.getState())
					|| "EC".equalsIgnoreCase(td.getState())
					|| "EA".equalsIgnoreCase(td.getState())
					|| "E5".equalsIgnoreCase(td.getState())) {
				// 单控上行按钮
				danweizhinengstate = Integer.toHexString(beiguang);
			} else if ("FD".equalsIgnoreCase(td.getState())
					|| "ED".equalsIgnoreCase(td.getState())
					|| "EB".equalsIgnoreCase(td.getState())
					|| "E6".equalsIgnoreCase(td.getState())) {
				// 单控下行按钮
				danweizhinengstate = "0";
			} else if ("F8".equalsIgnoreCase(td.getState())
					|| "E8".equalsIgnoreCase(td.getState())) {
				// 单控上行限位
				danweizhinengstate = Integer.toHexString(beiguang);
			} else if ("F9".equalsIgnoreCase(td.getState())
					|| "E9".equalsIgnoreCase(td.getState())) {
				// 单控下行限位
				danweizhinengstate = "0";
			}

			// ctrmold 20 keys override everything above: odd channels get the on digit and even
			// ones 0.
			if ("20".equalsIgnoreCase(td.getCtrmold())) {
				danweizhinengstate = td.getChannel() % 2 == 0 ? "0" : Integer.toHexString(beiguang);
			}

			// 执行器状态
			String zhixingqizhuangtaiStr;
			if (!StringTool.getIsNull(td.getState2())
					&& !"null".equalsIgnoreCase(td.getState2())) {
				zhixingqizhuangtaiStr = td.getState2().substring(td.getState2().length() - 1);
				if (Integer.parseInt(zhixingqizhuangtaiStr, 16) > 7) {
					zhixingqizhuangtaiStr = "1";
				}
			} else {
				zhixingqizhuangtaiStr = "7";
			}

			int chennelid = td.getChannel();
			String current = "";
			// GetisZhihuiModuan mode also builds state3 from characters 8+ of state2. Its first
			// four characters are kept as a prefix, and the rest is read as hex: 0, 251, 253, 237
			// and 249 give 0, anything else gives 1. That bit is written at the channel's octal
			// digit of the group's existing state3 (characters 12+) or of 77777777, giving
			// 00FFFFFF + prefix + the result as 8 hex characters.
			if (ConfigManager.GetisZhihuiModuan()) {
				try {
					if (!StringTool.getIsNull(td.getState2())
							&& td.getState2().length() > 8) {
						td.state3 = td.getState2().substring(8);
						String prefix = td.state3.substring(0, 4);
						long kai = Long.parseLong(td.state3.substring(4), 16);
						if (kai != 0) {
							if (kai != 251 && kai != 253 && kai != 237
									&& kai != 249) {
								kai = 1;
							} else {
								kai = 0;
							}
						}
						StringBuffer sb = new StringBuffer("77777777");
						if (map.containsKey(key)) {
							tuisong merged = map.get(key);
							if (merged != null) {
								if (!StringTool.getIsNull(merged.state3)
										&& merged.state3.length() > 12) {
									String keyState = merged.state3.substring(12);
									sb = new StringBuffer(Integer.toOctalString(Integer.parseInt(keyState, 16)));
								}
							}
						}
						if (chennelid != 0)
							sb.replace(sb.length() - chennelid,
									sb.length() - chennelid + 1, String.valueOf(kai));
						td.state3 = "00FFFFFF"
								+ prefix
								+ TouchuanUtil.puJianchaNum(Integer
								.toHexString(Integer.parseInt(
										sb.toString(), 8)), 8);
						current = td.state3;
						DebugLog.E_Z("state3==" + td.state3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The first record of a key is reset to octal 77777777 (hex ffffff) in both state and
			// state2 and becomes the group. Later records fold into it and carry over the newest
			// state3.
			if (!map.containsKey(key)) {
				td.setState(Integer.toHexString(Integer.parseInt("77777777", 8)));
				td.setState2(Integer.toHexString(Integer.parseInt("77777777", 8)));
			} else {
				td = map.get(key);
				if (!StringTool.getIsNull(current)) {
					td.state3 = current;
				}
			}

			// 主状态翻译
			String octal = Integer.toOctalString(Integer.parseInt(td.getState(), 16));
			if (!StringTool.getIsNull(octal) && !"null".equalsIgnoreCase(octal)) {
				StringBuffer sb = new StringBuffer(octal);
				if (chennelid != 0)
					sb.replace(sb.length() - chennelid,
							sb.length() - chennelid + 1, danweizhinengstate);
				td.setState(Integer.toHexString(Integer.parseInt(sb.toString(), 8)));
			}

			// 执行器状态翻译
			String octal2 = Integer.toOctalString(Integer.parseInt(td.getState2(), 16));
			if (!StringTool.getIsNull(octal2) && !"null".equalsIgnoreCase(octal2)) {
				StringBuffer sb = new StringBuffer(octal2);
				if (chennelid != 0)
					sb.replace(sb.length() - chennelid,
							sb.length() - chennelid + 1, zhixingqizhuangtaiStr);
				td.setState2(Integer.toHexString(Integer.parseInt(sb.toString(), 8)));
			}

			map.put(key, td);
		}

		// Rebuilt list: the initial-state record (TuisongFlag 1 only), then the merged groups,
		// each with offset equal to the list size when it is added, then the ctrmold-10 records.
		// Finally a flag-2 status query is inserted at the front, and its answer comes back
		// through ZhixingqiZhuangtai.
		list.clear();

		// 初始化设备通道最初状态
		if (TuisongFlag == 1) {
			tuisong td = new tuisong(selectedChannel.getAddress(), "99", 0, 0,
					selectedChannel.getInitialstate(), "99", "99", "01",
					"0000", "01");
			td.ChannelName = selectedChannel.getName();
			list.add(td);
		}

		for (String key : map.keySet()) {
			tuisong tu = map.get(key);
			tu.setOffset(list.size());
			if ("77777777".equalsIgnoreCase(tu.getState2()))
				tu.setState2(null);
			list.add(tu);
		}

		for (String key : map10.keySet()) {
			tuisong tu = map10.get(key);
			tu.setOffset(list.size());
			list.add(tu);
		}

		// 初始化触摸屏状态
		if (TuisongFlag == 1) {
			tuisong ts = new tuisong();
			ts.setAddr(selectedChannel.getAddress());
			ts.ChannelName = selectedChannel.getName();
			ts.setConfig_type(1);
			ts.flag = 2;
			// 推送终端执行器状态监听
			ts.setZhixingqiZhuangtaiListener(this);
			list.add(0, ts);
		}

		return list;
	}

	private String getJianweiDanjian(tuisong td) {

		String state = "";
		// The sensor is looked up by the record's own addr, the channel being configured. The
		// result is therefore that channel's control-match state for the key, not the trigger's.
		Sensor mSen = SensorManager.GetSensor(td.getAddr());
		if (mSen != null && mSen.getSensorId() != 0) {
			String[] ss = {"10", "30", "50", "70", "90", "B0", "D0", "F0"};
			int chechnelid = td.getChannel();
			// Channels 1 to 8 map to parameters 10, 30 … F0. A missing sensor, a sensor id of 0,
			// or a channel of 0 or above 8 gives an empty string, which matches none of the codes tested
			// by callers.
			if (chechnelid >= 1 && (chechnelid - 1) < ss.length)
				state = controlMatchManager
						.GetControlMatchStateBysnesoridAndParam(
								mSen.getSensorId(), ss[chechnelid - 1]);
		}

		return state;
	}

	/**
	 * 翻译（合并）推送信息
	 */
	private List<tuisong> hebingTuisongs(List<tuisong> list,
										 Channel selectedChannel) {
		// Older isBeiguang panels: link records with the same trigger address, sendata and delay
		// collapse into one record. Its state has one hex character per key, counted from the
		// right and starting from DDDDDDDD, and state2 holds the state2 characters the same way.
		Map<String, tuisong> map = new HashMap<String, tuisong>();

		// 背光水面场景
		int beiguangid = ConfigManager.GetBeiguangShuiMianID();
		Scene scene = sceneManager.GetScene(beiguangid);

		// 有联动的通道
		Map<Integer, tuisong> liandongmap = new HashMap<>();
		// Channels marked with chuanglianFlag in Gettuisongen; their FA and FB characters depend
		// on odd or even position.
		for (int i = 0; i < list.size(); i++) {
			tuisong td = list.get(i);
			if (td.chuanglianFlag == 1) {
				liandongmap.put(td.getChannel(), td);
			}
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSenid() == null
					|| list.get(i).getSendata() == null)
				continue;
			if ("99".equalsIgnoreCase(list.get(i).getSenid()))
				continue;
			String key = list.get(i).getSenid().toUpperCase()
					+ list.get(i).getSendata().toUpperCase()
					+ list.get(i).getDelay();

			tuisong td = list.get(i);

			// The default character is the last hex character of the state.
			String danweizhinengstate = td.getState().substring(td.getState().length() - 1);

			// 背光亮度
			int backlight = 12;
			if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
				int state2 = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
				if (state2 != 0)
					backlight = state2;
			}

			if (("F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())
					|| "FA".equalsIgnoreCase(td.getState())
					|| "FB".equalsIgnoreCase(td.getState()))
					&& (scene != null
					&& scene.getAddr() != null
					&& td.getSenid().equalsIgnoreCase(scene.getAddr())
					|| "02".equalsIgnoreCase(td.getCtrmold()))) {
				backlight = 1;
			}

			String curtainstate = "0";
			// F0, F2, F7, E7 become E. FA gives the level for an unpaired key; a paired key gets
			// it on even channels for type 324 and on odd channels otherwise, and 0 on the others.
			// FB is the mirror image for paired keys and 0 for unpaired ones. FC, EC, EA, E5, F8,
			// E8 give the level; FD, ED, EB, E6, F9, E9 give 0.
			if ("F0".equalsIgnoreCase(td.getState())
					|| "F2".equalsIgnoreCase(td.getState())
					|| "F7".equalsIgnoreCase(td.getState())
					|| "E7".equalsIgnoreCase(td.getState())) {
				// 关闭/开启/停止
				danweizhinengstate = "E";
			} else if ("FA".equalsIgnoreCase(td.getState())) {
				// 单控上行
				if (!liandongmap.containsKey(td.getChannel())) {
					danweizhinengstate = Integer.toHexString(backlight);
				} else if (324 == selectedChannel.getChannelType()) {
					if (td.getChannel() % 2 == 0)
						danweizhinengstate = Integer.toHexString(backlight);
					else
						danweizhinengstate = "0";
				} else if (td.getChannel() % 2 != 0) {
					danweizhinengstate = Integer.toHexString(backlight);
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FB".equalsIgnoreCase(td.getState())) {
				// 单控下行
				if (liandongmap.containsKey(td.getChannel())) {
					if (324 == selectedChannel.getChannelType()) {
						if (td.getChannel() % 2 != 0)
							danweizhinengstate = Integer.toHexString(backlight);
						else
							danweizhinengstate = "0";
					} else if (td.getChannel() % 2 == 0) {
						danweizhinengstate = Integer.toHexString(backlight);
					} else {
						danweizhinengstate = "0";
					}
				} else {
					danweizhinengstate = "0";
				}
			} else if ("FC".equalsIgnoreCase(td.getState())
					|| "EC".equalsIgnoreCase(td.getState())
					|| "EA".equalsIgnoreCase(td.getState())
					|| "E5".equalsIgnoreCase(td.getState())) {
				// 单控上行按钮
				danweizhinengstate = Integer.toHexString(backlight);
			} else if ("FD".equalsIgnoreCase(td.getState())
					|| "ED".equalsIgnoreCase(td.getState())
					|| "EB".equalsIgnoreCase(td.getState())
					|| "E6".equalsIgnoreCase(td.getState())) {
				// 单控下行按钮
				danweizhinengstate = "0";
			} else if ("F8".equalsIgnoreCase(td.getState())
					|| "E8".equalsIgnoreCase(td.getState())) {
				// 单控上行限位
				danweizhinengstate = Integer.toHexString(backlight);
			} else if ("F9".equalsIgnoreCase(td.getState())
					|| "E9".equalsIgnoreCase(td.getState())) {
				// 单控下行限位
				danweizhinengstate = "0";
			}

			// 窗帘单控按通道单双号决定
			if ("20".equalsIgnoreCase(td.getCtrmold())) {
				// ctrmold 20 keys get the level on even channels for type 324 and on odd channels
				// otherwise, and "0" elsewhere, replacing whatever was chosen above.
				if (324 == selectedChannel.getChannelType()) {
					if (td.getChannel() % 2 == 0)
						curtainstate = Integer.toHexString(backlight);
				} else if (td.getChannel() % 2 != 0) {
					curtainstate = Integer.toHexString(backlight);
				}
				danweizhinengstate = curtainstate;
			}

			// 执行器状态
			String zhixingqizhuangtaiStr = !StringTool.getIsNull(td.getState2())
					&& !"null".equalsIgnoreCase(td.getState2())
					? td.getState2().substring(td.getState2().length() - 1) : "D";

			// The first record of a key is reset to DDDDDDDD in both state and state2 and becomes
			// the group; later records write their characters into it.
			int chennelid = td.getChannel();
			if (!map.containsKey(key)) {
				td.setState("DDDDDDDD");
				td.setState2("DDDDDDDD");
			} else {
				td = map.get(key);
			}

			String str = "";
			// 主状态翻译
			{
				str = td.getState();
				if (!StringTool.getIsNull(str) && !"null".equalsIgnoreCase(str)) {
					// Replaces the character at length − channel. Example: channel 2 with level
					// "c" turns DDDDDDDD into DDDDDDcD. Channel 0 changes nothing.
					StringBuffer sb = new StringBuffer(str);
					// 更改位置状态
					int chechnelid = chennelid;
					if (chechnelid != 0)
						sb.replace(sb.length() - chechnelid,
								sb.length() - chechnelid + 1, danweizhinengstate);
					str = sb.toString();
					td.setState(str);
				}
			}

			// 执行器状态翻译
			{
				str = td.getState2();
				if (!StringTool.getIsNull(str) && !"null".equalsIgnoreCase(str)) {
					StringBuffer sb = new StringBuffer(str);
					// 更改位置状态
					int chechnelid = chennelid;
					if (chechnelid != 0)
						sb.replace(sb.length() - chechnelid,
								sb.length() - chechnelid + 1, zhixingqizhuangtaiStr);
					str = sb.toString();
					td.setState2(str);
				}
			}

			map.put(key, td);
		}

		list.clear();

		// 初始化设备通道最初状态
		if (TuisongFlag == 1) {
			tuisong td = new tuisong(selectedChannel.getAddress(), "99", 0, 0,
					selectedChannel.getInitialstate(), "99", "99", "01",
					"0000", "01");
			td.ChannelName = selectedChannel.getName();
			list.add(td);
		}

		for (String key : map.keySet()) {
			tuisong tu = map.get(key);
			tu.setOffset(list.size());
			// A state2 that is still all D carried no state2 data, so it is cleared.
			if ("DDDDDDDD".equalsIgnoreCase(tu.getState2()))
				tu.setState2(null);
			list.add(tu);
		}

		// 初始化触摸屏状态
		if (TuisongFlag == 1) {
			tuisong ts = new tuisong();
			ts.setAddr(selectedChannel.getAddress());
			ts.ChannelName = selectedChannel.getName();
			ts.setConfig_type(1);
			ts.flag = 2;
			// 推送终端执行器状态监听
			ts.setZhixingqiZhuangtaiListener(this);
			list.add(0, ts);
		}

		return list;
	}

	/**
	 * Groups records like hebingTuisongs but with two characters per channel: F0, F2, F7, E7 give
	 * "10", state 00 gives "00", and anything else "11". These are written into 00555555 by
	 * DuoTongdaoUtil.setHeBingTihuan. No status query is added here.
	 */
	private List<tuisong> hebingTuisongsBy12(List<tuisong> list,
											 Channel selectedChannel) {
		Map<String, tuisong> map = new HashMap<String, tuisong>();

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSenid() == null
					|| list.get(i).getSendata() == null)
				continue;
			if ("99".equalsIgnoreCase(list.get(i).getSenid()))
				continue;
			String key = list.get(i).getSenid().toUpperCase()
					+ list.get(i).getSendata().toUpperCase()
					+ list.get(i).getDelay();

			tuisong td = list.get(i);

			String backlightstate2 = TouchuanUtil.puJianchaNum(td.getState(), 2);

			String danweizhinengstate = "00";

			// 翻译位置状态
			if ("F0".equalsIgnoreCase(backlightstate2)
					|| "F2".equalsIgnoreCase(backlightstate2)
					|| "F7".equalsIgnoreCase(backlightstate2)
					|| "E7".equalsIgnoreCase(backlightstate2)) {
				danweizhinengstate = "10";
			} else if (!"00".equalsIgnoreCase(backlightstate2)) {
				danweizhinengstate = "11";
			}

			int chennelid = td.getChannel();
			if (!map.containsKey(key)) {
				td.setState("00555555");
			} else {
				td = map.get(key);
			}

			// 主状态翻译
			td.setState(DuoTongdaoUtil.setHeBingTihuan(td.getState(),
					chennelid, danweizhinengstate));

			map.put(key, td);
		}

		list.clear();

		// 初始化设备通道最初状态
		if (TuisongFlag == 1) {
			tuisong td = new tuisong(selectedChannel.getAddress(), "99", 0, 0,
					selectedChannel.getInitialstate(), "99", "99", "01",
					"0000", "01");
			td.ChannelName = selectedChannel.getName();
			list.add(td);
		}

		for (String key : map.keySet()) {
			tuisong tu = map.get(key);
			tu.setOffset(list.size());
			list.add(tu);
		}

		return list;
	}

	/**
	 * Appends one record per control-match row of the channel, then the type-101, type-8, area,
	 * scene and device-group links, in that order. A channel id of 0 marks a ChannelGroup: its
	 * group id, name, passage and type are copied into the Channel fields, and Rr makes every
	 * record use that passage. Its ChannelDefType is passed on as the scene channeltype.
	 */
	private void setkongzhiguanxi(Channel channel, Sensor sensor,
			List<tuisong> controltuisongList) {
		boolean Rr = false;
		int areaid = 0;
		if (channel.getChannelId() == 0) {
			Rr = true;
			ChannelGroup ss = (ChannelGroup) channel;
			channel.setChannelId(ss.getChannelGroupId());
			channel.setName(ss.getName());
			channel.setPassage(ss.getPassage());
			channel.setChannelType(ss.getChannelType());
			areaid = ss.getChannelDefType();
		}
		List<HashMap<String, String>> list = controlMatchManager
				.get_controlAil_sensor(channel.getChannelId());
		String State;
		String SensorId;
		String param;
		String ControlMatchId;
		String pass;
		String EventLogic;
		String Delay;
		String tiaojian;
		String param2;
		if (list != null && list.size() > 0) {
			for (int j = 0; j < list.size(); j++) {
				HashMap<String, String> hashMap = list.get(j);
				SensorId = hashMap.get("SensorId");
				param = hashMap.get("param");
				ControlMatchId = hashMap.get("ControlMatchId");
				pass = hashMap.get("Passage");
				tiaojian = hashMap.get("TriggerSensorId");
				Sensor onesensor;
				boolean isgonggong;
				String busID = "";
				String Control_type_Id = null;
				// Rows from the excluded sensor are skipped. XUANNIU_SENSORS with param 10, and
				// XUANNIU_ANJIAN or BEIGUANG_KAIGUAN_YUANNIU with param 90, pass param2 on as the
				// control type. busID is the public address, and isgonggong is true for any public
				// type other than -1. A missing sensor leaves busID empty, and a failed lookup
				// also marks the record private.
				try {
					onesensor = SensorManager.GetSensor(Integer
							.parseInt(SensorId));
					if (onesensor == null) {
						busID = "";
						isgonggong = false;
					} else {
						if (sensor != null) {
							if (onesensor.getAddress()
									.equalsIgnoreCase(
											sensor.getAddress())) {
								continue;
							}
						}
						if (SensorType.XUANNIU_SENSORS == onesensor.getType()) {
							if ("10".equalsIgnoreCase(param)) {
								Control_type_Id = onesensor.getParam2();
							}
						} else if (SensorType.XUANNIU_ANJIAN == onesensor.getType()
								|| SensorType.BEIGUANG_KAIGUAN_YUANNIU == onesensor.getType()) {
							if ("90".equalsIgnoreCase(param)) {

								Control_type_Id = onesensor.getParam2();
							}
						}
						busID = onesensor.getPublicAddr();
						isgonggong = onesensor.getPublicType() != -1;
					}
				} catch (Exception e) {
					isgonggong = false;
				}
				EventLogic = hashMap.get("EventLogic");
				State = hashMap.get("state");
				param2 = hashMap.get("state2");
				Delay = hashMap.get("Delay");
				DebugLog
						.E_Z(State + "=" + param + "==ssss===" + param2);
				try {
					State = String.format("%08X", State);
				} catch (Exception e) {
				}

				int conmodelid = 0;
				try {
					conmodelid = Integer.parseInt(ControlMatchId);
				} catch (Exception e) {

				}
				// Three shapes. With state, state2 and bus address: state2 "25" sends no private
				// data, and any other state2 is converted and sent. With state only: a plain
				// record with the isBeiguang FF/F0 substitution. Rows without a state add nothing.
				if (!commonTool.getIsNull(State)
						&& (!commonTool.getIsNull(param2))
						&& (!StringTool.getIsNull(busID))) {
					if ("25".equalsIgnoreCase(param2)) {
						tuisong item = new tuisong(
								channel.getAddress(),
								busID, controltuisongList
										.size(), channel
										.getInitialstate(),
								param, EventLogic, "01", State);

						try {
							if (!commonTool.getIsNull(Delay)) {
								// The delay is stored in decimal and sent in hex, e.g. "30" →
								// "1e"; a non-numeric delay is ignored.
								item.setDelay(Integer.toHexString(Integer.parseInt(Delay)));
							}
						} catch (Exception e) {

						}
						if (Rr) {
							if (!commonTool.getIsNull(channel.getPassage())) {
								int passage = Integer.parseInt(channel
										.getPassage());
								item.setChannel(passage);
							}
						} else {
							if (!commonTool.getIsNull(pass)) {
								int passage = Integer.parseInt(pass);
								item.setChannel(passage);
							}
						}
						item.ChannelName = channel.getName();
						item.Control_type_id = conmodelid;
						item.TiaojianID = tiaojian;
						item.TiaojianParamStr = TiaojianUtil.getParamStr(
								context, tiaojian);

						item.setGonggongflag(isgonggong);
						controltuisongList.add(item);
					} else {

						// 设置调光亮度，需要转化一下亮度
						try {
							if (channel.getChannelType() != ChannelType.SIMPLE_LIGHT
									&& channel.getChannelType() != ChannelType.SIMPLE_LIGHT_NEW) {
								if (ChannelType.isTiaoguang(channel.getChannelType())) {
									if (param2 != null) {
										if (!"null".equals(param2) && param2.length() > 2) {
											// isTiaoguang relative value (fewer than 8
											// characters): characters 2–3 are read as hex and
											// reduced by 100 above 100, e.g. "016E" → 110 → 10 →
											// "a".
											if (param2.length() < 8) {// 相对亮度
												String SS = param2.substring(2, 4);
												int dd = Integer.parseInt(SS, 16);
												if (dd > 100) {
													dd = dd - 100;
												}
												param2 = Integer
														.toHexString(dd);
											} else {// 绝对亮度
												param2.substring(6, 8);
												DebugLog.E_Z("state2+"
														+ param2);
												// Absolute values keep state2 as it is; only logic
												// 02 is changed to 01.
												if ("02".equals(EventLogic)) {
													EventLogic = "01";
												}
											}

										}
									}
								} else if (channel.getChannelType() != ChannelType.COLOR_TEMPERATURE) {
									MY_Seguan_Tools
											.isSeGuang(Integer.toHexString(channel
													.getChannelType()));
								} else {
									if (param2 != null) {
										if (!"null".equals(param2) && param2.length() > 2) {
											// COLOR_TEMPERATURE relative value: characters 0–1 map
											// through |v−35|·100/30, e.g. 0x23 = 35 → "0".
											if (param2.length() < 8) {// 相对色温
												String SS = param2
														.substring(0, 2);
												int dd = Integer.parseInt(
														SS, 16);

												String val1 = Integer
														.toHexString(Math
																.abs(dd - 35)
																* 100 / 30);
												param2 = val1;
											} else {// 绝对色温
												param2.substring(4, 6);
												if ("02".equals(EventLogic)) {
													EventLogic = "01";
												}
											}
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						tuisong item = new tuisong(
								channel.getAddress(),
								busID, controltuisongList
										.size(), channel
										.getInitialstate(),
								param, EventLogic, "01", State,
								param2);
						

						try {
							if (!commonTool.getIsNull(Delay)) {
								item.setDelay(Integer.toHexString(Integer.parseInt(Delay)));
							}
						} catch (Exception e) {

						}

						if (Rr) {
							if (!commonTool.getIsNull(channel.getPassage())) {
								int passage = Integer.parseInt(channel
										.getPassage());
								item.setChannel(passage);
							}
						} else {
							if (!commonTool.getIsNull(pass)) {
								int passage = Integer.parseInt(pass);
								item.setChannel(passage);
							}
						}
						item.ChannelName = channel.getName();
						item.Control_type_id = conmodelid;
						item.TiaojianID = tiaojian;
						item.TiaojianParamStr = TiaojianUtil.getParamStr(
								context, tiaojian);
						// An XUANNIU control type replaces the control-match id (read as hex) and
						// forces ctrmold 10, which hebing2Tuisongs keeps out of the merge.
						if (!StringTool.getIsNull(Control_type_Id)) {
							item.Control_type_id = Integer.parseInt(
									Control_type_Id, 16);
							item.setCtrmold("10");
						}
						item.setGonggongflag(isgonggong);
						controltuisongList.add(item);
					}
				} else if (!commonTool.getIsNull(State)) {
					tuisong item = new tuisong(
							channel.getAddress(),
							busID, controltuisongList
									.size(), channel
									.getInitialstate(),
							param, EventLogic, "01", State);
					
					try {
						if (!commonTool.getIsNull(Delay)) {
							item.setDelay(Integer.toHexString(Integer.parseInt(Delay)));
						}
					} catch (Exception e) {

					}
					if (Rr) {
						if (!commonTool.getIsNull(channel.getPassage())) {
							int passage = Integer.parseInt(channel
									.getPassage());
							item.setChannel(passage);
						}
					} else {
						if (!commonTool.getIsNull(pass)) {
							int passage = Integer.parseInt(pass);
							item.setChannel(passage);
						}
					}

					// isBeiguang panels swap FF for GetBeiguangState and give F0 records that
					// value as state2, when it is set.
					if (SensorType.isBeiguang(channel.getChannelType())) {
						if (!StringTool.getIsNull(ConfigManager
								.GetBeiguangState())) {
							if ("FF".equalsIgnoreCase(item.getState())) {
								item.setState(ConfigManager
										.GetBeiguangState());
							} else if ("F0".equalsIgnoreCase(item
									.getState())) {
								item.setState2(ConfigManager
										.GetBeiguangState());
							}
						}
					}

					item.ChannelName = channel.getName();
					item.Control_type_id = conmodelid;
					item.TiaojianID = tiaojian;
					item.TiaojianParamStr = TiaojianUtil.getParamStr(
							context, tiaojian);
					if (!StringTool.getIsNull(Control_type_Id)) {
						item.Control_type_id = Integer.parseInt(
								Control_type_Id, 16);
						item.setCtrmold("10");
					}
					item.setGonggongflag(isgonggong);
					controltuisongList.add(item);
				}
			}
		}

		// Each helper appends to the same list object that it returns.
		controltuisongList = addPaifengshan(controltuisongList, channel,
				sensor); // 添加排风扇的联动逻辑
		controltuisongList = addWurenmoshi(controltuisongList, channel,
				sensor, Rr); // 单灯的联动逻辑增加
		controltuisongList = addAreaTuisongs(controltuisongList, channel,
				sensor, Rr); // 添加区域联动逻辑
		controltuisongList = addSceneTuisongs(controltuisongList, channel,
				sensor, Rr, areaid); // 添加情景逻辑
		controltuisongList = addDeviceGroupTuisongs(controltuisongList,
				channel, sensor, Rr); // 添加群组逻辑
	}

	/**
	 * Skipped for groups. For each type-8 control model whose addParam ends in "-" plus this
	 * channel id, every item whose sensor is MENCICHUANGNEW adds a record with sendata 00, logic
	 * 01, ctrmold 01 and state FF. Sensors are found by address, with a fall back to the id in
	 * spare1 when the address lookup gives id 0.
	 */
	private List<tuisong> addWurenmoshi(List<tuisong> controltuisongList,
			Channel channel, Sensor sensor, boolean Rr) {
		if (Rr) {
			return controltuisongList;
		}
		ControlModelZiItemManager controlModelZiItemManager = new ControlModelZiItemManager();
		List<ConModelEntity> models = controlModelManager
				.GetAllConModelEntitysBy(8);
		for (int i = 0; i < models.size(); i++) {
			ConModelEntity conModelEntity = models.get(i);
			String addparam = conModelEntity.getAddParam();
			if (StringTool.getIsNull(addparam)) {
				continue;
			}
			if (!addparam.contains("-")) {
				continue;
			}
			String[] arr = addparam.split("-");
			int liuxiangliangid = Integer.parseInt(arr[1]);
			if (channel.getChannelId() != liuxiangliangid) {
				continue;
			}
			List<ConModelItemEntity> selectcontrolmodelid = controlModelZiItemManager
					.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity
							.getControlmodelid());
			for (int j = 0; j < selectcontrolmodelid.size(); j++) {
				ConModelItemEntity conModelItemEntity = selectcontrolmodelid
						.get(j);
				boolean isgonggong = false;
				String busID = "";
				try {
					Sensor sensor2 = SensorManager
							.GetSensor(conModelItemEntity.getAddress());
					if (sensor2.getSensorId() == 0
							&& conModelItemEntity.getSpare1() != null) {
						int id = Integer.parseInt(conModelItemEntity
								.getSpare1());
						sensor2 = SensorManager.GetSensor(id);
					}

					// When no sensor is found, or the lookup throws, the record is still added,
					// with an empty bus address.
					if (sensor2 != null) {
						if (SensorType.MENCICHUANGNEW != sensor2.getType()) {
							continue;
						}

						busID = sensor2.getPublicAddr();
						isgonggong = sensor2.getPublicType() != -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				tuisong tuisongitem = new tuisong(channel.getAddress(), busID,
						controltuisongList.size(), channel.getInitialstate(),
						"00", "01", "01", "FF");
				tuisongitem.setGonggongflag(isgonggong);
				controltuisongList.add(tuisongitem);
			}
		}
		return controltuisongList;

	}

	/**
	 * 添加群组联动逻辑
	 * 
	 * @param controltuisongList
	 * @param channel
	 * @param sensor
	 * @param Rr
	 * @return
	 */
	private List<tuisong> addDeviceGroupTuisongs(
			List<tuisong> controltuisongList, Channel channel, Sensor sensor,
			boolean Rr) {
		// Two passes over the channel's device groups. First, each group's sensor items become
		// trigger records with ctrmold 10; then each membership adds one record to the group's
		// channel address.
		List<DeviceGroupChannelItem> zulist = deviceGroupChannelItemService
				.GetAllDeviceGroupChannelItemsByChannelId(channel.getChannelId());
		for (DeviceGroupChannelItem zuitem : zulist) {

			List<DeviceGroupSensorItem> sensorlist = deviceGroupSensorItemService
					.GetAllSceneSensors(zuitem.getDevicegroupId());
			if (sensorlist != null) {
				for (DeviceGroupSensorItem sensoritem : sensorlist) {
					Sensor onesensor = SensorManager.GetSensor(sensoritem
							.getSensorId());
					boolean isgonggong = false;
					String busID = "";
					if (onesensor != null) {
						// Sensors that match the excluded trigger or have no address are skipped;
						// a missing sensor gives an empty bus address.
						if (sensor != null) {
							if (onesensor.getAddress().equalsIgnoreCase(
									sensor.getAddress())) {
								continue;
							}
						}

						if (StringTool.getIsNull(onesensor.getAddress())) {
							continue;
						}

						busID = onesensor.getPublicAddr();
						isgonggong = onesensor.getPublicType() != -1;
					}
					String State = sensoritem.getState();

					if (!commonTool.getIsNull(State)) { // 真正的控制指令
						try {
							// DENGTOU_OR_HONGWAI_ZHUANGFA channels send state 00 as FF.
							if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
								int int16 = Integer.parseInt(
										sensoritem.getState(), 16);
								if (int16 == 0x00) {
									sensoritem.setState("FF");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						tuisong tuisongitem = new tuisong(
								channel.getAddress(), busID,
								controltuisongList.size(),
								channel.getInitialstate(),
								sensoritem.getParam(),
								sensoritem.getEventLogic(), "10",
								sensoritem.getState());

						// G1 logic on other types turns the record into a timed one: the state
						// moves into delay, logic becomes 01, and sendata and state become 00.
						if ("G1".equalsIgnoreCase(sensoritem.getEventLogic())) {
							if (channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
								tuisongitem.setDelay(sensoritem.getState());
								tuisongitem.setCtrlogic("01");
								tuisongitem.setSendata("00");
								tuisongitem.setState("00");
							}
						}
						if (Rr) {
							if (!commonTool.getIsNull(channel.getPassage())) {
								int passage = Integer.parseInt(channel
										.getPassage());
								tuisongitem.setChannel(passage);
							}
						} else {
							if (!commonTool.getIsNull(zuitem.getPassage())) {
								int passage = Integer.parseInt(zuitem
										.getPassage());
								tuisongitem.setChannel(passage);
							}
						}

						if (SensorType.isBeiguang(channel.getChannelType())) {
							if (!StringTool.getIsNull(ConfigManager
									.GetBeiguangState())) {
								if ("FF".equalsIgnoreCase(tuisongitem
										.getState())) {
									tuisongitem.setState(ConfigManager
											.GetBeiguangState());
								} else if ("F0".equalsIgnoreCase(tuisongitem
										.getState())) {
									tuisongitem.setState2(ConfigManager
											.GetBeiguangState());
								}
							}
						}

						// The delay is then set from the item's own hex delay (0 when empty),
						// which replaces the value set in the G1 branch.
						int delay = 0;
						if (!StringTool.getIsNull(sensoritem.getDelay())) {
							delay = delay
									+ Integer
											.parseInt(sensoritem.getDelay(), 16);
						}
						tuisongitem.setDelay(Integer.toHexString(delay));

						tuisongitem.ChannelName = channel.getName();
						tuisongitem.Control_type_id = zuitem
								.getDevicegroupId();
						tuisongitem.TiaojianID = ""
								+ sensoritem.getTriggerSensorId();
						tuisongitem.TiaojianParamStr = TiaojianUtil
								.getParamStr(context,
										"" + sensoritem.getTriggerSensorId());
						tuisongitem.setGonggongflag(isgonggong);
						controltuisongList.add(tuisongitem);
					}
				}
			}
		}
		// 群组回路
		List<DeviceGroupChannelItem> huiluDeviceGroupChannelItems = deviceGroupChannelItemService
				.GetAllDeviceGroupChannelItemsByChannelId(channel.getChannelId());
		// Second pass over the same query. Every membership adds a record aimed at getChannelAddr
		// with sendata 10, state FF and the group id as Control_type_id, and no TiaojianID.
		if (huiluDeviceGroupChannelItems != null) {
			for (int i = 0; i < huiluDeviceGroupChannelItems.size(); i++) {
				DeviceGroupChannelItem item = huiluDeviceGroupChannelItems
						.get(i);
				String busID = item.getChannelAddr();

				tuisong tuisongitem = new tuisong(channel.getAddress(), busID,
						controltuisongList.size(), channel.getInitialstate(),
						"10", "01", "10", "FF");

				if (Rr) {
					if (!commonTool.getIsNull(channel.getPassage())) {
						int passage = Integer.parseInt(channel.getPassage());
						tuisongitem.setChannel(passage);
					}
				} else {
					if (!commonTool.getIsNull(item.getPassage())) {
						int passage = Integer.parseInt(item.getPassage());
						tuisongitem.setChannel(passage);
					}
				}

				if (SensorType.isBeiguang(channel.getChannelType())) {
					if (!StringTool.getIsNull(ConfigManager
							.GetBeiguangState())) {
						if ("FF".equalsIgnoreCase(tuisongitem.getState())) {
							tuisongitem.setState(ConfigManager
									.GetBeiguangState());
						} else if ("F0".equalsIgnoreCase(tuisongitem
								.getState())) {
							tuisongitem.setState2(ConfigManager
									.GetBeiguangState());
						}
					}
				}
				tuisongitem.Control_type_id = item.getDevicegroupId();
				tuisongitem.ChannelName = channel.getName();
				controltuisongList.add(tuisongitem);
			}
		}

		return controltuisongList;
	}

	/**
	 * 加入所有推送
	 */
	private List<tuisong> addSceneTuisongs(List<tuisong> news, Channel channel, Sensor s, boolean isgroup,int channeltype){
		// First pass: for each scene containing this channel (plus placeholders from
		// setBuchongSceneChannels), every scene trigger sensor adds a record with ctrmold 02 and
		// the scene item's state. When state2 is set, private data is 000000FF + delay2 (4) +
		// state2 (8).
		List<SceneChannelItem> sceneChannelItems = SceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
		setBuchongSceneChannels(sceneChannelItems,channel);
		if (sceneChannelItems != null) {
			for (SceneChannelItem item : sceneChannelItems) {
				List<SceneSensorItem> SceneSensorItems = SceneSensorItemManager.GetAllSceneSensors(item.getSceneId());
				if (SceneSensorItems != null) {
					for (SceneSensorItem si : SceneSensorItems) {
						String publicaddr="";
						Sensor sensorTmp = SensorManager.GetSensor(si.getSensorId());
						if (sensorTmp != null) {
							// A sensor with public data but public type −1 is skipped when the
							// scene also has public data. The excluded trigger is skipped, and
							// items without a state or a sensor public address add nothing.
							if(!StringTool.getIsNull(sensorTmp.getPublicData())){
								Scene scene=sceneManager.GetScene( item.getSceneId());
								if(sensorTmp.getPublicType()==-1&&!StringTool.getIsNull(scene.getPublicData())){
									continue;
								}
							}
							//推送、记忆时过滤
							if ( s!=null&&sensorTmp.getAddress().equalsIgnoreCase(s.getAddress())) continue;
							publicaddr=sensorTmp.getPublicAddr() ;
						}
						if (commonTool.getIsNull(item.getState())||StringTool.getIsNull(publicaddr)) continue;
						String privateDataString=null;
						if(!StringTool.getIsNull(item.getState2())){
							privateDataString="000000FF"+TouchuanUtil.puJianchaNum(Integer.toHexString(item.getDelay2()), 4);
							privateDataString +=TouchuanUtil.puJianchaNum(item.getState2(), 8);
						}
						final tuisong tuisong = new tuisong(channel.getAddress(),    //主机地址
								publicaddr, news.size(),                 //公有数据
								channel.getInitialstate(),
								si.getParam(),                         //参数
								si.getEventLogic(),                 //触发
								"02",                                //对象
								item.getState(),                     //数值
								privateDataString);                 //私有数据
						try {
							//延时加法
							if(!commonTool.getIsNull(si.getDelay())){
								// The delay is the trigger's delay (decimal, sent hex) plus the
								// scene item's delay, e.g. 10 and 5 → "f".
								tuisong.setDelay(Integer.toHexString(Integer.parseInt(si.getDelay())));
							}
						} catch (Exception e) {
						}
						if (isgroup)//单个场景
						{
							if(!commonTool.getIsNull(channel.getPassage()))
								tuisong.setChannel(Integer.parseInt(channel.getPassage()));
						} else{//场景
							if(!commonTool.getIsNull(item.getPassage()))
								tuisong.setChannel(Integer.parseInt(item.getPassage()));
						}
						if(SensorType.isBeiguang(channel.getChannelType())){
							if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
								if("FF".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState(ConfigManager.GetBeiguangState());
								}else if("F0".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState2(ConfigManager.GetBeiguangState());
								}
							}
							int addDelay=0;
							if (!StringTool.getIsNull(tuisong.getDelay()))
								addDelay= Integer.parseInt(tuisong.getDelay(), 16);
							tuisong.setDelay(Integer.toHexString(item.getDelay()+addDelay));
							if(SensorType.isNewBeiguang(channel.getChannelType())){
								try {
									Scene s4=sceneManager.GetScene(item.getSceneId());
									// For isNewBeiguang groups whose scene has beiguangflag 1,
									// state 0, 250 or 251 is sent as 02.
									if(s4!=null&&s4.getBeiguangflag()==1&&isgroup){
										int statenum=Integer.parseInt(tuisong.getState(), 16);
										if(statenum==0||251==statenum||250==statenum){
											tuisong.setState("02");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}else{
							int addDelay=0;
							if (!StringTool.getIsNull(tuisong.getDelay()))
								addDelay= Integer.parseInt(tuisong.getDelay(), 16);

							tuisong.setDelay(Integer.toHexString(item.getDelay()+addDelay));
						}
						tuisong.ChannelName = channel.getName();
						tuisong.Control_type_id = item.getSceneId();//场景id
						tuisong.channeltype = channel.getChannelType();
						if (isgroup) {
							tuisong.channeltype = channeltype;
						}
						/**如果是灯光通道不需要添加tioanjian param*/
						if(SensorType.isBeiguang(channel.getChannelType())){
							item.setSpare("");
						}
						//添加条件参数
						if(si.getTriggerSensorId()>0){//获取条件附加字符串
							if(!StringTool.getIsNull(item.getSpare())){//和场景条件，如果sceneitem的条件付着，就去优先级高的条件 spare 是条件id
								tuisong.TiaojianID=""+si.getTriggerSensorId();
								StringBuilder builder=new StringBuilder();
								String param1=TiaojianUtil.getParamStr(context, tuisong.TiaojianID);
								String param2=TiaojianUtil.getParamStr(context, item.getSpare());
								if(param1!=null)builder.append(param1.substring(2));
								if(param2!=null)builder.append(param2.substring(2));
								tuisong.TiaojianParamStr=TouchuanUtil.puJianchaNum(Integer.toHexString(builder.length()/2), 2);
								tuisong.TiaojianParamStr+=builder.toString();
								/**spare是场景的条件id，比较两个条件的优先级*/
								String spare=item.getSpare();
								if(!StringTool.getIsNull(spare)&&!"null".equalsIgnoreCase(spare)){
									TiaojianEntity tiaojianENTITY=tiaojianManager.GetTiaojianEntitysByTiaojianId(si.getTriggerSensorId());
									TiaojianEntity tiaojianENTITY2=tiaojianManager.GetTiaojianEntitysByTiaojianId(Integer.parseInt(spare));
									if(tiaojianENTITY.getOrders()>tiaojianENTITY2.getOrders()){
										tuisong.TiaojianID=spare;
									}
								}
								tuisong.setOffset(tuisong.getOffset()+1);
							}else{
								tuisong.TiaojianID= ""+si.getTriggerSensorId();
								tuisong.TiaojianParamStr=TiaojianUtil.getParamStr(context, tuisong.TiaojianID);
							}
						}else{
							tuisong.TiaojianID=item.getSpare();
							tuisong.TiaojianParamStr=TiaojianUtil.getParamStr(context, tuisong.TiaojianID);
						}
						DebugLog.E_Z("===睡眠场景=="+tuisong.toString());
						news.add(tuisong);
					}
				}
			}
		}
		// Second pass over freshly read items: each scene acts as a virtual switch, sending
		// sendata 10, logic 01 and ctrmold 02 with the item's state to the scene's address.
		// isNewBeiguang channels that are not groups also get the items from
		// QiyeBeiguangUtil.addSceneItem.
		List<SceneChannelItem> sceneChannelItems2 = SceneChannelItemManager.getAllSceneChannelItemsByChannelId(channel.getChannelId());
		setBuchongSceneChannels(sceneChannelItems2,channel);
		if (sceneChannelItems2 != null) {
			//企业层加入
			if(!isgroup && SensorType.isNewBeiguang(channel.getChannelType())){
				sceneChannelItems2.addAll(QiyeBeiguangUtil.addSceneItem(context,channel));
			}
			for (int i = 0; i < sceneChannelItems2.size(); i++) {
				Scene scene = sceneManager.GetScene(sceneChannelItems2.get(i).getSceneId());
				if (scene == null||scene.getId()==0)
					continue;
				String s2="";
				// SenidFlag 1 uses the scene description as the address and skips scenes that lack
				// an 8-character description. Otherwise the scene address is used, and a virtual
				// one is created and saved when it is empty.
				if (sceneChannelItems2.get(i).SenidFlag==1){
					if (StringTool.getIsNull(scene.getDescription())||scene.getDescription().length()!=8)
						continue;
					s2 = scene.getDescription();
				}
				if (StringTool.getIsNull(s2))
				{
					s2 = scene.getAddr();
					if (StringTool.getIsNull(s2)){
						s2=XuniKaiguanTools.getVirtualAddr();
						scene.setAddr(s2);
						sceneManager.UpdateSceneByaddr(scene);
					}
				}

				String privateDataString=null;
				if(!StringTool.getIsNull(sceneChannelItems2.get(i).getState2())){
					privateDataString="000000FF"+TouchuanUtil.puJianchaNum(Integer.toHexString(sceneChannelItems2.get(i).getDelay2()), 4);
					privateDataString +=TouchuanUtil.puJianchaNum(sceneChannelItems2.get(i).getState2(), 8);
				}
				final tuisong tuisong = new tuisong(channel.getAddress(),    //主机地址
						s2, news.size(),                 //公有数据
						channel.getInitialstate(),
						"10",                         //参数
						"01",                 //触发
						"02",                                //对象
						sceneChannelItems2.get(i).getState(),                         //数值
						privateDataString);            //私有数据

				if (isgroup) {//单个场景
					if(!commonTool.getIsNull(channel.getPassage()))
						tuisong.setChannel(Integer.parseInt(channel.getPassage()));
				} else {//场景
					if(!commonTool.getIsNull(sceneChannelItems2.get(i).getPassage()))
						tuisong.setChannel(Integer.parseInt(sceneChannelItems2.get(i).getPassage()));//场景的通道数
				}
				if(SensorType.isBeiguang(channel.getChannelType())){
					if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
						if("FF".equalsIgnoreCase(tuisong.getState())){
							tuisong.setState(ConfigManager.GetBeiguangState());
						}else if("F0".equalsIgnoreCase(tuisong.getState())){
							tuisong.setState2(ConfigManager.GetBeiguangState());
						}
					}
					if (sceneChannelItems2.get(i).getDelay() != 0)
						tuisong.setDelay(Integer.toHexString(sceneChannelItems2.get(i).getDelay()));
					// Groups of isChuangLian type on an isBeiguang panel with state FB get 00 when
					// the key's own state is F0/F2/F7/E7 or the channel is odd. An even channel
					// copies the state of the scene's first item with channel type 0 whose channel
					// is isBeiguang, if there is one.
					if(isgroup && ChannelType.isChuangLian(channel.getChannelDefType())&&"FB".equalsIgnoreCase(tuisong.getState())){//场景分组
						String annum=getJianweiDanjian(tuisong);
						if("F0".equalsIgnoreCase(annum)||"F2".equalsIgnoreCase(annum)||"F7".equalsIgnoreCase(annum)||"E7".equalsIgnoreCase(annum)){
							tuisong.setState("00");
						}else{
							if(tuisong.getChannel()%2==0){
								List<SceneChannelItem> sceneItems=SceneChannelItemManager.GetAllSceneChannelItems(sceneChannelItems2.get(i).getSceneId());
								for (int j = 0; j < sceneItems.size(); j++) {
									//符合条件
									if(sceneItems.get(j).getChannelType()==0&&SensorType.isBeiguang(channelManager.GetChannel(sceneItems.get(j).getChannelId()).getChannelType())){
										tuisong.setState(sceneItems.get(j).getState());
										break;
									}
								}
							}else{
								tuisong.setState("00");
							}
						}
					}
					if(SensorType.isNewBeiguang(channel.getChannelType())){
						try {
							if(scene.getBeiguangflag()==1&&isgroup){
								int statenum=Integer.parseInt(tuisong.getState(), 16);
								if(statenum==0||251==statenum||250==statenum){
									tuisong.setState("02");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					if (sceneChannelItems2.get(i).getDelay() != 0)
						tuisong.setDelay(Integer.toHexString(sceneChannelItems2.get(i).getDelay()));
				}
				tuisong.ChannelName = channel.getName();
				tuisong.Control_type_id = sceneChannelItems2.get(i).getSceneId();
				tuisong.channeltype = channel.getChannelType();
				if (isgroup) {//单个场景
					tuisong.channeltype = channeltype;
				}
				/**如果是灯光通道不需要添加tioanjian param*/
				if(SensorType.isBeiguang(channel.getChannelType())){
					sceneChannelItems2.get(i).setSpare("");
				}
				//添加条件参数
				tuisong.TiaojianID=sceneChannelItems2.get(i).getSpare();
				tuisong.TiaojianParamStr=TiaojianUtil.getParamStr(context, sceneChannelItems2.get(i).getSpare());
				news.add(tuisong);
			}
		}
		return news;
	}
	
	/**
	 * 把已有设备加入推送
	 * 
	 * @param channel
	 */
	private List<tuisong> addAreaTuisongs(List<tuisong> alltuisongs , Channel channel , Sensor OldtriggerSensor , boolean isshiduanshezhi){
		// First pass: each area holding this channel adds one record per area trigger, with the
		// trigger's state, ctrmold 03 and its TiaojianID. Second pass: one record per area, and
		// per qualifying YinxiangFenqu entry, aimed at that address with sendata 10 and state FF.
		List<AreaChannelItem> allAreaChannelItems = areaChannelItemManager.GetAllAreaChannelItemByChannel(channel.getChannelId()); // 查找这个用通道Id找到的AreaItem列表
		if(allAreaChannelItems != null) {
			for(AreaChannelItem areaChannelItem : allAreaChannelItems) {// allAreaChannelItems为区域列表
				List<AreaSensorItem> allAreaSensorItems = areaSensorItemManager.GetAllAreaSensorsByArea(areaChannelItem.getAreaId()); // 查找这个AreaItem的触发器
				
				if(allAreaSensorItems != null) {
					for (AreaSensorItem areaSensorItem : allAreaSensorItems) {
						String Zigbeeaddr = "";
						boolean isGonggong = false;
						Sensor triggerSensor = null;
						triggerSensor = SensorManager.GetSensor(areaSensorItem.getSensorId());
						if(triggerSensor != null){
							if(OldtriggerSensor != null && triggerSensor.getAddress().equalsIgnoreCase(OldtriggerSensor.getAddress()))
								continue;
							
							Zigbeeaddr = triggerSensor.getPublicAddr();
							if(triggerSensor.getPublicType() != -1)
								isGonggong = true;
						}
						
						if(commonTool.getIsNull(areaSensorItem.getState())){
							continue;
						}
						
						try {
							// DENGTOU_OR_HONGWAI_ZHUANGFA sends state 00 as FF. G1 logic on other
							// types moves the state into delay and sends logic 01 with sendata and
							// state 00.
							if(channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA && Integer.parseInt(areaSensorItem.getState(), 16) == 0){
								areaSensorItem.setState("FF");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						tuisong tuisong = new tuisong(channel.getAddress(),
								Zigbeeaddr,alltuisongs.size(),
								channel.getInitialstate(),areaSensorItem.getParam(),areaSensorItem.getEventLogic(), "03",areaSensorItem.getState());//参数  ，触发逻辑
						if("G1".equalsIgnoreCase(areaSensorItem.getEventLogic()) && channel.getChannelType() != ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA){//将触发接通加入
							tuisong.setDelay(areaSensorItem.getState());
							tuisong.setCtrlogic("01");
							tuisong.setSendata("00");
							tuisong.setState("00");
						}
						if(isshiduanshezhi){
							if(!commonTool.getIsNull(channel.getPassage()))
								tuisong.setChannel(Integer.parseInt(channel.getPassage()));
						}else{
							if(!commonTool.getIsNull(areaChannelItem.getPassage()))
								tuisong.setChannel(Integer.parseInt(areaChannelItem.getPassage()));
						}
						
						if(SensorType.isBeiguang(channel.getChannelType())){
							if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
								if("FF".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState(ConfigManager.GetBeiguangState());
								}else if("F0".equalsIgnoreCase(tuisong.getState())){
									tuisong.setState2(ConfigManager.GetBeiguangState());
								}
							}
						}else{
							// isSeGuang types copy the area's initialct into state2. isTiaoguang
							// types send its last two hex characters, reduced by 100 above 100,
							// and only when it has at least four characters.
							if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))){
								Area areaItem = areaManager.GetArea(areaChannelItem.getAreaId());
								if(!StringTool.getIsNull(areaItem.getInitialct())){
									tuisong.setState2(areaItem.getInitialct());
								}
							}else if(ChannelType.isTiaoguang(channel.getChannelType())){
								// 如果是调光通道，则将调光状态添加到操作状态中的
								Area areaItem = areaManager.GetArea(areaChannelItem.getAreaId());
								String SubstringName = areaItem.getInitialct();
								if(!StringTool.getIsNull(SubstringName)){
									if(SubstringName.length() >= 4){
										int ll = Integer.parseInt(TouchuanUtil.mySubstring(SubstringName, SubstringName.length() - 2, 2),16);
										
										if(ll > 100){
											ll -= 100;
										}
										SubstringName = Integer.toHexString(ll);
										
										tuisong.setState2(SubstringName);
									}
								}
							}
						}
						
						tuisong.ChannelName = channel.getName();
						tuisong.Control_type_id = areaChannelItem.getAreaId();
						tuisong.TiaojianID = "" + areaSensorItem.getTriggerSensorId();
						tuisong.TiaojianParamStr = TiaojianUtil.getParamStr(context, "" + areaSensorItem.getTriggerSensorId());
						tuisong.setGonggongflag(isGonggong);
						
						alltuisongs.add(tuisong);
					}
				}
				
			}
			
			
		}

		// 该通道所在区域以及音响分区全部灯光的推送
		List<AreaChannelItem> allhrogramItemChannelItems = areaChannelItemManager.GetAllAreaChannelItemByChannel(channel.getChannelId()); // 查找这个用通道Id找到的AreaItem列表

		// YinxiangFenqu items with getAlltlights equal to 1 join as pseudo area items, using the
		// zone's all-lights address and zone id plus 100. The second argument is 1 for groups and
		// 0 otherwise.
		List<YinxiangFenquItemEntity> yxfqitem=yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(channel.getChannelId(),isshiduanshezhi? 1:0);
	    for(int j=0;j<yxfqitem.size();j++){
	    	YinxiangFenquItemEntity yxfqitementity=yxfqitem.get(j);
	    	if(yxfqitementity.getAlllights()==1){
	    		YinxiangFenquEntity yxfqentity=yinxiangFenquService.GetYinxiangFenquEntity(yxfqitementity.getFenquId());
	    		AreaChannelItem acitem=new AreaChannelItem();
	    		acitem.setChannelAddr(yxfqentity.getAlllightsaddr());
	    		acitem.setAreaId(yxfqentity.getFenquId()+100); 
	    		allhrogramItemChannelItems.add(acitem);
	    	}
	    	
		}
				if (allhrogramItemChannelItems != null) {
					for (int ww = 0; ww < allhrogramItemChannelItems.size(); ww++) {
						// 通道地址为空时分配虚拟地址并写回区域
						String addr = allhrogramItemChannelItems.get(ww).getChannelAddr();
						// An entry without an address gets a new virtual one, which is saved back
						// under that area id.
						if(StringTool.getIsNull(addr)){
							addr = XuniKaiguanTools.getVirtualAddr();
							Area area = new Area();
							area.setAreaId(allhrogramItemChannelItems.get(ww).getAreaId());
							area.setAddr(addr);
							areaManager.UpdateAreaByaddr(area);
						}
						
						tuisong tuisong2 = new tuisong(channel.getAddress(),
								addr,
								alltuisongs.size(),
								channel.getInitialstate(),
								"10" ,
								"01" ,
								"03",
								"FF");
														if(isshiduanshezhi){
															if(!commonTool.getIsNull(channel.getPassage()))
																tuisong2.setChannel(Integer.parseInt(channel.getPassage()));
														}else{
															if(!commonTool.getIsNull(allhrogramItemChannelItems.get(ww).getPassage()))
																tuisong2.setChannel(Integer.parseInt(allhrogramItemChannelItems.get(ww).getPassage()));
														}
														
														
														if(SensorType.isBeiguang(channel.getChannelType())){
																if(!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
																	if("FF".equalsIgnoreCase(tuisong2.getState())){
																		tuisong2.setState(ConfigManager.GetBeiguangState());
																	}else if("F0".equalsIgnoreCase(tuisong2.getState())){
																		tuisong2.setState2(ConfigManager.GetBeiguangState());
																	}
																}
															}else{
																if(MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType()))){
																	Area areaItem = areaManager.GetArea(allhrogramItemChannelItems.get(ww).getAreaId());
																	if(!StringTool.getIsNull(areaItem.getInitialct())){
																		tuisong2.setState2(areaItem.getInitialct());
																	}
																}else if(ChannelType.isTiaoguang(channel.getChannelType())){
																	// 如果是调光通道，则将调光状态添加到操作状态中的
																	Area areaItem = areaManager.GetArea(allhrogramItemChannelItems.get(ww).getAreaId());
																	String SubstringName = areaItem.getInitialct();
																	DebugLog.E_Z("initialct==" + SubstringName);
						
																	if(!StringTool.getIsNull(SubstringName)){
																		if(SubstringName.length() >= 4){
																		try {
																			// An initialct containing the marker text is parsed
																			// after the marker, with % removed, as hex;
																			// otherwise its last two hex characters are used. In
																			// both cases values above 100 lose 100, and parse
																			// errors leave state2 unset.
																			if(SubstringName.contains("\u4eae\u5ea6")){
																				String arr[] = SubstringName.split("\u4eae\u5ea6");
																				if(arr.length >= 2){
																					String subsubstring = arr[1].replace("%", "");
																						int ll = Integer.parseInt(subsubstring, 16);
																						if(ll > 100){
																							ll -= 100;
																						}
																						tuisong2.setState2(Integer.toHexString(ll));
																				}
																				
																			}else{
																				int ll = Integer.parseInt(TouchuanUtil.mySubstring(SubstringName, SubstringName.length() - 2, 2),16);
						
																				if(ll > 100){
																					ll -= 100;
																				}
																				tuisong2.setState2(Integer.toHexString(ll));
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	
																	}
																}
																}
																
															}
						
														tuisong2.Control_type_id = allhrogramItemChannelItems.get(ww).getAreaId();
														tuisong2.ChannelName = channel.getName() ;
														alltuisongs.add(tuisong2);
					}
				}


		return alltuisongs;
	}

	/**
	 * isBeiguang channels: type-101 control models that include an item with this channel's
	 * address add records per item sensor and param. Other channels: type-101 models from
	 * GetAllConModelEntitysByWindow for this channel id, deduplicated by address-param per model.
	 */
	private List<tuisong> addPaifengshan(List<tuisong> list, Channel channel,
			Sensor oldTriggerSensor) {
		// 添加排风扇
		if(SensorType.isBeiguang(channel.getChannelType())){
			List<ConModelEntity> ConModelEntitys = controlModelManager.GetAllConModelEntitysBy(101);
			if(ConModelEntitys != null){
				for (int i = 0; i < ConModelEntitys.size(); i++) {
					ConModelEntity conModelEntity = ConModelEntitys.get(i);
					if(conModelEntity.getModelType() == 101){
						ArrayList<ConModelItemEntity> ConModelItemEntitys = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
						boolean isfind = false;
						for (int j = 0; j < ConModelItemEntitys.size(); j++) {
							if(ConModelItemEntitys.get(j).getAddress().equalsIgnoreCase(channel.getAddress())){
								isfind = true;
								break;
							}
							
						}
						// 只处理包含这个通道的控制模式
						if(isfind){
							for (int j = 0; j < ConModelItemEntitys.size(); j++) {
								ConModelItemEntity ConModelItemEntity = ConModelItemEntitys.get(j);
								Sensor AddrSensor = null;
								boolean isGonggong = false;
								String sensorAddr="";
								String[] arrpublicaddr = null;
								try {
									AddrSensor = SensorManager.GetSensor(ConModelItemEntity.getAddress());
									if(AddrSensor != null){
										if(oldTriggerSensor != null && AddrSensor.getAddress().equalsIgnoreCase(oldTriggerSensor.getAddress()))
											continue;
										
										sensorAddr = AddrSensor.getPublicAddr();
										if(AddrSensor.getPublicType() != -1)
											isGonggong = true;
										
										
										// isNewBeiguang item sensors with a scene address of the
										// form "a-b" send to both addresses. The first gets state
										// FF with private data 000000FF + model time (4 hex) +
										// 00000000; the second gets state 00 with no data.
										if(SensorType.isNewBeiguang(AddrSensor.getType())){
											String str = conModelEntity.getSceneaddr();
											if(str.contains("-")){
												arrpublicaddr = str.split("-");
											}
										}
									}
								} catch (Exception e1) {
									// 出错时按非公共设备处理
								}
								
								List<String> Paramlist = ModelItemParamUtil.setParam(ConModelItemEntity.getParam());
								for (int p = 0; p < Paramlist.size(); p++) {
									
									if(arrpublicaddr != null){
										for (int k = 0; k < arrpublicaddr.length; k++) {
											sensorAddr = arrpublicaddr[k];
											String param = Paramlist.get(p);
											DebugLog.E_Z("==conModelEntity.getTime()===" + conModelEntity.getTime());
											String state;
											String sendata = "000000FF"
													+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
													+ "00000000";
											if(k == 1){
												state = "00";
												sendata="";
											}else{
												state = "FF";
											}
											
											tuisong tuisong = new tuisong(channel.getAddress(),sensorAddr,list.size()
													,channel.getInitialstate(),param,"01", "01", state,sendata);

											
											tuisong.setGonggongflag(isGonggong);
											
											// 按参数值确定通道号
											String[] channelParams = {"10", "30", "50", "70", "90", "B0", "D0", "F0"};
											// The channel comes from the param's position: 10 → 1,
											// 30 → 2 … F0 → 8, e.g. "50" → 3. An unknown param
											// leaves 1.
											int channelIndex = 1;
											for (int c = 0; c < channelParams.length; c++) {
												if(channelParams[c].equalsIgnoreCase(param)){
													channelIndex = c + 1;
												}
											}
											tuisong.setChannel(channelIndex);
											
											list.add(tuisong);
										}
									}else{
											// Without a split scene address there is a single
											// record with state F0 and the timed private data.
											String param = Paramlist.get(p);
											String sendata = "000000FF"
													+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
													+ "00000000";
											tuisong tuisong = new tuisong(channel.getAddress(),sensorAddr,list.size()
													,channel.getInitialstate(),param, "01", "01","F0",sendata);
											tuisong.setGonggongflag(isGonggong);
											
											// 按参数值确定通道号
											String[] channelParams = {"10", "30", "50", "70", "90", "B0", "D0", "F0"};
											int channelIndex = 1;
											for (int c = 0; c < channelParams.length; c++) {
												if(channelParams[c].equalsIgnoreCase(param)){
													channelIndex = c + 1;
												}
											}
											tuisong.setChannel(channelIndex);
											
											list.add(tuisong);
									}
									
									
								}
								
							}
						}
						
					}
				}
			}
		}else{
			List<ConModelEntity> ConModelEntitys = controlModelManager.GetAllConModelEntitysByWindow(""+channel.getChannelId());
			if(ConModelEntitys != null){
				for (int i = 0; i < ConModelEntitys.size(); i++) {
					ConModelEntity conModelEntity = ConModelEntitys.get(i);
					if(conModelEntity.getModelType() == 101){
						ArrayList<ConModelItemEntity> ConModelItemEntitys = controlModelItemManager.GetAllConModelItemEntitysBycontrolmodelid(conModelEntity.getControlmodelid());
						// 以 地址-参数 去重
						Map<String,tuisong> map = new HashMap<String , tuisong>();
						for (int j = 0; j < ConModelItemEntitys.size(); j++) {
							ConModelItemEntity ConModelItemEntity = ConModelItemEntitys.get(j);
							Sensor AddrSensor = null;
							boolean isGonggong = false;
							String sensorAddr = "";
							String[] arrpublicaddr = null;
							try {
								AddrSensor = SensorManager.GetSensor(ConModelItemEntity.getAddress());
								// 按地址查不到时改用备用字段中的设备ID
								if(AddrSensor.getSensorId() == 0 && ConModelItemEntity.getSpare1() != null){
									AddrSensor = SensorManager.GetSensor(Integer.parseInt(ConModelItemEntity.getSpare1()));
								}
								if(AddrSensor != null){
									if(oldTriggerSensor != null && AddrSensor.getAddress().equalsIgnoreCase(oldTriggerSensor.getAddress()))
										continue;
									
									sensorAddr = AddrSensor.getPublicAddr();
									if(AddrSensor.getPublicType() != -1)
										isGonggong = true;
									
									
									if(SensorType.isNewBeiguang(AddrSensor.getType())){
										String str = conModelEntity.getSceneaddr();
										if(str.contains("-")){
											arrpublicaddr = str.split("-");  
										}
									}
								}
							} catch (Exception e1) {
								// 出错时按非公共设备处理
							}
								
						List<String> Paramlist = ModelItemParamUtil.setParam(ConModelItemEntity.getParam());
							for (int p = 0; p < Paramlist.size(); p++) {
							if(arrpublicaddr != null)
							{
								for (int k = 0; k < arrpublicaddr.length; k++) {
									sensorAddr = arrpublicaddr[k];
										
									String param = Paramlist.get(p);
									
									String sendata = "000000FF"
											+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
											+ "00000000";
									String state;
									if(k == 1){
										sendata="";
										state = "00";
									}else{
										state = "FF";
									}
									
									tuisong tuisong = new tuisong(channel.getAddress(),
											sensorAddr,
											list.size(),
											channel.getInitialstate(),
											param,
											"01", 
											"01",
											state,
											sendata);

									tuisong.setGonggongflag(isGonggong);
									
									map.put(sensorAddr + "-" + param, tuisong);
								}
							}
							else
							{
								String param = Paramlist.get(p);
								
								String sendata = "000000FF"
										+ TouchuanUtil.puJianchaNum(Integer.toHexString(conModelEntity.getTime()) , 4)
										+ "00000000";
								tuisong tuisong = new tuisong(channel.getAddress(),sensorAddr, list.size(),channel.getInitialstate()
										,param, "01", "01","F0",sendata);

								tuisong.setGonggongflag(isGonggong);
								
								
								map.put(sensorAddr + "-" + param, tuisong);
							}
						}
						
					}
						
					for (String string : map.keySet()) {
						tuisong tuisong = map.get(string);
						if(tuisong != null){
							tuisong.setOffset(list.size());
							list.add(tuisong);
						}
					}
				}
			}
			}
			
		}
		
		
		return list;
		
	}

	/**
	 * GetisZhihuiModuan mode only, and not for isBeiguang channels. For each scene this channel
	 * belongs to, every sceneId-spare pair used by the scene's items but missing for this channel
	 * gets a placeholder item. The placeholder has state Common.MENJIN_NULL, delay 0 and a spare
	 * of "null" read as empty, so the channel answers every Tiaojian of the scene.
	 */
	private void setBuchongSceneChannels(List<SceneChannelItem> listSceneChannelItems,Channel channel){
		if(!ConfigManager.GetisZhihuiModuan())
			return;
		
		if(SensorType.isBeiguang(channel.getChannelType()))
			return;
		
		if(listSceneChannelItems != null){
			List<SceneChannelItem> listNew = new ArrayList<SceneChannelItem>();
			Map<String, List<SceneChannelItem>> map = new HashMap<String, List<SceneChannelItem>>();
			for (int i = 0; i < listSceneChannelItems.size(); i++) {
				SceneChannelItem sceneChannelItem = listSceneChannelItems.get(i);
				String key = sceneChannelItem.getSceneId() + "-" + sceneChannelItem.getSpare();
				List<SceneChannelItem> listtemp = null;
				if(map.containsKey(key)){
					listtemp = map.get(key);
				}else{
					listtemp = new ArrayList<SceneChannelItem>();
				}
				listtemp.add(sceneChannelItem);
				map.put(key, listtemp);
			}
			
			for (int i = 0; i < listSceneChannelItems.size(); i++) {
				SceneChannelItem sceneChannelItem = listSceneChannelItems.get(i);
				List<SceneChannelItem> listt = SceneChannelItemManager.GetAllSceneChannelItems(sceneChannelItem.getSceneId());
				List<String> listKey = new ArrayList<String>();
				for (int j = 0; j < listt.size(); j++) {
					SceneChannelItem channeltemp= listt.get(j);
					String key = channeltemp.getSceneId() + "-" + channeltemp.getSpare();
					if(!listKey.contains(key)){
						listKey.add(key);
					}
				}
				
				if(!listKey.isEmpty()){
					for (int j = 0; j < listKey.size(); j++) {
						String key2 = listKey.get(j);
						if(!map.containsKey(key2)){
							String[] arrspare = key2.split("-");
							if(arrspare != null && arrspare.length == 2){
								if("null".equalsIgnoreCase(arrspare[1]))
									arrspare[1] = "";
								
								SceneChannelItem sceneChannelItemt = new SceneChannelItem();
								sceneChannelItemt.setSceneId(sceneChannelItem.getSceneId());
								sceneChannelItemt.setChannelId(sceneChannelItem.getChannelId());
								sceneChannelItemt.setChannelType(sceneChannelItem.getChannelType());
								sceneChannelItemt.setChannelDefType(sceneChannelItem.getChannelDefType());
								sceneChannelItemt.setSpare(arrspare[1]);
								sceneChannelItemt.setState(Common.MENJIN_NULL);
								sceneChannelItemt.setDelay(0);
								listNew.add(sceneChannelItemt);
								// Marks the pair as covered, so another item of the same scene
								// does not add it again.
								map.put(key2, listNew);
							}
						}
					}
				}
				
			}
			listSceneChannelItems.addAll(listNew);
		}
	}
	
	public void tuisong(){
		// Entry point. With no loops the summary listener gets false at once; otherwise
		// TimeoutTask builds the queue with PutData in the background and runs TuisongZong on
		// completion.
		if(list==null||list.size()==0){
			if(tuisongZongjieListener!=null){
				tuisongZongjieListener.TuisongZongjie(false);
			}
			return;
		}
		
		TimeoutTask timeoutTask = new TimeoutTask(context);
		timeoutTask.setTitle(context.getString(R.string.StrDingshiqiChaxun));
		timeoutTask.setDoInBackgroundLisenenr(new TimeoutTask.doInBackgroundListener() {
			
			@Override
			public void onPostExecute() {
				TuisongZong();
			}
			
			@Override
			public void doInBackground(int time) {
				long currentTime = System.currentTimeMillis();
				//重新配置推送数据
				PutData();
				long end = System.currentTimeMillis()-currentTime;
				// Short builds are padded to 300 ms; a measured duration of 0 is not padded.
				if(end<300&&end>0){
					try {
						Thread.sleep(300-end);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		timeoutTask.execute(6);
	}
	
	/**
	 * Chooses the route. GetisYuancheng sends all loops at once through IOTTuisong. Otherwise the
	 * ZUIHUIFUTUISONGFALG preference and the firmware version pick scnTuisong, an executor query
	 * first, or the one-by-one yuanshiTuisong.
	 */
	private void TuisongZong(){
		XipingTools.xipingSet(true);
		if(ConfigManager.GetisYuancheng()){
			time = System.currentTimeMillis();
			final List<Channel> channels = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				huilu item = list.get(i);
				Channel channel = channelManager.GetChannel(item.getId());
				// A channel without an address falls back to a sensor with the loop id, or else to
				// the loop's own address, hex type, id and name.
				if(StringTool.getIsNull(channel.getAddress())){
					//回路表中没有时，先从传感器中找，否则用回路自身的数据
					Sensor sensor = SensorManager.GetSensor(item.getId());
					if(StringTool.getIsNull(sensor.getAddress())){
						channel.setAddress(item.getDizhi());
						if(!StringTool.getIsNull(item.getLeixing())){
							channel.setChannelType(Integer.parseInt(item.getLeixing(), 16));
						}
						channel.setChannelId(item.getId());
						channel.setName(item.getName());
					}else {
						channel.setAddress(sensor.getAddress());
						channel.setChannelId(sensor.getSensorId());
						channel.setName(sensor.getName());
						channel.setChannelType(sensor.getType());
					}
				}
				channels.add(channel);
			}
			final Controller controller = new ControllerManager().GetDefaultController();
			String pushFlag = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
			final GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(context);
			// PROJECTPUSHFLAG "1" requires firmware that DuibiVerUtil.isYuanchengTuisong accepts.
			// An unknown version is queried first, and the listener is removed once the answer
			// arrives.
			if("1".equals(pushFlag)){
				if(StringTool.getIsNull(controller.getFirmwareVersion())){
					//先查询网关版本，再判断是否支持远程推送
					gatewayUDPUtil.setGatewayXitongChaxunListener(new GatewayXitongChaxunListener() {
						@Override
						public void gatewayXitongChaxun(Object o) {
							Controller result = (Controller) o;
							if(result != null){
								controller.setFirmwareVersion(result.getFirmwareVersion());
							}
							gatewayUDPUtil.setGatewayXitongChaxunListener(null);
							if(DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())){
								IOTTuisong(controller, gatewayUDPUtil, channels);
							}else {
								TishiBuzhichi();
							}
						}
					});
					gatewayUDPUtil.chaxunWangguan(false);
				}else if(DuibiVerUtil.isYuanchengTuisong(controller.getFirmwareVersion())){
					IOTTuisong(controller, gatewayUDPUtil, channels);
				}else {
					TishiBuzhichi();
				}
			}else {
				IOTTuisong(controller, gatewayUDPUtil, channels);
			}
			return;
		}
		
		// Defaults to true when unset; PROJECTPUSHFLAG "1" always turns it off.
		boolean booSCN = SharedPreferencesTool.getBoolean(context, "ZUIHUIFUTUISONGFALG", true);
		if("1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))){
			booSCN = false;
		}
		DebugLog.E_Z("-booSCN-"+booSCN);
		if(booSCN){
			String version = SharedPreferencesTool.getString(context, "firmware_ver", "2.0.0.4");
			if(!StringTool.getIsNull(version)){
				if(version.contains("v")){
					version = version.replace("v", "");
				}
				if(version.contains("V")){
					version = version.replace("V", "");
				}
				if(!DuibiVerUtil.isup(version, "1.1.0.0")){
					booSCN = false;
				}else if(DuibiVerUtil.isup(version, "1.1.1.1") && !isSCNFupeizhiflag){
					//先查询执行器状态，再决定推送方式
					chaxunZhixingqi();
					return;
				}
			}
		}
		if(booSCN){
			scnTuisong();
			return;
		}
		yuanshiTuisong();
	}
	
	/**
	 * Shows a single-button notice that remote push is not supported; both buttons only close it.
	 */
	private void TishiBuzhichi(){
		final ShowDialog showDialog = new ShowDialog(context);
		String message = !YuyanUtil.GetIsZhong(context)
				? "Sorry, your gateway does not support remote push temporarily. Please replace it with v3.6.0.3 or above. At the same time, the version of small white box actuator needs to be supported by 4.7.0.0 or above"
				: "\u5bf9\u4e0d\u8d77,\u60a8\u7684\u7f51\u5173\u6682\u4e0d\u652f\u6301\u8fdc\u7a0b\u63a8\u9001\uff0c\u8bf7\u66f4\u6362\u4e3aV3.6.0.3\u53ca\u4ee5\u4e0a\u7248\u672c\uff0c\u540c\u65f6\u5c0f\u767d\u76d2\u6267\u884c\u5668\u7248\u672c\u9700\u89814.7.0.0\u4ee5\u4e0a\u652f\u6301";
		tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(context, message, 5);
		dialogView.setgone_quxiao();
		dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				if(showDialog != null){
					showDialog.dismiss();
				}
			}
			
			@Override
			public void queding() {
				if(showDialog != null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(dialogView);
	}
	
	/**
	 * Result 0 reports success and clears the pending flags. Otherwise the names in failList are
	 * quoted and joined into the message of a dialog that can list those loops for a retry.
	 */
	private void IOTTuisong(Controller controller, GatewayUDPUtil util, List<Channel> channels){
		util.setGatewayTuisongListener(new GatewayTuisongListener() {
			@Override
			public void gatewayTuisongWancheng(Object o) {
				DebugLog.E_Z("--\u7f51\u5173\u63a8\u9001\u5b8c\u6210--"+(System.currentTimeMillis() - time));
			}
		});
		util.setIotTuisongListener(new IOTTuisongListener() {
			@Override
			public void TuisongWanbi(int result, List<huilu> failList) {
				if(result == 0){
					Success();
					QuchuBiaoji();
				}else {
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < failList.size(); i++) {
						if(buffer.length() == 0){
							buffer.append("\u201c"+failList.get(i).getName()+"\u201d");
						}else {
							buffer.append("\u3001\u201c"+failList.get(i).getName()+"\u201d");
						}
					}
					if(YuyanUtil.GetIsZhong(context)){
						showD("\u63a8\u9001\u6570\u91cf:"+list.size()+" \u56de\u8def"+buffer.toString()+" \u63a8\u9001\u5931\u8d25", failList);
					}else {
						showD("Number of push:"+list.size()+",Loop "+buffer.toString()+" No push success", failList);
					}
				}
			}
		});
		util.YuanchengTuisong(controller, channels);
	}
	
	private void PutData(){
		PutData(false);
	}
	
	/**
	 * Fills tuisongs from list. Loops of type 271 or 277 (leixing read as decimal) get only a
	 * config_type 6 record holding the loop id. isQingkong skips the area-1 setup and flags a loop
	 * that produced a single record as a clearing entry.
	 */
	private void PutData(boolean isQingkong){
		if(list != null){
			if(!isQingkong){
				setSuoyouDengArea();
			}
			for (int i = 0; i < list.size(); i++) {
				huilu item = list.get(i);
				if(!StringTool.getIsNull(item.getLeixing())){
					int leixing = Integer.parseInt(item.getLeixing());
					if(271 == leixing || 277 == leixing){
						tuisong pushItem = new tuisong();
						pushItem.setAddr(item.getDizhi());
						pushItem.setConfig_type(6);
						pushItem.Control_type_id = item.getId();
						tuisongs.add(pushItem);
						continue;
					}
				}
				List<tuisong> pushList = Gettuisongen(item.getId());
				for (int j = 0; pushList != null && j < pushList.size(); j++) {
					DebugLog.E_Z("\u63a8\u9001\u6570\u636e\u8be6\u60c5\uff1a"+pushList.get(j).toString());
				}
				if(pushList != null){
					if(isQingkong && pushList.size() == 1){
						pushList.get(0).setQingkong(true);
					}
					tuisongs.addAll(pushList);
				}
			}
			DebugLog.E_Z(list.size()+"-tuisongs--"+tuisongs.size());
		}
	}
	
	public void setSCNFupeizhiflag(boolean isSCNFupeizhiflag){
		this.isSCNFupeizhiflag = isSCNFupeizhiflag;
	}
	
	/**
	 * Hands the loops, both listeners and the re-config flag to TuisongNew, which builds and sends
	 * on its own; tuisongs is not used on this route.
	 */
	private void scnTuisong(){
		TuisongNew tuisongNew = new TuisongNew(context);
		tuisongNew.setTuisongListener(TuisongListener);
		tuisongNew.setTuisongZongjieListener(tuisongZongjieListener);
		tuisongNew.setTuisongFupeizhi(isSCNFupeizhiflag);
		tuisongNew.send(list);
	}
	
	private void yuanshiTuisong(){
		// Starts the one-by-one push unless one is already running (run true). Later records are
		// sent from handler case 2.
		if(list != null && list.size() != 0 && !run){
			num = 0;
			DebugLog.E_Z("------\u65f6\u95f4 \u63a8\u9001\u6570\u91cf-------"+tuisongs.size());
			time = System.currentTimeMillis();
			run = true;
			currentCount = 0;
			position = 0;
			maxTimeout = 3;
			if(timeoutHandler == null){
				timeoutHandler = new Handler();
			}
			setHandler();
			timeoutHandler.post(myRunnable);
			progressDialog = MYProgrssDialog.createProgrssDialog(context);
			progressDialog.shows(progressDialog, context.getString(R.string.push_straight_control_information)+"...", 1);
			setDialogTitlte(position);
			succeeds = new HashMap<>();
			errorcodes = new HashMap<>();
			mapdate = new HashMap<>();
			bufdata = new HashMap<>();
			iscode8tuisong = false;
			ischongfa = false;
			// The first record's key is put in mapdate before topush, so feedback for it can be
			// matched.
			setMaxTimeout(tuisongs.get(position));
			int serialId = JsonRequestBaseB.getNewSerialId();
			addr = tuisongs.get(position).getAddr()+"-"+serialId;
			tuisongs.get(position).serial_id = serialId;
			mapdate.put(""+addr, tuisongs.get(position));
			controlBL.topush(tuisongs.get(position), TuisongFlag, serialId, this, this);
			num++;
		}
	}
	
	/**
	 * Seconds to wait: 3 for link records. Code lists (type 3): (total data length/52+1)/2+10,
	 * e.g. 520 → 15. Type 5: (TiaojianParamStr length/80+1)/2+11, e.g. 800 → 16. Other
	 * configuration records: (map data length/80+1)/3+7, e.g. 240 → 8.
	 */
	private void setMaxTimeout(tuisong tuisong){
		if(tuisong.getConfig_type()!=0){
			maxTimeout =6;
			
			if(tuisong.getConfig_type() == 3){
				int len =0;
				for (int i = 0; i < tuisong.getMapList().size(); i++) {
					len+=tuisong.getMapList().get(i).getData().length();
				}
				maxTimeout =(len/52+1)/2+10;
			}else if(tuisong.getConfig_type() == 5) {
				int len =0;
				if(tuisong.TiaojianParamStr != null){
					len = tuisong.TiaojianParamStr.length();
				}
				maxTimeout = (len/80+1)/2+10+1;
			}else{
				
				String str =tuisong.getMapdatas();
				
				int len =str.length();
				maxTimeout =(len/80+1)/3+6+1;
				
			}
		}else{
			maxTimeout =3;
		}
		DebugLog.E_Z(num+"=maxTiemout="+maxTimeout);
	}
	
	private void chaxunZhixingqi(){
		// Sorts loops by hex address, largest first; a parse error stops the sort and is ignored.
		// It then queries the first SIMPLE_LIGHT, isTiaoguang or isSeGuang loop, or the first loop
		// when none matches. The answer arrives in returnChaxunZhixingqi.
		if (list.size() > 0) {
			try {
				Collections.sort(list, new Comparator<huilu>() {
					@Override
					public int compare(huilu o1, huilu o2) {
						if (Integer.parseInt(o1.getDizhi(),16) > Integer.parseInt(o2.getDizhi(),16)) {
							return -1;
						}
						return 1;
					}
				});
				
			} catch (Exception e) {
			
			}
			boolean booTiaoguang = false;
			huilu huilu = null;
			for (int i = 0; i < list.size(); i++) {
				huilu tempHuilu = list.get(i);
				Channel channel = channelManager.GetChannel(tempHuilu.getDizhi());
				if(channel != null && ((ChannelType.SIMPLE_LIGHT == channel.getChannelType()) || (ChannelType.SIMPLE_LIGHT_NEW ==channel.getChannelType()) || 
						ChannelType.isTiaoguang(channel.getChannelType()) || MY_Seguan_Tools.isSeGuang(Integer.toHexString(channel.getChannelType())))) {
					booTiaoguang = true;
					huilu = tempHuilu;
					break;
				}	
			}
			
			if(!booTiaoguang) {
				huilu = list.get(0);
			}
			
			ChaxunZhixingqiZhuangtaiUtil chaxunZhixingqiZhuangtaiUtil = new ChaxunZhixingqiZhuangtaiUtil(context);
			chaxunZhixingqiZhuangtaiUtil.setChaxunZhixingqiLinsener(this);
			chaxunZhixingqiZhuangtaiUtil.chaxun(huilu.getDizhi());
		}
	}
	private void setHandler() {
		if(handler!=null){
			return ;
		}
		 handler = new Handler(new Handler.Callback() {
			
			 
			@Override
			public boolean handleMessage(@NonNull Message msg) {
				try{
					switch (msg.what) {
					// The current record is done (its key is gone from mapdate) or timed out.
					// After the last record, if anything failed, one extra 6-second wait runs,
					// resending the last record in TuisongFlag 1 when it was not acknowledged. The
					// dialog then completes, message 1 follows 100 ms later, and Code8Tuisong
					// runs.
					case 0://消息中断执行下一次发送
						run=false;
						currentCount=0;
						if(position+1>=tuisongs.size()){//结束等待		
							if(tuisongs.size()!=succeeds.size()&&!lastbool){
								lastbool=true;
								run=true;
								maxTimeout=6;
								timeoutHandler.post(myRunnable);
								if (TuisongFlag==1&&!succeeds.containsKey(addr)) {								
									handler.sendEmptyMessage(2);
								}
							}else{
								lastbool=false;
								DebugLog.E_Z("==结束等待==");
								progressDialog.setprogress(100, true,true);
								progressDialog.goneTitle();
								// Message 1 is posted from a Timer thread so the completed bar
								// stays visible briefly; the Handler runs it on its own thread.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(1);
										timer.cancel();
									}
								}, 100);
								
								DebugLog.E_Z("--code8tuisong--"+Code8Tuisong());
								
							}
							
						}else{
							 DebugLog.E_Z(addr+"--00-"+!mapdate.containsKey(addr));
							if(!mapdate.containsKey(addr)){							
								DebugLog.E_Z("=chongfanum="+chongfanum);
								// No feedback (a timeout) and no resend pass active: a pass
								// starts. For link records in TuisongFlag 1 the position rewinds
								// to the same address's record with Sendnum 1, so the whole link
								// set is resent; position is not advanced.
								if (!ischongfa&&chongfanum==-1) {		
									
									//只有回路/联动是一条一条对照重发
									if(TuisongFlag==1){
										tuisong buf= tuisongs.get(position);
										if (buf.getConfig_type()==0) {
											for (int i = 0; i < tuisongs.size(); i++) {
												if (tuisongs.get(i).getAddr().equalsIgnoreCase(buf.getAddr())&&tuisongs.get(i).Sendnum==1) {
													position =i;
													break;
												}
											}
										}
									}								
									chongfanum=position;
									DebugLog.E_Z("重发@@@@@@@@@@chongfanum="+chongfanum);
								}else{
									if(TuisongFlag==1){
										tuisong buf= tuisongs.get(position);
										if (buf.getConfig_type()==0) {											
											if (buf.Sendnum==buf.Sendcnt) {
												chongfanum=-1;
											}
										}else {
											chongfanum=-1;
										}
										
									}else{
										chongfanum=-1;
									}
									
									position++;

								}
								
								handler.sendEmptyMessage(2);								
								
							}
							
						}
						
						break;
					// An address counts as failed when any of its records lacks a success key. It
					// is matched to its loop, given a reason by setErrorcode (acMap lists
					// addresses with at least one success), and named once in the message. No
					// failed address means success.
					case 1://结束 
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							XipingTools.xipingSet(false);
							timeoutHandler.removeCallbacks(myRunnable);
							
							if(tuisongs.size()!=succeeds.size()){
								StringBuffer stringBuffer = new StringBuffer();
								List<huilu> datas = new ArrayList<>();
								
								Map<String, String> errorMap = new HashMap<>();
								Map<String, huilu> acMap = new HashMap<>();
								for(int i =0;i<tuisongs.size();i++){

									if(!succeeds.containsKey(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id)){
										if (!errorMap.containsKey(tuisongs.get(i).getAddr())) {
											errorMap.put(tuisongs.get(i).getAddr(), null);
										}
									}else{
										if (!acMap.containsKey(tuisongs.get(i).getAddr())) {
											acMap.put(tuisongs.get(i).getAddr(), null);
										}
									}
								}
								for (String str : errorMap.keySet()) {
									for (huilu hl : list) {
										if (str.equalsIgnoreCase(hl.getDizhi())) {
											setErrorcode(hl,acMap);
											datas.add(hl);
											if (stringBuffer.length()==0) {
												if (!stringBuffer.toString().contains(hl.getDizhi())) {
													stringBuffer.append(hl.getDizhi());
												}
												
											}else{
												if (!stringBuffer.toString().contains(hl.getDizhi())) {
													stringBuffer.append(","+hl.getDizhi());
												}
											
											}
											break;
										}
									}
								}
								if (stringBuffer.length()==0) {
									Success();
								}else {
									if (YuyanUtil.GetIsZhong(context)) {
										showD("推送数量:"+list.size()+" 回路"+stringBuffer.toString()+ " 推送失败",datas);
									}else{
										showD("Number of push:"+list.size()+","+"Loop "+stringBuffer.toString()+ " No push success",datas);
									}
								}
								
							}else{
								Success();
							}
							QuchuBiaoji();
							position=0;
						}
						break;
					// Sends tuisongs[position] under a new serial id. The timeout restarts with a
					// size-based limit, and the progress bar only ever moves forward.
					case 2://开始执行指令
						timeoutHandler.removeCallbacks(myRunnable);
						run=true;
						setMaxTimeout(tuisongs.get(position));
						timeoutHandler.post(myRunnable);
						ischongfa=false;										
						progressid=position*100/tuisongs.size();
						if(progressid>progressDialog.getProgress()){
							progressDialog.setprogress(progressid);
						}
						setDialogTitlte(position);
						int id=JsonRequestBaseB.getNewSerialId();
						addr = tuisongs.get(position).getAddr()+"-"+id;
						
						tuisongs.get(position).serial_id=id;//设置推送唯一标识
						mapdate.put(""+addr, tuisongs.get(position));
						controlBL.topush(tuisongs.get(position),TuisongFlag,id,tuisong_tools.this,tuisong_tools.this);							    				
						num++;
						break;
					// Abort used when a device reports a different type: closes the dialog and
					// stops the timeout without any summary.
					case 3://推送超时
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							XipingTools.xipingSet(false);
							run=false;
							timeoutHandler.removeCallbacks(myRunnable);
							position=0;
						}
						break;
					default:
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
			}
		});
	}
	/**
	 * Runs after the last record. It counts acknowledged records per address, then takes the first
	 * queued record found in bufdata; if its address had any success, the key is registered in
	 * mapdate again, holding the record at position. The entry is removed from bufdata either way,
	 * and the result (true when bufdata is empty) is only logged.
	 */
	private boolean Code8Tuisong(){
		iscode8tuisong=true;
		boolean isC= true;
		Map<String, Integer> datas = new HashMap<>();
		for (int i =0;i<tuisongs.size();i++) {
			if (succeeds.containsKey(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id)) {
				int cnt =!datas.containsKey(tuisongs.get(i).getAddr())?0:datas.get(tuisongs.get(i).getAddr());
				cnt++;
				datas.put(tuisongs.get(i).getAddr(), cnt);
			}
		}
		if (bufdata.size()>0) {
			for (int i = 0; i < tuisongs.size(); i++) {				
				if (bufdata.containsKey(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id)) {
					boolean isdele = true;
					tuisong buf =bufdata.get(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id);
					if (buf!=null) {
						if (datas.containsKey(buf.getAddr())) {
							addr = buf.getAddr()+"-"+buf.serial_id;
							DebugLog.E_Z(buf.getOffset()+"=补充推送="+addr);
							mapdate.put(""+addr, tuisongs.get(position));//记录唯一推送数据
							if(buf.getOffset()!=0){
								bufdata.remove(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id);//去除
								isdele=false;
							}
						}	

						if (isdele) {
							bufdata.remove(tuisongs.get(i).getAddr()+"-"+tuisongs.get(i).serial_id);//去除
						}
					}
					
					break;
				}
				
				
			}
			
			isC= bufdata.size()>0?false:true;
		}else{
			isC= true;
		}
			
		return isC;
	}
	/**
	 * Type 0 marks new loops as pushed, shows the StrTuisongChenggong toast and tells the summary
	 * listener true; an exception there shows the same text in a dialog instead. Any other type
	 * only calls TuisongListener with null.
	 */
	private void Success(){
		
		if  (type == 0) {
			try {
				ConfigManager.UpdateXinzengHuiluFlag("F");
				jichuActivity.showToast(context, context.getResources().getString(R.string.StrTuisongChenggong));
			
				DebugLog.E_Z(num+"--推送成功--"+(System.currentTimeMillis()-time));
				if(tuisongZongjieListener!=null){
					tuisongZongjieListener.TuisongZongjie(true);
				}	

			} catch (Exception e) {
				e.printStackTrace();
				showD(context.getResources().getString(R.string.StrTuisongChenggong));
			}
			
		}else{	
			if (TuisongListener!=null) {
				TuisongListener.Success(null);
			}
		}
	}
	/**
	 * After any finished push, successful or not: removes the pending-upload mark, clears the four
	 * Appstore update flags and sets the push flag to "0".
	 */
	private void QuchuBiaoji(){
		
			new QieHuan_Util(context).remove_SHANGCHUAN();
			Appstore.isgengxin_saomiao = false;	
			Appstore.isgengxin_changjing = false;
			Appstore.isgengxin_dengguang = false;
			Appstore.isgengxin_tiaojian = false;
			ConfigManager.UpdateTuisongFlag("0");
			
	}
	public void showD(String msg){
		showD(msg,null);
	}
	/**
	 * Non-cancelable centred dialog. Closing it with a data list opens the failed-loop list from
	 * show.
	 */
	public void showD(String msg, final List<huilu> data){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.MY_dialogCustom));
		final AlertDialog dlg = builder.create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		window.setGravity(Gravity.CENTER);
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, msg,5);
		view.setgone_quxiao();
		view.setListener(new tianjiachangyong_dialog_view.Listener() {		
			@Override
			public void quexiao() {
				dlg.dismiss();
				if (data!=null) {
					show(data);
				}
			}		
		});
		WindowManager.LayoutParams p = window.getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
		window.setContentView(view);
	}
	/**
	 * Reasons by errorid: 13, 99, 8 and 98 each have their own text, and every other value (97
	 * included) the default. OK re-pushes just these loops with a new instance using the same
	 * flags and summary listener; cancel reports false.
	 */
	private void show(final List<huilu> data){
		Showlist showlist = new Showlist(context);
		ArrayList<exitm> ids = new ArrayList<>();
		for (huilu hl : data) {
			exitm m = new exitm();
			m.ID = hl.getId()+"";
			m.name = hl.getName()+"  "+"( "+hl.getDizhi()+" )";
			switch (hl.errorid) {
			case 13:
				m.errorstr = context.getResources().getString(R.string.StrTuisongTishi3);
				break;
			case 99:
				m.errorstr =  context.getResources().getString(R.string.StrTuisongTishi1);
				break;
			case 8:
				m.errorstr =  context.getResources().getString(R.string.StrTuisongTishi4);
				break;
			case 98:
				m.errorstr = context.getResources().getString(R.string.StrTuisongTishi2);
				break;
			default:
				m.errorstr =  context.getResources().getString(R.string.StrTuisongTishi5);
				break;
			}
			m.isxianshi=false;
			ids.add(m);
		}
		
		showlist.setList(ids);
		showlist.setTitle_text(context.getResources().getString(R.string.StrTuisongWeiChenggong));	
		showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {

			@Override
			public void queding(Object str) {
				if (ShowView.dlg!=null&&ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();	
				}
				tuisong_tools tuisong = new tuisong_tools(context, TuisongFlag, FupeizhiTuisong, data);
				tuisong.setTuisongZongjieListener(tuisongZongjieListener);
				tuisong.setBeiguangFlag(BeiguangFlag);
				tuisong.tuisong();
			}
			
			@Override
			public void quxiao() {
				if (ShowView.dlg!=null&&ShowView.dlg.isShowing()) {
					ShowView.dlg.dismiss();	
				}
				if(tuisongZongjieListener!=null){
					tuisongZongjieListener.TuisongZongjie(false);
				}		
			}
		});
		ShowView.showDialog(showlist);
	}
	
	/**
	 * Feedback from ControlBehavior: index is the result code, where 0 means success, and
	 * Serial_id is the serial the record was sent with.
	 */
	@Override
	public void result(String str,int index, Object obj, int Serial_id) { //发送给网关后的反馈
		
		DebugLog.E_Z("-收到反馈---"+index);
		TuisongFankui(str,index,obj,Serial_id);		
	}

	/**
	 * The fourth argument is the serial id. 0 means the in-flight addr key; any other value builds
	 * the key as the object string + "-" + serial. The object is the config string (in TuisongFlag
	 * 1, "10" marks all link records of the reporting address as done) or an address.
	 */
	private void TuisongFankui(String channel_addr, int resoult, Object object, int Config_type) {
		String config_type = (String) object;
		ischongfa = true;
		if (resoult != 0) {
			String mymAddr = getMyaddr(addr);
			Channel channel = channelManager.GetChannel(mymAddr);
			// DENGTOU_OR_HONGWAI_JICHENG_MAKU channels count an error as success when either
			// version check passes, or count error 1 as success when no version is stored.
			if (channel != null && channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
				String ver="1.0.2.9";
				if(!StringTool.getIsNull(channel.getVersion()))
				{
					if(DuibiVerUtil.isup(ver, channel.getVersion())||(DuibiVerUtil.isup(channel.getVersion(),"1.1.0.0")))
					{
						resoult=0;
					}
				}
				else if (resoult == 1)
				{
					resoult=0;
				}
			}
		}
		if (resoult == 0) {
			// Only the first 8 characters of the object string are compared.
			if (!commonTool.getIsNull(config_type) && config_type.length() > 8) {
				config_type = config_type.substring(0, 8);
			}
			if (TuisongFlag == 1) {
				if ("10".equals(config_type)) {
					for (int i = 0; i < tuisongs.size(); i++) {
						tuisong tui = tuisongs.get(i);
						if (!StringTool.getIsNull(tui.getAddr()) && (tui.getAddr().equalsIgnoreCase(channel_addr))
								&& (tui.getConfig_type() == 0)) {
							String adstr = tui.getAddr() + "-" + tui.serial_id;
							if (!succeeds.containsKey(adstr)) {
								succeeds.put(adstr, adstr);
							}
						}
					}
				} else {
					if (!succeeds.containsKey(addr)) {
						succeeds.put(addr, addr);
					}
				}
			}
			// Acknowledging removes the key from mapdate and posts message 0. In the serial case,
			// a key that is already gone (after a timeout) posts nothing.
			if (Config_type == 0) {
				if (!succeeds.containsKey(addr)) {
					succeeds.put(addr, addr);
				}
				mapdate.remove(addr);
				handler.sendEmptyMessage(0);
			} else {
				if (!succeeds.containsKey(config_type + "-" + Config_type)) {
					succeeds.put(config_type + "-" + Config_type, config_type + "-" + Config_type);
				}
				if (mapdate.containsKey(config_type + "-" + Config_type)) {
					mapdate.remove(config_type + "-" + Config_type);
					handler.sendEmptyMessage(0);
				}
			}
		} else {
			String mymAddr = getMyaddr(addr);
			int errorcode = resoult;
			boolean isfalge = false;
			// Errors 8 and 6 resend the same record with its serial up to two times (ChongchuanId
			// 0 and 1), restarting the timeout. Once retries are used up, the code is stored per
			// address, and error 8 during the main pass also puts the record in bufdata.
			if ((resoult == 8) || (resoult == 6)) {
				isfalge = true;
				String address = addr;
				if (Config_type != 0) {
					address = config_type + "-" + Config_type;
				}
				if (mapdate.containsKey(address)) {
					tuisong tui = (tuisong) mapdate.get(address);
					if (tui.ChongchuanId < 2) {
						currentCount = 0;
						controlBL.topush(tui, TuisongFlag, tui.serial_id, this, this);
						num++;
						tui.ChongchuanId++;
						mapdate.put(address, tui);
						isfalge = false;
					} else {
						isfalge = true;
						if (!errorcodes.containsKey(mymAddr)) {
							errorcodes.put(mymAddr, errorcode);
						}
						if (!iscode8tuisong && errorcode == 8) {
							bufdata.put(address, tui);
						}
					}
				} else {
					isfalge = true;
				}
			} else {
				// Any other error is stored and the record is given up at once.
				errorcodes.put(mymAddr, errorcode);
				isfalge = true;
			}
			if (isfalge) {
				currentCount = 0;
				if (Config_type == 0) {
					if (mapdate != null)
						mapdate.remove(addr);
					handler.sendEmptyMessage(0);
				} else {
					if (mapdate.containsKey(config_type + "-" + Config_type)) {
						mapdate.remove(config_type + "-" + Config_type);
						handler.sendEmptyMessage(0);
					}
				}
			}
		}
	}
	

	/**
	 * Strips the serial: "ABCD-17" → "ABCD". A string without a dash is returned unchanged.
	 */
	private String getMyaddr(String channel_addr) {
		if (channel_addr.contains("-")) {
			String[] ss = channel_addr.split("-");
			if (ss.length > 1) {
				channel_addr = ss[0];
			}
		}
		return channel_addr;
	}

	/**
	 * Called each second by myRunnable. The text stops changing after Code8Tuisong or above 90 %
	 * progress; every fifth call picks one of four texts from a random number 1–400 in bands of
	 * 100.
	 */
	public void setprogressMessage() {
		if(iscode8tuisong)
		{
			return;
		}
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			if (progressid > 90) {
				return;
			}
			tuisongnum++;
			if (tuisongnum >= 5) {
				tuisongnum = 0;
				int nu =(int) (Math.random() * 400 + 1);  
				if (nu<=100) {
					progressDialog.setMessage(context.getResources().getString(R.string.StrTuisongJinxing1));
				} else if (nu<=200) {
					progressDialog.setMessage(context.getResources().getString(R.string.StrTuisongJinxing2));
				} else if(nu<=300){
					progressDialog.setMessage(context.getResources().getString(R.string.StrTuisongJinxing3));
				}
				else {
					if(!YuyanUtil.GetIsZhong(context))
					{
						progressDialog.setMessage(context.getString(R.string.push_straight_control_information)+"...");
					}else {
						progressDialog.setMessage(context.getString(R.string.push_straight_control_information)+"...");
					}
				}
			}
		}
	}

	/**
	 * bufdata here is the map of addresses with at least one success. A stored code is used,
	 * except that 8 becomes 98 when no record of the address succeeded. An address that never
	 * reported an error gets 99, or 97 in TuisongFlag 1.
	 */
	public void setErrorcode(huilu tui, Map<String, huilu> bufdata) {
		if (errorcodes.containsKey(tui.getDizhi())) {
			int error = errorcodes.get(tui.getDizhi());
			tui.errorid = error;
			if ((tui.errorid == 8)) {
				boolean isbuf = false;
				if (bufdata != null) {
					if (bufdata.containsKey(tui.getDizhi())) {
						isbuf = true;
					}
				}
				if (!isbuf) {
					tui.errorid = 98;
				}
			}
		} else {
			tui.errorid = 99;
			if (TuisongFlag == 1) {
				tui.errorid = 97;
			}
		}
	}

	/**
	 * Executor query answer: 2 selects yuanshiTuisong, and any other value scnTuisong.
	 */
	@Override
	public void returnChaxunZhixingqi(int value) {
		if (value != 2)
			scnTuisong();
		else
			yuanshiTuisong();
	}

	/**
	 * Answer to a flag-2 status query. A reported non-zero type that differs from the stored one
	 * and has a LeixingTihuanUtil name aborts the push (message 3) and offers to change the type.
	 * Otherwise the state flag is cleared; the reported version is saved in either case.
	 */
	@Override
	public void ZhixingqiZhuangtai(int zhuangtai, ZhixingqiZhuangtaientity entity) {
		DebugLog.E_Z("--查询反馈--");
		if (entity != null) {
			String addr = entity.getAddr();
			Channel channel = channelManager.GetChannel(addr);
			if (zhuangtai == 0) {
				DebugLog.E_Z(entity.getIntType()+"=entity.getIntType()==="+channel.getChannelType());
				String leixingstr=LeixingTihuanUtil.getLeixingStr(entity.getIntType());
				if (entity.getIntType() != 0 && entity.getIntType() != channel.getChannelType()&&!StringTool.getIsNull(leixingstr)) {
					handler.sendEmptyMessage(3);
					showTishiTihuan(channel,entity.getIntType());
					return;
				} else {
					channel.setStateFlag("");
				}
			}
			channel.setVersion(entity.getVersion());
			channelManager.UpdateChannel(channel);
		}
		if (TuisongFlag == 1) {
			if (entity != null) {
				String addr = entity.getAddr();
				Channel channel = channelManager.GetChannel(addr);
				if (SensorType.isBeiguang(channel.getChannelType())&&!SensorType.isNewBeiguang(channel.getChannelType())) {
					String my = entity.getVersion();
					if (!StringTool.getIsNull(my)) {
						if (my.contains("v")) {
							my = my.replace("v", "");
						}
						if (my.contains("V")) {
							my = my.replace("V", "");
						}
						String str="1.0.3.1";
						if (DuibiVerUtil.isup(my, str)) {
							for (int i = 0; i < tuisongs.size(); i++) {
								tuisong tui = tuisongs.get(i);
								if (addr.equalsIgnoreCase(tui.getAddr())) {
									Map<Integer, String> maps = tui.getMap();
									if(maps!=null)
									{
										if ((tui.getConfig_type() != 0) && (tui.flag == 0)) {
											List<BeiguangXuniEntity> xuni=BeiGuangAnjianUtil.GetBeiguangXuniDizhi(context,HongwaiYuyinUtil.getSensor(context, channel));
											String  data = Tuisong24GTouchuanUtil.sendBeiguangXuni(xuni);
											if(!StringTool.getIsNull(data))
											{
												DebugLog.E_Z("data@@@@@=="+data);
												maps=Tuisong24GTouchuanUtil.sendData(maps, data, 6);
											}
											tui.setMap(maps);
											break;
										}
									}
								}
							}
						}
					}
				}
				// Serial 0 makes TuisongFankui use the in-flight key.
				TuisongFankui(addr, 0, addr, 0);
			}
		} else {
			if (entity != null) {
				String addr = entity.getAddr();
				TuisongFankui(addr, 0, addr, 0);
			}
		}
	}

	/**
	 * Confirm clears the state flag, changes the channel to the reported type, refreshes through
	 * shuaxinListener and opens a screen for editing again: KaiguanTiaozhuanUtil for isBeiguang
	 * types, otherwise Huilu_XiangqingActivity. Cancel only closes the dialog.
	 */
	private void showTishiTihuan(final Channel channel, final int type) {
		final ShowDialog showDialog = new ShowDialog(context);
		String title="发现设备“"+channel.getName()+"”的类型与实际类型不一致，请更正为实际类型。";
		String content="需要将“"+LeixingTihuanUtil.getLeixingStr(channel.getChannelType())+"”更正为“"+LeixingTihuanUtil.getLeixingStr(type)+"”,这会更改或删除您的配置！"
				+ "确定更正吗？";
		tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(
				context, title, 6);
		view.setcontext(content);
		view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

			@Override
			public void quxiao() {
				if (showDialog != null)
					showDialog.dismiss();
			}

			@Override
			public void queding() {
				if (showDialog != null)
					showDialog.dismiss();
				channel.setStateFlag("");
				channelManager.UpdateChannel(channel);
				
				LeixingTihuanUtil.Tihuan(channel, type);
				if (shuaxinListener != null) {
					shuaxinListener.shuaxin(new fangjian(0));
				}
				if (SensorType.isBeiguang(type)) {
					Sensor se = SensorManager.GetSensor(channel.getAddress());
					KaiguanTiaozhuanUtil.toKaiguanTiaozhuan(context, se,
							se.getType());
				} else {
					Intent intent = new Intent(context,
							Huilu_XiangqingActivity.class);
					intent.putExtra("deviceType", channel.getChannelType());
					intent.putExtra("deviceName", channel.getName());
					intent.putExtra("id", channel.getChannelId());
					intent.putExtra("deviceAddress", channel.getAddress());
					intent.putExtra("isGroup", 0);
					if ((channel.getChannelType() == ChannelType.INFRARED)
							|| (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU)) {
						intent.putExtra("type", 1);
					} else {
						intent.putExtra("operateType",
								OperateType.CHANGE_CONTROL_MATCH);
					}

					context.startActivity(intent);
				}
				Mytoast.show(context, "替换完成");
			}
		});
		showDialog.setView(view);
	}

	/**
	 * Packet-loss report: finds the record for that address by config type when it is non-zero, or
	 * by Sendnum, drops the in-flight key and resends from there via message 2. No match does
	 * nothing.
	 */
	@Override
	public void returnChongchuan(String addr, int id, int Config_type) {
		DebugLog.E_Z(addr + "--丢包处理-" + id + "-Config_type-" + Config_type);
		int position = -1;
		for (int i = 0; i < tuisongs.size(); i++) {
			if (addr.equalsIgnoreCase(tuisongs.get(i).getAddr())) {
				if (Config_type != 0) {
					if (tuisongs.get(i).getConfig_type() == Config_type) {
						position = i;
						break;
					}
				} else {
					if (tuisongs.get(i).Sendnum == id) {
						position = i;
						break;
					}
				}
			}
		}
		if (position != -1) {
			currentCount = 0;
			this.position = position;
			mapdate.remove(this.addr);
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * When the next record has a non-zero offset, the current one is treated as finished;
	 * ischongfa makes case 0 advance rather than start a resend pass.
	 */
	@Override
	public void returnSendOut() {
		try {
			if (position + 1 < tuisongs.size()) {
				tuisong tui = tuisongs.get(position + 1);
				if (tui.getOffset() != 0) {
					ischongfa = true;
					mapdate.remove(addr);
					handler.sendEmptyMessage(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTuisongListener(tuisong_tools.TuisongListener tuisongListener) {
		this.TuisongListener = tuisongListener;
	}

	public void setShuaxinListener(ShuaxinListener shuaxinListener) {
		this.shuaxinListener = shuaxinListener;
	}

	public void setTuisongZongjieListener(TuisongZongjieListener tuisongZongjieListener) {
		this.tuisongZongjieListener = tuisongZongjieListener;
	}

	/**
	 * Shows the current record's ChannelName and the next two different names after it in the
	 * queue; names that are not found are null.
	 */
	private void setDialogTitlte(int id) {
		if (progressDialog != null && tuisongs != null && tuisongs.size() > 0) {
			String name1 = tuisongs.get(id).ChannelName;
			String name2 = null;
			String name3 = null;
			for (int i = id; i < tuisongs.size(); i++) {
				if (name1 != null && (!name1.equals(tuisongs.get(i).ChannelName))) {
					name2 = tuisongs.get(i).ChannelName;
					id = i;
					break;
				}
			}
			for (int i = id; i < tuisongs.size(); i++) {
				if (name2 != null && (!name2.equals(tuisongs.get(i).ChannelName))
						&& (!name1.equals(tuisongs.get(i).ChannelName))) {
					name3 = tuisongs.get(i).ChannelName;
					break;
				}
			}
			progressDialog.setTitle(name1, name2, name3);
		}
	}

	/**
	 * Fills empty scenes 1 and 2 with every isDengguang channel except those named Do Not Disturb
	 * or Please Clean (in either language), with state FF in scene 1 and 00 in scene 2. Item ids
	 * continue from the highest existing id.
	 */
	private void setKaiDengGuanDeng() {
		List<Channel> lc = channelManager.GetAllChannels();
		List<SceneChannelItem> ls1 = SceneChannelItemManager.GetAllSceneChannelItems(1);
		if (ls1 == null || ls1.size() == 0) {
			int id = SceneChannelItemManager.GetMaxItemId();
			for (Channel channel : lc) {
				if (ChannelType.isDengguang(channel.getChannelType())
						&&!"请勿打扰".equalsIgnoreCase(channel.getName())
					&&!"Do Not Disturb".equalsIgnoreCase(channel.getName())
					&&!"请打扫".equalsIgnoreCase(channel.getName())
					&&!"Please Clean".equalsIgnoreCase(channel.getName())) {
					SceneChannelItem sc = new SceneChannelItem();
					id = id + 1;
					sc.setItemId(id);
					sc.setSceneId(1);
					sc.setState("FF");
					sc.setName(channel.getName());
					sc.setChannelAddr(channel.getAddress());
					sc.setChannelDefType(channel.getChannelType());
					sc.setChannelId(channel.getChannelId());
					sc.setChannelType(0);
					DebugLog.E_Z("---" + sc.toString());
					SceneChannelItemManager.AddSceneChannelItem(sc);
				}
			}
		}
		List<SceneChannelItem> ls2 = SceneChannelItemManager.GetAllSceneChannelItems(2);
		if (ls2 == null || ls2.size() == 0) {
			int id = SceneChannelItemManager.GetMaxItemId();
			for (Channel channel : lc) {
				if (ChannelType.isDengguang(channel.getChannelType())
						&&!"请勿打扰".equalsIgnoreCase(channel.getName())
					&&!"Do Not Disturb".equalsIgnoreCase(channel.getName())
					&&!"请打扫".equalsIgnoreCase(channel.getName())
					&&!"Please Clean".equalsIgnoreCase(channel.getName())) {
					SceneChannelItem sc = new SceneChannelItem();
					id = id + 1;
					sc.setItemId(id);
					sc.setSceneId(2);
					sc.setState("00");
					sc.setName(channel.getName());
					sc.setChannelAddr(channel.getAddress());
					sc.setChannelDefType(channel.getChannelType());
					sc.setChannelId(channel.getChannelId());
					sc.setChannelType(0);
					SceneChannelItemManager.AddSceneChannelItem(sc);
				}
			}
		}
	}

	/**
	 * Makes sure area 1 has the expected name, recreating the default area otherwise. When the
	 * area has no channels, it gets a new virtual address and every isDengguang channel except
	 * isBeiguang panels, type 0x130 and the reserved names.
	 */
	private void setSuoyouDengArea() {
		Area a = areaManager.GetArea(1);
		if (a == null || !"所有灯".equalsIgnoreCase(a.getName())) {
			areaManager.AddDefaultArea();
			a = areaManager.GetArea(1);
		}
		List<Channel> lc = channelManager.GetAllChannels();
		DuoTongdaoUtil.setAllChannels(context, lc, false);
		List<AreaChannelItem> ls1 = areaChannelItemManager.GetAllAreaChannelItemByArea(1);
		if (ls1 == null || ls1.size() == 0) {
			a.setAddr(XuniKaiguanTools.getVirtualAddr());
			areaManager.UpdateAreaByaddr(a);
			int id = areaChannelItemManager.GetMaxItemId();
			for (Channel channel : lc) {
				boolean isiCy = false;
				if (SensorType.isBeiguang(channel.getChannelType())) {
					isiCy = true;
				}
				if ((ChannelType.isDengguang(channel.getChannelType())
						&&!"请勿打扰".equalsIgnoreCase(channel.getName())
						&&!"Do Not Disturb".equalsIgnoreCase(channel.getName())
						&&!"请打扫".equalsIgnoreCase(channel.getName())
						&&!"Please Clean".equalsIgnoreCase(channel.getName())
						&& !isiCy && (channel.getChannelType() != 0x130))) {
					AreaChannelItem aci = new AreaChannelItem();
					id = id + 1;
					aci.setItemId(id);
					aci.setAreaId(1);
					aci.setName(channel.getName());
					aci.setChannelAddr(channel.getAddress());
					// Groups are stored with their group id and channel type 1; plain channels
					// with their channel id and passage.
					if (channel instanceof ChannelGroup) {
						ChannelGroup cg = (ChannelGroup) channel;
						aci.setChannelType(1);
						aci.setChannelId(cg.getChannelGroupId());
					} else {
						aci.setChannelType(0);
						aci.setChannelId(channel.getChannelId());
						aci.setPassage(channel.getPassage());
					}
					areaChannelItemManager.AddAreaChannelItem(aci);
				}
			}
			UP_version.UP_version_save(context);
		}
	}


	private void setTuisongFlag(Channel mychannel) {
	}
}
