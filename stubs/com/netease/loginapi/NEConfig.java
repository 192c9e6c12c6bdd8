/*
 * Stand-in for the URS login SDK's stored login (com.netease.loginapi.NEConfig): the URS id, token
 * and account name of the last login, kept in memory.
 */
package com.netease.loginapi;

/** The URS login data. */
public class NEConfig {

    private static String id;
    private static String token;
    private static String userName;

    /** Set by a login (the login API and the OAuth stand-in). */
    public static void setLoginData(String ursId, String ursToken, String name) {
        id = ursId;
        token = ursToken;
        userName = name;
    }

    public static String getId() {
        return id;
    }

    public static String getToken() {
        return token;
    }

    public static String getUserName() {
        return userName;
    }

    public static void clearLoginData() {
        setLoginData(null, null, null);
    }

}
