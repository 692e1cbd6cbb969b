/*
 * Turns the user repository's sign-in calls into LiveData of ApiResult through ApiResult.from:
 * phone login, SMS code, WeChat user info and WeChat login. init() must run before the instance
 * methods, because they use the repository it sets. sendSmsCode is static and fetches the
 * repository itself.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.core.lib.http.model.request.MobileRequest;
import com.core.lib.http.model.request.SmsCodeRequest;
import com.core.lib.http.model.request.WxuserinfoRequest;
import com.core.lib.http.repository.UserRepository;

public class LoginViewModel extends ViewModel {
    private UserRepository repository;

    public void init() {
        repository = UserRepository.getInstance();
    }

    public LiveData<ApiResult> login(MobileRequest request) {
        return ApiResult.from(repository.login(request));
    }

    public static LiveData<ApiResult> sendSmsCode(SmsCodeRequest request) {
        return ApiResult.from(UserRepository.getInstance().sendSmsCode(request));
    }

    public LiveData<ApiResult> getWxUserInfo(WxuserinfoRequest request) {
        return ApiResult.from(repository.getWxUserInfo(request));
    }

    public LiveData<ApiResult> loginWithWx() {
        return ApiResult.from(repository.loginWithWx());
    }
}
