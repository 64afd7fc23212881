/*
 * On a tap of the reason row, asks the fragment's callback to open CodeListFragment with the
 * not-given reasons, titled with the details-not-given string. The holder's current reason, if
 * any, preselects the legacy code after translation and fills the free text. Saving goes to a new
 * NotGivenReasonSaveAction. The tap is ignored when the fragment is gone, has no callback or is
 * detached.
 */
package b.b.c.f.a.a;

import android.view.View;

import com.ixravio.cura.medications.R;
import com.ixravio.cura.medications.legacy.ui.CodeListFragment;
import com.ixravio.cura.medications.legacy.ui.MedsTaskSelectNotGivenFragment;
import com.ixravio.cura.medications.legacy.utils.CodeCache;
import com.ixravio.cura.ui.elements.IListItem;

import java.lang.ref.WeakReference;

/**
 * The reason row of "not given": opens the not-given reasons (code or "Other" free text, with a
 * comment), seeded with the reason picked so far.
 */
public class d1 implements IListItem.ListItemClickListener {
    /**
     * Weak so the row does not keep a closed fragment alive. Both fields are transient and left
     * out if the listener is serialized.
     */
    private final transient WeakReference<MedsTaskSelectNotGivenFragment> mFragment;
    private final transient MedsTaskSelectNotGivenFragment.ReasonHolder mHolder;

    public d1(MedsTaskSelectNotGivenFragment fragment, MedsTaskSelectNotGivenFragment.ReasonHolder holder) {
        mFragment = new WeakReference<>(fragment);
        mHolder = holder;
    }

    @Override
    public void onListItemClicked(View v) {
        final MedsTaskSelectNotGivenFragment fragment = mFragment == null ? null : mFragment.get();
        if (fragment == null || fragment.mCallback == null || fragment.getLifecycleActivity() == null) {
            return;
        }
        // Without a holder or a reason, the code and free text are both passed as null, so the
        // list opens with nothing picked.
        final boolean hasReason = mHolder != null && mHolder.mNotGivenReason != null;
        fragment.mCallback.onFragmentSelected(CodeListFragment.class, CodeListFragment.buildArguments(true, true, false,
                fragment.getString(R.string.details_not_given), CodeCache.CodeListType.NOT_GIVEN_REASONS,
                hasReason ? CodeCache.translateLegacyCode(mHolder.mNotGivenReason.reasonCode) : null,
                hasReason ? mHolder.mNotGivenReason.freeTextReason : null, null,
                new MedsTaskSelectNotGivenFragment.NotGivenReasonSaveAction()));
    }
}
