package com.dorvinia.textopro.crop;

import android.graphics.Rect;

/**
 * Helper class to manage scaling the corner of the crop window on corner handle press.
 */
class CornerHandleHelper extends HandleHelper {

  CornerHandleHelper(Edge horizontalEdge, Edge verticalEdge) {
    super(horizontalEdge, verticalEdge);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {

    // The touch point and target ratio decide which edge follows the touch and which edge is
    // derived from it.
    EdgePair activeEdges = getActiveEdges(x, y, targetAspectRatio);
    Edge primaryEdge = activeEdges.primary;
    Edge secondaryEdge = activeEdges.secondary;

    // Adjust the primary edge coordinate first.
    primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
    // The secondary edge is recomputed from the primary to keep the target aspect ratio.
    secondaryEdge.adjustCoordinate(targetAspectRatio);

    // If the secondary edge ends up out of bounds, snap it back and re-adjust
    // the primary to compensate.
    if (secondaryEdge.isOutsideMargin(imageRect, snapRadius)) {
      secondaryEdge.snapToRect(imageRect);

      primaryEdge.adjustCoordinate(targetAspectRatio);
    }
  }
}
