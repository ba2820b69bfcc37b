/*
 * Binds a list of shortcut entries to list rows and turns taps, presses and seek-bar releases on
 * those rows into lighting, curtain, area, group and scene commands sent through ControlBL. Which
 * controls a row shows (switch, scene image, level bar, curtain buttons or colour-temperature
 * panel) depends on the entry's address flag and its iskai and isjindutiao fields. Many commands
 * carry a random serial under 1000 that is stored with the target id in one of four concurrent
 * maps and given a three-second timer; the matching callback removes the serial, and a timer that
 * still finds it posts a no-feedback text to the handler. After each action the entries, the
 * shared Common.bakState/bakStates level maps and, when it exists, dengguang_view.view are
 * updated, and the list redraws through notifyDataSetChanged.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaChannelItemManager;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.CTAreaChannelItemManager;
import com.belvira.icontrol.businesslogic.ChannelGroupManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.businesslogic.SceneChannelItemManager;
import com.belvira.icontrol.businesslogic.SceneManager;
import com.belvira.icontrol.businesslogic.ShortCutManager;
import com.belvira.icontrol.datainterface.OnBack_C_Listener;
import com.belvira.icontrol.datainterface.OnBack_HZ_Listener;
import com.belvira.icontrol.datainterface.OnBack_H_Listener;
import com.belvira.icontrol.datainterface.OnBack_Q_Listener;
import com.belvira.icontrol.entities.Area;
import com.belvira.icontrol.entities.AreaChannelItem;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.ChannelGroup;
import com.belvira.icontrol.entities.Controller;
import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.entities.SceneChannelItem;
import com.belvira.icontrol.entities.ShortCut;
import com.belvira.icontrol.jsonentities.JsonArgsChannelState;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.view.changyong_view;
import com.belvira.view.dengguang_view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Row adapter whose entries are read straight from the list field by position, with per-row
 * listeners created on every bind. It also keeps the pending-command maps and the timers that
 * watch them.
 */
@SuppressLint("UseSparseArrays")
public class shouye_changyong_adapter extends BaseAdapter {

    private Context context;
    private ArrayList<changyong_entity> list;
    private ControlBL controlBL;
    private AreaManager areaManager;
    /**
     * Holder of the row whose seek bar was touched last. The seek bar's touch listener sets it and
     * onProgressChanged reads it and clears it, so label updates during a drag go to that row's
     * views.
     */
    private houdview bar = null;
    private AreaChannelItemManager areaChannelItemManager;
    private SceneChannelItemManager sceneChannelItemManager;
    /**
     * Overwritten on each setDimmerData call for a scene id other than 1 or 2. It is only read
     * inside that call.
     */
    private List<SceneChannelItem> sceneChannelItems;
    private ShortCutManager shortCutManager;
    private CTAreaChannelItemManager ctAreaChannelItemManager;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so onProgressChanged updates
     * labels only while the user drags, and not when getView calls setProgress.
     */
    private boolean ishuadong = false;
    /**
     * Handler(Callback) binds to the looper of the thread that builds the adapter. Messages posted
     * from the Timer threads and callbacks below are therefore queued onto that thread. The
     * callback branches on msg.what and returns false.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 4:
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });


    /**
     * Keeps the caller's list by reference, so the row removal in the delete click also changes
     * the caller's list. Each manager is created once per adapter, while the listeners and timers
     * below create their own managers on each use.
     */
    public shouye_changyong_adapter(Context context, ArrayList<changyong_entity> list) {
        super();
        this.context = context;
        this.list = list;
        this.controlBL = ControlBL.getInstance(context);
        areaManager = new AreaManager();
        areaChannelItemManager = new AreaChannelItemManager();
        sceneChannelItemManager = new SceneChannelItemManager();
        shortCutManager = new ShortCutManager();
        ctAreaChannelItemManager = new CTAreaChannelItemManager();
    }

    /**
     * Pending unit commands, keyed by serial, with the channel id as value. Timer threads and
     * reply callbacks both remove entries, which is why concurrent maps are used for all four.
     */
    Map<Integer, Integer> int_H = new ConcurrentHashMap<>();
    /**
     * Pending area commands: serial mapped to area id.
     */
    Map<Integer, Integer> int_Q = new ConcurrentHashMap<>();
    /**
     * Pending channel-group commands: serial mapped to group id.
     */
    Map<Integer, Integer> int_HZ = new ConcurrentHashMap<>();
    /**
     * Pending scene commands: serial mapped to scene id.
     */
    Map<Integer, Integer> int_C = new ConcurrentHashMap<>();

    /**
     * Reply handler for unit commands. It first drops the serial so the three-second timer for it
     * stays silent. For a non-zero result it builds a failure text that names every channel in the
     * reply and posts it to the handler with what 5.
     */
    private OnBack_H_Listener back_H_Listener = new OnBack_H_Listener() {
        @Override
        public void Back_H_(List<JsonArgsChannelState> datas, Controller con, int result, int serial_id) {
            // containsKey then remove, so a reply whose serial already timed out or was never
            // recorded changes nothing.
            if (int_H.containsKey(serial_id)) {
                int_H.remove(serial_id);

            }
            if (result != 0) {
                StringBuffer sb = new StringBuffer();
                ChannelManager channelManager = new ChannelManager();
                // Names are quoted and comma-joined, with no comma before the first one. Two
                // channels named A and B give "A","B" followed by the failure suffix.
                for (JsonArgsChannelState state : datas) {
                    if (sb.length() == 0) {
                        sb.append("\"" + channelManager.GetChannel(state.getId()).getName() + "\"");
                    } else {
                        sb.append(",\"" + channelManager.GetChannel(state.getId()).getName() + "\"");
                    }

                }
                sb.append("回路,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Reply handler for area commands. It clears the serial, and on a non-zero result posts one
     * failure text naming the area found by the reply's id.
     */
    private OnBack_Q_Listener back_Q_Listener = new OnBack_Q_Listener() {

        @Override
        public void Back_Q_(JsonArgsChannelState state, Controller con, int result, int serial_id) {
            if (int_Q.containsKey(serial_id)) {
                int_Q.remove(serial_id);
            }
            if (result != 0) {
                StringBuffer sb = new StringBuffer();
                AreaManager areaManager = new AreaManager();
                sb.append("\"" + areaManager.GetArea(state.getId()).getName() + "\"");
                sb.append("区域,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Reply handler for channel-group commands. It works like the area handler but looks the name
     * up through ChannelGroupManager.
     */
    private OnBack_HZ_Listener back_HZ_Listener = new OnBack_HZ_Listener() {
        @Override
        public void Back_HZ_(JsonArgsChannelState state, Controller con, int result, int serial_id) {

            if (int_HZ.containsKey(serial_id)) {
                int_HZ.remove(serial_id);

            }
            if (result != 0) {
                StringBuffer sb = new StringBuffer();
                ChannelGroupManager channelGroupManager = new ChannelGroupManager();
                sb.append("\"" + channelGroupManager.GetChannelGroup(state.getId()).getName() + "\"");
                sb.append("控制组,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = sb.toString();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * 设置超时
     *
     * @param encode 流水号
     * @param num    id
     */
    private void outTime_H(final int num, final int encode) {
        // The serial is recorded before the timer starts, so a reply that arrives at any point
        // within the three seconds finds and removes it. Each call creates its own Timer, which
        // runs once.
        int_H.put(encode, num);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends this Timer's background thread after its single
                // run.
                timer.cancel();
                // ConcurrentHashMap.remove is atomic, so the message is posted only when no reply
                // removed the serial first, and at most once per entry. The channel id stored with
                // the serial names the channel in the text.
                if (int_H.remove(encode) != null) {
                    ChannelManager channelManager = new ChannelManager();
                    Channel channel = channelManager.GetChannel(num);

                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "回路" + "\"" + channel.getName() + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 1000 * 3);
    }

    /**
     * Same timeout scheme as outTime_H for area commands, using int_Q and the area name.
     */
    private void outTime_Q(final int num, final int encode) {
        int_Q.put(encode, num);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (int_Q.remove(encode) != null) {
                    AreaManager areaManager = new AreaManager();
                    Area area = areaManager.GetArea(num);

                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "区域" + "\"" + area.getName() + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 1000 * 3);
    }

    /**
     * Same timeout scheme for channel-group commands, using int_HZ and the group name.
     */
    private void outTime_HZ(final int num, final int encode) {
        int_HZ.put(encode, num);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (int_HZ.remove(encode) != null) {
                    ChannelGroupManager channelGroupManager = new ChannelGroupManager();
                    ChannelGroup channelGroup = channelGroupManager.GetChannelGroup(num);
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = "控制组" + "\"" + channelGroup.getName() + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 1000 * 3);
    }

    /**
     * Same timeout scheme for scene commands, using int_C and the scene name. The message is made
     * with new Message rather than Message.obtain; the handler accepts either.
     */
    private void outTime_C(final int num, final int encode) {
        int_C.put(encode, num);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (int_C.remove(encode) != null) {
                    SceneManager sceneManager = new SceneManager();
                    Scene scene = sceneManager.GetScene(num);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = "场景" + "\"" + scene.getName() + "\"" + "无反馈信息";
                    handler.sendMessage(msg);
                }
            }
        }, 1000 * 3);
    }


    /**
     * Row count follows whatever list is current, including one swapped in by updata.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Always null; rows read entries from the list by position instead of through getItem.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so item ids can't tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Binds one row. It reuses the holder stored in the view's tag, sets widths, chooses icons,
     * labels and visible panels from the entry's flags, then builds fresh touch, click and
     * seek-bar listeners that capture this position and entity. Because every bind replaces all
     * listeners, a recycled view always acts on the entry it currently shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final houdview holder;

        if (convertView == null) {
            // The layout is inflated with no parent, and its holder is cached in the view tag so
            // later binds skip the findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shouye_changyong, null);
            holder = new houdview();
            holder.changyongitem_IV = (ImageView) convertView.findViewById(R.id.changyongitem_IV);
            holder.changyong_changjing = (ImageView) convertView.findViewById(R.id.changyong_changjing);
            holder.changyongitem_name_TV = (TextView) convertView.findViewById(R.id.changyongitem_name_TV);
            holder.changyongitem_seekBar = (SeekBar) convertView.findViewById(R.id.changyongitem_seekBar);
            holder.item_right_chanchu = (TextView) convertView.findViewById(R.id.item_right_chanchu);
            holder.changyongtiem_baifen_TV = (TextView) convertView.findViewById(R.id.changyongtiem_baifen_TV);
            holder.changyong_LL = (LinearLayout) convertView.findViewById(R.id.changyong_LL);
            holder.item_right_changyong = (LinearLayout) convertView.findViewById(R.id.item_right_changyong);
            holder.changyongitem_SBLL = (LinearLayout) convertView.findViewById(R.id.changyongitem_SBLL);
            holder.tingzhi = (TextView) convertView.findViewById(R.id.tingzhis);
            holder.guanbi = (TextView) convertView.findViewById(R.id.guanbis);
            holder.lakai = (TextView) convertView.findViewById(R.id.lakais);
            holder.chuanglian_lls = (LinearLayout) convertView.findViewById(R.id.chuanglian_lls);
            holder.seguan_LL = (LinearLayout) convertView.findViewById(R.id.seguan_LL);
            holder.seguangitem_liang_IV = (ImageView) convertView.findViewById(R.id.seguangitem_liang_IV);
            holder.seguangitem_an_IV = (ImageView) convertView.findViewById(R.id.seguangitem_an_IV);
            holder.shangxian_TV = convertView.findViewById(R.id.shangxian_TV);
            holder.xiaxian_TV = convertView.findViewById(R.id.xiaxian_TV);


            convertView.setTag(holder);
        } else {
            holder = (houdview) convertView.getTag();
        }
        // Layout params are set again on every bind. The right-hand panel is two fifths of the app
        // width, with the division done first: a width of 1080 gives 1080/5 = 216, times 2 = 432.
        LinearLayout.LayoutParams ll_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.changyong_LL.setLayoutParams(ll_layoutParams);
        int width = PhoneTools.getAPPwidth(context);
        LinearLayout.LayoutParams ll_layoutParams2 = new LinearLayout.LayoutParams(width / 5 * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right_changyong.setLayoutParams(ll_layoutParams2);


        final changyong_entity entity = list.get(position);

        // When iskai is set, the scene image replaces the switch button. In that case the level
        // label, seek bar and bar container are left as they were, because this whole branch is
        // skipped.
        if (entity.iskai) {
            holder.changyongitem_IV.setVisibility(View.GONE);
            holder.changyong_changjing.setVisibility(View.VISIBLE);
        } else {
            holder.changyongitem_IV.setVisibility(View.VISIBLE);
            holder.changyong_changjing.setVisibility(View.GONE);
            if (entity.isopen) {
                holder.changyongitem_IV.setImageResource(R.drawable.kaianniu);
                // Flag 7 shows a colour-temperature label built from the entry's range, not a
                // percentage, whether the entry is on or off.
                if (entity.getAddressFlag() == 7) {
                    int i;
                    // Value = (upper - lower) * level / 100 + lower, in integer maths. With upper
                    // 65, lower 27 and level 50: 38*50 = 1900, /100 = 19, +27 = 46, shown as
                    // "4600K". A zero bound, equal bounds or a zero level give 0, so the lower
                    // bound is shown instead.
                    if (entity.getShangxian() != 0 && entity.getXiaxian() != 0 && entity.getShangxian() != entity.getXiaxian() && entity.seekBarnum != 0) {
                        i = ((entity.getShangxian() - entity.getXiaxian()) * entity.seekBarnum / 100) + entity.getXiaxian();
                    } else {
                        i = 0;
                    }
                    if (i == 0) {
                        holder.changyongtiem_baifen_TV.setText(entity.getXiaxian() +"00K");
                    } else {
                        holder.changyongtiem_baifen_TV.setText(i +"00K");
                    }
                    holder.changyongitem_seekBar.setProgress(entity.seekBarnum);
                } else {
                    // Other flags show the level as a percentage. When the entry is open, the bar
                    // position matches the stored level.
                    holder.changyongtiem_baifen_TV.setText(entity.seekBarnum + "%");
                    holder.changyongitem_seekBar.setProgress(entity.seekBarnum);
                }
            } else {
                // Closed entries show the off icon. For flags other than 7, the label and bar show
                // 0 even though seekBarnum keeps its value.
                holder.changyongitem_IV.setImageResource(R.drawable.guananniu);
                if (entity.getAddressFlag() == 7) {
                    int i;
                    if (entity.getShangxian() != 0 && entity.getXiaxian() != 0 && entity.getShangxian() != entity.getXiaxian() && entity.seekBarnum != 0) {
                        i = ((entity.getShangxian() - entity.getXiaxian()) * entity.seekBarnum / 100) + entity.getXiaxian();
                    } else {
                        i = 0;
                    }

                    if (i == 0) {
                        holder.changyongtiem_baifen_TV.setText(entity.getXiaxian() + "00K");
                    } else {
                        holder.changyongtiem_baifen_TV.setText(i + "00K");
                    }
                    holder.changyongitem_seekBar.setProgress(entity.seekBarnum);
                } else {
                    holder.changyongtiem_baifen_TV.setText("0%");
                    holder.changyongitem_seekBar.setProgress(0);
                }
            }
            DebugLog.E_Z("==isjindutiao======"+entity.isjindutiao);
            // INVISIBLE keeps the seek bar's space in the row, so rows with and without a bar stay
            // aligned.
            if (entity.isjindutiao) {
                holder.changyongitem_SBLL.setVisibility(View.VISIBLE);
            } else {
                holder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
            }
        }
        // The label is set to an empty text otherwise, so a recycled row never keeps another
        // entry's name.
        if (!commonTool.getIsNull(entity.name)) {
            holder.changyongitem_name_TV.setText("" + entity.name);
        } else {
            holder.changyongitem_name_TV.setText("");
        }
        DebugLog.E_Z("==entity.getAddressFlag()=" + entity.getAddressFlag());
        // Both optional panels are hidden on every bind so a recycled row drops the curtain or
        // colour controls of its earlier entry. Only flags 5 and 7 show one again.
        holder.chuanglian_lls.setVisibility(View.GONE);
        holder.seguan_LL.setVisibility(View.GONE);
        // The flag switch runs after the iskai/isopen block and overrides its visibility choices.
        // Flags not listed here, such as 1 and 2, keep what that block set.
        switch (entity.getAddressFlag()) {
            // Scene entries always show the scene image and never the switch, whatever iskai
            // holds.
            case 4:
                holder.seguan_LL.setVisibility(View.GONE);
                holder.changyong_changjing.setVisibility(View.VISIBLE);
                holder.changyongitem_IV.setVisibility(View.GONE);
                break;
            // Areas (3) and flag-8 entries use the switch_quyu icon when open in place of
            // kaianniu.
            case 3:
            case 8:
                holder.seguan_LL.setVisibility(View.GONE);
                if (entity.isopen) {
                    holder.changyongitem_IV.setImageResource(R.drawable.switch_quyu);
                } else {
                    holder.changyongitem_IV.setImageResource(R.drawable.guananniu);
                }
                break;
            // Curtain row: the three text buttons replace the switch and seek bar. ischaunglian
            // chooses which button gets the switcher_chuanglian background and huise text, while
            // the other two get chuanglian text and no background. Values other than 0, 1 and 2
            // leave the styling as it was.
            case 5:
                DebugLog.E_Z("===" + position);
                holder.chuanglian_lls.setVisibility(View.VISIBLE);
                holder.changyongitem_IV.setVisibility(View.GONE);
                holder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
                holder.seguan_LL.setVisibility(View.GONE);
                switch (entity.ischaunglian) {
                    case 0:
                        holder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
                        holder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        holder.guanbi.setBackgroundResource(0);
                        holder.lakai.setBackgroundResource(0);
                        break;
                    case 1:
                        holder.guanbi.setTextColor(context.getResources().getColor(R.color.huise));
                        holder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        holder.tingzhi.setBackgroundResource(0);
                        holder.lakai.setBackgroundResource(0);
                        break;
                    case 2:
                        holder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        holder.lakai.setTextColor(context.getResources().getColor(R.color.huise));
                        holder.lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
                        holder.guanbi.setBackgroundResource(0);
                        holder.tingzhi.setBackgroundResource(0);
                        break;
                }
                break;
            // The label is chosen by a threshold: a level of 49 shows the cool string in lanse,
            // and 50 shows the warm string in red. A closed entry then replaces either one with
            // the close string in huise.
            case 6:
                holder.seguan_LL.setVisibility(View.GONE);
                if (entity.seekBarnum < 50) {
                    holder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                    holder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                } else {
                    holder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
                    holder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
                }

                if (!entity.isopen) {

                    holder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_close_colour));
                    holder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.huise));


                }

                break;
            case 7:
                // Flag 7 forces the switch, seek bar and seguan panel visible, even when iskai or
                // isjindutiao hid them above.
                holder.chuanglian_lls.setVisibility(View.GONE);
                holder.changyongitem_IV.setVisibility(View.VISIBLE);
                holder.changyongitem_SBLL.setVisibility(View.VISIBLE);
                holder.seguan_LL.setVisibility(View.VISIBLE);
                holder.shangxian_TV.setVisibility(View.VISIBLE);
                holder.xiaxian_TV.setVisibility(View.VISIBLE);
                // Both range labels are shown for flag 7. Each label's text changes only when its
                // bound is non-zero, so a recycled row keeps its earlier text otherwise.
                if (entity.getShangxian() != 0) {
                    holder.shangxian_TV.setText(entity.getShangxian() + "00K");
                }
                if (entity.getXiaxian() != 0) {
                    holder.xiaxian_TV.setText(entity.getXiaxian() + "00K");
                }
                break;
        }
        // The seguan press buttons send one unit value on press and another on release or cancel:
        // 252 and 254 for liang, 253 and 254 for an. These sends carry a fresh serial but set no
        // reply listener and start no timer, so no timeout text follows them.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The int cast needs the position tag that is set on both buttons just after this
                // listener is built.
                int tag = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.seguangitem_liang_IV:
                        switch (event.getAction()) {
                            // The button background changes on press and goes back on release or
                            // cancel, so the image matches the held state.
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.liang_2);
                                Random rand = new Random();
                                int encode = rand.nextInt(1000);
                                controlBL.changeUnitState(entity.getId(), 252, encode);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundResource(R.drawable.liang);
                                rand = new Random();
                                encode = rand.nextInt(1000);
                                controlBL.changeUnitState(entity.getId(), 254, encode);
                                break;
                        }
                        break;
                    case R.id.seguangitem_an_IV:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.liangan_2);
                                Random rand = new Random();
                                int encode = rand.nextInt(1000);
                                controlBL.changeUnitState(entity.getId(), 253, encode);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                v.setBackgroundResource(R.drawable.liangan);
                                rand = new Random();
                                encode = rand.nextInt(1000);
                                controlBL.changeUnitState(entity.getId(), 254, encode);
                                break;
                        }
                        break;
                }
                // Returning true takes the whole gesture, so ACTION_UP and ACTION_CANCEL also
                // reach this listener after ACTION_DOWN.
                return true;
            }
        };
        // Tags are refreshed on every bind, so reused views carry the position they now show.
        holder.seguangitem_an_IV.setTag(position);
        holder.seguangitem_liang_IV.setTag(position);
        holder.seguangitem_an_IV.setOnTouchListener(onTouchListener);
        holder.seguangitem_liang_IV.setOnTouchListener(onTouchListener);

        // One click listener serves all six clickable views of this row and branches on the view
        // id. It acts on the entity captured at bind time.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.changyongitem_IV:
                        // isopen is flipped before any command is sent, so each branch sends the
                        // new state. An area (3) also opens or closes its member channel rows
                        // locally, flag 8 sends a CT-area command only, and all other flags send a
                        // unit or group command. On open, the area row that owns the channel is
                        // also marked open.
                        entity.isopen = !entity.isopen;
                        System.out.println("^^^^ 090000000");
                        if (entity.getAddressFlag() == 3) {
                            onAreaSwitch(entity, entity.isopen);
                            setChannel(entity.getId(), entity.isopen);
                        } else if (entity.getAddressFlag() == 8) {
                            onAreaSwitch_sewen(entity, entity.isopen);
                        } else {
                            onSwitched(entity, entity.isopen);
                            if (entity.isopen) {
                                if (entity.getAddressFlag() == 7) {
                                    setCTAreaOpen(entity.getId());
                                } else {
                                    setAreaOpen(entity.getId());
                                }
                                if (dengguang_view.view != null) {
                                    // dengguang_view.view is a static reference that may be null.
                                    // The view is only told about the change when it exists.
                                    dengguang_view.view.updateState(entity.getId(), 1, 3);
                                }

                            } else {
                                if (dengguang_view.view != null) {
                                    dengguang_view.view.updateState(entity.getId(), 0, 3);
                                }
                            }
                        }
                        // One redraw shows every row changed above, including area rows marked
                        // open by setAreaOpen or setCTAreaOpen.
                        notifyDataSetChanged();
                        break;
                    // Curtain buttons: tingzhis stores 0 and sends 0, guanbis stores 1 and sends
                    // 251, lakais stores 2 and sends 250. Each sets back_H_Listener before sending
                    // so the reply to this serial can clear it, and each arms a three-second
                    // timeout on the channel id.
                    case R.id.tingzhis:
                        entity.ischaunglian = 0;
                        Random rand = new Random();
                        int encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(entity.getId(), 0, encode);
                        outTime_H(entity.getId(), encode);
                        notifyDataSetChanged();

                        break;
                    case R.id.guanbis:
                        entity.ischaunglian = 1;
                        notifyDataSetChanged();

                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(entity.getId(), 251, encode);
                        outTime_H(entity.getId(), encode);
                        break;
                    case R.id.lakais:
                        entity.ischaunglian = 2;

                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(entity.getId(), 250, encode);
                        outTime_H(entity.getId(), encode);
                        notifyDataSetChanged();
                        break;
                    // Delete: the entry is removed from changyong_view's list only when
                    // XUNZE_ZHUANGTAI is non-zero. Its ShortCut is deleted by object id whenever
                    // that view exists, and only then is the entry removed from this list.
                    // list.get(position) is read before list.remove(position), so both removals
                    // target the same entry.
                    case R.id.item_right_chanchu:
                        if (changyong_view.view != null) {
                            if (changyong_view.view.XUNZE_ZHUANGTAI != 0) {
                                changyong_view.view.list.remove(list.get(position));
                            }
                        }
                        if (changyong_view.view != null) {
                            ShortCut shortCut = new ShortCut();
                            shortCut.setObjectId(entity.getId());
                            shortCutManager.DeleteShortCut(shortCut);
                        }
                        list.remove(position);
                        notifyDataSetChanged();

                        // The listener receives the clicked view's parent and the old position,
                        // which now points at the next entry or past the end.
                        if (mListener != null) {
                            mListener.onRightItemClick((View) v.getParent(), position);
                        }

                        break;
                    // Only scene entries (flag 4) act here. setDimmerData updates the rows at once
                    // from local data without waiting for the scene reply.
                    case R.id.changyong_changjing:
                        if (entity.getAddressFlag() == 4) {
                            onScene(entity.getId());
                            setDimmerData(entity.getId());
                            if (dengguang_view.view != null) {
                                dengguang_view.view.updateState(entity.getId(), 0, 0);
                            }
                        }

                        break;
                }
            }
        };


        // The holder goes into the seek bar's tag so the touch listener can publish it to bar.
        holder.changyongitem_seekBar.setTag(holder);
        holder.changyongitem_seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bar = (houdview) v.getTag();
                return false;
            }
        });
        holder.changyongitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing the flag first stops any further progress events from touching the
                // labels.
                ishuadong = false;
                // A positive level counts as switching the entry on, so its owning area row (flag
                // 3, or flag 8 for flag-7 channels) is marked open too. A zero level leaves isopen
                // for onSeeked to clear.
                if (list.get(position).seekBarnum > 0) {
                    list.get(position).setIsopen(true);
                    if (list.get(position).getAddressFlag() == 7) {
                        setCTAreaOpen(list.get(position).getId());
                    } else {
                        setAreaOpen(list.get(position).getId());
                    }
                }
                onSeeked(list.get(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ishuadong = true;
            }

            // Updates the dragged row's label live and stores the level in the entry. The command
            // is only sent on release, through onStopTrackingTouch.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (bar != null) {
                    if (ishuadong) {
                        if (entity.getAddressFlag() == 6) {
                            if (progress < 50) {
                                bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                                bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                            } else {
                                bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
                                bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
                            }
                        }
                        if (entity.getAddressFlag() == 7 || entity.getAddressFlag() == 8) {
                            int i = 0;
                            // Same range formula as the bind code, driven by progress. With upper
                            // 60, lower 30 and progress 25: 30*25 = 750, /100 = 7, +30 = 37,
                            // giving "3700K". Flags 7 and 8 use it; every other flag ends with
                            // progress followed by "%".
                            if (entity.getShangxian() != 0 && entity.getXiaxian() != 0 && entity.getShangxian() != entity.getXiaxian() && progress != 0) {
                                i = ((entity.getShangxian() - entity.getXiaxian()) * progress / 100) + entity.getXiaxian();
                            }
                            if (i == 0) {
                                bar.changyongtiem_baifen_TV.setText(entity.getXiaxian() + "00K");
                            } else {
                                bar.changyongtiem_baifen_TV.setText(i + "00K");
                            }
                        } else {
                            bar.changyongtiem_baifen_TV.setText(progress + "%");
                        }
                        list.get(position).seekBarnum = progress;
                        // Clearing bar makes each progress event depend on a fresh touch event
                        // from the dragged bar.
                        bar = null;
                    }


                }
            }
        });

        // All six buttons share the one listener, which tells them apart by view id.
        holder.guanbi.setOnClickListener(listener);
        holder.tingzhi.setOnClickListener(listener);
        holder.lakai.setOnClickListener(listener);
        holder.changyongitem_IV.setOnClickListener(listener);
        holder.item_right_chanchu.setOnClickListener(listener);
        holder.changyong_changjing.setOnClickListener(listener);
        return convertView;
    }

    /**
     * Sends 255 or 0 to the CT area. No serial is passed and no timeout is armed.
     */
    private void onAreaSwitch_sewen(changyong_entity entity, boolean isopen) {
        if (isopen) {
            controlBL.changeCTAreaState(entity.getId(), 255);
        } else {
            controlBL.changeCTAreaState(entity.getId(), 0);
        }
    }

    /**
     * Sends the entry's current level: a group goes through changeGroupState with HZ tracking,
     * anything else through changeUnitState with H tracking. It then saves the level as a string
     * by id for later reopen, derives isopen from it, redraws, and forwards the level to
     * dengguang_view.
     */
    private void onSeeked(changyong_entity entity) {

        if (entity.isGroup()) {
            String state = null;
            if (Common.bakState != null) {
                state = Common.bakState.get(String.valueOf(entity.getId()));
                System.out.println("^^^^bakState:id " + state + ":" + entity.getId());
            }
            int i = 10;
            if (state != null) {
                System.out.println("^^^^^ bakState 2:id " + state + ":" + entity.getId());
                if(Integer.parseInt(state)>0) {
                    i = Integer.parseInt(state);
                }
                System.out.println("^^^^ 77: " + entity.getId() + ":" + i);
            } else {
                System.out.println("^^^^^ 66 State 2:id " + state + ":" + entity.getId());
                System.out.println("^^^^ 88: " + entity.getId());
            }

            Random rand = new Random();
            int encode = rand.nextInt(1000);
            controlBL.setBack_HZ_Listener(back_HZ_Listener);
            controlBL.changeGroupState(entity.getId(), entity.seekBarnum, encode);
            outTime_HZ(entity.getId(), encode);
        } else {

            Random rand = new Random();
            int encode = rand.nextInt(1000);

            controlBL.setBack_H_Listener(back_H_Listener);
            controlBL.changeUnitState(entity.getId(), entity.seekBarnum, encode);
            outTime_H(entity.getId(), encode);
        }

        // Flag-7 levels go to bakStates and all others to bakState. Each map is created on first
        // use, and a later save for the same id replaces the earlier one.
        if (entity.getAddressFlag() == 7) {
            if (Common.bakStates == null) {
                Common.bakStates = new HashMap<String, String>();
                Common.bakStates.put(String.valueOf(entity.getId()), String.valueOf(entity.seekBarnum));
            } else {
                Common.bakStates.put(String.valueOf(entity.getId()), String.valueOf(entity.seekBarnum));
            }
        } else {
            if (Common.bakState == null) {
                Common.bakState = new HashMap<String, String>();
                Common.bakState.put(String.valueOf(entity.getId()), String.valueOf(entity.seekBarnum));
            } else {
                Common.bakState.put(String.valueOf(entity.getId()), String.valueOf(entity.seekBarnum));
            }
        }
        // A level of 0 means off and any other level means on.
        if(entity.seekBarnum == 0){
            entity.isopen = false;
        }else{
            entity.isopen = true;
        }
        notifyDataSetChanged();
        if (dengguang_view.view != null) {
            dengguang_view.view.updateState(entity.getId(), entity.seekBarnum, 3);
        }
    }

    /**
     * 区域控制开关
     *
     * @param entity
     */
    private void onAreaSwitch(changyong_entity entity, boolean isopen) {
        // istate tells dengguang_view 1 for open and 0 for closed. The area command sends 0xffff
        // or 0 under Q tracking.
        int istate = 0;
        if (isopen) {

            Random rand = new Random();
            int encode = rand.nextInt(1000);
            controlBL.setBack_Q_Listener(back_Q_Listener);
            controlBL.changeAreaState(entity.getId(), 0xffff, encode);
            outTime_Q(entity.getId(), encode);
            istate = 1;
        } else {

            Random rand = new Random();
            int encode = rand.nextInt(1000);
            controlBL.setBack_Q_Listener(back_Q_Listener);
            controlBL.changeAreaState(entity.getId(), 0, encode);
            outTime_Q(entity.getId(), encode);
        }
        if (dengguang_view.view != null) {
            dengguang_view.view.updateState(entity.getId(), istate, 3);
        }
    }

    /**
     * Stays null until setOnRightItemClickListener is called; the delete click checks for null
     * before calling it.
     */
    private onRightItemClickListener mListener = null;

    /**
     * @param listener
     * @Description: 设置监听
     */
    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 场景发送
     *
     * @param id
     */
    private void onScene(int id) {
        // The scene command uses C tracking, so a missing reply gives a scene no-feedback text
        // after three seconds.
        int encode = new Random().nextInt(1000);
        controlBL.setBack_C_Listener(back_C_Listener);
        controlBL.performScene(id, encode);
        outTime_C(id, encode);
    }

    /**
     * Reply handler for scenes. It clears the serial, but reports failure only for results 3 and
     * 4; any other result posts nothing. The scene name comes from the id in the reply.
     */
    private OnBack_C_Listener back_C_Listener = new OnBack_C_Listener() {

        @Override
        public void Back_C_(int id, Controller con, int result, int serial_id) {
            if (int_C.containsKey(serial_id)) {
                int_C.remove(serial_id);

            }
            if (result == 3 || result == 4) {
                StringBuffer sb = new StringBuffer();
                SceneManager areaManager = new SceneManager();
                sb.append("\"" + areaManager.GetScene(id).getName() + "\"");
                sb.append("场景,控制不成功");
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = sb.toString().toString();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * 当条目右侧按钮被点击时要调用的接口
     */
    public interface onRightItemClickListener {
        /**
         * @param v
         * @param position
         * @Description: 按钮被点击时调用的方法
         */
        void onRightItemClick(View v, int position);
    }

    /**
     * View holder cached in each row's tag. Its fields are read directly by getView and, through
     * bar, by the seek-bar listener.
     */
    class houdview {

        private ImageView changyongitem_IV, changyong_changjing;
        private SeekBar changyongitem_seekBar;
        private TextView changyongitem_name_TV, tingzhi, guanbi, lakai, item_right_chanchu, changyongtiem_baifen_TV, shangxian_TV, xiaxian_TV;
        private LinearLayout changyong_LL, item_right_changyong, changyongitem_SBLL, chuanglian_lls, seguan_LL;
        private ImageView seguangitem_liang_IV, seguangitem_an_IV;


    }

    /**
     * Replaces the list reference and redraws. Listeners of rows that are already bound read the
     * field, so they index into the new list from this call on.
     */
    public void updata(ArrayList<changyong_entity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36.
     */
    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Mirrors a scene into the rows without sending anything. Scene 1 opens every row, scene 2
     * closes every row, and any other id applies that scene's stored channel states.
     */
    public void setDimmerData(int sceneId) {
        System.out.println("^^^^ scene is " + sceneId);
        // Scene 1 opens every row and restores each level from bakState, or uses 10 when no level
        // is saved, including area and scene rows.
        if (sceneId == 1) {


            int i;
            for (i = 0; i < list.size(); i++) {
                list.get(i).setIsopen(true);
                if (Common.bakState != null && Common.bakState.get(String.valueOf(list.get(i).getId())) != null) {
                    list.get(i).seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(list.get(i).getId())));
                } else {
                    list.get(i).seekBarnum = 10;
                }
                System.out.println("^^^^ scene is " + 1);
            }
            notifyDataSetChanged();
            return;
        }
        // Scene 2 closes every row and sets its level to 0.
        if (sceneId == 2) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsopen(false);
                list.get(i).seekBarnum = 0;
            }
            notifyDataSetChanged();
            return;
        }

        sceneChannelItems = sceneChannelItemManager.GetAllSceneChannelItems(sceneId);
        if (sceneChannelItems != null) {
            System.out.println("^^^^ sceneChannelItems size is " + sceneChannelItems.size());
            for (int j = 0; j < sceneChannelItems.size(); j++) {

                SceneChannelItem sceneChannelItem = sceneChannelItems.get(j);
                // Scene states are hex strings: "32" parses to 50. A string that is not hex makes
                // parseInt throw out of this method.
                Integer chState = Integer.parseInt(sceneChannelItem.getState(), 16);
                System.out.println("^^^^^chState:" + chState);
                System.out.println("^^^^^str:" + sceneChannelItem.getState());
                // Only values from 3 to 100 are saved as the channel's level, so "32" stores "50".
                // A state of "1" or "2" is not saved, and the row falls back to its earlier saved
                // level or 10.
                if (chState > 2 && chState <= 100){
                    System.out.println("^^^^ 2 v chState:" + chState);
                    if(Common.bakState != null) {
                            Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(chState));

                    }else{
                        Common.bakState = new HashMap<String, String>();
                        Common.bakState.put(String.valueOf(sceneChannelItem.getChannelId()), String.valueOf(chState));
                    }
                }
                if(Common.bakState != null)
                    System.out.println("^^^^ 3 v chState:id " + Common.bakState.get(String.valueOf(sceneChannelItem.getChannelId())) + ":" + sceneChannelItem.getChannelId());
                System.out.println("^^^^^^^^^type:name:id " + sceneChannelItem.getChannelType() + ":" + sceneChannelItem.getName() + ":" + sceneChannelItem.getChannelId() + ":" + sceneChannelItem.getChannelDefType() + ":" + sceneChannelItem.getState());
                int i;
                for (i = 0; i < list.size(); i++) {
                    System.out.println("^^^^ scene is " + sceneId);
                    // Only the first row whose id matches the channel is updated, and area (3) and
                    // scene (4) rows are skipped. A state above 0 opens the row with its saved
                    // level or 10; a state of 0 closes it with level 0.
                    if (list.get(i).getId() == sceneChannelItem.getChannelId()&&list.get(i).getAddressFlag() != 3&&list.get(i).getAddressFlag() != 4) {
                        if (Integer.valueOf(Integer.parseInt(sceneChannelItem.getState(), 16)) > 0) {
                            list.get(i).setIsopen(true);
                        } else {
                            list.get(i).setIsopen(false);
                        }
                        if (list.get(i).isIsopen()) {
                            if (Common.bakState != null && Common.bakState.get(String.valueOf(list.get(i).getId())) != null) {
                                list.get(i).seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(list.get(i).getId())));
                            } else {
                                list.get(i).seekBarnum = 10;
                            }
                        } else {
                            list.get(i).seekBarnum = 0;
                        }
                        i = list.size() + 1;//跳出循环便历
                        break;
                    }
                }
            }

        } else {
            System.out.println("^^^^ scene  item is null");
        }
        notifyDataSetChanged();

    }

    /**
     * Local update only, with no commands sent. For each channel in area id, the first non-area,
     * non-scene row with that id is opened with its saved level, or 10 when none is saved, or
     * closed with level 0.
     */
    private void setChannel(int id, boolean open) {
        List<AreaChannelItem> list2 = areaChannelItemManager.GetAllAreaChannelItemByArea(id);

        if (list2 != null && list2.size() > 0) {
            System.out.println("^^^^ channels:" + list2.size());
            for (int i = 0; i < list2.size(); i++) {
                int channelId = list2.get(i).getChannelId();
                System.out.println("^^^^ channelId:" + channelId);
                int j;
                for (j = 0; j < list.size(); j++) {
                    if (list.get(j).getId() == channelId&&list.get(j).getAddressFlag() != 3&&list.get(j).getAddressFlag() != 4) {
                        list.get(j).setIsopen(open);

                        if (open) {
                            if (Common.bakState != null && Common.bakState.get(String.valueOf(list.get(j).getId())) != null) {
                                list.get(j).seekBarnum = Integer.parseInt(Common.bakState.get(String.valueOf(list.get(j).getId())));
                            } else {
                                list.get(j).seekBarnum = 10;
                            }
                        } else {
                            list.get(j).seekBarnum = 0;
                        }
                        j = list.size() + 1;//跳出循环便历
                        break;
                    }
                }
            }
        } else {
            System.out.println("^^^^ channels is null:");
        }

    }

    private void setAreaOpen(int id) {
        // Only the first area item returned for the channel is used, so a channel listed in
        // several areas opens just that one area's row. An empty or null result changes nothing.
        List<AreaChannelItem> areaChannelItems = areaChannelItemManager.GetAllAreaChannelItemByChannel(id);
        if (areaChannelItems != null && areaChannelItems.size() > 0) {
            for (changyong_entity entity : list) {
                if (entity.getAddressFlag() == 3) {
                    if (entity.getId() == areaChannelItems.get(0).getAreaId()) {
                        entity.setIsopen(true);
                        if (dengguang_view.view != null) {
                            dengguang_view.view.updateState(entity.getId(), 1, 3);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same lookup as setAreaOpen but through the CT manager and for flag-8 rows. It does not
     * notify dengguang_view.
     */
    private void setCTAreaOpen(int id) {
        List<AreaChannelItem> areaChannelItems = ctAreaChannelItemManager.GetAllAreaChannelItemByChannel(id);
        if (areaChannelItems != null && areaChannelItems.size() > 0) {
            for (changyong_entity entity : list) {
                if (entity.getAddressFlag() == 8) {
                    if (entity.getId() == areaChannelItems.get(0).getAreaId()) {
                        entity.setIsopen(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Chooses the command for an on/off tap: group entries use changeGroupState with HZ tracking,
     * flags 1 and 2 use changeUnitStates, and the rest use changeUnitState with H tracking.
     * Entries with a level bar reopen at their saved level, and entries without one get 0xffff.
     * Every close path ends by setting the entry's level to 0.
     */
    private void onSwitched(changyong_entity entity, boolean open) {
        int encode;
        Random rand;

        if (open) {//开
            System.out.println("^^^^09 1111111111");
            if (entity.isGroup()) {//控制组
                {
                    // Default level 10 is used when nothing is saved or the saved value is not
                    // positive. A saved "35" gives 35, while "0" keeps 10.
                    int i = 10;
                    String states = null;
                    if (entity.isjindutiao) {
                        // Flag-7 groups read bakStates and other groups read bakState, matching
                        // where onSeeked saves them. seekBarnum is changed only when a saved value
                        // exists, even though i is sent either way.
                        if (entity.getAddressFlag() == 7) {

                            if (Common.bakStates != null) {
                                states = Common.bakStates.get(String.valueOf(entity.getId()));
                            }
                        } else {
                            if (Common.bakState != null) {
                                states = Common.bakState.get(String.valueOf(entity.getId()));
                                System.out.println("^^^^bakState:id " + states + ":" + entity.getId());
                            }
                        }

                        if (states != null) {
                            System.out.println("^^^^^ bakState 2:id " + states + ":" + entity.getId());
                            if (Integer.parseInt(states) > 0) {
                                i = Integer.parseInt(states);
                            }
                            System.out.println("^^^^ 77: " + entity.getId() + ":" + i);
                            entity.seekBarnum = i;
                        } else {
                            System.out.println("^^^^^ 66 State 2:id " + states + ":" + entity.getId());
                            System.out.println("^^^^ 88: " + entity.getId());
                        }
                        encode = new Random().nextInt(1000);
                        controlBL.setBack_HZ_Listener(back_HZ_Listener);
                        controlBL.changeGroupState(entity.getId(), i, encode);
                        outTime_HZ(entity.getId(), encode);
                    } else {
                        System.out.println("^^^^^ 77 State 2:id :" + entity.getId());
                        System.out.println("^^^^ 99: " + entity.getId());
                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_HZ_Listener(back_HZ_Listener);
                        controlBL.changeGroupState(entity.getId(), 0xffff, encode);
                        outTime_HZ(entity.getId(), encode);
                    }
                }

            } else {
                System.out.println("^^^^09 22222222");
                // Flags 1 and 2 send through changeUnitStates with 1 and 0xffff when opening. On
                // close they pass the entry's own flag and 0.
                if (entity.getAddressFlag() == 1 || entity.getAddressFlag() == 2) {

                    //开
                    {
                        System.out.println("^^^^ 11: " + entity.getId());
                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitStates(entity.getId(), 1, 0xffff, encode);
                        outTime_H(entity.getId(), encode);
                    }

                } else {
                    if (entity.isjindutiao) {
                        int i = 10;
                        String states = null;
                        if (Common.bakState != null) {
                            states = Common.bakState.get(String.valueOf(entity.getId()));
                            System.out.println("^^^^bakState:id " + states + ":" + entity.getId());
                        }
                        if (states != null) {
                            System.out.println("^^^^^ bakState 2: " + states);
                            if (Integer.parseInt(states) > 0) {
                                i = Integer.parseInt(states);
                            }
                            System.out.println("^^^^ 99: " + entity.getId() + ":" + i);
                        } else {
                            System.out.println("^^^^ 10: " + entity.getId());
                        }

                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(entity.getId(), i, encode);
                        outTime_H(entity.getId(), encode);
                        // The level shown after the redraw is the one sent, 10 or the saved value.
                        entity.seekBarnum = i;

                    } else {
                        System.out.println("^^^^ 18: " + entity.getId());

                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitState(entity.getId(), 0xffff, encode);
                        outTime_H(entity.getId(), encode);
                    }
                }

            }
        } else {//关
            if (entity.isGroup()) {
                System.out.println("^^^^ 333: " + entity.getId());
                rand = new Random();
                encode = rand.nextInt(1000);
                controlBL.setBack_HZ_Listener(back_HZ_Listener);
                controlBL.changeGroupState(entity.getId(), 0, encode);
                outTime_HZ(entity.getId(), encode);
            } else {
                if (entity.getAddressFlag() == 1 || entity.getAddressFlag() == 2) {
                    //关
                    {
                        rand = new Random();
                        encode = rand.nextInt(1000);
                        controlBL.setBack_H_Listener(back_H_Listener);
                        controlBL.changeUnitStates(entity.getId(), entity.getAddressFlag(), 0, encode);
                        outTime_H(entity.getId(), encode);
                    }
                } else {
                    // The current level is saved before 0 is sent so that reopening through the
                    // path above restores it. Only entries with a level bar keep it.
                    if (entity.isjindutiao){
                            if (Common.bakState == null) {

                                Common.bakState = new HashMap<String, String>();
                                Common.bakState.put(String.valueOf(entity.getId()), String.valueOf(entity.seekBarnum));
                            } else {
                                Common.bakState.put(String.valueOf(entity.getId()), String.valueOf(entity.seekBarnum));
                            }
                    }

                    System.out.println("^^^^ 444: " + entity.getId());


                    rand = new Random();
                    encode = rand.nextInt(1000);
                    controlBL.setBack_H_Listener(back_H_Listener);
                    controlBL.changeUnitState(entity.getId(), 0, encode);

                    outTime_H(entity.getId(), encode);
                }
            }
            // Every close path, including groups and flags 1 and 2, ends with level 0, which the
            // row then shows as 0%.
            entity.seekBarnum = 0;
        }
    }

}
