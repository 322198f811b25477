/*
 * Holds two fixed int tables, styleAttrs private and menuAttrs public; only the array references
 * are final, so code holding menuAttrs can still change its elements.
 */
package com.calvinor.android.smsapp;

public final class StyleableIds {

   // 样式属性

    private static int[] styleAttrs = { 
        2130771968, 
        2130771969,
        2130771970, 
        2130771971, 
        2130771972,
        2130771973, 
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981
        };

    public static final int[] menuAttrs = { 
        2130771982, 
        2130771983, 
        2130771984, 
        2130771985,
        2130771986 
        };
}
