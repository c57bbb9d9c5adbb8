/*
 * Cubic ease-out: yields b at t=0 and b+c at t=d, slowing toward the end.
 */
package com.privodex.fx_paint_sub;

public class Cubic {

    public static float easeOut(float t, float b, float c, float d) {
        return c*((t=t/d-1)*t*t + 1) + b;
    }
}
