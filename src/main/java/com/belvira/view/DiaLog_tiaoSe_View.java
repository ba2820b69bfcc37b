/*
 * Shows a brightness and colour-temperature picker: the layout is inflated, a square area is sized
 * from the given width, and the MyImageView inside it reports drags back through send. Values flow
 * two ways, either in from a device state string through setstate, or out from the picker through
 * send to the TiaoshiclickListener. Both paths end in setShuoming, which stores the current
 * percentages and writes the "NNNNK" plus brightness text. The colour-temperature range comes from
 * MY_Seguan_Tools.getnum keyed by the hex form of type, with 35–65 as the fallback. Confirm sends
 * the stored values only if no drag has already been forwarded.
 */
package com.belvira.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.ui.SwitchButton;

public class DiaLog_tiaoSe_View extends FrameLayout implements View.OnClickListener, MyImageView.SendListener {
    private Context context;
    private FrameLayout baseFL;
    private int sewentype = 0;
    private changyong_entity entity;
    private int mWww;
    private MyImageView myimageview;
    private SwitchButton switchButton;
    private TextView shuomingTV;
    /**
     * Model code whose hex string selects the min/max colour-temperature pair; call setType before
     * setstate so the right range is used.
     */
    private int type = 14558;
    /**
     * Last brightness and colour-temperature percentages; seeded by the four-argument constructor
     * and overwritten by every setShuoming call.
     */
    private int sewen, liangdu;
    /**
     * Becomes true on the first forwarded drag and is never cleared here, so later confirms skip
     * the extra send.
     */
    boolean issend = false;

    private ControlBL controlBL;

    public DiaLog_tiaoSe_View(@NonNull Context context, int mWww) {
        super(context);
        this.context = context;
        controlBL = ControlBL.getInstance(context);
        this.mWww = mWww;
        initData(context);
        click();
    }


    /**
     * The given brightness and temperature are what confirm sends if the user never drags the
     * picker.
     */
    public DiaLog_tiaoSe_View(@NonNull Context context, int mWww, int liangdu, int sewen) {
        super(context);
        this.context = context;
        controlBL = ControlBL.getInstance(context);
        this.mWww = mWww;
        this.sewen = sewen;
        this.liangdu = liangdu;
        initData(context);
        click();
    }

    /**
     * 初始化数据
     */
    private void initData(Context context) {
        inflate(context, R.layout.dialog_tiaose, this);

        baseFL = (FrameLayout) findViewById(R.id.baseFL);
        shuomingTV = (TextView) findViewById(R.id.shuomingTV);

        myimageview = (MyImageView) findViewById(R.id.my_imageview);
        myimageview.setSendListener(this);
        // Square side is the width less 60dp, with 10dp margins on each side; for example, 1080px
        // at density 3 gives 900px.
        int i = mWww - dip2px(60f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, i);
        layoutParams.setMargins(dip2px(10f), dip2px(10f), dip2px(10f), dip2px(10f));
        baseFL.setLayoutParams(layoutParams);

        // Runs after the view is attached, so the picker gets its height in dp once layout has
        // applied the new size.
        baseFL.post(new Runnable() {
            @Override
            public void run() {
                myimageview.setDataH(px2dip(i));
            }
        });
    }

    /**
     * 设置型号
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置当前状态
     *
     * @param state 状态字符串，末四位为色温和亮度
     */
    public void setstate(String state) {
        try {
            if (state.length() >= 4) {
                int num[] = MY_Seguan_Tools.getnum(Integer.toHexString(type));
                int min = 35;
                int max = 65;
                if (num != null) {
                    min = num[0];
                    max = num[1];
                }
                // Example: "…3278" with range 35–65 gives temperature 0x32=50 →
                // (50−35)*100/30=50%, and brightness 0x78=120 → 120−100=20%.
                String sewen2 = state.substring(state.length() - 4, state.length() - 2);// 色温
                String liangdu = state.substring(state.length() - 2, state.length());// 亮度
                int fangdao = Integer.parseInt(sewen2, 16);
                int minus = fangdao - min;
                int miuns = max - min;
                int liangduInt = Integer.parseInt(liangdu, 16);
                // The brightness byte carries an offset of 100, so the percentage is the value
                // minus 100.
                int i2 = liangduInt - 100;
                // Integer division truncates; a value below min gives a negative percentage.
                int i1 = minus * 100 / miuns;
                myimageview.SetPosition(i1, i2);
                setShuoming(i2, i1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将px转换为dip或dp
     */
    public int px2dip(float f) {
        float fontScale = context.getResources().getDisplayMetrics().density;

        return (int) (f / fontScale + 0.5f);
    }

    /**
     * 将dip或dp值转换为px值
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void send(int sewen, int large) {

        // A zero brightness from the picker is raised to 1 before being shown or forwarded.
        if (large==0){
            large=1;
        }
        setShuoming(large, sewen);
        if (tiaoshiclickListener != null) {
            issend = true;
            tiaoshiclickListener.send(sewen, large);
        }
    }

    private TiaoshiclickListener tiaoshiclickListener;

    public interface TiaoshiclickListener {
        void Logout();

        void queding();

        void send(int sewen, int large);
    }


    private void click() {
        findViewById(R.id.tuichu_TV).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tuichu_TV://取消
                if (tiaoshiclickListener != null) {
                    tiaoshiclickListener.Logout();
                }
                break;
            case R.id.queding_BT://确定
                if (tiaoshiclickListener != null) {
                    // Without a drag the stored starting values are sent once before confirm is
                    // reported.
                    if (!issend) {
                        tiaoshiclickListener.send(sewen, liangdu);
                    }
                    tiaoshiclickListener.queding();
                }
                break;
        }
    }

    public void setTiaoshiclickListener(TiaoshiclickListener tiaoshiclickListener) {
        this.tiaoshiclickListener = tiaoshiclickListener;
    }

    /**
     * 显示说明文本
     *
     * @param liangduper 亮度百分比
     * @param sewenper   色温百分比
     */
    private void setShuoming(int liangduper, int sewenper) {
        sewen = sewenper;
        liangdu = liangduper;
        // Both zero clears the text rather than showing the bottom of the range.
        if (sewenper == 0 && liangduper == 0) {
            shuomingTV.setText("");
        } else {
            int num[] = MY_Seguan_Tools.getnum(Integer.toHexString(type));
            int min = 35;
            int max = 65;
            if (num != null) {
                min = num[0];
                max = num[1];
            }
            int miuns = max - min;
            // Maps the percentage back to the range: 50% of 35–65 gives 35+15=50, shown as
            // "5000K".
            int sewen = sewenper * miuns / 100;
            sewen = min + sewen;
            shuomingTV.setText(sewen + "00" + "K\t" + context.getResources().getString(R.string.UILiangdu) + liangduper + "%");
        }
    }
}
