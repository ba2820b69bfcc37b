/*
 * Handles the two buttons of a dialog view: either button closes the given ShowDialog, and
 * confirming then runs BeiGuangAnjianUtil.zidongTianjia with the channel, lists, key codes and
 * listener captured at construction, unless finalIntkongzhishuliang is above 1.
 */
package com.belvira.tuisong.tools;

import android.content.Context;

import com.belvira.icontrol.entities.Channel;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.List;

/**
 * All fields are final and set once by the constructor, so confirming uses the values from when
 * the dialog was opened; showDialog may be null and is checked before each dismiss.
 */
class BeiGuangAnjianClickListener implements tianjiachangyong_dialog_view.on_click_Listener {

    final ShowDialog showDialog;
    final int finalIntkongzhishuliang;
    final Context context;
    final Channel channel;
    final List channels;
    final List scenes;
    final List areas;
    final List deviceGroups;
    final String[] currentKeyCodes;
    final BeiguangTishiTianjiaListener beiguangTishiTianjiaListener;

    BeiGuangAnjianClickListener(ShowDialog showDialog, int finalIntkongzhishuliang, Context context, Channel channel, List channels, List scenes, List areas, List deviceGroups, String[] currentKeyCodes, BeiguangTishiTianjiaListener beiguangTishiTianjiaListener) {
        this.showDialog = showDialog;
        this.finalIntkongzhishuliang = finalIntkongzhishuliang;
        this.context = context;
        this.channel = channel;
        this.channels = channels;
        this.scenes = scenes;
        this.areas = areas;
        this.deviceGroups = deviceGroups;
        this.currentKeyCodes = currentKeyCodes;
        this.beiguangTishiTianjiaListener = beiguangTishiTianjiaListener;
    }

    @Override
    public void quxiao() {
        if (showDialog != null) {
            showDialog.dismiss();
        }
    }

    @Override
    public void queding() {
        if (showDialog != null) {
            showDialog.dismiss();
        }

        // A value of 2 or more only closes the dialog; 1, 0 or a negative value goes on to the
        // automatic add.
        if (finalIntkongzhishuliang > 1) {
            return;
        } else {
            BeiGuangAnjianUtil.zidongTianjia(context, channel, channels, scenes, areas, deviceGroups, currentKeyCodes, beiguangTishiTianjiaListener);
        }
    }
}
