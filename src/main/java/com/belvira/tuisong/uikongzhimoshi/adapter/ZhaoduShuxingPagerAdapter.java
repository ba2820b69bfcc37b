/*
 * Supplies ViewPager pages, one ZhaoduShuxingView per condition entity, with page titles taken
 * from the entity's condition names. addAll copies the given list. The public-forbidden flag and
 * the save and refresh listeners are stored here and handed to each page when it is instantiated.
 * Pages are built on demand in instantiateItem and removed in destroyItem, and the page view
 * itself is the key object matched in isViewFromObject.
 */
package com.belvira.tuisong.uikongzhimoshi.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvira.tuisong.listener.BaocunListener;
import com.belvira.tuisong.listener.ShuaxinListener;
import com.belvira.tuisong.uikongzhimoshi.entity.ZhaoduEntity;
import com.belvira.tuisong.uikongzhimoshi.view.ZhaoduShuxingView;

import java.util.ArrayList;
import java.util.List;

public class ZhaoduShuxingPagerAdapter extends PagerAdapter{
    /**
     * Starts empty, so getCount returns 0 before addAll.
     */
    private List<ZhaoduEntity> mItems = new ArrayList<>();
    private boolean isgonggongjinzhi = false;
    private BaocunListener baocunListener;
    private ShuaxinListener shuaxinListener;

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Defers to PagerAdapter's default, which treats existing pages as unchanged, so pages
        // already created keep their old data after a new addAll.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object){
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position){
        // Page settings are read only at creation, so setters called later reach only pages
        // created afterwards.
        ZhaoduShuxingView view = new ZhaoduShuxingView(container.getContext());
        ZhaoduEntity model = mItems.get(position);
        view.setIsgonggongjinzhi(isgonggongjinzhi);
        view.putData(model);
        view.setBaocunListener(baocunListener);
        view.setShuaxinListener(shuaxinListener);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount(){
        return mItems.size();
    }

    @Override
    public String getPageTitle(int position){
        // A missing name falls back to 条件 plus the index, e.g. "条件2" for position 2.
        if(mItems.get(position).getTiaojianNames() == null) return "条件" + position;
        String title = mItems.get(position).getTiaojianNames();
        // Unlike the list adapter, ten characters already trigger truncation: a ten-character
        // title becomes those ten characters plus "...".
        if(title.length() >= 10){
            title = title.substring(0, 10) + "...";
        }
        return title;
    }

    public ZhaoduEntity getColorItem(int position){
        return mItems.get(position);
    }

    public void addAll(List<ZhaoduEntity> list){
        // Copies the list, so later changes to the caller's list do not alter the pages. The pager
        // is not notified here; a refresh needs notifyDataSetChanged from the caller.
        mItems = new ArrayList<>(list);
    }

    public void setIsgonggongjinzhi(boolean isgonggongjinzhi) {
        this.isgonggongjinzhi = isgonggongjinzhi;
    }

    public void setBaocunListener(BaocunListener baocunListener) {
        this.baocunListener = baocunListener;
    }

    public void setShuaxinListener(ShuaxinListener shuaxinListener) {
        this.shuaxinListener = shuaxinListener;
    }
}
