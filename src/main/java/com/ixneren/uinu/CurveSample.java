package com.ixneren.uinu;

/**
 * A sample that {@link Curve} fills when using {@link Curve#sample(long, CurveSample)}
 *
 */
final class CurveSample {
    public float xValue;
    public float yValue;
    /**
     * True past the last point or when the curve has fewer than two points; x and y are then left
     * as they were.
     */
    public boolean outside;
}
