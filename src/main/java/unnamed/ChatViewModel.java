/*
 * The chat screen's sends: each overload gives its request to MessageRepository, runs it through
 * ApiResult.from and returns that LiveData, while track also adds it to the shared mediator so an
 * observer of getResult sees every state of every send. init must run before the first send.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.QAAnswerRequest;
import com.core.lib.http.model.request.ReadRequest;
import com.core.lib.http.model.request.SendGiftRequest;
import com.core.lib.http.model.request.SendMediaRequest;
import com.core.lib.http.model.request.SendTextRequest;
import com.core.lib.http.repository.MessageRepository;

import io.reactivex.Observable;

/** The chat's sends; each returns its own outcome, and getResult follows the latest one. */
public class ChatViewModel extends ViewModel {
    /**
     * Fed by every send; with two sends in flight it holds whichever outcome changed last.
     */
    private final MediatorLiveData<ApiResult> result = new MediatorLiveData<>();
    private MessageRepository repository;

    /**
     * The repository is null until this runs, so a send before init fails.
     */
    public void init() {
        repository = MessageRepository.getInstance();
    }

    public LiveData<ApiResult> getResult() {
        return result;
    }

    public LiveData<ApiResult> send(SendTextRequest request) {
        return track(repository.sendText(request));
    }

    public LiveData<ApiResult> send(SendMediaRequest request) {
        return track(repository.sendMedia(request));
    }

    public LiveData<ApiResult> send(QAAnswerRequest request) {
        return track(repository.sendQaAnswer(request));
    }

    public LiveData<ApiResult> send(SendGiftRequest request) {
        return track(repository.sendGift(request));
    }

    public LiveData<ApiResult> send(ReadRequest request) {
        return track(repository.read(request));
    }

    private LiveData<ApiResult> track(Observable<?> request) {
        // The returned LiveData already holds loading (status 1) before the request finishes.
        LiveData<ApiResult> outcome = ApiResult.from(request);
        // Sources are never removed, so the mediator keeps forwarding each outcome for as long as
        // it is observed.
        result.addSource(outcome, result::setValue);
        return outcome;
    }
}
