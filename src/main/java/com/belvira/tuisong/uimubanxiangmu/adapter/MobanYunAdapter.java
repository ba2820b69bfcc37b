/*
 * List adapter for templates: each row shows the template name with .xml appended and its update
 * time, and when flag is 1 it also shows two action icons. Row and icon clicks read the row
 * position back from the view tag. The row body and the first icon go to an MItemClickListener as
 * action 0 or 1. The edit icon opens a rename dialog at the bottom that checks the new name, sends
 * it through MubanUtil.xiugaiMingcheng and, on success, renames the template in place and
 * refreshes the list.
 */
package com.belvira.tuisong.uimubanxiangmu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.utilities.General;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.MItemClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.uimubanxiangmu.entity.Template;
import com.belvira.tuisong.uimubanxiangmu.util.MubanUtil;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.Mytoast;

import java.util.List;

public class MobanYunAdapter extends BaseAdapter implements OnClickListener{
	
	private List<Template> list;
    private Context context;
    private int flag;//标记 预览   或  选择模板
    private MItemClickListener itemClickListener;
    
    public MobanYunAdapter(Context context,List<Template> list,int flag) {
		this.context=context;
		this.list=list;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		// The list must not be null; updata replaces it wholesale.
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
		houdview holder = null;
		// View-holder pattern: a recycled row reuses the holder stored in its tag, so the
		// findViewById lookups run once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_muban_list, null);
			
			holder = new houdview();
			 holder.changjongitem_name_TV=(TextView) convertView.findViewById(R.id.changjongitem_name_TV);
			 holder.isxianshi_imageView=(ImageView) convertView.findViewById(R.id.isxianshi_imageView);
			 holder.dingshiqi_dazi_TextView=(TextView) convertView.findViewById(R.id.dingshiqi_dazi_TextView);
			 holder.Xiugai_imageView=(ImageView) convertView.findViewById(R.id.Xiugai_imageView);
			 holder.changjing_LL=(LinearLayout) convertView.findViewById(R.id.changjing_LL);
			convertView.setTag(holder);
		} else {
			holder = (houdview) convertView.getTag();
		}
		
		Template template=list.get(position);
		
		// When the name is empty per commonTool.getIsNull, the text is not set here, so a reused
		// row keeps what it showed before.
		if (!commonTool.getIsNull(template.getName())) {
			holder.changjongitem_name_TV.setText(template.getName()+".xml");
		}
		String updatetime=template.getUpdatetime();
		// Falls back to the creation time when the update time is empty or is the literal text
		// null in any letter case; for example, an updatetime of "NULL" shows createtime instead.
		String updatew=commonTool.getIsNull(updatetime)||"null".equalsIgnoreCase(updatetime)?template.getCreatetime():updatetime;
		holder.dingshiqi_dazi_TextView.setText("更新时间："+updatew);
		
		if(flag==1){
			holder.isxianshi_imageView.setVisibility(View.VISIBLE);
			holder.Xiugai_imageView.setVisibility(View.VISIBLE);
		}else{
			holder.isxianshi_imageView.setVisibility(View.GONE);
			holder.Xiugai_imageView.setVisibility(View.GONE);
		}
		
		// Positions are stored in tags on every bind because convertView rows are reused for
		// different positions; onClick casts them back to int.
		holder.isxianshi_imageView.setTag(position);
		holder.isxianshi_imageView.setOnClickListener(this);
		holder.Xiugai_imageView.setTag(position);
		holder.Xiugai_imageView.setOnClickListener(this);
		
		holder.changjing_LL.setTag(position);
		holder.changjing_LL.setOnClickListener(this);
		
		return convertView;
	}

	class houdview {
        private TextView changjongitem_name_TV;
        private ImageView isxianshi_imageView;
        private TextView dingshiqi_dazi_TextView;
        private ImageView Xiugai_imageView;
        private LinearLayout changjing_LL;
    }
	
	public void updata(List<Template> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	 public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.isxianshi_imageView:
	            	// The first icon reports action 1 and a tap on the row body reports action 0,
	            	// both with the same position.
	            	int position0=(int) v.getTag();
	            	if(null!=itemClickListener)
	            	itemClickListener.ItemClick(position0,1);
					break;
	            case R.id.changjing_LL:
	            	 int position=(int) v.getTag();
	            	 if(null!=itemClickListener)
	 	            	itemClickListener.ItemClick(position,0);
					break;
	            case R.id.Xiugai_imageView:
	            	int positionf=(int) v.getTag();
	            	// The edit icon bypasses itemClickListener and renames the template at that
	            	// position directly.
	            	XiugaiMingcheng(list.get(positionf));
					break;
	            default:
	                break;
	        }
	    }
	 
	 /**
	  * Builds the rename dialog prefilled with the current name. The confirm callback runs its
	  * checks in order, and on the first failure it returns early with a toast and leaves the
	  * dialog open.
	  */
	 private void XiugaiMingcheng(final Template template) {
		 final ShowDialog showDialog=new ShowDialog(context);
	     final dialog_editview view=new dialog_editview(context);
		 view.setEditText(template.getName(), 1);
		 view.setClickEditListener(new dialog_editview.clickEditListener() {
				
				@Override
				public void clickEdit(final String name) {
						//1.判断
						if (StringTool.getIsNull(name)) {
							Mytoast.show(context, context.getResources().getString(
									R.string.act_area_editnamewarn));
							return;
						}
						// 验证是否超过30个字节
						if (General.GetStringLength(name) > 30) {
							jichuActivity.showToast(context,
									context.getString(R.string.act_add_name_length_limit_warning));
							return;
						}
						
						// The duplicate check is case-insensitive and covers every template in the
						// list, including the one being renamed, so changing Abc to ABC is
						// rejected as an existing name.
						boolean isCunzai=false;
						for (int i = 0; i < list.size(); i++) {
							if (name.equalsIgnoreCase(list.get(i).getName())) {
								isCunzai=true;
								break;
							}
						}
						if(isCunzai){
							jichuActivity.showToast(context,context.getString(R.string.name_exist));
							return;
						}
						
						//2.业务处理
						view.setProgressbarUI(true);
						// The dialog stays open with its progress shown until the request
						// completes; both outcomes hide the progress and dismiss the dialog.
						MubanUtil util=new MubanUtil(context);
						util.xiugaiMingcheng(template, name, new MySwitchListener() {
							
							@Override
							public void queding(Object object) {
								view.setProgressbarUI(false);
								if(null!=showDialog)
									showDialog.dismiss();
								// The local Template is renamed only on success, so a failed
								// request leaves the list unchanged.
								template.setName(name);
								notifyDataSetChanged();
							}
							@Override
							public void quxiao() {
								view.setProgressbarUI(false);
								if(null!=showDialog)
									showDialog.dismiss();
							}
						});
				}
			});
		 // Shown only after the listener is attached, anchored at the bottom.
		 showDialog.setView(view,Gravity.BOTTOM);
	}

	public void setItemClickListener(MItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	 
	 
}
