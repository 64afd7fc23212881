package com.ixravio.nursing.nursing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.ion.util.CertUtil;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server and the app as a user does: the launcher, then each screen it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The port that src/main/assets/buildsettings.json points the app at. */
    public static final int PORT = 18080;

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        // The server seals the credentials it issues with the app's own keystore password (PLAN Decision 6).
        System.setProperty("stubserver.keystorePassword", CertUtil.getKeystorePassword());
        server = StubServer.start(PORT);
    }

    /** Starts the launcher activity and follows the screens it opens until none opens for 12 s; returns the one in front. */
    protected Activity launch() {
        Activity current = Robolectric.buildActivity(PatientListActivity.class).setup().get();
        Intent next;
        while ((next = awaitStarted(12000)) != null) {
            current = open(next);
        }
        return current;
    }

    /** Starts the launcher activity and follows the screens it opens until a {@code screen} is in front. */
    protected <T extends Activity> T launch(Class<T> screen) {
        return follow(Robolectric.buildActivity(PatientListActivity.class).setup().get(), screen);
    }

    /** Follows the activities that {@code from} (and then each of them) has started; returns the last. */
    protected Activity follow(Activity from) {
        Activity current = from;
        Intent next;
        while ((next = awaitStarted(0)) != null) {
            current = open(next);
        }
        return current;
    }

    /** Follows the activities that the app starts after {@code from} until a {@code screen} is in front. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Activity current = from;
        while (!screen.isInstance(current)) {
            Intent next = awaitStarted(30000);
            if (next == null) {
                throw new AssertionError("no " + screen.getSimpleName() + " after " + current.getClass().getSimpleName());
            }
            current = open(next);
        }
        return screen.cast(current);
    }

    /** Builds the activity that {@code intent} names and takes it to the resumed state. */
    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts, waiting up to {@code millis} for it; null if none. */
    protected static Intent awaitStarted(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            pause();
        }
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (network answers arrive through it) until {@code done} holds, at most 30 s. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views in the activity's window, top to bottom. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/screens/{name}.png. */
    protected static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
