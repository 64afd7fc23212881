package app.nursing.listeners;

import com.ixravio.cura.ui.elements.cards.ListCard;
import com.ixravio.nursing.nursing.ui.PatientSummaryFragment;

/**
 * A list card item click listener for the Patient Summary screen.
 */
public final class PatientSummaryCardClickListener implements ListCard.OnListCardItemClickListener {
    // Patient Summary Fragment
    public final PatientSummaryFragment summaryFragment;

    /**
     * Constructs a new listener.
     * @param fragment the patient summary fragment.
     */
    public PatientSummaryCardClickListener(PatientSummaryFragment fragment) {
        // Stores the fragment as given; a null fragment is not rejected here.
        summaryFragment = fragment;
    }
}
