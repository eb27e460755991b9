/*
 * Shows a swipeable pager of images. newInstance stores the gallery type, the start index and the
 * image paths as arguments. onCreateView builds image models from those arguments unless a list
 * was already set, then attaches a SlidingImageAdapter and moves to the index. setGalleryModel may
 * be called before or after the view exists: it always stores the list, and it swaps in a new
 * adapter only once the pager is there.
 */
package com.syralor.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syralor.R;
import com.syralor.ui.adapter.SlidingImageAdapter;
import com.syralor.util.AppUtils;
import com.syralor.view.ImageModel;

import java.util.ArrayList;

/**
 * Image pager. HOME shows the home drawables; otherwise the given images, opened at index. A list
 * handed in through setGalleryModel replaces what it shows.
 */
public class ImageGalleryFragment extends Fragment {

    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_INDEX = "INDEX";
    private static final String KEY_IMAGES = "IMAGES";

    private ViewPager mPager;
    private ArrayList<ImageModel> mGalleryModel;

    public static ImageGalleryFragment newInstance(String type, int index, String[] images) {
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        args.putInt(KEY_INDEX, index);
        args.putStringArray(KEY_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPager = (ViewPager) inflater.inflate(R.layout.fragment_image_gallery, container, false);
        // A list handed in before the view exists is kept.
        if (mGalleryModel == null) {
            // The constant is the receiver of equalsIgnoreCase, so a null type argument compares
            // as unequal and takes the else branch instead of failing.
            if (AppUtils.HOME.equalsIgnoreCase(getArguments().getString(KEY_TYPE))) {
                mGalleryModel = new ArrayList<>();
                for (int drawable : AppUtils.getHomeImages()) {
                    ImageModel model = new ImageModel();
                    // TYPE_INT marks the model as carrying a drawable resource id rather than a
                    // URL.
                    model.setModelType(ImageModel.MODEL_TYPE.TYPE_INT);
                    model.setImageDrawable(drawable);
                    mGalleryModel.add(model);
                }
            } else {
                // This branch covers every non-HOME type, turning the stored path array into image
                // models.
                mGalleryModel = AppUtils.getUserGalleryImages(getArguments().getStringArray(KEY_IMAGES));
            }
        }
        mPager.setAdapter(new SlidingImageAdapter(getActivity(), mGalleryModel));
        // The index is set after the adapter, so the pager already knows its page count; ViewPager
        // clamps an index past the end to the last page.
        mPager.setCurrentItem(getArguments().getInt(KEY_INDEX));
        return mPager;
    }

    public void setGalleryModel(ArrayList<ImageModel> galleryModel) {
        mGalleryModel = galleryModel;
        if (mPager != null) {
            // Only the adapter is replaced here, and the index from the arguments is not applied
            // again.
            mPager.setAdapter(new SlidingImageAdapter(getActivity(), galleryModel));
        }
    }
}
