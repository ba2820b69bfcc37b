/*
 * Shows one row for a ConModelEntity, with its name and a state text whose wording and color
 * depend on the entity's state code. The constructor inflates the row layout and caches its
 * TextViews through init, then bind stores the entity and fills the row in setview.
 */
package com.belvira.tuisong.uixitongzhuangtai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.tools.StringTool;
import com.belvira.tuisong.entity.ConModelEntity;

public class WurenItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private TextView name_TV;
    private TextView addr_TV;
    private TextView jianwei_TV;
    private TextView state_TV;
    private ConModelEntity entity;

    public WurenItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_wurenzhuangtai, this);
        init(this);
    }

    /**
     * Looks up the row's text views; a null view leaves them unset.
     */
    public void init(View view) {
        if (view == null) {
            return;
        }
        name_TV = (TextView) view.findViewById(R.id.name_TV);
        addr_TV = (TextView) view.findViewById(R.id.addr_TV);
        jianwei_TV = (TextView) view.findViewById(R.id.jianwei_TV);
        state_TV = (TextView) view.findViewById(R.id.state_TV);
    }

    /**
     * A null entity is ignored, so the row keeps whatever it showed before.
     */
    public void bind(ConModelEntity entity) {
        if (entity == null) {
            return;
        }
        this.entity = entity;
        setview();
    }

    private void setview() {
        if (entity == null) {
            return;
        }
        // An empty spare2 falls back to the default name string.
        name_TV.setText(StringTool.getIsNull(entity.getSpare2()) ? context.getResources().getString(R.string.UIWurenPanduan) : entity.getSpare2());

        // Only the state "00" gets the first text in the blue color; every other value, including
        // null, gets the second text in the other color.
        if ("00".equals(entity.state)) {
            state_TV.setText(R.string.StrWurenjiance1);
            state_TV.setTextColor(context.getResources().getColor(R.color.lanse));
        } else {
            state_TV.setText(R.string.StrWurenjiance2);
            state_TV.setTextColor(context.getResources().getColor(R.color.bi_80000000));
        }

    }

    @Override
    public void onClick(View v) {

    }
}
