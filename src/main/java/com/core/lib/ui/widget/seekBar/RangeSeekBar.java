/*
 * Draws a horizontal track with two thumbs that the user drags to pick a range between rsb_min and
 * rsb_max, which default to 0 and 100. Each RangeIndicator keeps its position as a fraction of the
 * track. onDraw multiplies that fraction by the track width to fill the part between the thumbs.
 * onSizeChanged sets the track geometry that the touch handling and the getters use. A thumb's
 * indicator is visible only while that thumb is dragged.
 */
package com.core.lib.ui.widget.seekBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;

import unnamed.IndicatorState;
import unnamed.R;
import unnamed.RangeIndicator;
import unnamed.SeekBarUtils;

/*
 * 范围滑块：左右两个滑块，拖动选择最小值和最大值
 * */
public class RangeSeekBar extends View {
    private final RangeIndicator leftSB;
    private final RangeIndicator rightSB;
    //正在拖动的滑块
    private RangeIndicator currTouchSB;
    private float minProgress, maxProgress;
    private int progressLeft, progressTop, progressWidth, progressHeight, progressPaddingRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        minProgress = ta.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        maxProgress = ta.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        ta.recycle();
        leftSB = new RangeIndicator(this, attrs, true);
        rightSB = new RangeIndicator(this, attrs, false);
        // Progress 1 places the right thumb at the right end of the track.
        rightSB.setProgress(1);
        //总是显示的模式在这里打开指示器
        leftSB.setIndicatorVisible(false);
        rightSB.setIndicatorVisible(false);
        progressHeight = SeekBarUtils.dpToPx(context, 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb with its indicator above it, plus vertical padding; the width is
        // left to the parent.
        int height = (int) leftSB.getTotalHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //轨道两端各留半个滑块，指示器在滑块上方
        int half = (int) (leftSB.getThumbScaledWidth() / 2);
        progressLeft = getPaddingLeft() + half;
        progressPaddingRight = getPaddingRight() + half;
        progressWidth = w - progressLeft - progressPaddingRight;
        // The thumb sits at the bottom of the indicator's total height, and the track is centred
        // on the thumb's middle.
        int centerY = getPaddingTop() + (int) (leftSB.getTotalHeight() - leftSB.getThumbScaledHeight() / 2);
        progressTop = centerY - progressHeight / 2;
        leftSB.setCenter(progressLeft, centerY);
        rightSB.setCenter(progressLeft, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(progressLeft, progressTop, progressLeft + progressWidth, progressTop + progressHeight, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // The accent bar runs between the two thumbs' fractions; for example, 0.25 and 0.75 of a
        // 360-wide track cover 90 to 270 past progressLeft.
        canvas.drawRect(progressLeft + progressWidth * leftSB.progress, progressTop, progressLeft + progressWidth * rightSB.progress, progressTop + progressHeight, paint);
        leftSB.draw(canvas);
        rightSB.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //两个滑块重叠时，靠右的拿左滑块，靠左的拿右滑块
                boolean left = leftSB.isTouched(x, event.getY()), right = rightSB.isTouched(x, event.getY());
                // If both thumbs are hit, the left one is taken when its progress is above 0.5 and
                // the right one otherwise. For example, two thumbs stacked at 0.8 give the left
                // thumb, which can then be dragged away to the left.
                currTouchSB = left && (!right || leftSB.progress > 0.5f) ? leftSB : right ? rightSB : null;
                if (currTouchSB == null) {
                    // Returning false on the down event means the rest of this gesture is not
                    // delivered to the view.
                    return false;
                }
                currTouchSB.setIndicatorVisible(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currTouchSB == null) {
                    return false;
                }
                //左滑块不越过右滑块，反之亦然
                float progress = (x - progressLeft) / progressWidth;
                // Example: with the right thumb at 0.6 and the finger at 0.7, the left thumb stops
                // at 0.6.
                currTouchSB.setProgress(currTouchSB == leftSB ? Math.min(progress, rightSB.progress) : Math.max(progress, leftSB.progress));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currTouchSB == null) {
                    return false;
                }
                currTouchSB.setIndicatorVisible(false);
                currTouchSB.startHideAnimation();
                currTouchSB = null;
                break;
        }
        invalidate();
        return true;
    }

    //左右两端的当前值，0 左 1 右
    public IndicatorState[] getRangeSeekBarState() {
        IndicatorState[] states = new IndicatorState[2];
        RangeIndicator[] sbs = {leftSB, rightSB};
        for (int i = 0; i < 2; i++) {
            IndicatorState state = states[i] = new IndicatorState();
            state.value = sbs[i].getCurrentValue();
            // The "0.##" format keeps at most two decimals, so 30.0 reads "30" and 25.456 reads
            // "25.46".
            state.indicatorText = valueFormat.format(state.value);
            // These are exact float comparisons, so a flag is set only when the value equals the
            // bound exactly.
            state.isMin = state.value == minProgress;
            state.isMax = state.value == maxProgress;
        }
        return states;
    }

    public int getProgressLeft() {
        return progressLeft;
    }

    public int getProgressTop() {
        return progressTop;
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public int getProgressHeight() {
        return progressHeight;
    }

    public int getProgressPaddingRight() {
        return progressPaddingRight;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }
}
