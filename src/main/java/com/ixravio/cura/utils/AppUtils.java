package com.ixravio.cura.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixravio.cura.base.PatientContext;
import com.ixravio.cura.base.R;
import com.ixravio.cura.datamodel.common.CheckpointMetaData;
import com.ixravio.ion.log.Logger;
import com.ixravio.ion.operations.Checkpoint;
import com.ixravio.ion.operations.IonAuthnCheckpointLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.SerializationUtils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class contains utilities
 */
@Instrumented
public final class AppUtils {

    /**
     * Lowercase digits, so encodeHex and the MD5 strings built from it are always lowercase.
     */
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * setResultFromNormalcy matches labels exactly and case-sensitively, in this order: critical,
     * high, low, abnormal, severe. A label placed in more than one list takes the colour of the
     * first match.
     */
    public static final List<String> listAbnormalNotifications = Collections.singletonList("ABNORMAL");
    public static final List<String> listCriticalNotifications = Arrays.asList("CRITICAL", "PANICHIGH", "EXTREMEHIGH",
            "VABNORMAL", "POSITIVE", "EXTREMELOW", "PANICLOW");
    public static final List<String> listNormalNotifications = Arrays.asList("NORMAL", "MODIFIED", "ALTERED", "DEFAULT");
    public static final List<String> listLowNotifications = Collections.singletonList("LOW");
    public static final List<String> listHighNotifications = Collections.singletonList("HIGH");
    public static final List<String> listSevereNotifications = Collections.singletonList("SEVERE");
    public static final List<String> listNotSevereNotifications = Arrays.asList("MODERATE", "MILD");

    /**
     * AppUtils is a NON-instantiatable class.  All utilities should be static.
     */
    private AppUtils() {
        // This constructor is private on purpose.
    }

    /**
     * Deep clones a bundle by creating a parcel, writing the bundle to a parcel, and then passing it to create a new
     * bundle from the parcel.
     *
     * @param bundle The original bundle
     * @return The clone bundle
     */
    public static Bundle createCleanBundle(final Bundle bundle) {
        // A write-then-read round trip through a Parcel gives a deep copy. The parcel is recycled
        // only after the copy has read from it.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewind to the start, or readFromParcel would read past the data just written.
        parcel.setDataPosition(0);
        // The class loader lets the copy unmarshal Parcelable values of app classes.
        Bundle copy = new Bundle(AppUtils.class.getClassLoader());
        copy.readFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * Returns a default string if null or empty
     *
     * @param value the value
     * @return the formatted value
     */
    public static Spanned defaultField(Context context, String value) {
        //Note: this method is called from xml based layouts, which are frequently instantiated in tests
        //If code is added to this method, ensure all tests involving the usage of this method are checked
        Spanned returnValue;
        // Whitespace-only values count as empty and show value_default.
        if (value == null || value.trim().isEmpty()) {
            returnValue = new SpannableString(context.getString(R.string.value_default));
        } else {
            // The value is non-empty here, so formatTextFromHTML never returns null and this
            // method never returns null.
            returnValue = formatTextFromHTML(value); // NOPMD
        }
        return returnValue;
    }

    /**
     * Converts an array of bytes into an array of characters representing
     * the hexadecimal values of those bytes. The returned array will be twice
     * the length of the passed array, as it takes two characters to represent
     * any given byte.
     *
     * @return A char array containing the lowercase hexadecimal representation
     * of the supplied byte array.
     */
    public static char[] encodeHex(byte[] data) {
        // A null array throws. Each byte becomes two characters.
        int l = data.length;

        // l << 1 is 2 * l, so a 16-byte MD5 digest gives 32 characters.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The byte is sign-extended to int, and the 0xF0 mask drops those bits before the
            // shift. For (byte) 0xAB (-85): 0xFFFFFFAB & 0xF0 = 0xA0, and >>> 4 gives 10, which is
            // 'a'.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Tests if two objects are the same.  Takes care of null values.
     *
     * @param obj1 the first object to compare
     * @param obj2 the second object to compare
     * @param <T>  the type of the first object
     * @return true if the two objects are the same else false
     */
    public static <T extends Serializable> boolean equals(T obj1, T obj2) {
        // Compares the MD5 of the serialized form, not equals(). Each argument goes through the
        // varargs overload as a one-element array, so a null argument is still hashed. Two nulls
        // are equal, and one null is unequal to anything else. hashCode1 is null only when MD5 is
        // unavailable. An unserializable field throws IllegalArgumentException.
        boolean returnValue;
        String hashCode1 = generateMd5(obj1);
        String hashCode2 = generateMd5(obj2);
        if (hashCode1 == null) {
            returnValue = hashCode2 == null;
        } else {
            returnValue = hashCode1.equals(hashCode2);
        }
        return returnValue;
    }

    /**
     * Utility method to expand the area touchable for a focusable view with another view.  Used to enlarge the
     * touchable area for a view to meet accessibility requirements.
     *
     * @param view    the view for which we want to increase the touchable area
     * @param padding the number of pixels on all sides to add to the touchable area
     */
    public static void expandTouchArea(final View view, final int padding) {
        // Get parent view for which we want to increase touchable area
        final View parent = (View) view.getParent();
        // Enlarge the touchable area of the view.
        parent.post(() -> {
            // This runs from the parent's queue so the hit rect is read after the view has had a
            // chance to be laid out. The rect is in parent coordinates.
            Rect rect = new Rect();
            view.getHitRect(rect);
            // Example: a 100x40 view at (10,10) with padding 8 becomes (2,2)-(118,58).
            rect.top -= padding;
            rect.left -= padding;
            rect.right += padding;
            rect.bottom += padding;
            // This replaces any delegate the parent already has, so only one child per parent can
            // be expanded this way.
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    /**
     * Take a String with HTML font tags and TextView compatible tags and
     * format them as a Spanned for a TextView.  Sanitizes performs minimal sanitization by only allowing a small
     * subset of html readable by the html formatter);
     *
     * @param text The string with HTML tags
     * @return null if text is null or empty, else the Spanned version of the text
     */
    @Nullable
    public static Spanned formatTextFromHTML(String text) {
        // Null or empty text returns null. Whitespace-only text still goes through fromHtml.
        Spanned returnValue = null;
        if (text != null && !text.isEmpty()) {
            try {
                //Noinspection deprecation fromHtml(String) is deprecated
                returnValue = Html.fromHtml(text);
            } catch (NoClassDefFoundError | RuntimeException e) {
                // A failure in fromHtml is logged at level 6, and the plain text is used instead.
                Logger.log(Log.ERROR, "AppUtils", "Unable to set text using fromHtml", e);
            }
            // Markup that renders nothing, such as "<b></b>", falls back to the trimmed raw text.
            // That text may itself be empty.
            if (returnValue == null || returnValue.toString().isEmpty()) {
                returnValue = SpannableString.valueOf(text.trim());
            }
        }
        return returnValue;
    }

    /**
     * Computes the given data as a md5.
     *
     * @param value the value for which we want the hash code.
     * @return the hash code in a String representation, or null if value is null
     */
    public static String generateMd5(String value) {
        // Hashes the bytes of the platform default charset.
        return value == null ? null : generateMd5(value.getBytes());
    }

    /**
     * Hides the keyboard
     *
     * @param activity The activity for which we want to hide the keyboard
     */
    public static void hideKeyboard(Activity activity) {
        // Nothing to hide unless some view has focus and is attached to a window.
        if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Proxy Call to IonAuthnCheckpointLogger.logAuthnCheckpoint
     *
     * @param context        The Activity's context which calls the function.
     * @param checkpointName The checkpoint time.
     * @param checkName      Name to identify the checkpoint.
     */
    public static void logCheckPoint(Context context, final String checkpointName, final String checkName) {
        // A fresh metadata object on every call, because the overload writes patient ids into it.
        logCheckPoint(context, checkpointName, checkName, new CheckpointMetaData());
    }

    /**
     * Sets the color of HTML text
     *
     * @param message  the message to color
     * @param color    int representing the color on AlphaRGB
     * @param resource the resource
     * @return the message in HTML in the proper color
     */
    public static String setHtmlTextColor(String message, int color, Context resource) {
        // toHexString drops leading zeros, so a colour whose hex form is not 6 or 8 digits gives
        // null. Example: 0xFF00FF00 becomes "ff00ff00", and the last six digits give "00ff00" with
        // the alpha dropped. 0x0000FF is "ff" and gives null.
        String finalColorLabel = null;
        String colorString = Integer.toHexString(color);
        if (colorString.length() == 8 || colorString.length() == 6) {
            finalColorLabel = resource.getString(R.string.colors_forhtml, colorString.substring(colorString.length() - 6),
                    message);
        }
        return finalColorLabel;
    }

    /**
     * Enumeration of possible image placement locations for setTextColorAndImage
     */
    public enum Location {START, END, TOP, BOTTOM}

    /**
     * Enumeration of possible result types for setResultFromNormalcy
     */
    public enum ResultType {NONE, ALLERGY, RESULT}

    /**
     * Sets the content type text
     * 1.  If there is alertResult data, use the severity and left justified by default.
     * 3.  If there is no alertResult data, use a normalcy for a result if there is data otherwise make it invisible
     *
     * @param resultType    the kind of result to display
     * @param text          the text value to display
     * @param alertLabel    the alertResult label
     * @param textView      the alertResult text view
     * @param textIsDefault is the text to be set here a default value
     */
    public static void setResultFromNormalcy(final ResultType resultType, String text, String alertLabel,
                                             TextView textView, boolean textIsDefault) {
        // -1 means "none". setTextColorAndImage then uses ContentPrimary and clears the drawables.
        int color = -1;
        int image = -1;
        if (alertLabel != null) {
            if (resultType == ResultType.RESULT) {
                if (listCriticalNotifications.contains(alertLabel)) {
                    color = R.color.StatusCritical;
                    image = R.drawable.status_critical;
                } else if (listHighNotifications.contains(alertLabel)) {
                    color = R.color.StatusHigh;
                    image = R.drawable.status_high;
                } else if (listLowNotifications.contains(alertLabel)) {
                    color = R.color.StatusLow;
                    image = R.drawable.status_low;
                } else if (listAbnormalNotifications.contains(alertLabel)) {
                    color = R.color.StatusAbnormal;
                    image = R.drawable.status_abnormal;
                } else if (listSevereNotifications.contains(alertLabel)) {
                    // Severe and NOIMAGE_LINK results get a colour but no icon.
                    color = R.color.StatusCritical;
                } else if ("NOIMAGE_LINK".equals(alertLabel)) {
                    color = R.color.ContentActive;
                }
            } else if (resultType == ResultType.ALLERGY) {
                // Allergies compare against "SEVERE" only. ResultType.NONE keeps the defaults.
                color = alertLabel.equals("SEVERE") ? R.color.StatusCritical : R.color.ContentPrimary;
            }
        }

        // The icon always goes at START for results.
        setTextColorAndImage(text, textView, color, image, Location.START, textIsDefault);
    }

    /**
     * Sets the color of the text and the image if provided, defaults to DEFAULT Location.
     *
     * @param text                  the text value to display
     * @param textView              the alertResult text view
     * @param color                 the color for the text View
     * @param image                 the image to place in relation to the text
     * @param location              the location of the image in relation to the text
     * @param useDefaultTextIfEmpty should we use the default empty string or hide
     */
    @SuppressLint("ResourceType")
    public static void setTextColorAndImage(String text, TextView textView, int color, int image,
                                            Location location, boolean useDefaultTextIfEmpty) {
        // Does nothing without a view or context.
        if (textView != null && textView.getContext() != null) {
            // Any negative value, including the -1 sentinel, falls back to ContentPrimary.
            if (color < 0) {
                color = R.color.ContentPrimary;
            }
            if (textView.getResources() != null) {
                // A zero or negative image removes any drawable left on the view by an earlier
                // call.
                if (image > 0) {
                    switch (location) {
                        case TOP:
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, image, 0, 0);
                            break;
                        case BOTTOM:
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, image);
                            break;
                        case END:
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, image, 0);
                            break;
                        default: // DEFAULT Location is START
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(image, 0, 0, 0);
                            break;
                    }
                } else {
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            Context context = textView.getContext();
            if (useDefaultTextIfEmpty) {
                // In layout preview the raw text is set, skipping defaultField.
                if (textView.isInEditMode()) {
                    textView.setText(text);
                } else {
                    textView.setText(AppUtils.defaultField(context, text));
                }
                textView.setVisibility(View.VISIBLE);
            } else if (text == null || text.trim().isEmpty()) {
                textView.setVisibility(View.GONE);
            } else {
                // Only this branch trims before formatting.
                textView.setText(AppUtils.formatTextFromHTML(text.trim()));
                textView.setVisibility(View.VISIBLE);
            }
            // The colour is applied even when the view is GONE.
            textView.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    /**
     * Computes the given data as a md5.
     *
     * @param data the serializable object for which we want the hash code.
     * @return the hash code in a String representation
     */
    public static String generateMd5(Serializable... data) {
        String returnValue = null;
        // A null array returns null. A single null element is serialized like any other value.
        if (data != null) {
            byte[] byteArray;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(byteArrayOutputStream);
                // The whole array is written, so the hash depends on argument order: (a, b) and
                // (b, a) differ.
                out.writeObject(data);
                byteArray = byteArrayOutputStream.toByteArray();
                returnValue = generateMd5(byteArray);
            } catch (IOException e) {
                // A non-serializable value raises NotSerializableException, an IOException, which
                // is rethrown unchecked.
                throw new IllegalArgumentException("Could not write object to byte array for MD5.", e);
            } finally {
                // Close errors are ignored because the bytes have already been taken.
                try {
                    if (out != null) {
                        out.close();
                    }
                    byteArrayOutputStream.close();
                } catch (IOException e) { // NOPMD Disregard ioException
                }
            }
        }
        return returnValue;
    }

    /**
     * Proxy Call to IonAuthnCheckpointLogger.logAuthnCheckpoint
     *
     * @param context        The Activity's context which calls the function.
     * @param checkpointName The checkpoint time.
     * @param checkName      Name to identify the checkpoint.
     * @param metaData       The metadata for the checkpoint
     */
    public static void logCheckPoint(Context context, String checkpointName, String checkName, CheckpointMetaData metaData) {
        // Null context or names silently skip logging. metaData must not be null.
        if (context != null && checkpointName != null && checkName != null) {
            // The caller's metaData object is modified in place.
            if (PatientContext.isPatientSelected()) {
                metaData.patientId = PatientContext.getPatientId();
                metaData.encounterId = PatientContext.getEncounterId();
            }
            Gson gson = new Gson();
            // metaData.toString() must produce a JSON object, or parsing fails.
            JsonObject json = GsonInstrumentation.fromJson(gson, metaData.toString(), JsonObject.class);
            IonAuthnCheckpointLogger.logAuthnCheckpoint(context, new Checkpoint(checkpointName, checkName, json), null);
        }
    }

    /**
     * Computes the given data as a md5.
     *
     * @param data the byte array for which we want to generate a md5
     * @return the md5 value in a String representation or null if data is null
     */
    public static String generateMd5(byte[] data) {
        String value = null;
        if (data != null) {
            try {
                // If MD5 is not available, the failure is logged at level 6 and null is returned.
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] hash = md5.digest(data);
                //converts a byte array into a string of hex characters
                value = new String(encodeHex(hash));
            } catch (NoSuchAlgorithmException e) {
                Logger.log(Log.ERROR, "AppUtils:md5", "MD5 algorithm not available.", e);
            }
        }
        return value;
    }

    /**
     * @return a copy of the object made by serializing it, so nothing is shared with the original
     */
    public static Object deepCopy(Serializable object) {
        return object == null ? null : SerializationUtils.clone(object);
    }

    public static boolean isCollectionEmptyOrNull(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
