/*
 * A Simple XML binding for one feature element; features nest to any depth through the inline
 * list, and strict = false lets unknown attributes and elements pass.
 */
package valnorel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * One feature of common_features_config.xml; enabled stays raw text, and nested features are its
 * children.
 */
@Root(name = "feature", strict = false)
public class FeatureNode {

    @Attribute(name = "name")
    private String name;

    /**
     * Optional, so null when absent; the text is not interpreted here.
     */
    @Attribute(name = "enabled", required = false)
    private String enabled;

    @ElementList(inline = true, required = false)
    private List<FeatureNode> features;

    public String getName() {
        return name;
    }

    public String getEnabled() {
        return enabled;
    }

    /**
     * Never null: a feature without children returns a fresh empty list, and additions to it are
     * not kept.
     */
    public List<FeatureNode> getFeatures() {
        return features == null ? new ArrayList<>() : features;
    }

}
