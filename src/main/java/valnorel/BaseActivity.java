package valnorel;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window setup runs after super.onCreate, so every subclass gets it without extra code.
        ViewFinder.setupWindow(window);
    }

}
