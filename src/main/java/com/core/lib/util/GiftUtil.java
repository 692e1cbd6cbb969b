/*
 * Keeps the server's gift list in one shared instance and answers lookups by gift id from it.
 * getGifts loads the list through MessageRepository the first time and caches it. getGiftIcon and
 * getGiftSvgaPath both search that cache with find.
 */
package com.core.lib.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.util.ImgUtils;
import com.base.lib.util.StringUtils;
import com.core.lib.MyApplication;
import com.core.lib.http.model.Gift;
import com.core.lib.http.repository.MessageRepository;

import java.util.Collections;
import java.util.List;

/** The server's gifts, loaded once, and each gift's icon and animation. */
public class GiftUtil {
    private static final GiftUtil INSTANCE = new GiftUtil();
    private List<Gift> gifts;

    public interface GiftsCallback {
        void onGifts(List<Gift> gifts);
    }

    public interface GiftIconCallback {
        void onGiftIcon(Drawable drawable);
    }

    public static GiftUtil getInstance() {
        return INSTANCE;
    }

    /** The gifts; an empty list when they can't be loaded. */
    public void getGifts(GiftsCallback callback) {
        // Once the list is cached it is returned at once, with no request.
        if (gifts != null) {
            callback.onGifts(gifts);
            return;
        }
        MessageRepository.getInstance().gifts().compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<List<Gift>>() {
            @Override
            public void onNext(List<Gift> list) {
                gifts = list;
                callback.onGifts(list);
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // A failure is not cached, so the next call requests the list again.
                callback.onGifts(Collections.emptyList());
            }
        });
    }

    /** The gift's icon, on the main thread; null when there is none. */
    public void getGiftIcon(String giftId, GiftIconCallback callback) {
        getGifts(list -> {
            // find searches the cached field, not the list passed in; after a failed load the
            // field is still null, so the icon comes back null.
            Gift gift = find(giftId);
            if (gift == null || StringUtils.isEmpty(gift.getIcon())) {
                callback.onGiftIcon(null);
                return;
            }
            ImgUtils.getBitmap(gift.getIcon(), bitmap -> callback.onGiftIcon(bitmap == null ? null
                    : new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap)));
        });
    }

    /** Where the gift's animation is; "" until the gifts are loaded, or for an unknown gift. */
    public String getGiftSvgaPath(String giftId) {
        if (gifts == null) {
            // Starts a load without waiting for it: this call still returns "", and later calls
            // find the gift once the list arrives.
            getGifts(list -> {
            });
        }
        Gift gift = find(giftId);
        return gift == null ? "" : gift.getSvga();
    }

    private Gift find(String giftId) {
        if (gifts != null) {
            for (Gift gift : gifts) {
                // A linear search in which the first gift with an equal id wins.
                if (gift.getGiftId().equals(giftId)) {
                    return gift;
                }
            }
        }
        return null;
    }
}
