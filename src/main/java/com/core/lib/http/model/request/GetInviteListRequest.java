/*
 * A page request for the invite list, with page and pageSize fixed at construction.
 * IncomeFlowRequest extends it to ask for income records.
 */
package com.core.lib.http.model.request;

public class GetInviteListRequest {
    private final int page;
    private final int pageSize;

    public GetInviteListRequest(int page, int pageSize) {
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
