/*
 * Stand-in for an obfuscated helper that the shipped app placed in androidx's package; neither
 * appcompat nor the tree holds it. The code passes hidden strings through it (the keystore
 * password). Per the project's rule this stand-in decodes nothing: it returns its input as given.
 */
package androidx.appcompat.widget;

public final class a_2 {

    private a_2() {
    }

    public static String a(String value, int key) {
        return value;
    }
}
