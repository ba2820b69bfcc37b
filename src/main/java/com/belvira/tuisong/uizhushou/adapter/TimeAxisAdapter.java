/*
 * Draws UnmannedLogEntity records as a vertical timeline from the item_time_axis_log layout.
 * uiType picks the row form: 0 is a full event row with a thin grey divider, 3 is a date header,
 * and other values are compact rows with a thick coloured bar. An optional arrow replaces the
 * divider. Event type then fills the three content texts, and a second pass lets types 6 to 8
 * override the third text with the occupancy result. Dates arrive as hex strings of a long, parsed
 * before DateUtil formats them.
 */
package com.belvira.tuisong.uizhushou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.tools.DateUtil;
import com.belvira.tuisong.tools.recyclerview.BaseListAdapter;
import com.belvira.tuisong.tools.recyclerview.ViewHolder;
import com.belvira.tuisong.uizhushou.entity.UnmannedEvent;
import com.belvira.tuisong.uizhushou.entity.UnmannedLogEntity;

import java.util.List;

public class TimeAxisAdapter extends BaseListAdapter<UnmannedLogEntity> {
    public TimeAxisAdapter(Context context, List<UnmannedLogEntity> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_time_axis_log, null);
        RecyclerView.ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UnmannedLogEntity s = list.get(position);
        TextView shijian_TV = holder.itemView.findViewById(R.id.shijianTV);
        TextView fenge_TV = holder.itemView.findViewById(R.id.fengeView);
        TextView neirong_TV1 = holder.itemView.findViewById(R.id.neirong_TV1);
        TextView neirong_TV2 = holder.itemView.findViewById(R.id.neirong_TV2);
        TextView neirong_TV3 = holder.itemView.findViewById(R.id.neirong_TV3);
        ImageView jiantouIV = holder.itemView.findViewById(R.id.jiantouIV);
        TextView rizhiTV = holder.itemView.findViewById(R.id.rizhiTV);
        // uiType 0 gets a 1dp by 40dp bar in bi_D8D8D8 with 1dp side margins. It is the only form
        // that shows the time and all three content views.
        if (s.getUiType() == 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2px(1), dip2px(40));
            lp.leftMargin = dip2px(1);
            lp.rightMargin = dip2px(1);
            fenge_TV.setLayoutParams(lp);
            fenge_TV.setBackgroundColor(mContext.getResources().getColor(R.color.bi_D8D8D8));
            fenge_TV.setVisibility(View.VISIBLE);
            shijian_TV.setVisibility(View.VISIBLE);
            neirong_TV1.setVisibility(View.VISIBLE);
            neirong_TV2.setVisibility(View.VISIBLE);
            neirong_TV3.setVisibility(View.VISIBLE);
            rizhiTV.setVisibility(View.GONE);
        } else {
            // uiType 3 turns the row into a date header. The divider is removed and rizhiTV shows
            // the date formatted by date2OnDayByMoonstr.
            if (s.getUiType() == 3) {
                rizhiTV.setVisibility(View.VISIBLE);
                fenge_TV.setVisibility(View.GONE);
                if (!StringTool.getIsNull(s.getDate())) {
                    // The date is a hexadecimal string, so "1A" parses to 26. A non-hex string
                    // throws NumberFormatException, and an empty date leaves the header text as it
                    // was.
                    Long longtime = Long.parseLong(s.getDate(), 16);
                    rizhiTV.setText(DateUtil.date2OnDayByMoonstr(longtime));

                }
            } else {
                rizhiTV.setVisibility(View.GONE);
                fenge_TV.setVisibility(View.VISIBLE);
                // Compact rows use a wider 3dp by 42dp bar, coloured lvse for uiType 1 and lanse
                // for any other value.
                fenge_TV.setLayoutParams(new LinearLayout.LayoutParams(dip2px(3), dip2px(42)));
                if (s.getUiType() == 1) {
                    fenge_TV.setBackgroundColor(mContext.getResources().getColor(R.color.lvse));
                } else {
                    fenge_TV.setBackgroundColor(mContext.getResources().getColor(R.color.lanse));
                }
            }

            // INVISIBLE rather than GONE keeps the time column's width, so compact rows stay
            // aligned with uiType 0 rows. The content views are removed entirely.
            shijian_TV.setVisibility(View.INVISIBLE);
            neirong_TV1.setVisibility(View.GONE);
            neirong_TV2.setVisibility(View.GONE);
            neirong_TV3.setVisibility(View.GONE);

        }
        // With the arrow shown, the divider becomes INVISIBLE so it still holds its space. This
        // also applies to uiType 3, whose divider was GONE above. The arrow tint matches the bar
        // colour for uiType 0, 1 and 2.
        if (s.showJiantou) {
            jiantouIV.setVisibility(View.VISIBLE);
            fenge_TV.setVisibility(View.INVISIBLE);
            switch (s.getUiType()) {
                case 0:
                    jiantouIV.setColorFilter(mContext.getResources().getColor(R.color.bi_D8D8D8));
                    break;
                case 1:
                    jiantouIV.setColorFilter(mContext.getResources().getColor(R.color.lvse));
                    break;
                case 2:
                    jiantouIV.setColorFilter(mContext.getResources().getColor(R.color.lanse));
                    break;
            }
        } else {
            jiantouIV.setVisibility(View.GONE);
        }
        // The time text uses the same hex date with date2OnDaystr. It is set even when the rows
        // above hide shijian_TV.
        if (!StringTool.getIsNull(s.getDate())) {
            Long longtime = Long.parseLong(s.getDate(), 16);
            shijian_TV.setText(DateUtil.date2OnDaystr(longtime));
        }

        neirong_TV1.setText(UnmannedEvent.getName(s.getEventType()));
        // Types 1, 2, 3, 6 and 8 show the sensor name in quotes, or the address followed by "动作"
        // when the name is missing. Type 4 shows the stage number, and type 5 shows the occupancy
        // result. Every other type, including 7, clears both texts.
        switch (s.getEventType()) {
            case 1:

                String m = s.getSensorAddress() + "动作";
                if (StringTool.getIsNull(s.getSensorName())) {
                    neirong_TV2.setText(m);
                } else {
                    neirong_TV2.setText("“" + s.getSensorName() + "“动作");
                }
                neirong_TV3.setText("");
                break;
            case 2:
                m = s.getSensorAddress() + "动作";
                if (StringTool.getIsNull(s.getSensorName())) {
                    neirong_TV2.setText(m);
                } else {
                    neirong_TV2.setText("“" + s.getSensorName() + "“动作");
                }
                neirong_TV3.setText("");
                break;
            case 3:
                m = s.getSensorAddress() + "动作";
                if (StringTool.getIsNull(s.getSensorName())) {
                    neirong_TV2.setText(m);
                } else {
                    neirong_TV2.setText("“" + s.getSensorName() + "“动作");
                }
                neirong_TV3.setText("");
                break;
            case 4:
                neirong_TV2.setText("第" + s.getStage() + "阶段");
                neirong_TV3.setText("");
                break;
            case 5:
                // A state of 1 selects the UI_tishi_dakai_youren text in lanse; any other state
                // selects UI_tishi_dakai_wuren in lvse.
                if (s.getState() == 1) {
                    neirong_TV3.setText(R.string.UI_tishi_dakai_youren);
                    neirong_TV3.setTextColor(mContext.getResources().getColor(R.color.lanse));
                } else {
                    neirong_TV3.setText(R.string.UI_tishi_dakai_wuren);
                    neirong_TV3.setTextColor(mContext.getResources().getColor(R.color.lvse));
                }
                neirong_TV2.setText("结果为");

                break;
            case 6:
            case 8:
                m = s.getSensorAddress() + "动作";
                if (StringTool.getIsNull(s.getSensorName())) {
                    neirong_TV2.setText(m);
                } else {
                    neirong_TV2.setText("“" + s.getSensorName() + "“动作");
                }
                neirong_TV3.setText("");
                break;
            default:
                neirong_TV3.setText("");
                neirong_TV2.setText("");
                break;
        }
        int whiteType = s.getEventType();
        // This runs after the switch, so for types 6, 7 and 8 with isShowState true it replaces
        // the empty third text with the result. The state rule is the same one case 5 uses.
        if (whiteType == 6 || whiteType == 7 || whiteType == 8) {
            if (s.isShowState()) {
                if (s.getState() == 1) {
                    neirong_TV3.setText(R.string.UI_tishi_dakai_youren);
                    neirong_TV3.setTextColor(mContext.getResources().getColor(R.color.lanse));
                } else {
                    neirong_TV3.setText(R.string.UI_tishi_dakai_wuren);
                    neirong_TV3.setTextColor(mContext.getResources().getColor(R.color.lvse));
                }
            }
        }


        addInternalClickListener(holder.itemView, position, null);
    }

    /**
     * Converts dp to pixels, adding 0.5 to round to nearest before the int cast truncates. At
     * density 2.75, 3dp gives 8.25 + 0.5 = 8.75, which becomes 8, and 40dp gives 110.5, which
     * becomes 110.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    //设置值
    public void updata(List<UnmannedLogEntity> arrays) {
        list = arrays;
        notifyDataSetChanged();
    }
}
