/*
 * An activity that lists the area state records from QuyuZhuangtaiService, sorted by name, and
 * supports adding, editing and swipe-to-delete. Add and edit open
 * KongzhiQuyuZhuangtaiXiangQingActivity for a result, and a RESULT_OK return reloads the list.
 * Each reload shows the local data first, then re-reads and re-sorts it once
 * ZhuangtaiHttpUtil.getZhuangtai reports success. A delete removes the record, its linked type-11
 * control modes and its virtual sensor entries, and sets Appstore.isgengxin_zhuangtai. While that
 * flag is set, leaving through the back key or the title arrow first asks whether to push to the
 * gateway. When opened with the "Yindao" extra, a guide overlay runs and then hands over to
 * another activity.
 */
package com.belvira.tuisong.uikongzhimoshi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jp.xui.widget.guidview.GuideCaseQueue;
import com.jp.xui.widget.guidview.GuideCaseView;
import com.jp.xui.widget.guidview.OnCompleteListener;
import com.jp.xui.widget.guidview.OnViewInflateListener;
import com.belvira.R;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.lanya.tools.Bluetoothtools;
import com.belvira.listener.TitleBarListener;
import com.belvira.listener.TuisongZongjieListener;
import com.belvira.state.Appstore;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.ConModelEntity;
import com.belvira.tuisong.entity.KongzhiQuyuZhuangtaiEntity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.listener.GatewayTuisongListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.sql.ControlModelItemManager;
import com.belvira.tuisong.sql.ControlModelManager;
import com.belvira.tuisong.sql.QuyuZhuangtaiService;
import com.belvira.tuisong.sql.TiaojianManager;
import com.belvira.tuisong.sql.XuniChuanganqiService;
import com.belvira.tuisong.tools.GatewayUDPUtil;
import com.belvira.tuisong.tools.tuisong_tools;
import com.belvira.tuisong.uijikong.listener.HttpResponseListener;
import com.belvira.tuisong.uijikong.util.ZhuangtaiHttpUtil;
import com.belvira.tuisong.uikongzhimoshi.adapter.ZhuangtaiAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhuangtaiZhiEntity;
import com.belvira.tuisong.uizhihuimoduan.XiugaiTiaojianActivity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TitleBarUI;
import com.belvira.view.SwipeListView;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 控制界面区域显示主界面
 */
public class KongzhiQuyuZhuangtaiActivity extends jichuActivity implements View.OnClickListener, ZhuangtaiAdapter.onRightItemClickListener {

    private TitleBarUI titleBarUI;
    private SwipeListView listView;
    private ZhuangtaiAdapter adapter;
    /**
     * The same list instance is given to the adapter in initData. The refresh callback in
     * shuxinList replaces it and passes the new list through adapter.updata.
     */
    private List<KongzhiQuyuZhuangtaiEntity> list;
    private QuyuZhuangtaiService quyuZhuangtaiService;
    private XuniChuanganqiService xuniChuanganqiService;
    private TiaojianManager tiaojianManager;
    private ControlModelItemManager controlModelItemManager;//控制模式子项
    private ControlModelManager controlModelManager;//控制模式总项
    private LinearLayout zanwushujuLL;
    //判断是否是引导页过来的
    private boolean isYindao = false;
    //判断是否是引导页点击跳过
    private boolean tiaoguoyindao = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kongzhiquyu_zhuangtai);
        init();
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        titleBarUI = (TitleBarUI) findViewById(R.id.title);
        titleBarUI.setZhongjianText(getResources().getString(R.string.title_add_area));
        titleBarUI.setLeftImageResources(R.drawable.fanhui);
        titleBarUI.setRighttImageResources(R.drawable.tianjia);
        titleBarUI.setListener(new TitleBarListener() {
            @Override
            public void zuobian() {
                // The flag is set after a delete. While it is set, the push prompt decides whether
                // and when the screen finishes.
                if (Appstore.isgengxin_zhuangtai) {
                    showTishiTuisong();
                } else {
                    finish();
                }
            }

            @Override
            public void zhongjian() {
            }

            @Override
            public void youbian() {
                Intent intent = new Intent(KongzhiQuyuZhuangtaiActivity.this, KongzhiQuyuZhuangtaiXiangQingActivity.class);
                // Request code 1 is shared by this title button, the empty-state button and item
                // taps, and onActivityResult reloads for any of them on RESULT_OK.
                startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * 初始化界面
     */
    private void init() {
        // initTitle must run first, because the guide reached through initView and initent focuses
        // on titleBarUI.youbianImageView.
        initTitle();
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        findViewById(R.id.qianqutianjiaBT).setOnClickListener(this);
    }

    /**
     * 初始化view控件
     */
    private void initView() {
        listView = (SwipeListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        zanwushujuLL = (LinearLayout) findViewById(R.id.zanwushujuLL);
        quyuZhuangtaiService = new QuyuZhuangtaiService();
        xuniChuanganqiService = new XuniChuanganqiService();
        tiaojianManager = new TiaojianManager();
        controlModelManager = new ControlModelManager();
        controlModelItemManager = new ControlModelItemManager();
        initent();
    }

    /**
     * 读取引导标志，需要时显示引导页
     */
    private void initent() {
        isYindao = getIntent().getBooleanExtra("Yindao", false);
        if (isYindao) {
            yindao();
        }
    }

    /**
     * 初始化数据库存储的数据
     */
    @Override
    public void initData() {
        // A new adapter is built on each call, so a reload after a result replaces the adapter
        // instead of updating the old one.
        list = quyuZhuangtaiService.getAllData();
        paixu();
        adapter = new ZhuangtaiAdapter(this, list);
        adapter.setOnRightItemClickListener(this);
        listView.setAdapter(adapter);
        shuxinList();

    }

    /**
     * 数组排序
     */
    private void paixu() {
        Collections.sort(list, new Comparator<KongzhiQuyuZhuangtaiEntity>() {
            // Collation keys order names by the default locale's rules rather than by raw char
            // codes.
            Collator collator = Collator.getInstance();

            @Override
            public int compare(KongzhiQuyuZhuangtaiEntity lhs,
                               KongzhiQuyuZhuangtaiEntity rhs) {
                return collator.getCollationKey(lhs.getName()).compareTo(
                        collator.getCollationKey(rhs.getName()));
            }

        });
    }

    /**
     * 刷新listview
     */
    private void shuxinList() {
        // Visibility is set at once from the local data, then set again in the callback once the
        // list has been re-read.
        if (list.size() > 0) {
            zanwushujuLL.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            zanwushujuLL.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        ZhuangtaiHttpUtil.getZhuangtai(new HttpResponseListener() {
            @Override
            public void onHttpSuccess(Object result) {
                // The callback ignores result and re-reads the local store, then sorts the list
                // again before handing it to the adapter.
                list = quyuZhuangtaiService.getAllData();
                paixu();
                adapter.updata(list);
                zanwushujuLL.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
                listView.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * [显示删除提示]
     */
    private void showTishi(final KongzhiQuyuZhuangtaiEntity entity) {
        final ShowDialog showDialog = new ShowDialog(KongzhiQuyuZhuangtaiActivity.this);
        String strs = this.getString(R.string.StrShanchuKongzhiGuanxiTishi);
        tianjiachangyong_dialog_view view_time = new tianjiachangyong_dialog_view(KongzhiQuyuZhuangtaiActivity.this, strs, 6);
        view_time.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showDialog != null)
                    showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog != null)
                    showDialog.dismiss();
                // The control modes are removed first, while the entity still yields its state
                // list. The local record, the SetZhuangtai call with code 2 and no listener, the
                // id record and the virtual sensors keyed by the id as a string follow in that
                // order.
                DeleteContolMoshi(entity);//删除全屏控制模式
                quyuZhuangtaiService.DeleteItem(entity);
                ZhuangtaiHttpUtil.SetZhuangtai(2, entity, null);
                quyuZhuangtaiService.ShanchuID(entity.getQuyuzhuangtaiId());
                xuniChuanganqiService.DeleteItemOnquyuzhuangtaiId(entity.getQuyuzhuangtaiId() + "");
                // Removing the entity here updates the list at once; shuxinList then reloads it
                // from the store after the HTTP refresh.
                list.remove(entity);
                adapter.notifyDataSetChanged();
                // Marks changes as pending so the back key and the title arrow show the push
                // prompt.
                Appstore.isgengxin_zhuangtai = true;
                shuxinList();
            }
        });
        showDialog.setView(view_time);
    }

    /**
     * 删除控制模式
     *
     * @param entity
     */
    private void DeleteContolMoshi(KongzhiQuyuZhuangtaiEntity entity) {
        // Only records with public permission are processed, which is the same check that gates
        // deletion in onRightItemClick.
        if (entity.isGonggongQuanxian()) {
            List<ZhuangtaiZhiEntity> zhuangtais = entity.setUpdate();
            for (int i = 0; i < zhuangtais.size(); i++) {
                ZhuangtaiZhiEntity entity1 = zhuangtais.get(i);
                // Only states of type 0 are handled. For each one the lookup key is
                // "<quyuzhuangtaiId>-<state>"; for example, id 7 with state 2 gives "7-2". Among
                // the matching control modes, only model type 11 is deleted, together with its
                // child items looked up by control model id.
                if (entity1.getType() == 0) {
                    ConModelEntity entity2 = new ConModelEntity();
                    entity2.setZhuangtaiId(this, entity.getQuyuzhuangtaiId() + "-" + entity1.getState());
                    List<ConModelEntity> entities = controlModelManager.GetAllConModelEntitysByAddParam(entity2.getAddParam());
                    if (entities.size() > 0) {
                        for (int j = 0; j < entities.size(); j++) {
                            ConModelEntity model = entities.get(j);
                            if (model.getModelType() == 11) {
                                controlModelManager.delete_entity(model);
                                controlModelItemManager.delete_entityBycontrolmodel_item_id(model.getControlmodelid());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRightItemClick(View v, int position) {
        // Closes the row's swipe-revealed menu (the clicked view's parent) before acting on the
        // item.
        listView.hiddenRight((View) v.getParent(), true);
        KongzhiQuyuZhuangtaiEntity entity = list.get(position);
        // Non-public records cannot be deleted here; a toast is shown instead.
        if (entity.isGonggongQuanxian()) {
            showTishi(entity);
        } else {
            Mytoast.show(this, getString(R.string.StrGonggongZhuangtaiShanchu));
        }
    }


    /**
     * [显示推送提示]
     */
    private void showTishiTuisong() {
        final ShowView showView = new ShowView(this);
        String strs = getResources().getString(R.string.push_wangguan_tishi);
        tianjiachangyong_dialog_view view_time = new tianjiachangyong_dialog_view(this, strs, 5);
        // Confirm is labelled as push and cancel as no push. Cancel finishes at once, while
        // confirm finishes only when the gateway push reports completion.
        view_time.setanniu(getResources().getString(R.string.push), getResources().getString(R.string.Bupush));
        view_time.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {

            @Override
            public void quxiao() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                finish();
            }

            @Override
            public void queding() {
                if (showView.dlg.isShowing()) {
                    showView.dlg.dismiss();
                }
                // When PROJECTPUSHFLAG is "1", tuisongwangguan does nothing, so the screen stays
                // open after the dialog closes.
                tuisongwangguan();
            }
        });

        showView.showDialog(view_time);
    }

    /**
     * 推送
     */
    private void tuisong() {
        ChannelManager cat = new ChannelManager();
        List<Channel> channels = cat.GetAllChannelsG();
        List<huilu> list = new ArrayList<>();
        // Every channel except type 4114 and virtual audio channels is copied into a huilu record
        // with its name, address, type as text and id.
        for (Channel c : channels) {
            if (4114 != c.getChannelType() && !ChannelType.isYinxiangXuni(c.getChannelType())) {
                huilu lu = new huilu();
                lu.setName(c.getName());
                lu.setDizhi(c.getAddress());
                lu.setLeixing(c.getChannelType() + "");
                lu.setId(c.getChannelId());
                list.add(lu);
            }
        }
        // With no channels to push, it returns without clearing the pending flag.
        if (list.size() == 0) {
            return;
        }
        // The push runs only when Bluetoothtools.BluetoothType is nonzero or remote mode is on.
        // Otherwise the application shows a dialog with the StrPeizhiguanliqiDuankai text.
        if (Bluetoothtools.BluetoothType != 0 || ConfigManager.GetisYuancheng()) {
            // Clears the pending flag before pushing, so a later back press does not prompt again.
            shuaxin();
            tuisong_tools tuisong_tools = new tuisong_tools(this, list);
            tuisong_tools.setTuisongZongjieListener(new TuisongZongjieListener() {
                @Override
                public void TuisongZongjie(boolean isSucess) {
                    DebugLog.E_Z("---推送流程结束---");
                    // The gateway push follows whether or not the channel push succeeded.
                    tuisongwangguan();
                }
            });
            tuisong_tools.tuisong();
        } else {
            String shuoming = getResources().getString(R.string.StrPeizhiguanliqiDuankai);
            YtlAppliction.getInstance().showDialog2(shuoming, 0);
        }
    }

    /**
     * 推送网关数据
     */
    private void tuisongwangguan() {
        // The gateway is queried and pushed only when PROJECTPUSHFLAG is not "1". The screen
        // finishes in the completion listener.
        if (!"1".equals(ConfigManager.GetConfigValue("PROJECTPUSHFLAG"))) {
            GatewayUDPUtil gatewayUDPUtil = new GatewayUDPUtil(this);
            gatewayUDPUtil.setGatewayTuisongListener(new GatewayTuisongListener() {
                @Override
                public void gatewayTuisongWancheng(Object object) {
                    finish();
                }
            });
            gatewayUDPUtil.chaxunWangguan();
        }
    }

    private void shuaxin() {
        try {
            // 刷新请求数据
            if (Appstore.isgengxin_zhuangtai) {
                // Clears the pending-change flag. onDestroy also calls this so the flag does not
                // outlive the screen.
                Appstore.isgengxin_zhuangtai = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Appstore.isgengxin_zhuangtai) {
                showTishiTuisong();
                // Returning here skips super.onKeyDown, so the default back handling does not
                // close the screen while the prompt is shown.
                return false;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shuaxin();
    }

    @Override
    public void onDianjia(View view, int position, int id) {
        // The selected record is sent as a Serializable under "entity" so the detail screen opens
        // in edit mode for it.
        KongzhiQuyuZhuangtaiEntity entity = list.get(position);
        Intent intent = new Intent(this, KongzhiQuyuZhuangtaiXiangQingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        // qianqutianjiaBT is the only view registered to this listener, so any click here opens an
        // empty detail screen for adding.
        Intent intent = new Intent(this, KongzhiQuyuZhuangtaiXiangQingActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 引导页
     */
    private void yindao() {
        // Index 3 of the string array is used both for the builder's title and for the custom
        // layout's title text.
        final String[] strings = getResources().getStringArray(R.array.suixinkong_strings);
        final GuideCaseQueue queue = new GuideCaseQueue();
        queue.add(new GuideCaseView.Builder(this)
                .title(strings[3])
                .titleSize(18, 2)
                .focusOn(titleBarUI.youbianImageView)
                .fitWindowsAuto()
                .customView(R.layout.tiaoguoyindao, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        TextView tv_title = view.findViewById(R.id.gcv_title);
                        tv_title.setText(strings[3]);

                        tv_title.setTextSize(18);
                        tv_title.setTextColor(getResources().getColor(R.color.baise));
                        view.findViewById(R.id.textview_3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // The completion listener reads this flag to choose which screen
                                // to open next.
                                tiaoguoyindao = true;
                                queue.cancel(true);
                            }
                        });
                    }
                }).build()

        ).setCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Both branches finish this screen and start another with "Yindao" true. Skipping
                // leads to XiugaiTiaojianActivity, and finishing the guide leads to the detail
                // screen.
                if (tiaoguoyindao) {
                    finish();//结束管理界面,跳过新增界面
                    Intent intent = new Intent(KongzhiQuyuZhuangtaiActivity.this, XiugaiTiaojianActivity.class);
                    intent.putExtra("Yindao", true);
                    startActivity(intent);
                } else {
                    finish();
                    Intent intent = new Intent(KongzhiQuyuZhuangtaiActivity.this, KongzhiQuyuZhuangtaiXiangQingActivity.class);
                    intent.putExtra("Yindao", true);
                    startActivity(intent);
                }
            }
        }).show();
    }

    @Override
    public void refreshTitle() {
        super.refreshTitle();
        // Reapplies the title bar background whenever the base class refreshes the title.
        titleBarUI.setBeijing();
    }
}
