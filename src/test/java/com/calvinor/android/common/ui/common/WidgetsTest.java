/*
 * Robolectric measure and layout tests for three custom widgets. SegmentedButton splits its width
 * between its labels and swaps backgrounds on selection. KeyboardAwareLinearLayout must measure
 * under a Context that is not an Activity. PredicateLayout flows fixed-size children into wrapped
 * rows with 1-pixel gaps. Each view is measured at an exact width and an unspecified height, then
 * laid out.
 */
package com.calvinor.android.common.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;

import com.calvinor.android.chinaunicom10010.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static final Context CONTEXT = RuntimeEnvironment.getApplication();

    /**
     * An exact width with an unspecified height lets the view's own content choose its height.
     */
    private static void layOut(View view, int width) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void segmentedButtonsShareTheWidthAndATapMovesTheSelectedLook() {
        SegmentedButton segments = new SegmentedButton(CONTEXT, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.firstLabel, "按地区").addAttribute(R.attr.secondLabel, "按名称").build());
        layOut(segments, 200);
        Button first = (Button) segments.getChildAt(0);
        Button second = (Button) segments.getChildAt(1);
        assertEquals("按名称", second.getText().toString());
        // Two labels across 200 pixels give each button 100.
        assertEquals(100, first.getWidth());
        assertEquals(100, second.getWidth());
        // Before any tap the first segment is selected and uses the left segment background.
        assertSame(segments.leftSegmentBackground, first.getBackground());

        second.performClick();
        assertEquals(1, segments.selectedIndex);
        // After the second is tapped, the first turns to the left-edge look and the second to the
        // right-segment look.
        assertSame(segments.leftEdgeBackground, first.getBackground());
        assertSame(segments.rightSegmentBackground, second.getBackground());

        SegmentedButton single = new SegmentedButton(CONTEXT, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.secondLabel, "按名称").build());
        layOut(single, 200);
        // With only secondLabel set, one button is made and it fills all 200 pixels.
        assertEquals(1, single.getChildCount());
        assertEquals(200, single.getChildAt(0).getWidth());
    }

    @Test
    public void keyboardAwareLayoutMeasuresInAContextThatIsNotAnActivity() {
        KeyboardAwareLinearLayout layout = new KeyboardAwareLinearLayout(
                new ContextThemeWrapper(CONTEXT, android.R.style.Theme_Light), null);
        layout.addView(box(40, 20));
        layOut(layout, 100);
        // A single 40×20 child makes the layout 20 high.
        assertEquals(20, layout.getMeasuredHeight());
    }

    /** A child of a fixed size. */
    private static View box(final int width, final int height) {
        View box = new View(CONTEXT) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(width, height);
            }
        };
        // PredicateLayout children carry PredicateLayoutParams.
        box.setLayoutParams(new PredicateLayoutParams());
        return box;
    }

    private static PredicateLayout rowsOf(View... children) {
        PredicateLayout rows = new PredicateLayout(CONTEXT, null);
        for (View child : children) {
            rows.addView(child);
        }
        return rows;
    }

    @Test
    public void predicateLayoutStartsANewRowWhenTheNextChildDoesNotFit() {
        View b = box(50, 20);
        View c = box(30, 20);
        PredicateLayout rows = rowsOf(box(40, 20), b, c);
        layOut(rows, 100);

        // A 1-pixel gap follows each child: 40 + 1 = 41.
        assertEquals(41, b.getLeft());
        assertEquals(0, b.getTop());
        assertEquals(0, c.getLeft());
        // c would end at 41 + 50 + 1 + 30 = 122, past 100, so it starts row two at 20 + 1 = 21.
        assertEquals(21, c.getTop());
        // Two rows of 20 + 1 each come to 42.
        assertEquals(42, rows.getMeasuredHeight());

        // Padding 5: the second row holds a short child and then the tallest one.
        View e = box(30, 10);
        View f = box(20, 30);
        PredicateLayout padded = rowsOf(box(60, 10), e, f);
        padded.setPadding(5, 5, 5, 5);
        layOut(padded, 100);

        assertEquals(100, padded.getMeasuredWidth());
        assertEquals(5, e.getLeft());
        // e would end at 5 + 60 + 1 + 30 = 96, past the 95 the right padding leaves, so it wraps.
        // Rows are spaced by the tallest child, f at 30, not by row one's 10: 5 + 30 + 1 = 36.
        assertEquals(36, e.getTop());
        assertEquals(36, f.getLeft());
        // 5 + 2 × (30 + 1) + 5 = 72.
        assertEquals(72, padded.getMeasuredHeight());
        padded.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY));
        // An exact height spec wins over the 72 the rows need.
        assertEquals(120, padded.getMeasuredHeight());
    }
}
