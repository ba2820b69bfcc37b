/*
 * Provides a debug screen for sending a typed string through ControlBL and watching the traffic.
 * Pressing goBT writes a timestamp line into the log, then sends the trimmed text, and the
 * listener's read and write callbacks append their data to the same log through setText. qingliBT
 * clears the log.
 */
package com.belvira.tuisong.uitools;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.datainterface.SendDataListener;
import com.belvira.lanya.tools.BluetoothLeClass;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.ui.TitleBarUI;

import java.util.Date;

public class LianyaChaxunLogActivity extends jichuActivity
{
	private TitleBarUI titleBarUI;
	private BluetoothLeClass mBLE;

	private ScrollView scrollView;
	private TextView logTV;
	private EditText editET;
	private Button goBT;
	ControlBL controlBL;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lanya_chaxun);

		// Pan mode shifts the window so the input field stays visible when the keyboard opens,
		// instead of resizing the layout.
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.init();
		this.initData();
	}

	private void init(){
		logTV = (TextView) findViewById(R.id.logTV);
		editET = (EditText) findViewById(R.id.editET);
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		goBT = (Button) findViewById(R.id.goBT);
		goBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setText("\n" + DateUtil.startDate2byLogstr(new Date()) + "\n", true);

				// Trimmed, so input made only of spaces sends an empty string.
				String sendStr = editET.getText().toString().trim();

				// setText posts its work to the view, so these callbacks can run on any thread.
				controlBL.sendData(sendStr, new SendDataListener() {
					@Override
					public void onCharacteristicRead(final String data) {
						setText(data, false);
					}

					@Override
					public void onCharacteristicWrite(String data) {
						setText(data, true);
					}
				});
			}
		});
		findViewById(R.id.qingliBT).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logTV.setText("");
			}
		});

		// Assigned after the click listener is attached; goBT reads controlBL only when pressed,
		// after init has returned.
		controlBL = ControlBL.getInstance(this);
	}

	/**
	 * Both values of iswrite append the text the same way, so the flag does not change the output.
	 */
	private void setText(final String data, final boolean iswrite)
	{
		// Posting through logTV runs the append on the UI thread.
		logTV.post(new Runnable() {
			@Override
			public void run() {
				if (iswrite)
				{
					logTV.append(data);
				}
				else {
					logTV.append(data);
				}
				// Keep the newest log output in view
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Scrolls a fixed 2000 pixels, 50 ms after the append; ScrollView clamps
						// the scroll at the bottom of its content.
						scrollView.scrollBy(0, 2000);
					}
				}, 50);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}


	/**
	 * Empty; onCreate calls it right after init.
	 */
	@Override
	public void initData()
	{

	}


	@Override
	public void refreshTitle() {
		super.refreshTitle();

		titleBarUI.setBeijing();

	}

}
