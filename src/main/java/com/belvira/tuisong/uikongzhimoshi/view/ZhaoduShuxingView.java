/*
 * Shows and edits an illuminance rule: two labels carrying the low (minlux) and high (maxlux) lux
 * thresholds, plus a flow of tags for the conditions attached to a ZhaoduEntity. putData loads the
 * entity, copies its thresholds and fills the tags. Tapping a threshold label opens a
 * ZhaoduYuzhiView in a ShowDialog, and the confirmed value is written both to the fields and to
 * the entity. The delete icon asks for confirmation and then hands the entity id to the
 * BaocunListener, while tapping a tag hands a fangjian carrying that id to the ShuaxinListener.
 * setAddParam and getAddParam convert the two thresholds from and to a hex string, and
 * isgonggongjinzhi turns every edit into a toast.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.StringTool;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.fangjian;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.sql.TiaojianItemManager;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhaoduEntity;
import com.belvira.ui.Mytoast;
import com.belvira.ui.TagFlowLayout;
import com.belvira.view.tianjiachangyong_dialog_view;

import java.util.List;

public class ZhaoduShuxingView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private TextView zhaoduGuodiTV;
    private TextView zhengchangZhaoduTV;
    private LinearLayout tiaojianLL;
    private TagFlowLayout tagFlowLayout;
    private ImageView shanchu_IV;
    /**
     * These defaults stand until putData or setAddParam replaces them; with them, initData shows
     * "Below 20lux" and "Above 100lux".
     */
    private int minlux=20;
    private int maxlux=100;
    private TextView wuTV;
    private BaocunListener baocunListener;
    private ShuaxinListener shuaxinListener;
    private TiaojianItemManager tiaojianItemManager;
    /**
     * When true, each click handled in onClick only shows a toast, and setTiaojian hides the
     * delete icon.
     */
    private boolean isgonggongjinzhi=false;
    /**
     * Set by putData. showTishi and the tag click dereference it, so they rely on putData having
     * run, while showTiaoshi checks it for null.
     */
    private ZhaoduEntity zhaoduEntity;
    public ZhaoduShuxingView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    private void init() {
        // The layout must be inflated into this view before initView looks the children up, and
        // initData needs those children, hence this order.
        inflate(context, R.layout.view_zhaodu_shuxing_shezhi,this);
        initView();
        initData();
        initClick();
    }

    private void initView() {
        zhengchangZhaoduTV = (TextView) findViewById(R.id.zhengchangZhaoduTV);
        zhaoduGuodiTV = (TextView) findViewById(R.id.zhaoduGuodiTV);
        tiaojianLL = (LinearLayout) findViewById(R.id.tiaojianLL);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        shanchu_IV = (ImageView) findViewById(R.id.shanchu_IV);
        wuTV = (TextView) findViewById(R.id.wuTV);
        tiaojianItemManager = new TiaojianItemManager();
    }

    private void initClick() {
        zhaoduGuodiTV.setOnClickListener(this);
        zhengchangZhaoduTV.setOnClickListener(this);
        shanchu_IV.setOnClickListener(this);
    }

    /**
     * Rewrites both labels from the current minlux and maxlux, in Chinese or English as YuyanUtil
     * reports; it is called again after every change to the thresholds.
     */
    private void initData() {
        boolean isZh = YuyanUtil.GetIsZhong(context);
        if (isZh) {
            zhaoduGuodiTV.setText("低于"+minlux+"lux");
            zhengchangZhaoduTV.setText("高于"+maxlux+"lux");
        }
        else {
            zhaoduGuodiTV.setText("Below "+minlux+"lux");
            zhengchangZhaoduTV.setText("Above "+maxlux+"lux");
        }


    }

    @Override
    public void onClick(View v) {
        // All four handled ids run the same isgonggongjinzhi check first.
        switch (v.getId()){
            case R.id.zhaoduGuodiTV:
                if (isgonggongjinzhi){
                    Mytoast.show(context, context.getString(R.string.StrGonggongZhuangtaiShanchu));
                }
                else {
                    showTiaoshi(0);
                }
                break;
            case R.id.shanchu_IV:
                if (isgonggongjinzhi){
                    Mytoast.show(context, context.getString(R.string.StrGonggongZhuangtaiShanchu));
                }
                else {
                    showTishi();
                }
                break;
            // Each tag's title_TV is registered with this listener by setTiaojian; the tag's
            // stored tiaojianId is not read here, and the fangjian only carries the entity id.
            case R.id.title_TV:
                if (isgonggongjinzhi){
                    Mytoast.show(context, context.getString(R.string.StrGonggongZhuangtaiShanchu));
                }
                else {
                    fangjian fangjian=new fangjian();
                    fangjian.setId(zhaoduEntity.getId());
                    if (shuaxinListener!=null)shuaxinListener.shuaxin(fangjian);
                }
                break;
            case R.id.zhengchangZhaoduTV:
                if (isgonggongjinzhi){
                    Mytoast.show(context, context.getString(R.string.StrGonggongZhuangtaiShanchu));
                }
                else {
                    showTiaoshi(1);
                }
                break;
        }
    }
    /**
     * Asks before deleting; only the confirm button passes the entity id to the BaocunListener,
     * and cancel just closes the dialog.
     */
    private void showTishi() {
        final ShowDialog showDialog=new ShowDialog(context);
        String tiaojianNames = zhaoduEntity.getTiaojianNames();
        String msg="您确定要删除条件“"+tiaojianNames+"”下的所有配置吗？";
        boolean iszh = YuyanUtil.GetIsZhong(context);
        if (!iszh) msg="Are you sure you want to delete all configurations under the condition \""+tiaojianNames+"\"?";
        tianjiachangyong_dialog_view tianjiachangyongDialogView=new tianjiachangyong_dialog_view(context, msg, 6);
        tianjiachangyongDialogView.setClick_Listener(new tianjiachangyong_dialog_view.on_click_Listener() {
            @Override
            public void quxiao() {
                if (showDialog!=null)showDialog.dismiss();
            }

            @Override
            public void queding() {
                if (showDialog!=null)showDialog.dismiss();
                if (baocunListener!=null)baocunListener.baocun(zhaoduEntity.getId());
            }
        });
        showDialog.setView(tianjiachangyongDialogView);

    }

    /**
     * The delete icon follows this flag only when setTiaojian next runs, so set it before putData;
     * the click checks read it on every tap.
     */
    public void setIsgonggongjinzhi(boolean isgonggongjinzhi) {
        this.isgonggongjinzhi = isgonggongjinzhi;
    }

    /**
     * A type of 0 edits minlux and any other value edits maxlux; the picker is seeded with the
     * current value, and its title and bar style follow the type.
     */
    private void showTiaoshi(final int type) {
        final ShowDialog showDialog=new ShowDialog(context);
        ZhaoduYuzhiView zhaoduYuzhiView=new ZhaoduYuzhiView(context);
        int num=minlux;
        String string = context.getString(R.string.UIzhaoduguodi);
        if (type!=0){
            num=maxlux;
            string = context.getString(R.string.UIZhengchangZhaodu);
        }
        zhaoduYuzhiView.setTitle(string);
        zhaoduYuzhiView.setType(type);
        zhaoduYuzhiView.setLuxNum(num);
        zhaoduYuzhiView.setMySwitchListener(new MySwitchListener() {
            @Override
            public void queding(Object obj) {
                int num= (int) obj;
                // The picker hands back an Integer lux. Both thresholds are copied into the entity
                // so it stays in step with the labels even though only one changed.
                if (type==0)minlux= num;
                else maxlux= num;
                if (zhaoduEntity!=null){
                    zhaoduEntity.setMinlux(minlux);
                    zhaoduEntity.setMaxlux(maxlux);
                }
                initData();
                if (showDialog!=null)showDialog.dismiss();
            }

            @Override
            public void quxiao() {
                if (showDialog!=null)showDialog.dismiss();
            }
        });
        showDialog.setView(zhaoduYuzhiView);
    }

    public void setBaocunListener(BaocunListener baocunListener) {
        this.baocunListener = baocunListener;
    }

    public void setShuaxinListener(ShuaxinListener shuaxinListener) {
        this.shuaxinListener = shuaxinListener;
    }

    /**
     * The entity must be non-null. Its thresholds replace the fields before the labels are
     * redrawn, and the tags are rebuilt from its condition list.
     */
    public void putData(ZhaoduEntity zhaoduEntity) {
        this.zhaoduEntity=zhaoduEntity;
        maxlux=zhaoduEntity.getMaxlux();
        minlux=zhaoduEntity.getMinlux();
        initData();
        setTiaojian(zhaoduEntity.getTiaojianEntities());
    }
    public void setTiaojian(List<TiaojianEntity> tiaojians){
        // A null list leaves the view as it was; an empty list shows wuTV instead of the tags.
        if (tiaojians==null)return;
        tiaojianLL.setVisibility(VISIBLE);
        if (isgonggongjinzhi){
            shanchu_IV.setVisibility(GONE);
        }
        else {
            shanchu_IV.setVisibility(VISIBLE);
        }
        // Old tags are removed first so that repeated calls do not duplicate them.
        tagFlowLayout.removeAllViews();
        if (tiaojians.size()==0){
            tagFlowLayout.setVisibility(GONE);
            wuTV.setVisibility(VISIBLE);
        }
        else {
            tagFlowLayout.setVisibility(VISIBLE);
            wuTV.setVisibility(GONE);
        }
        for (int i = 0; i < tiaojians.size(); i++) {
            TiaojianEntity tiaojianEntity=tiaojians.get(i);
            View item_view = LayoutInflater.from(context).inflate(R.layout.item_textview, tagFlowLayout, false);
            item_view.setBackgroundResource(R.drawable.yuanjiao_huisebeijing);
            TextView title_TV = (TextView) item_view.findViewById(R.id.title_TV);
            title_TV.setTextColor(context.getResources().getColor(R.color.bi_7B7F92));
            String name = tiaojianEntity.getName();
            // Entries whose name StringTool.getIsNull flags get no tag, so a non-empty list
            // holding only such entries leaves an empty, visible flow and wuTV hidden.
            if (!StringTool.getIsNull(name)) {
                title_TV.setTextSize(12);
                title_TV.setText(name);
                // The tag keeps the condition id, and a click routes back to onClick through the
                // title_TV case.
                title_TV.setTag(tiaojianEntity.getTiaojianId());
                title_TV.setOnClickListener(this);
                tagFlowLayout.addView(item_view);
            }
        }
    }

    /**
     * Expects the layout getAddParam builds: maxlux in the hex field TouchuanUtil.mySubstring
     * returns for (2, 8) and minlux in the one for (10, 8), so input shorter than 18 characters is
     * ignored. If those fields are "000001f4" and "00000014", maxlux becomes 500 and minlux 20.
     * Integer.parseInt throws on non-hex text. Only the fields and labels change here;
     * zhaoduEntity is not updated.
     */
    public void setAddParam(String addresse) {
        if (StringTool.getIsNull(addresse)||addresse.length()<18)return;
        String max16 = TouchuanUtil.mySubstring(addresse, 2, 8);
        String min16 = TouchuanUtil.mySubstring(addresse, 10, 8);
        maxlux=Integer.parseInt(max16,16);
        minlux=Integer.parseInt(min16,16);
        initData();
    }
    public String getAddParam() {
        // The hex of maxlux and then minlux, each passed through TouchuanUtil.puJianchaNum with 8,
        // sit between the fixed "04" prefix and the fixed suffix, in the order setAddParam reads
        // them back. For example, maxlux 100 gives hex "64" and minlux 20 gives "14".
        String StrMaxluxshiliu = TouchuanUtil.puJianchaNum(Integer.toHexString(maxlux), 8);
        String StrMinluxshiliu = TouchuanUtil.puJianchaNum(Integer.toHexString(minlux), 8);
        return "04"+StrMaxluxshiliu+StrMinluxshiliu+"013207001200";
    }
}
