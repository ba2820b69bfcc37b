package com.belvira.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvira.R;

/**
 * 启动页: the launcher. It only opens the home screen and closes, so home becomes the first
 * activity of the task (home's onDestroy ends the process, and YtlAppliction.bank_fanhui keeps
 * the first activity of its list). It is a plain Activity, not a jichuActivity, so it never enters
 * that list. Home does the routing (login, project, controller search) and starts the services.
 */
public class QidongActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qidong);
        startActivity(new Intent(this, shouyeActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }
}
