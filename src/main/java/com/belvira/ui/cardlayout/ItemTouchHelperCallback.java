/*
 * Drives card swiping through ItemTouchHelper for a RecyclerView laid out by CardLayoutManager,
 * where only the top card can be swiped left or right. While the card moves, onChildDraw tilts and
 * fades it and grows the cards behind toward the next position. Once it is swiped, its item moves
 * from the front of mDatas to the end, the adapter refreshes and cardListener.Swipe is called.
 */
package com.belvira.ui.cardlayout;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvira.tuisong.entity.SceneHouseEntity;

import java.util.List;

/**
 * 首页卡片滑动监听
 */

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter mAdapter;
    private List<SceneHouseEntity> mDatas;
    private CardListener cardListener;

    public void setCardListener(CardListener cardListener) {
        this.cardListener = cardListener;
    }

    public ItemTouchHelperCallback(List<SceneHouseEntity> datas, RecyclerView.Adapter adapter) {

        mDatas = datas;
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Dragging is off entirely. Swipe flags go only to adapter position 0 and only under
        // CardLayoutManager, so every other card and layout gets 0.
        return makeMovementFlags(
                0,//哪个方向允许拖动，  0 哪个都不允许拖动
                viewHolder.getAdapterPosition() == 0 && recyclerView.getLayoutManager() instanceof CardLayoutManager
                        ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0
                //哪个方向允许滑动
        );
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped after moving 30% of the RecyclerView's width, and shorter swipes
        // spring back.
        return 0.3f;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //移除卡片的触摸拦截,并把滑走的卡片移到末尾
        viewHolder.itemView.setOnTouchListener(null);
        // Rotating the removed entry to the end keeps the list size the same. notifyDataSetChanged
        // reruns onLayoutChildren, which gives the touch listener to the new top card.
        int positionStart = viewHolder.getLayoutPosition();
        SceneHouseEntity remove = mDatas.remove(positionStart);
        mDatas.add(remove);
        mAdapter.notifyDataSetChanged();
        if (cardListener != null) {
            cardListener.Swipe(viewHolder);
        }

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {//侧滑时
            // Example: a RecyclerView 1000 px wide and dX 300 give ratio 0.3, a 4.5 degree tilt
            // and alpha 0.7. The clamp keeps the tilt within 15 degrees either way and alpha at or
            // above 0.
            float ratio = dX / recyclerView.getWidth();
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }
            //旋转角度
            itemView.setRotation(CardConfig.DEFAULT_ROTATE_DEGREE * ratio);
            //改变透明度
            itemView.setAlpha(1 - Math.abs(ratio));
            // Children are in add order, deepest first, so the last child is the swiped card and
            // is skipped, and index is each card's depth. With more than SHOW_MAX_COUNT children,
            // child 0, the hidden extra card, is skipped too. Example: with 4 children, child 1
            // has depth 2, and at ratio 0.3 it gets scale 0.83.
            int count = recyclerView.getChildCount();
            if (count > CardConfig.SHOW_MAX_COUNT) {
                for (int i = 1; i < count - 1; i++) {
                    int index = count - i - 1;
                    View view = recyclerView.getChildAt(i);
                    view.setScaleX(1 - CardConfig.SCALE * index + CardConfig.SCALE * Math.abs(ratio));
                    view.setScaleY(1 - CardConfig.SCALE * index + CardConfig.SCALE * Math.abs(ratio));
                    view.setTranslationY((index - Math.abs(ratio)) * itemView.getMeasuredHeight() / CardConfig.TRANSLATION_Y);
                }
            } else {
                for (int i = 0; i < count - 1; i++) {
                    int index = count - i - 1;
                    View view = recyclerView.getChildAt(i);
                    view.setScaleX(1 - CardConfig.SCALE * index + CardConfig.SCALE * Math.abs(ratio));
                    view.setScaleY(1 - CardConfig.SCALE * index + CardConfig.SCALE * Math.abs(ratio));
                    view.setTranslationY((index - Math.abs(ratio)) * itemView.getMeasuredHeight() / CardConfig.TRANSLATION_Y);
                }
            }

        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
