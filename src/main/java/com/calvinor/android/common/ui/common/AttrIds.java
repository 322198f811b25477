/*
 * Holds the attribute ids that SegmentedButton passes to obtainStyledAttributes; each id's
 * position in attrs is the index SegmentedButton reads its value back at.
 */
package com.calvinor.android.common.ui.common;

/** Attribute resource ids read by SegmentedButton. */
public final class AttrIds {
    public static final int[] attrs = {
        2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
        2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981
    };
    
    private static int[] extraAttrs = {
        2130771982, 2130771983, 2130771984, 2130771985, 2130771986
    };
}
