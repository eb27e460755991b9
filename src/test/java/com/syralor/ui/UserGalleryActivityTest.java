/*
 * Tests UserGalleryActivity, the photo grid opened from a member's details screen. openGallery
 * takes the same path as the app, so the gallery's intent comes from the details button; add feeds
 * a picked image back through the chooser result and delete confirms the deletion dialog, each
 * waiting until the grid's adapter count reaches the expected value. The logged-in id decides
 * whether delete buttons and the add item show, and the add item also vanishes once eight images
 * exist. Changes are checked to persist by opening the gallery again.
 */
package com.syralor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.syralor.R;
import com.syralor.ScreenTestBase;
import com.syralor.SyralorApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileInputStream;

public class UserGalleryActivityTest extends ScreenTestBase {

    /** Opens the member's details as the app does, waits for them, and follows the gallery button. */
    private static UserGalleryActivity openGallery(String id) throws Exception {
        UserDetailsActivity details = Robolectric.buildActivity(UserDetailsActivity.class,
                UserDetailsActivity.getActivity(RuntimeEnvironment.getApplication(), id)).setup().get();
        // Waiting for the name keeps the gallery click from happening before the member's details
        // are loaded.
        idleUntil(() -> details.<android.widget.TextView>findViewById(R.id.user_name).length() > 0);
        details.findViewById(R.id.gallery).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(UserGalleryActivity.class, intent).setup().get();
    }

    private static int count(Activity gallery) {
        GridView grid = gallery.findViewById(R.id.gridview);
        // A grid without an adapter counts as zero images.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    private static View cell(Activity gallery, int position, int id) {
        GridView grid = gallery.findViewById(R.id.gridview);
        // getView with a null convertView inflates a fresh cell for that position, so the cell
        // reflects the adapter's current data whether or not the grid has laid it out.
        return grid.getAdapter().getView(position, null, grid).findViewById(id);
    }

    private static boolean addShown(Activity gallery) {
        Toolbar bar = gallery.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // A missing item and a present but invisible one both count as not shown.
        return bar.getMenu().findItem(R.id.menu_add) != null && bar.getMenu().findItem(R.id.menu_add).isVisible();
    }

    private static void add(UserGalleryActivity gallery, int expected) throws Exception {
        ShadowActivity shadow = shadowOf(gallery);
        shadow.clickMenuItem(R.id.menu_add);
        // The pick is started for a result through a chooser intent.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        Uri uri = Uri.parse("content://photos/" + expected);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new FileInputStream("stubs/api/data/images/users/1002.png"));
        // Returning RESULT_OK with the URI as data is what makes the gallery add the image.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Two existing images plus one gives 3.
        idleUntil(() -> count(gallery) == expected);
    }

    private static void delete(UserGalleryActivity gallery, int expected) throws Exception {
        // Always deletes the first cell.
        cell(gallery, 0, R.id.delete).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals("Are you sure you want to delete the image?", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> count(gallery) == expected);
    }

    @Test
    public void ownGalleryAddsDeletesAndOpensTheImagePager() throws Exception {
        SyralorApplication.setUserId("1001");
        UserGalleryActivity gallery = openGallery("1001");
        assertEquals("Uploaded Photos", title(gallery));
        // Member 1001 starts with two images.
        assertEquals(2, count(gallery));
        assertTrue(addShown(gallery));
        add(gallery, 3);
        delete(gallery, 2);
        cell(gallery, 1, R.id.image).performClick();
        Intent pager = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryImageActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("USER_GALLERY", pager.getStringExtra(GalleryImageActivity.GALLERY_TYPE));
        // The pager receives the tapped position, 1.
        assertEquals(1, pager.getIntExtra(GalleryImageActivity.IMAGE_INDEX, -1));
        String[] images = pager.getStringArrayExtra("USER_GALLERY_IMAGES");
        assertEquals(2, images.length);
        assertEquals("images/users/1001_2.png", images[0]);
        // Only the prefix of the second path is checked, so the rest of the added image's name is
        // not pinned down.
        assertTrue(images[1].startsWith("images/users/1001_"));
    }

    @Test
    public void othersGalleryIsFetchedAndReadOnly() throws Exception {
        // Without a setUserId call in this test, the gallery shows no delete or add controls.
        UserGalleryActivity gallery = openGallery("1001");
        idleUntil(() -> count(gallery) == 2);
        assertEquals(View.GONE, cell(gallery, 0, R.id.delete).getVisibility());
        assertFalse(addShown(gallery));
        // Logged in as 1002, the own gallery is opened first; 1001's gallery is then still
        // read-only and the stored details stay 1002's.
        SyralorApplication.setUserId("1002");
        openGallery("1002");
        UserGalleryActivity other = openGallery("1001");
        idleUntil(() -> count(other) == 2);
        assertEquals(View.GONE, cell(other, 0, R.id.delete).getVisibility());
        assertFalse(addShown(other));
        assertEquals("1002", SyralorApplication.getUserDetails().getUser_id());
    }

    @Test
    public void addHidesAtEightImagesAndComesBackAfterADelete() throws Exception {
        SyralorApplication.setUserId("1001");
        UserGalleryActivity gallery = openGallery("1001");
        // Adds images 3 through 8, one at a time, each waiting for its count.
        for (int n = 3; n <= 8; n++) {
            add(gallery, n);
        }
        assertFalse(addShown(gallery));
        UserGalleryActivity reopened = openGallery("1001");
        assertEquals(8, count(reopened));
        assertFalse(addShown(reopened));
        // Deleting one leaves 7, which brings the add item back.
        delete(reopened, 7);
        assertTrue(addShown(reopened));
    }

    @Test
    public void cancelKeepsTheImageAndDeletingTheLastEmptiesTheGrid() throws Exception {
        SyralorApplication.setUserId("1002");
        UserGalleryActivity gallery = openGallery("1002");
        assertEquals(0, count(gallery));
        add(gallery, 1);
        cell(gallery, 0, R.id.delete).performClick();
        // The negative button cancels, so the reopened gallery still holds one image.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UserGalleryActivity reopened = openGallery("1002");
        assertEquals(1, count(reopened));
        delete(reopened, 0);
        assertEquals(0, count(openGallery("1002")));
    }
}
