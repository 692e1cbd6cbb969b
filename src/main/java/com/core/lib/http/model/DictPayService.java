package com.core.lib.http.model;

import java.io.Serializable;

/** A service on sale (a diamond recharge or a VIP term): its price and the pay types' offers. */
public class DictPayService implements Serializable {
    private long serviceId;
    private String serviceName;
    private int price;
    /** The Alipay offer text, or none. */
    private String serviceDescSix;
    /** The WeChat Pay offer text, or none. */
    private String serviceDescSeven;

    public long getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public int getPrice() {
        return price;
    }

    public String getServiceDescSix() {
        return serviceDescSix;
    }

    public String getServiceDescSeven() {
        return serviceDescSeven;
    }
}
