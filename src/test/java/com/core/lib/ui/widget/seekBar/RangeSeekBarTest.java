/*
 * Drives a RangeSeekBar laid out at a fixed 226-pixel width with synthetic touch events, then
 * checks the thumb values and what its draw pass puts on a Canvas. Each test first calls one of
 * the setUp overloads. These build the bar from XML attributes, measure and lay it out, and record
 * cy, the track's vertical centre where touches reach the thumbs. Drawing goes to Canvas
 * subclasses that record the text, rectangles and bitmaps the bar draws; only the native-graphics
 * test also reads a pixel.
 */
package com.core.lib.ui.widget.seekBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
    private RangeSeekBar bar;
    /**
     * Set by setUp to the track's top plus half its height, so touches at this y land on the
     * thumbs' centre line.
     */
    private int cy;

    // 226px wide, 26px thumbs: the track runs from x 13 over 200px, so value = x - 13 on 0..200.
    private void setUp(int showMode) {
        // A maximum of 200 makes one pixel of track one unit of value; showMode picks when the
        // indicators are drawn.
        setUp(Robolectric.buildAttributeSet().addAttribute(R.attr.rsb_max, "200").addAttribute(R.attr.rsb_indicator_show_mode, "" + showMode));
    }

    private void setUp(AttributeSetBuilder attributes) {
        bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), attributes.build());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bar takes the parent's width and
        // chooses its own height.
        parent.addView(bar, -1, -2);
        // A height spec of size 0 and mode 0 is UNSPECIFIED, letting the bar report the height it
        // needs.
        parent.measure(View.MeasureSpec.makeMeasureSpec(226, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, 0));
        parent.layout(0, 0, 226, parent.getMeasuredHeight());
        cy = bar.getProgressTop() + bar.getProgressHeight() / 2;
    }

    private boolean touch(int action, float x, float y) {
        // The return value tells whether the bar consumed the event.
        return bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private List<String> drawnTexts() {
        List<String> texts = new ArrayList<>();
        // Only drawText is overridden, collecting strings in draw order; every other drawing still
        // goes to the bitmap.
        bar.draw(new Canvas(Bitmap.createBitmap(226, bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void dragLeftThumbShowsItsValue() {
        setUp(0);
        // x 13 is the left thumb's centre at value 0, so the down is consumed.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 13, cy));
        touch(MotionEvent.ACTION_MOVE, 41.5f, cy);
        // 41.5 - 13 = 28.5, shown with its fraction.
        assertEquals(List.of("28.5"), drawnTexts());
        touch(MotionEvent.ACTION_MOVE, 28, cy); // 15.000001 as a float
        assertEquals(List.of("15"), drawnTexts());
        touch(MotionEvent.ACTION_UP, 28, cy);
        // In mode 0 the indicator is drawn only while a thumb is pressed.
        assertEquals(List.of(), drawnTexts());
        // The thumb's state keeps the last text after release.
        assertEquals("15", bar.getRangeSeekBarState()[0].indicatorText);
    }

    @Test
    public void showModes() {
        setUp(1);
        touch(MotionEvent.ACTION_DOWN, 13, cy);
        // Mode 1 draws no indicator even while a thumb is pressed.
        assertEquals(List.of(), drawnTexts());
        setUp(2);
        // Mode 2 draws both thumbs' values without any touch: the minimum 0 and the maximum 200.
        assertEquals(List.of("0", "200"), drawnTexts());
    }

    /** Bubbles with bottom padding only hold their text; a thumb that is not inactive is not drawn inactivated. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textInItsBubbleAndTheThumbAsItStands() {
        setUp(Robolectric.buildAttributeSet().addAttribute(R.attr.rsb_indicator_show_mode, "2")
                .addAttribute(R.attr.rsb_indicator_padding_bottom, "6px").addAttribute(R.attr.rsb_thumb_inactivated_drawable, "@android:color/black"));
        List<Rect> bubbles = new ArrayList<>();
        List<Rect> texts = new ArrayList<>();
        List<Bitmap> thumbs = new ArrayList<>();
        bar.draw(new Canvas(Bitmap.createBitmap(226, bar.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                bubbles.add(new Rect(rect));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                // Text bounds are relative to the baseline origin, so they are shifted by the draw
                // position to compare with the bubble rectangles.
                bounds.offset((int) x, (int) y);
                texts.add(bounds);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                thumbs.add(bitmap);
            }
        });
        // One text per thumb, paired by index with the bubbles and thumb bitmaps recorded in the
        // same draw order.
        assertEquals(2, texts.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(texts.get(i).top >= bubbles.get(i).top && texts.get(i).bottom <= bubbles.get(i).bottom);
            // (13, 13) is the centre of a 26-pixel thumb; black there would mean the black
            // inactivated drawable was drawn.
            assertNotEquals(Color.BLACK, thumbs.get(i).getPixel(13, 13));
        }
    }

    @Test
    public void touchBounds() {
        setUp(0);
        // x 26 is 13 pixels right of the left thumb's centre, the edge of its 26-pixel width, so
        // the down misses.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 26, cy));
        // Likewise 13 pixels above the centre line misses.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 13, cy - 13));
        touch(MotionEvent.ACTION_DOWN, 13, cy);
        touch(MotionEvent.ACTION_MOVE, 213, cy);
        touch(MotionEvent.ACTION_UP, 213, cy); // both thumbs at the right end
        touch(MotionEvent.ACTION_DOWN, 213, cy);
        touch(MotionEvent.ACTION_MOVE, 113, cy);
        // With both thumbs stacked at 200, the leftward drag moves the first thumb, whose value
        // reads 113 - 13 = 100.
        assertEquals(100f, bar.getRangeSeekBarState()[0].value, 0);
    }
}
