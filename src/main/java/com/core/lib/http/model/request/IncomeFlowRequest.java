package com.core.lib.http.model.request;

public class IncomeFlowRequest {
    private final int page;
    private final int pageSize;

    public IncomeFlowRequest(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
