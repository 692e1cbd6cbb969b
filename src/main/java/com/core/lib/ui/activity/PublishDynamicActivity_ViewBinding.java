/*
 * Connects the views of a PublishDynamicActivity layout to the activity's fields. Taps on the
 * add-photo image and on the publish button both go to the activity's single onViewClicked
 * handler, which receives the tapped view so it can tell them apart. The constructor does every
 * lookup at once and fails on any required view that is missing. unbind clears the fields and
 * listeners and may run only once, because a second call throws.
 */
package com.core.lib.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.core.lib.ui.widget.LabelViewLayout;

import unnamed.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PublishDynamicActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null; a null value here is how a repeated unbind is
     * detected.
     */
    private PublishDynamicActivity target;

    /**
     * Kept so that unbind can detach the click listeners from exactly the views they were attached
     * to.
     */
    private View viewAddPhoto;
    private View viewPublish;

    public PublishDynamicActivity_ViewBinding(final PublishDynamicActivity target, View source) {
        this.target = target;

        View view;
        target.etPublishContent = Utils.findRequiredViewAsType(source, R.id.et_publish_content, "field 'etPublishContent'", EditText.class);
        target.tvPublishContentNum = Utils.findRequiredViewAsType(source, R.id.tv_publish_content_num, "field 'tvPublishContentNum'", TextView.class);
        // Looked up as a plain View first, so one reference can be cast for the field and can also
        // receive the click listener.
        view = Utils.findRequiredView(source, R.id.iv_publish_add_photo, "field 'ivPublishAddPhoto' and method 'onViewClicked'");
        target.ivPublishAddPhoto = Utils.castView(view, R.id.iv_publish_add_photo, "field 'ivPublishAddPhoto'", ImageView.class);
        viewAddPhoto = view;
        // The debouncing listener drops clicks that arrive in a quick burst, so a double tap does
        // not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lvlPublishTopic = Utils.findRequiredViewAsType(source, R.id.lvl_publish_topic, "field 'lvlPublishTopic'", LabelViewLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_publish, "field 'btnPublish' and method 'onViewClicked'");
        target.btnPublish = Utils.castView(view, R.id.btn_publish, "field 'btnPublish'", Button.class);
        viewPublish = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.irvPhotoList = Utils.findRequiredViewAsType(source, R.id.irv_publish_photo_list, "field 'irvPhotoList'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        PublishDynamicActivity target = this.target;
        // Because target is cleared right after this check, a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPublishContent = null;
        target.tvPublishContentNum = null;
        target.ivPublishAddPhoto = null;
        target.lvlPublishTopic = null;
        target.btnPublish = null;
        target.irvPhotoList = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // click callbacks.
        viewAddPhoto.setOnClickListener(null);
        viewAddPhoto = null;
        viewPublish.setOnClickListener(null);
        viewPublish = null;
    }
}
