/*
 * Provides a FrameLayout that shows one SignalEntity: device name, address, a signal-strength line
 * and an optional hint. The constructor inflates item_error_tishi into itself and finds the text
 * views through init. bind then stores the entity and fills the views in setview. The target name
 * comes from a string resource, a saved channel or the raw address, and the wording follows
 * YuyanUtil.GetIsZhong.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.SignalEntity;

public class ErrorView extends FrameLayout implements View.OnClickListener {
    private TextView shebei_name_TV;
    private TextView name_TV;
    private TextView avg_TV;
    private TextView tishi_TV;
    private SignalEntity entity;
    private Context context;
    private ChannelManager channelManager;

    public ErrorView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_error_tishi, this);
        channelManager = new ChannelManager();
        init(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    public void init(View view) {
        if (view == null) {
            return;
        }
        shebei_name_TV = view.findViewById(R.id.shebei_name_TV);
        name_TV = view.findViewById(R.id.name_TV);
        avg_TV = view.findViewById(R.id.avg_TV);
        tishi_TV = view.findViewById(R.id.tishi_TV);
    }

    public void bind(SignalEntity entity) {
        // A null entity leaves the previously bound entity and the current text unchanged.
        if (entity == null) {
            return;
        }
        this.entity = entity;
        setview();
    }

    private void setview() {
        if (entity == null) {
            return;
        }
        shebei_name_TV.setText(entity.dev_name + "");
        name_TV.setText(entity.getDev_addr());
        String name = "";
        int rssi = entity.getRssi();
        name = entity.addr;
        // leixing "0004" uses the UIYidajiaWangguan string. Otherwise the channel looked up by
        // address supplies the name, but only when it exists and its id is not 0. In every other
        // case the raw addr stays.
        if ("0004".equals(entity.leixing)) {
            name = context.getResources().getString(R.string.UIYidajiaWangguan);
        } else {
            Channel channel = channelManager.GetChannel(entity.addr);
            if (channel != null) {
                if (channel.getChannelId() != 0) {
                    name = channel.getName();
                }
            }
        }


        String s = "";
        if (YuyanUtil.GetIsZhong(context)) {
            s = "到 " + name + " 的信号强度：";
        } else {
            s = "Signal strength to " + name + ":";
        }
        // When rssi is -999, the ui_null string replaces the number, shown in maroon. Otherwise
        // values below -82 are maroon, so -85 is maroon while -82 itself is lvse.
        if (rssi != -999) {
            avg_TV.setText(s + entity.getRssi() + "dBm");
            if (rssi < -82) {
                avg_TV.setTextColor(getResources().getColor(R.color.maroon));
            } else {
                avg_TV.setTextColor(getResources().getColor(R.color.lvse));
            }
        } else {
            avg_TV.setTextColor(getResources().getColor(R.color.maroon));
            avg_TV.setText(s + context.getResources().getString(R.string.ui_null));
        }

        // The hint is shown only when PassagewayFlag is exactly 1. Any other value hides it.
        if (entity.PassagewayFlag == 1) {
            tishi_TV.setVisibility(VISIBLE);
        } else {
            tishi_TV.setVisibility(GONE);
        }

        // This runs after the rssi branch, so errorflag 1 overrides both the text and the colour
        // set above with the "not queried" message in chengse.
        if (entity.errorflag == 1) {
            String string = "";
            if (YuyanUtil.GetIsZhong(context)) {
                string = "未查询到 " + name + " 的信号强度";
            } else {
                string = "The signal strength of " + name + " was not queried";
            }
            avg_TV.setText(string);
            avg_TV.setTextColor(getResources().getColor(R.color.chengse));
        }
    }
}
