/*
 * Declares only static int arrays of attribute ids: four public final ones and four private ones
 * filled in the static block.
 */
package com.mx.garralia.styleattrs;

/**
 * Groups of attribute ids, one array per style area. Only colorAttrs, engineAttrs, gestureAttrs and
 * textAttrs are visible outside this class.
 */
public final class StyleableAttrs {
    
    /**
     * These private arrays are assigned once, in the static block below.
     */
    private static int[] sizeAttrs;
    private static int[] paddingAttrs;
    private static int[] iconAttrs;
    private static int[] listAttrs;
    /**
     * colorAttrs and gestureAttrs begin with the same two values. The public array references are
     * final, but any caller can still change their elements.
     */
    public static final int[] colorAttrs = new int[]{2130771981, 2130771982, 2130771985};
    public static final int[] engineAttrs = new int[]{2130771986, 2130771987, 2130771988, 2130771989};
    public static final int[] gestureAttrs = new int[]{2130771981, 2130771982, 2130771983, 2130771984};
    public static final int[] textAttrs = new int[]{2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001};
    static {
        sizeAttrs = new int[]{2130771968};
        paddingAttrs = new int[]{16842828};
        iconAttrs = new int[]{2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980};
        listAttrs = new int[]{2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
    }    
}
