/*
 * Renders the configuration list from maps with the keys configTextItemId, configIndex and
 * configImageItemId. getView inflates a row or reuses a recycled one through a ViewHolder stored
 * in the view tag. bindView sets the title, the content description, the colours and the icon,
 * then decides the advertise badge. The badge starts hidden and is changed by three helpers in a
 * fixed order, and the last one to touch it wins.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hayo.android.app.R;
import com.valnorel.android.util.themeframework.customviews.TintableImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigListAdapter extends ArrayAdapter<Map<String, String>> {

    /**
     * Used for the inflater, the default title colour and the premium check in updateInstallHint.
     */
    private Activity activity;

    public ConfigListAdapter(Activity context, int textViewResourceId, List<Map<String, String>> objects) {
        super(context, textViewResourceId, objects);
        activity = context;
    }

    // get a View that displays data at a specified position
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The holder is created once per inflated row and kept in its tag, so the findViewById
            // lookups run only on inflation.
            convertView = inflater.inflate(R.layout.config_list_item, parent, false); // build the row layout
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        // The cast requires each item to be a HashMap. Any other Map type throws
        // ClassCastException here.
        HashMap<String, String> settingsItem = (HashMap<String, String>) getItem(position);

        // set the row page item title bar text
        String configNameItem = settingsItem.get("configTextItemId");
        viewHolder.titleView.setText(configNameItem);

        // The nav-drawer template receives the row title as its single format argument.
        String contentDescription = String.format(viewHolder.itemView.getResources().getString(R.string.content_description_nav_drawer_button), configNameItem);
        viewHolder.itemView.setContentDescription(contentDescription);

        // avoid setting the focus to the image, the title or the advertise
        viewHolder.advertiseView.setFocusable(false);
        viewHolder.iconView.setFocusable(false);
        viewHolder.titleView.setFocusable(false);

        // the index of the page item decides its colors and the advertise badge
        int configIndex = Integer.parseInt(settingsItem.get("configIndex"));

        // Index 3 takes the premium text and icon colours from ModuleRegistry. Every other index
        // uses the default title colour and icon tint.
        if (configIndex == 3) {
            viewHolder.titleView.setTextColor(ModuleRegistry.getInstance().getColorStateList(R.color.config_premium_features_text_color));
            ((TintableImageView) viewHolder.iconView).setColorStateList(ModuleRegistry.getInstance().getColorStateList(R.color.config_premium_features_icon_color));
        } else {
            viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.config_list_item_title));
            ((TintableImageView) viewHolder.iconView).setColorStateList(ModuleRegistry.getInstance().getColorStateList(R.color.config_icon_color));
        }
        // Reset first, so a recycled row does not keep a badge shown for a different index.
        viewHolder.advertiseView.setVisibility(View.GONE);

        // The order matters. updateAdvertiseVisibility runs last and, in advertise mode, overrides
        // the other two for every row. For example, index 2 with setup incomplete is shown by
        // updateInstallHint, but it ends up hidden if its title is not in advertised_features.
        updateInstallHint(configIndex, viewHolder);
        updateConfigVisibility(configIndex, viewHolder);
        updateAdvertiseVisibility(settingsItem, viewHolder);

        // set the row page item title bar image
        String configImageItemId = settingsItem.get("configImageItemId");
        // Uses the cached drawable when there is one and loads it only on a miss.
        Drawable drawable = IconLoader.findDrawable(configImageItemId);
        if (null == drawable) {
            drawable = IconLoader.loadDrawable(configImageItemId);
        }
        viewHolder.iconView.setImageDrawable(drawable);
    }

    /**
     * Only index 0 reacts here; its badge follows the advertise mode.
     */
    private void updateConfigVisibility(int configIndex, ViewHolder viewHolder) {
        if (configIndex == 0) {
            if (AdvertiseHelper.isAdvertiseMode()) {
                viewHolder.advertiseView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.advertiseView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only index 2 is affected. A premium user is marked as set up before the check, so the
     * install hint is hidden for them. This side effect happens while the row is being bound.
     */
    private void updateInstallHint(int configIndex, ViewHolder viewHolder) {
        if (configIndex == 2) {

            boolean isPremium = SetupHelper.isPremium(activity);
            if (isPremium) {
                SetupHelper.markSetupComplete();
            }

            boolean setupComplete = SetupHelper.isSetupComplete();
            if (!setupComplete) {
                viewHolder.advertiseView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.advertiseView.setVisibility(View.GONE);
            }
        }
    }

    private void updateAdvertiseVisibility(HashMap<String, String> settingsItem, ViewHolder viewHolder) {
        if (!AdvertiseHelper.isAdvertiseMode()) return;

        String configTextItemId = settingsItem.get("configTextItemId");
        String[] advertisedFeatures = getContext().getResources().getStringArray(R.array.advertised_features);
        // Matches the row title exactly against the array entries.
        if (Arrays.asList(advertisedFeatures).contains(configTextItemId)) {
            // If the feature is advertised then show the advertise view.
            viewHolder.advertiseView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.advertiseView.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private ImageView advertiseView;
        private View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.config_image_item_id);
            titleView = itemView.findViewById(R.id.config_text_item_id);
            advertiseView = itemView.findViewById(R.id.advertise);
        }
    }
}
