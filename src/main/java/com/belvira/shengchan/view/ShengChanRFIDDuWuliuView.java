/*
 * Looks up logistics records for an RFID tag on a server and shows them in a one-column
 * RecyclerView inside this FrameLayout. putdata stores a channel type and address and starts a
 * query, and the read button repeats it. duqu resets the lists and shows progress, getEPC builds
 * the tag ID, and huoquFuwuqi fetches on a background thread and posts the result back with
 * View.post. The RecyclerView switches between two adapters: LogisticsAdapter for records, or
 * FormAdapter holding one EPC row when the server has none. The NFC text and cancel icon only
 * forward to an optional MySwitchListener.
 */
package com.belvira.shengchan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.shengchan.adapter.FormAdapter;
import com.belvira.shengchan.adapter.LogisticsAdapter;
import com.belvira.shengchan.entity.FormItemEntity;
import com.belvira.shengchan.entity.ShengchanWuliuEntity;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.tools.jikong.JikongUtil;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取物流信息
 */
public class ShengChanRFIDDuWuliuView extends FrameLayout implements View.OnClickListener {
    /**
     * Kept for resource colour lookups in the callbacks and for building both adapters.
     */
    private Context context;
    private RecyclerView recyclerView;
    private ImageView quxiaoIV;
    private TextView nfcTV;
    private Button baocunBT;
    private TextView caozuoTV;
    private ProgressBar progress;

    /**
     * Optional; each use is null-checked, so without a listener the NFC and cancel taps do
     * nothing.
     */
    private MySwitchListener mySwitchListener;
    /**
     * Two list/adapter pairs share one RecyclerView: list backs FormAdapter (the not-found EPC
     * row) and list2 backs LogisticsAdapter (server records).
     */
    private FormAdapter adapter;
    private LogisticsAdapter adapter2;
    private List<FormItemEntity> list;
    private List<ShengchanWuliuEntity> list2;

    /**
     * Set only by putdata and read by getEPC.
     */
    private String channelAddr;
    private int channelType;

    public ShengChanRFIDDuWuliuView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ShengChanRFIDDuWuliuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShengChanRFIDDuWuliuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before initView's findViewById calls, and initView must run
     * before initData, which uses recyclerView and baocunBT.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.shengchan_rfid_duqu_view, this);

        initView();
        initData();
        initClick();
    }

    private void initClick() {
        baocunBT.setOnClickListener(this);
        nfcTV.setOnClickListener(this);
        quxiaoIV.setOnClickListener(this);
    }

    /**
     * Public, so calling it again replaces both lists and adapters and puts the RecyclerView back
     * on the logistics adapter.
     */
    public void initData() {
        list2 = new ArrayList<>();
        adapter2 = new LogisticsAdapter(context,list2);

        list = new ArrayList<>();
        adapter = new FormAdapter(context,list);
        GridLayoutManager layoutManager = new GridLayoutManager(context,
                1);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setChangeDuration(100);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter2);

        baocunBT.setText("读取物流信息");
    }
    /**
     * Entry point for a tag: the channel values are stored before duqu, because duqu builds the
     * EPC from them.
     */
    public void putdata(String channelAddr,int channelType) {
        this.channelAddr = channelAddr;
        this.channelType = channelType;

        duqu();

    }

    private void initView() {
        baocunBT = findViewById(R.id.baocunBT);
        caozuoTV = findViewById(R.id.caozuoTV);
        recyclerView = findViewById(R.id.recyclerView);
        progress = findViewById(R.id.progress);
        nfcTV = findViewById(R.id.nfcTV);
        quxiaoIV = findViewById(R.id.quxiaoIV);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nfcTV:
                if (mySwitchListener != null) {
                    // The NFC entry passes no data to the listener's confirm call.
                    mySwitchListener.queding(null);
                }
                break;
            case R.id.quxiaoIV:
                if (mySwitchListener != null) {
                    mySwitchListener.quxiao();
                }
                break;
            case R.id.baocunBT:
                duqu();
                break;
        }
    }

    public void setMySwitchListener(MySwitchListener mySwitchListener) {
        this.mySwitchListener = mySwitchListener;
    }

    private void duqu() {
        // Cleared first so each query's records replace the last ones instead of adding to them.
        list2.clear();
        adapter2.notifyDataSetChanged();

        // list only has entries after an earlier not-found result, so this clears that EPC row and
        // moves back to the logistics adapter.
        if(list != null && list.size() > 0) {
            list.clear();
            adapter.notifyDataSetChanged();

            recyclerView.setAdapter(adapter2);
        }

        // Back to the neutral colour, since the last query may have left the status green or red.
        caozuoTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
        caozuoTV.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        // The button stays hidden while a query runs and is shown again only by the posted
        // callbacks, so the read cannot be started twice at once.
        baocunBT.setVisibility(GONE);
        huoquFuwuqi(getEPC());
    }
    /**
     * The tag ID is a fixed prefix, then channelType in hex passed through
     * TouchuanUtil.puJianchaNum with 4 and upper-cased, then channelAddr as given. For example,
     * type 10 gives "a" from Integer.toHexString before the helper and upper-casing.
     */
    private String getEPC() {
        String channelType_ = Integer.toHexString(channelType);
        channelType_ = TouchuanUtil.puJianchaNum(channelType_,4).toUpperCase();
        String nfcid = "30132994E938"+channelType_ +channelAddr;

        return nfcid;
    }
    /**
     * 从服务器获取数据
     * @param epc
     */
    private void huoquFuwuqi(final String epc) {
        // Repeats the status set-up that duqu does, so this method also works when called on its
        // own.
        caozuoTV.setText("查询服务器中...");
        caozuoTV.setTextColor(context.getResources().getColor(R.color.bi_282828));
        caozuoTV.setVisibility(View.VISIBLE);
        progress.setVisibility(VISIBLE);

        // The HTTP call runs off the main thread, and every view change is made inside post(...)
        // runnables on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = "YOUR_API_TOKEN";
                String serverUrl = ShepinBiaoqianUtil.getFuwuqiURL()+"Logistics/list";
                serverUrl+="?token=" + token;
                serverUrl +="&ePC="+epc;
                // 日志中隐藏token
                DebugLog.E_Z("url:"+serverUrl.replace(token, "***"));
                try {
                    // Any error in the fetch or in JSON parsing goes to the outer catch, which
                    // shows a plain failure.
                    String json = JikongUtil.toHttp(serverUrl);
                    final JSONObject response = new JSONObject(json);
                    DebugLog.E_Z("-response---" + response.toString());

                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Code 0 means success. Any other code shows the server's message
                                // in red.
                                int code = response.getInt("code");//服务器返回的数据
                                DebugLog.E_Z("code="+code);
                                if (code == 0) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    JSONObject jo ;
                                    ShengchanWuliuEntity wuliuEntity;
                                    // Keys that are missing or JSON null are skipped, so those
                                    // entity fields keep their defaults. operationPerson is read
                                    // as an int and the rest as strings.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        jo = jsonArray.getJSONObject(i);
                                        wuliuEntity = new ShengchanWuliuEntity();

                                        if(!jo.isNull("productName")) wuliuEntity.setProductName(jo.getString("productName"));
                                        if(!jo.isNull("productionBatch")) wuliuEntity.setProductionBatch(jo.getString("productionBatch"));
                                        if(!jo.isNull("firewareVersion")) wuliuEntity.setFirewareVersion(jo.getString("firewareVersion"));
                                        if(!jo.isNull("operationType")) wuliuEntity.setOpeartionType(jo.getString("operationType"));
                                        if(!jo.isNull("operationDate")) wuliuEntity.setOperationDate(jo.getString("operationDate"));
                                        if(!jo.isNull("operationPerson")) wuliuEntity.setOperationPerson(jo.getInt("operationPerson"));
                                        if(!jo.isNull("epc")) wuliuEntity.setEpc(jo.getString("epc"));

                                        adapter2.add(wuliuEntity);
                                    }

                                    caozuoTV.setTextColor(context.getResources().getColor(R.color.lvse));
                                    // The not-found branch depends on list2's size after the adds,
                                    // not on the length of the data array.
                                    if(list2.size() == 0) {
                                        caozuoTV.setText("查询完成,服务器没有该信息");

                                        if (list == null) {
                                            list = new ArrayList<>();
                                        } else {
                                            list.clear();
                                        }

                                        // One row shows the EPC that was queried, so the user can
                                        // see which ID had no data.
                                        adapter.add(new FormItemEntity("EPC", epc));

                                        // The adapter is swapped only when the other one is
                                        // showing, so a repeated result keeps the current adapter.
                                        if(recyclerView.getAdapter() instanceof  LogisticsAdapter) {
                                            recyclerView.setAdapter(adapter);
                                        }
                                    }else {
                                        caozuoTV.setText("查询完成");
                                        if(recyclerView.getAdapter() instanceof  FormAdapter) {
                                            recyclerView.setAdapter(adapter2);
                                        }
                                    }
                                }else {
                                    // getString throws if message is missing. The inner catch then
                                    // shows a plain failure instead.
                                    String message = response.getString("message");
                                    caozuoTV.setText("查询失败，" + message);
                                    caozuoTV.setTextColor(context.getResources().getColor(R.color.tomato));
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                caozuoTV.setText("查询失败");
                                caozuoTV.setTextColor(context.getResources().getColor(R.color.tomato));
                            }

                            // Runs after both success and inner failure, so the button comes back
                            // and the spinner stops however the response turned out.
                            baocunBT.setVisibility(VISIBLE);
                            progress.setVisibility(GONE);
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                    // A network or parse failure also has to reach the UI thread before it touches
                    // the views, so it is posted the same way.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            caozuoTV.setText("查询失败");
                            caozuoTV.setTextColor(context.getResources().getColor(R.color.tomato));
                            baocunBT.setVisibility(VISIBLE);
                            progress.setVisibility(GONE);
                        }
                    });
                }
            }
        }).start();
    }
}
