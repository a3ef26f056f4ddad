/*
 * Gate that, unless overridden, is enabled by boolean config key 2806.
 */
package valnorel;

public class ConfigFlag2806Gate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2806);
    }

}
