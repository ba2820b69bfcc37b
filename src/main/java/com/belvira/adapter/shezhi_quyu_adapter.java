/*
 * Backs a settings list of areas in which header rows (the maps also held in splitData) are
 * followed by the channel rows that belong to them, all stored flat in listData under the key
 * "itemTitle". Header rows can be deleted, renamed by long press or moved up and down through
 * shangxialistener. Channel rows can be long pressed to move them into another area. Changes to
 * the database are queued in the pending lists and written by saveDate, which calls CommitData
 * and, only when that succeeds, updates the data sign, the saved version and the shortcuts.
 * listData and splitData are the caller's own lists, so every insert or remove here also changes
 * what the caller sees.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.Activity.shezhi_quyutianjia_Activity;
import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.dataaccess.YinxiangFenquItemService;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.QieHuan_Util;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.tools.TuisongGuanxi;
import com.belvira.ui.Mytoast;
import com.belvira.view.MyLinearlayout;
import com.belvira.view.SuoyouDengView;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;
import com.belvira.view.yidongdao_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The swipe callback from MyLinearlayout is taken through weiyicehua, which does nothing here.
 */
public class shezhi_quyu_adapter extends BaseAdapter implements
		MyLinearlayout.cehuaListener {
	/**
	 * Rows in display order. A header's channels are the rows after it, up to the next map that is
	 * also in splitData.
	 */
	private List<Map<String, changyong_entity>> listData;
	/**
	 * Membership is tested with List.contains, so a row is a header only while this list holds an
	 * equal map.
	 */
	private List<Map<String, changyong_entity>> splitData;
	private Context context;
	/**
	 * Holds a row position after a title long press, which gengxinname uses to update listData.
	 * shanchu overwrites it with an area id. -1 means nothing is pending.
	 */
	private int id = -1;
	private android.view.View.OnClickListener clickListener;
	private AreaChannelItemManager areaChannelItemManager;
	private AreaSensorItemManager areaSensorItemManager;
	private List<AreaChannelItem> deleteAreaChannelItems;
	private List<AreaChannelItem> addAreaChannelItems;
	private List<Area> updateNameAreas;
	private AreaManager areaManager;
	private ShortCutManager shortCutManager;
	private ChannelGroupManager channelGroupManager;
	private ChannelManager channelManager;
	/**
	 * The pending lists are cleared after a successful commit, so a saveDate call writes only the
	 * entries recorded since then.
	 */
	private List<Integer> deleteAreaIds = new ArrayList<Integer>();
	/**
	 * Set by CommitData. saveDate checks it to skip the version and shortcut updates after a
	 * failed write.
	 */
	private boolean commitFailed = false;
	/**
	 * In-memory copy of the areas, used for the duplicate-name check, renames and the delete
	 * preview in shanchu.
	 */
	private List<Area> areas;
	private HashMap<Integer, Integer> areaOrders;
	private float swipeOffset = 0;
	private shangxialistener shangxialistener;
	/**
	 * Row position of the header being renamed. gengxinname reads it and resets it only once the
	 * new name has passed its checks.
	 */
	private int gaimingid = -1;
	private onRightItemClickListener mListener = null;
	/**
	 * Text from the rename dialog. null means no rename is pending, and gengxinname then only
	 * hides the editors.
	 */
	private String names;
	/**
	 * Asked in showDialog whether a channel may be moved into an area that has sensor items.
	 */
	private TuisongGuanxi tuisongGuanxi;

	public shezhi_quyu_adapter(Context context,
			List<Map<String, changyong_entity>> listData,
			List<Map<String, changyong_entity>> splitData) {
		super();
		this.context = context;
		this.listData = listData;
		this.splitData = splitData;

		// The managers and pending lists are per adapter, so pending changes are not shared with
		// other adapter instances.
		areaChannelItemManager = new AreaChannelItemManager();
		areaSensorItemManager = new AreaSensorItemManager();
		deleteAreaChannelItems = new ArrayList<AreaChannelItem>();
		addAreaChannelItems = new ArrayList<AreaChannelItem>();
		updateNameAreas = new ArrayList<Area>();

		areaManager = new AreaManager();
		shortCutManager = new ShortCutManager();
		channelManager = new ChannelManager();
		channelGroupManager = new ChannelGroupManager();

		// Reloaded after each successful commit. Renames and deletes are applied to this cached
		// list as well as queued for commit.
		areas = areaManager.GetAllAreas();
		areaOrders = new HashMap<Integer, Integer>();
		tuisongGuanxi = new TuisongGuanxi(context);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	/**
	 * Rows are read straight from listData. getItem returns null and getItemId returns 0 for every
	 * row, so callers cannot use them.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Header rows are disabled for list selection. Their clicks come only through the listeners
	 * set on their own child views in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		if (splitData.contains(listData.get(position))) {
			return false;
		}
		return super.isEnabled(position);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (splitData.contains(listData.get(position))) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_shezhi_quyubiaoti, null);
			LinearLayout left = (LinearLayout) view
					.findViewById(R.id.item_left_quyuLL1);
			LinearLayout right = (LinearLayout) view
					.findViewById(R.id.item_right_quyu1);
			MyLinearlayout mlll = (MyLinearlayout) view
					.findViewById(R.id.item_quyubiaoti_LLL);
			TextView textView = (TextView) view
					.findViewById(R.id.item_quyunbiaoti_TV);
			EditText et = (EditText) view.findViewById(R.id.item_quyunbiaoti_ET);
			TextView shanchu = (TextView) view
					.findViewById(R.id.item_right_chanchu_quyu1);
			ImageView xiangshang_iv = (ImageView) view
					.findViewById(R.id.xiangshang_iv);
			ImageView xiangxia_iv = (ImageView) view
					.findViewById(R.id.xiangxia_iv);
			ImageView fengexiang_iv = (ImageView) view
					.findViewById(R.id.fengexiang_iv);
			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);

			// The right (swipe) panel is two fifths of the app width, using integer division. For
			// example, 1080 / 5 * 2 = 432 pixels.
			int phonewidth = PhoneTools.getAPPwidth(context);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					(phonewidth / 5 * 2), android.view.ViewGroup.LayoutParams.FILL_PARENT);

			left.setLayoutParams(parm);
			right.setLayoutParams(parms);
			// 这里的里面的分割符
			if (listData.get(position).get("itemTitle").getId() == -1) {
				mlll.iscehua = false;
				xiangshang_iv.setVisibility(View.GONE);
				xiangxia_iv.setVisibility(View.GONE);
			}
			mlll.setListener(this);
			// isjindutiao selects the editable field or the plain title. Both are filled with the
			// same name.
			if (listData.get(position).get("itemTitle").isjindutiao) {
				et.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
			} else {
				et.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
			}
			et.setText(listData.get(position).get("itemTitle").name + "");
			textView.setText(listData.get(position).get("itemTitle").name + "");
			textView.setTag(et);
			// One listener serves the delete button and both arrows. It reads the row position
			// from the view tag, so each of those views must have its tag set to an Integer before
			// it is clicked.
			View.OnClickListener onItemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int ps = (Integer) v.getTag();
					switch (v.getId()) {
					case R.id.item_right_chanchu_quyu1:
						// 删除
						shanchu(ps, v);
						break;
					case R.id.item_left_quyuLL1:
						// 进入区域添加
						Intent intent = new Intent(context,
								shezhi_quyutianjia_Activity.class);
						intent.putExtra("areaid", listData.get(ps)
								.get("itemTitle").getId());
						context.startActivity(intent);
						break;
					case R.id.xiangshang_iv:
						if (shangxialistener != null) {
							shangxialistener.shang(v, ps);
						}
						break;
					case R.id.xiangxia_iv:
						if (shangxialistener != null) {
							shangxialistener.xia(v, ps);
						}
						break;
					default:
						break;
					}
				}
			};
			// The header body uses the listener from setClickListener, read at bind time. Rows
			// bound before that setter runs keep the old value.
			left.setTag(position);
			left.setOnClickListener(clickListener);
			shanchu.setTag(position);
			shanchu.setOnClickListener(onItemClickListener);
			xiangshang_iv.setTag(position);
			xiangshang_iv.setOnClickListener(onItemClickListener);
			xiangxia_iv.setTag(position);
			xiangxia_iv.setOnClickListener(onItemClickListener);

			textView.setTag(et);
			// A long press records the row position in both id and gaimingid, then opens the
			// rename dialog. gengxinname later uses them to find the area and the row.
			textView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					changyong_entity cy = listData.get(position).get(
							"itemTitle");
					if (cy.getId() != -1) {
						// 长按区域标题修改名称
						id = position;
						gaimingid = position;
						tankuang(position);
					}
					return true;
				}
			});
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_shezhi_quyuneirong, null);
			LinearLayout left = (LinearLayout) view
					.findViewById(R.id.item_left_quyuLL);
			LinearLayout right = (LinearLayout) view
					.findViewById(R.id.item_right_quyu);
			TextView textView = (TextView) view
					.findViewById(R.id.item_quyuneirong_TV);
			TextView shanchu = (TextView) view
					.findViewById(R.id.item_right_chanchu_quyu);
			TextView dengkzhddshu_TV = (TextView) view
					.findViewById(R.id.zhuijia_TV);

			LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			// Adds a 5dp gap only when the previous row is also a channel, so the first channel
			// under a header sits flush. This reads position - 1, so a channel row is expected
			// never to be at position 0.
			if (!splitData.contains(listData.get(position - 1))) {
				parm.topMargin = jichuActivity.dip2px(5);
			}

			left.setLayoutParams(parm);
			int phonewidth = PhoneTools.getAPPwidth(context);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
					(phonewidth / 5 * 2), android.view.ViewGroup.LayoutParams.FILL_PARENT);
			right.setLayoutParams(parms);
			// Curtains, the listed IR-forwarding types, thermostats, door access and virtual audio
			// are rejected with a toast and a shake animation. Every other channel type opens the
			// move-to-area dialog.
			left.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					changyong_entity cy = listData.get(position).get(
							"itemTitle");
					Channel channel = channelManager.GetChannel(cy.getId());

					if (ChannelType.isChuangLian(channel.getChannelType())) {
						// 窗帘不能加入区域
						Mytoast.show(context, context
								.getString(R.string.str_curtain_not_add_warning));
						YaotouAnimation(view);
					} else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
							|| channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
						// 红外转发不能加入区域
						Mytoast.show(context, context.getResources().getString(
								R.string.StrHongwaizhuanfaBuQuyu));
						YaotouAnimation(view);
					} else if (ChannelType.isWenkong(channel.getChannelType())) {
						// 温控器不能加入区域
						Mytoast.show(context, context.getResources().getString(
								R.string.StrWenkongqiBuQuyu));
						YaotouAnimation(view);
					} else if (channel.getChannelType() == ChannelType.DENGTOU_OR_MENJING) {
						// 门禁不能加入区域
						Mytoast.show(context, context.getResources().getString(
								R.string.StrMenjinBuQuyu));
						YaotouAnimation(view);
					} else if (ChannelType.isYinxiangXuni(channel
							.getChannelType())) {
						// 音响不能加入区域
						Mytoast.show(context, context.getResources().getString(
								R.string.StrWenkongqiBuQuyu));
						YaotouAnimation(view);
					} else {
						showDialog(position);
					}

					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
			// Deleting a channel row only removes it from listData and informs mListener. Nothing
			// is queued for the database.
			shanchu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listData.remove(position);
					if (mListener != null) {
						mListener.onRightItemClick((View) (view.getParent()),
								position);
					}
					notifyDataSetChanged();
				}
			});

			textView.setText(listData.get(position).get("itemTitle").name + "");
			dengkzhddshu_TV.setText(ChannelType.GetChannelType_String(context,
					listData.get(position).get("itemTitle").getSe_guang_Type()));
		}
		return view;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Works out the area's channel items as they will be after the pending changes: items whose
	 * channel id is in deleteAreaChannelItems are dropped and pending adds for this area are
	 * appended. This is done on the cached Area's own list. The result only decides whether the
	 * rows under the header must be moved after the delete. The two branches below cover every
	 * position before the last row and the last row, and both do the same work.
	 */
	private void shanchu(final int position, View view) {
		List<AreaChannelItem> areachannelitem = new ArrayList<AreaChannelItem>();
		if (position + 1 < listData.size()) {
			// 这里删除的是区域
			id = listData.get(position).get("itemTitle").getId();

			// 加载的时候本身是有的
			for (Area area : areas) {
				if (area.getAreaId() == id) {
					List<AreaChannelItem> delete = new ArrayList<AreaChannelItem>();
					// 如果在删除里面有，就加入deletelist
					for (AreaChannelItem deleteItem : deleteAreaChannelItems) {
						for (AreaChannelItem channelItem : area
								.getChannelItems()) {
							// Items are matched on channel id only, so a pending delete removes
							// every item of that channel, whatever its passage.
							if (deleteItem.getChannelId() == channelItem
									.getChannelId()) {
								delete.add(channelItem);
							}
						}
					}
					// 如果已经在删除集合里面，就删除
					for (AreaChannelItem deleteItem : delete) {
						area.getChannelItems().remove(deleteItem);
					}

					// 如果在add的集合里
					for (AreaChannelItem addItem : addAreaChannelItems) {
						if (addItem.getAreaId() == id) {
							area.getChannelItems().add(addItem);
						}
					}
					areachannelitem = area.getChannelItems();
				}
			}

		}
		if (position + 1 == listData.size()) {
			id = listData.get(position).get("itemTitle").getId();
			// 加载的时候本身是有的
			for (Area area : areas) {
				if (area.getAreaId() == id) {
					List<AreaChannelItem> deletes = new ArrayList<AreaChannelItem>();
					// 如果在删除里面有，就加入deletelist
					for (AreaChannelItem deleteItem : deleteAreaChannelItems) {
						for (AreaChannelItem channelItem : area
								.getChannelItems()) {
							if (deleteItem.getChannelId() == channelItem
									.getChannelId()) {
								deletes.add(channelItem);
							}
						}
					}
					// 如果已经在删除集合里面，就删除
					for (AreaChannelItem deleteItem : deletes) {
						area.getChannelItems().remove(deleteItem);
					}

					// 如果在add的集合里
					for (AreaChannelItem addItem : addAreaChannelItems) {
						if (addItem.getAreaId() == id) {
							area.getChannelItems().add(addItem);
						}
					}
					areachannelitem = area.getChannelItems();
				}
			}
		}

		// 只有位置有效时才弹出确认删除对话框
		if (position < listData.size()) {
			// The delete itself runs only when the user confirms. The listener call and refresh at
			// the end of this method run right away.
			String s22 = context.getResources()
					.getString(R.string.act_area_deleteIt);
			final ShowDialog showDialog = new ShowDialog(context);
			tianjiachangyong_dialog_view dialog = new tianjiachangyong_dialog_view(
					context, s22, 6);
			dialog.setanniu(context.getResources().getString(R.string.ok), context
					.getResources().getString(R.string.back));
			final List<AreaChannelItem> finalAreaChannelItems = areachannelitem;
			dialog.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

				@Override
				public void quxiao() {
					if (showDialog != null) {
						showDialog.dismiss();
					}
				}

				@Override
				public void queding() {
					if (showDialog != null) {
						showDialog.dismiss();
					}
					Appstore.isgengxin_dengguang = true;
					// The area id left in the id field above is queued. saveDate then writes it
					// together with any other pending changes.
					deleteAreaIds.add(id);
					// 更新内存
					Area area = null;
					for (Area a : areas) {
						if (id == a.getAreaId()) {
							area = a;
						}
					}
					// If no cached area matched, area is null and remove(null) leaves the list
					// unchanged.
					areas.remove(area);
					// 提交数据，并生成版本号
					saveDate();
					// The header is removed from both lists so that later contains checks no
					// longer treat its map as a header.
					splitData.remove(listData.get(position));
					listData.remove(position);
					if (finalAreaChannelItems.size() > 0) {
						// After the header at position is removed, its channel rows start at
						// position. moveList sends them to the end of the list. For example, with
						// header 2 and channels 3–4 followed by header 5, removing row 2 leaves
						// the channels at 2–3, and they are appended after the rows that follow
						// them.
						moveList(position);
					}
					notifyDataSetChanged();
				}
			});
			showDialog.setCancelable(false);
			showDialog.setView(dialog);
		}

		// Runs as soon as the confirmation dialog is set up, before the user answers it.
		if (mListener != null) {
			mListener.onRightItemClick((View) (view.getParent()), position);
		}
		notifyDataSetChanged();
	}

	// 更新区域名称，并隐藏所有编辑框
	private void gengxinname() {
		// Called from the rename dialog's confirm. Every exit clears isjindutiao on all rows and
		// refreshes, so no edit field stays open.
		String s;
		if (names == null) {
			// 当他没有改名字，或者改名字。但是没有确定。直接退出的时候。直接更新
			updataAll_isjindutiao(false);
			notifyDataSetChanged();
		} else {
			s = names;
			// This local shadows the field. It holds the reserved default area name, while
			// this.names still holds the entered text.
			String names = context.getString(R.string.act_area_other);
			// A name longer than 30 by General.GetStringLength is rejected before any other check.
			if (General.GetStringLength(s) > 30) {
				Toast.makeText(context,
						context.getString(R.string.act_add_name_length_limit_warning),
						Toast.LENGTH_SHORT).show();
				updataAll_isjindutiao(false);
				notifyDataSetChanged();
				return;
			}
			for (Area a : areas) {
				// A name is a duplicate only if a different area already uses it, so saving a
				// header under its own current name passes this check.
				if (a.getName().equals(s)
						&& a.getAreaId() != listData.get(gaimingid)
								.get("itemTitle").getId()) {
					// 同名
					Toast.makeText(context, context.getString(R.string.name_exist),
							Toast.LENGTH_SHORT).show();
					updataAll_isjindutiao(false);
					notifyDataSetChanged();
					return;
				}
			}
			if (s.equals("") || s.equals(names)) {
				Toast.makeText(context, R.string.act_area_editnamewarn,
						Toast.LENGTH_LONG).show();
				updataAll_isjindutiao(false);
				notifyDataSetChanged();
				return;
			}

			// The area id is read from the header row before gaimingid is cleared.
			int getId = listData.get(gaimingid).get("itemTitle").getId();
			gaimingid = -1;
			for (Area a : areas) {
				if (getId == a.getAreaId()) {
					a.setName(s);
					updateNameAreas.add(a);
					// The rename is queued in updateNameAreas and committed at once. The cached
					// Area is already renamed, even if the commit fails.
					saveDate();
					updataAll_isjindutiao(false);
					// id is the row position set by the long press. The row shows this.names, the
					// entered text.
					if (id != -1) {
						listData.get(id).get("itemTitle").name = this.names;
						id = -1;
						this.names = null;
					}
					notifyDataSetChanged();
					return;
				}
			}
		}

	}

	/**
	 * Swaps two rows. With old 2 and new 5, cache = row 5 and item = row 2. Row 2 is replaced by
	 * cache. Since the list size is unchanged, index 5 still holds the old row 5, which is then
	 * replaced by item. Out-of-range indexes do nothing. splitData and the database are not
	 * touched.
	 */
	public void updata_data(int oldPosition, int newPosition) {
		if (listData.size() > oldPosition && listData.size() > newPosition) {
			// 先将后者取出缓存
			Map<String, changyong_entity> cache = listData.get(newPosition);
			// 将前者取出，放到后者的位置
			Map<String, changyong_entity> item = listData.get(oldPosition);
			listData.remove(oldPosition);
			listData.add(oldPosition, cache);
			listData.remove(newPosition);
			listData.add(newPosition, item);
			notifyDataSetChanged();
		}
	}

	// 设置所有项是否显示编辑框
	public void updataAll_isjindutiao(boolean isJindutiao) {
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).get("itemTitle").isjindutiao = isJindutiao;
		}
	}

	/**
	 * Supplied by the host to move a header row up (shang) or down (xia). The adapter passes the
	 * tapped arrow view and its row position.
	 */
	public interface shangxialistener {
		void shang(View convertView, int position);

		void xia(View convertView, int position);
	}

	@Override
	public void weiyicehua() {
	}

	// 摇头动画
	private void YaotouAnimation(View v) {
		try {
			v.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.anim_yaotou));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the move-to dialog listing the headers in splitData. huanwei receives the chosen
	 * header map and finds its row by reference, so a map that is not in listData ends the move
	 * without effect.
	 */
	public void showDialog(final int position) {
		final AlertDialog dlg = new AlertDialog.Builder(
				new ContextThemeWrapper(context, R.style.MY_dialogCustom))
				.create();
		dlg.show();
		Window window1 = dlg.getWindow();
		window1.setGravity(Gravity.CENTER);
		String name = listData.get(position).get("itemTitle").name;
		yidongdao_dialog_view myView = new yidongdao_dialog_view(context, name
				+ " " + context.getString(R.string.move) + ">", splitData);
		myView.setListener(new yidongdao_dialog_view.Listener() {

			@Override
			public void quexiao() {
				dlg.dismiss();
			}

			@Override
			public void huanwei(Map<String, changyong_entity> map) {
				// 先找到自己这一项的数据
				Map<String, changyong_entity> local = listData.get(position);
				int huan = -1;
				for (int i = 0; i < listData.size(); i++) {
					if (map == listData.get(i)) {
						huan = i;
						break;
					}
				}
				if (huan == -1) {
					return;
				}
				Area area = areaManager.GetArea(listData.get(huan)
						.get("itemTitle").getId());
				Channel channel = channelManager.GetChannel(local
						.get("itemTitle").getId());
				// 判断有没有触发事件
				boolean isQiehuan = false;
				// If the target area has sensor items, tuisongGuanxi.bigRun must return true
				// before the move goes ahead. The change is then uploaded after the move.
				if (area.getAreaSensorItems() != null
						&& area.getAreaSensorItems().size() > 0) {

					// The move goes ahead only if bigRun returns true. isQiehuan then asks for an
					// upload once the rows are reordered.
					boolean isJieshu = tuisongGuanxi.bigRun(
							channel.getChannelId(), 0, 1);
					if (!isJieshu) {
						return;
					}
					isQiehuan = true;
				}
				// 验证区域中是否有不同类型的灯光
				if (area.getCtAreatype() != 0&&area.getCtAreatype()!=channel.getChannelType()) {
					jichuActivity.showToast(
							context,
							context.getResources().getString(
									R.string.str_color_temperature_type_warning));
					return;
				}
				// Records the target area id in the moved row's seekBarnum.
				local.get("itemTitle").seekBarnum = listData.get(huan)
						.get("itemTitle").getId();
				// Queues and commits the area change before the rows are reordered.
				moveLightToGroup(listData.get(position).get("itemTitle")
						.getId(),
						listData.get(position).get("itemTitle").Passage, map);
				// The row is placed right after the target header. Moving up from 7 to header 2:
				// remove 7, then insert at 3. Moving down from 2 to header 7: insert at 8 first,
				// then remove 2, so the row ends at 7, right after the header that has shifted to
				// 6.
				if (position > huan) {
					// 将当前位置在listdata中移除
					listData.remove(position);
					// 将这个位置加入到（huan+1）位置
					if ((huan + 1) < listData.size()) {
						listData.add(huan + 1, local);
					} else {
						listData.add(local);
					}
				} else if (position < huan) {
					if ((huan + 1) < listData.size()) {
						listData.add(huan + 1, local);
					} else {
						listData.add(local);
					}
					// 当前位置在listdata中移除
					listData.remove(position);
				}
				if (isQiehuan) {
					QieHuan_Util util = new QieHuan_Util(context);
					util.add_SHANGCHUAN();
				}
				Appstore.isgengxin_dengguang = true;
				notifyDataSetChanged();
			}
		});
		// The window size and content are set after show(), on the window of the dialog that is
		// already showing.
		WindowManager.LayoutParams params = window1.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window1.setAttributes(params);
		window1.setContentView(myView);
	}

	/**
	 * Moves the rows from channelPos up to the next header to the end of listData. For example,
	 * channelPos 3 and next header at 6: three removals at index 3, then those three rows are
	 * appended. If no header follows, the rows are already last and nothing changes.
	 */
	private void moveList(int channelPos) {
		int endPos = -1;
		for (int i = channelPos; i < listData.size(); i++) {
			if (splitData.contains(listData.get(i))) {
				endPos = i;
				break;
			}
		}
		if (endPos == -1) {
			return;
		}
		List<Map<String, changyong_entity>> temp = new ArrayList<Map<String, changyong_entity>>();
		for (int i = channelPos; i < endPos; i++) {
			temp.add(listData.get(i));
		}
		int len = endPos - channelPos;
		System.out.println("len=" + len + " channelPos=" + channelPos
				+ " endPos=" + endPos);
		for (int i = 0; i < len; i++) {
			System.out.println("i=" + i);
			listData.remove(channelPos);
		}
		for (Map<String, changyong_entity> map : temp) {
			listData.add(map);
		}
		for (int i = 0; i < listData.size(); i++) {
			System.out.println("name="
					+ listData.get(i).get("itemTitle").name);
		}
	}

	/**
	 * Opens the rename dialog filled with the current name. Only confirming stores the text in
	 * names and runs gengxinname. Cancel only closes the dialog.
	 */
	private void tankuang(int position) {
		changyong_entity cy = listData.get(position).get("itemTitle");
		final ShowView showView = new ShowView(context);
		xiugai_mingcheng_dialog_view view = new xiugai_mingcheng_dialog_view(
				context);
		view.setedittext(cy.name);
		view.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

			@Override
			public void queding(String text, int data) {
				if (showView != null && showView.dlg != null) {
					showView.dlg.dismiss();
				}
				names = text;
				gengxinname();
			}

			@Override
			public void quxiao() {
				if (showView != null && showView.dlg != null) {
					showView.dlg.dismiss();
				}
			}
		});
		showView.showDialog2(view);
	}

	/**
	 * Called after a row's delete action is handled, with the row's parent view and its position.
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	/** 把灯光移入区域 */
	public void moveLightToGroup(int lightID, String passage,
			Map<String, changyong_entity> map) {
		try {
			AreaChannelItem areaChannelItem = null;
			Channel channel = channelManager.GetChannel(lightID);
			List<AreaChannelItem> itemAllList = areaChannelItemManager
					.GetAllAreaChannelItemByChannel(lightID);
			// For backlight, 12-channel, dimming and multi-way colour types, the existing items
			// are looked up by channel and passage, so each passage is placed on its own.
			if (SensorType.isBeiguang(channel.getChannelType())
					|| ChannelType.TONGDAO_12 == channel.getChannelType()
					|| channel.getChannelType() == ChannelType.TONGDAO_TIAOGUANG
					|| MY_Seguan_Tools
							.isSeGuangDuolu(Integer.toHexString(channel
									.getChannelType()))) {
				itemAllList = areaChannelItemManager
						.GetAllAreaChannelItemByChannel(lightID, passage);
			}

			// 已在目标区域中则不处理
			if (itemAllList != null && itemAllList.size() > 0) {
				// Only the first existing item is compared. If it is already in the target area,
				// nothing is queued or saved.
				if (map.get("itemTitle").getId() == itemAllList.get(0).getAreaId()) {
					return;
				}
			}

			if (itemAllList == null || itemAllList.size() == 0) {
				areaChannelItem = new AreaChannelItem();
				areaChannelItem.setChannelId(lightID);
				areaChannelItem.setPassage(passage);
				// The item type code is 1 when the channel belongs to a non-zero channel group, 2
				// when the channel id is negative, and 0 otherwise. Each place below that builds
				// an item uses the same rule.
				if (channelGroupManager.GetChannelGroup(lightID) != null
						&& channelGroupManager.GetChannelGroup(lightID)
								.getChannelGroupId() != 0) {
					areaChannelItem.setChannelType(1);
				} else if (lightID < 0) {
					areaChannelItem.setChannelType(2);
				} else {
					areaChannelItem.setChannelType(0);
				}
				// A new item id follows the last pending add or, if no adds are pending, the
				// largest stored id. For example, with max 40 and no pending adds the id is 41. A
				// later add in the same batch gets 42.
				int itemId = areaChannelItemManager.GetMaxItemId() + 1;
				areaChannelItem
						.setItemId(addAreaChannelItems.size() > 0 ? addAreaChannelItems
								.get(addAreaChannelItems.size() - 1).getItemId() + 1
								: itemId);
				areaChannelItem.setAreaId(map.get("itemTitle").getId());
				// 从添加中删除
				List<AreaChannelItem> addRemove = new ArrayList<AreaChannelItem>();
				// Any pending add for the same channel is replaced, so one channel has at most one
				// queued add.
				for (AreaChannelItem itemIn : addAreaChannelItems) {
					if (itemIn.getChannelId() == areaChannelItem.getChannelId()) {
						addRemove.add(itemIn);
					}
				}
				for (int i = 0; i < addRemove.size(); i++) {
					addAreaChannelItems.remove(addRemove.get(i));
				}
				addAreaChannelItems.add(areaChannelItem);
			} else {
				AreaChannelItem existAreaChannelItem = null;
				// Picks the first item whose area is not 1. If every item is in area 1, the last
				// one is used.
				for (int i = 0; i < itemAllList.size(); i++) {
					existAreaChannelItem = itemAllList.get(i);
					if (existAreaChannelItem.getAreaId() != 1) {
						break;
					}
				}
				int areaId = existAreaChannelItem != null ? existAreaChannelItem
						.getAreaId() : 0;
				Area resultArea = areaManager.GetArea(areaId);
				if (map.get("itemTitle").getId() != resultArea.getAreaId()) {
					// 从原来的区域中删除
					areaChannelItem = new AreaChannelItem();
					areaChannelItem.setAreaId(resultArea.getAreaId());
					areaChannelItem.setChannelId(lightID);
					areaChannelItem.setPassage(passage);
					if (channelGroupManager.GetChannelGroup(lightID) != null
							&& channelGroupManager.GetChannelGroup(lightID)
									.getChannelGroupId() != 0) {
						areaChannelItem.setChannelType(1);
					} else if (lightID < 0) {
						areaChannelItem.setChannelType(2);
					} else {
						areaChannelItem.setChannelType(0);
					}
					// The old membership is queued for deletion. CommitData deletes it by channel
					// and passage, not by area.
					deleteAreaChannelItems.add(areaChannelItem);
					// 添加到新区域
					areaChannelItem = new AreaChannelItem();
					areaChannelItem.setChannelId(lightID);
					areaChannelItem.setPassage(passage);
					if (channelGroupManager.GetChannelGroup(lightID) != null
							&& channelGroupManager.GetChannelGroup(lightID)
									.getChannelGroupId() != 0) {
						areaChannelItem.setChannelType(1);
					} else if (lightID < 0) {
						areaChannelItem.setChannelType(2);
					} else {
						areaChannelItem.setChannelType(0);
					}
					int itemId = areaChannelItemManager.GetMaxItemId() + 1;
					areaChannelItem
							.setItemId(addAreaChannelItems.size() > 0 ? addAreaChannelItems
									.get(addAreaChannelItems.size() - 1)
									.getItemId() + 1
									: itemId);
					areaChannelItem.setAreaId(map.get("itemTitle").getId());
					// 从添加中删除
					List<AreaChannelItem> temp = new ArrayList<AreaChannelItem>();
					for (AreaChannelItem item : addAreaChannelItems) {
						if (item.getChannelId() == areaChannelItem
								.getChannelId()) {
							temp.add(item);
						}
					}
					for (int i = 0; i < temp.size(); i++) {
						addAreaChannelItems.remove(temp.get(i));
					}
					addAreaChannelItems.add(areaChannelItem);
				} else {
					// Shown when the channel's current area, as chosen above, is already the
					// target.
					Toast.makeText(context, R.string.act_area_cannotmove,
							Toast.LENGTH_LONG).show();
				}
			}
			// 在saveData中提交并生成一个版本号
			saveDate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存数据(删除区域内灯光，保存区域，添加区域灯光) **/
	public void saveDate() {
		// CommitData leaves the pending lists untouched when it fails, so the next saveDate tries
		// the same changes again.
		CommitData();
		if (commitFailed) {
			return;
		}
		// Runs only after a successful commit.
		ConfigManager.UpdateDataSign(1);
		UP_version.UP_version_save(context);
		shortCutManager.UpdateShortCut();
	}

	// 真正提交数据
	private void CommitData() {
		// Writes in this order: whole-area deletes (with their channel items, sensor items,
		// single-key settings and audio-zone links), then renames, then item deletes, then item
		// adds. So a channel moved in the same batch is removed before it is added again.
		commitFailed = false;
		try {
			if (deleteAreaIds != null) {
				for (Integer deleteAreaId : deleteAreaIds) {
					areaManager.DeleteArea(deleteAreaId);
					areaChannelItemManager
							.DeleteAreaChannelItemByArea(deleteAreaId);
					areaSensorItemManager.DeleteAreaSensorItem(deleteAreaId);
					SingleKeySetUtil.DeleteSingleKeySetOnChannel(context, 2,
							deleteAreaId);
					new YinxiangFenquItemService().DeleteFenqurefidIdAndrefType(
							2, deleteAreaId);
				}
			}
			if (updateNameAreas != null) {
				for (Area a : updateNameAreas) {
					areaManager.UpdateArea(a);
				}
			}
			for (AreaChannelItem deleteAreaChannelItem : deleteAreaChannelItems) {
				DebugLog.E_Z(deleteAreaChannelItem.getAreaId()
						+ "--DeleteAreaChannelItemByChannel-"
						+ deleteAreaChannelItem.getChannelId());
				// Deletes queued with area -1 or with the all-lights area are skipped, so those
				// memberships stay stored.
				if (deleteAreaChannelItem.getAreaId() != -1) {

					if (deleteAreaChannelItem.getAreaId() != SuoyouDengView.SUOYOUDENGQUYU) {
						areaChannelItemManager
								.DeleteAreaChannelItemByChannel(
										deleteAreaChannelItem.getChannelId(),
										deleteAreaChannelItem.getPassage());
					}
				}
			}
			for (AreaChannelItem areaChannelItem : addAreaChannelItems) {
				// Adds for area -1 are skipped.
				if (areaChannelItem.getAreaId() != -1) {
					DebugLog.E_Z("--areaChannelItem-"
							+ areaChannelItem.getPassage());
					areaChannelItemManager
							.AddAreaChannelItem(areaChannelItem);
				}
			}
			// Pending lists are cleared and areas reloaded only after every write succeeds. An
			// exception skips this and sets commitFailed.
			deleteAreaIds.clear();
			updateNameAreas.clear();
			deleteAreaChannelItems.clear();
			addAreaChannelItems.clear();
			areas = areaManager.GetAllAreas();
		} catch (Exception e) {
			commitFailed = true;
			e.printStackTrace();
		}
	}

	/**
	 * 设置上下运动的事件
	 */
	public void setShangxialistener(shangxialistener shangxialistener) {
		this.shangxialistener = shangxialistener;
	}

	private void updateArea(Area area) {
		areaManager.UpdateArea(area);
	}

}
