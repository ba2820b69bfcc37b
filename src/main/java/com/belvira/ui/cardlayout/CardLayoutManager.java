/*
 * Lays out adapter items as a centred stack of cards, with position 0 on top at full size and each
 * deeper card scaled down and shifted down by a fraction of its height. Every layout pass detaches
 * all children and rebuilds the stack, so a notifyDataSetChanged after the data is reordered
 * restacks the cards. Only the top card gets mOnTouchListener.
 */
package com.belvira.ui.cardlayout;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页卡片布局管理器
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * 触摸事件
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes every touch on the card, so its own click handling is never
            // reached.
            return true;//屏蔽掉顶部卡片的触摸事件
        }
    };

    public CardLayoutManager(RecyclerView recyclerView) {
        this.mOnTouchListener = mOnTouchListener;

    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        removeAllViews();
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount > CardConfig.SHOW_MAX_COUNT) {
            // With more than SHOW_MAX_COUNT items, positions SHOW_MAX_COUNT down to 0 are laid
            // out, one more than the visible count. Adding from the deepest makes position 0 last,
            // so it is drawn on top.
            for (int i = CardConfig.SHOW_MAX_COUNT; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                int left = widthSpace / 2;
                int top = heightSpace / 2;
                layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

                // The extra deepest card copies the scale and offset of the card in front of it,
                // so it stays hidden behind that card.
                if (i == CardConfig.SHOW_MAX_COUNT) {
                    view.setScaleX(1 - CardConfig.SCALE * (i - 1));
                    view.setScaleY(1 - CardConfig.SCALE * (i - 1));
                    view.setTranslationY(view.getMeasuredHeight() * (i - 1) / CardConfig.TRANSLATION_Y);
                } else if (i > 0) {
                    // Example with i = 2 and a 700 px tall card: scale 0.8 and translationY 700 *
                    // 2 / 14 = 100 px.
                    view.setScaleX(1 - CardConfig.SCALE * i);
                    view.setScaleY(1 - CardConfig.SCALE * i);
                    view.setTranslationY(view.getMeasuredHeight() * i / CardConfig.TRANSLATION_Y);
                } else {
                    view.setOnTouchListener(mOnTouchListener);
                }


            }
        } else {
            // With SHOW_MAX_COUNT items or fewer, every item is stacked the same way and there is
            // no hidden extra card. Zero items leave the stack empty.
            for (int i = itemCount - 1; i >= 0; i--) {
                View view = recycler.getViewForPosition(i);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
                int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
                int left = widthSpace / 2;
                int top = heightSpace / 2;
                layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

                if (i > 0) {
                    view.setScaleX(1 - CardConfig.SCALE * (i));
                    view.setScaleY(1 - CardConfig.SCALE * (i));
                    view.setTranslationY(view.getMeasuredHeight() * (i) / CardConfig.TRANSLATION_Y);
                } else {
                    view.setOnTouchListener(mOnTouchListener);
                }
            }
        }

    }

}
