/*
 * Binds a list of changyong_entity rows to list-item views and turns taps, drags and long presses
 * on those views into device commands sent through ControlBL. Each row is either an area row, with
 * one switch sent as a virtual-switch command, or a device row whose widgets depend on addressFlag
 * and se_guang_Type: an on/off icon, a percentage or color-temperature seek bar, curtain
 * open/stop/close buttons, hold-to-adjust buttons, or icons that open device dialogs. Handlers
 * read the row position from view tags, change the entity in the list first and call
 * notifyDataSetChanged so getView redraws it from that entity. Common.bakState is shared state:
 * seek releases and switch-offs write the last level for an id into it, and onSwitched reads it
 * back when the device is switched on again.
 */
package com.belvira.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.entity.changyong_entity;
import com.belvira.icontrol.businesslogic.AreaManager;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.entities.Channel;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.jsonentities.JsonXunikaiguan;
import com.belvira.icontrol.utilities.Common;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.listener.MySwitchListener;
import com.belvira.tools.MY_Seguan_Tools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.showtools.ShowDialog;
import com.belvira.tuisong.showtools.ShowView;
import com.belvira.tuisong.tools.TouchuanUtil;
import com.belvira.tuisong.uiduotongdao.view.MenghuanlianView;
import com.belvira.tuisong.uiduotongdao.view.RGBZhuangtaiSelectView;
import com.belvira.tuisong.uiduotongdao.view.RGBchannelView;
import com.belvira.tuisong.uiduotongdao.view.ZhinengChuangView;
import com.belvira.tuisong.uixiaoduyinxiang.util.HuanyingyuHttpUtil;
import com.belvira.tuisong.uixiaoduyinxiang.view.XuanzeYuyinView;
import com.belvira.ui.Mytoast;
import com.belvira.view.HongwaiNewView;
import com.belvira.view.WenkongqiDialogViewNew;
import com.belvira.view.dialog_tiaoshi_view;
import com.belvira.view.hongwai_dialog_view;
import com.belvira.view.menjin_dialog_view;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Also serves as the click listener for the area switch, the device icons and the adjust text;
 * onClick tells these apart by view id and takes the row position from each view's tag.
 */
public class DengguangAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used to inflate rows, read colors and strings, show toasts and build the dialog views.
     */
    private Context context;
    /**
     * Backing rows; positions stored in view tags index into this list when an event fires, so the
     * list seen at that moment is the one read.
     */
    private List<changyong_entity> list;
    /**
     * Obtained from ControlBL.getInstance with the constructor's context; every state command in
     * this adapter goes through it.
     */
    private ControlBL controlBL;
    /**
     * Looks up the Channel for an entity id before a device dialog is built.
     */
    private ChannelManager channelManager;
    private AreaManager areaManager;

    public List<changyong_entity> getList() {
        return list;
    }

    /**
     * Unlike updata, this replaces the rows without calling notifyDataSetChanged, so the caller
     * must notify before the list view reads the new data.
     */
    public void setList(List<changyong_entity> list) {
        this.list = list;
    }

    public DengguangAdapter(Context context, List<changyong_entity> list) {
        init(context, list);
    }

    /**
     * Stores the context and rows and creates the helpers once; the list must be non-null before
     * getCount is called, or size() throws NullPointerException.
     */
    private void init(Context context, List<changyong_entity> list) {
        this.context = context;
        this.list = list;
        controlBL = ControlBL.getInstance(context);
        channelManager = new ChannelManager();
        areaManager = new AreaManager();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers that need an entity must go through
        // getList().
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's hasStableIds is false by default, so no code here
        // relies on ids.
        return 0;
    }

    /**
     * Holds the views of one inflated row so findViewById runs only when a row is first created;
     * recycled rows reuse it and must reset every property a previous row may have changed.
     */
    class houdview {
        TextView item_dengguangbiaoti_TV;
        ImageView wenkong_IV;
        ImageView Hongwaizhuanfa_IV;
        ImageView item_dengguangbiaoti_IV;
        TextView item_zhankai_TV;
        ImageView xiajiantou_TV;
        View idxixian_TV;
        RelativeLayout item_Kuangti_RL;
        LinearLayout suoyoudengLL;

        TextView quyuTV;
        ImageView quyuIV;
        LinearLayout item_zhu_LL;
        SeekBar dingguangitem_seekBar;
        LinearLayout changan_dengguangLL;
        ImageView dingguangitem_IV;

        TextView dingguangitem_name_TV;
        TextView dengguangitem_baifenbi_TV;
        LinearLayout dengguang_SeekBarLL;

        LinearLayout dingguang_LL;
        LinearLayout liang_an_LL;
        LinearLayout item_left_dengguangLL1;
        TextView xiaxian_TV;
        TextView shangxian_TV;
        ImageView seguangitem_liang_IV;
        ImageView seguangitem_an_IV;
        LinearLayout chuanglian_ll;
        TextView lakai;
        TextView tingzhi;
        TextView guanbi;
        TextView tiaojieTV;


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final houdview vHolder;
        // A new row is inflated only when there is no recycled view; the holder is then filled and
        // attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shouye_dengguang, null);
            vHolder = new houdview();
            vHolder.item_dengguangbiaoti_TV = (TextView) convertView.findViewById(R.id.item_dengguangbiaoti_TV);
            vHolder.item_dengguangbiaoti_IV = (ImageView) convertView.findViewById(R.id.item_dengguangbiaoti_IV);
            vHolder.xiajiantou_TV = (ImageView) convertView.findViewById(R.id.xiajiantou_TV);
            vHolder.item_zhankai_TV = (TextView) convertView.findViewById(R.id.item_zhankai_TV);
            vHolder.idxixian_TV = convertView.findViewById(R.id.idxixian_TV);

            vHolder.item_left_dengguangLL1= (LinearLayout) convertView.findViewById(R.id.item_left_dengguangLL1);
            vHolder.item_zhu_LL = (LinearLayout) convertView.findViewById(R.id.item_zhu_LL);
            vHolder.dingguangitem_seekBar = (SeekBar) convertView.findViewById(R.id.dingguangitem_seekBar);
            vHolder.dingguangitem_IV = (ImageView) convertView.findViewById(R.id.dingguangitem_IV);
            vHolder.dingguangitem_name_TV = (TextView) convertView.findViewById(R.id.dingguangitem_name_TV);
            vHolder.dengguangitem_baifenbi_TV = (TextView) convertView.findViewById(R.id.dengguangitem_baifenbi_TV);
            vHolder.dengguang_SeekBarLL = (LinearLayout) convertView.findViewById(R.id.dengguang_SeekBarLL);

            vHolder.dingguang_LL = (LinearLayout) convertView.findViewById(R.id.dingguang_LL);
            vHolder.changan_dengguangLL = (LinearLayout) convertView.findViewById(R.id.changan_dengguangLL);
            vHolder.liang_an_LL = (LinearLayout) convertView.findViewById(R.id.liang_an_LL);
            vHolder.xiaxian_TV = (TextView) convertView.findViewById(R.id.xiaxian_TV);
            vHolder.shangxian_TV = (TextView) convertView.findViewById(R.id.shangxian_TV);
            vHolder.seguangitem_liang_IV = (ImageView) convertView.findViewById(R.id.seguangitem_liang_IV);
            vHolder.seguangitem_an_IV = (ImageView) convertView.findViewById(R.id.seguangitem_an_IV);
            vHolder.item_Kuangti_RL = (RelativeLayout) convertView.findViewById(R.id.item_Kuangti_RL);
            vHolder.changan_dengguangLL.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            vHolder.chuanglian_ll = (LinearLayout) convertView.findViewById(R.id.chuanglian_ll);
            vHolder.lakai = (TextView) convertView.findViewById(R.id.lakai);
            vHolder.tingzhi = (TextView) convertView.findViewById(R.id.tingzhi);
            vHolder.guanbi = (TextView) convertView.findViewById(R.id.guanbi);
            vHolder.wenkong_IV = (ImageView) convertView.findViewById(R.id.wenkong_IV);
            vHolder.Hongwaizhuanfa_IV = (ImageView) convertView.findViewById(R.id.Hongwaizhuanfa_IV);

            vHolder.suoyoudengLL = (LinearLayout) convertView.findViewById(R.id.suoyoudengLL);
            vHolder.quyuTV = (TextView) convertView.findViewById(R.id.quyuTV);
            vHolder.quyuIV = (ImageView) convertView.findViewById(R.id.quyuIV);

            vHolder.tiaojieTV = (TextView) convertView.findViewById(R.id.tiaojieTV);
            // These two views are hidden once, when the row is created, and no code in this
            // adapter makes them visible again.
            vHolder.idxixian_TV.setVisibility(View.GONE);
            vHolder.xiajiantou_TV.setVisibility(View.GONE);
            // The holder is stored under the seek bar's id as a keyed tag, so the key must match
            // the getTag call in the else branch.
            convertView.setTag(R.id.dingguangitem_seekBar, vHolder);
        } else {
            vHolder = (houdview) convertView.getTag(R.id.dingguangitem_seekBar);
        }
        final changyong_entity en = list.get(position);
        // isquyuflag 1 marks an area row: only the left area block is shown, and the device block
        // and its listeners are left unused.
        if (en.getIsquyuflag()==1){
            vHolder.item_zhu_LL.setVisibility(View.GONE);
            vHolder.item_left_dengguangLL1.setVisibility(View.VISIBLE);
            vHolder.suoyoudengLL.setVisibility(View.GONE);
            vHolder.item_dengguangbiaoti_TV.setText(en.name + "");
            // The area switch image shows isopen; onClick flips isopen and redraws, which lands
            // here again.
            if(en.isopen){
                vHolder.item_dengguangbiaoti_IV.setImageResource(R.drawable.switch_quyu);
            }else{
                vHolder.item_dengguangbiaoti_IV.setImageResource(R.drawable.guananniu);

            }
            // Each clickable view carries its row position so onClick can find the entity;
            // recycled views get the current position on every bind.
            vHolder.item_dengguangbiaoti_IV.setTag(position);
            vHolder.item_dengguangbiaoti_IV.setOnClickListener(this);
            vHolder.xiajiantou_TV.setTag(position);
            vHolder.xiajiantou_TV.setOnClickListener(this);
            vHolder.item_left_dengguangLL1.setTag(position);
            vHolder.item_left_dengguangLL1.setOnClickListener(this);
            // Clears any long-click listener a recycled view may carry, so an area row has none.
            convertView.setOnLongClickListener(null);
        }else {
            // Device row: the device block is shown and the area block hidden; later steps pick
            // the controls from addressFlag, se_guang_Type and ischaunglian.
            vHolder.item_zhu_LL.setVisibility(View.VISIBLE);
            vHolder.item_left_dengguangLL1.setVisibility(View.GONE);
            vHolder.suoyoudengLL.setVisibility(View.GONE);

            // Both branches make the seek bar container INVISIBLE, which keeps its space;
            // isjindutiao only decides whether the adjust text shows. The curtain branch below can
            // make the bar visible again.
            if (en.isjindutiao) {
                vHolder.dengguang_SeekBarLL.setVisibility(View.INVISIBLE);
                vHolder.tiaojieTV.setVisibility(View.VISIBLE);
            } else {
                vHolder.dengguang_SeekBarLL.setVisibility(View.INVISIBLE);
                vHolder.tiaojieTV.setVisibility(View.GONE);
            }
            // Flags 9 to 12 always draw as on; onClick forces the same value after its toggle, so
            // these rows never become off through the icon.
            if (en.getAddressFlag() == 9 || en.getAddressFlag()==10||en.getAddressFlag()==11||en.getAddressFlag()==12) {
                en.isopen = true;
            }
            // Flags 10, 12, 13 and 14 replace the plain switch icon: 12, 13 and 14 use
            // Hongwaizhuanfa_IV with different images, and 10 shows wenkong_IV.
            if (en.getAddressFlag() == 10||en.getAddressFlag() == 12||en.getAddressFlag() == 13||en.getAddressFlag() == 14) {
                vHolder.dingguangitem_IV.setVisibility(View.GONE);
                if(en.getAddressFlag() == 12) {
                    vHolder.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
                    vHolder.Hongwaizhuanfa_IV.setImageResource(R.drawable.hongwaizhuanfa);
                    // The padding is reset to zero on each branch because a recycled view may
                    // still have the padding set for flag 13.
                    vHolder.Hongwaizhuanfa_IV.setPadding(0,0,0,0);
                    vHolder.wenkong_IV.setVisibility(View.GONE);

                }else if(en.getAddressFlag() == 13){
                    // Only the flag 13 image gets 5 dp of top and bottom padding, converted to
                    // pixels through jichuActivity.dip2px.
                    int levelPadding=jichuActivity.dip2px(5);
                    vHolder.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
                    vHolder.Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_chuang);
                    vHolder.Hongwaizhuanfa_IV.setPadding(0,levelPadding,0,levelPadding);
                    vHolder.wenkong_IV.setVisibility(View.GONE);
                }else if(en.getAddressFlag() == 14){
                    vHolder.Hongwaizhuanfa_IV.setVisibility(View.VISIBLE);
                    vHolder.Hongwaizhuanfa_IV.setImageResource(R.drawable.ic_yuyin);
                    vHolder.Hongwaizhuanfa_IV.setPadding(0,0,0,0);
                    vHolder.wenkong_IV.setVisibility(View.GONE);
                }else{
                    vHolder.Hongwaizhuanfa_IV.setVisibility(View.GONE);
                    vHolder.wenkong_IV.setVisibility(View.VISIBLE);
                }

            } else {
                // Any other flag shows the plain on/off icon and hides both special icons.
                vHolder.wenkong_IV.setVisibility(View.GONE);
                vHolder.dingguangitem_IV.setVisibility(View.VISIBLE);
                vHolder.Hongwaizhuanfa_IV.setVisibility(View.GONE);

            }
            // Curtain rows show the three curtain buttons in place of every icon; the seek bar is
            // shown only for the two types listed, and tiaojieTV only for MENGHUANCHUANGLIAN,
            // which overrides the isjindutiao choice made above.
            if(en.ischaunglian==1){
                if (en.getSe_guang_Type() == ChannelType.DENGTOU_OR_CHUANGLIAN || en.getSe_guang_Type() == ChannelType.CHUANGLIANDIANJI_JUANLIAN) {
                    vHolder.dengguang_SeekBarLL.setVisibility(View.VISIBLE);
                }
                if (en.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                    vHolder.tiaojieTV.setVisibility(View.VISIBLE);
                } else {
                    vHolder.tiaojieTV.setVisibility(View.GONE);
                }
                vHolder.chuanglian_ll.setVisibility(View.VISIBLE);
                vHolder.dingguangitem_IV.setVisibility(View.GONE);
                vHolder.wenkong_IV.setVisibility(View.GONE);
                vHolder.Hongwaizhuanfa_IV.setVisibility(View.GONE);
                // curtainState picks the highlighted button: 1 highlights lakai, 2 highlights
                // guanbi, and any other value, including 0, highlights tingzhi. The highlighted
                // button gets gray text and the switcher background; the others are reset to no
                // background and chuanglian text, because holders are recycled across rows.
                switch (en.curtainState) {
                    default:
                        vHolder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        vHolder.tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
                        vHolder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        vHolder.tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        vHolder.guanbi.setBackgroundResource(0);
                        vHolder.lakai.setBackgroundResource(0);
                        break;
                    case 1:
                        vHolder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        vHolder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        vHolder.lakai.setTextColor(context.getResources().getColor(R.color.huise));
                        vHolder.lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
                        vHolder.tingzhi.setBackgroundResource(0);
                        vHolder.guanbi.setBackgroundResource(0);
                        break;
                    case 2:
                        vHolder.guanbi.setTextColor(context.getResources().getColor(R.color.huise));
                        vHolder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        vHolder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                        vHolder.guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
                        vHolder.tingzhi.setBackgroundResource(0);
                        vHolder.lakai.setBackgroundResource(0);
                        break;
                }
            }else{
                vHolder.chuanglian_ll.setVisibility(View.GONE);
            }
            // The icon image follows isopen even when the icon is hidden, so a row that later
            // shows the icon starts from the right image.
            if (en.isopen) {
                vHolder.dingguangitem_IV.setImageResource(R.drawable.kaianniu);
            } else {
                vHolder.dingguangitem_IV.setImageResource(R.drawable.guananniu);
            }
        }

        // A new listener is built on every bind and reads the position from the clicked view's
        // tag. Each button first sets curtainState and, for open and close, seekBarnum, redraws,
        // then sends the command with a random serial id from 0 to 999. Groups use
        // changeGroupState without the Passage argument.
        View.OnClickListener onclicklistene = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int p = (Integer) v.getTag();
                final changyong_entity en = list.get(p);
                switch (v.getId()) {
                    case R.id.guanbi:
                        // Closing sets the bar to 0 and sends 0xFB, the same value onSeeked sends
                        // for a curtain bar released at 0.
                        en.curtainState = 2;
                        en.seekBarnum = 0;
                        notifyDataSetChanged();
                        int serialIds = new Random().nextInt(1000);
                        if (en.isGroup()) {
                            controlBL.changeGroupState(en.getId(), 0xFB, serialIds);
                        } else {
                            controlBL.changeUnitState(en.getId(), en.Passage, 0xFB, serialIds);
                        }
                        break;
                    case R.id.tingzhi:
                        en.curtainState = 0;
                        notifyDataSetChanged();
                        int serialId1 = new Random().nextInt(1000);
                        // list.get(p) returns the same element as en, so both names refer to one
                        // entity.
                        changyong_entity entity = list.get(p);
                        if (entity.isGroup()) {
                            controlBL.changeGroupState(entity.getId(), 0, serialId1);
                        } else {
                            controlBL.changeUnitState(entity.getId(), entity.Passage, 0, serialId1);
                        }

                        break;
                    case R.id.lakai:
                        // Opening sets the bar to 100 and sends 0xFA, the same value onSeeked
                        // sends for a curtain bar released at 100.
                        en.curtainState = 1;
                        en.seekBarnum = 100;
                        notifyDataSetChanged();
                        int serialId = new Random().nextInt(1000);
                        if (en.isGroup()) {
                            controlBL.changeGroupState(en.getId(), 0xFA, serialId);
                        } else {
                            controlBL.changeUnitState(en.getId(), en.Passage, 0xFA, serialId);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        // Tags and listeners are set on every bind, also for rows where the curtain panel is
        // hidden, so a recycled view never keeps an old position.
        vHolder.lakai.setTag(position);
        vHolder.tingzhi.setTag(position);
        vHolder.guanbi.setTag(position);
        vHolder.lakai.setOnClickListener(onclicklistene);
        vHolder.tingzhi.setOnClickListener(onclicklistene);
        vHolder.guanbi.setOnClickListener(onclicklistene);
        // Flag 6 shows a cool or warm label instead of a number, split at 50 on a 0 to 100 bar: 49
        // shows the cool text in blue and 50 the warm text in red. An off row always shows the
        // close text in gray.
        if (en.getAddressFlag() == 6) {
            if (en.seekBarnum < 50) {
                vHolder.dengguangitem_baifenbi_TV.setText(context.getString(R.string.str_cool_colour));
                vHolder.dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.lanse));
            } else {
                vHolder.dengguangitem_baifenbi_TV.setText(context.getString(R.string.str_warm_colour));
                vHolder.dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.red));
            }
            if(!en.isopen){
                vHolder.dengguangitem_baifenbi_TV.setText(context.getString(R.string.str_close_colour));
                vHolder.dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.huise));
            }

            vHolder.liang_an_LL.setVisibility(View.GONE);

            vHolder.shangxian_TV.setVisibility(View.GONE);
            vHolder.xiaxian_TV.setVisibility(View.GONE);
            vHolder.dingguangitem_seekBar.setMax(100);
        } else {
            // The color is reset to gray because a recycled row may still carry the blue or red of
            // a flag 6 row.
            vHolder.dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.huise));
            // Flags 7 and 8 use a color-temperature bar: its max is shangxian minus xiaxian, and
            // progress is an offset above xiaxian. The curtain panel is hidden and the
            // hold-to-adjust buttons are shown.
            if (en.getAddressFlag()==7||en.getAddressFlag() == 8) {
                vHolder.chuanglian_ll.setVisibility(View.GONE);
                vHolder.liang_an_LL.setVisibility(View.VISIBLE);
                vHolder.dingguangitem_IV.setVisibility(View.VISIBLE);
                vHolder.seguangitem_liang_IV.setVisibility(View.VISIBLE);
                vHolder.seguangitem_an_IV.setVisibility(View.VISIBLE);
                vHolder.shangxian_TV.setVisibility(View.VISIBLE);
                vHolder.xiaxian_TV.setVisibility(View.VISIBLE);
                // Each bound label is written only when that bound is non-zero; a zero bound
                // leaves the view's current text unchanged.
                if (en.getShangxian() != 0) {
                    vHolder.shangxian_TV.setText(en.getShangxian() + "00K");
                }
                if (en.getXiaxian() != 0) {
                    vHolder.xiaxian_TV.setText(en.getXiaxian() + "00K");
                }
                vHolder.dingguangitem_seekBar.setMax(en.getShangxian() - en.getXiaxian());
                int guangdu = 0;
                // The label falls back to the lower bound when either bound is 0, the bounds are
                // equal or the progress is 0.
                if (en.getShangxian() != 0 && en.getXiaxian() != 0 && en.getShangxian() != en.getXiaxian() && en.seekBarnum != 0) {
                    guangdu = en.seekBarnum;
                }
                if (guangdu == 0) {
                    vHolder.dengguangitem_baifenbi_TV.setText(en.getXiaxian() + "00K");
                } else {
                    // The int sum is computed before "00K" is appended. With xiaxian 27 and
                    // shangxian 65 the max is 38: progress 10 shows "3700K", and progress 50 is
                    // clamped to 38 and shows "6500K".
                    vHolder.dengguangitem_baifenbi_TV.setText((guangdu > en.getShangxian() - en.getXiaxian() ? en.getShangxian() - en.getXiaxian() : guangdu) + en.getXiaxian() + "00K");
                }
                vHolder.dingguangitem_seekBar.setProgress(en.seekBarnum);

            } else {
                // Any other flag uses a plain 0 to 100 bar labelled with seekBarnum and a percent
                // sign.
                vHolder.dingguangitem_seekBar.setMax(100);
                vHolder.liang_an_LL.setVisibility(View.GONE);
                vHolder.shangxian_TV.setVisibility(View.GONE);
                vHolder.xiaxian_TV.setVisibility(View.GONE);
                vHolder.dengguangitem_baifenbi_TV.setText(en.seekBarnum + "%");
                vHolder.dingguangitem_seekBar.setProgress(en.seekBarnum);
            }
        }
        // The adjust hint is built only when the adjust text is visible; setViewTishi may also
        // rewrite en.state while building it.
        if (vHolder.tiaojieTV.getVisibility() == View.VISIBLE) {

            String tishi = setViewTishi(en);
            vHolder.tiaojieTV.setText("(" + tishi + ")");
        }
        vHolder.tiaojieTV.setTag(position);
        vHolder.tiaojieTV.setOnClickListener(this);
        // Progress is set again for all device rows; for flag 6, which skips the setProgress calls
        // above, this is the only place the bar is positioned.
        vHolder.dingguangitem_seekBar.setProgress(en.seekBarnum);
        vHolder.dingguangitem_name_TV.setText(en.name + "");
        vHolder.changan_dengguangLL.setTag(position);
        vHolder.dingguangitem_IV.setTag(position);
        vHolder.dingguangitem_IV.setOnClickListener(this);

        vHolder.wenkong_IV.setTag(position);
        vHolder.wenkong_IV.setOnClickListener(this);

        vHolder.Hongwaizhuanfa_IV.setTag(position);
        vHolder.Hongwaizhuanfa_IV.setOnClickListener(this);

        // The seek bar carries its label view and its row position in keyed tags, so the shared
        // listener finds both when the event fires.
        vHolder.dingguangitem_seekBar.setTag(R.id.dengguangitem_baifenbi_TV, vHolder.dengguangitem_baifenbi_TV);
        vHolder.dingguangitem_seekBar.setTag(R.id.btnKey1, position);
        // While a drag is active onStartTrackingTouch sets isxiaoshi, and onProgressChanged
        // rewrites the label only while it is set, so setProgress calls during binding leave the
        // label alone. Sending happens only on release, in onStopTrackingTouch.
        vHolder.dingguangitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                TextView dengguangitem_baifenbi_TV = (TextView) seekBar.getTag(R.id.dengguangitem_baifenbi_TV);
                int p = (Integer) seekBar.getTag(R.id.btnKey1);
                final changyong_entity en = list.get(p);
                // The released position is stored first; the steps below may adjust it before
                // onSeeked sends it.
                en.seekBarnum = seekBar.getProgress();

                // Clearing isxiaoshi stops onProgressChanged from rewriting the label when
                // setProgress is called below or during the next bind.
                en.isxiaoshi = false;
                // Curtain types snap to the nearest quarter: for example 12 becomes 0, 40 becomes
                // 50 and 88 becomes 100, and the bar is moved to the snapped value so the thumb
                // matches what is sent.
                if (en.getSe_guang_Type() == ChannelType.DENGTOU_OR_CHUANGLIAN || en.getSe_guang_Type() == ChannelType.CHUANGLIANDIANJI_JUANLIAN||en.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                    int nCurProgess = seekBar.getProgress();
                    //0 25 50 75 100
                    if( nCurProgess < 13 ) nCurProgess = 0;
                    else if( nCurProgess < 38 ) nCurProgess = 25;
                    else if( nCurProgess < 63 ) nCurProgess = 50;
                    else if( nCurProgess < 88 ) nCurProgess = 75;
                    else nCurProgess = 100;
                    en.seekBarnum =  nCurProgess ;

                    seekBar.setProgress(nCurProgess);
                }else{

                // A non-curtain bar released at 0 is raised to 1 for every flag except 7 and 8, so
                // the device gets level 1 and the row stays on in onSeeked. Rows other than flag 6
                // then get a label: "1%", or for flags 7 and 8 the temperature label built from
                // the secondary progress with the same clamp used in binding.
                if (en.seekBarnum == 0) {
                    if (en.getAddressFlag() != 7&& en.getAddressFlag() != 8) {
                        en.seekBarnum = 1;
                    }
                    if (en.getAddressFlag() != 6) {

                        if (en.getAddressFlag() == 7||en.getAddressFlag() == 8) {
                            int lsGuangDu = 0;
                            if (en.getShangxian() == 0 || en.getXiaxian() == 0 || en.getShangxian() == en.getXiaxian() || seekBar.getSecondaryProgress() == 0) {
                                lsGuangDu = 0;
                            } else {
                                lsGuangDu = seekBar.getSecondaryProgress();
                            }
                            if (lsGuangDu == 0) {
                                dengguangitem_baifenbi_TV.setText(en.getXiaxian() + "00K");

                            } else {
                                dengguangitem_baifenbi_TV.setText((lsGuangDu > en.getShangxian() - en.getXiaxian() ? en.getShangxian() - en.getXiaxian() : lsGuangDu) + en.getXiaxian() + "00K");

                            }
                        } else {
                            dengguangitem_baifenbi_TV.setText("1" + "%");
                        }
                    }

                }
            }

                // Every release, snapped or not, is sent through onSeeked, which also updates
                // bakState and isopen and redraws.
                onSeeked(en);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                int p = (Integer) seekBar.getTag(R.id.btnKey1);
                final changyong_entity en = list.get(p);
                en.isxiaoshi = true;
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Any exception while reading the tags or updating the label is caught and
                // ignored, so a failing lookup leaves the label as it was.
                try {
                    TextView dengguangitem_baifenbi_TV = (TextView) seekBar.getTag(R.id.dengguangitem_baifenbi_TV);
                    int p = (Integer) seekBar.getTag(R.id.btnKey1);
                    final changyong_entity en = list.get(p);


                    if (en.isxiaoshi) {
                        // Uses the same three label rules as binding, but reads the live progress
                        // value instead of seekBarnum.
                        if (en.getAddressFlag() == 6) {
                            if (progress < 50) {
                                dengguangitem_baifenbi_TV.setText(context.getString(R.string.str_cool_colour));
                                dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                            } else {
                                dengguangitem_baifenbi_TV.setText(context.getString(R.string.str_warm_colour));
                                dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.red));
                            }
                            if (!en.isopen){
                                dengguangitem_baifenbi_TV.setText(context.getString(R.string.str_close_colour));
                                dengguangitem_baifenbi_TV.setTextColor(context.getResources().getColor(R.color.huise));
                            }
                        } else if (en.getAddressFlag() == 7||en.getAddressFlag() == 8) {
                            DebugLog.E_Z(en.getXiaxian() + "=" + en.getShangxian() + "====seekBarnum===========" + progress);

                            // For flags 7 and 8 the label shows the lower bound when either bound
                            // is 0, the bounds are equal or progress is 0; otherwise it shows
                            // min(progress, range) plus xiaxian, followed by "00K".
                            if (en.getShangxian() == 0 || en.getXiaxian() == 0 || en.getShangxian() == en.getXiaxian() || progress == 0) {
                                progress = 0;
                            }
                            if (progress == 0) {
                                dengguangitem_baifenbi_TV.setText(en.getXiaxian() + "00K");

                            } else {
                                dengguangitem_baifenbi_TV.setText((progress > en.getShangxian() - en.getXiaxian() ? en.getShangxian() - en.getXiaxian() : progress) + en.getXiaxian() + "00K");

                            }

                        } else {
                            dengguangitem_baifenbi_TV.setText(progress + "%");
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
        vHolder.dengguang_SeekBarLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Hold-to-adjust handler for the two buttons shown on flag 7 and 8 rows. A press sends
        // 0xfc from the liang button or 0xfd from the an button, and release or cancel sends 0xfe.
        // The button background is swapped for its pressed image. Returning true consumes the
        // press so the release reaches this handler.
        View.OnTouchListener touche = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int p = (Integer) v.getTag();
                final changyong_entity en = list.get(p);
                switch (v.getId()) {

                    case R.id.seguangitem_an_IV:
                        int ns= event.getAction();
                        switch (ns) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.liangan_2);
                                // Flag 8 rows are controlled as a CT area through the absolute
                                // value of the id, with no serial id; other rows go to a group or
                                // a unit with a random serial id.
                                if (en.getAddressFlag() == 8) {
                                    controlBL.changeCTAreaState(Math.abs(en.getId()), 0xfd);
                                } else {
                                    int serialId = new Random().nextInt(1000);
                                    if (en.isGroup()) {
                                        controlBL.changeGroupState(en.getId(), 0xfd, serialId);
                                    } else {
                                        controlBL.changeUnitState(en.getId(), en.Passage, 0xfd, serialId);
                                    }
                                }
                                return true;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundResource(R.drawable.liangan);
                                if (en.getAddressFlag() == 8) {
                                    controlBL.changeCTAreaState(Math.abs(en.getId()), 0xfe);
                                } else {
                                    int serialId = new Random().nextInt(1000);
                                    if (en.isGroup()) {
                                        controlBL.changeGroupState(en.getId(), 0xfe, serialId);
                                    } else {
                                        controlBL.changeUnitState(en.getId(), en.Passage, 0xfe, serialId);
                                    }
                                }
                                return true;

                        }
                        // Other actions, such as ACTION_MOVE, fall through to the final return
                        // true and send nothing.
                        break;
                    case R.id.seguangitem_liang_IV:
                        int s = event.getAction();
                        switch (s) {
                            case MotionEvent.ACTION_DOWN:
                                v.setBackgroundResource(R.drawable.liang_2);
                                if (en.getAddressFlag() == 8) {
                                    controlBL.changeCTAreaState(Math.abs(en.getId()), 0xfc);
                                } else {
                                    int serialId = new Random().nextInt(1000);
                                    if (en.isGroup()) {
                                        controlBL.changeGroupState(en.getId(), 0xfc, serialId);
                                    } else {
                                        controlBL.changeUnitState(en.getId(), en.Passage, 0xfc, serialId);
                                    }
                                }

                                return true;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                v.setBackgroundResource(R.drawable.liang);
                                if (en.getAddressFlag() == 8) {
                                    controlBL.changeCTAreaState(Math.abs(en.getId()), 0xfe);
                                } else {
                                    int serialId = new Random().nextInt(1000);
                                    if (en.isGroup()) {
                                        controlBL.changeGroupState(en.getId(), 0xfe, serialId);
                                    } else {
                                        controlBL.changeUnitState(en.getId(), en.Passage, 0xfe, serialId);
                                    }
                                }
                                return true;
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }

        };
        vHolder.seguangitem_an_IV.setTag(position);
        vHolder.seguangitem_liang_IV.setTag(position);
        vHolder.seguangitem_an_IV.setOnTouchListener(touche);
        vHolder.seguangitem_liang_IV.setOnTouchListener(touche);
        return convertView;
    }

    /**
     * Replaces the rows and redraws immediately; setList does the same without redrawing.
     */
    public void updata(List<changyong_entity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        try {
            int p;
            switch (v.getId()) {
                case R.id.item_dengguangbiaoti_IV:
                case R.id.quyuIV:
                    p = (Integer) v.getTag();
                    final changyong_entity en = list.get(p);
                    // isopen is flipped before onAreaSwitch so the command uses the new state;
                    // when addr is empty onAreaSwitch sends nothing and the flip is undone, so the
                    // switch image only changes when a command was sent.
                    en.isopen = !en.isopen;
                    onAreaSwitch(en, en.isopen);
                    if (StringTool.getIsNull(en.addr)) {
                        en.isopen = !en.isopen;
                    }
                    notifyDataSetChanged();

                    break;
                case R.id.dingguangitem_IV:
                case R.id.wenkong_IV:
                case R.id.Hongwaizhuanfa_IV:
                    p = (Integer) v.getTag();
                    final changyong_entity en4 = list.get(p);
                    // The icon toggles isopen, then flags 9 to 12 are forced back to on. Flags 9
                    // to 14 open their own dialogs instead of sending a switch command; only other
                    // flags reach onSwitched, with the new state.
                    en4.isopen = !en4.isopen;
                    if (en4.getAddressFlag() == 9|| en4.getAddressFlag() == 10|| en4.getAddressFlag() == 11||en4.getAddressFlag()==12) {
                        en4.isopen = true;
                    }

                    if (en4.getAddressFlag() == 9) {
                        showhongwai(p);
                    }else if (en4.getAddressFlag() == 10){
                        showWenkong(p);
                    }else if (en4.getAddressFlag() == 11){
                        showmenjing(p);
                    }else if(en4.getAddressFlag()==12){
                            shownewhongwai(p);

                    } else if(en4.getAddressFlag()==13){
                            showZhinengchuang(p);
                    } else if(en4.getAddressFlag()==14){
                            showXuniYuyin(p);
                    }else {
                        onSwitched(en4, en4.isopen);
                    }

                    notifyDataSetChanged();

                    break;

                case R.id.tiaojieTV:
                    p = (Integer) v.getTag();
                    final changyong_entity en1 = list.get(p);

                    // The adjust text opens the RGB mode dialog for TONGDAO_RGB, the
                    // MENGHUANCHUANGLIAN dialog for that type, and for any other type a
                    // dialog_tiaoshi_view that redraws the list when it reports an update and
                    // closes the dialog on Logout.
                    if (en1 != null && en1.getSe_guang_Type() == ChannelType.TONGDAO_RGB) {
                        showRGBmoshi(en1);
                        return;
                    } else if (en1 != null && en1.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {//梦幻帘
                        DebugLog.E_Z("--梦幻帘--");
                        showMenghuanLian(en1);
                        return;
                    } else {
                        final ShowView showView = new ShowView(context);
                        dialog_tiaoshi_view tishiview = new dialog_tiaoshi_view(context);
                        tishiview.setEntity(en1);
                        tishiview.setopen();
                        tishiview.setTiaoshiclickListener(new dialog_tiaoshi_view.TiaoshiclickListener() {
                            @Override
                            public void Logout() {
                                if (showView.dlg != null) {
                                    showView.dlg.dismiss();
                                }
                            }
                        });
                        tishiview.setTiaoshiUpdataUIListener(new dialog_tiaoshi_view.TiaoshiUpdataUIListener() {
                            @Override
                            public void UpdataUI(changyong_entity mEn) {
                                notifyDataSetChanged();
                            }
                        });

                        showView.showDialog(tishiview);
                    }


                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty addr shows a toast and returns without sending anything, which onClick relies on to
     * undo its toggle.
     */
    private void onAreaSwitch(changyong_entity area, boolean open) {
        String addr = area.addr;
        if (StringTool.getIsNull(addr)) {
            Mytoast.show(context, "检查到您尚未进行虚拟开关的推送，暂时无法控制该区域，请推送后重试");
            return;
        }
        JsonXunikaiguan xnKaiguan = new JsonXunikaiguan(addr);
        // Only an open request sets the state to "000000FF"; a close request sends the object with
        // whatever state JsonXunikaiguan sets for itself.
        if (open) {
            xnKaiguan.setState("000000FF");
        }
        controlBL.virtualSwitchControl(xnKaiguan);
    }

    /**
     * Sends the released bar value. For a group or unit with flag 7 the offset is turned into an
     * absolute step by adding xiaxian, so with xiaxian 27 a progress of 10 sends 37. A flag 8 unit
     * sends the raw offset as a CT area. For curtain types, 0 is sent as 0xFB and 100 (0x64) as
     * 0xFA, matching the close and open buttons. Any other value is sent as is.
     */
    private void onSeeked(changyong_entity en) {

        if (en.isGroup()) {
            int serialId = new Random().nextInt(1000);
            if (en.getAddressFlag() == 7) {

                controlBL.changeGroupState(en.getId(), en.seekBarnum + en.getXiaxian(), serialId);
            } else {
                int seekBarnum = en.seekBarnum;

                if (en.getSe_guang_Type() == ChannelType.DENGTOU_OR_CHUANGLIAN || en.getSe_guang_Type() == ChannelType.CHUANGLIANDIANJI_JUANLIAN||en.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                if (seekBarnum == 0) {
	                    seekBarnum = 0xFB;
	                } else if (0x64 == seekBarnum) {
	                    seekBarnum = 0xFA;
	                		}
                }
                
                controlBL.changeGroupState(en.getId(), seekBarnum, serialId);
            }
        } else {
            if (en.getAddressFlag() == 8) {
                controlBL.changeCTAreaState(Math.abs(en.getId()), en.seekBarnum);
            } else {
                int serialId = new Random().nextInt(1000);
                if (en.getAddressFlag() == 7) {
                    controlBL.changeUnitState(en.getId(), en.Passage, en.seekBarnum + en.getXiaxian(), serialId);
                } else {
                    int seekBarnum = en.seekBarnum;
                    if (en.getSe_guang_Type() == ChannelType.DENGTOU_OR_CHUANGLIAN || en.getSe_guang_Type() == ChannelType.CHUANGLIANDIANJI_JUANLIAN||en.getSe_guang_Type() == ChannelType.MENGHUANCHUANGLIAN) {
                        if (seekBarnum == 0) {
                            seekBarnum = 0xFB;
                        } else if (0x64 == seekBarnum) {
                            seekBarnum = 0xFA;
                        }
                    }
                    controlBL.changeUnitState(en.getId(), en.Passage, seekBarnum, serialId);
                }
            }
        }
        // The released level is stored under the entity id as a string, so onSwitched can restore
        // it when the device is switched on again; the map is created on first use.
        if (Common.bakState == null) {
            Common.bakState = new HashMap<>();
            Common.bakState.put(String.valueOf(en.getId()), String.valueOf(en.seekBarnum));
        } else {
            Common.bakState.put(String.valueOf(en.getId()), String.valueOf(en.seekBarnum));
        }
        // A zero level marks the row off, except for flags 7 and 8, where zero is the lowest color
        // temperature; any non-zero level marks it on.
        if (en.seekBarnum == 0 ) {
            if (en.getAddressFlag() != 7 && en.getAddressFlag() != 8) {
                en.isopen = false;
            }
        } else {
            en.isopen = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Sends an on or off command and updates seekBarnum. Switching on restores a level: from
     * bakState for rows with a bar, 255 for groups without one, or a backlight-dependent value for
     * plain units. Switching off sends 0, and for units with a bar it first saves the current
     * level in bakState.
     */
    private void onSwitched(changyong_entity en, boolean open) {

        if (open) {// 打开就是操作前的亮度
            if (en.isGroup()) {//  点亮分组
                if (en.isjindutiao) {//存在进度条
                    String bakPer = null;
                    if (Common.bakState != null) {
                        bakPer = Common.bakState.get(String.valueOf(en.getId()));
                    }
                    // defaultPer starts at 10; a saved level above 0 replaces it, and a saved 0
                    // falls back to 10. TONGDAO_RGB always uses 255.
                    int defaultPer = 10;
                    if (bakPer != null) {
                        defaultPer = (Integer.parseInt(bakPer) > 0 ? Integer.parseInt(bakPer) : 10);
                        en.seekBarnum = defaultPer;
                    }
                    if (ChannelType.TONGDAO_RGB == en.getSe_guang_Type()) {
                        defaultPer = 255;
                    }
                    if (en.getAddressFlag() == 8) {
                        controlBL.changeCTAreaState(Math.abs(en.getId()), defaultPer);
                    } else {
                        int serialId = new Random().nextInt(1000);
                        if (en.getAddressFlag() == 7) {
                            // When the state is empty, "00" or "0" and MY_Seguan_Tools treats the
                            // type as seguang, the state is replaced with the preset string. A
                            // timer then sends guangdus[1] 150 ms after the state command on the
                            // next line.
                            if ((StringTool.getIsNull(en.state) || "00".equalsIgnoreCase(en.state) || "0".equalsIgnoreCase(en.state))
                                    && MY_Seguan_Tools.isSeGuang(Integer.toHexString(en.getSe_guang_Type()))) {
                                int[] guangdus = MY_Seguan_Tools.getnum(Integer.toHexString(en.getSe_guang_Type()));
                                en.state = "2DC8";
                                Timer timer111 = new Timer();
                                timer111.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The timer thread has no Looper, so one is prepared for
                                        // the send call; quitSafely before loop makes loop return
                                        // right away, and cancelling the timer ends its thread
                                        // after this single run.
                                        Looper.prepare();
                                        controlBL.changeGroupState(en.getId(), guangdus[1], serialId);
                                        Looper.myLooper().quitSafely();
                                        Looper.loop();
                                        timer111.cancel();
                                    }
                                }, 150);
                            }
                            controlBL.changeGroupState(en.getId(), Integer.parseInt(en.state, 16), serialId);
                        } else {
                            // A defaultPer still at 10 means there was no saved level (or the
                            // saved level was 0 or exactly 10), so the hex state is used instead.
                            // For example, state "32" sends 50. If the state does not parse, 10 is
                            // kept.
                            if (defaultPer == 10) {
                                try {
                                    defaultPer = Integer.parseInt(en.state, 16);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            controlBL.changeGroupState(en.getId(), defaultPer, serialId);
                        }
                    }
                    // seekBarnum takes defaultPer on every path of this branch, including flag 7,
                    // where the value sent was the parsed state.
                    en.seekBarnum = defaultPer;
                } else {
                    int serialId = new Random().nextInt(1000);
                    controlBL.changeGroupState(en.getId(), 255, serialId);
                }
            } else {
                // Flag 1 and 2 units use changeUnitStates with 1 as the second argument. A
                // new-type backlight sends 1, an old-type backlight sends the configured hex value
                // or 255 when none is set, and a non-backlight sends 255.
                if (en.getAddressFlag() == 1||en.getAddressFlag()==2) {
                    int PerNum;
                    if (SensorType.isBeiguang(en.getSe_guang_Type())) {
                        if (SensorType.isNewBeiguang(en.getSe_guang_Type())) {
                            PerNum = 1;
                        } else {
                            if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                PerNum = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
                            } else {
                                PerNum = 255;
                            }
                        }
                    } else {
                        PerNum = 255;
                    }
                    int serialId = new Random().nextInt(1000);

                    controlBL.changeUnitStates(en.getId(), 1, PerNum, serialId);
                } else {

                    // Units with a bar restore the level in the same way as groups, but they have
                    // no state fallback when the level is 10. Flag 7 uses the changeUnitState
                    // overload without Passage.
                    if (en.isjindutiao) {//存在进度条

                        String bakPer = null;
                        if (Common.bakState != null) {
                            bakPer = Common.bakState.get(String.valueOf(en.getId()));
                        }
                        int defaultPer = 10;
                        if (bakPer != null) {
                            defaultPer = (Integer.parseInt(bakPer) > 0 ? Integer.parseInt(bakPer) : 10);
                        }
                        if (ChannelType.TONGDAO_RGB == en.getSe_guang_Type()) {
                            defaultPer = 255;
                        }
                        if (en.getAddressFlag() == 8) {
                            controlBL.changeCTAreaState(Math.abs(en.getId()), defaultPer);
                        } else {
                            int serialId = new Random().nextInt(1000);
                            if (en.getAddressFlag() == 7) {
                                if ((StringTool.getIsNull(en.state) || "00".equalsIgnoreCase(en.state) || "0".equalsIgnoreCase(en.state))
                                        && MY_Seguan_Tools.isSeGuang(Integer.toHexString(en.getSe_guang_Type()))) {
                                    int[] guangdus = MY_Seguan_Tools.getnum(Integer.toHexString(en.getSe_guang_Type()));
                                    en.state = "2DC8";
                                    Timer timer111 = new Timer();
                                    timer111.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            Looper.prepare();
                                            controlBL.changeUnitState(en.getId(), guangdus[1], serialId);
                                            Looper.myLooper().quitSafely();
                                            Looper.loop();
                                            timer111.cancel();
                                        }
                                    }, 150);
                                }
                                controlBL.changeUnitState(en.getId(), Integer.parseInt(en.state, 16), serialId);
                            } else {
                                controlBL.changeUnitState(en.getId(), en.Passage, defaultPer, serialId);
                            }
                        }
                        en.seekBarnum = defaultPer;
                    } else {
                        // Units without a bar send 1 for a new-type backlight, the configured hex
                        // value or 65535 for an old-type backlight, and 65535 for any other type.
                        int serialId = new Random().nextInt(1000);
                        int PerNum = 1;
                        if (SensorType.isBeiguang(en.getSe_guang_Type())) {
                            if (!SensorType.isNewBeiguang(en.getSe_guang_Type())) {
                                if (!StringTool.getIsNull(ConfigManager.GetBeiguangState())) {
                                    PerNum = Integer.parseInt(ConfigManager.GetBeiguangState(), 16);
                                } else {
                                    PerNum = 65535;
                                }
                            }
                        } else {
                            PerNum = 65535;
                        }
                        controlBL.changeUnitState(en.getId(), en.Passage, PerNum, serialId);
                    }
                }
            }
        } else {
            // Off sends 0 to groups; flag 1 and 2 units pass their addressFlag as the second
            // argument.
            if (en.isGroup()) {
                int serialId = new Random().nextInt(1000);
                controlBL.changeGroupState(en.getId(), 0, serialId);
            } else {
                if (en.getAddressFlag()==1||en.getAddressFlag()==2){
                    int serialId = new Random().nextInt(1000);
                    controlBL.changeUnitStates(en.getId(), en.getAddressFlag(), 0, serialId);
                } else {
                    // The level is saved before seekBarnum is cleared below, so the next switch-on
                    // through onSwitched restores the level the row had when it was turned off.
                    if (en.isjindutiao) {
                        if (Common.bakState == null) {
                            Common.bakState = new HashMap<String, String>();
                            Common.bakState.put(String.valueOf(en.getId()), String.valueOf(en.seekBarnum));
                        } else {
                            Common.bakState.put(String.valueOf(en.getId()), String.valueOf(en.seekBarnum));
                        }
                    }
                    if (en.getAddressFlag() == 8) {
                        controlBL.changeCTAreaState(Math.abs(en.getId()), 0);
                    } else {
                        int serialId = new Random().nextInt(1000);
                        controlBL.changeUnitState(en.getId(), en.Passage, 0, serialId);
                    }
                }
            }
            // Every off path ends with a zero bar, whatever was sent.
            en.seekBarnum = 0;
        }


        notifyDataSetChanged();
    }

    /**
     * Builds the dialog state from the first six characters of en.state, after
     * TouchuanUtil.puJianchaNum with 8, followed by seekBarnum in hex after puJianchaNum with 2;
     * for example, seekBarnum 100 gives "64". On dismiss the dialog's state is stored, and
     * everything from index 6 on is parsed as hex into seekBarnum. Both substring calls need at
     * least six characters.
     */
    private void showMenghuanLian(final changyong_entity en) {
        Channel channel = this.channelManager.GetChannel(en.getId());
        final ShowDialog showDialog = new ShowDialog(context);
        final MenghuanlianView view = new MenghuanlianView(context, channel);
        String moshi = TouchuanUtil.puJianchaNum(en.state, 8);
        String guangdu = Integer.toHexString(en.seekBarnum);
        guangdu = TouchuanUtil.puJianchaNum(guangdu, 2);
        view.setState(moshi.substring(0, 6) + guangdu);
        view.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showDialog != null) {
                    showDialog.dismiss();
                }
            }
        });

        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                String state = view.getState();
                en.state = state;
                String liangdu = state.substring(6);
                en.seekBarnum = Integer.parseInt(liangdu, 16);
                notifyDataSetChanged();
            }
        });
        showDialog.setView(view);
    }


    /**
     * Prepares an 8-character state before opening the RGB dialog. An off row keeps the first six
     * characters and ends with "00", or gets "FFFFFF00" when empty. An on row with an empty state
     * gets "FFFFFF" plus seekBarnum in hex, or "FFFFFF64" with seekBarnum set to 100 when the bar
     * is 0. A non-empty state on an on row is passed unchanged.
     */
    private void showRGBView(final changyong_entity en) {


        if (!en.isopen) {
            if (StringTool.getIsNull(en.state)) {
                en.state = "FFFFFF00";
            } else {
                en.state = TouchuanUtil.puJianchaNum(en.state, 8);
                en.state = en.state.substring(0, 6);
                en.state = en.state + "00";
            }
        } else {
            if (StringTool.getIsNull(en.state)) {
                if (en.seekBarnum != 0) {
                    en.state = "FFFFFF" + TouchuanUtil.puJianchaNum(Integer
                            .toHexString(en.seekBarnum), 2);
                } else {
                    en.state = "FFFFFF64";
                    en.seekBarnum = 100;
                }
            }

        }
        Channel channel = this.channelManager.GetChannel(en.getId());

        final ShowDialog showDialog = new ShowDialog(context);
        final RGBchannelView view = new RGBchannelView(context, channel);
        view.setIsguanFlag(1);
        view.setState(en.state);
        view.setmOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.guanbiTV:
                        if (showDialog != null) {
                            showDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // On dismiss, characters 6 and 7 of the returned state set the level: "00" marks the row
        // off and anything else marks it on. For example, "FF800040" gives seekBarnum 64 and on. A
        // state shorter than eight characters only replaces en.state.
        showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                en.state = view.getState();
                if (en.state != null && en.state.length() >= 8) {
                    String liangdu = en.state.substring(6, 8);
                    if ("00".equalsIgnoreCase(liangdu)) {
                        en.isopen = false;
                    } else {
                        en.isopen = true;
                    }
                    en.seekBarnum = Integer.parseInt(liangdu, 16);
                }
                notifyDataSetChanged();
            }
        });
        showDialog.setView(view);
    }

    /**
     * Uses the same state preparation as showRGBView. A positive value from baocun is sent to the
     * group, with serial 0, or to the unit by its channel id. Any other value closes the dialog,
     * and exactly 0 then opens the full RGB dialog.
     */
    private void showRGBmoshi(final changyong_entity en) {


        if (!en.isopen) {
            if (StringTool.getIsNull(en.state)) {
                en.state = "FFFFFF00";
            } else {
                en.state = TouchuanUtil.puJianchaNum(en.state, 8);
                en.state = en.state.substring(0, 6);
                en.state = en.state + "00";
            }
        } else {
            if (StringTool.getIsNull(en.state)) {
                if (en.seekBarnum != 0) {
                    en.state = "FFFFFF" + TouchuanUtil.puJianchaNum(Integer
                            .toHexString(en.seekBarnum), 2);
                } else {
                    en.state = "FFFFFF64";
                    en.seekBarnum = 100;
                }
            }

        }
        final Channel channel = this.channelManager.GetChannel(en.getId());

        final ShowDialog showDialog = new ShowDialog(context);
        final RGBZhuangtaiSelectView view = new RGBZhuangtaiSelectView(context);
        view.setShowType(1);
        view.setState(en.state, "");

        view.setBaocunListener(new BaocunListener() {
            @Override
            public void baocun(int state) {
                if (state > 0) {
                    if (en.isGroup()) {
                        controlBL.changeGroupState(en.getId(), state, 0);
                    } else {
                        int serialId = new Random().nextInt(1000);
                        controlBL.changeUnitState(channel.getChannelId(), state, serialId);
                    }
                } else {
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                    if (state == 0) {
                        showRGBView(en);
                    }

                }
            }
        });
        showDialog.setView(view);
    }

    /**
     * Opens the hongwai dialog for the row's channel; nothing in the row changes afterwards.
     */
    private void showhongwai(int p) {
        changyong_entity en1 = list.get(p);
        Channel channel = this.channelManager.GetChannel(en1.getId());
        final ShowView showView = new ShowView(context);
        hongwai_dialog_view view = new hongwai_dialog_view(context, channel, true);
        showView.showDialog(view);
    }

    /**
     * Opens the ZhinengChuangView dialog; its click listener only closes the dialog.
     */
    private void showZhinengchuang(int p) {
        changyong_entity en1 = list.get(p);
        Channel channel =this.channelManager.GetChannel(en1.getId());
        final ShowView showView = new ShowView(context);
        ZhinengChuangView view = new ZhinengChuangView(context, channel, true);
        view.setmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(view);
    }
    /**
     * On confirm the chosen state string replaces en1.state and is sent through
     * HuanyingyuHttpUtil, with mode 0 for ZIDINGYIXUNISHEBEI channels and 1 otherwise, and then
     * the list is redrawn. Cancel only closes the dialog.
     */
    private void showXuniYuyin(final int p) {
        final changyong_entity en1 = list.get(p);
        final Channel channel = this.channelManager.GetChannel(en1.getId());
        final ShowDialog showDialog = new ShowDialog(context);
        XuanzeYuyinView view = new XuanzeYuyinView(context,channel,1);

        view.setMySwitchListener(new MySwitchListener() {

            @Override
            public void queding(Object obj) {
                String statestr = (String) obj;
                if (showDialog != null) {
                    showDialog.dismiss();
                }
                en1.state = statestr;
                HuanyingyuHttpUtil.sendTestKongzhi(null,channel.getChannelType()==ChannelType.ZIDINGYIXUNISHEBEI?0:1, channel, statestr);//语音点击确定
                notifyDataSetChanged();
            }

            @Override
            public void quxiao() {
                if (showDialog != null) {
                    showDialog.dismiss();
                }

            }
        });

        showDialog.setView(view);

    }
    /**
     * Hands the entity to menjin_dialog_view and shows it through showDialog2 instead of
     * showDialog.
     */
    private void showmenjing(int p) {
        changyong_entity en1 = list.get(p);

        final ShowView showView = new ShowView(context);
        menjin_dialog_view view = new menjin_dialog_view(context);
        view.setEntity(en1);
        showView.showDialog2(view);
    }

    /**
     * Copies the row's hex state into the channel, both as text and as a parsed int, before the
     * dialog is built, so the dialog starts from the row's last known state. A parse failure is
     * printed and the dialog still opens.
     */
    private void showWenkong(final int p) {
        final changyong_entity en1 = list.get(p);
        Channel channel = this.channelManager.GetChannel(en1.getId());
        final ShowView showView = new ShowView(context);
        try {
            if (!StringTool.getIsNull(en1.state)) {
                channel.statestr = en1.state;
                channel.setState(Integer.parseInt(en1.state, 16));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WenkongqiDialogViewNew view = new WenkongqiDialogViewNew(context, channel, true);
        view.QueryControlUnitStatus();
        view.setWenkongqiSendListener(new WenkongqiDialogViewNew.WenkongqiSendListener() {

            // Each send copies the channel's state text back into the row, but does not redraw the
            // list.
            @Override
            public void wenkongqiSend(Channel channel) {

                if (channel != null) {
                    en1.state = channel.statestr;
                }

            }
        });
        view.setWenkongqiListener(new WenkongqiDialogViewNew.WenkongqiListener() {

            @Override
            public void wenkongqiGuanbi(Channel channel) {
                if (showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(view);
    }

    /**
     * Opens the HongwaiNewView dialog in mode 1; a click on any item closes the dialog.
     */
    private void shownewhongwai(int p) {
        changyong_entity en1 = list.get(p);
        Channel channel = this.channelManager.GetChannel(en1.getId());
        final ShowView showView = new ShowView(context);
        HongwaiNewView view = new HongwaiNewView(context, channel, 1);
        view.setItemClickListener(new HongwaiNewView.ItemClickListener() {
            @Override
            public void ItemClick(Object obj) {
                if (showView != null && showView.dlg != null) {
                    showView.dlg.dismiss();
                }
            }
        });
        showView.showDialog(view);
    }


    /**
     * Returns the text shown in brackets on the adjust view: the StrTiaojie string by default, and
     * a computed value only for open, non-RGB rows. It can also rewrite entity.state as a side
     * effect.
     */
    private String setViewTishi(final changyong_entity entity) {
        String str = context.getString(R.string.StrTiaojie);

        if (entity.isopen && ChannelType.TONGDAO_RGB != entity.getSe_guang_Type()) {
            try {
                // For seguang types an empty or "FF" state becomes guangdus[1] in two hex digits
                // followed by "96". The second-to-last hex pair is shown with "00K" and the last
                // pair minus 100 as brightness. For example, "1B78" gives 27, shown as "2700K",
                // and 0x78 = 120, shown as brightness 20%.
                if (MY_Seguan_Tools.isSeGuang(Integer.toHexString(entity.getSe_guang_Type()))) {
                    if (StringTool.getIsNull(entity.state) || "FF".equalsIgnoreCase(entity
                            .state)) {
                        int[] guangdus = MY_Seguan_Tools.getnum(Integer.toHexString(entity
                                .getSe_guang_Type()));
                        entity.state = TouchuanUtil.puJianchaNum(Integer.toHexString(
                                guangdus[1]), 2) + "96";

                    }
                    if (entity.state.length() >= 4) {
                        String seseNUm = entity.state.substring(entity.state.length() - 4, entity.state.length() - 2);
                        String guoadu = entity.state.substring(entity.state.length() - 2, entity.state.length());
                        int liangdu = Integer.parseInt(guoadu, 16) - 100;
                        str = Integer.parseInt(seseNUm, 16) + "00K 亮度" + liangdu + "%";

                    } else {
                        // A seguang state shorter than four characters cannot hold both pairs, so
                        // the generic open text is shown.
                        str = context.getResources().getString(R.string.open);
                    }
                } else {
                    // For other types an empty state is filled from seekBarnum in hex, and "FF" is
                    // rewritten to "64". The label is the hex value in decimal with a percent
                    // sign, so "32" shows "50%".
                    if (StringTool.getIsNull(entity.state)) {
                        entity.state = Integer.toHexString(entity.seekBarnum);
                    }
                    if ("FF".equalsIgnoreCase(entity.state)) {
                        entity.state = "64";
                    }
                    str = Integer.parseInt(entity.state, 16) + "%";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
