package com.core.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row that holds labels (the publish screen's topics). */
public class LabelViewLayout extends LinearLayout {

    public LabelViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
