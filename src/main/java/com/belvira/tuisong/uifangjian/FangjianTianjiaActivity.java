/*
 * Edits one speaker partition: it loads the partition's stored item rows and resolves each
 * referenced channel, channel group, area, scene, device group or sensor to a display name. The
 * user can then change the members, the name, the room type and the bound speaker before
 * everything is written back. onCreate runs init (title, intent extras, views, services), then
 * initData, then initclick. initData needs the services and views, so it must come after init. The
 * list field holds the cells shown in the grid, listbuf holds the rows first loaded, and
 * hongwaimap holds the per-mode rows of infrared channels, so the partition view can show one cell
 * per channel while saving still writes one row per mode. qiehuanUI swaps between the partition
 * layout and the speaker detail layout, and jiebangonPeizhiYinxiang receives bind and unbind
 * results from YidajiaGongnengUtil.
 */
package com.belvira.tuisong.uifangjian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.belvira.R;
import com.belvira.entity.ChuaxunEntity;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.tools.YidajiaGongnengUtil;
import com.belvira.tuisong.uifangjian.util.YinxiangItemEntityComparator;
import com.belvira.tuisong.uifangjian.view.XuanzeFangjianLeixingView;
import com.belvira.tuisong.uixiaoduyinxiang.XiaoduXinxiView;
import com.belvira.tuisong.uixiaoduyinxiang.adapter.YinxiangFenquItemAdapter;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeTianjiaYuyinView;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 音箱分区
 */
public class FangjianTianjiaActivity extends jichuActivity implements View.OnClickListener, YidajiaGongnengUtil.YinxiangListener{

	private ImageView Tianjia_IV;
	private TextView Tianjia_TV;
	private GridView gridView;
	private YinxiangFenquItemAdapter adapter;

	private ChannelManager channelManager;
	private SensorManager sensorManager;
	private AreaManager areaManager;
	private SceneManager sceneManager;
	private DeviceGroupService deviceGroupService;
	private ChannelGroupManager channelGroupManager;
	private YinxiangFenquService yinxiangFenquService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	/**
	 * Cells currently shown in the grid; replaced by setlistname and jiazaiList, and cleared and
	 * refilled in place by the add dialog.
	 */
	private List<YinxiangFenquItemEntity> list;
	/**
	 * Rows as first loaded, kept as a separate list so duibiList can tell whether lights flags or
	 * membership changed before save.
	 */
	private List<YinxiangFenquItemEntity> listbuf;
	private TextView yinxiang_xiaodu_TV;
	/**
	 * Partition being edited; null for a new partition until baocunFangjianOnZhunbei or
	 * huancunEntity creates one.
	 */
	private YinxiangFenquEntity entity;
	private EditText name_ET;
	private TextView leixing_TV;
	private CardView leixing_LL;
	private LinearLayout fangjianLL;
	private CardView yinxiang_LL;
	private ImageView shanchu_IV;
	private ImageView tihuanTV;
	private ImageView jianceIV;
	private YidajiaGongnengUtil yidajiaGongnengUtil;
	/**
	 * Intent extra keys read by initent.
	 */
	public final String YINXIANGID = "YINXIANGID";
	public final String YINXIANGFALG = "isyinxiangflag";
	public final String YINXIANGBANGDING = "YINXIANGBANGDING";
	/**
	 * Partition id from the intent; 0 means a new partition, and the save, name check and
	 * availability filters all branch on it.
	 */
	private int yinxiangid = 0;
	/**
	 * True when the screen was opened from a speaker report; initData then opens the detail view
	 * if a speaker is bound.
	 */
	private boolean yinxiangflag;
	private LinearLayout XuniShebeiLL;
	private TitleBarUI titleBarUI;
	/**
	 * Selects the layout: false is the partition view with one cell per infrared channel, true is
	 * the speaker detail view with one cell per infrared mode.
	 */
	private boolean isyinxiangUI = false;//是否音箱页面
	/**
	 * Binding state from the intent: 0 binds at once, 1 refuses with a toast, and any other value,
	 * including the default -1, queries the speaker's current binding first.
	 */
	private int isbangdingfangjian = 0;
	/**
	 * Filled in the partition view only, with one entry per infrared mode row; saving and
	 * duibiList look entries up with keys of the form refid-reftype-mode.
	 */
	private Map<String,YinxiangFenquItemEntity> hongwaimap;//红外map   用于页面显示 统计更新数据库
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fangjian_tianjia);
		// init must run first: initData uses the services and views it creates.
		init();
		initData();
		initclick();
	}

	private void initclick() {
		// These three views are used without a null check, so every layout given to the scene root
		// must contain them; the others exist only in some layouts.
		Tianjia_IV.setOnClickListener(this);
		leixing_LL .setOnClickListener(this);
		yinxiang_LL.setOnClickListener(this);
		if (fangjianLL != null) {
			fangjianLL.setOnClickListener(this);
		}
		if (shanchu_IV != null) {
			shanchu_IV.setOnClickListener(this);
		}
		if (tihuanTV != null) {
			tihuanTV.setOnClickListener(this);
		}
		if (jianceIV != null) {
			jianceIV.setOnClickListener(this);
		}
		if (XuniShebeiLL != null) {
			XuniShebeiLL.setOnClickListener(this);
		}
	}
	private void initTitle() {
		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText(getString(R.string.act_device_adjust_sensor_title));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		// The right button saves through baocun; the left one closes without saving anything.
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
				baocun();
			}
		});
	}
	
	private void initent() {
		Intent intent = getIntent();
		// Missing extras give id 0 (new partition), flag false and binding state -1.
		yinxiangid = intent.getIntExtra(YINXIANGID, 0);
		yinxiangflag = intent.getBooleanExtra(YINXIANGFALG, false);
		isbangdingfangjian = intent.getIntExtra(YINXIANGBANGDING, -1);
	}

	/**
	 * 保存
	 */
	private void baocun() {
		// Stops on an empty or duplicate name; for a new partition this call also creates the
		// entity that baocunFangjian fills.
		if (!baocunFangjianOnZhunbei()) {
			return;
		}
		// The partition is saved before its items so a new partition has its id, which is then
		// copied into every item.
		baocunFangjian();
		// Stays empty for a new partition, so every item is added; for an edit it holds the stored
		// rows and each one matched below is removed, leaving only rows to delete.
		Map<String, YinxiangFenquItemEntity> itemmap = new HashMap<String,YinxiangFenquItemEntity>();
		if (yinxiangid != 0) {
			itemmap = yinxiangFenquItemService.GetYinxiangFenquItemEntityCount(yinxiangid);
		}
		// New rows get ids by pre-incrementing the current maximum: with a maximum of 40, three
		// new rows get 41, 42 and 43.
		int maxid = yinxiangFenquItemService.GetMaxId();
		entity.getSpeakertype();
		for (int i = 0; i < list.size(); i++) {
			boolean iszengjia = true;//是否新增加数据
			YinxiangFenquItemEntity entityitem = list.get(i);
			entityitem.setFenquId(entity.getFenquId());
			// In the partition view an infrared channel is one placeholder cell, so it is expanded
			// here into one stored row per mode, numbered from 1.
			if (!isyinxiangUI
					&& (entityitem.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| entityitem.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU)) {//红外通道
				// Five modes for the JICHENG type, two for the YUYIN type.
				int size = 5;//红外数据数量
				if (entityitem.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
					size = 2;
				}
				for (int j = 0; j < size; j++) {
					String key = entityitem.getRefid()+"-"+entityitem.getReftype()+"-"+(j + 1);//唯一标识 通道id-type-红外序号
					// A cached mode row supplies the lights flag and alias for this mode; with no
					// cached row, entityitem keeps whatever it last held, at first the
					// placeholder.
					if (hongwaimap!= null && hongwaimap.containsKey(key)) {//全局map包含 进行数据相关更新
						entityitem = hongwaimap.get(key);
					}
					// Existing mode rows only get their lights flag and alias updated; their ids
					// and mode numbers stay as stored.
					if (itemmap.containsKey(key)) {// 数据库存在数据 进行数据统计
						YinxiangFenquItemEntity ientity = itemmap.get(key);
						if (ientity != null) {
							ientity.setAlllights(entityitem.getAlllights());
							ientity.setAlias(entityitem.getAlias());
							yinxiangFenquItemService.UpdateYinxiangFenquItemEntity(ientity);
						}
						itemmap.remove(key);
					} else {	//数据库 不存在 进行新增加
						YinxiangFenquItemEntity ientity = new YinxiangFenquItemEntity();
						ientity.setFenquId(entityitem.getFenquId());
						ientity.setRefid(entityitem.getRefid());
						ientity.setReftype(entityitem.getReftype());
						ientity.setAlllights(entityitem.getAlllights());
						ientity.setAlias(entityitem.getAlias());
						// Mode number j + 1, so a YUYIN channel gets rows with modes 1 and 2.
						ientity.setInfraredtype(j + 1);
						ientity.setFenquItemId(++maxid);
						yinxiangFenquItemService.AddYinxiangFenquItemEntity(ientity);
					}
				}
				// Keeps the placeholder itself out of the generic add or update path below.
				iszengjia = false;
			}
			if (iszengjia) {//增加的数据
				String key = entityitem.getKey();// 唯一标识
				// Every other item is matched by getKey: a match updates the stored row, no match
				// inserts the item with the next free id.
				if (itemmap.containsKey(key)) {//数据库存在 进行更新
					YinxiangFenquItemEntity ientity = itemmap.get(key);
					if (ientity != null) {
						ientity.setFenquId(entityitem.getFenquId());
						ientity.setRefid(entityitem.getRefid());
						ientity.setReftype(entityitem.getReftype());
						ientity.setAlllights(entityitem.getAlllights());
						ientity.setAlias(entityitem.getAlias());
						yinxiangFenquItemService.UpdateYinxiangFenquItemEntity(ientity);
					}
					itemmap.remove(key);
				} else {//数据库不存在 进行新增加
					entityitem.setFenquItemId(++maxid);
					yinxiangFenquItemService.AddYinxiangFenquItemEntity(entityitem);
				}
			}
		}
		// Stored rows that no cell matched were removed from the partition, so they are deleted by
		// id.
		if(!itemmap.isEmpty()){
			for (String k : itemmap.keySet()) {// 数据库多余的数据 需要进行删除
				YinxiangFenquItemEntity ientity = itemmap.get(k);
				yinxiangFenquItemService.DeleteFenquItemId(ientity.getFenquItemId());
			}
		}
		// Compares against the snapshot and raises the version flag only when the member set or a
		// lights flag differs.
		duibiList();
		setResult(Activity.RESULT_OK);
		// Flags read elsewhere so the home and room screens reload.
		Appstore.isgengxin_shouye_dengguang = true;
		Appstore.isgengxin_faangjian = true;
		UP_version.UP_version_save();
		finish();
	}
	
	/**
	 * Validates the name: empty is rejected, and a new partition's name must not exist yet.
	 */
	private boolean baocunFangjianOnZhunbei() {
		String name = name_ET.getText().toString().trim();
		if (StringTool.getIsNull(name)) {
			Mytoast.show(this, getResources().getString(R.string.act_area_editnamewarn));
			return false;
		}
		
		if (yinxiangid == 0) {// 添加
			if (yinxiangFenquService.isExistName(name)) {
				Mytoast.show(this, getString(R.string.name_exist));
				return false;
			}
			// A fresh entity is created on every call for a new partition, so values cached
			// earlier on the old object are not carried over.
			entity = new YinxiangFenquEntity();
		} else {// 编辑
			// When editing, the duplicate check runs only if the name changed, and is skipped when
			// the stored name is empty.
			if (!StringTool.getIsNull(entity.getName())) {
				if (!entity.getName().equals(name) && yinxiangFenquService.isExistName(name)) {
					Mytoast.show(this, getString(R.string.name_exist));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 保存分区数据
	 */
	private void baocunFangjian() {
		String name = name_ET.getText().toString().trim();
		// New partition: name, type index, virtual address and an id of current maximum plus one,
		// taken at save time.
		if (yinxiangid == 0) {// 添加
			entity.setName(name);
			entity.setFlag("" + getFangjianLeixing());
			entity.setAlllightsaddr(XuniKaiguanTools.getVirtualAddr());
			entity.setFenquId(yinxiangFenquService.GetMaxId() + 1);
			yinxiangFenquService.AddYinxiangFenquEntity(entity);
		} else {// 编辑
			// Edit only rewrites name and type; equipment and the other fields are stored as they
			// are on the entity.
			entity.setName(name);
			entity.setFlag("" + getFangjianLeixing());
			yinxiangFenquService.UpdateYinxiangFenquEntity(entity);
		}
	}
	
	private void duibiList() {
		boolean isUpdate = false;
		// Maps each current key refid-reftype-mode to its lights flag, for comparison with
		// listbuf.
		Map<String, Integer> map = new HashMap<String,Integer>();
		for (YinxiangFenquItemEntity yinxiangFenquItemEntity : list) {
			// In the partition view an infrared cell stands for one stored row per mode, as in baocun.
			if (!isyinxiangUI
					&& (yinxiangFenquItemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| yinxiangFenquItemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU)) {
				int size = yinxiangFenquItemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU ? 2 : 5;
				YinxiangFenquItemEntity modeEntity = yinxiangFenquItemEntity;
				for (int j = 0; j < size; j++) {
					String key = yinxiangFenquItemEntity.getRefid()+"-"+yinxiangFenquItemEntity.getReftype()+"-"+(j + 1);
					if (hongwaimap != null && hongwaimap.containsKey(key)) {
						modeEntity = hongwaimap.get(key);
					}
					map.put(key, modeEntity.getAlllights());
				}
				continue;
			}
			// Other cells use their own mode number, which for loaded rows matches the key built
			// from listbuf.
			map.put(yinxiangFenquItemEntity.getRefid()+"-"+yinxiangFenquItemEntity.getReftype()+"-"+yinxiangFenquItemEntity.getInfraredtype(), yinxiangFenquItemEntity.getAlllights());
		}
		for (YinxiangFenquItemEntity yinxiangFenquItemEntity : listbuf) {
			String name = yinxiangFenquItemEntity.getRefid()+"-"+yinxiangFenquItemEntity.getReftype()+"-"+yinxiangFenquItemEntity.getInfraredtype();
			// A snapshot row with a different lights flag or no current counterpart marks a
			// change; matched keys are removed so any left afterwards are additions.
			if (map.containsKey(name)) {
				int slaingts = map.get(name);
				if (slaingts != yinxiangFenquItemEntity.getAlllights()) {
					isUpdate = true;
					break;
				}
				map.remove(name);
			}else {
				isUpdate = true;
				break;
			}
		}
		// Keys still present belong to items added during this edit.
		if (map.size() > 0) {
			isUpdate = true;
		}
		// Runs whether or not anything changed; only the version save depends on isUpdate.
		ConfigManager.UpdateDataSign(1);
		if (isUpdate) {
			UP_version.UP_version_save(this, true);
		}
	}

	private void init() {
		initTitle();
		initent();
		// Views are found before the services are created; initData later needs both.
		initview();
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();
		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();
		sensorManager = new SensorManager();
		areaManager = new AreaManager();
		sceneManager = new SceneManager();
		deviceGroupService = new DeviceGroupService();
		yidajiaGongnengUtil = new YidajiaGongnengUtil(this);
	}
	
	/**
	 * Called again after every layout swap, because the transition inflates new views and the old
	 * references no longer show anything.
	 */
	private void initview() {
		gridView = (GridView) findViewById(R.id.gridView);
		Tianjia_TV = (TextView) findViewById(R.id.Tianjia_TV);
		Tianjia_IV = (ImageView) findViewById(R.id.Tianjia_IV);
		yinxiang_LL = (CardView) findViewById(R.id.yinxiang_LL);
		yinxiang_xiaodu_TV = (TextView) findViewById(R.id.yinxiang_xiaodu_TV);
		leixing_TV = (TextView) findViewById(R.id.leixing_TV);
		leixing_LL = (CardView) findViewById(R.id.leixing_LL);
		name_ET = (EditText) findViewById(R.id.name_ET);
		fangjianLL = (LinearLayout) findViewById(R.id.fangjianLL);
		shanchu_IV = (ImageView) findViewById(R.id.shanchu_IV);
		tihuanTV = (ImageView) findViewById(R.id.tihuanTV);
		jianceIV = (ImageView) findViewById(R.id.jianceIV);
		XuniShebeiLL = (LinearLayout) findViewById(R.id.XuniShebeiLL);
		if (XuniShebeiLL != null) {
			XuniShebeiLL.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initData() {
		// Editing loads the partition and fills the name, type and speaker fields before the list
		// is built.
		if (yinxiangid != 0) {
			entity = yinxiangFenquService.GetYinxiangFenquEntity(yinxiangid);
			DebugLog.E_Z("=entity==="+entity.toString());
			setDataonHuancun();
		}
		// For a new partition the query runs with id 0.
		list = yinxiangFenquItemService.GetYinxiangFenquItemEntity(yinxiangid);
		// Separate list over the loaded rows, taken before setlistname replaces list with the
		// display form.
		listbuf = new ArrayList<YinxiangFenquItemEntity>();
		listbuf.addAll(list);
		// Flag 0 shapes the list for the partition view: infrared modes collapse into one
		// placeholder per channel.
		setlistname(list, 0);
		try {
			// Sort and count failures are only printed, so the grid is still set up.
			Collections.sort(list, new YinxiangItemEntityComparator());
			setListCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new YinxiangFenquItemAdapter(this, list);
		gridView.setAdapter(adapter);
		//标识 是否音箱上报过来 
		if (yinxiangflag) {
			if (entity != null && !StringTool.getIsNull(entity.getEquipment())) {
				isyinxiangUI = true;
				qiehuanUI();
			}
		}
	}

	/**
	 * 显示名字
	 * 
	 * @param list
	 *            数据
	 * @param flag
	 *            1 音箱页面
	 */
	private void setlistname(List<YinxiangFenquItemEntity> list,int flag) {
		// Rebuilt on each call, so mode rows from earlier calls are dropped.
		hongwaimap = new HashMap<String, YinxiangFenquItemEntity>();
		List<String> keylist = new ArrayList<String>();//红外数据唯一性判断
		// 红外数据
		String[] arr = { getString(R.string.StrKongtiao), getString(R.string.StrDianshi), getString(R.string.StrJiDingHe),
				getString(R.string.StrTouyingyi), getString(R.string.StrXinfengJi)} ;
		//新的list
		List<YinxiangFenquItemEntity> newlist = new ArrayList<YinxiangFenquItemEntity>();
		for (YinxiangFenquItemEntity item : list) {
			boolean isadd = true;
			// Flag 1 gives UI type 0, anything else gives 1.
			item.setUItype(flag == 1 ? 0 : 1);
			int reftype = item.getReftype();
			switch (reftype) {
			case 0:// 通道
				Channel cell = channelManager.GetChannel(item.getRefid());
				// Rows whose channel no longer exists, or has id 0, are dropped from the display;
				// the same rule applies to each reference type below.
				if (cell == null || cell.getChannelId() == 0) {
					isadd = false;
				} else {
					item.channeltypeStr = ChannelType.GetChannelType_String(this,cell.getChannelType());
					item.channeltype = cell.getChannelType();
					item.name = cell.getName();
					if (flag == 1) {//音箱分区 
						if (item.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU || item.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
							// Clamped into the five names: mode 0 gives index 0 and mode 7 gives
							// index 4.
							int infrared = item.getInfraredtype() - 1;
							infrared = infrared < 0 ? 0 : infrared;
							infrared = infrared >= arr.length ? arr.length - 1 : infrared;
							item.name = arr[infrared];
						}
					}else {
						if (item.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || item.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
							String key = item.getRefid()+"-"+item.getReftype();
							// Only the first row of each channel yields a placeholder, built as a
							// copy through setData; every mode row goes into hongwaimap and stays
							// out of the list.
							if (!keylist.contains(key)) {
								keylist.add(key);
								YinxiangFenquItemEntity newentity = new YinxiangFenquItemEntity();
								newentity.setData(item);
								newlist.add(newentity);
							}
							int infrared = item.getInfraredtype() - 1;
							infrared = infrared < 0 ? 0 : infrared;
							infrared = infrared >= arr.length ? arr.length - 1 : infrared;
							item.name = arr[infrared];
							hongwaimap.put(item.getKey(), item);
							isadd = false;
						}
					}
				}
				break;
			case 1:// 通道组
				ChannelGroup cg = channelGroupManager.GetChannelGroup(item.getRefid());
				if (cg == null || cg.getChannelGroupId() == 0) {
					isadd = false;
				} else {
					item.channeltypeStr = ChannelType.GetChannelType_String(this, cg.getChannelType());
					item.channeltype = cg.getChannelType();
					item.name = cg.getName()+getString(R.string.UI_zuStr);
				}
				break;
			case 2:// 区域
				Area area = areaManager.GetArea(item.getRefid());
				if (area == null || area.getAreaId() == 0) {
					isadd = false;
				} else {
					item.name = area.getName() + "(" + getString(R.string.area) + ")";
				}
				break;
			case 3://场景
				Scene scene = sceneManager.GetScene(item.getRefid());
				if (scene == null || scene.getId() == 0) {
					isadd = false;
				} else {
					item.name = scene.getName() + "(" + getString(R.string.act_main_scene) + ")";
				}
				break;
			case 5://设备组
				DeviceGroup deviceGroup = deviceGroupService.GetDevicegroup(item.getRefid());
				if (deviceGroup == null || deviceGroup.getDevicegroupId() == 0) {
					isadd = false;
				} else {
					item.name = deviceGroup.getName() + "(" + getString(R.string.UIShebeizu) + ")";
				}
				break;
			case 6://传感器
				Sensor sensor = sensorManager.GetSensor(item.getRefid());
				if (sensor == null || sensor.getSensorId() == 0) {
					isadd = false;
				} else {
					item.name = sensor.getName() + "(" + SensorType.GetSensorType_String(this, sensor.getType()) + ")";
				}
				break;
			// Unknown reference types are kept, with no name assigned.
			default:
				break;
			}
			if(isadd){
				newlist.add(item);
			}
		}
		// The display list replaces the field; the list passed in keeps all its rows.
		this.list = newlist;
	}

	private void setListCount() {
		int shebeicount = 0, quyucount = 0;
		for (int i = 0; i < list.size(); i++) {
			// Channels and channel groups count as devices and areas are counted separately; other
			// types are shown without being counted. An infrared channel counts once in the
			// partition view and once per mode in the detail view.
			if (list.get(i).getReftype() == 0 || list.get(i).getReftype() == 1) {
				shebeicount++;
			} else if (list.get(i).getReftype() == 2) {
				quyucount++;
			}
		}
		StringBuilder sb = new StringBuilder();
		// With nothing counted, the generic add prompt is shown instead of a prefix and counts.
		if (shebeicount > 0 || quyucount > 0) {
			if (isyinxiangUI) {
				sb.append("音箱上报");
			}else {
				sb.append("已添加");
			}
			if (shebeicount > 0)
				sb.append(shebeicount + "个设备 ");
			if (quyucount > 0)
				sb.append(quyucount + "个区域");
		} else {
			sb.append(getResources().getString(R.string.UI_TianjiaShebei));
		}
		Tianjia_TV.setText(sb.toString());
	}

	/**
	 * 设置分区类型
	 * 
	 * @param flag
	 */
	private void setFangjianLeixing(String flag) {
		// The flag is an index into the room type array, with 99 meaning the other-type string;
		// for example "2" shows the third entry. A non-numeric flag is caught and an index past
		// the array is ignored, so the text stays unchanged.
		if (!StringTool.getIsNull(flag)) {
			String[] leixingarray = getResources().getStringArray(R.array.fangjianleixinglist);
			try {
				int index = Integer.parseInt(flag);
				if (index == 99) {
					leixing_TV.setText(R.string.UIqita);
				} else if (index < leixingarray.length) {
					leixing_TV.setText(leixingarray[index]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int getFangjianLeixing() {
		int flag = 0;
		// Reverse of setFangjianLeixing: the shown text is matched against the same array, and
		// empty or unmatched text gives 0.
		String fennleixingstr = leixing_TV.getText().toString();
		if (!StringTool.getIsNull(fennleixingstr)) {
			if (getString(R.string.UIqita).equals(fennleixingstr)) {
				return 99;
			}else {
				String[] leixingarray = getResources().getStringArray(R.array.fangjianleixinglist);
				for (int i = 0; i < leixingarray.length; i++) {
					if (fennleixingstr.equals(leixingarray[i])) {
						flag = i;
						break;
					}
				}
			}
		}
		return flag;
	}
	
	/** 控件的点击事件处理 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leixing_LL:
			xuanzeLeixing();
			break;
		case R.id.Tianjia_IV:
			tiaoshi();
			break;
			
		case R.id.XuniShebeiLL:
			showXuniShebei();
			break;
			
		case R.id.yinxiang_LL:
		// Both views lead to the same handler: it binds a speaker or toggles the layout.
		case R.id.fangjianLL:
			tianjiaYinxiang();
			break;
		case R.id.tihuanTV:
			tihuanYinxiang();
			break;
			
		case R.id.jianceIV:
			jianceYinxiang();
			break;
			
		case R.id.shanchu_IV:
			jiebangYinxiang();
			break;

		default:
			break;
		}
	}
	
	private void showXuniShebei() {
		final ShowDialog showDialog = new ShowDialog(this);
		// Uses the entity's partition id, so the entity must already exist; both dialog buttons
		// only close it.
		XuanzeTianjiaYuyinView	xuanzeTianjiaYuyinView = new XuanzeTianjiaYuyinView(this, entity.getFenquId());
		xuanzeTianjiaYuyinView.setMySwitchListener(new MySwitchListener() {
			
			@Override
			public void queding(Object value) {
				if (showDialog!=null) {
					showDialog.dismiss();
				}
			}
			@Override
			public void quxiao() {
				if (showDialog!=null) {
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(xuanzeTianjiaYuyinView);
	}
	/**
	 * 探测音箱设备
	 */
	private void jianceYinxiang() {
		// Does nothing without a bound speaker.
		if (StringTool.getIsNull(entity.getEquipment())) {
			return;
		}
		int equipmentID = 0;
		String mac = "";
		// spare2 holds an id and a MAC joined by a dash; with fewer than two parts the id stays 0
		// and the MAC empty.
		if (!StringTool.getIsNull(entity.getSpare2())){
			String[] split = entity.getSpare2().split("-");
			if (split.length >= 2) {
				equipmentID = Integer.parseInt(split[0]);
				mac = split[1];
			}
		}
		final ShowDialog showDialog = new ShowDialog(this);
		XiaoduXinxiView view = new XiaoduXinxiView(this, entity.getEquipment());
		view.startChaxun(equipmentID);
		view.setMac(mac);
		view.setSwitchListener(new MySwitchListener() {
			
			@Override
			public void queding(Object value) {
				if (showDialog!=null) {
					showDialog.dismiss();
				}
			}
			@Override
			public void quxiao() {
				if (showDialog!=null) {
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(view);
	}
	/**
	 * 替换音箱
	 */
	private void tihuanYinxiang() {
		// The listener is set on every call so the replace result reaches jiebangonPeizhiYinxiang.
		yidajiaGongnengUtil.setYinxiangListener(this);
		int equipmentID = 0;
		// spare1 holds the equipment id saved after a successful bind; without it 0 is passed.
		if (!StringTool.getIsNull(entity.getSpare1())) {
			equipmentID = Integer.parseInt(entity.getSpare1());
		}
		yidajiaGongnengUtil.tianjiaYinxiang(this, String.valueOf(entity.getFenquId()), equipmentID);
	}
	
	/**
	 * 解绑音箱
	 */
	private void jiebangYinxiang() {
		DebugLog.E_Z("==jiebangYinxiang=="+entity.toString());
		// Unbinding is only requested when a speaker is bound; the result comes back as type 1 in
		// jiebangonPeizhiYinxiang.
		if (!StringTool.getIsNull(entity.getEquipment())) {
			int equipmentID = 0;// 设备ID
			if (!StringTool.getIsNull(entity.getSpare1())) {
				equipmentID = Integer.parseInt(entity.getSpare1());
			}
			yidajiaGongnengUtil.setYinxiangListener(this);
			yidajiaGongnengUtil.quedingBangdingorJiebang(entity.getEquipment(), 0, equipmentID, String.valueOf(entity.getFenquId()), 1, 0);
		}
	}
	/**
	 * 添加音箱
	 */
	private void tianjiaYinxiang() {
		// The check also creates the entity for a new partition, so the fields below can be set.
		if(!baocunFangjianOnZhunbei()){
			return;
		}
		if (yinxiangid == 0) {
			// A new partition gets a provisional id so binding can name it; baocunFangjian assigns
			// maximum plus one again when it saves.
			entity.setFenquId(yinxiangFenquService.GetMaxId() + 1);
		}
		// Without a bound speaker this starts binding; with one it toggles between the two
		// layouts.
		if (StringTool.getIsNull(entity.getEquipment())) {//未绑定音箱去绑定
			xinzengYinxiang();
		}else {//切换页面
			isyinxiangUI = !isyinxiangUI;
			qiehuanUI();
		}
	}
	/**
	 * 新增音箱 需判断是否绑定分区
	 */
	private void xinzengYinxiang() {
		if (isbangdingfangjian == 0) {
			yidajiaTianjiaYinxiang();
		}else if (isbangdingfangjian == 1) {
			Mytoast.show(this, getResources().getString(R.string.StrYibangdingShuomingTishi));
		}else {
			// Queries the speaker's current binding first; when it reports a speaker name and area
			// id 0, binding is refused with the same toast as state 1.
			yidajiaGongnengUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
				@Override
				public void ChaxunQuyuYinxiang(int value, ChuaxunEntity chuaxunEntity) {
					if (chuaxunEntity != null && !StringTool.getIsNull(chuaxunEntity.equipmentname)) {
						if (chuaxunEntity.areaid == 0){
							Mytoast.show(FangjianTianjiaActivity.this, getResources().getString(R.string.StrYibangdingShuomingTishi));
							return;
						}
					}
					yidajiaTianjiaYinxiang();
				}
			});
			yidajiaGongnengUtil.chaxunJK();
		}
	}
	
	private void yidajiaTianjiaYinxiang() {
		yidajiaGongnengUtil.setYinxiangListener(this);
		// -1 asks for a new binding, whereas replacing passes the stored equipment id.
		yidajiaGongnengUtil.tianjiaYinxiang(this, String.valueOf(entity.getFenquId()), -1);
	}
	
	/**
	 * 切换布局
	 */
	private void qiehuanUI() {
		// Both scenes are built on the same root and the flag picks which one to show.
		ViewGroup sceneRoot = (ViewGroup) findViewById(R.id.scene_root);
		//详情UI
		androidx.transition.Scene yinxiangFenquScene = androidx.transition.Scene.getSceneForLayout(sceneRoot, R.layout.layout_fangjian_shezhi_yinxiang_xiangqing, this);
		//分区UI
		androidx.transition.Scene fangfianShezhiFenquScene = androidx.transition.Scene.getSceneForLayout(sceneRoot, R.layout.layout_fangjian_shezhi_yinxiang, this);
	
		androidx.transition.Scene scene = isyinxiangUI?yinxiangFenquScene:fangfianShezhiFenquScene;
		TransitionManager.go(scene, new ChangeBounds());
		// The transition has already inflated the new layout, but the old view references still
		// hold their text, so the values are cached from them before initview replaces the
		// references.
		huancunEntity();
		initview();
		initclick();
		// The cached name, type and speaker are written into the new views, then the list is
		// rebuilt for the chosen view.
		setDataonHuancun();
		jiazaiList();
	}


	/**
	 * 加载list
	 */
	private void jiazaiList() {
		String[] arr = { getString(R.string.StrKongtiao), getString(R.string.StrDianshi), getString(R.string.StrJiDingHe),
				getString(R.string.StrTouyingyi), getString(R.string.StrXinfengJi)} ;
		List<YinxiangFenquItemEntity> itemlist = new ArrayList<YinxiangFenquItemEntity>();
		List<String> keylist = new ArrayList<String>();//红外数据唯一性判断
		// The add button is hidden in the detail view; the partition view starts a fresh mode
		// cache.
		if (isyinxiangUI) {
			Tianjia_IV.setVisibility(View.GONE);
		}else {
			Tianjia_IV.setVisibility(View.VISIBLE);
			hongwaimap = new HashMap<String, YinxiangFenquItemEntity>();
		}
		for (int i = 0;i < list.size();i ++) {
			YinxiangFenquItemEntity itemEntity = list.get(i);
			boolean isadd = true;//是否新增
			// Detail view: sensors use UI type 1 and everything else type 0.
			if (isyinxiangUI) {//详情本地赋值
				itemEntity.setUItype(0);
				if (itemEntity.getReftype() == 6) {
					itemEntity.setUItype(1);
				}
				// Each infrared placeholder becomes one cell per mode, taken from the cache or
				// built from the placeholder's values with the mode name as alias.
				if (itemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || itemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {// 红外通道
					int size = 5;//红外模式数量
					if(itemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU){
						size = 2;
					}
					for (int j = 0; j < size; j++) {
						String key = itemEntity.getRefid()+"-"+itemEntity.getReftype()+"-"+(j + 1);// 唯一标识 通道id-type-红外序号
						YinxiangFenquItemEntity entity1 = null;
						if (hongwaimap!= null && hongwaimap.containsKey(key)) {//全局包装 数据
							entity1 = hongwaimap.get(key);
						} else {
							entity1 = new YinxiangFenquItemEntity();
							int index = j ;
							// Clamped into the five names, as in setlistname.
							index = index < 0 ? 0 : index;
							index = index >= arr.length ? arr.length - 1 : index;
							entity1.name = arr[index];
							entity1.channeltype = itemEntity.channeltype;
							entity1.channeltypeStr = itemEntity.channeltypeStr;
							entity1.setFenquId(itemEntity.getFenquId());
							entity1.setRefid(itemEntity.getRefid());
							entity1.setReftype(itemEntity.getReftype());
							entity1.setAlllights(itemEntity.getAlllights());
							entity1.setAlias((arr[index]));
							entity1.setInfraredtype(j + 1);
						}
						entity1.setUItype(0);
						itemlist.add(entity1);
					}
					isadd = false;
				}else {
					isadd = true;
				}
			}else {
				itemEntity.setUItype(1);
				// Partition view: every mode row is cached for saving, and only the first row per
				// channel yields a placeholder with mode 0.
				if (itemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || itemEntity.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {// 红外通道
					String key = itemEntity.getRefid()+"-"+itemEntity.getReftype();
					hongwaimap.put(itemEntity.getKey(), itemEntity);//红外数据缓存 进行红外模式数据统计
					if (!keylist.contains(key)) {
						keylist.add(key);
						Channel cell = channelManager.GetChannel(itemEntity.getRefid());
						// A channel that no longer exists is skipped; its row has already been
						// cached above.
						if (cell == null || cell.getChannelId() == 0) {
							continue;
						}
						itemEntity.name = cell.getName();
						YinxiangFenquItemEntity entity1 = new YinxiangFenquItemEntity();
						entity1.name = itemEntity.name;
						entity1.channeltype = itemEntity.channeltype;
						entity1.channeltypeStr = itemEntity.channeltypeStr;
						entity1.setFenquId(itemEntity.getFenquId());
						entity1.setRefid(itemEntity.getRefid());
						entity1.setReftype(itemEntity.getReftype());
						entity1.setAlllights(itemEntity.getAlllights());
						entity1.setAlias(itemEntity.getAlias());
						entity1.setInfraredtype(0);
						entity1.setUItype(1);
						itemlist.add(entity1);
					}
					isadd = false;
				}else {
					isadd = true;
				}
			}
			if(isadd){
				itemlist.add(itemEntity);
			}
		}
		list = itemlist;
		// The rebuilt list is sorted, counted and handed to the adapter.
		Collections.sort(list, new YinxiangItemEntityComparator());
		setListCount();
		adapter.setList(list);
	}

	private void setDataonHuancun() {
		if (entity!=null) {
			name_ET.setText(entity.getName());
			setFangjianLeixing(entity.getFlag());
			// Empty equipment shows the ui_null text, which huancunEntity treats as not bound.
			if (!StringTool.getIsNull(entity.getEquipment())) {
				yinxiang_xiaodu_TV.setText(entity.getEquipment());
			}else {
				yinxiang_xiaodu_TV.setText(getResources().getString(R.string.ui_null));
			}
		}
	}


	/**
	 * 切换UI 本地缓存数据
	 */
	private void huancunEntity() {
		// Creates the entity when none exists yet, so a layout swap before the first save keeps
		// its values.
		if (entity == null) {
			entity = new YinxiangFenquEntity();
		}
		String name = name_ET.getText().toString();
		String xiaodu = yinxiang_xiaodu_TV.getText().toString();
		entity.setName(name);
		// The placeholder text is not copied into equipment, so an unbound partition stays
		// unbound.
		if (!getResources().getString(R.string.ui_null).equals(xiaodu)) {
			entity.setEquipment(xiaodu);
		}
		entity.setFlag(""+getFangjianLeixing());
	}

	private void xuanzeLeixing() {
			final ShowDialog showDialog = new ShowDialog(this);
			XuanzeFangjianLeixingView v = new XuanzeFangjianLeixingView(this);
			v.setMySwitchListener(new MySwitchListener() {
				public void queding(Object value) {
					try {
						// The chosen value arrives as a partition entity whose name is the
						// selected room type.
						YinxiangFenquEntity como = (YinxiangFenquEntity)value;
						leixing_TV.setText(como.getName());// 选中的分区类型
						// For a new partition the name is replaced when empty or when it already
						// contains any room type name, so a typed custom name stays as it is.
						if (yinxiangid==0) {
							boolean isAddfangjianName = false;

							String[] leixingarray = getResources().getStringArray(R.array.fangjianleixinglist);
							String fangjianName = name_ET.getText().toString().trim();
							if (!StringTool.getIsNull(fangjianName)) {
								for (String string : leixingarray) {
									if (fangjianName.contains(string)) {
										isAddfangjianName = true;
										break;
									}
								}
							}else {
								isAddfangjianName = true;
							}
							if (isAddfangjianName) {
								// Makes the type name unique: if "Hall" exists, the name becomes
								// "Hall1", then "Hall2".
								name_ET.setText(getName(como.getName(), 0));
							}
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (showDialog != null) {
						showDialog.dismiss();
					}
				}
				
				public void quxiao() {
					if (showDialog != null) {
						showDialog.dismiss();
					}
				}
			});
			showDialog.setView(v);
	}
	
	/**
	 * Tries the name with suffix 0 (none), then 1, 2 and so on, recursing until the name is
	 * unused. When editing, the partition's own current name counts as free.
	 */
	private String getName(String name, int sortInt) {
		String fangjianName = name;
		if (sortInt != 0) {
			fangjianName = name + sortInt;
		}
		if (yinxiangid == 0) {// 添加
			if (yinxiangFenquService.isExistName(fangjianName)) {
				return getName(name, ++ sortInt);
			}
		} else {// 编辑
			if (!StringTool.getIsNull(entity.getName())) {
				if (!entity.getName().equals(fangjianName) && yinxiangFenquService.isExistName(fangjianName)) {
					return getName(name, ++ sortInt);
				}
			}
		}
		return fangjianName;
	}

	private void tiaoshi() {
		//通道 通道组 区域 场景 设备组 传感器
		final ShowDialog showDialog = new ShowDialog(this);
		final PaiXu_entity[] items = getPaixuData();
		final boolean[] seletitem = new boolean[items.length];
		for (int i = 0; i < seletitem.length; i++) {
			boolean isseled = false;
			for (int j = 0; j < list.size(); j ++) {
				// An item starts ticked when a cell has the same id and reference type, and in the
				// detail view the same mode number as well.
				if (list.get(j).getRefid() == items[i].id&& list.get(j).getReftype()==items[i].flag) {
					if (!isyinxiangUI) {
						isseled = true;
						break;
					}else if (list.get(j).getInfraredtype() == items[i].getInfraredtype()) {//音箱页面 需红外序号一致
						isseled = true;
						break;
					}
				}
			}
			seletitem[i] = isseled;
		}
		
		tianjiahuilu_dialog_view tianjiaView = new tianjiahuilu_dialog_view(this, true, items, seletitem);
		tianjiaView.setgoneOnFangjian();
		tianjiaView
				.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

					public void item_onclick(int position, boolean is_check) {
						// Ticks are kept in this array and only applied when the dialog is
						// confirmed.
						seletitem[position] = is_check;
					}
				});
		tianjiaView
				.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

					public void quexiao() {
						if (showDialog != null) {
							showDialog.dismiss();
						}
					}

					public void queding() {

						List<YinxiangFenquItemEntity> newList=new ArrayList<YinxiangFenquItemEntity>();
						List<YinxiangFenquItemEntity> newItemList=new ArrayList<YinxiangFenquItemEntity>();
						for (int i = 0; i < seletitem.length; i++) {
							if(seletitem[i]){
								//已存在于选择队列中
								boolean isExist=false;
								// A ticked item that is already shown keeps its existing cell, so
								// its lights flag and alias survive.
								for (int j = 0; j < list.size(); j++) {
									if(list.get(j).getRefid()==items[i].id&&
											list.get(j).getReftype()==items[i].flag){
										if (!isyinxiangUI) {
											newList.add(list.get(j));
											isExist=true;
											break;
										}else if(list.get(j).getInfraredtype() == items[i].getInfraredtype()){
											newList.add(list.get(j));
											isExist=true;
											break;
										}
									}
									
								}
								//是新增加的数据，进行保存
								if(!isExist){
									
									// New cell: lighting channels and channel groups start with
									// the lights flag set to 1; the alias comes from getMyalias.
									YinxiangFenquItemEntity entity=new YinxiangFenquItemEntity();//分区表
									entity.setReftype(items[i].flag);
									entity.setRefid(items[i].id);
									String typestr = "";
									if (items[i].flag == 0 || items[i].flag == 1) {
										typestr = ChannelType.GetChannelType_String(FangjianTianjiaActivity.this, items[i].type);
										entity.channeltype = items[i].type;
										if (ChannelType.isDengguang(entity.channeltype)) {
											entity.setAlllights(1);
										}
									}
									entity.setInfraredtype(items[i].getInfraredtype());
									entity.name = items[i].name;
									entity.channeltypeStr = typestr;
									entity.setUItype(isyinxiangUI ? 0:1);
									entity.setAlias(entity.getMyalias());
									newItemList.add(entity);
								}
							}
						}
						
						// The list is refilled in place, so unticked cells are dropped; nothing is
						// written to storage until baocun runs.
						list.clear();
						list.addAll(newList);
						list.addAll(newItemList);
						
						try {
							Collections.sort(list, new YinxiangItemEntityComparator());
							setListCount();
						} catch (Exception e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						if (showDialog != null) {
							showDialog.dismiss();
						}
					}
				});
		tianjiaView.setback();
		showDialog.setView(tianjiaView);
	}

	/**
	 * 获得可选数据 区域 1 与 -1 不加入
	 */
	private PaiXu_entity[] getPaixuData() {
		// Candidates in order: channels, channel groups, areas, device groups, scenes and sensors,
		// with reference types 0, 1, 2, 5, 3 and 6.
		List<PaiXu_entity> pList = new ArrayList<PaiXu_entity>();
		
		List<Channel> channels = channelManager.GetChannelsNoGroup();
		List<ChannelGroup> channelgroups = channelGroupManager.GetAllChannelGroups();
		List<Area> areas = areaManager.GetAllAreas();
		List<Scene> scenes = sceneManager.GetAllScenes();
		List<DeviceGroup> deviceGroups = deviceGroupService.GetAllDevicegroups(0);
		List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
		//红外数据
		String[] arr = { getString(R.string.StrKongtiao), getString(R.string.StrDianshi), getString(R.string.StrJiDingHe),
				getString(R.string.StrTouyingyi), getString(R.string.StrXinfengJi)} ;

		for (int i = 0; i < channels.size(); i++) {
			PaiXu_entity paixuEntity = new PaiXu_entity();
			paixuEntity.name = channels.get(i).getName();
			paixuEntity.id = channels.get(i).getChannelId();
			paixuEntity.type = channels.get(i).getChannelType();
			paixuEntity.flag = 0;
			boolean isadd = true;//是否增加这个数据
			//判断这项是否存在于其他分区中
			List<YinxiangFenquItemEntity> yinxiangList = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(paixuEntity.id, 0);
			// An item counts as taken by another partition when it has stored rows and this is a
			// new partition, or the first stored row's partition id is not this one.
			boolean isqita = yinxiangList != null && yinxiangList.size() > 0 && (yinxiangid == 0 || yinxiangList.get(0).getFenquId() != yinxiangid );
			//获得红外数据
			if (paixuEntity.type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU || paixuEntity.type == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {//是否是红外数据
				// In the detail view a free infrared channel is offered once per mode; in the
				// partition view it is offered as a single item.
				if (isyinxiangUI && !isqita) {//音箱 添加 模式项
					int size = 5;//红外模式数
					if(paixuEntity.type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU){
						size = 2;
					}
					for (int j = 0; j < size;j++) {
						paixuEntity = new PaiXu_entity();
						paixuEntity.id = channels.get(i).getChannelId();
						paixuEntity.type = channels.get(i).getChannelType();
						paixuEntity.flag = 0;
						paixuEntity.name = arr[j];
						paixuEntity.setInfraredtype(j + 1);
						pList.add(paixuEntity);
					}
					isadd = false;
				}
			}else {
				// Non-infrared channels are offered only when their type is not a backlight type;
				// those types are offered through the sensor loop instead.
				isadd = !SensorType.isBeiguang(paixuEntity.type);
			}
			if (isqita) {//存在于其他分区中、
				isadd = false;
			} 
			if (isadd) {
				pList.add(paixuEntity);
			}
		}

		for (int i = 0; i < channelgroups.size(); i++) {
			PaiXu_entity paixuEntity = new PaiXu_entity();
			paixuEntity.name = channelgroups.get(i).getName() + "(组)";
			paixuEntity.id = channelgroups.get(i).getChannelGroupId();
			paixuEntity.type = channelgroups.get(i).getChannelType();
			paixuEntity.isGroup = true;
			paixuEntity.flag = 1;
			//判断这项是否存在于分区中
			boolean isadd = true;
			List<YinxiangFenquItemEntity> yinxiangList = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(paixuEntity.id, 1);
			if (yinxiangList != null && yinxiangList.size() > 0 && (yinxiangid == 0 || yinxiangList.get(0).getFenquId() != yinxiangid)) {//存在于其他分区中、
				isadd = false;
			} 
			if (isadd) {
				pList.add(paixuEntity);
			}
		}

		for (int i = 0; i < areas.size(); i++) {
			PaiXu_entity paixuEntity = new PaiXu_entity();
			paixuEntity.name = areas.get(i).getName() + "(区域)";
			paixuEntity.id = areas.get(i).getAreaId();
			// Areas with ids 1 and -1 are never offered; areas and device groups are not checked
			// against other partitions.
			if (paixuEntity.id == 1 || paixuEntity.id == -1)
				continue;
			paixuEntity.flag = 2;
			pList.add(paixuEntity);
		}

		for (int i = 0; i < deviceGroups.size(); i++) {
			PaiXu_entity paixuEntity = new PaiXu_entity();
			paixuEntity.name = deviceGroups.get(i).getName() + "(" + getString(R.string.UIShebeizu) + ")";
			paixuEntity.id = deviceGroups.get(i).getDevicegroupId();
			paixuEntity.flag = 5;
			pList.add(paixuEntity);
		}

		for (int i = 0; i < scenes.size(); i++) {
			PaiXu_entity paixuEntity = new PaiXu_entity();
			paixuEntity.name = scenes.get(i).getName() + "(场景)";
			paixuEntity.id = scenes.get(i).getId();
			paixuEntity.flag = 3;
			//判断这项是否存在于分区中
			boolean isadd = true;
			List<YinxiangFenquItemEntity> yinxiangList = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(paixuEntity.id, 3);
			if (yinxiangList != null && yinxiangList.size() > 0 && (yinxiangid == 0 || yinxiangList.get(0).getFenquId() != yinxiangid)) {//存在于其他分区中、
				isadd = false;
			} 
			if (isadd) {
				pList.add(paixuEntity);
			}
		}

		for (int i = 0; i < sensors.size(); i++) {
			Sensor sensor = sensors.get(i);
			// Only sensors of backlight type are offered.
			if (SensorType.isBeiguang(sensor.getType())) {
				PaiXu_entity paixuEntity = new PaiXu_entity();
				paixuEntity.name = sensor.getName() + "(" + SensorType.GetSensorType_String(this, sensor.getType()) + ")";
				paixuEntity.id = sensor.getSensorId();
				paixuEntity.flag = 6;
				//判断这项是否存在于分区中
				boolean isadd = true;
				List<YinxiangFenquItemEntity> yinxiangList = yinxiangFenquItemService.GetYinxiangFenquItemEntityByref(paixuEntity.id, 6);
				if (yinxiangList != null && yinxiangList.size() > 0 && (yinxiangid == 0 || yinxiangList.get(0).getFenquId() != yinxiangid)) {//存在于其他分区中、
					isadd = false;
				} 
				if (isadd) {
					pList.add(paixuEntity);
				}
			}
		}

		PaiXu_entity[] paixuEntity = new PaiXu_entity[pList.size()];
		for (int i = 0; i < pList.size(); i++) {
			paixuEntity[i] = pList.get(i);
		}
		return paixuEntity;
	}
	
	@Override
	public void jiebangonPeizhiYinxiang(int valueint, int type, String valuestring) {
		// Type 0 reports a bind and type 1 an unbind; a value of 0 means success, and other values
		// change nothing.
		if (type == 0) {
			if (valueint == 0) {     //绑定成功
				entity.setEquipment(valuestring);//缓存音箱号码
				yinxiang_xiaodu_TV.setText(valuestring);
				// The partition is saved at once with the new speaker, before any member changes
				// are saved.
				baocunFangjian();
				setResult(Activity.RESULT_OK);
				Appstore.isgengxin_shouye_dengguang = true;
				yidajiaGongnengUtil.setChaxunQuyuYinxiangListener(new YidajiaGongnengUtil.ChaxunQuyuYinxiangListener() {
					
					@Override
					public void ChaxunQuyuYinxiang(int value, ChuaxunEntity chuaxunEntity) {
						// Setting the id makes later saves update this partition rather than add
						// it again; spare1 gets the equipment id only in memory, until the next
						// save.
						yinxiangid = entity.getFenquId();
						if (chuaxunEntity != null && chuaxunEntity.equipmentid != 0) {
							entity.setSpare1(""+chuaxunEntity.equipmentid);
						}
					}
				});
				yidajiaGongnengUtil.chaxunJK();
			}
		} else if (type == 1) {
			if (valueint == 0) {
				entity.setEquipment("");
				yinxiang_xiaodu_TV.setText(R.string.ui_null);
				// After a successful unbind the partition is saved without a speaker and the
				// screen returns to the partition view.
				baocunFangjian();
				setResult(Activity.RESULT_OK);
				isyinxiangUI = false;
				qiehuanUI();
			}
		}
	}
	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// Reapplies the title bar background after the base class refresh.
		titleBarUI.setBeijing();
	}
}
