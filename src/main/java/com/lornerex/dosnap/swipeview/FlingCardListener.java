/*
 * Moves the top card with the finger and tilts it in proportion to the horizontal offset. On
 * release it either flies the card off to twice its width or springs it back. The FlingListener
 * hears every progress value through onScroll. After a fling animation ends, it receives
 * onCardExited followed by leftExit or rightExit with the card's data object.
 */
package com.lornerex.dosnap.swipeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * 最上面卡片的拖动：跟手移动并微微旋转，松手时拖过宽度四分之一就飞出，否则弹回。
 * selectLeft / selectRight 用代码把卡片飞出去。
 */
public class FlingCardListener implements View.OnTouchListener {

    private static final int DURATION = 200;
    private static final float MAX_ROTATION = 15f;

    private final View frame;
    private final Object dataObject;
    private final FlingListener mFlingListener;

    private float downX;
    private float downY;
    /**
     * True from the start of a fling until its end callback. While it is set, touches and
     * selectLeft/selectRight are ignored, so a card cannot be flung twice.
     */
    private boolean isAnimationRunning = false;

    public FlingCardListener(View frame, Object itemAtPosition, FlingListener flingListener) {
        this.frame = frame;
        this.dataObject = itemAtPosition;
        this.mFlingListener = flingListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isAnimationRunning) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Stops the parent from intercepting later moves, so the drag stays with the card.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                frame.setTranslationX(dx);
                frame.setTranslationY(dy);
                // The tilt follows progress. On a card 400 pixels wide dragged 100 right, progress
                // is 100/200 = 0.5, giving a rotation of 7.5 degrees.
                frame.setRotation(MAX_ROTATION * getScrollProgress());
                mFlingListener.onScroll(getScrollProgress());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float x = frame.getTranslationX();
                // The release threshold is a quarter of the width. On a 400-pixel card, an offset
                // below -100 flies left and one above 100 flies right. CANCEL is handled like a
                // release.
                if (x < -frame.getWidth() / 4f) {
                    flingOut(true);
                } else if (x > frame.getWidth() / 4f) {
                    flingOut(false);
                } else {
                    // 没拖够距离，弹回原处
                    frame.animate().translationX(0).translationY(0).rotation(0).setDuration(DURATION).setListener(null);
                    mFlingListener.onScroll(0);
                }
                break;
        }
        // Always consumes the event, so this listener keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 拖动进度：向左到 -1，向右到 1。
     */
    private float getScrollProgress() {
        float half = frame.getWidth() / 2f;
        // A card that is not yet laid out has zero width; returning 0 avoids a division by zero.
        if (half <= 0) return 0;
        float p = frame.getTranslationX() / half;
        return Math.max(-1f, Math.min(1f, p));
    }

    public void selectLeft() {
        if (!isAnimationRunning) flingOut(true);
    }

    public void selectRight() {
        if (!isAnimationRunning) flingOut(false);
    }

    private void flingOut(final boolean isLeft) {
        isAnimationRunning = true;
        // Only X and rotation are animated, so any vertical offset from the drag stays as it was.
        float exitX = isLeft ? -frame.getWidth() * 2f : frame.getWidth() * 2f;
        frame.animate()
                .setDuration(DURATION)
                .translationX(exitX)
                .rotation(isLeft ? -MAX_ROTATION : MAX_ROTATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so a later animate() on this view does not run this
                        // end callback again.
                        frame.animate().setListener(null);
                        mFlingListener.onCardExited();
                        if (isLeft) {
                            mFlingListener.leftExit(dataObject);
                        } else {
                            mFlingListener.rightExit(dataObject);
                        }
                        // Reset only after the callbacks, so a selectLeft or selectRight made
                        // inside leftExit or rightExit is still ignored for this card.
                        isAnimationRunning = false;
                    }
                });
    }

    protected interface FlingListener {
        void onCardExited();

        void leftExit(Object dataObject);

        void rightExit(Object dataObject);

        void onScroll(float scrollProgressPercent);
    }

    public interface ActionDownInterface {
        void onActionDownPerform();
    }
}
