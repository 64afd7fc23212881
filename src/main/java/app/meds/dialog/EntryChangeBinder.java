package app.meds.dialog;

import com.ixravio.cura.medications.ui.MedsWitnessFragment;
import com.ixravio.cura.ui.elements.EditTextListItem;

public final class EntryChangeBinder implements EditTextListItem.EntryChangedListener {

	/**
	 * Holds the witness fragment that entry changes are bound to.
	 */
	public final MedsWitnessFragment fragment;

	public EntryChangeBinder(final MedsWitnessFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The witness password changed: the options menu is rebuilt so Sign follows the entry.
	 */
	@Override
	public void onEntryChanged(final String value) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().invalidateOptionsMenu();
		}
	}

}
