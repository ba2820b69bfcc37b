/*
 * Lists device groups in a swipe list, opens an edit screen to add or change one, and offers to
 * push channel data when leaving after changes. Adding (title right button) and editing (row tap)
 * both start DeviceGroupTianjiaActivity with request code 102, and a RESULT_OK reply reloads the
 * list through initData. Leaving by the title's left button or the back key reads the shared
 * Appstore.isgengxin_shebeizu flag. When it is set, the flag is cleared and a dialog appears:
 * confirm runs tuisong, cancel finishes the screen.
 */
package com.belvira.tuisong.uishebeizu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.dataaccess.DeviceGroupService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uishebeizu.adapter.DeviceGroupAdapter;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupActivity extends jichuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceGroupAdapter.onRightItemClickListener {
    private TitleBarUI titleBarUI;
    private SwipeListView listView;
    private List<DeviceGroup> list;
    private DeviceGroupAdapter adapter;
    private DeviceGroupService deviceGroupService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicegroup);
        init();
        initData();
        click();
    }

    private void init() {
        initTitle();
        listView = findViewById(R.id.listView);
        // Pull-to-load and pull-to-refresh are turned off, so the list only changes through
        // initData.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        deviceGroupService = new DeviceGroupService();
    }

    @Override
    public void initData() {
         // Each call fetches a fresh list and builds a new adapter. A reload after an edit
         // therefore replaces both, and onItemClick indexes the new list.
         list = deviceGroupService.GetAllDevicegroups(0);
        adapter = new DeviceGroupAdapter(DeviceGroupActivity.this, list);
        adapter.setOnRightItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    private void click() {
        listView.setOnItemClickListener(this);
    }

    private void initTitle() {
        titleBarUI = findViewById(R.id.TitleBarUI);
        titleBarUI.setZhongjianText(getResources().getString(R.string.UIGongzuoMoshi));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.tianjia);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // The flag is cleared before the dialog appears, so a second attempt to leave
                // finishes directly without asking again.
                if (Appstore.isgengxin_shebeizu) {
                    //如果有修改
                    Appstore.isgengxin_shebeizu = false;
                    show();
                } else {
                    finish();
                }
            }

            @Override
            public void youbian() {
                //添加
                tianjia();
            }

            @Override
            public void zhongjian() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips super.onKeyDown, so the default back handling does not close
            // the screen while the dialog waits for a choice. Without changes, finish() is called
            // and super still runs.
            if (Appstore.isgengxin_shebeizu) {
                //如果有修改
                Appstore.isgengxin_shebeizu = false;
                show();
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void show() {
        final ShowView showView = new ShowView(this);
        String string = getResources().getString(R.string.push_huilu_tishi);
        tianjiachangyong_dialog_view tianjiachangyong_dialog_view = new tianjiachangyong_dialog_view(this, string, 5);
        tianjiachangyong_dialog_view.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));
        // Both buttons dismiss the dialog only if it is still showing. Cancel then closes the
        // screen without pushing, while confirm keeps the screen open and pushes.
        tianjiachangyong_dialog_view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                finish();
            }

            @Override
            public void queding() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                //推送
                tuisong();
            }
        });
        showView.showDialog(tianjiachangyong_dialog_view);
    }

    private void tuisong() {
        ChannelManager manager = new ChannelManager();
        List<huilu> list = new ArrayList<>();
        // Channels of type 4114 or 4322, and those ChannelType.isYinxiangXuni reports as virtual
        // speakers, are skipped. Each other channel becomes a huilu carrying its name, address,
        // type as text and id.
        for (Channel channel : manager.GetAllChannelsG()) {
            if (4114 == channel.getChannelType()) {
                continue;
            }
            if (ChannelType.isYinxiangXuni(channel.getChannelType())) {
                //不推送虚拟音响
                continue;
            }
            if (4322 == channel.getChannelType()) {
                continue;
            }
            huilu huilu = new huilu();
            huilu.setName(channel.getName());//回路名称
            huilu.setDizhi(channel.getAddress());//回路地址
            huilu.setLeixing(channel.getChannelType() + "");   //回路类型
            huilu.setId(channel.getChannelId());//Id
            list.add(huilu);
        }
        // With nothing to push, the method returns silently and the screen stays open.
        if (list.size()==0){
            return;
        }
        // When BluetoothType is 0 and remote mode is off, a dialog is shown through YtlAppliction
        // instead of pushing.
        if (Bluetoothtools.BluetoothType == 0 && !ConfigManager.GetisYuancheng()) {
            YtlAppliction.getInstance().showDialog2(getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
            return;
        } else {
            tuisong_tools tuisong_tools = new tuisong_tools(this, list);
            // The completion callback is empty, so the screen stays open after a push whatever its
            // result.
            tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {
                @Override
                public void TuisongZongjie(boolean issucess) {

                }
            });
            tuisong_tools.tuisong();
        }
    }

    private void tianjia() {
        Intent intent = new Intent(this, DeviceGroupTianjiaActivity.class);
        // Request code 102 ties the reply to onActivityResult, which reloads only when the code
        // matches and the result is RESULT_OK.
        startActivityIfNeeded(intent, 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap opens the editor only when listView.isShowns() is false and listView.ii is 1.
        if (!listView.isShowns()) {
            if (listView.ii == 1) {
                Intent intent = new Intent(this, DeviceGroupTianjiaActivity.class);

                // The position is shifted by one: position 1 maps to list index 0. Position 0 and
                // positions past the end of the list open nothing.
                if (position > 0 && position - 1 < list.size()) {
                    intent.putExtra("DeviceGroupId", list.get(position - 1).getDevicegroupId());
                    startActivityIfNeeded(intent, 102);
                }
            }
        }
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // Hides the right-side panel of the row holding the tapped view, using that view's parent
        // as the row.
        listView.hiddenRight((View) v.getParent(), true);
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // After the base refresh, the title bar's setBeijing is applied.
        titleBarUI.setBeijing();
    }
}
