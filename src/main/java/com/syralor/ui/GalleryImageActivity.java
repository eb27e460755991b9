/*
 * Shows a full-screen image gallery: onCreate reads the gallery type, start index and an optional
 * array of image strings from the launching Intent and hands them to an ImageGalleryFragment. For
 * the two server-backed types it also queues an uncached, single-attempt Volley POST. Its response
 * listener turns each returned item into an ImageModel URL and pushes the list into that same
 * fragment. The listener relies on mImageGalleryFragment being assigned, which onCreate does right
 * after queuing the request. Failures go to the listener built by the inherited
 * createErrorListener.
 */
package com.syralor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.syralor.R;
import com.syralor.model.GalleryImageResponse;
import com.syralor.net.GsonRequest;
import com.syralor.net.URLFactory;
import com.syralor.net.VolleyHelper;
import com.syralor.ui.fragments.ImageGalleryFragment;
import com.syralor.view.ImageModel;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryImageActivity<T> extends BaseActivity {

    public static String GALLERY_TYPE = "GALLERY_TYPE";
    private static final String USER_GALLERY_IMAGES = "USER_GALLERY_IMAGES";
    public static String IMAGE_INDEX = "IMAGE_INDEX";
    private String galleryType;
    private int index;
    private String[] mUserGalleryImages;

    private ImageGalleryFragment mImageGalleryFragment;

    /**
     * Builds the launch Intent using the same extra keys that onCreate reads back; HomeActivity
     * passes a null image array and index 0 for the server galleries.
     */
    public static Intent getGalleryActivity(final Context context, final String type, final String[] userGalleryImages, final int index) {
        Intent i = new Intent(context, GalleryImageActivity.class);
        i.putExtra(GALLERY_TYPE, type);
        i.putExtra(IMAGE_INDEX, index);
        i.putExtra(USER_GALLERY_IMAGES, userGalleryImages);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        galleryType = getIntent().getStringExtra(GALLERY_TYPE);
        // A missing index extra falls back to 0, the first image; a missing array extra yields
        // null, which is passed to the fragment as is.
        index = getIntent().getIntExtra(IMAGE_INDEX, 0);
        mUserGalleryImages = getIntent().getStringArrayExtra(USER_GALLERY_IMAGES);

        // Calling equalsIgnoreCase on the literal means a null type just skips the request instead
        // of throwing; any other type, such as HOME, issues no request and relies on the extras
        // alone.
        if ("GALLERY".equalsIgnoreCase(galleryType) || "GURUMAA".equalsIgnoreCase(galleryType)) {
            // the API serves the general gallery as type 1 and the Gurumaa gallery as type 2
            String type = (galleryType.equalsIgnoreCase("GALLERY")) ? "1" : "2";
            // For GURUMAA the URL is GALLERY_URL with 2 appended; for GALLERY it ends in 1.
            String url = URLFactory.GALLERY_URL + type;
            createRequest(Request.Method.POST, url, GalleryImageResponse[].class, null);
        }

        NavigationManager navigationManager = new NavigationManager(this);
        mImageGalleryFragment = ImageGalleryFragment.newInstance(galleryType, index, mUserGalleryImages);
        navigationManager.replaceContentFragment(mImageGalleryFragment, R.id.fragment_container, 0, 0, 0, 0, false);
    }

    /**
     * responseClass is a raw Class, so the compiler does not tie it to T; the cast in the listener
     * is what assumes the array type.
     */
    private void createRequest(int method, String url, Class responseClass, HashMap params) {
        GsonRequest<T> request = new GsonRequest<T>(method,
                url,
                params,
                responseClass,
                createResponseListener(),
                createErrorListener());
        // A retry count of 0 means one attempt, so a timeout goes straight to the error listener.
        // With no retries, the backoff multiplier never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(VolleyHelper.getTimeout(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = VolleyHelper.getRequestQueue();
        // Caching is off, so each opening of the gallery fetches the list again instead of reusing
        // a stored response.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private Response.Listener<T> createResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(final T response) {
                // The dialog is dismissed whether or not a body arrived; this class never shows it
                // itself, so the checks cover a dialog that is absent or hidden.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                if (response != null) {
                    // The cast holds because the only request this class makes names
                    // GalleryImageResponse[] as its response class.
                    GalleryImageResponse[] galleryResponse = (GalleryImageResponse[]) response;
                    ArrayList<ImageModel> imageUrls = new ArrayList<>();
                    for (GalleryImageResponse res : galleryResponse) {
                        ImageModel imageUrl = new ImageModel();
                        imageUrl.setModelType(ImageModel.MODEL_TYPE.TYPE_STRING);
                        // Each image name gets the images/gallery/ prefix before getImageURL
                        // resolves it; an image of a.jpg gives
                        // getImageURL("images/gallery/a.jpg").
                        imageUrl.setImageUrl(URLFactory.getImageURL("images/gallery/" + res.getImage()));
                        imageUrls.add(imageUrl);
                    }
                    // An empty array still reaches here and hands the fragment an empty list.
                    mImageGalleryFragment.setGalleryModel(imageUrls);
                }
            }
        };
    }
}
