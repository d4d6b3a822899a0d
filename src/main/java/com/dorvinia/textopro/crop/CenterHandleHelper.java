package com.dorvinia.textopro.crop;

import android.graphics.Rect;

/**
 * Helper class that moves the whole crop window so that its centre follows the touch point,
 * snapping it back inside the image bounds when it goes past them.
 */
class CenterHandleHelper extends HandleHelper {

  /**
   * No edges are passed, because moving the centre shifts all four.
   */
  CenterHandleHelper() {
    super(null, null);
  }

  @Override
  void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {

    float left = Edge.LEFT.getCoordinate();
    float top = Edge.TOP.getCoordinate();
    float right = Edge.RIGHT.getCoordinate();
    float bottom = Edge.BOTTOM.getCoordinate();

    // This is the distance from the window's current centre to the touch. With left 100, right 300
    // and x 250, offsetX is 50, and the window moves to 150..350.
    float offsetX = x - (right + left) / 2;
    float offsetY = y - (bottom + top) / 2;

    // Adjust the crop window.
    Edge.LEFT.offset(offsetX);
    Edge.TOP.offset(offsetY);
    Edge.RIGHT.offset(offsetX);
    Edge.BOTTOM.offset(offsetY);

    // After applying the offset, if the current edge is outside the image bounds, move the
    // crop window the rest of the way
    if (Edge.LEFT.isOutsideMargin(imageRect, snapRadius)) {
      float offset = Edge.LEFT.snapToRect(imageRect);
      Edge.RIGHT.offset(offset);
    } else if (Edge.RIGHT.isOutsideMargin(imageRect, snapRadius)) {
      float offset = Edge.RIGHT.snapToRect(imageRect);

      Edge.LEFT.offset(offset);
    }
    if (Edge.TOP.isOutsideMargin(imageRect, snapRadius)) {
      float offset = Edge.TOP.snapToRect(imageRect);
      Edge.BOTTOM.offset(offset);

    } else if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius)) {
      float offset = Edge.BOTTOM.snapToRect(imageRect);
      Edge.TOP.offset(offset);
    }
  }

  /**
   * The aspect ratio is ignored, because moving never changes the window's size.
   */
  @Override
  void updateCropWindow(
      float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
    updateCropWindow(x, y, imageRect, snapRadius);
  }

}
