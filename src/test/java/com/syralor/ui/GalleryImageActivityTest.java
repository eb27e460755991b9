/*
 * Builds the gallery activity for each gallery type and checks that it hosts an
 * ImageGalleryFragment whose pager shows the served images. open starts the activity from the
 * intent its factory method makes. assertPages waits for the expected page count and for the
 * colours loaded on pages 0 and 1.
 */
package com.syralor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.ui.fragments.ImageGalleryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GalleryImageActivityTest extends ScreenTestBase {

    private static ViewPager open(String type, String[] images, int index) {
        GalleryImageActivity activity = Robolectric.buildActivity(GalleryImageActivity.class,
                GalleryImageActivity.getGalleryActivity(RuntimeEnvironment.getApplication(), type, images, index))
                .setup().get();
        assertTrue(content(activity) instanceof ImageGalleryFragment);
        return activity.findViewById(R.id.pager);
    }

    private static void assertPages(ViewPager pager, int... colours) throws Exception {
        // colours must hold at least two entries, because pages 0 and 1 are always compared.
        idleUntil(() -> pager.getAdapter().getCount() == colours.length
                && colour(pager, 0) == colours[0] && colour(pager, 1) == colours[1]);
    }

    @Test
    public void galleryAndGurumaaShowTheirServedImages() throws Exception {
        // GALLERY and GURUMAA pass no image paths, so their pictures come from the API
        // replacement.
        assertPages(open("GALLERY", null, 0), 0x1eaaaa, 0xf07814);
        assertPages(open("GURUMAA", null, 0), 0x787878, 0x5a3c1e);
    }

    @Test
    public void userGalleryShowsTheGivenImagesAtTheGivenIndex() throws Exception {
        ViewPager pager = open("USER_GALLERY", new String[]{"images/users/1001_1.png", "images/users/1001_2.png"}, 1);
        // The given index 1 opens the pager on the second image.
        assertEquals(1, pager.getCurrentItem());
        assertPages(pager, 0xe6b41e, 0x9632aa);
    }
}
