/*
 * Lists production-information entries and offers two ways to look up more. initData takes all
 * channels from ChannelManager, removes excluded types, and appends a Channel built from each
 * sensor of type SensorType.HONGWAIRENTIGANYING. It puts the default controller at the top when
 * its address has 8 characters, then binds the result to a ChaxunPeizhiAdapter; every entry gets
 * errorflag 3. The two cards open ReadShengchanXinxiActivity, or Huilu_Sousuo_Tianjia_Activity
 * with isChaxunShengchan set to true. init must run before initData because it finds the list view
 * and creates the managers.
 */
package com.belvira.tuisong.uixitongzhuangtai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.TitleBarListener;
import com.belvira.nfc.ReadShengchanXinxiActivity;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uixitongzhuangtai.adapter.ChaxunPeizhiAdapter;
import com.belvira.ui.TitleBarUI;

import java.util.List;

public class ShengchanxinxiActivity extends jichuActivity implements View.OnClickListener {
    private TitleBarUI titleBarUI; //标题
    private ListView list_lV;
    private ChaxunPeizhiAdapter adapter;
    private CardView nfckaiguan;
    private CardView sousuohuilu;
    //command control
    private ChannelManager channelManager;
    private ControllerManager controllerManager;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_shengchanxinxi);

        init();
        initData();
        initclick();


    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();

        titleBarUI.setBeijing();
    }

    private void init() {
        initTitle();
        initent();
        nfckaiguan = (CardView) findViewById(R.id.nfckaiguan);
        sousuohuilu = (CardView) findViewById(R.id.sousuohuilu);
        list_lV = (ListView) findViewById(R.id.list_lV);
        channelManager = new ChannelManager();
        sensorManager = new SensorManager();
        controllerManager = new ControllerManager();
    }


    @Override
    public void initData() {
        List<Channel> channels = channelManager.GetAllChannelsG();
        for (int i = 0; i < channels.size(); i++) {

            // errorflag is set before the type checks, so channels that are then removed are also
            // marked with 3.
            channels.get(i).errorflag = 3;
            /**
             * 音响虚拟通道排除
             */
            if (ChannelType.isYinxiangXuni(channels.get(i).getChannelType())) {
                // Removing shifts later items down one place. The i-- makes the next pass look at
                // the item now at index i, so no channel is skipped.
                channels.remove(i);
                i--;
                continue;
            }
            /**
             * 类型4322不显示
             */
            if (ChannelType.HONGWAIYUYINSHEBEI == channels.get(i).getChannelType()) {
                channels.remove(i);
                i--;
                continue;
            }

        }
        /** 类型267的传感器 */
        List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.HONGWAIRENTIGANYING);
        // Each sensor is wrapped in a new Channel carrying only address, name, type and errorflag,
        // so the same adapter can show it beside real channels.
        for (int i = 0; i < sensors.size(); i++) {
            Sensor se = sensors.get(i);
            Channel channel = new Channel();
            channel.setAddress(se.getAddress());
            channel.setName(se.getName());
            channel.setChannelType(se.getType());
            channel.errorflag = 3;

            channels.add(channel);
        }
        Controller controller = controllerManager.GetDefaultController();
        if (controller != null) {
            // Only a default controller whose address is exactly 8 characters yields a gateway
            // row; any other length, or no default controller, adds nothing.
            if (controller.getAddress().length() == 8) {
                Channel channel = new Channel();
                channel.setAddress(controller.getAddress());
                channel.setName(getString(R.string.net_gate_way));
                channel.setChannelType(4);
                channel.errorflag = 3;
                // Inserting at index 0 puts the gateway row first, ahead of all channels and
                // sensor rows.
                channels.add(0, channel);
            }
        }
        adapter = new ChaxunPeizhiAdapter(this, channels);

        list_lV.setAdapter(adapter);
        list_lV.startLayoutAnimation();
    }

    private void initent() {
    }

    private void initclick() {
        nfckaiguan.setOnClickListener(this);
        sousuohuilu.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nfckaiguan: //NFC 读生产信息
                startActivity(new Intent(this, ReadShengchanXinxiActivity.class));
                break;
            case R.id.sousuohuilu://回路搜索
                Intent intent = new Intent(this, Huilu_Sousuo_Tianjia_Activity.class);
                // Tells the search screen it was opened for a production-information lookup.
                intent.putExtra("isChaxunShengchan", true);
                startActivity(intent);


                break;

            default:
                break;
        }
    }

    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText("");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);


        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                ShengchanxinxiActivity.this.finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {


            }
        });

    }
}
