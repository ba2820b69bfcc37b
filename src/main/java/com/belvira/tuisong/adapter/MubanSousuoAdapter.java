/*
 * Shows a list of searched devices, each row with its type label, address, signal, forward level
 * and a coloured state title. Tapping a row expands it to show test and flash buttons and a set of
 * tags, each tag being a template channel or sensor that can replace the device. At construction
 * the adapter loads all channels and the non-time sensors, and keeps as candidates only those that
 * have a replacement record for their address. The two candidate pools, channels and sensors, are
 * shared by all rows. Picking a tag takes that candidate out of its pool and puts the row's
 * previous match back. Row state lives in the entity fields expandflag, istiaodongflag and isopen,
 * and each change is redrawn through notifyItemChanged.
 */
package com.belvira.tuisong.adapter;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.ControllerManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.SearchedChannelEntity;
import com.belvira.tuisong.entity.ShebeiTihuan;
import com.belvira.tuisong.sql.ShebeiTihuanManager;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.ui.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the test button, the flash button and the row body, reading
 * the row position from each view's tag.
 */
public class MubanSousuoAdapter extends BaseListAdapter<SearchedChannelEntity> implements View.OnClickListener {
    /**
     * The same list is handed to the base class; binding, both click handlers and the tag listener
     * all index into this field by adapter position.
     */
    private List<SearchedChannelEntity> list;

    @Override
    public List<SearchedChannelEntity> getList() {
        return this.list;
    }

    private Context context;
    private ControllerManager controllerManager;
    private ControlBL controlBL;
    /**
     * Keyed by adapter position, so the flashing animation started for a row can be ended on a
     * later bind.
     */
    private Map<Integer, AnimatorSet> animatorSetMap;
    private ChannelManager channelManager;
    /**
     * Full channel list, used only to find a row's current replacement by name when it goes back
     * into the pool.
     */
    private List<Channel> channelList;
    private SensorManager sensorManager;
    /**
     * Full non-time sensor list, used the same way for sensor rows.
     */
    private List<Sensor> sensorList;
    private ShebeiTihuanManager shebeiTihuanManager;
    /**
     * Default controller passed with every debug command sent through kongzhi.
     */
    private Controller controller;
    /**
     * Candidate pools filled in init and changed by the tag listener; they are not reloaded after
     * construction.
     */
    private List<Channel> channels;
    private List<Sensor> sensors;

    public MubanSousuoAdapter(Context context, List<SearchedChannelEntity> list) {
        super(context, list);
        init(context, list);
    }

    /**
     * Runs once from the constructor, so the pools reflect the stored replacement records at that
     * moment.
     */
    private void init(Context context, List<SearchedChannelEntity> list) {
        this.context = context;
        this.list = list;
        controllerManager = new ControllerManager();
        controlBL = ControlBL.getInstance(context);
        animatorSetMap = new HashMap<>();
        channelManager = new ChannelManager();
        shebeiTihuanManager = new ShebeiTihuanManager();
        sensorManager = new SensorManager();
        channelList = channelManager.GetAllChannelsG();
        sensorList = sensorManager.GetNotContainTimeSensor();
        controller = controllerManager.GetDefaultController();
        channels = new ArrayList<>();
        sensors = new ArrayList<>();
        for (Channel channel : channelList) {
            ShebeiTihuan shebeiTihuan = shebeiTihuanManager.GetShebeiTihuansByAddress(channel.getAddress());
            // A channel counts as a candidate only if a record exists and its id is nonzero; an id
            // of 0 is treated like no record.
            if (shebeiTihuan != null && shebeiTihuan.getId() != 0) {
                channels.add(channel);
            }
        }
        for (Sensor sensor : sensorList) {
            ShebeiTihuan shebeiTihuan = shebeiTihuanManager.GetShebeiTihuansByAddress(sensor.getAddress());
            if (shebeiTihuan != null && shebeiTihuan.getId() != 0) {
                sensors.add(sensor);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_sousuo_muban, parent, false);
        return new ViewHolder(view);
    }

    /**
     * These view fields are overwritten on every bind and hold only the most recently bound row's
     * views. settagFlowLayout depends on tagFlowLayout and errorTV having just been assigned by
     * onBindViewHolder.
     */
    private CardView scene_root, tihuanCV;
    private TextView name_TV, dizhi_tv, qijian_leixing_item_TV, Tianjia_TV, xinhaoQiangduTV, ZhuanfaTV;
    private TextView jianbianBeijingTV;// 渐变背景
    private TextView num_TV;
    private Button ceshi_BT;
    private LinearLayout zhaungtaiLL;
    private Button shanchuo_BT;
    private LinearLayout zhuLL;
    private TagFlowLayout tagFlowLayout;
    private TextView errorTV;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        scene_root = ViewHolder.get(holder.itemView, R.id.scene_root);
        name_TV = ViewHolder.get(holder.itemView, R.id.name_TV);
        dizhi_tv = ViewHolder.get(holder.itemView, R.id.dizhi_tv);
        qijian_leixing_item_TV = ViewHolder.get(holder.itemView, R.id.qijian_leixing_item_TV);
        Tianjia_TV = ViewHolder.get(holder.itemView, R.id.Tianjia_TV);
        xinhaoQiangduTV = ViewHolder.get(holder.itemView, R.id.xinhaoQiangduTV);
        ZhuanfaTV = ViewHolder.get(holder.itemView, R.id.ZhuanfaTV);
        num_TV = ViewHolder.get(holder.itemView, R.id.num_TV);
        jianbianBeijingTV = ViewHolder.get(holder.itemView, R.id.jianbianBeijingTV);
        ceshi_BT = ViewHolder.get(holder.itemView, R.id.ceshi_BT);
        tihuanCV = ViewHolder.get(holder.itemView, R.id.tihuanCV);
        zhaungtaiLL = ViewHolder.get(holder.itemView, R.id.zhaungtaiLL);
        shanchuo_BT = ViewHolder.get(holder.itemView, R.id.shanchuo_BT);
        zhuLL = ViewHolder.get(holder.itemView, R.id.zhuLL);
        tagFlowLayout = ViewHolder.get(holder.itemView, R.id.tagFlowLayout);
        errorTV = ViewHolder.get(holder.itemView, R.id.errorTV);
        SearchedChannelEntity channelEntity = list.get(position);
        name_TV.setText(channelEntity.getName());
        dizhi_tv.setText(channelEntity.getAddress());
        int channelType = channelEntity.getType();
        //设备类型
        String type_String = ChannelType.GetChannelType_String(context, channelType);
        // A smart switch replaces the type label outright. Otherwise a dimmer gets a suffix for
        // ext_dev_flag 1, 2 or 3, and any other flag value leaves the label as it is.
        if (channelEntity.isSmartSwitch()) {   //判断是否是智能开关
            type_String = context.getResources().getString(R.string.UISmartSwitch);
        } else {
            if (channelType == ChannelType.DIMMER_LIGHT) {
                int i = channelEntity.getExt_dev_flag();
                if (i == 1) {
                    type_String = type_String + context.getString(R.string.dimmer_channel_qudongDianyuan);
                } else if (i == 2) {
                    type_String = type_String + context.getString(R.string.UIDengdai);
                } else if (i == 3) {
                    type_String = type_String + context.getString(R.string.UIQiupao);
                }
            }
        }
        // Checked after the suffix step, so only an unsuffixed label equal to
        // dimmer_channel_controller is replaced.
        if (context.getString(R.string.dimmer_channel_controller).equals(type_String)) {
            type_String = context.getString(R.string.UITiaoguang);
        }
        String version = channelEntity.getVersion();
        // The version is added in parentheses only when StringTool reports it non-empty; for
        // example, a label "Dimmer" with version "2" shows "Dimmer(2)".
        qijian_leixing_item_TV.setText(type_String + "" + (!StringTool.getIsNull(version) ? "(" + version + ")" : ""));

        // Numbering is 1-based: position 0 shows "1.".
        num_TV.setText((position + 1) + ".");
        Tianjia_TV.setText(channelEntity.getState_title());
        // The colour is chosen by comparing the title with resource strings. str_added is shown
        // grey and normal, str_did_add uses xiaji in bold, and any other title, including the
        // replaced state, uses lvse in bold.
        if (context.getResources().getString(R.string.str_added).equals(channelEntity.getState_title())) {
            Tianjia_TV.setTextColor(context.getResources().getColor(R.color.bi_878DA2));//878DA2
            Tianjia_TV.setTypeface(null, Typeface.NORMAL);
        } else if (context.getResources().getString(R.string.str_did_add).equals(channelEntity.getState_title())) {
            Tianjia_TV.setTextColor(context.getResources().getColor(R.color.xiaji));
            Tianjia_TV.setTypeface(null, Typeface.BOLD);
        } else {
            Tianjia_TV.setTextColor(context.getResources().getColor(R.color.lvse));
            Tianjia_TV.setTypeface(null, Typeface.BOLD);
        }

        String xinhaoQiangdu = channelEntity.getRssi();
        if (!StringTool.getIsNull(xinhaoQiangdu)) {
            xinhaoQiangduTV.setVisibility(View.VISIBLE);
            xinhaoQiangduTV.setText(xinhaoQiangdu);
        } else {
            xinhaoQiangduTV.setVisibility(View.GONE);
        }

        int zhuanfa = channelEntity.getForward();
        // The forward level is shown only when it is nonzero, in Chinese or English wording as
        // YuyanUtil decides.
        if (0 != zhuanfa) {
            if (YuyanUtil.GetIsZhong(context)) {
                ZhuanfaTV.setText("(" + zhuanfa + "级转发)");
            } else {
                ZhuanfaTV.setText("(" + zhuanfa + " Forward)");
            }

            ZhuanfaTV.setVisibility(View.VISIBLE);
        } else {
            ZhuanfaTV.setVisibility(View.GONE);
        }

        // expandflag 0 means collapsed: the replacement card and both buttons are hidden and the
        // status area is shown. In the expanded state the flash button appears only for types that
        // ChannelType.isShanshuo accepts.
        if (channelEntity.expandflag == 0) {
            tihuanCV.setVisibility(View.GONE);
            zhaungtaiLL.setVisibility(View.VISIBLE);
            shanchuo_BT.setVisibility(View.GONE);
            ceshi_BT.setVisibility(View.GONE);
        } else {
            tihuanCV.setVisibility(View.VISIBLE);
            zhaungtaiLL.setVisibility(View.GONE);
            if (ChannelType.isShanshuo(channelEntity.getType())) {
                shanchuo_BT.setVisibility(View.VISIBLE);
            } else {
                shanchuo_BT.setVisibility(View.GONE);
            }
            ceshi_BT.setVisibility(View.VISIBLE);
        }
        // Any animation already stored for this position is ended and removed before a new one is
        // started and stored, so repeated binds of a flashing row do not stack animations.
        if (channelEntity.istiaodongflag) {
            if (animatorSetMap.containsKey(position)) {
                AnimatorSet obAnim = animatorSetMap.get(position);
                if (null != obAnim) {
                    obAnim.end();
                    obAnim.clone();
                    animatorSetMap.remove(position);
                }
            }
            AnimatorSet obAnim = AnimUtil.shanshuo(jianbianBeijingTV);
            animatorSetMap.put(position, obAnim);
        } else {
            // A stored animation is ended and removed only while it is running; one that has
            // already stopped stays in the map.
            jianbianBeijingTV.setVisibility(View.GONE);
            if (animatorSetMap.containsKey(position)) {
                AnimatorSet obAnim = animatorSetMap.get(position);
                if (null != obAnim && obAnim.isRunning()) {
                    obAnim.end();
                    obAnim.clone();
                    animatorSetMap.remove(position);
                }
            }
        }

        // Must follow the view lookups above, because it works on the tagFlowLayout and errorTV
        // fields that were just assigned.
        settagFlowLayout(position);

        // The position stored in each tag is what onClick uses to find the row.
        ceshi_BT.setTag(position);
        ceshi_BT.setOnClickListener(this);
        shanchuo_BT.setTag(position);
        shanchuo_BT.setOnClickListener(this);
        zhuLL.setTag(position);
        zhuLL.setOnClickListener(this);

        addInternalClickListener(holder.itemView, position, null);
    }

    /**
     * Rebuilds the row's tags from scratch on every bind. It clears old tags and resets visibility
     * first, so a recycled row never shows another row's tags or error.
     */
    private void settagFlowLayout(int position) {
        tagFlowLayout.setTag(position);
        tagFlowLayout.removeAllViews();
        tagFlowLayout.setVisibility(View.VISIBLE);
        errorTV.setVisibility(View.GONE);

        SearchedChannelEntity searchedChannelEntity = list.get(position);
        int channelType = searchedChannelEntity.getType();
        int lujingxiabiao;  // 0：调光   1:传感器
        // When isSeGuang accepts the hex form of the type, the label used in the error text is a
        // range built from getnum; for example, {27, 65} gives "2700K-6500K". If getnum returns
        // null, the label stays null.
        boolean hongwai = MY_Seguan_Tools.isSeGuang(Integer.toHexString(channelType));
        String leixing;
        if (hongwai) {
            int[] weizhi = MY_Seguan_Tools.getnum(Integer.toHexString(channelType));
            if (weizhi != null) {
                leixing = weizhi[0] + "00K-" + weizhi[1] + "00K";
            } else {
                leixing = null;
            }
        } else {
            leixing = ChannelType.GetChannelType_String(context, channelType);
        }
        //设置路径
        if (isHongwaiKaiguan(channelType)) {// 红外开关
            if (sensors == null || sensors.size() == 0) {   // 无传感器
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(context.getResources().getString(R.string.StrMobanwuPeizhi));
                tagFlowLayout.setVisibility(View.GONE);
                return;
            }
            lujingxiabiao = 1;
        } else {
            if (channels == null || channels.size() == 0) {   // 无通道
                errorTV.setVisibility(View.VISIBLE);
                errorTV.setText(context.getResources().getString(R.string.StrMobanwuPeizhi));
                tagFlowLayout.setVisibility(View.GONE);
                return;
            }
            lujingxiabiao = 0;
        }

        // A row already in the replaced state first gets a tag for its current match, built from
        // its own name and shebeiId. That match was taken out of the pool when it was picked, so
        // it would otherwise be missing. After that, every pool entry with the same type is added.
        if (lujingxiabiao != 0) {
            if (context.getResources().getString(R.string.UIYitihuan).equals(searchedChannelEntity.getState_title())) {
                AddItemView(false, searchedChannelEntity.getName(), searchedChannelEntity.getShebeiId(), tagFlowLayout, searchedChannelEntity);
            }
            for (int i = 0; i < sensors.size(); i++) { // 遍历传感器
                if (channelType == sensors.get(i).getType()) {
                    AddItemView(false, sensors.get(i).getName(), sensors.get(i).getSensorId(), tagFlowLayout, searchedChannelEntity);
                }
            }
        } else if (lujingxiabiao == 0) {
            if (context.getResources().getString(R.string.UIYitihuan).equals(searchedChannelEntity.getState_title())) {
                AddItemView(true, searchedChannelEntity.getName(), searchedChannelEntity.getShebeiId(), tagFlowLayout, searchedChannelEntity);
            }
            for (int i = 0; i < channels.size(); i++) { // 遍历路
                if (channelType == channels.get(i).getChannelType()) {
                    AddItemView(true, channels.get(i).getName(), channels.get(i).getChannelId(), tagFlowLayout, searchedChannelEntity);
                }
            }
        }

        // An empty tag layout can also result when candidates exist but none has this type or
        // every name is empty. In Chinese the message names the type label when one is known;
        // otherwise the resource text is used.
        if (tagFlowLayout.getChildCount() == 0) { // 没有可替换的 标签
            String noQiejianLuxin = context.getResources().getString(R.string.StrMobanBucunzaiGaiLeixing);
            String str;
            if (!StringTool.getIsNull(leixing) && YuyanUtil.GetIsZhong(context)) {
                str = "模版中已不存在“" + leixing + "” 类型设备";
            } else {
                str = noQiejianLuxin;
            }
            errorTV.setVisibility(View.VISIBLE);
            errorTV.setText(str);
            tagFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without adding the inflated view when the name is empty. The tag whose name equals
     * the row's current name gets the highlighted background. btnKey3 records which pool the tag
     * came from (true for channels), and the tag listener relies on it.
     */
    private void AddItemView(boolean flag, String name, int shebeiId, TagFlowLayout tagFlowLayout, SearchedChannelEntity searchedChannelEntity) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_textview, tagFlowLayout, false);
        view.setBackgroundResource(R.drawable.jianbianbg_bai_huise); // 默认
        TextView title_TV = view.findViewById(R.id.title_TV);
        if (StringTool.getIsNull(name)) {
            return;
        }
        if (name.equals(searchedChannelEntity.getName())) { //名称相同
            view.setBackgroundResource(R.drawable.jianbianbg_bai);
        }
        title_TV.setTextSize(13);
        title_TV.setText(name);
        view.setTag(R.id.btnKey1, shebeiId);
        view.setTag(R.id.btnKey2, tagFlowLayout);
        view.setTag(R.id.btnKey3, flag); // true 为调光界面创建的 false 为传感器界面创建的
        view.setOnClickListener(onClickListener);
        tagFlowLayout.addView(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == list ? 0 : list.size();
    }


    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        SearchedChannelEntity searchedChannelEntity = list.get(position);
        int id = view.getId();
        if (id == R.id.ceshi_BT) {
            // The test button toggles isopen and sends 255 when it turns on and 0 when it turns
            // off. For flashing types it also clears the flash flag and redraws the row, which
            // ends its animation on the next bind.
            searchedChannelEntity.isopen = !searchedChannelEntity.isopen;
            if (searchedChannelEntity.isopen) {
                kongzhi(searchedChannelEntity.getAddress(), 255);
            } else {
                kongzhi(searchedChannelEntity.getAddress(), 0);
            }
            if (ChannelType.isShanshuo(searchedChannelEntity.getType())) {  // 闪烁
                searchedChannelEntity.istiaodongflag = false;
                notifyItemChanged(position);
            }
        } else if (id == R.id.shanchuo_BT) {
            // The flash button toggles the flag and redraws the row, then sends 242 while flashing
            // and 255 when stopped.
            searchedChannelEntity.istiaodongflag = !searchedChannelEntity.istiaodongflag;
            notifyItemChanged(position);
            if (searchedChannelEntity.istiaodongflag) {
                kongzhi(searchedChannelEntity.getAddress(), 242);
            } else {
                kongzhi(searchedChannelEntity.getAddress(), 255);
            }
        } else if (id == R.id.zhuLL) {
            // Tapping a row body collapses every other expanded row and stops every other flashing
            // row by sending it 255; only rows that actually changed are redrawn. The tapped row
            // is then expanded and starts flashing with 242 when its type is a flashing type, so
            // at most one row is expanded at a time.
            boolean tongbuflag;
            for (int i = 0; i < list.size(); i++) {
                if (i != position) {
                    tongbuflag = false;
                    if (list.get(i).expandflag == 1) {
                        list.get(i).expandflag = 0;
                        tongbuflag = true;
                    }
                    if (list.get(i).istiaodongflag) {
                        list.get(i).istiaodongflag = false;
                        kongzhi(list.get(i).getAddress(), 255);
                        tongbuflag = true;
                    }
                    if (tongbuflag) {
                        notifyItemChanged(i);
                    }
                }
            }
            searchedChannelEntity.expandflag = 1;
            if (ChannelType.isShanshuo(searchedChannelEntity.getType())) {  // 闪烁
                searchedChannelEntity.istiaodongflag = true;
                kongzhi(searchedChannelEntity.getAddress(), 242);
            } else {
                searchedChannelEntity.istiaodongflag = false;
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Every device command goes through here, with the second argument fixed at 1 and the default
     * controller loaded in init.
     */
    private void kongzhi(String address, int count) {
        controlBL.debugChannel(address, 1, count, controller);
    }

    /**
     * These five type codes use the sensor pool in settagFlowLayout.
     */
    private boolean isHongwaiKaiguan(int type) {
        return 0x10B == type || 0x10C == type || 0x10D == type || 0x10F == type || 0x115 == type;
    }

    /**
     * Handles a tag click. The row position comes from the tag layout's own tag, which
     * settagFlowLayout sets on each bind.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int channelID = (int) view.getTag(R.id.btnKey1);
            TagFlowLayout tagFlowLayout = (TagFlowLayout) view.getTag(R.id.btnKey2);
            int position = (int) tagFlowLayout.getTag();
            SearchedChannelEntity searchedChannelEntity = list.get(position);
            boolean flag = (boolean) view.getTag(R.id.btnKey3);// true 为调光界面创建的 false 为传感器界面创建的

            // Highlights only the clicked tag and resets all the others to the default background.
            for (int i = 0; i < tagFlowLayout.getChildCount(); i++) {
                View ch = tagFlowLayout.getChildAt(i);
                if (view != ch) {
                    ch.setBackgroundResource(R.drawable.jianbianbg_bai_huise); // 默认
                } else {
                    ch.setBackgroundResource(R.drawable.jianbianbg_bai);
                }
            }

            // Stays empty if the picked id is no longer in the pool, and the row is then given an
            // empty name.
            String name = "";
            // The row's current name is looked up in the full list, and if that entry is not
            // already in the pool by name it is put back at the front. Then the picked id is
            // removed from the pool and its name is taken. Example: a row matched to A that picks
            // B puts A back at index 0, removes B and renames the row B. Picking the current match
            // A itself re-adds A and removes it again. All matching is by name, so with duplicate
            // names the first entry is used.
            if (flag) {   // 调光
                int index = -1;
                for (int i = 0; i < channelList.size(); i++) {
                    if (searchedChannelEntity.getName().equals(channelList.get(i).getName())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    Channel channel = channelList.get(index);
                    boolean flag2 = true;
                    for (int i = 0; i < channels.size(); i++) {
                        if (channel.getName().equals(channels.get(i).getName())) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2) {
                        channels.add(0, channel);
                    }
                }
                for (int i = 0; i < channels.size(); i++) {
                    if (channelID == channels.get(i).getChannelId()) {
                        name = channels.get(i).getName();
                        channels.remove(i);
                        break;
                    }
                }
            } else {   // 传感器
                // The same return-and-take steps as above, applied to the full sensor list and the
                // sensor pool.
                int index = -1;
                for (int i = 0; i < sensorList.size(); i++) {
                    if (searchedChannelEntity.getName().equals(sensorList.get(i).getName())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    Sensor sensor = sensorList.get(index);
                    boolean flag2 = true;
                    for (int i = 0; i < sensors.size(); i++) {
                        if (sensor.getName().equals(sensors.get(i).getName())) {
                            flag2 = false;
                            break;
                        }
                    }
                    if (flag2) {
                        sensors.add(0, sensor);
                    }
                }
                for (int i = 0; i < sensors.size(); i++) {
                    if (channelID == sensors.get(i).getSensorId()) {
                        name = sensors.get(i).getName();
                        sensors.remove(i);
                        break;
                    }
                }
            }
            // The new name set here is what the next pick looks up to return this match to the
            // pool. The row is marked replaced, collapsed and stopped flashing, then redrawn, and
            // 255 is sent to its address.
            searchedChannelEntity.setState_title(context.getString(R.string.UIYitihuan));
            searchedChannelEntity.setName(name);
            searchedChannelEntity.setShebeiId(channelID);
            searchedChannelEntity.expandflag = 0;
            searchedChannelEntity.istiaodongflag = false;
            notifyItemChanged(position);
            kongzhi(searchedChannelEntity.getAddress(), 255);
        }
    };

}
