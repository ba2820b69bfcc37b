/*
 * Shows a two-option radio panel whose options are labelled with the local-control and
 * remote-control strings. The checked option's label text is kept in biaoshi. A confirm tap passes
 * biaoshi to the registered listener, and a cancel tap calls quxiao. setBiaoshi preselects an
 * option: the exact remote-control string selects the second button, and any other value, null
 * included, selects the first.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belvira.R;

/**
 * 普通单选对话框
 */
public class dialog_danxuan extends FrameLayout {

	private RadioGroup danxuan_RG;
	private RadioButton danxuan_RB1, danxuan_RB2;

	private ondanxuan_Listener listener;
	private Context context;
	/**
	 * Holds the trimmed label of the checked option, not its view id. It is null until a button is
	 * checked or setBiaoshi runs, so queding can receive null.
	 */
	private String biaoshi;

	public interface ondanxuan_Listener {
		public void quxiao();

		public void queding(String biaoshi);

	}

	public dialog_danxuan(Context context) {
		super(context);
		this.context = context;
		// The layout must be inflated into this view before init, because initview looks up child
		// views that exist only after inflation.
		LayoutInflater.from(context).inflate(R.layout.dialog_danxuan, this);
		init();
	}

	private void init() {
		initview();
		initdata();
		onclick();
	}

	private void initdata() {
		
	}

	private void initview() {
		danxuan_RG = (RadioGroup) findViewById(R.id.danxuan_RG);
		danxuan_RB1 = (RadioButton) findViewById(R.id.danxuan_RB1);
		danxuan_RB2 = (RadioButton) findViewById(R.id.danxuan_RB2);

		danxuan_RB1.setText(context.getString(R.string.local_control));
		danxuan_RB2.setText(context.getString(R.string.long_range_control));

	}

	private void onclick() {
		findViewById(R.id.quedingTextView).setOnClickListener(clickListener);
		findViewById(R.id.quxiaoTextView).setOnClickListener(clickListener);
		danxuan_RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Ids other than the two buttons leave biaoshi unchanged.
				switch (checkedId) {
				case R.id.danxuan_RB1:
					biaoshi = danxuan_RB1.getText().toString().trim();
					break;
				case R.id.danxuan_RB2:
					biaoshi = danxuan_RB2.getText().toString().trim();
					break;
				}
			}
		});
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quedingTextView:
				if (listener != null) {
					listener.queding(biaoshi);
				}
				break;
			case R.id.quxiaoTextView:
				if (listener != null) {
					listener.quxiao();
				}
				break;
			}
		}
	};

	public void setBiaoshi(String biaoshi) {
		// Only an exact match of the localized remote-control string selects the second button.
		// Anything else falls back to the local-control label, so biaoshi always ends up holding
		// one of the two labels.
		if(getResources().getString(R.string.long_range_control).equals(biaoshi)){
			this.biaoshi=biaoshi;
			danxuan_RB2.setChecked(true);
		}else{
			this.biaoshi = getResources().getString(R.string.local_control);
			danxuan_RB1.setChecked(true);
		}
			
	}

	public void setListener(ondanxuan_Listener listener) {
		this.listener = listener;
		
	}

}
