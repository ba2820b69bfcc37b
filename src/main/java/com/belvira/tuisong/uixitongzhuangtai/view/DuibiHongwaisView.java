/*
 * Shows the infrared comparison configuration for one channel and, as soon as it is built, queries
 * that channel's configuration through TouchuanBL. The queries are chained: type 2 is requested
 * first, and its reply in returnChaxunPeizhi triggers a request for type 3.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.lanya.entity.tuisong;
import com.belvira.tools.MYProgrssDialog;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.TouchuanBL;
import com.belvira.tuisong.uikongzhimoshi.listener.ChaxunPeizhixiListener;
import com.belvira.view.AutoListView;

import java.util.Timer;

public class DuibiHongwaisView extends FrameLayout implements View.OnClickListener, ChaxunPeizhixiListener {
    private Context context;
    private AutoListView ListView;
    private Button xitongZijianBT;
    private TextView titleTV;
    private ImageView guan_TV;
    private ProgressBar progress;
    private MYProgrssDialog myProgrssDialog;
    private TouchuanBL touchuanBL;
    private Timer timer;
    private Channel channel;

    /**
     * The channel is assigned before init because init calls Chaxun at once, and Chaxun needs it.
     */
    public DuibiHongwaisView(@NonNull Context context, Channel channel) {
        super(context);
        this.channel = channel;
        init(context);
    }

    /**
     * The XML constructors never set channel, so Chaxun sends nothing and the view only shows its
     * title.
     */
    public DuibiHongwaisView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DuibiHongwaisView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_hongwai_duibi_view, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        xitongZijianBT.setOnClickListener(this);
    }

    private void initData() {
        titleTV.setText(R.string.UIDuibiHongwaipeizhi);
        Chaxun(2);
    }

    /**
     * Sends nothing unless the channel has a non-empty address. The request always targets channel
     * number 1 at that address, with the given config type.
     */
    private void Chaxun(int configType) {
        if (channel != null && !StringTool.getIsNull(channel.getAddress())) {
            tuisong mTuisong = new tuisong();
            mTuisong.setAddr(channel.getAddress());
            mTuisong.setChannel(1);
            mTuisong.setConfig_type(configType);
            // This view is registered on touchuanBL before every request so that the reply reaches
            // returnChaxunPeizhi.
            touchuanBL.setChaxunPeizhixiListener(this);
            touchuanBL.GetTuisongPeizhi(mTuisong);
        }
    }

    private void initView() {
        xitongZijianBT = findViewById(R.id.xitongZijianBT);
        ListView = findViewById(R.id.ListView);
        titleTV = findViewById(R.id.titleTV);
        guan_TV = findViewById(R.id.guan_TV);
        progress = findViewById(R.id.progress);
        // touchuanBL is obtained here, so initView must run before initData sends its query.
        touchuanBL = TouchuanBL.getInstance(context);
    }

    /**
     * Reuses the dialog while it is showing and only updates its text; otherwise a new one is
     * created and shown.
     */
    private void setProgrssDialog(String msg) {
        if (myProgrssDialog != null && myProgrssDialog.isShowing()) {
            myProgrssDialog.setMessage(msg);
        } else {
            myProgrssDialog = MYProgrssDialog.createProgrssDialog(context);
            myProgrssDialog.shows(myProgrssDialog, msg, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xitongZijianBT:
                break;
        }
    }

    /**
     * A reply of any other type, including the type 3 reply, ends the chain, so the requests do
     * not repeat.
     */
    @Override
    public void returnChaxunPeizhi(tuisong tuisongData) {
        // after config type 2 has been answered, query config type 3
        if (tuisongData.getConfig_type() == 2) {
            tuisongData.getMap();
            Chaxun(3);
        }
    }
}
