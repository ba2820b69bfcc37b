/*
 * Lists every YinxiangFenquEntity returned by YinxiangFenquService in a ListView, loading them
 * once when the view is built.
 */
package com.belvira.tuisong.uixiaoduyinxiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.dataaccess.YinxiangFenquService;
import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.tuisong.uixiaoduyinxiang.adapter.YinxiangSuoyoudengAdapter;

import java.util.List;

public class YinxiangSuoyouDengView extends FrameLayout implements View.OnClickListener {

    private Context context ;
    private ListView listView ;
    private YinxiangFenquService yinxiangFenquService ;
    private List<YinxiangFenquEntity> yinxiangFenquEntities ;
    private YinxiangSuoyoudengAdapter adapter ;

    public YinxiangSuoyouDengView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public YinxiangSuoyouDengView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YinxiangSuoyouDengView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context ;
        inflate(context,R.layout.view_ceshisuoyoudeng,this);
        // initView must run before initData, because it creates the service that initData queries.
        initView();
        initData();
        initClick();
    }
    /**
     * Registers no listeners, and onClick below only reads the view id without acting on it.
     */
    private void initClick(){}

    private void initData(){
        // The entity list is read once here, and nothing in this view reloads it later.
        yinxiangFenquEntities = yinxiangFenquService.GetAllYinxiangFenquEntity();
        adapter = new YinxiangSuoyoudengAdapter(context,yinxiangFenquEntities);
        listView.setAdapter(adapter);
    }
    private void initView() {
        listView = findViewById(R.id.listView);
        yinxiangFenquService = new YinxiangFenquService();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
