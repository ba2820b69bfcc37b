/*
 * Lists region states. Each row shows a name, an update-description line, an optional marker and a
 * right-hand delete area sized to two fifths of the app width. Row taps and delete taps are routed
 * by view id to the onRightItemClickListener set from outside, with the position read from each
 * view's tag. A rename flow also lives here: tankuang opens a name dialog, and genxin_genggainame
 * checks the entered name before writing it into the list and refreshing.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.General;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.ui.Mytoast;
import com.belvira.view.xiugai_mingcheng_dialog_view;

import java.util.List;

public class ZhuangtaiAdapter extends BaseAdapter{

	private Context context;
	private List<KongzhiQuyuZhuangtaiEntity> list;
	
	
	public ZhuangtaiAdapter(Context context, List<KongzhiQuyuZhuangtaiEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		// Requires a non-null list, since its size is read directly.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final houdview hou;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhuangtai_list, null);
			hou = new houdview();
			
			hou.item_name_TV = (TextView) convertView.findViewById(R.id.item_name_TV);
			hou.shuomingTV = (TextView) convertView.findViewById(R.id.shuomingTV);
			hou.item_right_LL = (LinearLayout) convertView.findViewById(R.id.item_right_LL);
			hou.zhuti_LL = (LinearLayout) convertView.findViewById(R.id.zhuti_LL);
			hou.item_right_chanchu = (TextView) convertView.findViewById(R.id.item_right_chanchu);
			hou.JikongTV = (TextView) convertView.findViewById(R.id.JikongTV);
			
			convertView.setTag(hou);
		} else {
			hou = (houdview) convertView.getTag();
		}
		
		// Layout params are rebuilt on every bind, so both areas get their sizes even on recycled
		// rows.
		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		hou.zhuti_LL.setLayoutParams(params0);
		int width = PhoneTools.getAPPwidth(context);
	    // Dividing before multiplying truncates: an app width of 1081 gives 1081/5 = 216, times 2
	    // = 432.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width/5*2, LinearLayout.LayoutParams.MATCH_PARENT);
		hou.item_right_LL.setLayoutParams(params);		
		
		
		
		KongzhiQuyuZhuangtaiEntity data = list.get(position);
		
//		早度情景的名称从这里获取
		if("03".equals(data.getUpdate_mode())){
			data.setUpdate_names(data.getUpdate_namesZhaodu());
		}
		
		if(!commonTool.getIsNull(data.getName())){
			hou.item_name_TV.setText("" + data.getName());
		}else{
			hou.item_name_TV.setText("");
		}
		if(!commonTool.getIsNull(data.getUpdate_names())){
			hou.shuomingTV.setText("" + data.getUpdate_names());
		}else{
			hou.shuomingTV.setText("");
		}
		
		// Flag 0 removes the marker; any other flag shows it.
		if(data.getFlag()==0){
			hou.JikongTV.setVisibility(View.GONE);
		}else{
			hou.JikongTV.setVisibility(View.VISIBLE);
		}
		
		
		
		View.OnClickListener caozuo = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int vid = v.getId();
				switch (vid) {
				case R.id.item_right_chanchu:					
				{
					int	position = (Integer) v.getTag();
					if (mListener != null) {
						// The delete callback receives the tapped view's parent rather than the
						// tapped view.
						mListener.onRightItemClick((View)v.getParent(), position);
					}
				}
					break;
				case R.id.zhuti_LL:
				{
					int	position = (Integer) v.getTag();
					if (mListener != null) {
						// The third argument is always 0 from this adapter.
						mListener.onDianjia(v,position,0);
					}
				}
					break;
				default:
					break;
				}
			}

			
		};
		
		// Both tags are reset on each bind because recycled views may have held another position.
		hou.item_right_chanchu.setTag(position);
		hou.item_right_chanchu.setOnClickListener(caozuo);
		hou.zhuti_LL.setTag(position);
		hou.zhuti_LL.setOnClickListener(caozuo);
		
		return convertView;
	}

	
	class houdview {
		private TextView item_name_TV,shuomingTV,item_right_chanchu,JikongTV;
		private LinearLayout item_right_LL,zhuti_LL;
	}
	
	public void updata(List<KongzhiQuyuZhuangtaiEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Null until registered; taps are ignored while it is null.
	 */
	private onRightItemClickListener mListener = null;// 代理对象
	
	
	// 对外提供点击右侧菜单项的按钮回调，注册监听器即可
		public interface onRightItemClickListener {
			void onRightItemClick(View v, int position);
			void onDianjia(View v, int position, int flag);
		}

		// 设置监听器
		public void setOnRightItemClickListener(onRightItemClickListener listener) {
			this.mListener = listener;
		}
		
		
	    /**
	     * Rounds half up: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, returned as 21.
	     */
	    public int dip2px(float dpValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (dpValue * scale + 0.5f);
	    }

	    /**
	     * Same rounding in reverse: 31 px at density 2.0 gives 15.5 + 0.5 = 16.
	     */
	    public int px2dip(float pxValue) {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        return (int) (pxValue / scale + 0.5f);
	    }  
	    
	    
	    /**
	     * Prefills the dialog with the current name. Confirm closes the dialog before validation
	     * runs, so a rejected name leaves only the toast.
	     */
	    private void tankuang(final int id) {
			final KongzhiQuyuZhuangtaiEntity Quyuzhuangtai = list.get(id);
			final ShowView showView = new ShowView(context);
			xiugai_mingcheng_dialog_view xm = new xiugai_mingcheng_dialog_view(context);
			xm.setedittext(Quyuzhuangtai.getName());
			xm.setMyListener(new xiugai_mingcheng_dialog_view.MYonclickListener() {

				@Override
				public void queding(String mingcheng,int regiontype) {
					if( showView!=null&& showView.dlg!=null){
						showView.dlg.dismiss();
					}
					genxin_genggainame(id,mingcheng);
					
				}

				@Override
				public void quxiao() {
					if( showView!=null&& showView.dlg!=null){
						showView.dlg.dismiss();
					}
				}
			});
			showView.showDialog2(xm);
		}
	
		private void genxin_genggainame(int id,String mingcheng) {
			// The language from the resource configuration decides which length rule applies.
			String language = context.getResources().getConfiguration().locale.getLanguage();//取得当前使用的语言
			
			// An empty name is rejected with a toast and the list is left alone.
			if (mingcheng.length() == 0) {
				Mytoast.show(context, context.getResources().getString(R.string.act_add_device_name_not_null_warning));
				return;
			}
			// Names over 30 by General.GetStringLength are rejected when the language matches
			// either Common constant; other languages skip the length check.
			if (language.equals(Common.LANGUAGE_ZH) && General.GetStringLength(mingcheng) > 30) {
				Mytoast.show(context,context.getResources().getString(R.string.act_add_name_length_limit_warning));
				return;
			}
			if (language.equals(Common.LANGUAGE_EN) && General.GetStringLength(mingcheng) > 30) {
				Mytoast.show(context,context.getResources().getString(R.string.act_add_name_length_limit_warning));
				return;
			}
			

			// Only the in-memory entry is renamed, then the list redraws.
			list.get(id).setName(mingcheng);
			
			this.notifyDataSetChanged();
		}
}
