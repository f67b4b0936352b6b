/*
 * Holds the server address, the request paths appended to it, and the statusInfo code that marks
 * success.
 */
package com.android.sdklibrary.presenter.util;

public class ApiConstants {

    /** The server's base URL, ending in '/'; the partner app may point it elsewhere. */
    public static String BASE_URL = "http://localhost:8080/";

    public static final String TEST_ENCRYPT = "getTestEncrypt";
    public static final String PARTNER_CUST_AUTH = "partnerCustAuth";
    public static final String LOGOUT = "logout";
    public static final String UPLOAD_MONITOR_INFO = "uploadMonitorInfo";
    public static final String INSERT_INFORM_RECORD = "insertInformRecord";
    public static final String UPLOAD_EVENT = "uploadEvent";

    /** statusInfo.code of an answer that succeeded. */
    public static final String SUCCESS_CODE = "0000";

    public static final boolean DEBUG = false;
}
