/*
 * Cubic ease-out curve: returns b at t 0, rising fast and settling at b+c when t equals d.
 */
package com.dallelix.androidcontrols;

public class Cubic {
    public static float easeOut(float t, float b, float c, float d) {
        return (c * ((t = t / d - 1) * t * t + 1) + b);
    }

}
