/*
 * Stand-in for a helper of a shrunk build (not in the tree, served by no registry), called by the
 * com.elrono.aidc Symbology settings classes to start their error messages. It decodes nothing:
 * it returns its input as given, in a StringBuilder for the caller to append to.
 */
package android.support.v4.media;

public final class a_2 {

    private a_2() {
    }

    public static StringBuilder a(String s) {
        return new StringBuilder(s);
    }
}
