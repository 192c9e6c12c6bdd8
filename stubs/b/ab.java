/*
 * Stands in for the obfuscated OkHttp response (b.ab), handing on to okhttp3.Response.
 */
package b;

import okhttp3.Response;

/** An HTTP response. */
public class ab {

    private final Response response;

    public ab(Response response) {
        this.response = response;
    }

    /** The response body. */
    public ac f() {
        return new ac(response.body());
    }
}
