/*
 * sceneType values for authentication records; the tests expect AUTH_SUCCESS or AUTH_FAILURE after
 * sign-in.
 */
package com.android.sdklibrary.presenter.util;

public class ServiceCodes {

    public static final String AUTH_EVENT = "AUTH";
    public static final String AUTH_SUCCESS = "AUTH_SUCCESS";
    public static final String AUTH_FAILURE = "AUTH_FAILURE";
}
