/*
 * Shows a user's uploaded photos in a grid and lets an editor add photos, up to MAX_IMAGES, and
 * delete them. For an editor, onCreate fills the grid from the cached details; for anyone else it
 * fetches them. Uploads start from the picker result and deletes from each row's button. The
 * fetch, upload and delete replies all go through one response listener, which rebuilds the
 * adapter from the returned image list and toggles the add item. That toggle depends on the menu
 * reference stored by onCreateOptionsMenu. Tapping a photo opens GalleryImageActivity at that
 * position.
 */
package com.syralor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.model.UserDetailsResponse;
import com.syralor.net.URLFactory;
import com.syralor.util.AppUtils;

import java.util.HashMap;

public class UserGalleryActivity<T> extends BaseActivity {

    private GridView mGridView;
    /**
     * Image paths as returned by the server; each adapter is built from this array, and it is
     * passed on to GalleryImageActivity.
     */
    private String[] mUserGalleryImages;
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Kept from onCreateOptionsMenu so later replies can toggle the add item; it stays null until
     * the menu is created, which the listener checks.
     */
    private Menu mMenu;
    /**
     * Upper bound on gallery size; at this count the add item is hidden.
     */
    public static final int MAX_IMAGES = 8;
    private UserGalleryAdapter mUserGalleryAdapter;
    /**
     * Last picked image after decoding, held only until it is Base64-encoded for the upload.
     */
    private Bitmap mUploadImage;
    private String mUserId;

    public static Intent getActivity(Context context, String userId) {

        Intent intent = new Intent(context, UserGalleryActivity.class);
        intent.putExtra("SELECTED_USER", userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mUserId = getIntent().getStringExtra("SELECTED_USER");

        setCustomTitle("Uploaded Photos");

        mGridView = (GridView) findViewById(R.id.gridview);

        // An editor's grid comes from the cached details with no network call, and an adapter is
        // attached only when at least one path exists; a null or empty list leaves the grid empty.
        if (SyralorApplication.isUserLogedIn()
                && SyralorApplication.isUserAllowedToEdit(mUserId)) {
            mUserGalleryImages = SyralorApplication.getUserDetails()
                    .getImages();
            if (mUserGalleryImages != null && mUserGalleryImages.length > 0) {
                mUserGalleryAdapter = new UserGalleryAdapter(this,
                        mUserGalleryImages);
                mGridView.setAdapter(mUserGalleryAdapter);
            }

        } else {

            // Cannot edit make REST call
            createRequest(Request.Method.POST,
                    URLFactory.USER_DETAILS_URL + mUserId,
                    UserDetailsResponse[].class, null,
                    createResponseListener());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only editors get the add item, item 0 of menu_add, and it starts hidden when the cached
        // list already holds exactly MAX_IMAGES (8) paths.
        if (SyralorApplication.isUserLogedIn()
                && SyralorApplication.isUserAllowedToEdit(mUserId)) {
            mMenu = menu;
            getMenuInflater().inflate(R.menu.menu_add, menu);
            if (mUserGalleryImages != null && mUserGalleryImages.length == MAX_IMAGES) {
                mMenu.getItem(0).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_add) {
            uploadPhoto();
        }

        return super.onOptionsItemSelected(item);
    }

    private Response.Listener<T> createResponseListener() {

        return new Response.Listener<T>() {

            @Override
            public void onResponse(T response) {

                // The dialog is dismissed only if something showed it, since this listener serves
                // the fetch, the upload and the delete.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                if (response != null) {
                    UserDetailsResponse[] userDetailsResponseArr = (UserDetailsResponse[]) response;
                    UserDetailsResponse userDetailsResponse = userDetailsResponseArr[0];
                    // An editor's reply also replaces the app-wide cached details, so the next
                    // onCreate starts from the updated list.
                    if (SyralorApplication.isUserAllowedToEdit(mUserId)) {
                        SyralorApplication
                                .setUserDetails(userDetailsResponse);
                    }

                    mUserGalleryImages = userDetailsResponse.getImages();
                    // A null image list keeps the previous grid and menu state; otherwise a new
                    // adapter replaces the old one.
                    if (mUserGalleryImages != null) {
                        mUserGalleryAdapter = new UserGalleryAdapter(
                                UserGalleryActivity.this, mUserGalleryImages);
                        mGridView.setAdapter(mUserGalleryAdapter);
                        if (mMenu != null) {
                            // With 8 or more images the add item hides. For example, an upload
                            // that makes 8 hides it, and a delete that brings the count back to 7
                            // shows it again.
                            if (userDetailsResponseArr[0].getImages().length >= MAX_IMAGES) {
                                mMenu.getItem(0).setVisible(false);
                            } else {
                                mMenu.getItem(0).setVisible(true);
                            }
                        }
                    }
                }
            }
        };
    }

    private void uploadPhoto() {

        String[] mimeTypes = { "image/jpeg", "image/png" };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*").putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(
                Intent.createChooser(intent, "Choose an image"),
                PICKFILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick reports a result other than RESULT_OK and does nothing.
        if (resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();
            mUploadImage = AppUtils.decodeImage(getContentResolver(), selectedImage);
            // If decoding yields no bitmap, no request is sent.
            if (mUploadImage == null) {
                return;
            }
            // The image goes as Base64 text in the form body next to the logged-in user's id; the
            // updated details come back through the shared listener.
            HashMap<String, String> hasMap = new HashMap<>();
            hasMap.put("userId", SyralorApplication.getLoggedInUserId());
            hasMap.put("image", AppUtils.getImageBase64(mUploadImage));
            createRequest(Request.Method.POST,
                    URLFactory.UPLOAD_USER_GALLERY_IMAGE_URL,
                    UserDetailsResponse[].class, hasMap, createResponseListener());
        }
    }

    /**
     * Adapter over a fixed array of image paths; a changed list is shown by building a new adapter
     * rather than by updating this one.
     */
    private class UserGalleryAdapter extends BaseAdapter {

        String mGalleryImages[];
        private LayoutInflater inflater;

        public UserGalleryAdapter(Context context, String galleryImages[]) {

            mGalleryImages = galleryImages;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            return mGalleryImages.length;
        }

        @Override
        public Object getItem(int position) {

            return mGalleryImages[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // Rows are recycled, so everything below, including the click listeners, is set again
            // on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_gallery_image,
                        parent, false);
            }
            ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            Button deleteBtn = (Button) convertView.findViewById(R.id.delete);
            final String strImagePath = mGalleryImages[position];
            // Glide loads the full URL built from the stored path, using the application context.
            Glide.with(SyralorApplication.getAppContext())
                    .load(URLFactory.getImageURL(strImagePath))
                    .into(imageView);
            // Non-editors get no delete button. The check depends only on mUserId, which is fixed
            // for the activity, so a recycled row never needs the button made visible again.
            if (!SyralorApplication.isUserAllowedToEdit(mUserId)) {
                deleteBtn.setVisibility(View.GONE);
            } else {
                deleteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        new AlertDialog.Builder(UserGalleryActivity.this)
                                .setTitle("")
                                .setMessage("Are you sure you want to delete the image?")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                // The delete request sends the same path string the
                                                // server returned, together with the logged-in
                                                // user's id; the reply is the updated details and
                                                // goes through the shared listener.
                                                HashMap<String, String> hashMap = new HashMap<>();
                                                hashMap.put("userId",
                                                        SyralorApplication
                                                                .getLoggedInUserId());
                                                hashMap.put("image",
                                                        strImagePath);

                                                createRequest(
                                                        Request.Method.POST,
                                                        URLFactory.DELETE_USER_GALLERY_IMAGE_URL,
                                                        UserDetailsResponse[].class,
                                                        hashMap,
                                                        createResponseListener());
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                                dialog.dismiss();
                                            }
                                        }).show();

                    }
                });
            }
            // Passes the activity's list together with this row's position, tagged "USER_GALLERY";
            // that list is the same array the adapter was built from.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startActivity(GalleryImageActivity.getGalleryActivity(
                            UserGalleryActivity.this, "USER_GALLERY",
                            mUserGalleryImages, position));
                }
            });
            return convertView;
        }
    }
}
