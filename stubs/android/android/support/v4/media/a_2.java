/*
 * Stand-in for an obfuscated string helper that the shipped app placed in the support library's
 * package; no library serves it. The scanner code passes its message texts through it. Per the
 * project's rule this stand-in decodes nothing: it returns its input as given.
 */
package android.support.v4.media;

public final class a_2 {

    private a_2() {
    }

    public static String a(String value) {
        return value;
    }
}
