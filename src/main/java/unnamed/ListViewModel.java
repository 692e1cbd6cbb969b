package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.ContactListRequest;
import com.core.lib.http.model.request.ListOfMeRequest;
import com.core.lib.http.repository.ContactRepository;

/** The friends tabs' paged lists. */
public class ListViewModel extends ViewModel {
    private ContactRepository repository;

    public void load() {
        repository = ContactRepository.getInstance();
    }

    public LiveData<ApiResult> getList(ContactListRequest request) {
        return ApiResult.from(repository.contactList(request));
    }

    /** The applications I sent. */
    public LiveData<ApiResult> getList(ListOfMeRequest request) {
        return ApiResult.from(repository.myApplyList(request));
    }

    /** The applications sent to me. */
    public LiveData<ApiResult> getApplyToMeList(ListOfMeRequest request) {
        return ApiResult.from(repository.applyToMeList(request));
    }
}
