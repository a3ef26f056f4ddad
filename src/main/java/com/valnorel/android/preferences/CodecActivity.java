/*
 * The codec list and the ListView rows share indices: row i shows codecs.get(i), and its tick
 * mirrors isActive. When the ParcelEntry extra is present, its list is edited in place. Otherwise
 * the list is copied from AccountManager3, taking video codecs only for codec_type video_codec and
 * audio codecs for any other or missing type. onBackPressed writes the ticks back before returning
 * the list, and the Up button takes the same path.
 */
package com.valnorel.android.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hayo.android.app.R;
import com.valnorel.android.context.database.model.ParcelEntry;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountManager3;
import valnorel.ActionBarHelper;
import valnorel.BaseActivity;
import valnorel.CodecConfig;

/**
 * An account's codecs ("codec_type" video_codec or audio), in their order, each ticked while it
 * is used. The list comes as the CodecEntryList extra, or from the account store for the
 * "account_id" extra; leaving the screen hands the edited list back as the result.
 */
public class CodecActivity extends BaseActivity {

    /**
     * One key carries the list both in and out, so a caller can pass back the result it received.
     */
    public static final String EXTRA_CODECS = "com.hayo.android.app.ui.CodecActivity.CodecEntryList";

    private ArrayList<CodecConfig> codecs;
    private ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBarHelper.setup(getSupportActionBar(), this);
        setTitle(R.string.pref_title_video_codecs);

        ParcelEntry entry = getIntent().getParcelableExtra(EXTRA_CODECS);
        if (entry != null) {
            codecs = entry.getEntries();
        } else {
            // -1 when the extra is missing; what the store returns for that id is up to
            // AccountManager3.
            int accountId = getIntent().getIntExtra("account_id", -1);
            AccountManager3 store = AccountManager3.getInstance();
            // The ArrayList copy is shallow, so the entries are the same objects the store
            // returned, and their isActive is changed later.
            codecs = new ArrayList<>("video_codec".equals(getIntent().getStringExtra("codec_type"))
                    ? store.getAccountVideoCodecs(accountId) : store.getAccountCodecs(accountId));
        }
        List<String> names = new ArrayList<>();
        for (CodecConfig codec : codecs) {
            // A row shows only the codec id through the codec_label string; no codec name is
            // looked up.
            names.add(getString(R.string.codec_label, codec.codecId));
        }
        list = findViewById(R.id.settings_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < codecs.size(); i++) {
            list.setItemChecked(i, codecs.get(i).isActive);
        }
    }

    @Override
    public void onBackPressed() {
        // Copies each tick back into its codec before the result is built; without this step the
        // list would go back with its old flags.
        for (int i = 0; i < codecs.size(); i++) {
            codecs.get(i).isActive = list.isItemChecked(i);
        }
        // Always RESULT_OK, even when nothing changed.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CODECS, new ParcelEntry(codecs)));
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it returns the same result rather than simply
            // finishing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
