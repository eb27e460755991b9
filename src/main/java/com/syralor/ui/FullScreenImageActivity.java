/*
 * Shows a set of server images full screen, one per page of a ViewFlipper, and moves between them
 * on horizontal flings. The caller builds the Intent with getActivity, which stores the image
 * names under IMAGE_LIST. onCreate reads them back and loads each through Glide into its own
 * ImageView. Every touch on the flipper goes to a GestureDetector, whose SwipeGestureDetector
 * picks the direction and the slide animations.
 */
package com.syralor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;

import com.syralor.R;
import com.syralor.net.URLFactory;


public class FullScreenImageActivity extends Activity {

    private String[] imageArray;
    private static final String IMAGE_LIST = "IMAGE_LIST";
    private ViewFlipper viewFlipper;
    /**
     * Created with the activity, before onCreate runs, and fed every touch event by the flipper's
     * touch listener.
     */
    private final GestureDetector detector = new GestureDetector(new SwipeGestureDetector());
    private Animation.AnimationListener animationListener;
    /**
     * Measured in pixels and pixels per second, as onFling reports them; a fling must pass both
     * limits to turn the page.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    public static Intent getActivity(Context context, String[] images) {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        intent.putExtra(IMAGE_LIST, images);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_full_screen_image);
        imageArray = getIntent().getStringArrayExtra(IMAGE_LIST);

        // All three callbacks are empty; the listener is attached to each in-animation but does
        // nothing.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        };

        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                // Returning true consumes every touch, so the detector receives the whole gesture
                // from the down event to the fling.
                return true;
            }
        });

        // One page per image given, loaded as the other screens load images.
        for (int i = 0; imageArray != null && i < imageArray.length; i++) {
            // The null test in the loop condition means a missing extra leaves the flipper with no
            // pages.
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(URLFactory.getImageURL(imageArray[i])).into(imageView);
            viewFlipper.addView(imageView);
        }

    }

    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Example: a fling from x=500 to x=300 at -900 px/s moves 200 > 120 leftward and shows
            // the next page, while the same distance at 150 px/s is ignored. Direction comes from
            // the sign of the x difference; only the speed uses its absolute value.
            try {
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(FullScreenImageActivity.this, R.anim.left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(FullScreenImageActivity.this, R.anim.left_out));
                    viewFlipper.getInAnimation().setAnimationListener(animationListener);
                    viewFlipper.showNext();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // A left-to-right fling uses the mirrored animations and shows the previous
                    // page.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(FullScreenImageActivity.this, R.anim.right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(FullScreenImageActivity.this, R.anim.right_out));
                    viewFlipper.getInAnimation().setAnimationListener(animationListener);
                    viewFlipper.showPrevious();
                    return true;
                }
            } catch (Exception e) {
                // Any exception is printed and the fling falls through to return false.
                e.printStackTrace();
            }
            return false;
        }
    }
}
