/*
 * Inflates the title bar layout, keeps its views in fields and fills them through setters. The
 * setters use views found in onCreateView, so they work only after the fragment's view exists;
 * before that the fields are null. A left or right button becomes visible once set, and nothing
 * here hides it again.
 */
package com.base.lib.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import unnamed.R;

/** A screen's title bar: a back button, the title with its subtitle, and a right button. */
public class ToolBarFragment extends Fragment {
    /**
     * Public with no setter, so hosts set the subtitle text directly.
     */
    public TextView tvSubTitle;
    private TextView tvTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvRight;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_bar, container, false);
        tvTitle = view.findViewById(R.id.tool_bar_title);
        tvSubTitle = view.findViewById(R.id.tool_bar_sub_title);
        ivLeft = view.findViewById(R.id.tool_bar_left);
        ivRight = view.findViewById(R.id.tool_bar_right_icon);
        tvRight = view.findViewById(R.id.tool_bar_right_text);
        return view;
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftButton(int drawableRes, View.OnClickListener listener) {
        ivLeft.setImageResource(drawableRes);
        ivLeft.setOnClickListener(listener);
        ivLeft.setVisibility(View.VISIBLE);
    }

    public void setLeftIcon(int drawableRes, View.OnClickListener listener) {
        setLeftButton(drawableRes, listener);
    }

    /** A string resource becomes the button's text, a drawable its icon. */
    public void setRightButton(int res, View.OnClickListener listener) {
        // getResourceTypeName names the id's type: R.string ids give a text button, and any other
        // id, such as a drawable, gives an icon. An unknown id throws Resources.NotFoundException.
        // Calling once with each kind shows both buttons.
        if ("string".equals(getResources().getResourceTypeName(res))) {
            tvRight.setText(res);
            tvRight.setOnClickListener(listener);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            ivRight.setImageResource(res);
            ivRight.setOnClickListener(listener);
            ivRight.setVisibility(View.VISIBLE);
        }
    }
}
