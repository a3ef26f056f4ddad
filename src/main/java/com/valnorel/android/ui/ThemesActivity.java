/*
 * Builds two parallel lists, theme ids and row labels, whose indexes match, so a tapped row's
 * position picks its theme directly. The current theme's row is checked on creation; a tap stores
 * that theme as the preview through ThemeUtils and opens the preview dialog, and Up closes the
 * screen.
 */
package com.valnorel.android.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hayo.android.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.ActionBarHelper;
import valnorel.BaseActivity;
import valnorel.Config;
import valnorel.ThemeCatalog;
import valnorel.ThemePreviewDialogController;
import valnorel.ThemeResolver;
import valnorel.ThemeUtils;

/**
 * The themes: the default one, then the catalog's numbered from 1, the current one ticked. A tap
 * previews the theme (ThemePreviewDialogController), whose Apply makes it the chosen one.
 */
public class ThemesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBarHelper.setup(getSupportActionBar(), this);
        setTitle(R.string.pref_title_theme);

        List<Integer> themes = new ArrayList<>();
        // Index 0 holds the integer under config key 901, paired with the default label.
        themes.add(Config.getConfiguration().getInteger(901));
        themes.addAll(ThemeCatalog.getThemes());
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.default_theme_label));
        // Starts at 1 because label 0 is already the default; a catalog of three themes gives rows
        // default, 1, 2, 3.
        for (int i = 1; i < themes.size(); i++) {
            labels.add(String.valueOf(i));
        }
        ListView list = findViewById(R.id.settings_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // indexOf returns -1 when the current theme is not listed; Math.max turns that into 0,
        // ticking the default row.
        list.setItemChecked(Math.max(0, themes.indexOf(ThemeResolver.getCurrentTheme(this))), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ThemeUtils.setPreviewTheme(themes.get(position));
            new ThemePreviewDialogController(this).showDialog(getSupportFragmentManager());
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
