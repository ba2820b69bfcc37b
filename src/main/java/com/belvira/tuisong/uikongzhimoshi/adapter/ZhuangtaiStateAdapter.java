/*
 * Lists the values of one state. Each is drawn by a ZhuangtaizhiItemView that this adapter keeps
 * as the row tag and wires to itself as click listener. A tap either opens a rename dialog or
 * marks one value as the default, clearing the flag on every other value. While the
 * public-forbidden flag is set, every tap shows a toast and changes nothing.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.view.ZhuangtaizhiItemView;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.Mytoast;

import java.util.List;

public class ZhuangtaiStateAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<ZhuangtaiZhiEntity> list;
	private boolean isgonggongjinzhi = false;
	
	public ZhuangtaiStateAdapter(Context context, List<ZhuangtaiZhiEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public void setIsgonggongjinzhi(boolean isgonggongjinzhi) {
		this.isgonggongjinzhi = isgonggongjinzhi;
	}
	
	@Override
	public int getCount() {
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

		ZhuangtaizhiItemView hou;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zhaungtaizhi, null);
			// The item view wraps the inflated layout and is cached as the tag, so recycled rows
			// reuse it.
			hou = new ZhuangtaizhiItemView(context);
			hou.adapterInit(convertView);			
			convertView.setTag(hou);
		} else {
			hou = (ZhuangtaizhiItemView) convertView.getTag();
		}
		
		ZhuangtaiZhiEntity data = list.get(position);
		if(hou != null){
			// Listener and data are rebound each time because a recycled item view may have shown
			// another position.
			hou.setClickListener(this);
			hou.bind(data, position);
		}
		return convertView;
	}
	
	

	
		
	public void updata(List<ZhuangtaiZhiEntity>  list){
		this.list = list;
		notifyDataSetChanged();
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		if(isgonggongjinzhi) {
			Mytoast.show(context, context.getString(R.string.StrGonggongZhuangtaiShanchu));
			return;
		}
		// Each clickable view is expected to carry its row position as an Integer tag.
		int position = (Integer) v.getTag();
		
		switch (v.getId()) {
		case R.id.name_TV:
			// Tapping the name renames type 0 values, does nothing for type 1, and selects any
			// other type.
			if(list.get(position).getType()==0){
				xiugaimingcheng(list.get(position));
			}else if(list.get(position).getType()==1){//个性化状态不设置默认值
				
			}else{
				xuanzhong(position);
			}
			break;
		case R.id.zhuLL:
		case R.id.radioButton:
		case R.id.morenzhiTV:
			xuanzhong(position);
			break;

		default:
			break;
		}
	}

	private void xuanzhong(int position){
		// Single selection: with three values and position 1, the flags become 0, 1, 0.
		for(int i = 0;i<list.size();i++){
			if(i==position){
				list.get(i).setFlag(1);
			}else{
				list.get(i).setFlag(0);
			}
		}
		notifyDataSetChanged();
	}
	
	private void xiugaimingcheng(final ZhuangtaiZhiEntity data){
		final ShowDialog showDialog = new ShowDialog(context);
		dialog_editview editview = new dialog_editview(context);
		editview.setEditText(data.getName(), 0);
		editview.setClickEditListener(new dialog_editview.clickEditListener() {			
			@Override
			public void clickEdit(String edittext) {
				if(!StringTool.getIsNull(edittext)){
					
					// An unchanged name closes the dialog without touching the list. A name
					// already used by another value keeps the dialog open and shows a toast.
					if(!data.getName().equals(edittext)){
						boolean have = false;
						for(int k = 0;k<list.size();k++){
							if(list.get(k).getName().equals(edittext)){
								have = true;
								break;
							}
						}
						if(have){
							Mytoast.show(context, context.getResources().getString(R.string.name_exist));
							return;
						}
						data.setName(edittext);
						notifyDataSetChanged();
					}
					if(null!=showDialog){
						showDialog.dismiss();
					}		
				}else{
					// Blank input keeps the dialog open and only shows a warning.
					Mytoast.show(context, context.getResources().getString(R.string.act_area_editnamewarn));
				}
			}	
		});
		showDialog.setView(editview, Gravity.BOTTOM);
	}
	
}
