/*
 * Renders a channel's position and rotation as two seek bars and a rotating card, and turns user
 * drags into control commands. setState parses a hex status string into the bars, labels and card
 * angle, and getState builds a hex string back from the bars. Releasing a bar snaps or offsets its
 * value and sends it through ControlBL. Commands go out only when a Channel was given to the
 * two-argument constructor. The rotation bar works in 5-degree steps, and each card animation
 * starts from the angle kept in chushijiaodu.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;

public class MenghuanlianView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Target of commands; it stays null unless the two-argument constructor is used, and then
     * setChannelState does nothing.
     */
    private Channel currentChannel;
    private ControlBL controlBL;

    private Context context;

    private SeekBar jincheng_seekBar;
    private SeekBar xuanzhuan_seekBar;
    private CardView chuanglian_ll;
    private TextView xuanzhuanJiaoduTV;
    private ImageView guanbiTV;
    private TextView jinduTV;
    private TextView shanchu_TV;
    private OnClickListener clickListener;


    public MenghuanlianView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MenghuanlianView(@NonNull Context context, Channel channel) {
        super(context);
        currentChannel = channel;
        init(context);
    }

    public MenghuanlianView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenghuanlianView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first so initView can find the child views, and initView must run before
     * initClick attaches listeners to them.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_menghuanlian, this);
        initView();
        initClick();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        chuanglian_ll = findViewById(R.id.chuanglian_ll);
        jincheng_seekBar = findViewById(R.id.jincheng_seekBar);
        xuanzhuan_seekBar = findViewById(R.id.xuanzhuan_seekBar);
        xuanzhuanJiaoduTV = findViewById(R.id.xuanzhuanJiaoduTV);
        guanbiTV = findViewById(R.id.guanbiTV);
        jinduTV = findViewById(R.id.jinduTV);
        shanchu_TV = findViewById(R.id.shanchu_TV);
        controlBL = ControlBL.getInstance();
    }

    private void initClick() {
        xuanzhuan_seekBar.setOnSeekBarChangeListener(this);
        jincheng_seekBar.setOnSeekBarChangeListener(this);

        shanchu_TV.setOnClickListener(this);
    }

    /**
     * Besides storing the listener, this shows the close image and hands the listener straight to
     * it, so close clicks reach the caller rather than onClick.
     */
    public void setClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        guanbiTV.setVisibility(VISIBLE);
        guanbiTV.setOnClickListener(onClickListener);
    }

    /**
     * A group is driven as a virtual switch by its address. A single channel gets a fresh Channel
     * carrying only id, address and the hex state, passed to setChannelState2 with shijian, which
     * is 1 from every caller here.
     */
    private void setChannelState(String state, int shijian) {
        DebugLog.E_Z("state==" + state);
        if (currentChannel == null) return;
        if (currentChannel instanceof ChannelGroup) {
            controlBL.virtualSwitchControl(new JsonXunikaiguan(currentChannel.getAddress(), state));
        } else {
            Channel channel = new Channel();
            channel.setChannelId(currentChannel.getChannelId());
            channel.setAddress(currentChannel.getAddress());
            channel.statestr = state;
            controlBL.setChannelState2(channel, shijian);
        }
    }

    public void setShanchu_TV() {
        shanchu_TV.setVisibility(VISIBLE);
    }

    /**
     * Digits 4-5 carry the angle byte and digits 6 onward the status, both hex. With angle "00":
     * 251 means empty, 250 means 100%, other values above 100 are an angle offset by 101, and
     * 0-100 is a percentage. For "00006932", the angle byte is 0x69=105, so the rotation is 4
     * (20°), and 0x32 gives 50%.
     */
    public void setState(String state) {
        state = TouchuanUtil.puJianchaNum(state, 8);
        // Null, empty or short input stops here, before the substring calls could throw.
        if (StringTool.getIsNull(state) || state.length() < 8) return;
        String zhuangtai = state.substring(6, state.length());
        String jiaoduStr = state.substring(4, 6);

        int zht = Integer.parseInt(zhuangtai, 16);

        if ("00".equals(jiaoduStr)) {
            if (zht == 251) {
                jincheng_seekBar.setProgress(0);
                jinduTV.setText(R.string.ui_null);
                setxuanzhuanSeekBar(0);
            } else if (zht == 250) {
                jincheng_seekBar.setProgress(100);
                jinduTV.setText(100 + "%");
                setxuanzhuanSeekBar(0);
            } else if (zht > 100) {
                jincheng_seekBar.setProgress(0);
                jinduTV.setText(R.string.ui_null);
                setxuanzhuanSeekBar(zht - 101);
            } else {
                jincheng_seekBar.setProgress(zht);
                jinduTV.setText(zht + "%");
            }
        } else {
            // With a real angle byte, 251 still means position 0, and other values above 100 are
            // clamped to full.
            if (zht == 251) zht = 0;
            if (zht > 100) zht = 100;
            jincheng_seekBar.setProgress(zht);
            jinduTV.setText(zht + "%");
            int zhuanzhuan = Integer.parseInt(jiaoduStr, 16);
            if (zhuanzhuan >= 101) zhuanzhuan -= 101;
            setxuanzhuanSeekBar(zhuanzhuan);
        }
    }

    /**
     * The card animates from the stored angle to the new one before the angle is stored, so the
     * next animation starts where this one ended.
     */
    private void setxuanzhuanSeekBar(int pro) {
        xuanzhuan_seekBar.setProgress(pro);
        xuanzhuanJiaoduTV.setText(pro * 5 + "°");
        AnimUtil.xuanzhuan(chuanglian_ll, chushijiaodu, pro * 5);
        chushijiaodu = pro * 5;
    }

    /**
     * The rotation plus 101 is written as two hex digits. The position follows as two more unless
     * its label shows ui_null. For example, rotation 4 and position 50 give "69" then "32", and
     * the result is passed through puJianchaNum with width 8.
     */
    public String getState() {
        StringBuilder stateBuilder = new StringBuilder();

        int jincheng = jincheng_seekBar.getProgress();

        int jiaodu = xuanzhuan_seekBar.getProgress() + 101;
        String jindushaSt = jinduTV.getText().toString();
        if (getResources().getString(R.string.ui_null).equals(jindushaSt)) {
            stateBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(jiaodu), 2));
        } else {
            stateBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(jiaodu), 2));
            stateBuilder.append(TouchuanUtil.puJianchaNum(Integer.toHexString(jincheng), 2));
        }
        return TouchuanUtil.puJianchaNum(stateBuilder.toString(), 8);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears the position only on screen: no command is sent, and getState then leaves out
            // the position byte.
            case R.id.shanchu_TV:
                jinduTV.setText(R.string.ui_null);
                jincheng_seekBar.setProgress(0);
                break;
        }
    }

    /**
     * Current card angle in degrees; the next rotation animation starts from it.
     */
    private int chushijiaodu = 0;

    /**
     * True only while the user drags a bar, so the labels follow the thumb during a drag but
     * ignore programmatic setProgress calls.
     */
    boolean isProgressChanged = false;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!isProgressChanged) return;
        switch (seekBar.getId()) {
            case R.id.jincheng_seekBar:
                jinduTV.setText(progress + "%");
                break;
            case R.id.xuanzhuan_seekBar:
                xuanzhuanJiaoduTV.setText(progress * 5 + "°");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isProgressChanged = true;
    }

    /**
     * On release, the position snaps to 0/25/50/75/100 and is sent as hex, with 0 sent as 251; for
     * example, 40 becomes 50 and is sent as "32". A rotation is animated and sent as progress plus
     * 101, so progress 4 goes out as "69".
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isProgressChanged = false;
        switch (seekBar.getId()) {
            case R.id.jincheng_seekBar:
                int jincheng = seekBar.getProgress();
                // Snap the progress to the nearest quarter step
                if (jincheng < 13) {
                    jincheng = 0;
                } else if (jincheng < 38) {
                    jincheng = 25;
                } else if (jincheng < 63) {
                    jincheng = 50;
                } else if (jincheng < 88) {
                    jincheng = 75;
                } else {
                    jincheng = 100;
                }

                seekBar.setProgress(jincheng);
                jinduTV.setText(jincheng + "%");

                // A closed state is sent as 251
                String jinchengStForever = Integer.toHexString(jincheng == 0 ? 251 : jincheng);
                setChannelState(jinchengStForever, 1);
                break;
            case R.id.xuanzhuan_seekBar:
                int pro = seekBar.getProgress();
                AnimUtil.xuanzhuan(chuanglian_ll, chushijiaodu, pro * 5);
                chushijiaodu = pro * 5;

                String startState = Integer.toHexString(pro + 101);
                setChannelState(startState, 1);
                break;
        }
    }
}
