/*
 * A mutable holder of one user's data, kept in AppState.session and replaced by a new instance
 * when state is reset. HttpClient reads appKey, userId and token from it for every request's
 * headers. EventTracker stamps userId and appKey onto each record. The tests show that a sign-in
 * fills userId, token, timestamp and the customer details, and that a logout leaves appKey set and
 * userId as "". String fields start as null and long fields as 0 until a setter runs.
 */
package com.android.sdklibrary.model;

public class UserSession {

    /**
     * Null before sign-in, which keeps the userID header off requests; the tests expect "" after a
     * logout.
     */
    private String userId;
    private String openUserId;
    /**
     * Sent as the token header; the test backend maps each token it issues to a userId.
     */
    private String token;
    private String encrypt;
    /**
     * Sent as the appKey header; in the tests it still holds the supplier code after a logout.
     */
    private String appKey;
    /**
     * Milliseconds, as with timestamp; 0 until set.
     */
    private long loginTime;
    /**
     * The tests expect a value above 0 once a sign-in succeeds.
     */
    private long timestamp;
    private String custNo;
    private String mobile;
    private String email;
    private String idNo;
    private String realName;
    /**
     * Like mobile, email, idNo and realName, this comes from the partnerCustAuth arguments; the
     * test checks "6222".
     */
    private String bankCard;
    private String deviceId;
    private String appVersion;
    private String channelCode;
    private String extra;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenUserId() {
        return openUserId;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getExtra() {
        return extra;
    }

    /** The time of this call: when a record is made, not a stored value. */
    public long getOperateTime() {
        return System.currentTimeMillis();
    }
}
