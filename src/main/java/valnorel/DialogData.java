/*
 * Chainable holder for the text a GenericCustomDialog shows; each setter returns this object. A
 * null title, message or negative text leaves that part hidden, while the positive button is
 * always shown.
 */
package valnorel;

public class DialogData {
    private String title;
    private String message;
    /**
     * Defaults to OK so the positive button has a label even when no text is set.
     */
    private String positiveText = "OK";
    private String negativeText;
    private boolean listenToActivity;

    public String getTitle() {
        return title;
    }

    public DialogData setTitle( String title ) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public DialogData setMessage( String message ) {
        this.message = message;
        return this;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public DialogData setNegativeText( String negativeText ) {
        this.negativeText = negativeText;
        return this;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public DialogData setPositiveText( String positiveText ) {
        this.positiveText = positiveText;
        return this;
    }

    public boolean isListenToActivity() {
        return listenToActivity;
    }
}
