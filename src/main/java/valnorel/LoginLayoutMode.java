/*
 * Maps a configured layout mode name to one of two inner login layouts. A null name gives the
 * stacked layout.
 */
package valnorel;

import com.hayo.android.app.R;

public enum LoginLayoutMode
{
    STACKED,
    QR_NEXT_TO_USERNAME;

    public static int layoutIdFor(String layoutMode)
    {
        if(layoutMode == null)
        {
            return R.layout.branding_login_screen_inner_1;
        }

        // Matching ignores case, so "qr_next_to_username" selects layout 2. An unknown name makes
        // valueOf throw IllegalArgumentException.
        LoginLayoutMode mode = LoginLayoutMode.valueOf(layoutMode.toUpperCase());
        switch(mode)
        {
            case QR_NEXT_TO_USERNAME:
                return R.layout.branding_login_screen_inner_2;
            // STACKED ends here.
            default:
                return R.layout.branding_login_screen_inner_1;
        }
    }
}
