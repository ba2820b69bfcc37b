/*
 * A FrameLayout that inflates a room-type picker made of a title, a close icon and a list. At
 * construction it builds one entity per entry in a string array, with flag set to the entry's
 * index, and then appends a final entry with flag "99". Every entity gets UIflag 1, so the adapter
 * hides each row's action block. A tap on the close icon reports quxiao, and a tap on a row
 * reports queding with that row's entity to the MySwitchListener, if one is set. setList can later
 * replace these default rows.
 */
package com.belvira.tuisong.uifangjian.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.listener.MySwitchListener;
import com.belvira.tuisong.uifangjian.adapter.FangjianShezhiAdapter;

import java.util.ArrayList;
import java.util.List;

public class XuanzeFangjianLeixingView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private TextView titleTV;
    private ImageView guan_TV;
    private ListView listView;
    private FangjianShezhiAdapter adapter;
    private List<YinxiangFenquEntity> list;

    private MySwitchListener mySwitchListener;

    public XuanzeFangjianLeixingView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Views must be found after inflation and before initData and initClick run, because both use
     * the listView and guan_TV fields.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.view_fangjian_xuanze_leixing, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        guan_TV.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        String[] shebeilist = getResources().getStringArray(R.array.fangjianleixinglist);

        list = new ArrayList<>();
        for (int i = 0; i < shebeilist.length; i++) {
            YinxiangFenquEntity entity = new YinxiangFenquEntity();
            entity.setName(shebeilist[i]);
            // The flag is the array index as a string; for example, the third entry gets "2".
            entity.setFlag(i + "");
            entity.setUIflag(1);
            list.add(entity);
        }
        YinxiangFenquEntity entity = new YinxiangFenquEntity();
        entity.setName(getResources().getString(R.string.UIqita));
        entity.setFlag("99");
        entity.setUIflag(1);
        list.add(entity);
        adapter = new FangjianShezhiAdapter(context, list);
        listView.setAdapter(adapter);
    }

    private void initView() {
        titleTV = findViewById(R.id.titleTV);
        guan_TV = findViewById(R.id.guan_TV);
        listView = findViewById(R.id.listView);
    }

    public void setTitleTV(String titleTV) {
        this.titleTV.setText(titleTV);
    }

    /**
     * Sets UIflag to 1 on each supplied entity, changing the caller's objects, so their action
     * blocks stay hidden. It also replaces the list that onItemClick reads, so clicks map to the
     * new entries.
     */
    public void setList(List<YinxiangFenquEntity> list) {
        this.list = list;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setUIflag(1);
        }
        adapter.updata(list);
        listView.setLayoutAnimation(null);
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.guan_TV:
                if (null != mySwitchListener) {
                    mySwitchListener.quxiao();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or past the list size produce no listener call.
        if (i < list.size()) {
            YinxiangFenquEntity yinxiangFenquEntity = list.get(i);
            if (null != mySwitchListener) {
                mySwitchListener.queding(yinxiangFenquEntity);
            }
        }
    }
}
