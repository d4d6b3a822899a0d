package layout;

import android.graphics.Rect;

// Layout step that sets the top and bottom edges from the width and the ratio, keeping their center.
class EdgeCenterer extends LayoutBase {
    /**
     * The constructor gives these same anchors to super as well as keeping them here.
     */
    private Anchor anchors;
    EdgeCenterer(Anchor anchors) {
        super(null, anchors);
        this.anchors = anchors;
    }

    // Moves the anchor, resizes the height around its center and pushes it back inside the bounds.
    @Override
    void alignEdges(float leverage, float y, float aspectRatio, Rect screenBounds, float elementSize) {
        anchors.setBounds(leverage, y, screenBounds, elementSize, aspectRatio);
        float _top = Anchor.TOP.getPosition();
        float _bot = Anchor.BOTTOM.getPosition();
        float _left = Anchor.LEFT.getPosition();
        float _right = Anchor.RIGHT.getPosition();

        // fCentry is the target height, and half the difference goes to each edge so the center
        // stays put. For example, top 10 and bottom 30 with a target of 40 gives delta 10, so the
        // edges become 0 and 40 around center 20.
        float fCentry = Interpolator.interpolate(_left, _right, aspectRatio);
        float height = _bot - _top;
        float delta = 0.5f * (fCentry - height);
        _top -= delta;
        _bot += delta;
        Anchor.TOP.setPosition(_top);
        Anchor.BOTTOM.setPosition(_bot);

        // Top is corrected before bottom, so the bottom check sees any shift made here. Each shift
        // is skipped while isBlocked holds.
        if (Anchor.TOP.isOutOfBounds(screenBounds, elementSize)) {
            if (!anchors.isBlocked(Anchor.TOP, screenBounds, aspectRatio)) {
                Anchor.BOTTOM.shiftBy(-Anchor.TOP.getExtent(screenBounds));
                anchors.updateEdges(
                        aspectRatio);
            }
        }

        if (Anchor.BOTTOM.isOutOfBounds(screenBounds, elementSize)) {
            if (!anchors.isBlocked(Anchor.BOTTOM,
                    screenBounds, aspectRatio)) {
                Anchor.TOP.shiftBy(
                        -Anchor.BOTTOM.getExtent(screenBounds));
                anchors.updateEdges(aspectRatio);
            }
        }

    }
}
