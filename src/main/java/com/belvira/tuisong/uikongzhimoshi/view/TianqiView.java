/*
 * Inflates its layout into this frame and looks up three text views. initdata, click and onClick
 * contain no statements, so the view shows only what the layout itself supplies.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;

public class TianqiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private TextView wendu_TV;
    private TextView neirong_TV;
    private TextView qingyinTV;

    public TianqiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * inflate attaches the layout's children to this frame, so the findViewById calls after it can
     * only find views once it has run.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dialog_tianqi_chaxun, this);
        qingyinTV = findViewById(R.id.qingyinTV);
        neirong_TV = findViewById(R.id.neirong_TV);
        wendu_TV = findViewById(R.id.wendu_TV);
        initdata();
        click();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void click() {

    }

    private void initdata() {

    }


}
