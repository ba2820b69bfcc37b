/*
 * Renders one LoopConfigEntity as a block of labelled text rows. The constructor inflates the item
 * layout into this view and looks up its text views; bind stores a non-null entity, and setview
 * writes every row from it. On each call every row is either filled, cleared or hidden, so
 * rebinding to another entity does not show the earlier entity's values, except the delay text
 * when parsing fails.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.LoopConfigEntity;

public class ChaxunItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private LoopConfigEntity entity;
    private TextView name_TV;
    private TextView Type_TV;
    private TextView host_addr_TV;
    private TextView addr_TV;
    private TextView jianwei_TV;
    private TextView state_TV;
    private TextView state2_TV;
    private TextView delay_TV;
    private TextView chufaTiaojianTV;

    public ChaxunItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_chaxun,this);
        init(this);
    }

    /**
     * Looks up every row by id in the given view. The constructor passes this view right after
     * inflating the layout into it.
     */
    public void init(View view){
        if (view==null){
            return;
        }
        name_TV = view.findViewById(R.id.name_TV);
        addr_TV = view.findViewById(R.id.addr_TV);
        jianwei_TV = view.findViewById(R.id.jianwei_TV);
        state_TV = view.findViewById(R.id.state_TV);
        state2_TV = view.findViewById(R.id.state2_TV);
        host_addr_TV = view.findViewById(R.id.host_addr_TV);
        delay_TV = view.findViewById(R.id.delay_TV);
        Type_TV = view.findViewById(R.id.Type_TV);
        chufaTiaojianTV = view.findViewById(R.id.chufaTiaojianTV);
    }

    /**
     * A null argument is ignored, which leaves the previously bound entity and its text on screen.
     */
    public void bind(LoopConfigEntity loopConfigEntity){
        if (loopConfigEntity==null){
            return;
        }
        this.entity = loopConfigEntity;
        setview();

    }
    private void setview() {
        if (entity == null) {
            return;
        }
        // Name row: green with the ui_zhengchang label when isnormal is set, and dark red with the
        // UIBuYizhi label otherwise. A missing name shows the StrWuKaiguan placeholder, always
        // with the UIBuYizhi label.
        if (!StringTool.getIsNull(entity.name)) {
            if (entity.isnormal) {
                name_TV.setTextColor(getResources().getColor(R.color.lvse));
                name_TV.setText(entity.name
                        + " ("
                        + getResources().getString(R.string.ui_zhengchang)
                        + ")");
            } else {
                name_TV.setTextColor(getResources().getColor(R.color.darkred));
                name_TV.setText(entity.name
                        + " ("
                        + getResources().getString(R.string.UIBuYizhi) + ")");
            }
        } else {
            name_TV.setTextColor(getResources().getColor(R.color.darkred));
            name_TV.setText(getResources().getString(R.string.StrWuKaiguan)
                    + " ("
                    + getResources().getString(R.string.UIBuYizhi) + ")");
        }
        // The address and host fields are written when the value is non-empty and cleared
        // otherwise.
        if (!StringTool.getIsNull(entity.getSensor_addr())) {
            addr_TV.setText(getResources().getString(
                    R.string.UI_tishi_beikongkaiguan)
                    + ":" + entity.getSensor_addr());
        } else {
            addr_TV.setText("");
        }
        // isShow decides whether the key row is visible. A jianwei value is shown unless it equals
        // the ui_null string, while the sensor_param fallback is always shown. With both empty,
        // the row is hidden and its text is left as it was.
        boolean isShow = false;
        if (!StringTool.getIsNull(entity.jianwei)) {
            jianwei_TV.setText(getResources().getString(
                    R.string.UI_tishi_kaiguananjian)
                    + ": " + entity.jianwei);
            if (!getResources().getString(R.string.ui_null)
                    .equals(entity.jianwei)) {
                isShow = true;
            }
        } else if (!StringTool.getIsNull(entity.getSensor_param())) {
            jianwei_TV.setText(getResources().getString(
                    R.string.UI_tishi_kaiguananjian)
                    + ":" + entity.getSensor_param());
            isShow = true;
        }
        if (isShow) {
            jianwei_TV.setVisibility(View.VISIBLE);
        } else {
            jianwei_TV.setVisibility(View.GONE);
        }
        if (!StringTool.getIsNull(entity.getState1())) {
            if (entity.isxuni) {
                getResources().getString(R.string.UI_tishi_budongzuo)
                        .equals(entity.statename);
            }
            // A statename takes priority over the raw state. Without one, the raw state is shown,
            // except "0" and "00", which both show the close label.
            if (StringTool.getIsNull(entity.statename)) {
                if ("0".equals(entity.getState1())
                        || "00".equals(entity.getState1())) {
                    state_TV.setText(getResources().getString(
                            R.string.UI_tishi_chufazhuangtai)
                            + ":"
                            + getResources().getString(R.string.close));
                } else {
                    state_TV.setText(getResources().getString(
                            R.string.UI_tishi_chufazhuangtai)
                            + ":" + entity.getState1());
                }
            } else {
                state_TV.setText(getResources().getString(
                        R.string.UI_tishi_chufazhuangtai)
                        + ":" + entity.statename);
            }
        } else {
            state_TV.setText("");
        }
        // The initial-value row prefers statename2 over the raw state2, and it is hidden when
        // state2 is empty.
        if (!StringTool.getIsNull(entity.getState2())) {
            if (StringTool.getIsNull(entity.statename2)) {
                state2_TV.setText(getResources().getString(
                        R.string.str_initial_value)
                        + ":" + entity.getState2());
            } else {
                state2_TV.setText(getResources().getString(
                        R.string.str_initial_value)
                        + ":" + entity.statename2);
            }
            state2_TV.setVisibility(View.VISIBLE);
        } else {
            state2_TV.setVisibility(View.GONE);
        }
        if (!StringTool.getIsNull(entity.getDelay())) {
            try {
                // Delay is parsed as hexadecimal seconds: "1E" gives 30 and shows as ":30s". On a
                // parse failure the stack trace is printed, the text keeps what it held before,
                // and the row is still made visible.
                int delay = Integer.parseInt(entity.getDelay(), 16);
                delay_TV.setText(getResources().getString(
                        R.string.act_infrared_setting_delay)
                        + ":" + delay + "s");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            delay_TV.setVisibility(View.VISIBLE);
        } else {
            delay_TV.setVisibility(View.GONE);
        }
        if (!StringTool.getIsNull(entity.getHost_addr())) {
            host_addr_TV.setText(getResources().getString(
                    R.string.UI_tishi_tuisongzhuji)
                    + ":" + entity.getHost_addr());
        } else {
            host_addr_TV.setText("");
        }
        // The trigger-condition row appears only when ConfigManager.GetisZhihuiModuan() returns
        // true and tiaojianStr is non-empty.
        if (ConfigManager.GetisZhihuiModuan() && !StringTool.getIsNull(entity.tiaojianStr)) {
            chufaTiaojianTV.setVisibility(VISIBLE);
            chufaTiaojianTV.setText(context.getString(R.string.UItiaojian) + " ：" +entity.tiaojianStr);
        }else {
            chufaTiaojianTV.setVisibility(GONE);
        }
        // Type row: hidden when ctrl_type is empty. Entities not marked normal are also written to
        // the debug log together with their control fields.
        if (!StringTool.getIsNull(entity.getCtrl_type())) {
            if (!entity.isnormal) {
                DebugLog.E_Z(entity.ctrlString + "--"
                        + entity.getCtrl_type() + "==" + entity.xunitype
                        + "==" + entity.isxuni + "\n" + entity.toString());
            }
            // For virtual entities, the label comes from xunitype: 2 uses act_main_scene, 3
            // color_temperature_area, 4 UIkongzhizu and 5 UIShebeizu, while 0, 1 and any other
            // value keep R.string.area. The row is hidden when ctrlString is empty.
            if (entity.isxuni) {
                if (!StringTool.getIsNull(entity.ctrlString)) {
                    Type_TV.setVisibility(View.VISIBLE);
                    String temp = getResources().getString(R.string.area);
                    switch (entity.xunitype) {
                        case 0:
                        case 1:
                            break;
                        case 2:
                            temp = getResources().getString(
                                    R.string.act_main_scene);
                            break;
                        case 3:
                            temp = getResources().getString(
                                    R.string.color_temperature_area);
                            break;
                        case 4:
                            temp = getResources().getString(R.string.UIkongzhizu);
                            break;
                        case 5:
                            temp = getResources().getString(R.string.UIShebeizu);
                            break;
                    }
                    Type_TV.setText(temp
                            + "："
                            + "( "
                            + entity.ctrlString + " )");
                } else {
                    Type_TV.setVisibility(View.GONE);
                }
            } else {
                // For non-virtual entities, ctrl_type "01" always hides the row. Otherwise, when
                // ctrlString is non-empty, "02" gets UI_tishi_suozaichangjing, "03" gets
                // UI_tishi_suozaiquyu and every other code gets UI_tishi_suozaikongzhizu. The
                // codes are compared ignoring case.
                if ("01".equalsIgnoreCase(entity.getCtrl_type())) {
                    Type_TV.setVisibility(View.GONE);
                } else {
                    if (!StringTool.getIsNull(entity.ctrlString)) {
                        Type_TV.setVisibility(View.VISIBLE);
                        if ("02".equalsIgnoreCase(entity.getCtrl_type())) {
                            Type_TV.setText(getResources().getString(
                                    R.string.UI_tishi_suozaichangjing)
                                    + "："
                                    + "( "
                                    + entity.ctrlString + " )");
                        } else if ("03".equalsIgnoreCase(entity.getCtrl_type())) {
                            Type_TV.setText(getResources().getString(
                                    R.string.UI_tishi_suozaiquyu)
                                    + "："
                                    + "( "
                                    + entity.ctrlString + " )");
                        } else {
                            Type_TV.setText(getResources().getString(
                                    R.string.UI_tishi_suozaikongzhizu)
                                    + "："
                                    + "( "
                                    + entity.ctrlString + " )");
                        }
                    } else {
                        Type_TV.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            Type_TV.setVisibility(View.GONE);
        }


    }
    @Override
    public void onClick(View v) {

    }
}
