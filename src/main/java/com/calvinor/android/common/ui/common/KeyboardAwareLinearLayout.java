package com.calvinor.android.common.ui.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardAwareLinearLayout extends LinearLayout {

    public KeyboardAwareLinearLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure (int widthSpec, int heightSpec) {
        // These values are computed but not used; measuring is left to LinearLayout.
        final int availableHeight = MeasureSpec.getSize(heightSpec);

        // Only an Activity context has a window to read these from.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        // The reported size is whatever LinearLayout measures from the incoming specs.
        super.onMeasure(widthSpec, heightSpec);
    }
}
