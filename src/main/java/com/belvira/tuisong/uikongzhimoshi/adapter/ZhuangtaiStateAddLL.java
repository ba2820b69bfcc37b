/*
 * Draws a list of ZhuangtaiZhiEntity items as ZhuangtaizhiItemView rows inside a LinearLayout and
 * acts as the click listener of every row. A click either marks one item as chosen (flag 1, the
 * rest 0) or, for type 0 items, opens a bottom edit dialog that renames the item after empty-name
 * and duplicate-name checks. Both paths change the shared list in place and then call
 * notifyDataSetChanged to rebind the rows. When the public-area flag is set, every click only
 * shows a toast.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uikongzhimoshi.view.ZhuangtaizhiItemView;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.Mytoast;

import java.util.List;

public class ZhuangtaiStateAddLL implements View.OnClickListener{
	
	private Context context;
	private LinearLayout Add_LL;
	private List<ZhuangtaiZhiEntity> list;
	private boolean isgonggongjinzhi=false;//公共区域没有状态删除功能
	/**
	 * Builds the rows at once, so both the list and the layout must be non-null when constructing.
	 */
	public ZhuangtaiStateAddLL(Context context,List<ZhuangtaiZhiEntity> list,LinearLayout Add_LL){
		this.context=context;
		this.list=list;
		this.Add_LL=Add_LL;
		notifyDataSetChanged();
	}
	/**公共区域不能删除状态
	 * @param isgonggongjinzhi
	 */
	public void setIsgonggongjinzhi(boolean isgonggongjinzhi) {
		this.isgonggongjinzhi = isgonggongjinzhi;
	}
	
	/**
	 * Swaps in a new list reference and rebinds; later clicks read and change this list.
	 */
	public void updata(List<ZhuangtaiZhiEntity> list){
		this.list=list;
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(){
		// Rows are rebuilt only when the item count differs from the child count. With equal
		// counts the existing views are reused and just rebound, so a changed flag or name shows
		// without recreating views.
		if(list.size()!=Add_LL.getChildCount()){
			Add_LL.setVisibility(View.VISIBLE);
			Add_LL.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				ZhuangtaizhiItemView addview=new ZhuangtaizhiItemView(context);
				addview.bind(list.get(i),i);
				addview.setClickListener(this);
				Add_LL.addView(addview);
			}
		}else{
			// Every child is cast to ZhuangtaizhiItemView, so nothing else may be added to this
			// layout.
			for (int i = 0; i <Add_LL.getChildCount(); i++) {
				ZhuangtaizhiItemView adView=(ZhuangtaizhiItemView) Add_LL.getChildAt(i);
				adView.bind(list.get(i), i);
				adView.setClickListener(this);
			}
		}
	}
	
	@Override
	@SuppressLint("NonConstantResourceId")
	public void onClick(View v) {
		if (isgonggongjinzhi) {
			Mytoast.show(context,context.getString(R.string.StrGonggongZhuangtaiShanchu));
		}else{
			// The view tag is read as an Integer and used as the row index into list.
			int tag = (int) v.getTag();
			switch (v.getId()) {
			case R.id.zhuLL:
			case R.id.name_TV:
				// Type 0 opens the rename dialog, type 1 ignores the click, and any other type
				// selects the row.
				if (list.get(tag).getType()==0) {//常用
					xiugaimingcheng(list.get(tag));
				}else if (list.get(tag).getType()==1) {//默认值
					
				}else{//公共状态值
					xuanzhong(tag);
				}
				break;
			case R.id.morenzhiLL:
			case R.id.morenzhiTV:
			case R.id.radioButton:
				xuanzhong(tag);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
	 * Leaves exactly one item with flag 1: with four items and tag 2 the flags become 0, 0, 1, 0.
	 * A tag outside the list clears all of them.
	 */
	private void xuanzhong(int tag){
		for (int i = 0; i < list.size(); i++) {
			if (i==tag) {
				list.get(i).setFlag(1);
			}else{
				list.get(i).setFlag(0);
			}
		}
		notifyDataSetChanged();
	}
	
	private void xiugaimingcheng(ZhuangtaiZhiEntity bean){
        final ShowDialog showdialog = new ShowDialog(context);
        final dialog_editview editview = new dialog_editview(context);
        editview.setEditText(bean.getName(),0);
        editview.setClickEditListener(new dialog_editview.clickEditListener() {
			
			@Override
			public void clickEdit(String NameStr) {
                // An empty name shows a warning and keeps the dialog open.
                if (StringTool.getIsNull(NameStr)) {
                    Mytoast.show(context, context.getResources().getString(R.string.act_area_editnamewarn));
                    return;
                }else{
                	// An unchanged name skips the duplicate check and just closes the dialog. A
                	// name already used by any item shows a toast and keeps the dialog open.
                	if (!bean.getName().equals(NameStr)) {
                    	boolean isCunzai=false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(NameStr)) {
                                isCunzai=true;
                                break;
                            }
                        }
                        if (isCunzai) {
                            Mytoast.show(context, context.getResources().getString(R.string.name_exist));
                            return;
                        }
                        bean.setName(NameStr);
                        notifyDataSetChanged();
					}
                	if (showdialog != null) {
                		showdialog.dismiss();
                	}
				}
			}
		});
        showdialog.setView(editview, Gravity.BOTTOM);
	}

}
