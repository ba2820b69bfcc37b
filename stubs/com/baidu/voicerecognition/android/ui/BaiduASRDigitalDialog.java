package com.baidu.voicerecognition.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stands in for the Baidu speech recognition SDK (a speech service, not rebuilt here): the
 * recognition dialog, an activity started for a result ("results", a list of texts, with
 * RESULT_OK). There is no speech service in this build, so it tells the user so and returns
 * RESULT_CANCELED with no result. The manifest must declare it.
 */
public class BaiduASRDigitalDialog extends Activity {
    private static DigitalDialogInput input;

    public static void setInput(DigitalDialogInput dialogInput) {
        input = dialogInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "语音识别不可用", Toast.LENGTH_SHORT).show();
        input = null;
        setResult(RESULT_CANCELED);
        finish();
    }
}
