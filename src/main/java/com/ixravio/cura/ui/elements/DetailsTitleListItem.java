/*
 * A details row with a title that always goes through HTML formatting, an optional data line, a
 * list of subtitles joined by newlines, and seven indicator icons. Each icon is switched on by one
 * bit of an image-flag mask. The shorter constructors call the full one with no flags, no
 * subtitles and HTML formatting turned on. addImageFlags and removeImageFlags change the mask, and
 * bindViewHolder reads the mask and the subtitles each time it runs, so changes show at the next
 * bind.
 */
package com.ixravio.cura.ui.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravio.cura.utils.AppUtils;

import java.util.List;

public class DetailsTitleListItem extends BaseListItem<String> {

    /**
     * The list is kept as given, not copied, so later changes by the caller show at the next bind.
     * A null or empty list hides the subtitle view.
     */
    private final List<String> mSubTitles;
    /**
     * Applies only to the data line; the title is formatted from HTML whatever this flag says.
     */
    private final boolean mHtmlFormatFlag;
    /**
     * Bit meanings, as read in bindViewHolder: 0x1 stat, 0x2 nurse review, 0x4 pharmacy reject,
     * 0x8 pharmacy verify, 0x10 device, 0x20 device acknowledge, 0x40 device critical alert.
     */
    private int mImageFlags;

    public DetailsTitleListItem(String medicationName, String data) {
        this(medicationName, data, 0, null, true);
    }

    public DetailsTitleListItem(String medicationName, String dosageForm, int imageFlags) {
        this(medicationName, dosageForm, imageFlags, null, true);
    }

    public DetailsTitleListItem(String medicationName, String dosageForm, int imageFlags, List<String> subTitles) {
        this(medicationName, dosageForm, imageFlags, subTitles, true);
    }

    public DetailsTitleListItem(String medicationName, String dosageForm, int imageFlags, List<String> subTitles, boolean isTextHtmlFormatted) {
        super(medicationName, dosageForm);

        mImageFlags = imageFlags;
        mSubTitles = subTitles;
        mHtmlFormatFlag = isTextHtmlFormatted;
    }

    public void addImageFlags(int flags) {
        // ORs the bits in, so bits already set stay set. For example, a mask of 0x1 followed by
        // addImageFlags(0x6) gives 0x7.
        mImageFlags |= flags;
    }

    @Override
    public void bindViewHolder(IItem.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.mTitleView.setText(AppUtils.formatTextFromHTML(getTitle()));

        // Data that is only whitespace counts as empty and hides the range view.
        if (getData() != null && !getData().trim().isEmpty()) {
            CharSequence subTitle = mHtmlFormatFlag ? AppUtils.formatTextFromHTML(getData()) : getData();
            viewHolder.mRangeView.setText(subTitle);
            viewHolder.mRangeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mRangeView.setVisibility(View.GONE);
        }

        if (mSubTitles != null && !mSubTitles.isEmpty()) {
            viewHolder.mSubTitleListView.setVisibility(View.VISIBLE);

            StringBuilder builder = new StringBuilder();

            boolean firstItem = true;

            // Puts a separator before every entry except the first, so there is none at the end.
            // For example, ["a", "b"] becomes "a", the separator, then "b".
            for (String subTitle : mSubTitles) {
                if (!firstItem) {
                    builder.append(System.getProperty("line.separator"));
                }
                builder.append(subTitle);

                firstItem = false;
            }

            viewHolder.mSubTitleListView.setText(builder.toString());
        } else {
            viewHolder.mSubTitleListView.setVisibility(View.GONE);
        }

        // Each icon's visibility is set on every bind, so a reused holder never keeps an icon from
        // the item it showed before.
        viewHolder.mStatIconView.setVisibility((mImageFlags & 0x1) != 0
                ? View.VISIBLE : View.GONE);
        viewHolder.mNurseReviewIconView.setVisibility((mImageFlags & 0x2) != 0
                ? View.VISIBLE : View.GONE);
        viewHolder.mPharmacyRejectView.setVisibility((mImageFlags & 0x4) != 0
                ? View.VISIBLE : View.GONE);
        viewHolder.mPharmacyVerifyView.setVisibility((mImageFlags & 0x8) != 0
                ? View.VISIBLE : View.GONE);
        viewHolder.mDevice.setVisibility((mImageFlags & 0x10) != 0
                ? View.VISIBLE : View.GONE);
        viewHolder.mDeviceAcknowledge.setVisibility((mImageFlags & 0x20) != 0
                ? View.VISIBLE : View.GONE);
        viewHolder.mDeviceCriticalAlert.setVisibility((mImageFlags & 0x40) != 0
                ? View.VISIBLE : View.GONE);

        super.bindViewHolder(viewHolder);
    }

    @Override
    public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup)
            throws IllegalArgumentException, NullPointerException {
        // attachToRoot is false, so the parent gives only layout parameters and the RecyclerView
        // attaches the view itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.details_title_item, viewGroup, false));
    }

    public void removeImageFlags(int flags) {
        // XOR with 0x7f flips the seven icon bits of flags, and the AND then clears in the mask
        // those bits that were set in flags. For example, a mask of 0x7 with flags 0x2 gives 0x7d
        // & 0x7 = 0x5.
        mImageFlags = (flags ^ 0x7f) & mImageFlags;
    }

    public static class ViewHolder extends IItem.ViewHolder {
        public final TextView mTitleView;
        public final TextView mSubTitleListView;
        public final TextView mRangeView;
        public final ImageView mStatIconView;
        public final ImageView mNurseReviewIconView;
        public final ImageView mPharmacyRejectView;
        public final ImageView mPharmacyVerifyView;
        public final ImageView mDevice;
        public final ImageView mDeviceAcknowledge;
        public final ImageView mDeviceCriticalAlert;

        public ViewHolder(View view) throws IllegalArgumentException, NullPointerException {
            super(view);

            mTitleView = view.findViewById(R.id.itemDetails_titleView);
            mSubTitleListView = view.findViewById(R.id.itemDetails_SubTitleView1);
            mRangeView = view.findViewById(R.id.itemDetails_SubTitleView2);
            mStatIconView = view.findViewById(R.id.stat_indicator);
            mNurseReviewIconView = view.findViewById(R.id.nursereview_indicator);
            mPharmacyRejectView = view.findViewById(R.id.pharmacyreject_indicator);
            mPharmacyVerifyView = view.findViewById(R.id.pharmacyverify_indicator);
            mDevice = view.findViewById(R.id.device);
            mDeviceAcknowledge = view.findViewById(R.id.device_acknowledge);
            mDeviceCriticalAlert = view.findViewById(R.id.device_critical_alert);

            // If any of the ten views is missing, a NullPointerException is thrown, which
            // createViewHolder declares and passes on.
            if (mTitleView == null || mSubTitleListView == null || mRangeView == null || mStatIconView == null ||
                    mNurseReviewIconView == null || mPharmacyRejectView == null || mPharmacyVerifyView == null
                    || mDevice == null || mDeviceAcknowledge == null || mDeviceCriticalAlert == null) {
                throw new NullPointerException("ViewHolder failed to find all views");
            }
        }
    }
}
