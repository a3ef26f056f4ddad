/*
 * Contacts tab: supplies a ContactsFragment page, an add icon for the floating button, and its
 * resources. A tap on the button sends the system insert-contact intent through AccountUtils,
 * passing R.string.no_contacts_app along with it.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;

/**
 * Contacts tab: its page lists the device's contacts, and its FAB opens the new contact screen.
 */
public class ContactsTabItem extends TabItem {

    /**
     * Kept from the constructor because onFabClick receives no context of its own.
     */
    private final Context context;

    public ContactsTabItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Fragment createFragment() {
        return new ContactsFragment();
    }

    @Override
    public void setupFabIcon(Context context, ImageButton imageButton) {
        imageButton.setImageDrawable(getAddFabIcon(context));
    }

    @Override
    public boolean onFabClick() {
        AccountUtils.startActivitySafely(context,
                new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI),
                R.string.no_contacts_app);
        // Returns true whether or not an activity could be started.
        return true;
    }

    @Override
    protected int getFabDescriptionRes() {
        return R.string.content_description_fab_add_contact;
    }

    @Override
    protected int getTabTitleRes() {
        return R.string.content_description_tab_contacts;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_tab_contacts;
    }
}
