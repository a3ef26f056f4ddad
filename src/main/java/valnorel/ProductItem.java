/*
 * Describes one entry in a product list: its click handler, its availability and the text shown
 * for it.
 */
package valnorel;

import android.content.Context;
import android.view.View;

public interface ProductItem {
    View.OnClickListener getClickListener();

    boolean isAvailable();

    String getTitle(Context context);

    String getDescription(Context context);

    String getPurchaseLabel(Context context);

    String getFootnote(Context context);
}
