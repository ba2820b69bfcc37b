/*
 * Edits or creates a YinxiangFenquEntity record, which has a name, an equipment value and a list
 * of member items. Each member item points to a channel, a channel group, an area or a scene. The
 * intent extra picks the record, and 0 means a new one. initData loads the record and its items,
 * fills in display names by reference type and keeps a snapshot. The add button opens a selection
 * dialog that rebuilds the working list. The title bar save button validates the input, writes the
 * record, rewrites every item, then compares the list with the snapshot to set flags on
 * YinxiangFenquShezhiActivity.
 */
package com.belvira.tuisong.uixiaoduyinxiang;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.tuisong.uixiaoduyinxiang.adapter.YinxiangFenquItemAdapter;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改音响分区信息
 */
public class YinxiangFenquShezhiXiugaiActivity extends jichuActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the record id. A missing extra reads as 0, which puts the screen in add
	 * mode.
	 */
	public static final String YINXIANGID = "YINXIANGID";
	/**
	 * 0 means add mode. Any other value is the id of the record being edited.
	 */
	private int yinxiangid;
	private TitleBarUI titleBarUI;
	private EditText changjingNameEditText;
	private ImageView tianjiaIV;
	private ListView listView;
	private YinxiangFenquItemAdapter adapter;
	/**
	 * Working item list, shared with the adapter and replaced in place by the selection dialog.
	 */
	private List<YinxiangFenquItemEntity> list;
	/**
	 * Snapshot taken right after loading. It holds the same item objects as list, not copies, so
	 * duibiList detects items added or removed rather than edits made to a shared object.
	 */
	private List<YinxiangFenquItemEntity> listbuf;
	private TextView xulieTV;
	private EditText xulieEV;
	/**
	 * In edit mode this is loaded in initData. In add mode it is first created in baocun.
	 */
	private YinxiangFenquEntity entity;
	private YinxiangFenquService yinxiangFenquService;
	private YinxiangFenquItemService yinxiangFenquItemService;
	private ChannelManager channelManager;
	private ChannelGroupManager channelGroupManager;
	private AreaManager areaManager;
	private SceneManager sceneManager;
 

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenqu_xiangqing);
		// initView must run before initData, because it reads the intent id and creates the
		// services and managers that initData uses.
		init();
	}

	private void init() {
		initView();
		initData();
		initClick();

	}

	private void initClick() {

		tianjiaIV.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// In edit mode the equipment value is shown as a read-only TextView. The hidden EditText
		// still gets the value, because baocun reads it from xulieEV.
		if (yinxiangid != 0) {

			entity = yinxiangFenquService.GetYinxiangFenquEntity(yinxiangid);

			changjingNameEditText.setText(entity.getName());
			xulieTV.setText(entity.getEquipment());
			xulieEV.setText(entity.getEquipment());
			xulieEV.setVisibility(View.GONE);
			xulieTV.setVisibility(View.VISIBLE);

		}

		// This runs in add mode too, with id 0.
		list = yinxiangFenquItemService.GetYinxiangFenquItemEntity(yinxiangid);

		for (YinxiangFenquItemEntity item : list) {
			int reftype = item.getReftype();
			// reftype 0 is a channel, 1 a group, 2 an area and 3 a scene, the same codes as flag
			// in getPaixuData. If the lookup fails, the item keeps whatever name it already had.
			switch (reftype) {
			case 0:
				Channel channel = channelManager.GetChannel(item.getRefid());
				if (channel != null && channel.getChannelId() != 0) {

					item.channeltypeStr = ChannelType.GetChannelType_String(this,
							channel.getChannelType());
					item.channeltype=channel.getChannelType();

					item.name=channel.getName();
					String[] stringArray = new String[] {
							getString(R.string.StrKongtiao),
							getString(R.string.StrDianshi),
							getString(R.string.StrJiDingHe),
							getString(R.string.StrTouyingyi),
							getString(R.string.StrXinfengJi) };

					// 红外通道按红外类型显示名称
					if (item.channeltype == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
							|| item.channeltype == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
						// The stored infrared type is 1-based and is clamped into the five names.
						// For example, 3 gives index 2 (StrJiDingHe), 0 gives index 0, and 9 gives
						// index 4.
						int infraredtype = item.getInfraredtype() - 1;
						if (infraredtype < 0) {
							infraredtype = 0;
						}
						if (infraredtype >= stringArray.length) {
							infraredtype = stringArray.length - 1;
						}
						item.name=stringArray[infraredtype];
					}
				}
				break;
			case 1:
				ChannelGroup group = channelGroupManager
						.GetChannelGroup(item.getRefid());
				if (group != null && group.getChannelGroupId() != 0) {

					item.channeltypeStr = ChannelType.GetChannelType_String(this,
							group.getChannelType());
					item.channeltype=group.getChannelType();
					item.name=group.getName() + getString(R.string.UI_zuStr);
				}
				break;
			case 2:
				Area area = areaManager.GetArea(item.getRefid());
				if (area != null && area.getAreaId() != 0) {
					item.name=area.getName() + "(" + getString(R.string.area) + ")";
				}
				break;
			case 3:
				Scene scene = sceneManager.GetScene(item.getRefid());
				if (scene != null && scene.getId() != 0) {
					item.name=scene.getName() + "(" + getString(R.string.act_main_scene)
							+ ")";
				}
				break;
			}
		}

		// The snapshot is taken before any user edits so that duibiList can compare against it.
		listbuf = new ArrayList<YinxiangFenquItemEntity>();
		listbuf.addAll(list);
		// The adapter receives list itself, so rebuilding list in the dialog and calling
		// notifyDataSetChanged refreshes the view.
		adapter = new YinxiangFenquItemAdapter(this, list);
		listView.setAdapter(adapter);

	}

	private void initView() {
		initTitle();
		initent();
		changjingNameEditText = (EditText) findViewById(R.id.changjingNameEditText);
		xulieTV = (TextView) findViewById(R.id.xulieTV);
		xulieEV = (EditText) findViewById(R.id.xulieEV);
		tianjiaIV = (ImageView) findViewById(R.id.tianjiaIV);
		listView = (ListView) findViewById(R.id.listView);
		yinxiangFenquService = new YinxiangFenquService();
		yinxiangFenquItemService = new YinxiangFenquItemService();

		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();
		areaManager = new AreaManager();
		sceneManager = new SceneManager();

	}

	private void initent() {
		yinxiangid = getIntent().getIntExtra(YINXIANGID, 0);

	}

	private void initTitle() {
		// The left button closes without saving, and the right button runs baocun.
		titleBarUI = (TitleBarUI) findViewById(R.id.TitleBarUI);
		titleBarUI.setZhongjianText("");
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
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

	/**
	 * Checks run in this order: empty name, empty equipment, then a duplicate name. The first
	 * failure shows a toast and nothing is written.
	 */
	private void baocun() {
		String cjmcSt = changjingNameEditText.getText().toString();
		String xulieSt = xulieEV.getText().toString();

		if (StringTool.getIsNull(cjmcSt)) {
			Mytoast.show(YinxiangFenquShezhiXiugaiActivity.this,
					getResources().getString(R.string.act_area_editnamewarn));
			return;
		}

		if (StringTool.getIsNull(xulieSt)) {
			Mytoast.show(this, getString(R.string.StrYinxaingIDkong));
			return;
		}

		if (yinxiangid == 0) {// 添加

			if (yinxiangFenquService.isExistName(cjmcSt)) {
				Mytoast.show(this, getString(R.string.name_exist));
				return;
			}

			entity = new YinxiangFenquEntity();
			entity.setName(cjmcSt);
			entity.setEquipment(xulieSt);
			entity.setAlllightsaddr(XuniKaiguanTools.getVirtualAddr());
			// The new id is one past the current maximum. For example, a maximum of 7 gives 8.
			entity.setFenquId(yinxiangFenquService.GetMaxId() + 1);

			yinxiangFenquService.AddYinxiangFenquEntity(entity);

		} else {// 编辑

			// In edit mode the duplicate check runs only when the name differs from a non-empty
			// stored name, so keeping the same name never clashes with itself.
			if (!StringTool.getIsNull(entity.getName())
					&& !entity.getName().equals(cjmcSt)) {
				if (yinxiangFenquService.isExistName(cjmcSt)) {
					Mytoast.show(this, getString(R.string.name_exist));
					return;
				}
			}

			entity.setName(cjmcSt);
			entity.setEquipment(xulieSt);

			yinxiangFenquService.UpdateYinxiangFenquEntity(entity);
			// All stored items for this record are deleted and then re-added from list below.
			// Items removed in the dialog therefore disappear from storage.
			yinxiangFenquItemService.DeleteFenquId(yinxiangid);

		}

		// Items get sequential ids after the current maximum, read after the delete in edit mode.
		// For example, a maximum of 20 and three items give ids 21, 22 and 23.
		int max_id = yinxiangFenquItemService.GetMaxId();
	 
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setFenquId(entity.getFenquId());
			list.get(i).setFenquItemId(max_id + i+1);
			yinxiangFenquItemService.AddYinxiangFenquItemEntity(list.get(i));
 
		}
		
		// The comparison runs after everything is saved and before the result is returned to the
		// caller.
		duibiList();
		
		setResult(RESULT_OK);
		finish();

	}

	/**
	 * 比对看有没有这次修改有没有效果
	 */
	private void duibiList() {
		// Keys have the form refid-reftype-infraredtype, for example "12-0-2", and map to
		// alllights. Each snapshot item removes its key when alllights match. A missing key or a
		// different value marks a change. Keys left over mean items were added. Duplicate keys in
		// list collapse into one entry.
		boolean isbao = false;
		Map<String, Integer> maptuisong = new HashMap<String, Integer>();
		for (YinxiangFenquItemEntity tuisongEntity : list) {

			maptuisong.put(tuisongEntity.getRefid() + "-"
					+ tuisongEntity.getReftype() + "-"
					+ tuisongEntity.getInfraredtype(),
					tuisongEntity.getAlllights());
		}
		for (YinxiangFenquItemEntity entity : listbuf) {
			String tuisongname = entity.getRefid() + "-" + entity.getReftype()
					+ "-" + entity.getInfraredtype();
			if (maptuisong.containsKey(tuisongname)) {
				int mm = maptuisong.get(tuisongname);
				if (mm == entity.getAlllights()) {
					maptuisong.remove(tuisongname);
				} else {
					isbao = true;
					break;
				}
			} else {
				isbao = true;
				break;
			}
		}
		if (maptuisong.size() > 0) {
			isbao = true;
		}
		// The data sign and isshangchuan are set on every save, whether or not anything changed.
		ConfigManager.UpdateDataSign(1);

		YinxiangFenquShezhiActivity.isshangchuan = true;

		// Only a real change in membership or alllights saves the version and sets istuisong.
		if (isbao) {

			UP_version.UP_version_save(this, true);
			YinxiangFenquShezhiActivity.istuisong = true;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.tianjiaIV:

			tiaoshi();

			break;

		}

	}

	/**
	 * Pre-ticks each dialog row whose id, flag and infrared type all match an item already in
	 * list.
	 */
	private void tiaoshi() {
		final ShowDialog showDialog = new ShowDialog(
				YinxiangFenquShezhiXiugaiActivity.this);
		final PaiXu_entity[] paixu = getPaixuData();

		final boolean xuanze[] = new boolean[paixu.length];
		for (int i = 0; i < xuanze.length; i++) {
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).getRefid() == paixu[i].id
						&& list.get(j).getReftype() == paixu[i].flag&&list.get(j).getInfraredtype() == paixu[i].getInfraredtype()) {
					xuanze[i] = true;
					break;
				}
			}
		}

		tianjiahuilu_dialog_view mytuy = new tianjiahuilu_dialog_view(
				YinxiangFenquShezhiXiugaiActivity.this, true, paixu, xuanze);
		mytuy.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {

			@Override
			public void item_onclick(int postion, boolean isxuanzhong) {

				// This only changes the local selection array. list stays unchanged until queding.
				xuanze[postion] = isxuanzhong;

			}
		});

		mytuy.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {

			@Override
			public void quexiao() {
				if (showDialog != null)
					showDialog.dismiss();

			}

			@Override
			public void queding() {

				// The first list keeps existing item objects for selected rows, so their stored
				// fields survive. The second list holds new items for newly selected rows and is
				// appended after the first. Items whose rows are unticked are dropped.
				List<YinxiangFenquItemEntity> listbuffff=new ArrayList<YinxiangFenquItemEntity>();
				List<YinxiangFenquItemEntity> listbufffff=new ArrayList<YinxiangFenquItemEntity>();

				for (int i = 0; i < xuanze.length; i++) {

					if (xuanze[i]) {// 被选中了
						boolean isbag = false;
						for (int j = 0; j < list.size(); j++) {
							if (list.get(j).getRefid() == paixu[i].id
									&& list.get(j).getReftype() == paixu[i].flag&&list.get(j).getInfraredtype() == paixu[i].getInfraredtype()) {
								listbuffff.add(list.get(j));
								isbag = true;
								break;
							}
						}
						if (!isbag) {

							YinxiangFenquItemEntity huiluEntity = new YinxiangFenquItemEntity();
							huiluEntity.setReftype(paixu[i].flag);
							huiluEntity.setRefid(paixu[i].id);
							String lixingStr = "";
							switch (paixu[i].flag) {

							case 0:
							case 1:
								lixingStr = ChannelType.GetChannelType_String(
										YinxiangFenquShezhiXiugaiActivity.this,
										paixu[i].type);
								huiluEntity.channeltype = paixu[i].type;
								// New lighting channels or groups start with alllights set to 1.
								// Area and scene items leave it unset.
								if (ChannelType.isDengguang(huiluEntity.channeltype)) {
									huiluEntity.setAlllights(1);
								}

								break;
							case 2:
							case 3:
								break;
							}

							// For non-infrared rows this copies whatever infrared type the option
							// holds, so matching by the three-part key stays consistent.
							huiluEntity.setInfraredtype(paixu[i].getInfraredtype());
							huiluEntity.name = paixu[i].name;
							huiluEntity.channeltypeStr = lixingStr;
							huiluEntity.setAlias(huiluEntity.getMyalias());
							listbufffff.add(huiluEntity);
						}
					}
				}

				// The list is cleared and refilled in place rather than reassigned, because the
				// adapter holds this same object.
				list.clear();
				list.addAll(listbuffff);
				list.addAll(listbufffff);
				adapter.notifyDataSetChanged();

				if (showDialog != null)
					showDialog.dismiss();

			}
		});
		showDialog.setView(mytuy);
	};

	// 获取到排序的数据
	private PaiXu_entity[] getPaixuData() {

		// Options are built in this order: channels (flag 0), groups (flag 1), areas (flag 2),
		// scenes (flag 3). Each option's id, flag and infrared type are matched against item
		// fields elsewhere.
		List<PaiXu_entity> itemList_ = new ArrayList<PaiXu_entity>();

		List<Channel> list_ = channelManager.GetAllChannelsG();
		List<ChannelGroup> list_2 = channelGroupManager.GetAllChannelGroups();
		List<Area> list_3 = areaManager.GetAllAreas();
		List<Scene> list_scene = sceneManager.GetAllScenes();

		for (int i = 0; i < list_.size(); i++) {

			PaiXu_entity item = new PaiXu_entity();
			item.name = list_.get(i).getName();
			item.id = list_.get(i).getChannelId();
			item.type = list_.get(i).getChannelType();
			item.flag = 0;

			boolean add = true;
			String[] stringArray = new String[] {
					getString(R.string.StrKongtiao),
					getString(R.string.StrDianshi),
					getString(R.string.StrJiDingHe),
					getString(R.string.StrTouyingyi),
					getString(R.string.StrXinfengJi) };
			// 红外通道按红外类型拆成多项
			if (item.type == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
					|| item.type == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
				// A YUYIN channel gets the first 2 infrared names. A JICHENG channel gets all 5.
				// Each row gets infraredtype j+1, which gives the 1-based values that initData
				// turns back into names. The channel itself is not added as a row.
				int len = 2;
				if (item.type != ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
					len = stringArray.length;
				}
				for (int j = 0; j < len; j++) {
					item = new PaiXu_entity();
					item.id = list_.get(i).getChannelId();
					item.type = list_.get(i).getChannelType();
					item.flag = 0;
					item.name = stringArray[j];
					item.setInfraredtype(j+1);
					itemList_.add(item);
				}

				add = false;
			} else if (SensorType.isBeiguang(item.type)) {
				add = false;
			}

			if (add)
				itemList_.add(item);

		}

		for (int i = 0; i < list_2.size(); i++) {

			PaiXu_entity item = new PaiXu_entity();
			item.name = list_2.get(i).getName() + "(组)";
			item.id = list_2.get(i).getChannelGroupId();
			item.type = list_2.get(i).getChannelType();
			item.isGroup = true;
			item.flag = 1;
			itemList_.add(item);
		}

		for (int i = 0; i < list_3.size(); i++) {
			PaiXu_entity item = new PaiXu_entity();

			item.name = list_3.get(i).getName() + "(区域)";
			item.id = list_3.get(i).getAreaId();
			// Areas with id 1 or -1 are never offered.
			if (item.id == 1 || item.id == -1) {
				continue;
			}
			item.flag = 2;
			itemList_.add(item);
		}

		for (int i = 0; i < list_scene.size(); i++) {
			PaiXu_entity item = new PaiXu_entity();
			item.name = list_scene.get(i).getName() + "(场景)";
			item.id = list_scene.get(i).getId();
			item.flag = 3;
			itemList_.add(item);
		}

		// The list is copied into an array because the dialog view takes an array that lines up
		// index by index with the selection flags.
		PaiXu_entity[] s = new PaiXu_entity[itemList_.size()];
		for (int i = 0; i < itemList_.size(); i++) {

			s[i] = itemList_.get(i);
		}

		return s;
	}


	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// After the base refresh, the title bar's background is reapplied.
		titleBarUI.setBeijing();
	}

}
