// Stand-in for the promo library's AppCount model (not served here): the promo server's answer to
// an install post.
package com.dwi.lib.models;

public class AppCount {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
