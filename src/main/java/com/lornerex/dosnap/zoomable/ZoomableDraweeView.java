/*
 * Drawee view whose drawing is transformed by a matrix owned by the inner PinchController.
 * onLayout gives the controller the view rect as both view and image bounds. Touches go to the
 * controller first: it zooms through a ScaleGestureDetector, pans with one finger while zoomed,
 * and clamps so the image keeps covering the view. Each clamp notifies the listener set in the
 * constructor, which invalidates; onDraw then applies the matrix before drawing.
 */
package com.lornerex.dosnap.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * 可双指缩放、拖动的 DraweeView：触摸交给 ZoomableController，绘制时套用它给出的变换。
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private final ZoomableController mZoomableController = new PinchController();

    public ZoomableDraweeView(Context context) {
        super(context);
        mZoomableController.setListener(new ZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                invalidate();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Image bounds equal view bounds, so clamping treats the whole view rect as the image,
        // whatever the drawable's real size.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        mZoomableController.setViewBounds(bounds);
        mZoomableController.setImageBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save, concat and restore confine the zoom transform to this view's own drawing.
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mZoomableController.onTouchEvent(event)) {
            // 放大后拖动时不让 ViewPager 翻页
            if (mZoomableController.getScaleFactor() > 1.0f) {
                // Stops the parent from intercepting only while zoomed; at 1x the parent can still
                // take horizontal swipes.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        // Events the controller does not claim fall back to normal DraweeView handling.
        return super.onTouchEvent(event);
    }

    /**
     * 缩放在 1 到 3 倍之间，拖动不超出图片范围。
     */
    private class PinchController implements ZoomableController, ScaleGestureDetector.OnScaleGestureListener {
        private static final float MAX_SCALE = 3.0f;
        private Listener mListener;
        private boolean mEnabled = true;
        private final RectF mImageBounds = new RectF();
        private final RectF mViewBounds = new RectF();
        private final Matrix mTransform = new Matrix();
        private final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(), this);
        private float mLastX, mLastY;

        @Override
        public void setListener(Listener listener) {
            mListener = listener;
        }

        @Override
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
            // Disabling resets the matrix to identity, so the image returns to 1x and unpanned.
            if (!enabled) mTransform.reset();
        }

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public void setImageBounds(RectF imageBounds) {
            mImageBounds.set(imageBounds);
        }

        @Override
        public void setViewBounds(RectF viewBounds) {
            mViewBounds.set(viewBounds);
        }

        @Override
        public float getScaleFactor() {
            // MSCALE_X stands for the whole scale because only uniform postScale and translations
            // are ever applied.
            float[] values = new float[9];
            mTransform.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        @Override
        public Matrix getTransform() {
            return mTransform;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mEnabled) return false;
            // The detector sees every event first, so it tracks pointers even for gestures this
            // method does not claim.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only with one finger, no pinch in progress and zoom above 1; the last
                    // position updates on every move, so a pan starting later does not jump.
                    if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1 && getScaleFactor() > 1.0f) {
                        mTransform.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        limit();
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                default:
                    break;
            }
            // Claims the event while zoomed, for multi-finger touches, or on DOWN; claiming DOWN
            // is what makes the rest of the gesture arrive.
            return getScaleFactor() > 1.0f || event.getPointerCount() > 1
                    || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScaleFactor();
            // Limits the step so total scale stays within 1..3: at scale 2.5 a pinch of 1.5
            // becomes 1.2, giving 3.0; at scale 1.2 a pinch of 0.5 becomes 0.833, giving 1.0.
            float factor = Math.max(1.0f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
            mTransform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            limit();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        /** 让放大后的图片始终盖住视图 */
        private void limit() {
            // Maps the image rect through the matrix and moves any gap back out: view 0..1080 at
            // scale 2 panned to 100..2260 has left > 0, so dx = -100. At scale 1 the mapped rect
            // matches the view and nothing moves.
            RectF mapped = new RectF(mImageBounds);
            mTransform.mapRect(mapped);
            float dx = 0, dy = 0;
            if (mapped.left > mViewBounds.left) dx = mViewBounds.left - mapped.left;
            else if (mapped.right < mViewBounds.right) dx = mViewBounds.right - mapped.right;
            if (mapped.top > mViewBounds.top) dy = mViewBounds.top - mapped.top;
            else if (mapped.bottom < mViewBounds.bottom) dy = mViewBounds.bottom - mapped.bottom;
            mTransform.postTranslate(dx, dy);
            // Every pan and pinch step ends here, so the listener, and with it invalidate, runs
            // once per change.
            if (mListener != null) mListener.onTransformChanged(mTransform);
        }
    }
}
