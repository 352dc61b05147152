/*
 * Builds TestActivity and idles the main looper so layout and posted work are done, then checks
 * the flow layout's three children. Only the first has a plain color background. Each child is
 * measured, starts at the left padding and sits below the previous one, so each row holds one
 * child. The group's height must equal the last child's bottom plus the bottom padding.
 */
package com.dorrovel.videolibrary;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TestActivity lays out three home items in its flow layout, the first in red. */
public class FlowLayoutScreenTest extends AppTestSupport {

    @Test
    public void threeItemsWrapIntoRowsFirstInRed() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.two_raw_group);

        assertEquals(3, flow.getChildCount());
        assertEquals(0xffff0000, ((ColorDrawable) flow.getChildAt(0).getBackground()).getColor());
        for (int i = 1; i < 3; i++) {
            assertFalse(flow.getChildAt(i).getBackground() instanceof ColorDrawable);
        }
        // bottom carries the previous child's bottom edge. For example, if child 0 ends at 120,
        // child 1's top must be at least 120.
        int bottom = 0;
        for (int i = 0; i < 3; i++) {
            View child = flow.getChildAt(i);
            assertTrue("child " + i + " measured", child.getWidth() > 0 && child.getHeight() > 0);
            assertEquals(flow.getPaddingLeft(), child.getLeft());
            assertTrue("child " + i + " on its own row", child.getTop() >= bottom);
            bottom = child.getBottom();
        }
        assertEquals(bottom + flow.getPaddingBottom(), flow.getHeight());
    }
}
