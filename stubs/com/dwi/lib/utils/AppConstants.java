// Stand-in for the promo library's AppConstants (not served here): placeholder ids and keys the
// local promo server (com.dwi.lib.server.LocalServer) answers to.
package com.dwi.lib.utils;

public class AppConstants {
    public static final String CATEGORY_ID = "1";
    public static final String API_KEY = "placeholder-api-key";
    public static final String SHARE_CATEGORY_ID = "2";
    public static final String SHARE_API_KEY = "placeholder-share-api-key";
    public static final String STATUS_SUCCESS = "success";
}
