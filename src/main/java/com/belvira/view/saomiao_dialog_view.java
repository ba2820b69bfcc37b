/*
 * Shows three text options in a FrameLayout and forwards taps to a Listener: textview_1 calls
 * xiugai and textview_3 calls tihuan. textview_2 gets the same handler but matches no case, so its
 * taps do nothing. The constructor inflates the layout, finds the views and attaches the shared
 * handler, in that order.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvira.R;

public class saomiao_dialog_view extends FrameLayout {
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private Context context;
    private int position;
    private Listener listeners;

    public saomiao_dialog_view(Context context,int position) {
        super(context);
        this.context = context;
        this.position = position;
        LayoutInflater.from(context).inflate(R.layout.dialog,this);
        init();
        initData();
        click();
    }

    private void init() {
        textView1 = findViewById(R.id.textview_1);
        textView2 = findViewById(R.id.textview_2);
        textView3 = findViewById(R.id.textview_3);
    }

    private void click() {
        textView1.setOnClickListener(listener);
        textView2.setOnClickListener(listener);
        textView3.setOnClickListener(listener);
    }

    private void initData() {

    }
    /**
     * Calls listeners directly, so setListener has to be called before the first tap on textview_1
     * or textview_3.
     */
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case  R.id.textview_1:
                    listeners.xiugai();
                    break;
                case  R.id.textview_3:listeners.tihuan();
                break;
            }
        }
    };

    public void setListener(Listener listeners){
    this.listeners = listeners;
}

    public interface Listener{
        void xiugai();
        void tihuan();
    }

}
