/*
 * Builds a selectable list of rows from every channel of each stored controller, the default
 * controller when its address has 8 characters, and sensors of four SensorType values, then lets
 * the user tick rows or type one address and, after a confirm dialog, hands that selection to
 * HuifuChuchangTools.qingKong. onCreate must run init (views, managers, controllers) before
 * initData (which reads them) and then click (listeners). Selection flags live on the huilu
 * objects in list, while xianshiList is whatever the adapter shows after search filtering, so row
 * taps index into it. Ticking any row clears the typed address, and a non-empty address dims the
 * list; the address can also come from a scanned code returned to onActivityResult.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.Activity.Huilu_Sousuo_Tianjia_Activity;
import com.belvira.Activity.Shezhi_SaoMiaos_Activiyt;
import com.belvira.R;
import com.belvira.adapter.Shezhi_Sousuo_Tianjia_adapter;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.TitleBarListener;
import com.belvira.state.Appstore;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.TuisongAdapter;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.tools.HuiFuFile_Util;
import com.belvira.tuisong.tools.HuifuChuchangTools;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uikongzhimoshi.UnidentifiedActivity;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own click listener, search-box text watcher, adapter row callback (click(View,
 * boolean)) and push-result listener (Success).
 */
public class HuifuChuchang_Activity extends jichuActivity implements View.OnClickListener, TextWatcher, Shezhi_Sousuo_Tianjia_adapter.MYClickListener, tuisong_tools.TuisongListener {
    private TitleBarUI titleBarUI;
    private CheckBox checkBox2;
    /**
     * 搜索框
     */
    private EditText sousoukuang_saomiao_EditText;
    /**
     * 展示列表
     */
    private RecyclerView shezhi_saomiao_lv;
    /**
     * Every row built in initData; select-all, the all-ticked check and tuisong all scan this full
     * list, so rows hidden by the search filter still count.
     */
    private ArrayList<huilu> list = null;
    /**
     * 当前显示的列表
     */
    private List<huilu> xianshiList = null;
    private TuisongAdapter adapter;
    private EditText dizhi_TV;
    private Button btn_connect;
    private LinearLayout quanxuan_LL;
    private Controller mycontroller;
    private List<Controller> controllers;
    private ControllerManager ControllerManager;
    private SensorManager sensorManager;
    private ImageView erweima_IV;
    private LinearLayout dizhi_LL;
    private LinearLayout tuisongLL;
    /**
     * True only between beforeTextChanged and afterTextChanged of one edit in the address field,
     * so that field's onTextChanged acts only inside that edit cycle.
     */
    private boolean boojiaodian = false;
    MYProgrssDialog progressDialog;
    /**
     * Makes only the first 0xADAA message schedule the delayed push; nothing here sets it back to
     * false, so later such messages schedule nothing.
     */
    private boolean istuisong;
    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * Timer's background thread are handled on the main thread, where touching views is allowed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 11:
                        // Only raises a global flag in Appstore; this screen itself does nothing
                        // more for message 11.
                        Appstore.isgengxin_saomiao = true;
                        break;
                    case 0xADAA:
                        if (!istuisong) {
                            istuisong = true;
                            // Waits 3000 ms on a Timer thread, then posts 0xAAAB back through the
                            // handler so the dialog dismissal and tuisong run on the main thread.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0xAAAB);
                                }
                            }, 3000);
                        }
                        break;
                    case 0xAAAB:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Same path as the title bar's right button: gathers the selection and
                        // shows the confirm dialog.
                        tuisong();
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run as well, which is empty by
            // default.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuisongzhu_activity);
        // Order matters: initData uses shezhi_saomiao_lv, sensorManager and controllers set up by
        // init, and click attaches listeners to views init looked up.
        init();
        initData();
        click();
    }

    @Override
    protected void initData() {
        // Each row carries name, address, a type code as text and an id; the code is the channel
        // type for channels, the literal "4" for the default controller and the sensor type for
        // sensors.
        list = new ArrayList<huilu>();
        if (controllers != null) {
            for (Controller controller : controllers) {
                List<Channel> channellist = controller.getChannels();
                for (Channel channel : channellist) {
                    huilu lu = new huilu();
                    lu.setName(channel.getName());
                    lu.setDizhi(channel.getAddress());
                    lu.setLeixing(channel.getChannelType() + "");
                    lu.setId(channel.getChannelId());
                    list.add(lu);
                }
            }
        }
        // Added only when the address is exactly 8 characters long, e.g. a 6-character address
        // adds no gateway row.
        mycontroller = ControllerManager.GetDefaultController();
        if (mycontroller != null) {
            if (mycontroller.getAddress() != null && mycontroller.getAddress().length() == 8) {
                huilu lu = new huilu();
                lu.setName(getResources().getString(R.string.UIYidajiaWangguan));
                lu.setDizhi(mycontroller.getAddress());
                lu.setLeixing("4");
                lu.setId(mycontroller.getControllerId());
                list.add(lu);

            }
        }
        // The four sensor types are appended in this order, so rows appear as channels, then the
        // gateway row, then sensors grouped by type.
        List<Sensor> sensorlist = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        sensorlist.addAll(sensorManager.GetAllSensorsByType(SensorType.CHUPINGKAIGUAN));
        sensorlist.addAll(sensorManager.GetAllSensorsByType(SensorType.CHUPINGKAIGUAN_JICHANEG));
        sensorlist.addAll(sensorManager.GetAllSensorsByType(SensorType.HONGWAILEIDA));

        for (int i = 0; i < sensorlist.size(); i++) {
            Sensor name = sensorlist.get(i);
            huilu lu = new huilu();
            lu.setName(name.getName());
            lu.setDizhi(name.getAddress());
            lu.setLeixing(name.getType() + "");
            lu.setId(name.getSensorId());
            list.add(lu);
        }
        // Both fields refer to the same ArrayList until the first search, when updata_adapter
        // swaps in a filtered list.
        xianshiList = list;
        adapter = new TuisongAdapter(HuifuChuchang_Activity.this, list);
        // The CheckBox view toggles itself on tap, so only the row's flag is flipped here;
        // position indexes xianshiList, the list currently shown.
        adapter.setOnInViewClickListener(R.id.checkBox3, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {

                huilu item = xianshiList.get(position);
                item.setIspitch_on(!item.ispitch_on());
                click(v, item.ispitch_on());
            }
        });
        // A tap elsewhere on the row must refresh that row so its CheckBox shows the flipped flag;
        // click then syncs the select-all box and the address field.
        adapter.setOnInViewClickListener(R.id.tuisong_item_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                huilu item = xianshiList.get(position);
                item.setIspitch_on(!item.ispitch_on());
                adapter.notifyItemChanged(position);
                click(v, item.ispitch_on());
            }
        });
        // A one-column grid lays rows out as a vertical list; the 200 ms change duration animates
        // notifyItemChanged calls.
        shezhi_saomiao_lv.setLayoutManager(new GridLayoutManager(this, 1));
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(200);
        shezhi_saomiao_lv.setItemAnimator(itemAnimator);
        shezhi_saomiao_lv.setAdapter(adapter);
    }


    /**
     * 更新数据
     */
    private void updata_adapter() {
        // Keeps rows of the full list whose name contains the trimmed search text as a
        // case-sensitive substring, e.g. searching "amp" keeps "Lamp 1" but drops "LAMP".
        String sousuo = sousoukuang_saomiao_EditText.getText().toString().trim();
        ArrayList<huilu> sousuolist = new ArrayList<>();
        for (huilu name : list) {
            if (sousuo == null)
                continue;
            String names = name.getName();
            if (names.length() < sousuo.length())
                continue;
            if (names.contains(sousuo)) {
                sousuolist.add(name);
            }
        }
        // Shown rows become xianshiList so row taps map to the right objects; ticks stay on the
        // shared huilu objects and so survive changing the filter.
        xianshiList = sousuolist;
        adapter.updata(sousuolist);
    }

    /**
     * 初始化
     */
    private void init() {
        initTitle();
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        sousoukuang_saomiao_EditText = (EditText) findViewById(R.id.sousoukuang_saomiao_EditText);
        shezhi_saomiao_lv = (RecyclerView) findViewById(R.id.shezhi_saomiao_lv);
        btn_connect = (Button) findViewById(R.id.btn_connect);
        btn_connect.setText(R.string.UI_tishi_sousuoShebei);
        btn_connect.setVisibility(View.VISIBLE);
        dizhi_LL = (LinearLayout) findViewById(R.id.dizhi_LL);
        dizhi_TV = (EditText) findViewById(R.id.dizhi_TV);
        erweima_IV = (ImageView) findViewById(R.id.erweima_IV);
        dizhi_LL.setVisibility(View.VISIBLE);
        tuisongLL = (LinearLayout) findViewById(R.id.tuisongLL);
        ControllerManager = new ControllerManager();
        sensorManager = new SensorManager();
        // Loaded here so initData can turn every controller's channels into rows.
        controllers = ControllerManager.GetAllControllers();
        mycontroller = ControllerManager.GetDefaultController();
    }

    /**
     * 点击事件
     */
    private void click() {
        checkBox2.setOnClickListener(this);
        sousoukuang_saomiao_EditText.addTextChangedListener(this);
        findViewById(R.id.quanxuan_LL).setOnClickListener(this);
        btn_connect.setOnClickListener(this);
        erweima_IV.setOnClickListener(this);
        // Typed text dims tuisongLL to 30% opacity and an empty field restores full opacity,
        // showing that a typed address takes the place of the ticked rows.
        dizhi_TV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                boojiaodian = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setText("") from select-all or a row tap also runs this path, so clearing the
                // address there restores full opacity.
                if (boojiaodian) {
                    if (dizhi_TV.getText().toString().trim().length() == 0)
                        tuisongLL.setAlpha(1.0f);
                    else tuisongLL.setAlpha(0.3f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                boojiaodian = false;
            }
        });
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.gaoji_TB);
        titleBarUI.setZhongjianText(getResources().getString(R.string.push));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRightTextcolor(getString(R.string.str_recover), getResources().getColor(R.color.baise));
        // Left button closes the screen; the right button starts tuisong at once, without the
        // 3-second handler delay.
        titleBarUI.setListener(new TitleBarListener() {

            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {
                tuisong();

            }
        });
    }

    /**
     * A typed address takes priority: it becomes the only entry, named after itself, and ticked
     * rows are ignored; otherwise every ticked row of the full list is collected, hidden ones
     * included.
     */
    private void tuisong() {
        List<huilu> list2 = new ArrayList<>();
        String dizhi = dizhi_TV.getText().toString().trim();
        if (!StringTool.getIsNull(dizhi)) {
            huilu lu = new huilu();
            lu.setDizhi(dizhi);
            lu.setName(dizhi);
            list2.add(lu);
        } else {
            for (huilu lu : list) {
                if (lu.ispitch_on()) {
                    list2.add(lu);
                }
            }
            // An empty row list shows act_setup_no_channel, a non-empty list with nothing ticked
            // shows msg_qingkong, and in both cases no dialog opens.
            if (list.size() <= 0) {
                showToast(HuifuChuchang_Activity.this, getString(R.string.act_setup_no_channel));
                return;
            } else if (list2.size() <= 0) {
                showToast(HuifuChuchang_Activity.this, getString(R.string.msg_qingkong));
                return;
            }

        }
        showtishi(list2);
    }

    /**
     * Only queding passes list2 on to HuifuChuchangTools and calls qingKong; quxiao just closes
     * the dialog.
     */
    private void showtishi(final List<huilu> list2) {
        final ShowDialog showDialog = new ShowDialog(HuifuChuchang_Activity.this);
        final tianjiachangyong_dialog_view tianjiachangyongDialogView = new tianjiachangyong_dialog_view(HuifuChuchang_Activity.this, getResources().getString(R.string.StrHuifuchuchang), 6);
        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                HuifuChuchangTools hc = new HuifuChuchangTools(HuifuChuchang_Activity.this, list2);
                hc.qingKong();
            }
        });
        showDialog.setCancelable(false);
        showDialog.setView(tianjiachangyongDialogView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkBox2:
            case R.id.quanxuan_LL:
                // For a tap on quanxuan_LL the box is toggled here, then its state is applied to
                // every item.
                if (v.getId() == R.id.quanxuan_LL) {
                    checkBox2.setChecked(!checkBox2.isChecked());
                }
                // The box's state after any toggle is copied to every row, including those hidden
                // by the current search filter.
                boolean ischeck = checkBox2.isChecked();
                for (huilu name : list) {
                    name.setIspitch_on(ischeck);
                }
                adapter.notifyDataSetChanged();
                // Selecting all clears a typed address so tuisong falls back to the ticked rows;
                // unselecting all leaves the field untouched.
                if (ischeck) {
                    dizhi_TV.setText("");
                }
                break;
            case R.id.btn_connect:
                // 搜索页面
                Intent sousuo = new Intent(this, Huilu_Sousuo_Tianjia_Activity.class);
                sousuo.putExtra("isHuifuchuchang", true);
                startActivity(sousuo);
                break;
            case R.id.erweima_IV:
                // Request code 6 is the one onActivityResult checks before reading the scanned
                // code.
                startActivityForResult(new Intent(this, Shezhi_SaoMiaos_Activiyt.class), 6);
                break;

        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke in the search box refilters from the full list.
        updata_adapter();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void click(View v, boolean ischeck) {
        try {
            boolean iscancel = false;
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).ispitch_on()) {
                    iscancel = true;
                    break;
                }
            }
            if (iscancel) {
                checkBox2.setChecked(false);
            } else {
                checkBox2.setChecked(true);
            }
            boolean ismianban = false;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).ispitch_on()) {
                    ismianban = true;
                    break;
                }
            }
            if (ismianban) {
                dizhi_TV.setText("");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void Success(Object data) {
        finish();
    }

    private void ConModel() {
        ControlModelManager model = new ControlModelManager();
        ArrayList<ConModelEntity> conmodels = model.GetAllConModelEntitysBy(1);
        if (conmodels != null && conmodels.size() > 0) {
            ConModelEntity entity = conmodels.get(0);
            if ("1".equalsIgnoreCase(entity.getSpare1())) {//启用无人模式
                showConModel(false, entity);
                return;
            } else if ("2".equalsIgnoreCase(entity.getSpare1())) {//启用模板
                showConModel(true, entity);
                return;
            }
        }
        finish();
    }

    private void showConModel(boolean isMoban, ConModelEntity conModelEntity) {
        final ShowDialog dialog = new ShowDialog(HuifuChuchang_Activity.this);
        String WurenMoshi = getResources().getString(R.string.StrWurenmoshiTishi);
        if (isMoban) {
            WurenMoshi = getResources().getString(R.string.StrShiyongMobanTishi);
        }
        tianjiachangyong_dialog_view tianjiachangyongDialogView = new tianjiachangyong_dialog_view(HuifuChuchang_Activity.this, WurenMoshi, 5);
        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (isMoban) {
                    beifen();
                    startActivity(new Intent(HuifuChuchang_Activity.this, ShezhiWangguan_Activity.class));
                } else {
                    Intent intent = new Intent(HuifuChuchang_Activity.this, UnidentifiedActivity.class);
                    intent.putExtra("Address", conModelEntity.getGateway());
                    startActivity(intent);
                }
            }
        });
        dialog.setView(tianjiachangyongDialogView);
    }

    private void beifen() {
        HuiFuFile_Util fileUtil = new HuiFuFile_Util(this);
        fileUtil.beifen(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned code must be PREFIX-ADDRESS with exactly one hyphen and a hexadecimal prefix
        // of at least 4096, e.g. "1000-ABCDEF12" parses 0x1000 = 4096 and fills the address with
        // ABCDEF12, while "FFF-..." (4095), a non-hex prefix or three parts end in the warning
        // toast.
        if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            String code = bundle.getString("code");
            DebugLog.E_Z("code--" + code);
            boolean daoqian = false;
            if (!StringTool.getIsNull(code)) {
                code = code.trim();
                if (code.contains("-")) {
                    String[] codes = code.split("-");
                    if (codes.length == 2) {
                        try {
                            if (codes[0] == null) {
                                codes[0] = "0";
                            }
                            if (codes[1] == null) {
                                codes[1] = "00000000";
                            }
                            codes[1] = codes[1].trim();
                            int adress = Integer.valueOf(codes[0].trim(), 16);
                            if (adress >= 4096) {
                                daoqian = true;
                                dizhi_TV.setText(codes[1]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!daoqian) {
                showToast(getResources().getString(R.string.str_device_adjust_warning));
            }
        }
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar's background through setBeijing after the base class refresh.
        titleBarUI.setBeijing();
    }
}
