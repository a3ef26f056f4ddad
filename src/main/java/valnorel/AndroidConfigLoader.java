/*
 * Fills a Configuration from bundled app data in three passes: named entries from two asset XML
 * files, string-array resources stored as lists under fixed ids, and a tree of feature flags from
 * a third asset. IdRegistry maps each className-name key from the XML to an int id, and the
 * feature pass looks feature names up in the same registry, skipping any it cannot resolve.
 * Feature values other than true or false are gathered in a map and logged once all passes finish,
 * after which load destroys the registry.
 */
package valnorel;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.hayo.android.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class AndroidConfigLoader implements ConfigLoader {

    private final Configuration configuration;
    private final Context context;
    /**
     * Maps feature id to its rejected raw value; a second bad value for the same id replaces the
     * first, and a null value is recorded too.
     */
    private Map<Integer, String> invalidValues = new HashMap<>();
    private IdRegistry idMapper = new IdRegistry();

    public AndroidConfigLoader(Configuration configuration, Context context) {
        this.configuration = configuration;
        this.context = context;
    }

    @Override
    public void load() {
        // Feature flags load last so findId can resolve names that getId registered during the XML
        // pass, and they write through putString to those same ids.
        loadXmlConfigs();
        loadHiddenLists(context);
        loadFeaturesXml();

        logInvalidValues();
        idMapper.destroy();
    }

    private void logInvalidValues() {
        // Invalid values are printed only when StateChecks reports an active state; otherwise the
        // collected map is discarded without output.
        if (StateChecks.isActiveState()) {
            for (int id : invalidValues.keySet()) {
                Logger.log(TAG, "Invalid value - id - " + id + ", value - " + invalidValues.get(id));
            }
        }
    }

    /**
     * Returns the text of the current start tag and advances to the tag after it. For an empty
     * element such as <item name="x"/> the next event is the end tag, so it returns an empty
     * string, which the caller discards.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private static final String TAG = "LocalFileAndroidSpecificConfigLoader";

    private void loadHiddenLists(Context context) {
        Resources resources = context.getResources();
        // Each array is copied into a new ArrayList, so the stored list is resizable rather than
        // the fixed-size Arrays.asList view.
        List<String> hiddenTabs = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_tabs)));
        List<String> hiddenDrawerItems = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_drawer_menu_items)));
        List<String> hiddenSettingsItems = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_settings_menu_items)));
        List<String> lockedThemes = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.locked_themes)));
        List<String> hiddenPreferences = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.hidden_preferences)));
        List<String> lockedPreferences = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.locked_preferences)));
        List<String> disabledBackgroundStatistics = new ArrayList<>(Arrays.asList(resources.getStringArray(R.array.disabled_background_statistics)));

        configuration.putList(2002, hiddenTabs);
        configuration.putList(2001, hiddenDrawerItems);
        configuration.putList(2003, hiddenSettingsItems);
        configuration.putList(906, lockedThemes);
        configuration.putList(2201, hiddenPreferences);
        configuration.putList(2202, lockedPreferences);
        configuration.putList(2901, disabledBackgroundStatistics);
    }

    private void loadXmlConfigs() {
        InputStream configStream = null;
        InputStream defaultsStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            // config.xml is parsed before preference_defaults.xml; if opening or parsing the first
            // fails, the second is never read.
            configStream = assetManager.open("config.xml");
            parseConfigXml(configStream);
            defaultsStream = assetManager.open("preference_defaults.xml");
            parseConfigXml(defaultsStream);
        } catch (IOException e) {
            Logger.log(TAG, "Could not open xml configuration file");
        } catch (XmlPullParserException e) {
            Logger.log(TAG, "Could not parse xml configuration file");
        } finally {
            try {
                if (configStream != null) {
                    configStream.close();
                }
                if (defaultsStream != null) {
                    defaultsStream.close();
                }
            } catch (IOException e) {
                Logger.log(TAG, "Could not close xml InputStream");
            }
        }
    }

    /**
     * Walks a flat resources document. A start tag with className sets the prefix; any other start
     * tag with a name and text is stored under the id for prefix-name, e.g. className audio then
     * <item name="gain">3</item> stores 3 under the id of audio-gain. The prefix is local, so each
     * file starts without one.
     */
    private void parseConfigXml(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inputStream, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "resources");
        String className = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.END_TAG) {
                continue;
            }
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name;
            String tempClass;
            // A className attribute sets the key prefix for the entries that follow
            if (isNotEmpty(tempClass = parser.getAttributeValue(null, "className"))) {
                className = tempClass;
            } else {
                name = parser.getAttributeValue(null, "name");
                String value = readText(parser);
                if (isNotEmpty(name) && isNotEmpty(value)) {
                    // Before any className tag the prefix is null, and concatenation yields a key
                    // such as null-gain.
                    String key = className + "-" + name;
                    int id = idMapper.getId(key);
                    configuration.putString(id, value);
                }
            }
        }
    }

    private boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * A missing asset or a failed read ends only this pass; values from the earlier passes stay,
     * and the finally block still closes the stream.
     */
    private void loadFeaturesXml() {
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open("common_features_config.xml");
        } catch (IOException e) {
            if (StateChecks.isActiveState()) {
                Logger.log(TAG, "Exception getFeaturesInputStream - " + e.getMessage());
            }
            return;
        }
        Serializer serializer = new Persister();
        FeaturesXml featuresXml;
        try {
            featuresXml = serializer.read(FeaturesXml.class, inputStream);
        } catch (Exception e) {
            Logger.log(TAG, "Exception read featuresXml - " + e.getMessage());
            return;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.log(TAG, "Could not close features xml InputStream");
            }
        }
        List<FeatureNode> featureNodes = new ArrayList<>();
        // Flattens the tree depth-first with each parent before its children; for a node with no
        // children, getFeatures must still return a list, since null would throw.
        collectFeatures(featureNodes, featuresXml.getFeatures());
        applyFeatures(featureNodes);
    }

    private void collectFeatures(List<FeatureNode> featureNodes, List<FeatureNode> children) {
        for (FeatureNode child : children) {
            featureNodes.add(child);
            collectFeatures(featureNodes, child.getFeatures());
        }
    }

    private void applyFeatures(List<FeatureNode> featureNodes) {
        for (int i = 0; i < featureNodes.size(); i++) {
            FeatureNode featureNode = featureNodes.get(i);
            // findId returns -1 for a name with no registered id, and such features are skipped
            // without being recorded as invalid.
            int key = idMapper.findId(featureNode.getName());
            if (key == -1) {
                continue;
            }
            putValue(key, featureNode.getEnabled(), invalidValues, configuration);
        }
    }

    // Only "true"/"false" are stored; anything else is recorded as invalid
    private void putValue(int key, String value, Map<Integer, String> invalidValues, Configuration configuration) {
        // Case is ignored only in the check; the value is stored as written, so TRUE stays TRUE,
        // while yes or a null enabled value goes to invalidValues.
        if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {
            configuration.putString(key, value);
        } else {
            invalidValues.put(key, value);
        }
    }
}
