/*
 * Slider picker for a lux value, shown inside a dialog by ZhaoduShuxingView. The SeekBar runs on
 * one of two piecewise scales chosen by Zhankaiflag: up to a breakpoint each step is one lux, and
 * above it each step adds a large fixed amount, so one bar covers both small and large values.
 * getluxnum and getprogress convert between bar position and lux for the current scale. Dragging
 * past a threshold, or stepping with the plus and minus icons, switches the scale, swaps the
 * weights of the two side labels and calls PhoneTools.Shake. setLuxNum seeds the bar and picks the
 * scale, and the confirm button reports the lux through MySwitchListener.queding.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.PhoneTools;

public class ZhaoduYuzhiView extends FrameLayout implements View.OnClickListener {
    private TextView title_TV;
    private TextView biaoti_TV;
    private SeekBar r_seekbar;
    private Button queding_BT;
    private ImageView guanbiTV;
    private ImageView jia_IV;
    private ImageView jian_IV;
    private MySwitchListener mySwitchListener;
    private TextView leftTV;
    private TextView rightTV;
    private Context context;
    /**
     * Lux per bar step on the one-to-one part of each scale.
     */
    private final int jindu=1;
    /**
     * On scale 0, progress 0 to 500 is lux one-to-one and each step above adds 259 lux. On scale
     * 1, 0 to 100 is one-to-one and each step above 100 adds 59 lux, starting from 500.
     */
    private int Zhankaiflag=0;//0代表左开右关，1代表左关右开
    public ZhaoduYuzhiView(@NonNull Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    private void init(Context context) {
        inflate(context,R.layout.view_zhaodu_yuzhi,this);
        initview();
        initdata();
        initclick();
    }

    private void initclick() {
        queding_BT.setOnClickListener(this);
        guanbiTV.setOnClickListener(this);
        jia_IV.setOnClickListener(this);
        jian_IV.setOnClickListener(this);
        r_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label uses the scale in force before any switch below; a switch up moves the
                // bar to the same lux on the new scale. The switch happens
                // above 500 going up and below 100 going down, so a single move does not flip the
                // scale back and forth.
                int luxnum = getluxnum(progress);
                biaoti_TV.setText(luxnum+"lux");
                if (Zhankaiflag==0){
                    if (progress>500){
                        Zhankaiflag=1;
                        setSuofang();
                        PhoneTools.Shake();
                        // Example: dragging to 502 on scale 0 shows 1018 lux, then the bar moves
                        // to 100+518/59=108 on scale 1. setProgress reports that change back to
                        // this listener, so the label is redrawn as 500+8*59=972 lux.
                        seekBar.setProgress(getprogress(luxnum));
                    }
                }
                else {
                    // Below 100 both scales map progress straight to lux, so the bar need not move
                    // when dropping back to scale 0.
                    if (progress<100){
                        Zhankaiflag=0;
                        setSuofang();
                        PhoneTools.Shake();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Example: progress 504 on scale 0 gives 500+4*259=1536, and progress 120 on scale 1 gives
     * 500+20*59=1680. On scale 1, progress 100 is 100 lux and 101 is 559.
     */
    private int getluxnum(int progress) {
        int num=progress*jindu;
        if (Zhankaiflag==0){
            if (progress<=500)return num;
            num=500+(progress-500)*259;
        }
        else {
            if (progress<=100)return num;
            num=500+(progress-100)*59;
        }
        return num;
    }

    /**
     * Inverse of getluxnum for the current scale; integer division rounds lux between two steps
     * down, so 1600 on scale 1 gives 100+1100/59=118, which reads back as 1562. On either scale,
     * lux of 500 or less is returned unchanged as progress.
     */
    private int getprogress(int luxnum) {
        int progress=luxnum;
        if (Zhankaiflag==0){
            if (progress>500)progress=500+((progress-500))/259;
        }
        else if (progress>500){
            progress=100+((progress-500))/59;
        }
        return progress;
    }

    /**
     * Gives the side label for the active scale weight 5 and the other weight 1, so leftTV is
     * wider on scale 0 and rightTV on scale 1.
     */
    private void setSuofang() {
        int maxWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
        int minWidth = 0;
        float max = 5.0f;
        float min = 1.0f;
        LinearLayout.LayoutParams mainLayParamsMax = new LinearLayout.LayoutParams(maxWidth,
                minWidth, max);
        LinearLayout.LayoutParams mainLayParamsMin = new LinearLayout.LayoutParams(maxWidth,
                minWidth, min);
        if (Zhankaiflag==0){
            leftTV.setLayoutParams(mainLayParamsMax);
            rightTV.setLayoutParams(mainLayParamsMin);
        }
        else {
            leftTV.setLayoutParams(mainLayParamsMin);
            rightTV.setLayoutParams(mainLayParamsMax);
        }
    }

    private void initdata() {

    }

    private void initview() {
        title_TV= (TextView) findViewById(R.id.title_TV);
        biaoti_TV= (TextView) findViewById(R.id.biaoti_TV);
        r_seekbar= (SeekBar) findViewById(R.id.r_seekbar);
        queding_BT= (Button) findViewById(R.id.queding_BT);
        guanbiTV= (ImageView) findViewById(R.id.guanbiTV);
        jia_IV= (ImageView) findViewById(R.id.jia_IV);
        jian_IV= (ImageView) findViewById(R.id.jian_IV);
        leftTV= (TextView) findViewById(R.id.leftTV);
        rightTV= (TextView) findViewById(R.id.rightTV);
    }

    public void setTitle(String string) {
        title_TV.setText(string);
    }

    /**
     * Setting the bar also fires onProgressChanged, which may switch the scale on its own.
     */
    private void setProgress(int progress) {
        r_seekbar.setProgress(progress);//实际进度值
        biaoti_TV.setText(getluxnum(progress)+"lux");
    }

    /**
     * Picks the scale from the value first (above 500 means scale 1) so getprogress uses the
     * matching formula; for example, 1680 lux lands on progress 120 of scale 1, and 20 lux on
     * progress 20 of scale 0.
     */
    public void setLuxNum(int luxnum) {
        if (luxnum > 500) {
            Zhankaiflag = 1;
        } else {
            Zhankaiflag = 0;
        }
        setProgress(getprogress(luxnum));
        setSuofang();
    }

    /**
     * Only type 1 replaces the progress drawable; any other type keeps the one from the layout.
     */
    public void setType(int type) {
        if (type==1){
            Drawable svgcZaozao = context.getResources().getDrawable(R.drawable.seekbar_rc_style);
            r_seekbar.setProgressDrawable(svgcZaozao);
        }
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener){
        this.mySwitchListener=mySwitchListener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.guanbiTV:
                if (mySwitchListener!=null)mySwitchListener.quxiao();
                break;
            case R.id.queding_BT:
                // Reports the lux of the bar's position under the active scale, not the raw
                // progress.
                if (mySwitchListener!=null)mySwitchListener.queding(getluxnum(r_seekbar.getProgress()));
                break;
            case R.id.jia_IV:
                int progress=r_seekbar.getProgress()+1;
                if (progress>r_seekbar.getMax())progress=r_seekbar.getMax();
                // Crossing from scale 0 to scale 1 lands on progress 101 of scale 1, so from 500
                // lux one tap of plus shows 559 lux.
                if (setRZhankai(progress)){
                    progress=getprogress(100+1);
                }
                setProgress(progress);
                break;
            case R.id.jian_IV:
                int progress2=r_seekbar.getProgress()-1;
                if (progress2<0)progress2=0;
                // Crossing back from scale 1 lands on progress 500 of scale 0, so from 559 lux
                // (progress 101) one tap of minus shows 500 lux.
                if (setRZhankai(progress2)){
                    progress2=getprogress(500);
                }
                setProgress(progress2);
                break;
        }
    }
    /**
     * Switches the scale at the same thresholds as the drag listener, except that here progress
     * 100 already counts as leaving scale 1. It returns whether it switched so the caller can
     * reposition the bar.
     */
    private boolean setRZhankai(int progress){
        if (Zhankaiflag==0){
            if (progress>500){
                Zhankaiflag=1;
                setSuofang();
                PhoneTools.Shake();
                return true;
            }
        }
        else {
            if (progress<=100){
                Zhankaiflag=0;
                setSuofang();
                PhoneTools.Shake();
                return true;
            }
        }
        return false;
    }
}
