package com.ixravio.ion.security;

import android.content.DialogInterface;

/** A no-op DialogInterface. */
class NoOpDialogInterface implements DialogInterface {
    /**
     * Constructs a new NoOpDialogInterface associated with the specified DialogController.
     * @param controller The DialogController with which the DialogInterface is associated.
     */
    public NoOpDialogInterface(@SuppressWarnings("unused") DialogController controller) {
    }

    /** Ignored. */
    @Override
    public void cancel() {
    }

    /** Ignored. */
    @Override
    public void dismiss() {
    }
}
