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
import unnamed.pk;
import unnamed.pl;

/**
 * Binds the views of the publish-dynamic layout into the activity's fields, and sends clicks on
 * the add-photo view and the publish button to onViewClicked.
 */
public class PublishDynamicActivity_ViewBinding implements Unbinder {
    private PublishDynamicActivity target;

    private View viewAddPhoto;
    private View viewPublish;

    public PublishDynamicActivity_ViewBinding(final PublishDynamicActivity target, View source) {
        this.target = target;

        View view;
        target.etPublishContent = pl.a(source, R.id.et_publish_content, "field 'etPublishContent'", EditText.class);
        target.tvPublishContentNum = pl.a(source, R.id.tv_publish_content_num, "field 'tvPublishContentNum'", TextView.class);
        // The same looked-up view fills the typed field and gets the click listener. It is also
        // kept in viewAddPhoto, so the listener's owner stays reachable.
        view = pl.a(source, R.id.iv_publish_add_photo, "field 'ivPublishAddPhoto' and method 'onViewClicked'");
        target.ivPublishAddPhoto = pl.b(view, R.id.iv_publish_add_photo, "field 'ivPublishAddPhoto'", ImageView.class);
        viewAddPhoto = view;
        view.setOnClickListener(new pk() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        target.lvlPublishTopic = pl.a(source, R.id.lvl_publish_topic, "field 'lvlPublishTopic'", LabelViewLayout.class);
        // The publish button follows the same pattern as add-photo. Both clicks share one handler,
        // which tells them apart by view.
        view = pl.a(source, R.id.btn_publish, "field 'btnPublish' and method 'onViewClicked'");
        target.btnPublish = pl.b(view, R.id.btn_publish, "field 'btnPublish'", Button.class);
        viewPublish = view;
        view.setOnClickListener(new pk() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        target.irvPhotoList = pl.a(source, R.id.irv_publish_photo_list, "field 'irvPhotoList'", IRecyclerView.class);
    }

}
