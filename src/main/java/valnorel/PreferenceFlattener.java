/*
 * Walks a preference screen once, in the constructor, and records each preference together with
 * the group that directly contains it. visitAll then replays those pairs in the order they were
 * recorded. Categories and nested screens are entered recursively, and each one is recorded after
 * its own children.
 */
package valnorel;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Iterates over the PreferenceGroup tree and builds a list of all preferences
 * with their parent group.
 */
public class PreferenceFlattener {

    class Entry {
        public PreferenceGroup group;
        public Preference preference;

        private Entry(PreferenceGroup group, Preference preference) {
            this.group = group;
            this.preference = preference;
        }
    }

    private List<Entry> entries = new ArrayList<Entry>();

    public PreferenceFlattener(PreferenceScreen screen) {
        List<Preference> prefs = getChildPreferences(screen);
        // The root screen itself gets no entry; only its descendants are recorded.
        for (int i = 0; i < prefs.size(); i++) {
            collect(screen, prefs.get(i));
        }
    }

    public void visitAll(Visitor visitor) {
        for (Entry entry : entries) {
            visitor.visit(entry.group, entry.preference);
        }
    }

    private void collect(PreferenceGroup rootGroup, Preference pref) {
        if (pref instanceof PreferenceCategory) {
            PreferenceCategory cat = (PreferenceCategory) pref;
            List<Preference> prefs = getChildPreferences(cat);
            for (int i = 0; i < prefs.size(); i++) {
                collect(cat, prefs.get(i));
            }
        } else if (pref instanceof PreferenceScreen) {
            PreferenceScreen screen = (PreferenceScreen) pref;
            List<Preference> prefs = getChildPreferences(screen);
            for (int i = 0; i < prefs.size(); i++) {
                collect(screen, prefs.get(i));
            }
        }

        // This runs after the recursion, so a group lands after its children: a screen S holding
        // category C with preferences A and B yields (C, A), (C, B), (S, C).
        Entry entry = new Entry(rootGroup, pref);
        entries.add(entry);
    }

    private List<Preference> getChildPreferences(PreferenceGroup group) {
        // Copies the children into a list by index, so the walk works on a snapshot of the group
        // at that moment.
        List<Preference> prefs = new ArrayList<Preference>();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            prefs.add(group.getPreference(i));
        }
        return prefs;
    }

    public interface Visitor {
        void visit(PreferenceGroup rootGroup, Preference pref);
    }
}
