package com.belvira.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jp.xui.widget.popupwindow.bar.CookieBar;
import com.belvira.R;
import com.belvira.entity.ChongxuanEntity;
import com.belvira.entity.tianjiahuilu_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.DeviceGroup;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.newui.util.YindaoUrlUtil;
import com.belvira.tuisong.listener.BeiguangTishiTianjiaListener;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.BeiGuangAnjianUtil;
import com.belvira.tuisong.tools.KaiguanJIchuActivity;
import com.belvira.tuisong.tools.SingleKeySetUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.tuisong.uikongzhimoshi.util.ControlModelUtil;
import com.belvira.tuisong.view.BeiguangTubiaoView;
import com.belvira.tuisong.view.BeiguangXuanzeView;
import com.belvira.view.tianjiahuilu_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActSwitchDoubleUnionLeft extends KaiguanJIchuActivity implements View.OnClickListener {
    @Override
    public void Basesave() {
        try {
            Sensor mySensor = saveSensor();
            controlMatchManager.UpdateComplexControlMatchBySensor(convertToControlMatchs(mySensor));

            // Existing areas and scenes are removed before createScenes and createAreas run for
            // the same sensor.
            removeExistsAreas(mySensor);
            removeExistsScenes(mySensor);

            boolean scene = createScenes(mySensor);
            boolean area = createAreas(mySensor);
            // Model becomes -1 only when nothing is selected and no scenes or areas were created.
            // Otherwise it is 3, or stays 15 when model is already 15.
            if (!select && !scene && !area) {
                mySensor.setModle(-1);
            } else {
                mySensor.setModle(3);
                if (model == 15) {
                    mySensor.setModle(15);
                }
            }

            if (isModify) {
                sensorManager.AddSensor2(mySensor);
            } else {
                sensorManager.UpdateSensor(mySensor);
            }

            Map<String, List<Channel>> mp = new HashMap<>();
            Map<String, List<Area>> mp2 = new HashMap<>();
            Map<String, List<DeviceGroup>> mp3 = new HashMap<>();
            List<String> keyCodeList2 = new ArrayList<>();
            // Only G1 and G2 get new codes (50 and 70), and every other code maps to null. HashMap
            // keeps one null key, so several unmapped codes overwrite each other's lists, while
            // keyCodeList2 still gets a null for each.
            for (int i = 0; i < keyCodeList.size(); i++) {
                String code = keyCodeList.get(i);
                String newCode = null;
                if ("G1".equalsIgnoreCase(code)) {
                    newCode = "50";
                } else if ("G2".equalsIgnoreCase(code)) {
                    newCode = "70";
                }
                keyCodeList2.add(newCode);
                mp.put(newCode, mapTop.get(code));
                mp2.put(newCode, mapAreaTop.get(code));
                mp3.put(newCode, mapDeviceTop.get(code));
            }

            // Runs after the sensor is stored, with the translated codes as keys.
            SingleKeySetUtil.setSingleKeySet(ActSwitchDoubleUnionLeft.this, mySensor, keyCodeList2, mp, mp2, mp3);

            // Reached only when every step above finished without an exception.
            ConfigManager.UpdateDataSign(1);
            UP_version.UP_version_save(this, true);
            isgengxinKongzhimoshi = ControlModelUtil.getQiyeChangjing(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void BaseRefresh() {
        finish();
    }

    private void zidongtainjiaZu(boolean refresh) {
        List<Channel> channels = mapTop.get(currentKeyCode);
        List<Area> areas = mapAreaTop.get(currentKeyCode);
        List<Scene> scenes = mapSceneTop.get(currentKeyCode);
        List<DeviceGroup> devicegroups = mapDeviceTop.get(currentKeyCode);
        Sensor currentSensor = sensorManager.GetSensor(deviceAddress);

        String code = currentKeyCode;
        // This is the same G1→50 and G2→70 translation as Basesave, plus G3 sent as "G1". Other
        // codes pass unchanged. currentKeyCode must not be null.
        if (code.equalsIgnoreCase("G1")) {
            code = "50";
        } else if (code.equalsIgnoreCase("G2")) {
            code = "70";
        }
        if (currentKeyCode.equalsIgnoreCase("G3")) {
            code = "G1";
        }

        final BeiguangTishiTianjiaListener toFankuan = new BeiguangTishiTianjiaListener() {
            @Override
            public void toFankuan(int what, Object result) {
                // Only what == 0 is handled, and result must then be a non-null Integer group id.
                switch (what) {
                    case 0:
                        int groupId = (Integer) result;
                        // Channel lists are reloaded from channelManager before the group id is
                        // looked up.
                        allChannels = channelManager.GetAllChannels2();
                        DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this, allChannels);
                        putAllChannels2();
                        DuoTongdaoUtil.setAllChannels(ActSwitchDoubleUnionLeft.this, allChannels2);

                        // The selection is replaced, not extended. Only ChannelGroup entries with
                        // this id are kept, and plain channels are never checked here.
                        currentCheckedChannelList = new ArrayList<Channel>();
                        for (int j = 0; j < allChannels.size(); j++) {
                            Channel o = allChannels.get(j);
                            if (o instanceof ChannelGroup) {
                                ChannelGroup group = (ChannelGroup) o;
                                if (groupId == group.getChannelGroupId()) {
                                    currentCheckedChannelList.add(o);
                                }
                            }
                        }
                        saveCurrentCheckedChannelsToCatch();
                        refreshKeyAndChannel(refresh);
                        break;

                    default:
                        break;
                }
            }
        };

        BeiGuangAnjianUtil.setZidongTianjia(this, currentSensor, code, channels,
                scenes, areas, devicegroups, toFankuan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.JikongTV:
                showShuoming(5);
                break;

            case R.id.shipin_IV:
                shipinUI(1);
                break;

            default:
                break;
        }
    }

    /**
     * 1为打开引导视频，其他为刷新视频按钮的显示状态
     */
    private void shipinUI(int is) {
        // sensor must be set before this runs. is == 1 opens the video, and any other value only
        // updates the button's visibility.
        YindaoUrlUtil.URLTYPE url = YindaoUrlUtil.getUrl(sensor.getType());
        if (is == 1) {
            if (url != null) {
                YindaoUrlUtil.StartView(ActSwitchDoubleUnionLeft.this, url);
            }
        } else {
            if (url != null) {
                shipin_IV.setVisibility(View.VISIBLE);
            } else {
                shipin_IV.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示说明提示，提示期间按钮不可点击
     */
    private void showShuoming(int second) {
        // The button stays disabled for the same span the CookieBar shows. For example, second 5
        // gives 5000 ms for both.
        JikongTV.setEnabled(false);
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The Timer fires on its own thread, so re-enabling is posted to the view's UI
                // thread.
                JikongTV.post(new TimerTask() {
                    @Override
                    public void run() {
                        JikongTV.setEnabled(true);
                    }
                });
            }
        };
        // The product is computed in int before widening, so second must stay below about
        // 2,147,483.
        long duration = second * 1000;
        timer.schedule(task, duration);
        CookieBar.builder(this).setMessage(getResources().getString(R.string.StrGonggongKaiguan))
                .setBackgroundColor(R.color.lvse)//设置背景颜色
                .setDuration(duration)//设置显示时间
                .setActionWithIcon(R.drawable.cancelpng2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideKeyBoard();
                        // Closing the bar early cancels the delayed task and re-enables the button
                        // at once.
                        timer.cancel();
                        JikongTV.setEnabled(true);
                    }
                }).show();
    }

    private Sensor sensor;
    private TextView JikongTV;
    private LinearLayout shipin_IV;
    private List<Channel> allChannels2 = new ArrayList<>();
    boolean isgengxinKongzhimoshi = false;
    private List<Channel> allChannels;
    private ChannelManager channelManager;
    private ControlMatchManager controlMatchManager;
    private List<Channel> currentCheckedChannelList;
    private String currentKeyCode;
    private String deviceAddress;
    private List<String> keyCodeList;
    private Map<String, List<Channel>> mapTop;
    private int model;
    private SensorManager sensorManager;
    private BeiguangTubiaoView tubiaoLL;
    private boolean isModify = false;
    private Map<String, List<DeviceGroup>> mapDeviceTop = new HashMap<>();
    private Map<String, List<Area>> mapAreaTop = new HashMap<>();
    private Map<String, List<Scene>> mapSceneTop = new HashMap<>();
    private boolean select = false;

    private void showTishiBeiGuang(final Channel channel, final View baseview, final int ids, final boolean isChecked, final boolean is2) {
        final ShowDialog showDialog = new ShowDialog(this);
        final BeiguangXuanzeView view = new BeiguangXuanzeView(this, channel);
        view.setOnclickQuedingquxiaoListener(new OnclickQuedingquxiaoListener() {
            @Override
            public void queding(Object result) {
                // The dialog closes before the result is read, so a failing result still closes
                // it.
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                try {
                    // result must be an ArrayList of these entities. Any exception in this block
                    // is caught and only printed.
                    ArrayList<tianjiahuilu_entity> datas = (ArrayList<tianjiahuilu_entity>) result;
                    boolean isChonxuan = false;
                    StringBuffer buffer = new StringBuffer();
                    // Selected ids are joined with "-", so ids 2 and 5 give "2-5". Unselected
                    // items are skipped.
                    for (int j = 0; j < datas.size(); j++) {
                        tianjiahuilu_entity entity = datas.get(j);
                        if (entity.isxuanzhong) {
                            isChonxuan = true;
                            if (buffer.length() == 0) {
                                buffer.append(entity.id);
                            } else {
                                buffer.append("-" + entity.id);
                            }
                        }
                    }
                    if (isChonxuan) {
                        channel.setPassage(buffer.toString());
                        ChongxuanEntity chongxuanEntity = new ChongxuanEntity();
                        chongxuanEntity.setState("FF");
                        chongxuanEntity.setPassage(buffer.toString());
                        // is2 also sets statebuf to "FF" and uses setCurrentCheckedChannel.
                        // Otherwise setCurrentCheckedChannel2 is used and statebuf is left
                        // untouched.
                        if (is2) {
                            chongxuanEntity.setStatebuf("FF");
                            setCurrentCheckedChannel(ids, isChecked, baseview, false, chongxuanEntity);
                        } else {
                            setCurrentCheckedChannel2(ids, isChecked, baseview, false, chongxuanEntity);
                        }
                    } else {
                        // With nothing selected the passage is cleared, and baseview must be a
                        // tianjiahuilu_dialog_view so the item can be refreshed.
                        channel.setPassage("");
                        ((tianjiahuilu_dialog_view) baseview).updata_item(ids);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        // Every dismissal, whether confirm or cancel, clears the choice view.
        showDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (view != null) {
                    view.Clear();
                }
            }
        });

        showDialog.setView(view);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tubiaoLL is released only when it was assigned.
        if (tubiaoLL != null) {
            tubiaoLL.Clear();
        }
    }
}
