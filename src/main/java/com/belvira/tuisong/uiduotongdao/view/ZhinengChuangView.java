/*
 * Shows one Channel as a grid of hex codes that the user can pick, and turns the picks into a
 * state string. The grid items come from a string array paired with fixed ids, leaving out a
 * hidden set, and items already in the channel's state are marked. In the default mode the user
 * toggles up to four items, and the confirm button builds a grouped, uppercase hex string, stores
 * it in channel.statestr and passes it to hongwaiListener. With iskongzhi, each tap sends a state
 * change through ControlBL instead, and the confirm button is hidden. After setZhuLL, each toggle
 * is first offered to XuanzeClickListener, which can refuse it.
 */
package com.belvira.tuisong.uiduotongdao.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.hongwai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ZhinengChuangView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title_TV;
    private TextView title_TV2;
    private ImageView guanbiTV;
    private AslidingGridView hongwai_GV;
    private ScrollView scrollView;
    private hongwaiListener hongwaiListener;

    private LinearLayout zhuLL;
    private Channel channel;
    private Context context;
    private ControlBL controlBL;

    private hongwai_adapter adapter;

    private List<hongwai> list;

    /**
     * Holds the picked ids as ints, in the order they were picked. It is filled from the channel
     * state at start, changed by onItemClick and read by onClick and setXuanze.
     */
    private List<Integer> xuanzhonglist;//当前选择的位置
    private List<Integer> xuanzhonglist2;//当前选择的位置
    private ChannelManager channelManager;

    /**
     * True puts the view in direct-control mode: taps send commands, nothing is selected, and the
     * confirm button is hidden.
     */
    private boolean iskongzhi = false;
    private boolean isdouble = false;

    private XuanzeClickListener xuanzeClickListener;

    public ZhinengChuangView(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        isdouble = false;
        init(context);
    }

    public ZhinengChuangView(Context context, Channel channel, boolean iskongzhi) {
        super(context);
        this.iskongzhi = iskongzhi;
        this.channel = channel;
        isdouble = false;
        init(context);
    }

    /**
     * The layout must be inflated before initview calls findViewById. initData runs last because
     * it needs the channel and the grid view to be ready.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dlalog_hongwai, this);
        initview();
        iniclick();
        initData();
    }

    private void iniclick() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
    }

    /**
     * If the channel has no address, it copies the address of the stored channel with the same id
     * from ChannelManager.
     */
    private void initview() {
        title_TV = (TextView) findViewById(R.id.title_TV);
        title_TV2 = (TextView) findViewById(R.id.title_TV2);
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        zhuLL = (LinearLayout) findViewById(R.id.zhuLL);
        guanbiTV = (ImageView) findViewById(R.id.guanbiTV);
        xuanzhonglist = new ArrayList<>();
        xuanzhonglist2 = new ArrayList<>();
        controlBL = ControlBL.getInstance(context);
        channelManager = new ChannelManager();
        guanbiTV.setVisibility(VISIBLE);
        if (channel != null) {

            title_TV.setText(channel.getName());
            if (channel.getAddress() == null) {
                Channel tongdao = channelManager.GetChannel(channel.getChannelId());
                channel.setAddress(tongdao.getAddress());
            }
        }
    }

    private void initData() {
        String[] items = context.getResources().getStringArray(R.array.zhinengchuanglist);
        // The string array is matched to this array by index, so entry i of the array has the id
        // ids[i]. The array must therefore have no more entries than ids has.
        int[] ids = new int[]{0xA1, 0xA2, 0xA3, 0xA4, 0xB1, 0xC1, 0xC2, 0xC3, 0xC4, 0xD1, 0xE1, 0xE2, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27,
                0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x30, 0x31};
        // 这些编码不在列表中显示
        int[] idss = new int[]{0x20, 0x21, 0x22, 0x23, 0x26, 0x2B, 0x2D, 0x30,};
        Map<Integer, Integer> itemmap = new HashMap<Integer, Integer>();

        for (int i = 0; i < idss.length; i++) {
            // The map is used only as a lookup set, and the index stored as each value is not
            // read.
            itemmap.put(idss[i], i);
        }

        if (list == null) {
            list = new ArrayList<hongwai>();
        } else {
            list.clear();
        }

        // Each id is stored as unpadded lowercase hex, for example 0xA1 becomes "a1". Later code
        // reads it back with parseInt(..., 16). Ids in idss get no grid item, so they can never be
        // selected.
        for (int i = 0; i < items.length; i++) {
            if (!itemmap.containsKey(ids[i])) {
                hongwai hongwai = new hongwai();
                hongwai.setPositionName(items[i]);
                hongwai.setPositionID(Integer.toHexString(ids[i]));
                if (!iskongzhi) {
                    hongwai.isxuanze = true;
                }
                list.add(hongwai);
            }
        }

        setxuanze();

        adapter = new hongwai_adapter(context, list);
        hongwai_GV.setAdapter(adapter);
        hongwai_GV.setOnItemClickListener(this);

        if (iskongzhi) {
            findViewById(R.id.quedingTextView).setVisibility(GONE);
        }
    }

    /**
     * It restores the earlier selection from channel.statestr, or, if that is empty, from the hex
     * of channel.getState(). Each non-empty, non-"0" piece from HongwaiTools.getnum is read as
     * hex. The first grid item with that id is marked and added to xuanzhonglist. A piece that
     * matches no item is skipped.
     */
    private void setxuanze() {
        String state = channel.statestr;
        if (StringTool.getIsNull(state)) {
            try {
                state = Integer.toHexString(channel.getState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (state != null) {
            String[] statearr = HongwaiTools.getnum(state);
            if (statearr == null) {
                return;
            }
            // The pieces are visited from last to first, which is the reverse of the prepend order
            // used when onClick and setXuanze build the string.
            for (int i = statearr.length - 1; i >= 0; i--) {
                if (!StringTool.getIsNull(statearr[i]) && !"0".equalsIgnoreCase(statearr[i])) {
                    int modelid = Integer.parseInt(statearr[i], 16);
                    for (int k = 0; k < list.size(); k++) {
                        hongwai hongwai = list.get(k);
                        int id = Integer.parseInt(hongwai.getPositionID(), 16);
                        if (id == modelid) {
                            if (hongwai != null) {
                                hongwai.xuanze = 1;
                                xuanzhonglist.add(modelid);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setmClickListener(OnClickListener onClick) {
        guanbiTV.setOnClickListener(onClick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quedingTextView:
                // A confirm needs at least one pick. When isdouble is true, the second list must
                // also be non-empty.
                if (xuanzhonglist.size() > 0 && (!isdouble || (isdouble && xuanzhonglist2.size() > 0))) {
                    if (hongwaiListener != null) {
                        Map<Integer, Integer> anmoliststr = new HashMap<>();
                        for (int i = 0; i < anmostates.length; i++) {
                            anmoliststr.put(anmostates[i], i);
                        }
                        Map<Integer, Integer> jiaodumap = new HashMap<>();
                        for (int i = 0; i < jiaodustates.length; i++) {
                            jiaodumap.put(jiaodustates[i], i);
                        }
                        String anmostate = "";//暗膜状态
                        String jiaodustate = "";//角度状态
                        String chuanglianstate = "";
                        // Each id is padded to two hex digits and prepended to its group. If 0xA1,
                        // 0xB1 and 0x24 are picked in that order, the groups are jiaodu "a1", anmo
                        // "b1" and other "24", which gives "24A1B1". Within one group, later picks
                        // come first, so picking 0xA1 and then 0xA2 gives "a2a1".
                        for (int i = 0; i < this.xuanzhonglist.size(); i++) {
                            int id = xuanzhonglist.get(i);
                            String state = Integer.toHexString(xuanzhonglist.get(i));
                            if (state.length() < 2) {
                                state = "0" + state;
                            }
                            if (anmoliststr.containsKey(id)) {
                                anmostate = state + anmostate;
                            } else if (jiaodumap.containsKey(id)) {
                                jiaodustate = state + jiaodustate;
                            } else {
                                chuanglianstate = state + chuanglianstate;
                            }

                        }
                        String state = (chuanglianstate + jiaodustate + anmostate).toUpperCase();
                        channel.statestr = state;
                        hongwaiListener.hongwaireturn("" + state, channel);
                    }
                } else {
                    if (isdouble) {
                        // The scroll is posted so that it runs after layout. With no picks it
                        // scrolls to the top; otherwise it scrolls down by the grid's measured
                        // height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (xuanzhonglist.size() == 0) {
                                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                                } else {
                                    int anmocount = hongwai_GV.getMeasuredHeight();
                                    scrollView.smoothScrollTo(0, anmocount);
                                }
                            }
                        });
                    } else {
                        jichuActivity.showToast(context, context.getResources().getString(R.string.StrZhinengchuangZuishaoTianjiaTishi));
                    }
                }
                break;
        }
    }

    /**
     * 暗膜状态
     */
    private int[] anmostates = new int[]{0xB1, 0xD1, 0xE1, 0xE2, 0x28, 0x29, 0x2A, 0x2C, 0x2E, 0x2F};
    /**
     * 角度状态
     */
    private int[] jiaodustates = new int[]{0xA1, 0xA2, 0xA3, 0xA4, 0xC1, 0xC2, 0xC3, 0xC4, 0x25, 0x27, 0x31};

    public void setHongwaiListener(hongwaiListener listener) {
        this.hongwaiListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In control mode, each tap sends the item's id to ControlBL for this channel, with a
        // random value from 0 to 999 as the third argument. The selection is left unchanged.
        if (iskongzhi) {
            Random randomData = new Random();
            int random = randomData.nextInt(1000);
            int modelid = Integer.parseInt(list.get(position).getPositionID(), 16);
            controlBL.changeUnitState(channel.getChannelId(), modelid, random);

            return;
        }

        // Tapping a picked item removes the first matching id from xuanzhonglist. setXuanze is
        // still called so that the listener hears about the new set, but its result is ignored.
        if (list.get(position).xuanze == 1) {
            int modelid = Integer.parseInt(list.get(position).getPositionID(), 16);
            list.get(position).xuanze = 0;
            for (int j = 0; j < xuanzhonglist.size(); j++) {
                if (modelid == xuanzhonglist.get(j)) {
                    xuanzhonglist.remove(j);
                    break;
                }
            }
            setXuanze();
        } else {
            // At most four picks are allowed. A new pick is added first, so that setXuanze reports
            // the set with it included. If the listener refuses it, the id and the mark are rolled
            // back and the limit toast is shown.
            if (xuanzhonglist.size() < 4) {
                int modelid = Integer.parseInt(list.get(position).getPositionID(), 16);
                xuanzhonglist.add(modelid);
                list.get(position).xuanze = 1;

                if (setXuanze()) {
                    for (int j = 0; j < xuanzhonglist.size(); j++) {
                        if (modelid == xuanzhonglist.get(j)) {
                            xuanzhonglist.remove(j);
                            break;
                        }
                    }
                    list.get(position).xuanze = 0;
                    jichuActivity.showToast(context, context.getResources().getString(R.string.StrZhinengchuangZuidaoTianjiaTishi));
                }
            } else {
                jichuActivity.showToast(context, context.getResources().getString(R.string.StrZhinengchuangZuidaoTianjiaTishi));
            }
        }
        // The adapter is refreshed in every non-control path, including a refused or over-limit
        // tap.
        adapter.notifyDataSetChanged();
    }

    public interface hongwaiListener {
        void hongwaireturn(String itemstr, Channel channel);
    }

    private boolean isOtherflag = false;

    /**
     * Switches the view to the embedded look: 10dp margins on each side, no titles and no confirm
     * button. The isOtherflag it sets is what makes setXuanze call XuanzeClickListener.
     */
    public void setZhuLL() {
        isOtherflag = true;
        zhuLL.setBackgroundResource(R.drawable.myselector);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = jichuActivity.dip2px(10);
        params2.rightMargin = jichuActivity.dip2px(10);
        params2.topMargin = jichuActivity.dip2px(10);
        params2.bottomMargin = jichuActivity.dip2px(10);
        zhuLL.setLayoutParams(params2);
        title_TV.setVisibility(GONE);
        title_TV2.setVisibility(GONE);
        findViewById(R.id.quedingTextView).setVisibility(GONE);
    }

    /**
     * Returns true only when isOtherflag is set, a listener exists and the listener returns false.
     * It builds the whole selection as one uppercase hex string, with no grouping and the latest
     * pick first, and passes it with the argument 1.
     */
    private boolean setXuanze() {
        if (isOtherflag && xuanzeClickListener != null) {
            String xuanze = "";
            for (int i = 0; i < xuanzhonglist.size(); i++) {
                String state = Integer.toHexString(xuanzhonglist.get(i));
                if (state.length() < 2) {
                    state = "0" + state;
                }
                xuanze = state + xuanze;
            }
            xuanze = xuanze.toUpperCase();

            if (!xuanzeClickListener.xuanzeClick(xuanze, 1)) {
                return true;
            }

        }
        return false;
    }

    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }
}
