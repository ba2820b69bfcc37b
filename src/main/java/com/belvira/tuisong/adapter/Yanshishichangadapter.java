/*
 * Binds huilu entries to rows of xuanze_item_yanshi, showing the name, the paramNames text colored
 * by the isError flag, and the dizhi text only when present. Row views are cached in a houdview
 * holder under a keyed tag. updata replaces the backing list, substituting an empty list for null,
 * and then requests a redraw.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;

import java.util.ArrayList;
import java.util.List;

public class Yanshishichangadapter extends BaseAdapter{
	private List<huilu> list;
	private Context context;
	public Yanshishichangadapter(ArrayList<huilu> lis, Context context){
		this.context = context;
	    if(lis==null){
	        this.list=new ArrayList<huilu>();
	    }else
	        this.list = lis;
	}
	public void updata(ArrayList<huilu> gmList) {
	    if(gmList==null){
	        this.list=new ArrayList<huilu>();
	    }else
	        this.list = gmList;
	    notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		houdview holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.xuanze_item_yanshi, null);
			holder=new houdview();
			holder.saomiaoitem_name_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);	
			holder.saomiaoitem_leixing_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
			holder.shijianTV=(TextView) convertView.findViewById(R.id.shijianTV);
			convertView.setTag(R.id.name_item_kongzhi_TV, holder);
		}else{
			holder=(houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		huilu item=list.get(position);
		holder.saomiaoitem_name_TV.setText(""+item.getName());
		
		// paramNames is shown as is. The color below is set in both branches so that a recycled
		// row that earlier showed an error does not keep the alert color.
		holder.shijianTV.setText(item.paramNames);
		if(item.isError){
			holder.shijianTV.setTextColor(context.getResources().getColor(R.color.alert));
		}else{
			holder.shijianTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
		}
		// When StringTool.getIsNull reports dizhi as empty, the whole line is hidden rather than
		// left blank. Otherwise it is made visible again, since the row may be a recycled one that
		// was hidden.
		if(StringTool.getIsNull(item.getDizhi())==true){
			holder.saomiaoitem_leixing_TV.setVisibility(View.GONE);
		}else{
			holder.saomiaoitem_leixing_TV.setVisibility(View.VISIBLE);
			holder.saomiaoitem_leixing_TV.setText(item.getDizhi());
		}
		return convertView;
	}
	class houdview{
		private TextView saomiaoitem_name_TV,saomiaoitem_leixing_TV,shijianTV;
	}
	
}
