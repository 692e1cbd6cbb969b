/*
 * Shows one picture full screen. The first VideoOrImage in the serialized list under PhotoList is
 * loaded into a bare ImageView, and tapping the view closes the screen.
 */
package com.core.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.base.lib.util.ImgUtils;
import com.core.lib.http.model.VideoOrImage;

import java.util.List;

/** Shows the first picture of the list it is handed ("PhotoList"); a tap closes it. */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        // A missing or empty list leaves a blank view that still closes on tap. When the list has
        // items, its first element must be a VideoOrImage.
        List<?> photos = (List<?>) getIntent().getSerializableExtra("PhotoList");
        if (photos != null && !photos.isEmpty()) {
            ImgUtils.load(this, ((VideoOrImage) photos.get(0)).getUrl(), image);
        }
    }
}
