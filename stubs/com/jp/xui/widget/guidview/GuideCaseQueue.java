package com.jp.xui.widget.guidview;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Stands in for the XUI guide library's GuideCaseQueue: shows its GuideCaseViews one after the
 * other, each one when the one before it is dismissed, and calls the complete listener after the
 * last. Steps added while the queue runs (or after it ended) are shown by the next show().
 */
public class GuideCaseQueue {
    private final Queue<GuideCaseView> mQueue = new LinkedList<>();
    private OnCompleteListener mCompleteListener;
    private GuideCaseView mCurrent;

    public GuideCaseQueue add(GuideCaseView guideCaseView) {
        mQueue.add(guideCaseView);
        return this;
    }

    public GuideCaseQueue setCompleteListener(OnCompleteListener completeListener) {
        mCompleteListener = completeListener;
        return this;
    }

    /**
     * Shows the next step; with none left the queue is complete.
     */
    public void show() {
        mCurrent = mQueue.poll();
        if (mCurrent == null) {
            if (mCompleteListener != null) {
                mCompleteListener.onComplete();
            }
            return;
        }
        mCurrent.setQueueListener(new GuideCaseView.QueueListener() {
            @Override
            public void onNext() {
                show();
            }
        });
        mCurrent.show();
    }

    /**
     * Removes the step on screen and drops the rest; with callComplete the complete listener is
     * still called.
     */
    public void cancel(boolean callComplete) {
        mQueue.clear();
        if (mCurrent != null) {
            GuideCaseView current = mCurrent;
            mCurrent = null;
            current.setQueueListener(null);
            current.skip();
        }
        if (callComplete && mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }
}
