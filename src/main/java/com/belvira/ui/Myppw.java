/*
 * Shows pick-one-from-a-list choosers tied to an anchor view and reports the choice through the
 * one listener set with setListener. The showtankuang overloads build a PopupWindow of inflated
 * rows, showtankuangNew puts a WheelView in a popup and ShowXuanze puts a SelectXiangqingView in a
 * bottom ShowDialog. Every report is a Map holding the anchor view id under VIEWID, the chosen
 * index under ID and, when that index is in range, the entry text under DATA. The listener must be
 * set before the chooser is shown, because each callback reads the field when it fires and sends
 * nothing while it is null.
 */
package com.belvira.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jp.xui.widget.picker.wheelview.WheelView;
import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.jp.xui.widget.picker.wheelview.listener.OnItemSelectedListener;
import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.SelectXiangqingEntity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.view.SelectXiangqingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Myppw {
	public static final String VIEWID = "viewid";
	public static final String ID = "id";
	public static final String DATA = "data";
	/**
	 * The Object passed to onitem is, on every path here, a Map<String,Object> keyed by VIEWID, ID
	 * and DATA.
	 */
	public interface MyclickListener{
		
		public void onitem(Object o);
		
	
	}

	private Context context;
	private MyclickListener listener;
	public void setListener(MyclickListener listener) {
		this.listener = listener;
	}
	public Myppw(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * The TextView is passed on as the anchor whose text gets replaced, and its trimmed current
	 * text becomes the old value. The view named toptv here only receives the rotate animations.
	 */
	public void showtankuang(String[] datas,final TextView tv,final View toptv){
		showtankuang(datas, tv, toptv, tv.getText().toString().trim(),false);
	}
	
	//list 转字符串数组
	public void showtankuang(List<String> datas,final TextView tv,final View toptv){
		// A null list makes size() throw, and the catch below swallows it, so no popup appears.
		try {
			final String[] datas1=new String[datas.size()];
			showtankuang(datas.toArray(datas1), tv, toptv, tv.getText().toString().trim(),false);
		} catch (Exception e) {
		}
	}

	public void showtankuang(String[] datas,final TextView tv,final View toptv,boolean isAbove){
		showtankuang(datas, tv, toptv, tv.getText().toString().trim(),isAbove);
	}
	
	public void showtankuang(String[] datas,View toptv){
		showtankuang(datas, toptv,false);
	}
	/**
	 * Shows a popup of half the app width below or above the anchor. A click only reports the
	 * choice and dismisses; no text is changed and there is no dismiss animation.
	 */
	public void showtankuang(final String[] datas,final View toptv,boolean isAbove){
		if(datas==null||toptv==null)
			return ;
		
		// Fallback width, used when PhoneTools.getAPPwidth returns 0. An app width of 1080 gives
		// 540 instead.
		int width2=800;
		LayoutInflater factory = LayoutInflater.from(context);
		View neirongView = factory.inflate(R.layout.dialog_ppw, null);
		final LinearLayout neirongLL = (LinearLayout) neirongView.findViewById(R.id.neirong_LL);
		LayoutInflater factory_item = LayoutInflater.from(context);
		neirongLL.removeAllViews();
		for (int i = 0; i < datas.length; i++) {
			View item = factory_item.inflate(R.layout.dialog_ppw_item, null);
			TextView tv=(TextView)item.findViewById(R.id.item_TV);
			if(!isAbove){
			tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			tv.setPadding(10, 0, 10, 0);
			}
			tv.setText(datas[i]+"");
			// Entries that commonTool.getIsNull flags get no row. The tag keeps the index into
			// datas, not the child position, so for {"A", "", "C"}, if "" is flagged, the "C" row
			// still reports 2.
			if(!commonTool.getIsNull(datas[i])){
				item.setTag(i);
				neirongLL.addView(item);
			}
		}
		int aPPwidth = PhoneTools.getAPPwidth(context);
		if(aPPwidth!=0)width2=aPPwidth/2;
		final PopupWindow pop = new PopupWindow(neirongView,width2,FrameLayout.LayoutParams.WRAP_CONTENT,true);
		// The list is 40 px narrower than the popup, with 20 px margins on each side. A 540 px
		// popup gives a 500 px list.
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(  width2-40, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.setMargins(20, 0, 20, 0);
		neirongLL.setLayoutParams(layoutParams2);
		
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		if(isAbove){
			// Moves the popup up by the anchor height plus 45 dp per entry plus 11 dp. Skipped
			// entries are counted too, so 3 entries at density 2 give 270 + 22 px above the
			// anchor's height.
			pop.showAsDropDown(toptv,neirongView.getMeasuredWidth(), -toptv.getMeasuredHeight()-dip2px(45)*datas.length-dip2px(11));
		}else{
		pop.showAsDropDown(toptv,neirongView.getMeasuredWidth(), dip2px(2));
		}
		// Captured once at show time, so every click reports this id.
		final int viewid=toptv.getId();
		View.OnClickListener listener2 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				try {
					// A missing or non-Integer tag throws, and the empty catch swallows it after
					// the popup is already dismissed.
					int id = (Integer) v.getTag();
					Map<String,Object> map=new HashMap<String,Object>();
					if(listener!=null){
						
						map.put(VIEWID, viewid);
						map.put(ID, id);
						map.put(DATA, datas[id]);
						listener.onitem(map);
					}
				} catch (Exception e) {
				}
			}
		};
		for (int i = 0; i < neirongLL.getChildCount(); i++) {
			neirongLL.getChildAt(i).setOnClickListener(listener2);
		}
	}
	/**
	 * Rotates dengtv left on open and right on every dismiss. The popup matches the anchor's width
	 * and, when not above, covers the anchor. A click writes the entry into toptv, which must be a
	 * TextView, and calls the listener only when the entry differs from oldtext, ignoring case.
	 */
	public void showtankuang(final String[] datas,final View toptv,final View dengtv,final String oldtext,boolean isAbove){
		if(toptv==null||datas==null)
			return ;
		if(dengtv!=null){
			Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotale_left);
			dengtv.startAnimation(loadAnimation);
		}
		
		LayoutInflater factory = LayoutInflater.from(context);
		View neirongView = factory.inflate(R.layout.dialog_ppw, null);
		final LinearLayout neirongLL = (LinearLayout) neirongView.findViewById(R.id.neirong_LL);
		LayoutInflater factory_item = LayoutInflater.from(context);
		neirongLL.removeAllViews();
		for (int i = 0; i < datas.length; i++) {
			View item = factory_item.inflate(R.layout.dialog_ppw_item, null);
			TextView tv=(TextView)item.findViewById(R.id.item_TV);
			tv.setText(datas[i]+"");
			if(!commonTool.getIsNull(datas[i])){
				item.setTag(i);
				neirongLL.addView(item);
			}
		}
		//去除布局加载动画
		neirongLL.setLayoutAnimation(null);
		final PopupWindow pop = new PopupWindow(neirongView,toptv.getWidth(),FrameLayout.LayoutParams.WRAP_CONTENT,true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		if(isAbove){
			pop.showAsDropDown(toptv,neirongView.getMeasuredWidth(), -dip2px(45)*datas.length-dip2px(11));
		}else{
		// A negative offset equal to the anchor height puts the popup's top at the anchor's top.
		pop.showAsDropDown(toptv,neirongView.getMeasuredWidth(), -toptv.getHeight());
		}
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(dengtv!=null){
					Animation loadAnimation = AnimationUtils.loadAnimation(context,R.anim.rotale_right);
					dengtv.startAnimation(loadAnimation);
				}
			}
		});
		View.OnClickListener listener2 = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					int id = (Integer) v.getTag();
					// Picking the value that was shown when the popup opened updates nothing, but
					// the text is still rewritten below.
					if(oldtext.equalsIgnoreCase(datas[id].trim())){
					}else{
					Map<String,Object> map=new HashMap<String,Object>();
					if(listener!=null){
						
						map.put(VIEWID, toptv.getId());
						map.put(ID, id);
						map.put(DATA, datas[id]);
						listener.onitem(map);
					}
					}
					((TextView)toptv).setText(""+datas[id]);
				} catch (Exception e) {
				}
				// This sits outside the try, so the popup closes even when the tag cast or the
				// TextView cast fails.
				pop.dismiss();
			}
		};
		for (int i = 0; i < neirongLL.getChildCount(); i++) {
			neirongLL.getChildAt(i).setOnClickListener(listener2);
		}
	}
	
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
       final float scale = context.getResources().getDisplayMetrics().density;
       // Adding 0.5 before truncation rounds to the nearest pixel. 45 dp at density 2.75 gives
       // 123.75 + 0.5 = 124.25, which becomes 124.
       return (int) (dpValue * scale + 0.5f);
    }

	/**
	 * The TextView is the anchor and the target, and its trimmed text is used to preselect the
	 * wheel.
	 */
	public void showtankuangNew(List<String> datas,final TextView tv,final View dengtv){
		showtankuangNew(datas, tv, dengtv, tv.getText().toString().trim(),false);
    }
    /**
     * Moving the wheel writes each selected entry into toptv at once. The listener is called only
     * from the dismiss callback, so outside taps and unchanged picks are reported too.
     */
    public void showtankuangNew(final List<String> list, final View toptv, final View dengtv, final String oldtext, boolean isAbove){
		if(toptv==null||list==null)
			return ;
		if(dengtv!=null){
			Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.rotale_left);
			dengtv.startAnimation(loadAnimation);
		}

		LayoutInflater factory = LayoutInflater.from(context);
		View neirongView = factory.inflate(R.layout.dialog_select, null);
		final PopupWindow pop = new PopupWindow(neirongView,toptv.getWidth(),FrameLayout.LayoutParams.WRAP_CONTENT,true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		int px = dip2px(220);
		if(isAbove){
			// The y offset is measured from the anchor's bottom, so the popup top lands 220 dp
			// above the bottom plus one anchor height. A 100 px anchor at density 2 gives −440 +
			// 100 = −340 px.
			pop.showAsDropDown(toptv,neirongView.getMeasuredWidth(),-px+ toptv.getHeight());
		}else{
			pop.showAsDropDown(toptv,neirongView.getMeasuredWidth(), -toptv.getHeight());
		}




		final WheelView wheelview = (WheelView) neirongView.findViewById(R.id.wheelview);
		WheelAdapter adapterNew = new WheelAdapter() {
			@Override
			public int getItemsCount() {
				if(list==null)
					return 0;
				return list.size();
			}

			@Override
			public Object getItem(int index) {
				return list.get(index);
			}

			@Override
			public int indexOf(Object item) {
				// An item that is not found maps to index 0, the same as a match on the first
				// entry.
				int indexOf = 0;
				String s = (String)item;
				for (int i = 0; i < list.size(); i++) {
					if(s.equalsIgnoreCase(list.get(i))){
						indexOf=i;
						break;
					}
				}
				return indexOf;
			}

		};
		wheelview.setAdapter(adapterNew );
		wheelview.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				if(index<list.size()){
					((TextView) toptv).setText("" + list.get(index));
				}
			}
		});
		wheelview.setIsOptions(true);
		wheelview.setCyclic(false);
		// Preselects the first match, ignoring case. With no match, the wheel keeps its starting
		// item.
		if(!StringTool.getIsNull(oldtext)){
			for (int i = 0; i < list.size(); i++) {
				if(oldtext.equalsIgnoreCase(list.get(i))){
					wheelview.setCurrentItem(i);
					break;
				}
			}
		}


		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if(dengtv!=null){
					Animation loadAnimation = AnimationUtils.loadAnimation(context,R.anim.rotale_right);
					dengtv.startAnimation(loadAnimation);
				}


				int currentItem = wheelview.getCurrentItem();

				Map<String,Object> map=new HashMap<String,Object>();
				if(listener!=null){

					map.put(VIEWID, toptv.getId());
					map.put(ID, currentItem);
					// DATA is left out when the current index is past the end, for example with an
					// empty list.
					if(list.size()>currentItem){
						map.put(DATA, list.get(currentItem));
					}
					listener.onitem(map);
				}

				if(currentItem<list.size()){
					((TextView) toptv).setText("" + list.get(currentItem));
				}

			}
		});
	}

	/**
	 * The starting position is the first entry equal to the anchor's text, case-sensitive unlike
	 * the popups, and 0 otherwise. Confirming writes the entity name into the anchor and reports
	 * entity.getPosition(). Cancelling only dismisses. With a null anchor, VIEWID is omitted.
	 */
	public void ShowXuanze(final List<String> list, final TextView anchor){
		final ShowDialog showDialog = new ShowDialog(context);
		SelectXiangqingView selectXiangqingView = new SelectXiangqingView(context);

		int po = 0;
		if(anchor!=null){
			String string = anchor.getText().toString();
			for (int i = 0; i < list.size(); i++) {
				if(string.equals(list.get(i))){
					po=i;
					break;
				}
			}
		}

		selectXiangqingView.setListOnXuanze(list,po);
		selectXiangqingView.setMySwitchListener(new MySwitchListener() {
			@Override
			public void queding(Object o) {
				if(showDialog!=null){
					showDialog.dismiss();
				}
				SelectXiangqingEntity entity = (SelectXiangqingEntity) o;
				if(anchor!=null)anchor.setText(entity.getName());
				if(listener!=null){
					int position= entity.getPosition();
					Map<String, Object> map = new HashMap<String, Object>();
					if(anchor!=null)map.put(Myppw.VIEWID, anchor.getId());
					map.put(Myppw.ID, position);
					if(list.size()>position){
						map.put(Myppw.DATA, list.get(position));
					}
					listener.onitem(map);
				}
			}

			@Override
			public void quxiao() {
				if(showDialog!=null){
					showDialog.dismiss();
				}
			}
		});
		showDialog.setShowStyle(1);
		showDialog.setView(selectXiangqingView, Gravity.BOTTOM);

	}
}
