/*
 * A FrameLayout that shows a grid with a single on/off entry for a Channel and works in one of two
 * modes. In control mode (iskongzhi true, the default), tapping the entry sends its hex state to
 * the device through ControlBL.changeUnitState. In selection mode, tapping toggles the entry and
 * rebuilds an 8-character hex title from the states array. It then asks a XuanzeClickListener to
 * accept that value and reverts the toggle if it is refused. setState seeds the on/off flag from
 * the channel's stored state, and the confirm button writes the title text back to
 * channel.statestr.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.WenkongqiNewAdapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.WenkongqiEntity;
import com.belvira.tuisong.entity.WenkongqiNewEntity;
import com.belvira.ui.Mytoast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QitaViewNew extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private List<WenkongqiNewEntity> list;
    private Button queding_BT;
    private TextView title;
    private AslidingGridView hongwai_GV;
    private WenkongqiNewAdapter adapter;
    private LinearLayout biaotiLL;
    private Channel channel;
    private ChannelManager channelManager;
    private XuanzeClickListener xuanzeClickListener;
    /**
     * True means taps are sent to the device at once; false means taps only build a state string
     * for the listener.
     */
    private boolean iskongzhi = true;
    private ControlBL controlBL;

    /**
     * Hex byte strings that make up the title, assembled from index 3 down to 0; in this class
     * only states[0] is ever written.
     */
    private String[] states = new String[4];

    public QitaViewNew(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        init(context);
    }


    public QitaViewNew(Context context, Channel channel, boolean iskongzhi) {
        super(context);
        this.iskongzhi = iskongzhi;
        this.channel = channel;
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dlalog_dianshi_new, this);
        initview();
        iniclick();
        initData();
    }

    private void iniclick() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
        queding_BT.setOnClickListener(this);
    }

    private void setSendListener() {
        setTitle();
    }


    private void initview() {
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        title = (TextView) findViewById(R.id.title);
        biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
        controlBL = ControlBL.getInstance(context);
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        // A channel without an address takes the address of the channel with the same id from
        // ChannelManager.
        if (channel != null && channel.getAddress() == null) {
            Channel c = channelManager.GetChannel(channel.getChannelId());
            channel.setAddress(c.getAddress());
        }
    }

    private void initData() {
        if (list == null) {
            list = new ArrayList<WenkongqiNewEntity>();
        } else {
            list.clear();
        }
        // Builds one entry pairing two WenkongqiEntity objects with the same label and state "01"
        // but different icons.
        String name[] = {context.getResources().getString(R.string.StrMenling)};

        String name2[] = {context.getResources().getString(R.string.StrMenling)};

        String state[] = {"01"};

        int Dicon[] = {R.drawable.air_menlingsiyinshejic};

        int Dicon_K[] = {R.drawable.air_menlingsiyinshejio};
        for (int i = 0; i < name2.length; i++) {
            WenkongqiEntity wenkongqiEntity = new WenkongqiEntity(name2[i],
                    state[i], Dicon[i]);
            WenkongqiEntity wenkongqiEntity2 = new WenkongqiEntity(name[i],
                    state[i], Dicon_K[i]);
            WenkongqiNewEntity wenkongqiNewEntity = new WenkongqiNewEntity(0,
                    wenkongqiEntity, wenkongqiEntity2);
            wenkongqiNewEntity.position = i;
            if (iskongzhi) {
                // In control mode every entry starts flagged on, so the first tap sends the "on"
                // state.
                wenkongqiNewEntity.openflag = 1;//设置所有按键都开
            }
            list.add(wenkongqiNewEntity);
        }

        adapter = new WenkongqiNewAdapter(context,
                list);
        hongwai_GV.setAdapter(adapter);
        hongwai_GV.setOnItemClickListener(this);

        // Only selection mode shows the confirm button and the hex title.
        if (!iskongzhi) {
            queding_BT.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            setState();

            showAnimation(queding_BT);
        } else {
            setState();
            title.setVisibility(View.INVISIBLE);
        }
    }

    private void setState() {
        try {
            // Prefers the stored state string and falls back to the hex of the integer state.
            String statex = channel.statestr;
            if (StringTool.getIsNull(statex)) {
                try {
                    statex = Integer.toHexString(channel.getState());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String[] sttt = new String[4];
            if (statex != null)
                sttt = HongwaiTools.getnum(statex);
            if (sttt != null) {
                for (int j = 0; j < sttt.length; j++) {
                    int st = 0;
                    // Pieces that are empty, "00" or "0" are skipped, and only pieces whose hex
                    // value is 1 are considered. An entry matches when its "on" state string
                    // equals the piece exactly. "01" matches an entry with state "01", turns it on
                    // and sets states[0]="01"; "1" also parses to 1 but does not equal "01", so
                    // nothing changes.
                    if (!StringTool.getIsNull(sttt[j]) && !"00".equals(sttt[j]) && !"0".equals(sttt[j])) {
                        st = Integer.parseInt(sttt[j], 16);
                        if (st == 1) {
                            for (int i = 0; i < list.size(); i++) {
                                WenkongqiNewEntity wenkongqiNewEntity = list.get(i);
                                WenkongqiEntity wenkongkai = wenkongqiNewEntity.getWenkongkai();
                                if (sttt[j].equals(wenkongkai.getState())) {
                                    wenkongqiNewEntity.openflag = 1;
                                    states[0] = sttt[j];
                                    break;
                                }
                            }

                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            setTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins states from the highest index down, padding one-character values to two, then
     * upper-cases and left-pads with zeros to 8 characters. states[0]="1" with the rest null gives
     * "00000001". Longer results are not cut.
     */
    private void setTitle() {
        StringBuffer sb = new StringBuffer();
        for (int i = states.length - 1; i >= 0; i--) {
            String state = states[i];
            if (!StringTool.getIsNull(state)) {
                String state2 = "";
                if (state.length() == 1) {//补齐两位
                    state2 = "0" + state;
                } else {
                    state2 = state;
                }
                sb.append(state2);
            }
        }
        String StrLibenqi = sb.toString();
        StrLibenqi = StrLibenqi.toUpperCase();
        int length = StrLibenqi.length();
        if (length < 8) {
            for (int i = 0; i < 8 - length; i++) {
                StrLibenqi = "0" + StrLibenqi;
            }
        }
        title.setText(StrLibenqi);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than queding_BT fall through with no effect.
        switch (v.getId()) {
            case R.id.queding_BT://确定
                //设置标题
                String state = title.getText().toString().trim();
                channel.statestr = state;
                break;
        }
    }

    private void showAnimation(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.anim_item2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void YaotouAnimation(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.anim_yaotou));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        WenkongqiNewEntity bean = null;
        WenkongqiEntity wenkongguan = null;
        // An out-of-range position or a null channel ends the click.
        if (position >= 0 && position < list.size()) {
            bean = list.get(position);
        }
        if (bean == null || channel == null) {
            return;
        }
        if (!iskongzhi) //选择
        {
            initXuanze(arg1, position, bean);
        } else {
            showAnimation(arg1);
            // Control mode never changes openflag, so the state sent is the one picked by the flag
            // from initData or setState.
            switch (bean.openflag) {
                case 0:

                    wenkongguan = bean.getWenkongguan();
                    break;
                case 1:

                    wenkongguan = bean.getWenkongkai();
                    break;
            }
            if (iskongzhi) {
                // A random number from 0 to 999 is passed as the third argument of
                // changeUnitState.
                int statei = new Random().nextInt(1000);
                int st = 0;
                try {
                    // The state is hex, so "01" sends 1; a parse failure sends 0.
                    st = Integer.parseInt(wenkongguan.getState(), 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setSendListener();
                controlBL.changeUnitState(channel.getChannelId(), st, statei);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initXuanze(View me, int postion, WenkongqiNewEntity wenkongqiNewEntity) {
        initXuanze(me, postion, wenkongqiNewEntity, false);
    }

    /**
     * @param isChongshi
     *            是否是重试 如果是 直接点击操作
     */
    private void initXuanze(View me, int postion, WenkongqiNewEntity wenkongqiNewEntity, boolean isChongshi) {
        showAnimation(me);
        // The flag is toggled first, so the state written to states[0] and the title reflect the
        // new value; switching off clears states[0] so setTitle skips it.
        if (wenkongqiNewEntity.openflag == 1) {
            wenkongqiNewEntity.openflag = 0;
        } else {
            wenkongqiNewEntity.openflag = 1;
        }
        WenkongqiEntity wenkongqiEntity = null;
        switch (wenkongqiNewEntity.openflag) {
            case 0:

                wenkongqiEntity = wenkongqiNewEntity.getWenkongguan();
                break;
            case 1:

                wenkongqiEntity = wenkongqiNewEntity.getWenkongkai();
                break;
        }

        if (wenkongqiNewEntity.openflag == 1) {
            states[0] = wenkongqiEntity.getState();
        } else {
            states[0] = "";
        }
        setTitle();
        String ledstatehex = title.getText().toString().trim();
        if (xuanzeClickListener != null) {
            // The listener receives the 8-character hex title and the value 2. A false result
            // means it refused the value.
            boolean addCaozuo = xuanzeClickListener.xuanzeClick(ledstatehex,
                    2);
            if (!addCaozuo) {
                // The retry call toggles the entry back and asks the listener again with the
                // reverted string. Passing true stops the recursion after one level.
                if (!isChongshi)
                    initXuanze(me, postion, wenkongqiNewEntity, true);
                Mytoast.show(context, "红外转发命令最多只能添加4条控制指令");
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the header row and the confirm button, for use when the view is embedded without them.
     */
    public void hindTitle() {
        biaotiLL.setVisibility(View.GONE);
        queding_BT.setVisibility(View.GONE);
    }

    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }

}
