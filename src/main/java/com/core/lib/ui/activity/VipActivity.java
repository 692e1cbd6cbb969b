/*
 * Shows the VIP title bar and fills ll_vip_services with one row for each service PayRepository
 * returns. Tapping a row starts PayActivity with that service as the dict_pay_service extra. A
 * failed request only shows the error toast and leaves the list empty.
 */
package com.core.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.widget.ToolBarFragment;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.repository.PayRepository;
import com.core.lib.ui.dialog.DialogManager;
import com.core.lib.util.Tools;

import java.util.List;

import unnamed.CoreBaseActivity;
import unnamed.R;

/** Lists the server's VIP services; a tap opens PayActivity for that service. */
public class VipActivity extends CoreBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ToolBarFragment toolbarFragment = (ToolBarFragment) getSupportFragmentManager().findFragmentById(R.id.tool_bar_fragment);
        toolbarFragment.setTitle(R.string.str_vip);
        toolbarFragment.setLeftButton(R.drawable.back_black, view -> finish());
        LinearLayout list = findViewById(R.id.ll_vip_services);
        // Rows are added in onNext, after the request answers, so the list starts empty. Each
        // onNext appends rows and never clears earlier ones.
        PayRepository.getInstance().getVipServices().compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<List<DictPayService>>() {
            @Override
            public void onNext(List<DictPayService> services) {
                for (DictPayService service : services) {
                    // The lambda captures this loop's service, so each row opens PayActivity for
                    // its own service.
                    DialogManager.addServiceRow(list, service,
                            v -> startActivity(new Intent(VipActivity.this, PayActivity.class).putExtra("dict_pay_service", service)));
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                // Nothing is retried, and the screen stays open with whatever rows it has.
                Tools.showToast(errorMsg);
            }
        });
    }
}
