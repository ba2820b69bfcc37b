/*
 * Shows a searchable list of channels. On creation and on every text change in the search box,
 * initData reads all channels from ChannelManager and passes them to Initdata_Channel, which drops
 * excluded types and non-matching entries. The kept channels are then sorted with
 * ChannelComparator and bound to the list view through a fresh ChaxunPeizhiAdapter. The integer
 * extra "flag", read in initent, changes the filtering. The order in onCreate matters: init must
 * find the views and create the managers before initData uses them, and the text listener is added
 * only afterwards.
 */
package com.belvira.tuisong.uixitongzhuangtai;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.component.ChannelComparator;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.uixitongzhuangtai.adapter.ChaxunPeizhiAdapter;
import com.belvira.ui.TitleBarUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChaxunPeizhiActivity extends jichuActivity implements TextWatcher {
    /**
     * Holds the most recently created instance; it is assigned in onCreate.
     */
    public static ChaxunPeizhiActivity activity;

    /******************** 控制器管理 *********************/
    private ControllerManager controllerManager;
    private List<Controller> controllers;

    /******************** 通道管理 *********************/
    private ChannelManager channelManager;
    private List<Channel> list;


    /******************** 备控界面 *********************/
    private TitleBarUI titleBarUI;    // 标题
    private ListView Beikong_lV;    // 列表
    private LinearLayout sousuo_LL;    // 搜索框布局
    private EditText sousoukuang_saomiao_EditText;    // 搜索框
    private ChaxunPeizhiAdapter adapter;

    /**
     * Mode read from the "flag" extra, default 0. A value of 2 hides channels that
     * SensorType.isBeiguang accepts and sets errorflag to 2 on the others. A value of 1 only
     * blanks the title text.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxun_peizhi);
        activity = this;
        init();
        initData();
        initclick();

    }

    private void init() {
        initTitle();

        Beikong_lV = (ListView) findViewById(R.id.Beikong_lV);
        sousuo_LL = (LinearLayout) findViewById(R.id.sousuo_LL);

        sousoukuang_saomiao_EditText = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);

        controllerManager = new ControllerManager();
        channelManager = new ChannelManager();
        initent();
    }

    private void initent() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            titleBarUI.setZhongjianText("");
        }
    }

    @Override
    public void initData() {
        list = new ArrayList<Channel>();

        // An empty search box leaves isKey false and key null, so Initdata_Channel applies no text
        // filtering and every non-excluded channel is shown.
        String key = null;
        boolean isKey = false;
        if (sousoukuang_saomiao_EditText.getText().toString().length() > 0) {
            isKey = true;
            key = sousoukuang_saomiao_EditText.getText().toString();
        }
        Initdata_Channel(isKey, key);
        // A new adapter is built on each call rather than updating the old one, so each call
        // rebuilds the whole list from scratch.
        adapter = new ChaxunPeizhiAdapter(this, list);

        // 绑定数据
        Beikong_lV.setAdapter(adapter);
        Beikong_lV.startLayoutAnimation();
    }

    /**
     * 标题
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText("");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);

        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                ChaxunPeizhiActivity.this.finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {


            }
        });

    }

    private void initclick() {
        sousoukuang_saomiao_EditText.addTextChangedListener(this);

    }

    /**
     * 给list数据进行初始化
     */
    private void Initdata_Channel(boolean isKey, String key) {
        controllers = controllerManager.GetAllControllers();
        List<Channel> channels = channelManager.GetAllChannelsG();
        int i = 0;
        for (i = 0; i < channels.size(); i++) {
            Channel ch1 = channels.get(i);

            /**
             * 音响虚拟通道排除
             */
            if (ChannelType.isYinxiangXuni(ch1.getChannelType())) {
                continue;
            }
            /**
             * 类型4322不显示
             */
            if (4322 == ch1.getChannelType()) {
                continue;
            }
            // Taken together, these checks keep a channel only if its name or its address contains
            // the key as a substring. The length tests just drop strings too short to hold it.
            // Example: key "12" with name "Lamp" and address "0012AB" passes, because the address
            // contains "12".
            if (isKey) {
                if (key == null) {
                    continue;
                }
                //进行模糊搜索
                String name = ch1.getName();
                String address = ch1.getAddress();
                if (name.length() < key.length() && address.length() < key.length()) {
                    continue;
                }
                if ((name.length() < key.length()) && !address.contains(key)) {
                    continue;
                }
                if ((address.length() < key.length()) && !name.contains(key)) {
                    continue;
                }


                if (!name.contains(key) && !address.contains(key)) {
                    continue;
                }
            }
            if (2 == flag) {
                // This writes errorflag on the Channel objects returned by the manager, before the
                // isBeiguang check, so channels hidden on the next line also carry 2.
                ch1.errorflag = 2;
                //备光不显示
                if (SensorType.isBeiguang(ch1.getChannelType())) {
                    continue;
                }
            }
            list.add(ch1);
        }
        // Sorting runs after filtering, so the comparator only orders the channels that will be
        // shown.
        Collections.sort(list, new ChannelComparator());
    }


    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, so each keystroke re-queries all channels, filters them again and
        // rebinds the list.
        initData();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
