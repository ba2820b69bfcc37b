/*
 * Shows a wheel of named SelectXiangqingEntity entries with confirm, cancel and a detail link.
 * Confirm passes the selected entity to MySwitchListener.queding, and the link passes it to
 * ShezhiListener.Shezhireturn. The link is shown only while the selected entry has an address that
 * StringTool.getIsNull does not reject. It is recomputed when a list is set and again on every
 * wheel selection change. Both setters rebuild the adapter and listener each time they are called.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jp.xui.widget.picker.wheelview.WheelView;
import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.jp.xui.widget.picker.wheelview.listener.OnItemSelectedListener;
import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.listener.ShezhiListener;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.SelectXiangqingEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectXiangqingView extends FrameLayout implements View.OnClickListener {

    private MySwitchListener mySwitchListener;
    private Context context;
    private WheelAdapter adapter;
    private WheelView selectItemView;
    private List<SelectXiangqingEntity> list;
    private TextView chakanXiangqingTV;
    private ShezhiListener shezhiListener;

    public SelectXiangqingView(Context context) {
        super(context);
        this.context=context;
        initData(context);
    }

    private void initData(Context context) {
        inflate(context, R.layout.view_select_xiangqing,this);
        initview();
        initclick();
    }

    private void initclick() {
        findViewById(R.id.quxiao_BT).setOnClickListener(this);
        findViewById(R.id.queding_BT).setOnClickListener(this);
        chakanXiangqingTV.setOnClickListener(this);
    }

    private void initview() {
        selectItemView=findViewById(R.id.dingshi_shi_STV);
        chakanXiangqingTV=findViewById(R.id.chakanXiangqingTV);
        // Starts visible, but both list setters immediately recompute its visibility from the
        // selected entry.
        chakanXiangqingTV.setVisibility(VISIBLE);

    }

    /**
     * A negative position is clamped to 0, and the link check then tests the index against the
     * list size separately.
     */
    public void setList(List<SelectXiangqingEntity> list, int position){
        this.list=list;
        adapterData();
        int currentItem=position<0?0:position;

        selectItemView.setCurrentItem(currentItem);
        setchakanView(currentItem);

    }

    /**
     * Wraps plain names into entities whose position is their index in listname. Only position and
     * name are set.
     */
    public void setListOnXuanze(List<String> listname, int position){

        this.list=new ArrayList<>();
        for (int i=0;i<listname.size();i++){
            SelectXiangqingEntity selectXiangqingEntity=new SelectXiangqingEntity();
            selectXiangqingEntity.setPosition(i);
            selectXiangqingEntity.setName(listname.get(i));
            this.list.add(selectXiangqingEntity);
        }
        adapterData();
        int currentItem=position<0?0:position;

        selectItemView.setCurrentItem(currentItem);
        setchakanView(currentItem);

    }

    private void setchakanView(int item) {
        // The link is made INVISIBLE rather than GONE, so it keeps its layout space while hidden.
        if(item>=0&&item<list.size()&&!StringTool.getIsNull(list.get(item).getAddr())){
            chakanXiangqingTV.setVisibility(VISIBLE);
        }else {
            chakanXiangqingTV.setVisibility(INVISIBLE);
        }
    }

    private void adapterData() {
        if(list==null)list=new ArrayList<>();


        adapter=new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return list.size();
            }

            @Override
            public String getItem(int i) {
                return list.get(i).getName();
            }

            @Override
            public int indexOf(Object o) {
                return 0;
            }
        };
        selectItemView.setAdapter(adapter);

        // Keeps the detail link in step with whichever entry the user scrolls to.
        selectItemView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                setchakanView(i);

            }
        });
        selectItemView.setIsOptions(true);
        selectItemView.setCyclic(false);//是否循环滚动
    }



    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }
    public void setShezhiListener(ShezhiListener shezhiListener) {
        this.shezhiListener = shezhiListener;
    }


    @Override
    public void onClick(View v) {
        int position=0;
        switch (v.getId()){
            case R.id.queding_BT:
                position=selectItemView.getCurrentItem();
                // The size check keeps confirm from indexing into an empty list.
                if(list!=null&&list.size()>0&&mySwitchListener!=null){
                    mySwitchListener.queding(list.get(position));
                }
                break;
            case R.id.quxiao_BT:
                if(mySwitchListener!=null){
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.chakanXiangqingTV:
                position=selectItemView.getCurrentItem();
                // Applies the same address rule as setchakanView, so the detail callback only
                // fires for an entry that shows the link.
                if(list!=null&&list.size()>0&&!StringTool.getIsNull(list.get(position).getAddr())&&shezhiListener!=null){
                    shezhiListener.Shezhireturn(list.get(position));
                }

                break;
        }
    }
}
