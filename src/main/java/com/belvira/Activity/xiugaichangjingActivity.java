/*
 * Edits one scene: its name plus a list of scene items, each pointing at a channel (item type 0),
 * a group (type 1) or an area (type 2) along with its states. initData loads the channels the pick
 * dialog may offer and, when editing, the stored items. The pick dialog records ticks in
 * checkedFlags, and xuanzeHuilu rebuilds the item list from those ticks while keeping the states
 * of items already present. baocun checks the name, adds or updates the scene, rewrites all of its
 * items with fresh item ids, then marks the data changed, regenerates the control map and answers
 * RESULT_OK. The adapter shares sceneChannelItems, so every change goes through that list followed
 * by a notify.
 */
package com.belvira.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.adapter.SceneAdapter2;
import com.belvira.entity.PaiXu_entity;
import com.belvira.icontrol.businesslogic.CTAreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.XuniKaiguanTools;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改场景. Without "type" 1 a new scene is added and the title is "changjingtitle"; with
 * "type" 1 the scene "sceneId" is edited. The scene's name and its channels with their states are
 * edited here; saving answers RESULT_OK. The quick return answers 3, which also closes the scene
 * list that asked for a new scene.
 */
public class xiugaichangjingActivity extends jichuActivity implements SceneAdapter2.onRightItemClickListener {

	private TitleBarUI titleBarUI;// 标题栏
	private EditText changjingname_ET;// 场景名称
	private TextView tianjiahuilu_TV;// 添加回路
	private RecyclerView xiugaichangjing_lv;
	private SceneAdapter2 adapter;

	private SceneManager sceneManager;
	private SceneChannelItemManager sceneChannelItemManager;
	private ChannelManager channelManager;
	private ChannelGroupManager channelGroupManager;
	private CTAreaManager ctAreaManager;

	private int type;// 1为修改
	/**
	 * From the intent, 0 when absent. baocun replaces it with the saved scene's id.
	 */
	private int sceneId;
	/**
	 * Null when adding, or when the scene to edit is not stored. baocun treats null as a new
	 * scene.
	 */
	private Scene scene;
	/**
	 * The scene's items as shown. The adapter holds this same list.
	 */
	private List<SceneChannelItem> sceneChannelItems;
	/**
	 * Channels and groups the dialog offers; backlight channels are left out, their keys are set
	 * in the scene settings of the control-mode screens.
	 */
	private List<Channel> allChannels;
	/**
	 * Parallel to allChannels: index i is allChannels.get(i). It is rebuilt every time the dialog
	 * opens.
	 */
	private boolean[] checkedFlags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaichangjing);
		sceneManager = new SceneManager();
		sceneChannelItemManager = new SceneChannelItemManager();
		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();
		ctAreaManager = new CTAreaManager();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		sceneId = intent.getIntExtra("sceneId", 0);
		initTitle(intent.getStringExtra("changjingtitle"));
		changjingname_ET = (EditText) findViewById(R.id.changjingname_ET);
		tianjiahuilu_TV = (TextView) findViewById(R.id.tianjiahuilu_TV);
		xiugaichangjing_lv = (RecyclerView) findViewById(R.id.xiugaichangjing_lv);
		tianjiahuilu_TV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		initData();
	}

	private void initTitle(String changjingtitle) {
		titleBarUI = (TitleBarUI) findViewById(R.id.xiugaichangjing_TitleBarUI);
		// An absent or empty title falls back to the edit title.
		if (StringTool.getIsNull(changjingtitle)) {
			changjingtitle = getResources().getString(R.string.screens_changjing_edit_title);
		}
		titleBarUI.setZhongjianText(changjingtitle);
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setRighttImageResources(R.drawable.baocun);
		titleBarUI.setFanhui_listener(new TitleBarUI.fanhui_listener() {
			@Override
			public void kuaisufanhui() {
				// The result is set before the quick return closes the screen, so the caller
				// receives 3.
				setResult(3);
				titleBarUI.MYkuaisufanhui();
			}
		});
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

	@Override
	protected void initData() {
		allChannels = new ArrayList<Channel>();
		// Infrared channels are also left out of the dialog.
		for (Channel channel : channelManager.GetAllChannels2()) {
			if (channel.getChannelType() != ChannelType.INFRARED && !SensorType.isBeiguang(channel.getChannelType())) {
				allChannels.add(channel);
			}
		}
		sceneChannelItems = new ArrayList<SceneChannelItem>();
		// The scene is loaded only in edit mode. In add mode it stays null and the list starts
		// empty.
		if (type == 1) {
			scene = sceneManager.GetScene(sceneId);
		}
		if (scene != null) {
			changjingname_ET.setText(scene.getName());
			List<SceneChannelItem> items = sceneChannelItemManager.GetAllSceneChannelItems(sceneId);
			if (items != null) {
				for (SceneChannelItem item : items) {
					// Loaded items start ticked, and showErduanflag is set only on items that have
					// a second state.
					item.checkBox = true;
					if (!StringTool.getIsNull(item.getState2())) {
						item.showErduanflag = 1;
					}
					// Stored items carry only ids, so their names are resolved at load time.
					setItemName(item);
					sceneChannelItems.add(item);
				}
			}
		}
		adapter = new SceneAdapter2(this, sceneChannelItems);
		adapter.setOnRightItemClickListener(this);
		xiugaichangjing_lv.setLayoutManager(new GridLayoutManager(this, 1));
		xiugaichangjing_lv.setAdapter(adapter);
	}

	/**
	 * Names an item after its channel (type 0), group (type 1) or area (type 2).
	 */
	private void setItemName(SceneChannelItem item) {
		// If the channel no longer exists, the item keeps no name and no channel type.
		if (item.getChannelType() == 0) {
			Channel channel = channelManager.GetChannel(item.getChannelId());
			if (channel != null) {
				item.setName(channel.getName());
				item.setChannelDefType(channel.getChannelType());
			}
		} else if (item.getChannelType() == 1) {
			// The groups are scanned one by one, and the first group with the item's id gives its
			// name (with the group suffix) and its type.
			for (ChannelGroup group : channelGroupManager.GetAllChannelGroups()) {
				if (group.getChannelGroupId() == item.getChannelId()) {
					item.setName(group.getName() + getResources().getString(R.string.UI_zuStr));
					item.setChannelDefType(group.getChannelType());
					break;
				}
			}
		} else if (item.getChannelType() == 2) {
			// The area is looked up by the absolute value of the item's id.
			Area area = ctAreaManager.GetArea(Math.abs(item.getChannelId()));
			if (area != null) {
				item.setName(area.getName());
			}
		}
	}

	/**
	 * Whether an item of the scene stands for this channel or group.
	 */
	private boolean isItemOf(SceneChannelItem item, Channel channel) {
		// Groups are tested first because a ChannelGroup is also a Channel. Group ids are matched
		// only against type 1 items and channel ids only against type 0 items, so channel 3 and
		// group 3 never match each other.
		if (channel instanceof ChannelGroup) {
			return item.getChannelType() == 1 && item.getChannelId() == ((ChannelGroup) channel).getChannelGroupId();
		}
		return item.getChannelType() == 0 && item.getChannelId() == channel.getChannelId();
	}

	/** 选择回路 */
	private void showDialog() {
		// With 4 offered entries and scene items for entries 0 and 2, the flags start as [true,
		// false, true, false].
		checkedFlags = new boolean[allChannels.size()];
		PaiXu_entity[] entities = new PaiXu_entity[allChannels.size()];
		for (int i = 0; i < allChannels.size(); i++) {
			Channel channel = allChannels.get(i);
			for (SceneChannelItem item : sceneChannelItems) {
				if (isItemOf(item, channel)) {
					checkedFlags[i] = true;
					break;
				}
			}
			entities[i] = new PaiXu_entity();
			entities[i].name = channel.getName();
			entities[i].id = channel.getChannelId();
			entities[i].type = channel.getChannelType();
			entities[i].channel = channel;
			if (channel instanceof ChannelGroup) {
				entities[i].name = channel.getName() + getResources().getString(R.string.UI_zuStr);
				// flag 1 marks a group entry for the dialog view.
				entities[i].flag = 1;
			}
		}
		// The dialog ticks its own copy, and its changes reach checkedFlags only through the
		// listener. If the dialog is cancelled, checkedFlags may already have changed, but nothing
		// is applied and the next opening rebuilds it.
		boolean[] dialogFlags = checkedFlags.clone();
		final AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppBaseTheme)).create();
		dlg.getWindow().setGravity(Gravity.CENTER);
		tianjiahuilu_dialog_view view = new tianjiahuilu_dialog_view(this, true, entities, dialogFlags);
		view.setBackgroundResource(R.drawable.baise_yuanjiao);
		view.setitem_onclickListener(new tianjiahuilu_dialog_view.item_onclickListener() {
			@Override
			public void item_onclick(int position, boolean check) {
				checkedFlags[position] = check;
			}
		});
		view.setTianjiahuiluListener(new tianjiahuilu_dialog_view.tianjiahuiluListener() {
			@Override
			public void quexiao() {
				dlg.dismiss();
			}

			@Override
			public void queding() {
				// The ticks are applied before the dialog closes.
				xuanzeHuilu();
				dlg.dismiss();
			}
		});
		dlg.setView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * Keeps the items of the channels still ticked (with their states) and adds one item with the
	 * default state of its type for each channel newly ticked.
	 */
	private void xuanzeHuilu() {
		List<SceneChannelItem> newItems = new ArrayList<SceneChannelItem>();
		// Items the dialog never offered (areas, infrared and backlight channels) are kept
		// unchanged and placed first.
		for (SceneChannelItem item : sceneChannelItems) {
			boolean offered = false;
			for (Channel channel : allChannels) {
				if (isItemOf(item, channel)) {
					offered = true;
					break;
				}
			}
			if (!offered) {
				newItems.add(item);
			}
		}
		// Ticked entries follow the order of allChannels. For example, with an area item plus
		// items for channels 5 and 7, where 5 is unticked and 9 is newly ticked, the result is
		// [area, 7 with its states, 9 with a default state].
		for (int i = 0; i < allChannels.size(); i++) {
			if (!checkedFlags[i]) {
				continue;
			}
			Channel channel = allChannels.get(i);
			SceneChannelItem found = null;
			for (SceneChannelItem item : sceneChannelItems) {
				if (isItemOf(item, channel)) {
					found = item;
					break;
				}
			}
			// An already present item is reused, so its states survive.
			if (found != null) {
				newItems.add(found);
				continue;
			}
			SceneChannelItem item = new SceneChannelItem();
			int channelType = channel.getChannelType();
			if (channel instanceof ChannelGroup) {
				item.setChannelType(1);// 群组为1
				item.setChannelId(((ChannelGroup) channel).getChannelGroupId());
				item.setName(channel.getName() + getResources().getString(R.string.UI_zuStr));
			} else {
				item.setChannelType(0);// 通道
				item.setChannelId(channel.getChannelId());
				item.setName(channel.getName());
			}
			// 默认状态
			if (channelType == ChannelType.CURTAIN || ChannelType.isChuangLian(channelType)) {
				// The branches are tested in order, and a type that matches several checks gets
				// the first one's state. Any type not listed gets "00".
				item.setState("FB");
			} else if (channelType == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
				item.setState("01");
			} else if (ChannelType.isWenkong(channelType)) {
				item.setState("49");
			} else if (ChannelType.isYinxiangXuniOnYuyin(channelType)) {
				item.setState("01");
			} else if (channelType == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU) {
				item.setState("29");
			} else if (channelType == ChannelType.ZHINENGCHUANG) {
				item.setState("D1");
			} else {
				item.setState("00");
			}
			item.setChannelDefType(channelType);
			item.setPassage(channel.getPassage());
			// For a new scene this id may be 0. baocun sets the real scene id on every item before
			// writing.
			item.setSceneId(sceneId);
			item.checkBox = true;
			newItems.add(item);
		}
		sceneChannelItems.clear();
		sceneChannelItems.addAll(newItems);
		adapter.setList(sceneChannelItems);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The swiped row's button takes the channel out of the scene.
	 */
	@Override
	public void onRightItemClick(View v, int position) {
		// Checking the bounds ignores a position that is stale after the list changed.
		if (position >= 0 && position < sceneChannelItems.size()) {
			sceneChannelItems.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

	/** 保存 */
	private void baocun() {
		String name = changjingname_ET.getText().toString().trim();
		if (name.length() == 0) {
			Mytoast.show(this, getResources().getString(R.string.act_add_device_name_not_null_warning));
			return;
		}
		// A name may be kept by its own scene but not taken from another one.
		List<Scene> sameName = sceneManager.GetScene(name);
		// A name found on any scene other than the one being edited blocks saving. In add mode
		// scene is null, so any match blocks.
		if (sameName != null) {
			for (Scene s : sameName) {
				if (scene == null || s.getId() != scene.getId()) {
					Mytoast.show(this, getResources().getString(R.string.name_exist));
					return;
				}
			}
		}
		if (scene == null) {
			scene = new Scene();
			// The new id is the highest stored id plus one, and orders takes the same number.
			scene.setId(sceneManager.GetMaxId() + 1);
			scene.setName(name);
			scene.setAddr(XuniKaiguanTools.getVirtualAddr());
			scene.setDescription("");
			scene.setEnabled(true);
			scene.setDisplay(true);
			scene.setOrders(scene.getId());
			sceneManager.AddScene(scene);
		} else {
			scene.setName(name);
			sceneManager.UpdateScene(scene);
		}
		sceneId = scene.getId();
		// The items are written anew: the old ones of the scene go first.
		sceneChannelItemManager.DeleteSceneChannelItem(sceneId);
		// Item ids continue from the highest stored one. With a maximum of 40 and three items, one
		// of them a header, the two written items get 41 and 42.
		int itemId = sceneChannelItemManager.GetMaxItemId();
		for (SceneChannelItem item : sceneChannelItems) {
			// Header rows are not stored and do not use up an id.
			if (item.isbiaoti == 1) {
				continue;
			}
			itemId++;
			item.setItemId(itemId);
			item.setSceneId(sceneId);
			sceneChannelItemManager.AddSceneChannelItem(item);
		}
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(this, false);
		// The map is regenerated only after the scene and its items are written, so it reflects
		// the saved state.
		ControlBL.getInstance(this).GenerateMap();
		Appstore.isgengxin_changjing = true;
		// The result is set before finish so the caller receives it.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void refreshTitle() {
		super.refreshTitle();
		// After the base refresh, the title bar's background is set again through setBeijing.
		titleBarUI.setBeijing();
	}
}
