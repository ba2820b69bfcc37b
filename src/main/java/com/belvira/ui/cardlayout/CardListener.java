/*
 * Callbacks that hand a swipe handler the card ViewHolder being swiped.
 */
package com.belvira.ui.cardlayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页卡片滑动监听
 */
public interface CardListener {
    void Swipe(RecyclerView.ViewHolder viewHolder);
    void startSwipe(RecyclerView.ViewHolder viewHolder);
}
