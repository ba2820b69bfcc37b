/*
 * Shows a searchable two-column grid of a project's houses, with one card per distinct gateway
 * address, and opens a detail screen for a tapped card. Construction inflates the layout, binds
 * the views, creates the adapter and sends one HTTP request. The response fills two lists that the
 * rest of the class shares: baselist keeps every parsed house sorted by name, and list holds what
 * the grid currently shows. Each edit of the filter field rebuilds list from baselist, the clear
 * icon restores the full list, and Clear detaches the text watcher.
 */
package com.belvira.tuisong.uizhushou.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.MYhttptools;
import com.belvira.tuisong.tools.TiaoshiFuwuqiUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uishezhiwangguan_scn.entity.GatewayEntity;
import com.belvira.tuisong.uizhushou.WurenXiangqingActivity;
import com.belvira.tuisong.uizhushou.adapter.WangguanAdapter;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WurenZhuView extends FrameLayout implements View.OnClickListener, TextWatcher {

    private CardView sousuoCV;
    private EditText shaixuanET;
    private ImageView qingchuIV;
    private RecyclerView listview;

    private Context context;
    /**
     * Entries currently on screen. Filtering rebuilds this list in place, so adapter positions
     * index into it; obtainProject replaces it with a new instance.
     */
    private List<GatewayEntity> list;

    private WangguanAdapter adapter;
    /**
     * Unfiltered, sorted copy of every parsed house. Filtering reads from it and never changes it.
     */
    private List<GatewayEntity> baselist;

    public WurenZhuView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public WurenZhuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WurenZhuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initClick runs last, so the text watcher can only fire after obtainProject has allocated
     * list and baselist, which stay empty until the response arrives.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_zhushou_wuren_zhuye, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        shaixuanET.setOnClickListener(this);
        qingchuIV.setOnClickListener(this);
        shaixuanET.addTextChangedListener(this);
    }

    private void initData() {
        // The adapter is created before obtainProject allocates the lists; the parsed houses reach
        // it later through updata.
        listview.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new WangguanAdapter(context, list);
        adapter.setOnInViewClickListener(R.id.zhu_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {

                // 跳转到无人详情：
                Intent intent = new Intent(context, WurenXiangqingActivity.class);
                // The position refers to the filtered list, so the entity sent is the one shown in
                // that slot, together with FLAGDATA 0.
                intent.putExtra("FLAGDATA", 0);
                intent.putExtra("GatewayEntity", (Serializable) list.get(position));
                context.startActivity(intent);
            }

        });
        listview.setAdapter(adapter);

        obtainProject();
    }

    private void initView() {

        listview = (RecyclerView) findViewById(R.id.listview);
        sousuoCV = (CardView) findViewById(R.id.sousuoCV);
        shaixuanET = (EditText) findViewById(R.id.shaixuanET);
        qingchuIV = (ImageView) findViewById(R.id.qingchuIV);

        sousuoCV.setVisibility(VISIBLE);
    }

    private void obtainProject() {
        list = new ArrayList<>();
        baselist = new ArrayList<>();
        // The project id comes from shared preferences with an empty default, which leaves the pid
        // parameter empty when none is stored.
        String pi = SharedPreferencesTool.getString(context, "projectId", "");
        String ur = TiaoshiFuwuqiUtil.getFuwuqiURL(context) + "project/getProjectHouseGateway.action";
        String path = ur + "?pid=" + pi;
        MYhttptools myhttptools = new MYhttptools(context, path);
        myhttptools.setIsshowBOX(false);
        myhttptools.setOn_OKListener(new MYhttptools.on_OKListener() {
            @Override
            public void onResponse(JSONObject response, MYProgrssDialog mypro) {
                // Only code 0 counts as success. Any other code, or a null response, leaves the
                // grid unchanged.
                if(response != null){
                    try {
                        DebugLog.E_Z("-response---" + response.toString());

                        List<String> addressTEMS = new ArrayList<>();
                        if (response.getInt("code") == 0) {
                            JSONObject data = response.getJSONObject("data");
                            if (data != null) {
                                if (!data.isNull("projsectScnstatus")) {
                                    String projectScnstatus = data.getString("projsectScnstatus");
                                }
                                JSONArray houses = data.getJSONArray("houses");
                                if (houses != null) {
                                    // A house is kept only if its gatewayAddr has not been seen
                                    // yet. For addresses X, Y, X the third entry is skipped, so
                                    // each gateway gets one card carrying the first house's id and
                                    // name.
                                    for (int i = 0; i < houses.length(); i++) {
                                        JSONObject object = houses.getJSONObject(i);
                                        int houseid = object.getInt("houseid");
                                        String houseName = object.getString("houseName");
                                        String gatewayAddr = object.getString("gatewayAddr");
                                        String equipmentName = object.getString("equipmentName");
                                        if (!addressTEMS.contains(gatewayAddr)) {
                                            addressTEMS.add(gatewayAddr);

                                            GatewayEntity houselist = new GatewayEntity();
                                            houselist.setHouseId(houseid);
                                            houselist.setHouseName(houseName);
                                            // Empty addresses and the literal text "null" are
                                            // stored as null, and the filter then treats the house
                                            // as having no address.
                                            houselist.setAddress(StringTool.getIsNull(gatewayAddr) || "null".equalsIgnoreCase(gatewayAddr) ? null : gatewayAddr);
                                            houselist.setEquipmentName(equipmentName);
                                            list.add(houselist);
                                        }
                                    }
                                }
                                // Sorts house names by locale-aware collation in the default
                                // locale, not by raw char codes.
                                Collections.sort(list, new Comparator<GatewayEntity>() {
                                    Collator collator = Collator.getInstance();

                                    @Override
                                    public int compare(GatewayEntity o1, GatewayEntity o2) {
                                        return collator.getCollationKey(o1.getHouseName()).compareTo(collator.getCollationKey(o2.getHouseName()));
                                    }
                                });
                                // baselist is filled only after sorting, so filtered results keep
                                // the sorted order. A JSONException on any house, such as a
                                // missing houseName, jumps to the catch before this point: entries
                                // added so far stay in list, but baselist stays empty and the
                                // adapter is not updated.
                                baselist.addAll(list);
                                adapter.updata(list);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // The error callback is empty, so a failed request leaves both lists empty.
        myhttptools.setErrorListener(new MYhttptools.ErrorListener() {
            @Override
            public void Error(Object response, int flag) {
            }
        });
        myhttptools.begin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shaixuanET:

                // Focus is enabled only on tap. hideSoftInput turns it off again, so the field
                // does not keep focus after clearing.
                shaixuanET.setFocusable(true);
                shaixuanET.setFocusableInTouchMode(true);
                shaixuanET.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) shaixuanET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(shaixuanET, 0);
                break;

            case R.id.qingchuIV:

                // setText("") already triggers onTextChanged, which refills list from baselist.
                // The explicit refill below reaches the same result.
                shaixuanET.setText("");
                hideSoftInput();
                list.clear();
                list.addAll(baselist);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(shaixuanET.getWindowToken(), 0);

        shaixuanET.setFocusable(false);
        shaixuanET.setFocusableInTouchMode(false);
        shaixuanET.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds list from baselist on every edit. The query is trimmed and matched
        // case-sensitively as a substring of the house name or of a non-null address. When
        // StringTool.getIsNull reports the query empty, every entry is kept. For example, the
        // query "12" keeps a house named "Room 12" and a house whose address contains "12".
        list.clear();
        String name = shaixuanET.getText().toString().trim();
        for (int i = 0; i < baselist.size(); i++) {
            GatewayEntity bHouseList = baselist.get(i);

            if (!StringTool.getIsNull(name)) {
                if (bHouseList.getHouseName().contains(name) || (bHouseList.getAddress()!=null && bHouseList.getAddress().contains(name))) {
                    list.add(bHouseList);
                }
            } else {
                list.add(bHouseList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * After the text watcher is removed, edits no longer filter the grid; the click listeners stay
     * attached.
     */
    public void Clear(){
        shaixuanET.removeTextChangedListener(this);
    }
}
