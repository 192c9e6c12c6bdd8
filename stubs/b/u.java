/*
 * Stands in for the obfuscated OkHttp media type (b.u), handing on to okhttp3.MediaType.
 */
package b;

import okhttp3.MediaType;

/** A parsed media type. */
public class u {

    public final MediaType type;

    private u(MediaType type) {
        this.type = type;
    }

    /** Parses a media type such as "application/json". */
    public static u a(String type) {
        return new u(MediaType.get(type));
    }
}
