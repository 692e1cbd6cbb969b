package com.base.lib.http.Api;

import com.base.lib.util.StringUtils;

/** The server's envelope: code 0 and data, or a code and its message. */
public class ApiResponse {
    public int code;
    public String msg;
    public Object data;

    public static class ApiResponseError {

        /** True when the error carries a message worth showing. */
        public static boolean filterError(Throwable e, String errorMsg) {
            return e != null && !StringUtils.isEmpty(errorMsg);
        }
    }
}
