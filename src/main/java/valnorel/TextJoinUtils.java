package valnorel;

import android.content.res.Resources;
import android.text.TextUtils;

import com.hayo.android.app.R;

public final class TextJoinUtils {

    private TextJoinUtils() {
    }

    /**
     * The parts in order, separated by the list delimiter, e.g. "Mobile, 5 min ago".
     */
    public static CharSequence join(Resources resources, Iterable<CharSequence> parts) {
        return TextUtils.join(resources.getString(R.string.list_delimiter), parts);
    }
}
