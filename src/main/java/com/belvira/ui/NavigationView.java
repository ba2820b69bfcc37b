/*
 * A bottom navigation bar that inflates zhuyemian_xiabiao into itself and holds three tabs in
 * neirong. Selecting a tab stores its index in mSelectid. ChangeSelectId then tells the listener
 * and repaints every tab, highlighting only the selected one. Two more buttons start activities or
 * call a FinishListener. Every click handler does nothing until setSelectListener has been called.
 */
package com.belvira.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.Activity.shezhi_saomiao_Activity;
import com.belvira.R;
import com.belvira.listener.NavigationViewListener;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.uixitongzhuangtai.XitongZhuangtaiWangguanActivity;

public class NavigationView extends FrameLayout implements View.OnClickListener{

	/**
	 * 点击底部栏之后的回调
	 */
	private NavigationViewListener mListener;
	/**
	 * 当前选中的position
	 */
	private int mSelectid;
	
	private Context context;
	/**
	 * Tab slots are indexed by tab number minus chaojiwudinum. With chaojiwudinum 1, tabs 1 to 3
	 * map to slots 0 to 2.
	 */
	private LinearLayout[] neirong = new LinearLayout[3];
	/**
	 * 控制Id使的值
	 */
	private int chaojiwudinum=1;
	private LinearLayout xiabiao_changyongTV;
	private LinearLayout jixu_LL;
	private FinishListener finishListener;
	private int oldselectid = 0;
	private TextView shezhiTV;
	public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NavigationView(Context context) {
		super(context);
		init(context);
	}

	
	private void init(Context c){
		
		this.context = c;
		LayoutInflater.from(c).inflate(R.layout.zhuyemian_xiabiao, this);
		initUI();
		click();
	}
	
	private void initUI() {
		xiabiao_changyongTV = (LinearLayout) findViewById(R.id.xiabiao_changyongTV);
		// If chaojiwudinum becomes anything but 1, these indexes leave the three-slot array and
		// init throws.
		neirong[1-chaojiwudinum] = (LinearLayout) findViewById(R.id.xiabiao_dengguangTV);
		neirong[2-chaojiwudinum] = (LinearLayout) findViewById(R.id.xiabiao_changjingTV);
		neirong[3-chaojiwudinum] = (LinearLayout) findViewById(R.id.xiabiao_shezhiTV);
		jixu_LL = (LinearLayout) findViewById(R.id.jixu_LL);
		shezhiTV = (TextView) findViewById(R.id.shezhiTV);
		xiabiao_changyongTV.setVisibility(View.VISIBLE);
	}

	private void click() {
		// All three tab views must exist in the layout, because a missing id leaves a null slot
		// and this loop throws.
		for (int i = 0; i < neirong.length; i++) {
			neirong[i].setOnClickListener(this);
		}
		jixu_LL.setOnClickListener(this);
		xiabiao_changyongTV.setOnClickListener(this);
	}
	/**
	 * 设置底部栏的点击监听
	 */
	
	public void setSelectListener(NavigationViewListener lis){
		this.mListener = lis;
		
	}
	/**
	 * 设置当前选中Id
	 */
	public void setSelectId(int id){
		
		this.mSelectid = id;
		ChangeSelectId();
	}
	
	/**
	 * 获取选中的id
	 * 
	 * @return
	 */
	public int getSelectId(){
		
		return mSelectid;
	}
	/**
	 * 切换SelectId
	 */
	private void  ChangeSelectId(){
		// The listener hears about the new id before the backgrounds change.
		if(null != mListener){
			mListener.getSelectID(mSelectid);
		}
		for (int i = 0; i < neirong.length; i++) {
			if(i==mSelectid){
			neirong[i].setBackgroundResource(R.drawable.xuanzhongxuanxiang);
			}else{
				neirong[i].setBackgroundResource(R.drawable.btn_weixuanzhongxuanxiang_selector);
			}
		}
		
	}
	
	public void setFinishListener(FinishListener finishListener){
		this.finishListener = finishListener;
	}

	public void setShezhiTV(String shezhi) {
		this.shezhiTV.setText(shezhi);
	}

	@Override
	public void onClick(View v) {
		// Without a selection listener, even the activity and finish buttons do nothing.
		if (null!=mListener) {
			int id2 = mSelectid;
			oldselectid=id2;
		
			switch (v.getId()) {
			case R.id.xiabiao_changyongTV:
				// id2 keeps the current selection here, so this button never changes the
				// highlighted tab.
				Intent intent = new Intent(context , XitongZhuangtaiWangguanActivity.class);
				intent.putExtra("FLAGDATA", 14);
				context.startActivity(intent );
				break;
			case R.id.xiabiao_dengguangTV:
				id2 = 1-chaojiwudinum;
				break;
			case R.id.xiabiao_changjingTV:
				id2=2-chaojiwudinum;
				break;
			case R.id.xiabiao_shezhiTV:
				id2=3-chaojiwudinum;
			
				break;
			case R.id.jixu_LL:
				// A set FinishListener takes priority; the scan activity opens only when none is
				// set.
				if(finishListener!=null){
					finishListener.tofinish();
				}else{
					//否则打开 shezhi_saomiao_Activity
					intent = new Intent(context, shezhi_saomiao_Activity.class);
					context.startActivity(intent);
				}
				break;

			default:
				break;
			}
			// 如果当前的点击并不是当前的id，改变id，同时改变显示
			if (mSelectid == id2) {
		
			} else {
				mSelectid=id2;
				ChangeSelectId();
			}
		}
		
		
	}
	
	
}
