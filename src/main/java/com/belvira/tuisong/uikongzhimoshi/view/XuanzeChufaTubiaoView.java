/*
 * Shows a grid of named, optionally iconed items, with an optional title and a three-way radio
 * choice. setData appends items to the list shared with the adapter. All user actions go to one
 * ItemClickListener whose Object argument depends on the source: an Integer grid position, the
 * channel field from queding_BT, or null from quedingTextView. The radio buttons only update the
 * flag field.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.tuisong.entity.hongwai;

import java.util.ArrayList;
import java.util.List;

/*选择触发图标的视图*/
public class XuanzeChufaTubiaoView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private ScrollView scrollView;
    private AslidingGridView hongwai_GV;
    private hongwai_adapter adapter;
    private List<hongwai> list;
    private Intent intent;
    private LinearLayout tiaoshi_LL;//调试
    private LinearLayout zhuLL;//主
    private TextView name_TV;
    private RadioGroup xuanzeGV;
    private RadioButton quanxuanRB,wurenRB,yourenRB;
    private ItemClickListener itemClickListener;
    private ImageView quedingTextView;
    private Button queding_BT;
    private Channel channel;
    /**
     * Radio choice: 1 is quanxuanRB, 2 is wurenRB and 3 is yourenRB. Both setShowTishi and radio
     * clicks keep it in step.
     */
    private int flag=1;
    public XuanzeChufaTubiaoView(Context context) {
        super(context);
        init(context);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    private void init(Context context) {
        this.context = context;
        // Inflates into this view, so initview has to follow before any findViewById use.
        LayoutInflater.from(context).inflate(R.layout.hongwai_new_view, this);
        initview();
        iniclick();
        initData();
    }
    private void iniclick(){
        hongwai_GV.setOnItemClickListener(this);
        quedingTextView.setOnClickListener(this);
        queding_BT.setOnClickListener(this);
        quanxuanRB.setOnClickListener(this);
        wurenRB.setOnClickListener(this);
        yourenRB.setOnClickListener(this);
    }
    private void initview(){
        hongwai_GV=(AslidingGridView) findViewById(R.id.hongwai_GV);
        name_TV=(TextView) findViewById(R.id.name_TV);
        tiaoshi_LL=(LinearLayout)findViewById(R.id.tiaoshi_LL);
        zhuLL=(LinearLayout)findViewById(R.id.zhuLL);
        quedingTextView=(ImageView) findViewById(R.id.quedingTextView);
        queding_BT=(Button) findViewById(R.id.queding_BT);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        xuanzeGV=(RadioGroup)findViewById(R.id.xuanzeGV);
        quanxuanRB=(RadioButton) findViewById(R.id.quanxuanRB);
        wurenRB=(RadioButton) findViewById(R.id.wurenRB);
        yourenRB=(RadioButton) findViewById(R.id.yourenRB);
    }
    /**
     * The adapter is bound to this same list object, so later changes to list only need
     * notifyDataSetChanged.
     */
    private void initData() {
        if(list==null){
            list=new ArrayList<>();
        }else{
            list.clear();
        }
        adapter=new hongwai_adapter(context,list);
        hongwai_GV.setAdapter(adapter);

    }



    /**
     * Appends one item per name with a 1-based position ID, so names ["a","b"] get IDs "1" and
     * "2". Earlier items are kept on each call. When ids is non-null it must hold at least
     * names.size() entries, or ids[i] throws.
     */
    public void setData(List<String> names,int [] ids){
        for(int i=0;i<names.size();i++){
            String name1=names.get(i);
            hongwai hongwai=new hongwai();
            hongwai.setPositionName(name1);
            hongwai.setPositionID(""+(i+1));
            if(ids!=null) {
                hongwai.tubiaoID = ids[i];
            }
            hongwai.isxuanze=true;
            hongwai.xuanze=3;
            list.add(hongwai);
        }
       adapter.notifyDataSetChanged();
    }

    /**
     * Values other than 1 to 3 check no radio button but are still stored, and the group is shown
     * either way.
     */
    public void setShowTishi(int flag){
        this.flag=flag;
        switch (flag){
            case 1:
                quanxuanRB.setChecked(true);
                break;
            case 2:
                wurenRB.setChecked(true);
                break;
            case 3:
                yourenRB.setChecked(true);
                break;
        }
        xuanzeGV.setVisibility(VISIBLE);
    }
    public void setTitle(String title){
        name_TV.setText(title);
        name_TV.setVisibility(VISIBLE);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.quanxuanRB:
                flag=1;
                break;
            case R.id.wurenRB:
                flag=2;
                break;
            case R.id.yourenRB:
                flag=3;
                break;
            case R.id.queding_BT:
                if(itemClickListener!=null){
                    // Sends whatever the channel field currently holds.
                    itemClickListener.ItemClick(channel);
                }
                break;
            case R.id.quedingTextView:
                if(itemClickListener!=null){
                    // quedingTextView reports null, which the listener can tell apart from a
                    // position or a channel.
                    itemClickListener.ItemClick(null);
                }
                break;
        }
    }

    /**
     * Any failure to load or start the animation is caught and only printed.
     */
    private void YaotouAnimation(View view) {
        try {
            Animation yaotou = AnimationUtils.loadAnimation(context, R.anim.anim_yaotou);
            view.startAnimation(yaotou);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only positions inside the list reach the listener; the position is passed boxed as an
        // Integer.
        if(i>=0&&i<list.size()){
            if(itemClickListener!=null){
                itemClickListener.ItemClick(i);
            }
        }
    }

    /**
     * A single callback carries every result of this view, so implementations must check the
     * argument's type and nullness.
     */
    public interface ItemClickListener{
        void ItemClick(Object object);
    }
}
