package com.ixravio.cura.medications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravio.nursing.nursing.R;
import com.ixravio.nursing.nursing.ui.MedsAdminActivity;
import com.ixravio.nursing.nursing.ui.PatientListActivity;

import com.ixravio.cura.medications.ui.MedsCartFragment;
import com.ixravio.ion.webview.JSMessageInterface;
import com.ixravio.scanning.ScannerHostTestBase;

import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;


/** Reaches medication administration in MedsAdminActivity as a nurse does: login, patient list, Smith, Anna, Medications on her summary. */
@RunWith(MedsTestBase.SandboxPerTest.class)
abstract class MedsTestBase extends ScannerHostTestBase {

    /** Runs each test in a sandbox of its own, as from a fresh start: the app keeps its session and context in static fields. */
    public static class SandboxPerTest extends RobolectricTestRunner {
        public SandboxPerTest(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass(method.getName()).build();
        }
    }

    /** Logs in, picks Smith, Anna from the patient list and opens Medications from her summary; waits for the activity list. */
    protected MedsAdminActivity openMeds() throws Exception {
        server.data().getAsJsonObject("tenants").getAsJsonObject("t1").getAsJsonObject("capabilities").addProperty("nursing/medication_administration", true);
        PatientListActivity list = login(PatientListActivity.class);
        waitFor(() -> find(list, "Smith, Anna") != null);
        click(list, "Smith, Anna");
        Activity summary = open(awaitStarted(30000));
        waitFor(() -> find(summary, "Medications") != null);
        click(summary, "Medications");
        MedsAdminActivity meds = follow(summary, MedsAdminActivity.class);
        await(meds, () -> find(meds, "metoprolol tartrate") != null);
        return meds;
    }

    /** Opens the medications, selects metoprolol (due now), administers it and passes the decision-support page to the cart. */
    protected MedsAdminActivity toCart() throws Exception {
        return toCart("metoprolol tartrate");
    }

    /** As {@link #toCart()}, for the medications showing {@code medications}; waits for the last in the cart. */
    protected MedsAdminActivity toCart(String... medications) throws Exception {
        MedsAdminActivity meds = openMeds();
        for (String medication : medications) {
            check(meds, medication);
        }
        click(meds, "Administer (" + medications.length + ")");
        passDecisionSupport(meds);
        waitFor(() -> find(meds, medications[medications.length - 1]) != null);
        return meds;
    }

    /** Seeds the pump infusion INF-1 of the saline bag (act-104), {@code active} or not, at {@code workflowStep}; returns it. */
    protected JsonObject salineOnPump(boolean active, String workflowStep) {
        JsonObject infusion = new JsonObject();
        infusion.addProperty("infusionId", "INF-1");
        infusion.addProperty("contextId", "ctx-1");
        infusion.addProperty("activityId", "act-104");
        infusion.addProperty("active", active);
        infusion.addProperty("workflowStep", workflowStep);
        server.data().getAsJsonObject("infusions").add("INF-1", infusion);
        return infusion;
    }

    /** Waits for the wizard's decision-support page and plays its "Done"; waits for the cart. */
    protected void passDecisionSupport(MedsAdminActivity meds) {
        await(meds, () -> web(meds.getWindow().getDecorView()) != null);
        WebView web = web(meds.getWindow().getDecorView());
        ((JSMessageInterface) shadowOf(web).getJavascriptInterface("Android"))
                .sendMessage("{\"messageType\":\"curoNavigateDone\",\"action\":\"ionClient.message.notify\",\"metaData\":{}}");
        waitFor(() -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsCartFragment);
    }

    private static WebView web(View view) {
        return (WebView) find(view, found -> found instanceof WebView);
    }

    /** Scans {@code code} and waits until the app has sent the scan to the server and handled the answer. */
    protected void scanned(String code) {
        int before = server.calls().size();
        scan(code);
        waitFor(() -> server.calls().subList(before, server.calls().size()).toString().contains("barcode-scans"));
        long settled = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    /** Scans in the cart (the context asks for medication scans) the product {@code code}, whose dose is not the ordered one: picks the row {@code order} on the order selection and waits for the cart. */
    protected void scannedOtherDose(MedsAdminActivity meds, String code, String order) {
        scanned(code);
        deliverToTop(meds);
        await(meds, () -> find(meds, "Select the order") != null);
        check(meds, order);
        meds.findViewById(R.id.actionmode_textview_positive).performClick();
        await(meds, () -> meds.getSupportFragmentManager().findFragmentById(R.id.nursing_fragment_container) instanceof MedsCartFragment && find(meds, order) != null);
    }

    /** Plays the system for the singleTop module in front: the start of it that the app made pauses that instance, goes to it (onNewIntent) and resumes it. */
    protected void deliverToTop(Activity top) {
        Intent next = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(top.getClass().getName(), next.getComponent().getClassName());
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(top), "controller");
        controller.pause().newIntent(next).resume();
        idle();
    }

    /** Waits for {@code done}; on a time-out tells what the screen shows. */
    protected void await(Activity activity, java.util.function.BooleanSupplier done) {
        try {
            waitFor(done);
        } catch (AssertionError e) {
            dump(activity);
            throw e;
        }
    }

    protected JsonObject activity(String id) {
        return server.data().getAsJsonObject("medsActivities").getAsJsonObject(id);
    }

    protected void dump(Activity activity) {
        idle();
        System.out.println("Screen: " + texts(activity) + "\nCalls: " + server.calls());
    }

    /** The visible edit text whose hint is {@code hint}, or null. */
    static EditText edit(Activity activity, String hint) {
        return (EditText) find(activity.getWindow().getDecorView(), view -> view instanceof EditText && ((EditText) view).getHint() != null && hint.contentEquals(((EditText) view).getHint()));
    }

    /** Ticks the check box of the list row showing {@code text}. */
    static void check(Activity activity, String text) {
        View row = find(activity, text);
        while (row.findViewById(R.id.item_check) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_check).performClick();
        idle();
    }

    /** The first visible view showing {@code text}. */
    static TextView find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 3000);
        return (TextView) find(root, view -> view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().startsWith(text));
    }

    /** Lays the window out and taps the view showing {@code text} (its nearest clickable parent). */
    static void click(Activity activity, String text) {
        View view = find(activity, text);
        org.junit.Assert.assertTrue("no " + text + " in " + texts(activity), view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
