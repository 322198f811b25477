/*
 * Forces a single-line TextView into endless marquee scrolling; isSelected always answers true, so
 * the marquee keeps running even when the view loses its real selection.
 */
package com.calvinor.android.common.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that scrolls its text like a marquee.
 */
public class ScrollTextView extends TextView {
    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMarquee();
    }

    private void setupMarquee() {
        this.setMaxLines(1);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever.
        this.setMarqueeRepeatLimit(-1);
        this.setSelected(true);
    }

    @Override
    public boolean isSelected() {
        // The marquee runs only for a selected or focused view, so this override keeps it
        // scrolling.
        return true;
    }
}
