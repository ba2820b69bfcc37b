/*
 * A collapsible list of the stored backlight states. On creation it reads all states from the
 * manager, seeds defaults when there are none, moves the state whose pattern number is 1 to the
 * top and shows the list through BeiguangZhuangtaiItemAdapter. Tapping the header row toggles the
 * list and rotates the arrow icon. Tapping a state opens BeiguangZhuangtaiActivity for that
 * state's id. The host must call setActivity first, because the editor is started through that
 * Activity, so the result comes back to the host's onActivityResult with request code 1001.
 */
package com.belvira.tuisong.view.beiguang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.tuisong.activity.BeiguangZhuangtaiActivity;
import com.belvira.tuisong.entity.BeiguangZhuangtaiEntity;
import com.belvira.tuisong.sql.BeiguangZhuangtaiManager;
import com.belvira.tuisong.view.beiguang.adapter.BeiguangZhuangtaiItemAdapter;

import java.util.List;

public class BeiguangZhuangtaiSetView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {



    ////////////////////////上下文///////////////////////////
    private BeiguangZhuangtaiManager beiguangZhuangtaiManager;
    private Context                  context;
    //Activity，该控件的顶层Activity，用来启动子Activity
    private Activity activity;



    ////////////////////////控件///////////////////////////

    //Listview
    private ListView listView;
    //箭头符号
    private ImageView icon;
    //动画
    private Animation leftanimation;
    private Animation rightanimation;
    //展开/收起列表的点击区域
    private LinearLayout beiguangZhuangtai_LL;
    //数据源
    private List<BeiguangZhuangtaiEntity> list;
    //适配器
    private BeiguangZhuangtaiItemAdapter  adapter;


    ////////////////////////构造方法///////////////////////////
    public BeiguangZhuangtaiSetView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BeiguangZhuangtaiSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BeiguangZhuangtaiSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    ////////////////////////初始化///////////////////////////
    private void init(Context context) {
        this.context = context;
        //加载布局
        inflate(context, R.layout.beiguang_zhuangtai_set_view,this);
        //布局初始化
        initView();
        //点击事件、滑动事件初始化
        initClick();
        //数据初始化
        initData();
    }


    private void initView() {
        listView = (ListView)findViewById(R.id.listView);
        icon = (ImageView)findViewById(R.id.icon);
        beiguangZhuangtai_LL = (LinearLayout)findViewById(R.id.beiguangZhuangtai_LL);
        beiguangZhuangtaiManager = new BeiguangZhuangtaiManager();
    }

    private void initData() {
        // When the manager returns no states, the list that AddDefault returns is used instead.
        list  = beiguangZhuangtaiManager.GetAllList();
        if(list.size()==0){
           list =  beiguangZhuangtaiManager.AddDefault();
        }


        //将模式编号为1的状态移到列表首位
        for (int i = 0; i < list.size(); i++) {
            // Only the first state with pattern number 1 is moved. For example, [s0, s1(pm 1), s2]
            // becomes [s1, s0, s2], and the break ends the loop before the shifted indices are
            // visited.
            BeiguangZhuangtaiEntity entity = list.get(i);
            int pm = entity.getPattern_mode_num();
            if (pm == 1) {
                BeiguangZhuangtaiEntity enterr = list.get(i);
                list.remove(enterr);
                list.add(0, enterr);
                break;
            }
        }
        // The adapter is built after the reorder. onItemClick reads this same list by position, so
        // a tapped row is looked up in the reordered order.
        adapter = new BeiguangZhuangtaiItemAdapter(context,list);
        listView.setAdapter(adapter);
        leftanimation = AnimationUtils.loadAnimation(context, R.anim.rotale_left);
        rightanimation = AnimationUtils.loadAnimation(context, R.anim.rotale_right);
        // The icon starts with the same rotation that onClick plays when the list is expanded.
        icon.startAnimation(leftanimation);
    }

    private void initClick() {
        listView.setOnItemClickListener(this);
        beiguangZhuangtai_LL.setOnClickListener(this);
    }

    /**
     *@description  设置该控件的顶层Activity，以便调用子Activity
     */
    public void setActivity(Activity activity){
        this.activity = activity;
    }


    ///////////////接口实现//////////////////
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.beiguangZhuangtai_LL:
                // The list's visibility is the toggle state. Hiding it plays rightanimation on the
                // icon; showing it replays the list's layout animation and leftanimation.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    icon.startAnimation(rightanimation);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    listView.startLayoutAnimation();
                    icon.startAnimation(leftanimation);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(context, BeiguangZhuangtaiActivity.class);
        // Only the tapped state's id travels, in the extra "zhuangtaiID".
        intent.putExtra("zhuangtaiID",list.get(i).getBeiguang_zhuangtaiid());
        // If setActivity was never called, the tap builds the Intent but starts nothing.
        if(activity!=null){
            activity.startActivityForResult(intent, 1001);
        }
    }
}
