/*
 * Renders a sectioned list of switchable devices and sends their control commands. Rows whose map
 * is also in splitData are section headers; each other row belongs to the nearest header above it.
 * getView binds each row to its changyong_entity (key "itemTitle") and wires the clicks, touches
 * and seek bar drags. Those handlers edit the entity, send state through the ControlBL singleton
 * and call notifyDataSetChanged so the row is redrawn from the edited entity. Commands sent with a
 * random serial id are also tracked in int_H, int_Q or int_HZ, and a matching callback or a
 * 3-second timer clears the entry. Brightness levels are kept across off/on in the shared
 * Common.bakState map.
 */
package com.belvira.tuisong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.dataaccess.ControllerService;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.datainterface.OnBack_HZ_Listener;
import com.belvira.icontrol.datainterface.OnBack_H_Listener;
import com.belvira.icontrol.datainterface.OnBack_Q_Listener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.view.MenghuanlianView;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSelectView;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.util.HuanyingyuHttpUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.tuisong.uixiaoduyinxiang.view.YinxiangSuoyouDengView;
import com.belvira.ui.Mytoast;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.dengguang_view;
import com.belvira.view.dialog_tiaoshi_view;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.menjin_dialog_view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import com.belvira.icontrol.entities.common.ChannelType;

@SuppressLint("UseSparseArrays")
public class DragListAdapter2 extends BaseAdapter implements android.view.View.OnClickListener {
    /**
     * Row models shown by the adapter. Each map holds its entity under "itemTitle", and every
     * handler reads and writes that entity in place. updata replaces the list, and updata_data
     * reorders it.
     */
    private List<Map<String, changyong_entity>> listData;
    /**
     * Header rows. Membership is tested with List.contains against whole row maps, so a row is a
     * header only while an equal map sits in this list.
     */
    private List<Map<String, changyong_entity>> splitData;
    /**
     * Pending unit commands, keyed by serial id with the channel id as value. The three maps are
     * concurrent because Timer threads remove entries while callbacks remove them too. Serial ids
     * come from nextInt(1000), so two pending commands can draw the same key, and the later put
     * replaces the earlier one.
     */
    Map<Integer, Integer> int_H = new ConcurrentHashMap<Integer, Integer>();
    Map<Integer, Integer> int_Q = new ConcurrentHashMap<Integer, Integer>();
    Map<Integer, Integer> int_HZ = new ConcurrentHashMap<Integer, Integer>();
    private Context context;
    private SceneChannelItemManager sceneChannelItemManager;
    private List<SceneChannelItem> sceneChannelItems;
    ListView listView;
    private ControlBL controlBL;
    private ControllerService service;
    private AreaManager areaManager;
    private List<YinxiangFenquEntity> yinxiangFenquEntities;
    private YinxiangFenquService yinxiangFenquService;
    private ChannelManager channelManager;
    /**
     * Receives the result messages: what 5 carries a text in obj, and what 26214 marks success.
     * The callback only reads msg.what and returns false, so each message then goes on to the
     * Handler's own handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(
                @NonNull Message msg) {
            try {
                int what = msg.what;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });
    /**
     * Result callback for unit commands. It first drops the serial id from int_H so the pending
     * timeout stays silent, then posts either a failure text listing the channels or the success
     * message.
     */
    private OnBack_H_Listener back_H_Listener = new OnBack_H_Listener() {

        @Override
        public void Back_H_(List<JsonArgsChannelState> chs, Controller controller,
                            int State, int serial_id) {
            DebugLog.E_Z(serial_id + "=========11=int_H.size()============="
                    + int_H.size());
            if (int_H.containsKey(serial_id)) {
                int_H.remove(serial_id);
            }
            DebugLog.E_Z(serial_id + "=========22=int_H.size()============="
                    + int_H.size());
            // Any nonzero State counts as failure. The names of the returned channels are joined
            // in quotes with commas, for example "A","B", and then the failure suffix is added.
            if (State != 0) {
                StringBuffer buffer = new StringBuffer();
                ChannelManager channelManager = new ChannelManager();
                for (JsonArgsChannelState channel : chs) {
                    if (buffer.length() == 0) {
                        buffer.append("\"" + channelManager.GetChannel(channel.getId()).getName() + "\"");
                        continue;
                    }
                    buffer.append(",\"" + channelManager.GetChannel(channel.getId()).getName() + "\"");
                }
                buffer.append("回路,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = buffer.toString();
                handler.sendMessage(msg);

            } else {

                handler.sendEmptyMessage(26214);
            }
        }

    };
    /**
     * Area counterpart of back_H_Listener. It clears int_Q and reports one area by name, looked up
     * with a fresh AreaManager.
     */
    private OnBack_Q_Listener back_Q_Listener = new OnBack_Q_Listener() {

        @Override
        public void Back_Q_(JsonArgsChannelState area,
                            Controller controller, int State, int serial_id) {
            if (int_Q.containsKey(serial_id))
                int_Q.remove(serial_id);
            if (State != 0) {
                StringBuffer buffer = new StringBuffer().append("\"" + new AreaManager().GetArea(area.getId()).getName() + "\"").append("区域,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = buffer.toString();
                handler.sendMessage(msg);
            } else {

                handler.sendEmptyMessage(26214);
            }
        }
    };

    /**
     * Group counterpart of back_H_Listener. It clears int_HZ and reports the group by its name
     * from ChannelGroupManager.
     */
    private OnBack_HZ_Listener back_HZ_Listener = new OnBack_HZ_Listener() {

        @Override
        public void Back_HZ_(JsonArgsChannelState group,
                             Controller controller, int State, int serial_id) {
            if (int_HZ.containsKey(serial_id))
                int_HZ.remove(serial_id);
            if (State != 0) {
                StringBuffer buffer = new StringBuffer()
                        .append("\""
                                + new ChannelGroupManager().GetChannelGroup(group
                                .getId()).getName() + "\"")
                        .append("控制组,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = buffer.toString();
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(26214);
            }
        }
    };

    /**
     * Arms a 3-second no-feedback check for a unit command. It records serial_id → channel id
     * before the timer starts, so a callback that arrives early still finds the key and removes
     * it.
     */
    private void outTime_H(final int id, final int serial_id) {
        int_H.put(serial_id, id);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                DebugLog.E_Z(serial_id + "=========33=int_H.size()============="
                        + int_H.size());
                // Map.remove returns null once back_H_Listener has already removed the key, so the
                // warning is posted only when no reply came within 3000 ms. On a concurrent map
                // only one remover gets the value.
                if (int_H.remove(serial_id) != null) {
                    DebugLog.E_Z(serial_id + "=========44=int_H.size()============="
                            + int_H.size());
                    ChannelManager channelManager = new ChannelManager();
                    Channel channel = channelManager.GetChannel(id);

                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "回路" + "\"" + channel.getName() + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 3000);
    }

    /**
     * Same timeout scheme as outTime_H, for area commands tracked in int_Q.
     */
    private void outTime_Q(final int id, final int serial_id) {
        int_Q.put(serial_id, id);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                if (int_Q.remove(serial_id) != null) {
                    AreaManager areaManager = new AreaManager();
                    Area area = areaManager.GetArea(id);

                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "区域" + "\"" + area.getName()
                            + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 3000);
    }

    /**
     * Same timeout scheme as outTime_H, for group commands tracked in int_HZ.
     */
    private void outTime_HZ(final int id, final int serial_id) {
        int_HZ.put(serial_id, id);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                if (int_HZ.remove(serial_id) != null) {
                    ChannelGroupManager channelGroupManager = new ChannelGroupManager();
                    ChannelGroup channelGroup = channelGroupManager
                            .GetChannelGroup(id);

                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "控制组" + "\""
                            + channelGroup.getName() + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 3000);
    }

    /**
     * Both lists are kept by reference, not copied, so changes made here show up in the caller's
     * lists and changes made there show up here.
     */
    public DragListAdapter2(Context context,
                            List<Map<String, changyong_entity>> list, List<Map<String, changyong_entity>> splitData) {
        this.listData = list;
        this.splitData = splitData;
        this.context = context;
        controlBL = ControlBL.getInstance(context);
        sceneChannelItemManager = new SceneChannelItemManager();
        service = new ControllerService();
        areaManager = new AreaManager();
        channelManager = new ChannelManager();
        yinxiangFenquService = new YinxiangFenquService();
        // Loaded once. getView uses whether this list is empty to decide which view of the id 1
        // header takes the click.
        yinxiangFenquEntities = yinxiangFenquService.GetAllYinxiangFenquEntity();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * Headers report themselves disabled, so the ListView gives them no item selection. Their own
     * child views still receive the clicks set in getView.
     */
    @Override
    public boolean isEnabled(int position) {
        if (splitData.contains(listData.get(position))) {
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * Rows are reached by position through view tags, so nothing is returned here.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    /**
     * Builds either a header row or a device row from the same layout by hiding one part. Every
     * branch sets visibility and listeners again because recycled views keep whatever the previous
     * row set on them.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;

        // The holder is stored under a resource-id key, not with plain setTag. The plain tag of
        // the recycled root view is left alone.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_shouye_dengguang, null);
            holder.item_dengguangbiaoti_TV = (TextView) convertView
                    .findViewById(R.id.item_dengguangbiaoti_TV);
            holder.item_dengguangbiaoti_IV = (ImageView) convertView
                    .findViewById(R.id.item_dengguangbiaoti_IV);

            holder.xiajiantou_TV = (ImageView) convertView
                    .findViewById(R.id.xiajiantou_TV);
            holder.item_zhankai_TV = (TextView) convertView
                    .findViewById(R.id.item_zhankai_TV);
            holder.idxixian_TV = convertView
                    .findViewById(R.id.idxixian_TV);
            holder.item_left_dengguangLL1 = (LinearLayout) convertView
                    .findViewById(R.id.item_left_dengguangLL1);
            holder.item_zhu_LL = (LinearLayout) convertView
                    .findViewById(R.id.item_zhu_LL);
            holder.dingguangitem_seekBar = (SeekBar) convertView
                    .findViewById(R.id.dingguangitem_seekBar);
            holder.dingguangitem_IV = (ImageView) convertView
                    .findViewById(R.id.dingguangitem_IV);
            holder.dingguangitem_name_TV = (TextView) convertView
                    .findViewById(R.id.dingguangitem_name_TV);
            holder.dengguangitem_baifenbi_TV = (TextView) convertView
                    .findViewById(R.id.dengguangitem_baifenbi_TV);
            holder.dengguang_SeekBarLL = (LinearLayout) convertView
                    .findViewById(R.id.dengguang_SeekBarLL);
            holder.dingguang_LL = (LinearLayout) convertView
                    .findViewById(R.id.dingguang_LL);
            holder.changan_dengguangLL = (LinearLayout) convertView
                    .findViewById(R.id.changan_dengguangLL);
            holder.liang_an_LL = (LinearLayout) convertView
                    .findViewById(R.id.liang_an_LL);
            holder.xiaxian_TV = (TextView) convertView
                    .findViewById(R.id.xiaxian_TV);
            holder.shangxian_TV = (TextView) convertView
                    .findViewById(R.id.shangxian_TV);
            holder.seguangitem_liang_IV = (ImageView) convertView
                    .findViewById(R.id.seguangitem_liang_IV);
            holder.seguangitem_an_IV = (ImageView) convertView
                    .findViewById(R.id.seguangitem_an_IV);
            holder.item_Kuangti_RL = (RelativeLayout) convertView
                    .findViewById(R.id.item_Kuangti_RL);
            holder.changan_dengguangLL.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    return false;
                }
            });
            holder.chuanglian_ll = (LinearLayout) convertView.findViewById(R.id.chuanglian_ll);
            holder.lakai = (TextView) convertView.findViewById(R.id.lakai);
            holder.tingzhi = (TextView) convertView.findViewById(R.id.tingzhi);
            holder.guanbi = (TextView) convertView.findViewById(R.id.guanbi);
            holder.wenkong_IV = (ImageView) convertView.findViewById(R.id.wenkong_IV);
            holder.Hongwaizhuanfa_IV = (ImageView) convertView.findViewById(R.id.Hongwaizhuanfa_IV);
            holder.suoyoudengLL = (LinearLayout) convertView.findViewById(R.id.suoyoudengLL);
            holder.quyuTV = (TextView) convertView.findViewById(R.id.quyuTV);
            holder.quyuIV = (ImageView) convertView.findViewById(R.id.quyuIV);
            holder.tiaojieTV = (TextView) convertView.findViewById(R.id.tiaojieTV);
            convertView.setTag(R.id.dingguangitem_seekBar, holder);
        } else {

            holder = (ItemViewHolder) convertView.getTag(R.id.dingguangitem_seekBar);
        }

        // Header branch. The header with id 1 uses the suoyoudengLL block, and any other header
        // uses the item_left_dengguangLL1 block. item_zhu_LL is hidden in both cases.
        if (splitData.contains(listData.get(position))) {
            changyong_entity switchInfo = listData.get(position).get(
                    "itemTitle");
            holder.item_zhu_LL.setVisibility(View.GONE);
            if (switchInfo.getId() == 1) {
                holder.item_left_dengguangLL1.setVisibility(View.GONE);
                holder.suoyoudengLL.setVisibility(View.VISIBLE);
                holder.quyuTV.setText(R.string.UISuoyoudeng);
                if (switchInfo.isopen) {

                    holder.quyuIV
                            .setImageResource(R.drawable.switch_quyu);
                } else {
                    holder.quyuIV
                            .setImageResource(R.drawable.guananniu);
                }

                // With any YinxiangFenqu entities present, the icon is hidden and a tap on the
                // whole block opens showList. Otherwise the icon itself toggles the header through
                // onClick.
                if (yinxiangFenquEntities != null && yinxiangFenquEntities.size() > 0) {
                    holder.quyuIV.setVisibility(View.GONE);
                    holder.suoyoudengLL.setTag(position);
                    holder.suoyoudengLL.setOnClickListener(this);
                } else {

                    holder.quyuIV.setVisibility(View.VISIBLE);
                    holder.quyuIV.setTag(position);
                    holder.quyuIV.setOnClickListener(this);
                }
            } else {
                holder.item_left_dengguangLL1.setVisibility(View.VISIBLE);
                holder.suoyoudengLL.setVisibility(View.GONE);
                holder.item_dengguangbiaoti_TV.setText(switchInfo.name + "");
                if (switchInfo.isopen) {

                    holder.item_dengguangbiaoti_IV
                            .setImageResource(R.drawable.switch_quyu);
                } else {
                    holder.item_dengguangbiaoti_IV
                            .setImageResource(R.drawable.guananniu);

                }
                holder.item_dengguangbiaoti_IV.setTag(position);
                holder.item_dengguangbiaoti_IV.setOnClickListener(this);
                // The header toggle icon starts invisible and becomes visible only for headers
                // whose id is not -1. Id -1 headers therefore show only the expand arrow.
                holder.item_dengguangbiaoti_IV.setVisibility(View.INVISIBLE);
                // The isshouqi flag here picks the arrow image and whether the divider shows. The
                // same flag on device rows decides whether they are visible, and onClick copies
                // the header's value to them.
                if (switchInfo.isIsshouqi()) {
                    holder.xiajiantou_TV
                            .setImageResource(R.drawable.dianjixiala);
                    holder.idxixian_TV.setVisibility(View.GONE);
                    if (switchInfo.getId() != -1) {
                        holder.item_dengguangbiaoti_IV.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.xiajiantou_TV
                            .setImageResource(R.drawable.weidianjixiala);
                    if (switchInfo.getId() != -1) {
                        holder.idxixian_TV.setVisibility(View.VISIBLE);
                        holder.item_dengguangbiaoti_IV.setVisibility(View.VISIBLE);
                    }
                }
                holder.xiajiantou_TV.setTag(position);
                holder.xiajiantou_TV.setOnClickListener(this);
                holder.item_left_dengguangLL1.setTag(position);
                holder.item_left_dengguangLL1.setOnClickListener(this);
                convertView.setOnLongClickListener(null);
            }
        } else {
            // Device branch. Every layout choice below comes from the entity's address flag,
            // channel type and curtain fields.
            holder.item_zhu_LL.setVisibility(View.VISIBLE);
            holder.item_left_dengguangLL1.setVisibility(View.GONE);
            holder.suoyoudengLL.setVisibility(View.GONE);
            changyong_entity switchInfo = listData.get(position).get(
                    "itemTitle");
            // The seek bar container starts invisible in both cases, and only the curtain types
            // further down make it visible. isjindutiao decides only whether the tiaojieTV hint
            // appears.
            if (switchInfo.isjindutiao) {
                holder.dengguang_SeekBarLL.setVisibility(View.INVISIBLE);
                holder.tiaojieTV.setVisibility(View.VISIBLE);
            } else {
                holder.dengguang_SeekBarLL.setVisibility(View.INVISIBLE);
                holder.tiaojieTV.setVisibility(View.GONE);
            }

            // Flags 9 to 12 always count as open. onClick applies the same override, so these rows
            // never show as off.
            if (switchInfo.getAddressFlag() == 9 ||
                    switchInfo.getAddressFlag() == 10 ||
                    switchInfo.getAddressFlag() == 11 || switchInfo.getAddressFlag() == 12)
                switchInfo.isopen = true;
            // Flags 10, 12, 13 and 14 replace the plain on/off icon with one of two other image
            // views. For example, flag 13 shows ic_chuang with 5 dp of vertical padding, and flag
            // 10 falls to the default case, which shows wenkong_IV.
            if (switchInfo.getAddressFlag() == 10 || switchInfo.getAddressFlag() == 12 ||
                    switchInfo.getAddressFlag() == 13 || switchInfo.getAddressFlag() == 14) {
                holder.dingguangitem_IV.setVisibility(View.GONE);
                int padding;
                switch (switchInfo.getAddressFlag()) {
                    case 12:
                        holder.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
                        holder.Hongwaizhuanfa_IV.setImageResource(R.drawable.hongwaizhuanfa);
                        holder.Hongwaizhuanfa_IV.setPadding(0, 0, 0, 0);
                        holder.wenkong_IV.setVisibility(View.GONE);
                        break;
                    case 13:
                        padding = jichuActivity.dip2px(5.0F);
                        holder.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
                        holder.Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_chuang);
                        holder.Hongwaizhuanfa_IV.setPadding(0, padding, 0, padding);
                        holder.wenkong_IV.setVisibility(View.GONE);
                        break;
                    case 14:
                        holder.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
                        holder.Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_yuyin);
                        holder.Hongwaizhuanfa_IV.setPadding(0, 0, 0, 0);
                        holder.wenkong_IV.setVisibility(View.GONE);
                        break;
                    default:
                        holder.Hongwaizhuanfa_IV.setVisibility(View.GONE);
                        holder.wenkong_IV.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                holder.wenkong_IV.setVisibility(View.GONE);
                holder.dingguangitem_IV.setVisibility(View.VISIBLE);
                holder.Hongwaizhuanfa_IV.setVisibility(View.GONE);
            }
            // Curtain rows always show the three buttons and hide every icon. The seek bar is
            // added only for the two seekable curtain types, and the hint only for
            // MENGHUANCHUANGLIAN.
            if (switchInfo.ischaunglian == 1) {

                if (switchInfo.getSe_guang_Type() == ChannelType.DENGTOU_OR_CHUANGLIAN || switchInfo.getSe_guang_Type() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                    holder.dengguang_SeekBarLL.setVisibility(View.VISIBLE);
                }
                if (switchInfo.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                    holder.tiaojieTV.setVisibility(View.VISIBLE);
                } else {
                    holder.tiaojieTV.setVisibility(View.GONE);
                }
                holder.chuanglian_ll.setVisibility(View.VISIBLE);
                holder.dingguangitem_IV.setVisibility(View.GONE);
                holder.wenkong_IV.setVisibility(View.GONE);
                holder.Hongwaizhuanfa_IV.setVisibility(View.GONE);
                // curtainState picks the one highlighted button. State 1 highlights lakai, state 2
                // highlights guanbi, and any other value, including 0, highlights tingzhi. Each
                // button's background and text colour are set again in every case so recycled rows
                // lose the old highlight.
                switch (switchInfo.curtainState) {
                    case 1:
                        holder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.lakai.setTextColor(context.getResources().getColor(R.color.huise));
                        holder.lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
                        holder.tingzhi.setBackgroundResource(0);
                        holder.guanbi.setBackgroundResource(0);
                        break;
                    case 2:
                        holder.guanbi.setTextColor(context.getResources().getColor(R.color.huise));
                        holder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        holder.tingzhi.setBackgroundResource(0);
                        holder.lakai.setBackgroundResource(0);
                        break;
                    default:
                        holder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
                        holder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.guanbi.setBackgroundResource(0);
                        holder.tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        holder.lakai.setBackgroundResource(0);
                        break;
                }
            } else {
                holder.chuanglian_ll.setVisibility(View.GONE);
            }
            if (switchInfo.isopen) {
                holder.dingguangitem_IV
                        .setImageResource(R.drawable.kaianniu);
            } else {
                holder.dingguangitem_IV
                        .setImageResource(R.drawable.guananniu);
            }
            // On device rows isshouqi works as the visibility flag, so a collapsed section hides
            // its rows here and not by taking them out of the list.
            if (switchInfo.isIsshouqi()) {
                holder.item_zhu_LL.setVisibility(View.VISIBLE);
            } else {
                holder.item_zhu_LL.setVisibility(View.GONE);
            }
            // One listener serves all three curtain buttons and finds its row through the position
            // tag set just below. Each branch updates the entity, redraws the list, then sends the
            // command with a random serial id and a timeout.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int position = (Integer) arg0.getTag();
                    changyong_entity switchInfo = listData.get(position).get(
                            "itemTitle");
                    switch (arg0.getId()) {
                        // lakai sets state 1 and seekBarnum 100, marks the header open through
                        // setArea, and sends 250 to the group or to the unit's Passage.
                        case R.id.lakai:
                            switchInfo.curtainState = 1;
                            listData.get(position).get("itemTitle").curtainState = 1;
                            setArea(position);
                            switchInfo = (listData.get(position).get("itemTitle"));
                            switchInfo.seekBarnum = 100;
                            notifyDataSetChanged();
                            int serial_id = new Random().nextInt(1000);
                            if (switchInfo.isGroup()) {
                                controlBL.setBack_HZ_Listener(back_HZ_Listener);
                                controlBL.changeGroupState((switchInfo.getId()), 250, serial_id);
                                outTime_HZ(switchInfo.getId(), serial_id);
                            } else {
                                controlBL
                                        .setBack_H_Listener(back_H_Listener);
                                controlBL.changeUnitState((switchInfo.getId()),
                                        switchInfo
                                                .Passage, 250, serial_id);
                                outTime_H(switchInfo.getId(), serial_id);
                            }

                            break;
                        // tingzhi sets state 0 and calls seta, which may close the header if no
                        // row in its section is still open or moving. It then sends 0.
                        case R.id.tingzhi:
                            switchInfo.curtainState = 0;
                            listData.get(position).get("itemTitle").curtainState = 0;
                            seta(position);
                            notifyDataSetChanged();
                            int sid = new Random().nextInt(1000);
                            switchInfo = listData.get(position).get("itemTitle");
                            if (switchInfo.isGroup()) {
                                controlBL
                                        .setBack_HZ_Listener(back_HZ_Listener);
                                controlBL.changeGroupState(switchInfo.getId(),
                                        0, sid);
                                outTime_HZ(switchInfo.getId(), sid);
                            } else {
                                controlBL.setBack_H_Listener(back_H_Listener);
                                controlBL.changeUnitState(switchInfo.getId(),
                                        switchInfo.Passage, 0, sid);
                                outTime_H(listData.get(position)
                                        .get("itemTitle").getId(), sid);
                            }
                            break;
                        // guanbi sets state 2 and seekBarnum 0, but calls setArea like lakai
                        // because curtainState 2 still counts as active in seta. It sends 251.
                        case R.id.guanbi:
                            switchInfo.curtainState = 2;
                            listData.get(position).get("itemTitle").curtainState = 2;
                            setArea(position);
                            switchInfo = listData.get(position).get(
                                    "itemTitle");
                            switchInfo.seekBarnum = 0;
                            notifyDataSetChanged();
                            sid = new Random().nextInt(1000);
                            if (switchInfo.isGroup()) {
                                controlBL
                                        .setBack_HZ_Listener(back_HZ_Listener);
                                controlBL.changeGroupState(switchInfo.getId(),
                                        251, sid);
                                outTime_HZ(switchInfo.getId(), sid);
                            } else {
                                controlBL
                                        .setBack_H_Listener(back_H_Listener);
                                controlBL.changeUnitState(switchInfo.getId(),
                                        switchInfo.Passage, 251, sid);
                                outTime_H(listData.get(position)
                                        .get("itemTitle").getId(), sid);
                            }
                            break;

                    }
                }
            };

            holder.lakai.setTag(position);
            holder.tingzhi.setTag(position);
            holder.guanbi.setTag(position);
            holder.lakai.setOnClickListener(listener);
            holder.tingzhi.setOnClickListener(listener);
            holder.guanbi.setOnClickListener(listener);
            // Flag 6 shows a colour-tone label instead of a number. Below 50 it uses the cool text
            // in blue, otherwise the warm text in red, and a closed row overrides both with the
            // grey closed text.
            if (switchInfo.getAddressFlag() == 6) {
                if (switchInfo.seekBarnum < 50) {
                    holder.dengguangitem_baifenbi_TV.setText(context
                            .getString(R.string.str_cool_colour));
                    holder.dengguangitem_baifenbi_TV.setTextColor(context
                            .getResources().getColor(R.color.lanse));
                } else {
                    holder.dengguangitem_baifenbi_TV.setText(context
                            .getString(R.string.str_warm_colour));
                    holder.dengguangitem_baifenbi_TV.setTextColor(context
                            .getResources().getColor(R.color.red));
                }
                if (!switchInfo.isopen) {
                    holder.dengguangitem_baifenbi_TV.setText(context
                            .getString(R.string.str_close_colour));
                    holder.dengguangitem_baifenbi_TV.setTextColor(context
                            .getResources().getColor(R.color.huise));
                }
                holder.liang_an_LL.setVisibility(View.GONE);
                holder.shangxian_TV.setVisibility(View.GONE);
                holder.xiaxian_TV.setVisibility(View.GONE);
                holder.dingguangitem_seekBar.setMax(100);
            } else {
                holder.dengguangitem_baifenbi_TV.setTextColor(context
                        .getResources().getColor(R.color.huise));
                // Flags 7 and 8 show a range between the stored lower and upper limits. The bar
                // runs from 0 to shangxian − xiaxian, and the label adds xiaxian back and appends
                // "00K".
                if (switchInfo.getAddressFlag() == 7 || switchInfo.getAddressFlag() == 8) {
                    holder.chuanglian_ll.setVisibility(View.GONE);
                    holder.liang_an_LL.setVisibility(View.VISIBLE);
                    holder.dingguangitem_IV.setVisibility(View.VISIBLE);
                    holder.seguangitem_liang_IV.setVisibility(View.VISIBLE);
                    holder.seguangitem_an_IV.setVisibility(View.VISIBLE);
                    holder.shangxian_TV.setVisibility(View.VISIBLE);
                    holder.xiaxian_TV.setVisibility(View.VISIBLE);

                    // A zero limit keeps the label text the layout or the previous row left there,
                    // because nothing is written when the value is 0.
                    if (switchInfo.getShangxian() != 0) {
                        holder.shangxian_TV.setText(switchInfo
                                .getShangxian() + "00K");
                    }
                    if (switchInfo.getXiaxian() != 0) {
                        holder.xiaxian_TV.setText(switchInfo
                                .getXiaxian() + "00K");
                    }
                    holder.dingguangitem_seekBar
                            .setMax(switchInfo.getShangxian()
                                    - switchInfo.getXiaxian());
                    // The stored value is used only when both limits are set, they differ and the
                    // value is nonzero. Any other case shows just the lower limit.
                    int seekBarnum = 0;
                    if (switchInfo.getShangxian() != 0
                            && switchInfo.getXiaxian() != 0
                            && switchInfo.getShangxian() != switchInfo
                            .getXiaxian() && switchInfo.seekBarnum != 0) {
                        seekBarnum = switchInfo.seekBarnum;
                    }
                    if (seekBarnum == 0) {
                        holder.dengguangitem_baifenbi_TV.setText(switchInfo.getXiaxian() + "00K");
                    } else {
                        // Integer addition happens before the string join. With xiaxian 27,
                        // shangxian 65 and seekBarnum 10 the label reads "3700K". A seekBarnum of
                        // 50 is clamped to the span 38 and reads "6500K".
                        if (seekBarnum > (switchInfo.getShangxian() - switchInfo.getXiaxian())) {
                            seekBarnum = (switchInfo.getShangxian() - switchInfo.getXiaxian());
                        }
                        holder.dengguangitem_baifenbi_TV.setText(seekBarnum + switchInfo.getXiaxian() + "00K");
                    }
                    // The raw seekBarnum is passed in, and SeekBar limits progress to the max set
                    // above.
                    holder.dingguangitem_seekBar.setProgress(switchInfo.seekBarnum);
                } else {
                    holder.dingguangitem_seekBar.setMax(100);
                    holder.liang_an_LL.setVisibility(View.GONE);
                    holder.shangxian_TV.setVisibility(View.GONE);
                    holder.xiaxian_TV.setVisibility(View.GONE);
                    holder.dengguangitem_baifenbi_TV
                            .setText(switchInfo.seekBarnum + "%");
                    holder.dingguangitem_seekBar.setProgress(switchInfo.seekBarnum);
                }
            }
            // The hint text is computed only when the hint is visible. setViewTishi may also fill
            // in switchInfo.state as a side effect.
            if (holder.tiaojieTV.getVisibility() == View.VISIBLE) {
                String tishiStr = setViewTishi(switchInfo);
                holder.tiaojieTV.setText("(" + tishiStr + ")");
            }

            holder.tiaojieTV.setTag(position);
            holder.tiaojieTV.setOnClickListener(this);
            holder.dingguangitem_seekBar.setProgress(switchInfo.seekBarnum);
            holder.dingguangitem_name_TV.setText(switchInfo.name + "");
            holder.changan_dengguangLL.setTag(position);

            holder.dingguangitem_IV.setTag(position);
            holder.dingguangitem_IV.setOnClickListener(this);
            holder.wenkong_IV.setTag(position);
            holder.wenkong_IV.setOnClickListener(this);
            holder.Hongwaizhuanfa_IV.setTag(position);
            holder.Hongwaizhuanfa_IV.setOnClickListener(this);
            // The bar carries its label view and its row position under two keys, so the shared
            // listener can work on whichever row the bar is bound to at the moment.
            holder.dingguangitem_seekBar.setTag(
                    R.id.dengguangitem_baifenbi_TV,
                    holder.dengguangitem_baifenbi_TV);
            holder.dingguangitem_seekBar
                    .setTag(R.id.btnKey1, position);
            // A new listener is created on each bind. It reads the position from the bar's tag, so
            // a recycled bar always acts on its current row.
            holder.dingguangitem_seekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        TextView pVtv = null;

                        // Finishing a drag stores the progress, marks the header open when the
                        // value is above 0, adjusts the value by channel type, and sends it
                        // through onSeeked.
                        public void onStopTrackingTouch(SeekBar mySeekBar) {
                            pVtv = (TextView) mySeekBar
                                    .getTag(R.id.dengguangitem_baifenbi_TV);
                            int position = (Integer) mySeekBar
                                    .getTag(R.id.btnKey1);
                            listData
                                    .get(position)
                                    .get("itemTitle").seekBarnum = mySeekBar.getProgress();
                            changyong_entity switchInfo = listData
                                    .get(position).get("itemTitle");
                            int type = switchInfo.getSe_guang_Type();
                            // Clearing isxiaoshi stops onProgressChanged from rewriting the label
                            // while the setProgress calls that follow run.
                            switchInfo.isxiaoshi = false;
                            if (listData.get(position).get("itemTitle")
                                    .seekBarnum > 0) {
                                setArea(position);
                            }
                            // Curtain types snap to the nearest quarter. For example, 12 becomes
                            // 0, 40 becomes 50, and 88 becomes 100. onSeeked later maps 0 and 100
                            // to the curtain commands.
                            if (type == ChannelType.DENGTOU_OR_CHUANGLIAN || type == ChannelType.CHUANGLIANDIANJI_JUANLIAN || type == ChannelType.MENGHUANCHUANGLIAN) {
                                // 四舍五入到 0/25/50/75/100 档位
                                int progress = mySeekBar.getProgress();
                                if (progress < 13) {
                                    progress = 0;
                                } else if (progress < 38) {
                                    progress = 25;
                                } else if (progress < 63) {
                                    progress = 50;
                                } else if (progress < 88) {
                                    progress = 75;
                                } else {
                                    progress = 100;
                                }
                                switchInfo.seekBarnum = progress;
                                mySeekBar.setProgress(progress);
                            } else if (listData.get(position).get("itemTitle")
                                    .seekBarnum == 0) {
                                // A drag to 0 on an ordinary dimmer is stored as 1, so the channel
                                // is sent a minimal level and is not treated as off. Ranged flags
                                // 7 and 8 keep 0.
                                if (switchInfo.getAddressFlag() != 7 && switchInfo.getAddressFlag() != 8) {
                                    listData.get(position)
                                            .get("itemTitle").seekBarnum = 1;
                                }
                                if (switchInfo.getAddressFlag() != 6) {
                                    if (switchInfo.getAddressFlag() != 7 && switchInfo.getAddressFlag() != 8) {
                                        pVtv.setText(1 + "%");
                                    } else {
                                        // For ranged rows the label is rebuilt from the bar's
                                        // secondary progress with the same clamp-and-offset rule
                                        // as in getView. A zero or unset range shows only the
                                        // lower limit.
                                        int SecProgress = 0;
                                        if (switchInfo.getShangxian() != 0
                                                && switchInfo.getXiaxian() != 0
                                                && switchInfo.getShangxian() != switchInfo.getXiaxian()
                                                && mySeekBar.getSecondaryProgress() != 0) {
                                            SecProgress = mySeekBar.getSecondaryProgress();
                                        }
                                        if (SecProgress == 0) {
                                            pVtv.setText(switchInfo.getXiaxian() + "00K");
                                        } else {


                                            if (SecProgress > (switchInfo.getShangxian() - switchInfo
                                                    .getXiaxian())) {
                                                SecProgress = (switchInfo
                                                        .getShangxian() - switchInfo
                                                        .getXiaxian());
                                            }
                                            pVtv.setText(SecProgress + switchInfo.getXiaxian() + "00K");
                                        }
                                    }
                                }
                            }
                            // Reads the entity again from the list so that any value adjusted
                            // above is the one that gets sent.
                            onSeeked(listData.get(position).get("itemTitle"));
                        }

                        // Marks the row as being dragged. onProgressChanged updates the label only
                        // while this flag is set, so setProgress calls made during binding leave
                        // the label alone.
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            int position = (Integer) seekBar
                                    .getTag(R.id.btnKey1);
                            changyong_entity switchInfo = listData
                                    .get(position).get("itemTitle");
                            switchInfo.isxiaoshi = true;
                        }

                        // Live label update during a drag. It uses the same three formats as
                        // getView: colour tone for flag 6, an offset "00K" value for flags 7 and
                        // 8, and a percentage otherwise. Nothing is sent until the drag stops.
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {

                            try {
                                pVtv = (TextView) seekBar
                                        .getTag(R.id.dengguangitem_baifenbi_TV);

                                int position = (Integer) seekBar
                                        .getTag(R.id.btnKey1);


                                changyong_entity switchInfo = listData
                                        .get(position).get("itemTitle");

                                if (!switchInfo.isxiaoshi) {
                                    return;
                                }
                                if (switchInfo.getAddressFlag() == 6) {
                                    if (progress < 50) {
                                        pVtv.setText(context.getString(R.string.str_cool_colour));
                                        pVtv.setTextColor(context.getResources().getColor(R.color.lanse));
                                    } else {
                                        pVtv.setText(context.getString(R.string.str_warm_colour));
                                        pVtv.setTextColor(context.getResources().getColor(R.color.red));
                                    }
                                    if (!switchInfo.isopen) {
                                        pVtv.setText(context.getString(R.string.str_close_colour));
                                        pVtv.setTextColor(context.getResources().getColor(R.color.huise));
                                    }
                                } else if (switchInfo.getAddressFlag() == 7 || switchInfo.getAddressFlag() == 8) {
                                    DebugLog.E_Z(switchInfo.getXiaxian() + "=" + switchInfo
                                            .getShangxian() + "====seekBarnum===========" + progress);
                                    // A missing or degenerate range forces 0, which shows just the
                                    // lower limit. A value above the span is clamped, so with
                                    // limits 27 and 65 a progress of 40 reads "6500K".
                                    if (switchInfo.getShangxian() == 0
                                            || switchInfo.getXiaxian() == 0
                                            || switchInfo.getShangxian() == switchInfo.getXiaxian()
                                            || progress == 0) {
                                        progress = 0;
                                    }
                                    if (progress == 0) {
                                        pVtv.setText(switchInfo.getXiaxian() + "00K");
                                    } else {


                                        if (progress > (switchInfo.getShangxian() - switchInfo
                                                .getXiaxian())) {
                                            progress = (switchInfo
                                                    .getShangxian() - switchInfo
                                                    .getXiaxian());
                                        }
                                        pVtv.setText(progress + switchInfo.getXiaxian() + "00K");
                                    }
                                } else {
                                    pVtv.setText(progress + "%");
                                }
                            } catch (Exception e) {
                            }


                        }
                    });

            holder.dengguang_SeekBarLL
                    .setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }

                    });
            // Hold-to-adjust buttons. Pressing sends 253 for an_IV or 252 for liang_IV, and
            // releasing or cancelling sends 254 to stop. Flag 8 rows go through changeCTAreaState
            // with the absolute id, and other rows go to the group or unit.
            View.OnTouchListener listener2 = new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int position = (Integer) v.getTag();
                    changyong_entity switchInfo = listData.get(position).get(
                            "itemTitle");

                    // These commands carry a serial id, but no result listener is set and no
                    // timeout is armed for them.
                    switch (v.getId()) {
                        case R.id.seguangitem_an_IV:
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    v.setBackgroundResource(R.drawable.liangan_2);
                                    if (switchInfo.getAddressFlag() == 8) {
                                        controlBL.changeCTAreaState(Math.abs(switchInfo.getId()), 253);
                                    } else {
                                        int sid = new Random().nextInt(1000);
                                        if (switchInfo.isGroup()) {
                                            controlBL.changeGroupState(
                                                    switchInfo.getId(), 253, sid);
                                        } else {
                                            controlBL
                                                    .changeUnitState(
                                                            switchInfo.getId(),
                                                            switchInfo.Passage,
                                                            253, sid);
                                        }
                                    }

                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    v.setBackgroundResource(R.drawable.liangan);
                                    if (switchInfo.getAddressFlag() == 8) {
                                        controlBL.changeCTAreaState(Math.abs(switchInfo.getId()), 254);
                                    } else {
                                        int sid = new Random().nextInt(1000);
                                        if (switchInfo.isGroup()) {
                                            controlBL.changeGroupState(
                                                    switchInfo.getId(), 254, sid);
                                        } else {
                                            controlBL
                                                    .changeUnitState(
                                                            switchInfo.getId(),
                                                            switchInfo.Passage,
                                                            254, sid);

                                        }
                                    }
                                    break;
                            }
                            break;
                        case R.id.seguangitem_liang_IV:
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    v.setBackgroundResource(R.drawable.liang_2);
                                    if (switchInfo.getAddressFlag() == 8) {
                                        controlBL.changeCTAreaState(Math.abs(switchInfo.getId()), 252);
                                    } else {
                                        int sid = new Random().nextInt(1000);
                                        if (switchInfo.isGroup()) {

                                            controlBL.changeGroupState(
                                                    switchInfo.getId(), 252, sid);
                                        } else {
                                            controlBL
                                                    .changeUnitState(
                                                            switchInfo.getId(),
                                                            switchInfo.Passage,
                                                            252, sid);
                                        }
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    v.setBackgroundResource(R.drawable.liang);
                                    if (switchInfo.getAddressFlag() == 8) {
                                        controlBL.changeCTAreaState(Math.abs(switchInfo.getId()), 254);
                                    } else {
                                        int sid = new Random().nextInt(1000);
                                        if (switchInfo.isGroup()) {
                                            controlBL.changeGroupState(
                                                    switchInfo.getId(), 254, sid);
                                        } else {
                                            controlBL
                                                    .changeUnitState(
                                                            switchInfo.getId(),
                                                            switchInfo.Passage,
                                                            254, sid);
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                    // Returning true consumes the gesture. The view then keeps getting events
                    // after ACTION_DOWN, so the ACTION_UP that sends 254 reaches this listener.
                    return true;
                }

            };
            holder.seguangitem_an_IV.setTag(position);
            holder.seguangitem_liang_IV.setTag(position);

            holder.seguangitem_an_IV.setOnTouchListener(listener2);
            holder.seguangitem_liang_IV.setOnTouchListener(listener2);
        }
        return convertView;
    }

    /**
     * Swaps the rows at StartLIKE and ENDLIKE, both here and in the list held by the static
     * dengguang_view.view. The other list is matched by the entities' name strings, not by
     * position.
     */
    public void updata_data(int StartLIKE, int ENDLIKE) {
        if (dengguang_view.view == null) {
            return;
        }
        List<Map<String, changyong_entity>> datas = dengguang_view.view.mylist;
        int pStartLIKE = -1;
        int pENDLIKE = -1;
        // The scan stops as soon as both names have been found. With duplicate names, each index
        // is the last match seen up to that point.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).get("itemTitle").name
                    .equals(listData.get(StartLIKE).get("itemTitle").name)) {
                pStartLIKE = i;
            }
            if (datas.get(i).get("itemTitle").name
                    .equals(listData.get(ENDLIKE).get("itemTitle").name)) {
                pENDLIKE = i;
            }
            if (pStartLIKE != -1 && pENDLIKE != -1) {
                break;
            }

        }
        // When the other view holds this very list object it is skipped, so the swap below is not
        // done twice on the same list.
        if (datas != listData && pENDLIKE != -1 && pStartLIKE != -1) {
            if (dengguang_view.view.mylist.size() > pStartLIKE
                    && dengguang_view.view.mylist.size() > pENDLIKE) {
                Map<String, changyong_entity> item1 = dengguang_view.view.mylist
                        .get(pENDLIKE);
                Map<String, changyong_entity> item2 = dengguang_view.view.mylist
                        .get(pStartLIKE);
                // The swap is done with remove and add at the same index. For [A,B,C] with start 0
                // and end 2: item1 = C and item2 = A, giving [C,B,C] and then [C,B,A].
                dengguang_view.view.mylist.remove(pStartLIKE);
                dengguang_view.view.mylist.add(pStartLIKE, item1);
                dengguang_view.view.mylist.remove(pENDLIKE);
                dengguang_view.view.mylist.add(pENDLIKE, item2);
            }
        }
        // Both indexes must be in range, otherwise the list is left unchanged and no redraw
        // happens.
        if (listData.size() > StartLIKE && listData.size() > ENDLIKE) {
            Map<String, changyong_entity> item1 = listData.get(ENDLIKE);
            Map<String, changyong_entity> item2 = listData.get(StartLIKE);
            listData.remove(StartLIKE);
            listData.add(StartLIKE, item1);
            listData.remove(ENDLIKE);
            listData.add(ENDLIKE, item2);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces only the row list. splitData is kept, so the new list's header maps must be equal
     * to the entries in splitData for them to be treated as headers.
     */
    public void updata(List<Map<String, changyong_entity>> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    /**
     * Shared click handler for row icons, header toggles, expand arrows and the hint text. Every
     * branch finds its row through the Integer position tag set in getView.
     */
    @Override
    public void onClick(View v) {
        int position;
        changyong_entity switchInfo;
        switch (v.getId()) {
            case R.id.Hongwaizhuanfa_IV:
            case R.id.dingguangitem_IV:
            case R.id.wenkong_IV:
                position = (Integer) v.getTag();
                switchInfo = listData.get(position).get("itemTitle");
                // Flips the on state first, then forces flags 9 to 12 back to true, so for those
                // flags a click only opens their dialog.
                switchInfo.isopen = !switchInfo.isopen;
                if (switchInfo.getAddressFlag() == 9 ||
                        switchInfo.getAddressFlag() == 10 ||
                        switchInfo.getAddressFlag() == 11 || switchInfo.getAddressFlag() == 12)
                    switchInfo.isopen = true;
                // When opening, the section header is marked open. When closing, seta checks
                // whether the whole section is now off.
                if (switchInfo.isopen) {
                    setArea(position);
                } else {
                    seta(position);
                }
                // Flags 9 to 14 each open their own dialog instead of sending an on/off command.
                // Every other flag goes through onSwitched.
                if (switchInfo.getAddressFlag() == 9) {
                    showhongwai(position);
                } else if (switchInfo.getAddressFlag() == 10) {
                    showWenkong(position);
                } else if (switchInfo.getAddressFlag() == 11) {
                    showmenjing(position);
                } else if (switchInfo.getAddressFlag() == 12) {
                    shownewhongwai(position);
                } else if (switchInfo.getAddressFlag() == 13) {
                    showZhinengchuang(position);
                } else if (switchInfo.getAddressFlag() == 14) {
                    showXuniYuyin(position);
                } else {

                    onSwitched(switchInfo, switchInfo.isopen);
                }
                notifyDataSetChanged();

                break;
            case R.id.suoyoudengLL:
                showList();
                break;
            // A header toggle flips the header and sends the area command. If the area has no
            // address, onAreaSwitch only shows a toast, and the flag is flipped back before
            // areaSet copies it to the section's rows.
            case R.id.quyuIV:
            case R.id.item_dengguangbiaoti_IV:
                position = (Integer) v.getTag();
                switchInfo = listData.get(position).get("itemTitle");
                switchInfo.isopen = !switchInfo.isopen;
                onAreaSwitch(switchInfo, switchInfo.isopen);
                if (StringTool.getIsNull(areaManager.GetArea(switchInfo.getId()).getAddr())) {
                    switchInfo.isopen = !switchInfo.isopen;
                }
                areaSet(position);
                notifyDataSetChanged();
                break;
            case R.id.item_zhankai_TV:
            case R.id.xiajiantou_TV:
            case R.id.item_left_dengguangLL1:
                position = (Integer) v.getTag();
                // Toggles the header's expanded flag, then copies it to every row below until the
                // next header. For a non-header row the flags stay as they are and only the area's
                // display flag is saved.
                if (splitData.contains(listData.get(position))) {
                    DebugLog.E_Z("==========" + position);
                    listData.get(position).get("itemTitle").setIsshouqi(!listData.get(position).get("itemTitle").isIsshouqi());
                    for (int i = position; i < listData.size(); i++) {
                        if (i == position || (!splitData.contains(listData.get(i)))) {
                            listData.get(i).get("itemTitle").setIsshouqi(listData.get(position).get("itemTitle").isIsshouqi());
                        } else {
                            break;
                        }
                    }
                }
                // Saves the expanded flag on the area whose id matches the row. An entity that is
                // not an area finds no area, and nothing is saved.
                Area area = areaManager.GetArea(listData.get(position).get("itemTitle").getId());
                if (area != null) {
                    area.setDisplay(listData.get(position).get("itemTitle").isIsshouqi());
                    areaManager.UpdateArea(area);
                }
                notifyDataSetChanged();
                break;
            // The hint text opens an editor that depends on the channel type: the RGB mode picker,
            // the MENGHUANCHUANGLIAN view, or the generic debug view, which redraws the list on
            // each update.
            case R.id.tiaojieTV:
                int positions = (Integer) v.getTag();
                changyong_entity switchInfos = listData.get(positions).get("itemTitle");
                if (switchInfos != null && switchInfos.getSe_guang_Type() == ChannelType.TONGDAO_RGB) {
                    showRGBmoshi(switchInfos);
                } else if (switchInfos != null && switchInfos.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                    DebugLog.E_Z("--梦幻帘--");
                    showMenghuanLian(switchInfos);
                } else {
                    final ShowView myDialog = new ShowView(context);
                    dialog_tiaoshi_view tiaoshiView = new dialog_tiaoshi_view(context);
                    tiaoshiView.setEntity(switchInfos);
                    tiaoshiView.setopen();
                    tiaoshiView.setTiaoshiclickListener(new dialog_tiaoshi_view.TiaoshiclickListener() {

                        @Override
                        public void Logout() {
                            if (myDialog != null && myDialog.dlg != null) {
                                myDialog.dlg.dismiss();
                            }
                        }
                    });
                    tiaoshiView.setTiaoshiUpdataUIListener(new dialog_tiaoshi_view.TiaoshiUpdataUIListener() {

                        @Override
                        public void UpdataUI(changyong_entity item) {
                            notifyDataSetChanged();
                        }
                    });
                    myDialog.showDialog(tiaoshiView);
                }
                break;
        }

    }


    /**
     * Opens the MENGHUANCHUANGLIAN editor with a state string built from the first six characters
     * of item.state plus the bar level in hex. When the dialog closes, the edited state is read
     * back and the level is taken from it.
     */
    private void showMenghuanLian(changyong_entity item) {

        Channel channel = channelManager.GetChannel(item.getId());
        final ShowDialog showDialog = new ShowDialog(context);
        MenghuanlianView rgBchannelView = new MenghuanlianView(context, channel);

        // Both strings pass through TouchuanUtil.puJianchaNum before slicing. The substring(0, 6)
        // call needs the first result to be at least six characters long.
        String setText = item.state;
        setText = TouchuanUtil.puJianchaNum(setText, 8);
        // Integer.toHexString gives lowercase hex without padding, for example "64" for 100.
        String tText = Integer.toHexString(item.seekBarnum);
        tText = TouchuanUtil.puJianchaNum(tText, 2);
        setText = setText.substring(0, 6);
        setText += tText;

        rgBchannelView.setState(setText);
        rgBchannelView.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                String otip = rgBchannelView.getState();
                item.state = otip;
                otip = item.state.substring(6);
                // Everything from index 6 on is parsed as base 16, so a state ending in "32" sets
                // seekBarnum to 50.
                item.seekBarnum = Integer.parseInt(otip, 0x10);
                notifyDataSetChanged();
            }

        });
        showDialog.setView(rgBchannelView);

    }

    /**
     * Prepares item.state, then opens the RGB channel editor. When the editor closes, the
     * brightness and on state are taken from the last two characters of the state it returns.
     */
    private void showRGBView(final changyong_entity item) {
        // A closed channel keeps its first six characters and gets "00" as the last two. An open
        // channel with no state is given "FFFFFF" plus its level in hex, or "FFFFFF64" with the
        // level reset to 100 when the level was 0.
        if (!item.isopen) {
            if (StringTool.getIsNull(item.state)) {
                item.state = "FFFFFF00";
            } else {
                item.state = TouchuanUtil.puJianchaNum(item.state, 8);
                item.state = item.state.substring(0, 6);
                item.state += "00";
            }
        } else {
            if (StringTool.getIsNull(item.state)) {
                if (item.seekBarnum != 0) {
                    item.state = "FFFFFF"
                            + TouchuanUtil.puJianchaNum(
                            Integer.toHexString(item.seekBarnum), 2);
                } else {
                    item.state = "FFFFFF" + "64";
                    item.seekBarnum = 100;
                }
            }
        }
        Channel channel = channelManager.GetChannel(item.getId());
        final ShowDialog showDialog = new ShowDialog(context);
        RGBchannelView rgBchannelView = new RGBchannelView(context, channel);
        rgBchannelView.setIsguanFlag(1);
        rgBchannelView.setState(item.state);

        rgBchannelView
                .setmOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.guanbiTV:

                                if (showDialog != null) {
                                    showDialog.dismiss();
                                }
                                break;

                            default:
                                break;
                        }
                    }

                });
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                item.state = rgBchannelView.getState();
                // Characters 6 to 8 are parsed as hex. "00" closes the row, and any other pair
                // opens it, so a returned "FFFFFF32" gives seekBarnum 50 and isopen true.
                if (item.state != null && item.state.length() >= 8) {
                    String otip = item.state.substring(6, 8);
                    if ("00".equalsIgnoreCase(otip)) {
                        item.isopen = false;
                    } else {
                        item.isopen = true;
                    }

                    item.seekBarnum = Integer.parseInt(otip, 0x10);
                }
                notifyDataSetChanged();
            }

        });
        showDialog.setView(rgBchannelView);
    }

    /**
     * RGB mode picker. It prepares the state the same way as showRGBView, then reacts to the code
     * returned by the view's save callback.
     */
    private void showRGBmoshi(final changyong_entity item) {
        if (!item.isopen) {
            if (StringTool.getIsNull(item.state)) {
                item.state = "FFFFFF00";
            } else {
                item.state = TouchuanUtil.puJianchaNum(item.state, 8);
                item.state = item.state.substring(0, 6);
                item.state += "00";
            }
        } else {
            if (StringTool.getIsNull(item.state)) {
                if (item.seekBarnum != 0) {
                    item.state = "FFFFFF"
                            + TouchuanUtil.puJianchaNum(
                            Integer.toHexString(item.seekBarnum), 2);
                } else {
                    item.state = "FFFFFF" + "64";
                    item.seekBarnum = 100;
                }
            }
        }
        Channel channel = channelManager.GetChannel(item.getId());
        final ShowDialog showDialog = new ShowDialog(context);
        RGBZhuangtaiSelectView rgBchannelView = new RGBZhuangtaiSelectView(context);
        rgBchannelView.setShowType(1);
        rgBchannelView.setState(item.state, "");
        rgBchannelView.setBaocunListener(new BaocunListener() {

            @Override
            public void baocun(int code) {
                // A positive code is sent at once, as a group state with serial 0 or written in
                // hex to the channel's statestr. Zero closes this dialog and opens the full RGB
                // editor, and a negative value only closes the dialog.
                if (code > 0) {
                    if (item.isGroup()) {

                        controlBL.changeGroupState(
                                item.getId(), code, 0);
                    } else {
                        channel.statestr = Integer.toHexString(code);
                        controlBL.setChannelState2(channel, 1);
                    }
                } else {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    if (code == 0) {
                        showRGBView(item);
                    }
                }

            }

        });
        showDialog.setView(rgBchannelView);
    }

    /**
     * Opens the YinxiangSuoyouDengView dialog used by the id 1 header when YinxiangFenqu entities
     * exist.
     */
    private void showList() {
        final ShowDialog showDialog = new ShowDialog(context);
        final YinxiangSuoyouDengView yinxiangSuoyouDengView = new YinxiangSuoyouDengView(context);

        showDialog.setView(yinxiangSuoyouDengView);
    }

    /**
     * Closes the section header of a row when no row in that section is still on or still has a
     * nonzero curtainState. Headers with id -1 are passed over, and the search goes on upward.
     */
    public void seta(int position) {
        int m = 1;
        // position is decremented together with i, so the loop walks up to the nearest qualifying
        // header. It ends at -1 when no such header exists, and the method then returns.
        for (int i = position; i >= 0; i--) {
            if (splitData.contains(listData.get(position))
                    && listData.get(position).get("itemTitle").getId() != -1) {
                break;
            } else {
                position--;
            }
        }
        if (position == -1) {
            return;
        }
        // The loop runs to listData.size() inclusive so the last section is closed at the end of
        // the list. The i == size test comes before any get. Example: header at 3, rows 4 and 5
        // both off with curtainState 0, and i reaching 6 or the next header sets row 3 closed.
        for (int i = position; i <= listData.size(); i++) {
            if (i > position && (i == listData.size() || splitData.contains(listData.get(i)))) {
                if (m == 1) {
                    listData.get(position).get("itemTitle").isopen = false;
                    notifyDataSetChanged();

                }
                break;
            }
            // m is cleared by any open row or any row with curtainState 1 or 2 in the section,
            // which keeps the header open.
            if (i > position && (listData.get(i).get("itemTitle").isopen || listData.get(i).get("itemTitle").curtainState != 0)) {
                m = 0;
            }


        }
    }

    public void setlistview(ListView listview) {
        this.listView = listview;
    }

    /**
     * Copies the header's on state to itself and every row up to the next header. Rows being
     * opened get their saved level from Common.bakState, or 10 if none is saved. Rows being closed
     * get 0. Only the screen data changes here. The command was already sent by onAreaSwitch.
     */
    public void areaSet(int position) {
        for (int i = position; i < listData.size(); i++) {
            if (i > position && (splitData.contains(listData.get(i)))) {
                notifyDataSetChanged();
                return;
            } else {
                listData.get(i).get("itemTitle").isopen = listData.get(position).get("itemTitle").isopen;
                if (listData.get(position).get("itemTitle").isopen) {
                    if (Common.bakState != null && Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())) != null) {
                        listData.get(i).get("itemTitle").seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())));
                    } else {
                        listData.get(i).get("itemTitle").seekBarnum = 10;
                    }
                } else {
                    listData.get(i).get("itemTitle").seekBarnum = 0;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * View references found once per inflated row and reused when the row is recycled.
     */
    class ItemViewHolder {
        LinearLayout suoyoudengLL, item_zhu_LL, item_left_dengguangLL1, dingguang_LL, changan_dengguangLL, dengguang_SeekBarLL,
                liang_an_LL, chuanglian_ll;
        TextView dengguangitem_baifenbi_TV, dingguangitem_name_TV, xiaxian_TV, shangxian_TV, quyuTV, lakai, tingzhi, guanbi,
                item_zhankai_TV, tiaojieTV, item_dengguangbiaoti_TV;

        ImageView wenkong_IV, Hongwaizhuanfa_IV, quyuIV, dingguangitem_IV, xiajiantou_TV, seguangitem_liang_IV, seguangitem_an_IV,
                item_dengguangbiaoti_IV;
        View idxixian_TV;

        SeekBar dingguangitem_seekBar;
        RelativeLayout item_Kuangti_RL;

    }

    /**
     * Sends a bar level to the device, saves it in Common.bakState, and updates the on flag to
     * match.
     */
    private void onSeeked(changyong_entity control) {
        if (control.isGroup()) {
            int sid = new Random().nextInt(1000);
            controlBL.setBack_HZ_Listener(back_HZ_Listener);
            // Flag 7 sends the level as an absolute value by adding the lower limit. With xiaxian
            // 27 and seekBarnum 10 the group or unit receives 37.
            if (control.getAddressFlag() == 7) {
                controlBL.changeGroupState(control.getId(), control.seekBarnum + control.getXiaxian(), sid);
            } else {
                controlBL.changeGroupState(control.getId(), control.seekBarnum, sid);
            }
            outTime_HZ(control.getId(), sid);
        } else {
            // Flag 8 units are set through changeCTAreaState using the absolute value of the id.
            if (control.getAddressFlag() == 8) {
                controlBL.changeCTAreaState(Math.abs(control.getId()), control.seekBarnum);
            } else {
                int sid = new Random().nextInt(1000);
                if (control.getAddressFlag() == 7) {
                    controlBL.changeUnitState(control.getId(), control.Passage, control.seekBarnum + control.getXiaxian(), sid);
                    controlBL.setBack_H_Listener(back_H_Listener);
                } else {
                    int send = control.seekBarnum;
                    // Curtain types turn the snapped levels into command values: 0 is sent as 251,
                    // 100 as 250, and 25, 50 or 75 are sent as they are.
                    if (control.getSe_guang_Type() == ChannelType.DENGTOU_OR_CHUANGLIAN || control.getSe_guang_Type() == ChannelType.CHUANGLIANDIANJI_JUANLIAN || control.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                        if (send == 0) {
                            send = 251;
                        } else {
                            if (100 == send) {
                                send = 250;
                            }
                        }
                    }
                    controlBL.changeUnitState(control.getId(), control.Passage, send, sid);
                }
            }
        }
        // The level is saved under the id as a string, even when it is 0, so a later onSwitched or
        // areaSet can restore it.
        if (Common.bakState == null) {
            Common.bakState = new HashMap<String, String>();
            Common.bakState.put(String.valueOf(control.getId()), String.valueOf(control.seekBarnum));
        } else {
            Common.bakState.put(String.valueOf(control.getId()), String.valueOf(control.seekBarnum));
        }

        // A zero level closes the row except for the ranged flags 7 and 8, where 0 is the lowest
        // setting and not off.
        if (control.seekBarnum == 0) {
            if (control.getAddressFlag() != 7 && control.getAddressFlag() != 8) {
                control.isopen = false;
            }
        } else {
            control.isopen = true;
        }

        notifyDataSetChanged();
    }

	/*
	 * 区域开关
	 *
	 */

    private void onAreaSwitch(changyong_entity switchInfo, boolean bFlag) {

        // Area on/off goes through the virtual switch stored at the area's address. An area with
        // no address only shows a toast and sends nothing.
        DebugLog.E_Z("=====switchInfo.getId==========="
                + switchInfo.getId());
        Area area = areaManager.GetArea(switchInfo.getId());
        if (StringTool.getIsNull(area.getAddr())) {
            Mytoast.show(context,
                    "检查到您尚未进行虚拟开关的推送，暂时无法控制该区域，请推送后重试");
            return;
        }
        // Only the on case sets a state, "000000FF". For off, the JsonXunikaiguan object is sent
        // with whatever state its constructor leaves.
        JsonXunikaiguan jsonXunikaiguan = new JsonXunikaiguan(area.getAddr());
        if (bFlag) {
            jsonXunikaiguan.setState("000000FF");
        }
        controlBL.virtualSwitchControl(jsonXunikaiguan);

    }

    /**
     * Marks the nearest header strictly above position as open, after any row in its section is
     * turned on. i < position skips the row itself, and nothing happens when no header is above
     * it.
     */
    private void setArea(int position) {
        for (int i = position; i >= 0; i--) {
            if (i < position && (splitData.contains(listData.get(i)))) {
                listData.get(i).get("itemTitle").setIsopen(true);
                break;
            }
        }
    }

    /**
     * Sends on or off for one row and chooses the command from the group flag, the address flag,
     * isjindutiao and the channel type. Turning off saves the dimmable level first so that turning
     * on can restore it.
     */
    private void onSwitched(changyong_entity switchInfo, boolean bFlag) {
        if (bFlag) {
            if (switchInfo.isGroup()) {
                int send = 10;
                // A dimmable group restores its saved level, uses 10 when the saved value is 0 or
                // missing, and the RGB type always gets 255. Non-dimmable groups get 255.
                if (switchInfo.isjindutiao) {
                    String tempbakstate = null;
                    if (Common.bakState != null) {
                        tempbakstate = Common.bakState.get(String.valueOf(switchInfo.getId()));
                    }
                    if (tempbakstate != null) {
                        send = Integer.parseInt(tempbakstate) > 0 ? Integer.parseInt(tempbakstate) : 10;
                        switchInfo.seekBarnum = send;
                    }
                    if (ChannelType.TONGDAO_RGB == switchInfo.getSe_guang_Type()) {
                        send = 255;
                    }
                    int sid = new Random().nextInt(1000);
                    controlBL.setBack_HZ_Listener(back_HZ_Listener);
                    controlBL.changeGroupState(switchInfo.getId(), send, sid);
                } else {
                    int sid = new Random().nextInt(1000);

                    controlBL.setBack_HZ_Listener(back_HZ_Listener);
                    controlBL.changeGroupState(switchInfo.getId(), 255, sid);
                }

            } else {

                // Flags 1 and 2 use changeUnitStates with 255 for on. Backlight types replace that
                // value: new backlight types send 1, and older ones send the configured hex
                // backlight state when one is stored.
                if (switchInfo.getAddressFlag() == 1 || switchInfo.getAddressFlag() == 2) {
                    int send = 255;
                    if (SensorType.isBeiguang(switchInfo.getSe_guang_Type())) {
                        if (SensorType.isNewBeiguang(switchInfo.getSe_guang_Type())) {
                            send = 1;
                        } else {
                            if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                send = Integer.parseInt(ConfigManager.GetBeiguangState(), 0x10);
                            }
                        }
                    }
                    int sid = new Random().nextInt(1000);
                    controlBL.setBack_H_Listener(back_H_Listener);
                    controlBL.changeUnitStates(switchInfo.getId(), 1, send, sid);
                    outTime_H(switchInfo.getId(), sid);
                } else {
                    // Dimmable units restore the saved level in the same way: a saved "60" sends
                    // 60, and "0" or no entry sends 10. seekBarnum is then set to whatever was
                    // sent.
                    if (switchInfo.isjindutiao) {
                        int send = 10;
                        String tempbakstate = null;
                        if (Common.bakState != null) {
                            tempbakstate = Common.bakState.get(String.valueOf(switchInfo.getId()));
                        }
                        if (tempbakstate != null) {
                            if (Integer.parseInt(tempbakstate) > 0) {
                                send = Integer.parseInt(tempbakstate);
                            }
                        }
                        if (ChannelType.TONGDAO_RGB == switchInfo.getSe_guang_Type()) {
                            send = 255;
                        }
                        if (switchInfo.getAddressFlag() == 8) {
                            controlBL.changeCTAreaState(Math.abs(switchInfo.getId()), send);
                        } else {
                            int sid = new Random().nextInt(1000);
                            // Flag 7 sends its stored hex state as the value, not the level. When
                            // the state is empty, "00" or "0" and the type counts as a
                            // colour-light type, the state is replaced with a fixed value before
                            // parsing.
                            if (switchInfo.getAddressFlag() == 7) {
                                if (StringTool.getIsNull(switchInfo.state) || "00".equalsIgnoreCase(switchInfo.state) ||
                                        "0".equalsIgnoreCase(switchInfo.state)) {
                                    if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(switchInfo.getSe_guang_Type()))) {
                                        int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(switchInfo.getSe_guang_Type()));
                                        switchInfo.state = "2DC8";
                                        // A second command carrying num[1] for the same channel is
                                        // sent 150 ms later on the Timer thread, which gets its
                                        // own Looper first.
                                        Timer timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            public void run() {
                                                Looper.prepare();
                                                controlBL.changeUnitState(switchInfo.getId(), num[1], sid);
                                                Looper.myLooper().quitSafely();
                                                Looper.loop();
                                                timer.cancel();
                                            }
                                        }, 150);
                                    }
                                }



                                controlBL.changeUnitState(switchInfo.getId(), Integer.parseInt(switchInfo.state, 0x10), sid);
                            } else {
                                controlBL.changeUnitState(switchInfo.getId(), switchInfo.Passage, send, sid);
                            }
                        }
                        switchInfo.seekBarnum = send;
                    } else {
                        int sid = new Random().nextInt(1000);

                        controlBL.setBack_H_Listener(back_H_Listener);
                        // Non-dimmable units default to 0xffff, and the backlight types override
                        // it by the same rule used for flags 1 and 2.
                        int send = 0xffff;
                        if (SensorType.isBeiguang(switchInfo.getSe_guang_Type())) {
                            if (SensorType.isNewBeiguang(switchInfo.getSe_guang_Type())) {
                                send = 1;
                            } else {
                                if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                    send = Integer.parseInt(
                                            ConfigManager.GetBeiguangState(),
                                            0x10);
                                }
                            }
                        }
                        controlBL.changeUnitState(switchInfo.getId(), switchInfo.Passage, send, sid);
                    }
                }
            }
        } else {
            // Turning off sends 0 by the same routes as turning on. Flags 1 and 2 pass the flag
            // itself as the second argument of changeUnitStates.
            if (switchInfo.isGroup()) {
                int sid = new Random().nextInt(1000);
                controlBL.setBack_HZ_Listener(back_HZ_Listener);
                controlBL.changeGroupState(switchInfo.getId(), 0, sid);
            } else {
                if (switchInfo.getAddressFlag() == 1 || switchInfo.getAddressFlag() == 2) {
                    int sid = new Random().nextInt(1000);
                    controlBL.setBack_H_Listener(back_H_Listener);
                    controlBL
                            .changeUnitStates(switchInfo.getId(), switchInfo
                                    .getAddressFlag(), 0, sid);
                } else {
                    // The current level is saved before it is reset to 0 below, so reopening
                    // restores it. For example, closing at 60 saves "60" and the next on sends 60.
                    if (switchInfo.isjindutiao) {
                        if (Common.bakState == null) {
                            Common.bakState = new HashMap<String, String>();
                            Common.bakState.put(String.valueOf(switchInfo.getId()), String.valueOf(switchInfo.seekBarnum));
                        } else {
                            Common.bakState.put(String.valueOf(switchInfo.getId()), String.valueOf(switchInfo.seekBarnum));
                        }
                    }
                    if (switchInfo.getAddressFlag() == 8) {
                        controlBL.changeCTAreaState(Math.abs(switchInfo.getId()), 0);
                    } else {
                        int sid = new Random().nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(switchInfo.getId(), switchInfo.Passage, 0, sid);
                    }

                }
            }
            switchInfo.seekBarnum = 0;

        }

        notifyDataSetChanged();
    }

    /**
     * 1 全开，2 全关，其余按场景 id 设置
     */
    public void setDimmerData(int state) {

        // Options 1 and 2 change only the displayed data and send nothing. Opening restores each
        // row's saved level, or 10.
        if (state == 1) {
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).get("itemTitle").setIsopen(true);
                if (Common.bakState != null && Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())) != null) {
                    listData.get(i).get("itemTitle").seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(listData.get(i).get("itemTitle").getId())));
                } else {
                    listData.get(i).get("itemTitle").seekBarnum = 10;

                }
            }
            notifyDataSetChanged();
        } else if (state == 2) {
            for (int i = 0; i < listData.size(); i++) {
                listData.get(i).get("itemTitle").setIsopen(false);

                listData.get(i).get("itemTitle").seekBarnum = 0;

            }
            notifyDataSetChanged();
        } else {
            // Any other value is treated as a scene id. Each scene item's hex state updates the
            // matching row, and rows with address flag 3 or 4 are left alone.
            sceneChannelItems = sceneChannelItemManager
                    .GetAllSceneChannelItems(state);
            if (sceneChannelItems != null) {
                for (int i = 0; i < sceneChannelItems.size(); i++) {
                    SceneChannelItem sceneChannelItem = sceneChannelItems
                            .get(i);
                    // Only values from 3 to 100 are saved as levels. For example, "32" (50) is
                    // saved, while "01" or "FF" is not saved but still opens the row with its
                    // previously saved level or 10.
                    Integer tem = Integer.parseInt(sceneChannelItem.getState(),
                            0x10);
                    if (tem > 2 && tem <= 100) {
                        if (Common.bakState != null) {
                            Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(tem));
                        } else {
                            Common.bakState = new HashMap<String, String>();
                            Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(tem));
                        }
                    }
                    if (Common.bakState != null) {
                        System.out.println("^^^^ 3 v chState:id "
                                + Common.bakState.get(String.valueOf(sceneChannelItem.getChannelId()))
                                + ":" + sceneChannelItem.getChannelId());
                    }
                    for (int j = 0; j < listData.size(); j++) {
                        if (listData.get(j).get("itemTitle").getId() == sceneChannelItem
                                .getChannelId()) {
                            if (listData.get(j).get("itemTitle").getAddressFlag() == 3
                                    || listData.get(j).get("itemTitle").getAddressFlag() == 4) {
                                continue;
                            }

                            Integer L = Integer.parseInt(sceneChannelItem
                                    .getState(), 0x10);
                            // A scene value above 0 opens the row, and 0 closes it with level 0.
                            // Only the first row with the item's channel id is updated.
                            if (L.intValue() > 0) {
                                listData.get(j).get("itemTitle").setIsopen(true);
                            } else {
                                listData.get(j).get("itemTitle").setIsopen(false);
                            }

                            if (listData.get(j).get("itemTitle").isIsopen()) {
                                if (Common.bakState != null && Common.bakState.get(String.valueOf(listData.get(j).get("itemTitle").getId())) != null) {
                                    listData.get(j).get("itemTitle").seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(listData.get(j).get("itemTitle").getId())));
                                } else {
                                    listData.get(j).get("itemTitle").seekBarnum = 10;
                                }
                            }else{
                                listData.get(j).get("itemTitle").seekBarnum = 0;
                            }
                            break;
                        }
                    }
                }
            } else {
                System.out.println("^^^^ scene  item is null");
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Opens the infrared dialog for the row's channel.
     */
    private void showhongwai(int position) {
        changyong_entity switchInfo = listData.get(position).get("itemTitle");
        Channel channel = channelManager.GetChannel(switchInfo.getId());
        final ShowView showView = new ShowView(context);
        hongwai_dialog_view ttss = new hongwai_dialog_view(context, channel, true);
        showView.showDialog(ttss);

    }

    /**
     * Opens the ZhinengChuangView dialog for the row's channel. The view's click listener closes
     * it.
     */
    private void showZhinengchuang(int position) {
        changyong_entity switchInfo = listData.get(position).get("itemTitle");
        Channel channel = channelManager.GetChannel(switchInfo.getId());
        final ShowView showView = new ShowView(context);
        ZhinengChuangView rgBchannelView = new ZhinengChuangView(context, channel, true);
        rgBchannelView.setmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(rgBchannelView);
    }

    /**
     * Opens the XuanzeYuyinView selector. On confirm it closes the dialog, stores the chosen state
     * on the entity, and sends it through HuanyingyuHttpUtil with 0 for ZIDINGYIXUNISHEBEI
     * channels and 1 for all others.
     */
    private void showXuniYuyin(int position) {
        final changyong_entity switchInfo = listData.get(position).get("itemTitle");
        final Channel channel = channelManager.GetChannel(switchInfo.getId());
        final ShowDialog showDialog = new ShowDialog(context);
        XuanzeYuyinView xuanzeYuyinView = new XuanzeYuyinView(context, channel, 1);
        xuanzeYuyinView.setMySwitchListener(new MySwitchListener() {

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding(Object obj) {
                String state = (String) obj;
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                DebugLog.E_Z("state=" + state);
                switchInfo.state = state;
                HuanyingyuHttpUtil.sendTestKongzhi(null, channel.getChannelType() == ChannelType.ZIDINGYIXUNISHEBEI ? 0 : 1, channel, state);

                notifyDataSetChanged();
            }
        });
        showDialog.setView(xuanzeYuyinView);

    }

    /**
     * Opens the menjin dialog bound to the row's entity.
     */
    private void showmenjing(int position) {
        changyong_entity switchInfo = listData.get(position).get("itemTitle");
        final ShowView showView = new ShowView(context);
        menjin_dialog_view ttss = new menjin_dialog_view(context);
        ttss.setEntity(switchInfo);
        showView.showDialog2(ttss);


    }

    /**
     * Opens the WenkongqiDialogViewNew dialog. The row's cached hex state is copied onto the
     * channel first, and each send copies the channel's statestr back to the row.
     */
    private void showWenkong(int position) {
        final changyong_entity switchInfo = listData.get(position).get("itemTitle");
        Channel channel = channelManager.GetChannel(switchInfo.getId());
        final ShowView showView = new ShowView(context);
        WenkongqiDialogViewNew dialogViewNew = null;
        try {

            // A state that is not valid hex throws here, which is caught and printed. The channel
            // then keeps its stored state and the dialog still opens.
            if (!StringTool.getIsNull(switchInfo.state)) {
                channel.statestr = switchInfo.state;
                channel.setState(Integer.parseInt(switchInfo.state, 0x10));
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        dialogViewNew = new WenkongqiDialogViewNew(context, channel, true);
        dialogViewNew.QueryControlUnitStatus();
        dialogViewNew.setWenkongqiSendListener(new WenkongqiDialogViewNew.WenkongqiSendListener() {

            @Override
            public void wenkongqiSend(Channel channel) {
                if (channel != null) {
                    switchInfo.state = channel.statestr;
                }
            }
        });
        dialogViewNew.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {

            @Override
            public void wenkongqiGuanbi(Channel channel) {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(dialogViewNew);
    }

    /**
     * Opens the HongwaiNewView dialog. Any item click closes it.
     */
    private void shownewhongwai(int position) {
        changyong_entity switchInfo = listData.get(position).get("itemTitle");
        Channel channel = channelManager.GetChannel(switchInfo.getId());
        final ShowView showView = new ShowView(context);
        HongwaiNewView hongwaiNewView = new HongwaiNewView(context, channel, 1);
        hongwaiNewView.setItemClickListener(new HongwaiNewView.ItemClickListener() {

            @Override
            public void ItemClick(Object object) {
                if (showView != null && showView.dlg != null) {

                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(hongwaiNewView);
    }

    /**
     * Builds the text shown in parentheses on tiaojieTV. Closed rows and RGB rows keep the default
     * StrTiaojie text.
     */
    private String setViewTishi(changyong_entity switchInfo) {
        String tishiStr = context.getString(R.string.StrTiaojie);
        if (!switchInfo.isopen) {

        } else if (ChannelType.TONGDAO_RGB == switchInfo.getSe_guang_Type()) {


        } else {
            try {
                // Colour-light types with an empty state or "FF" get a default state: num[1] in
                // hex, passed through puJianchaNum with 2, followed by "96".
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(switchInfo.getSe_guang_Type()))) {
                    if (StringTool.getIsNull(switchInfo.state) || "FF".equalsIgnoreCase(switchInfo.state)) {
                        int[] num = MY_Seguan_Tools.getnum(Integer.toHexString(switchInfo.getSe_guang_Type()));
                        switchInfo.state = TouchuanUtil.puJianchaNum(Integer.toHexString(num[1]), 2) + "96";
                    }
                    // The second- and third-to-last hex pairs become the colour value and the
                    // brightness. For state "1E96": 0x1E = 30 gives "3000K", and 0x96 = 150, minus
                    // 100, gives a brightness of 50%.
                    if (switchInfo.state.length() >= 4) {

                        String tData = switchInfo.state.substring(switchInfo.state.length() - 4, switchInfo.state.length() - 2);
                        int temliandu = Integer.parseInt(switchInfo.state.substring(switchInfo.state.length() - 2, switchInfo.state.length()), 0x10);
                        temliandu -= 100;
                        tishiStr = Integer.parseInt(tData, 0x10) + "00K" + " 亮度" + temliandu + "%";
                    } else {
                        tishiStr = context.getResources().getString(R.string.open);
                    }
                } else {
                    // Other types show the state as a hex percentage. An empty state is first
                    // filled from seekBarnum, "FF" becomes "64", and "32" reads "50%". A parse
                    // failure is caught and leaves the default text.
                    if (StringTool.getIsNull(switchInfo.state)) {
                        switchInfo.state = Integer.toHexString(switchInfo.seekBarnum);
                    }
                    if ("FF".equalsIgnoreCase(switchInfo.state)) {
                        switchInfo.state = "64";
                    }
                    tishiStr = Integer.parseInt(switchInfo.state, 0x10) + "%";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return tishiStr;


    }
}
