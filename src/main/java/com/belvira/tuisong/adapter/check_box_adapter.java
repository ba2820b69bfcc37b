/*
 * Shows a list of exitm entries as checkable rows of item_tuisong, each with the name, the path
 * and a check box mirroring the entry's isclick flag. Clicking either the check box or the whole
 * row toggles isclick on the backing entry. The new state is then reported to the optional
 * MYClickListener from Shezhi_Sousuo_Tianjia_adapter. The selection lives in the exitm objects
 * themselves, which the adapter holds by reference, so callers can read it back from their own
 * list.
 */
package com.belvira.tuisong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.exitm;

import java.util.ArrayList;
import java.util.List;

public class check_box_adapter extends BaseAdapter{
	private List<exitm> list;
	private Context Context;
private Shezhi_Sousuo_Tianjia_adapter.MYClickListener MYClickListener;

public check_box_adapter(List<exitm> list,Context mContext){
	this.Context=mContext;
	if(list==null){
		this.list=new ArrayList<exitm>();
	}else
		this.list=list;
	
}
public void updata(ArrayList<exitm> list) {
	if(list==null){
		this.list=new ArrayList<exitm>();
	}else
		this.list=list;
	notifyDataSetChanged();
}
/**
 * Same body as the ArrayList overload. A call with an ArrayList argument resolves to the more
 * specific overload above.
 */
public void updata(List<exitm> list) {
	if(list==null){
		this.list=new ArrayList<exitm>();
	}else
		this.list=list;
	notifyDataSetChanged();
}
@Override
public int getCount() {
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
public View getView(int position, View convertView, ViewGroup arg2) {

		houdview holder;
		if(convertView==null){
			convertView=LayoutInflater.from(Context).inflate(R.layout.item_tuisong, null);
			holder=new houdview();
			holder.tuisong_item_LL=(LinearLayout) convertView.findViewById(R.id.tuisong_item_LL);
			holder.checkBox3=(CheckBox) convertView.findViewById(R.id.checkBox3);
			holder.saomiaoitem_name_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);	
			holder.saomiaoitem_leixing_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
			holder.saomiaoitem_dizhi_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_dizhi_TV);
			holder.tuisong_IV=(ImageView) convertView.findViewById(R.id.tuisong_IV);
			convertView.setTag(R.id.name_item_kongzhi_TV, holder);
		}else{
			holder=(houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		exitm item=list.get(position);
		holder.saomiaoitem_name_TV.setText(""+item.name);
		
		// The type line is always hidden in this adapter.
		holder.saomiaoitem_leixing_TV.setVisibility(View.GONE);
		
		if(!StringTool.getIsNull(item.path))
			holder.saomiaoitem_dizhi_TV.setText(item.path);
		else
			holder.saomiaoitem_dizhi_TV.setText("");
		
		holder.checkBox3.setChecked(item.isclick);
		// Positions are stored as tags on both clickable views so the shared listener can find the
		// entry at click time. A recycled row gets its current position on every bind.
		holder.checkBox3.setTag(position);
		holder.tuisong_item_LL.setTag(position);
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				switch (v.getId()) {
				case R.id.checkBox3:
					// No redraw is needed here because a CheckBox toggles its own checked state
					// when clicked, so the view and isclick stay in step.
					list.get(pos).isclick=!list.get(pos).isclick;
					if(MYClickListener!=null)
					MYClickListener.click(v, list.get(pos).isclick);
					break;
				case R.id.tuisong_item_LL:
					// A row click does not change the check box itself, so notifyDataSetChanged is
					// needed to redraw it from the flipped isclick.
					list.get(pos).isclick=!list.get(pos).isclick;
					notifyDataSetChanged();
					if(MYClickListener!=null)
					MYClickListener.click(v, list.get(pos).isclick);
					break;

				default:
					break;
				}
			}
		};
		
		holder.checkBox3.setOnClickListener(listener);
		holder.tuisong_item_LL.setOnClickListener(listener);
		return convertView;
	}
class houdview{
	private LinearLayout tuisong_item_LL;
	private CheckBox checkBox3;
	private TextView saomiaoitem_name_TV,saomiaoitem_leixing_TV,saomiaoitem_dizhi_TV;
	private ImageView tuisong_IV;
}
public void setMYClickListener(Shezhi_Sousuo_Tianjia_adapter.MYClickListener mYClickListener) {
	MYClickListener = mYClickListener;
}
}
