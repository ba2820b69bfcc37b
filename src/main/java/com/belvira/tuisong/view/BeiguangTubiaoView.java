/*
 * Draws a backlight key panel diagram whose key labels and divider lines are shown, hidden or
 * stripped according to a backlight type and an optional key code, and handles its two buttons.
 * Construction inflates the layout, looks up every sub-view into fixed-index arrays and wires the
 * clicks. A caller then uses PutUI to shape the diagram and setChannel to bind a channel and
 * animate the side button groups in. The menu button edits the bound channel in a dialog and saves
 * it through ChannelManager, and the settings button opens BeiguangSehzhiActivity. Both buttons do
 * nothing until a channel is set.
 */
package com.belvira.tuisong.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.activity.BeiguangSehzhiActivity;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiguangTypeUtil;
import com.belvira.ui.LightningView;

public class BeiguangTubiaoView extends FrameLayout implements View.OnClickListener {

    private Context context;
    /**
     * The arrays below are filled in initView at fixed indices, and PutUI addresses each cell by
     * those indices, so the order of the findViewById calls must stay in step with PutUI.
     */
    private TextView[] shuxianList;
    private TextView[] hengxianList;
    private TextView[] anjianList;
    private TextView[] anjianNabulist;
    private LinearLayout[] anjianLLlist;
    private TextView[] shuxianBajianList;

    private LightningView lightningview;
    private LinearLayout zuojian_LL;
    private LinearLayout youjian_LL;
    private Button caidanBT;
    private Button shezhi_BT;

    private Channel channel;
    private ChannelManager channelManager;

    public BeiguangTubiaoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeiguangTubiaoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangTubiaoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout must be inflated into this view before initView, because every findViewById
        // call there searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.beiguang_tubiao_view, this);
        initView();
        initData();
        initClick();
    }

    private void initView() {
        shuxianList = new TextView[4];
        hengxianList = new TextView[3];
        anjianList = new TextView[6];
        anjianNabulist = new TextView[4];
        anjianLLlist = new LinearLayout[4];
        shuxianBajianList = new TextView[4];

        shuxianList[0] = findViewById(R.id.ShuxianTV1);
        shuxianList[1] = findViewById(R.id.ShuxianTV2);
        shuxianList[2] = findViewById(R.id.ShuxianTV3);
        shuxianList[3] = findViewById(R.id.ShuxianTV4);

        hengxianList[0] = findViewById(R.id.hengxianTV1);
        hengxianList[1] = findViewById(R.id.hengxianTV2);
        hengxianList[2] = findViewById(R.id.hengxianTV3);

        anjianList[0] = findViewById(R.id.anjianTV1);
        anjianList[1] = findViewById(R.id.anjianTV2);
        anjianList[2] = findViewById(R.id.anjianTV3);
        anjianList[3] = findViewById(R.id.anjianTV4);
        anjianList[4] = findViewById(R.id.anjianTV5);
        anjianList[5] = findViewById(R.id.anjianTV6);

        anjianNabulist[0] = findViewById(R.id.anjianTV1_1);
        anjianNabulist[1] = findViewById(R.id.anjianTV3_3);
        anjianNabulist[2] = findViewById(R.id.anjianTV4_4);
        anjianNabulist[3] = findViewById(R.id.anjianTV6_6);

        shuxianBajianList[0] = findViewById(R.id.ShuxianTV1_1);
        shuxianBajianList[1] = findViewById(R.id.ShuxianTV3_3);
        shuxianBajianList[2] = findViewById(R.id.ShuxianTV4_4);
        shuxianBajianList[3] = findViewById(R.id.ShuxianTV6_6);

        anjianLLlist[0] = findViewById(R.id.anjianLL1);
        anjianLLlist[1] = findViewById(R.id.anjianLL3);
        anjianLLlist[2] = findViewById(R.id.anjianLL4);
        anjianLLlist[3] = findViewById(R.id.anjianLL6);

        zuojian_LL = findViewById(R.id.zuojian_LL);
        youjian_LL = findViewById(R.id.youjian_LL);
        caidanBT = findViewById(R.id.caidanBT);
        shezhi_BT = findViewById(R.id.shezhi_BT);

        lightningview = findViewById(R.id.lightningview);

        // The manager used by showShangdian to reload and save channels.
        channelManager = new ChannelManager();
    }

    private void initData() {

    }

    private void initClick() {
        caidanBT.setOnClickListener(this);
        shezhi_BT.setOnClickListener(this);
    }


    /**
     * Shapes the diagram with key code 0. In the 7 and 8 branches that code matches no case, so no
     * line is cleared, and in the 16 branch it shows the extra vertical lines.
     */
    public void PutUI(int beiguangType) {
        PutUI(beiguangType, 0);
    }


    public void PutUI(int beiguangType, int anjianBh) {
        // The key count comes from the type and then picks exactly one layout branch below. A
        // count matching no branch leaves only the background reset.
        int anjianShuliang = BeiguangTypeUtil.GetAnjianNum(beiguangType);
        // Each call first restores the mask on the three horizontal lines and on the two middle
        // vertical lines, so a line cleared by an earlier call can reappear.
        hengxianList[0].setBackgroundResource(R.color.viewfinder_mask);
        hengxianList[1].setBackgroundResource(R.color.viewfinder_mask);
        hengxianList[2].setBackgroundResource(R.color.viewfinder_mask);

        shuxianList[1].setBackgroundResource(R.color.viewfinder_mask);
        shuxianList[2].setBackgroundResource(R.color.viewfinder_mask);
        if (SensorType.isNewBeiguang(beiguangType)) {
            // New-style types use twice the base count, with 12 folded into 7. For example, a base
            // count of 3 becomes 6 and uses the six-key branch, while a base count of 6 becomes
            // 12, then 7, and uses the key-code switch.
            anjianShuliang = anjianShuliang * 2;
            if (anjianShuliang == 12) {
                anjianShuliang = 7;
            }
        }
        // Two keys: every label except index 1 loses its drawables, and all horizontal and
        // vertical lines lose their background.
        if (anjianShuliang == 2) {
            for (int i = 0; i < anjianList.length; i++) {
                if (i != 1) {
                    anjianList[i].setCompoundDrawables(null, null, null, null);
                }
            }
            for (int i = 0; i < hengxianList.length; i++) {
                hengxianList[i].setBackgroundResource(0);
            }
            for (int i = 0; i < shuxianList.length; i++) {
                shuxianList[i].setBackgroundResource(0);
            }
            return;
        }
        // Four keys: the middle keys (indices 1 and 4), the middle horizontal line and the outer
        // vertical lines are hidden. Only keys 0 and 2 keep their drawables.
        if (anjianShuliang == 4) {

            anjianList[1].setVisibility(GONE);
            anjianList[4].setVisibility(GONE);
            hengxianList[1].setVisibility(GONE);
            shuxianList[0].setVisibility(GONE);
            shuxianList[3].setVisibility(GONE);

            for (int i = 0; i < anjianList.length; i++) {
                if (i == 0 || i == 2) {

                } else {
                    anjianList[i].setCompoundDrawables(null, null, null, null);
                }
            }
            for (int i = 0; i < hengxianList.length; i++) {
                hengxianList[i].setBackgroundResource(0);
            }
            return;
        }
        // Sixteen keys use the same hiding as four keys, then reveal the four inner key labels.
        if (anjianShuliang == 16) {
            anjianList[1].setVisibility(GONE);
            anjianList[4].setVisibility(GONE);
            hengxianList[1].setVisibility(GONE);
            shuxianList[0].setVisibility(GONE);
            shuxianList[3].setVisibility(GONE);

            anjianNabulist[0].setVisibility(VISIBLE);
            anjianNabulist[1].setVisibility(VISIBLE);
            anjianNabulist[2].setVisibility(VISIBLE);
            anjianNabulist[3].setVisibility(VISIBLE);
            // 01 is the int 1, so the extra vertical lines appear for every key code except 1.
            if (anjianBh != 01) {
                shuxianBajianList[0].setVisibility(VISIBLE);
                shuxianBajianList[1].setVisibility(VISIBLE);
                shuxianBajianList[2].setVisibility(VISIBLE);
                shuxianBajianList[3].setVisibility(VISIBLE);
            }

            return;
        }
        // Six keys: only labels 0 to 2 keep their drawables, and every horizontal line is cleared.
        if (anjianShuliang == 6) {

            for (int i = 0; i < anjianList.length; i++) {
                if (i == 0 || i == 1 || i == 2) {

                } else {
                    anjianList[i].setCompoundDrawables(null, null, null, null);
                }
            }
            for (int i = 0; i < hengxianList.length; i++) {
                hengxianList[i].setBackgroundResource(0);
            }
            return;
        }
        if (anjianShuliang == 7) {

            switch (anjianBh) {
                case 0x01:
                    hengxianList[0].setBackgroundResource(0);
                    hengxianList[1].setBackgroundResource(0);
                    hengxianList[2].setBackgroundResource(0);
                    break;
                case 0x1e:
                    hengxianList[1].setBackgroundResource(0);
                    hengxianList[2].setBackgroundResource(0);
                    break;
                case 0x1f:
                    hengxianList[0].setBackgroundResource(0);
                    hengxianList[2].setBackgroundResource(0);
                    break;
                case 0x20:
                    hengxianList[0].setBackgroundResource(0);
                    hengxianList[1].setBackgroundResource(0);
                    break;
                case 0x21:
                    hengxianList[2].setBackgroundResource(0);
                    break;
                case 0x22:
                    hengxianList[0].setBackgroundResource(0);
                    break;
                case 0x23:
                    hengxianList[1].setBackgroundResource(0);
                    break;
                default:
                    break;
            }

        }
        if (anjianShuliang == 8) {

            anjianList[1].setVisibility(GONE);
            anjianList[4].setVisibility(GONE);
            hengxianList[1].setVisibility(GONE);
            shuxianList[0].setVisibility(GONE);
            shuxianList[3].setVisibility(GONE);
            switch (anjianBh) {
                case 0x01:
                    hengxianList[0].setBackgroundResource(0);
                    hengxianList[2].setBackgroundResource(0);
                    break;
                case 0x03:
                    hengxianList[0].setBackgroundResource(0);
                    break;
                case 0x0e:
                    hengxianList[0].setBackgroundResource(0);
                    hengxianList[2].setBackgroundResource(0);
                    shuxianList[1].setBackgroundResource(0);
                    shuxianList[2].setBackgroundResource(0);
                    break;
                case 0x0f:
                    hengxianList[2].setBackgroundResource(0);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Grows the whole view from zero to the given scale on both axes over 300 ms. The overshoot
     * interpolator briefly passes the target size before settling.
     */
    public void setSize(Float size) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0, size),
                ObjectAnimator.ofFloat(this, "scaleY", 0, size)
        );
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(300).start();
    }


    /**
     * The left group slides in from the left and the right group from the right.
     */
    private void ShowButton() {
        chuChangAnimat(zuojian_LL, true);
        chuChangAnimat(youjian_LL, false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by AT_MOST with a very large bound, so the content is
        // measured at its full height even inside scrolling parents. The shift by two keeps the
        // size out of the two high bits that MeasureSpec uses for the mode.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.caidanBT:
                showShangdian();
                break;
            case R.id.shezhi_BT:
                tiaozhuanMoshi();
                break;
            default:
                break;
        }
    }

    /**
     * The channel is what enables both buttons, and setting it also plays the entrance animation
     * of the button groups.
     */
    public void setChannel(Channel mchannel) {
        this.channel = mchannel;
        ShowButton();
    }

    private void showShangdian(){
        if (channel == null) {
            return;
        }
        final ShowDialog showDialog = new ShowDialog(context);
        // The initial state is reloaded from storage by address, so the dialog starts from the
        // saved value rather than from whatever the caller's copy holds.
        Channel item = channelManager.GetChannel(channel.getAddress());
        channel.setInitialstate(item.getInitialstate());
        BeiguangShangdianView beiguangShangdianView = new BeiguangShangdianView(context, channel);
        beiguangShangdianView.showSetUI();
        beiguangShangdianView.setSwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (showDialog != null)
                    showDialog.dismiss();

                // Only a non-null object from the edit view is saved. The dialog is dismissed in
                // either case.
                if (object != null) {
                    Channel mchannel = (Channel) object;
                    channelManager.UpdateChannel(mchannel);
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }
        });
        // The dialog appears once the edit view has been attached as its content.
        showDialog.setView(beiguangShangdianView);
    }

    /**
     * The bound channel only gates the launch. Nothing from it is put into the intent.
     */
    private void tiaozhuanMoshi() {
        if (channel == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, BeiguangSehzhiActivity.class);
        context.startActivity(intent);

    }

    private void chuChangAnimat(View view, boolean zuo) {
        view.setVisibility(VISIBLE);
        // Left groups start 300 px to the left and turned 90 degrees about the Y axis. Right
        // groups mirror this, and both settle at rest over 800 ms.
        int rotationy = 90;
        int translationX = -300;
        if (!zuo) {
            rotationy = -90;
            translationX = 300;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "rotationY", rotationy, 0),
                ObjectAnimator.ofFloat(view, "translationX", translationX, 0)
        );
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(800).start();
    }


    /**
     * Stops the lightning animation. It is meant for callers that are done with the view.
     */
    public void Clear() {
        lightningview.stopAnimation();
    }

}
