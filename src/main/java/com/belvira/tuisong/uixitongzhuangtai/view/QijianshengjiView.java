/*
 * Builds a selectable list of channels, sensors and the gateway and starts a firmware upgrade for
 * the rows the user ticks. getData flattens the three groups into one list of huilu rows, with a
 * header row before each group. The row click callback toggles selection, copies each ticked row
 * into channelList as a Channel, and locks leixing to the first ticked type so that rows of other
 * types get isError set. onTextChanged recomputes isError from that lock and the search text.
 * Tapping shengjiCV opens XuanzeGujianView, whose result leads to a firmware entity or a chosen
 * file; every path passes channelList and currentChannel to WenkongqiDialogViewNew.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.lanya.entity.Request2_4GEntity;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.listener.ShezhiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.File_Urltools;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uixitongzhuangtai.adapter.QijianshengjiAdapter;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.XuanzeWenjianView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listeners itself, so all clicks on the card, search field and clear icon, and all
 * search text changes, arrive at this one object.
 */
public class QijianshengjiView extends FrameLayout implements View.OnClickListener, ShezhiZhuangtaiListener, TextWatcher {

    private Context context;
    private TouchuanBL touchuanBL;
    private EditText name_ET;
    private TextView shengjishuliangTV;
    private CardView shengjiCV;
    private RecyclerView listview;
    private ChannelManager channelManager;
    private SensorManager sensorManager;
    private ControllerManager controllerManager;
    /**
     * Rows shown by the adapter. Header rows carry UItype 1, 2 or 3; only UItype 0 rows react to
     * taps in the row callback.
     */
    private List<huilu> list;
    private QijianshengjiAdapter adapter;
    /**
     * Channel copies of the ticked rows, in tick order. Element 0 sets the type label and becomes
     * currentChannel when the upgrade card is tapped.
     */
    private List<Channel> channelList;
    /**
     * Type lock. 0 means no row is ticked; otherwise only rows whose type equals it can be ticked.
     */
    private int leixing = 0;
    private Activity activity;
    private Channel currentChannel;
    private EditText shaixuanET;
    private ImageView qingchuIV;

    public QijianshengjiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public QijianshengjiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QijianshengjiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: initView must fill the view fields and managers before initData uses listview
     * and channelManager, and initClick needs the views to exist.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_qijianshengji, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        shengjiCV.setOnClickListener(this);
        shaixuanET.setOnClickListener(this);
        qingchuIV.setOnClickListener(this);
        shaixuanET.addTextChangedListener(this);
    }

    private void initData() {
        channelList = new ArrayList<>();
        list = new ArrayList<>();
        adapter = new QijianshengjiAdapter(context, list);
        // Fires for taps on the changjing_LL area of a row. It reads the field list, which by then
        // holds the rows from getData.
        adapter.setOnInViewClickListener(R.id.changjing_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                huilu entity = list.get(position);
                if (entity.UItype == 0) {
                    entity.setIspitch_on(!entity.ispitch_on());
                    // Unticking removes the first Channel with the same address. The break stops
                    // the loop straight after remove, so no index is skipped.
                    if (!entity.ispitch_on()) {
                        for (int i = 0; i < channelList.size(); i++) {
                            if (entity.getDizhi().equals(channelList.get(i).getAddress())) {
                                channelList.remove(i);
                                break;
                            }
                        }
                        shengjishuomingUI();

                        //检查是否还有选中
                        if (leixing != 0) {
                            // isfound stays true only when no UItype 0 row is still ticked; in
                            // that case the type lock is released.
                            boolean isfound = true;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).UItype == 0) {
                                    if (list.get(i).ispitch_on()) {
                                        isfound = false;
                                        break;
                                    }
                                }
                            }
                            if (isfound) {
                                leixing = 0;
                                // When the lock is released, isError is cleared on the greyed
                                // rows. It is set again only where a non-empty search text matches
                                // neither name nor address, so the filter stays in force. Example:
                                // with filter "12", a row named "Fan" with address "0456" stays
                                // greyed.
                                String str = shaixuanET.getText().toString().trim();
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isError) {
                                        list.get(i).isError = false;
                                        if (list.get(i).UItype == 0) {
                                            if (!StringTool.getIsNull(str)) {
                                                if (!list.get(i).getName().contains(str) && !list.get(i).getDizhi().contains(str)) {
                                                    list.get(i).isError = true;
                                                }
                                            }
                                        }
                                        // Only rows whose flag was set are refreshed.
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    } else {
                        // The first tick sets the lock to that row's type and greys every row of
                        // another type.
                        if (leixing == 0) {
                            leixing = entity.type;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).type != leixing) {
                                    list.get(i).isError = true;
                                    adapter.notifyItemChanged(i);
                                }
                            }
                        } else {
                            // A row of another type can't join. Its toggle is reverted and the
                            // callback returns early, so the refresh and hideSoftInput below are
                            // skipped.
                            if (leixing != entity.type) {
                                entity.setIspitch_on(false);
                                return;
                            }
                        }
                        // Built from the row's own fields. For sensor rows the channel type is the
                        // sensor type, and for the gateway row it is 4.
                        Channel channel = new Channel();
                        channel.setName(entity.getName());
                        channel.setAddress(entity.getDizhi());
                        channel.setChannelType(entity.type);
                        channel.setChannelId(entity.getId());
                        channelList.add(channel);
                        shengjishuomingUI();
                    }
                    adapter.notifyItemChanged(position);
                }
                hideSoftInput();
            }
        });
        // One column, so the grid lays rows out as a plain vertical list.
        listview.setLayoutManager(new GridLayoutManager(context, 1));
        listview.setAdapter(adapter);
        // The adapter was built on an empty list. The field is replaced here and handed over
        // through setList, so the click callback and the filter use this new list.
        list = getData();
        adapter.setList(list);
    }

    /**
     * With at least one ticked row, shows the type name of the first channel and the count, and
     * reveals the upgrade card. INVISIBLE keeps the card's layout space. Example: two ticked rows
     * of one type give the type name, a line break and the count 2.
     */
    private void shengjishuomingUI() {
        if (channelList.size() > 0) {
            shengjishuliangTV.setText(ChannelType.GetChannelType_String(context, channelList.get(0).getChannelType()) + "\n升级数量：" + channelList.size());
            shengjiCV.setVisibility(VISIBLE);
        } else {
            shengjishuliangTV.setText(R.string.UIxuanzeXuyaoshengjideshebei);
            shengjiCV.setVisibility(INVISIBLE);
        }
    }


    /**
     * Makes three passes: it collects address suffixes, builds channel rows while skipping
     * excluded types and matched addresses, then builds sensor rows for a fixed set of types.
     * Channels, sensors and the gateway are appended in that order, each after its header row.
     */
    private List<huilu> getData() {
        List<huilu> list_all = new ArrayList<>();
        List<huilu> channellist = new ArrayList<>();
        List<huilu> sensorlist = new ArrayList<>();
        List<Channel> channels = channelManager.GetAllChannelsG();
        List<Sensor> sensors = sensorManager.GetNotContainTimeSensor();
        Controller controller = controllerManager.GetDefaultController();//获取网关
        // Each address is stored without its first character, so the endsWith tests below match
        // addresses that differ only in that character. Example: "A123" is stored as "123", which
        // removes a channel with address "B123".
        List<String> beiguangdizhi = new ArrayList<>();
        List<String> wendupanduan = new ArrayList<>();
        for (Channel channel : channels) {
            if (channel.getChannelType() == ChannelType.FENGJIDUOGONGNENG) {
                beiguangdizhi.add(channel.getAddress().substring(1));
            }
        }
        for (Sensor sensor : sensors) {
            if (SensorType.isGaizaoBeiguang(sensor.getType())) {
                beiguangdizhi.add(sensor.getAddress().substring(1));
            }
            if (277 == sensor.getType()) {
                wendupanduan.add(sensor.getAddress().substring(1));
            }
        }
        // Channels are skipped when they are of the excluded kinds, or when type 7169 or 4106 has
        // an address ending in a collected suffix.
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            if (ChannelType.isYinxiangXuni(channel.getChannelType())
                    || 4322 == channel.getChannelType()
                    || SensorType.isBeiguang(channel.getChannelType())) {
                continue;
            }
            if (7169 == channel.getChannelType()) {
                boolean isfound = true;
                for (int j = 0; j < beiguangdizhi.size(); j++) {
                    if (channel.getAddress().endsWith(beiguangdizhi.get(j))) {
                        isfound = false;
                        break;
                    }
                }
                if (!isfound) {
                    continue;
                }
            } else if (4106 == channel.getChannelType()) {
                boolean isfound = true;
                for (int j = 0; j < wendupanduan.size(); j++) {
                    if (channel.getAddress().endsWith(wendupanduan.get(j))) {
                        isfound = false;
                        break;
                    }
                }
                if (!isfound) {
                    continue;
                }
            }
            huilu entity = new huilu();
            entity.setId(channel.getChannelId());
            entity.setDizhi(channel.getAddress());
            entity.setName(channel.getName());
            entity.setLeixing(ChannelType.GetChannelType_String(context, channel.getChannelType()));
            entity.type = channel.getChannelType();
            channellist.add(entity);
        }
        //感应器
        for (int i = 0; i < sensors.size(); i++) {
            Sensor sensor = sensors.get(i);
            // Only sensors of these types become rows; all others are left out.
            if (SensorType.isBeiguang(sensor.getType())
                    || 267 == sensor.getType()
                    || 269 == sensor.getType()
                    || 271 == sensor.getType()
                    || 277 == sensor.getType()
            ) {
                huilu entity = new huilu();
                entity.setId(sensor.getSensorId());
                entity.setDizhi(sensor.getAddress());
                entity.setName(sensor.getName());
                entity.setLeixing(SensorType.GetSensorType_String(context, sensor.getType()));
                entity.type = sensor.getType();
                sensorlist.add(entity);
            }
        }
        // A header row is added only when its group has rows, so an empty group shows no header.
        if (channellist.size() > 0) {
            huilu entity = new huilu();
            entity.UItype = 1;//头部标题
            list_all.add(entity);
            list_all.addAll(channellist);
        }
        if (sensorlist.size() > 0) {
            huilu entity = new huilu();
            entity.UItype = 2;//头部标题
            list_all.add(entity);
            list_all.addAll(sensorlist);
        }
        // The gateway row is added only when the controller address has exactly 8 characters. It
        // uses id 99 and type 4, so ticking it locks leixing to 4.
        if (controller.getAddress().length() == 8) {
            huilu entity = new huilu();
            entity.UItype = 3;//头部标题
            list_all.add(entity);
            entity = new huilu();
            entity.setId(99);
            entity.setName(context.getString(R.string.net_gate_way)+"-无线模块驱动");
            entity.setLeixing(context.getString(R.string.net_gate_way)+"-无线模块驱动");
            entity.type = 4;
            entity.setDizhi(controller.getAddress());
            list_all.add(entity);
        }
        return list_all;
    }

    /**
     * Managers are created here, so initData can query them straight after.
     */
    private void initView() {
        this.name_ET = (EditText) findViewById(R.id.name_ET);
        this.listview = (RecyclerView) findViewById(R.id.listview);
        this.shengjishuliangTV = (TextView) findViewById(R.id.shengjishuliangTV);
        this.shengjiCV = (CardView) findViewById(R.id.shengjiCV);
        this.shaixuanET = (EditText) findViewById(R.id.shaixuanET);
        this.qingchuIV = (ImageView) findViewById(R.id.qingchuIV);
        this.touchuanBL = TouchuanBL.getInstance(context);
        this.channelManager = new ChannelManager();
        this.sensorManager = new SensorManager();
        this.controllerManager = new ControllerManager();
    }

    /**
     * Removes only the text watcher; the click listeners stay attached.
     */
    public void Clear() {
        shaixuanET.removeTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shengjiCV:
                // Without ticked rows the tap does nothing. Otherwise the first ticked channel
                // becomes currentChannel and the whole channelList is passed on later.
                if (channelList.size() > 0) {
                    currentChannel = channelList.get(0);
                    epcGujianChaxun();
                }
                break;
            case R.id.shaixuanET:
                // hideSoftInput turns focusability off, so a tap on the field must turn it on
                // again before it can take focus and show the keyboard.
                shaixuanET.setFocusable(true);
                shaixuanET.setFocusableInTouchMode(true);
                shaixuanET.requestFocus();
                InputMethodManager imm = (InputMethodManager) shaixuanET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(shaixuanET, 0);
                break;
            case R.id.qingchuIV:
                shaixuanET.setText("");
                hideSoftInput();
                break;
        }
    }

    /**
     * Closes the keyboard and makes the search field non-focusable, so it takes no input until it
     * is tapped again.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(shaixuanET.getWindowToken(), 0);
        shaixuanET.setFocusable(false);
        shaixuanET.setFocusableInTouchMode(false);
        shaixuanET.requestFocus();
    }

    /**
     * Shows XuanzeGujianView in a dialog with MCU flag 0 and the ticked channels. Result type 0
     * only closes the dialog, 1 moves on to choosing a file, and 2 starts the upgrade from the
     * FirwareFileEntity it returns.
     */
    private void epcGujianChaxun() {
        final ShowDialog dialog = new ShowDialog(context);
        XuanzeGujianView view = new XuanzeGujianView(context);
        view.setGatewayShangbaoListener(new GatewayShangbaoListener() {
            @Override
            public void sendShangbao(int type, Object values) {
                switch (type) {
                    case 0:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        gujianShengji();
                        break;
                    case 2:
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // For type 2 the value is cast to FirwareFileEntity; a null value closes
                        // the dialog and starts nothing.
                        FirwareFileEntity firwareFileEntity = (FirwareFileEntity) values;
                        if (firwareFileEntity != null) {
                            WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(context, currentChannel);
                            wenkongqiDialogViewNew.setShengjiWenjinType(1);
                            wenkongqiDialogViewNew.setShengjiList(channelList);
                            wenkongqiDialogViewNew.showTishiOnBytes(firwareFileEntity);
                        }
                        break;
                }
            }
        });
        view.setMCUflag(0);
        view.setChannelList(channelList);
        dialog.setView(view);
    }

    @Override
    public void returnShezhiZhuangtai(Request2_4GEntity intent) {
        if (intent != null) {
            intent.getData();
        }
    }

    /**
     * Needed before the file picker or the permission request can run; both are skipped while
     * activity is null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * On API 30 and up, opens the system document picker for one binary file, starting in the
     * Download folder of primary storage. The result returns to the activity with request code 16,
     * and putIntent takes that Intent. Below API 30 it checks storage permission and then shows
     * the in-app file list in a dialog.
     */
    private void gujianShengji() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download");
            DebugLog.E_Z("==" + uri.toString());

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/octet-stream"); //设置Uri的MIME类型
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);//是否可多选
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            if (activity != null) {
                activity.startActivityForResult(intent, 16);
            }
        } else {
            // When the permission is missing, a request is made and this call ends, so the user
            // must start the upgrade again once it is granted.
            if (!initPermission()) {
                return;
            }
            final ShowDialog dialog = new ShowDialog(context);
            XuanzeWenjianView view = new XuanzeWenjianView(context);
            view.setFlag(1);
            view.setOnClick(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            view.setXuanzeClickListener(new XuanzeClickListener() {
                @Override
                public boolean xuanzeClick(String s, int leixing) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The chosen path s goes to the upgrade dialog together with currentChannel
                    // and channelList.
                    WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(context, currentChannel);
                    wenkongqiDialogViewNew.setShengjiWenjinType(1);
                    wenkongqiDialogViewNew.setShengjiList(channelList);
                    wenkongqiDialogViewNew.showTishi(s);
                    return false;
                }
            });
            dialog.setView(view);
        }
    }


    /**
     * Returns true only when every listed permission is granted. Otherwise it requests the missing
     * ones with request code 2, if an activity is set, and returns false.
     */
    private boolean initPermission() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, toApplyList.toArray(tmpList), 2);
            }
            return false;
        }
        return true;
    }

    /**
     * Resolves the picked URI to a File, using the API 29 helper where the system has it. A null
     * file aborts quietly. Any exception, including a NullPointerException from a null data
     * Intent, is caught and printed.
     */
    public void putIntent(Intent data) {
        try {
            Uri uri = data.getData();
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = File_Urltools.uriToFileApiQ(context, uri);
            } else {
                file = File_Urltools.uriToFile(uri, context);
            }
            if (file == null) return;
            // Logs the absolute path, the canonical path and the file size before the upgrade
            // dialog opens.
            DebugLog.E_Z(file.getAbsolutePath() + "\n" + file.getCanonicalPath() + "=@@@@#==" + file.length());
            WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(context, currentChannel);
            wenkongqiDialogViewNew.setShengjiWenjinType(1);
            wenkongqiDialogViewNew.setShengjiList(channelList);
            wenkongqiDialogViewNew.showTishi(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed text from the field instead of s. For each item row it clears isError
        // unless the type lock excludes that row, then sets it when the text is non-empty and
        // neither name nor address contains it. contains is case-sensitive. Example: with leixing
        // 0 and text "12", address "0123" stays normal.
        String str = shaixuanET.getText().toString().trim();
        for (int i = 0; i < list.size(); i++) {
            huilu entity = list.get(i);
            if (entity.UItype == 0) {
                if (leixing == 0) {
                    entity.isError = false;
                } else {
                    if (leixing == entity.type) {
                        entity.isError = false;
                    }
                }

                if (!StringTool.getIsNull(str)) {
                    if (!entity.getName().contains(str)
                            && !entity.getDizhi().contains(str)) {
                        entity.isError = true;
                    }
                }
                // Header rows are never refreshed here; only item rows are.
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
