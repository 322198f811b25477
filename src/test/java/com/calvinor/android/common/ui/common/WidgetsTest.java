package com.calvinor.android.common.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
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
        assertEquals(100, first.getWidth());
        assertEquals(100, second.getWidth());
        assertSame(segments.leftSegmentBackground, first.getBackground());

        second.performClick();
        assertEquals(1, segments.selectedIndex);
        assertSame(segments.leftEdgeBackground, first.getBackground());
        assertSame(segments.rightSegmentBackground, second.getBackground());
    }

    /** A child of a fixed size. */
    private static View box(final int width, final int height) {
        View box = new View(CONTEXT) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                setMeasuredDimension(width, height);
            }
        };
        box.setLayoutParams(new PredicateLayoutParams());
        return box;
    }

    @Test
    public void predicateLayoutStartsANewRowWhenTheNextChildDoesNotFit() {
        PredicateLayout rows = new PredicateLayout(CONTEXT, null);
        View a = box(40, 20);
        View b = box(50, 20);
        View c = box(30, 20);
        rows.addView(a);
        rows.addView(b);
        rows.addView(c);
        layOut(rows, 100);

        assertEquals(41, b.getLeft());
        assertEquals(0, b.getTop());
        assertEquals(0, c.getLeft());
        assertEquals(21, c.getTop());
        assertEquals(42, rows.getMeasuredHeight());
    }
}
