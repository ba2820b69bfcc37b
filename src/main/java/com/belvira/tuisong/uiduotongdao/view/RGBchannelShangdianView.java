/*
 * A panel holding one color swatch with its hex label and a brightness slider with a percent
 * label, exchanged as an eight-character state: six hex color digits plus two hex brightness
 * digits. setState parses such a string into the widgets, and getState rebuilds it from the label
 * texts, not from the slider. Tapping the swatch opens RGBchannelView in a dialog; its save button
 * copies only the chosen color back, keeping the current brightness. When the PROJECTPUSHFLAG
 * setting is "1", the swatch and hex label are hidden.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.TouchuanUtil;

public class RGBchannelShangdianView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so the percent label follows
     * user drags but not the setProgress call in setState.
     */
    private boolean isProgressChanged = false;
    private Context context;
    private TextView ColorTV;
    private SeekBar a_seekbar;
    private TextView jinduTV;
    private CardView cardview;
    private Channel currentChannel;

    public RGBchannelShangdianView(@NonNull Context context, Channel channelInfo) {
        super(context);
        this.currentChannel = channelInfo;
        init(context);
    }

    public RGBchannelShangdianView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RGBchannelShangdianView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RGBchannelShangdianView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_rgb_channel_shangdian, this);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        ColorTV = (TextView) findViewById(R.id.ColorTV);
        a_seekbar = (SeekBar) findViewById(R.id.a_seekbar);
        jinduTV = (TextView) findViewById(R.id.jinduTV);
        cardview = (CardView) findViewById(R.id.cardview);
        // These defaults let getState work before any setState: "#FFFFFF" and "100%" give
        // "FFFFFF64".
        ColorTV.setText("#FFFFFF");
        jinduTV.setText("100%");

        String string = ConfigManager.GetConfigValue("PROJECTPUSHFLAG");
        if ("1".equals(string)) {
            cardview.setVisibility(View.GONE);
            ColorTV.setVisibility(View.GONE);
        }
    }

    /**
     * Only affects color dialogs opened later; the channel-taking constructor sets it before init
     * instead.
     */
    public void setChannel(Channel channelInfo) {
        this.currentChannel = channelInfo;
    }

    private void initData() {
        if (currentChannel == null) {

        }
    }

    private void initClick() {
        cardview.setOnClickListener(this);
        a_seekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardview:
                xuanzeYanse();
                break;
        }
    }

    /**
     * Seeds the picker with the current state and hides its brightness control. On save, the
     * dialog closes first; a null or shorter-than-six state then leaves swatch and label
     * unchanged.
     */
    private void xuanzeYanse() {
        final ShowDialog showDialog = new ShowDialog(context);
        final RGBchannelView view = new RGBchannelView(context, currentChannel);
        view.setState(getState());
        view.setHindLiangdu();
        view.setShowBaocun();
        view.setmOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view2) {
                switch (view2.getId()) {
                    case R.id.baocunBT:
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        String state = view.getState();
                        if (state == null || state.length() < 6) {
                            return;
                        }
                        // Only the six color digits are taken; brightness stays whatever this
                        // panel's slider and label already show.
                        String substring = state.substring(0, 6);
                        ColorTV.setText("#" + substring);
                        cardview.setCardBackgroundColor(Color.parseColor("#" + substring));
                        break;
                    case R.id.guanbiTV:
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        break;
                }
            }
        });
        showDialog.setView(view);
    }

    /**
     * Example: "FF800032" gives red FF, green 80, blue 00 and brightness 0x32 = 50, so the slider
     * goes to 50, the label shows "50%" and the swatch is #FF8000.
     */
    public void setState(String stateStr) {
        String state = TouchuanUtil.puJianchaNum(stateStr, 8);
        if (StringTool.getIsNull(state) || state.length() < 8) {
            return;
        }
        String liangdu = state.substring(6, 8);
        String hongseStr = state.substring(0, 2);
        String luseStr = state.substring(2, 4);
        String llanseStr = state.substring(4, 6);
        int jindu = Integer.parseInt(liangdu, 16);
        // Brightness above 100, such as "FF" = 255, is clamped to 100 to match the percent scale.
        if (jindu > 100) {
            jindu = 100;
        }
        a_seekbar.setProgress(jindu);
        // Zero brightness shows the UIguan string instead of "0%", and getState turns that string
        // back into 0.
        if (jindu == 0) {
            jinduTV.setText(R.string.UIguan);
        } else {
            jinduTV.setText(jindu + "%");
        }
        ColorTV.setText("#" + hongseStr + luseStr + llanseStr);
        cardview.setCardBackgroundColor(Color.parseColor("#" + hongseStr + luseStr + llanseStr));
    }

    /**
     * Reads the labels, not the slider: "#FF8000" and "50%" give "FF8000" plus hex 32, that is
     * "FF800032". A label equal to the UIguan string, ignoring case, is read as 0.
     */
    public String getState() {
        String color = ColorTV.getText().toString().trim();
        String jindu = jinduTV.getText().toString().trim();
        color = color.replace("#", "");
        jindu = jindu.replace("%", "");
        // The brightness is converted to hex and passed through puJianchaNum with width 2, so it
        // fills the last two state characters that setState reads back.
        String state = color + TouchuanUtil.puJianchaNum(Integer.toHexString(Integer.parseInt(context.getString(R.string.UIguan).equalsIgnoreCase(jindu) ? "00" : jindu)), 2);
        DebugLog.E_Z("=state==" + state);
        return state;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isProgressChanged) {
            switch (seekBar.getId()) {
                case R.id.a_seekbar:
                    // Mirrors setState: zero shows the UIguan string, anything else shows the
                    // percent.
                    if (progress == 0) {
                        jinduTV.setText(R.string.UIguan);
                    } else {
                        jinduTV.setText(progress + "%");
                    }
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isProgressChanged = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isProgressChanged = false;
    }
}
