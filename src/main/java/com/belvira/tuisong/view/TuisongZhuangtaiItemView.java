/*
 * A list row that shows one huilu record and can expand into a detail panel describing the
 * record's SCNentity: its status codes, forwarding text and a grid of error channels. bind() fills
 * the header labels; when huilu.isIsshowscn() is true it also fills the panel through setSCN and
 * setErrorList and opens it through setView. Taps arrive at onClick, which drops any tap within
 * 500 ms of the last accepted one. A tap then toggles the panel, passes the record's address and
 * position to the chaxuanListener, or opens a DialogChaxunXinhao. Expand state and the
 * pending-animation flag live on the huilu object, not the view, and bind must run before any tap
 * because onClick reads huilu without a null check.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.commonTool;
import com.belvira.tuisong.activity.SCNTuisongChaxunActivity;
import com.belvira.tuisong.adapter.tuisongChaxunAdapter;
import com.belvira.tuisong.entity.SCNentity;
import com.belvira.tuisong.entity.huilu;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.ViewExpandAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener: initdata registers this instance on the row and on every button,
 * so all taps reach onClick and share one throttle.
 */
public class TuisongZhuangtaiItemView extends FrameLayout implements View.OnClickListener {

    private LinearLayout tuisong_item_LL;

    private TextView saomiaoitem_name_TV;
    private TextView saomiaoitem_leixing_TV;
    private TextView saomiaoitem_dizhi_TV;

    private TextView saomiaoitem_ver_TV;

    /**
     * tuisong_chaxun_BT and xiazai_BT both call chaxuanListener.xiazai with mode 0. initdata makes
     * the first visible and hides the second.
     */
    private Button tuisong_chaxun_BT;
    private Button chaxunxitong_BT;

    /**
     * Declared as a TextView, not an image view. It carries huilu.biaoti text only for rows whose
     * type is not 1.
     */
    private TextView saomiaoitem_IV;

    /**
     * Hidden when config_type is 0; types 1 and 2 choose its text and colour in bind.
     */
    private TextView peizhi_duibi_TV;

    /**
     * The expandable detail panel. setView sets its visibility from huilu.isIsshowscn(), and
     * toAnimation animates it.
     */
    private LinearLayout item_show_LL;

    //异常设备展示
    private AslidingGridView yichangshebei_GV;

    /**
     * Made visible on both the null and the non-null path of setSCN, so the status area always
     * shows once setSCN has run.
     */
    private LinearLayout xitongshowLL;
    //提示信息
    private TextView tishixiaoxi_TV;
    //主控节点
    private TextView zhukongJiedian_TV;
    //状态
    private TextView zhuangtai_TV;
    //背景
    private LinearLayout beijings_LL;
    //主题信息
    private LinearLayout zhuti_LL;

    //查询配置失败信息
    private TextView chaxun_TV;
    /**
     * Shows the con_f code. It is set to INVISIBLE rather than GONE when con_f is null, so its
     * space stays in the layout.
     */
    private TextView config_TV;
    /**
     * Shows the run_s code; INVISIBLE when run_s is null.
     */
    private TextView xitong_TV;

    //异常标题
    private TextView yichangbiaoti_TV;
    //未错出
    private TextView weicunchu_TV;
    //提示错误信息列表
    private LinearLayout tishixinxin_LL;
    /**
     * item数据
     */
    private huilu huilu;
    /**
     * 总的list
     */
    private List<huilu> list;
    /**
     * 当前位置
     */
    private int position;
    /**
     * 信号强度
     */
    private Button xinhaoqiandu_BT;
    /**
     * Opens the dialog with the flag false; xinhaoqiandu_BT opens the same dialog with the flag
     * true.
     */
    private Button chakan_guanlian_BT;
    /**
     * 对比
     */
    private Button duibifupeizhi_BT;
    /**
     * Visible only when an entity exists and its scn_flag is "01". setSCN first shows it, then
     * hides it again on the other flag values.
     */
    private LinearLayout zhuanfa_LL;
    /**
     * Visible only when the entity's scn_flag is "01".
     */
    private TextView line_border;
    /**
     * Follows Push_status; setSCN does not touch it when the entity is null, so it keeps its
     * previous state.
     */
    private LinearLayout pushing_LL;
    /**
     * 转发
     */
    private TextView zhuanfa_TV;
    /**
     * 下载配置
     */
    private Button xiazai_BT;


    /**
     * Kept for resource lookups, the adapter and the dialogs this row creates.
     */
    private Context context;
    /**
     * Optional; onClick checks it for null before each notification.
     */
    private ItemclikListener itemclikListener;

    /**
     * Called after a row tap flips the panel state. It passes this view, the new isIsshowscn value
     * and the row's position. hindAnimation and showAnimation do not call it.
     */
    public interface ItemclikListener {
        /**
         * item是否显示 动画回调
         *
         * @param view     view
         * @param isshow   是否 显示
         * @param position position
         */
        public void itemAnim(TuisongZhuangtaiItemView view, boolean isshow, int position);
    }

    /**
     * Inflates the layout into this FrameLayout before init runs, because init looks up children
     * that only exist after inflation.
     */
    public TuisongZhuangtaiItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        LayoutInflater.from(context).inflate(R.layout.item_tuisong_chaxun, this);
        init(this);
    }


    /**
     * Finds every child by id under the given root, then calls initdata. Calling it again finds
     * the views again and registers the listeners again.
     */
    public void init(View view) {
        tuisong_item_LL = (LinearLayout) view.findViewById(R.id.tuisong_item_LL);

        saomiaoitem_name_TV = (TextView) view.findViewById(R.id.saomiaoitem_name_TV);
        saomiaoitem_leixing_TV = (TextView) view.findViewById(R.id.saomiaoitem_leixing_TV);
        saomiaoitem_dizhi_TV = (TextView) view.findViewById(R.id.saomiaoitem_dizhi_TV);
        tuisong_chaxun_BT = (Button) view.findViewById(R.id.tuisong_chaxun_BT);
        chaxunxitong_BT = (Button) view.findViewById(R.id.chaxunxitong_BT);
        saomiaoitem_IV = (TextView) view.findViewById(R.id.saomiaoitem_IV);
        saomiaoitem_ver_TV = (TextView) view.findViewById(R.id.saomiaoitem_ver_TV);

        peizhi_duibi_TV = (TextView) view.findViewById(R.id.peizhi_duibi_TV);
        item_show_LL = (LinearLayout) view.findViewById(R.id.item_show_LL);

        yichangshebei_GV = (AslidingGridView) view.findViewById(R.id.yichangshebei_GV);

        xitongshowLL = (LinearLayout) view.findViewById(R.id.xitongshowLL);

        tishixiaoxi_TV = (TextView) view.findViewById(R.id.tishixiaoxi_TV);
        zhukongJiedian_TV = (TextView) view.findViewById(R.id.zhukongJiedian_TV);
        zhuangtai_TV = (TextView) view.findViewById(R.id.zhuangtai_TV);

        beijings_LL = (LinearLayout) view.findViewById(R.id.beijings_LL);
        zhuti_LL = (LinearLayout) view.findViewById(R.id.zhuti_LL);

        chaxun_TV = (TextView) view.findViewById(R.id.chaxun_TV);
        config_TV = (TextView) view.findViewById(R.id.config_TV);
        xitong_TV = (TextView) view.findViewById(R.id.xitong_TV);
        xiazai_BT = (Button) view.findViewById(R.id.xiazai_BT);
        yichangbiaoti_TV = (TextView) view.findViewById(R.id.yichangbiaoti_TV);
        weicunchu_TV = (TextView) view.findViewById(R.id.weicunchu_TV);

        tishixinxin_LL = (LinearLayout) view.findViewById(R.id.tishixinxin_LL);

        xinhaoqiandu_BT = (Button) view.findViewById(R.id.xinhaoqiandu_BT);
        chakan_guanlian_BT = (Button) view.findViewById(R.id.chakan_guanlian_BT);
        duibifupeizhi_BT = (Button) view.findViewById(R.id.duibifupeizhi_BT);

        zhuanfa_LL = (LinearLayout) view.findViewById(R.id.zhuanfa_LL);
        zhuanfa_TV = (TextView) view.findViewById(R.id.zhuanfa_TV);
        line_border = view.findViewById(R.id.line_border);
        pushing_LL= view.findViewById(R.id.pushing_LL);
        initdata();
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // Fixes the starting button state. bind never changes the visibility of these buttons.
        tuisong_chaxun_BT.setVisibility(View.VISIBLE);
        xiazai_BT.setVisibility(View.GONE);
        tuisong_item_LL.setOnClickListener(this);
        tuisong_chaxun_BT.setOnClickListener(this);
        chaxunxitong_BT.setOnClickListener(this);
        xiazai_BT.setOnClickListener(this);
        xinhaoqiandu_BT.setOnClickListener(this);
        chakan_guanlian_BT.setOnClickListener(this);
        duibifupeizhi_BT.setOnClickListener(this);
    }

    /**
     * Stores the caller's list reference as given.
     */
    public void setList(List<huilu> list) {
        this.list = list;
    }


    /**
     * leixing is read as decimal and tested in hex. For example, "16" parses to 16, and its hex
     * form "10" goes to isSeGuang. If that test passes, MY_Seguan_Tools supplies the label;
     * otherwise ChannelType does. A non-numeric leixing makes parseInt throw. The resulting type
     * label is written into saomiaoitem_dizhi_TV.
     */
    public void bind(final huilu huilu, final int position) {
        this.huilu = huilu;
        this.position = position;
        if (!commonTool.getIsNull(huilu.getLeixing())) {
            int dizhi = Integer.parseInt(huilu.getLeixing());
            if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(dizhi))) {
                saomiaoitem_dizhi_TV.setText(MY_Seguan_Tools.getTypeStr(Integer.toHexString(dizhi)));
            } else {
                saomiaoitem_dizhi_TV.setText(ChannelType.GetChannelType_String(context, dizhi) + "");
            }
        } else {
            saomiaoitem_dizhi_TV.setText("");
        }
        // setSCN fills the panel before setView opens it, so the panel shows current data. setView
        // may also run an animation that is still pending.
        if (huilu.isIsshowscn()) {//是否已经查询大控节点
            setSCN(huilu.getScNentity());

            setView(true);
        } else {
            setView(false);
        }

        // Values 1 and 2 set text and colour. Any other nonzero value shows the view with whatever
        // text it already held.
        if (huilu.getConfig_type() == 0) {//没有获取配置文件信息
            peizhi_duibi_TV.setVisibility(View.GONE);
        } else {
            peizhi_duibi_TV.setVisibility(View.VISIBLE);
            if (huilu.getConfig_type() == 1) {//一致
                peizhi_duibi_TV.setText(R.string.StrWenjianDuibiYizhi);
                peizhi_duibi_TV.setTextColor(context.getResources().getColor(R.color.lvse));
            } else if (huilu.getConfig_type() == 2) {//不一致
                peizhi_duibi_TV.setText(R.string.StrWenjianDuibiBuyizhi);
                peizhi_duibi_TV.setTextColor(context.getResources().getColor(R.color.maroon));
            }
        }
        // Type 1 rows may add the StrZhujiedian suffix when zhikongFlag is 1, and they hide biaoti
        // and ver. Every other type shows biaoti and ver whenever they are non-empty.
        if (huilu.type == 1) {    //大棋盘进行的-- 回路
            if(huilu.zhikongFlag==1){//应用添加为主控节点
                saomiaoitem_name_TV.setText(huilu.getName()+"("+context.getResources().getString(R.string.StrZhujiedian)+")");
            }else{
                saomiaoitem_name_TV.setText(huilu.getName() + "");
            }
            saomiaoitem_IV.setVisibility(GONE);
            saomiaoitem_ver_TV.setVisibility(View.GONE);

        } else {
            saomiaoitem_name_TV.setText(huilu.getName() + "");//名字设置了
            if (!StringTool.getIsNull(huilu.biaoti)) {
                saomiaoitem_IV.setVisibility(VISIBLE);
                // Compared case-insensitively with str_did_add. A match is grey with no padding;
                // any other text is green, and the address label gets 10 px of bottom padding,
                // since setPadding takes pixels.
                if (context.getResources().getString(R.string.str_did_add).equalsIgnoreCase(huilu.biaoti)) {      //已经添加了
                    saomiaoitem_dizhi_TV.setPadding(0, 0, 0, 0);
                    saomiaoitem_IV.setTextColor(context.getResources().getColor(R.color.huise));
                } else {
                    saomiaoitem_dizhi_TV.setPadding(0, 0, 0, 10);
                    saomiaoitem_IV.setTextColor(context.getResources().getColor(R.color.lvse));
                }

                saomiaoitem_IV.setText(huilu.biaoti + "");
            } else {
                saomiaoitem_IV.setVisibility(GONE);
            }

            // A ver of "1.2" is shown as "(1.2)".
            if (!StringTool.getIsNull(huilu.ver)) {
                saomiaoitem_ver_TV.setText("(" + huilu.ver + ")");
                saomiaoitem_ver_TV.setVisibility(View.VISIBLE);
            } else {
                saomiaoitem_ver_TV.setVisibility(View.GONE);
            }


        }
        // The address is written into saomiaoitem_leixing_TV; the type label went to
        // saomiaoitem_dizhi_TV above.
        saomiaoitem_leixing_TV.setText(huilu.getDizhi() + "");

    }

    /**
     * 查询大主控
     */
    private void setSCN(SCNentity scNentity) {
        // With no entity, every detail section is collapsed, and the status area shows only the
        // StrWeiChaxunXitong prompt.
        if (scNentity == null) {//没有查询到底下内容
            line_border.setVisibility(View.GONE);
            tishixiaoxi_TV.setVisibility(View.GONE);
            beijings_LL.setVisibility(View.GONE);
            zhuti_LL.setVisibility(View.GONE);
            zhuanfa_LL.setVisibility(View.GONE);
            xitongshowLL.setVisibility(View.VISIBLE);
            tishixiaoxi_TV.setVisibility(View.VISIBLE);
            tishixiaoxi_TV.setText(R.string.StrWeiChaxunXitong);
        } else {
            xiazai_BT.setText(R.string.StrDuibiPeizhi);
            zhuanfa_LL.setVisibility(View.VISIBLE );
         // Push_status is compared case-sensitively, unlike the other codes, which use
         // equalsIgnoreCase.
         if("01".equals(scNentity.Push_status)){
             pushing_LL.setVisibility(VISIBLE);
         }else{
             pushing_LL.setVisibility(GONE);
         }
            // The text defaults to StrYouxiao in grey bi_7B7F92. "00" turns it green and "01"
            // gives StrWuxiao in maroon. "02" to "04" change only the text and keep the grey. An
            // unknown code such as "05" falls through to StrYouxiao in grey.
            if (scNentity.getCon_f() == null) {
                config_TV.setVisibility(View.INVISIBLE);
            } else {
                config_TV.setVisibility(View.VISIBLE);
                String con_f = scNentity.getCon_f();
                String mmzinnaStr = context.getResources().getString(R.string.StrYouxiao);
                int color = context.getResources().getColor(R.color.bi_7B7F92);

                if ("00".equalsIgnoreCase(con_f)) {
                    mmzinnaStr = context.getResources().getString(R.string.StrYouxiao);
                    color = context.getResources().getColor(R.color.lvse);
                } else if ("01".equalsIgnoreCase(con_f)) {   //无效
                    mmzinnaStr = context.getResources().getString(R.string.StrWuxiao);
                    color = context.getResources().getColor(R.color.maroon);
                } else if ("02".equalsIgnoreCase(con_f)) {
                    mmzinnaStr = context.getResources().getString(R.string.StrZhengzaiBeiduqu);
                } else if ("03".equalsIgnoreCase(con_f)) {
                    mmzinnaStr = context.getResources().getString(R.string.StrZhengzaiTuisong);
                } else if ("04".equalsIgnoreCase(con_f)) {
                    mmzinnaStr = context.getResources().getString(R.string.StrChongfuTuisong);
                }
                config_TV.setTextColor(color);
                config_TV.setText(mmzinnaStr);

            }
            // A null or empty zhuanfastr shows the ui_null string.
            if (StringTool.getIsNull(scNentity.zhuanfastr)) {
                zhuanfa_TV.setText(R.string.ui_null);
            } else {
                zhuanfa_TV.setText(scNentity.zhuanfastr + "");
            }

            // Only "00" (maroon) and "01" (green) set this view. Any other non-null code leaves
            // its previous text and visibility.
            if (scNentity.getRun_s() == null) {
                xitong_TV.setVisibility(INVISIBLE);
            } else {
                if ("00".equalsIgnoreCase(scNentity.getRun_s())) {
                    xitong_TV.setVisibility(VISIBLE);
                    xitong_TV.setText(R.string.StrWeiyunxing);
                    xitong_TV.setTextColor(context.getResources().getColor(R.color.maroon));
                } else if ("01".equalsIgnoreCase(scNentity.getRun_s())) {
                    xitong_TV.setVisibility(VISIBLE);
                    xitong_TV.setTextColor(context.getResources().getColor(R.color.lvse));

                    xitong_TV.setText(R.string.StrYunxing);
                }
            }

            // With scn_flag "01", the full status block is shown and the prompt is hidden. A
            // status of "00" shows green ui_zhengchang; any other status shows maroon ui_yichang.
            if ("01".equalsIgnoreCase(scNentity.getScn_flag())) { //开启
                line_border.setVisibility(View.VISIBLE);
                xitongshowLL.setVisibility(View.VISIBLE);
                zhuti_LL.setVisibility(View.VISIBLE);
                beijings_LL.setVisibility(View.VISIBLE);
                tishixiaoxi_TV.setVisibility(View.GONE);
                if ("00".equalsIgnoreCase(scNentity.getStatus())) {//正常
                    zhuangtai_TV.setText(R.string.ui_zhengchang);
                    zhuangtai_TV.setTextColor(context.getResources().getColor(R.color.lvse));

                } else {
                    zhuangtai_TV.setText(R.string.ui_yichang);
                    zhuangtai_TV.setTextColor(context.getResources().getColor(R.color.maroon));
                }
                // An empty main_addr leaves the node label with whatever text it held before.
                if (!StringTool.getIsNull(scNentity.getMain_addr())) {
                    zhukongJiedian_TV.setText(scNentity.getMain_addr());
                }

            } else {
                // Any other flag collapses the detail sections. The prompt then joins the address
                // and a string; for example, addr "3" gives "3 " followed by
                // ui_huilu_weichuyu_scn.
                line_border.setVisibility(View.GONE);
                xitongshowLL.setVisibility(View.VISIBLE);
                beijings_LL.setVisibility(View.GONE);
                zhuti_LL.setVisibility(View.GONE);
                zhuanfa_LL.setVisibility(View.GONE);

                tishixiaoxi_TV.setVisibility(View.VISIBLE);
                tishixiaoxi_TV.setText(scNentity.getAddr() + " " + context.getResources().getString(R.string.ui_huilu_weichuyu_scn));
            }
        }

        // Runs on both paths; setErrorList handles a null entity itself.
        setErrorList( scNentity);
    }


    /**
     * 设置异常设备列表
     */
    private void setErrorList(SCNentity scNentity) {
        // A null entity hides the whole error list area and builds no adapter.
        if(scNentity==null){
            tishixinxin_LL.setVisibility(View.GONE);
            return;
        } else{
            tishixinxin_LL.setVisibility(View.VISIBLE);
        }
        // Each Channel becomes one map keyed by names, for example name "A" and address 5 giving
        // {"name":"A","leixing":typestr,"dizhi":"5"}. A new SimpleAdapter is built on every call.
        // A null errorlist yields an empty list.
        List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
        List<Channel> errorList = scNentity.getErrorlist();
        if (errorList != null) {
            for (int i = 0; i < errorList.size(); i++) {
                Map<String, String> mmap = new HashMap<String, String>();
                mmap.put(names[0], errorList.get(i).getName());
                int leixing = errorList.get(i).getChannelType();
                String typestr = getTypestr(leixing);
                mmap.put(names[1], typestr + "");
                mmap.put(names[2], errorList.get(i).getAddress() + "");
                listdata.add(mmap);
            }
        }
        SimpleAdapter madapter = new SimpleAdapter(context, listdata, R.layout.item_error, names, ids);
        yichangshebei_GV.setAdapter(madapter);

        // Status "00" hides the heading, the empty label and the grid. Otherwise the heading
        // shows, with weicunchu_TV when no channels were collected and the grid when there are
        // some.
        if ("00".equalsIgnoreCase(scNentity.getStatus())) {
            yichangbiaoti_TV.setVisibility(View.GONE);
            weicunchu_TV.setVisibility(View.GONE);
            yichangshebei_GV.setVisibility(View.GONE);
        } else {
            yichangbiaoti_TV.setVisibility(View.VISIBLE);
            if (listdata.size() == 0) {
                weicunchu_TV.setVisibility(View.VISIBLE);
                yichangshebei_GV.setVisibility(View.GONE);
            } else {
                weicunchu_TV.setVisibility(View.GONE);
                yichangshebei_GV.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * 获取类型
     *
     * @param leixing
     */
    private String getTypestr(int leixing) {
        // Starts from the decimal form. If the hex form passes isSeGuang and getnum returns pairs,
        // the text becomes "a00K-b00K"; for example, {27, 65} gives "2700K-6500K". Otherwise it
        // uses the ChannelType string, falling back to the SensorType string when that is empty.
        String typestr = leixing + "";
        if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(leixing))) {
            int[] mydizhi = MY_Seguan_Tools.getnum(Integer.toHexString(leixing));
            if (mydizhi != null) {
                typestr = mydizhi[0] + "00K-" + mydizhi[1] + "00K";
            }
        } else {
            typestr = ChannelType.GetChannelType_String(context, leixing) + "";
            if (typestr == null || "".equals(typestr)) {      //处理，回路和背光灯亮度
                typestr = SensorType.GetSensorType_String(context, leixing) + "";
            }
        }
        return typestr;
    }


    /**
     * Parallel arrays for SimpleAdapter: names[i] fills the view ids[i], which is looked up inside
     * each item_error row. Both arrays must keep the same order and length.
     */
    private int[] ids = new int[]{R.id.saomiaoitem_name_TV, R.id.saomiaoitem_leixing_TV, R.id.saomiaoitem_dizhi_TV};
    private String[] names = new String[]{"name", "leixing", "dizhi"};

    /**
     * 设置显示
     *
     * @param isshow
     */
    private void setView(boolean isshow) {
        // animFlag 1 marks a pending animation. It is reset to 0 before animating, so a rebind
        // does not replay it. The panel visibility is then set at once on both paths.
        LinearLayout ll_show = item_show_LL;
        DebugLog.E_Z(huilu.getName() + "==isshow=" + isshow);
        if (isshow) {//显示出来
            if (huilu.animFlag == 1) {//需要动画加载动画
                huilu.animFlag = 0;
                toAnimation(item_show_LL, huilu.isIsshowscn(), position);
            }

            ll_show.setVisibility(View.VISIBLE);

        } else {     //进行隐藏
            if (huilu.animFlag == 1) {//需要动画加载动画
                huilu.animFlag = 0;
                toAnimation(item_show_LL, huilu.isIsshowscn(), position);
            }
            ll_show.setVisibility(View.GONE);
        }


    }



    /**
     * Shared by all clicks on this view, so the 500 ms window covers different buttons as well. It
     * is updated only when a click is accepted.
     */
    private long lastClickTime;
    private DisplayMetrics mDisplayMetrics;

    /**
     * 避免快速点击
     */
    public boolean isFastDoubleClick() {
        // For example, accepted clicks at 1000 and 1300 give 300, so the second is rejected and
        // lastClickTime stays 1000. A click at 1550 gives 550 and is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Set from outside; onClick checks it for null before each call.
     */
    private tuisongChaxunAdapter.chaxuanListener chaxuanListener;

    /**
     * 查询和下载配置
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // A rejected click returns before any state changes. Every case after this reads huilu, so
        // bind must have run.
        if (isFastDoubleClick() == true) {
            return;
        }
        switch (view.getId()) {
            // Flips the state stored on the record, starts the animation and tells the host. It
            // then refills the panel through setSCN, so the content matches the new state.
            case R.id.tuisong_item_LL:   //显示隐藏
                huilu.setIsshowscn(!huilu.isIsshowscn());
                toAnimation(item_show_LL, huilu.isIsshowscn(), position);
                if (itemclikListener != null) {
                    itemclikListener.itemAnim(this, huilu.isIsshowscn(), position);
                }
                setSCN(huilu.getScNentity());
                break;
            // Both buttons request mode 0 for this record's address and position; duibifupeizhi_BT
            // below requests mode 1.
            case R.id.tuisong_chaxun_BT:           //这个是下载功能
            case R.id.xiazai_BT:                  //所有的节点
                if (chaxuanListener != null) {
                    chaxuanListener.xiazai(huilu.getDizhi(), position, 0);
                }

                break;
            case R.id.chakan_guanlian_BT:               //查看管理节点
                showXinhao(false);

                break;
            case R.id.xinhaoqiandu_BT:               //信号强度
                showXinhao(true);
                break;
            case R.id.duibifupeizhi_BT:               //对比本地版本

                if (chaxuanListener != null) {
                    chaxuanListener.xiazai(huilu.getDizhi(), position, 1);
                }
                break;
            case R.id.chaxunxitong_BT:               //查询状态
                if (chaxuanListener != null) {
                    chaxuanListener.chaxun(huilu.getDizhi(), position);
                }
                break;
        }
    }

    /**
     * @param isxinhao true信号强度，false 查看管理节点
     */
    private void showXinhao(boolean isxinhao) {
        // An unbound row opens nothing. Otherwise each call builds a new ShowView and dialog, set
        // with this record's address and the flag.
        if(huilu==null){
            return;
        }
        ShowView mshowView = new ShowView(context);
        DialogChaxunXinhao xinhao = new DialogChaxunXinhao(context);
        xinhao.setAddress(huilu.getDizhi());
        xinhao.setIsxinhao(isxinhao);
        mshowView.showDialog(xinhao);

    }

    public void setChaxuanListener(tuisongChaxunAdapter.chaxuanListener chaxuanListener) {
        this.chaxuanListener = chaxuanListener;
    }

    public void setItemclikListener(ItemclikListener itemclikListener) {
        this.itemclikListener = itemclikListener;
    }

    /**
     * 隐藏动画
     */
    public void hindAnimation() {
        // Does nothing unless the row is bound and currently expanded. The stored state is cleared
        // before animating, so repeated calls have no effect.
        if (item_show_LL != null && huilu != null) {
            if (!huilu.isIsshowscn()) {
                return;
            }
            huilu.setIsshowscn(false);
            toAnimation(item_show_LL, false, position);
        }
    }

    /**
     * 显示动画
     */
    public void showAnimation() {
        // The mirror of hindAnimation: it acts only when the row is bound and collapsed, and it
        // sets the state to true first.
        if (item_show_LL != null && huilu != null) {
            if (huilu.isIsshowscn()) {
                return;
            }
            huilu.setIsshowscn(true);
            toAnimation(item_show_LL, true, position);
        }
    }

    /**
     * The parameters are final so the anonymous listener can read them when the animation ends,
     * after this method has returned.
     */
    private void toAnimation(final LinearLayout ll, final boolean isshow, final int positio) {

        ViewExpandAnimation ae = new ViewExpandAnimation(ll);
        ae.setIsshow(isshow);
        ae.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When opening ends, the row is scrolled through the static activity reference,
                // and only if that activity and its list exist. When closing ends, the panel is
                // set to GONE.
                if (isshow) {
                    if (SCNTuisongChaxunActivity.activity != null && SCNTuisongChaxunActivity.activity.listview_id != null) {
                        // Scrolls to this row's position, 1 px below the top of the list, over 300
                        // ms.
                        SCNTuisongChaxunActivity.activity.listview_id.smoothScrollToPositionFromTop(positio, 1, 300);
                    }
                } else {
                    ll.setVisibility(GONE);
                }


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll.startAnimation(ae);
    }

}
