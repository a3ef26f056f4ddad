/*
 * Gate that, unless overridden, is enabled by boolean config key 2811.
 */
package valnorel;

public class ConfigFlag2811Gate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2811);
    }

}
