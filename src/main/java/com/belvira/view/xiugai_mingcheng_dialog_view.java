/*
 * Builds a name-entry dialog as a FrameLayout and returns its result through
 * MYonclickListener.queding. In text mode it returns the typed name with a module id; in the
 * toggled scene mode it returns a chosen scene's name and id. The constructor loads all channels
 * once, and that list backs both the numbered-name search in ischongming and the duplicate check
 * in queding. Callers set the dialog up with setters: setoncli adds tag chips that prefix or
 * number the text, setTuijian adds suggestions that submit at once, and setSensor enables editing
 * a sensor description and copying it to other sensors.
 */
package com.belvira.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.General;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.adapter.showadapter;
import com.belvira.tuisong.entity.exitm;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.Showlist;
import com.belvira.tuisong.view.dialog_editview;
import com.belvira.ui.GengguoNameView;
import com.belvira.ui.MyEditLayout;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 修改名称的弹窗
 */

public class xiugai_mingcheng_dialog_view extends FrameLayout implements View.OnClickListener, showadapter.on_click_item_Listener {
    private Context context;
    private TextView queding;
    private TextView quxiao;
    private EditText sousoukuang_tankuang_EditText;
    private TextView tianjia_name_TV;
    private TagFlowLayout tagFlowLayout;
    private boolean BiaoqianType = false;
    /**
     * Filled once in the constructor and never reloaded here, so channels saved after the dialog
     * is built are not seen by either duplicate check.
     */
    private List<Channel> existChannels;
    private ChannelManager channelManager;
    /**
     * When true, queding rejects a typed name exactly equal (case-sensitive) to an existing
     * channel name; setIsjiance can turn this off.
     */
    private boolean isjiance = true;
    private int sta;//会路模块的标签，用拼接区域
    private TextView QiehuanTV;
    private LinearLayout ChangjingLL;
    private ListView ChangjingLV;
    private TextView ShuomingTV;
    private boolean isqiehuan = false;//是否切换到场景合并,默认
    private int xuanzenum = -1;//选的哪个场景的
    /**
     * Scenes built by setShowAdata; stays null until scene mode is first entered, which is why
     * queding checks it before indexing with xuanzenum.
     */
    private List<exitm> showlist;
    private showadapter showadapter;
    private GengguoNameView GengguoNameTV;
    private TextView beizhuTV;
    /**
     * Set only through setSensor; the beizhuTV and tongbuBT handlers dereference it, so they need
     * setSensor to have run with a non-null sensor.
     */
    private Sensor sensor;
    private hongwai entity;

    public xiugai_mingcheng_dialog_view(Context context) {
        super(context);
        this.context = context;
        // Inflating into this view must come before init, because init finds every widget among
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.dialog_xiugaimingcheng, this);
        channelManager = new ChannelManager();
        existChannels = channelManager.GetAllChannelsG();
        init();
    }

    private void init() {
        queding = (TextView) findViewById(R.id.quedingTextView);
        quxiao = (TextView) findViewById(R.id.quxiaoTextView);
        tianjia_name_TV = (TextView) findViewById(R.id.tianjia_name_TV);
        sousoukuang_tankuang_EditText = (EditText) findViewById(R.id.sousoukuang_tankuang_EditText);
        tagFlowLayout = findViewById(R.id.tagFlowLayout);
        QiehuanTV = findViewById(R.id.QiehuanTV);//合并场景切换按钮
        ChangjingLV = findViewById(R.id.ChangjingLV);
        ShuomingTV = findViewById(R.id.ShuomingTV);
        ChangjingLL = findViewById(R.id.ChangjingLL);
        GengguoNameTV = findViewById(R.id.GengguoNameTV);
        beizhuTV = findViewById(R.id.beizhuTV);
        initclick();
    }

    private void initclick() {
        queding.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        QiehuanTV.setOnClickListener(this);
        beizhuTV.setOnClickListener(this);
        findViewById(R.id.tongbuBT).setOnClickListener(this);
    }


    public void setIsjiance(boolean isjiance) {
        this.isjiance = isjiance;
    }

    public void setBiaoqianType(boolean typechangjingormingcheng) {
        this.BiaoqianType = typechangjingormingcheng;
    }


    /**
     * With bai true the label is shown and keeps its previous text when title is null or empty;
     * with bai false it is hidden.
     */
    public void settitle(boolean bai, String title) {
        if (bai) {
            if (!commonTool.getIsNull(title)) {
                tianjia_name_TV.setText("" + title);
            }
            tianjia_name_TV.setVisibility(View.VISIBLE);
        } else {
            tianjia_name_TV.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty input does nothing: the current text stays and no keyboard is raised.
     * Otherwise the cursor moves to the end, and 300 ms later, posted on the view, the field takes
     * focus and the soft keyboard is toggled.
     */
    public void setedittext(String edittext) {
        if (!StringTool.getIsNull(edittext)) {
            sousoukuang_tankuang_EditText.setText(edittext);
            sousoukuang_tankuang_EditText.setSelection(edittext.length());
            try {
                sousoukuang_tankuang_EditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        sousoukuang_tankuang_EditText.setFocusable(true);
                        sousoukuang_tankuang_EditText.setFocusableInTouchMode(true);
                        sousoukuang_tankuang_EditText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) sousoukuang_tankuang_EditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setEditTextInhibitInputSpeChat() {
        StringTool.setEditTextInhibitInputSpeChat(sousoukuang_tankuang_EditText);
    }

    /**
     * Rebuilds the tag chips from huilus, one chip per entry, each sharing a click handler. Type-0
     * chips add or strip a name prefix and record that entry's id in sta. Other chips replace the
     * text with a free numbered name drawn from that chip's name.
     */
    public void setoncli(final List<huilu> huilus, List<Map<String, Object>> dataList) {
        // Reset to -1 so a name submitted without clicking a type-0 chip reports -1; if setoncli
        // is never called, sta keeps its default 0.
        sta = -1;//初始化会路模块的标签id
        tagFlowLayout.setVisibility(View.VISIBLE);
        tagFlowLayout.removeAllViews();
        for (int i = 0; i < huilus.size(); i++) {
            final huilu item = huilus.get(i);
            String title = item.getName();//标签的名称
            View view = LayoutInflater.from(context).inflate(R.layout.item_textview, tagFlowLayout, false);
            if (item.getConfig_type() == 0) {
                view.setBackgroundResource(R.drawable.btn_lvse_yuanjiao_selector);
            }
            TextView tv = view.findViewById(R.id.title_TV);
            tv.setText(title);
            // The index stored as the tag lets the handler look up the matching huilu when
            // clicked.
            view.setTag(i);//拿到会路下标
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    boolean source = false;
                    huilu entity = huilus.get(position);
                    int type = entity.getConfig_type();//标签类型
                    // Example with chips "Hall" and "Kitchen": text "HallLamp" becomes "Lamp"
                    // whichever chip is clicked, while "Lamp" clicking "Kitchen" becomes
                    // "KitchenLamp". In both cases sta takes the clicked chip's id.
                    if (type == 0) {
                        sta = entity.getId();
                        CharSequence str = sousoukuang_tankuang_EditText.getText().toString().trim();//当前输入框的内容
                        // Only the first name in list order that prefixes the text is stripped, so
                        // an earlier shorter name wins over a later longer one.
                        for (int j = 0; j < huilus.size(); j++) {
                            if (str.toString().startsWith(huilus.get(j).getName())) {//拿当前输入框的字符
                                str = str.toString().substring(huilus.get(j).getName().length());
                                source = true;//说明有存在的会路标签
                                break;
                            }
                        }
                        if (!source) {
                            str = entity.getName() + str;
                        }
                        sousoukuang_tankuang_EditText.setText(str);
                    } else {
                        // For other tag types, a trailing one- or two-digit number is used as the
                        // starting index and removed from the base. "Room12" gives base "Room"
                        // from 12, "Room5" gives "Room" from 5, and "Room" gives "Room" from 1.
                        // A one-character name is checked as a whole.
                        String str = entity.getName();
                        String tiaojianstr = str.substring(Math.max(0, str.length() - 2));
                        int oo = 1;
                        DebugLog.E_Z(tiaojianstr + "jieweistr");
                        if (StringTool.isInteger(tiaojianstr)) {//区号
                            oo = Integer.parseInt(tiaojianstr);
                            str = str.substring(0, str.length() - tiaojianstr.length());
                        } else {
                            tiaojianstr = str.substring(str.length() - 1);
                            if (StringTool.isInteger(tiaojianstr)) {//区号只有一位
                                oo = Integer.parseInt(tiaojianstr);
                                str = str.substring(0, str.length() - 1);
                            }
                        }
                        // Example: "Room05" yields base "Room" and start 5, so ischongming tries
                        // "Room5" first.
                        String name = ischongming(str, oo, dataList);
                        sousoukuang_tankuang_EditText.setText(name);
                    }
                }
            });
            tagFlowLayout.addView(view);
        }
    }


    /**
     * Returns text followed by the lowest free number from xiahbiao upward, with zero or negative
     * starts raised to 1. Example: base "Room", start 5, channels "Room5" and "Room6" exist,
     * giving "Room7". Each taken number costs one recursive call.
     */
    private String ischongming(String text, int xiahbiao, List<Map<String, Object>> dataList) {
        if (xiahbiao <= 0) {
            xiahbiao = 1;
        }
        String name = text + xiahbiao;
        boolean flg = true;//支持
        // Channel names must match exactly, including case, to count as taken.
        for (Channel channel : existChannels) {
            if (channel.getName().equals(name)) {
                flg = false;
                break;
            }
        }
        // Entries in dataList are compared by their "name" value ignoring case, so "room7" there
        // also blocks "Room7".
        for (int j = 0; j < dataList.size(); j++) {
            String nameString666 = dataList.get(j).get("name").toString();
            if (nameString666 != null) {
                if (nameString666.equalsIgnoreCase(name)) {
                    flg = false;
                    break;
                }
            }
        }
        if (!flg) {
            return ischongming(text, xiahbiao + 1, dataList);
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the clicks registered in initclick, one case per registered view.
        switch (v.getId()) {
            case R.id.quedingTextView:
                queding();
                break;
            case R.id.quxiaoTextView:
                // quxiao is forwarded only when a listener has been set; otherwise the click does
                // nothing.
                if (myListener != null) {
                    myListener.quxiao();
                }
                break;
            //点击在合并场景和新建场景之间切换
            case R.id.QiehuanTV:
                qiehuan();
                break;
            case R.id.beizhuTV:
                // Opens a bottom dialog prefilled with the sensor's description, so setSensor must
                // have supplied a sensor.
                final ShowDialog showDialog = new ShowDialog(context);
                dialog_editview editview = new dialog_editview(context);
                editview.setEditText(sensor.getDescription());
                editview.setClickEditListener(new dialog_editview.clickEditListener() {
                    @Override
                    public void clickEdit(String name) {
                        // Spaces are removed from non-empty input; null or empty input is still
                        // stored as the description.
                        if (!StringTool.getIsNull(name)) {
                            if (name.contains(" ")) {
                                name = name.replace(" ", "");
                            }
                        }
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        sensor.setDescription(name);
                        SensorManager sensorManager = new SensorManager();
                        // The description is saved here as soon as it is edited, separately from
                        // queding.
                        sensorManager.UpdateSensor(sensor);
                        beizhuTV.setText("备注：" + sensor.getDescription());
                    }
                });
                showDialog.setView(editview, Gravity.BOTTOM);
                break;
            case R.id.tongbuBT:
                final SensorManager sensorManager = new SensorManager();
                // Lists every sensor of the same type for a multi-select, so the current
                // description can be copied onto the chosen ones.
                List<Sensor> sensorList = sensorManager.GetAllSensors(sensor.getType());//拿到同类型的所有设备
                List<exitm> exitmList = new ArrayList<exitm>();
                for (int i = 0; i < sensorList.size(); i++) {
                    final Sensor sensor1 = sensorList.get(i);
                    // The current sensor is excluded by matching its address, ignoring case.
                    if (sensor1.getAddress().equalsIgnoreCase(sensor.getAddress())) {
                        continue;
                    }
                    exitm exitm = new exitm();
                    // ID carries the sensor id as text, parsed back in the queding callback; path
                    // carries the description for display.
                    exitm.ID = "" + sensor1.getSensorId();
                    exitm.name = sensor1.getName();
                    exitm.path = sensor1.getDescription();
                    exitmList.add(exitm);
                }
                final ShowDialog mshowDialog = new ShowDialog(context);
                Showlist showlist = new Showlist(context);
                showlist.set_check_box(exitmList);
                showlist.setTitle_text("请选择需要同步的设备");
                showlist.setOnclick_quedingquxiao_Listener(new OnclickQuedingquxiaoListener() {
                    @Override
                    public void queding(Object result) {
                        List<exitm> list = (List<exitm>) result;
                        for (int i = 0; i < list.size(); i++) {
                            // Each checked sensor is read again by id, takes the current sensor's
                            // description, and is saved.
                            final int id = Integer.parseInt(list.get(i).ID);
                            Sensor sensor1 = sensorManager.GetSensor(id);
                            sensor1.setDescription(sensor.getDescription());
                            sensorManager.UpdateSensor(sensor1);
                        }
                        Mytoast.show(context, "设置完成");
                        if (mshowDialog != null) {
                            mshowDialog.dismiss();
                        }
                    }

                    @Override
                    public void quxiao() {
                        if (mshowDialog != null) {
                            mshowDialog.dismiss();
                        }
                    }
                });
                mshowDialog.setView(showlist);
                break;
        }
    }

    /**
     * Null is ignored, so any earlier sensor and the description row stay as they were.
     */
    public void setSensor(Sensor sensor) {
        if (sensor == null) {
            return;
        }
        this.sensor = sensor;
        findViewById(R.id.beizhuCV).setVisibility(View.VISIBLE);
        beizhuTV.setText("备注：" + sensor.getDescription());
    }

    /**
     * Does nothing without a listener. In scene mode it needs a selected scene; in text mode the
     * trimmed text must be non-empty, at most 30 by General.GetStringLength, and, when isjiance is
     * on, not an existing channel name.
     */
    private void queding() {
        if (myListener == null) {
            return;
        }
        if (isqiehuan) {
            if (showlist == null) {
                return;
            }
            if (xuanzenum == -1) {
                jichuActivity.showToast(context, context.getString(R.string.StrHebingChangjing));
            } else {
                // xuanzenum is the adapter position from onitem_click, which lines up with
                // showlist because both come from setShowAdata.
                exitm entity = showlist.get(xuanzenum);
                int id = Integer.parseInt(entity.ID);
                DebugLog.E_Z("=id==" + id);
                myListener.queding(entity.name, id);
            }
        } else {
            String name = sousoukuang_tankuang_EditText.getText().toString().trim();//输入框的内容
            if (commonTool.getIsNull(name)) {
                jichuActivity.showToast(context, context.getString(R.string.act_add_device_name_not_null_warning));
                return;
            }
            DebugLog.E_Z(General.GetStringLength(name) + "名称长度");
            if (General.GetStringLength(name) > 30) {
                jichuActivity.showToast(context, context.getString(R.string.act_add_name_length_limit_warning));
                return;
            }
            boolean nameOk = true;
            // Only channel names are checked here, with case-sensitive equality; dataList plays no
            // part in this check.
            if (isjiance) {
                for (Channel channel : existChannels) {
                    if (channel.getName().equals(name)) {
                        nameOk = false;
                        break;
                    }
                }
            }
            if (nameOk) {
                if (null != myListener) {
                    // moduleid is the last clicked type-0 chip's id, or -1 after setoncli with no
                    // such click, or 0 if setoncli never ran.
                    myListener.queding(name, sta);
                }
            } else {
                //显示已经存在
                jichuActivity.showToast(context, context.getString(R.string.name_exist));
            }
        }
    }

    /**
     * When null, both queding and the quxiao click do nothing.
     */
    private xiugai_mingcheng_dialog_view.MYonclickListener myListener;

    public void setMyListener(xiugai_mingcheng_dialog_view.MYonclickListener myListener) {
        this.myListener = myListener;
    }


    /**
     * Suggestions backed by dataList, with no status string and no status array.
     */
    public void setTuijian(int type, List<Map<String, Object>> dataList) {
        setTuijian(type, null, null, dataList);
    }

    /**
     * Suggestions with a status string only; dataList and the array are null.
     */
    public void setTuijian(int type, String fuwuzhuangtai) {
        setTuijian(type, fuwuzhuangtai, null, null);
    }


    //项目的推荐
    public void setTuijian(int type, String fuwuzhuangtai, String[] FuwuzhuangtaiArray, List<Map<String, Object>> dataList) {
        // setList draws its items from MyEditLayout.getList for the given type. The status array
        // is passed only for type 1, and both shorter overloads pass it as null.
        GengguoNameTV.setVisibility(View.VISIBLE);
        GengguoNameTV.setGoneflag(1);
        if (type == 1) {
            GengguoNameTV.setFuwuzhuangtai(FuwuzhuangtaiArray);
        }
        GengguoNameTV.setList(MyEditLayout.getList(context, type), fuwuzhuangtai, dataList);
        GengguoNameTV.setMyEditClickListener(new MyEditLayout.MyEditClickListener() {
            @Override
            public void myEditClick(String text) {
                // A suggestion fills the field and submits at once, so it passes the same checks
                // as typed text; in scene mode the text is ignored and the scene selection is
                // used.
                sousoukuang_tankuang_EditText.setText(text);
                queding();
            }
        });
    }

    //是否启用切换到场景界面
    public void showlist() {
        // Sets the mode flag to text mode and shows QiehuanTV; the next toggle then enters scene
        // mode.
        isqiehuan = false;
        QiehuanTV.setVisibility(View.VISIBLE);
    }

    /**
     * moduleid is sta in text mode, or the chosen scene's id in scene mode.
     */
    public interface MYonclickListener {
        void queding(String name, int moduleid);

        void quxiao();
    }


    //设置说明
    public void setShuomingTV(String s) {
        ShuomingTV.setText(s);
    }


    /**
     * Each call flips between text mode and scene mode. Entering scene mode clears the selection,
     * hides the text field, copies its text into tianjia_name_TV and reloads the scenes. Leaving
     * restores the field, whose text was only hidden and not cleared.
     */
    private void qiehuan() {
        isqiehuan = !isqiehuan;
        if (isqiehuan) {
            xuanzenum = -1;//选了哪个场景
            sousoukuang_tankuang_EditText.setVisibility(View.GONE);
            ChangjingLL.setVisibility(View.VISIBLE);
            QiehuanTV.setText(R.string.UIxinjianChangjing);//新建场景
            ShuomingTV.setVisibility(View.VISIBLE);
            String editstrs = sousoukuang_tankuang_EditText.getText().toString();
            tianjia_name_TV.setText(editstrs);
            // Scenes are reloaded on every entry, so the list reflects the latest scenes and
            // indices start from a fresh selection.
            setShowAdata();
        } else {
            sousoukuang_tankuang_EditText.setVisibility(View.VISIBLE);
            ChangjingLL.setVisibility(View.GONE);
            QiehuanTV.setText(R.string.UIHebingChangjing);//合并场景
            ShuomingTV.setVisibility(View.GONE);
            tianjia_name_TV.setText(R.string.UIxinjianChangjing);
        }
    }

    //拿场景
    private void setShowAdata() {
        // Wraps each scene from GetAllScenes(1) as an exitm with its name and its id as text,
        // which queding parses back.
        showlist = new ArrayList<>();
        SceneManager sceneManager = new SceneManager();
        List<Scene> sceneList = sceneManager.GetAllScenes(1);
        for (int i = 0; i < sceneList.size(); i++) {
            exitm entity = new exitm();
            entity.name = sceneList.get(i).getName();
            entity.ID = "" + sceneList.get(i).getId();
            showlist.add(entity);
        }
        // Passing this registers onitem_click as the adapter's item callback.
        showadapter = new showadapter(context, showlist, this);
        ChangjingLV.setAdapter(showadapter);
    }

    @Override
    public void onitem_click(int position) {
        // Stores the clicked row for queding; qiehuan resets it to -1 each time scene mode is
        // entered.
        xuanzenum = position;
    }
}
