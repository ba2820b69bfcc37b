/*
 * Offers the same mode entries as swipeable pages and reports the chosen one to a registered
 * listener. init inflates the layout, finds the pager, its tab strip, the circle indicator, the
 * hint views and jianhuanbanTV, and schedules jianhuanbanTV to fade after 3000 ms. initdata then
 * builds the version-filtered MoshiEntity list, binds it to a MoshiListPagerAdapter, and links the
 * tab strip and indicator to the pager. A page's chuangjianBT button reaches onClick with its
 * position in the view tag, and onClick forwards that entry of list; a tap on jianhuanbanTV
 * forwards null. A SharedPreferences flag makes the swipe hint run only on the first construction.
 */
package com.belvira.tuisong.uikongzhimoshi.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvira.R;
import com.belvira.icontrol.businesslogic.ConfigManager;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tools.AnimUtil;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.uikongzhimoshi.adapter.MoshiListPagerAdapter;
import com.belvira.tuisong.uikongzhimoshi.entity.MoshiEntity;
import com.belvira.ui.RecyclerTabLayout;
import com.belvira.ui.circleindicator.CircleIndicator;
import com.belvira.view.pagetransformer.StackPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class TianjiaXuanzeMoshiView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private KongzhiquyuListener kongzhiquyuListener;
    private TextView jianhuanbanTV;

    private RecyclerTabLayout recycler_tab_layout;
    private CircleIndicator indicator;
    private ViewPager view_pager;
    private ImageView zuoIV;
    private ImageView youIV;
    private LinearLayout tishiLL;

    /**
     * Must keep the same order as the adapter's pages, because onClick looks up the chosen entity
     * here using the position taken from the button tag.
     */
    private List<MoshiEntity> list;
    private MoshiListPagerAdapter adapter;

    public TianjiaXuanzeMoshiView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * context is stored first because initdata reads resources and preferences through it. The
     * view lookups come before initdata because it binds the pager, tab strip, indicator and hint
     * views found here.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.dialog_tianjia_moshi2, this);

        recycler_tab_layout = findViewById(R.id.recycler_tab_layout);
        indicator = findViewById(R.id.indicator);
        view_pager = findViewById(R.id.view_pager);
        zuoIV = findViewById(R.id.zuoIV);
        youIV = findViewById(R.id.youIV);
        tishiLL = findViewById(R.id.tishiLL);
        jianhuanbanTV = findViewById(R.id.jianhuanbanTV);
        // Visibility is not set here, so jianhuanbanTV is shown during the 3 seconds only if the
        // layout already makes it visible.
        jianhuanbanTV.postDelayed(new Runnable() {
            @Override
            public void run() {
                hindjianhuanbanTV();
            }
        }, 3000);
        initdata();
        click();
    }


    /**
     * Fades jianhuanbanTV with the danchu animation and sets it INVISIBLE when the animation ends.
     * This keeps it hidden, and since invisible views get no touches, its null callback stops
     * firing.
     */
    private void hindjianhuanbanTV() {
        Animation danchuAnim = AnimationUtils.loadAnimation(context, R.anim.danchu);
        danchuAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                jianhuanbanTV.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        jianhuanbanTV.startAnimation(danchuAnim);
    }

    /**
     * Uses the same version filters and the same exclusion of code 11 as the grid view, but a
     * different code order, so the first pages differ. Example: with "0" the pages run 3, 1, 4,
     * 10, 8 and so on, for 12 pages. With "6" they start 9, 5, 1, 4, 10, for 14 pages. With any
     * other version they start 3, 9, 5, 1, 4, for 15 pages.
     */
    private void initdata() {
        list = new ArrayList<>();
        String APPVersion = ConfigManager.GetAPPVersion();
        int moshilist[] = {
                3, 9, 5, 1, 4, 10, 8, 12, 13, 14, 254, 17, 101, 6, 7, 11,
        };
        for (int i = 0; i < moshilist.length; i++) {
            // A null version matches no branch, because each comparison is made on the literal, so
            // nothing is filtered.
            if ("0".equals(APPVersion)) {
                if (moshilist[i] == 5 || moshilist[i] == 7 || moshilist[i] == 9)
                    continue;
            } else if ("1".equals(APPVersion)) {

            } else if ("6".equals(APPVersion)) {
                if (moshilist[i] == 3)
                    continue;
            }
            // Only case 11 clears this flag, which keeps that entity off the pages.
            boolean isxianshi = true;
            MoshiEntity entity = new MoshiEntity();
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
        adapter = new MoshiListPagerAdapter();
        // The adapter gets the finished list and this view as its click listener. That is how taps
        // on the pages' chuangjianBT buttons reach onClick.
        adapter.addAll(list);
        adapter.setClickListener(this);
        view_pager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, instead of the default of
        // one, so nearby pages are not rebuilt while swiping.
        view_pager.setOffscreenPageLimit(3);
        // Opens on index 4 of the filtered list with a smooth scroll. Example: version "0" lands
        // on code 8, version "6" on code 10, and any other version on code 4.
        view_pager.setCurrentItem(4, true);
        // Passing true draws pages from last to first, so a lower-index page is painted over the
        // pages after it.
        view_pager.setPageTransformer(true, new StackPageTransformer(view_pager));
        // The tab strip and indicator are linked only after the adapter is set, because both read
        // their pages from the pager.
        recycler_tab_layout.setUpWithViewPager(view_pager);
        indicator.setViewPager(view_pager);
        // Show the swipe hint only the first time
        boolean ishui = SharedPreferencesTool.getBoolean(context, "moshixuanze_shuomingtishi", false);
        // The flag reads false until it has been written, so the hint and the animations on zuoIV
        // and youIV (started with opposite boolean arguments) run only while it is unset. The flag
        // is written as true in this same pass, so later instances skip the hint.
        if (!ishui) {
            tishiLL.setVisibility(VISIBLE);
            AnimUtil.zuoyoufanzhuanAnim(zuoIV, true);
            AnimUtil.zuoyoufanzhuanAnim(youIV, false);
            SharedPreferencesTool.putBoolean(context, "moshixuanze_shuomingtishi", true);
        }

    }

    /**
     * Moves the pager to page index ii. ViewPager clamps an index outside 0 to count-1.
     */
    public void setnumColumns(int ii) {
        view_pager.setCurrentItem(ii);
    }

    private void click() {
        jianhuanbanTV.setOnClickListener(this);

    }

    /**
     * Two ids arrive here: jianhuanbanTV, registered in click, and chuangjianBT, whose listener is
     * set through the adapter. For chuangjianBT the tag is unboxed to int, so it must hold an
     * Integer page position. That position is checked against the list size before the entity is
     * forwarded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jianhuanbanTV:
                if (kongzhiquyuListener != null) {
                    kongzhiquyuListener.monItemClick(null);
                }
                break;
            case R.id.chuangjianBT:
                int chuangjianBT_position = (int) v.getTag();
                if (kongzhiquyuListener != null) {
                    DebugLog.E_Z("-position-" + chuangjianBT_position);
                    if (list != null && chuangjianBT_position < list.size())
                        kongzhiquyuListener.monItemClick(list.get(chuangjianBT_position));
                }
                break;

        }
    }

    public interface KongzhiquyuListener {
        void monItemClick(MoshiEntity menu);
    }

    public void setKongzhiquyuListener(KongzhiquyuListener kongzhiquyuListener) {
        this.kongzhiquyuListener = kongzhiquyuListener;
    }

}
