/*
 * Builds a dialog body that lists a channel's numbered positions in one grid, or in two grids
 * titled open and close, and lets the user pick up to four of them. The constructor inflates the
 * layout, looks up views and helpers, then builds each list from a count derived from the channel,
 * names saved for the channel's address and the selection decoded from the channel's state. Taps
 * toggle zero-based indices in xuanzhonglist and xuanzhonglist2. The confirm button encodes them
 * as two-digit hex positions, writes them back to the channel and hands them to hongwaiListener.
 * With iskongzhi set, taps instead send a unit command through ControlBL, and after setZhuLL every
 * first-grid change is checked by xuanzeClickListener.
 */
package com.belvira.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.adapter.hongwai_adapter;
import com.belvira.icontrol.businesslogic.ChannelManager;
import com.belvira.icontrol.businesslogic.ControlBL;
import com.belvira.icontrol.component.AslidingGridView;
import com.belvira.icontrol.entities.Channel;
import com.belvira.listener.XuanzeClickListener;
import com.belvira.tools.HongwaiTools;
import com.belvira.tools.StringTool;
import com.belvira.tools.jichuActivity;
import com.belvira.tuisong.entity.hongwai;
import com.belvira.tuisong.sql.HongwaiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.belvira.icontrol.entities.common.ChannelType;

/**
 * Serves as the click listener for the confirm button and as the item listener for both grids,
 * which onItemClick tells apart by the parent's id.
 */
public class hongwai_dialog_view extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
    private TextView title_TV;
    private hongwaiListener hongwaiListener ;
    private LinearLayout zhuLL;
    private AslidingGridView hongwai_GV;
    private XuanzeClickListener xuanzeClickListener;
    private Context context;
    private List<hongwai> list;
    private hongwai_adapter adapter;
    private ScrollView scrollView;
    /**
     * Zero-based indices of the picked entries of list; their order sets the order of positions in
     * the encoded state, and taps never let it grow past four.
     */
    private List<Integer> xuanzhonglist;
    private Channel channel;
    private ControlBL controlBL;
    private ChannelManager channelManager;
    private AslidingGridView hongwai_GV2;
    private TextView title_TV2;
    private hongwai_adapter adapter2;
    private List<hongwai> list2;
    private List<Integer> xuanzhonglist2;
    /**
     * When true, taps send commands at once and the confirm button is hidden; when false, every
     * built entry gets isxuanze set.
     */
    private boolean iskongzhi = false;
    /**
     * True only when the int constructor gets 1; then a second grid fed from getStatebuf is shown
     * and confirm needs a pick in both grids.
     */
    private boolean isdouble = false;
    /**
     * Set only by setZhuLL; lets setXuanze report first-grid changes to xuanzeClickListener.
     */
    private boolean isOtherflag = false;
    private HongwaiManager hongwaiManager;

    public hongwai_dialog_view(Context context, Channel channel) {
        super(context);
        this.channel = channel;
        isdouble = false;
        init(context);
    }
    public hongwai_dialog_view(Context context, Channel channel,int isdouble) {
        super(context);
        this.channel = channel;
        // Any value other than 1 gives the single-grid layout.
        if (isdouble==1)
            this.isdouble = true;
        else
            this.isdouble = false;

        init(context);
    }



    public hongwai_dialog_view(Context context, Channel channel,boolean iskongzhi) {
        super(context);
        this.iskongzhi = iskongzhi;
        this.channel = channel;
        this.isdouble = false;
        init(context);
    }

    /**
     * initview has to run before initData, which uses the helpers, lists and address it prepares.
     */
    private void init(Context context) {
        this.context = context;
     LayoutInflater.from(context).inflate(R.layout.dlalog_hongwai,this);
     initview();
     iniclick();
     initData();
    }

    private void iniclick() {
        findViewById(R.id.quedingTextView).setOnClickListener(this);
    }

    private void initview() {
       title_TV = findViewById(R.id.title_TV);
       title_TV2 = findViewById(R.id.title_TV2);
       hongwai_GV = findViewById(R.id.hongwai_GV);
       hongwai_GV2 = findViewById(R.id.hongwai_GV2);
        scrollView = findViewById(R.id.scrollView);
        zhuLL = findViewById(R.id.zhuLL);
        xuanzhonglist = new ArrayList<>();
        xuanzhonglist2 = new ArrayList<>();
        controlBL = ControlBL.getInstance(context);
        hongwaiManager = new HongwaiManager();
        channelManager = new ChannelManager();
        if (channel!=null){
            title_TV.setText(channel.getName());
            // A channel held without an address takes it from the copy ChannelManager returns for
            // the same id, since initData looks up saved names by address.
            if (channel.getAddress()==null){
               Channel channel2 = channelManager.GetChannel(channel.getChannelId());
               channel.setAddress(channel2.getAddress());

            }
        }
    }



    private void initData() {
        // Six positions unless the description holds a non-zero integer, e.g. "8" gives eight; a
        // non-numeric description only prints the parse error and keeps six.
        int num = 6;
        if (channel != null && !StringTool.getIsNull(channel.getDescription())){
            try {
                int n =  Integer.parseInt(channel.getDescription()+"");
                if (n!=0){
                    num = n;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // This channel type always gets 20 positions, overriding the description.
        if (channel!=null && channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU){
            num = 20;
        }
        List<hongwai> hongwaiList = hongwaiManager.GetHONGwaiByaddr(channel.getAddress());
        if (list == null){
            list = new ArrayList<>();
        }else {
            list.clear();
        }

        for (int i1 = 0; i1 <num ; i1++) {
            // Default name for entries past the fourth: index 4 gets unnamed plus 1 and index 5
            // unnamed plus 2, so the suffix counts only the extra positions.
            String s = context.getResources().getString(R.string.unnamed)+(i1-3);
            // Channels of this type name every entry unnamed plus its one-based number and never
            // use the four position strings.
            if (channel.getChannelType()==ChannelType.DENGTOU_OR_HONGWAI_JICHENG_MAKU){
             s = context.getResources().getString(R.string.unnamed)+(i1+1);
            }else{
                if (i1==0){
                    s       = context.getString(R.string.hongwai_position1);
                }
                else if (1==i1){
                    s       = context.getString(R.string.hongwai_position2);
                }
                else if (2==i1){
                    s       = context.getString(R.string.hongwai_position3);
                }
                else if (3==i1){
                    s        = context.getString(R.string.hongwai_position4);
                }
            }

            hongwai hongwai = new hongwai();
            hongwai.setPositionName(s);
            // Position ids are one-based strings, so index 0 becomes "1"; saved entries are
            // matched on this id.
            hongwai.setPositionID(""+(i1+1));
            if (!iskongzhi){
                hongwai.isxuanze = true;
            }
            // The first saved entry with the same id and a non-empty name replaces the default
            // name; saved entries with empty names are passed over.
            for (int i = 0; i <hongwaiList.size() ; i++) {
                hongwai h2 =  hongwaiList.get(i);
                if (hongwai.getPositionID().equalsIgnoreCase(""+h2.getPositionID())){
                    if (!StringTool.getIsNull(h2.getPositionName())){
                        hongwai.setPositionName(h2.getPositionName());
                        break;
                    }
                }
            }
            list.add(hongwai);

        }
        // Picks are marked before the adapter is created so the first drawing already shows them.
        setxuanze();
        adapter = new hongwai_adapter(context,list);
        hongwai_GV.setAdapter(adapter);
        hongwai_GV.setOnItemClickListener(this);

        if (isdouble){
            sethongwai_GV2(num);
        }
        if (iskongzhi){
            findViewById(R.id.quedingTextView).setVisibility(GONE);
        }
    }

    private void sethongwai_GV2(int num) {
        title_TV2.setVisibility(VISIBLE);
        hongwai_GV2.setVisibility(VISIBLE);
        // In two-grid mode the first grid's title is prefixed with open and the second's with
        // close.
        title_TV.setText(context.getResources().getString(R.string.open)+"    "+channel.getName());
        title_TV2.setText(context.getResources().getString(R.string.close)+"    "+channel.getName());

        if (list2 == null){
            list2 = new ArrayList<>();
        }else {
            list2.clear();
        }
        List<hongwai> hongwaiList = hongwaiManager.GetHONGwaiByaddr(channel.getAddress());
        // Unlike the first grid, entries here always use the four position strings, whatever the
        // channel type.
        for (int i = 0; i <num ; i++) {
            String s = context.getResources().getString(R.string.unnamed)+(i-3);
            if (i==0){
                s       = context.getString(R.string.hongwai_position1);
            }
            else if (1==i){
                s       = context.getString(R.string.hongwai_position2);
            }
            else if (2==i){
                s       = context.getString(R.string.hongwai_position3);
            }
            else if (3==i){
                s        = context.getString(R.string.hongwai_position4);
            }
            hongwai hongwai = new hongwai();
            hongwai.setPositionName(s);
            hongwai.setPositionID(""+(i+1));
            if (!iskongzhi){
                hongwai.isxuanze = true;
            }
            for (int j = 0; j <hongwaiList.size() ; j++) {
                hongwai h2 =  hongwaiList.get(j);
                if (hongwai.getPositionID().equalsIgnoreCase(""+h2.getPositionID())){
                    if (!StringTool.getIsNull(h2.getPositionName())){
                        hongwai.setPositionName(h2.getPositionName());
                        break;
                    }
                }
            }
            list2.add(hongwai);
        }

        setxuanze2();
        adapter2 = new hongwai_adapter(context,list2);
        hongwai_GV2.setAdapter(adapter2);
        hongwai_GV2.setOnItemClickListener(this);
    }

    /**
     * Decodes the channel's state into first-grid picks: statestr is used when not empty, else the
     * hex text of getState. Each token from HongwaiTools.getnum that is neither empty nor "0" is
     * read as hex, and only values 1 to list.size() pick entry x-1. Walking the tokens from last
     * to first, together with the prepending in onClick, makes a confirmed state list valid tokens
     * in the order getnum returned them.
     */
    private void setxuanze() {
        String state = channel.statestr;
        if (StringTool.getIsNull(state)){
            try {
                state = Integer.toHexString(channel.getState());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (state!=null){
            String[] strings = HongwaiTools.getnum(state);


            if (strings !=null && strings.length>0){
                for (int i = strings.length - 1; i > -1; i--) {
                    if (!StringTool.getIsNull(strings[i])&& !"0".equalsIgnoreCase(strings[i])){
                        int x = Integer.parseInt(strings[i],16);
                        if ((x > 0) && (x < (list.size()+1))){
                            hongwai h = list.get(x - 1);
                            if (h!=null){
                                h.xuanze = 1;
                                xuanzhonglist.add(x - 1);
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Same decoding for the second grid, but always from the hex text of getStatebuf, with no
     * string form checked first.
     */
    private void setxuanze2() {
        String state =  Integer.toHexString(channel.getStatebuf());
        if (state!=null){
            String[] strings = HongwaiTools.getnum(state);

            if (strings !=null && strings.length>0){
                for (int i = strings.length - 1; i > -1; i--) {

                    if (!StringTool.getIsNull(strings[i])&& !"0".equalsIgnoreCase(strings[i])){
                        int x = Integer.parseInt(strings[i],16);
                        if ((x > 0) && (x < (list2.size()+1))){
                            hongwai h = list2.get(x - 1);
                            if (h!=null){
                                h.xuanze = 1;
                                xuanzhonglist2.add(x - 1);
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case  R.id.quedingTextView:
               // Confirm needs at least one pick in the first grid and, in two-grid mode, one in
               // the second; with no hongwaiListener set, nothing is written to the channel.
               if (xuanzhonglist.size()>0 && (!isdouble || (isdouble && xuanzhonglist2.size()>0))){
                   if (hongwaiListener!=null){
                       String sendState = "";
                       // Each index becomes its one-based position as two hex digits, prepended:
                       // xuanzhonglist [2, 0] gives "03", then "0103", stored as 259. Four picks
                       // give at most eight hex digits.
                       for (int i = 0; i <xuanzhonglist.size() ; i++) {
                           int k = xuanzhonglist.get(i)+1;
                           String p1 = Integer.toHexString(k);
                           if (p1.length()<2){
                               p1 = "0"+p1;
                           }
                           sendState = p1 + sendState;
                       }
                       sendState = sendState.toUpperCase();
                       if (isdouble){
                           String sendState2 = "";
                           for (int i = 0; i <xuanzhonglist2.size() ; i++) {
                               int k = xuanzhonglist2.get(i)+1;
                               String p1 = Integer.toHexString(k);
                               if (p1.length()<2){
                                   p1 = "0"+p1;
                               }
                               sendState2 = p1 + sendState2;
                           }
                           sendState2 = sendState2.toUpperCase();
                           // The second grid's picks go to statebuf, encoded the same way as the
                           // first grid's picks for state.
                           channel.setStatebuf(Integer.parseInt(sendState2,16));
                       }
                       channel.setState(Integer.parseInt(sendState,16));
                       // The listener gets the hex text after the channel has already been
                       // updated.
                       hongwaiListener.hongwaireturn(""+sendState,channel);

                   }
               }else{
                   if (isdouble){
                       // Scrolls to the grid still lacking a pick: the top when the first is
                       // empty, otherwise down by the first grid's height to bring the second into
                       // view.
                       scrollView.post(new Runnable() {
                           public void run() {
                               if (xuanzhonglist.size()==0)
                                   scrollView.fullScroll(ScrollView.FOCUS_UP);        //保证子控件布局完成后再执行滑放方法
                               else
                                   scrollView.smoothScrollTo(0, hongwai_GV.getMeasuredHeight());
                           }
                       });
                       jichuActivity.showToast(context,context.getResources().getString(R.string.StrHongwaiGeZuishaoTianjiaTishi));
                   }else{
                       jichuActivity.showToast(context,context.getResources().getString(R.string.StrHongwaiZuishaoTianjiaTishi));
                   }

               }
               break;
       }
    }

    public void setHongwaiListener(hongwaiListener hongwaiListener) {
        this.hongwaiListener = hongwaiListener;
    }

    public interface hongwaiListener{
        void hongwaireturn(String command,Channel channel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     // With iskongzhi set, the tapped position's one-based number is sent as the channel's unit
     // state with a random sequence number from 0 to 999, and no pick changes.
     if (iskongzhi){
         Random r = new Random();
         int whichActione = r.nextInt(1000);//序列号
         controlBL.changeUnitState(channel.getChannelId(),position+1, whichActione);
     }else{
         switch (parent.getId()){
             case R.id.hongwai_GV2:
                 if (list2.get(position).xuanze==1){
                     list2.get(position).xuanze=0;
                     // i is an int, so remove drops the list slot holding this position, not a
                     // matching value.
                     for (int i = 0; i < xuanzhonglist2.size(); i++) {
                         if (position==xuanzhonglist2.get(i)) {
                             xuanzhonglist2.remove(i);
                             break;
                         }
                     }

                 }else{
                     // At most four picks per grid; a fifth tap only shows a toast.
                     if (xuanzhonglist2.size()<4){

                         xuanzhonglist2.add(position);
                         list2.get(position).xuanze=1;
                     }else {
                         jichuActivity.showToast(context,context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
                     }
                 }

                 adapter2.notifyDataSetChanged();
                 break;
             default:
                 if (list.get(position).xuanze==1){
                     list.get(position).xuanze=0;
                     for (int i = 0; i < xuanzhonglist.size(); i++) {
                         if (position==xuanzhonglist.get(i)) {
                             xuanzhonglist.remove(i);
                             break;
                         }
                     }
                     // A removal is reported too, but its result is ignored, so a deselect is
                     // never undone.
                     setXuanze();
                 }else{
                     if (xuanzhonglist.size()<4){

                         xuanzhonglist.add(position);
                         list.get(position).xuanze=1;
                         // setXuanze returns true when xuanzeClickListener refuses the new set;
                         // the pick is then undone and the same limit toast is shown.
                         boolean xuanze = setXuanze();
                         if (xuanze){
                             for (int i = 0; i < xuanzhonglist.size(); i++) {
                                 if (position==xuanzhonglist.get(i)) {
                                     xuanzhonglist.remove(i);
                                     break;
                                 }
                             }
                             list.get(position).xuanze=0;
                             jichuActivity.showToast(context,context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
                         }

                     }else {
                         jichuActivity.showToast(context,context.getResources().getString(R.string.StrHongwaiZuidaoTianjiaTishi));
                     }
                 }

                 adapter.notifyDataSetChanged();
                 break;
         }
     }

    }

    /**
     * Switches to an embedded look: a selector background with 10dp margins on each side, titles
     * and confirm hidden, and isOtherflag set so first-grid taps go through xuanzeClickListener.
     */
    public void setZhuLL() {
        isOtherflag=  true;
        zhuLL.setBackgroundResource(R.drawable.myselector);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
           layoutParams.leftMargin = jichuActivity.dip2px(10);
           layoutParams.rightMargin = jichuActivity.dip2px(10);
           layoutParams.topMargin = jichuActivity.dip2px(10);
           layoutParams.bottomMargin = jichuActivity.dip2px(10);
        zhuLL.setLayoutParams(layoutParams);
        findViewById(R.id.title_LL).setVisibility(GONE);
        title_TV.setVisibility(GONE);
        title_TV2.setVisibility(GONE);
        findViewById(R.id.quedingTextView).setVisibility(GONE);
    }

    /**
     * Encodes xuanzhonglist as onClick does and passes it with 1 to xuanzeClickListener; returns
     * true only when that listener returns false, and false when isOtherflag is unset or no
     * listener is set.
     */
    private boolean setXuanze() {
        boolean isErr = false;
        if (isOtherflag && xuanzeClickListener!=null){
                String sendState = "";
                for (int i = 0; i <xuanzhonglist.size() ; i++) {
                    int k = xuanzhonglist.get(i)+1;
                    String p1 = Integer.toHexString(k);
                    if (p1.length()<2){
                        p1 = "0"+p1;
                    }
                    sendState = p1 + sendState;
                }
            sendState = sendState.toUpperCase();
            boolean b = xuanzeClickListener.xuanzeClick(sendState, 1);
            if (!b){
                isErr =true;
            }
        }

     return isErr;
    }

    public void setXuanzeClickListener(XuanzeClickListener xuanzeClickListener) {
        this.xuanzeClickListener = xuanzeClickListener;
    }
}
