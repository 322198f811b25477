/*
 * Builds a row of equal-width buttons from up to two label attributes, styled by colors, stroke
 * and corner radius read from AttrIds.attrs. Those values become six StateListDrawables: the edge
 * set shows the first gradient for unselected segments, the segment set shows the second gradient
 * for the selected one, and both show the third gradient when pressed or focused. Each button's
 * position picks its left, middle or right corner rounding. SegmentTapListener swaps these
 * drawables as taps move the selection, which starts at index 0.
 */
package com.calvinor.android.common.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SegmentedButton extends LinearLayout {
    /**
     * This list is filled only from attributes 0 and 1, so it never holds more than two labels.
     */
    private List labels;
    /**
     * The edge backgrounds are for unselected segments; they show the first gradient in their
     * enabled states.
     */
    StateListDrawable leftEdgeBackground;
    StateListDrawable rightEdgeBackground;
    StateListDrawable middleEdgeBackground;
    /**
     * The segment backgrounds are for the selected segment; they show the second gradient in their
     * enabled states.
     */
    StateListDrawable leftSegmentBackground;
    StateListDrawable rightSegmentBackground;
    StateListDrawable middleSegmentBackground;

    /**
     * Starts at 0 to match addButtons, which gives button 0 the selected background.
     */
    int selectedIndex = 0;

    private View.OnClickListener clickListener;
    private int firstGradientStart;
    private int firstGradientEnd;
    private int secondGradientStart;
    private int secondGradientEnd;
    private int strokeColor;
    private int thirdGradientEnd;
    private int thirdGradientStart;
    private int strokeWidth;
    private int cornerRadius;
    private int textAppearanceId;
    /**
     * These are package-visible so SegmentTapListener can reapply them after each background swap.
     */
    int paddingTop;
    int paddingBottom;

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.labels = new ArrayList();
        this.clickListener = new SegmentTapListener(this);

        // The integer indices passed to the getters below are positions in AttrIds.attrs.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.attrs, 0, 0);

        CharSequence firstLabel = typedArray.getString(0);
        CharSequence secondLabel = typedArray.getString(1);
        if (null != firstLabel) {
            this.labels.add(firstLabel.toString());
        }
        
        if (null != secondLabel) {
            this.labels.add(secondLabel.toString());
        }
        
        // In Android's ARGB color format, the default 0xFF0000 has an alpha of 0, so any color
        // attribute left unset is fully transparent.
        this.firstGradientStart = typedArray.getColor(2, 0xFF0000);
        this.firstGradientEnd = typedArray.getColor(3, 0xFF0000);

        this.secondGradientStart = typedArray.getColor(4, 0xFF0000);
        this.secondGradientEnd = typedArray.getColor(5, 0xFF0000);

        this.strokeColor = typedArray.getColor(8, 0xFF0000);

        // Index 7 supplies the end color of the third gradient and index 6 its start color.
        this.thirdGradientEnd = typedArray.getColor(7, 0xFF0000);
        this.thirdGradientStart = typedArray.getColor(6, 0xFF0000);

        // When these attributes are missing, the stroke defaults to 1 pixel and the corner radius
        // to 4 pixels.
        this.strokeWidth = typedArray.getDimensionPixelSize(9, 1);
        this.cornerRadius = typedArray.getDimensionPixelSize(10, 4);

        // A value of -1 means no text appearance, and addButtons then skips setTextAppearance.
        this.textAppearanceId = typedArray.getResourceId(11, -1);

        this.paddingTop = typedArray.getDimensionPixelSize(12, 0);
        this.paddingBottom = typedArray.getDimensionPixelSize(13, 0);

        // The TypedArray must not be read after recycle, so every attribute is copied into a field
        // before this call.
        typedArray.recycle();
        
        // This must run before addButtons, which assigns these drawables to the buttons; otherwise
        // they would get null backgrounds.
        buildBackgrounds(this.firstGradientStart, this.firstGradientEnd,
                this.secondGradientStart, this.secondGradientEnd,
                this.thirdGradientStart, this.thirdGradientEnd,
                this.cornerRadius, this.strokeColor, this.strokeWidth);

        // With neither label attribute set, the layout is left empty.
        if (this.labels.size() > 0) {
            addButtons((String[])this.labels.toArray(new String[this.labels.size()]));
        }
    }

    /**
     * Returns a rectangle filled with a two-color gradient from top to bottom, outlined by the
     * given stroke.
     */
    private static GradientDrawable createGradientDrawable(int startColor, int endColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { startColor, endColor });

        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(strokeWidth, strokeColor);

        return drawable;
    }

    private void buildBackgrounds(int firstGradientStart, int firstGradientEnd,
            int secondGradientStart, int secondGradientEnd, int thirdGradientStart, int thirdGradientEnd,
            float cornerRadius, int strokeColor, int strokeWidth) {
        // setCornerRadii takes x and y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so the left shape rounds only its two left corners and the right
        // shape only its two right corners.
        float[] leftEdgeRoundRect = {
                cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        float[] rightEdgeRoundRect = {
                0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        float[] middleEdgeRoundRect = {
                0, 0, 0, 0, 0, 0, 0, 0};
        
        GradientDrawable firstGradientLeftEdge = createGradientDrawable(firstGradientStart, firstGradientEnd, strokeWidth, strokeColor);
        firstGradientLeftEdge.setCornerRadii(leftEdgeRoundRect);
        
        GradientDrawable secondGradientLeftEdge = createGradientDrawable(secondGradientStart, secondGradientEnd, strokeWidth, strokeColor);
        secondGradientLeftEdge.setCornerRadii(leftEdgeRoundRect);
        
        GradientDrawable thirdGradientLeftEdge = createGradientDrawable(thirdGradientStart, thirdGradientEnd, strokeWidth, strokeColor);
        thirdGradientLeftEdge.setCornerRadii(leftEdgeRoundRect);
        
        // Right edges
        GradientDrawable firstGradientRightEdge = createGradientDrawable(firstGradientStart, firstGradientEnd, strokeWidth, strokeColor);
        firstGradientRightEdge.setCornerRadii(rightEdgeRoundRect);
        
        GradientDrawable secondGradientRightEdge = createGradientDrawable(secondGradientStart, secondGradientEnd, strokeWidth, strokeColor);
        secondGradientRightEdge.setCornerRadii(rightEdgeRoundRect);
        
        GradientDrawable thirdGradientRightEdge = createGradientDrawable(thirdGradientStart, thirdGradientEnd, strokeWidth, strokeColor);
        thirdGradientRightEdge.setCornerRadii(rightEdgeRoundRect);

        // Middle segments
        GradientDrawable firstGradientMiddle = createGradientDrawable(firstGradientStart, firstGradientEnd, strokeWidth, strokeColor);
        firstGradientMiddle.setCornerRadii(middleEdgeRoundRect);
        
        GradientDrawable secondGradientMiddle = createGradientDrawable(secondGradientStart, secondGradientEnd, strokeWidth, strokeColor);
        secondGradientMiddle.setCornerRadii(middleEdgeRoundRect);
        
        GradientDrawable thirdGradientMiddle = createGradientDrawable(thirdGradientStart, thirdGradientEnd, strokeWidth, strokeColor);
        thirdGradientMiddle.setCornerRadii(middleEdgeRoundRect);

        // States
        List pressStates = new ArrayList();
        // A StateListDrawable uses the first entry that matches the view's state, so the focused
        // and pressed entries are added before the enabled-only ones; otherwise every enabled
        // button would match the enabled entry first.
        pressStates.add(new int[] {
            android.R.attr.state_focused,
            android.R.attr.state_enabled
        });
        pressStates.add(new int[] {
            android.R.attr.state_focused,
            android.R.attr.state_selected,
            android.R.attr.state_enabled
        });
        pressStates.add(new int[] {
            android.R.attr.state_pressed
        });
        
        List activeStates = new ArrayList();
        activeStates.add(new int[] {
                android.R.attr.state_enabled
        });
        activeStates.add(new int[] {
            android.R.attr.state_selected,
            android.R.attr.state_enabled
        });
        
        this.leftEdgeBackground = new StateListDrawable();
        this.rightEdgeBackground = new StateListDrawable();
        this.middleEdgeBackground = new StateListDrawable();

        this.leftSegmentBackground = new StateListDrawable();
        this.rightSegmentBackground = new StateListDrawable();
        this.middleSegmentBackground = new StateListDrawable();

        // The pressed and focused entries use the third gradient in both sets, so the selected and
        // unselected segments look the same while touched.
        for (Iterator iterator = pressStates.iterator(); iterator.hasNext();) {
            int[] state = (int[]) iterator.next();
            this.leftEdgeBackground.addState(state, thirdGradientLeftEdge);
            this.rightEdgeBackground.addState(state, thirdGradientRightEdge);
            this.middleEdgeBackground.addState(state, thirdGradientMiddle);
            
            this.leftSegmentBackground.addState(state, thirdGradientLeftEdge);
            this.rightSegmentBackground.addState(state, thirdGradientRightEdge);
            this.middleSegmentBackground.addState(state, thirdGradientMiddle);
        }

        // The two sets differ only here: edge backgrounds use the first gradient and segment
        // backgrounds use the second.
        for (Iterator iterator = activeStates.iterator(); iterator.hasNext();) {
            int[] state = (int[]) iterator.next();
            
            this.leftEdgeBackground.addState(state, firstGradientLeftEdge);
            this.rightEdgeBackground.addState(state, firstGradientRightEdge);
            this.middleEdgeBackground.addState(state, firstGradientMiddle);

            this.leftSegmentBackground.addState(state, secondGradientLeftEdge);
            this.rightSegmentBackground.addState(state, secondGradientRightEdge);
            this.middleSegmentBackground.addState(state, secondGradientMiddle);
        }
    }

    /**
     * Creates one button per label, tags it with its index for SegmentTapListener, and chooses its
     * background by position.
     */
    private void addButtons(String[] labels) {

        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(this.getContext());
            button.setText(labels[i]);
            button.setTag(new Integer(i));
            button.setOnClickListener(this.clickListener);
            
            if (this.textAppearanceId != -1) {
                button.setTextAppearance(this.getContext(), this.textAppearanceId);
            }
            
            if (labels.length == 1) {
                // A single segment keeps the plain button background.
            } else if (labels.length == 2) { // Middle unrounded
                // With two labels, button 0 starts selected and button 1 starts as the unselected
                // right end.
                if (i == 0) {
                    button.setBackgroundDrawable(this.leftSegmentBackground);
                } else {
                    button.setBackgroundDrawable(this.rightEdgeBackground);
                }
            } else {
                // With three labels, button 0 gets the left segment background, button 1 the
                // middle edge background and button 2 the right edge background.
                if (i == 0) {
                    button.setBackgroundDrawable(this.leftSegmentBackground);
                } else if (i == labels.length - 1) {
                    button.setBackgroundDrawable(this.rightEdgeBackground);
                } else {
                    button.setBackgroundDrawable(this.middleEdgeBackground);
                }
            }
            
            // A width of 0 with weight 1 splits the row equally among all buttons.
            this.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Padding is set after the background and after addView, with horizontal padding fixed
            // at 0.
            button.setPadding(0, this.paddingTop, 0, this.paddingBottom);
        }
    }
}
