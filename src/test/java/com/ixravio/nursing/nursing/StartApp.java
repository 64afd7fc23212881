package com.ixravio.nursing.nursing;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start example (README: Start): starts the stand-in server, launches the app's launcher under
 * Robolectric with the manifest's application, follows the screens it opens, prints the texts on
 * the screen in front and saves a picture of it under target/screens/. Run with
 * {@code mvn -B -ntp test -Dtest=StartApp}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        File picture = screenshot(screen, "start");
        System.out.println("Picture: " + picture.getAbsolutePath());
    }
}
