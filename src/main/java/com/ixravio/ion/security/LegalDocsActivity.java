/*
 * Builds a scrolling screen in code, with no layout file. showLegalDocs packs a title and two
 * asset names into the intent. onCreate reads each named asset in order and appends a heading and
 * a body TextView per section. An asset that can't be opened or parsed is logged and skipped, so
 * the other one can still show.
 */
package com.ixravio.ion.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.ixravio.ion.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows a legal document (license agreement or acknowledgements) from JSON assets that ship with
 * the app: first the platform's asset, then the app's. Each asset is a JSON array of sections,
 * each {"title": ..., "text": ...}.
 */
public class LegalDocsActivity extends IonActivity {

    private static final String TAG = LegalDocsActivity.class.getSimpleName();
    /** Extra holding the asset names to show, in order. */
    public static final String docs = "docs";
    private static final String EXTRA_TITLE = "title";

    public static void showLegalDocs(final Activity activity, final String title, final String jsonAsset,
            final String appJsonAsset) {
        final Intent intent = new Intent(activity, LegalDocsActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        // The array's order is the display order, so the platform document appears above the
        // app's.
        intent.putExtra(docs, new String[] {jsonAsset, appJsonAsset});
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        final LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final String[] assets = getIntent().getStringArrayExtra(docs);
        // Without this extra the screen shows only the title and an empty scroll view.
        if (assets != null) {
            for (final String asset : assets) {
                addSections(content, asset);
            }
        }
        final ScrollView scrollView = new ScrollView(this);
        // A ScrollView takes a single child, so every section goes into the one vertical
        // LinearLayout.
        scrollView.addView(content);
        setContentView(scrollView);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void addSections(final LinearLayout content, final String asset) {
        try (InputStream in = getAssets().open(asset)) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int n;
            // Reads the whole asset into memory in 4 KB chunks; read returns -1 at the end of the
            // stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            final JSONArray sections = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < sections.length(); i++) {
                // getJSONObject throws when an element isn't an object, which stops the rest of
                // that asset. Sections already added stay on screen.
                final JSONObject section = sections.getJSONObject(i);
                final TextView heading = new TextView(this);
                // optString gives an empty string for a missing title or text, so such a section
                // shows a blank view instead of failing.
                heading.setText(section.optString("title"));
                heading.setTextAppearance(android.R.style.TextAppearance_Medium);
                content.addView(heading);
                final TextView text = new TextView(this);
                text.setText(section.optString("text"));
                content.addView(text);
            }
        } catch (IOException | JSONException e) {
            Logger.error(TAG, "Unable to read legal document " + asset + ": " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
