/*
 * Checks that LoginPrefs persists the session and profile held by the UserSession and UserInfo
 * singletons, treats a session as expired by its expire time, and stores the last login type as a
 * number code. setUp clears the prefs and both singletons, because they outlive a test. Tests
 * save, clear memory, then restore, so a passing assertion shows the value came from storage.
 */
package com.netease.loftercam.activity.login.account.prefs;


import com.netease.loftercam.activity.login.account.LogoutHelper;
import com.netease.loftercam.activity.login.account.UserInfo;
import com.netease.loftercam.activity.login.account.UserSession;
import com.netease.loginapi.NEConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginPrefsTest {

    private LoginPrefs prefs;

    @Before
    public void setUp() {
        prefs = LoginPrefs.getInstance();
        prefs.clear();
        UserSession.getInstance().clear();
        UserInfo.getInstance().clear();
    }

    /**
     * Fills the shared session singleton itself, not a copy; callers then hand it to
     * saveLoginSession.
     */
    private static UserSession loggedIn(long expire) {
        UserSession session = UserSession.getInstance();
        session.setLoggedIn(true);
        session.setUserId(7);
        session.setSessionToken("tok");
        session.setSecret("sec");
        session.setExpireTime(expire);
        session.setLoginType(1);
        return session;
    }

    @Test
    public void sessionAndProfileAreRestoredFromTheirKeys() {
        prefs.saveLoginSession(loggedIn(123L));
        UserInfo.getInstance().setNickname("nick");
        UserInfo.getInstance().setAvatarObject("avatar/7/a.jpg");
        // A null avatar URL is saved here and restored as "", so a missing URL comes back as an
        // empty string.
        UserInfo.getInstance().setAvatarUrl(null);
        prefs.saveUserInfo(UserInfo.getInstance());

        // Memory is cleared first, so restore must read every value from storage.
        UserSession.getInstance().clear();
        UserInfo.getInstance().clear();
        prefs.restoreLoginSession();
        prefs.restoreUserInfo();
        UserSession session = UserSession.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals(7, session.getUserId());
        assertEquals("tok", session.getSessionToken());
        assertEquals("sec", session.getSecret());
        assertEquals(123L, session.getExpireTime());
        assertEquals(1, session.getLoginType());
        assertEquals("nick", UserInfo.getInstance().getNickname());
        assertEquals("avatar/7/a.jpg", UserInfo.getInstance().getAvatarObject());
        assertEquals("", UserInfo.getInstance().getAvatarUrl());
    }

    @Test
    public void sessionExpiresAtItsExpireTime() {
        // With nothing saved, the session counts as expired.
        assertTrue(prefs.isSessionExpired());
        // An expire time one minute ahead is not expired; one 1 ms in the past is.
        prefs.saveLoginSession(loggedIn(System.currentTimeMillis() + 60000));
        assertFalse(prefs.isSessionExpired());
        prefs.saveLoginSession(loggedIn(System.currentTimeMillis() - 1));
        assertTrue(prefs.isSessionExpired());
    }

    @Test
    public void lastLoginTypeIsStoredAsCodeAndSurvivesLogout() {
        // -1 when no login type has been stored.
        assertEquals(-1, LoginPrefs.getLastLoginType());
        // Names are stored as codes: "weibo" is 3, "Email" is 0 and, below, "qq" is 2.
        LoginPrefs.saveLastLoginType("weibo");
        assertEquals(3, LoginPrefs.getLastLoginType());
        LoginPrefs.saveLastLoginType("Email");
        assertEquals(0, LoginPrefs.getLastLoginType());

        LoginPrefs.saveLastLoginType("qq");
        prefs.saveLoginSession(loggedIn(System.currentTimeMillis() + 60000));
        NEConfig.setLoginData("urs:a@163.com", "t", "a@163.com");
        // Logout ends the session in memory, nulls the avatar URL, removes the saved session so
        // restore stays logged out with no token, and clears the URS id. The last login type is
        // kept.
        LogoutHelper.logout();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(UserInfo.getInstance().getAvatarUrl());
        prefs.restoreLoginSession();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(UserSession.getInstance().getSessionToken());
        assertNull(NEConfig.getId());
        assertEquals(2, LoginPrefs.getLastLoginType());
    }
}
