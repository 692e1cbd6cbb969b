package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;

import java.util.Collection;

import io.reactivex.Observable;

/**
 * A request's state for the screens: 1 loading, 2 success, 3 failure, 4 no data. A failure's
 * exception carries the message to show; its cause is what failed (an ApiException holds the
 * server's code).
 */
public class ApiResult {
    public int status;
    public Exception exception;
    public Object data;

    public ApiResult(int status, Object data, Exception exception) {
        this.status = status;
        this.data = data;
        this.exception = exception;
    }

    /** Runs the request, reporting loading first and then its outcome. */
    public static LiveData<ApiResult> from(Observable<?> request) {
        MutableLiveData<ApiResult> liveData = new MutableLiveData<>();
        liveData.setValue(new ApiResult(1, null, null));
        into(request, liveData);
        return liveData;
    }

    public static void into(Observable<?> request, MutableLiveData<ApiResult> liveData) {
        request.compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<Object>() {
            @Override
            public void onNext(Object data) {
                boolean empty = data instanceof Collection && ((Collection<?>) data).isEmpty();
                liveData.setValue(new ApiResult(empty ? 4 : 2, data, null));
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                liveData.setValue(new ApiResult(3, null, new Exception(errorMsg, e)));
            }
        });
    }
}
