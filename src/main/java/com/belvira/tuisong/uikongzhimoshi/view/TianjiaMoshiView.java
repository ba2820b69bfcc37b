/*
 * Builds a grid of mode entries the user can pick from, and reports the pick to a registered
 * listener. On construction, init inflates the layout, shows jianhuanbanTV and schedules it to
 * fade out. initdata then turns a fixed array of integer type codes into MoshiEntity items,
 * filtered by the app version from ConfigManager, and gives them to the grid's adapter. A grid tap
 * passes the entity at that position to KongzhiquyuListener, and a tap on jianhuanbanTV passes
 * null instead. The listener is read only when a tap happens, so it can be registered at any time
 * after construction.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.uikongzhimoshi.adapter.MoshiTianjiaAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;

import java.util.ArrayList;
import java.util.List;

public class TianjiaMoshiView extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private GridView add_gridview;
    private MoshiTianjiaAdapter moshiTianjiaAdapter;
    /**
     * Holds the entities in grid order. onItemClick looks entries up here by grid position, so
     * this list must keep the same order as the list given to the adapter.
     */
    private List<MoshiEntity> list;
    /**
     * Stays null until setKongzhiquyuListener is called, and both click handlers do nothing while
     * it is null.
     */
    private KongzhiquyuListener kongzhiquyuListener;
    private TextView jianhuanbanTV;

    public TianjiaMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The order of steps matters. context must be stored before initdata, which reads string
     * resources through it. Both views must be found before the fade is scheduled and before click
     * attaches its listener.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dialog_tianjia_moshi, this);
        add_gridview = findViewById(R.id.add_gridview);
        jianhuanbanTV = findViewById(R.id.jianhuanbanTV);
        jianhuanbanTV.setVisibility(VISIBLE);
        // The runnable goes onto the view's message queue, so the fade starts on the UI thread
        // about 2500 ms after construction.
        jianhuanbanTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                hindjianhuanbanTV();
            }
        }, 2500);
        initdata();
        click();
    }

    /**
     * Plays the danchu animation on jianhuanbanTV, then sets the view INVISIBLE when the animation
     * ends so it stays hidden. Unlike GONE, INVISIBLE keeps the view's space in the layout.
     */
    private void hindjianhuanbanTV() {
        Animation danchuAnim = AnimationUtils.loadAnimation(context, R.anim.danchu);
        danchuAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An INVISIBLE view gets no touch events, so the null callback in onClick can only
                // fire before the fade finishes.
                jianhuanbanTV.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        jianhuanbanTV.startAnimation(danchuAnim);
    }

    /**
     * Version "0" drops codes 5, 7 and 9, version "6" drops code 3, and version "1" or any other
     * value drops nothing. Code 11 is always left out through isxianshi. Example: with "0", the 16
     * codes lose 5, 9 and 7, leaving 13, and dropping 11 leaves 12 grid items. With "6" the result
     * is 14 items, and with any other version it is 15.
     */
    private void initdata() {
        list = new ArrayList<>();
        String APPVersion = ConfigManager.GetAPPVersion();
        // The array order becomes the grid order, so reordering it changes the positions reported
        // to the listener.
        int moshilist[] = {
                1, 4, 10, 8, 5, 9, 12, 13, 3, 14, 254, 17, 101, 6, 7, 11,
        };
        for (int i = 0; i < moshilist.length; i++) {
            // Comparing against the literal means a null version throws nothing; it just matches
            // none of the branches and filters nothing.
            if ("0".equals(APPVersion)) {
                if (moshilist[i] == 5 || moshilist[i] == 7 || moshilist[i] == 9)
                    continue;
            } else if ("1".equals(APPVersion)) {

            } else if ("6".equals(APPVersion)) {
                if (moshilist[i] == 3)
                    continue;
            }
            // Lets a case build an entity but keep it out of the grid; only case 11 sets it to
            // false.
            boolean isxianshi = true;
            MoshiEntity entity = new MoshiEntity();
            // Each case sets the display name and the explanation text from string resources, plus
            // the type code itself, which is what the listener sees on the chosen entity.
            switch (moshilist[i]) {
                case 1:
                    entity.setName(context.getResources().getString(R.string.UIdingshimoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strdingshimoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 17:
                    entity.setName(context.getResources().getString(R.string.UIDuodianDingshi));
                    entity.setShuoming(context.getResources().getString(R.string.StrDuodiandingshimoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 12:
                    entity.setName(context.getResources().getString(R.string.UIDuohongwaiMoshi));
                    entity.setShuoming(context.getResources().getString(R.string.StrDuohongwaiMoshiShuoming));
                    entity.setType(moshilist[i]);
                    break;
                case 13:
                    entity.setName(context.getResources().getString(R.string.UIqichuangmoshi));
                    entity.setShuoming(context.getResources().getString(R.string.StrQichuangMoshiShuoming));
                    entity.setType(moshilist[i]);
                    break;
                case 14:
                    entity.setName(context.getResources().getString(R.string.UIMenxianMoshi));
                    entity.setShuoming(context.getResources().getString(R.string.StrMenxianMoshiShuoming));
                    entity.setType(moshilist[i]);
                    break;
                case 254:
                    entity.setName(context.getResources().getString(R.string.UIZongkongMoshi));
                    entity.setShuoming(context.getResources().getString(R.string.StrMenxianMoshiZongkongShuoming));
                    entity.setType(moshilist[i]);
                    break;
                case 3:
                    entity.setName(context.getResources().getString(R.string.UIqiyemoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strqiyemoshi));
                    entity.setType(moshilist[i]);
                    break;

                case 4:
                    entity.setName(context.getResources().getString(R.string.UIhuanyingmoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strhuanyingmoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 18:
                    entity.setName(context.getResources().getString(R.string.UImoshiZengqinghuanying));
                    entity.setShuoming(context.getResources().getString(R.string.Strhuanyingmoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 10:
                    entity.setName(context.getResources().getString(R.string.UIqiye_zengqiang));
                    entity.setShuoming(context.getResources().getString(R.string.Strqiyemoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 11:
                    entity.setName(context.getResources().getString(R.string.UIzhinengMoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strzhinnengmoshi));
                    entity.setType(moshilist[i]);
                    isxianshi = false;
                    break;
                case 6:
                    entity.setName(context.getResources().getString(R.string.UIkongtiaojieneng));
                    entity.setShuoming(context.getResources().getString(R.string.Strkongtiaojieneng));
                    entity.setType(moshilist[i]);
                    break;
                case 7:
                    entity.setName(context.getResources().getString(R.string.UIzidongtiaojiemoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strzidongtiaojiemoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 8:
                    entity.setName(context.getResources().getString(R.string.UIwurenmoshi_zengqiang));
                    entity.setShuoming(context.getResources().getString(R.string.StrZengqingxingwurenmoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 9:
                    entity.setName(context.getResources().getString(R.string.UIlidianmoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strlidianmoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 5:
                    entity.setName(context.getResources().getString(R.string.UIwenxinmoshi));
                    entity.setShuoming(context.getResources().getString(R.string.Strwenxinmoshi));
                    entity.setType(moshilist[i]);
                    break;
                case 101:
                    entity.setName(context.getResources().getString(R.string.UIPaifengshanMoshi));
                    entity.setShuoming(context.getResources().getString(R.string.StrPaifengshanMoshi));
                    entity.setType(moshilist[i]);
                    break;
            }
            if (isxianshi)
                list.add(entity);


        }
        // The adapter is created after the loop so it gets the fully filtered list. Registering
        // this view as the item click listener sends grid taps to onItemClick.
        moshiTianjiaAdapter = new MoshiTianjiaAdapter(context, list);
        add_gridview.setAdapter(moshiTianjiaAdapter);
        add_gridview.setOnItemClickListener(this);
    }

    /**
     * Changes the grid's column count after construction. This affects layout only, not the list
     * order or the positions reported.
     */
    public void setnumColumns(int ii) {
        add_gridview.setNumColumns(ii);
    }

    private void click() {
        jianhuanbanTV.setOnClickListener(this);

    }

    /**
     * position is the index of the tapped cell. It is checked against the list size before the
     * lookup, so an out-of-range value is ignored instead of throwing. Nothing is logged or
     * forwarded while no listener is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kongzhiquyuListener != null) {
            DebugLog.E_Z("-position-" + position);
            if (list != null && position < list.size())
                kongzhiquyuListener.monItemClick(list.get(position));
        }

    }

    /**
     * Only jianhuanbanTV has this view as its click listener, so the single handled id sends null
     * to the listener instead of an entity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jianhuanbanTV:
                if (kongzhiquyuListener != null) {
                    kongzhiquyuListener.monItemClick(null);
                }
                break;
        }
    }

    /**
     * Implemented by the host. It receives the tapped MoshiEntity, or null when the tap came from
     * jianhuanbanTV.
     */
    public interface KongzhiquyuListener {
        void monItemClick(MoshiEntity menu);
    }

    public void setKongzhiquyuListener(KongzhiquyuListener kongzhiquyuListener) {
        this.kongzhiquyuListener = kongzhiquyuListener;
    }

    private void showXiangqing() {

    }
}
