/*
 * Lets the user pick a firmware image for a device and reports the choice to a
 * GatewayShangbaoListener. After setMCUflag chooses the target MCU, setChannelList starts a worker
 * thread that asks ShepinBiaoqianUtil for each channel's firmware list until one channel returns
 * entries. The result comes back to the handler as message 2 with the list or message 1 with an
 * error code. setList keeps only firmware for the chosen MCU, shows it, and folds extra entries
 * behind the gengduoLL control. Tapping an entry asks for confirmation and downloads the file on
 * another thread, and message 3 then hands the file to the listener with code 2.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.listener.GatewayShangbaoListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.uixitongzhuangtai.adapter.XuanzeGujianAdapter;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.FirwareFileEntity;
import com.belvira.tuisong.uixitongzhuangtai.entity.MsgEntity;
import com.belvira.tuisong.uixitongzhuangtai.util.ShepinBiaoqianUtil;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.ArrayList;
import java.util.List;

public class XuanzeGujianView extends FrameLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout congshoujiLL;
    private LinearLayout gengduoLL;
    private ImageView quxiao_BT;
    private ProgressBar progress;
    private LinearLayout shibaiLL;
    private TextView shibaiTV;
    private TextView caozuoTV;

    private XuanzeGujianAdapter adapter;
    /**
     * Firmware shown in the recycler; setList replaces it with the MCU-filtered entries, and
     * showTishi and onClick read it by position.
     */
    private List<FirwareEntity> list;

    private Context context;
    private List<Channel> channelList;

    //区分主机要用什么MCU的固件
    private String MCUflag = "";
    /**
     * Indexed by setMCUflag; the chosen element is compared, ignoring case, with each firmware's
     * getMcu().
     */
    private String[] mculist = {"X5模块", "HC32F460KET", "STC8H1K08", "TLSR8359"};
    private GatewayShangbaoListener gatewayShangbaoListener;

    public XuanzeGujianView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * initView has to run first because initData and initClick use the views it looks up.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_gujianxuanze, this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        quxiao_BT.setOnClickListener(this);

        congshoujiLL.setOnClickListener(this);
        gengduoLL.setOnClickListener(this);
    }

    private void initData() {
        if (null == list) {
            list = new ArrayList<>();
        }

        adapter = new XuanzeGujianAdapter(context, list);
        // A tap on an item's zhu_LL starts the confirm-and-download flow for that position.
        adapter.setOnInViewClickListener(R.id.zhu_LL, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                showTishi(position);
            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Builds the prompt in Chinese unless YuyanUtil reports a non-Chinese UI, then shows it in a
     * ShowDialog. Confirming closes the dialog, shows the download message and progress, and runs
     * FirewareDownload on a new thread so the UI thread is not held; the result returns as message
     * 3 because views are only touched on the handler's thread.
     */
    public void showTishi(int position) {
        FirwareEntity firwareEntity = list.get(position);
        String filename = firwareEntity.getFileName();
        final ShowDialog showDialog = new ShowDialog(context);
        String str_tishi = "您确定升级固件文件“" + filename + "”吗?这个过程会有些长，请您耐心等待。";
        if (!YuyanUtil.GetIsZhong(context)) {
            str_tishi = "Are you sure to push the code library file " + filename + " ? This process will be a little long, please wait patiently.";
        }
        tianjiachangyong_dialog_view shebei = new tianjiachangyong_dialog_view(context, str_tishi, 5);
        shebei.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }

            @Override
            public void queding() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }

                caozuoTV.setText(R.string.MsgGujianXiazaizhong);
                caozuoTV.setVisibility(VISIBLE);
                progress.setVisibility(VISIBLE);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FirwareFileEntity firwareFileEntity = ShepinBiaoqianUtil.FirewareDownload(firwareEntity);
                        Message msg = Message.obtain();
                        msg.obj = firwareFileEntity;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
        showDialog.setView(shebei);
    }

    /**
     * Keeps only entries whose MCU equals MCUflag ignoring case, so setMCUflag has to be called
     * before the query result arrives. An empty result shows the failure panel in place of the
     * list. With 3 matches, indexes 1 and 2 get showflag 1 and gengduoLL is shown; with 0 or 1
     * match gengduoLL is hidden.
     */
    private void setList(List<FirwareEntity> inlist) {
        list = new ArrayList<>();
        for (int i = 0; i < inlist.size(); i++) {
            if (inlist.get(i).getMcu().equalsIgnoreCase(MCUflag)) {
                list.add(inlist.get(i));
            }
        }

        progress.setVisibility(GONE);
        caozuoTV.setVisibility(GONE);
        if (null != list && list.size() > 0) {
            shibaiLL.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            shibaiLL.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }

        if (null != list && list.size() > 1) {
            for (int i = 1; i < list.size(); i++) {
                list.get(i).setShowflag(1);
            }
            gengduoLL.setVisibility(VISIBLE);
        } else {
            gengduoLL.setVisibility(GONE);
        }

        adapter.setList(list);
    }

    public void setChannelList(List<Channel> inchannelList) {
        channelList = inchannelList;

        epcGujianChaxun();
    }

    /**
     * Any index at or above the array length falls back to element 0, so an index of 4 selects the
     * same MCU as 0.
     */
    public void setMCUflag(int indexMCU) {
        if (indexMCU >= mculist.length) {
            indexMCU = 0;
        }
        MCUflag = mculist[indexMCU];
    }

    public void setGatewayShangbaoListener(GatewayShangbaoListener gatewayShangbaoListener) {
        this.gatewayShangbaoListener = gatewayShangbaoListener;
    }

    /**
     * Hides the list and shows the querying message while a worker thread goes through channelList
     * in order; the first channel whose reply has a non-empty firmware list ends the loop.
     */
    private void epcGujianChaxun() {
        recyclerView.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        caozuoTV.setText(R.string.MsgchaxunKeShengjidegujian);
        caozuoTV.setVisibility(VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<FirwareEntity> listTemp = null;
                int errrorcode = 0;
                for (int i = 0; i < channelList.size(); i++) {
                    Channel channel = channelList.get(i);
                    String epc = channel.getAddress();
                    // A non-empty spare value of exactly 8 characters is used as the EPC in place
                    // of the channel address.
                    if (!StringTool.getIsNull(channel.getSpare()) && channel.getSpare().length() == 8) {
                        epc = channel.getSpare();
                    }
                    String info = ShepinBiaoqianUtil.getEPCStr(epc, channel.getChannelType());
                    MsgEntity msgEntity = ShepinBiaoqianUtil.GetLogistics(info, channel.getChannelType());
                    if (null != msgEntity.getFirwareEntityList() && msgEntity.getFirwareEntityList().size() > 0) {
                        listTemp = msgEntity.getFirwareEntityList();
                        break;
                    } else {
                        // Only the code from the last failing channel survives to be reported.
                        errrorcode = msgEntity.getCode();
                    }
                    DebugLog.E_Z("=errorcode=" + errrorcode);
                }
                // Results go through the handler so that the views are updated on the thread that
                // created it.
                if (null != listTemp) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = listTemp;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = errrorcode;
                    handler.sendMessage(msg);
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();


    }

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty list makes setList show the failure panel and hide the list.
                    setList(new ArrayList<>());

                    // Codes -1 and -2 choose a specific failure text; any other code leaves
                    // shibaiTV unchanged.
                    switch (msg.arg1) {
                        case -1:
                            shibaiTV.setText(R.string.UImeiyugujian);
                            break;
                        case -2:
                            shibaiTV.setText(R.string.UIweizhaodaoEpc);
                            break;
                        default:
                            break;
                    }

                    break;
                case 2:
                    List<FirwareEntity> inlist = (List<FirwareEntity>) msg.obj;

                    setList(inlist);

                    break;
                case 3:
                    // Download finished: the progress is hidden and the downloaded file entity
                    // goes to the listener with code 2, provided a listener is set.
                    progress.setVisibility(GONE);
                    caozuoTV.setVisibility(GONE);
                    FirwareFileEntity firwareFileEntity = (FirwareFileEntity) msg.obj;

                    if (null != gatewayShangbaoListener) {
                        gatewayShangbaoListener.sendShangbao(2, firwareFileEntity);
                    }
                    break;
            }

            return false;
        }
    });

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        congshoujiLL = (LinearLayout) findViewById(R.id.congshoujiLL);
        gengduoLL = (LinearLayout) findViewById(R.id.gengduoLL);
        quxiao_BT = (ImageView) findViewById(R.id.quxiao_BT);
        progress = (ProgressBar) findViewById(R.id.progress);
        shibaiLL = (LinearLayout) findViewById(R.id.shibaiLL);
        shibaiTV = (TextView) findViewById(R.id.shibaiTV);

        caozuoTV = (TextView) findViewById(R.id.caozuoTV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gengduoLL:
                // Clears the flag set by setList on every entry and redraws each row, then hides
                // the control itself.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setShowflag(0);
                    adapter.notifyItemChanged(i);
                }
                gengduoLL.setVisibility(GONE);
                break;
            // Cancel reports code 0 and choosing a file from the phone reports code 1, both
            // without data; the listener decides what follows.
            case R.id.quxiao_BT:
                if (null != gatewayShangbaoListener) {
                    gatewayShangbaoListener.sendShangbao(0, null);
                }
                break;
            case R.id.congshoujiLL:
                if (null != gatewayShangbaoListener) {
                    gatewayShangbaoListener.sendShangbao(1, null);
                }
                break;
        }
    }
}
