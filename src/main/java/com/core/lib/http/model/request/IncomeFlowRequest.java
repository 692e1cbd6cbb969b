package com.core.lib.http.model.request;

/** A page of the income records, as a page of invites is asked for. */
public class IncomeFlowRequest extends GetInviteListRequest {

    public IncomeFlowRequest(int page, int pageSize) {
        super(page, pageSize);
    }
}
