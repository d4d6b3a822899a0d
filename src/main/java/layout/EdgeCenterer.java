package layout;

import android.graphics.Rect;

// Layout step that sets the top and bottom edges from the width and the ratio, keeping their center.
class EdgeCenterer extends HandleHelper {
    /**
     * The constructor gives this same edge to super as well as keeping it here.
     */
    private Edge edge;
    EdgeCenterer(Edge edge) {
        super(null, edge);
        this.edge = edge;
    }

    // Moves the edge, resizes the height around its center and pushes it back inside the bounds.
    @Override
    void updateCropWindow(float x, float y, float aspectRatio, Rect imageRect, float snapRadius) {
        edge.adjustCoordinate(x, y, imageRect, snapRadius, aspectRatio);
        float top = Edge.TOP.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        float left = Edge.LEFT.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();

        // targetHeight is the height wanted, and half the difference goes to each edge so the center
        // stays put. For example, top 10 and bottom 30 with a target of 40 gives delta 10, so the
        // edges become 0 and 40 around center 20.
        float targetHeight = AspectRatioUtil.calculateHeight(left, right, aspectRatio);
        float height = bottom - top;
        float delta = 0.5f * (targetHeight - height);
        top -= delta;
        bottom += delta;
        Edge.TOP.setCoordinate(top);
        Edge.BOTTOM.setCoordinate(bottom);

        // Top is corrected before bottom, so the bottom check sees any shift made here. Each shift
        // is skipped while isNewRectangleOutOfBounds holds.
        if (Edge.TOP.isOutsideMargin(imageRect, snapRadius)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.TOP, imageRect, aspectRatio)) {
                Edge.BOTTOM.offset(-Edge.TOP.snapToRect(imageRect));
                edge.adjustCoordinate(
                        aspectRatio);
            }
        }

        if (Edge.BOTTOM.isOutsideMargin(imageRect, snapRadius)) {
            if (!edge.isNewRectangleOutOfBounds(Edge.BOTTOM,
                    imageRect, aspectRatio)) {
                Edge.TOP.offset(
                        -Edge.BOTTOM.snapToRect(imageRect));
                edge.adjustCoordinate(aspectRatio);
            }
        }

    }
}
