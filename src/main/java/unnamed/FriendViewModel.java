/*
 * Friend actions for a screen: init picks MessageRepository, then each query wraps a repository
 * request in ApiResult.from, whose LiveData starts at loading and later holds the outcome.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.ContactRequest;
import com.core.lib.http.model.request.FriendShipRequest;
import com.core.lib.http.repository.MessageRepository;

public class FriendViewModel extends ViewModel {
    private MessageRepository repository;

    /**
     * Must run before either query, which would otherwise use a null repository.
     */
    public void init() {
        repository = MessageRepository.getInstance();
    }

    /** Data: a FriendShipResponse. */
    public LiveData<ApiResult> queryFriendShip(FriendShipRequest request) {
        return ApiResult.from(repository.friendShip(request));
    }

    /** Data: the server's message. */
    public LiveData<ApiResult> addContact(ContactRequest request) {
        return ApiResult.from(repository.addContact(request));
    }
}
