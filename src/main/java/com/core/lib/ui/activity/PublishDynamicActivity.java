/*
 * Collects a text and gallery pictures and sends them to DynamicRepository.publish. A watcher
 * keeps a character counter in step with the text field. Each picked picture's cache path is
 * appended to photos and shown through a grid adapter. The publish button shows a loading dialog
 * until the server answers: success shows a toast and closes the screen, and failure shows the
 * error and keeps the draft.
 */
package com.core.lib.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.util.ImgUtils;
import com.base.lib.widget.irecyclerview.IRecyclerView;
import com.core.lib.http.repository.DynamicRepository;
import com.core.lib.ui.widget.LabelViewLayout;
import com.core.lib.util.Tools;

import java.util.ArrayList;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder;
import unnamed.CoreBaseActivity;
import unnamed.LoadingDialogManager;
import unnamed.R;

/** Writes a dynamic: a text of up to 200 characters and pictures from the gallery, then publishes it. */
public class PublishDynamicActivity extends CoreBaseActivity {

    @BindView(R.id.et_publish_content)
    EditText etPublishContent;
    @BindView(R.id.tv_publish_content_num)
    TextView tvPublishContentNum;
    @BindView(R.id.iv_publish_add_photo)
    ImageView ivPublishAddPhoto;
    @BindView(R.id.lvl_publish_topic)
    LabelViewLayout lvlPublishTopic;
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.irv_publish_photo_list)
    IRecyclerView irvPhotoList;

    PhotoAdapter photoAdapter;
    /**
     * Paths of the picked pictures, in pick order. publish sends this list, and the adapter is
     * given the same list after each pick.
     */
    private final ArrayList<String> photos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_dynamic;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        etPublishContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit with the whole text, so typing, pasting and deleting all
                // update the counter. A 12-character text fills the counter format with 12.
                tvPublishContentNum.setText(getString(R.string.str_publish_content_num, s.length()));
            }
        });
        irvPhotoList.setLayoutManagerType(1, 4);
        // Load more is off because the grid only shows the local picks and no server pages.
        irvPhotoList.setLoadMoreEnabled(false);
        photoAdapter = new PhotoAdapter(this);
        irvPhotoList.setIAdapter(photoAdapter);
    }

    @OnClick({R.id.iv_publish_add_photo, R.id.btn_publish})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_publish_add_photo) {
            // false asks for the gallery, not the camera. GetPhotoActivity calls back only after a
            // successful pick and copy, passing the path of the copy in the cache dir.
            GetPhotoActivity.pickPhoto(false, photo -> {
                photos.add(photo);
                // The whole list is set again, so the grid shows every pick so far.
                photoAdapter.setData(photos);
            });
        } else if (view.getId() == R.id.btn_publish) {
            // Both outcomes below dismiss this dialog; otherwise it would stay over the screen.
            LoadingDialogManager.getInstance().show(getSupportFragmentManager());
            // Sends the text as typed, without trimming, along with the picture paths. The
            // returned Long id is not used.
            DynamicRepository.getInstance().publish(etPublishContent.getText().toString(), photos)
                    .compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<Long>() {
                @Override
                public void onNext(Long id) {
                    LoadingDialogManager.getInstance().dismiss();
                    Tools.showToast(R.string.str_publish_success);
                    finish();
                }

                @Override
                public void onErrorResolved(Throwable e, String errorMsg) {
                    LoadingDialogManager.getInstance().dismiss();
                    Tools.showToast(errorMsg);
                }
            });
        }
    }

    /** The chosen pictures, each shown from its file. */
    static class PhotoAdapter extends BaseRecyclerAdapter<String> {

        PhotoAdapter(Context context) {
            super(context, R.layout.item_publish_photo);
        }

        /**
         * Each item is a file path, loaded into the item's image view.
         */
        @Override
        public void convert(BaseViewHolder holder, String photo) {
            ImgUtils.load(context, photo, (ImageView) holder.getView(R.id.iv_publish_photo));
        }
    }
}
