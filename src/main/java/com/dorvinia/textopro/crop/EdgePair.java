package com.dorvinia.textopro.crop;

/**
 * A simple pair of edges to return calculations from.
 */
public class EdgePair {

    /**
     * CornerHandleHelper adjusts primary first, then derives secondary from it.
     */
    public Edge primary, secondary;

    public EdgePair(Edge primary, Edge secondary) {

        this.primary = primary;
        this.secondary = secondary;
    }
}
