/*
 * Shows a RecyclerView list of scene channel items and lets the user edit each item's stored hex
 * state string. Each row draws a first-stage state and, when enabled, a second-stage state with
 * its own delay. The constructor loads the Beiguang status presets and three mode-color maps, then
 * filters the given list into the one that is displayed, leaving out Beiguang rows marked as
 * collapsed. onBindViewHolder stores the row's views in fields, decodes the first-stage state by
 * channel type, and then calls bindData for the second stage. onClick reads the row position from
 * the tapped view's tag and sends the tap either to an editor dialog or to setOpenEntity followed
 * by onSwitched, which passes the new state to ControlBL; every dialog writes its result back into
 * the item and calls notifyItemChanged so the row redraws.
 */
package com.belvira.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.dataaccess.RGBLightMoshiService;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.tools.StateUtil;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uiduotongdao.view.MenghuanlianView;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSelectView;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.view.beiguang.BeiguangZhuangtaiXuanzeView;
import com.belvira.ui.BeiguangAnjianUI;
import com.belvira.ui.ColorView;
import com.belvira.ui.Myppw;
import com.belvira.ui.SwitchButton;
import com.belvira.view.BeiguangYanshiView;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.Se_TiaoShi_dialog_view;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.YinyueBofangqiView;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.menjin_dialog_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each item carries two parallel stages: state, isopen, statebuffer and delay for the first, and
 * state2, isopen2, statebuffer2 and delay2 for the second. The private helpers take a flag where 1
 * selects the second stage and any other value selects the first.
 */
public class SceneAdapter2 extends BaseListAdapter<SceneChannelItem> implements View.OnClickListener {
    /**
     * Unfiltered list from the caller. Expanding the Beiguang group re-adds rows from here, so it
     * must keep every item, including collapsed ones.
     */
    private List<SceneChannelItem> baselist;
    /**
     * Rows actually displayed and indexed by adapter position: baselist minus the collapsed
     * Beiguang rows. It is a new ArrayList holding the same item objects, so edits made through it
     * also change the items seen through baselist.
     */
    private List<SceneChannelItem> list;
    private Context context;
    /**
     * These view fields, and the others below, point at whichever row was bound most recently.
     * They are only meaningful during onBindViewHolder and bindData, which is why click handling
     * finds its row through the view tag and not through these fields.
     */
    private ColorView color1;
    private onRightItemClickListener mListener = null;
    private CardView chuanglianCV;
    private TextView chuanglianTV;
    private ImageView chuanglianIV;
    private TextView seguang_TV;
    private TextView yanshiTV;
    private ImageView Hongwaizhuanfa_IV;
    private SwitchButton changyongitem_IV;
    private ImageView changyong_changjing;
    private SeekBar changyongitem_seekBar;
    private TextView changyongtiem_baifen_TV;
    private TextView changyongitem_name_TV;
    private LinearLayout changyong_LL;
    private LinearLayout changyongitem_SBLL;
    private ControlBL controlBL;
    private ChannelManager channelManager;
    private CardView scene_root;
    private BeiguangAnjianUI beiguangAnjianUI;
    private LinearLayout BeiguangLL;
    private LinearLayout NeirongLL;
    private ImageView biaotiIV;
    private LinearLayout zhuLL;
    private LinearLayout yanshiLL;
    private ImageView yanshiIV;
    private FrameLayout ColorLL;
    private ColorView color2;
    private ColorView color3;
    private int flag = 0;
    /**
     * Beiguang status presets indexed by pattern mode number 0 to 3. They are filled once in init
     * and read when a new-style Beiguang row is drawn, after its state has been clamped into that
     * range.
     */
    private BeiguangZhuangtaiEntity[] zhuangtais = new BeiguangZhuangtaiEntity[4];
    private BeiguangZhuangtaiManager beiguangZhuangtaiManager;
    /**
     * 知汇模块
     */
    boolean iszhihuimoduan = true;
    private RGBLightMoshiService rgbLightMoshiService;
    /**
     * rgb灯模式--按模式号索引
     */
    private Map<Integer, RGBLightMoshiEntity> rgbmaps;
    /**
     * Mode colors for color-light rows, keyed by mode id. They have the same shape as rgbmaps but
     * come from the service rows for channel id 98.
     */
    private Map<Integer, RGBLightMoshiEntity> seguangmaps;
    /**
     * Mode colors for dimmer-type rows, keyed by mode id and loaded from the service rows for
     * channel id 97.
     */
    private Map<Integer, RGBLightMoshiEntity> dantiaomaps;
    /**
     * Views of the second-stage block. erduanfindview looks them up on every bind and bindData
     * fills them.
     */
    private LinearLayout ErduanLL;
    private ColorView color1V2;
    private ColorView color2V2;
    private ColorView color3V2;
    private ImageView changyong_changjing2;
    private SeekBar changyongitem_seekBar2;
    private SwitchButton changyongitem_IV2;
    private TextView changyongtiem_baifen_TV2;
    private LinearLayout changyongitem_SBLL2;
    private TextView seguang_TV2;
    private LinearLayout yanshiLL2;
    private TextView yanshiTV2;
    private ImageView Hongwaizhuanfa_IV2;
    private ImageView yanshiIV2;
    private BeiguangAnjianUI beiguangAnjianUI2;
    private FrameLayout ColorLL2;
    private CardView chuanglianCV2;
    private TextView chuanglianTV2;
    private ImageView chuanglianIV2;
    private LinearLayout shanchushezhiLL;
    private LinearLayout fengeLL;

    /**
     * The superclass gets the raw list, while init builds the filtered list that getList,
     * getItemCount, binding and clicks all use.
     */
    public SceneAdapter2(Context context, List<SceneChannelItem> list) {
        super(context, list);
        init(context, list);
    }

    /**
     * Returns the filtered display list and not the list that was passed in, so a caller that
     * saves it loses any collapsed Beiguang rows that are not shown.
     */
    @Override
    public List<SceneChannelItem> getList() {
        return list;
    }
    /**
     * Only re-filters the data. It does not notify the RecyclerView, unlike updata, which also
     * triggers a full redraw.
     */
    @Override
    public void setList(List<SceneChannelItem> list) {
        msetlist(list);
    }

    /**
     * Keeps an item when it is the title row (isbiaoti 1) or when it is not collapsed
     * (showBeiguang other than 1). For example, an item with isbiaoti 0 and showBeiguang 1 is
     * dropped. A null list only stores null in baselist and leaves the current display list as it
     * was.
     */
    private void msetlist(List<SceneChannelItem> list) {
        baselist = list;
        if (baselist != null) {
            this.list = new ArrayList<>();
            for (int i = 0; i < baselist.size(); i++) {
                SceneChannelItem en = baselist.get(i);
                if (en.isbiaoti == 1 || en.showBeiguang != 1) {
                    this.list.add(en);
                }
            }
        }
    }

    /**
     * The context is stored first because the managers and later binds depend on it. The filtered
     * list is built before anything is loaded from storage.
     */
    private void init(Context context, List<SceneChannelItem> list) {
        this.context = context;
        iszhihuimoduan = ConfigManager.GetisZhihuiModuan();
        msetlist(list);
        controlBL = ControlBL.getInstance(context);
        channelManager = new ChannelManager();
        this.beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
        rgbLightMoshiService = new RGBLightMoshiService();
        List<BeiguangZhuangtaiEntity> BeiguangZhuangtaiList = beiguangZhuangtaiManager.GetAllList();
        // When the preset store is empty, AddDefault seeds it and its returned list is used in
        // place of the empty one.
        if (BeiguangZhuangtaiList == null || BeiguangZhuangtaiList.size() == 0) {
            BeiguangZhuangtaiList = beiguangZhuangtaiManager.AddDefault();
        }
        for (int i = 0; i < BeiguangZhuangtaiList.size(); i++) {
            BeiguangZhuangtaiEntity m = BeiguangZhuangtaiList.get(i);
            // A preset whose mode number is 4 or more is skipped, because the array only has slots
            // 0 to 3; a later preset with the same number overwrites an earlier one.
            if (m.getPattern_mode_num() < zhuangtais.length) {
                zhuangtais[m.getPattern_mode_num()] = m;
            }
        }
        // The three mode-color maps are loaded once here. The dialogs reload a map only when they
        // find it empty after a mode has been saved.
        updatergbmaps();
        updateguangmaps();
        updatedantiaomaps();
    }

    /**
     * Rebuilds rgbmaps from the service rows for channel id 99. A later row with the same mode id
     * replaces an earlier one in the map.
     */
    private void updatergbmaps() {
        rgbmaps = new HashMap<>();
        List<RGBLightMoshiEntity> listrgb = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(99);
        for (RGBLightMoshiEntity entity : listrgb) {
            rgbmaps.put(entity.getModeId(), entity);
        }
    }

    private void updateguangmaps() {
        seguangmaps = new HashMap<>();
        List<RGBLightMoshiEntity> listrgb = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(98);
        for (RGBLightMoshiEntity entity : listrgb) {
            seguangmaps.put(entity.getModeId(), entity);
        }
    }

    private void updatedantiaomaps() {
        dantiaomaps = new HashMap<>();
        List<RGBLightMoshiEntity> listrgb = rgbLightMoshiService.GetAllRGBLightMoshiByChannelId(97);
        for (RGBLightMoshiEntity entity : listrgb) {
            dantiaomaps.put(entity.getModeId(), entity);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout and viewType is ignored. Inflating with a null parent
        // means the layout's root layout params are not applied against the RecyclerView.
        View view = mInflater.inflate(R.layout.item_setting_scene2, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Binds in a fixed order: look up the first-stage views, look up the second-stage views,
     * handle the title and collapsed cases, decode the state by channel type, format the delay,
     * attach the tags and click listener, and finally call bindData. The method also writes
     * normalized or default states back into the item, so drawing a row can change the model.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        scene_root = (CardView) ViewHolder.get(holder.itemView, R.id.scene_root);
        changyongitem_IV = (SwitchButton) ViewHolder.get(holder.itemView, R.id.changyongitem_IV);
        changyong_changjing = (ImageView) ViewHolder.get(holder.itemView, R.id.changyong_changjing);
        changyongitem_name_TV = (TextView) ViewHolder.get(holder.itemView, R.id.changyongitem_name_TV);
        changyongitem_seekBar = (SeekBar) ViewHolder.get(holder.itemView, R.id.changyongitem_seekBar);
        changyongtiem_baifen_TV = (TextView) ViewHolder.get(holder.itemView, R.id.changyongtiem_baifen_TV);
        changyong_LL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.changyong_LL);
        changyongitem_SBLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.changyongitem_SBLL);
        seguang_TV = (TextView) ViewHolder.get(holder.itemView, R.id.seguang_TV);
        yanshiTV = (TextView) ViewHolder.get(holder.itemView, R.id.yanshiTV);
        Hongwaizhuanfa_IV = (ImageView) ViewHolder.get(holder.itemView, R.id.Hongwaizhuanfa_IV);
        beiguangAnjianUI = (BeiguangAnjianUI) ViewHolder.get(holder.itemView, R.id.beiguangAnjianUI);
        // Both stages put these widgets into the same fixed configuration on every bind, before
        // any type-specific code runs.
        beiguangAnjianUI.setBgflag(1, false);
        // The bar only displays a value. Taps on its container open the adjust dialog through
        // onClick.
        changyongitem_seekBar.setEnabled(false);
        BeiguangLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.BeiguangLL);
        NeirongLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.NeirongLL);
        biaotiIV = (ImageView) ViewHolder.get(holder.itemView, R.id.biaotiIV);
        zhuLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.zhuLL);
        yanshiLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.yanshiLL);
        yanshiIV = (ImageView) ViewHolder.get(holder.itemView, R.id.yanshiIV);
        yanshiIV.setVisibility(View.VISIBLE);
        ColorLL = (FrameLayout) ViewHolder.get(holder.itemView, R.id.ColorLL);
        color1 = (ColorView) ViewHolder.get(holder.itemView, R.id.color1);
        color2 = (ColorView) ViewHolder.get(holder.itemView, R.id.color2);
        color3 = (ColorView) ViewHolder.get(holder.itemView, R.id.color3);
        chuanglianCV = (CardView) ViewHolder.get(holder.itemView, R.id.chuanglianCV);
        chuanglianTV = (TextView) ViewHolder.get(holder.itemView, R.id.chuanglianTV);
        chuanglianIV = (ImageView) ViewHolder.get(holder.itemView, R.id.chuanglianIV);
        erduanfindview(holder);
        // The position indexes the filtered list, which is the same list that onClick later reads
        // through the view tag.
        SceneChannelItem entity = list.get(position);
        if (flag == 0) {
            scene_root.setVisibility(View.VISIBLE);
        }
        // A title row shows only the Beiguang header. Its arrow icon follows showBeiguang (0 gives
        // xiaicon, 1 gives shangicon). The early return skips bindData, so a title row never shows
        // a second stage.
        if (entity.isbiaoti == 1) { //背光标题
            BeiguangLL.setVisibility(View.VISIBLE);
            NeirongLL.setVisibility(View.GONE);
            ErduanLL.setVisibility(View.GONE);
            fengeLL.setVisibility(View.GONE);
            if (entity.showBeiguang == 0) {
                biaotiIV.setImageResource(R.drawable.xiaicon);
            } else {
                biaotiIV.setImageResource(R.drawable.shangicon);
            }
            BeiguangLL.setTag(position);
            BeiguangLL.setOnClickListener(this);
            scene_root.setCardBackgroundColor(context.getResources().getColor(R.color.beijinghuise));
            return;
        } else {
            BeiguangLL.setVisibility(View.GONE);
            NeirongLL.setVisibility(View.VISIBLE);
        }
        // A Beiguang row that is still marked collapsed hides the whole card and stops binding.
        // This covers rows whose flag changes while they are still in the list.
        if (entity.showBeiguang == 1 && SensorType.isBeiguang(entity.getChannelDefType())) {
            BeiguangLL.setVisibility(View.GONE);
            NeirongLL.setVisibility(View.GONE);
            ErduanLL.setVisibility(View.GONE);
            fengeLL.setVisibility(View.GONE);
            scene_root.setVisibility(View.GONE);
            return;
        }
        // Beiguang rows get the grey card background and every other row gets white. This has to
        // be set on each bind because a recycled card keeps its previous color.
        if (SensorType.isBeiguang(entity.getChannelDefType())) {
            scene_root.setCardBackgroundColor(context.getResources().getColor(R.color.beijinghuise));
        } else {
            scene_root.setCardBackgroundColor(context.getResources().getColor(R.color.baise));
        }
        // Resets the widgets shared between types, because a recycled row may still show another
        // type's switch or icons.
        changyongitem_IV.setVisibility(View.VISIBLE);
        Hongwaizhuanfa_IV.setVisibility(View.GONE);
        changyong_changjing.setVisibility(View.GONE);
        // A missing state is replaced by a closed default: FB for curtains and 00 for everything
        // else. The default is written into the item, so later parsing in this method always has a
        // string to work on.
        if (entity.getState() == null) {
            if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {//窗帘存状态为FB
                entity.setState("FB");
            } else {
                entity.setState("00");
            }
            changyongitem_IV.setToggleOff(false);
            if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
                changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
            } else {
                changyongtiem_baifen_TV.setText("0%");
                changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
            }
            changyongitem_seekBar.setProgress(0);
            entity.setIsopen(false);
        } else if (entity.getState().equals("00") || entity.getState().equalsIgnoreCase("fb") || entity.getState().equalsIgnoreCase("FB") || entity.getState().equalsIgnoreCase("0")) {
            changyongitem_IV.setToggleOff(false);
            if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
                changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
            } else {
                changyongtiem_baifen_TV.setText("0%");
                changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
            }
            changyongitem_seekBar.setProgress(0);
            entity.setIsopen(false);
        } else {
            // Any other state counts as open. States of 8 characters or more skip the percent text
            // but are still marked open.
            changyongitem_IV.setToggleOn(false);
            try {
                if (entity.getState().length() < 8) {
                    // The state is read as hex. For example, 4B gives 75 and shows 75%, while C8
                    // gives 200 and shows 100%, but the seek bar is still given the raw 200. For
                    // color temperature, any value below 50 shows cool and 32 (50) already shows
                    // warm.
                    int n3 = Integer.valueOf(entity.getState(), 16);
                    if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
                        if (n3 < 50) {
                            changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                            changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                        } else {
                            changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
                            changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
                        }
                    } else {
                        if (n3 > 100) {
                            changyongtiem_baifen_TV.setText("100%");
                        } else {
                            changyongtiem_baifen_TV.setText(n3 + "%");
                        }
                        changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
                    }

                    changyongitem_seekBar.setProgress(Integer.parseInt(entity.getState(), 16));
                }
                entity.setIsopen(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hides every type-specific widget before the type branches below, which each turn on only
        // the widgets they need.
        chuanglianCV.setVisibility(View.GONE);
        changyongitem_IV.setVisibility(View.VISIBLE);
        Hongwaizhuanfa_IV.setVisibility(View.GONE);
        beiguangAnjianUI.setVisibility(View.GONE);
        ColorLL.setVisibility(View.GONE);
        // Curtain rows replace the switch with a stop, open or close card whose look depends on
        // the decoded value chuanglianstate.
        if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {//是窗帘
            chuanglianCV.setVisibility(View.VISIBLE);
            changyongitem_IV.setVisibility(View.GONE);
            seguang_TV.setVisibility(View.GONE);
            // The whole state is read as hex. For example, FA gives 250 (open), FB gives 251
            // (close) and 00 gives 0 (stop).
            int chuanglianstate = Integer.valueOf(entity.getState(), 16);
            // Only these two curtain types show the position bar, and only while the state is not
            // 0.
            if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_CHUANGLIAN || entity.getChannelDefType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                if (chuanglianstate != 0) {
                    changyongitem_SBLL.setVisibility(View.VISIBLE);
                } else {
                    changyongitem_SBLL.setVisibility(View.GONE);
                }
                // For these types any partial position is shown as open. For example, 32 (50)
                // becomes 250 before the switch below.
                if (chuanglianstate != 251 && chuanglianstate != 0) {
                    chuanglianstate = 250;
                }
            } else {
                changyongitem_SBLL.setVisibility(View.GONE);
            }
            if (entity.getChannelDefType() == ChannelType.MENGHUANCHUANGLIAN) {//带角度的窗帘
                seguang_TV.setVisibility(View.VISIBLE);
                changyongitem_SBLL.setVisibility(View.GONE);
                StringBuilder stringBuilder = new StringBuilder();
                String state = entity.getState();
                boolean isAngle = false;
                // In the short form the single byte is the position. FA shows 100%, FB shows 0%,
                // 00 shows 停止, and 32 shows 50% and is then drawn as open.
                if (state.length() <= 2) {
                    chuanglianstate = Integer.parseInt(state, 16);
                    if (250 == chuanglianstate) {
                        stringBuilder.append("100%");
                    } else if (251 == chuanglianstate) {
                        stringBuilder.append("0%");
                    } else if (chuanglianstate == 0) {
                        stringBuilder.append("停止");
                    } else {
                        stringBuilder.append(chuanglianstate + "%");
                        chuanglianstate = 250;
                    }
                } else {
                    // The long form is brought to 4 characters. Its last byte is the position and
                    // its first byte the angle. For example, 0A32 gives a position of 50 and an
                    // angle of 10×5, so the label reads (50% 50°) and the card shows open.
                    state = TouchuanUtil.puJianchaNum(state, 4);
                    chuanglianstate = Integer.parseInt(state.substring(2), 16);
                    if (250 == chuanglianstate) {
                        stringBuilder.append("100%");
                    } else if (251 == chuanglianstate) {
                        stringBuilder.append("0%");
                    } else if (chuanglianstate == 0) {
                        stringBuilder.append("停止");
                    } else {
                        // A position byte of 101 or more is read as an angle and not a percentage.
                        // For example, 6E (110) shows (110−101)×5 = 45° and the card shows stop.
                        // In that case the first byte is not appended.
                        if (chuanglianstate >= 101) {
                            isAngle = true;
                            stringBuilder.append(((chuanglianstate - 101) * 5) + "°");
                            chuanglianstate = 0;
                        } else {
                            stringBuilder.append(chuanglianstate + "%");
                            chuanglianstate = 250;
                        }
                    }
                    if (!isAngle) {
                        int angle = Integer.parseInt(state.substring(0, 2), 16);
                        // The angle byte is shifted down by 101 when it is 101 or more, then
                        // multiplied by 5. For example, 6E gives 9 and so 45°, and 0A gives 10 and
                        // so 50°.
                        if (angle >= 101) {
                            angle = angle - 101;
                        }
                        stringBuilder.append(" ").append(angle * 5 + "°");
                    }
                }
                seguang_TV.setText("(" + stringBuilder + ")");
            }
            // Maps the decoded value to the card: 0 is stop, 251 is close and 250 is open. Any
            // other value leaves the text, icon and color as they already were on this view.
            switch (chuanglianstate) {
                case 0:
                    chuanglianTV.setText(R.string.curtain_button_stop);
                    chuanglianIV.setImageResource(R.drawable.ic_chuanglianting);
                    chuanglianCV.setCardBackgroundColor(context.getResources().getColor(R.color.bi_7B7F92));
                    break;
                case 251:
                    chuanglianTV.setText(R.string.curtain_button_close);
                    chuanglianIV.setImageResource(R.drawable.ic_chuanglianguan);
                    chuanglianCV.setCardBackgroundColor(context.getResources().getColor(R.color.bi_B0B8C9));
                    break;
                case 250:
                    chuanglianTV.setText(R.string.curtain_button_open);
                    chuanglianIV.setImageResource(R.drawable.ic_chuanglian);
                    chuanglianCV.setCardBackgroundColor(context.getResources().getColor(R.color.lvse));
                default:
                    break;
            }
        } else if (ChannelType.isTiaoguang(entity.getChannelDefType())
                || (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE)
                || (entity.getChannelType() == 2)) {//是调光或者灯光
            // Dimmer, color-temperature and channelType 2 rows parse the whole state as hex. A
            // state that is not valid hex throws here, and binding of the row ends.
            int state = Integer.parseInt(entity.getState(), 16);
            // Values 208 to 223 are mode states. When such a row is open and the value is above
            // 208, the key is value − 208; for example, D3 (211) looks up key 3 in dantiaomaps and
            // paints its three colors. D0 (208) shows the color block without repainting it.
            if (state >= 208 && state <= 223) {
                if (entity.isIsopen()) {
                    ColorLL.setVisibility(View.VISIBLE);
                    changyongitem_SBLL.setVisibility(View.GONE);
                    if (state > 208) {
                        int key = state - 208;
                        if (dantiaomaps.containsKey(key)) {
                            RGBLightMoshiEntity en = dantiaomaps.get(key);
                            if (en != null) {
                                String[] colors = en.getColors();
                                setColorView(colors[0], color1);
                                setColorView(colors[1], color2);
                                setColorView(colors[2], color3);
                            }
                        }
                    }
                } else {
                    // A closed row whose state is in the mode range shows the bar instead of the
                    // colors.
                    changyongitem_SBLL.setVisibility(View.VISIBLE);
                    ColorLL.setVisibility(View.GONE);
                }//单调情景
            } else {
                changyongitem_SBLL.setVisibility(View.VISIBLE);
            }
            seguang_TV.setVisibility(View.GONE);
        } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getChannelDefType()))) {//色光模块
            int state = Integer.parseInt(entity.getState(), 16);
            DebugLog.E_Z(entity.getName() + "=intstate=" + state);
            // The mode range check matches the dimmer branch but takes its colors from
            // seguangmaps. The percent bar is always hidden for color lights.
            if (state >= 208 && state <= 223) {
                if (entity.isIsopen()) {
                    ColorLL.setVisibility(View.VISIBLE);
                    seguang_TV.setVisibility(View.GONE);
                    if (state > 208) {
                        int key = state - 208;
                        if (seguangmaps.containsKey(key)) {
                            RGBLightMoshiEntity en = seguangmaps.get(key);
                            if (en != null) {
                                String[] colors = en.getColors();
                                setColorView(colors[0], color1);
                                setColorView(colors[1], color2);
                                setColorView(colors[2], color3);
                            }
                        }
                    }
                } else {
                    ColorLL.setVisibility(View.GONE);
                    seguang_TV.setVisibility(View.VISIBLE);
                }//色光情景
                changyongitem_SBLL.setVisibility(View.GONE);
            } else {
                // getstate splits the state into a level and a percent, and getnum gives the
                // allowed level range. The level is clamped into that range and printed with 00K
                // appended. For example, a level of 40 with 80% shows (4000K  80%).
                int[] ajustLexiang = MY_Seguan_Tools.getstate(entity.getState());
                int[] maxAjustLexiang = MY_Seguan_Tools.getnum(Integer.toHexString(entity.getChannelDefType()));
                if (ajustLexiang != null) {
                    if (maxAjustLexiang != null) {
                        if (ajustLexiang[0] > maxAjustLexiang[1]) {
                            ajustLexiang[0] = maxAjustLexiang[1];
                        }
                        if (ajustLexiang[0] < maxAjustLexiang[0]) {
                            ajustLexiang[0] = maxAjustLexiang[0];
                        }
                    }
                    seguang_TV.setText("(" + ajustLexiang[0] + "00K  " + ajustLexiang[1] + "%)");
                } else if (maxAjustLexiang != null) {
                    seguang_TV.setText("(" + (maxAjustLexiang[0]) + "00K  0%)");
                }
                seguang_TV.setVisibility(View.VISIBLE);
                changyongitem_SBLL.setVisibility(View.GONE);
                Hongwaizhuanfa_IV.setVisibility(View.GONE);
                changyongitem_IV.setVisibility(View.VISIBLE);
            }
            // A closed color light overrides whichever text was set above with the ui_null string.
            if (!entity.isopen) {
                seguang_TV.setText("(" + context.getString(R.string.ui_null) + ")");
            }
        } else if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
                || ChannelType.isWenkong(entity.getChannelDefType())
                || (entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                || entity.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI || entity.getChannelDefType() == ChannelType.ZHINENGCHUANG)
                || ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())) {//是红外转发等
            // These remote-style types always show an icon button instead of the switch. The icon
            // is chosen by type in this order: virtual voice, climate, smart window, then the
            // default icon.
            Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
            changyongitem_IV.setVisibility(View.GONE);
            if (ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())) {//音响虚拟语音模块
                Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_yuyin);
            } else if (ChannelType.isWenkong(entity.getChannelDefType())) {//温控器
                Hongwaizhuanfa_IV.setImageResource(R.drawable.air_conditioning_zhilengc);
            } else if (entity.getChannelDefType() == ChannelType.ZHINENGCHUANG) {//智能窗
                Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_chuang);
            } else {
                Hongwaizhuanfa_IV.setImageResource(R.drawable.hongwaizhuanfa);
            }
            String state = "";
            // An empty state shows a fixed 8-character default, with a different default for
            // climate types than for the others.
            if (commonTool.getIsNull(entity.getState() + "")) {
                if (ChannelType.isWenkong(entity.getChannelDefType())) {
                    state = "00000049";
                } else if (ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())) {
                    state = "00000000";
                } else {
                    state = "00000000";
                }
            } else {
                // When HongwaiTools.getnum splits the state, each non-null part is zero-padded to
                // two characters and appended in order. For example, the parts 1, a, 10 and 3 give
                // 010a1003. When it returns null, the raw state is used.
                String[] s = HongwaiTools.getnum(entity.getState());
                if (s != null) {
                    if (s[0] != null) {
                        if (s[0].length() < 2) {
                            state += "0" + s[0];
                        } else {
                            state += s[0];
                        }
                    }
                    if (s[1] != null) {
                        if (s[1].length() < 2) {
                            state += "0" + s[1];
                        } else {
                            state += s[1];
                        }
                    }
                    if (s[2] != null) {
                        if (s[2].length() < 2) {
                            state += "0" + s[2];
                        } else {
                            state += s[2];
                        }
                    }
                    if (s[3] != null) {
                        if (s[3].length() < 2) {
                            state += "0" + s[3];
                        } else {
                            state += s[3];
                        }
                    }
                } else {
                    state = entity.getState();
                }
            }
            // The text is upper-cased and left-padded with zeros to 8 characters. For example, 1A
            // becomes 0000001A. Longer strings are not cut.
            state = state.toUpperCase();
            int logth = state.length();
            if (logth < 8) {
                String zifu = "0";
                for (int i = 0; i < 8 - logth; i++) {
                    state = zifu + state;
                }
            }
            seguang_TV.setText("(" + state + ")");
            seguang_TV.setVisibility(View.VISIBLE);
            // These rows are always treated as open. Their state is edited only through their
            // dialogs, never by switching.
            entity.isopen = true;
            changyongitem_IV.setToggleOn();
            changyongitem_SBLL.setVisibility(View.GONE);
            ColorLL.setVisibility(View.GONE);
        } else if (entity.getChannelDefType() == ChannelType.TONGDAO_YINYUEBOFANGQI) {//音乐播放器
            // A state of 0 is replaced by 67 and saved into the item before StateUtil turns it
            // into display text.
            if (Integer.valueOf(entity.getState(), 16) == 0) {
                entity.setState("67");
            }
            String state = StateUtil.getState(context, entity.getState(), entity.getChannelDefType(), 1);
            seguang_TV.setText("(" + state + ")");
            seguang_TV.setVisibility(View.VISIBLE);
            entity.isopen = true;
            changyongitem_IV.setToggleOn();
            changyongitem_SBLL.setVisibility(View.GONE);
            ColorLL.setVisibility(View.GONE);
        } else if (entity.getChannelDefType() == ChannelType.TONGDAO_RGB) {//rgb灯
            // An empty RGB state gets FFFFFF64. Otherwise the state is normalized by
            // TouchuanUtil.puJianchaNum to the width that the substring calls below expect, since
            // they read characters 0 to 8.
            if (commonTool.getIsNull(entity.getState())) {
                entity.setState("FFFFFF64");
            } else {
                entity.setState(TouchuanUtil.puJianchaNum(entity.getState(), 8));
            }
            String state = entity.getState();
            // The first six characters are the RRGGBB color and the last two are the value shakeR.
            // A shakeR of 0 means closed; any other value means open.
            String color = state.substring(0, 6);
            int shakeR = Integer.parseInt(state.substring(6, 8), 16);
            if (shakeR == 0) {
                entity.isopen = false;
            } else {
                entity.isopen = true;
            }
            if (!entity.isopen) {
                seguang_TV.setText("(" + context.getString(R.string.ui_null) + ")");
                changyongitem_IV.setToggleOff(false);
                seguang_TV.setVisibility(View.VISIBLE);
                ColorLL.setVisibility(View.GONE);
            } else {
                ColorLL.setVisibility(View.VISIBLE);
                seguang_TV.setVisibility(View.GONE);
                // A shakeR above 208 selects a mode. For example, FFFFFFD2 (210) reads key 2 from
                // rgbmaps and paints its three colors.
                if (shakeR > 208) {
                    int key = shakeR - 208;
                    if (rgbmaps.containsKey(key)) {
                        RGBLightMoshiEntity en = rgbmaps.get(key);
                        if (en != null) {
                            String[] colors = en.getColors();
                            setColorView(colors[0], color1);
                            setColorView(colors[1], color2);
                            setColorView(colors[2], color3);
                        }
                    }
                } else {
                    // The ring scales shakeR into 100 to 255. For example, 64 (100) gives
                    // 155×100/100+100 = 255, and 32 (50) gives 7750/100+100 = 177.
                    int progress = 155 * shakeR / 100 + 100;
                    color1.setVisibility(View.GONE);
                    color3.setVisibility(View.GONE);
                    color2.setRingColor(progress, Color.parseColor("#" + color));
                }

            }
            changyongitem_SBLL.setVisibility(View.GONE);
        } else if (entity.getChannelDefType() == 4098) {//干接点
            seguang_TV.setVisibility(View.VISIBLE);
            String str = "";
            int flag = Integer.valueOf(entity.getState(), 16);
            str = context.getString(R.string.UI_ganjiedian_tiaoshi_view1);
            if (flag != 241) {
                str = context.getString(R.string.UI_ganjiedian_tiaoshi_view2);
            }
            seguang_TV.setText(str);
            if (flag == 241) {
                entity.setState("F1");
                entity.isopen = true;
                changyongitem_IV.setToggleOn(false);
            } else {
                entity.setState("FF");
                entity.isopen = false;
                changyongitem_IV.setToggleOff(false);
            }
            changyongitem_SBLL.setVisibility(View.GONE);
        } else if (SensorType.isBeiguang(entity.getChannelDefType())) {
            changyongitem_SBLL.setVisibility(View.GONE);
            if (SensorType.isNewBeiguang(entity.getChannelDefType())) {
                // The state is clamped before it indexes the four presets. For example, 05 becomes
                // 1, 02 stays 2, and a negative value becomes 0.
                int state = Integer.valueOf(entity.getState(), 16);
                if (state > 3) {
                    state = 1;
                }
                if (state < 0) {
                    state = 0;
                }
                BeiguangZhuangtaiEntity bm = zhuangtais[state];
                beiguangAnjianUI.setSpotGrade(bm.getProgress());
                beiguangAnjianUI.setTextGrade(bm.getZiProgress());
                beiguangAnjianUI.setVisibility(View.VISIBLE);
                changyongitem_IV.setVisibility(View.GONE);
                seguang_TV.setVisibility(View.INVISIBLE);
            } else {
                changyongitem_IV.setVisibility(View.VISIBLE);
                Hongwaizhuanfa_IV.setVisibility(View.GONE);
                seguang_TV.setVisibility(View.VISIBLE);
                String str = "";
                // An open old-style row shows its brightness. FF means the global value from
                // ConfigManager.GetBeiguangState, read as hex (0A gives 10), with 12 used when no
                // global value is set; any other state is read as hex directly.
                if (entity.isopen) {
                    int v = 0;
                    if ("FF".equalsIgnoreCase(entity.getState())) {
                        v = 12;
                        if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                            v = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
                        }
                    } else {
                        v = entity.getState() != null ? Integer.parseInt(entity.getState(), 16) : 0;
                    }

                    if (!StringTool.getIsNull(str)) {
                        str += "\n";
                    }
                    str += context.getString(R.string.UILiangdu) + " " + v;
                }
                seguang_TV.setText(str);
            }

        } else {
            seguang_TV.setVisibility(View.GONE);
            changyongitem_SBLL.setVisibility(View.GONE);
        }
        if (!commonTool.getIsNull(entity.getName())) {
            changyongitem_name_TV.setText(entity.getName() + "");
        }
        // Delays of 60 or more are shown in whole minutes, with integer division dropping the
        // seconds. For example, 125 shows 延时 2 plus the minute string, 45 shows 延时 45S, and
        // outside Chinese the prefix is Delay with no space after it.
        if (entity.getDelay() != 0) {
            String yanshi = "";
            if (entity.getDelay() >= 60) {
                yanshi = "延时 " + (entity.getDelay() / 60) + " " + context.getResources().getString(R.string.str_minute);
                if (!YuyanUtil.GetIsZhong(context)) {
                    yanshi = "Delay" + entity.getDelay() / 60 + " " + context.getResources().getString(R.string.str_minute);
                }
            } else {
                yanshi = "延时 " + entity.getDelay() + "S";
                if (!YuyanUtil.GetIsZhong(context)) {
                    yanshi = "Delay" + entity.getDelay() + "S";
                }
            }
            yanshiTV.setVisibility(View.VISIBLE);
            yanshiTV.setText(yanshi);
            yanshiIV.setImageResource(R.drawable.ic_yanshi);
        } else {
            yanshiTV.setVisibility(View.GONE);
            yanshiIV.setImageResource(R.drawable.ic_yanshi_an);
        }
        // INVISIBLE hides the delay control but keeps its space, so the rest of the row does not
        // shift.
        if (entity.jinyongYanshi == 1) {
            yanshiLL.setVisibility(View.INVISIBLE);
        } else {
            yanshiLL.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the touch to the bar's normal handling. With the bar disabled
        // above, it stays display-only.
        changyongitem_seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Every clickable view carries the adapter position it was bound at, and onClick reads it
        // back. Rows whose positions shift after removals or inserts need rebinding for these tags
        // to stay correct.
        seguang_TV.setTag(position);
        seguang_TV.setOnClickListener(this);
        yanshiLL.setTag(position);
        yanshiLL.setOnClickListener(this);
        chuanglianCV.setTag(position);
        chuanglianCV.setOnClickListener(this);
        changyongitem_IV.setTag(position);
        changyongitem_IV.setOnClickListener(this);
        Hongwaizhuanfa_IV.setTag(position);
        Hongwaizhuanfa_IV.setOnClickListener(this);
        beiguangAnjianUI.setTag(position);
        beiguangAnjianUI.setOnClickListener(this);
        ColorLL.setTag(position);
        ColorLL.setOnClickListener(this);
        changyongitem_SBLL.setTag(position);
        changyongitem_SBLL.setOnClickListener(this);
        changyongitem_name_TV.setTag(position);
        changyongitem_name_TV.setOnClickListener(this);
        // The second stage is bound last because it relies on the erduan view fields that were
        // looked up earlier in this call.
        bindData(entity, position);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so collapsed Beiguang rows take no position.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the second-stage views of the row being bound and gives them the same fixed setup
     * as the first stage. It must run before bindData in the same bind, because bindData uses
     * these fields.
     */
    private void erduanfindview(RecyclerView.ViewHolder holder) {
        shanchushezhiLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.shanchushezhiLL);
        fengeLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.fengeLL);
        ErduanLL = (LinearLayout) ViewHolder.get(holder.itemView, R.id.ErduanLL);
        changyongitem_IV2 = (SwitchButton) ViewHolder.get(holder.itemView, R.id.changyongitem_IV2);
        changyong_changjing2 = (ImageView) ViewHolder.get(holder.itemView, R.id.changyong_changjing2);
        changyongitem_seekBar2 = (SeekBar) ViewHolder.get(holder.itemView, R.id.changyongitem_seekBar2);
        changyongtiem_baifen_TV2 = (TextView) ViewHolder.get(holder.itemView, R.id.changyongtiem_baifen_TV2);
        changyongitem_SBLL2 = (LinearLayout) ViewHolder.get(holder.itemView, R.id.changyongitem_SBLL2);
        seguang_TV2 = (TextView) ViewHolder.get(holder.itemView, R.id.seguang_TV2);
        yanshiTV2 = (TextView) ViewHolder.get(holder.itemView, R.id.yanshiTV2);
        Hongwaizhuanfa_IV2 = (ImageView) ViewHolder.get(holder.itemView, R.id.Hongwaizhuanfa_IV2);
        beiguangAnjianUI2 = (BeiguangAnjianUI) ViewHolder.get(holder.itemView, R.id.beiguangAnjianUI2);
        beiguangAnjianUI2.setBgflag(1, false);
        changyongitem_seekBar2.setEnabled(false);
        yanshiLL2 = (LinearLayout) ViewHolder.get(holder.itemView, R.id.yanshiLL2);
        yanshiIV2 = (ImageView) ViewHolder.get(holder.itemView, R.id.yanshiIV2);
        yanshiIV2.setVisibility(View.VISIBLE);
        ColorLL2 = (FrameLayout) ViewHolder.get(holder.itemView, R.id.ColorLL2);
        color1V2 = (ColorView) ViewHolder.get(holder.itemView, R.id.color1V2);
        color2V2 = (ColorView) ViewHolder.get(holder.itemView, R.id.color2V2);
        color3V2 = (ColorView) ViewHolder.get(holder.itemView, R.id.color3V2);
        chuanglianCV2 = (CardView) ViewHolder.get(holder.itemView, R.id.chuanglianCV2);
        chuanglianTV2 = (TextView) ViewHolder.get(holder.itemView, R.id.chuanglianTV2);
        chuanglianIV2 = (ImageView) ViewHolder.get(holder.itemView, R.id.chuanglianIV2);
    }

    /**
     * Mirrors the first-stage decoding with state2, isopen2 and delay2, and hides the whole block
     * when showErduanflag is 0. It differs from the first stage in a few places: the open curtain
     * color, the delay icon, no name handling, and the delete button wiring at its end.
     */
    private void bindData(SceneChannelItem entity, int position) {
        if (entity.showErduanflag == 0) {
            ErduanLL.setVisibility(View.GONE);
            fengeLL.setVisibility(View.GONE);
            return;
        } else {
            ErduanLL.setVisibility(View.VISIBLE);
            fengeLL.setVisibility(View.VISIBLE);
        }
        changyongitem_IV2.setVisibility(View.VISIBLE);
        Hongwaizhuanfa_IV2.setVisibility(View.GONE);
        changyong_changjing2.setVisibility(View.GONE);
        // A missing state2, as judged by StringTool.getIsNull, gets the same closed default as the
        // first stage: FB for curtains and 00 otherwise. The default is written back into the
        // item.
        if (StringTool.getIsNull(entity.getState2())) {
            if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {//窗帘存状态为FB
                entity.setState2("FB");
            } else {
                entity.setState2("00");
            }
            changyongitem_IV2.setToggleOff(false);
            if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
                changyongtiem_baifen_TV2.setText(context.getString(R.string.str_cool_colour));
                changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.lanse));
            } else {
                changyongtiem_baifen_TV2.setText("0%");
                changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.heise));
            }
            changyongitem_seekBar2.setProgress(0);
            entity.setIsopen2(false);
        } else {
            String state2 = entity.getState2();
            if (state2.equals("00") || state2.equalsIgnoreCase("fb") || state2.equalsIgnoreCase("FB") || state2.equalsIgnoreCase("0")) {
                changyongitem_IV2.setToggleOff(false);
                if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
                    changyongtiem_baifen_TV2.setText(context.getString(R.string.str_cool_colour));
                    changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.lanse));
                } else {
                    changyongtiem_baifen_TV2.setText("0%");
                    changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.heise));
                }
                changyongitem_seekBar2.setProgress(0);
                entity.setIsopen2(false);
            } else {
                // State2 values under 8 characters are read as hex for the percent text. For
                // example, 4B shows 75%. A parse failure is printed and leaves isopen2 as it was.
                changyongitem_IV2.setToggleOn(false);
                try {
                    if (state2.length() < 8) {
                        int n3 = Integer.valueOf(state2, 16);
                        if (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE) {
                            if (n3 < 50) {
                                changyongtiem_baifen_TV2.setText(context.getString(R.string.str_cool_colour));
                                changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.lanse));
                            } else {
                                changyongtiem_baifen_TV2.setText(context.getString(R.string.str_warm_colour));
                                changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.red));
                            }
                        } else {
                            if (n3 > 100) {
                                changyongtiem_baifen_TV2.setText("100%");
                            } else {
                                changyongtiem_baifen_TV2.setText(n3 + "%");
                            }
                            changyongtiem_baifen_TV2.setTextColor(context.getResources().getColor(R.color.heise));
                        }

                        changyongitem_seekBar2.setProgress(Integer.parseInt(entity.getState2(), 16));
                    }
                    entity.setIsopen2(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        chuanglianCV2.setVisibility(View.GONE);
        changyongitem_IV2.setVisibility(View.VISIBLE);
        Hongwaizhuanfa_IV2.setVisibility(View.GONE);
        beiguangAnjianUI2.setVisibility(View.GONE);
        ColorLL2.setVisibility(View.GONE);
        if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {//是窗帘
            chuanglianCV2.setVisibility(View.VISIBLE);
            changyongitem_IV2.setVisibility(View.GONE);
            seguang_TV2.setVisibility(View.GONE);
            // Uses the same curtain value mapping as the first stage: 0 is stop, 250 is open, 251
            // is close, and other positions are collapsed to 250 for the two bar types.
            int chuanglianstate2 = Integer.valueOf(entity.getState2(), 16);
            if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_CHUANGLIAN || entity.getChannelDefType() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                if (chuanglianstate2 != 0) {
                    changyongitem_SBLL2.setVisibility(View.VISIBLE);
                } else {
                    changyongitem_SBLL2.setVisibility(View.GONE);
                }
                if (chuanglianstate2 != 251 && chuanglianstate2 != 0) {
                    chuanglianstate2 = 250;
                }
            } else {
                changyongitem_SBLL2.setVisibility(View.GONE);
            }
            if (entity.getChannelDefType() == ChannelType.MENGHUANCHUANGLIAN) {//带角度的窗帘
                seguang_TV2.setVisibility(View.VISIBLE);
                changyongitem_SBLL2.setVisibility(View.GONE);
                StringBuilder stringBuilder = new StringBuilder();
                String state = entity.getState2();
                boolean isAngle = false;
                if (state.length() <= 2) {
                    chuanglianstate2 = Integer.parseInt(state, 16);
                    if (250 == chuanglianstate2) {
                        stringBuilder.append("100%");
                    } else if (251 == chuanglianstate2) {
                        stringBuilder.append("0%");
                    } else if (chuanglianstate2 == 0) {
                        stringBuilder.append("停止");
                    } else {
                        stringBuilder.append(chuanglianstate2 + "%");
                        chuanglianstate2 = 250;
                    }
                } else {
                    // The long-form angle curtain state2 is brought to 4 characters. Its last byte
                    // is the position, or an angle when it is 101 or more, and its first byte is
                    // the angle. For example, 6E gives 45°.
                    state = TouchuanUtil.puJianchaNum(state, 4);
                    chuanglianstate2 = Integer.parseInt(state.substring(2), 16);
                    if (250 == chuanglianstate2) {
                        stringBuilder.append("100%");
                    } else if (251 == chuanglianstate2) {
                        stringBuilder.append("0%");
                    } else if (chuanglianstate2 == 0) {
                        stringBuilder.append("停止");
                    } else {
                        if (chuanglianstate2 >= 101) {
                            isAngle = true;
                            stringBuilder.append(((chuanglianstate2 - 101) * 5) + "°");
                            chuanglianstate2 = 0;
                        } else {
                            stringBuilder.append(chuanglianstate2 + "%");
                            chuanglianstate2 = 250;
                        }
                    }
                    if (!isAngle) {
                        int angle = Integer.parseInt(state.substring(0, 2), 16);
                        if (angle >= 101) {
                            angle = angle - 101;
                        }
                        stringBuilder.append(" ").append(angle * 5 + "°");
                    }
                }
                seguang_TV2.setText("(" + stringBuilder + ")");
            }
            switch (chuanglianstate2) {
                case 0:
                    chuanglianTV2.setText(R.string.curtain_button_stop);
                    chuanglianIV2.setImageResource(R.drawable.ic_chuanglianting);
                    chuanglianCV2.setCardBackgroundColor(context.getResources().getColor(R.color.bi_7B7F92));
                    break;
                case 251:
                    chuanglianTV2.setText(R.string.curtain_button_close);
                    chuanglianIV2.setImageResource(R.drawable.ic_chuanglianguan);
                    chuanglianCV2.setCardBackgroundColor(context.getResources().getColor(R.color.bi_B0B8C9));
                    break;
                case 250:
                    chuanglianTV2.setText(R.string.curtain_button_open);
                    chuanglianIV2.setImageResource(R.drawable.ic_chuanglian);
                    chuanglianCV2.setCardBackgroundColor(context.getResources().getColor(R.color.lanse));
                default:
                    break;
            }
        } else if (ChannelType.isTiaoguang(entity.getChannelDefType())
                || (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE)
                || (entity.getChannelType() == 2)) {//是调光或者灯光
            int state = Integer.parseInt(entity.getState2(), 16);
            // The dimmer mode range 208 to 223 works as in the first stage, but the colors go into
            // the second-stage color views through dantiaomaps.
            if (state >= 208 && state <= 223) {
                if (entity.isIsopen2()) {
                    ColorLL2.setVisibility(View.VISIBLE);
                    changyongitem_SBLL2.setVisibility(View.GONE);
                    if (state > 208) {
                        int key = state - 208;
                        if (dantiaomaps.containsKey(key)) {
                            RGBLightMoshiEntity en = dantiaomaps.get(key);
                            if (en != null) {
                                String[] colors = en.getColors();
                                setColorView(colors[0], color1V2);
                                setColorView(colors[1], color2V2);
                                setColorView(colors[2], color3V2);
                            }
                        }
                    }
                } else {
                    changyongitem_SBLL2.setVisibility(View.VISIBLE);
                    ColorLL2.setVisibility(View.GONE);
                }//单调情景
            } else {
                changyongitem_SBLL2.setVisibility(View.VISIBLE);
            }
            seguang_TV2.setVisibility(View.GONE);
        } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getChannelDefType()))) {//色光模块
            int state = Integer.parseInt(entity.getState2(), 16);
            if (state >= 208 && state <= 223) {
                if (entity.isIsopen2()) {
                    ColorLL2.setVisibility(View.VISIBLE);
                    seguang_TV2.setVisibility(View.GONE);
                    if (state > 208) {
                        int key = state - 208;
                        if (seguangmaps.containsKey(key)) {
                            RGBLightMoshiEntity en = seguangmaps.get(key);
                            if (en != null) {
                                String[] colors = en.getColors();
                                setColorView(colors[0], color1V2);
                                setColorView(colors[1], color2V2);
                                setColorView(colors[2], color3V2);
                            }
                        }
                    }
                } else {
                    ColorLL2.setVisibility(View.GONE);
                    seguang_TV2.setVisibility(View.VISIBLE);
                }//色光情景
                changyongitem_SBLL2.setVisibility(View.GONE);
            } else {
                // The color-light level is clamped into the range from getnum and formatted as
                // level plus 00K and a percent, just as for the first stage.
                int[] ajustLexiang = MY_Seguan_Tools.getstate(entity.getState2());
                int[] maxAjustLexiang = MY_Seguan_Tools.getnum(Integer.toHexString(entity.getChannelDefType()));
                if (ajustLexiang != null) {
                    if (maxAjustLexiang != null) {
                        if (ajustLexiang[0] > maxAjustLexiang[1]) {
                            ajustLexiang[0] = maxAjustLexiang[1];
                        }
                        if (ajustLexiang[0] < maxAjustLexiang[0]) {
                            ajustLexiang[0] = maxAjustLexiang[0];
                        }
                    }
                    seguang_TV2.setText("(" + ajustLexiang[0] + "00K  " + ajustLexiang[1] + "%)");
                } else if (maxAjustLexiang != null) {
                    seguang_TV2.setText("(" + (maxAjustLexiang[0]) + "00K  0%)");
                }
                seguang_TV2.setVisibility(View.VISIBLE);
                changyongitem_SBLL2.setVisibility(View.GONE);
                Hongwaizhuanfa_IV2.setVisibility(View.GONE);
                changyongitem_IV2.setVisibility(View.VISIBLE);
            }
            if (!entity.isIsopen2()) {
                seguang_TV2.setText("(" + context.getString(R.string.ui_null) + ")");
            }
        } else if (entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA
                || ChannelType.isWenkong(entity.getChannelDefType())
                || (entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                || entity.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                || entity.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI || entity.getChannelDefType() == ChannelType.ZHINENGCHUANG)
                || ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())) {//是红外转发等
            Hongwaizhuanfa_IV2.setVisibility(View.VISIBLE);
            changyongitem_IV2.setVisibility(View.GONE);
            if (ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())) {//音响虚拟语音模块
                Hongwaizhuanfa_IV2.setImageResource(R.drawable.ic_yuyin);
            } else if (ChannelType.isWenkong(entity.getChannelDefType())) {//温控器
                Hongwaizhuanfa_IV2.setImageResource(R.drawable.air_conditioning_zhilengc);
            } else if (entity.getChannelDefType() == ChannelType.ZHINENGCHUANG) {//智能窗
                Hongwaizhuanfa_IV2.setImageResource(R.drawable.ic_chuang);
            } else {
                Hongwaizhuanfa_IV2.setImageResource(R.drawable.hongwaizhuanfa);
            }
            String state = "";
            // The remote-type state2 is rebuilt from the parts returned by HongwaiTools.getnum,
            // each padded to two characters, then upper-cased and left-padded to 8.
            if (commonTool.getIsNull(entity.getState2() + "")) {
                if (ChannelType.isWenkong(entity.getChannelDefType())) {
                    state = "00000049";
                } else if (ChannelType.isYinxiangXuniOnYuyin(entity.getChannelDefType())) {
                    state = "00000000";
                } else {
                    state = "00000000";
                }
            } else {
                String[] s = HongwaiTools.getnum(entity.getState2());
                if (s != null) {
                    if (s[0] != null) {
                        if (s[0].length() < 2) {
                            state += "0" + s[0];
                        } else {
                            state += s[0];
                        }
                    }
                    if (s[1] != null) {
                        if (s[1].length() < 2) {
                            state += "0" + s[1];
                        } else {
                            state += s[1];
                        }
                    }
                    if (s[2] != null) {
                        if (s[2].length() < 2) {
                            state += "0" + s[2];
                        } else {
                            state += s[2];
                        }
                    }
                    if (s[3] != null) {
                        if (s[3].length() < 2) {
                            state += "0" + s[3];
                        } else {
                            state += s[3];
                        }
                    }
                } else {
                    state = entity.getState2();
                }
            }
            state = state.toUpperCase();
            int logth = state.length();
            if (logth < 8) {
                String zifu = "0";
                for (int i = 0; i < 8 - logth; i++) {
                    state = zifu + state;
                }
            }
            seguang_TV2.setText("(" + state + ")");
            seguang_TV2.setVisibility(View.VISIBLE);
            entity.setIsopen2(true);
            changyongitem_IV2.setToggleOn();
            changyongitem_SBLL2.setVisibility(View.GONE);
            ColorLL2.setVisibility(View.GONE);
        } else if (entity.getChannelDefType() == ChannelType.TONGDAO_YINYUEBOFANGQI) {//音乐播放器
            // A zero music state2 is replaced by 67 before StateUtil formats it, and the
            // replacement is stored in the item.
            if (Integer.valueOf(entity.getState2(), 16) == 0) {
                entity.setState2("67");
            }
            String state = StateUtil.getState(context, entity.getState2(), entity.getChannelDefType(), 1);
            seguang_TV2.setText("(" + state + ")");
            seguang_TV2.setVisibility(View.VISIBLE);
            entity.setIsopen2(true);
            changyongitem_IV2.setToggleOn();
            changyongitem_SBLL2.setVisibility(View.GONE);
            ColorLL.setVisibility(View.GONE);
        } else if (entity.getChannelDefType() == ChannelType.TONGDAO_RGB) {//rgb灯
            // The RGB state2 gets FFFFFF64 when empty or is otherwise normalized. Characters 0 to
            // 5 are the color and 6 to 7 are shakeR, where 0 means closed.
            if (commonTool.getIsNull(entity.getState2())) {
                entity.setState2("FFFFFF64");
            } else {
                entity.setState2(TouchuanUtil.puJianchaNum(entity.getState2(), 8));
            }
            String state = entity.getState2();
            String color = state.substring(0, 6);
            int shakeR = Integer.parseInt(state.substring(6, 8), 16);
            if (shakeR == 0) {
                entity.setIsopen2(false);
            } else {
                entity.setIsopen2(true);
            }
            if (!entity.isIsopen2()) {
                seguang_TV2.setText("(" + context.getString(R.string.ui_null) + ")");
                changyongitem_IV2.setToggleOff(false);
                seguang_TV2.setVisibility(View.VISIBLE);
                ColorLL2.setVisibility(View.GONE);
            } else {
                ColorLL2.setVisibility(View.VISIBLE);
                seguang_TV2.setVisibility(View.GONE);
                if (shakeR > 208) {
                    int key = shakeR - 208;
                    if (rgbmaps.containsKey(key)) {
                        RGBLightMoshiEntity en = rgbmaps.get(key);
                        if (en != null) {
                            String[] colors = en.getColors();
                            setColorView(colors[0], color1V2);
                            setColorView(colors[1], color2V2);
                            setColorView(colors[2], color3V2);
                        }
                    }
                } else {
                    // Gives the same ring scaling as the first stage. For example, shakeR 100
                    // gives progress 255.
                    int progress = 155 * shakeR / 100 + 100;
                    color1V2.setVisibility(View.GONE);
                    color3V2.setVisibility(View.GONE);
                    color2V2.setRingColor(progress, Color.parseColor("#" + color));
                }

            }
            changyongitem_SBLL2.setVisibility(View.GONE);
        } else if (entity.getChannelDefType() == 4098) {//干接点
            seguang_TV2.setVisibility(View.VISIBLE);
            String str = "";
            // A state2 of 241 is kept as F1 and shown on. Anything else is stored as FF and shown
            // off.
            int flag = Integer.valueOf(entity.getState2(), 16);
            str = context.getString(R.string.UI_ganjiedian_tiaoshi_view1);
            if (flag != 241) {
                str = context.getString(R.string.UI_ganjiedian_tiaoshi_view2);
            }
            seguang_TV2.setText(str);
            if (flag == 241) {
                entity.setState2("F1");
                entity.setIsopen2(true);
                changyongitem_IV2.setToggleOn(false);
            } else {
                entity.setState2("FF");
                entity.setIsopen2(false);
                changyongitem_IV2.setToggleOff(false);
            }
            changyongitem_SBLL2.setVisibility(View.GONE);
        } else if (SensorType.isBeiguang(entity.getChannelDefType())) {
            changyongitem_SBLL2.setVisibility(View.GONE);
            if (SensorType.isNewBeiguang(entity.getChannelDefType())) {
                // The state2 is clamped into the preset range 0 to 3 before the lookup: values
                // above 3 become 1 and negative values become 0.
                int state = Integer.valueOf(entity.getState2(), 16);
                if (state > 3) {
                    state = 1;
                }
                if (state < 0) {
                    state = 0;
                }
                BeiguangZhuangtaiEntity bm = zhuangtais[state];
                beiguangAnjianUI2.setSpotGrade(bm.getProgress());
                beiguangAnjianUI2.setTextGrade(bm.getZiProgress());
                beiguangAnjianUI2.setVisibility(View.VISIBLE);
                changyongitem_IV2.setVisibility(View.GONE);
                seguang_TV2.setVisibility(View.INVISIBLE);
            } else {
                changyongitem_IV2.setVisibility(View.VISIBLE);
                Hongwaizhuanfa_IV2.setVisibility(View.GONE);
                seguang_TV2.setVisibility(View.VISIBLE);
                String str = "";
                if (entity.isIsopen2()) {
                    int v = 0;
                    if ("FF".equalsIgnoreCase(entity.getState2())) {
                        v = 12;
                        if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                            v = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
                        }
                    } else {
                        v = entity.getState2() != null ? Integer.parseInt(entity.getState2(), 16) : 0;
                    }

                    if (!StringTool.getIsNull(str)) {
                        str += "\n";
                    }
                    str += context.getString(R.string.UILiangdu) + " " + v;
                }
                seguang_TV2.setText(str);
            }

        } else {
            seguang_TV2.setVisibility(View.GONE);
            changyongitem_SBLL2.setVisibility(View.GONE);
        }
        // The second-stage delay uses the same minute and second formatting as the first stage,
        // with a different icon when a delay is set.
        if (entity.getDelay2() != 0) {
            String yanshi = "";
            if (entity.getDelay2() >= 60) {
                yanshi = "延时 " + (entity.getDelay2() / 60) + " " + context.getResources().getString(R.string.str_minute);
                if (!YuyanUtil.GetIsZhong(context)) {
                    yanshi = "Delay" + entity.getDelay2() / 60 + " " + context.getResources().getString(R.string.str_minute);
                }
            } else {
                yanshi = "延时 " + entity.getDelay2() + "S";
                if (!YuyanUtil.GetIsZhong(context)) {
                    yanshi = "Delay" + entity.getDelay2() + "S";
                }
            }
            yanshiTV2.setVisibility(View.VISIBLE);
            yanshiTV2.setText(yanshi);
            yanshiIV2.setImageResource(R.drawable.ic_yanshi_lanse);
        } else {
            yanshiTV2.setVisibility(View.GONE);
            yanshiIV2.setImageResource(R.drawable.ic_yanshi_an);
        }
        if (entity.jinyongYanshi == 1) {
            yanshiLL2.setVisibility(View.INVISIBLE);
        } else {
            yanshiLL2.setVisibility(View.VISIBLE);
        }
        changyongitem_seekBar2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        seguang_TV2.setTag(position);
        seguang_TV2.setOnClickListener(this);
        yanshiLL2.setTag(position);
        yanshiLL2.setOnClickListener(this);
        chuanglianCV2.setTag(position);
        chuanglianCV2.setOnClickListener(this);
        changyongitem_IV2.setTag(position);
        changyongitem_IV2.setOnClickListener(this);
        Hongwaizhuanfa_IV2.setTag(position);
        Hongwaizhuanfa_IV2.setOnClickListener(this);
        beiguangAnjianUI2.setTag(position);
        beiguangAnjianUI2.setOnClickListener(this);
        ColorLL2.setTag(position);
        ColorLL2.setOnClickListener(this);
        changyongitem_SBLL2.setTag(position);
        changyongitem_SBLL2.setOnClickListener(this);
        // The delete control exists only in the second-stage block. Tapping it turns the second
        // stage off through erduanShezhi.
        shanchushezhiLL.setTag(position);
        shanchushezhiLL.setOnClickListener(this);
    }

    /**
     * @param isyulanserver true 开启二段, false 关闭二段
     */
    private void erduanShezhi(SceneChannelItem entity, int position, boolean isyulanserver) {
        // Switching off clears state2 and delay2, so enabling again starts from the first stage.
        // Switching on copies the first-stage state when state2 is empty and sets delay2 to 1 when
        // it is 0. Asking for the mode the row is already in returns without a redraw.
        if (!isyulanserver) {
            if (entity.showErduanflag == 0) {
                return;
            } else {
                entity.showErduanflag = 0;
                entity.setState2("");
                entity.setDelay2(0);
            }
        } else {
            if (entity.showErduanflag == 1) {
                return;
            } else {
                entity.showErduanflag = 1;
                if (StringTool.getIsNull(entity.getState2())) {
                    entity.setState2(entity.getState());
                }
                if (entity.getDelay2() == 0) {
                    entity.setDelay2(1);
                }
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Re-filters the new list and redraws every row, which also discards any collapsed or expanded
     * layout built by the Beiguang toggle.
     */
    public void updata(ArrayList<SceneChannelItem> list) {
        msetlist(list);
        notifyDataSetChanged();
    }

    /**
     * Every branch runs inside a try block, so any exception, such as a state that fails hex
     * parsing, is printed and the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            // The position comes from the tag set during binding and indexes the filtered list.
            int position = (Integer) v.getTag();
            SceneChannelItem modle = list.get(position);
            switch (v.getId()) {
                // Toggles the first title row in the list, then either removes every Beiguang row
                // from the display or adds them back from baselist.
                case R.id.BeiguangLL:
                    SceneChannelItem biaotiModel = null;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isbiaoti == 1) {
                            biaotiModel = list.get(i);
                            if (biaotiModel.showBeiguang == 1) {
                                biaotiModel.showBeiguang = 0;
                            } else {
                                biaotiModel.showBeiguang = 1;
                            }
                            notifyItemChanged(i);
                            break;
                        }
                    }
                    if (biaotiModel != null) {//标题情景
                        if (biaotiModel.showBeiguang == 1) {//隐藏操作
                            // After a removal the index is stepped back so the element that
                            // shifted into slot i is checked too. For example, two adjacent
                            // Beiguang rows at 3 and 4 are both removed.
                            for (int i = 0; i < list.size(); i++) {
                                SceneChannelItem entity2 = list.get(i);
                                if (entity2.isbiaoti != 1 && (SensorType.isBeiguang(entity2.getChannelDefType()))) {
                                    list.remove(i);
                                    notifyItemRemoved(i);
                                    i--;
                                }
                            }
                        } else {//展开操作
                            // Expanding appends rows from baselist to the end of the display list
                            // and clears their collapsed flag. Beiguang rows therefore reappear
                            // after all other rows, in baselist order, whatever their original
                            // place was.
                            for (int i = 0; i < baselist.size(); i++) {
                                SceneChannelItem entity2 = baselist.get(i);
                                if (entity2.isbiaoti == 1) {
                                    continue;
                                }
                                if ((SensorType.isBeiguang(entity2.getChannelDefType()))) {
                                    entity2.showBeiguang = 0;
                                    list.add(entity2);
                                    notifyItemInserted(list.size() - 1);
                                }
                            }
                        }
                    }
                    break;
                case R.id.Hongwaizhuanfa_IV:
                case R.id.Hongwaizhuanfa_IV2:
                case R.id.changyongitem_IV2:
                case R.id.changyongitem_IV:
                    // The second-stage variants of the switch and icon share this case, and
                    // isErduan picks which stage is updated.
                    boolean isErduan = v.getId() == R.id.changyongitem_IV2 || v.getId() == R.id.Hongwaizhuanfa_IV2;
                    // Dialog-driven types only mark the stage open and open their editor. They
                    // skip setOpenEntity and send no command, because the dialog writes the state
                    // itself.
                    if (modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {//红外转发打开红外转发窗口
                        if (isErduan) {
                            modle.setIsopen2(true);
                        } else {
                            modle.isopen = true;
                        }
                        showhongwai(position, isErduan ? 1 : 0);
                        return;
                    } else {
                        if (ChannelType.isWenkong(modle.getChannelDefType())) {//温控器
                            if (isErduan) {
                                modle.setIsopen2(true);
                            } else {
                                modle.isopen = true;
                            }
                            showWenkong(position, isErduan ? 1 : 0);
                            return;
                        } else if (ChannelType.isYinxiangXuniOnYuyin(modle.getChannelDefType())) {//音响虚拟语音模块
                            if (isErduan) {
                                modle.setIsopen2(true);
                            } else {
                                modle.isopen = true;
                            }
                            showXuniYuyin(position, isErduan ? 1 : 0);
                            return;
                        } else if (modle.getChannelDefType() == ChannelType.ZHINENGCHUANG) {//智能窗
                            if (isErduan) {
                                modle.setIsopen2(true);
                            } else {
                                modle.isopen = true;
                            }
                            showZhinengchuang(position, isErduan ? 1 : 0);
                            return;
                        } else if (modle.getChannelDefType() == 4098) {//干接点
                            showmenjin(position, isErduan ? 1 : 0);
                            return;
                        } else if (modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                                || modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                                || modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                                || modle.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI) {
                            if (isErduan) {
                                modle.setIsopen2(true);
                            } else {
                                modle.isopen = true;
                            }
                            showhongwaiNew(position, isErduan ? 1 : 0);
                            return;
                        }
                    }
                    // Every other type toggles the stage with its default or restored state. Only
                    // taps on the switches themselves repaint the switch and send the command
                    // through onSwitched; an icon tap on these types changes the stored state
                    // only.
                    setOpenEntity(modle, isErduan ? 1 : 0);
                    if (R.id.changyongitem_IV == v.getId()) {
                        if (modle.isopen) {
                            ((SwitchButton) v).setToggleOn();
                        } else {
                            ((SwitchButton) v).setToggleOff();
                        }
                        onSwitched(position, isErduan ? 1 : 0);
                    }
                    if (R.id.changyongitem_IV2 == v.getId()) {
                        if (modle.isopen2) {
                            ((SwitchButton) v).setToggleOn();
                        } else {
                            ((SwitchButton) v).setToggleOff();
                        }
                        onSwitched(position, isErduan ? 1 : 0);
                    }
                    notifyItemChanged(position);
                    break;
                case R.id.seguang_TV:
                case R.id.seguang_TV2:
                    // Taps on the state text open the editor that matches the type. Types without
                    // their own editor fall through to the general adjust dialog.
                    boolean isErduan2 = v.getId() == R.id.seguang_TV2;
                    position = (int) v.getTag();
                    if (modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA) {
                        showhongwai(position, isErduan2 ? 1 : 0);
                        return;
                    } else if (modle.getChannelDefType() == ChannelType.ZHINENGCHUANG) {
                        showZhinengchuang(position, isErduan2 ? 1 : 0);
                        return;
                    } else if (ChannelType.isYinxiangXuniOnYuyin(modle.getChannelDefType())) {
                        showXuniYuyin(position, isErduan2 ? 1 : 0);
                        return;
                    } else if (ChannelType.isWenkong(modle.getChannelDefType())) {//温控器
                        showWenkong(position, isErduan2 ? 1 : 0);
                        return;
                    } else if (modle.getChannelDefType() == 4098) {//干接点
                        showmenjin(position, isErduan2 ? 1 : 0);
                        return;
                    } else if (SensorType.isBeiguang(modle.getChannelDefType())) {//背光
                        showYanshi(position, isErduan2 ? 1 : 0);
                        return;
                    } else if (ChannelType.TONGDAO_YINYUEBOFANGQI == modle.getChannelDefType()) {
                        showYinyueBofangqi(position, isErduan2 ? 1 : 0);
                    } else if (ChannelType.TONGDAO_RGB == modle.getChannelDefType()) {
                        showRGBSelect(position, isErduan2 ? 1 : 0);
                    } else if (ChannelType.MENGHUANCHUANGLIAN == modle.getChannelDefType()) {
                        showMenghuanLian(position, isErduan2 ? 1 : 0);
                    } else if (modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_ZHUANGFA_MAKU
                            || modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU
                            || modle.getChannelDefType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU
                            || modle.getChannelDefType() == ChannelType.HONGWAIYUYINSHEBEI) {
                        showhongwaiNew(position, isErduan2 ? 1 : 0);
                        return;
                    } else {
                        show_TiaoShi(modle, position, isErduan2 ? 1 : 0);
                        MY_Seguan_Tools.getstate(modle.getState());
                        break;
                    }
                    break;
                // Opens the delay editor for the chosen stage.
                case R.id.yanshiLL:
                case R.id.yanshiLL2:
                    position = (int) v.getTag();
                    boolean isErduan3 = R.id.yanshiLL2 == v.getId();
                    showYanshi(position, isErduan3 ? 1 : 0);
                    break;
                case R.id.ColorLL:
                case R.id.ColorLL2:
                    // The color block opens the RGB mode selector for RGB rows and the adjust
                    // dialog for color-light and dimmer rows. Any other type does nothing.
                    boolean iserduan4 = R.id.ColorLL2 == v.getId();
                    if (ChannelType.TONGDAO_RGB == modle.getChannelDefType()) {
                        showRGBSelect(position, iserduan4 ? 1 : 0);
                        return;
                    } else if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(modle.getChannelDefType())) ||
                            ChannelType.isTiaoguang(modle.getChannelDefType())) {
                        show_TiaoShi(modle, position, iserduan4 ? 1 : 0);
                        return;
                    }
                    break;
                case R.id.changyongitem_SBLL:
                case R.id.changyongitem_SBLL2:
                    position = (int) v.getTag();
                    // The bar container, and below it the curtain card, both open the general
                    // adjust dialog for their stage.
                    show_TiaoShi(modle, position, R.id.changyongitem_SBLL2 == v.getId() ? 1 : 0);
                    break;
                case R.id.chuanglianCV:
                case R.id.chuanglianCV2:
                    position = (int) v.getTag();
                    show_TiaoShi(modle, position, R.id.chuanglianCV2 == v.getId() ? 1 : 0);
                    break;
                case R.id.beiguangAnjianUI:
                case R.id.beiguangAnjianUI2:
                    position = (int) v.getTag();
                    boolean iserdaun6 = R.id.beiguangAnjianUI2 == v.getId();
                    // The Beiguang preset popup is anchored to the tapped view, so it opens next
                    // to whichever stage's control was pressed.
                    xuanZeBeiguang(modle, v, position, iserdaun6 ? 1 : 0);
                    break;
                case R.id.shanchushezhiLL:
                    erduanShezhi(modle, position, false);
                    break;
                case R.id.changyongitem_name_TV://名称改为二段功能
                    // Tapping the name enables the second stage only when iszhihuimoduan, read
                    // from ConfigManager in init, is true; otherwise the tap does nothing.
                    if (!iszhihuimoduan) {
                    } else {
                        /****开启二段****/
                        erduanShezhi(modle, position, true);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * 按钮打开设置设置默认值
     */
    private void setOpenEntity(SceneChannelItem entity, int flag) {
        // Flips the open flag of the chosen stage and picks a new state. Opening restores the
        // saved buffer or uses a type default. Closing a non-curtain saves the current state into
        // the buffer. For example, a dimmer at 4B toggled off becomes 00 with buffer 4B, and
        // toggled on again it returns to 4B.
        boolean isopen;
        String temstate;
        String temstatebuffer = "";
        if (flag == 1) {
            isopen = entity.isopen2 = !entity.isopen2;
            temstate = entity.getState2();
            temstatebuffer = entity.statebuffer2;
        } else {
            isopen = entity.isopen = !entity.isopen;
            temstate = entity.getState();
            temstatebuffer = entity.statebuffer;
        }
        String state;
        if (isopen) {
            // With no saved buffer, defaults apply by type: 32 (50) for dimmers and color
            // temperature, FA for curtains, FFFFFF64 for RGB, the range lower bound plus C8 for
            // color lights, and FF otherwise.
            if (commonTool.getIsNull(temstatebuffer)) {
                if (ChannelType.isTiaoguang(entity.getChannelDefType())
                        || (entity.getChannelDefType() == ChannelType.COLOR_TEMPERATURE)) {
                    state = "32";
                } else if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {//窗帘打开为FA
                    state = "FA";
                } else {
                    if (entity.getChannelDefType() == ChannelType.TONGDAO_RGB) {
                        state = "FFFFFF64";
                    } else {
                        if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getChannelDefType()))) {
                            // The lower bound from getnum becomes lower-case hex with C8 appended.
                            // For example, a lower bound of 30 would give 1eC8. This reads element
                            // 0 of getnum's result without a null check, unlike the binding code.
                            String maxAjustLexxiang = Integer.toHexString(MY_Seguan_Tools.getnum(Integer.toHexString(entity.getChannelDefType()))[0]);
                            state = maxAjustLexxiang + "C8";
                        } else {
                            state = "FF";
                        }
                    }
                }
            } else {
                state = temstatebuffer;
            }
        } else {
            // Closing curtains stores FB and keeps the old buffer unchanged, so reopening them
            // uses either that buffer or FA.
            if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {//窗帘存状态为FB
                state = "FB";
            } else {
                state = "00";
                // 关闭前保存当前状态, 再打开时恢复
                temstatebuffer = temstate;
            }
        }
        // The stage fields are written back together so that state, open flag and buffer stay
        // consistent for the next bind.
        if (flag == 1) {
            entity.setIsopen2(isopen);
            entity.setState2(state);
            entity.statebuffer2 = temstatebuffer;
        } else {
            entity.setIsopen(isopen);
            entity.setState(state);
            entity.statebuffer = temstatebuffer;
        }
    }

    private void showXuniYuyin(final int position, final int flag) {
        // Loads the Channel from channelManager by id and gives it the chosen stage's state as an
        // int parsed from hex before the voice picker is built.
        Channel entity = channelManager.GetChannel(list.get(position).getChannelId());
        entity.setState(Integer.parseInt(flag == 1 ? list.get(position).getState2() : list.get(position).getState(), 16));
        final ShowDialog showDialog = new ShowDialog(context);
        XuanzeYuyinView xiaochuTV = new XuanzeYuyinView(context, entity);
        xiaochuTV.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
                String state = (String) obj;
                // Confirming closes the dialog, stores the returned string as the stage state, and
                // redraws only this row. Cancelling only closes it.
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                if (flag == 1) {
                    list.get(position).setState2(state);
                } else {
                    list.get(position).setState(state);
                }
                notifyItemChanged(position);
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(xiaochuTV);
    }

    /**
     * Edits an angle curtain's state. The stage state is brought to 4 characters before it is
     * handed to MenghuanlianView.
     */
    private void showMenghuanLian(final int position, final int flag) {
        final SceneChannelItem modle = list.get(position);
        final ShowDialog showDialog = new ShowDialog(context);
        Channel en = channelManager.GetChannel(modle.getChannelId());
        final MenghuanlianView xiaochuTV = new MenghuanlianView(context, en);
        String state = flag == 1 ? modle.getState2() : modle.getState();
        state = TouchuanUtil.puJianchaNum(state, 4);
        xiaochuTV.setShanchu_TV();
        xiaochuTV.setState(state);
        xiaochuTV.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        // The result is saved on every dismissal, including the close button, so closing the
        // dialog also commits whatever the view holds.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String state = xiaochuTV.getState();
                // Everything after the sixth character is read as the position. A value of 0 is
                // rewritten to FB. For example, a state ending in 00 becomes the same prefix
                // followed by FB.
                int shake = Integer.parseInt(state.substring(6), 16);
                if (shake == 0) {
                    state = state.substring(0, 6) + "FB";
                }
                DebugLog.E_Z("---state:" + state);
                if (flag == 1) {
                    modle.setState2(state);
                } else {
                    modle.setState(state);
                }
                notifyItemChanged(position);
            }
        });
        showDialog.setView(xiaochuTV);
    }

    /**
     * Offers RGB modes. The selector receives the current state and the saved buffer, with
     * FFFFFF64 used when the buffer is empty.
     */
    private void showRGBSelect(final int position, final int flag) {
        final SceneChannelItem modle = list.get(position);
        final ShowView showView = new ShowView(context);
        /*构造*/
        RGBZhuangtaiSelectView view = new RGBZhuangtaiSelectView(context);
        String state = flag == 1 ? modle.statebuffer2 : modle.statebuffer;
        String temstate = flag == 1 ? modle.getState2() : modle.getState();
        view.setState(temstate, commonTool.getIsNull(state) ? "FFFFFF64" : state);
        view.setBaocunListener(new BaocunListener() {
            @Override
            public void baocun(int state) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                // A negative result means nothing was picked. A result of 0 opens the full color
                // editor. Any other value is saved as lower-case hex, for example 210 becomes d2.
                if (state < 0) {
                    return;
                }
                if (state == 0) {
                    showRGB(position, flag);
                } else {
                    if (flag == 1) {
                        modle.setState2(Integer.toHexString(state));
                    } else {
                        modle.setState(Integer.toHexString(state));
                    }
                    // The RGB map is reloaded only when it is empty, so a mode chosen before any
                    // were loaded can still be drawn.
                    if (rgbmaps.isEmpty()) {
                        updatergbmaps();
                    }
                    notifyItemChanged(position);
                }
            }
        });
        showView.showDialog(view);
    }

    /**
     * Opens the free color editor. Before that, the current state is saved as the buffer unless it
     * is a mode state.
     */
    private void showRGB(final int position, final int flag) {
        final SceneChannelItem modle = list.get(position);
        Channel en = channelManager.GetChannel(modle.getChannelId());
        String ttemstate = flag == 1 ? modle.getState2() : modle.getState();
        boolean isbuffer = true;
        if (!StringTool.getIsNull(ttemstate) && ttemstate.length() >= 2) {
            // Only the last two hex digits are checked. A value between 209 and 222 counts as a
            // mode, so the buffer keeps the last free color. For example, FFFFFFD2 (210) leaves
            // the buffer alone, while FF000064 replaces it.
            int stateint = Integer.parseInt(ttemstate.substring(ttemstate.length() - 2), 16);
            if (stateint > 208 && stateint < 223) {
                isbuffer = false;
            }
        }
        if (isbuffer) {
            if (flag == 1) {
                modle.statebuffer2 = modle.getState2();
            } else {
                modle.statebuffer = modle.getState();
            }
        }
        // The editor starts from the buffer, which at this point holds either the just-saved state
        // or the last free color.
        String temstate = flag == 1 ? modle.statebuffer2 : modle.statebuffer;
        ShowView showView = new ShowView(context);
        final RGBchannelView inflate = new RGBchannelView(context, en);
        inflate.setState(temstate);
        inflate.setShowBaocun();
        inflate.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Saving writes the edited color to both the state and the buffer, so a later
                    // switch-on restores it.
                    case R.id.baocunBT:
                        if (showView != null && showView.dlg != null) {
                            showView.dlg.dismiss();
                        }
                        if (flag == 1) {
                            modle.setState2(inflate.getState());
                            modle.statebuffer2 = modle.getState2();
                        } else {
                            modle.setState(inflate.getState());
                            modle.statebuffer = modle.getState();
                        }
                        notifyItemChanged(position);
                        break;
                    case R.id.guanbiTV:
                        if (showView != null && showView.dlg != null) {
                            showView.dlg.dismiss();
                        }
                        break;
                }

            }
        });
        showView.showDialog(inflate);
    }

    /**
     * Reads a color string as RRGGBB followed by a hex brightness byte and scales that byte to
     * ring progress 100 to 255. For example, FF000064 paints red at 155×100/100+100 = 255. The
     * view is made visible because the RGB branch may have hidden it.
     */
    private void setColorView(String color, ColorView colorv) {
        colorv.setVisibility(View.VISIBLE);
        String shake = color.substring(6);
        String colos = color.substring(0, 6);
        int progress = 155 * Integer.parseInt(shake, 16) / 100 + 100;
        colorv.setRingColor(progress, Color.parseColor("#" + colos));
    }

    /**
     * Opens the music player picker. Confirming stores the returned string as the stage state,
     * redraws the row and closes the dialog.
     */
    private void showYinyueBofangqi(final int position, final int flag) {
        final SceneChannelItem en = list.get(position);
        final ShowView showView = new ShowView(context);
        YinyueBofangqiView myqiView = new YinyueBofangqiView(context);
        myqiView.showSelectUI();
        myqiView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
                String state = (String) obj;
                if (flag == 1) {
                    en.setState2(state);
                } else {
                    en.setState(state);
                }
                notifyItemChanged(position);
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });

        showView.showDialog(myqiView);
    }

    /**
     * Shows the Beiguang preset popup. Simplified types allow presets 0 and 1 only, other types 0
     * to 3.
     */
    private void xuanZeBeiguang(final SceneChannelItem modle, View v, final int position, final int flag) {
        BeiguangZhuangtaiXuanzeView view = new BeiguangZhuangtaiXuanzeView(context);
        int maxFlag = 3;
        if (SensorType.isGaizaoBeiguangJianhua(modle.getChannelDefType())) {
            view.setUItype(1);
            maxFlag = 1;
        }
        // The current state is read as hex and clamped. For example, 02 stays 2 on a normal type
        // but becomes 1 on a simplified type, and any value above the limit becomes 1.
        int pos = Integer.parseInt(flag == 1 ? modle.getState2() : modle.getState(), 16);
        if (pos < 0) {
            pos = 0;
        }
        pos = pos > maxFlag ? 1 : pos;
        view.setflag(pos);//背光状态
        final PopupWindow pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setAnimationStyle(R.style.mypopwindow_anim_youhua_style);
        pop.setOutsideTouchable(true); //设置点击屏幕外部消失(当前PopupWindow)
        pop.setFocusable(true); //设置PopupWindow获取焦点(当前PopupWindow)
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The space left below the anchor's top edge decides placement. With at least 67 dp it
        // drops down, shifted up over the anchor by its height plus 10 px; otherwise it shows at
        // the bottom right of the window.
        int height = PhoneTools.getAPPheight(context) - location[1];
        if (height >= dip2px(67)) { // 下方空间足够时显示在按钮下面
            pop.showAsDropDown(v, view.getMeasuredWidth(), -v.getHeight() - 10);
        } else {
            pop.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
        // The chosen preset number is stored as lower-case hex, for example 3 becomes 3, and the
        // popup closes after the row is redrawn.
        view.setMyclickListener(new Myppw.MyclickListener() {
            @Override
            public void onitem(Object s) {
                int state = (int) s;
                if (flag == 1) {
                    modle.setState2(Integer.toHexString(state));
                } else {
                    modle.setState(Integer.toHexString(state));
                }
                notifyItemChanged(position);
                pop.dismiss();
            }
        });
    }

    public void setOnRightItemClickListener(onRightItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback type accepted by setOnRightItemClickListener.
     */
    public static interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    /**
     * Converts dp to pixels with rounding. For example, 67 dp at density 2.0 gives 134.5,
     * truncated to 134.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts pixels to dp with rounding. For example, 135 px at density 2.0 gives 68.
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Builds a changyong_entity from the row for the general adjust dialog. It seeds the slider
     * values from the stage state according to type, and on save turns the slider values back into
     * a hex state.
     */
    private void show_TiaoShi(SceneChannelItem modle, final int position, final int flag) {
        if (modle == null) {
            modle = new SceneChannelItem();
        }
        final ShowDialog showDialog = new ShowDialog(context);
        Se_TiaoShi_dialog_view tiaoShi_dialog_view = new Se_TiaoShi_dialog_view(context);
        final int Se_guang_Type = modle.getChannelDefType();
        changyong_entity changyongModel = new changyong_entity();
        changyongModel.setId(modle.getChannelId());
        changyongModel.name = modle.getName();
        changyongModel.setGroup(modle.getChannelType() == 1);
        changyongModel.setSe_guang_Type(Se_guang_Type);
        String modlestate = flag == 1 ? modle.getState2() : modle.getState();
        changyongModel.state = modlestate;
        if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(Se_guang_Type))) {//保存色光等级状态
            int[] bijiao = MY_Seguan_Tools.getstate(modlestate);
            int[] defaultData_ex = MY_Seguan_Tools.getnum(Integer.toHexString(Se_guang_Type));
            // When getnum knows no range for this type, 35 to 65 is used as the level range.
            if (defaultData_ex == null) {
                defaultData_ex = new int[]{35, 65};
            }
            // The parsed level is clamped into the range. An unparsable state starts at the lower
            // bound with 0%.
            if (bijiao != null) {
                if (bijiao[0] > defaultData_ex[1]) {
                    bijiao[0] = defaultData_ex[1];
                }
                if (bijiao[0] < defaultData_ex[0]) {
                    bijiao[0] = defaultData_ex[0];
                }
            } else {
                bijiao = new int[]{defaultData_ex[0], 0};
            }
            changyongModel.seekBarnum = bijiao[0];
            changyongModel.seekBarnum2 = bijiao[1];
            changyongModel.setShangxian(defaultData_ex[1]);
            changyongModel.setXiaxian(defaultData_ex[0]);
        } else if (ChannelType.isTiaoguang(Se_guang_Type)) {//调光模块
            // Dimmer slider values are the hex state clamped to 0 to 100. For example, C8 (200)
            // opens at 100.
            changyongModel.seekBarnum2 = Integer.parseInt(modlestate, 16);
            if (changyongModel.seekBarnum2 > 100) {
                changyongModel.seekBarnum2 = 100;
            }
            if (changyongModel.seekBarnum2 < 0) {
                changyongModel.seekBarnum2 = 0;
            }
        } else if (ChannelType.isChuangLian(Se_guang_Type)) {//窗帘模块
            changyongModel.state = modlestate;
            if (ChannelType.DENGTOU_OR_CHUANGLIAN == Se_guang_Type || ChannelType.CHUANGLIANDIANJI_JUANLIAN == Se_guang_Type) {
                // Bar-type curtains also clamp the position to 0 to 100. For example, FA (250)
                // opens at 100.
                changyongModel.seekBarnum2 = Integer.parseInt(modlestate, 16);
                if (changyongModel.seekBarnum2 > 100) {
                    changyongModel.seekBarnum2 = 100;
                }
                if (changyongModel.seekBarnum2 < 0) {
                    changyongModel.seekBarnum2 = 0;
                }
            }
        } else if (ChannelType.COLOR_TEMPERATURE == Se_guang_Type) {//冷暖
            // Color temperature uses the first slider, also clamped to 0 to 100.
            changyongModel.seekBarnum = Integer.parseInt(modlestate, 16);
            if (changyongModel.seekBarnum > 100) {
                changyongModel.seekBarnum = 100;
            }
            if (changyongModel.seekBarnum < 0) {
                changyongModel.seekBarnum = 0;
            }
        }
        tiaoShi_dialog_view.initData_tiaoshi_NEW(changyongModel);
        // The transition-time control is offered for every type except curtains.
        if (!ChannelType.isChuangLian(Se_guang_Type)) {//非窗帘显示渐变时间按钮
            tiaoShi_dialog_view.showjianbianshijianTV();
        }
        tiaoShi_dialog_view.setOnTiaoshiListener(new Se_TiaoShi_dialog_view.OnTiaoshiListener() {
            @Override
            public void Baocun(changyong_entity entity) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                // The stage state is read again at save time, so the fallback below is whatever
                // the row holds now, not what it held when the dialog opened.
                String temstate = flag == 1 ? list.get(position).getState2() : list.get(position).getState();

                DebugLog.E_Z(entity.toString() + "=state==" + entity.state);
                int lixiang = 0;
                String state = temstate;
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(Se_guang_Type))) {// 色光模块
                    // 208到223为模式命令
                    lixiang = Integer.parseInt(entity.state, 16);
                    if (lixiang < 208 || lixiang > 223) {
                        // Outside the mode range, the color-light state is the hex level followed
                        // by the hex of percent plus 100. For example, level 30 at 50% gives 1e96.
                        state = Integer.toHexString(entity.seekBarnum) + Integer.toHexString(entity.seekBarnum2 + 100);
                    } else {
                        state = entity.state;
                        if (seguangmaps.isEmpty()) {
                            updateguangmaps();
                        }
                    }
                } else if (ChannelType.isTiaoguang(Se_guang_Type)) {//调光模块
                    lixiang = Integer.parseInt(entity.state, 16);
                    if (lixiang < 208 || lixiang > 223) {
                        // A dimmer state outside the mode range is the hex of the second slider.
                        // For example, 75 gives 4b.
                        state = Integer.toHexString(entity.seekBarnum2);
                    } else {
                        state = entity.state;
                        if (dantiaomaps.isEmpty()) {
                            updatedantiaomaps();
                        }
                    }
                } else if (ChannelType.isChuangLian(Se_guang_Type)) {//窗帘
                    if (ChannelType.DENGTOU_OR_CHUANGLIAN == Se_guang_Type || ChannelType.CHUANGLIANDIANJI_JUANLIAN == Se_guang_Type) {
                        // Stop and close are kept as chosen. Otherwise the position is stored,
                        // with 100 stored as 250. For example, 100 gives fa and 40 gives 28.
                        if ("FB".equalsIgnoreCase(entity.state) || "00".equalsIgnoreCase(entity.state)) {
                            state = entity.state;
                        } else {
                            state = Integer.toHexString(entity.seekBarnum2 == 100 ? 250 : entity.seekBarnum2);
                        }
                    } else if (ChannelType.MENGHUANCHUANGLIAN == Se_guang_Type) {//带角度的窗帘
                        if ("00".equalsIgnoreCase(entity.state)) {//停止
                            state = entity.state;
                        } else {
                            // Close keeps the angle byte and replaces the position byte with FB.
                            // Open keeps the previous position when it lies between 1 and 250, and
                            // otherwise replaces it with 64. For example, 0A00 opened becomes
                            // 0A64.
                            if ("FB".equalsIgnoreCase(entity.state)) {//关闭
                                state = temstate.substring(0, temstate.length() - 2) + "FB";
                            } else if ("FA".equalsIgnoreCase(entity.state)) {//开
                                int num = Integer.parseInt(temstate.substring(temstate.length() - 2), 16);
                                if (num <= 0 || num > 250) {
                                    state = temstate.substring(0, temstate.length() - 2) + "64";
                                } else {
                                    state = temstate;
                                }
                            } else {//百分比
                                state = entity.state;
                            }
                        }
                    } else {
                        state = entity.state;
                    }
                } else {
                    // Color temperature and any other type store the hex of the first slider.
                    state = Integer.toHexString(entity.seekBarnum);
                }
                if (flag == 1) {
                    list.get(position).setState2(state);
                } else {
                    list.get(position).setState(state);
                }
                notifyItemChanged(position);
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setView(tiaoShi_dialog_view);
    }

    private void showhongwai(final int position, final int flag) {
        // Loads the Channel from channelManager by id and gives it the chosen stage's state as an
        // int parsed from hex. The remote dialog returns a state string, which is saved and
        // redrawn.
        Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
        channel.setState(Integer.parseInt(flag == 1 ? list.get(position).getState2() : list.get(position).getState(), 16));
        /*构造*/
        final ShowView showView = new ShowView(context);
        hongwai_dialog_view hongwai_dialog_view = new hongwai_dialog_view(context, channel);
        hongwai_dialog_view.setHongwaiListener(new hongwai_dialog_view.hongwaiListener() {
            @Override
            public void hongwaireturn(String state, Channel entity) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (flag == 1) {
                    list.get(position).setState2(state);
                } else {
                    list.get(position).setState(state);
                }
                notifyItemChanged(position);
            }
        });
        showView.showDialog(hongwai_dialog_view);
    }

    private void showZhinengchuang(final int position, final int flag) {
        // The smart-window dialog is set up like the remote one. Besides saving a returned state,
        // it has a separate close listener that only dismisses.
        Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
        channel.setState(Integer.parseInt(flag == 1 ? list.get(position).getState2() : list.get(position).getState(), 16));
        /*构造*/
        final ShowView showView = new ShowView(context);
        ZhinengChuangView dialog = new ZhinengChuangView(context, channel);
        dialog.setHongwaiListener(new ZhinengChuangView.hongwaiListener() {
            @Override
            public void hongwaireturn(String state, Channel entity) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (flag == 1) {
                    list.get(position).setState2(state);
                } else {
                    list.get(position).setState(state);
                }
                notifyItemChanged(position);
            }
        });
        dialog.setmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });

        showView.showDialog(dialog);
    }

    private void showWenkong(final int position, final int flag) {
        final Channel en = channelManager.GetChannel(list.get(position).getChannelId());
        // The climate dialog receives the state both as the raw string in statestr and as an int.
        // When the hex parse fails the int is not set, but the dialog still opens with the string.
        en.statestr = flag == 1 ? list.get(position).getState2() : list.get(position).getState();
        try {
            en.setState(Integer.parseInt(en.statestr, 16));
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        final ShowView showView = new ShowView(context);
        WenkongqiDialogViewNew wdvn = new WenkongqiDialogViewNew(context, en, false);
        wdvn.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
            @Override
            public void wenkongqiGuanbi(Channel entity) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                // The climate dialog may return null, which closes it without saving. Otherwise
                // its statestr becomes the stage state.
                if (entity != null) {
                    if (flag == 1) {
                        list.get(position).setState2(entity.statestr);
                    } else {
                        list.get(position).setState(entity.statestr);
                    }
                    notifyItemChanged(position);
                }
            }

        });
        showView.showDialog(wdvn);
    }


    /**
     * The menjin dialog returns an int. 241 is stored as F1 and any other value as FF, and the
     * stage is marked open in both cases.
     */
    private void showmenjin(final int position, final int flag) {
        final SceneChannelItem channel = list.get(position);
        changyong_entity changyongentity = new changyong_entity();
        changyongentity.state = flag == 1 ? channel.getState2() : channel.getState();
        changyongentity.name = channel.getName();
        final ShowView showView = new ShowView(context);
        menjin_dialog_view menjin_dialog_view = new menjin_dialog_view(context);
        menjin_dialog_view.setClicktype(1);
        menjin_dialog_view.setEntity(changyongentity);
        menjin_dialog_view.setMenjinClickListener(new menjin_dialog_view.MenjinClickListener() {
            @Override
            public void MenjinClick(Object obj) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                String state = "";
                if (((int) obj) == 241) {
                    state = "F1";
                } else {
                    state = "FF";
                }
                if (flag == 1) {
                    channel.setState2(state);
                    channel.setIsopen2(true);
                } else {
                    channel.setState(state);
                    channel.isopen = true;
                }
                notifyItemChanged(position);
            }
        });

        showView.showDialog(menjin_dialog_view);
    }

    //新的红外窗口界面
    private void showhongwaiNew(final int position, final int flag) {
        // The newer remote editor works on Channel.statestr only, with no int parse. A returned
        // Channel's statestr is saved, and a wrong result type is caught and printed.
        Channel channel = channelManager.GetChannel(list.get(position).getChannelId());
        if (flag == 1) {
            channel.statestr = list.get(position).getState2();
        } else {
            channel.statestr = list.get(position).getState();
        }
        /*构造*/
        final ShowView showView = new ShowView(context);
        HongwaiNewView myazView = new HongwaiNewView(context, channel, 2);
        myazView.setItemClickListener(new HongwaiNewView.ItemClickListener() {
            @Override
            public void ItemClick(Object obj) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (obj != null) {
                    try {
                        Channel entity = (Channel) obj;
                        if (flag == 1) {
                            list.get(position).setState2(entity.statestr);
                        } else {
                            list.get(position).setState(entity.statestr);
                        }
                        notifyItemChanged(position);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });

        showView.showDialog(myazView);
    }

    /**
     * Opens the delay editor with the stage's delay. A Beiguang brightness of FF is shown as the
     * global value from ConfigManager or 12, as in binding.
     */
    private void showYanshi(final int position, final int flag) {
        Channel en = channelManager.GetChannel(list.get(position).getChannelId());
        final ShowView showView = new ShowView(context);
        String temstate = "";
        if (flag == 1) {
            en.Del = list.get(position).getDelay2();
            temstate = list.get(position).getState2();
        } else {
            en.Del = list.get(position).getDelay();
            temstate = list.get(position).getState();
        }
        int state = 0;

        try {
            if ("FF".equalsIgnoreCase(temstate)) {
                state = 12;
                if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                    state = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
                }
            } else {
                state = Integer.parseInt(temstate, 16);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        en.setState(state);
        en.checkBox = false;
        BeiguangYanshiView myazView = new BeiguangYanshiView(context, en, flag);
        myazView.setItemClickListener(new BeiguangYanshiView.ItemClickListener() {
            @Override
            public void ItemClick(Object obj) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
                if (obj != null) {
                    try {
                        Channel en = (Channel) obj;
                        if (flag == 1) {
                            // When checkBox is set, the delay goes to every displayed row. A
                            // Beiguang row also gets the brightness, but only when its stage is
                            // open and the value is above 0; a non-Beiguang row only gets the
                            // delay.
                            if (en.checkBox) {//应用到列表中所有通道
                                for (int i = 0; i < list.size(); i++) {
                                    if (SensorType.isBeiguang(list.get(i).getChannelDefType())) {
                                        if (list.get(i).isopen2 && en.getState() > 0) {
                                            list.get(i).setState2(Integer.toHexString(en.getState()));
                                        }
                                        list.get(i).setDelay2(en.Del);
                                        list.get(i).checkBox = en.checkBox;
                                    } else {
                                        list.get(i).setDelay2(en.Del);
                                    }
                                    notifyItemChanged(i);
                                }
                            } else {
                                // Without checkBox, only this row changes. A Beiguang row always
                                // takes the returned brightness as hex, even 0.
                                if (SensorType.isBeiguang(list.get(position).getChannelDefType())) {
                                    list.get(position).setState2(Integer.toHexString(en.getState()));
                                }
                                list.get(position).setDelay2(en.Del);
                                list.get(position).checkBox = en.checkBox;
                                notifyItemChanged(position);
                            }
                        } else {
                            if (en.checkBox) {//应用到列表中所有通道
                                for (int i = 0; i < list.size(); i++) {
                                    if (SensorType.isBeiguang(list.get(i).getChannelDefType())) {
                                        if (list.get(i).isopen && en.getState() > 0) {
                                            list.get(i).setState(Integer.toHexString(en.getState()));
                                        }
                                        list.get(i).setDelay(en.Del);
                                        list.get(i).checkBox = en.checkBox;
                                    } else {
                                        list.get(i).setDelay(en.Del);
                                    }
                                    notifyItemChanged(i);
                                }
                            } else {
                                if (SensorType.isBeiguang(list.get(position).getChannelDefType())) {
                                    list.get(position).setState(Integer.toHexString(en.getState()));
                                }
                                list.get(position).setDelay(en.Del);
                                list.get(position).checkBox = en.checkBox;
                                notifyItemChanged(position);
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        });

        showView.showDialog(myazView);
    }

    /**
     * Sends the stage's current state to the device through ControlBL. Rows with channelType 1 use
     * the group call and all others the unit call, and a random number from 0 to 999 is passed as
     * the third argument.
     */
    private void onSwitched(int position, int flag) {/*开关回调*/
        SceneChannelItem modle = list.get(position);
        String state = "";
        if (flag == 1) {
            state = modle.getState2();
        } else {
            state = modle.getState();
        }
        if (modle.getChannelType() == 1) {/*分组*/
            /*开关操作*/
            Random rand2 = new Random();
            int starttestint = rand2.nextInt(1000);
            // The state is parsed as a long and then cast to int. For example, FFFFFF64 gives
            // 4294967140, which wraps to −156 when cast.
            controlBL.changeGroupState(
                    modle.getChannelId(),
                    (int) Long.parseLong(state, 16),
                    starttestint);
        } else {
            Random rand2 = new Random();
            int starttestint = rand2.nextInt(1000);
            controlBL.changeUnitState(
                    modle.getChannelId(),
                    (int) Long.parseLong(state, 16),
                    starttestint);
        }
    }

}
