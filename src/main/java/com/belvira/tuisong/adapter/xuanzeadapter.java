/*
 * Binds huilu items into item_tuisong rows that show a name, paramNames, an optional getDizhi
 * line, a marker for new items, a checkbox and a scene icon, with error items drawn in maroon.
 * Tapping the checkbox or the row toggles selection, but an optional XuanZhongListener can block
 * selecting an unselected item. After each attempt, MYClickListener gets the resulting state and
 * clickListener gets the tapped view. Tapping the scene icon only reports the position to
 * xuanzeTubiaoListener. The list is held by reference, so selection changes land in the caller's
 * objects, and updata swaps in a new list.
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
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.XuanZhongListener;
import com.belvira.tuisong.listener.XuanzeTubiaoListener;

import java.util.ArrayList;
import java.util.List;

public class xuanzeadapter extends BaseAdapter {

	private boolean Compact = false;// 紧凑模式
	/**
	 * When true, getView hides each row's checkbox and pads both text lines by 15 dp on the left.
	 */
	private boolean YincangBox = false;// 是否隐藏CheckBox
	private Context Context;
	private List<huilu> list;
	private XuanZhongListener xuanZhongListener;
	private Shezhi_Sousuo_Tianjia_adapter.MYClickListener MYClickListener;
	private XuanzeTubiaoListener xuanzeTubiaoListener;// 场景加载图标
	private View.OnClickListener clickListener;
	
	public xuanzeadapter(ArrayList<huilu> list, Context context){
        this.Context=context;
        if(list==null){
        	this.list=new ArrayList<huilu>();
        }else{
        	this.list=list;
        }
        
	}

	/**
	 * 设置紧凑模式
	 */
	public void setCompact(boolean flag) {
		this.Compact = flag;
	}

	/**
	 * 隐藏CheckBox
	 */
	public void setYincangBox(boolean yincangBox) {
		YincangBox = yincangBox;
	}

	/**
	 * Keeps the given list itself and redraws the rows. A null list becomes an empty one, so
	 * getCount can call size without a null check.
	 */
	public void updata(ArrayList<huilu> list){
		if(list==null){
        	this.list=new ArrayList<huilu>();
        }else{
        	this.list=list;
        }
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		houdview view;
		if(convertView==null){
			convertView=LayoutInflater.from(Context).inflate(R.layout.item_tuisong, null);
			view=new houdview();
			view.tuisong_item_LL=(LinearLayout) convertView.findViewById(R.id.tuisong_item_LL);
			view.checkBox3=(CheckBox) convertView.findViewById(R.id.checkBox3);
			view.saomiaoitem_name_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_name_TV);
			view.saomiaoitem_leixing_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_leixing_TV);
			view.saomiaoitem_dizhi_TV=(TextView) convertView.findViewById(R.id.saomiaoitem_dizhi_TV);
			view.tuisong_IV=(ImageView) convertView.findViewById(R.id.tuisong_IV);
			view.BiaozhiTV=(ImageView) convertView.findViewById(R.id.BiaozhiTV);
			// The holder is kept under a keyed tag and read back with the same key, so reused rows
			// skip the findViewById lookups.
			convertView.setTag(R.id.name_item_kongzhi_TV, view);
		}else{
			view=(houdview) convertView.getTag(R.id.name_item_kongzhi_TV);
		}
		huilu item = list.get(position);
		
		view.saomiaoitem_name_TV.setText(""+item.getName());
		// Both branches set the colour, so a recycled row never keeps the previous item's maroon
		// or huise text.
		if(item.isError){
			view.saomiaoitem_name_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
			view.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.maroon));
		}else{
			view.saomiaoitem_name_TV.setTextColor(Context.getResources().getColor(R.color.huise));
			view.saomiaoitem_leixing_TV.setTextColor(Context.getResources().getColor(R.color.huise));
		}
		view.saomiaoitem_dizhi_TV.setText(item.paramNames);
		
		// tuisong_IV is visible only for items whose isnew() is true.
		if(item.isnew()){
			view.tuisong_IV.setVisibility(View.VISIBLE);
		}else{
			view.tuisong_IV.setVisibility(View.GONE);
		}
		// An empty getDizhi hides the saomiaoitem_leixing_TV line entirely instead of showing
		// blank text.
		if(StringTool.getIsNull(item.getDizhi())){
			view.saomiaoitem_leixing_TV.setVisibility(View.GONE);
		}else{
			view.saomiaoitem_leixing_TV.setVisibility(View.VISIBLE);
			view.saomiaoitem_leixing_TV.setText(item.getDizhi());
		}
		view.checkBox3.setChecked(item.ispitch_on());
		// The scene icon appears only for selected items with UItype 1. A BiaozhiID of 0 shows
		// the icon view with no image.
		if(item.ispitch_on()){
			if(item.UItype==1){//在选择面板加载场景图标
				if(item.BiaozhiID!=0){
					view.BiaozhiTV.setImageResource(item.BiaozhiID);
				}else{
					view.BiaozhiTV.setImageDrawable(null);
				}
				view.BiaozhiTV.setVisibility(View.VISIBLE);
				
			}else{
				view.BiaozhiTV.setVisibility(View.GONE);
			}
		}else{
			view.BiaozhiTV.setVisibility(View.GONE);
		}
		view.checkBox3.setTag(position);
		
		//隐藏多选框
		if(YincangBox){
			view.checkBox3.setVisibility(View.GONE);
			view.saomiaoitem_name_TV.setPadding(jichuActivity.dip2px(15), 0, 0, 0);
			view.saomiaoitem_leixing_TV.setPadding(jichuActivity.dip2px(15), 0, 0, 0);
		}
		// The icon, the checkbox and the row all carry the position, so one listener can tell
		// which item was tapped.
		view.BiaozhiTV.setTag(position);
		view.tuisong_item_LL.setTag(position);
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p=(Integer) v.getTag();
				switch (v.getId()) {
				case R.id.BiaozhiTV:
					//点击场景图标
					if(xuanzeTubiaoListener!=null){
						// Icon taps pass the position and 0 to xuanzeTubiaoListener and leave
						// selection unchanged.
						xuanzeTubiaoListener.ItemClickXuanze(p, 0);
					}
					break;
				case R.id.checkBox3:
				case  R.id.tuisong_item_LL:
				
				// For an unselected item, setXunze is asked first, and a false answer flips the
				// item here so that the unconditional flip below undoes it. If setXunze returns
				// false, the item goes on here and off below, so it stays unselected. If it
				// returns true, only the flip below runs and the item becomes selected. Selected
				// items skip the check and are deselected. With no XuanZhongListener, every tap
				// simply toggles.
				if(xuanZhongListener!=null){
					if(!list.get(p).ispitch_on()){
						if(! xuanZhongListener.setXunze(p, list.get(p).UItype)){
							//点击场景的时候能否选中
							
							list.get(p).setIspitch_on(!list.get(p).ispitch_on());
						}
					}
				}
				
					list.get(p).setIspitch_on(!list.get(p).ispitch_on());
					// The rebind redraws the checkbox and the scene icon, whose visibility depends
					// on the selection.
					notifyDataSetChanged();
					if(MYClickListener!=null){
						// MYClickListener receives the final state, even when the selection was
						// refused, and clickListener is then called with the tapped view.
						MYClickListener.click(v, list.get(p).ispitch_on());
					}
					if(clickListener!=null){
						clickListener.onClick(v);
					}
				
					break;
				
				default:
					break;
				}
				
			}
		};
		
		view.checkBox3.setOnClickListener(listener);
		view.tuisong_item_LL.setOnClickListener(listener);
		view.BiaozhiTV.setOnClickListener(listener);
		return convertView;
	}
	
	class houdview{
		private LinearLayout tuisong_item_LL;
		private TextView saomiaoitem_name_TV;
		private TextView saomiaoitem_leixing_TV;
		private TextView saomiaoitem_dizhi_TV;
		private ImageView tuisong_IV;
		private ImageView BiaozhiTV;
		private CheckBox checkBox3;
	}

	public void setMYClickListener(Shezhi_Sousuo_Tianjia_adapter.MYClickListener myClickListener) {
		MYClickListener = myClickListener;
	}

	public void setXuanzeTubiaoListener(
			XuanzeTubiaoListener xuanzeTubiaoListener) {
		this.xuanzeTubiaoListener = xuanzeTubiaoListener;
	}

	public void setXuanZhongListener(XuanZhongListener xuanZhongListener) {
		this.xuanZhongListener = xuanZhongListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
