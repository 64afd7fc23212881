package b.b.c.f.a.a;

import androidx.fragment.app.FragmentActivity;

import com.ixravio.cura.datamodel.common.Code;
import com.ixravio.cura.medications.legacy.ui.CodeListFragment;
import com.ixravio.cura.ui.elements.ChoiceIndicatorListItem;
import com.ixravio.cura.ui.elements.CursorRecyclerAdapter;
import com.ixravio.cura.ui.elements.IItem;

import java.lang.ref.WeakReference;

/**
 * A tapped code becomes the selection: the "Other" free text and comment footer follow it, the
 * rows are checked again and Save is refreshed. With neither free text nor a comment to enter, Save
 * is not offered and the tap saves the code.
 */
public class ItemClickListener implements CursorRecyclerAdapter.OnItemClickListener<ChoiceIndicatorListItem<Code>> {
    private final WeakReference<CodeListFragment<?>> mFragment;

    public ItemClickListener(CodeListFragment<?> fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, ChoiceIndicatorListItem<Code> item) {
        final CodeListFragment<?> fragment = mFragment.get();
        final FragmentActivity activity = fragment == null ? null : fragment.getLifecycleActivity();
        if (activity == null) {
            return;
        }
        final Code previouslySelected = fragment.mSelectedCode;
        fragment.mSelectedCode = item.getData();
        // The tapped code is listed, so Save may be offered.
        fragment.mSelectedCodeVisible = true;
        // Tapping the selected code again clears it when a selection is optional.
        if (fragment.mItemSelectionOptional && fragment.mSelectedCode != null && previouslySelected != null
                && fragment.mSelectedCode.id.equals(previouslySelected.id)) {
            fragment.mSelectedCode = null;
        }
        fragment.displayNonCodeViews();
        if (fragment.mSelectedCode != null && !fragment.mAllowComment && !fragment.mFooterItems.contains(fragment.mFreeTextItem)) {
            fragment.onPositiveClicked();
            return;
        }
        fragment.mCursorAdapter.requeryCursor();
        activity.invalidateOptionsMenu();
    }
}
