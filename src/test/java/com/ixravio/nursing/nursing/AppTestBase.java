package com.ixravio.nursing.nursing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravio.ion.util.CertUtil;
import com.ixravio.ion.security.AccessCodeActivity;
import com.ixravio.ion.security.GettingStartedActivity;
import com.ixravio.ion.security.LoginActivity;
import com.ixravio.ion.security.TimeoutTracker;
import com.ixravio.ion.security.authentication.pin.PinCreateWizardActivity;
import com.ixravio.ion.security.authentication.pin.PinUnlockActivity;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Starts the stand-in server and the app as a user does: the launcher, then each screen it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The port that src/main/assets/buildsettings.json points the app at. */
    public static final int PORT = 18080;

    protected StubServer server;

    /** The activities opened so far, oldest first, and the intents that started them. */
    private final List<Activity> opened = new ArrayList<>();
    private final Map<Activity, Intent> startedBy = new HashMap<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private Activity front;

    @Before
    public void startServer() throws IOException {
        // The server seals the credentials it issues with the password the app opens them with; the
        // app's own CertUtil gives it, so the server is handed that as a setting.
        System.setProperty("stubserver.keystorePassword", CertUtil.getKeystorePassword());
        server = StubServer.start(PORT);
        // A device has an Android id; the app keys its device storage by it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c3b9d2f4e61");
    }

    /** Starts the launcher activity and follows the screens it opens until none opens for 12 s; returns the one in front. */
    protected Activity launch() {
        Activity current = open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class));
        Intent next;
        while ((next = awaitStarted(12000)) != null) {
            current = open(next);
        }
        return current;
    }

    /** Starts the launcher activity and follows the screens it opens until a {@code screen} is in front. */
    protected <T extends Activity> T launch(Class<T> screen) {
        return follow(open(new Intent(RuntimeEnvironment.getApplication(), PatientListActivity.class)), screen);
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

    /**
     * Follows the app until a {@code screen} is in front: opens each activity the app starts and,
     * when the one in front finishes, brings back the one below it with its result, as the system does.
     */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Activity current = from;
        long end = System.currentTimeMillis() + 30000;
        while (!screen.isInstance(current)) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity below = current.isFinishing() ? below(current) : null;
            if (next != null && next.getComponent() != null) {
                current = open(next);
            } else if (below != null) {
                current = below;
            } else if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + screen.getSimpleName() + " after " + current.getClass().getSimpleName());
            } else {
                pause();
                continue;
            }
            end = System.currentTimeMillis() + 30000;
        }
        return screen.cast(current);
    }

    /** The activity below {@code finished} that comes back when it closes, given its result if it asked for one. */
    private Activity below(Activity finished) {
        for (int i = opened.indexOf(finished) - 1; i >= 0; i--) {
            Activity below = opened.get(i);
            if (!below.isFinishing()) {
                opened.remove(finished);
                try {
                    shadowOf(below).receiveResult(startedBy.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started without asking for a result
                }
                controllers.get(below).restart().resume();
                front = below;
                idle();
                return below;
            }
        }
        return null;
    }

    /**
     * Provisions the device with the seeded access code and signs the seeded nurse in, as a user
     * does from the first launch, declining the offer of a PIN; returns the first {@code screen} the
     * app then opens.
     */
    protected <T extends Activity> T login(Class<T> screen) throws IOException {
        AccessCodeActivity codes = enterAccessCode("VALID1");
        signIn(codes, "nurse1", "secret1");
        PinCreateWizardActivity offer = follow(codes, PinCreateWizardActivity.class);
        offer.findViewById(R.id.pin_cancel_button).performClick();
        return follow(offer, screen);
    }

    /** From the first launch, enters {@code code} on the access-code screen; returns that screen. */
    protected AccessCodeActivity enterAccessCode(String code) {
        GettingStartedActivity start = launch(GettingStartedActivity.class);
        start.findViewById(R.id.getting_started_button_enter).performClick();
        AccessCodeActivity codes = follow(start, AccessCodeActivity.class);
        ((EditText) codes.findViewById(R.id.editTextAccessCode)).setText(code);
        codes.findViewById(R.id.btnSubmit).performClick();
        return codes;
    }

    /**
     * Plays the WebView engine on the login page that {@code from} started: waits for the page,
     * posts the form to the server, keeps its cookie and hands the page's ending navigation to the
     * app's WebViewClient; delivers the login's result back to {@code from}. Returns the login screen.
     */
    protected LoginActivity signIn(Activity from, String username, String password) throws IOException {
        Intent started;
        do {
            started = awaitStarted(30000);
            if (started == null) {
                throw new AssertionError("no login page");
            }
        } while (!LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        LoginActivity login = (LoginActivity) open(started);
        WebView web = login.findViewById(R.id.loginWebView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection post = postSignIn(page, username, password);
        String cookie = post.getHeaderField("Set-Cookie");
        if (cookie != null) {
            CookieManager.getInstance().setCookie(page, cookie);
        }
        String next = post.getHeaderField("Location");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        waitFor(login::isFinishing);
        shadowOf(from).receiveResult(started, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return login;
    }

    /** Posts the sign-in form of the page at {@code url} as the browser would; returns the answered post. */
    protected static HttpURLConnection postSignIn(String url, String username, String password) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        post.getResponseCode();
        return post;
    }

    /** Builds the activity that {@code intent} names and takes it to the resumed state. */
    @SuppressWarnings("unchecked")
    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (front != null && !front.isFinishing()) {
                controllers.get(front).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            front = controller.get();
            opened.add(controller.get());
            startedBy.put(controller.get(), intent);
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
        find(activity.getWindow().getDecorView(), view -> {
            if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            return false;
        });
        return texts;
    }

    /**
     * The first view under {@code view} (itself first, then depth first in child order) that
     * {@code match} accepts, or null; {@code match} is asked about each view in that order until it accepts one.
     */
    protected static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The seeded nurse, given the PIN {@code pin} set {@code ageMillis} ago. */
    protected JsonObject nurseWithPin(String pin, long ageMillis) {
        JsonObject nurse = server.data().getAsJsonObject("users").getAsJsonObject("nurse1");
        nurse.addProperty("pin", pin);
        nurse.addProperty("pinCreatedAt", System.currentTimeMillis() - ageMillis);
        return nurse;
    }

    /** Lets {@code screen} sit idle past the session's inactivity timeout; the alarm fires and the app locks. */
    protected PinUnlockActivity lock(Activity screen) throws Exception {
        return lock(screen, PinUnlockActivity.class);
    }

    /** As {@link #lock(Activity)}; returns the unlock screen {@code unlock} the app opens. */
    protected <T extends Activity> T lock(Activity screen, Class<T> unlock) throws Exception {
        waitFor(() -> TimeoutTracker.scheduledTimeout != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimeoutTracker.timeoutMillis + 1000));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        return follow(screen, unlock);
    }

    /** Types {@code pin} key by key into the PIN pad of {@code screen}. */
    protected static void type(Activity screen, String pin) {
        EditText field = screen.findViewById(R.id.pin_entry_field);
        for (char digit : pin.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }

    /** Lays the list out and taps the row showing {@code text}. */
    protected static void tapRow(ViewGroup rows, String text) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (find(row, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText())) != null) {
                if (rows instanceof ListView) {
                    ((ListView) rows).performItemClick(row, i, ((ListView) rows).getItemIdAtPosition(i));
                } else {
                    row.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + text);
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
