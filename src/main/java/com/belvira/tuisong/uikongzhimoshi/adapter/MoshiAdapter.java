/*
 * Shows MoshiEntity modes in a list whose rows have a main area and a right-hand side menu sized
 * to two fifths of the app width. Taps are routed by view id to the onRightItemClickListener, with
 * the row position read back from view tags. A long press on the main area opens a rename dialog
 * that the adapter handles itself. A confirmed name goes through genxin_genggainame, which checks
 * it, writes it through ControlModelManager by the entity's id, updates the in-memory entity and
 * redraws.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.General;
import com.belvira.state.Appstore;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;
import com.belvira.ui.Mytoast;
import com.belvira.view.tianjiachangyong_dialog_view;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class MoshiAdapter extends BaseAdapter {
	private Context context;
	private List<MoshiEntity> list;
	/**
	 * Null until setOnRightItemClickListener is called; every click path checks it, so taps before
	 * registration are dropped.
	 */
	private onRightItemClickListener mListener = null;
    /**
     * Created per adapter and used only by the rename path, for the duplicate-name count and the
     * update.
     */
    private ControlModelManager controlModelManager;
	public MoshiAdapter(Context context, List<MoshiEntity> list){
		this.context = context;
		this.list = list;
		controlModelManager = new ControlModelManager();
	}

	@Override
	public int getCount() {
		// Expects a non-null list, as set by the constructor or by updata.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		houdview view;
		// 如果缓存convertView为空，则需要创建View
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_moshi_list, null);
			view = new houdview();
			view.changjongitem_name_TV=(TextView) convertView.findViewById(R.id.changjongitem_name_TV);
			view.item_right_changjingchanchu=(TextView) convertView.findViewById(R.id.item_right_changjingchanchu);
			view.isxianshi_imageView=(ImageView) convertView.findViewById(R.id.isxianshi_imageView);
			view.kaiguananiu_IV=(ImageView) convertView.findViewById(R.id.kaiguananiu_IV);
			view.changjing_LL=(LinearLayout) convertView.findViewById(R.id.changjing_LL);
			view.item_right_changjong=(LinearLayout) convertView.findViewById(R.id.item_right_changjong);
			view.dingshiqi_dazi_TextView=(TextView) convertView.findViewById(R.id.dingshiqi_dazi_TextView);
			convertView.setTag(view);//绑定ViewHolder对象
		}
		else{
			view = (houdview)convertView.getTag();//取出ViewHolder对象
		}
		/**设置TextView显示的内容*/
		LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.changjing_LL.setLayoutParams(LL);
		int width = PhoneTools.getAPPwidth(context);
		// The division runs first on integers: an app width of 1082 gives 1082/5 = 216, then 216*2
		// = 432 px.
		LinearLayout.LayoutParams LL2 = new LinearLayout.LayoutParams(width/5*2, LinearLayout.LayoutParams.MATCH_PARENT);
		view.item_right_changjong.setLayoutParams(LL2);//设置侧边菜单的宽度为屏幕宽度的2/5
		MoshiEntity itemData = list.get(position);
		// The "" + prefix turns the value into a String; setText runs only when
		// commonTool.getIsNull returns false for it.
		if(!commonTool.getIsNull(itemData.getName())){
			view.changjongitem_name_TV.setText(""+itemData.getName());
		}
		if(!commonTool.getIsNull(itemData.getShuoming())){
			view.dingshiqi_dazi_TextView.setText(""+itemData.getShuoming());
		}
		// Types 6, 7 and 17 show the switch icon, using kaianniu when isshowkaiguan is true and
		// guananniu otherwise. For example, type 17 with isshowkaiguan false shows guananniu,
		// while type 5 hides the icon.
		switch(itemData.getType()) {
			case 6:
			case 7:
			case 17:
				// 这几种模式显示开关按钮
				view.kaiguananiu_IV.setVisibility(View.VISIBLE);
				if(itemData.isshowkaiguan) {

					view.kaiguananiu_IV.setImageResource(R.drawable.kaianniu);

				}else {
					view.kaiguananiu_IV.setImageResource(R.drawable.guananniu);
				}
				break;
			default:
				view.kaiguananiu_IV.setVisibility(View.GONE);
				break;
		}


		// Each tappable view carries the current position as its tag. The tag is set again on
		// every bind because a recycled row may now show a different item.
		view.item_right_changjingchanchu.setTag(position);
		view.changjing_LL.setTag(position);
		view.kaiguananiu_IV.setTag(position);
		// A single listener serves all three views and tells them apart by id. The delete text
		// calls onRightItemClick with its parent view, the main area calls onDianjia with flag 0,
		// and the switch icon calls onDianjia with flag 1.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				int n=-1;
				int id = v.getId();
				if (id == R.id.item_right_changjingchanchu) {
					n=(Integer) v.getTag();
					if (mListener != null) {
						mListener.onRightItemClick(((View)v.getParent()),n);
					}
				} else if (id == R.id.changjing_LL) {
					n=(Integer) v.getTag();
					if (MoshiAdapter.this.mListener != null) {
						MoshiAdapter.this.mListener.onDianjia(v, n, 0);
					}
				} else if (id == R.id.kaiguananiu_IV) {
					n=(Integer) v.getTag();
					if (mListener != null) {
						mListener.onDianjia(v, n, 1);
					}
				}
			}
		};

		View.OnLongClickListener listener2 = new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the main area's click listener does
				// not also fire.
				int i = (Integer) v.getTag();
				tankuang(i);
				return true;
			}
		};

		view.item_right_changjingchanchu.setOnClickListener(listener);
		view.changjing_LL.setOnClickListener(listener);//点击事件
		view.changjing_LL.setOnLongClickListener(listener2);//长按弹出修改名称对话框
		view.kaiguananiu_IV.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * 更新
	 * @param itemlist
	 */
	public void updata(ArrayList<MoshiEntity> itemlist){
		// Replaces the list reference rather than copying its contents, then redraws.
		this.list = itemlist;
		notifyDataSetChanged();
	}

	/**
	 * 删除场景响应接口
	 */
	public interface onRightItemClickListener {
		/**
		 * 删除内容
		 * @param v
		 * @param position
		 */
		void onRightItemClick(View v, int position);

		/**
		 * 点击内容
		 * @param v
		 * @param position
		 * @param flag
		 */
		void onDianjia(View v, int position, int flag);

	}

	public void setOnRightItemClickListener(onRightItemClickListener listener){
		this.mListener = listener;
	}

	/**
	 * 自定义的ViewHolder类
	 * 优点：在getView中不用每次都需要调用findViewById
	 *
	 */
	class houdview
	{
		private TextView changjongitem_name_TV;
		private TextView item_right_changjingchanchu;
		private ImageView isxianshi_imageView;
		/**开关按钮*/
		private ImageView kaiguananiu_IV;
		/**场景布局*/
		private LinearLayout changjing_LL;
		/**右侧布局*/
		private LinearLayout item_right_changjong;
		private TextView dingshiqi_dazi_TextView;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
	 * + 0.5 = 28 px.
	 */
	public int dip2px(float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in the other direction: 28 px at density 2.75 gives 10.18 + 0.5,
		// which truncates to 10 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 修改名称后更新数据库
	 *
	 * @param position
	 * @param name
	 */
	private void genxin_genggainame(int position, String name) {
		// Appstore.isgengxin_saomiao is set before any check, so it is true even when the name is
		// then rejected.
		Appstore.isgengxin_saomiao = true;
		String language = context.getResources().getConfiguration().locale.getLanguage();
		if (name.length() == 0) {
			Mytoast.show(context, context.getResources().getString(R.string.act_add_device_name_not_null_warning));
			return;
		}
		//名称长度限制
		if (language.equals(Common.LANGUAGE_ZH) && General.GetStringLength(name) > 30) {
			Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
			return;
		}
		if (language.equals(Common.LANGUAGE_EN) && General.GetStringLength(name) > 30) {
			Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
			return;
		}
		// If Getcount_Name reports any existing record with this name, the rename is rejected with
		// a toast.
		if (controlModelManager.Getcount_Name(name) > 0) {
			Mytoast.show(context, context.getResources().getString(R.string.name_exist));
			return;
		}
		// The database row is updated by the entity's id before the in-memory name changes, and
		// both steps use the same position.
		controlModelManager.UpdateByName(list.get(position).getId(), name);
		list.get(position).setName(name);
		notifyDataSetChanged();
	}

	//点击事件后弹出的对话框
	private void tankuang(final int id){
		// The parameter named id is the list position taken from the row tag, not the entity's id.
		MoshiEntity myEntity = list.get(id);
		final ShowView showView = new ShowView(context);
		xiugai_mingcheng_dialog_view xiugai_mingcheng_dialog_view1 = new xiugai_mingcheng_dialog_view(context);
		xiugai_mingcheng_dialog_view1.setedittext(myEntity.getName());//初始化为当前模式名称
		xiugai_mingcheng_dialog_view1.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {
			@Override
			public void queding(String smg, int i) {
				// The dialog closes before the name is checked, so a rejected name leaves only the
				// toast on screen.
				if (showView != null) {
					if(showView.dlg != null){
						showView.dlg.dismiss();
					}
				}
				genxin_genggainame(id, smg);
			}

			@Override
			public void quxiao() {
				if (showView != null) {
					if(showView.dlg != null){
						showView.dlg.dismiss();
					}
				}
			}
		});
		showView.showDialog2(xiugai_mingcheng_dialog_view1);
	}

	//提示对话框
	private void showTishi(final int position, Scene chanjingEntity, final View itemView) {
		// The quxiao button dismisses the dialog and then passes itemView's parent and the
		// position to onRightItemClick, while queding only dismisses.
		final ShowDialog showDialog = new ShowDialog(context);
		final String dialog_1 = context.getResources().getString(R.string.StrWurenmoshiTishi);
		tianjiachangyong_dialog_view sc_dialog_view = new tianjiachangyong_dialog_view(context, dialog_1, 5);
		sc_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				if (mListener != null) {
					mListener.onRightItemClick((View) itemView.getParent(), position);
				}
			}

			@Override
			public void queding() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}
		});
		showDialog.setView(sc_dialog_view);
	}
}
