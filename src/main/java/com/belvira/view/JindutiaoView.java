/*
 * A brightness control bound to one Channel: a switch and a SeekBar share the channel's state
 * value. 0 means off, 12 is the highest level shown, and the slider and the switch write the new
 * value back into the channel.
 */
package com.belvira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.ui.SwitchButton;

//自定义通用的进度条 
public class JindutiaoView extends FrameLayout implements View.OnClickListener{
	private Context context;
	private SeekBar dingguangitem_seekBar=null;
	private TextView LiangduTV=null;
	private SwitchButton switchButton=null;
	/**
	 * True only between the start and the end of a user drag on the slider.
	 */
	private boolean isSprogress=false;//进度
	private Channel channel;
	/**
	 * This is the only constructor that stores a channel and inflates the layout. The two
	 * AttributeSet constructors call neither, so their child views and listeners are never set up.
	 */
	public JindutiaoView(@NonNull Context context,Channel channel) {
		super(context);
		this.channel=channel;
		init(context);
	}
	private void init(Context context) {
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.beiguang_jindutiao_view, this);
		initview();
		iniclick();
		// Runs after the listeners are attached. Because no drag is in progress, its setProgress
		// calls do not write back into the channel.
		initData();
	}
	private void initview() {
		dingguangitem_seekBar=(SeekBar)findViewById(R.id.dingguangitem_seekBar);
		LiangduTV=(TextView)findViewById(R.id.LiangduTV);
		switchButton=(SwitchButton)findViewById(R.id.switchButton);
	}
	private void iniclick() {
		dingguangitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSprogress=false;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSprogress=true;
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Here only a user drag updates the text and the channel. setProgress from initData or
				// onClick runs while isSprogress is false.
				if(isSprogress){
					if(progress==0){
						LiangduTV.setText(R.string.str_close_colour);
					}else{
						LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" "+progress);
					}
					channel.setState(progress);
				}
			}
		});
		switchButton.setOnClickListener(this);
	}
	public JindutiaoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public JindutiaoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	private void initData() {
		// With no channel, the controls keep their layout defaults.
		if(channel!=null){
			int updatenum=channel.getState();
			if(updatenum==0){
				switchButton.setToggleOff();
				dingguangitem_seekBar.setProgress(0);//设置进度
				LiangduTV.setText(R.string.str_close_colour);
			}else{
				// States above 12 are shown as 12, so a state of 20 sets the slider and the text
				// to 12. The channel's own state is not changed here.
				if(updatenum>=12){
					updatenum=12;
				}
				switchButton.setToggleOn();
				dingguangitem_seekBar.setProgress(updatenum);//设置进度
				LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" "+updatenum);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switchButton:
			// Toggles between the two ends: on goes to 0 (off), and off goes to 12 (full). The
			// slider, the text and the channel state are all updated to match.
			int liangdu=12;
			if (switchButton.isToggleOn()) {
				switchButton.setToggleOff();
				liangdu=0;
				LiangduTV.setText(R.string.str_close_colour);
			} else {
				liangdu=12;
				switchButton.setToggleOn();
				LiangduTV.setText(context.getResources().getString(R.string.UIBeiguangLiangdu)+" "+liangdu);
			}
			dingguangitem_seekBar.setProgress(liangdu);
			DebugLog.E_Z(" switchButton.setToggleOff();=="+liangdu);
			channel.setState(liangdu);
			break;

		default:
			break;
		}
		
	}

}
