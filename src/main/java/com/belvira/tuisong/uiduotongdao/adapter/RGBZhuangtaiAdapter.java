/*
 * Binds a list of RGBZhuangtaiItemEntity rows. Each row is drawn by its flag as a colored
 * brightness ring, a delete control or an add slot. Tapping a row's body or add slot opens a
 * dialog: showYanse for type 99 and showSewen for any other type. Both dialogs write color and
 * brightness straight back into the list entity and refresh the list. The XuanzeClickListener gets
 * argument 1 on every delete attempt and argument 0 when a flag 2 slot is first saved. The list is
 * the caller's own reference, so removals in shanchu change the caller's list too.
 */
package com.belvira.tuisong.uiduotongdao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.ChannelColorUtil;
import com.belvira.tuisong.uiduotongdao.entity.RGBZhuangtaiItemEntity;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.ui.ColorView;
import com.belvira.ui.Mytoast;
import com.belvira.view.Se_TiaoShi_dialog_view;

import java.util.List;

public class RGBZhuangtaiAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<RGBZhuangtaiItemEntity> list;
	/**
	 * Read at click and save time, not at bind time, so it may be set after rows exist; while it
	 * is null nobody is told.
	 */
	private XuanzeClickListener xuanzeClickListener;
	
	public RGBZhuangtaiAdapter(Context context, List<RGBZhuangtaiItemEntity> entities) {
		this.context = context;
		this.list = entities;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Inflates only when no recycled view is given, caching the child views in a ViewHolder
		// stored as the row's tag.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rgb_jianbianxiaoguo_item_view, null);
			mHolder.colorIV = (ColorView) convertView.findViewById(R.id.colorIV);
			mHolder.LiangduTV = (TextView) convertView.findViewById(R.id.LiangduTV);
			mHolder.liangduPB = (ProgressBar) convertView.findViewById(R.id.liangduPB);
			mHolder.shanchuLL = (LinearLayout) convertView.findViewById(R.id.shanchuLL);
			mHolder.zhuti_LL = (LinearLayout) convertView.findViewById(R.id.zhuti_LL);
			mHolder.addTV = (LinearLayout) convertView.findViewById(R.id.addTV);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

	    RGBZhuangtaiItemEntity item=	list.get(position);
	    if (item!=null) {
	    	DebugLog.E_Z(item.toString());

			// Flag 0 is a normal color row, flag 1 only reveals the delete control, and flag 2 is
			// the add slot; any other flag leaves the recycled views' visibility as it was.
			if (item.getFlag()==0) {
				//颜色
				int Transparent= 100+(155*item.getLiangdu()/100);
				// Transparent maps brightness 0–100 onto alpha 100–255 with integer division, e.g.
				// 50 gives 100 + 7750/100 = 177.
				String color=item.getColorhex();
				// Type 97 draws a fixed color, type 98 reads colorhex as a hex integer and asks
				// ChannelColorUtil for the color to show, and type 99 or any other type uses
				// colorhex as stored.
				switch (item.getType()) {
					case 97:
						color = "78B8EF";

						break;
					case 98:
						color = ChannelColorUtil.getColorhex(Integer.parseInt(item.getColorhex(),16));
						break;
					case 99:
						color = item.getColorhex();
						break;
				}
				// Color.parseColor throws IllegalArgumentException on an unparsable string, so the
				// chosen color must be valid RGB or ARGB hex.
				mHolder.colorIV.setRingColor(Transparent,
						Color.parseColor("#" +  color));
				////亮度
				String LiangduStr=item.getLiangdu()+"%";
				mHolder.LiangduTV.setText(LiangduStr);
				///////进度
				mHolder.liangduPB.setProgress(item.getLiangdu());
				mHolder.liangduPB.setVisibility(View.VISIBLE);
				mHolder.colorIV.setVisibility(View.VISIBLE);
				mHolder.addTV.setVisibility(View.GONE);
				mHolder.shanchuLL.setVisibility(View.GONE);

			}else if (item.getFlag()==1) {
				mHolder.shanchuLL.setVisibility(View.VISIBLE);
			}else if (item.getFlag()==2) {
				mHolder.shanchuLL.setVisibility(View.GONE);
				mHolder.colorIV.setVisibility(View.GONE);
				mHolder.addTV.setVisibility(View.VISIBLE);
				mHolder.LiangduTV.setText(R.string.title_left_add);
				mHolder.liangduPB.setVisibility(View.INVISIBLE);
			}
		}
		// Tags are reset on every bind because views are recycled and onClick reads the row
		// position back from them.
		mHolder.shanchuLL.setTag(position);
		mHolder.shanchuLL.setOnClickListener(this);
		mHolder.zhuti_LL.setTag(position);
		mHolder.zhuti_LL.setOnClickListener(this);
		mHolder.addTV.setTag(position);
		mHolder.addTV.setOnClickListener(this);
		return convertView;
	}
	
	
	public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
		this.xuanzeClickListener = xuanzeClickListener;
	}

	@Override
	public void onClick(View v) {
		int position;
		RGBZhuangtaiItemEntity e;
		switch (v.getId()) {
		
		case R.id.shanchuLL:
			position=(Integer) v.getTag();
			e=list.get(position);
			shanchu(e);
			break;
		case R.id.zhuti_LL:
		case R.id.addTV:
			position=(Integer) v.getTag();
			e=list.get(position);
			if ( e.getType() == 99) {
				showYanse(e);
			}else {
				showSewen(e);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Opens the Se_TiaoShi dialog prefilled from entity. A flag 1 entity is deleted instead, and a
	 * flag 2 slot starts at white, brightness 100. It builds a hex state string, turns it into
	 * slider values on a changyong_entity, and on save copies the sliders back into entity.
	 */
	private void showSewen(final RGBZhuangtaiItemEntity entity) {
		final ShowDialog showDialog = new ShowDialog(context);
		final Se_TiaoShi_dialog_view se_TiaoShi_dialog_view = new Se_TiaoShi_dialog_view(context);
		int liangdu = entity.getLiangdu();
		String color = entity.getColorhex();
		if (entity.getFlag() == 2) {
			liangdu = 100;
			color = "FFFFFF";
		} else if (entity.getFlag() == 1) {
			shanchu(entity);
			return;
		}
		// If StringTool.getIsNull reports the color, no dialog is shown.
		if (StringTool.getIsNull(color)) {
			return;
		}
		String state;
		// Type 97 uses 4101 with the brightness alone in hex. Other types use the last two color
		// characters plus hex of brightness+100; for example, color FFAA33 at 50 gives "33" + "96"
		// = "3396".
		int seguangType = 14054;
		switch (entity.getType()) {
			case 97:
				seguangType = 4101;
				state = Integer.toHexString(liangdu);
				break;
			default:
				state = color.substring(4) + Integer.toHexString(liangdu + 100);
				break;
		}

		changyong_entity t = new changyong_entity();

		t.setSe_guang_Type(seguangType);
		int[] ShangXiaxian;
		// The first parsed value is clamped to the limits from getnum, which default to 35..65
		// when none come back. A null parse starts at the lower limit with 0 as the second value.
		if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(seguangType))) {
			ShangXiaxian = MY_Seguan_Tools.getnum(Integer.toHexString(seguangType));
			int[] getstate = MY_Seguan_Tools.getstate(state);
			if (null == ShangXiaxian) {
				ShangXiaxian = new int[]{35, 65};
			}
			if (getstate != null) {
				if (getstate[0] > ShangXiaxian[1]) {
					getstate[0] = ShangXiaxian[1];
				}
				if (getstate[0] < ShangXiaxian[0]) {
					getstate[0] = ShangXiaxian[0];
				}
			} else {
				getstate = new int[]{ShangXiaxian[0], 0};
			}
			t.seekBarnum = getstate[0];
			t.seekBarnum2 = getstate[1];


			// 设置上下限
			t.setShangxian(ShangXiaxian[1]);
			t.setXiaxian(ShangXiaxian[0]);
		} else if (ChannelType.isTiaoguang(seguangType)) {
			// The whole state is read as hex and clamped to 0..100; for example, "64" parses back
			// to 100.
			t.seekBarnum2 = Integer.parseInt(state, 16);
			if (t.seekBarnum2 > 100) {
				t.seekBarnum2 = 100;
			}
			if (t.seekBarnum2 < 0) {
				t.seekBarnum2 = 0;
			}
		}
		// 设置到简易调试界面

		se_TiaoShi_dialog_view.initData_tiaoshi_NEW(t);
		// Copied to a final local so the anonymous listener can read it.
		final int finalSeguangType = seguangType;
		se_TiaoShi_dialog_view.setOnTiaoshiListener(new Se_TiaoShi_dialog_view.OnTiaoshiListener() {

			@Override
			public void quxiao() {
				if (showDialog != null) {
					showDialog.dismiss();
				}
			}

			@Override
			public void Baocun(changyong_entity t) {
				if (showDialog != null) {
					showDialog.dismiss();
				}
				// The first save of an add slot turns it into a normal row and later tells the
				// listener with argument 0.
				boolean isNeedNotify = false;
				if (entity.getFlag() == 2) {
					entity.setFlag(0);
					isNeedNotify = true;
				}
				if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(finalSeguangType))) {
					String state = Integer.toHexString(t.seekBarnum) + Integer.toHexString(t.seekBarnum2 + 100);
					// Colorhex becomes the first slider value in hex, passed through puJianchaNum
					// with width 6, and brightness becomes the second slider value.
					String color = TouchuanUtil.puJianchaNum(Integer.toHexString(t.seekBarnum), 6);
					entity.setColorhex(color);
					int index = t.seekBarnum2;
					entity.setLiangdu(index);

					notifyDataSetChanged();
				} else if (ChannelType.isTiaoguang(finalSeguangType)) {
					int index = t.seekBarnum2;
					entity.setLiangdu(index);
					// This branch keeps only brightness and stores colorhex as "000000".
					entity.setColorhex("000000");
					notifyDataSetChanged();

				}
				if (isNeedNotify && xuanzeClickListener != null) {
					xuanzeClickListener.xuanzeClick(null, 0);
				}
			}
		});
		showDialog.setView(se_TiaoShi_dialog_view);
	}

	/**
	 * Opens the RGB channel picker for item, with the same flag 1 delete and flag 2 white-at-100
	 * start as showSewen.
	 */
	private void showYanse(final RGBZhuangtaiItemEntity item) {
		final ShowDialog showDialog = new ShowDialog(context);
		final RGBchannelView rgBchannelView = new RGBchannelView(context);
		int liangdu = item.getLiangdu();
		String color = item.getColorhex();

		if (item.getFlag() == 2) {
			liangdu = 100;
			color = "FFFFFF";
		} else if (item.getFlag() == 1) {
			shanchu(item);
			return;
		}
		// State is the color characters followed by the brightness in hex via puJianchaNum width
		// 2; for example, FF0000 at 100 gives "FF000064".
		String state = color + TouchuanUtil.puJianchaNum(Integer.toHexString(liangdu), 2);
		// 设置到 rgbchannelView
		rgBchannelView.setIsguanFlag(1);
		rgBchannelView.setState(state);
		rgBchannelView.setShowBaocun();
		rgBchannelView.setmOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				case R.id.guanbiTV:
					if (showDialog != null) {
						showDialog.dismiss();
					}

					break;
				case R.id.baocunBT:
					if (showDialog != null) {
						showDialog.dismiss();
					}
					boolean isNeedNotify = false;
					if (item.getFlag() == 2) {
						item.setFlag(0);
						isNeedNotify = true;
					}
					String state = rgBchannelView.getState();
					// Only a state of eight or more characters is applied: characters 6–8 are
					// parsed as hex brightness and 0–6 become the color, so "FF000064" restores
					// FF0000 at 100.
					if (state.length() >= 8) {

						String clorstr = state.substring(6, 8);
						int liangdu = Integer.parseInt(clorstr, 16);
						item.setLiangdu(liangdu);
						item.setColorhex(state.substring(0, 6));
					}
					if (isNeedNotify && xuanzeClickListener != null) {
						xuanzeClickListener.xuanzeClick(null, 0);
					}
					notifyDataSetChanged();
					break;
				}
			}
		});
		showDialog.setView(rgBchannelView);
	}

	public final class ViewHolder {
		private ColorView colorIV; //颜色
		private TextView LiangduTV; //亮度
		private ProgressBar liangduPB; //亮度进度
		private LinearLayout shanchuLL;//是否显示删除
		private LinearLayout zhuti_LL;
		private LinearLayout addTV;//添加
	}
	/**
	 * Removes the entity with List.remove(Object), which drops the first equal entry, and only
	 * while the list holds more than four entries; otherwise it shows a toast. The listener gets
	 * argument 1 either way.
	 */
	private void shanchu(RGBZhuangtaiItemEntity e) {
		if (list.size() > 4) {
			list.remove(e);
		}else {
			Mytoast.show(context, context.getString(R.string.Strjianbianshuoming));
		}
		
		if (xuanzeClickListener != null) {
			xuanzeClickListener.xuanzeClick(null, 1);
		}
	}
}
