/*
 * A vertical, endlessly wrapping picker wheel that draws seven rows of adapter strings around a
 * highlighted center row and fades the outer rows with a gradient. Vertical drags add to a single
 * scroll offset (mScrollhight). Every draw turns that offset into the index of the center row and
 * a pixel remainder. On release the offset snaps to the nearest whole item, and the listener gets
 * the old and new index. The view is mCount rows tall. setAdapter must be called before
 * setSelectItem or getSelectItem, because both read the adapter's count.
 */
package com.belvira.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class SelectItemView extends View {
    //上下渐变时候的颜色初始化，可自定义喽~
    private int[] mColors = new int[]{0xfff4f4f4, 0x00f4f4f4, 0xfff4f4f4};
    /**
     * Stop offsets, one for each color in mColors: opaque at the top (0), transparent in the
     * middle (0.5) and opaque at the bottom (1). The gradient drawn over the text therefore fades
     * the outer rows and leaves the center row clear.
     */
    private float[] mPositions = new float[]{0, 0.5f, 1};
    /**
     * 画笔
     */
    private Paint mBeijingPaint;
    private Paint mTextPaint;
    /**
     * Paint for the center row, at one and a half times the base size; mTextPaint draws every
     * other row and the label, and drawText changes its text size on every frame.
     */
    private Paint mSelectTextPaint;

    /**
     * Height set in onMeasure as mItemHeight times mCount; drawText places rows from it, while
     * mWidth, also set in onMeasure, gives the horizontal center.
     */
    private int mHeight;
    /**
     * 宽
     */
    private int mWidth;

    /**
     * 每一项item的高度
     */
    private int mItemHeight;
    /**
     * 字的高度
     */
    private int mTextHeight;
    /**
     * 已经移动的高度
     */
    private int mScrollhight = 0;

    /**
     * 上一次选中的item
     */
    private int oldValue;
    /**
     * Most index arithmetic wraps modulo getCount(). onDraw and ACTION_UP skip work when the
     * adapter is null or empty, but getSelectItem and setSelectItem read it without that check.
     */
    private SelectItemAdapter mAdapter;
    private SelectItemListener mListener;

    /**
     * 上一次按下坐标
     */

    private int mKeyX;
    /**
     * Y of the last touch event; ACTION_MOVE adds the difference from this to the scroll and then
     * overwrites it, so each move event contributes only its own delta.
     */
    private int mKeyY;

    /**
     * Base text size, 16sp converted to pixels; field initializers run after the View constructor,
     * so getResources() works here and the value is ready before init() reads it.
     */
    private float mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());

    public SelectItemView(Context context) {
        super(context);
        init(context);
    }

    public SelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text goes first and the gradient second, so the gradient covers the rows; nothing is
        // drawn until a non-empty adapter is set.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            drawText(canvas);
            drawBeijing(canvas);
        }
    }

    /**
     * 各项文字的最大宽度
     */
    private int mItemText_length;
    private String mLaber;
    /**
     * Set through setGrivite: Gravity.CENTER centers each row on its own width, and any other
     * value, including the default 0, right-aligns rows inside a block as wide as the widest item.
     */
    private int grivite;
    /**
     * 画字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // 画出选择区域
        Paint selectpaintbm = new Paint();
        // A translucent white band, one item high and centered on the view's actual height, marks
        // the selection slot behind the center row.
        selectpaintbm.setColor(0x99ffffff);
        int left = 0;
        int right = width;
        int top = height / 2 - mItemHeight / 2;
        int bottom = height / 2 + mItemHeight / 2;
        Rect selectbm = new Rect(left, top, right, bottom);
        canvas.drawRect(selectbm, selectpaintbm);

        //下标越界时候补位置
        int mScrollh = mScrollhight + (mScrollhight > 0 ? 1 : -1) * mItemHeight / 2;
        //根据下标时补y轴标长，
        int y_buchang = mScrollh % mItemHeight - (mScrollhight <= 0 ? -1 : 1) * mItemHeight / 2;

        //从上到下第一项的下标位置
        int top_item = mScrollhight + mItemHeight / 2;
        // Example with mItemHeight 40: a scroll of 50 gives mScrollh 70, y_buchang 70%40-20 = 10
        // and top_item 70/40 = 1, so item 1 sits 10 px above center; a scroll of -50 gives
        // y_buchang -30+20 = -10 and top_item -30/40 = 0, which the next step lowers to -1 and the
        // wrap turns into count-1.
        top_item /= mItemHeight;
        //负向滑动超过半项时补一位
        top_item -= (mScrollhight < -(mItemHeight / 2) ? 1 : 0);
        //负数 取整
        top_item = ((top_item % mAdapter.getCount()) + mAdapter.getCount()) % mAdapter.getCount();
        // Row i is drawn i item heights above center and shows index top_item - i, so higher
        // indices appear below; an upward drag raises mScrollhight and moves the list up.
        for (int i = -3; i < 4; i++) {
            //字体下标(取整)
            int ixs = top_item - i;
            // Wraps negative indices; e.g. top_item 0, i = 2 and 5 items give (-2+5)%5 = 3.
            ixs = (ixs + mAdapter.getCount()) % mAdapter.getCount();
            Paint paint = null;
            if (i == 0) {
                paint = mSelectTextPaint;
                if (!(mLaber==null)){
                    // The label starts 5 px right of the item block at x = mWidth/2 +
                    // mItemText_length/2 + 5, using mTextPaint at the size the i = -1 row just
                    // set.
                    canvas.drawText(mLaber, (mWidth / 2) + (mItemText_length / 2)+5, mHeight / 2 + mTextHeight / 2-10, mTextPaint);
                }
            } else {
                paint = mTextPaint;
                //离中间项越远字体越小
                int textSize = (int) (mTextSize * 8 / 5 / Math.pow(2, Math.abs(i)) + 5);
                // With mTextSize 48 px, rows 1, 2 and 3 away from center get 48*8/5/2^d + 5,
                // truncated: 43, 24 and 14 px.
                paint.setTextSize(textSize);
            }
            float quanjulength = mItemText_length;
            if (grivite==Gravity.CENTER){
                // With CENTER, x works out to mWidth/2 - w/2; otherwise x = mWidth/2 +
                // mItemText_length/2 - w, so right edges line up at the end of the widest item.
                // Both shift left 10 px per row away from center.
                quanjulength = paint.measureText(mAdapter.getItem(ixs));
            }
            // mHeight/2 + mTextHeight/2 puts the baseline so the text sits about centered; each
            // row then moves up one item per i and by the scroll remainder y_buchang.
            canvas.drawText(mAdapter.getItem(ixs), (mWidth / 2)-paint.measureText(mAdapter.getItem(ixs))+quanjulength/2- Math.abs(i) * 10, mHeight / 2 + mTextHeight / 2 - mItemHeight * i - y_buchang - 0, paint);
        }
    }

    /**
     * 画阴影
     *
     * @param canvas
     */
    private void drawBeijing(Canvas canvas) {
        int width = SelectItemView.this.getWidth();
        int height = SelectItemView.this.getHeight();
        //绘制范围
        Rect Rect = new Rect(0, 0, width, height);
        //前四个参数为渐变起点和终点坐标，其后为颜色数组、位置数组和平铺模式
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, height, mColors, mPositions, Shader.TileMode.CLAMP);
        // The gradient is rebuilt on each frame from the current height; CLAMP holds the end
        // colors at the edges.
        mBeijingPaint.setShader(mLinearGradient);
        canvas.drawRect(Rect, mBeijingPaint);
    }

    /**
     * Runs in every constructor after the field initializers, so mTextSize is already set.
     */
    private void init(Context context) {
        mTextPaint = new Paint();
        mTextPaint.setColor(0xff8f8f8f);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);

        mSelectTextPaint = new Paint();
        mSelectTextPaint.setColor(0xff282828);
        mSelectTextPaint.setTextSize(3 * mTextSize / 2);
        mSelectTextPaint.setAntiAlias(true);

        mBeijingPaint = new Paint();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        //根据字体高度计算项高和字高
        mItemHeight = (int) (1.3 * (int) (fm.bottom - fm.top));
        // Row height is 1.3 times the font's line height (bottom - top); mTextHeight is half that
        // line height plus the descent, measured at the base size.
        mTextHeight = (int) ((fm.bottom - fm.top) / 2 + fm.descent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Requested on every event so that an enclosing scrolling parent does not take over
            // the vertical drag.
            if (getParent() != null) {
                //一旦父容器拦截事件，再也收不到ACTION_UP？？怪怪的
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mKeyX = (int) event.getX();
                mKeyY = (int) event.getY();
                //这里必须要返回true才能接受ACTION_MOVE和ACTION_UP事件
                return true;
            case MotionEvent.ACTION_MOVE:
                int oy = (int) event.getY();
                // Each pixel of finger movement scrolls two pixels; moving up (smaller y) raises
                // the offset.
                mScrollhight = mScrollhight + (mKeyY - oy) * 2;
                mKeyY = oy;
                invalidate();
                return true;
//            回调动画图完成效果，只获取最终结果
            case MotionEvent.ACTION_UP:
                if (mAdapter == null || mAdapter.getCount() == 0) {
                    return true;
                }
                // Snapping with mItemHeight 40 and 5 items: 230 becomes 30, then 50, then 40,
                // giving index 1; -230 becomes -30, then -50, then -40, giving -1, which wraps to
                // 4. The modulo keeps the sign and limits the offset to one cycle.
                mScrollhight %= (mAdapter.getCount() * mItemHeight);
                mScrollhight += (mScrollhight > 0 ? 1 : -1) * mItemHeight / 2;
                mScrollhight = mScrollhight / mItemHeight * mItemHeight;
                //*************这里求得最终选得得下标*************//
                int newValue = mScrollhight / mItemHeight;
                newValue = (newValue % mAdapter.getCount() + mAdapter.getCount()) % mAdapter.getCount();
                // Called on every release, even when the index did not change.
                if (mListener != null) {
                    mListener.ItemChange(this, oldValue, newValue);
                }
                oldValue = newValue;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = measureWidth(widthMeasureSpec);
        // The height ignores heightMeasureSpec and is mCount rows; setCount only stores the
        // number, which takes effect at the next measure pass.
        setMeasuredDimension(mWidth, mItemHeight * mCount);
        mHeight = mItemHeight * mCount;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);


        //模式 1073741824   EXACTLY 精确值模式，当我们讲控件的layout_width或layout_height指定为具体数值时如andorid:layout_width="50dip"，或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸
        //模式-2147483648   AT_MOST 最大值模式，当控件的layout_width或layout_height指定为wrap_content时，控件大小一般会随着控件的子空间或内容进行变化，此时控件尺寸只要不超过父控件允许的最大尺寸即可。
        //模式    0         UNSPECIFIED 不指定其大小测量模式，View 想要多大就多大。
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            // UNSPECIFIED falls back to 500 px; AT_MOST and EXACTLY both take the given size.
            default:
                specSize = 500;
                break;
        }
        return specSize;
    }

    public void setAdapter(SelectItemAdapter adapter) {
        mAdapter = adapter;
        mItemText_length = 0;
        // drawText leaves mTextPaint at a smaller size, so it is reset to measure the widest item
        // at the base size.
        mTextPaint.setTextSize(mTextSize);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            //获取字体长度集合
            mItemText_length = (int) Math.max(mItemText_length, mTextPaint.measureText(mAdapter.getItem(i)));
        }
    }

    /**
     * 自定义选择改变监听器
     */
    public interface SelectItemListener {
        /**
         * Sent after each release snap and by setSelectItem, with the previous and new index.
         */
        void ItemChange(SelectItemView mSelectItemView, int oldValue, int newValue);
    }

    /**
     * 自定义数据适配器(也可以构造方法获取)
     */
    public interface SelectItemAdapter {
        String getItem(int i);

        int getCount();
    }


    public void setChangeListener(SelectItemListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取当前选择得item下标
     *
     * @return
     */
    public int getSelectItem() {
        // Truncating division is exact after a snap or setSelectItem, since both leave the offset
        // a multiple of mItemHeight; mid-drag it rounds toward zero.
        int newValue = mScrollhight / mItemHeight;
        newValue = (newValue % mAdapter.getCount() + mAdapter.getCount()) % mAdapter.getCount();
        return newValue;
    }

    private int mCount = 5;

    /**
     * 设置高亮项
     *
     * @param i
     */
    public void setSelectItem(int i) {
        // An out-of-range index is ignored without a callback; an offset of i*mItemHeight puts
        // index i at center.
        if (i < mAdapter.getCount() && i >= 0) {
            mScrollhight = i * mItemHeight;
            invalidate();
            if (mListener != null) {
                mListener.ItemChange(this, oldValue, i);
            }
            oldValue = i;
        }
    }

    public void setLable(String lable) {
        mLaber = lable;
    }

    public void setCount(int count) {
        mCount = count;
    }
    public void setGrivite(int grivite){
        this.grivite = grivite;
    }
}
