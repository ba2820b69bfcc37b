/*
 * Fetches a shared scene configuration by the id passed in the "CHANGJINGGONGGONGID" extra. The
 * returned houses are shown two ways: as swipeable cards in a RecyclerView, and as ViewPager pages
 * linked to a TabLayout. Typing in the search box filters by house name, always starting from
 * listbuf, the unfiltered copy of the last load. Swiping a card selects the tab with the same
 * house name. init reads the intent before initData runs, and the text listener is added last.
 */
package com.belvira.tuisong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvira.R;
import com.belvira.adapter.SceneHouseAdapter;
import com.belvira.adapter.SceneHouseTitleAdapter;
import com.belvira.listener.TitleBarListener;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.SceneHouseEntity;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uikongzhimoshi.view.HorizontalStackTransformerWithRotation;
import com.belvira.ui.TitleBarUI;
import com.belvira.ui.cardlayout.CardLayoutManager;
import com.belvira.ui.cardlayout.CardListener;
import com.belvira.ui.cardlayout.ItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class ChangjingXiangqingAcitivity extends jichuActivity implements View.OnClickListener, CardListener, TextWatcher {

    private RecyclerView listView;
    private TabLayout listView_title;
    private ViewPager viewpager;
    private SceneHouseTitleAdapter titleAdapter;
    private SceneHouseAdapter adapter;
    private List<SceneHouseEntity> list;
    private List<SceneHouseEntity> listtitle;
    private List<SceneHouseEntity> listbuf;
    private boolean isontabselect = false;
    private TitleBarUI titleBarUI;
    private EditText sousuoET;
    private ProgressBar progress;
    /**
     * Set in beforeTextChanged and cleared in afterTextChanged, so onTextChanged filters only
     * inside that pair of callbacks.
     */
    private boolean istextchanged = false;
    private String changjangID;//场景公共ID
    private ItemTouchHelper itemTouchHelper;

    //获取界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jikong_activity_changjingxiangqing);
        init();
    }

    //初始化
    private void init() {
        inititle();
        initView();
        initData();
        initClick();
    }

    //标题栏初始化
    private void inititle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.titlebarUI);
        titleBarUI.setZhongjianText("PingTools");
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                finish();
            }

            @Override
            public void zhongjian() {

            }

            @Override
            public void youbian() {

            }

        });
    }

    //响应事件初始化
    private void initClick() {
        sousuoET.addTextChangedListener(this);
    }

    //数据初始化
    @Override
    public void initData() {
        // The progress bar stays visible until the response arrives. The response first redraws
        // the full list, then reapplies any search text against the fresh listbuf.
        progress.setVisibility(View.VISIBLE);
        JikongUtil.getGonggongChangjingPeizhi(getApplicationContext(), changjangID, new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object o) {
                progress.setVisibility(View.GONE);
                List<SceneHouseEntity> list = (List<SceneHouseEntity>) o;
                updataUI(list);
                if (sousuoET.getText().toString().trim().length() > 0) {
                    updataUI(listbuf, 1);
                }
            }
        });
    }

    private void updataUI(List<SceneHouseEntity> list) {
        updataUI(list, 0);
    }

    //列表刷新，serachflag为1时按搜索框内容过滤
    private void updataUI(List<SceneHouseEntity> list, int serachflag) {
        // Keeps entries whose house name contains the trimmed search text, so empty text keeps
        // them all. Example: names "North", "South" and "East" with text "th" keep "North" and
        // "South".
        if (serachflag == 1 && null != list) {
            List<SceneHouseEntity> listNEW = new ArrayList<>();
            String sousuotext = sousuoET.getText().toString().trim();
            for (int i = 0; i < list.size(); i++) {
                SceneHouseEntity entity = list.get(i);
                if (entity.getHousename().contains(sousuotext)) {
                    listNEW.add(entity);
                }
            }
            list = listNEW;
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        this.list = list;

        // Only an unfiltered update replaces listbuf. Each new search therefore filters the last
        // full load, not the previous result.
        if (serachflag != 1) {
            listbuf = new ArrayList<>();
            listbuf.addAll(this.list);
        }
        listView.setLayoutManager(new CardLayoutManager(listView));
        adapter = new SceneHouseAdapter(getApplicationContext(),this.list);
        listView.setAdapter(adapter);
        // Each update builds a new touch helper on the new list. The old helper is detached first,
        // so only one is ever attached to the RecyclerView.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(list,adapter);
        ((ItemTouchHelperCallback)callback).setCardListener(this);
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(listView);
        // The tab pages copy the card list, so both show the same entries in the same order.
        listtitle = new ArrayList<>();
        listtitle.addAll(list);
        titleAdapter = new SceneHouseTitleAdapter(getApplicationContext(),listtitle);
        viewpager.setAdapter(titleAdapter);
        viewpager.setPageTransformer(true, new HorizontalStackTransformerWithRotation(viewpager));
        listView_title.setupWithViewPager(viewpager);
    }

    //界面初始化
    private void initView() {
        inintent();
        listView = (RecyclerView) findViewById(R.id.listView);
        listView_title = (TabLayout) findViewById(R.id.listView_title);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        sousuoET = (EditText) findViewById(R.id.sousuoET);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    //跳转传值
    private void inintent() {
        Intent intent = getIntent();
        changjangID = intent.getStringExtra("CHANGJINGGONGGONGID");
        intent.getStringExtra("CHANGJINGGONGGONGNAME");
    }

    //点击监听
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zuobianImageView) {
            finish();
        }
    }

    private void setTitleAdapter(int selectposition) {
        TabLayout.Tab tabcurr = listView_title.getTabAt(selectposition);
        listView_title.selectTab(tabcurr);
    }

    @Override
    public void startSwipe(RecyclerView.ViewHolder viewHolder) {

    }

    //滑动卡片时选中对应的标题
    @Override
    public void Swipe(RecyclerView.ViewHolder viewHolder) {
        // Finds the first tab whose house name equals the swiped card's name. If none matches, it
        // falls back to tab 0.
        int position = viewHolder.getLayoutPosition();
        SceneHouseEntity entity = list.get(position);
        int selectposition = 0;
        for (int i = 0; i < listtitle.size(); i++) {
            if (entity.getHousename().equals(listtitle.get(i).getHousename())) {
                selectposition = i;
                break;
            }
        }
        setTitleAdapter(selectposition);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        istextchanged = true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (istextchanged) {
            // Before the first load completes, listbuf is null and the filter shows an empty list.
            // The response then applies the current search text.
            updataUI(listbuf, 1);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        istextchanged = false;
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        titleBarUI.setBeijing();
    }
}
