/*
 * Hosts the infrared device options for one channel, either as a grid of device entries (flag 0)
 * or as stacked control subviews (flags 1 and 2). The three-argument constructor maps the channel
 * type to Hongwaitype, then init picks the layout from flag, and setChannel fills the title. Grid
 * clicks open device dialogs and report the position to the ItemClickListener. Control subviews
 * call back xuanzeClick, which merges their selected codes into channel.statestr. The template
 * buttons copy mapping and infrared rows between this channel and shared rows stored under channel
 * id -1 and address "99999999". For Hongwaitype 2 an asynchronous status query reports the
 * firmware version, which can hide the conversion card.
 */
package com.belvira.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;
import com.belvira.tuisong.entity.ZhixingqiZhuangtaientity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.GET_CONTENTBYVERSIONRListener;
import com.belvira.tuisong.listener.ZhixingqiZhuangtaiListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.HongwaiManager;
import com.belvira.tuisong.sql.HongwaiYingsheManager;
import com.belvira.tuisong.tools.ChaxunZhixingqiZhuangtaiUtil;
import com.belvira.tuisong.tools.DuibiVerUtil;
import com.belvira.tuisong.tools.HongwaiBianmaPeizhiUtil;
import com.belvira.tuisong.tools.YuanchengUtil;
import com.belvira.tuisong.uihongwaiyingshe.HongwaiYingsheView;
import com.belvira.tuisong.uihongwaiyingshe.util.HongwaiYingsheSendUtil;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Acts as its own listener for view clicks, grid item clicks, subview selections and the status
 * query result, so all callbacks read and write the same channel and flag fields.
 */
public class HongwaiNewView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, XuanzeClickListener, ZhixingqiZhuangtaiListener {
    private Context context;
    private AslidingGridView hongwai_GV;
    private hongwai_adapter adapter;
    private List<hongwai> list;
    private TextView name_TV;
    private ChannelManager channelManager;
    private TextView neirong_TV;
    private LinearLayout tiaoshi_LL;
    private LinearLayout zhuLL;
    private ImageView quedingTextView;
    /**
     * Shown inside the conversion card only when this channel already has mapping rows stored.
     */
    private FrameLayout daitihuan_TV;
    private Button queding_BT;
    private ScrollView scrollView;
    /**
     * Chooses the layout in init: 0 builds the device grid, 1 and 2 build the control subviews,
     * and 2 also shows the confirm button and the status string in the title; it must be set
     * before init runs.
     */
    private int flag = 0;
    /**
     * 0 unless the channel type matches one of the three cases in the constructor; it selects list
     * contents, click routing, subview sets and code classification, and must be set before init.
     */
    private int Hongwaitype = 0;

    private Channel channel;
    /**
     * Launched by the manual storage entry; stays null until setIntent is called, in which case
     * that entry only notifies the listener.
     */
    private Intent intent;
    private Button shiyong_muban;
    private Button shanchu_muban;
    private ImageView tubiaoIV;
    private ImageView beijingIV;
    /**
     * Conversion card; its visibility also gates the mapping-row check in setChannel.
     */
    private CardView zhuanhuanLL;
    /**
     * Receives null for close actions, the channel on confirm, or the Integer grid position after
     * a device entry opens.
     */
    public interface ItemClickListener {
        /**
         * 返回点击条目
         *
         * @param object
         */
        void ItemClick(Object object);
    }

    private ItemClickListener itemClickListener;

    /**
     * Leaves flag and Hongwaitype at 0 and channel null, so init builds the two-entry default grid
     * and nothing reads the channel.
     */
    public HongwaiNewView(Context context) {
        super(context);
        init(context);
    }

    public HongwaiNewView(Context context, Channel channel, int flag) {
        super(context);
        this.flag = flag;
        this.channel = channel;
        // Types not listed here keep Hongwaitype 0 and fall into the default branches throughout
        // the class.
        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU) {
            Hongwaitype = 1;
        } else if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
            Hongwaitype = 2;
        } else if (channel.getChannelType() == ChannelType.HONGWAIYUYINSHEBEI) {
            Hongwaitype = 3;
        }
        // init runs after flag, channel and Hongwaitype are set because it branches on them, and
        // setChannel follows because it writes views that init inflates.
        init(context);
        setChannel(channel);

        // Only Hongwaitype 2 checks firmware; the result arrives later through ZhixingqiZhuangtai,
        // possibly after the grid is shown.
        if (Hongwaitype == 2) {
            ChaxunZhixingqiZhuangtaiUtil chaxunVersion = new ChaxunZhixingqiZhuangtaiUtil(context);
            chaxunVersion.setShowflag(false);
            chaxunVersion.setZhixingqiZhuangtaiListener(this);
            chaxunVersion.chaxun(channel.getAddress());
        }
    }

    /**
     * Must be called before the manual storage entry is tapped for an activity to start.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Inflates the layout, binds the views and wires click handlers, then lets flag choose the
     * content; flag values other than 0, 1 and 2 leave the grid without an adapter.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_new_makuhongwai, this);
        initview();
        iniclick();
        switch (flag) {
            case 0:
                initData();
                break;
            case 1:
            case 2:
                initKongzhi();
                break;

            default:
                break;
        }
    }


    private void iniclick() {
        hongwai_GV.setOnItemClickListener(this);
        quedingTextView.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        shiyong_muban.setOnClickListener(this);
        shanchu_muban.setOnClickListener(this);
        // The HongwaiTV view opens the mapping conversion dialog through onClick.
        findViewById(R.id.HongwaiTV).setOnClickListener(this);
    }

    private void initview() {
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        name_TV = (TextView) findViewById(R.id.name_TV);
        tiaoshi_LL = (LinearLayout) findViewById(R.id.tiaoshi_LL);
        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
        quedingTextView = (ImageView) findViewById(R.id.quedingTextView);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        zhuanhuanLL = (CardView) findViewById(R.id.zhuanhuanLL);
        daitihuan_TV = (FrameLayout) findViewById(R.id.daitihuan_TV);
        shiyong_muban = (Button) findViewById(R.id.shiyong_muban);
        shanchu_muban = (Button) findViewById(R.id.shanchu_muban);
        tubiaoIV = (ImageView) findViewById(R.id.tubiaoIV);
        beijingIV = (ImageView) findViewById(R.id.beijingIV);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        // Used only by the status callback to load and persist the channel reported by address.
        channelManager = new ChannelManager();
    }


    /**
     * For Hongwaitype 2 the list holds five entries in this order: air conditioner, TV, set-top
     * box, projector, manual storage. Type 3 holds air conditioner and TV, and every other
     * non-voice type holds manual storage and air conditioner. Type 1 takes one entry per element
     * of the string array. Position IDs are 1-based strings ("1", "2", ...), and onItemClick
     * relies on this order.
     */
    private void initData() {
        // Reuses the list so repeated calls rebuild it instead of appending.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        int num;
        if (Hongwaitype == 1) {
            //语音
            String[] uIhongwaiYuyinList = context.getResources().getStringArray(R.array.UIhongwaiYuyinList);
            for (int i = 0; i < uIhongwaiYuyinList.length; i++) {
                String name = uIhongwaiYuyinList[i];
                hongwai hongwai = new hongwai();
                hongwai.setPositionName(name);
                hongwai.isxuanze = true;
                hongwai.setPositionID("" + (i + 1));
                list.add(hongwai);
            }
        } else {
            if (Hongwaitype == 2) {
                num = 5;
            } else {
                num = 2;
            }
            for (int i = 0; i < num; i++) {
                // The fallback name is replaced for every index the current counts produce.
                String name = context.getResources().getString(R.string.unnamed) + (i - 3);
                if (Hongwaitype == 2) {
                    if (i == 0) {
                        name = context.getResources().getString(R.string.StrKongtiao);
                    } else if (1 == i) {
                        name = context.getResources().getString(R.string.StrDianshi);
                    } else if (2 == i) {
                        name = context.getResources().getString(R.string.StrJiDingHe);
                    } else if (3 == i) {
                        name = context.getResources().getString(R.string.StrTouyingyi);
                    } else if (4 == i) {
                        name = context.getResources().getString(R.string.StrShouDongCunchu);
                    }

                } else if (Hongwaitype == 3) {
                    if (i == 0) {
                        name = context.getResources().getString(R.string.StrKongtiao);
                    } else if (1 == i) {
                        name = context.getResources().getString(R.string.StrDianshi);
                    }
                } else {
                    if (i == 0) {
                        name = context.getResources().getString(R.string.StrShouDongCunchu);
                    } else if (1 == i) {
                        name = context.getResources().getString(R.string.StrKongtiao);
                    } else if (2 == i) {
                        name = context.getResources().getString(R.string.StrDianshi);
                    } else if (3 == i) {
                        name = context.getResources().getString(R.string.StrJiDingHe);
                    } else if (4 == i) {
                        name = context.getResources().getString(R.string.StrTouyingyi);
                    }
                }
                hongwai hongwai = new hongwai();
                hongwai.setPositionName(name);
                hongwai.isxuanze = true;
                hongwai.setPositionID("" + (i + 1));
                // Inside the loop i is always below num, so every entry built here gets xuanze 1;
                // onItemClick rejects entries whose xuanze is not 1.
                if (i < num) {
                    //支持的功能
                    hongwai.xuanze = 1;
                } else {
                    //不支持
                    hongwai.xuanze = 0;
                }
                list.add(hongwai);
            }
            // Type 2 also shows the background and starts the icon entrance animation.
            if (2 == Hongwaitype) {

                if (beijingIV != null) {
                    beijingIV.setVisibility(VISIBLE);
                }
                if (tubiaoIV != null) {
                    tubiaoIV.setVisibility(VISIBLE);
                    Animation WelcomeAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.activity_in);
                    tubiaoIV.startAnimation(WelcomeAnimation);

                }

            }
        }
        // A new adapter is created on each call, bound to the rebuilt list.
        adapter = new hongwai_adapter(context, list);
        hongwai_GV.setAdapter(adapter);
        if (2 == Hongwaitype) {
            zhuanhuanLL.setVisibility(View.VISIBLE);
            //是否为最新的版本
            boolean isup = DuibiVerUtil.isup(channel.getVersion(), "1.0.2.4");
            if (!StringTool.getIsNull(channel.getVersion())) {
                if (!isup) {
                    //不是最新的版本,隐藏转换
                    zhuanhuanLL.setVisibility(View.GONE);

                }
            }


        }
    }


    /**
     * A null channel is ignored and keeps the previous one. For flag 2 the state string is
     * normalized before display: an empty one becomes "00000000", a shorter one is left-padded
     * with zeros to 8 characters, and the result is uppercased. For example, "1a2" becomes
     * "000001A2". Strings longer than 8 characters are left as they are.
     */
    public void setChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        this.channel = channel;
        switch (flag) {
            case 0:
                name_TV.setText(context.getResources().getString(R.string.StrTiaoshiPeizhi));
                neirong_TV.setText(channel.getName());
                neirong_TV.setVisibility(VISIBLE);
                break;
            case 1:
                name_TV.setText(channel.getName());
                break;
            case 2:
                if (StringTool.getIsNull(channel.statestr)) {
                    channel.statestr = "00000000";
                }
                int len = channel.statestr.length();
                if (len < 8) {
                    // The loop bound uses len captured before padding, so exactly 8 - len zeros
                    // are prepended.
                    for (int i = 0; i < 8 - len; i++) {
                        channel.statestr = "0" + channel.statestr;
                    }
                }
                channel.statestr = channel.statestr.toUpperCase();
                name_TV.setText(channel.getName() + "(" + channel.statestr + ")");
                name_TV.setTextSize(15);
                break;

            default:
                break;
        }
        // The check runs only while the conversion card is visible, which for the constructor path
        // depends on the version test in initData having run first.
        if (zhuanhuanLL.getVisibility() == VISIBLE) {
            HongwaiYingsheManager yingsheManager = new HongwaiYingsheManager();
            List<HongwaiYingsheSQLEntity> hongwaiYingsheSQLEntitysByChannelID = yingsheManager.GetHongwaiYingsheSQLEntitysByChannelID(channel.getChannelId());
            if (hongwaiYingsheSQLEntitysByChannelID != null && hongwaiYingsheSQLEntitysByChannelID.size() > 0) {
                daitihuan_TV.setVisibility(View.VISIBLE);
            } else {
                daitihuan_TV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void ZhixingqiZhuangtai(int result, ZhixingqiZhuangtaientity entity) {
        if (result == 0 && entity != null) {
            String addr = entity.getAddr();
            Channel channel = channelManager.GetChannel(addr);
            if (ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU == channel.getChannelType()) {
                String version = entity.getVersion();
                if (!StringTool.getIsNull(version)) {
                    if (version.contains("v")) {
                        version = version.replace("v", "");
                    }
                    if (version.contains("V")) {
                        version = version.replace("V", "");
                    }
                    channel.setVersion(version);
                    DebugLog.E_Z("ver====" + version);
                    channelManager.UpdateChannel(channel);
                    //判断是否为最新的版本
                    boolean isup = DuibiVerUtil.isup(version, "1.0.2.4");
                    if (!isup) {
                        // Posting to the card queues the visibility change on the view's UI
                        // thread, whichever thread delivers this callback.
                        zhuanhuanLL.post(new Runnable() {
                            @Override
                            public void run() {
                                zhuanhuanLL.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quedingTextView:
                if (itemClickListener != null) {
                    itemClickListener.ItemClick(null);
                }
                break;
            case R.id.queding_BT:
                if (itemClickListener != null) {
                    itemClickListener.ItemClick(channel);
                }
                break;

            case R.id.HongwaiTV:
                zhuanhuan();
                if (itemClickListener != null) {
                    itemClickListener.ItemClick(null);
                }
                break;
            case R.id.shiyong_muban:
                //使用模板

                HongwaiYingsheManager yingsheManager = new HongwaiYingsheManager();
                HongwaiManager hongwaiManager = new HongwaiManager();
                // Template rows are read as mapping rows under channel id -1 and infrared rows
                // under address "99999999"; only the mapping list decides whether a template
                // exists.
                List<HongwaiYingsheSQLEntity> channelID = yingsheManager.GetHongwaiYingsheSQLEntitysByChannelID(-1);
                List<hongwai> muban = hongwaiManager.GetHONGwaiByaddr("99999999");
                if (channelID == null || channelID.size() == 0) {
                    //要生成模板,需要先点击本条通道。弹出提示框（请先以此按钮为主本条通道生成默认模板，或者将本条通道生成模板）
                    final ShowDialog showDialog = new ShowDialog(context);
                    // When no template mappings exist, the user is asked to build the template
                    // from this channel instead of applying one.
                    tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(context, "您本地尚未存储红外模板，是否以此回路为模板生成红外模板", 5);
                    dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                            //生成默认模板
                            List<HongwaiYingsheSQLEntity> channelID = yingsheManager.GetHongwaiYingsheSQLEntitysByChannelID(channel.getChannelId());
                            List<hongwai> muban = hongwaiManager.GetHONGwaiByaddr(channel.getAddress());
                            yingsheManager.deleteByChannel(-1);

                            for (int i = 0; i < channelID.size(); i++) {
                                HongwaiYingsheSQLEntity hongwaiYingsheSQLEntity = channelID.get(i);
                                hongwaiYingsheSQLEntity.setChannelid(-1);
                                yingsheManager.add_entity(hongwaiYingsheSQLEntity);
                            }
                            hongwaiManager.DeleteHongwaiByAddress("99999999");
                            for (int i = 0; i < muban.size(); i++) {
                                hongwai hongwai = muban.get(i);
                                hongwai.setAddress("99999999");
                                hongwaiManager.add_entity(hongwai);
                            }

                            Mytoast.show(context, context.getResources().getString(R.string.str_setup_succeed));

                        }

                    });
                    showDialog.setView(dialogView);
                    return;
                }
                // Applying the template first clears this channel's mapping rows. Each template
                // row is then re-pointed to this channel id. The lookup can then only match rows
                // added by earlier iterations of this loop, matching on encoding type and both
                // button codes ignoring case. A match is updated and anything else is added.
                yingsheManager.deleteByChannel(channel.getChannelId());
                for (int i = 0; i < channelID.size(); i++) {
                    HongwaiYingsheSQLEntity hongwaiYingsheSQLEntity = channelID.get(i);
                    DebugLog.E_Z("==entity=" + hongwaiYingsheSQLEntity.toString());
                    hongwaiYingsheSQLEntity.setChannelid(channel.getChannelId());
                    HongwaiYingsheSQLEntity byChannelId = null;
                    List<HongwaiYingsheSQLEntity> channelID1 = yingsheManager.GetHongwaiYingsheSQLEntitysByChannelID(channel.getChannelId());
                    if (channelID1 != null && channelID1.size() != 0) {
                        for (int j = 0; j < channelID1.size(); j++) {
                            HongwaiYingsheSQLEntity entity = channelID1.get(j);
                            if (entity.getEncodingType() == hongwaiYingsheSQLEntity.getEncodingType()
                                    && entity.getButtonCode().equalsIgnoreCase(hongwaiYingsheSQLEntity.getButtonCode())
                                    && entity.getMappingButtonCode().equalsIgnoreCase(hongwaiYingsheSQLEntity.getMappingButtonCode())) {
                                byChannelId = entity;
                                break;
                            }
                        }
                    }
                    if (byChannelId != null) {
                        yingsheManager.Update(hongwaiYingsheSQLEntity);
                    } else {
                        yingsheManager.add_entity(hongwaiYingsheSQLEntity);
                    }

                }
                // This channel's infrared rows are cleared before the template rows are copied in
                // under this channel's address.
                hongwaiManager.DeleteHongwaiByAddress(channel.getAddress());
                for (int i = 0; i < muban.size(); i++) {
                    hongwai hongwai = muban.get(i);
                    hongwai.setAddress(channel.getAddress());
                    hongwai HONGwaiByaddrAndPositionID = hongwaiManager.GetHONGwaiByaddrAndPositionID(channel.getAddress(), hongwai.getPositionID());
                    // An existing row with the same position ID takes the template's config data
                    // and name; otherwise the template row is added.
                    if (HONGwaiByaddrAndPositionID != null && HONGwaiByaddrAndPositionID.getId() != 0) {
                        HONGwaiByaddrAndPositionID.setConfigData(hongwai.getConfigData());
                        HONGwaiByaddrAndPositionID.setPositionName(hongwai.getPositionName());

                    } else {
                        hongwaiManager.add_entity(hongwai);

                    }
                }

                Mytoast.show(context, context.getResources().getString(R.string.str_setup_succeed));
                break;
            case R.id.shanchu_muban:
                //清空模板
                qingkong();
                break;
            default:
                break;

        }
    }

    /**
     * Clears only the shared template rows (channel id -1 and address "99999999"); this channel's
     * own rows stay.
     */
    private void qingkong() {
        HongwaiYingsheManager yingsheManager = new HongwaiYingsheManager();
        HongwaiManager hongwaiManager = new HongwaiManager();
        yingsheManager.deleteByChannel(-1);
        hongwaiManager.DeleteHongwaiByAddress("99999999");
        Mytoast.show(context, context.getResources().getString(R.string.str_setup_succeed));

    }

    /**
     * Shows the mapping view in a dialog that cannot be cancelled by the system, so it closes only
     * through the view's confirm or cancel callbacks.
     */
    private void zhuanhuan() {
        final ShowDialog dialog = new ShowDialog(context);
        final HongwaiYingsheView view = new HongwaiYingsheView(context, channel);
        view.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object object) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void quxiao() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }


        });
        dialog.setCancelable(false);
        dialog.setView(view);
    }

    /**
     * 播放摇头动画
     */
    private void YaotouAnimation(View item) {
        try {
            item.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_yaotou));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
        hongwai hongwai = null;
        if (postion >= 0 && postion < list.size()) {
            hongwai = list.get(postion);
        }
        if (hongwai.xuanze != 1) {
            YaotouAnimation(view);
            Mytoast.show(context, context.getResources().getString(R.string.StrGongnengBuzhichi));
            return;
        }
        if (Hongwaitype == 2) {
            if (postion == 4) {
                shoudongCunchu();
                return;
            } else if (postion == 0) {
                //文控器
                showWenkong();
            } else if (postion == 1) {
                //电视
                showDianshi(0);
            } else if (postion == 2) {
                //机顶盒
                showDianshi(1);
            } else if (postion == 3) {
                // 投影仪
                showDianshi(2);
            } else {
                // Any other type-2 position opens the push dialog only when its position ID is
                // "1883".
                if ("1883".equalsIgnoreCase(hongwai.getPositionID())) {
                    showTuisongHongwai();
                }
            }
            // The listener receives the position as an Integer after the device dialog has been
            // requested.
            if (itemClickListener != null) {
                itemClickListener.ItemClick(postion);
            }
        } else if (Hongwaitype == 3) {
            // Type 3 uses its own TV dialog instead of showDianshi and does not run the startup
            // restriction check for it.
            if (postion == 0) {
                //空调
                showWenkong();
            } else if (postion == 1) {
                //电视
                showYinxiangDianshi();
            }
            if (itemClickListener != null) {
                itemClickListener.ItemClick(postion);
            }
        } else {
            // Matches the default list, where position 0 is manual storage and 1 is the air
            // conditioner.
            if (postion == 0) {
                //手动存储
                shoudongCunchu();
                return;
            } else if (postion == 1) {
                //空调
                showWenkong();
            } else if (postion == 2) {
                //电视
                showDianshi(0);
            } else if (postion == 3) {
                //机顶盒
                showDianshi(1);
            } else if (postion == 4) {
                //投影仪
                showDianshi(2);
            }
            if (itemClickListener != null) {
                itemClickListener.ItemClick(postion);
            }
        }

    }

    /**
     * After the user confirms, an encoding config push is sent for this channel; when that push's
     * confirm callback fires, the mapping configuration is saved through HongwaiYingsheSendUtil.
     */
    private void showTuisongHongwai() {
        String string = getResources().getString(R.string.StrHongwaimakuMsg);
        final ShowDialog showDialog = new ShowDialog(context);
        tianjiachangyong_dialog_view dialogView = new tianjiachangyong_dialog_view(context, string, 5);
        dialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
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
                HongwaiBianmaPeizhiUtil bianmaPeizhiUtil = new HongwaiBianmaPeizhiUtil(context, channel);
                bianmaPeizhiUtil.setMySwitchListener(new MySwitchListener() {
                    @Override
                    public void queding(Object object) {
                        //发送关联配置
                        HongwaiYingsheSendUtil hongwaiYingsheSendUtil = new HongwaiYingsheSendUtil(context);
                        hongwaiYingsheSendUtil.BaocunPeizhi(channel, false);
                    }

                    @Override
                    public void quxiao() {

                    }
                });
                bianmaPeizhiUtil.sendTuisong();
            }
        });
        showDialog.setView(dialogView);
    }

    /**
     * 电视
     */
    private void showDianshi(int dianshiType) {
        if (YuanchengUtil.isQidongXianzhi(context)) {
            return;
        }
        final ShowView showView = new ShowView(context);
        JiDingHeDialogView jiDingHeDialogView = new JiDingHeDialogView(context, channel, false, 1, dianshiType);
        jiDingHeDialogView.setJiDingHeListener(new JiDingHeDialogView.JiDingHeListener() {
            @Override
            public void jiDingHeGuanbi(Channel channel) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(jiDingHeDialogView);

    }

    /**
     * 电视
     */
    private void showYinxiangDianshi() {
        final ShowView showView = new ShowView(context);
        XiaoduHongwaiDianshiDialogViewNew dialogView = new XiaoduHongwaiDianshiDialogViewNew(context, channel, 2);
        dialogView.setWenkongqiListener(new XiaoduHongwaiDianshiDialogViewNew.WenkongqiListener() {
            @Override
            public void wenkongqiGuanbi(Channel channel) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(dialogView);
    }

    /**
     * 文控器
     */
    private void showWenkong() {
        if (YuanchengUtil.isQidongXianzhi(context)) {
            return;
        }
        final ShowView showView = new ShowView(context);
        WenkongqiDialogViewNew dialogView = new WenkongqiDialogViewNew(context, channel, true, 1);
        dialogView.setPipeiflag(1);
        if (channel.getChannelType() != ChannelType.HONGWAIYUYINSHEBEI) {
            dialogView.playShuomingUI();
        } else {
            dialogView.chaxunshebei();
        }
        dialogView.setGet_contentbyversionrListener(get_contentbyversionrListener);
        dialogView.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {
            @Override
            public void wenkongqiGuanbi(Channel channel) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }

            }
        });
        showView.showDialog2(dialogView);

    }

    /**
     * Forwarded to each air conditioner dialog opened by showWenkong; may be null.
     */
    private GET_CONTENTBYVERSIONRListener get_contentbyversionrListener;

    public void setGet_contentbyversionrListener(GET_CONTENTBYVERSIONRListener get_contentbyversionrListener) {
        this.get_contentbyversionrListener = get_contentbyversionrListener;
    }

    /**
     * 手动存储
     */
    private void shoudongCunchu() {
        try {
            if (YuanchengUtil.isQidongXianzhi(context)) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.ItemClick(null);
            }
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 设置控制界面
     */
    private void initKongzhi() {
        try {
            hongwai_GV.setVisibility(GONE);
            tiaoshi_LL.setVisibility(VISIBLE);
            tiaoshi_LL.removeAllViews();
            zhuLL.setPadding(0, jichuActivity.dip2px(10), 0, 0);

            if (channel != null) {
                // An empty state string is seeded from the numeric state as lowercase hex, so
                // state 418 becomes "1a2"; setChannel uppercases and pads it for flag 2.
                if (StringTool.getIsNull(channel.statestr)) {

                    try {
                        int state = channel.getState();
                        channel.statestr = Integer.toHexString(state);
                    } catch (Exception e) {

                    }

                }
                DebugLog.E_Z("statestr==" + channel.statestr);

                boolean isFlag = false;
                if (flag == 1) {
                    isFlag = true;
                }


                if (Hongwaitype == 1) {
                    DianshiDialogViewNew dialogView = new DianshiDialogViewNew(context, channel, isFlag, 1);
                    dialogView.hindTitle();
                    dialogView.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(dialogView);


                    QitaViewNew qiVu = new QitaViewNew(context, channel, isFlag);
                    qiVu.hindTitle();
                    qiVu.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(qiVu);

                    WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(context, channel, isFlag, 1);
                    wenkongqiDialogViewNew.hindTitle();
                    wenkongqiDialogViewNew.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(wenkongqiDialogViewNew);

                } else if (Hongwaitype == 2) {
                    JiDingHeDialogView jiDingHeDialogView = new JiDingHeDialogView(context, channel, isFlag, 0, 3);
                    jiDingHeDialogView.hindTitle();
                    jiDingHeDialogView.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(jiDingHeDialogView);

                    WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(context, channel, isFlag, 1);
                    wenkongqiDialogViewNew.hindTitle();
                    wenkongqiDialogViewNew.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(wenkongqiDialogViewNew);

                    hongwai_dialog_view qi = new hongwai_dialog_view(context, channel, isFlag);
                    qi.setZhuLL();
                    qi.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(qi);
                    scrollView.smoothScrollTo(0, 0);
                } else if (Hongwaitype == 3) {
                    // This subview takes an int mode instead of a boolean: 0 for flag 1 and 1
                    // otherwise.
                    XiaoduHongwaiDianshiDialogViewNew wenkongqiDialogViewNew = new XiaoduHongwaiDianshiDialogViewNew(context, channel, isFlag ? 0 : 1);
                    wenkongqiDialogViewNew.hindTitle();
                    wenkongqiDialogViewNew.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(wenkongqiDialogViewNew);

                    WenkongqiDialogViewNew wenkongqiDialogViewNew2 = new WenkongqiDialogViewNew(context, channel, isFlag, 1);
                    wenkongqiDialogViewNew2.hindTitle();
                    wenkongqiDialogViewNew2.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(wenkongqiDialogViewNew2);
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    WenkongqiDialogViewNew wenkongqiDialogViewNew = new WenkongqiDialogViewNew(context, channel, isFlag, 1);
                    wenkongqiDialogViewNew.hindTitle();
                    wenkongqiDialogViewNew.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(wenkongqiDialogViewNew);

                    hongwai_dialog_view qi = new hongwai_dialog_view(context, channel, isFlag);
                    qi.setZhuLL();
                    qi.setXuanzeClickListener(this);
                    tiaoshi_LL.addView(qi);
                }
            }

            // Only flag 2 exposes the confirm button, which reports the channel to the listener.
            if (flag == 2) {
                queding_BT.setVisibility(VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void DongxiaoUI() {
    }

    @Override
    public boolean xuanzeClick(String string, int flag) {
        try {
            Map<String, Integer> map = new HashMap<>();
            List<String> xiaotong = new ArrayList<>();
            List<String> qita = new ArrayList<>();
            List<String> wenkongqi = new ArrayList<>();
            List<String> fufeng = new ArrayList<>();
            // Seeds the state string from the numeric state as hex, as initKongzhi does.
            if (StringTool.getIsNull(channel.statestr)) {

                int state = channel.getState();

                channel.statestr = Integer.toHexString(state);


            }
            DebugLog.E_Z(string + "==statestr==" + flag);
            // Each token from HongwaiTools.getnum is parsed as hexadecimal; empty, "0" and "00"
            // tokens count as empty slots and are skipped.
            String[] strings = HongwaiTools.getnum(channel.statestr);

            int size = 0;
            if (strings != null) {
                for (int i = 0; i < strings.length; i++) {
                    if (StringTool.getIsNull(strings[i])) {
                        continue;
                    }
                    if ("00".equals(strings[i]) || "0".equals(strings[i])) {
                        continue;
                    }
                    // The map keys distinct codes, so only a code's first occurrence is classified
                    // by range.
                    if (!map.containsKey(strings[i])) {
                        int integer = Integer.parseInt(strings[i], 16);

                        switch (channel.getChannelType()) {
                            case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU:
                                // Voice channels: codes 128–135 are xiaotong, code 1 is wenkongqi,
                                // and all other codes are qita.
                                if (integer <= 135 && integer >= 128) {
                                    if (flag != 1) {
                                        map.put(strings[i], 1);
                                        xiaotong.add(strings[i]);
                                    }
                                } else if (integer == 1) {
                                    if (flag != 2) {
                                        map.put(strings[i], 2);
                                        wenkongqi.add(strings[i]);
                                    }

                                } else {
                                    if (flag != 0) {
                                        map.put(strings[i], 0);
                                        qita.add(strings[i]);
                                    }
                                }
                                break;
                            case ChannelType.HONGWAIYUYINSHEBEI:
                            case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
                                // Integrated and voice-device channels: codes below 32 are
                                // xiaotong, 64–159 are fufeng, and the rest are qita.
                                if (integer < 32) {
                                    if (flag != 1) {
                                        map.put(strings[i], 1);
                                        xiaotong.add(strings[i]);
                                    }
                                } else {
                                    if (integer >= 64 && integer <= 159) {
                                        if (flag != 3) {
                                            map.put(strings[i], 3);
                                            fufeng.add(strings[i]);
                                        }

                                    } else {
                                        if (flag != 0) {
                                            map.put(strings[i], 0);
                                            qita.add(strings[i]);
                                        }
                                    }

                                }
                                break;
                            default:
                                // Other types only distinguish codes below 32 (xiaotong) from the
                                // rest (qita).
                                if (integer < 32) {
                                    if (flag != 1) {
                                        map.put(strings[i], 1);
                                        xiaotong.add(strings[i]);
                                    }
                                } else {
                                    if (flag != 0) {
                                        map.put(strings[i], 0);
                                        qita.add(strings[i]);
                                    }

                                }
                                break;
                        }

                    } else {
                        //已存在
                        if (channel.getChannelType() == ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU) {
                            if (flag != 3) {
                                try {
                                    int integer = Integer.parseInt(strings[i], 16);
                                    if ((64 <= integer && integer <= 73)
                                            || integer == 90
                                            || 96 <= integer && integer <= 105
                                            || integer == 122
                                            || 128 <= integer && integer <= 137
                                            || integer == 154
                                    ) {
                                        size++;
                                        fufeng.add(strings[i]);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            String[] strings2 = HongwaiTools.getnum(string);
            if (strings2 != null) {
                for (int i = 0; i < strings2.length; i++) {
                    if (StringTool.getIsNull(strings2[i])) {
                        continue;
                    }
                    if ("00".equals(strings2[i]) || "0".equals(strings2[i])) {
                        continue;
                    }
                    // A new code not already present goes into the category named by flag; flag
                    // values other than 1, 2 and 3 go to qita.
                    if (!map.containsKey(strings2[i])) {
                        map.put(strings2[i], flag);
                        if (flag == 1) {
                            xiaotong.add(strings2[i]);
                        } else if (flag == 2) {
                            wenkongqi.add(strings2[i]);
                        } else if (flag == 3) {
                            fufeng.add(strings2[i]);
                        } else {
                            qita.add(strings2[i]);
                        }
                    } else {
                        // In category 3 a new code already in the map is appended to fufeng again
                        // when it falls in the same subranges, without raising size.
                        if (flag == 3) {
                            int num = 0 ;
                            try {
                                num = Integer.parseInt(strings2[i], 16);
                                if ((64 <= num && num <= 73)
                                        || num == 90
                                        || 96 <= num && num <= 105
                                        || num == 122
                                        || 128 <= num && num <= 137
                                        || num == 154
                                ) {
                                    try {
                                        map.put(strings2[i],3);
                                        fufeng.add(strings2[i]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            }


            DebugLog.E_Z(size + "==maps==" + map.size());
            // Allows at most 4 codes, counting distinct codes plus repeats counted in size. For
            // example, 3 distinct codes plus 2 counted repeats gives 5, so the call returns false.
            if (map.size() + size > 4) {
                return false;
            }


            StringBuffer stringBuffer = new StringBuffer();
            // The output order depends on the type. Voice channels write qita, then wenkongqi,
            // then xiaotong. For example, existing 0x81 and 0x05 with a new category-0 code "07"
            // drop 0x05 and yield "0781".
            switch (channel.getChannelType()) {
                case ChannelType.DENGTOU_OR_HONGWAI_YUYIN_MAKU:
                    for (int i = 0; i < qita.size(); i++) {
                        stringBuffer.append(qita.get(i));
                    }
                    for (int i = 0; i < wenkongqi.size(); i++) {
                        stringBuffer.append(wenkongqi.get(i));
                    }
                    for (int i = 0; i < xiaotong.size(); i++) {
                        stringBuffer.append(xiaotong.get(i));
                    }

                    break;
                case ChannelType.HONGWAIYUYINSHEBEI:
                case ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU:
                    for (int i = 0; i < xiaotong.size(); i++) {
                        stringBuffer.append(xiaotong.get(i));
                    }
                    for (int i = 0; i < fufeng.size(); i++) {
                        stringBuffer.append(fufeng.get(i));
                    }

                    for (int i = 0; i < qita.size(); i++) {
                        stringBuffer.append(qita.get(i));
                    }


                    break;
                default:
                    for (int i = 0; i < xiaotong.size(); i++) {
                        stringBuffer.append(xiaotong.get(i));
                    }
                    for (int i = 0; i < qita.size(); i++) {
                        stringBuffer.append(qita.get(i));
                    }

                    break;
            }
            // Uppercased and left-padded to 8 characters, so "0781" becomes "00000781"; longer
            // results are kept whole.
            String str = stringBuffer.toString().toUpperCase();
            int len = str.length();
            if (len < 8) {
                for (int i = 0; i < 8 - len; i++) {
                    str = "0" + str;
                }
            }
            channel.statestr = str;
            // The title is refreshed with the new state string on every accepted selection,
            // whatever the flag.
            name_TV.setText(channel.getName() + "(" + channel.statestr + ")");
        } catch (Exception e) {
            e.printStackTrace();

        }

        return true;
    }
}
