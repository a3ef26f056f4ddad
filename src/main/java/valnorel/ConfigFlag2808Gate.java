/*
 * Gate that, unless overridden, is enabled by boolean config key 2808.
 */
package valnorel;

public class ConfigFlag2808Gate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2808);
    }

}
