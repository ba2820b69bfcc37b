/*
 * Sends a configuration-clear request for one ShengChanEntity through the ControlBL singleton and
 * reports the outcome to a ShengchanHuifuchuchangListener. Huifu starts a 4-second timer and then
 * issues the request, and returnEmptyconfig cancels that timer when the device answers. The
 * listener receives -1 on timeout, 0 when the reply's packet type is 0, and 1 for any other packet
 * type.
 */
package com.belvira.shengchan.util;

import android.content.Context;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.datainterface.EmptyConfigurationListener;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.listener.ShengchanHuifuchuchangListener;

import java.util.Timer;
import java.util.TimerTask;

public class ShengChanHuifuChuangchangUtil implements EmptyConfigurationListener {
    private Context context;
    private ControlBL controlBL;
    private ShengchanHuifuchuchangListener shengchanHuifuchuchangListener;
    private Timer timer;
    private ShengChanEntity entity;


    public ShengChanHuifuChuangchangUtil(Context context) {
        this.context = context;
        controlBL = ControlBL.getInstance(context);
    }

    public void Huifu(final ShengChanEntity entity) {
        this.entity = entity;
        // The timer is armed before the request goes out, so even an immediate reply finds a timer
        // to cancel.
        timer = new Timer();
        final Timer timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own timer, which ends that timer's thread once it has
                // reported.
                timeoutTimer.cancel();
                if (shengchanHuifuchuchangListener != null)
                    shengchanHuifuchuchangListener.HuifuChuchang(-1, entity);
            }
        }, 4000);
        controlBL.setEmptyConfigurationListener(this);
        controlBL.emptyConfiguration(entity.getAddr());
    }

    public void setShengchanHuifuchuchangListener(ShengchanHuifuchuchangListener shengchanHuifuchuchangListener) {
        this.shengchanHuifuchuchangListener = shengchanHuifuchuchangListener;
    }

    @Override
    public void returnEmptyconfig(int packetType, Object object) {
        try {
            if (timer != null)
                timer.cancel();
            // Any non-zero packet type, for example 2, is reported as 1.
            if (packetType == 0) {
                if (shengchanHuifuchuchangListener != null)
                    shengchanHuifuchuchangListener.HuifuChuchang(0, entity);
            } else {
                if (shengchanHuifuchuchangListener != null)
                    shengchanHuifuchuchangListener.HuifuChuchang(1, entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
