package com.core.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.base.lib.widget.roundedimageview.RoundedImageView;

/** A chat picture, its corners cut round. */
public class RoundAngleImageView extends RoundedImageView {

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
