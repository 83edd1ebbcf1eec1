/*
 * Stores a rectangle by its edges, with width and height as derived fields; set is the only method
 * that updates all six, so writing an edge directly leaves width and height stale.
 */
package com.galsaria.utils;

/**
 * Integer rectangle given by its edges. set keeps width and height in step with the edges.
 */
public class Rect {
    public int left, top, right, bottom;
    public int width, height;

    public final void set(int _left, int _top, int _right, int _bottom) {
        left = _left;
        top = _top;
        right = _right;
        bottom = _bottom;
        // Example: set(10, 20, 30, 50) gives width 20 and height 30.
        width = _right - _left;
        height = _bottom - _top;
    }
}
