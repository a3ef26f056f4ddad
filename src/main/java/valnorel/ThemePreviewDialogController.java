/*
 * Controller for a theme preview dialog with Cancel and Apply buttons; Apply closes the dialog and
 * then sets the theme on the owner activity.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.hayo.android.app.R;

public class ThemePreviewDialogController extends BaseDialogController {

    public ThemePreviewDialogController( Context context ) {
        super();
        getDialogData()
                .setNegativeText( context.getString( R.string.button_cancel ) )
                .setPositiveText( context.getString( R.string.apply_button ) );
        FRAGMENT_TAG = "ThemePreviewDialogFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_preview;
    }

    @Override
    public void onContentViewCreated( View view ) {
        // The theme is applied to the view's context before the preview is styled.
        ResourceProvider.getInstance().applyTheme( view.getContext() );
        ThemeUtils.applyPreviewTheme( view.findViewById( R.id.theme_preview ), 100 );
    }

    @Override
    public void onPositiveClick( View view, Dialog dialog ) {
        super.onPositiveClick( view, dialog );
        // The base call dismisses first, so the theme is applied after the dialog closes.
        ThemeUtils.setActivityTheme( dialog.getOwnerActivity(), true );
    }
}
