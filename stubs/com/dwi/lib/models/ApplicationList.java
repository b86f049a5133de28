// Stand-in for the promo library's ApplicationList model (not served here): the promo server's
// answer to an app-list request.
package com.dwi.lib.models;

import java.util.List;

public class ApplicationList {
    private String status;
    private List<Application> result;

    public String getStatus() {
        return status;
    }

    // Gson fills it with an ArrayList, so callers may trim it in place
    public List<Application> getResult() {
        return result;
    }
}
