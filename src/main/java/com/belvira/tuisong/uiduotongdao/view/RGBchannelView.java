/*
 * Lets the user set an RGB colour and a brightness percentage for one channel or a channel group,
 * through a colour picker and four seek bars, and sends the changes to the device through
 * ControlBL. intColors holds red, green, blue and brightness and is kept in step by the picker
 * callbacks, the seek bar listener and setState. ColorTV and jinduTV show the hex colour and the
 * percentage, and getState rebuilds the outgoing state string from those two labels. Seek bar
 * changes are applied only between onStartTrackingTouch and onStopTrackingTouch, and the stop
 * callback is where the command is sent. Callers that don't pass a Channel to the constructor must
 * call setChannel before any command can go out.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.ui.ColorPickerView;

import java.util.Random;

public class RGBchannelView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;
    private TextView kongzhimoshiTV;
    private ImageView guanbiTV;
    private ProgressBar progressbar;
    private LinearLayout zhuti_LL;
    private TextView ColorTV;
    private SeekBar r_seekbar;
    private SeekBar g_seekbar;
    private SeekBar b_seekbar;
    private SeekBar a_seekbar;
    private TextView jinduTV;
    private LinearLayout liangduLL;
    /**
     * When non-zero, a brightness drag down to 0 is raised to 1, so the brightness bar cannot
     * switch the light off.
     */
    private int isguanFlag = 0;
    private ColorPickerView colorPickerView;
    private Button baocunBT;
    /**
     * Red, green and blue (0 to 255) and brightness (0 to 100), defaulting to white at full
     * brightness; the whole array, brightness included, is handed to the colour picker.
     */
    private int[] intColors = {255, 255, 255, 100};
    /**
     * True only while a seek bar is being dragged. onProgressChanged ignores every change outside
     * that window, so the setProgress calls made by setState, the picker callback and the
     * brightness reset neither change the colour nor send anything.
     */
    private boolean isProgressChanged = false;
    /**
     * Sub-channel of the last dragged bar: 4 red, 3 green, 2 blue, 1 brightness. The same numbers
     * are passed as the mode flag to setChannelState.
     */
    private int chanelnum = 1;
    /**
     * Last value of the dragged bar, sent on chanelnum when the drag ends.
     */
    private int mprogress;
    private ControlBL controlBL;
    private ChannelManager channelManager;
    private Channel currentChannel;

    /**
     * Only this constructor sets the channel before init runs, so only this path shows the channel
     * name in the title.
     */
    public RGBchannelView(@NonNull Context context, Channel currentChannel) {
        super(context);
        this.currentChannel = currentChannel;
        init(context);
    }

    public RGBchannelView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RGBchannelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RGBchannelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_rgb_channel, this);
        initView();
        initClick();
        initData();
    }

    public void setIsguanFlag(int isguanFlag) {
        this.isguanFlag = isguanFlag;
    }

    /**
     * Parses an eight-hex-digit state laid out as RRGGBBLL. For "FF800032" it gives red 255, green
     * 128, blue 0 and brightness 0x32 = 50, shown as "50%". A brightness byte above 100, such as
     * "C8" (200), is capped at 100, and 0 shows the off label. Strings rejected by
     * StringTool.getIsNull or shorter than eight characters leave the view unchanged, and a
     * non-hex digit makes parseInt throw.
     */
    public void setState(String state) {
        state = TouchuanUtil.puJianchaNum(state, 8);
        if (StringTool.getIsNull(state))
            return;
        if (state.length() < 8)
            return;
        String max = state.substring(6, 8); //亮度
        String red = state.substring(0, 2);
        String green = state.substring(2, 4);
        String blue = state.substring(4, 6);
        intColors[0] = Integer.parseInt(red, 16);
        intColors[1] = Integer.parseInt(green, 16);
        intColors[2] = Integer.parseInt(blue, 16);
        intColors[3] = Integer.parseInt(max, 16);
        if (intColors[3] > 100)
            intColors[3] = 100;
        a_seekbar.setProgress(intColors[3]);
        if(intColors[3] == 0) {
            jinduTV.setText(R.string.UIguan);
        }else {
            jinduTV.setText(intColors[3] + "%");
        }

        r_seekbar.setProgress(intColors[0]);
        g_seekbar.setProgress(intColors[1]);
        b_seekbar.setProgress(intColors[2]);
        // The colour text reuses the incoming substrings, so their letter case is kept.
        ColorTV.setText("#" + red + green + blue);
        colorPickerView.setColor(intColors);
    }

    /**
     * Reads the labels, not intColors: the colour hex without '#', followed by the brightness in
     * hex. For example "#FFFFFF" and "75%" give "FFFFFF" plus the padded form of "4b". A group
     * receives this string whole as its virtual switch state.
     */
    public String getState() {
        String colorl = ColorTV.getText().toString().trim();
        int liangdul = getLiangdu(); //亮度
        String state = colorl.replace("#", "") + TouchuanUtil.puJianchaNum(Integer.toHexString(liangdul), 2);
        DebugLog.E_Z("=state==" + state);
        return state;
    }

    /**
     * Turns the percentage label back into a number, with the off label mapped to 0. Any other
     * non-numeric text makes parseInt throw.
     */
    private int getLiangdu() {
        String liangdul = jinduTV.getText().toString().trim().replace("%", "");
        liangdul = context.getString(R.string.UIguan).equalsIgnoreCase(liangdul) ? "00" : liangdul;
        int liangdui = Integer.parseInt(liangdul);
        return liangdui;
    }

    /**
     * Only hides the brightness controls; jinduTV keeps its text, so getState and getLiangdu still
     * read a value from it.
     */
    public void setHindLiangdu() {
        jinduTV.setVisibility(View.GONE);
        liangduLL.setVisibility(View.GONE);
    }

    private void initView() {
        kongzhimoshiTV = findViewById(R.id.kongzhimoshiTV);
        guanbiTV = findViewById(R.id.guanbiTV);
        progressbar = findViewById(R.id.progressbar);
        zhuti_LL = findViewById(R.id.zhuti_LL);
        ColorTV = findViewById(R.id.ColorTV);
        r_seekbar = findViewById(R.id.r_seekbar);
        g_seekbar = findViewById(R.id.g_seekbar);
        b_seekbar = findViewById(R.id.b_seekbar);
        a_seekbar = findViewById(R.id.a_seekbar);
        jinduTV = findViewById(R.id.jinduTV);
        liangduLL = findViewById(R.id.liangduLL);
        baocunBT = findViewById(R.id.baocunBT);

        guanbiTV.setVisibility(View.VISIBLE);
        channelManager = new ChannelManager();
        controlBL = ControlBL.getInstance();
        ColorTV.setText("#FFFFFF");
        jinduTV.setText("100%");
        colorPickerView = (ColorPickerView) findViewById(R.id.ColorPickerTV);
        colorPickerView.setOnColorBackListener(new ColorPickerView.OnColorBackListener() {
            // Fires while the picker moves. It updates only the label, the bars and intColors;
            // nothing is sent, and the bar updates are ignored because no drag is active.
            @Override
            public void onColorBack(int color, int R, int G, int B) {
                ColorTV.setText(colorPickerView.getStrColor());
                r_seekbar.setProgress(R);
                g_seekbar.setProgress(G);
                b_seekbar.setProgress(B);
                intColors[0] = R;
                intColors[1] = G;
                intColors[2] = B;

            }

            @Override
            public void onColorEndBack() {
                String strColor = colorPickerView.getStrColor();
                // Takes R, G and B from the last six hex digits, so anything in front of them is
                // skipped. A shorter string updates only the trailing components it contains.
                if (!StringTool.getIsNull(strColor)&&strColor.contains("#")){
                    strColor = strColor.replace("#","");
                    int length = strColor.length();
                    if(length >= 6){
                        String R = strColor.substring(length-6,length-4);
                        intColors[0] = Integer.parseInt(R, 16);
                    }
                    if(length >= 4){
                        String G = strColor.substring(length-4,length-2);
                        intColors[1] = Integer.parseInt(G, 16);
                    }
                    if(length >= 2){
                        String B = strColor.substring(length-2,length);
                        intColors[2] = Integer.parseInt(B, 16);
                    }
                }


                ColorTV.setText(colorPickerView.getStrColor());
                String colorStr = colorPickerView.getStrColor();
                if (!StringTool.getIsNull(colorStr)) {
                    if (colorStr.contains("#"))
                        colorStr = colorStr.replace("#", "");
                    if (colorStr.length() >= 6) {
                        // A colour chosen while brightness is off would stay dark, so brightness
                        // is first restored to 100%. A group then gets the whole state at once; a
                        // single channel gets red on 4, green on 3, blue on 2 and "64" (hex for
                        // 100) on channel 1.
                        if (getLiangdu() == 0) {
                            jinduTV.setText("100%");
                            a_seekbar.setProgress(100);
                            if (currentChannel != null && currentChannel instanceof ChannelGroup) {
                                setChannelState(getState(), 1);
                            } else {
                                setChannelState(colorStr.substring(0, 2), 4);
                                setChannelState(colorStr.substring(2, 4), 3);
                                setChannelState(colorStr.substring(4, 6), 2);
                                setChannelState("64", 1);
                            }
                        } else {
                            // Brightness is already on, so only the colour is sent, one component
                            // per sub-channel for a single channel.
                            if (currentChannel != null && currentChannel instanceof ChannelGroup) {
                                setChannelState(getState(), 1);
                            } else {
                                setChannelState(colorStr.substring(0, 2), 4);
                                setChannelState(colorStr.substring(2, 4), 3);
                                setChannelState(colorStr.substring(4, 6), 2);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Does nothing without a channel. A group gets a JsonXunikaiguan with its address and the raw
     * state string. A single channel gets changeUnitState with the mode flag as text, the state
     * parsed from hex (for example "c8" becomes 200) and a random number from 0 to 999; the
     * temporary Channel copies only the id and address.
     */
    private void setChannelState(String state, int modeflag) {
        if (currentChannel == null)
            return;
        if (currentChannel instanceof ChannelGroup) {
            JsonXunikaiguan jsonXunikaiguan = new JsonXunikaiguan(currentChannel.getAddress(), state);
            controlBL.virtualSwitchControl(jsonXunikaiguan);
        } else {
            Channel channel = new Channel();
            channel.setChannelId(currentChannel.getChannelId());
            channel.setAddress(currentChannel.getAddress());
            int nextInt = new Random().nextInt(1000);
            int intstate = Integer.parseInt(state, 16);
            controlBL.changeUnitState(channel.getChannelId(), String.valueOf(modeflag), intstate, nextInt);
        }
    }

    /**
     * Only replaces the target for later commands; the title label is not refreshed here.
     */
    public void setChannel(Channel channel) {
        currentChannel = channel;
    }

    private void initData() {
        if (currentChannel == null)
            return;
        kongzhimoshiTV.setText(currentChannel.getName());

    }

    private void initClick() {
        r_seekbar.setOnSeekBarChangeListener(this);
        g_seekbar.setOnSeekBarChangeListener(this);
        b_seekbar.setOnSeekBarChangeListener(this);
        a_seekbar.setOnSeekBarChangeListener(this);

    }

    /**
     * The close icon and the save button both report to the same outside listener; this view's own
     * onClick handles neither.
     */
    public void setmOnClickListener(View.OnClickListener mOnClickListener) {
        guanbiTV.setOnClickListener(mOnClickListener);
        baocunBT.setOnClickListener(mOnClickListener);
    }

    public void setShowBaocun() {
        baocunBT.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Updates the model and the labels during a drag. For example, dragging green to 128 with the
     * other defaults sets intColors[1] to 128 and chanelnum to 3, and shows "#FF80FF", each
     * component padded to two hex digits and upper-cased.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!isProgressChanged)
            return;
        switch (seekBar.getId()) {
            case R.id.r_seekbar:
                intColors[0] = progress;
                chanelnum = 4;
                break;
            case R.id.g_seekbar:
                intColors[1] = progress;
                chanelnum = 3;
                break;
            case R.id.b_seekbar:
                intColors[2] = progress;
                chanelnum = 2;
                break;
            case R.id.a_seekbar:
                chanelnum = 1;
                //禁止调整到0
                if (isguanFlag != 0 && progress == 0)
                    progress = 1;
                // When the value is raised to 1, the bar itself stays at 0; only the label and
                // mprogress carry the 1.
                if (progress == 0) {
                    jinduTV.setText(R.string.UIguan);
                } else {
                    jinduTV.setText(progress + "%");
                }
                break;
        }
        mprogress = progress;
        String strtoHex = "#" + TouchuanUtil.puJianchaNum(Integer.toHexString(intColors[0]), 2) +
                TouchuanUtil.puJianchaNum(Integer.toHexString(intColors[1]), 2) +
                TouchuanUtil.puJianchaNum(Integer.toHexString(intColors[2]), 2);
        ColorTV.setText(strtoHex.toUpperCase());
        colorPickerView.setColor(intColors);
    }

    /**
     * Opens the window in which onProgressChanged applies changes.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isProgressChanged = true;
    }

    /**
     * Closes the window before the setProgress(100) calls below, so those calls are ignored by
     * onProgressChanged and the label has to be set by hand.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isProgressChanged = false;
        // A group always gets the whole state in one command. If a colour bar moved while
        // brightness was off, brightness is first set to 100% so the new colour is visible.
        if (currentChannel != null && currentChannel instanceof ChannelGroup) {
            if (chanelnum != 1 && getLiangdu() == 0) {
                jinduTV.setText("100%");
                a_seekbar.setProgress(100);
            }
            setChannelState(getState(), 1);
        } else {
            // For a single channel, "64" (100) goes out on channel 1 before the new value, and
            // only when a colour bar moved while brightness was 0. The dragged value then goes out
            // on its own sub-channel, for example red at 200 as "c8" on 4.
            if (chanelnum != 1) {
                if (getLiangdu() == 0) {
                    jinduTV.setText("100%");
                    a_seekbar.setProgress(100);
                    setChannelState("64", 1);
                }
            }
            setChannelState(TouchuanUtil.puJianchaNum(Integer.toHexString(mprogress), 2), chanelnum);
        }

    }

}
