package valnorel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A retained, view-less fragment that keeps a dialog's controller across the recreation of its
 * activity.
 */
public class DialogStateFragment extends Fragment {

    private Object data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void saveController(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

}
