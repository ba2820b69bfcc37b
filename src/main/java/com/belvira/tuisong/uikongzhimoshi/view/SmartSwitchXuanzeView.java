/*
 * Shows a mode's name together with the name of a chosen smart-switch sensor, and lets the name be
 * edited in place. On construction the first SMART_SWITCH sensor fills both sensor labels. getAddr
 * and setAddr convert between the displayed sensor name and its address through SensorManager.
 * Tapping youtubiaoIV switches between the nameTV label and the name_EV editor, and saving goes
 * through xinmingcheng. The query button opens SmartSwitchHuanjingView inside a ShowDialog, but
 * only when ConfigManager.GetisYuancheng() is true or Bluetoothtools.BluetoothType equals 1.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.General;
import com.belvira.icontrol.utilities.UP_version;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.uikongzhimoshi.KongzhiDuliMoshiActivity;
import com.belvira.ui.Mytoast;

import java.util.List;

public class SmartSwitchXuanzeView extends FrameLayout implements View.OnClickListener
{
    private Context context;
    private LinearLayout BiaotiLL;
    private ImageView youtubiaoIV;
    private TextView nameTV, SmartSwitch_tianjiaTV, yunxinpingtaiTV;
    private EditText name_EV;
    private Button huanjingchaxunBT;
    private SensorManager sensorManager;
    private String myName;
    /**
     * Zero means a rename only changes the label and writes nothing through ControlModelManager.
     */
    private int moshiID;

    public SmartSwitchXuanzeView(@NonNull Context context)
    {
        super(context);
        init(context);
    }

    public SmartSwitchXuanzeView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SmartSwitchXuanzeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        // Inflation must come before initView, because the findViewById lookups search the
        // inflated children.
        inflate(context, R.layout.layout_xuanze_smartswitch, this);
        initView();
        initdata();
        click();
    }

    private void initView()
    {
        SmartSwitch_tianjiaTV = (TextView) findViewById(R.id.SmartSwitch_tianjiaTV);
        yunxinpingtaiTV = (TextView) findViewById(R.id.yunxinpingtaiTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        name_EV = (EditText) findViewById(R.id.name_EV);
        huanjingchaxunBT = (Button) findViewById(R.id.huanjingchaxunBT);
        BiaotiLL = (LinearLayout) findViewById(R.id.BiaotiLL);
        youtubiaoIV = (ImageView) findViewById(R.id.youtubiaoIV);
    }

    private void click()
    {
        huanjingchaxunBT.setOnClickListener(this);
        youtubiaoIV.setOnClickListener(this);
    }

    private void initdata()
    {
        sensorManager = new SensorManager();
        List<Sensor> list = sensorManager.GetAllSensorsByType(SensorType.SMART_SWITCH);
        // With no sensor of this type, the labels keep their layout text, and getAddr will then
        // look up that text as a name.
        if (list != null && list.size() > 0)
        {
            SmartSwitch_tianjiaTV.setText(list.get(0).getName());
            yunxinpingtaiTV.setText(getResources().getString(R.string.UIYunxinpingtai) + ":" + list.get(0).getName());
        }
    }

    //获取地址
    public String getAddr()
    {
        // The address is recovered from the displayed, trimmed name. The lookup result is used
        // directly, so a sensor with exactly that name must exist.
        String name = SmartSwitch_tianjiaTV.getText().toString().trim();
        Sensor sensor = sensorManager.GetSensorByName(name);
        String addr = sensor.getAddress();
        return addr;
    }

    //设置地址
    public void setAddr(String addr)
    {
        // The lookup result is used directly, so addr must belong to an existing sensor.
        Sensor sensor = sensorManager.GetSensor(addr);
        SmartSwitch_tianjiaTV.setText(sensor.getName());
        yunxinpingtaiTV.setText(getResources().getString(R.string.UIYunxinpingtai) + ":" + sensor.getName());
    }

    /**
     * Stores the mode id used by later renames, fills both the label and the editor, and reveals
     * the title row.
     */
    public void setName(String myName, int moshiID)
    {
        this.myName = myName;
        this.moshiID = moshiID;
        nameTV.setText(myName);
        name_EV.setText(myName);
        BiaotiLL.setVisibility(VISIBLE);
    }

    /**
     * The mode id is 0, so later renames from this view are not saved to ControlModelManager.
     */
    public void setName(String myName)
    {
        setName(myName, 0);
    }

    /**
     * Hides the edit toggle so renaming cannot start. INVISIBLE keeps its layout space.
     */
    public void setYincangET()
    {
        youtubiaoIV.setVisibility(INVISIBLE);
    }

    /**
     * Returns the label text, not the editor, so an edit that has not been saved is not included.
     */
    public String getName()
    {
        return nameTV.getText().toString().trim();
    }

    private void chaxuanHuanjing()
    {
        // Without a remote connection or Bluetooth type 1, a disconnect message is shown and no
        // dialog is built.
        if (!ConfigManager.GetisYuancheng() && (Bluetoothtools.BluetoothType != 1))
        {
            YtlAppliction.getInstance().showDialog2(context.getResources().getString(R.string.StrPeizhiguanliqiDuankai), 0);
            return;
        }
        //获取环境
        final ShowDialog showDialog = new ShowDialog(context);
        SmartSwitchHuanjingView smartSwitchHuanjingView = new SmartSwitchHuanjingView(context);
        // The listener closes the dialog; showDialog is final so the anonymous class can capture
        // it.
        smartSwitchHuanjingView.setHuanjingclickListener(new SmartSwitchHuanjingView.HuanjingclickListener()
        {
            @Override
            public void onHuanjingClick()
            {
                if (showDialog != null)
                {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(smartSwitchHuanjingView);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.youtubiaoIV)
        {
            // The label's visibility tells which state this is: visible means entering edit mode,
            // otherwise the edit is being saved.
            if (nameTV.getVisibility() == VISIBLE)
            { //修改名称
                nameTV.setVisibility(GONE);
                name_EV.setVisibility(VISIBLE);
                youtubiaoIV.setImageResource(R.drawable.xiugaimingchengwancheng);//点击保存
                //显示name和软键盘
                try
                {
                    String string = name_EV.getText().toString().trim();
                    if (!StringTool.getIsNull(string))
                    {
                        // Puts the caret after the existing text, or at 0 when the text is empty.
                        name_EV.setSelection(string.length());
                    } else
                    {
                        name_EV.setSelection(0);
                    }
                    name_EV.setFocusable(true);
                    name_EV.setFocusableInTouchMode(true);
                    name_EV.requestFocus();
                    InputMethodManager imm = (InputMethodManager) name_EV.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(name_EV, 0);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else
            {//更新数据库的名称，修改没成功时保持编辑状态
                // xinmingcheng returns true when validation fails, so the editor stays open for
                // correction. False restores the label and hides the keyboard.
                boolean result = xinmingcheng();
                if (!result)
                {
                    nameTV.setVisibility(VISIBLE);
                    name_EV.setVisibility(GONE);
                    youtubiaoIV.setImageResource(R.drawable.xiugaimingcheng);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(name_EV.getWindowToken(), 0); //强制隐藏键盘
                }
            }
        } else if (id == R.id.huanjingchaxunBT)
        {
            chaxuanHuanjing();
        }
    }

    /**
     * Checks in order: empty name, length over 30 (only for the zh and en locales), then
     * duplicates via Getcount_Name (only when the name changed ignoring case). Each failure shows
     * a toast and returns true. For example, changing "Hall" to "hall" skips the duplicate check
     * and the update, then returns false, so a case-only edit is not saved.
     */
    private boolean xinmingcheng()
    {//判断新的名称能否修改
        ControlModelManager modelManagerUtil = new ControlModelManager();
        String newName = name_EV.getText().toString().trim();
        String simpleName = nameTV.getText().toString().trim();
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        if (newName.length() == 0)
        {
            Mytoast.show(context, context.getResources().getString(R.string.act_add_device_name_not_null_warning));
            return true;
        }
        //修改名字长度的前置判断
        if (lang.equals(Common.LANGUAGE_ZH))
        {
            if ((General.GetStringLength(newName) > 30))
            {
                Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
                return true;
            }
        } else if (lang.equals(Common.LANGUAGE_EN))
        {
            if (General.GetStringLength(newName) > 30)
            {
                Mytoast.show(context, context.getResources().getString(R.string.act_add_name_length_limit_warning));
                return true;
            }
        }
        //判断重名
        if (!simpleName.equalsIgnoreCase(newName)) if (modelManagerUtil.Getcount_Name(newName) > 0) //已经存在
        {
            Mytoast.show(context, context.getResources().getString(R.string.name_exist));
            return true;
        }
        //判断更新后的名字和之前是否一样
        if (!simpleName.equalsIgnoreCase(newName))
        {//更新成新名字成功
            // The label changes even when moshiID is 0. Only the database write depends on the id.
            nameTV.setText(newName);
            if (moshiID != 0)
            {
                // After saving, UP_version_save runs, then an open KongzhiDuliMoshiActivity
                // reloads its data. Any exception from that reload is ignored.
                modelManagerUtil.UpdateByName(moshiID, newName);
                UP_version.UP_version_save();
                try
                {
                    if (KongzhiDuliMoshiActivity.activity != null)
                    {
                        KongzhiDuliMoshiActivity.activity.initData();
                    }
                } catch (Exception e)
                {
                }
            }
        }
        return false;
    }
}
