/*
 * Activity that shows the first LAN-controller setup note: its Next button opens apconfignote2,
 * and the title bar's left button closes the screen. onCreate stores the instance in the static
 * field apconfignote1, so other code can reach the most recently created screen.
 */
package com.belvira.apconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvira.R;
import com.belvira.listener.TitleBarListener;
import com.belvira.ui.TitleBarUI;

public class apconfignote1 extends Activity {
	
	public static apconfignote1 apconfignote1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apconfig_note1);
		initTitle();
		apconfignote1=this;
		Next=(Button) findViewById(R.id.next);
		Next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(apconfignote1.this, apconfignote2.class);
				startActivity(intent);
			}
		});
	}
	
	Button Next;

    private void initTitle() {
        TitleBarUI mTitleBarUI = (TitleBarUI) findViewById(R.id.apconfig1);
        mTitleBarUI.setZhongjianText(getResources().getString(R.string.title_controller_LAN));
        mTitleBarUI.setLeftImageResources(R.drawable.fanhui);
        // Only the left title action does anything; the middle and right callbacks are left empty.
        mTitleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

            }
        });
    }
}
