/*
 * Income list's data source: load picks PayRepository and must run before getList, which runs one
 * page request through ApiResult.from.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.IncomeFlowRequest;
import com.core.lib.http.repository.PayRepository;

/** Pages of the current user's income records. */
public class IncomeViewModel extends ViewModel {
    private PayRepository repository;

    public void load() {
        repository = PayRepository.getInstance();
    }

    public LiveData<ApiResult> getList(IncomeFlowRequest request) {
        return ApiResult.from(repository.getIncomeList(request));
    }
}
