/*
 * Builds request URLs. Each account ApiType maps to a fixed endpoint with a t timestamp and v=1
 * appended, and two helpers build the Weixin and Weibo profile URLs from a token and a user id.
 */
package com.netease.loftercam.activity.login.account;

class ApiUrls {

    private static String appendVersionParams(long timestamp) {
        return "?t=" + timestamp + "&v=1";
    }

    /**
     * Every ApiType constant has a case, so url is set for any non-null type, and a null type
     * throws NullPointerException at the switch; e.g. buildUrl(LOGIN, 42) gives the urs_login
     * endpoint followed by ?t=42&v=1.
     */
    static String buildUrl(ApiType type, long timestamp) {
        String url = null;
        switch (type) {
            case LOGIN:
                url = "https://api.example//m/c/urs_login";
                break;
            case INFO_GET:
                url = "https://api.example//m/c/userinfo/get";
                break;
            case INFO_URS_GET:
                url = "https://api.example//m/c/useroauth/detail/get";
                break;
            case INFO_SET:
                url = "https://api.example//m/c/userinfo/detail/set";
                break;
            case ADDRESS_GET:
                url = "https://api.example//user/address/infoget.do";
                break;
            case ADDRESS_SET:
                url = "https://api.example//user/address/set.do";
                break;
            case ADDRESS_DELETE:
                url = "https://api.example//user/address/delete.do";
                break;
            case NOS_TOKEN:
                url = "https://api.example//m/c/userinfo/face/upload/token";
                break;
            case REGISTER:
                url = "https://api.example//m/c/urs_register";
                break;
        }
        return url + appendVersionParams(timestamp);
    }

    /**
     * Token and id are concatenated into the query as given, with no URL encoding, the same as in
     * the Weibo helper below.
     */
    static String buildWeixinUserInfoUrl(String token, String openId) {
        return "https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + token + "&openid=" + openId;
    }

    static String buildWeiboUserInfoUrl(String token, String uid) {
        return "https://api.weibo.com/2/users/show.json" + "?access_token=" + token + "&uid=" + uid;
    }

}
