/*
 * Shows a titled pair of open and close buttons for one device entity. Tapping open sends command
 * 241 and tapping close sends 0 through send, which goes to ControlBL; each tap then reports the
 * same number to MenjinClickListener if one is set. setEntity supplies the entity and title and
 * should come before the first tap. Calling setClicktype with any value other than 0 stops the
 * sends, leaving only the listener call.
 */
package com.belvira.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ControlBL;

import java.util.Random;

public class menjin_dialog_view extends FrameLayout  implements View.OnClickListener{
    private Button kai_TV;
    private Button guan_TV;
    private Context context;
    private TextView title_TV;
    private changyong_entity en;
    private ControlBL controlBL;
    private MenjinClickListener menjinClickListener;
    /**
     * 0 means taps send commands; any other value limits taps to the listener call.
     */
    private int clicktype = 0;

    public menjin_dialog_view(@NonNull Context context) {
        super(context);
        init(context);
    }

    public menjin_dialog_view(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public menjin_dialog_view(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        controlBL = ControlBL.getInstance(context);
        inflate(context, R.layout.dlalog_mengjing,this);
        kai_TV = findViewById(R.id.kai_TV);
        guan_TV = findViewById(R.id.guan_TV);
        title_TV = findViewById(R.id.title_TV);

        click();
    }

    private void click() {
        kai_TV.setOnClickListener(this);
        guan_TV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
 switch (v.getId()){
     case  R.id.kai_TV:
         if (clicktype==0){
             send(241);
         }
         // The listener is told of the tap whether or not a command was sent, and even when send
         // failed.
         if (menjinClickListener!=null) menjinClickListener.MenjinClick(241);

         break;
     case  R.id.guan_TV:
         if (clicktype==0){
             send(0);
         }
         if (menjinClickListener!=null) menjinClickListener.MenjinClick(0);
         break;
 }

    }

    public void setClicktype(int clicktype){
        this.clicktype = clicktype;
    }

    public interface MenjinClickListener{
        /**
         * Receives 241 for open or 0 for close, boxed as an Integer.
         */
        void MenjinClick(Object command);
    }

    public void setEntity(changyong_entity meEntity) {
        // A null entity is ignored, keeping the previous entity and title.
        if (meEntity == null){
            return;
        }
        this.en = meEntity;
        title_TV.setText(en.name);
    }

    /**
     * Sends to a group or a unit with a random sequence number from 0 to 999. isopen becomes true
     * after the open command (241) and false after the close command (0), but only when the call
     * does not throw. A missing entity only prints the exception.
     */
    public void  send(final int cmd){
        try {
            Random r = new Random();
            int whichActione = r.nextInt(1000);//序列号
            if (en.isGroup()) {//组
                controlBL.changeGroupState(en.getId(), cmd, whichActione);
            } else {
                controlBL.changeUnitState(en.getId(), cmd, whichActione);
            }

            en.isopen = cmd != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMenjinClickListener(MenjinClickListener menjinClickListener) {
        this.menjinClickListener = menjinClickListener;
    }
}
