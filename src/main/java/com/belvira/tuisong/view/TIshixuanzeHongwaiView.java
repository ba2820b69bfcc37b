/*
 * Lets the user toggle four fixed infrared device types in a grid and then applies the choice to a
 * list of channels. All three constructors go through init, which inflates hongwai_new_view, finds
 * the views, builds the four entries and their adapter, and wires the clicks. Grid taps flip each
 * entry's xuanze flag. The confirm button folds the selected positions into one param through
 * ChannelParamUtil, writes it to every channel given by setChannels, saves each channel through
 * ChannelManager, and then calls queding(1). The close image calls quxiao.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.listener.OnclickQuedingquxiaoListener;
import com.belvira.tuisong.tools.ChannelParamUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示用户选择接入红外控制的类型
 */
public class TIshixuanzeHongwaiView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private AslidingGridView hongwai_GV;
    private Context context;
    private List<hongwai> list;
    private hongwai_adapter adapter;
    private TextView neirong_TV;
    private Button queding_BT;
    private TextView name_TV;
    private ImageView quedingTextView;
    private ChannelManager channelManager;
    private OnclickQuedingquxiaoListener quedingquxiaoListener;
    /**
     * Must be set before confirm for anything to be saved; when it is null, baocun still notifies
     * the listener.
     */
    private List<Channel> channels;

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public TIshixuanzeHongwaiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TIshixuanzeHongwaiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TIshixuanzeHongwaiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: the layout must be inflated before initView can find children, and
     * initData needs the grid and text views that initView looks up.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.hongwai_new_view, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        hongwai_GV.setOnItemClickListener(this);
        queding_BT.setOnClickListener(this);
        quedingTextView.setOnClickListener(this);
    }

    /**
     * The fallback "unnamed" text is overwritten for every i from 0 to 3, so the four entries get
     * the four named types with position IDs "1" to "4".
     */
    private void initData() {
        list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            String str = context.getResources().getString(R.string.unnamed) + (i - 3);
            if (i == 0) {
                str = context.getResources().getString(R.string.StrKongtiao);

            } else if (1 == i) {
                str = context.getResources().getString(R.string.StrDianshi);
            } else if (2 == i) {
                str = context.getResources().getString(R.string.StrJiDingHe);
            } else if (3 == i) {
                str = context.getResources().getString(R.string.StrTouyingyi);
            }
            hongwai ho = new hongwai();
            ho.setPositionName(str);
            ho.isxuanze = true;
            ho.setPositionID("" + (i + 1));
            list.add(ho);
        }
        adapter = new hongwai_adapter(context, list);
        hongwai_GV.setAdapter(adapter);
        neirong_TV.setVisibility(VISIBLE);
        neirong_TV.setText(R.string.StrTixingXiaoduYinXiang);
        queding_BT.setVisibility(VISIBLE);
        name_TV.setText(R.string.UIHongWaiKeyongmokuai);
    }

    private void initView() {
        hongwai_GV = (AslidingGridView) findViewById(R.id.hongwai_GV);
        neirong_TV = (TextView) findViewById(R.id.neirong_TV);
        queding_BT = (Button) findViewById(R.id.queding_BT);
        name_TV = (TextView) findViewById(R.id.name_TV);
        quedingTextView = (ImageView) findViewById(R.id.quedingTextView);

        channelManager = new ChannelManager();
    }

    public void setQuedingquxiaoListener(OnclickQuedingquxiaoListener quedingquxiaoListener) {
        this.quedingquxiaoListener = quedingquxiaoListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hongwai ho = null;
        if (position >= 0 && position < list.size()) {
            ho = list.get(position);
        }
        if (ho != null) {
            if (ho.xuanze != 1) {
                ho.xuanze = 1;
            } else {
                ho.xuanze = 0;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts from param "00" and applies ChannelParamUtil.setParam once for each selected entry,
     * using its 1-based position in list order. For example, selecting the first and third entries
     * applies 1 and then 3. The resulting single param string is copied to every channel and each
     * channel is updated.
     */
    private void baocun() {
        if (channels != null) {
            Channel channel = new Channel();
            channel.setParam("00");
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).xuanze == 1) {
                    channel = ChannelParamUtil.setParam(channel, i + 1);
                }
            }
            for (int j = 0; j < channels.size(); j++) {
                channels.get(j).setParam(channel.getParam());
                channelManager.UpdateChannelByParam(channels.get(j));
            }

        }
        // The listener is called after saving, or straight away when channels is null.
        if (quedingquxiaoListener != null) {
            quedingquxiaoListener.queding(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queding_BT:
                //设置选择的通道
                baocun();
                break;
            case R.id.quedingTextView:
                if (quedingquxiaoListener != null) {
                    quedingquxiaoListener.quxiao();
                }
                break;
        }
    }
}
