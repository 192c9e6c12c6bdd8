/*
 * Names each account server operation whose endpoint ApiUrls.buildUrl supplies.
 */
package com.netease.loftercam.activity.login.account;

enum ApiType {
    LOGIN,
    INFO_GET,
    INFO_URS_GET,
    INFO_SET,
    ADDRESS_GET,
    ADDRESS_SET,
    ADDRESS_DELETE,
    NOS_TOKEN,
    REGISTER
}
