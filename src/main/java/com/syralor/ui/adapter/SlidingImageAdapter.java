/*
 * Pages through a list of image models, each page a zoomable ImageViewTouch that Glide loads
 * either from a drawable resource or from a URL, depending on the model type. instantiateItem
 * inflates and attaches a page and returns that view as the page key. isViewFromObject matches
 * pages by that same view, and destroyItem removes it from the container.
 */
package com.syralor.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.syralor.R;
import com.syralor.SyralorApplication;
import com.syralor.view.ImageModel;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {

    private ArrayList<ImageModel> imageModelArrayList;//Image url array list model class in which i am passing images
    private LayoutInflater inflater;
    private Context context;

    public SlidingImageAdapter(Context context, ArrayList<ImageModel> imageModelArrayList) {
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the layout returned by instantiateItem, so it can be cast to View and
        // detached.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    /**
     * No pager state is saved or restored; saveState returns null to match.
     */
    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        ImageViewTouch imageView = imageLayout.findViewById(R.id.image);
        // FIT_IF_BIGGER scales an image down to fit the page but leaves a smaller image at its own
        // size.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        view.addView(imageLayout, 0);
        ImageModel model = imageModelArrayList.get(position);
        // TYPE_INT models carry a drawable resource; every other model is loaded by URL.
        if(model.getModelType() == ImageModel.MODEL_TYPE.TYPE_INT) {
            // The application context is used, so these loads are not tied to the hosting
            // activity's lifecycle.
            Glide.with(SyralorApplication.getAppContext())
                    .load(model.getImageDrawable())
                    .into(imageView);
        } else {
            Glide.with(SyralorApplication.getAppContext())
                    .load(model.getImageUrl())
                    .into(imageView);
        }

        return imageLayout;
    }


}
