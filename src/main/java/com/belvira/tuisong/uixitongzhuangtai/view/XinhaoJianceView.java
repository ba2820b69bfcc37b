/*
 * Lists the signal strength of each channel and refreshes it by querying the channels one at a
 * time. Construction builds the rows from ChannelManager, leaving out channels that match sensor
 * or channel addresses, and then starts a query pass unless ConfigManager reports remote mode. The
 * refresh button starts another pass. Each step sends one address through TouchuanBL, and then
 * either the returnXinhaoQiangdu reply or a 3-second Timer posts message 3 to mHandler, which
 * moves xiabiao to the next row. Message 1 ends the pass and closes the progress dialog.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tuisong.adapter.XinhaoItemAdapter;
import com.belvira.tuisong.entity.XinhaoEntity;
import com.belvira.tuisong.listener.FinishListener;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.uikongzhimoshi.listener.XinhaoQiangduListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XinhaoJianceView extends FrameLayout implements View.OnClickListener, XinhaoQiangduListener {

    private FinishListener finishListener;
    private Context context;

    //信号强度
    private ListView ListView;
    private List<XinhaoEntity> list;
    private ChannelManager channelManager;
    private XinhaoItemAdapter adapter;
    /**
     * Index into list of the row whose query is pending; a pass runs it from 0 up to list.size(),
     * where the pass ends.
     */
    private int xiabiao = 0;

    private MYProgrssDialog progressDialog;
    private Button shuaxin_BT;

    private TouchuanBL touchuanBL;

    public XinhaoJianceView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters: initView creates the views, ChannelManager and TouchuanBL that initdata
     * reads, and initdata may already start a query pass.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.xinhaojiance_view, this);
        initView();
        initdata();
        click();
    }

    private void initView() {
        ListView = (ListView) findViewById(R.id.ListView);

        shuaxin_BT = (Button) findViewById(R.id.shuaxin_BT);

        channelManager = new ChannelManager();

        touchuanBL = new TouchuanBL(context);
    }

    private void initdata() {
        List<Channel> channelList = channelManager.GetAllChannelsG();
        list = new ArrayList<>();
        List<String> suoshuzhuangzhihao = new ArrayList<>();
        List<String> huanjingjiancezhuangzhihao = new ArrayList<>();
        List<Sensor> sensorList = new SensorManager().GetAllSensors();

        // Collects address suffixes (first character dropped) of FENGJIDUOGONGNENG channels and
        // BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO sensors, and name suffixes of CHUPINGKAIGUAN_JICHANEG
        // sensors, which the loop below uses to leave channels out.
        for (Channel item : channelList) {
            if (item.getChannelType() == ChannelType.FENGJIDUOGONGNENG) {
                suoshuzhuangzhihao.add(item.getAddress().substring(1));
            }
        }
        for (Sensor item : sensorList) {
            if (item.getType() == SensorType.BEIGUANG_KAIGUAN_SHUANGJIAN_GAIZAO) {
                suoshuzhuangzhihao.add(item.getAddress().substring(1));
            }
            if (item.getType() == SensorType.CHUPINGKAIGUAN_JICHANEG) {
                huanjingjiancezhuangzhihao.add(item.getName().substring(1));
            }
        }

        boolean isYunxiangpingmu = false;
        // Skips virtual audio and HONGWAIYUYINSHEBEI channels, TONGDAO_12 channels whose address
        // ends with a suffix from the first set, and DENGTOU_OR_THERMOSTAT channels whose address
        // ends with a name suffix from the second set; e.g. a sensor at "X1A2B" yields "1A2B", so
        // a TONGDAO_12 channel at "Y1A2B" is skipped.
        for (int i = 0; i < channelList.size(); i++) {
            Channel channel = channelList.get(i);
            // Reset for every channel so that a match on an earlier channel cannot skip this one.
            isYunxiangpingmu = false;
            if (ChannelType.isYinxiangXuni(channel.getChannelType()) || ChannelType.HONGWAIYUYINSHEBEI == channel.getChannelType()) {
                continue;
            }
            if (ChannelType.TONGDAO_12 == channel.getChannelType()) {
                for (int j = 0; j < suoshuzhuangzhihao.size(); j++) {
                    if (channel.getAddress().endsWith(suoshuzhuangzhihao.get(j))) {
                        isYunxiangpingmu = true;
                        break;
                    }
                }
                if (isYunxiangpingmu) {
                    continue;
                }
            }
            if (ChannelType.DENGTOU_OR_THERMOSTAT == channel.getChannelType()) {
                for (int j = 0; j < huanjingjiancezhuangzhihao.size(); j++) {
                    if (channel.getAddress().endsWith(huanjingjiancezhuangzhihao.get(j))) {
                        isYunxiangpingmu = true;
                        break;
                    }
                }
                if (isYunxiangpingmu) {
                    continue;
                }
            }
            // Each channel that passes the filters becomes one row with address and name; replies
            // fill in its signal values later.
            XinhaoEntity xinhaoEntity = new XinhaoEntity();
            xinhaoEntity.setAddr(channel.getAddress());
            xinhaoEntity.setName(channel.getName());
            list.add(xinhaoEntity);
        }

        adapter = new XinhaoItemAdapter(list, context);
        ListView.setAdapter(adapter);

        // In remote mode no pass starts by itself; only the refresh button starts one.
        if (!ConfigManager.GetisYuancheng()) {
            Gengxin();
        }

    }

    private void click() {
        shuaxin_BT.setOnClickListener(this);
    }


    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Starts a pass: zeroes both signal values of every row so stale readings disappear, shows the
     * wait dialog, arms a 3-second timeout tagged with index 0, and queries the first address.
     * With an empty list nothing happens and no dialog appears.
     */
    private void Gengxin() {
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setRssi(0);
                list.get(i).setTowangguanrssi(0);
            }
            adapter.notifyDataSetChanged();
            progressDialog = MYProgrssDialog.createProgrssDialog(context);
            progressDialog.shows(progressDialog, getResources().getString(R.string.str_please_wait) + "...", 0, 0);

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.obtainMessage(3, 0, 0).sendToTarget();
                }
            }, 3000);

            // The listener is registered before the first query so that the reply reaches this
            // view.
            touchuanBL.setXinhaoQiangduListener(this);
            xiabiao = 0;
            touchuanBL.ChxunXinhaoQiangdu(list.get(xiabiao).getAddr());
        }
    }

    /**
     * Runs from mHandler once the current row is done, by reply or by timeout. For 3 rows xiabiao
     * goes 0, 1, 2 with one query each; the third completion makes it 3, equal to size, so message
     * 1 is posted instead of another query.
     */
    private void isChxunWanbi() {
        xiabiao++;
        if (xiabiao == list.size()) {
            mHandler.sendEmptyMessage(1);
            return;
        }
        // The timeout carries the index it guards, so mHandler can drop it if the chain has
        // already moved past that row.
        final int index = xiabiao;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage(3, index, 0).sendToTarget();
            }
        }, 3000);
        touchuanBL.ChxunXinhaoQiangdu(list.get(xiabiao).getAddr());
    }

    /**
     * Timeout of the pending query; a new Timer is created for each query, and mHandler cancels it
     * on each message it accepts.
     */
    private Timer timer;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A timeout or reply that belongs to an earlier query, or arrives after the last
            // query, is dropped.
            if (msg.what == 3 && (xiabiao >= list.size() || (msg.arg1 >= 0 && msg.arg1 != xiabiao))) {
                return false;
            }
            // Every handled message cancels the pending timeout, so a reply that arrives in time
            // stops that timeout from advancing the index a second time.
            if (timer != null) {
                timer.cancel();
            }
            // Message 3 redraws the rows and advances to the next one; message 1 closes the dialog
            // and redraws.
            switch (msg.what) {
                case 3:
                    adapter.notifyDataSetChanged();
                    isChxunWanbi();
                    break;
                case 1:
                    // progressDialog stays null until a pass has started.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuaxin_BT:
                // Each press starts a pass again from index 0.
                Gengxin();
                break;
        }
    }

    @Override
    public void returnXinhaoQiangdu(String addr, int rssi, int towangguanrssi) {
        DebugLog.E_Z(addr + "===" + rssi + "===" + towangguanrssi);
        int index = -1;
        // Compares the reply address with each row ignoring case and stores both values in the
        // first match; index stays -1 when no row matches.
        for (int i = 0; i < list.size(); i++) {
            if (addr.equalsIgnoreCase(list.get(i).getAddr())) {
                index = i;
                list.get(i).setRssi(rssi);
                list.get(i).setTowangguanrssi(towangguanrssi);
                break;
            }
        }
        // A reply for the current entry advances the chain, as does one whose address matched
        // no entry.
        mHandler.obtainMessage(3, index, 0).sendToTarget();
    }
}
