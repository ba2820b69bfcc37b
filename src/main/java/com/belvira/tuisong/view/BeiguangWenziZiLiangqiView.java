/*
 * Shows two settings toggles for backlight devices, an auto-start flag and an advanced flag, both
 * stored through ConfigManager. The auto-start flag is forced to 0 and its toggle is locked
 * whenever stored control models of type 3 or 10 exist. Changing auto-start asks for confirmation,
 * then pushes every backlight-type channel through tuisong_tools, and cancelling flips the switch
 * back. Turning advanced off is saved at once. Turning it on is saved only after an
 * acknowledgement dialog. Either way the light page is refreshed and the listener is notified.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.state.Appstore;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.ui.Mytoast;
import com.belvira.ui.SwitchButton;
import com.belvira.view.dengguang_view;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class BeiguangWenziZiLiangqiView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private LinearLayout zhuti_LL;
    private SwitchButton switchButton;
    private LinearLayout gaoji_LL;
    private SwitchButton gaojiswitchButton;
    /**
     * Holds the auto-start flag as read in initData.
     */
    private int BeiguangFlag;

    private tuisong_tools.TuisongListener tuisongListener;


    public BeiguangWenziZiLiangqiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeiguangWenziZiLiangqiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangWenziZiLiangqiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.beiguang_wenzi_ziliangqi_view, this);
        // initView must run before initData, because QiyePanduan in initData uses the
        // ControlModelManager created there.
        initView();
        initClick();
        initData();
    }

    private void initView() {
        switchButton = findViewById(R.id.switchButton);
        zhuti_LL = findViewById(R.id.zhuti_LL);

        gaoji_LL = findViewById(R.id.gaoji_LL);
        gaojiswitchButton = findViewById(R.id.gaojiswitchButton);

        controlModelManager = new ControlModelManager();
    }

    private void initData() {
        // The flag is cleared in storage before it is read, so the switch shows off whenever the
        // lock applies.
        if (QiyePanduan()) {
            ConfigManager.updateBeiguangZiQidongFlag(0);
        }
        BeiguangFlag = ConfigManager.GetBeiguangZiQidongFlag();
        if (BeiguangFlag == 0) {
            switchButton.setToggleOff();
        } else {
            switchButton.setToggleOn();
        }

        int BeiguangGaojiFlag = ConfigManager.GetBeiguangGaojiFlag();
        if (BeiguangGaojiFlag == 0) {
            gaojiswitchButton.setToggleOff();
        } else {
            gaojiswitchButton.setToggleOn();
        }
    }

    private void initClick() {
        switchButton.setOnClickListener(this);
        zhuti_LL.setOnClickListener(this);

        gaojiswitchButton.setOnClickListener(this);
        gaoji_LL.setOnClickListener(this);
    }

    public void setTuisongListener(tuisong_tools.TuisongListener tuisongListener) {
        this.tuisongListener = tuisongListener;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.gaoji_LL:
            case R.id.gaojiswitchButton:
                // The switch is flipped first and its new state is then passed on, so SetGaojiUI
                // receives the state the user asked for.
                if (gaojiswitchButton.isToggleOn()) {
                    gaojiswitchButton.setToggleOff();
                } else {
                    gaojiswitchButton.setToggleOn();
                }
                SetGaojiUI(gaojiswitchButton.isToggleOn());
                break;
            case R.id.zhuti_LL:
            case R.id.switchButton:
                // While the lock applies the click only shows a notice, and the switch keeps its
                // state.
                if (QiyePanduan()) {
                    Mytoast.show(context, context.getResources().getString(R.string.StrTishiBeiguangqidong_shuoming_qiye));
                    return;
                }
                if (switchButton.isToggleOn()) {
                    switchButton.setToggleOff();
                } else {
                    switchButton.setToggleOn();
                }
                SetBeiguangFlag(switchButton.isToggleOn());
                break;
            default:
                break;
        }


    }

    private ControlModelManager controlModelManager;

    /**
     * Returns true when at least one stored control model of type 3 or type 10 exists.
     */
    private boolean QiyePanduan() {
        ArrayList<ConModelEntity> gaojiList = controlModelManager.GetAllConModelEntitysBy(3);
        gaojiList.addAll(controlModelManager.GetAllConModelEntitysBy(10));
        if (gaojiList != null && gaojiList.size() > 0)
            return true;
        return false;
    }

    private void SetGaojiUI(boolean State) {
        // Turning advanced off needs no confirmation. The flag is written as 0, the light page is
        // refreshed if it exists, and the home page is marked for a light update.
        if (!State) {
            ConfigManager.updateBeiguangGaojiFlag(0);
            if (dengguang_view.view != null) {
                dengguang_view.view.initData();
            }

            Appstore.isgengxin_shouye_dengguang = true;
            if (tuisongListener != null) {
                tuisongListener.Success(0);
            }
            return;
        }

        String shuoming = context.getResources().getString(R.string.title_advanced_setup);
        String msg = context.getResources().getString(R.string.StrGaojiShuoming);
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view tianview = new tianjiachangyong_dialog_view(context, shuoming, 5);
        tianview.setcontext(msg);
        // With the cancel button hidden and the dialog not cancelable, the only way out is to
        // confirm, which stores the flag.
        tianview.setgone_quxiao();
        tianview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();

                ConfigManager.updateBeiguangGaojiFlag(State ? 1 : 0);
                if (dengguang_view.view != null) {
                    dengguang_view.view.initData();
                }

                Appstore.isgengxin_shouye_dengguang = true;
                if (tuisongListener != null) {
                    tuisongListener.Success(0);
                }
            }

            @Override
            public void quxiao() {

            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianview);

    }

    private void SetBeiguangFlag(boolean State) {
        String shuoming = context.getResources().getString(R.string.UITishiBeigaungqidong);
        String msg = context.getResources().getString(R.string.StrTishiBeigaungqidong_shuoming);
        if (State) {
            // Turning auto-start on adds one more explanatory line to the message.
            msg = msg + "\n" + context.getResources().getString(R.string.StrTishiBeigaungqidong_shuoming_kai);
        }

        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view tianview = new tianjiachangyong_dialog_view(context, shuoming, 5);
        tianview.setcontext(msg);
        tianview.setanniu(context.getResources().getString(R.string.UIQuedingTuisong), context.getResources().getString(R.string.quxiao));
        tianview.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                // Confirming stores the new state as 1 or 0 and then pushes the backlight
                // channels.
                ConfigManager.updateBeiguangZiQidongFlag(State ? 1 : 0);
                tuisong();

            }

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
                // Cancelling restores the switch to its state before the click, because the click
                // had already flipped it.
                if (State) {
                    switchButton.setToggleOff();
                } else {
                    switchButton.setToggleOn();
                }
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianview);

    }

    /**
     * Builds one huilu entry from each channel whose type is a backlight type, storing its name,
     * address, decimal type string and id. It then hands the list to tuisong_tools with backlight
     * flag 2 and starts the push.
     */
    private void tuisong() {

        ChannelManager channelManager = new ChannelManager();
        List<huilu> hulist = new ArrayList<huilu>();
        List<Channel> channellist = channelManager.GetAllChannelsG();

        for (int i = 0; i < channellist.size(); i++) {

            Channel channelEntity = channellist.get(i);
            if (!SensorType.isBeiguang(channelEntity.getChannelType()))
                continue;

            huilu item = new huilu();
            item.setName(channelEntity.getName());
            item.setDizhi(channelEntity.getAddress());
            item.setLeixing(channelEntity.getChannelType() + "");
            item.setId(channelEntity.getChannelId());
            hulist.add(item);
        }
        tuisong_tools tuisongtools = new tuisong_tools(context, hulist);
        tuisongtools.setBeiguangFlag(2);
        tuisongtools.tuisong();

    }
}
