/*
 * Root binding for the features file; its direct children become the top-level FeatureNode list.
 */
package valnorel;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds common_features_config.xml: a tree of <feature name="..." enabled="..."> elements.
 */
@Root(name = "features", strict = false)
public class FeaturesXml {

    @ElementList(inline = true, required = false)
    private List<FeatureNode> features;

    /**
     * A root without features yields a new empty list rather than null.
     */
    public List<FeatureNode> getFeatures() {
        return features == null ? new ArrayList<>() : features;
    }

}
