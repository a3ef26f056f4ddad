/*
 * The adapter starts with no cursor and gets a fresh contacts query on every resume while the
 * permission is granted; changeCursor closes the previous cursor. The permission request is made
 * only once per fragment instance, so after a grant the list fills on the next resume.
 */
package valnorel;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.SimpleCursorAdapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

/**
 * The contacts page: the device's contacts with their phone numbers, by name. Without the
 * contacts permission it asks for it once, and stays empty until it is given.
 */
public class ContactsFragment extends ListFragment {

    private SimpleCursorAdapter adapter;
    private boolean permissionAsked;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mapped columns display_name and number must be in ContactProjectionProvider's
        // projection, or the adapter throws when it is given the cursor.
        adapter = new SimpleCursorAdapter(requireContext(), android.R.layout.simple_list_item_2, null,
                new String[]{"display_name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        setListAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = requireContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactProjectionProvider.getProjection(), null, null, "display_name");
            adapter.changeCursor(cursor);
        } else if (!permissionAsked) {
            permissionAsked = true;
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the cursor together with the view, since the next onResume queries again.
        adapter.changeCursor(null);
        super.onDestroyView();
    }
}
