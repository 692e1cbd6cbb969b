package com.core.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.http.Api.ApiObserver;
import com.base.lib.http.rx.RxSchedulers;
import com.base.lib.widget.ToolBarFragment;
import com.core.lib.http.model.DictPayService;
import com.core.lib.http.repository.PayRepository;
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
        PayRepository.getInstance().getVipServices().compose(RxSchedulers.applyIO()).subscribe(new ApiObserver<List<DictPayService>>() {
            @Override
            public void onNext(List<DictPayService> services) {
                for (DictPayService service : services) {
                    View row = LayoutInflater.from(VipActivity.this).inflate(R.layout.item_pay_service, list, false);
                    ((TextView) row.findViewById(R.id.tv_service_name)).setText(service.getServiceName());
                    ((TextView) row.findViewById(R.id.tv_service_price)).setText(getString(R.string.str_price_format, String.valueOf(service.getPrice())));
                    row.setOnClickListener(v -> startActivity(new Intent(VipActivity.this, PayActivity.class).putExtra("dict_pay_service", service)));
                    list.addView(row);
                }
            }

            @Override
            public void onErrorResolved(Throwable e, String errorMsg) {
                Tools.showToast(errorMsg);
            }
        });
    }
}
