/*
 * Draws a dot row over a ViewFlipper after its children: one dot per child near the bottom, the
 * displayed child's dot in the dark primary color and the others gray, recomputed on every draw
 * with one reused Paint.
 */
package com.syralor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.syralor.R;
import com.syralor.SyralorApplication;

public class CustomViewFlipper extends ViewFlipper {
    Paint paint = new Paint();

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float dotRadius = 8.0f;
        float dotSpacing = 8.0f * 4.0f;
        float dotsLength = getChildCount() * dotSpacing;
        // With 5 children and width 1080, dotsLength is 160, so the first dot is at x 460 and the
        // rest follow every 32 px up to 588; y sits 15 px above the bottom.
        float x = getWidth()/2 - dotsLength/2;
        float y = getHeight() - 15;
        canvas.save();
        for (int i = 0; i < getChildCount(); i++) {
            if (i == getDisplayedChild()) {
                paint.setColor(SyralorApplication.getAppContext().getResources().getColor(R.color.colorPrimaryDark));
                canvas.drawCircle(x, y, dotRadius, paint);
            } else {
                paint.setColor(Color.GRAY);
                canvas.drawCircle(x, y, dotRadius, paint);
            }
            x += dotSpacing;
        }
        canvas.restore();
    }
}
