package com.lornerex.dosnap.zoomable;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A controller for zoomable views.
 */
public interface ZoomableController {
  /** Listener for transform changes. */
  interface Listener {
    /**
     * Called with the new transform each time the controller changes it.
     */
    void onTransformChanged(Matrix transform);
  }

  /**
   * Registers the single receiver of transform changes.
   */
  void setListener(Listener listener);

  /** Sets whether zooming is enabled. */
  void setEnabled(boolean enabled);

  /** Gets whether zooming is enabled. */
  boolean isEnabled();

  /** Sets the zoomable bounds. */
  void setImageBounds(RectF imageBounds);

  /** Sets the view bounds (visible area). */
  void setViewBounds(RectF viewBounds);

  /**
   * Gets the scale factor.
   *
   * @return the scale factor
   */
  float getScaleFactor();

  /** Gets the transform. */
  Matrix getTransform();

  /**
   * Passes a touch event to zoomable controller.
   *
   * @param event touch event to process
   * @return true if the controller used the event; false otherwise
   */
  boolean onTouchEvent(MotionEvent event);
}
