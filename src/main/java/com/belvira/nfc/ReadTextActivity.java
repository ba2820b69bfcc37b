/*
 * NFC screen that reads a tag from each new intent. When nfcTools accepts the tag text, it returns
 * the cleaned code to the caller as the "code" extra and finishes. parseTextRecord turns an NDEF
 * well-known Text record into a String and gives null for any other record kind. readNfcTag reads
 * NDEF messages straight from the intent extras, logs every record, and shows and reports the
 * first one. onNewIntent gets its text through nfcTools.toNFC instead.
 */
package com.belvira.nfc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.nfc.base.BaseNfcActivity;
import com.belvira.nfc.tools.nfcTools;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;

import java.util.Arrays;

public class ReadTextActivity extends BaseNfcActivity {

	private TextView mNfcText;

	/**
	 * Text from readNfcTag is appended to this field rather than replacing it, and the whole field
	 * is shown in mNfcText.
	 */
	private String mTagText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_read_text);

		mNfcText = (TextView) findViewById(R.id.tv_nfctext);

		initTitle();

		getpermission();

	}

	private void initTitle() {
		TitleBarUI titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
		titleBarUI.setZhongjianText(getResources().getString(R.string.ui_bangding_wangguan));
		titleBarUI.setLeftImageResources(R.drawable.fanhui);
		titleBarUI.setListener(new TitleBarListener() {
			@Override
			public void zuobian() {
				finish();
			}

			@Override
			public void youbian() {

			}

			@Override
			public void zhongjian() {
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.E_Z("--onNewIntent--");
		try {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(100);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String tagText = nfcTools.toNFC(intent);
		sendResult(tagText);
	}

	private void readNfcTag(Intent intent) {

		Log.e("readNfcTag", "readNfcTag: "+intent.getAction());
		// Only ACTION_NDEF_DISCOVERED intents are read; all other actions are ignored.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent
				.getAction())

		) {


			// The platform delivers NdefMessage objects under this extra, which the cast below
			// depends on.
			Parcelable[] rawMsgs = intent
					.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

			NdefMessage[] msgs = null;
			if (rawMsgs != null) {
				Log.e("readNfcTag: ","rawMsgs"+rawMsgs.length);
				msgs = new NdefMessage[rawMsgs.length];

				for (int i = 0; i < rawMsgs.length; i++) {
					msgs[i] = (NdefMessage) rawMsgs[i];
					byte[] sdf = msgs[i].toByteArray();

					int length = sdf.length;
				}
			}



			// msgs stays null when the extra is absent, and then nothing is shown or sent.
			if (msgs != null) {
					try {
						NdefRecord[] records;
						DebugLog.E_Z("-- msgs.length--"+msgs.length);
						for (int i = 0; i < msgs.length; i++) {
							 records = msgs[i].getRecords();
							DebugLog.E_Z(i+"--records.length--"+records.length);
							for (int j = 0; j < records.length; j++) {

								DebugLog.E_Z(i+"-“"+j+"”-"+parseTextRecord(msgs[i]
										.getRecords()[j]));
							}
						}

						// Only the first record of the first message is used. Any exception in
						// this block, such as a message with no records, is swallowed by the empty
						// catch.
						String tag_id = parseTextRecord(msgs[0]
								.getRecords()[0]);

						mTagText += tag_id;
						mNfcText.setText(mTagText);


						sendResult(tag_id);
					} catch (Exception e) {
					}
		}
		}
	}

	private void sendResult(String tagText) {


		boolean isQualified = nfcTools.isQualified(tagText, this);
		if (!isQualified) {
			return;
		}
		String code = nfcTools.cleanUpFormat(tagText);

		Intent data = new Intent();
		data.putExtra("code", code);
		// -1 is the value of Activity.RESULT_OK, so the caller sees a successful result carrying
		// the code.
		setResult(-1, data);
		finish();

	}


	/**
	 * Checks the TNF first, then the type bytes, so only well-known Text records are decoded.
	 */
	public static String parseTextRecord(NdefRecord ndefRecord) {

		/**
		 * 判断数据是否为NDEF格式
		 */

		if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {

			return null;

		}

		//判断可标识的类型

		if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)

		) {

			return null;

		}
		try {

			//获得字节数组

			byte[] payload = ndefRecord.getPayload();
			// Decodes the entire payload with the platform default charset. For a standard NDEF
			// Text record, the leading status byte and language code therefore stay at the front
			// of the returned string.
			return new String(payload);

		} catch (Exception e) {

			// Any decoding failure is rethrown as an IllegalArgumentException without a message or
			// cause.
			throw new IllegalArgumentException();

		}

	}




	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Same handling as the production-info screen: a denial for request code 10111 shows a
		// toast and reads grantResults[0], and other codes go to the superclass.
		switch (requestCode) {
			case 10111:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Mytoast.show(this, "很遗憾你关闭了NFC权限。请务必开启NFC权限享受我们提供的服务吧。");
				}
				return;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void getpermission() {
	}

}
