/*
 * Sets the background colour of root_view inside the given view when the ViewItem supplies one,
 * and otherwise leaves it unchanged.
 */
package valnorel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.hayo.android.app.R;

public class RootViewRenderer implements ScreenElementStyler {
    @Override
    public String getId() {
        return "root-view";
    }

    @Override
    public void render(View view, ViewItem option) {
        View rootView = view.findViewById(R.id.root_view);

        // TextUtils.isEmpty skips both null and "", so the view keeps the background from its
        // layout.
        if (!TextUtils.isEmpty(option.getBackgroundColor())) {
            rootView.setBackgroundColor(Color.parseColor(option.getBackgroundColor()));
        }
    }
}
