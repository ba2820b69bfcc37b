/*
 * Shows each scanned device map in searchSource as a list row with its name, address, signal
 * strength, forwarding level and type label. Clicks on a row drive the rest. The test and switch
 * views send ControlBL.debugChannel commands and flip the row's channel_state. The area view opens
 * a dialog; a confirmed choice turns the row into Channel records (setting), stores them and their
 * area link (savearea), then removes the row. The maps in searchSource are shared state: getView
 * reads them, and clicks and bulk toggles write checked and channel_state back into the same maps.
 * setController should run before saving, since saving uses controllerId.
 */
package com.belvira.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.state.Appstore;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.uiduotongdao.DuoTongdaoUtil;
import com.belvira.view.yidongdao_dialog_view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also the shared listener for the test, area, replace and switch views of every
 * row. onClick tells them apart by view id and finds the row from the Integer position stored in
 * the view's tag.
 */
public class Shezhi_Sousuo_Tianjia_adapter extends BaseAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    /**
     * Holds one map per row, with keys such as name, address, type, forward, checked and
     * channel_state. The adapter edits these maps in place and removes a map once its device is
     * saved to an area, so the list the caller passed in changes as well.
     */
    List<Map<String, Object>> searchSource;
    private ControlBL controlBL;
    /**
     * Starts at 1, and only setController changes it. Until setController runs, new channels get
     * controller id 1, and the 200-channel count is taken for controller 1.
     */
    private int controllerId=1;
    private ControllerManager controllerManager;
    private AreaManager areaManager;
    private ChannelManager channelManager;
    private AreaChannelItemManager areaChannelItemManager;
    private Controller controller;
    /**
     * Receives the checkbox view and its new checked value after the row's checked entry has been
     * flipped.
     */
    private MYClickListener MYClickListener;
    private TihuanHuiluListener tihuanHuiluListener;
    /**
     * Attached only to the mode-change view of each row; this class does not handle that click
     * itself.
     */
    private View.OnClickListener mclicklistener;
    /**
     * Sets both the controller sent with debug commands and the id used for new channels and the
     * capacity check. A null argument throws, because getControllerId is called on it.
     */
    public void setController(Controller controller) {
        this.controller = controller;
        this.controllerId=this.controller.getControllerId();
    }
    /**
     * The list is kept by reference, not copied.
     */
    public Shezhi_Sousuo_Tianjia_adapter(Context context,  List<Map<String, Object>> searchSource) {
        this.context = context;
        this.searchSource = searchSource;
        this.controlBL = ControlBL.getInstance(context);
        controllerManager = new ControllerManager();
        areaManager = new AreaManager();
        channelManager = new ChannelManager();
        areaChannelItemManager = new AreaChannelItemManager();
        // Picks the first stored controller as the default. If none is stored, controller stays
        // null and is passed as null to every debugChannel call.
        List<Controller> lst = controllerManager.GetAllControllers();
        if(lst.size()>0) {
            this.controller = lst.get(0);
        }

    }

    @Override
    public int getCount() {
        // A null source gives an empty list instead of throwing.
        return searchSource != null ? searchSource.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are reached by position through view tags, never through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        houdview viewHolder;
        // A recycled convertView already carries its holder as a tag, so findViewById runs only
        // for freshly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_huilu_sousuo_tianjia_new, null);
            viewHolder = new houdview();
            viewHolder.item_tinajia_sousuo_checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_tinajia_sousuo_checkBox);
            viewHolder.test_channel_TV = (TextView) convertView
                    .findViewById(R.id.test_channel_TV);
            viewHolder.qijian_leixing_item_TV = (TextView) convertView
                    .findViewById(R.id.qijian_leixing_item_TV);
            viewHolder.qijian_peizhi_item_TV = (TextView) convertView
                    .findViewById(R.id.qijian_peizhi_item_TV);
            viewHolder.name_TV = (TextView) convertView
                    .findViewById(R.id.name_TV);
            viewHolder.dizhi_tv = (TextView) convertView
                    .findViewById(R.id.dizhi_tv);
            viewHolder.test_area_TV = (TextView) convertView
                    .findViewById(R.id.test_area_TV);
            viewHolder.test_tihuan_TV = (TextView) convertView
                    .findViewById(R.id.test_tihuan_TV);
            viewHolder.ZhuanfaTV = (TextView) convertView
                    .findViewById(R.id.ZhuanfaTV);
            viewHolder.xinhaoQiangduTV = (TextView) convertView
                    .findViewById(R.id.xinhaoQiangduTV);
            viewHolder.genggaiMoshiTV = (TextView) convertView
                    .findViewById(R.id.genggaiMoshiTV);
            viewHolder.kaiguanitem_IV = (ImageView) convertView.findViewById(R.id.kaiguanitem_IV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (houdview) convertView.getTag();
        }
        Map<String, Object> map = searchSource.get(position);
        // A stored num overrides the list position in the displayed index. For example, num 4
        // gives "5 name", while a row without num at position 4 also gives "5 name".
        if (map.get("num") == null) {
            viewHolder.name_TV.setText((position + 1) + " " + map.get("name"));
        } else {
            int num = (Integer) map.get("num");
            viewHolder.name_TV.setText((num + 1) + " " + map.get("name"));
        }
        String rssiString=(String) map.get("rssi");
        // A missing or empty rssi hides the signal view. Any other text is shown as it is and is
        // only colour-coded when it contains "dBm".
        if(!StringTool.getIsNull(rssiString)) {
            viewHolder.xinhaoQiangduTV.setVisibility(View.VISIBLE);
            viewHolder.xinhaoQiangduTV.setText(rssiString);
            if(rssiString.contains("dBm"))
            {
                // The number is read after "dBm" is removed. For example, "-55dBm" gives -55,
                // which is greater than -60, so lvse is used; "-60dBm" and "-72dBm" use xiaji. Any
                // other text around the number makes parseInt throw.
                if(Integer.parseInt(rssiString.replace("dBm", ""))>-60)
                {
                    viewHolder.xinhaoQiangduTV.setTextColor(context.getResources().getColor(R.color.lvse));
                }else {
                    viewHolder.xinhaoQiangduTV.setTextColor(context.getResources().getColor(R.color.xiaji));
                }
            }
        }else {
            viewHolder.xinhaoQiangduTV.setVisibility(View.GONE);
        }
        int forwardint = (int) map.get("forward");
        // Zero hides the forwarding label. Any other value is shown in Chinese or English text,
        // depending on YuyanUtil.GetIsZhong.
        if (forwardint!=0){
            if(YuyanUtil.GetIsZhong(context)){
                viewHolder.ZhuanfaTV.setText("("+forwardint+"级转发)");
            }else{
                viewHolder.ZhuanfaTV.setText("("+forwardint+" Forward)");
            }
            viewHolder.ZhuanfaTV.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ZhuanfaTV.setVisibility(View.GONE);
        }
        viewHolder.dizhi_tv.setText("" + map.get("address"));
        // The checkbox reflects the map, so a toggle elsewhere shows up on the next bind.
        viewHolder.item_tinajia_sousuo_checkBox.setChecked((Boolean) map.get("checked"));

        // 获取设备类型
        String type = "";
        int num = 0;
        int devicetype = (int) map.get("type");
         // num and devicetype hold the same type value; later checks use num for the gateway and
         // flash cases.
         num = (int) map.get("type");
        // Only TONGDAO_RGB rows get the mode-change view.
        if(devicetype==ChannelType.TONGDAO_RGB){
            viewHolder.genggaiMoshiTV.setVisibility(View.VISIBLE);
        }else{
            viewHolder.genggaiMoshiTV.setVisibility(View.GONE);
        }
        // The type is passed as lowercase hex without leading zeros. For example, 4097 becomes
        // "1001". When isSeGuang accepts it, the label comes from getTypeStr instead of
        // ChannelType.
        if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(devicetype))) {
            String typeend=MY_Seguan_Tools.getTypeStr(Integer.toHexString(devicetype));
            if(map.containsKey("Ext_dev_flag")){
                int ext_dev_flag=(int) map.get("Ext_dev_flag");
                // Flag 2, 3 or 4 adds a suffix string to the label; flag 1 and any other value
                // leave it unchanged.
                switch (ext_dev_flag) {
                    case 1:

                        break;
                    case 2:
                        typeend+=context.getString(R.string.UIDengdai);
                        break;
                    case 3:
                        typeend+=context.getString(R.string.UIQiupao);
                        break;
                    case 4:
                        typeend+=context.getString(R.string.UIlantiandeng);
                        break;
                    default:
                        break;
                }
            }
            type = typeend;
        } else {

            int channeltype = (int) map.get("type");
            // Type 0 gets a fixed Chinese label, and this check wins over the smart-switch flag.
            if (num == 0){
                type = "网关";
            }else if (map.get("isSmartSwitch") != null && (boolean) map.get("isSmartSwitch")){
                // 智能开关特殊处理，标记逻辑，并不根据实际通道类型处理
                type = context.getResources().getString(R.string.UISmartSwitch);
            }else{
                // When the generic lookup returns the dimmer_channel_controller text, UITiaoguang
                // is shown in its place.
                type = ChannelType.GetChannelType_String(context, channeltype);
                if(context.getString(R.string.dimmer_channel_controller).equals(type)){
                    type = context.getString(R.string.UITiaoguang);
                }
            }
            // Only DIMMER_LIGHT rows get a suffix here, for flags 1, 2 or 3. SIMPLE_LIGHT passes
            // the outer check but leaves the label unchanged.
            if (channeltype == ChannelType.DIMMER_LIGHT || channeltype == ChannelType.SIMPLE_LIGHT) {
                if(map.containsKey("Ext_dev_flag")){
                    int ext_dev_flag=(int) map.get("Ext_dev_flag");
                    switch (channeltype) {
                        case ChannelType.SIMPLE_LIGHT:
                            break;
                        case ChannelType.DIMMER_LIGHT:
                            if (ext_dev_flag==1){
                                type+=context.getString(R.string.dimmer_channel_qudongDianyuan);
                            }else if (ext_dev_flag==2){
                                type+=context.getString(R.string.UIDengdai);
                            }else if(ext_dev_flag==3){
                                type+=context.getString(R.string.UIQiupao);
                            }
                            break;

                        default:
                            break;
                    }
                }

            }

        }
        // Chosen by comparing the final label text, ignoring case. Any branch whose label equals
        // the UISmartSwitch string gets the call text.
        if(context.getResources().getString(R.string.UISmartSwitch).equalsIgnoreCase(type)){
            viewHolder.test_channel_TV.setText(R.string.call);
        }else{
            viewHolder.test_channel_TV.setText(R.string.test_channel);
        }
        // 特殊功能逻辑设定
        if (ChannelType.isShanshuo(num)){

            viewHolder.kaiguanitem_IV.setVisibility(View.VISIBLE);
            viewHolder.test_channel_TV.setText(R.string.UIshanshuo);
            // channel_state must be present here, since toString is called on it. It is read
            // through its text, so both Boolean and "true"/"false" values work.
            if (Boolean.valueOf(map.get("channel_state").toString())) {
                viewHolder.kaiguanitem_IV.setImageResource(R.drawable.kaianniu);
            } else {
                viewHolder.kaiguanitem_IV.setImageResource(R.drawable.guananniu);
            }
        }else{
            viewHolder.kaiguanitem_IV.setVisibility(View.GONE);

        }

        String version=(String) map.get("version");

        // With label L and a non-empty version V the text is "L(V)". A missing version leaves just
        // L.
        viewHolder.qijian_leixing_item_TV.setText(type+""+(StringTool.getIsNull(version)?"":"("+version+")"));
        viewHolder.qijian_peizhi_item_TV.setText(map.get("state_title") + "");

        // The position tags are refreshed on every bind so recycled views point at their current
        // row.
        viewHolder.test_channel_TV.setTag(position);
        viewHolder.test_channel_TV.setOnClickListener(this);

        viewHolder.kaiguanitem_IV.setTag(position);
        viewHolder.kaiguanitem_IV.setOnClickListener(this);

        viewHolder.test_area_TV.setTag(position);
        viewHolder.test_area_TV.setOnClickListener(this);

        // Bad casts from unexpected map values are caught and printed so one odd row does not stop
        // the list from drawing.
        try {
            // If both flags are set, the production-info text wins because it is applied second.
            if (map.get("isHuifuchuchuang") != null && true == (boolean) map.get("isHuifuchuchuang")) {
                viewHolder.test_tihuan_TV.setText(R.string.UIhuifuchu);
            }
            if (map.get("isChaxunShengchan") != null && true == (boolean) map.get("isChaxunShengchan")) {
                viewHolder.test_tihuan_TV.setText(R.string.UIShengChanxinxi);
            }
            boolean bootihuan = false;
            // Runs only when both keys are present. gonechecked hides the checkbox. The final
            // visibility of the replace view comes from bootihuan alone, because the later branch
            // overrides the GONE set for a visible checkbox.
            if (map.get("bootihuan") != null && map.get("gonechecked") != null) {
                bootihuan = (boolean) map.get("bootihuan");
                boolean gonechecked = (boolean) map.get("gonechecked");
                if (gonechecked) {
                    viewHolder.item_tinajia_sousuo_checkBox.setVisibility(View.GONE);
                }else{
                    viewHolder.item_tinajia_sousuo_checkBox.setVisibility(View.VISIBLE);
                    viewHolder.test_tihuan_TV.setVisibility(View.GONE);
                }
                if (bootihuan) {
                    viewHolder.test_tihuan_TV.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.test_tihuan_TV.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        viewHolder.test_tihuan_TV.setTag(position);
        viewHolder.test_tihuan_TV.setOnClickListener(this);
        viewHolder.item_tinajia_sousuo_checkBox.setTag(position);
        // A new listener is created on each bind, capturing this bind's position. It toggles the
        // map's checked entry directly, without relying on the checkbox's own state.
        viewHolder.item_tinajia_sousuo_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                boolean mIsOpen = (boolean) searchSource.get(position).get("checked");
                searchSource.get(position).put("checked", !mIsOpen);
                if (MYClickListener != null) {
                    // The listener is told the new value, which is already stored in the map.
                    MYClickListener.click(arg0, !mIsOpen);
                }
            }
        });
        viewHolder.genggaiMoshiTV.setTag(position);
        // The position tag lets the external listener find the row.
        viewHolder.genggaiMoshiTV.setOnClickListener(mclicklistener);

        return convertView;
    }

    public void setMclicklistener(View.OnClickListener mclicklistener) {
        this.mclicklistener = mclicklistener;
    }

    /**
     * Sets every row's checked entry to the same value, then redraws so all checkboxes follow.
     */
    public void updata_isopen(boolean b) {
        for (int i = 0; i < searchSource.size(); i++) {
            searchSource.get(i).put("checked", b);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View arg0) {
        Integer tag = 0;
        String address = "";
        switch (arg0.getId()) {
            case R.id.test_channel_TV:
                Map<String, Object> map = searchSource.get(Integer.parseInt(arg0.getTag().toString()));
                // The button text set in getView decides the action: the flash text sends a flash
                // command; any other text toggles the device.
                String buttonName = ((TextView)arg0).getText().toString();
                // 对码 闪烁特殊处理
                if(context.getResources().getString(R.string.UIshanshuo).equals(buttonName)){
                    Shanshuo(map);
                    return;
                }
                // 执行【测试】，开关按钮
                address = map.get("address").toString();
                String name = map.get("name").toString();
                // The command sent is the opposite of this stored state: on sends an off value,
                // and off sends an on value.
                Boolean mIsOpen = Boolean.valueOf(map.get("channel_state").toString());
                int type = Integer.parseInt(map.get("type").toString());
                
                // For type 2001, the same value goes to both sub-channels 0x01 and 0x02: 0x00 when
                // the stored state is on, 0xFF when it is off.
                if (type == 2001) {
                    if (mIsOpen) {
                        controlBL.debugChannel(address, (byte) 0x01, (byte) 0x00, controller);
                        controlBL.debugChannel(address, (byte) 0x02, (byte) 0x00, controller);
                    } else {
                        controlBL.debugChannel(address, (byte) 0x01, (byte) 0xFF, controller);
                        controlBL.debugChannel(address, (byte) 0x02, (byte) 0xFF, controller);
                    }
                }else if (type == 1007 || type == 2002) {
                    if (mIsOpen) {
                        controlBL.debugChannel(map.get("address").toString(), (byte) 0x01, 251, controller);
                    } else {
                        controlBL.debugChannel(map.get("address").toString(), (byte) 0x01, 250, controller);
                    }
                } else if (type == ChannelType.TONGDAO_12) {
                    boolean isHuifuchuchuang = false, bootihuan = false;
                    if (map.containsKey("bootihuan")) bootihuan = (boolean) map.get("bootihuan");
                    if (map.get("isHuifuchuchuang") != null) isHuifuchuchuang = (boolean) map.get("isHuifuchuchuang");
                    // A replaceable TONGDAO_12 row that is not in factory-reset mode opens the
                    // multi-channel dialog with a Channel built from the row, instead of sending a
                    // command.
                    if (bootihuan && !isHuifuchuchuang) {
                        Channel entity = new Channel();
                        entity.setAddress(address);
                        entity.setName(name);
                        entity.setChannelType(type);
                        DuoTongdaoUtil.showDuoTongdao(context,entity);
                    } else {
                        if (mIsOpen) {
                            controlBL.debugChannel(map.get("address").toString(), (byte) 0x01, (byte) 0x00, controller);
                        } else {
                            controlBL.debugChannel(map.get("address").toString(), (byte) 0x01, (byte) 0xFF, controller);
                        }
                    }
                } else {
                    if (mIsOpen) {
                        controlBL.debugChannel(map.get("address").toString(), (byte) 0x01, (byte) 0x00, controller);
                    } else {
                        controlBL.debugChannel(map.get("address").toString(), (byte) 0x01, (byte) 0xFF, controller);
                    }
                }
                // Flipped on every path of this branch, including the dialog path, but the list is
                // not redrawn here, so the new state shows on the next bind.
                map.put("channel_state", !mIsOpen);
                break;

            case R.id.test_area_TV:
                // 		分配区域
                showDialog((Integer) arg0.getTag());
                break;
            case R.id.test_tihuan_TV:
                tag = (Integer) arg0.getTag();
                if (null != tihuanHuiluListener){
                    // Only the row position is passed on; what replacing means is up to the
                    // registered listener, and nothing happens when none is set.
                    tihuanHuiluListener.tihuan(tag);
                }
                break;
            case R.id.kaiguanitem_IV:
                Map<String, Object> map_ = searchSource.get(Integer.parseInt(arg0.getTag().toString()));
                // Unlike the test button, this always sends 0x00/0xFF and then redraws at once, so
                // the on/off image updates right away.
                Boolean mIsOpen_ = Boolean.valueOf(map_.get("channel_state").toString());
                // 开即关，关即开
                if(mIsOpen_){
                    controlBL.debugChannel(map_.get("address").toString(), (byte) 0x01, (byte) 0x00, controller);
                }else{
                    controlBL.debugChannel(map_.get("address").toString(), (byte) 0x01, (byte) 0xFF, controller);
                }
                // 更新本地数据并刷新界面
                map_.put("channel_state", !mIsOpen_);
                notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    /**
     * 闪烁，特殊处理，不返回切换值，直接赋值
     */
    private void Shanshuo(Map<String, Object> data) {
        // Sends 0xF2 to sub-channel 0x01. Setting channel_state to true, instead of flipping it,
        // keeps the image at kaianniu, and later taps send the same command again.
        controlBL.debugChannel(data.get("address").toString(), (byte) 0x01, 0xF2, controller);
        data.put("channel_state", true);
        notifyDataSetChanged();
    }

    /**
     * Builds the area choices for the row at tag and shows them in a centred dialog. On
     * confirmation the row is stored under the chosen area and removed from the list.
     */
    private void showDialog(final int tag) {
        Map<String, Object> map = searchSource.get(tag);
        final String name = (String) map.get("name");

        // -1 means the row has no current area, so the loop below marks nothing and the first area
        // is preselected instead.
        int areaid = -1;
        if (map.get("areaid") != null) {
            areaid = (int) map.get("areaid");
        }
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);

        List<Area> list_area = areaManager.GetAllAreas();
        List<changyong_entity> StringLists = new ArrayList<changyong_entity>();
        if (list_area != null) {
            for (Area area : list_area) {
                // Areas with id -1 are left out of the choices.
                if (area.getAreaId() == -1) {
                    continue;
                }
                changyong_entity xitem = new changyong_entity();
                xitem.name = area.getName();
                if (areaid != -1 && area.getAreaId() == areaid) {
                    xitem.isopen = true;
                }
                xitem.setId(area.getAreaId());
                StringLists.add(xitem);
            }
        }
        boolean isopen = false;
        for (int i = 0; i < StringLists.size(); i++) {
            if (StringLists.get(i).isopen) {
                isopen = true;
                break;
            }
        }
        // Exactly one entry starts selected when the list is not empty: the row's current area, or
        // else the first one.
        if (isopen == false && StringLists.size() > 0) {
            StringLists.get(0).isopen = true;
        }
        // The dialog title is the quoted device name followed by a fixed Chinese phrase.
        final yidongdao_dialog_view dialog_view = new yidongdao_dialog_view(context, StringLists,"\""
                + name + "\"添加到区域");

        dialog_view.setyidonglist();
        dialog_view.setqueding_Visibility(true);
        dialog_view.setListener(new yidongdao_dialog_view.Listener() {

            @Override
            public void quexiao() {
                dlg.dismiss();
            }

            @Override
            public void huanwei(Map<String, changyong_entity> itemMap) {
                Map<String, changyong_entity> m = itemMap;
                // setting returns an empty list when the device address is already stored. In that
                // case overCap is false, nothing is written, and the row is still removed.
                List<Channel> channels = setting(tag);
                // A save refused by the 200-channel cap keeps the row so it can be tried again.
                boolean overCap = channels.size() > 0
                        && channelManager.GetChannelsByController(controllerId).size() + channels.size() > 200;
                // The chosen area's id is read from the itemTitle entry of the dialog's map; this
                // throws if that entry is absent.
                savearea(channels, m.get("itemTitle").getId());
                if (overCap) {
                    return;
                }
                // Removing shifts later rows down, so their position tags go stale until the
                // redraw on the next line rebinds them.
                searchSource.remove(tag);
                notifyDataSetChanged();
                // Raises a flag in the shared Appstore state; its readers are elsewhere in the
                // program.
                Appstore.isgengxin_saomiao = true;
            }
        });
        dlg.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the dialog spans the width
        // and fits its content's height.
        lp.width = -1; // 设置宽度
        lp.height = -2; // 设置高度
        window.setAttributes(lp);
        // The content is set on the window after show().
        window.setContentView(dialog_view);
    }

    public void setMYClickListener(MYClickListener listener) {
        MYClickListener = listener;
    }

    public void setTihuanHuiluListener(TihuanHuiluListener tihuanHuiluListener) {
        this.tihuanHuiluListener = tihuanHuiluListener;
    }

    public interface TihuanHuiluListener{
        public void tihuan(int position);
    }
    public interface MYClickListener {
        public void click(View v_chuanjianshebei, boolean Ischecked);
    }
    /**
     * 保存 区域配置
     * @param list
     * @param areaid
     */
    private void savearea(List<Channel> list, int areaid) {

        // 保存通道
        if (list != null) {
            // Capacity is checked against the count for controllerId. For example, 199 stored plus
            // 2 new is 201, which is refused with a toast and skips the area step too; 198 plus 2
            // is 200, which is allowed.
            if (list.size() > 0) {
                List<Channel> lstclient=channelManager.GetChannelsByController(controllerId);
                DebugLog.E_Z(lstclient.size()+"本地有============="+list.size());
                if (lstclient.size()+list.size()>200){
                    Toast.makeText(context,context.getString(R.string.name_num_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type 8194 is stored as DIMMER_LIGHT, so the saved record never keeps that raw
                // type.
                for (int i = 0; i < list.size(); i++) {
                    Channel item = list.get(i);
                    if (item.getChannelType() == 8194) {
                        item.setChannelType(ChannelType.DIMMER_LIGHT);
                    }
                    // A channel already stored at the same address is deleted by this item's
                    // channel id and added again, so the new record replaces the stored one.
                    if (channelManager.ChannelIsExist(item.getAddress())) {
                        channelManager.DeleteChannel(item.getChannelId());
                        channelManager.AddChannel(item);
                    } else {
                        channelManager.AddChannel(item);
                    }
                }
            }
        }

        // -1 stores the channels without linking them to an area.
        if (areaid == -1){
            return;
        }
        // 保存区域
        for (int i = 0; i < list.size(); i++) {
            Channel item = list.get(i);
            if (item.getChannelType() == 8194) {
                item.setChannelType(ChannelType.DIMMER_LIGHT);
            }
            // Each channel gets at most one link per area. An existing link for this channel and
            // area is kept as it is, and a new one takes the current maximum item id plus 1.
            AreaChannelItem areaItem = new AreaChannelItem();
            boolean isExist = false;
            // Looked up by the id assigned in setting, so links follow the ids the channels were
            // saved with.
            List<AreaChannelItem> alst = areaChannelItemManager.GetAllAreaChannelItemByChannel(item.getChannelId());
            for (AreaChannelItem str : alst) {
                if (str.getAreaId() == areaid) {
                    isExist = true;
                    areaItem = str;
                    break;
                }
            }
            if (!isExist) {
                areaItem.setItemId(areaChannelItemManager.GetMaxItemId() + 1);
                areaItem.setAreaId(areaid);
                areaItem.setChannelId(item.getChannelId());
                areaItem.setChannelType(item.getChannelType());
                areaChannelItemManager.AddAreaChannelItem(areaItem);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Writes the new checked value into the row found by the view's position tag.
        Integer tag = (Integer) arg0.getTag();
        searchSource.get(tag).put("checked", arg1);
    }

    /**
     * Caches a row's child views after the first findViewById so rebinding only sets text,
     * visibility and listeners.
     */
    class houdview {
        private CheckBox item_tinajia_sousuo_checkBox;
        private TextView ZhuanfaTV,xinhaoQiangduTV;
        private TextView test_channel_TV, qijian_leixing_item_TV, qijian_peizhi_item_TV, test_area_TV, name_TV,
                dizhi_tv,  test_tihuan_TV,genggaiMoshiTV;
        private ImageView kaiguanitem_IV;
    }

    /**
     * Turns the scanned row at index i into the Channel records to store. Single-address types
     * give one channel at the row's address. DOUBLE_PIPE_SIMPLE_LIGHT, AC and 8194 give two, at
     * the address plus "01" and "02". New channels take controllerId, net id "23" and initial
     * state "00".
     */
    private List<Channel> setting(int i) {
        List<Channel> lst = new ArrayList<Channel>();
        // New ids count up from the current maximum. A single channel gets max+1; a pair gets
        // max+1 and max+2, for example 11 and 12 when the maximum is 10.
        int newid = channelManager.GetMaxId();
        Map<String, Object> arrayId = searchSource.get(i);


        // 判断是否重复
        if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {
            if(channelManager.ChannelIsExist(arrayId.get("address").toString() + "01") || channelManager.ChannelIsExist(arrayId.get("address").toString() + "02")) {
                return lst;
            }
        }else {
            if(channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                return lst;
            }
        }

        // SIMPLE_LIGHT_NEW rows are stored with type SIMPLE_LIGHT.
        if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.SIMPLE_LIGHT || Integer.parseInt(arrayId.get("type").toString()) == ChannelType.SIMPLE_LIGHT_NEW) {
            // A state beginning with "01" makes an already stored channel at this address be
            // reused and renamed instead of rebuilt. Otherwise a new Channel is built.
            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString());
                    entity.setName(arrayId.get("name").toString());
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString());
                    item.setAddress(arrayId.get("address").toString());
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setChannelType(ChannelType.SIMPLE_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }

            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString());
                item.setAddress(arrayId.get("address").toString());
                item.setNetid("23");
                item.setInitialstate("00");
                item.setChannelType(ChannelType.SIMPLE_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }
        } else if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.CURTAIN_CONTROLLER) {

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString());
                    entity.setName(arrayId.get("name").toString());
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString());
                    item.setAddress(arrayId.get("address").toString());
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setChannelType(ChannelType.CURTAIN_CONTROLLER);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString());
                item.setAddress(arrayId.get("address").toString());
                item.setNetid("23");
                item.setInitialstate("00");
                item.setChannelType(ChannelType.CURTAIN_CONTROLLER);
                item.setControllerId(controllerId);
                lst.add(item);
            }

        } else if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.DIMMER_LIGHT || Integer.parseInt(arrayId.get("type").toString()) == ChannelType.DIMMER_LIGHT_NEW) {

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString());
                    entity.setName(arrayId.get("name").toString());
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString());
                    item.setAddress(arrayId.get("address").toString());
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setChannelType(ChannelType.DIMMER_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString());
                item.setAddress(arrayId.get("address").toString());
                item.setNetid("23");
                item.setInitialstate("00");
                item.setChannelType(ChannelType.DIMMER_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }

        } else if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.COLOR_TEMPERATURE) {

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString());
                    entity.setName(arrayId.get("name").toString());
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString());
                    item.setAddress(arrayId.get("address").toString());
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setChannelType(ChannelType.COLOR_TEMPERATURE);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString());
                item.setAddress(arrayId.get("address").toString());
                item.setNetid("23");
                item.setInitialstate("00");
                item.setChannelType(ChannelType.COLOR_TEMPERATURE);
                item.setControllerId(controllerId);
                lst.add(item);
            }

        } else if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT) {

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString() + "01")) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString() + "01");
                    // The stored name is split at "-". A second part longer than one character is
                    // kept, so "Lamp-Left" renamed to "Hall" becomes "Hall-Left"; otherwise a
                    // fixed Chinese suffix for channel one is used.
                    String[] arry=entity.getName().split("-");
                    if (arry!=null&&arry.length>1&&arry[1]!=null&&arry[1].length()>1){
                        entity.setName(arrayId.get("name").toString() + "-"+arry[1]);
                    }else{
                        entity.setName(arrayId.get("name").toString() + "-通道一");
                    }
                    entity.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                    entity.setPosition(1);
                    lst.add(entity);
                } else {
                    // newid is incremented only when channel one is new, so channel two gets max+2
                    // after a new channel one and max+1 when channel one was reused.
                    newid++;
                    Channel item = new Channel();
                    item.setChannelId(newid);
                    item.setName(arrayId.get("name").toString() + "-通道一");
                    item.setAddress(arrayId.get("address").toString() + "01");
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setPosition(1);
                    item.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                newid++;
                Channel item = new Channel();
                item.setChannelId(newid);
                item.setName(arrayId.get("name").toString() + "-通道一");
                item.setAddress(arrayId.get("address").toString() + "01");
                item.setNetid("23");
                item.setInitialstate("00");
                item.setPosition(1);
                item.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString() + "02")) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString() + "02");
                    String[] arry=entity.getName().split("-");
                    if (arry!=null&&arry.length>1&&arry[1]!=null&&arry[1].length()>1){
                        entity.setName(arrayId.get("name").toString() + "-"+arry[1]);
                    }else{
                        entity.setName(arrayId.get("name").toString() + "-通道二");
                    }
                    entity.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                    entity.setPosition(2);
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    // Positions 1 and 2 tell the two halves of the pair apart, alongside the
                    // "01"/"02" address suffixes.
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString() + "-通道二");
                    item.setAddress(arrayId.get("address").toString() + "02");
                    item.setNetid("23");
                    item.setPosition(2);
                    item.setInitialstate("00");
                    item.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString() + "-通道二");
                item.setAddress(arrayId.get("address").toString() + "02");
                item.setNetid("23");
                item.setPosition(2);
                item.setInitialstate("00");
                item.setChannelType(ChannelType.DOUBLE_PIPE_SIMPLE_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }

        } else if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.AC) {

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString() + "01")) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString() + "01");
                    entity.setName(arrayId.get("name").toString() + "-通道一");
                    entity.setPosition(1);
                    lst.add(entity);
                } else {
                    newid++;
                    Channel item = new Channel();
                    item.setChannelId(newid);
                    item.setName(arrayId.get("name").toString() + "-通道一");
                    item.setAddress(arrayId.get("address").toString() + "01");
                    item.setNetid("23");
                    item.setPosition(1);
                    item.setInitialstate("00");
                    // Both halves of an AC device are stored with type SIMPLE_LIGHT, not with the
                    // AC type.
                    item.setChannelType(ChannelType.SIMPLE_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                newid++;
                Channel item = new Channel();
                item.setChannelId(newid);
                item.setName(arrayId.get("name").toString() + "-通道一");
                item.setAddress(arrayId.get("address").toString() + "01");
                item.setNetid("23");
                item.setInitialstate("00");
                item.setPosition(1);
                item.setChannelType(ChannelType.SIMPLE_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString() + "02")) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString() + "02");
                    entity.setName(arrayId.get("name").toString() + "-通道二");
                    entity.setPosition(2);
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString() + "-通道二");
                    item.setAddress(arrayId.get("address").toString() + "02");
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setPosition(2);
                    item.setChannelType(ChannelType.SIMPLE_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString() + "-通道二");
                item.setAddress(arrayId.get("address").toString() + "02");
                item.setNetid("23");
                item.setInitialstate("00");
                item.setPosition(2);
                item.setChannelType(ChannelType.SIMPLE_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }
        } else if (Integer.parseInt(arrayId.get("type").toString()) == 8194) {
            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString() + "01")) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString() + "01");
                    entity.setName(arrayId.get("name").toString() + "-通道一");
                    entity.setPosition(1);
                    lst.add(entity);
                } else {
                    newid++;
                    Channel item = new Channel();
                    item.setChannelId(newid);
                    item.setName(arrayId.get("name").toString() + "-通道一");
                    item.setAddress(arrayId.get("address").toString() + "01");
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setPosition(1);
                    item.setChannelType(ChannelType.DIMMER_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                newid++;
                Channel item = new Channel();
                item.setChannelId(newid);
                item.setName(arrayId.get("name").toString() + "-通道一");
                item.setAddress(arrayId.get("address").toString() + "01");
                item.setNetid("23");
                item.setInitialstate("00");
                item.setPosition(1);
                item.setChannelType(ChannelType.DIMMER_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString() + "02")) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString() + "02");
                    entity.setName(arrayId.get("name").toString() + "-通道二");
                    entity.setPosition(2);
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString() + "-通道二");
                    item.setAddress(arrayId.get("address").toString() + "02");
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setPosition(2);
                    item.setChannelType(ChannelType.DIMMER_LIGHT);
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString() + "-通道二");
                item.setAddress(arrayId.get("address").toString() + "02");
                item.setNetid("23");
                item.setInitialstate("00");
                item.setPosition(2);
                item.setChannelType(ChannelType.DIMMER_LIGHT);
                item.setControllerId(controllerId);
                lst.add(item);
            }
        } else if (Integer.parseInt(arrayId.get("type").toString()) == ChannelType.CHAZUO_ZHIXINGQI
                || Integer.parseInt(arrayId.get("type").toString()) == ChannelType.DENGTOU_OR_DENGZUO_ZHIXINGQI) {

            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString());
                    entity.setName(arrayId.get("name").toString());
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString());
                    item.setAddress(arrayId.get("address").toString());
                    item.setNetid("23");
                    item.setInitialstate("00");
                    // These types keep the row's raw type value instead of being mapped to another
                    // ChannelType.
                    item.setChannelType(Integer.parseInt(arrayId.get("type").toString()));
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString());
                item.setAddress(arrayId.get("address").toString());
                item.setNetid("23");
                item.setInitialstate("00");
                item.setChannelType(Integer.parseInt(arrayId.get("type").toString()));
                item.setControllerId(controllerId);
                lst.add(item);
            }

        } else {
            // Any other type gets one channel at the plain address with the row's raw type.
            if (String.valueOf(arrayId.get("state")).startsWith("01")) {
                if (channelManager.ChannelIsExist(arrayId.get("address").toString())) {
                    Channel entity = channelManager.GetChannel(arrayId.get("address").toString());
                    entity.setName(arrayId.get("name").toString());
                    lst.add(entity);
                } else {
                    Channel item = new Channel();
                    item.setChannelId(newid + 1);
                    item.setName(arrayId.get("name").toString());
                    item.setAddress(arrayId.get("address").toString());
                    item.setNetid("23");
                    item.setInitialstate("00");
                    item.setChannelType(Integer.parseInt(arrayId.get("type").toString()));
                    item.setControllerId(controllerId);
                    lst.add(item);
                }
            } else {
                Channel item = new Channel();
                item.setChannelId(newid + 1);
                item.setName(arrayId.get("name").toString());
                item.setAddress(arrayId.get("address").toString());
                item.setNetid("23");
                item.setInitialstate("00");
                item.setChannelType(Integer.parseInt(arrayId.get("type").toString()));
                item.setControllerId(controllerId);
                lst.add(item);
            }
        }

        // Holds zero, one or two channels; savearea treats an empty list as nothing to store.
        return lst;
    }
}
