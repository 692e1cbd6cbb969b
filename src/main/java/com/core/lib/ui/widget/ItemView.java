package com.core.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.core.lib.util.Tools;

/** A row of the me page: its title (android:text), centred vertically in a 50dp row. */
public class ItemView extends TextView {

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(0xFF333333);
        setMinHeight(Tools.dp2px(50));
        setPadding(Tools.dp2px(16), 0, Tools.dp2px(16), 0);
    }
}
