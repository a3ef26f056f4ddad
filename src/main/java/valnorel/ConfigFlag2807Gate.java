/*
 * Gate that, unless overridden, is enabled by boolean config key 2807.
 */
package valnorel;

public class ConfigFlag2807Gate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2807);
    }

}
