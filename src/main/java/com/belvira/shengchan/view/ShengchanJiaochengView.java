/*
 * Builds a fixed walkthrough screen. On construction it inflates jiaocheng_shengchan_view, finds
 * the zhuLL container and appends four ShuomingItemView cards, each bound to a step title and its
 * description. The later cards hold sample ShengchanSousuoItemView rows bound to ShengChanEntity
 * objects built in code, so the row view that shows real devices also renders the example states.
 * No listener is set on those rows, so their buttons send nothing, and nothing is reloaded after
 * construction.
 */
package com.belvira.shengchan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.shengchan.entity.ShengChanEntity;
import com.belvira.tools.jichuActivity;

public class ShengchanJiaochengView extends FrameLayout implements View.OnClickListener{
    private Context context;

    private LinearLayout zhuLL;

    public ShengchanJiaochengView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShengchanJiaochengView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShengchanJiaochengView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this method. The order matters: inflate attaches the layout as
     * children of this view, and initView then finds zhuLL among them. initData adds cards to
     * zhuLL, so running it before initView would leave it with a null container.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.jiaocheng_shengchan_view, this);
        initView();
        initData();
        initClick();
    }


    /**
     * This method is public, so a caller can run it again, but each call appends a new set of
     * cards after the existing ones rather than replacing them.
     */
    public void initData() {
//        初始阶段
        ShuomingItemView shuomingItemView = new ShuomingItemView(context);
        shuomingItemView.bind("初始阶段", "连接配置管理器，顶部配置器连接状态显示绿色表示连接成功");
        zhuLL.addView(shuomingItemView);

//        准备阶段
        ShuomingItemView shuomingItemView1 = new ShuomingItemView(context);
        shuomingItemView1.bind("准备阶段", "设置测试回路：每个测试回路可以对应一个逻辑开关进行测试。\n设置配网信息：推送给网关的配网信息。\n设置远程账号：远程呼叫网关、远程控制回路时用到的易达账号信息");
        zhuLL.addView(shuomingItemView1);


//        第一步说明
        ShuomingItemView shuomingItemView2 = new ShuomingItemView(context);
        shuomingItemView2.bind("第一步", "开始测试，搜索到的逻辑开关与测试回路自动关联，可以通过“测试回路”确定回路，“呼叫”确定逻辑开关。");
//        示例器件
        ShengchanSousuoItemView shengchanSousuoItemView = new ShengchanSousuoItemView(context);
        ShengChanEntity shengChanEntity = new ShengChanEntity();
        // In ShengchanSousuoItemView.bind, stateflag 0 gives the sample row the yuanjiaolanse
        // background and shows the push, call and ic_shanchu buttons.
        shengChanEntity.stateflag = 0;
        shengChanEntity.setAddr("12345678");
        shengChanEntity.setType(290);
        shengChanEntity.version = "V1.0.0.0";
        Channel channel = new Channel();
        channel.setName("回路1");
        channel.setAddress("88888888");
        shengChanEntity.setChannel(channel);
        // The id 0 is only echoed back to a listener, and none is set on these sample rows.
        shengchanSousuoItemView.bind(shengChanEntity, 0);
        shuomingItemView2.AddFujianView(shengchanSousuoItemView);
        zhuLL.addView(shuomingItemView2);


//        第二步说明
        ShuomingItemView shuomingItemView3 = new ShuomingItemView(context);
        shuomingItemView3.bind("第二步", "通过推送逻辑开关定时任务，设置10s后测试回路动作为开，验证逻辑开关是否正常。通过网关、配置入网、远程呼叫的方式验证网关是否正常。验证失败时可以重新验证，确保判定结果的准确性");
//        第一个示例器件
        ShengchanSousuoItemView sousuoItemView3 = new ShengchanSousuoItemView(context);
        ShengChanEntity shengChanEntity3 = new ShengChanEntity();
        // Through bind, stateflag 1 hides the push and call buttons and shows ic_wancheng, so this
        // sample differs visibly from the stateflag 2 row below.
        shengChanEntity3.stateflag = 1;
        shengChanEntity3.setAddr("12345678");
        shengChanEntity3.version = "V1.0.0.0";
        shengChanEntity3.setType(290);
        shengChanEntity3.shuoming = "定时任务正常";
        Channel channel3 = new Channel();
        channel3.setName("回路1");
        channel3.setAddress("88888888");
        shengChanEntity3.setChannel(channel3);
        sousuoItemView3.bind(shengChanEntity3, 0);
        shuomingItemView3.AddFujianView(sousuoItemView3);

//        添加间隔
        TextView textView2 = new TextView(context);
        // This empty TextView only makes a full-width gap 10dp high between the two sample rows.
        // LinearLayout.LayoutParams fits here because FujianLL is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, jichuActivity.dip2px(10));
        textView2.setLayoutParams(layoutParams);
        shuomingItemView3.AddFujianView(textView2);
//        第二个示例器件
        ShengchanSousuoItemView sousuoItemView4 = new ShengchanSousuoItemView(context);
        ShengChanEntity shengChanEntity4 = new ShengChanEntity();
        // Through bind, stateflag 2 draws the yuanjiaohongse10 background and keeps the push and
        // call buttons visible next to ic_shanchu.
        shengChanEntity4.stateflag = 2;
        shengChanEntity4.version = "V1.0.0.0";
        shengChanEntity4.setAddr("23456789");
        shengChanEntity4.setType(4);
        shengChanEntity4.shuoming = "定时任务未生效";
        Channel channel4 = new Channel();
        channel4.setName("回路2");
        channel4.setAddress("99999999");
        shengChanEntity4.setChannel(channel4);
        sousuoItemView4.bind(shengChanEntity4, 0);
        shuomingItemView3.AddFujianView(sousuoItemView4);
        zhuLL.addView(shuomingItemView3);

//        第三步说明
        ShuomingItemView shuomingItemView4 = new ShuomingItemView(context);
        shuomingItemView4.bind("第三步", "验证结束后，逻辑开关/网关恢复出厂并且从软件中删除，与其对应的测试回路回归到空闲状态。无法恢复出厂成功的器件，可以通过长按删除按键强制删除器件");
//        示例器件
        ShengchanSousuoItemView sousuoItemView5 = new ShengchanSousuoItemView(context);
        ShengChanEntity shengChanEntity5 = new ShengChanEntity();
        shengChanEntity5.stateflag = 1;
        shengChanEntity5.setAddr("12345678");
        shengChanEntity5.version = "V1.0.0.0";
        shengChanEntity5.setType(290);
        shengChanEntity5.shuoming = "恢复出厂成功";
        // No channel is set on this entity, so bind skips huilu_TV and that field keeps whatever
        // text the layout gives it.
        sousuoItemView5.bind(shengChanEntity5, 0);
        shuomingItemView4.AddFujianView(sousuoItemView5);
        zhuLL.addView(shuomingItemView4);
    }

    private void initView() {
        zhuLL = findViewById(R.id.zhuLL);

    }

    private void initClick() {

    }

    @Override
    public void onClick(View v) {
    }
}
