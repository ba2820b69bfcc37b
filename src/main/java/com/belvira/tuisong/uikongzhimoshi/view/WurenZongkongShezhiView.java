/*
 * A panel for picking one channel. setzongkonUI preloads a channel's name by id. Tapping the card
 * lists the names of channels that pass ChannelType.isTongduan, with a ui_null entry at the end.
 * Confirm turns the shown name back into a channel id, or 0 for the ui_null text, and passes it to
 * the listener; cancel calls quxiao.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.ui.Myppw;

import java.util.ArrayList;
import java.util.List;

/**
 * 无人模式总控设置
 */
public class WurenZongkongShezhiView extends FrameLayout implements View.OnClickListener{

    private Context context;
    /**
     * Optional; when it is unset, confirm and cancel have no effect outside this view.
     */
    private MySwitchListener switchListener;

    private ChannelManager channelManager;
    //总控
    private CardView zongkongCV;
    //总控
    private TextView zongkongTV;
    //确定总控
    private TextView queding_tianjiachangyong_TV;
    //取消总控
    private TextView quxiao_tianjiachangyong_TV;


    public WurenZongkongShezhiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // The layout must be inflated before the findViewById calls that follow.
        inflate(context, R.layout.view_wurenmoshi_zongkongshezhi,this);
        zongkongCV = findViewById(R.id.zongkongCV);
        zongkongTV = findViewById(R.id.zongkongTV);

        queding_tianjiachangyong_TV = findViewById(R.id.queding_tianjiachangyong_TV);
        quxiao_tianjiachangyong_TV = findViewById(R.id.quxiao_tianjiachangyong_TV);

        channelManager = new ChannelManager();
        initdata();

        click();
    }

    private void click(){
        zongkongCV.setOnClickListener(this);

        queding_tianjiachangyong_TV.setOnClickListener(this);
        quxiao_tianjiachangyong_TV.setOnClickListener(this);
    }

    //设置控制UI
    public void setzongkonUI(int zongkongid){
        // An unknown id, or a channel with a blank name, leaves the shown text unchanged.
        Channel channel = channelManager.GetChannel(zongkongid);
        if(channel != null && !StringTool.getIsNull(channel.getName())){
            zongkongTV.setText(channel.getName());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.zongkongCV:
                showXuanze();
                break;
            case R.id.queding_tianjiachangyong_TV:
                String zongkongName = zongkongTV.getText().toString().trim();
                // The id is 0 when the text equals the ui_null string. Otherwise it is resolved by
                // name through ChannelManager, so it follows the name lookup, not the id given to
                // setzongkonUI.
                int id = 0;
                if (!context.getString(R.string.ui_null).equals(zongkongName)) {
                    Channel ch = channelManager.ChannelgetChannelName(zongkongName);
                    id = ch.getChannelId();
                }

                if(switchListener!=null){
                    // The int is boxed to Integer, since queding takes an Object.
                    switchListener.queding(id);
                }
                break;
            case R.id.quxiao_tianjiachangyong_TV:
                if (switchListener != null) {
                    switchListener.quxiao();
                }
                break;
        }
    }

    public void setSwitchListener(MySwitchListener switchListener) {
        this.switchListener = switchListener;
    }


    private void showXuanze() {
        List<Channel> channels = this.channelManager.GetAllChannelsG();
        Myppw myppw = new Myppw(context);
        List<String> str = new ArrayList();
        for(int i = 0; i < channels.size(); ++i) {
            Channel channel = channels.get(i);
            if (ChannelType.isTongduan(channel.getChannelType()))
                str.add(channel.getName());

        }
        // ui_null is added last, so choosing it makes confirm report id 0.
        str.add(context.getString(R.string.ui_null));
        myppw.ShowXuanze(str, this.zongkongTV);
    }

    private void initdata(){

    }
}
