/*
 * Stands in for the obfuscated OkHttp response body (reached through b.ab.f()), handing on to
 * okhttp3.ResponseBody.
 */
package b;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/** A response body, read once. */
public class ac {

    private final ResponseBody body;

    ac(ResponseBody body) {
        this.body = body;
    }

    /** The whole body as a string. */
    public String f() throws IOException {
        return body.string();
    }

    /** The body as a byte stream. */
    public InputStream c() {
        return body.byteStream();
    }
}
