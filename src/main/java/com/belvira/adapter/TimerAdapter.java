/*
 * Binds a list of TimerContentItem entries to rows, turning each item's hex state string into an
 * on/off icon, a percentage or cool/warm label, a seek bar position, or one highlighted curtain
 * button. getView reuses rows through a ViewHolder tag, then attaches click, touch and seek
 * listeners. These listeners write a new hex state back into the list and call
 * notifyDataSetChanged, so getView redraws every row from that state. A seek bar change is saved
 * only if the touch listener has set bar first and a drag has set ishuadong. The delete button
 * removes the item, and may also remove it from changyong_view.view.list, before reporting the
 * position to the optional listener.
 */
package com.belvira.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvira.R;
import com.belvira.icontrol.entities.TimerContentItem;
import com.belvira.icontrol.entities.common.ChannelType;
import com.belvira.tools.PhoneTools;
import com.belvira.tools.commonTool;
import com.belvira.view.changyong_view;

import java.util.ArrayList;
import java.util.List;

public class TimerAdapter extends BaseAdapter {

    private Context context;
    private List<TimerContentItem> list;
    /**
     * Holds the ViewHolder of the row whose seek bar was last touched. The touch listener sets it
     * and onProgressChanged clears it after one update, so each touch event allows at most one
     * state write.
     */
    private ViewHolder bar = null;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; shared by all rows. Because
     * of it, setProgress calls made while binding do not rewrite item states.
     */
    private boolean ishuadong = false;
    /**
     * Optional callback run after a row is deleted; it may stay null.
     */
    private onRightItemClickListener mListener = null;

    public List<TimerContentItem> getList() {
        return list;
    }

    /**
     * Replaces the backing list without redrawing; the caller must call notifyDataSetChanged,
     * whereas updata does both.
     */
    public void setList(List<TimerContentItem> list) {
        this.list = list;
    }


    public TimerAdapter(Context context, List<TimerContentItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null by the time the widget asks for the count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are read through getList, not getItem; getItemId likewise always returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shouye_changyong, null);
            viewholder = new ViewHolder();
            viewholder.changyongitem_IV = (ImageView) convertView.findViewById(R.id.changyongitem_IV);
            viewholder.changyong_changjing = (ImageView) convertView.findViewById(R.id.changyong_changjing);
            viewholder.changyongitem_name_TV = (TextView) convertView.findViewById(R.id.changyongitem_name_TV);
            viewholder.changyongitem_seekBar = (SeekBar) convertView.findViewById(R.id.changyongitem_seekBar);
            viewholder.item_right_chanchu = (TextView) convertView.findViewById(R.id.item_right_chanchu);
            viewholder.changyongtiem_baifen_TV = (TextView) convertView.findViewById(R.id.changyongtiem_baifen_TV);
            viewholder.changyong_LL = (LinearLayout) convertView.findViewById(R.id.changyong_LL);
            viewholder.item_right_changyong = (LinearLayout) convertView.findViewById(R.id.item_right_changyong);
            viewholder.changyongitem_SBLL = (LinearLayout) convertView.findViewById(R.id.changyongitem_SBLL);
            //------窗帘用的控件
            viewholder.tingzhi = (TextView) convertView.findViewById(R.id.tingzhis);
            viewholder.guanbi = (TextView) convertView.findViewById(R.id.guanbis);
            viewholder.lakai = (TextView) convertView.findViewById(R.id.lakais);
            viewholder.chuanglian_lls = (LinearLayout) convertView.findViewById(R.id.chuanglian_lls);
            // The holder is stored as the row's tag, so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.changyong_LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        int width = PhoneTools.getAPPwidth(context);
        // The right-hand area gets two fifths of the app width, divided first: for 1078 px, 1078 /
        // 5 = 215 and 215 * 2 = 430 px.
        viewholder.item_right_changyong.setLayoutParams(new LinearLayout.LayoutParams(width / 5 * 2, LinearLayout.LayoutParams.MATCH_PARENT));

        final TimerContentItem entity = list.get(position);

        if (entity.getSceneId() > 0) {
            viewholder.changyongitem_IV.setVisibility(View.GONE);
        } else {
            viewholder.changyongitem_IV.setVisibility(View.VISIBLE);
        }

        viewholder.changyong_changjing.setVisibility(View.GONE);
        // A null state is written back into the item as "00", so the hex parsing in the curtain
        // switch and in onStopTrackingTouch gets a parseable string. The row is then drawn as off.
        if (entity.getState() == null) {
            entity.setState("00");
            viewholder.changyongitem_IV.setImageResource(R.drawable.guananniu);
            if (entity.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                viewholder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
            } else {
                viewholder.changyongtiem_baifen_TV.setText("0%");
                viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
            }
            viewholder.changyongitem_seekBar.setProgress(0);
            entity.setIsopen(false);
        } else if (entity.getState().equals("00") || entity.getState().equals("0")) {
            viewholder.changyongitem_IV.setImageResource(R.drawable.guananniu);
            if (entity.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                viewholder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
            } else {
                viewholder.changyongtiem_baifen_TV.setText("0%");
                viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
            }
            viewholder.changyongitem_seekBar.setProgress(0);
            entity.setIsopen(false);
        } else {
            viewholder.changyongitem_IV.setImageResource(R.drawable.kaianniu);
            // The state is parsed as hex, and a non-hex string throws NumberFormatException. For
            // example, "32" gives 50, shown as 50% or as the warm label (50 is not below 50). "FF"
            // gives 255, clamped to 100 for the label only.
            int value = Integer.valueOf(entity.getState(), 16);

            if (value > 100) value = 100;

            if (entity.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                if (value < 50) {
                    viewholder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                    viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                } else {
                    viewholder.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
                    viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
                }
            } else {
                viewholder.changyongtiem_baifen_TV.setText(value + "%");
                viewholder.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
            }

            // The seek bar receives the unclamped parsed value, not the value clamped above.
            viewholder.changyongitem_seekBar.setProgress(Integer.parseInt(entity.getState(), 16));
            entity.setIsopen(true);
        }

        // The slider row is shown for dimmable (isTiaoguang) or color-temperature channels.
        // Otherwise it is INVISIBLE, so it keeps its space in the layout.
        if (ChannelType.isTiaoguang(entity.getChannelDefType())
                || entity.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
            viewholder.changyongitem_SBLL.setVisibility(View.VISIBLE);
        } else {
            viewholder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
        }
//		窗帘
        if (entity.getChannelDefType() == ChannelType.CURTAIN || ChannelType.isChuangLian(entity.getChannelDefType())) {
            viewholder.chuanglian_lls.setVisibility(View.VISIBLE);
            viewholder.changyongitem_IV.setVisibility(View.GONE);
            viewholder.changyongitem_SBLL.setVisibility(View.INVISIBLE);
            // 窗帘
            int state = Integer.valueOf(entity.getState(), 16);
            switch (state) {
                case 0:
                    viewholder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                    viewholder.tingzhi.setTextColor(context.getResources().getColor(R.color.huise));
                    viewholder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                    viewholder.tingzhi.setBackgroundResource(R.drawable.switcher_chuanglian);
                    viewholder.guanbi.setBackgroundResource(0);
                    viewholder.lakai.setBackgroundResource(0);
                    break;
                case 250:
                    viewholder.guanbi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                    viewholder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                    viewholder.lakai.setTextColor(context.getResources().getColor(R.color.huise));
                    viewholder.lakai.setBackgroundResource(R.drawable.switcher_chuanglian);
                    viewholder.guanbi.setBackgroundResource(0);
                    viewholder.tingzhi.setBackgroundResource(0);
                    break;
                case 251:
                    viewholder.guanbi.setTextColor(context.getResources().getColor(R.color.huise));
                    viewholder.tingzhi.setTextColor(context.getResources().getColor(R.color.chuanglian));
                    viewholder.lakai.setTextColor(context.getResources().getColor(R.color.chuanglian));
                    viewholder.guanbi.setBackgroundResource(R.drawable.switcher_chuanglian);
                    viewholder.tingzhi.setBackgroundResource(0);
                    viewholder.lakai.setBackgroundResource(0);
                    break;
                default:
                    break;
            }

        } else {
            viewholder.chuanglian_lls.setVisibility(View.GONE);
            // Outside curtains, type 1 items keep the icon's space but hide it.
            if (entity.getType() == 1) {
                viewholder.changyongitem_IV.setVisibility(View.INVISIBLE);
            } else {
                viewholder.changyongitem_IV.setVisibility(View.VISIBLE);
            }
        }

        // The name is set only when commonTool.getIsNull reports it as non-empty.
        if (!commonTool.getIsNull(entity.getName())) {
            viewholder.changyongitem_name_TV.setText(entity.getName() + "");
        }

        /**
         * 对item点击事件就行处理
         */
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.changyongitem_IV:
                        // Type 1 items can only be switched on, to "FF".
                        if (entity.getType() == 1){
                            list.get(position).setState("FF");
                            list.get(position).isopen = true;
                            notifyDataSetChanged();
                        }else {
                            // Toggles the item. When a dimmable or color-temperature channel is
                            // switched on from off, it starts at "20" (hex 32, shown as 32%); a
                            // nonzero level is kept. Other channels go to "FF" (255, shown as
                            // 100%).
                            entity.isopen = !entity.isopen;
                            System.out.println("^^^^ 090000000");
                            if (entity.isopen) {
                                if (ChannelType.isTiaoguang(entity.getChannelDefType())
                                        || entity.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                                    if (list.get(position).getState() == null
                                            || list.get(position).getState().equals("0")
                                            || list.get(position).getState().equals("00")) {
                                        list.get(position).setState("20");
                                    }
                                } else {
                                    list.get(position).setState("FF");
                                }
                            } else {
                                list.get(position).setState("00");
                            }
                            notifyDataSetChanged();
                        }
                        break;

                    case R.id.tingzhis:
                        // The curtain buttons write "00", "fb" (251) and "fa" (250), the values
                        // the curtain switch in getView highlights.
                        list.get(position).setState("00");
                        notifyDataSetChanged();
                        break;

                    case R.id.guanbis:
                        list.get(position).setState("fb");
                        notifyDataSetChanged();
                        break;

                    case R.id.lakais:
                        list.get(position).setState("fa");
                        notifyDataSetChanged();
                        break;
                    case R.id.item_right_chanchu:
                        // When the shared changyong_view has a nonzero XUNZE_ZHUANGTAI, the same
                        // object is also removed from its list. That removal matches by
                        // TimerContentItem equality, while the local removal below uses the index.
                        if (changyong_view.view != null) {
                            if (changyong_view.view.XUNZE_ZHUANGTAI != 0) {
                                changyong_view.view.list.remove(list.get(position));
                            }
                        }
                        list.remove(position);

                        notifyDataSetChanged();
                        // The listener gets the row's parent view and the old position, after the
                        // list has already shifted.
                        if (mListener != null)
                            mListener.onRightItemClick((View) v.getParent(), position);
                        break;

                    default:
                        break;
                }
            }
        };
        // The holder is tagged on the seek bar so the touch listener can find its row.
        viewholder.changyongitem_seekBar.setTag(viewholder);
        viewholder.changyongitem_seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the SeekBar still handle the touch itself.
                bar = (ViewHolder) v.getTag();
                return false;
            }
        });
        viewholder.changyongitem_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes only when the row was touched and a drag is in progress. The state is
                // written as unpadded hex: progress 5 becomes "5", and 50 becomes "32".
                if (bar != null) {
                    if (ishuadong) {
                        if (entity.getChannelType() == ChannelType.COLOR_TEMPERATURE) {
                            if (progress < 50) {
                                bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_cool_colour));
                                bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.lanse));
                            } else {
                                bar.changyongtiem_baifen_TV.setText(context.getString(R.string.str_warm_colour));
                                bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.red));
                            }

                        } else {
                            bar.changyongtiem_baifen_TV.setText(progress + "%");
                            bar.changyongtiem_baifen_TV.setTextColor(context.getResources().getColor(R.color.heise));
                        }
                        list.get(position).setState(Integer.toHexString(progress));
                        // Cleared so the next update needs another touch event.
                        bar = null;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ishuadong = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ishuadong = false;
                // After the drag, the hex state decides isopen (any value above 0 means open), and
                // the whole list redraws. This uses the position captured when the row was bound.
                if (Integer.parseInt(list.get(position).getState(),16) > 0){
                    list.get(position).setIsopen(true);
                }else {
                    list.get(position).setIsopen(false);
                }
                notifyDataSetChanged();
            }
        });


        viewholder.guanbi.setOnClickListener(listener);
        viewholder.tingzhi.setOnClickListener(listener);
        viewholder.lakai.setOnClickListener(listener);
        viewholder.changyongitem_IV.setOnClickListener(listener);
        viewholder.item_right_chanchu.setOnClickListener(listener);
        return convertView;
    }

    /**
     * 供外界从此处更新数据
     *
     * @param newlist
     */
    public void updata(ArrayList<TimerContentItem> newlist) {
        // Replaces the list and redraws in one call, unlike setList.
        this.list = newlist;
        this.notifyDataSetChanged();
    }

    // 删除监听
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    // 初始化自定义监听对象
    public void setOnRightItemClickListener(
            onRightItemClickListener listener) {
        mListener = listener;
    }

    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates
        // to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts px back to dp: 28 px / 2.75 = 10.18, plus 0.5, truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    @SuppressWarnings("unused")
    class ViewHolder {
        private LinearLayout changyong_LL;
        private ImageView changyongitem_IV;
        private ImageView changyong_changjing;
        private TextView changyongtiem_baifen_TV;

        private LinearLayout item_right_changyong;
        private LinearLayout chuanglian_lls;

        private LinearLayout changyongitem_SBLL;
        private TextView tingzhi;
        private TextView guanbi;
        private TextView lakai;
        private SeekBar changyongitem_seekBar;
        private TextView changyongitem_name_TV;
        private TextView item_right_chanchu;
    }
}
