/*
 * Queries the status of one control unit through the ControlBL singleton, using the entity's
 * channel address, and reports the result to a ShengchanChaxunZhuangtaiListener. chaxun arms an
 * 8-second timeout and sends the query with this object as the callback.
 * returnQueryControlUnitStatus cancels the timeout and turns the JSON reply into a
 * ZhixingqiZhuangtaientity. The listener receives -1 on timeout, 1 for a non-zero packet type or a
 * null reply, and 0 otherwise.
 */
package com.belvira.shengchan.util;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belvira.icontrol.behavior.ControlBehavior;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.shengchan.listener.ShengchanChaxunZhuangtaiListener;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;

import java.util.Timer;
import java.util.TimerTask;

public class ShengchanChaxunZhuangtaiUtil implements ControlBehavior.QueryControlUnitStatusLinsener {
    private Context context;
    private ControlBL controlBL;
    private ShengChanEntity entity;

    private ShengchanChaxunZhuangtaiListener shengchanChaxunZhuangtaiListener;
    private Timer timer;

    public ShengchanChaxunZhuangtaiUtil(Context context) {
        this.context = context;
        controlBL = ControlBL.getInstance(context);

    }

    public void chaxun(final ShengChanEntity shengChanEntity) {
        this.entity = shengChanEntity;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (shengchanChaxunZhuangtaiListener != null)
                    shengchanChaxunZhuangtaiListener.ChaxunZhuangtai(-1, entity, null);
            }
        }, 8000);
        // The entity's channel must be non-null here. The query is sent after the timer is armed
        // so that a fast reply can cancel it.
        controlBL.QueryControlUnitStatus(entity.getChannel().getAddress(), this);

    }

    public void setShengchanChaxunZhuangtaiListener(ShengchanChaxunZhuangtaiListener shengchanChaxunZhuangtaiListener) {
        this.shengchanChaxunZhuangtaiListener = shengchanChaxunZhuangtaiListener;
    }

    @Override
    public void returnQueryControlUnitStatus(int packetType, Object object) {
        if (timer != null)
            timer.cancel();
        boolean flag = false;
        ZhixingqiZhuangtaientity zhixingqiZhuangtaientity = null;
        // Only packet type 0 with a reply object counts as success. The object must be a fastjson
        // JSONObject, or the cast throws.
        if (packetType == 0 && object != null) {
            JSONObject jsonO = (JSONObject) object;
            if (jsonO != null) {
                String addr = null;
                String state = null;
                String type = null;
                String version = null;
                String sys_s = null;
                try {
                    addr = jsonO.getString("addr");
                    state = jsonO.getString("state");
                    type = jsonO.getString("type");
                    version = jsonO.getString("version");
                    sys_s = jsonO.getString("Spe_fun");

                    // The status entity is built only after all five fields are read, so a
                    // JSONException leaves it null.
                    zhixingqiZhuangtaientity = new ZhixingqiZhuangtaientity();
                    zhixingqiZhuangtaientity.setAddr(addr);
                    zhixingqiZhuangtaientity.setState(state);
                    zhixingqiZhuangtaientity.setType(type);
                    zhixingqiZhuangtaientity.setVersion(version);
                    zhixingqiZhuangtaientity.setsys_s(sys_s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            flag = true;
        }
        // flag is set only when the reply is missing or its packet type is not 0. A parse failure
        // keeps flag false, so code 0 can arrive with a null status.
        if (flag) {
            if (shengchanChaxunZhuangtaiListener != null)
                shengchanChaxunZhuangtaiListener.ChaxunZhuangtai(1, entity, null);
        } else {
            if (shengchanChaxunZhuangtaiListener != null)
                shengchanChaxunZhuangtaiListener.ChaxunZhuangtai(0, entity, zhixingqiZhuangtaientity);
        }
    }

}
