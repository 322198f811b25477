/*
 * Handles taps on the buttons of a SegmentedButton. The segment index comes from each button's
 * tag, and the class reads and writes the owner's package-visible backgrounds, padding and
 * selectedIndex. When a different segment is tapped, the old one gets its unselected edge
 * background back, the new one gets the selected segment background, and then the index is
 * updated.
 */
package com.calvinor.android.common.ui.common;

import android.view.View;
import android.widget.Button;

final class SegmentTapListener implements View.OnClickListener {
    private SegmentedButton owner;
    
    SegmentTapListener(SegmentedButton owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v) {
        // The tag is the Integer that SegmentedButton.addButtons stored, and it equals the child
        // index.
        Integer segmentIndex = (Integer) ((Button) v).getTag();
        
        // The Integer is unboxed for this comparison, so a tap on the already selected segment
        // does nothing.
        if (segmentIndex != owner.selectedIndex) {

            int segmentCount = owner.getChildCount();
            Button unselectButton = (Button) owner.getChildAt(owner.selectedIndex);
            Button selectButton = (Button) owner.getChildAt(segmentIndex);

            // With two segments, any index other than 0 is the right end.
            if (segmentCount < 3) {
                if (owner.selectedIndex == 0) {
                    unselectButton.setBackgroundDrawable(owner.leftEdgeBackground);
                } else {
                    unselectButton.setBackgroundDrawable(owner.rightEdgeBackground);
                }
                if (segmentIndex == 0) {
                    selectButton.setBackgroundDrawable(owner.leftSegmentBackground);
                } else {
                    selectButton.setBackgroundDrawable(owner.rightSegmentBackground);
                }
            } else {
                // With four segments, moving from index 2 to 3 gives button 2 the middle edge
                // background and button 3 the right segment background.
                if (owner.selectedIndex == 0) {
                    unselectButton.setBackgroundDrawable(owner.leftEdgeBackground);
                } else if (owner.selectedIndex == segmentCount - 1) {
                    unselectButton.setBackgroundDrawable(owner.rightEdgeBackground);
                } else {
                    unselectButton.setBackgroundDrawable(owner.middleEdgeBackground);
                }
                
                if (segmentIndex == 0) {
                    selectButton.setBackgroundDrawable(owner.leftSegmentBackground);
                } else if (segmentIndex == segmentCount - 1) {
                    selectButton.setBackgroundDrawable(owner.rightSegmentBackground);
                } else {
                    selectButton.setBackgroundDrawable(owner.middleSegmentBackground);
                }
            }

            // Both buttons get the owner's vertical padding again after the background swap, with
            // horizontal padding set to 0.
            unselectButton.setPadding(0, owner.paddingTop, 0, owner.paddingBottom);
            selectButton.setPadding(0, owner.paddingTop, 0, owner.paddingBottom);
            // This is updated last because the branches above need the previous index to pick the
            // background.
            owner.selectedIndex = segmentIndex;
        }
    }
}
