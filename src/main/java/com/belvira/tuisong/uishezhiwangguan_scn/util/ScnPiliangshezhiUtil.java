/*
 * Sends one switch or query command to each gateway in a list and gathers the replies into a
 * single report. piliangSend indexes the entities by address, then a background thread sends to
 * each address 100 ms apart and sets issendSuccess when the last send is issued. Replies arrive
 * through returnWangguanSCN for switch commands and chaxunSCNZhuangtai for queries, and each marks
 * its entity as state 1 or 2. When no indexed entity is left at state 0, the whole map goes to the
 * SCNpiliangShezhiListener. qidongYuancheng is the entry point that starts remote mode first
 * unless ConfigManager reports remote-only.
 */
package com.belvira.tuisong.uishezhiwangguan_scn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.state.Appstore;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.IOTConnectListener;
import com.belvira.tuisong.listener.WangguanSCNListener;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uishezhiwangguan_scn.listener.ChaxunSCNZhuangtaiListener;
import com.belvira.tuisong.uishezhiwangguan_scn.listener.SCNpiliangShezhiListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScnPiliangshezhiUtil implements WangguanSCNListener, ChaxunSCNZhuangtaiListener {
    private TouchuanBL touchuanBL;
    /**
     * Set false when a batch starts and true once the send loop has issued every command; it says
     * nothing about replies.
     */
    public boolean issendSuccess = false;
    /**
     * Address to entity for the current batch, replaced by each piliangSend call; the reply
     * handlers change these same entity objects, so the caller's list sees the new state and
     * kaiguan.
     */
    private Map<String, GatewayEntity> entityMap;
    private SCNpiliangShezhiListener scNpiliangShezhiListener;

    public void qidongYuancheng(final Context context, final List<GatewayEntity> list, final boolean iskai)
    {
        if (ConfigManager.GetisYuanchengOnly())
        {
            this.piliangSend(context, list, iskai);
        }
        // Remote mode has to be started (IoT connection) before sending
        else {
            ConfigManager.SetYuancheng(true);
            // iotConnect starts the send whatever iotState it receives; iotSubscribe does nothing.
            YuanchengUtil.Qidong(context, new IOTConnectListener() {
                @Override
                public void iotSubscribe(int iotState, String iotAddress) {
                }
                @Override
                public void iotConnect(int iotState) {
                    DebugLog.E_Z(iotState + "=Appstore.isIOT==" + Appstore.isIOT);
                    // The send is started on the main thread so the callback thread is not held.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            piliangSend(context, list, iskai);
                        }
                    });
                }
            });
        }
    }

    public void piliangSend(final Context context, final List<GatewayEntity> addrs, final boolean iskai)
    {
        // The short form switches the gateways on or off as iskai says.
        this.piliangSend(context, addrs, iskai, false);
    }

    /**
     * With ischaxun true a status query goes to each gateway instead of a switch command, and
     * iskai is then not used.
     */
    public void piliangSend(final Context context, final List<GatewayEntity> addrs, final boolean iskai, final boolean ischaxun)
    {
        Map<String, GatewayEntity> map = new HashMap<>();
        // Entities with no address stay out of the map and are skipped by the loop below, so they
        // never count toward the report. For duplicate addresses the map keeps only the last
        // entity: with two entries for address A both sends go out, but only the second entity is
        // updated.
        for (GatewayEntity gatewayEntity : addrs) {
            if (!StringTool.getIsNull(gatewayEntity.getAddress())) {
                map.put(gatewayEntity.getAddress(), gatewayEntity);
            }
        }
        // States are not reset here, so an entity already at 1 or 2 counts as answered and the
        // report can fire before every reply arrives.
        entityMap = map;
        issendSuccess = false;
        touchuanBL = TouchuanBL.getInstance(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i=0; i<addrs.size(); i++)
                {
                    GatewayEntity gatewayEntity = addrs.get(i);
                    if (!StringTool.getIsNull(gatewayEntity.getAddress())) {
                        if (!ischaxun)
                        {
                            // iskai true sends value 1, false sends 0.
                            touchuanBL.SendWangguanSCN(gatewayEntity.getAddress(), iskai?1:0, ScnPiliangshezhiUtil.this);
                        }
                        else {
                            new GatewayUDPUtil(context, false).SendDataUP(gatewayEntity.getAddress(), ScnPiliangshezhiUtil.this);
                        }
                        try {
                            // Spaces the sends 100 ms apart, so five addressed gateways take about
                            // half a second; an interrupt only cuts the wait short and the loop
                            // goes on.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Marked done after the last send is issued, not after the replies come back.
                issendSuccess = true;
            }
        }).start();
    }

    public Map<String, GatewayEntity> getEntityMap() {
        return entityMap;
    }

    @Override
    public void returnWangguanSCN(Request2_4GEntity request2_4GEntity) {
        // Replies whose source is not a key of the current batch are ignored; the source id must
        // equal the address string exactly.
        if (entityMap.containsKey(request2_4GEntity.getSourceID())) {
            GatewayEntity gatewayEntity = entityMap.get(request2_4GEntity.getSourceID());
            // Result "00" counts as success (state 1); any other result, null included, gives
            // state 2.
            if ("00".equalsIgnoreCase(request2_4GEntity.getResult())) {
                gatewayEntity.setState(1);
            } else {
                gatewayEntity.setState(2);
            }

            // Report only once no gateway is still waiting (state 0)
            boolean issuccess = true;
            // Scans the whole map on each reply: with three gateways the report fires on the third
            // answer, and any later reply for the batch fires it again, since no entry goes back
            // to state 0.
            Iterator<String> iterator = entityMap.keySet().iterator();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                GatewayEntity gatewayEntity1 = entityMap.get(key);
                if (gatewayEntity1.getState() == 0)
                {
                    issuccess = false;
                }
            }
            if (!issuccess)
            {
                return;
            }
            if (null != scNpiliangShezhiListener)
            {
                scNpiliangShezhiListener.teturnScnpiliang(entityMap);
            }
        }
    }

    public void setScNpiliangShezhiListener(SCNpiliangShezhiListener scNpiliangShezhiListener) {
        this.scNpiliangShezhiListener = scNpiliangShezhiListener;
    }

    @Override
    public void chaxunSCNZhuangtai(String wangguanMac, Map<Integer, String> ziduanMap) {
        // Query replies are matched by wangguanMac against the address keys of the batch.
        if (entityMap.containsKey(wangguanMac))
        {
            GatewayEntity gatewayEntity = entityMap.get(wangguanMac);
            String kaiguan = "";
            // Field 6 carries the switch value; its presence marks the answer as a success, its
            // absence gives state 2.
            if (ziduanMap.containsKey(6)) {
                kaiguan = ziduanMap.get(6);
                gatewayEntity.setState(1);
            }
            else {
                gatewayEntity.setState(2);
            }
            // "01" sets kaiguan to 1; any other value, including the empty default when field 6 is
            // absent, sets 0.
            if ("01".equalsIgnoreCase(kaiguan))
            {
                gatewayEntity.setKaiguan(1);
            }
            else {
                gatewayEntity.setKaiguan(0);
            }

            // Same completion check as for switch replies, so the report waits until no entry is
            // at state 0.
            boolean issuccess = true;
            Iterator<String> iterator = entityMap.keySet().iterator();
            while (iterator.hasNext())
            {
                String key = iterator.next();
                GatewayEntity gatewayEntity1 = entityMap.get(key);
                if (gatewayEntity1.getState() == 0)
                {
                    issuccess = false;
                }
            }

            if (!issuccess)
            {
                return;
            }

            if (null != scNpiliangShezhiListener)
            {
                scNpiliangShezhiListener.teturnScnpiliang(entityMap);
            }
        }
    }
}
