/*
 * Pushes Wi-Fi credentials to the device whose address is in the given ShengChanEntity and reports
 * the result to a PeiwangListener. Send reads SSID and PSK from shared preferences and opens a
 * dialog instead if either is missing. Otherwise it wraps the credentials in a Request2_4GEntity,
 * splits it with TouchuanUtil.multiPacket and sends the packets one at a time through ControlBL.
 * Each returnTouchuan sends the next packet and rearms a timeout, and requestTouchuan ends the
 * exchange with success. The listener gets -1 on timeout or cancel, and 0 on success or confirm.
 */
package com.belvira.shengchan.util;

import android.content.Context;
import android.os.Looper;

import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.MyTouchuanListener;
import com.belvira.listener.WangguanAnniuPeiwangListener;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.listener.PeiwangListener;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.WangluoEntity;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.view.ZhuanfaqiWIFIDialogView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShengchanPeiwangUtil implements MyTouchuanListener {
    private Context context;
    private ControlBL controlBL;
    private ShengChanEntity entity;
    private List<Request2_4GEntity> endlist;
    private PeiwangListener peiwangListener;
    /**
     * Index into endlist of the packet most recently sent; each Send that sends packets resets it
     * to 0.
     */
    private int position;
    private Timer timer;
    private TouchuanUtil touchuanUtil;

    public ShengchanPeiwangUtil(Context context, ShengChanEntity entity) {
        this.context = context;
        this.entity = entity;
        controlBL = ControlBL.getInstance(context);
        touchuanUtil = new TouchuanUtil();
    }

    public void Send() {
        String SSID = SharedPreferencesTool.getString(context, "SSID", "");
        String PSK = SharedPreferencesTool.getString(context, "PSK", "");
        if (StringTool.getIsNull(SSID) || StringTool.getIsNull(PSK)) {
            wifiZhuanfa(entity.getAddr());
        } else {
            // The first wait is 8 seconds. Each later reply replaces it with a 6-second wait.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (peiwangListener != null) {
                        peiwangListener.Peiwang(-1, entity);
                    }
                }
            }, 8000);
            Request2_4GEntity request2_4GEntity = new Request2_4GEntity(0x4d);
            String data = touchuanUtil.getinfoByTuisongSSID(new WangluoEntity(SSID, PSK));
            request2_4GEntity.setTargetID(entity.getAddr());
            request2_4GEntity.setData(data);
            // The single request may become several packets. Only the first is sent here, and the
            // rest follow one per returnTouchuan.
            endlist = touchuanUtil.multiPacket(request2_4GEntity);
            position = 0;
            Request2_4GEntity request2_4GEntity1 = endlist.get(position);
            String info = touchuanUtil.getinfo(request2_4GEntity1);
            controlBL.touchuanSend(info, this);
        }
    }

    /**
     * Looper.prepare throws if the calling thread already has a Looper, so this path must run on a
     * worker thread that has none, not on the main thread. Looper.loop then blocks the caller
     * until the cancel or confirm button quits it.
     */
    private void wifiZhuanfa(String addr) {

        Looper.prepare();
        final Looper looper = Looper.myLooper();
        final ShowView showView = new ShowView(context);
        final ZhuanfaqiWIFIDialogView zhuanfaqiWIFIDialogView = new ZhuanfaqiWIFIDialogView(context, addr);
        zhuanfaqiWIFIDialogView.setChaXunFlag(1);
        zhuanfaqiWIFIDialogView.setMyclickListener(new MySwitchListener() {
            @Override
            public void quxiao() {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (peiwangListener != null) {
                    peiwangListener.Peiwang(-1, entity);
                }
                // Quitting the Looper lets Looper.loop return, and that is how Send gets back to
                // its caller.
                looper.quit();
            }

            @Override
            public void queding(Object obj) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (peiwangListener != null) {
                    peiwangListener.Peiwang(0, entity);
                }
                looper.quit();
            }
        });
        zhuanfaqiWIFIDialogView.setWangguanAnniuPeiwangListener(new WangguanAnniuPeiwangListener() {
            @Override
            public void wangguanPeiwangAnniu(Object obj) {
                // This button only closes the dialog. It neither quits the Looper nor notifies the
                // listener.
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog2(zhuanfaqiWIFIDialogView, false);
        Looper.loop();
    }

    public void setPeiwangListener(PeiwangListener peiwangListener) {
        this.peiwangListener = peiwangListener;
    }

    @Override
    public void returnTouchuan(int packetType, Object object) {
        DebugLog.E_Z("==code=" + packetType);
        // With three packets, the replies to packets 0 and 1 send packets 1 and 2, and the reply
        // to packet 2 sends nothing more.
        if (position + 1 < endlist.size()) {
            position = position + 1;
            Request2_4GEntity request2_4GEntity1 = endlist.get(position);
            String info = touchuanUtil.getinfo(request2_4GEntity1);
            controlBL.touchuanSend(info, this);
        }
        // The timeout is rearmed on every reply, including the last, so success must arrive
        // through requestTouchuan within 6 seconds.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (peiwangListener != null) {
                    peiwangListener.Peiwang(-1, entity);
                }
            }
        }, 6000);
    }

    @Override
    public void requestTouchuan(int requestID, String key, String data) {
        // Cancelling the pending timeout here stops it from firing a -1 after this success report.
        if (timer != null)
            timer.cancel();
        if (peiwangListener != null) {
            peiwangListener.Peiwang(0, entity);
        }
    }
}
