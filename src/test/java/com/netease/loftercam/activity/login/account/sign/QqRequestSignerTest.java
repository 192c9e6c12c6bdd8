/*
 * Checks QqRequestSigner.makeSignature on a fixed set of parameters: one case with a known
 * signature, and one where a null parameter value makes it throw QqSignException. params builds
 * the same four parameters each time and varies only openkey.
 */
package com.netease.loftercam.activity.login.account.sign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class QqRequestSignerTest {

    private static HashMap<String, String> params(String openKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pf", "qzone");
        // openkey is the only varied value, so it carries the characters that need encoding in one
        // test and the null in the other.
        params.put("openkey", openKey);
        params.put("openid", "OPEN1");
        params.put("appid", "YOUR_QQ_APP_ID");
        return params;
    }

    @Test
    public void signsUpperCaseMethodPathAndSortedEncodedParameters() throws Exception {
        // Base64(HMAC-SHA1("YOUR_QQ_APP_KEY&", "POST&%2Fv3%2Fuser%2Fget_info&appid%3DYOUR_QQ_APP_ID
        // %26openid%3DOPEN1%26openkey%3Dk%20y%2A~%26pf%3Dqzone")), worked out apart from the app
        assertEquals("BEWoiLbqtZlxKFqv7b1H9MZCFck=",
                QqRequestSigner.makeSignature("post", "/v3/user/get_info", params("k y*~"), "YOUR_QQ_APP_KEY&"));
    }

    @Test
    public void aParameterWithoutValueCannotBeSigned() {
        try {
            QqRequestSigner.makeSignature("post", "/v3/user/get_info", params(null), "YOUR_QQ_APP_KEY&");
            // Reaching fail means no exception was thrown; the empty catch is the passing path.
            fail();
        } catch (QqSignException expected) {
        }
    }
}
