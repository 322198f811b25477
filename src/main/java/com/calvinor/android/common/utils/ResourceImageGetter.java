package com.calvinor.android.common.utils;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Html;

/**
 * As per the documentation for {@link Html.ImageGetter}, load an image from a Drawable resource.
 */
final class ResourceImageGetter implements Html.ImageGetter
{
    /** The owner context. */
    private Context context;

    /** The max image height. */
    private int maxHeight;

    /** Whether to apply the tint. */
    private boolean tint;

    /** The tint color. */
    private int tintColor;


    /**
     * Instantiates a new resource image getter.
     *
     * @param context the owner context
     * @param maxHeight the max image height, or 0 for no limit
     */
    ResourceImageGetter( Context context , int maxHeight )
    {
        this.context = context;
        this.maxHeight = maxHeight;
        tint = true;
        tintColor = 0xFFFF0000;
    }

    @Override
    public Drawable getDrawable(String s)
    {
        Drawable drawable = null;
        // getIdentifier returns 0 for an unknown name. getDrawable(0) then throws, and the catch
        // leads to the empty fallback below.
        int i = this.context.getResources().getIdentifier(s, "drawable", this.context.getPackageName());
        try
        {
            drawable = this.context.getResources().getDrawable(i);
            int h = drawable.getIntrinsicHeight();
            int w = drawable.getIntrinsicWidth();
            if (this.maxHeight > 0 && h > this.maxHeight)
            {
                // The width is scaled by the same ratio and rounded. Example: a height of 100 with
                // a limit of 50 gives r = 2, so a width of 31 becomes (int)(15.5 + 0.5) = 16.
                double r = (double) h / this.maxHeight;
                h = this.maxHeight;
                w = (int)((double)w / r + 0.5D);
            }
            drawable.setBounds(0, 0, w, h);
            // Only the tint set below, if any, stays in effect.
            drawable.clearColorFilter();
            if (this.tint)
            {
                // A multiply of 0xFF000000 zeroes every colour channel. Adding tintColor then
                // fills each pixel with that colour and keeps its alpha.
                drawable.setColorFilter(new LightingColorFilter(0xFF000000, tintColor));
            }
        }
        catch (Exception ex)
        {
            // An empty drawable is returned below
        }
        if (drawable == null)
        {
            // The zero-size shape lets the text render without a visible image.
            drawable = new ShapeDrawable(new OvalShape());
            drawable.setBounds(0, 0, 0, 0);
        }

        return drawable;
    }

}
