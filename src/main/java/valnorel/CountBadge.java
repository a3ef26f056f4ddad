package valnorel;

import android.view.View;
import android.widget.TextView;

public class CountBadge {
    /**
     * Shows a positive count in the given TextView and hides the view otherwise.
     */
    private TextView countView;

    public CountBadge(TextView countView) {
        this.countView = countView;
    }

    public void setCount(int count) {
        // Zero and negative counts hide the view and leave its old text in place. INVISIBLE keeps
        // the space the view takes in the layout.
        if (count > 0) {
            countView.setText(String.valueOf(count));
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.INVISIBLE);
        }
    }
}
