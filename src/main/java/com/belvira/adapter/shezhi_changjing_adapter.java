/*
 * Shows a list of Scene records as rows with a name, a public-scene badge and an on/off display
 * switch, and handles three taps per row: toggle, delete and open details. getView binds each row
 * through a cached holder and tags each clickable child with its position, so one click listener
 * per bind reads the row back from the tag. Deletion starts in shanchuChangjing, which shows a
 * notice for public scenes, asks through showTishi when ControlModelUtil reports the scene
 * restricted under smart-switch mode, or else shows a plain confirm dialog. Only a confirmation
 * calls setRemove, which drops the row and deletes the scene, its channel items, sensor items and
 * shortcut through the managers. Each dialog button ends by notifying mListener, if set, with the
 * tapped view's parent.
 */
package com.belvira.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.listener.MyItemClickListener;
import com.belvira.state.Appstore;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.activity.ChangjingGuanxiXiangqingActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class shezhi_changjing_adapter extends BaseAdapter {
	/* 点击跳入事件 */
	public interface onRightItemClickListener {
		/**
		 * Receives the parent of the tapped child view and the row position, once the user has
		 * answered a delete dialog.
		 */
		void onRightItemClick(View v, int position);
	}

	/**
	 * Stays null until setOnRightItemClickListener is called, so every caller checks it first.
	 */
	private onRightItemClickListener mListener = null;
	private Context context;
	private List<Scene> list;
	private SceneManager sceneManager;
	private ShortCutManager shortCutManager;
	private SceneChannelItemManager sceneChannelItemManager;
	private SceneSensorItemManager sceneSensorItemManager;
	/**
	 * Used only when the notice for a public scene is confirmed, with 0 and that scene.
	 */
	private MyItemClickListener myItemClickListener;

	/**
	 * Keeps the given list object itself, so removals in setRemove also change the caller's list.
	 */
	public void setList(List<Scene> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public shezhi_changjing_adapter(Context context, List<Scene> list) {
		this.context = context;
		this.list = list;
		this.sceneManager = new SceneManager();
		this.shortCutManager = new ShortCutManager();
		this.sceneChannelItemManager = new SceneChannelItemManager();
		this.sceneSensorItemManager = new SceneSensorItemManager();
	}

	@Override
	public int getCount() {
		// The list must be set and non-null before the adapter is attached, or this throws.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		houdview holder = null;
		if (view == null) {
			// Inflated without a parent, so the layout params below set the sizes.
			view = LayoutInflater.from(context).inflate(R.layout.item_changjingshezhi, null);
			holder = new houdview();
			holder.changjongitem_name_TV = (TextView) view.findViewById(R.id.changjongitem_name_TV);
			holder.item_right_changjingchanchu = (TextView) view.findViewById(R.id.item_right_changjingchanchu);
			holder.isxianshi_imageView = (ImageView) view.findViewById(R.id.isxianshi_imageView);
			holder.kaiguananiu_IV = (ImageView) view.findViewById(R.id.kaiguananiu_IV);
			holder.changjing_LL = (LinearLayout) view.findViewById(R.id.changjing_LL);
			holder.item_right_changjong = (LinearLayout) view.findViewById(R.id.item_right_changjong);
			holder.JikongTV = (TextView) view.findViewById(R.id.JikongTV);
			holder.shiyongXiangqingLL = (LinearLayout) view.findViewById(R.id.shiyongXiangqingLL);
			view.setTag(holder);
		} else {
			holder = (houdview) view.getTag();
		}

		// 设置item大小
		LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		holder.changjing_LL.setLayoutParams(p0);
		// 获取手机分辨率
		int width = PhoneTools.getAPPwidth(context);
		// Integer division runs first: a width of 1080 gives 1080 / 5 = 216, then 216 * 2 = 432
		// px, two fifths of the width for the right pane.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 5 * 2, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_right_changjong.setLayoutParams(p);
		Scene infor = list.get(position);
		if (!commonTool.getIsNull(infor.getName())) {
			holder.changjongitem_name_TV.setText(infor.getName() + "");
		}
		holder.shiyongXiangqingLL.setVisibility(View.VISIBLE);
		// The indicator image is hidden on every row, whatever the scene holds.
		holder.isxianshi_imageView.setVisibility(View.GONE);
		// Here "0" counts as not public, as it does in the delete check.
		if (StringTool.getIsNull(infor.getPublicData()) || "0".equals(infor.getPublicData())) {
			holder.JikongTV.setVisibility(View.GONE);
		} else {
			holder.JikongTV.setVisibility(View.VISIBLE);
		}
		// The stored display flag picks the switch image, so a redraw always shows the saved
		// state.
		if (infor.getDisplay()) {
			holder.kaiguananiu_IV.setImageResource(R.drawable.kaianniu);
		} else {
			holder.kaiguananiu_IV.setImageResource(R.drawable.guananniu);
		}

		// A new listener is built on each bind; it reads the position from the tapped view's tag,
		// not from this method's parameter.
		View.OnClickListener bl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast works because setTag below stored the position as a boxed Integer.
				int position = (int) v.getTag();
				Scene scene = list.get(position);
				switch (v.getId()) {
				case R.id.item_right_changjingchanchu:
					shanchuChangjing(position, scene, v);
					break;
				case R.id.kaiguananiu_IV:
					// The toggle is stored at once, and the redraw shows the new state.
					scene.setDisplay(!scene.getDisplay());
					// The flag is saved as 1 for shown and 0 for hidden.
					sceneManager.UpdateDisplay(scene.getId(), scene.getDisplay() ? 1 : 0);
					notifyDataSetChanged();
					break;
				case R.id.shiyongXiangqingLL:
					startXiangqing(scene);
					break;

				default:
					break;
				}

			}
		};

		// Each clickable child must carry its current position before a click, since recycled
		// views keep old tags until rebound here.
		holder.item_right_changjingchanchu.setTag(position);
		holder.item_right_changjingchanchu.setOnClickListener(bl);

		holder.kaiguananiu_IV.setTag(position);
		holder.kaiguananiu_IV.setOnClickListener(bl);

		holder.shiyongXiangqingLL.setTag(position);
		holder.shiyongXiangqingLL.setOnClickListener(bl);

		return view;
	}

	/* 打开详情页 */
	private void startXiangqing(Scene scene) {
		// The detail screen receives the scene id under the key "sceneid".
		Intent intent = new Intent(context, ChangjingGuanxiXiangqingActivity.class);
		intent.putExtra("sceneid", scene.getId());
		context.startActivity(intent);
	}

	/**
	 * Same effect as setList, for callers that hold an ArrayList.
	 */
	public void updata(ArrayList<Scene> arrayList) {
		this.list = arrayList;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views on the row's tag, so a recycled row skips findViewById.
	 */
	class houdview {
		private TextView JikongTV;
		private ImageView isxianshi_imageView, kaiguananiu_IV;
		private TextView changjongitem_name_TV, item_right_changjingchanchu;
		private LinearLayout changjing_LL, item_right_changjong;
		private LinearLayout shiyongXiangqingLL;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
		this.myItemClickListener = myItemClickListener;
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 3.0 gives 30 + 0.5 = 30.5, cast down to 30.
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 45 px at density 2.0 gives 22.5 + 0.5 = 23.0, so 23 dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/* 删除此项 */
	private void setRemove(int position, Scene scene, View v) {
		// A position of -1 skips all deletion but still notifies mListener below.
		if (position != -1) {
			// The bound check guards only the in-memory removal; the stored scene and its items
			// are deleted either way.
			if (position < list.size()) {
				list.remove(position);//删除这一个场景项目
			}
			sceneManager.DeleteScene(scene.getId());
			/* 删除场景的通道设置项 */
			sceneChannelItemManager.DeleteSceneChannelItem(scene.getId());
			// 删除场景的传感器项
			sceneSensorItemManager.DeleteSceneSensorItem(scene.getId());
			// 若该场景是背光睡眠场景，则重置其ID
			int beiguangId = ConfigManager.GetBeiguangShuiMianID();
			if (scene.getId() == beiguangId) {
				ConfigManager.SetBeiguangShuiMianID(0);
			}

			// The shortcut is matched by the scene id with object type 1.
			ShortCut shortCut = new ShortCut();
			shortCut.setObjectId(scene.getId());
			shortCut.setObjectType(1);
			shortCutManager.DeleteShortCut(shortCut);

			// The scene-changed flag and data sign are set and UP_version_save is called before
			// the list redraws.
			Appstore.isgengxin_changjing = true;
			ConfigManager.UpdateDataSign(1);
			UP_version.UP_version_save();
			notifyDataSetChanged();
		}
		// Runs whether or not anything was deleted.
		if (mListener != null) {
			mListener.onRightItemClick((View) v.getParent(), position);
		}
	}

	/* 确定删除此项 */
	private void shanchuChangjing(final int position, final Scene entity, final View v) {
		// 如果是公共模式就提示不能修改
		if (!StringTool.getIsNull(entity.getPublicData()) && !"0".equals(entity.getPublicData())) {
			// Any non-empty publicData other than "0" marks a public scene here. Such a scene
			// never reaches deletion: it gets a notice whose only button is confirm.
			showTishi(position, entity, v, 1);
			// Returning here keeps public scenes out of both the restricted check and the confirm
			// dialog.
			return;
		}
		// 判断这个场景是否能修改
		boolean isScene = ControlModelUtil.isXiugai(context, 2, entity.getId());
		// The restriction counts only in smart-switch mode; otherwise the plain confirm dialog is
		// used.
		if (!ControlModelUtil.isSmartSwitch(context)) {
			isScene = false;
		}

		if (isScene) {
			showTishi(position, entity, v, 0);
		} else {
			// The dialog is shown by setView below; each button dismisses it before acting.
			final ShowDialog showDialog = new ShowDialog(context);
			String content = context.getString(R.string.act_area_deleteIt);
			tianjiachangyong_dialog_view tianjia = new tianjiachangyong_dialog_view(context, content, 6);
			tianjia.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
				@Override
				public void queding() {
					if (showDialog != null) {
						showDialog.dismiss();
					}
					// Deletes at once, with no further check of the public or restricted state.
					setRemove(position, entity, v);
				}

				@Override
				public void quxiao() {
					if (showDialog != null) {
						showDialog.dismiss();
					}

					if (mListener != null) {
						mListener.onRightItemClick((View) v.getParent(), position);
					}
				}
			});
			showDialog.setView(tianjia);
		}
	}

	/* 显示提示内容 */
	private void showTishi(final int position, final Scene entity, final View v, final int flag) {
		// flag 0 asks about deleting a restricted scene; flag 1 shows the public-scene notice.
		final ShowDialog showDialog = new ShowDialog(context);
		String content = context.getResources().getString(R.string.StrWurenmoshiTishi);
		if (flag == 1) {
			content = context.getResources().getString(R.string.StrGonggongChangjingTishi);
		}
		tianjiachangyong_dialog_view tianjia = new tianjiachangyong_dialog_view(context, content, 5);
		if (flag == 1) {
			// The public-scene notice offers only the confirm button.
			tianjia.setgone_quxiao();
		}
		tianjia.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				if (flag == 0) {
					// The four-argument isXiugai call runs before the row is removed, and
					// tiaozhuanYemian runs after it.
					ControlModelUtil.isXiugai(context, 2, entity.getId(), true);
					setRemove(position, entity, v);
					ControlModelUtil.tiaozhuanYemian(context);
				} else if (flag == 1) {
					// A confirmed public-scene notice deletes nothing; it only informs both
					// listeners.
					if (myItemClickListener != null) {
						myItemClickListener.myClick(0, entity);
					}
					if (mListener != null) {
						mListener.onRightItemClick((View) v.getParent(), position);
					}

				}

			}

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				if (mListener != null) {
					mListener.onRightItemClick((View) v.getParent(), position);
				}
			}
		});

		showDialog.setView(tianjia);
	}
}
