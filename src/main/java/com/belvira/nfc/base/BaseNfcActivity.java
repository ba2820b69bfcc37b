/*
 * Builds the PendingIntent once in onCreate. Foreground dispatch is turned on in onResume and off
 * in onPause, so tags reach this activity only while it is in front. A null adapter skips both
 * steps.
 */
package com.belvira.nfc.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;

import com.belvira.tools.jichuActivity;

/**
 * 读NFC标签的界面：界面在前台时，标签由前台调度（foreground dispatch）交给本界面，
 * 子类在 onNewIntent 中读取。没有NFC的手机上不做任何事。
 */
public abstract class BaseNfcActivity extends jichuActivity {

	private NfcAdapter mNfcAdapter;
	private PendingIntent mPendingIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// 标签的 Intent 回到当前界面（SINGLE_TOP），由 onNewIntent 处理
		Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// From Android 12 a PendingIntent must declare its mutability. It is mutable so the system
		// can add the tag data to the intent.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
		mPendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mNfcAdapter != null) {
			// Null filters and tech lists mean every discovered tag is sent to this activity.
			mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mNfcAdapter != null) {
			mNfcAdapter.disableForegroundDispatch(this);
		}
	}

	/**
	 * 不需要的子类不用实现
	 */
	@Override
	protected void initData() {
	}
}
