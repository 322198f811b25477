/*
 * Gives PredicateLayout children fixed 1-pixel horizontal and vertical gaps.
 */
package com.calvinor.android.common.ui.common;

import android.view.ViewGroup;

public final class PredicateLayoutParams extends ViewGroup.LayoutParams {
    public final int horizontalSpacing = 1;
    public final int verticalSpacing = 1;
    
    public PredicateLayoutParams() {
        super(0, 0);
    }
}
