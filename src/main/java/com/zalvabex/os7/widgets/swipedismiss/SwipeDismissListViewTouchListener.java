package com.zalvabex.os7.widgets.swipedismiss;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Swipe a list row sideways to dismiss it. The row follows the finger; once the finger lifts
 * more than a third of the row's width away, canDismiss is asked and onDismiss is called with
 * that row's position. A shorter swipe puts the row back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private ListView mListView;
    private DismissCallbacks mCallbacks;
    private int mSlop;
    private float mDownX;
    private boolean mSwiping;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mSwiping = false;
                mDownPosition = mListView.pointToPosition((int) event.getX(), (int) event.getY());
                mDownView = mDownPosition == ListView.INVALID_POSITION ? null
                        : mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDownView == null) {
                    return false;
                }
                float deltaX = event.getRawX() - mDownX;
                if (!mSwiping && Math.abs(deltaX) > mSlop) {
                    // From here the gesture is a swipe: the list and its scroll parent let go of it.
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownView == null || !mSwiping) {
                    mDownView = null;
                    return false;
                }
                mDownView.setTranslationX(0);
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getRawX() - mDownX) > mDownView.getWidth() / 3f
                        && mCallbacks.canDismiss(mDownPosition);
                if (dismiss) {
                    mCallbacks.onDismiss(mListView, new int[]{mDownPosition});
                }
                mDownView = null;
                mSwiping = false;
                return true;
        }
        return false;
    }
}
