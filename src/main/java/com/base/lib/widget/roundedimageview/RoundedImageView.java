/*
 * Each draw clips to the view's bounds with rounded corners. The radius, 5dp, is fixed at
 * construction from density, e.g. 15px at density 3. Size changes are therefore followed, but
 * density changes are not.
 */
package com.base.lib.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose corners are cut round (5dp). */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // restoreToCount drops the clip so it does not reach later drawing.
        int saved = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
