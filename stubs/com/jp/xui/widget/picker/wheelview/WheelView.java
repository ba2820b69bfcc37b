package com.jp.xui.widget.picker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.jp.xui.widget.picker.wheelview.adapter.WheelAdapter;
import com.jp.xui.widget.picker.wheelview.listener.OnItemSelectedListener;

/**
 * Stands in for the XUI picker library's WheelView: a vertical wheel that shows the items of a
 * WheelAdapter, the middle one being the current item. It is turned by dragging or flinging,
 * always comes to rest on an item and then tells the OnItemSelectedListener its position.
 */
public class WheelView extends View {

    /** How the two lines around the current item are drawn: across the view, or around the text. */
    public enum DividerType {
        FILL, WRAP
    }

    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;
    private static final int TEXT_COLOR_CENTER = 0xFF2A2A2A;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isOptions;
    private boolean isCyclic = true;
    private String label;
    private DividerType dividerType = DividerType.FILL;
    private float textSize;
    private float lineSpacingMultiplier = 1.6f;
    private int itemsVisible = 7;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    /** Scroll distance in pixels from item 0 to the middle of the view. */
    private float totalScrollY;
    private int lastSelected = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = isCyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = isCyclic ? Integer.MAX_VALUE / 2 : (int) maxScrollY();
                scroller.fling(0, (int) totalScrollY, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
        paintIndicator.setColor(DIVIDER_COLOR);
        paintIndicator.setStrokeWidth(2);
        paintOuterText.setColor(TEXT_COLOR_OUT);
        paintCenterText.setColor(TEXT_COLOR_CENTER);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        applyTextSize();
    }

    private void applyTextSize() {
        paintOuterText.setTextSize(textSize);
        paintCenterText.setTextSize(textSize);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return lineSpacingMultiplier * textSize;
    }

    private float maxScrollY() {
        return Math.max(0, getCount() - 1) * itemHeight();
    }

    private void scrollBy(float dy) {
        totalScrollY += dy;
        if (!isCyclic) {
            totalScrollY = Math.max(0, Math.min(maxScrollY(), totalScrollY));
        }
        invalidate();
    }

    /** Position of item number n in the adapter, wrapping round in a cyclic wheel. */
    private int wrap(int n) {
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        if (isCyclic) {
            return ((n % count) + count) % count;
        }
        return n < 0 || n >= count ? -1 : n;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scroller.forceFinished(true);
        totalScrollY = 0;
        lastSelected = -1;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setIsOptions(boolean options) {
        isOptions = options;
    }

    public final void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        if (!cyclic) {
            scrollBy(0);
        }
    }

    /**
     * The label is drawn after the middle item (for example "时" after the hour).
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    /**
     * @param size text size in sp
     */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            // The library's WheelView multiplies the size by the display density and truncates it
            // to an int, so it ignores the user's font scale. Here the size is converted as sp, so
            // it follows the font scale and keeps its fraction. For example, 18 at font scale 1.3
            // gives about 23.4 density-independent pixels here, where the library gives 18.
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            applyTextSize();
            requestLayout();
            invalidate();
        }
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // The library clamps the multiplier to the range 1.0 to 4.0. Here any positive value is
        // kept, so a value below 1 makes itemHeight smaller than the text and rows overlap. For
        // example, 0.5 with an 18 sp text gives rows 9 sp apart.
        if (lineSpacingMultiplier > 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Number of rows shown; an even number is raised to the next odd one so one row is in the middle.
     */
    public void setItemsVisible(int visibleCount) {
        if (visibleCount % 2 == 0) {
            visibleCount += 1;
        }
        itemsVisible = visibleCount;
        requestLayout();
        invalidate();
    }

    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        totalScrollY = currentItem * itemHeight();
        if (!isCyclic) {
            totalScrollY = Math.max(0, Math.min(maxScrollY(), totalScrollY));
        }
        lastSelected = getCurrentItem();
        invalidate();
    }

    public final int getCurrentItem() {
        int position = wrap(Math.round(totalScrollY / itemHeight()));
        return Math.max(position, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantHeight = (int) Math.ceil(itemHeight() * itemsVisible);
        float widest = 0;
        for (int i = 0; i < getCount(); i++) {
            widest = Math.max(widest, paintCenterText.measureText(getContentText(i)));
        }
        if (label != null) {
            widest += 2 * paintCenterText.measureText(label);
        }
        int wantWidth = (int) widest + getPaddingLeft() + getPaddingRight() + 40;
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    private String getContentText(int position) {
        Object item = adapter.getItem(position);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() == 0) {
            return;
        }
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int first = (int) Math.floor(totalScrollY / h) - itemsVisible / 2 - 1;
        int last = first + itemsVisible + 2;
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        float top = centerY - h / 2;
        float bottom = centerY + h / 2;
        for (int n = first; n <= last; n++) {
            int position = wrap(n);
            if (position < 0) {
                continue;
            }
            float y = centerY + n * h - totalScrollY;
            boolean inMiddle = y > top && y < bottom;
            canvas.drawText(getContentText(position), centerX, y + baselineShift, inMiddle ? paintCenterText : paintOuterText);
        }
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP) {
            float textWidth = paintCenterText.measureText(getContentText(getCurrentItem()));
            left = Math.max(0, centerX - textWidth / 2 - 20);
            right = Math.min(getWidth(), centerX + textWidth / 2 + 20);
        }
        canvas.drawLine(left, top, right, top, paintIndicator);
        canvas.drawLine(left, bottom, right, bottom, paintIndicator);
        if (label != null) {
            float textWidth = paintCenterText.measureText(getContentText(getCurrentItem()));
            canvas.drawText(label, centerX + textWidth / 2 + paintCenterText.measureText(label), centerY + baselineShift, paintCenterText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            smoothToItem();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    /** Glides to the nearest item; computeScroll reports it when the wheel is at rest. */
    private void smoothToItem() {
        float h = itemHeight();
        int target = Math.round(Math.round(totalScrollY / h) * h);
        scroller.startScroll(0, (int) totalScrollY, 0, target - (int) totalScrollY, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.getCurrY();
            if (scroller.isFinished()) {
                float h = itemHeight();
                if (Math.abs(totalScrollY - Math.round(totalScrollY / h) * h) > 1) {
                    smoothToItem();
                    return;
                }
                // The library posts the selection to its handler with a delay of about 200 ms.
                // Here the listener is called at once, from computeScroll during the frame in
                // which the wheel comes to rest on an item.
                onItemSelected();
            }
            postInvalidateOnAnimation();
        }
    }

    private void onItemSelected() {
        int selected = getCurrentItem();
        lastSelected = selected;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selected);
        }
    }
}
