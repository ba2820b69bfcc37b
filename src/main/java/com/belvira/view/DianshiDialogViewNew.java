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

/**
 * 电视（红外转发）按键：开机、关机、频道加减、音量加减，代码 80 到 85（与 QitaViewNew 同一个界面）。
 * In control mode (iskongzhi) a tap sends the key's code through ControlBL. In selection mode a tap
 * adds the key's code to, or takes it out of, the up to four codes of the state string shown in
 * title, and reports that string to XuanzeClickListener with flag 1.
 */
public class DianshiDialogViewNew extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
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
    private boolean iskongzhi = true;
    private int pipeiflag;
    private ControlBL controlBL;

    /**
     * Holds the selected key codes. setTitle joins them from the last index down to index 0.
     */
    private String[] states = new String[4];

    /**
     * @param iskongzhi 是不是控制，true是控制，false表示选择
     * @param pipeiflag 匹配标志
     */
    public DianshiDialogViewNew(Context context, Channel channel, boolean iskongzhi, int pipeiflag) {
        super(context);
        this.iskongzhi = iskongzhi;
        this.channel = channel;
        this.pipeiflag = pipeiflag;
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

    private void initview() {
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        title = (TextView) findViewById(R.id.title);
        biaotiLL = (LinearLayout) findViewById(R.id.biaotiLL);
        controlBL = ControlBL.getInstance(context);
        if (channelManager == null) {
            channelManager = new ChannelManager();
        }
        // A channel without an address takes the address of the stored channel with the same id.
        if (channel != null && channel.getAddress() == null) {
            Channel storedChannel = channelManager.GetChannel(channel.getChannelId());
            channel.setAddress(storedChannel.getAddress());
        }
    }

    private void initData() {
        if (list == null) {
            list = new ArrayList<WenkongqiNewEntity>();
        } else {
            list.clear();
        }
        String[] name = getResources().getStringArray(R.array.UIhongwaiYuyinList2);
        String[] codes = new String[]{"80", "81", "82", "83", "84", "85"};
        int[] icon = new int[]{R.drawable.air_conditioning_kaiji,
                R.drawable.air_conditioning_guanji,
                R.drawable.air_pindaojiao, R.drawable.air_pindaojiano,
                R.drawable.air_yinliangjiao, R.drawable.air_yinliangjiano};
        int[] icon_xuanzhong = new int[]{R.drawable.air_conditioning_kaijic,
                R.drawable.air_conditioning_guanjic,
                R.drawable.air_pindaojiac, R.drawable.air_pindaojianc,
                R.drawable.air_yinliangjiac, R.drawable.air_yinliangjianc};
        for (int i = 0; i < codes.length && i < name.length; i++) {
            WenkongqiEntity guan = new WenkongqiEntity(name[i], codes[i], icon[i]);
            WenkongqiEntity kai = new WenkongqiEntity(name[i], codes[i], icon_xuanzhong[i]);
            WenkongqiNewEntity wenkongqiNewEntity = new WenkongqiNewEntity(0, guan, kai);
            wenkongqiNewEntity.position = i;
            list.add(wenkongqiNewEntity);
        }
        adapter = new WenkongqiNewAdapter(context, list);
        hongwai_GV.setAdapter(adapter);
        hongwai_GV.setOnItemClickListener(this);

        setState();
        if (!iskongzhi) {
            queding_BT.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            showAnimation(queding_BT);
        } else {
            title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks the keys whose codes are in the channel's state string (statestr, else the numeric
     * state in hex).
     */
    private void setState() {
        try {
            String statex = channel.statestr;
            if (StringTool.getIsNull(statex)) {
                statex = Integer.toHexString(channel.getState());
            }
            String[] codes = HongwaiTools.getnum(statex);
            if (codes != null) {
                for (int j = 0; j < codes.length; j++) {
                    if (StringTool.getIsNull(codes[j]) || "00".equals(codes[j]) || "0".equals(codes[j])) {
                        continue;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        WenkongqiNewEntity wenkongqiNewEntity = list.get(i);
                        if (codes[j].equalsIgnoreCase(wenkongqiNewEntity.getWenkongkai().getState())) {
                            wenkongqiNewEntity.openflag = 1;
                            putState(wenkongqiNewEntity.getWenkongkai().getState());
                            break;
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

    /** 放进第一个空位，没有空位返回 false */
    private boolean putState(String state) {
        for (int i = 0; i < states.length; i++) {
            if (StringTool.getIsNull(states[i])) {
                states[i] = state;
                return true;
            }
        }
        return false;
    }

    private void removeState(String state) {
        for (int i = 0; i < states.length; i++) {
            if (state.equalsIgnoreCase(states[i])) {
                states[i] = "";
            }
        }
    }

    private void setTitle() {
        StringBuffer sb = new StringBuffer();
        // Codes are padded to two digits, then the whole string is upper-cased and left-padded
        // with zeros to eight characters.
        for (int i = states.length - 1; i >= 0; i--) {
            String state = states[i];
            if (!StringTool.getIsNull(state)) {
                sb.append(state.length() == 1 ? "0" + state : state);
            }
        }
        String StrLibenqi = sb.toString().toUpperCase();
        while (StrLibenqi.length() < 8) {
            StrLibenqi = "0" + StrLibenqi;
        }
        title.setText(StrLibenqi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_BT://确定
                // Confirm stores the displayed hex string back on the channel as its state string.
                channel.statestr = title.getText().toString().trim();
                break;
        }
    }

    private void showAnimation(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_item2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= list.size() || channel == null) {
            return;
        }
        WenkongqiNewEntity bean = list.get(position);
        showAnimation(view);
        if (!iskongzhi) {
            initXuanze(bean, false);
        } else {
            // The third argument is a random value from 0 to 999.
            int st = 0;
            try {
                st = Integer.parseInt(bean.getWenkongkai().getState(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            controlBL.changeUnitState(channel.getChannelId(), st, new Random().nextInt(1000));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * @param isChongshi 是否是重试（撤销上一次的选择）
     */
    private void initXuanze(WenkongqiNewEntity wenkongqiNewEntity, boolean isChongshi) {
        String state = wenkongqiNewEntity.getWenkongkai().getState();
        if (wenkongqiNewEntity.openflag == 1) {
            wenkongqiNewEntity.openflag = 0;
            removeState(state);
        } else {
            if (!putState(state)) {
                Mytoast.show(context, "红外转发命令最多只能添加4条控制指令");
                return;
            }
            wenkongqiNewEntity.openflag = 1;
        }
        setTitle();
        if (xuanzeClickListener != null) {
            boolean addCaozuo = xuanzeClickListener.xuanzeClick(title.getText().toString().trim(), 1);
            // On refusal the choice is undone once and the restored string reported again.
            if (!addCaozuo) {
                if (!isChongshi) {
                    initXuanze(wenkongqiNewEntity, true);
                }
                Mytoast.show(context, "红外转发命令最多只能添加4条控制指令");
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void hindTitle() {
        // Hides the title bar and the confirm button. The title text is still kept up to date.
        biaotiLL.setVisibility(View.GONE);
        queding_BT.setVisibility(View.GONE);
    }

    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }
}
