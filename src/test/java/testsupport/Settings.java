/*
 * Sets both base-URL properties from one base, and only quarorix.baseUrl gets a trailing slash.
 */
package testsupport;

/** Points every server address of the app at the stand-in server (the settings the README names). */
public final class Settings {

    private Settings() {
    }

    public static void pointAt(String base) {
        System.setProperty("loftercam.baseUrl", base);
        System.setProperty("quarorix.baseUrl", base + "/");
    }
}
