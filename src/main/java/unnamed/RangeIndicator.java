/*
 * Models and draws one thumb of a two-thumb range seek bar, plus the value bubble above it. The
 * constructor reads styled attributes from the owning RangeSeekBar and loads the thumb,
 * inactive-thumb and bubble bitmaps. setCenter then places the thumb rectangle, and setProgress
 * stores its 0–1 position along the track. draw shifts the canvas by that position, gets the
 * bubble text and shape from drawIndicator, moves the bubble back inside the track edges, then
 * paints the text and thumb. isTouched and getCurrentValue use the same progress, so hit tests and
 * values match what is drawn.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.core.lib.ui.widget.seekBar.RangeSeekBar;

import java.text.DecimalFormat;

/*
* 左右滑块指示器
* */
@SuppressWarnings("unused")
public final class RangeIndicator {
    //是否左边的滑块
    boolean isLeft;

    public RangeSeekBar seekBar;

    Bitmap thumbBitmap;
    Bitmap thumbInactivatedBitmap;
    public int thumbDrawableRes;
    private int thumbInactivatedDrawableRes;
    Bitmap indicatorBitmap;
    private int indicatorDrawableRes;
    private int indicatorMargin;
    private int indicatorHeight;
    private int indicatorWidth;
    private int textSize;
    private int textColor;
    private int backgroundColor;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    private int arrowSize;
    public int thumbWidth;
    public int thumbHeight;
    public int showMode;
    /**
     * A fraction of the track width, kept in 0..1 by setProgress; draw and isTouched shift the
     * thumb by progress width times this value.
     */
    public float progress;
    public float indicatorAlpha = 0;

    public boolean thumbInactive = false;

    public boolean visible = true;

    //滑块区域
    public int left;
    /**
     * left, right, top and bottom form the thumb rectangle set by setCenter, before the progress
     * shift. The width uses the scaled thumb size and the height the unscaled one.
     */
    int right;
    public int top, bottom;

    //指示器文字
    public String text;

    //指示器文字格式化
    public String format;

    /**
     * Set by setFormat; when present it takes precedence over the state's indicatorText for the
     * default bubble text.
     */
    DecimalFormat decimalFormat;

    public int thumbAreaWidth;
    public int thumbAreaHeight;

    /**
     * These drawing objects are reused across frames; indicatorRect and textBounds are overwritten
     * on each drawIndicator call.
     */
    Path arrowPath = new Path();
    Rect textBounds = new Rect();
    Rect indicatorRect = new Rect();
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Scales the thumb width in setCenter and both getThumbScaled values; the bitmaps themselves
     * are loaded at the unscaled size.
     */
    public float thumbScaleRatio;

    private float indicatorRadius;

    public RangeIndicator(RangeSeekBar seekBar, AttributeSet attrs, boolean isLeft) {
        this.seekBar = seekBar;
        this.isLeft = isLeft;
        TypedArray ta = this.seekBar.getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        if (ta != null) {
            indicatorMargin = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_margin, 0);
            indicatorDrawableRes = ta.getResourceId(R.styleable.RangeSeekBar_rsb_indicator_drawable, 0);
            showMode = ta.getInt(R.styleable.RangeSeekBar_rsb_indicator_show_mode, 1);
            // An unset attribute leaves -1 here. That makes updateSizes compute a height and lets
            // the measured size in drawIndicator win.
            indicatorHeight = ta.getLayoutDimension(R.styleable.RangeSeekBar_rsb_indicator_height, -1);
            indicatorWidth = ta.getLayoutDimension(R.styleable.RangeSeekBar_rsb_indicator_width, -1);
            textSize = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_text_size, SeekBarUtils.dpToPx(this.seekBar.getContext(), 14));
            textColor = ta.getColor(R.styleable.RangeSeekBar_rsb_indicator_text_color, Color.WHITE);
            backgroundColor = ta.getColor(R.styleable.RangeSeekBar_rsb_indicator_background_color, ContextCompat.getColor(this.seekBar.getContext(), R.color.colorAccent));
            paddingLeft = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_left, 0);
            paddingRight = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_right, 0);
            paddingTop = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_top, 0);
            paddingBottom = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_padding_bottom, 0);
            arrowSize = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_arrow_size, 0);
            // Falls back to the bundled default thumb, so thumbBitmap is loaded even without the
            // attribute. The inactive thumb and bubble bitmap stay null when their resources are
            // absent.
            thumbDrawableRes = ta.getResourceId(R.styleable.RangeSeekBar_rsb_thumb_drawable, R.drawable.rsb_default_thumb);
            thumbInactivatedDrawableRes = ta.getResourceId(R.styleable.RangeSeekBar_rsb_thumb_inactivated_drawable, 0);
            thumbWidth = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_thumb_width, SeekBarUtils.dpToPx(this.seekBar.getContext(), 26));
            thumbHeight = (int) ta.getDimension(R.styleable.RangeSeekBar_rsb_thumb_height, SeekBarUtils.dpToPx(this.seekBar.getContext(), 26));
            thumbScaleRatio = ta.getFloat(R.styleable.RangeSeekBar_rsb_thumb_scale_ratio, 1);
            indicatorRadius = ta.getDimension(R.styleable.RangeSeekBar_rsb_indicator_radius, 0);
            ta.recycle();
        }
        initDrawables();
        updateSizes();
    }

    private void updateSizes() {
        thumbAreaWidth = thumbWidth;
        thumbAreaHeight = thumbHeight;
        // -1 means unset: the height becomes the bounds of "8" at textSize plus the vertical
        // padding; for example, 30px text with 6 + 6 padding gives 42.
        if (indicatorHeight == -1) {
            indicatorHeight = SeekBarUtils.getTextBounds("8", textSize).height() + paddingTop + paddingBottom;
        }
        // The arrow half-width defaults to a quarter of the thumb width, using integer division: a
        // 78px thumb gives 19px.
        if (arrowSize <= 0) {
            arrowSize = thumbWidth / 4;
        }
    }

    private Resources getResources() {
        return seekBar.getContext() == null ? null : seekBar.getContext().getResources();
    }

    private void initDrawables() {
        loadIndicatorDrawable(indicatorDrawableRes);
        loadThumb(thumbDrawableRes, thumbWidth, thumbHeight);
        loadThumbInactivated(thumbInactivatedDrawableRes, thumbWidth, thumbHeight);
    }

    /**
     * Recomputes sizes and reloads all three bitmaps on every call, so changes to the thumb sizes
     * or resource ids take effect here.
     */
    public final void setCenter(int centerX, int centerY) {
        updateSizes();
        initDrawables();
        // With centerX 100, width 78 and ratio 1.2, the half-width is 46.8, giving left 53 and
        // right 146 after truncation to int.
        left = (int) (centerX - getThumbScaledWidth() / 2);
        right = (int) (centerX + getThumbScaledWidth() / 2);
        top = centerY - thumbHeight / 2;
        bottom = centerY + thumbHeight / 2;
    }

    //获取指示器的整体高度
    public final float getTotalHeight() {
        // Unlike getIndicatorHeight, this adds arrowSize and the scaled thumb height even when a
        // bubble bitmap is used.
        return (indicatorHeight + arrowSize + indicatorMargin + getThumbScaledHeight());
    }

    public final void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        // The same shift isTouched uses: a progress width of 600 at progress 0.25 moves the thumb
        // 150px right of its setCenter position.
        int offset = (int) (seekBar.getProgressWidth() * progress);
        canvas.save();
        // After both translations, x = 0 is the thumb's left edge, so the bubble and thumb draw in
        // thumb-local x while y stays in seek-bar coordinates.
        canvas.translate(offset, 0f);
        canvas.translate(left, 0f);

        // Changed only through setIndicatorVisible and false until then, so no bubble is drawn
        // before that call.
        if (showIndicator) {
            String text = drawIndicator(canvas);
            if (text != null) {
                //指示器距离分段进度的偏移位移
                int offsetValue = SeekBarUtils.dpToPx(seekBar.getContext(), 1);
                //判断指示器是否超出左边分段
                int offsetValueCurrLeft = indicatorRect.width() / 2 - (int) (seekBar.getProgressWidth() * progress) - seekBar.getProgressLeft() + offsetValue;
                //判断指示器是否超出右边分段
                int offsetValueCurrRight = indicatorRect.width() / 2 - (int) (seekBar.getProgressWidth() * (1 - progress)) - seekBar.getProgressPaddingRight() + offsetValue;
                // Left overflow wins when both values are positive. Example: bubble 80px wide,
                // progress 0, progress left 40 and 1dp = 3px give 40 - 0 - 40 + 3 = 3, so the
                // bubble shifts 3px right.
                if (offsetValueCurrLeft > 0) {
                    indicatorRect.left += offsetValueCurrLeft;
                    indicatorRect.right += offsetValueCurrLeft;
                } else if (offsetValueCurrRight > 0) {
                    indicatorRect.left -= offsetValueCurrRight;
                    indicatorRect.right -= offsetValueCurrRight;
                }
                // The rectangle branches paint with the background color that drawIndicator left
                // in the paint, the same color as the arrow.
                if (indicatorBitmap != null) {
                    SeekBarUtils.drawBitmap(canvas, paint, indicatorBitmap, indicatorRect);
                } else if (indicatorRadius > 0) {
                    canvas.drawRoundRect(new RectF(indicatorRect), indicatorRadius, indicatorRadius, paint);
                } else {
                    canvas.drawRect(indicatorRect, paint);
                }
                int x;
                int y;
                // A positive paddingLeft anchors the text to the left edge; otherwise a positive
                // paddingRight anchors it to the right; otherwise it is centered.
                if (paddingLeft > 0) {
                    x = indicatorRect.left + paddingLeft;
                } else if (paddingRight > 0) {
                    x = indicatorRect.right - paddingRight - textBounds.width();
                } else {
                    x = indicatorRect.left + (indicatorRect.width() - textBounds.width()) / 2;
                }

                // y is the text baseline; with no vertical padding the text bounds are centered in
                // the box, plus 1px.
                if (paddingTop > 0) {
                    y = indicatorRect.top + textBounds.height() + paddingTop;
                } else if (paddingBottom > 0) {
                    y = indicatorRect.bottom - paddingBottom;
                } else {
                    y = indicatorRect.bottom - (indicatorRect.height() - textBounds.height()) / 2 + 1;
                }
                paint.setColor(textColor);
                canvas.drawText(text, x, y, paint);
            }
        }
        // thumbInactivatedBitmap, which loadThumbInactivated fills, is drawn while thumbInactive is
        // set. Either bitmap is centered vertically on the track.
        if (thumbInactivatedBitmap != null && thumbInactive) {
            // The vertical position ignores top and bottom: track top 30, track height 6 and thumb
            // height 78 give 30 + (6 - 78) / 2 = -6.
            canvas.drawBitmap(thumbInactivatedBitmap, 0f, seekBar.getProgressTop() + (seekBar.getProgressHeight() - thumbAreaHeight) / 2f, null);
        } else if (thumbBitmap != null) {
            canvas.drawBitmap(thumbBitmap, 0f, seekBar.getProgressTop() + (seekBar.getProgressHeight() - thumbAreaHeight) / 2f, null);
        }
        canvas.restore();
    }

    //画指示器内容
    private String drawIndicator(Canvas canvas) {
        // Priority order: the explicit text field first, else this side's state (index 0 for the
        // left thumb, 1 for the right) through decimalFormat or its indicatorText. format is then
        // applied with the result as its argument.
        String text = this.text;
        IndicatorState[] states = seekBar.getRangeSeekBarState();
        if (TextUtils.isEmpty(text)) {
            if (isLeft) {
                text = decimalFormat != null ? decimalFormat.format(states[0].value) : states[0].indicatorText;
            } else {
                text = decimalFormat != null ? decimalFormat.format(states[1].value) : states[1].indicatorText;
            }
        }
        if (format != null) {
            text = String.format(format, text);
        }
        // Null text means no bubble; draw skips the box and text but still draws the thumb.
        if (text == null) {
            return null;
        }
        // The text size is set before measuring, so textBounds matches what drawText renders later
        // in draw.
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        //计算文字的约束范围
        paint.getTextBounds(text, 0, text.length(), textBounds);
        //计算指示器的范围根据文字+padding
        int indicatorWidth = textBounds.width() + paddingLeft + paddingRight;
        // Configured width and height act as minimums: the larger of the configured and measured
        // sizes wins, so -1 always loses.
        indicatorWidth = this.indicatorWidth > indicatorWidth ? this.indicatorWidth : indicatorWidth;
        int indicatorHeight = textBounds.height() + paddingTop + paddingBottom;
        indicatorHeight = this.indicatorHeight > indicatorHeight ? this.indicatorHeight : indicatorHeight;

        // The bubble is centered over the thumb area in thumb-local x. Its top sits above the
        // thumb's bottom by the bubble height, the thumb area height and the margin.
        indicatorRect.left = (int) (thumbAreaWidth / 2f - indicatorWidth / 2f);
        indicatorRect.top = bottom - indicatorHeight - thumbAreaHeight - indicatorMargin;
        indicatorRect.right = indicatorRect.left + indicatorWidth;
        indicatorRect.bottom = indicatorRect.top + indicatorHeight;
        // Without a bubble bitmap, a downward triangle is drawn: tip at the box's bottom center,
        // base arrowSize higher, 2 × arrowSize wide.
        if (indicatorBitmap == null) {
            float centerX = thumbAreaWidth / 2;
            float centerY = indicatorRect.bottom;
            float leftX = centerX - arrowSize;
            float leftY = indicatorRect.bottom - arrowSize;
            float rightX = centerX + arrowSize;
            float rightY = leftY;
            arrowPath.reset();
            arrowPath.moveTo(centerX, centerY);
            arrowPath.lineTo(leftX, leftY);
            arrowPath.lineTo(rightX, rightY);
            arrowPath.close();
            canvas.drawPath(arrowPath, paint);
            // Moving the box up by arrowSize puts its bottom on the arrow's base line, so the
            // triangle hangs below the box instead of overlapping it.
            indicatorRect.bottom -= arrowSize;
            indicatorRect.top -= arrowSize;
        }

        return text;
    }

    /*
     * 判断滑块范围是否被点击到
     * @param x x轴
     * @param y y轴
     * */
    public final boolean isTouched(float x, float y) {
        int offset = (int) (seekBar.getProgressWidth() * progress);
        // Strict comparisons leave the rectangle's border outside the thumb.
        return x > left + offset && x < right + offset && y > top && y < bottom;
    }

    //设置提示位置（取值0~1）
    public final void setProgress(float progress) {
        // For example, 1.3 becomes 1 and -0.2 becomes 0.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
    }

    //是否显示指示器
    @SuppressWarnings("WeakerAccess")
    public final void setIndicatorVisible(boolean visible) {
        // Mode 0 follows the argument, mode 1 (the attribute default) always hides, and modes 2
        // and 3 always show; any other mode leaves showIndicator unchanged.
        switch (showMode) {
            case 0:
                this.showIndicator = visible;
                break;
            case 1:
                this.showIndicator = false;
                break;
            case 2:
            case 3:
                this.showIndicator = true;
                break;
        }
    }

    //是否显示指示器
    private boolean showIndicator;

    public final void startHideAnimation() {
        // Cancelling fires the old animator's onAnimationEnd, which sets indicatorAlpha to 0
        // before the new animator reads it, so a second call mid-fade jumps straight to 0.
        if (animator != null) {
            animator.cancel();
        }
        // Uses ValueAnimator's default duration; each frame writes indicatorAlpha and invalidates
        // the seek bar.
        animator = ValueAnimator.ofFloat(indicatorAlpha, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorAlpha = (float) animation.getAnimatedValue();
                if (seekBar != null) {
                    seekBar.invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached on cancel, so alpha ends at exactly 0 whether the fade finished or
                // was interrupted.
                indicatorAlpha = 0;
                if (seekBar != null) {
                    seekBar.invalidate();
                }
            }
        });
        animator.start();
    }

    ValueAnimator animator;

    /*
     * 格式化指示器值显示
     * @param pattern 格式
     * */
    @SuppressWarnings("unused")
    public final void setFormat(String pattern) {
        // DecimalFormat throws IllegalArgumentException on an invalid pattern; the pattern "0.0"
        // turns 3.14 into "3.1".
        decimalFormat = new DecimalFormat(pattern);
    }

    /*
     *
     * 加载指示器图片
     * @param drawableRes
     * */
    private void loadIndicatorDrawable(int drawableRes) {
        // Resource 0 keeps the current bitmap. decodeResource gives null for a resource it cannot
        // decode, which sends drawing back to the box and arrow.
        if (drawableRes != 0) {
            indicatorDrawableRes = drawableRes;
            indicatorBitmap = BitmapFactory.decodeResource(getResources(), indicatorDrawableRes);
        }
    }

    //取得指示器高度
    public final int getIndicatorHeight() {
        // A positive configured or computed height is used directly; the arrow is added only
        // without a bubble bitmap, matching what drawIndicator draws.
        if (indicatorHeight > 0) {
            if (indicatorBitmap != null) {
                return indicatorHeight + indicatorMargin;
            } else {
                return indicatorHeight + arrowSize + indicatorMargin;
            }
        }
        if (indicatorBitmap != null) {
            return SeekBarUtils.getTextBounds("8", textSize).height() + paddingTop + paddingBottom + indicatorMargin;
        } else {
            return SeekBarUtils.getTextBounds("8", textSize).height() + paddingTop + paddingBottom + indicatorMargin + arrowSize;
        }
    }

    //加载非激活状态滑块
    @SuppressWarnings("SameParameterValue")
    private void loadThumbInactivated(int drawableRes, int supportWidth, int supportHeight) {
        // This fills thumbInactivatedBitmap. Resource 0 or no Resources keeps the existing bitmap.
        if (drawableRes != 0 && getResources() != null) {
            thumbInactivatedDrawableRes = drawableRes;
            // On API 21 and later getDrawable takes a theme argument, passed as null; older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                thumbInactivatedBitmap = SeekBarUtils.drawableToBitmap(supportWidth, supportHeight, getResources().getDrawable(thumbInactivatedDrawableRes, null));
            } else {
                thumbInactivatedBitmap = SeekBarUtils.drawableToBitmap(supportWidth, supportHeight, getResources().getDrawable(thumbInactivatedDrawableRes));
            }
        }
    }

    //加载激活状态滑块
    public final void loadThumb(int drawableRes, int supportWidth, int supportHeight) {
        // A zero resource, missing Resources or a non-positive size keeps the previous
        // thumbBitmap.
        if (drawableRes == 0 || getResources() == null || supportWidth <= 0 || supportHeight <= 0) {
            return;
        }
        thumbDrawableRes = drawableRes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbBitmap = SeekBarUtils.drawableToBitmap(supportWidth, supportHeight, getResources().getDrawable(thumbDrawableRes, null));
        } else {
            thumbBitmap = SeekBarUtils.drawableToBitmap(supportWidth, supportHeight, getResources().getDrawable(thumbDrawableRes));
        }
    }


    public final float getThumbScaledHeight() {
        return thumbHeight * thumbScaleRatio;
    }

    public final float getThumbScaledWidth() {
        return thumbWidth * thumbScaleRatio;
    }

    /**
     * Maps progress linearly onto the seek bar's range: min 18, max 60 and progress 0.5 give 18 +
     * 42 × 0.5 = 39.
     */
    public final float getCurrentValue() {
        float range = seekBar.getMaxProgress() - seekBar.getMinProgress();
        return seekBar.getMinProgress() + range * progress;
    }

}
