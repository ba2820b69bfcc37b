/*
 * Shows a production settings panel: a list of the channels for which ChannelType.isDengguang is
 * true, each with replace and delete actions, a collapsible Wi-Fi SSID and password form, an
 * account label that opens login or logout, template use and save buttons and an auto-connect
 * checkbox. Construction inflates the layout, then initView binds widgets and creates the data
 * managers, initData loads and filters the channels and restores saved state, and initClick wires
 * the controls to onClick. Add, replace and both template actions are not carried out here; they
 * are forwarded to the registered ShengchanShezhiListener with codes 0 to 3. Wi-Fi credentials
 * persist in SharedPreferences under "SSID" and "PSK" and are cached in ssidmaps, which the scan
 * dialog uses to prefill passwords.
 */
package com.belvira.shengchan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupItemManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.shengchan.adapter.ShengchanHuiluAdapter;
import com.belvira.shengchan.listener.ShengchanShezhiListener;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.listener.TishiClickListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.HongwaiMakuManager;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.ui.Mytoast;
import com.belvira.view.DengluView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShengChanShezhiView extends FrameLayout implements View.OnClickListener, ShengchanHuiluAdapter.HuiluCaozuoListener {
    private Context context;
    private ChannelManager channelManager;
    private ShengchanHuiluAdapter adapter;
    private ListView huilulv;
    private List<Channel> channels;
    private TextView huilu_TV;
    private TextView LianWangTV;
    private ImageView tianjiaIV;
    private LinearLayout kz_SSID_LL;
    private EditText ssid_ET;
    private EditText WIFIpwd_ET;
    private Map<String, String> ssidmaps;//用来 保存已经设置过的WiFi信息

    private Button baocunBT;
    private TextView zhanghaoTV;
    private TextView shiyongMubanBT;
    private TextView baocunMubanBT;
    private ShengchanShezhiListener shengchanShezhiListener;

    private HongwaiManager hongwaiManager;
    private HongwaiYingsheManager hongwaiYingsheManager;
    private HongwaiMakuManager hongwaiMakuManager;
    private ChannelGroupItemManager channelGroupItemManager;
    private AreaChannelItemManager areaChannelItemManager;
    private SceneChannelItemManager sceneChannelItemManager;
    private ControlMatchChannelItemManager controlMatchChannelItemManager;
    private CheckBox zidongLian;

    public ShengChanShezhiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShengChanShezhiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShengChanShezhiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: initView must create channelManager before initData calls
     * GetAllChannelsG, and the widgets must exist before initClick attaches listeners to them.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.shezhi_shengchan_view, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        huilu_TV.setOnClickListener(this);
        LianWangTV.setOnClickListener(this);
        tianjiaIV.setOnClickListener(this);
        baocunBT.setOnClickListener(this);
        zhanghaoTV.setOnClickListener(this);
        baocunMubanBT.setOnClickListener(this);
        shiyongMubanBT.setOnClickListener(this);
        findViewById(R.id.gengduoIV).setOnClickListener(this);
        zidongLian.setOnClickListener(this);
    }

    /**
     * Mirrors the "ShengChanZidongLianjie" preference; it is loaded in initData and flipped and
     * written back on each checkbox click.
     */
    boolean iszidonglian = false;

    public void initData() {
        // The returned list is filtered in place and then handed to the adapter, so later removals
        // from channels are what the ListView shows.
        channels = channelManager.GetAllChannelsG();

        // Removing shifts the later elements left, so i is decremented to recheck the same index.
        // For example, with types [light, other, light], index 1 is removed, i becomes 0, then 1
        // again, and the second light is kept.
        for (int i = 0; i < channels.size(); i++) {
            Channel c = channels.get(i);
            if (!ChannelType.isDengguang(c.getChannelType())) {
                channels.remove(c);
                i--;
            }
        }
        adapter = new ShengchanHuiluAdapter(channels, context);
        adapter.setChaxunScnListener(this);
        huilulv.setAdapter(adapter);

        // The Wi-Fi form starts hidden; LianWangTV toggles it and fills it on each opening.
        kz_SSID_LL.setVisibility(View.GONE);


        iszidonglian = SharedPreferencesTool.getBoolean(context,"ShengChanZidongLianjie",false);
        zidongLian.setChecked(iszidonglian);

        setZhanghaoUI();
    }

    /**
     * Used only when no SSID is saved. It takes the cached scan results and picks the strongest
     * network that has a non-empty name and a 2.4 GHz frequency; level is in dBm, so -40 beats
     * -70. If nothing matches, the SSID field is left as it was.
     */
    private void setQueshengSSID() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> lscanResult = wifiManager.getScanResults();
        ScanResult maxscanResult = null;
        for (ScanResult scanResult : lscanResult) {
            // Integer division on the frequency in MHz keeps only 2400 to 4799. For example, 2437
            // / 2400 is 1 and passes, while 5180 / 2400 is 2 and is skipped.
            if (scanResult.frequency / 2400 == 1 && !StringTool.getIsNull(scanResult.SSID)) {
                if (maxscanResult == null) {
                    maxscanResult = scanResult;
                } else if (maxscanResult.level < scanResult.level) {
                    maxscanResult = scanResult;
                }
            }
        }
        if (maxscanResult != null) {
            ssid_ET.setText(maxscanResult.SSID);
        }
    }

    private void initView() {
        huilu_TV = (TextView) findViewById(R.id.huilu_TV);
        LianWangTV = (TextView) findViewById(R.id.LianWangTV);

        huilulv = (ListView) findViewById(R.id.huilulv);
        tianjiaIV = (ImageView) findViewById(R.id.tianjiaIV);
        kz_SSID_LL = (LinearLayout) findViewById(R.id.kz_SSID_LL);

        ssid_ET = (EditText) findViewById(R.id.ssid_ET);
        WIFIpwd_ET = (EditText) findViewById(R.id.WIFIpwd_ET);

        baocunBT = (Button) findViewById(R.id.baocunBT);
        zhanghaoTV = (TextView) findViewById(R.id.zhanghaoTV);

        shiyongMubanBT = (TextView) findViewById(R.id.shiyongMubanBT);
        baocunMubanBT = (TextView) findViewById(R.id.baocunMubanBT);
        zidongLian = (CheckBox) findViewById(R.id.zidongLian);


        channelManager = new ChannelManager();
        hongwaiManager = new HongwaiManager();
        hongwaiYingsheManager = new HongwaiYingsheManager();
        hongwaiMakuManager = new HongwaiMakuManager();
        channelGroupItemManager = new ChannelGroupItemManager();
        areaChannelItemManager = new AreaChannelItemManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        controlMatchChannelItemManager = new ControlMatchChannelItemManager();
    }

    /**
     * Code 0 with no channel tells the listener to add a channel; nothing happens when no listener
     * is set.
     */
    private void tianjiaHuilu() {
        if (shengchanShezhiListener != null) {
            shengchanShezhiListener.ShengchanClick(0, null);
        }
    }

    /**
     * Deletes the channel and then the rows that reference it in the infrared, group, area, scene
     * and control-match tables. All of these use the channel id except the infrared record, which
     * is removed by the channel's address. Only after that is the channel taken out of the shared
     * list and the adapter refreshed, so the visible row disappears last.
     */
    private void toShanchu(Channel channel) {
        int i = channel.getChannelId();
        channelManager.DeleteChannel(i);
        hongwaiYingsheManager.deleteByChannel(i);
        hongwaiMakuManager.deleteByChannel(i);
        hongwaiManager.DeleteHongwaiByAddress(channel.getAddress());
        channelGroupItemManager.DeleteChannelGroupItemBychannelid(i, null);
        areaChannelItemManager.DeleteAreaChannelItemByChannel(i);
        sceneChannelItemManager.DeleteSceneChannelItemByChannel(i);
        controlMatchChannelItemManager.DeleteControlMatchChannelItemByChannel(i);
        channels.remove(channel);
        adapter.notifyDataSetChanged();
    }


    /**
     * Code 1 passes the selected channel to the listener, which performs the replacement.
     */
    private void toTihuan(Channel channel) {
        if (shengchanShezhiListener != null) {
            shengchanShezhiListener.ShengchanClick(1, channel);
        }
    }

    public void setShengchanShezhiListener(ShengchanShezhiListener shengchanShezhiListener) {
        this.shengchanShezhiListener = shengchanShezhiListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianjiaIV:
                tianjiaHuilu();
                break;
            // Each opening of the form reloads the saved values through chushiSSID, so unsaved
            // edits from a previous opening are overwritten.
            case R.id.LianWangTV:

                if (kz_SSID_LL.getVisibility() == View.VISIBLE) {
                    kz_SSID_LL.setVisibility(View.GONE);
                } else {
                    kz_SSID_LL.setVisibility(View.VISIBLE);
                    chushiSSID();
                }
                break;
            case R.id.baocunBT:
                baocun();
                break;
            // The account key depends on the server flag: "phone_jikong" when GetFuwuqiFlag() is
            // 1, otherwise "phone2". An empty value means nobody is logged in, so login is
            // offered; otherwise logout is confirmed.
            case R.id.zhanghaoTV:
                String phone = SharedPreferencesTool.getString(context, "phone2", "");
                if(ConfigManager.GetFuwuqiFlag() == 1)
                    phone = SharedPreferencesTool.getString(context, "phone_jikong", "");
                if (StringTool.getIsNull(phone)) {
                    showDenglu();
                } else {
                    TuichuDenglu();
                }
                break;
            case R.id.shiyongMubanBT:
                shiyongMuban();
                break;
            case R.id.baocunMubanBT:
                baocunMuban();
                break;
            // Collects the 2.4 GHz scan results first, because showSSIDs reads the ssids list that
            // saomiaoWifi fills.
            case R.id.gengduoIV:
                saomiaoWifi();
                showSSIDs();
                break;
            // The CheckBox has already toggled itself by the time this runs. Flipping the field
            // and calling setChecked keeps the two equal, so a stored false becomes true in both
            // after one tap, and the new value is saved.
            case R.id.zidongLian:
                iszidonglian = !iszidonglian;
                zidongLian.setChecked(iszidonglian);
                SharedPreferencesTool.putBoolean(context,"ShengChanZidongLianjie",iszidonglian);
                break;
            default:
                break;
        }
    }

    /**
     * Codes 2 and 3 only notify the listener; the template work happens outside this view.
     */
    private void shiyongMuban() {
        if (shengchanShezhiListener != null) {
            shengchanShezhiListener.ShengchanClick(2, null);
        }
    }

    private void baocunMuban() {
        if (shengchanShezhiListener != null) {
            shengchanShezhiListener.ShengchanClick(3, null);
        }
    }

    /**
     * Fills the form from the saved "SSID" and "PSK" values. It also creates ssidmaps on first
     * use, so baocun and the scan dialog rely on the form having been opened at least once. A
     * saved SSID is cached with its password; with no saved SSID, the strongest nearby 2.4 GHz
     * network is suggested instead.
     */
    private void chushiSSID() {
        String ssid = SharedPreferencesTool.getString(context, "SSID", "");
        String wpa_passphrase = SharedPreferencesTool.getString(context, "PSK", "");
        ssid_ET.setText(ssid);
        WIFIpwd_ET.setText(wpa_passphrase);

        if (ssidmaps == null) {
            ssidmaps = new HashMap<>();
        }

        if (!StringTool.getIsNull(ssid)) {
            ssidmaps.put(ssid, wpa_passphrase);
        }else {
            setQueshengSSID();
        }
    }

    /**
     * Uses the same key choice as the zhanghaoTV click and shows "无" when no account is stored. It
     * is called after login and logout so the label follows the stored state.
     */
    private void setZhanghaoUI() {
        String phone = SharedPreferencesTool.getString(context, "phone2", "");
        if(ConfigManager.GetFuwuqiFlag() == 1)
            phone = SharedPreferencesTool.getString(context, "phone_jikong", "");
        if(StringTool.getIsNull(phone)){
            phone = "无";
        }
        zhanghaoTV.setText("远程账号：" + phone);
    }

    private void TuichuDenglu() {
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view view = new tianjiachangyong_dialog_view(context, "确定要退出登录吗？",6);
        view.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                // Confirming logout clears the IOT address, key and name and "phone2".
                // "phone_jikong" is cleared only under server flag 1, the same condition under
                // which it is read.
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                ConfigManager.SetIOTAddr("");
                ConfigManager.SetIOTKey("");
                ConfigManager.SetIOTName("");
                SharedPreferencesTool.putString(context, "phone2", "");
                if(ConfigManager.GetFuwuqiFlag() == 1){
                    SharedPreferencesTool.putString(context, "phone_jikong", "");
                }
                setZhanghaoUI();
            }
        });
        showDialog.setView(view);
    }

    private void showDenglu() {
        final ShowDialog showDialog = new ShowDialog(context);
        DengluView dengluView = new DengluView(context);
        dengluView.setShengchanFlag(true);
        dengluView.setTishiClickListener(new TishiClickListener() {
            @Override
            public void quedingClick(Object tag) {
                int tag1 = (int) tag;
                if (tag1 == 0) {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    setZhanghaoUI();
                }
            }

            @Override
            public void quxiaoClick() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });

        showDialog.setView(dengluView);
    }

    /**
     * Both fields are trimmed. An empty SSID shows a toast and saves nothing, while an empty
     * password is accepted. On success the pair is written to preferences, cached in ssidmaps so
     * the scan dialog can prefill it, and the form is hidden.
     */
    private void baocun() {
        String ssid = ssid_ET.getText().toString().trim();
        String wpa_passphrase = WIFIpwd_ET.getText().toString().trim();
        if (StringTool.getIsNull(ssid)) {
            Mytoast.show(context, "SSID不能为空");
            return;
        }

        SharedPreferencesTool.putString(context, "SSID", ssid);
        SharedPreferencesTool.putString(context, "PSK", wpa_passphrase);
        ssidmaps.put(ssid, wpa_passphrase);
        kz_SSID_LL.setVisibility(View.GONE);
        Mytoast.show(context, "设置成功");
    }


    /**
     * The position indexes the same channels list the adapter was built from, so it maps straight
     * to the clicked row.
     */
    @Override
    public void tihuan(int postion) {
        toTihuan(channels.get(postion));
    }

    @Override
    public void shanchu(int postion) {
        toShanchu(channels.get(postion));
    }

    /**
     * Holds one ScanResult per SSID, the strongest one seen; it is rebuilt on each showSSIDs call
     * and read by the item click handler.
     */
    private Map<String, ScanResult> maps;

    private List<ScanResult> ssids;
    private String BSSID;

    /**
     * getScanResults returns the results the system already holds and does not start a new scan.
     * The list is reused and cleared, BSSID is reset, and only named 2.4 GHz networks are kept,
     * using the same frequency test as setQueshengSSID.
     */
    private void saomiaoWifi() {
        if (ssids == null) {
            ssids = new ArrayList<>();
        } else {
            ssids.clear();
        }
        BSSID = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> lscanResult = wifiManager.getScanResults();
        for (ScanResult scanResult : lscanResult) {
            if (scanResult.frequency / 2400 == 1 && !StringTool.getIsNull(scanResult.SSID)) {
                ssids.add(scanResult);
            }
        }
    }

    /**
     * Does nothing when the scan found no usable network. Duplicate SSIDs are merged so that only
     * the strongest level remains. For example, "Home" at -70 and -50 becomes one entry,
     * "Home(-50dBm)".
     */
    private void showSSIDs() {
        if (ssids.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle
                    (getResources().getString(R.string.select_a_router));
            maps = new HashMap<String, ScanResult>();
            int i = 0;
            for (i = 0; i < ssids.size(); i++) {
                ScanResult scanResult = ssids.get(i);
                if (maps.containsKey(scanResult.SSID)) {
                    if (maps.get(scanResult.SSID).level < scanResult.level) {
                        maps.put(scanResult.SSID, scanResult);
                    }
                } else {
                    maps.put(scanResult.SSID, scanResult);
                }
            }
            // The labels follow the HashMap's key order, which is not sorted, and the click
            // handler maps which back to this same array.
            final String[] networks = new String[maps.size()];
            i = 0;
            for (String key : maps.keySet()) {
                networks[i] = key + "(" + maps.get(key).level + "dBm)";
                i++;
            }

            builder.setItems
                    (networks,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The label is turned back into an SSID. That SSID selects the
                                    // BSSID from maps and the password cached in ssidmaps; a
                                    // missing password or the text "null" leaves the password
                                    // field empty.
                                    String str = networks[which];
                                    String ssid = getssidstr(str);
                                    ssid_ET.setText(ssid);
                                    String psd = null;
                                    if (which < maps.size()) {
                                        if (maps.containsKey(ssid)) {
                                            ScanResult scan = maps.get(ssid);
                                            if (scan != null) {
                                                BSSID = scan.BSSID;
                                            }
                                        }
                                    }
                                    psd = ssidmaps.get(ssid);
                                    if (psd == null || "null".equalsIgnoreCase(psd)) {
                                        psd = "";
                                    }
                                    WIFIpwd_ET.setText(psd);
                                    dialog.dismiss();
                                }
                            });
            builder.show();
        }
    }

    /**
     * Reverses the label format "SSID(levelDBm)": "dBm)" is removed, then at most three trailing
     * characters are dropped until the text ends with "(-", and that marker is removed. For
     * example, "Home(-45dBm)" becomes "Home(-45", then "Home(-4", then "Home(-", then "Home". Text
     * without the "dBm)" suffix is returned unchanged.
     */
    private String getssidstr(String ssid) {
        if (ssid.endsWith("dBm)")) {
            ssid = ssid.replace("dBm)", "");
            if (ssid.contains("(-")) {
                for (int k = 0; k < 3; k++) {
                    if (ssid.endsWith("(-")) {
                        ssid = ssid.replace("(-", "");
                        break;
                    }
                    ssid = ssid.substring(0, ssid.length() - 1);
                }
            }
        }
        return ssid;
    }

}
