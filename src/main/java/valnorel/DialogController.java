/*
 * Contract that the generic dialog and fragment call to get a layout id, data, a cancel flag and a
 * dialog instance, and to report creation, content views and dismissal.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public interface DialogController {

    int getLayoutId();

    void onDialogCreated( GenericCustomDialog dialog );

    void onContentViewCreated( View view );

    GenericCustomDialog createDialog( Context context );

    void showDialog( FragmentManager fragmentManager );

    boolean isCancelable();

    DialogData getDialogData();

    void onDismiss();
}
