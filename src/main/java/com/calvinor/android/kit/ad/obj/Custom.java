/*
 * Plain public-field holder grouping a description, an image, an image link, a type and a link.
 */
package com.calvinor.android.kit.ad.obj;

import android.graphics.drawable.Drawable;

public class Custom {
    public String description;
    public Drawable image;
    public String imageLink;
    public int type;
    public String link;
}
