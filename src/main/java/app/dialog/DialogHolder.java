/*
 * Carries a DialogPlus reference behind the DialogMarker type.
 */
package app.dialog;

public class DialogHolder implements DialogMarker {
    public DialogPlus dialog;
}
