/*
 * Gate that, unless overridden, is enabled by boolean config key 2804.
 */
package valnorel;

public class ConfigFlag2804Gate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2804);
    }

}
