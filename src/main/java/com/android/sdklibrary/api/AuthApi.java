/*
 * Sends login, logout, monitoring and record requests through the shared HttpClient singleton and
 * handles the JSON replies. Each method builds a body JSONObject and passes it to send with an
 * empty second JSONObject. Callbacks treat a reply as accepted only when statusInfo.code equals
 * ApiConstants.SUCCESS_CODE, and then notify the optional ResultListener. All of them read or
 * replace the static AppState.session: partnerCustAuth swaps in a fresh UserSession and fills it
 * on success, and logout needs the user id that login left there. uploadMonitorInfo and
 * insertInformRecord do nothing while AppState.supplierCode is empty, and they only log failures.
 */
package com.android.sdklibrary.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.sdklibrary.model.ResultListener;
import com.android.sdklibrary.model.UserSession;
import com.android.sdklibrary.presenter.util.ApiConstants;
import com.android.sdklibrary.presenter.util.AppState;
import com.android.sdklibrary.presenter.util.DeviceInfo;
import com.android.sdklibrary.presenter.util.EventTracker;
import com.android.sdklibrary.presenter.util.ServiceCodes;
import com.android.sdklibrary.presenter.util.UserStore;

public class AuthApi {

    public static ArrayList<JSONObject> records = new ArrayList<>();

    /**
     * Only appKey and encrypt go into the request. custNo, mobile, email, idNo, name and bindCard
     * are captured by the callback and copied into the session only after the server accepts. The
     * listener gets onSuccess with the statusInfo object, or onError with "code:message", an
     * exception message, or "network issue".
     */
    public static void partnerCustAuth(final Context context, final String appKey, final String encrypt, final String custNo, final String mobile, final String email, final String idNo, final String name, final String bindCard, final ResultListener listener) {
        // The session is replaced before the request is sent. Until the reply arrives, and after
        // any failure, AppState.session is an empty UserSession, so earlier login state is lost at
        // this point.
        AppState.session = new UserSession();
        JSONObject biz = new JSONObject();
        // A JSONException from put is swallowed, so the request is still sent with whatever keys
        // were added before it.
        try {
            biz.put("appKey", appKey);
            biz.put("encrypt", encrypt);
        } catch (JSONException e) {
        }
        HttpClient.getInstance().send(context, ApiConstants.PARTNER_CUST_AUTH, biz, new JSONObject(), new ResponseCallback() {
            @Override
            public void onResponse(Response resp, Object response) {
                if (response != null) {
                    try {
                        JSONObject json = (JSONObject) response;
                        // If statusInfo or its code is missing, getJSONObject or getString throws,
                        // and the catch below reports the exception message instead of a server
                        // code.
                        if (!ApiConstants.SUCCESS_CODE.equals(json.getJSONObject("statusInfo").getString("code"))) {
                            // For example, code "X1" with message "denied" produces the error text
                            // "X1:denied".
                            String error = json.getJSONObject("statusInfo").getString("code") + ":" + json.getJSONObject("statusInfo").getString("message");
                            Log.e("kdfError","partnerCustAuth " + error);
                            // The failure is reported to the monitor endpoint with the server code
                            // passed as the message argument.
                            uploadMonitorInfo(context, ServiceCodes.AUTH_EVENT, ServiceCodes.AUTH_FAILURE, null, json.getJSONObject("statusInfo").getString("code"),null);
                            if (listener != null) {
                                listener.onError(error);
                            }
                        } else {
                            // Fields are set one by one. If a later key such as token or timestamp
                            // is missing, the earlier setters have already run, so the session
                            // stays partly filled while the listener gets onError.
                            AppState.session.setUserId(json.getJSONObject("session").getString("userID"));
                            AppState.session.setOpenUserId(json.getJSONObject("session").getString("openUserID"));
                            AppState.session.setToken(json.getJSONObject("session").getString("token"));
                            AppState.session.setEncrypt(encrypt);
                            AppState.session.setAppKey(appKey);
                            // loginTime comes from the device clock, while timestamp on the next
                            // line comes from the server reply, so the two can differ.
                            AppState.session.setLoginTime(System.currentTimeMillis());
                            AppState.session.setTimestamp(json.getJSONObject("session").getLong("timestamp"));
                            AppState.session.setCustNo(custNo);
                            AppState.session.setMobile(mobile);
                            AppState.session.setEmail(email);
                            AppState.session.setIdNo(idNo);
                            AppState.session.setRealName(name);
                            AppState.session.setBankCard(bindCard);
                            // This success event is sent after the session fields are set, so
                            // uploadMonitorInfo picks up the new userId, token and appKey.
                            uploadMonitorInfo(context, ServiceCodes.AUTH_EVENT, ServiceCodes.AUTH_SUCCESS, null, null,null);
                            //持久化存储用户的信息
                            UserStore.getInstance(context).save(AppState.session.getEncrypt(),
                                    AppState.session.getAppKey(),
                                    AppState.session.getToken(),
                                    AppState.session.getUserId(),
                                    AppState.session.getOpenUserId(),
                                    AppState.session.getDeviceId(),
                                    AppState.session.getAppVersion(),
                                    AppState.session.getCustNo(),
                                    AppState.session.getChannelCode(),
                                    AppState.session.getMobile(),
                                    AppState.session.getEmail(),
                                    AppState.session.getIdNo(),
                                    AppState.session.getRealName(),
                                    AppState.session.getBankCard(),
                                    AppState.session.getExtra());
                            // Before this, the session was saved to UserStore, including device
                            // id, app version, channel code and extra, which this method never
                            // sets and which therefore hold whatever a new UserSession starts
                            // with.
                            EventTracker.getInstance().track(context, null);
                            EventTracker.getInstance().upload(context, null);
                            if (ApiConstants.DEBUG){
                                Log.i("kdfError", "partnerCustAuth success");
                            }
                            if (listener != null) {
                                // The listener receives only statusInfo, not the session data;
                                // callers read the login result from AppState.session.
                                listener.onSuccess(json.getJSONObject("statusInfo"));
                            }
                        }
                    } catch (Exception e) {
                        // This catch also runs if response is not a JSONObject, and if
                        // listener.onSuccess itself throws, in which case onError follows the
                        // success call.
                        e.printStackTrace();
                        Log.e("kdfError","partnerCustAuth " + e.getMessage());
                        if (listener != null) {
                            // Appending "" turns a null exception message into the string "null",
                            // so the listener never receives a null error text.
                            listener.onError(e.getMessage() + "");
                        }
                    }
                } else {
                    // A null response is treated as a transport failure.
                    if (listener != null) {
                        listener.onError("network issue");
                    }
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and "". Logout is refused until partnerCustAuth has
     * stored a user id, and the request body is empty.
     */
    public static void logout(Context context, final ResultListener listener) {
        if (TextUtils.isEmpty(AppState.session.getUserId())) {
            if (listener != null) {
                listener.onError("logout uid is null");
            }
            return;
        }

        JSONObject bis = new JSONObject();
        HttpClient.getInstance().send(context, ApiConstants.LOGOUT, bis, new JSONObject(), new ResponseCallback() {
            @Override
            public void onResponse(Response resp, Object response) {
                if (response != null) {
                    try {
                        JSONObject json = (JSONObject) response;
                        if (!ApiConstants.SUCCESS_CODE.equals(json.getJSONObject("statusInfo").getString("code"))) {
                            String error = json.getJSONObject("statusInfo").getString("code") + ":" + json.getJSONObject("statusInfo").getString("message");
                            Log.e("kdfError", "logout " + error);
                            if (listener != null) {
                                listener.onError(error);
                            }
                        } else {
                            // On success the session becomes a new one holding only
                            // AppState.supplierCode as appKey and empty encrypt, token and userId.
                            // A second logout call therefore stops at the user id check above.
                            AppState.session = new UserSession();
                            AppState.session.setAppKey(AppState.supplierCode);
                            AppState.session.setEncrypt("");
                            AppState.session.setToken("");
                            AppState.session.setUserId("");
                            Log.i("kdfInfo", "logout success");
                            if (listener != null) {
                                // Unlike partnerCustAuth, the listener here receives the whole
                                // reply, not only statusInfo.
                                listener.onSuccess(json);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("kdfError", "logout " + e.getMessage());
                        if (listener != null) {
                            listener.onError(e.getMessage() + "");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError("logout network issue");
                    }
                }
            }
        });
    }

    /**
     * Builds a one-element monitorInfo array from the arguments plus the current session's user
     * id, app key, token and operate time. There is no listener; the reply is only logged.
     */
    public static void uploadMonitorInfo(Context context, String eventType, String sceneType
            , String resultType, String message, String testType) {
        if (TextUtils.isEmpty(AppState.supplierCode)) {
            return;
        }
        // Empty or null arguments become "". org.json's put with a null value removes the key
        // instead of storing it, so this keeps every field present in the payload.
        if (TextUtils.isEmpty(eventType))
            eventType = "";
        if (TextUtils.isEmpty(sceneType))
            sceneType = "";
        if (TextUtils.isEmpty(resultType))
            resultType = "";
        if (TextUtils.isEmpty(message))
            message = "";
        if (TextUtils.isEmpty(testType))
            testType = "";
        JSONObject bis = new JSONObject();
        try {
            JSONArray monitorInfoArray = new JSONArray();
            JSONObject monitorInfo = new JSONObject();
            monitorInfo.put("eventType", eventType);
            monitorInfo.put("sceneType", sceneType);
            monitorInfo.put("resultType", resultType);
            monitorInfo.put("message", message);
            monitorInfo.put("testType", testType);
            // Session values get the same null-to-empty treatment. operateTime below is passed
            // as-is because the getter's result is not checked.
            monitorInfo.put("userId", TextUtils.isEmpty(AppState.session.getUserId()) ? "" : AppState.session.getUserId());
            monitorInfo.put("appName", TextUtils.isEmpty(AppState.session.getAppKey()) ? "" : AppState.session.getAppKey());
            monitorInfo.put("token", TextUtils.isEmpty(AppState.session.getToken()) ? "" : AppState.session.getToken());
            monitorInfo.put("operateTime",AppState.session.getOperateTime());
            monitorInfoArray.put(monitorInfo);
            // Any exception in this block, including one from a session getter, is swallowed, and
            // the body is then sent without a monitorInfo entry.
            bis.put("monitorInfo", monitorInfoArray);
        } catch (Exception e) {

        }
        HttpClient.getInstance().send(context, ApiConstants.UPLOAD_MONITOR_INFO, bis, new JSONObject(), new ResponseCallback() {
            @Override
            public void onResponse(Response resp, Object response) {
                if (response != null) {
                    try {
                        JSONObject json = (JSONObject) response;
                        Log.d("KDFInfo", json.toString());
                        // A rejected upload is only logged, and a malformed reply is ignored
                        // silently, so monitoring never affects the caller's flow.
                        if (!ApiConstants.SUCCESS_CODE.equals(json.getJSONObject("statusInfo").getString("code"))) {
                            String error = json.getJSONObject("statusInfo").getString("code") + ":" + json.getJSONObject("statusInfo").getString("message");
                            Log.e("kdfError", "uploadMonitorInfo " + error);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Records a page URL to the server. Most fields are fixed literals; only curUrl, the system
     * version from DeviceInfo and the session app key vary.
     */
    public static void insertInformRecord(final Context context, String curUrl) {
        if (TextUtils.isEmpty(AppState.supplierCode)) {
            return;
        }
        JSONObject bis = new JSONObject();
        try {
            bis.put("bankCode", "");
            bis.put("htmlRecord", "");
            bis.put("stepNum", "noMatchJs");
            bis.put("state", "eror");
            bis.put("curUrl", curUrl);
            bis.put("appType", "android");
            // The app version sent here is this literal, not the appVersion held in
            // AppState.session.
            bis.put("appVersion", "1.4.3");
            bis.put("systemVersion", DeviceInfo.getSystemVersion(context));
            // channelCode is taken from the session appKey, so it reflects whichever session
            // partnerCustAuth or logout last installed.
            bis.put("channelCode", AppState.session.getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // There is no caller callback; the outcome shows up only in the log.
        HttpClient.getInstance().send(context, ApiConstants.INSERT_INFORM_RECORD, bis, new JSONObject(), new ResponseCallback() {
            @Override
            public void onResponse(Response resp, Object response) {
                if (response != null) {
                    try {
                        JSONObject json = (JSONObject) response;
                        Log.d("KDFInfo", json.toString());
                        if (!ApiConstants.SUCCESS_CODE.equals(json.getJSONObject("statusInfo").getString("code"))) {
                            String error = json.getJSONObject("statusInfo").getString("code") + ":" + json.getJSONObject("statusInfo").getString("message");
                            Log.e("kdfError", "insertInformRecord " + error);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Asks the server using AppState.supplierCode and the given customer number, and passes the
     * whole reply to the listener on success.
     */
    public static void getTestEncrpyt(final Context context, String custNo, final ResultListener listener) {
        // The outer try wraps both building the body and the send call. If a put throws, no
        // request is sent and the listener is never called, unlike partnerCustAuth, which sends
        // anyway.
        try {
            JSONObject bis = new JSONObject();
            bis.put("supplierCode", AppState.supplierCode);
            bis.put("partnerCustNo", custNo);
            HttpClient.getInstance().send(context, ApiConstants.TEST_ENCRYPT, bis, new JSONObject(), new ResponseCallback() {
                @Override
                public void onResponse(Response resp, Object response) {
                    if (response != null) {
                        try {
                            JSONObject json = (JSONObject) response;
                            if (!ApiConstants.SUCCESS_CODE.equals(json.getJSONObject("statusInfo").getString("code"))) {
                                // Unlike the other methods, the error text given to the listener
                                // starts with the method name, for example "getTestEncrpyt
                                // X1:denied".
                                String error = "getTestEncrpyt " + json.getJSONObject("statusInfo").getString("code") + ":" + json.getJSONObject("statusInfo").getString("message");
                                Log.e("kdfError", error);
                                if (listener != null) {
                                    listener.onError(error);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSuccess(json);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from parsing the reply, including a non-JSONObject
                            // response, are passed to onError as text, with a null message
                            // becoming "null".
                            Log.e("kdfError" ,"getTestEncrpyt " + e.getMessage());
                            if (listener != null) {
                                listener.onError(e.getMessage() + "");
                            }
                        }
                    } else {
                        if (listener != null) {
                            // A null response is reported with the same "network issue" text that
                            // partnerCustAuth uses.
                            listener.onError("network issue");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
