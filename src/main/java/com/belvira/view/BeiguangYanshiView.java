/*
 * Inflates a panel that edits a Channel's delay in seconds (Del), its brightness state and its
 * checkBox flag, writing changes straight into the passed Channel object. Construction runs init,
 * which binds views, then attaches listeners, then builds the delay option list and copies channel
 * values into the widgets. Tapping the delay row opens a Myppw picker over yanshiData, and onitem
 * turns the picked label back into seconds in channel.Del. Dragging the seek bar writes brightness
 * into channel state, and the confirm button copies the checkbox and passes the channel to the
 * ItemClickListener.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.tools.StringTool;
import com.belvira.ui.Myppw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeiguangYanshiView extends FrameLayout implements View.OnClickListener,Myppw.MyclickListener {
	private Context context;
	private Channel channel;
	private Myppw myppw;
	private SeekBar dingguangitem_seekBar;
	/**
	 * True only between start and stop of a touch drag, so the setProgress call in initData does
	 * not write into channel state.
	 */
	private boolean isSprogress =false;
	private TextView LiangduTV;
	private TextView queding_BT;
	private LinearLayout kongzhimoshiLL;
	private TextView kongzhimoshiTV;
	private ImageView kongzhimoshiIV;
	private List<String> yanshiData;
	 private TextView name_TV;
	 private CheckBox checkBox;
	 private TextView neirong_TV;
	 private ItemClickListener itemClickListener;
	 private LinearLayout zhaungtaiLL;
	 private ImageView quedingTextView;
	 /**
	  * When 1, the selection row is hidden and the leading "none" option is left out, which shifts
	  * every picker position down by one.
	  */
	 private int flag;
	public BeiguangYanshiView(Context context,Channel channel) {
		super(context);
		this.channel=channel;
		
		init(context);
	}
	public BeiguangYanshiView(Context context,Channel channel,int flag) {
		super(context);
		this.channel=channel;
		 this.flag=flag;
		init(context);
	}
	private void init(Context context){
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.beiguang_yanshi_view,this);
		 // initview must run first because iniclick uses myppw and the views it assigns.
		 initview();
		 iniclick();
		 initData();
		
	}
	private void iniclick(){
		myppw.setListener(this);
		quedingTextView.setOnClickListener(this);
		queding_BT.setOnClickListener(this);
		kongzhimoshiLL.setOnClickListener(this);
		 dingguangitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSprogress =false;
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSprogress =true;
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is zero-based and brightness starts at 1, so a progress of 11 is stored
				// and shown as 12.
				if (isSprogress) {
					LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" "+(progress +1));	
					channel.setState(progress +1); 
				}
				
			}
		});
	}
	private void initview(){
		quedingTextView=(ImageView) findViewById(R.id.quedingTextView);
		queding_BT=(TextView) findViewById(R.id.queding_BT);
		kongzhimoshiLL=(LinearLayout) findViewById(R.id.kongzhimoshiLL);
	    kongzhimoshiTV=(TextView) findViewById(R.id.kongzhimoshiTV);
	    kongzhimoshiIV=(ImageView) findViewById(R.id.kongzhimoshiIV);
	    dingguangitem_seekBar=(SeekBar)findViewById(R.id.dingguangitem_seekBar);
	    LiangduTV=(TextView)findViewById(R.id.LiangduTV);
	    name_TV=(TextView)findViewById(R.id.name_TV);
	    checkBox=(CheckBox)findViewById(R.id.checkBox);
	    neirong_TV=(TextView)findViewById(R.id.neirong_TV);
	    zhaungtaiLL=(LinearLayout) findViewById(R.id.zhaungtaiLL);
	    myppw=new Myppw(context);
	}
	private void initData(){
		name_TV.setText(R.string.UIBeiguangYanshi);
		neirong_TV.setText(R.string.StrBeiguangyanshiMsg1);
		neirong_TV.setVisibility(View.VISIBLE);
		yanshiData=new ArrayList<String>();
		// Without flag 1, index 0 is the "none" label and the timed entries start at index 1.
		if (flag==1){
			findViewById(R.id.xuanzeLL).setVisibility(View.GONE);
			neirong_TV.setText(R.string.StrBeiguangyanshiMsg2);
		}else {
			yanshiData.add(context.getResources().getString(R.string.ui_null));	
		}
		// Adds 1 S through 10 S, then 20 S and 30 S, followed by minute entries from 1 to 300.
		for (int i =0;i<10;i++){
			yanshiData.add((i+1)+" S");	
		}
		yanshiData.add(20+" S");	
		yanshiData.add(30+" S");	
		
		yanshiData.add(1+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(2+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(5+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(8+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(10+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(15+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(20+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(25+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(30+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(60+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(90+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(120+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(180+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(240+" "+getResources().getString(R.string.str_minute));	
		yanshiData.add(300+" "+getResources().getString(R.string.str_minute));
		
		// Default label before any channel value replaces it.
		kongzhimoshiTV.setText(yanshiData.get(0));
		if (channel!=null){
			if (SensorType.isBeiguang(channel.getChannelType())&&(!SensorType.isNewBeiguang(channel.getChannelType()))){
				int beiguangState=channel.getState();
				
				// Out-of-range or unset brightness falls back to the stored value, else 12
				if (beiguangState >12){
					if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
						// The stored value is read as hexadecimal, so "0C" yields 12.
						beiguangState=Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
					}else {
						beiguangState =12;	
					}
				}
				// The same fallback runs again for 0, which would otherwise give a seek bar
				// progress of -1.
				if (beiguangState ==0){
					if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())){
						beiguangState=Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
					}else {
						beiguangState =12;	
					}
				}
				LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" "+beiguangState);
				// The seek bar position is brightness minus one, matching the +1 in
				// onProgressChanged.
				dingguangitem_seekBar.setProgress(beiguangState-1);
				zhaungtaiLL.setVisibility(View.VISIBLE);
			}else {
				zhaungtaiLL.setVisibility(View.GONE);
			}
			try {
				String text=context.getResources().getString(R.string.ui_null);
				// Del is in seconds and is divided with integer division, so 120 shows as "2"
				// minutes, 90 shows as "1" minute, 45 shows "45 S" and 0 or less keeps the "none"
				// label.
				if (channel.Del >=60){
					text=(channel.Del/60)+" "+getResources().getString(R.string.str_minute);	
				}else if(channel.Del >0){
					text=channel.Del+" S";	
				}
				
				kongzhimoshiTV.setText(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkBox.setChecked(channel.checkBox);
		}
	}
	@Override
	public void onitem(Object object) {
		try {
			Map<String, Object> map =(Map<String, Object>) object ;
			int viewid =(Integer) map.get("viewid");
			switch (viewid) {
			case R.id.kongzhimoshiTV:
				int position=(Integer) map.get("id");
				// Positions past the end of the list are ignored and leave Del unchanged.
				if (position >= yanshiData.size())break;
				String text=yanshiData.get(position);
				// Convert the chosen label to a delay in seconds
				if (text.endsWith(" "+getResources().getString(R.string.str_minute))){
					try {
						text=text.replace(" "+getResources().getString(R.string.str_minute),"");
						// A label such as "5" plus the minute suffix becomes 300 seconds.
						channel.Del=Integer.parseInt(text)*60;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else {
					if (text.endsWith(" S")){
						try {
							text =text.replace(" S", "");
							// A label like "20 S" becomes 20 seconds.
							channel.Del=Integer.parseInt(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else {
						// Only a label with neither suffix, the "none" entry at index 0, reaches
						// here, so Del becomes 0.
						channel.Del=position;
					}
				}
				break;
			}
			
		} catch (Exception e) {
			// Cast failures or a missing "viewid" or "id" key are printed and the selection is
			// dropped.
			e.printStackTrace();
		}
		
	}
	/**
	 * With no listener set, the confirm and close buttons update the channel but notify no one.
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public interface ItemClickListener {
		public void ItemClick(Object object);
	}
	@Override
	public void onClick(View v) {
		int id =v.getId();
		switch (id) {
		case R.id.quedingTextView:
			// Passes null instead of the channel, and the checkbox is not copied.
			if (itemClickListener!=null)itemClickListener.ItemClick(null);   
			break;
		case R.id.kongzhimoshiLL:
			yanshi();
			break;
		case R.id.queding_BT:
			// The checkbox value is written only on this button, so toggling it alone does not
			// change the channel.
			channel.checkBox=checkBox.isChecked();
			if (itemClickListener!=null)itemClickListener.ItemClick(channel); 
			break;
		default:
			break;
		}
		
	}
	private void yanshi() {
		// The shown list is whatever initData built, so positions reported back depend on flag.
		myppw.ShowXuanze(yanshiData, kongzhimoshiTV);
	}
	

}
