package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.GetInviteListRequest;
import com.core.lib.http.model.request.IdentityCheckRequest;
import com.core.lib.http.repository.PayRepository;

/** The wallet screens' requests: the account, invites and the real-name check. */
public class PayViewModel extends ViewModel {
    private PayRepository repository;
    private final MutableLiveData<ApiResult> userAccountData = new MutableLiveData<>();

    public void init() {
        repository = PayRepository.getInstance();
    }

    /** The real-name screen's name for init(). */
    public void loadData() {
        init();
    }

    /** A fresh load of the account, which also keeps its diamonds in the cached user. */
    public LiveData<ApiResult> getAccountInfo() {
        return ApiResult.from(repository.getUserAccount());
    }

    /** The balance after a recharge or a gift: the account loaded again. */
    public LiveData<ApiResult> getResult() {
        return getAccountInfo();
    }

    public LiveData<ApiResult> fetchInviteList(GetInviteListRequest request) {
        return ApiResult.from(repository.getInviteList(request));
    }

    /** Loads the account after a payment; getUserAccountData() reports it. */
    public void refreshUserAccount() {
        userAccountData.setValue(new ApiResult(1, null, null));
        ApiResult.into(PayRepository.getInstance().getUserAccount(), userAccountData);
    }

    public LiveData<ApiResult> getUserAccountData() {
        return userAccountData;
    }

    public LiveData<ApiResult> submitIdentityCheck(IdentityCheckRequest request) {
        return ApiResult.from(repository.identityCheck(request));
    }
}
