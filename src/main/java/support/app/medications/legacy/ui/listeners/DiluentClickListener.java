/*
 * Turns a tapped diluent row into a new AdditionalChartingDiluent that carries the diluent's
 * display name and synonym id. It then asks the list fragment's callback to open
 * IngredientDetailFragment with that diluent, passing on the fragment's task update and its
 * verification listener.
 */
package support.app.medications.legacy.ui.listeners;

import com.ixravio.cura.medications.legacy.datamodel.common.AdditionalChartingDiluent;
import com.ixravio.cura.medications.legacy.datamodel.common.MedicationDiluent;
import com.ixravio.cura.medications.legacy.ui.DiluentListFragment;
import com.ixravio.cura.medications.legacy.ui.IngredientDetailFragment;
import com.ixravio.cura.ui.elements.IItem;
import com.ixravio.cura.ui.elements.IListItem;
import com.ixravio.cura.ui.elements.ListArrayRecyclerAdapter;

import java.lang.ref.WeakReference;

/**
 * A diluent picked from the list is opened as a new additional diluent, for its volume.
 */
public class DiluentClickListener implements ListArrayRecyclerAdapter.OnItemClickListener {
    private final WeakReference<DiluentListFragment> mFragment;

    public DiluentClickListener(DiluentListFragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void onItemClick(IItem.ViewHolder holder, IListItem item) {
        final DiluentListFragment fragment = mFragment.get();
        // Nothing happens when the fragment has been collected, when it has no callback to
        // navigate with, or when the row's data is not a MedicationDiluent.
        if (fragment == null || fragment.mCallback == null || !(item.getData() instanceof MedicationDiluent)) {
            return;
        }
        final MedicationDiluent diluent = (MedicationDiluent) item.getData();
        final AdditionalChartingDiluent additionalDiluent = new AdditionalChartingDiluent();
        // Only the name and the synonym id are copied onto the new diluent; every other field
        // keeps the value the new object starts with.
        additionalDiluent.ingredientMnemonic = diluent.display;
        additionalDiluent.synonymId = diluent.synonymId;
        fragment.mCallback.onFragmentSelected(IngredientDetailFragment.class, IngredientDetailFragment.buildArguments(true, true,
                additionalDiluent, fragment.mTaskUpdate, fragment.mVerificationCompleteListener));
    }
}
