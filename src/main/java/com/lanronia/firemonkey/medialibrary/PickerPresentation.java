package com.lanronia.firemonkey.medialibrary;

/**
 * The ways the system picker is shown. PhotoIntentResolver builds the intent for each.
 */
public enum PickerPresentation {
    /**
     * The document picker, through Intent.ACTION_GET_CONTENT.
     */
    DOCUMENT_PICKER,
    /**
     * The photo picker on Android 13 and later; the document picker below that.
     */
    PHOTO_PICKER
}
