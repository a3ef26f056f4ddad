/*
 * Conversations tab. Its fab opens a new compose screen unless dialing is not allowed or the
 * default account uses IAX, in which case a warning toast is shown.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.hayo.android.app.R;
import com.valnorel.android.msg.ui.ComposeMessageActivity;

public class MessagesTabItem extends TabItem {

    /**
     * Kept for the fab action and cast to Activity there, so this tab must be built with an
     * Activity context.
     */
    private Context context;

    public MessagesTabItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Fragment createFragment() {
        return new ConversationThreads();
    }

    @Override
    public void setupFabIcon(Context context, ImageButton imageButton) {
        Drawable iconDrawable = getMessageFabIcon(context);
        imageButton.setImageDrawable(iconDrawable);
    }

    @Override
    public boolean onFabClick() {
        openComposeMessage();
        // Returning true tells the caller the click is handled, so the default fab behaviour is
        // skipped.
        return true;
    }

    private void openComposeMessage() {
        if (!PhoneUtils.canDial(true)) {
            return;
        }

        Activity mainActivity = (Activity) context;

        // IAX default accounts cannot chat, so the compose screen is not opened for them.
        Protocol protocol = AccountRegistry.getInstance().getDefaultAccount().getProtocol();
        if (protocol.equals(Protocol.PROTO_IAX)) {
            ToastHelper.show(mainActivity, R.string.chat_sip_account_warning);
            return;
        }

        Intent intent = ComposeMessageActivity.createIntent(mainActivity, 0L);
        mainActivity.startActivity(intent);
    }

    @Override
    protected int getFabDescriptionRes() {
        return R.string.content_description_fab_new_message;
    }

    @Override
    protected int getTabTitleRes() {
        return R.string.content_description_tab_messages;
    }

    @Override
    public int getIconResource() {
        return R.drawable.ic_tab_conversation;
    }
}
