/*
 * Builds a rooms page from two LoopViewPagers that share one list of zone entities: view_pager
 * shows the room headers through FangjianPagerAdapter, and data_viewpager shows the device pages
 * through DengguangPagerAdapter. initData loads every zone and fills each one through
 * setChannelList, which also returns "type-id" keys for the devices that zone claims. Channels and
 * device groups that no zone claims, plus an "all lights" entry for area 1, go into a synthetic
 * default room that is appended as the last page. The two page-change listeners keep both pagers
 * on the same page. initData detaches them before a rebuild and reattaches them after the adapters
 * are set. The setup order is inflate, then initView (finds the views and creates the services),
 * then initData.
 */
package com.belvira.view;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvira.Activity.shouyeActivity;
import com.belvira.R;
import com.belvira.adapter.DengguangPagerAdapter;
import com.belvira.adapter.FangjianPagerAdapter;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.ui.circleindicator.CircleIndicator;
import com.belvira.ui.viewpager.LoopViewPager;
import com.belvira.view.pagetransformer.SlidePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class FangjianView extends FrameLayout {
	 private Context context;
	 private LoopViewPager view_pager;
	 private LoopViewPager data_viewpager;
     private CircleIndicator indicator;
     private YinxiangFenquService yinxiangFenquService;
     private ChannelManager channelManager;
     private AreaManager areaManager;
     private DeviceGroupService deviceGroupService;
     private DengguangPagerAdapter dengguangPagerAdapter;
     private YinxiangFenquItemService yinxiangFenquItemService;
	public FangjianView(@NonNull Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		this.context = context;
		inflate(context,R.layout.view_fangjian,this);
		initView();
		initData();
		click();
	}
	
	/**
	 * Mirrors a selection in the header pager onto the data pager, so swiping the room title also
	 * moves the device page.
	 */
	private ViewPager.OnPageChangeListener view_pagerchangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		public void onPageScrollStateChanged(int state) {
			
		}
		public void onPageSelected(int position) {
			data_viewpager.setCurrentItem(position, true);
		}
	};
	
	/**
	 * Mirrors a selection in the data pager back onto the header pager, which keeps both pagers in
	 * step whichever one the user swipes.
	 */
	private ViewPager.OnPageChangeListener data_viewpager_pagerchangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageSelected(int position) {
			view_pager.setCurrentItem(position, true);
		}
	};

	/**
	 * Public so the page can be rebuilt later. Removing both listeners first stops a repeated call
	 * from registering them twice, and stops the cross-updates from firing while the adapters are
	 * swapped.
	 */
	public void initData() {
		DebugLog.E_Z("-打开房间-");
		Appstore.isgengxin_shouye_dengguang = false;
    	view_pager.removeOnPageChangeListener(view_pagerchangeListener);
    	data_viewpager.removeOnPageChangeListener(data_viewpager_pagerchangeListener);
		inititle();
		List<Channel> devicelist = channelManager.GetAllChannels();
		// The page index to open is read from shared state and then reset, so a later rebuild
		// opens page 0 unless a caller sets it again.
		int FangjianCurrent = Appstore.Dengguangfangjiannum;
		Appstore.Dengguangfangjiannum = 0;
		// Holds keys in the form "reftype-refid", for example "0-12" for a channel, "1-3" for a
		// channel group and "5-2" for a device group. Anything listed here is left out of the
		// default room.
		List<String> allFenQuDevice = new ArrayList<>();//房间的设备
		List<YinxiangFenquEntity> listFenqu = yinxiangFenquService.GetAllYinxiangFenquEntity();
		for (int i = 0; i < listFenqu.size(); i++) {
			YinxiangFenquEntity fenquentity = listFenqu.get(i);
			List<String> fenquDeviceid = setChannelList(fenquentity);
			allFenQuDevice.addAll(fenquDeviceid);
			
		}
		YinxiangFenquEntity moren = new YinxiangFenquEntity();
		List<Channel> devicelistnofenqu = new ArrayList<>();//未分区设备
		int beiguangNUM = 0;//通道个数
		int IostFlag=ConfigManager.GetBeiguangGaojiFlag();
		// Backlight channels are shown only when the config flag equals 1. Any other flag value
		// gives 0, and such channels are skipped below.
		int beiguang_num= IostFlag==1?1:0;
		moren.setName("默认房间");
		for (com.belvira.icontrol.entities.Channel ce : devicelist) {
			if(SensorType.isBeiguang(ce.getChannelType())&&beiguang_num==0){
				continue;
			}
			// A plain channel gets the key prefix 0 and its channel id. A ChannelGroup gets the
			// prefix 1 and its group id, matching the keys that setChannelList produces.
			String bCS = "0-"+ce.getChannelId();
			if(ce instanceof ChannelGroup){
				bCS = "1-"+((ChannelGroup)ce).getChannelGroupId();
			}
			if(allFenQuDevice.contains(bCS)){
				continue;
			}
			// The device count for the default room adds one for each backlight passage (a
			// backlight channel with 3 passages adds 3), and one for every other channel. The
			// device groups and the all-lights entry added below are not counted.
			if(SensorType.isBeiguang(ce.getChannelType())&&ce.notGroupPassage!=null){
				beiguangNUM +=ce.notGroupPassage.size();
			}else{
				beiguangNUM++;
			}
			devicelistnofenqu.add(ce);
		}
		// Device groups and the all-lights entry are added only when at least one unzoned channel
		// exists. If there is none, no default room is created at all.
		if(devicelistnofenqu.size()>0){
			//设备分组
			List<DeviceGroup> listDevicegroup = deviceGroupService.GetAllDevicegroups(0);
			for (int i = 0; i < listDevicegroup.size(); i++) {
				DeviceGroup device = listDevicegroup.get(i);
				// Skips any device group that a zone already holds under the key "5-id".
				if(allFenQuDevice.contains(5+"-"+device.getDevicegroupId())){
					continue;
				}
				com.belvira.icontrol.entities.Channel Icontrol=new com.belvira.icontrol.entities.Channel();
				Icontrol.setName(device.getName());//通道名称
				Icontrol.setChannelId(device.getDevicegroupId());//通道ID
				Icontrol.setAddress(device.getAddr());//地址
				Icontrol.setChannelType(5);//通道类型
				devicelistnofenqu.add(Icontrol);
			}
			//所有灯
			Area area = areaManager.GetArea(1);
			Channel all_light = new Channel();
			all_light.setName(area.getName());
			all_light.setChannelId(area.getAreaId());
			all_light.setAddress(area.getAddr());
			all_light.setChannelType(2);
			devicelistnofenqu.add(all_light);
		}

	   if(devicelistnofenqu.size()>0){
	   moren.setShebeiStr(beiguangNUM+"个设备");
	   moren.setChannelbufList(devicelistnofenqu);
	   // Appended after the loaded zones, so the default room is always the last page.
	   listFenqu.add(moren);
	  }
		FangjianPagerAdapter muAdapter = new FangjianPagerAdapter();
		muAdapter.addAll(listFenqu);
		view_pager.setAdapter(muAdapter);
		view_pager.setOffscreenPageLimit(3);
		view_pager.setBoundaryCaching(true);
		// Swiping is turned off when there are zero pages or one page.
		if(listFenqu.size()<=1){
			view_pager.setCanSwipe(false);
		}else{
			view_pager.setCanSwipe(true);
		}
		view_pager.setPageTransformer(false, new SlidePageTransformer());
		view_pager.addOnPageChangeListener(view_pagerchangeListener);
		indicator.setViewPager(view_pager,listFenqu.size());
		dengguangPagerAdapter = new DengguangPagerAdapter();
		dengguangPagerAdapter.addAll(listFenqu);
		data_viewpager.setAdapter(dengguangPagerAdapter);
		// The offscreen limit is set to the page count, so the data pager keeps every room's
		// device page alive.
		data_viewpager.setOffscreenPageLimit(listFenqu.size());
		if(listFenqu.size()<=1){
			data_viewpager.setCanSwipe(false);
		}else{
			data_viewpager.setCanSwipe(true);
		}
		data_viewpager.setBoundaryCaching(true);
		data_viewpager.addOnPageChangeListener(data_viewpager_pagerchangeListener);
		// Set last, after the listeners are attached, so the data pager can follow this selection
		// through view_pagerchangeListener.
		view_pager.setCurrentItem(FangjianCurrent);
	}

	/**
	 * Attaches a new channel list to the zone and fills it from the zone's item rows. Types 0 and
	 * 1 become channels, type 5 becomes device groups, and type 2 is ignored. Device groups are
	 * added after all channels, and an all-lights entry is added last when the zone has an address
	 * for it. Returns the claim keys. For example, the items 0-4, 0-4, 5-2 give the list [channel
	 * 4, group 2], the keys ["0-4","5-2"] and the text "1个设备".
	 */
	private List<String> setChannelList(YinxiangFenquEntity fenquentity) {
		List<com.belvira.icontrol.entities.Channel> Icontrol_list = new ArrayList<>();
		fenquentity.setChannelbufList(Icontrol_list);
		List<String> allFenQuDevice = new ArrayList<>();
		List<YinxiangFenquItemEntity> fenquListItem = yinxiangFenquItemService.GetYinxiangFenquItemEntity(fenquentity.getFenquId());
		int IostFlag=ConfigManager.GetBeiguangGaojiFlag();
		int beiguang_num= IostFlag==1?1:0;
		List<com.belvira.icontrol.entities.Channel> Icontrol_listztz = new ArrayList<>();
		int beiguangNUM=0;
		for (int j = 0; j < fenquListItem.size(); j++) {
			YinxiangFenquItemEntity fenquItemModel = fenquListItem.get(j);
			if (fenquItemModel.getReftype() == 0 || fenquItemModel.getReftype() == 1) {
				// A channel listed twice in the same zone is added only once.
				if(allFenQuDevice.contains(fenquItemModel.getReftype()+"-"+fenquItemModel.getRefid())){
					continue;
				}
				com.belvira.icontrol.entities.Channel e = channelManager.GetChannel(fenquItemModel.getRefid());
				// The key is recorded before the backlight filter, so a hidden backlight channel
				// still counts as claimed and stays out of the default room.
				allFenQuDevice.add(fenquItemModel.getReftype()+"-"+fenquItemModel.getRefid());
				if(SensorType.isBeiguang(e.getChannelType())&&beiguang_num==0){
					continue;
				}
				Icontrol_list.add(e);//添加设备
				// Only channels added to the list are counted. Device groups and the all-lights
				// entry never change this count.
				beiguangNUM ++;
			} else if (fenquItemModel.getReftype() == 2) {
				
			} else if (fenquItemModel.getReftype() == 5) {
				// Device-group keys are deduplicated, but a repeated group item still adds a
				// second entry to the list.
				if(!allFenQuDevice.contains(fenquItemModel.getReftype()+"-"+fenquItemModel.getRefid())){
					allFenQuDevice.add(fenquItemModel.getReftype()+"-"+fenquItemModel.getRefid());
				}
				com.belvira.icontrol.entities.Channel Icontrol=new com.belvira.icontrol.entities.Channel();
				DeviceGroup device = deviceGroupService.GetDevicegroup(fenquItemModel.getRefid());
				Icontrol.setName(device.getName());//通道名称
				Icontrol.setChannelId(device.getDevicegroupId());//通道ID
				Icontrol.setAddress(device.getAddr());//地址
				Icontrol.setChannelType(5);//通道类型
				Icontrol_listztz.add(Icontrol);
				
			}
		}
		if(Icontrol_listztz.size()>0){
			for (com.belvira.icontrol.entities.Channel cec : Icontrol_listztz) {
				Icontrol_list.add(cec);//添加设备组
				
			}
		}
		if(!StringTool.getIsNull(fenquentity.getAlllightsaddr())){
			Channel all_light = new Channel();
			all_light.setName(context.getString(R.string.UISuoyoudeng));
			// The all-lights entry of a zone always uses id 1, with the zone's own address and
			// channel type 2.
			all_light.setChannelId(1);
			all_light.setAddress(fenquentity.getAlllightsaddr());
			all_light.setChannelType(2);
			Icontrol_list.add(all_light);
		}
		fenquentity.setShebeiStr(beiguangNUM+"个设备");
		return allFenQuDevice;
	}
	
	

	private TitleBarUI titleBarUI;
	/**
	 * Creates the services that initData relies on, so it must run before initData.
	 */
	private void initView() {
		view_pager = (LoopViewPager) findViewById(R.id.view_pager);
		data_viewpager = (LoopViewPager) findViewById(R.id.data_viewpager);
		indicator =  findViewById(R.id.indicator);
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		channelManager = new ChannelManager();
		areaManager = new AreaManager();
		deviceGroupService = new DeviceGroupService();
	}

	/**
	 * Runs on every initData. The left icon opens the system status screen and the back control is
	 * hidden.
	 */
	private void inititle() {
		titleBarUI = findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(context.getString(R.string.act_main_scene));
		titleBarUI.setYuancheng_Listener(new YuanchengListener());
		
		titleBarUI.setLeftImageResources(R.drawable.xitongzhuangtai);
		titleBarUI.setfanhuivisibility(false);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				context.startActivity(new Intent(context, XitongZhuangtaiActivity.class));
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
	 * Forwards the title bar's remote callback to the home activity's title update, but only while
	 * that activity's static reference is set.
	 */
	private class YuanchengListener implements TitleBarUI.yuancheng_Listener{
		@Override
		public void YT_str() {
			if(shouyeActivity.activity!=null){
				shouyeActivity.activity.update_Title();
			}
		}
		
	}
	public void settitleYT(){
		titleBarUI.setZhongjianText(context.getString(R.string.act_main_scene));
	}

	private void click() {
		
	}

	public void show_tishi() {
		if(Appstore.model==1){
			
		}
	}

	public void show_tishi_d() {
		if(Appstore.model==1){
			
		}
	}

	public void refresh() {
		
	}

	public void istishi() {
		
	}

}
