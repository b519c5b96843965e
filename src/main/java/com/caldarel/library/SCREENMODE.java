/*
 * Integer layout codes, each equal to its view count, so they serve both as switch labels and as
 * limits in numeric comparisons.
 */
package com.caldarel.library;

final public class SCREENMODE {
    public static final int SCREENMODE1 = 1;
    public static final int SCREENMODE4 = SCREENMODE1 * 4;
    public static final int SCREENMODE6 = SCREENMODE1 * 6;
    public static final int SCREENMODE8 = SCREENMODE1 * 8;
    public static final int SCREENMODE9 = SCREENMODE1 * 9;
    public static final int SCREENMODE16 = SCREENMODE1 * 16;
}
