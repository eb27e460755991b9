/*
 * Opens the full-screen viewer with three image paths and drives its flipper with synthetic touch
 * gestures. Each path becomes one ImageView child. A long swipe left moves to the next image, a
 * short move leaves the display where it is, and a long swipe right goes back.
 */
package com.syralor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.syralor.R;
import com.syralor.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FullScreenImageActivityTest extends ScreenTestBase {

    /** A finger from one x to another in 100 ms, as touch events to the flipper. */
    private static void swipe(ViewFlipper flipper, float from, float to) {
        // DOWN, then MOVE at the midpoint, then UP, at 0, 50 and 100 ms and all at y 200, form one
        // gesture.
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 200, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 200, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, 200, 0));
    }

    @Test
    public void showsOnePagePerImageAndSwipesBetweenThem() throws Exception {
        String[] images = {"images/users/1001.png", "images/users/1002.png", "images/users/1003.png"};
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class,
                FullScreenImageActivity.getActivity(RuntimeEnvironment.getApplication(), images)).setup().get();
        ViewFlipper flipper = activity.findViewById(R.id.view_flipper);
        assertEquals(3, flipper.getChildCount());
        assertTrue(flipper.getChildAt(2) instanceof android.widget.ImageView);
        assertEquals(0, flipper.getDisplayedChild());
        // A 250-pixel swipe to the left advances from child 0 to child 1.
        swipe(flipper, 300, 50);
        assertEquals(1, flipper.getDisplayedChild());
        // A 50-pixel move leaves the displayed child at 1.
        swipe(flipper, 300, 250);
        assertEquals(1, flipper.getDisplayedChild());
        // A 250-pixel swipe to the right returns to the first image.
        swipe(flipper, 50, 300);
        assertEquals(0, flipper.getDisplayedChild());
    }
}
