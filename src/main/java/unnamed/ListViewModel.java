/*
 * Lists for the friends tabs: load picks ContactRepository and must run first, then each getList
 * wraps a page request in ApiResult.from.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.ContactListRequest;
import com.core.lib.http.model.request.ListOfMeRequest;
import com.core.lib.http.repository.ContactRepository;

/** The friends tabs' paged lists. */
public class ListViewModel extends ViewModel {
    private ContactRepository repository;
    private boolean applyToMe;

    public void load() {
        repository = ContactRepository.getInstance();
    }

    public LiveData<ApiResult> getList(ContactListRequest request) {
        return ApiResult.from(repository.contactList(request));
    }

    /** The applications I sent, or those sent to me. */
    public LiveData<ApiResult> getList(ListOfMeRequest request) {
        return ApiResult.from(applyToMe ? repository.applyToMeList(request) : repository.myApplyList(request));
    }

    public void setApplyToMe(boolean applyToMe) {
        this.applyToMe = applyToMe;
    }
}
