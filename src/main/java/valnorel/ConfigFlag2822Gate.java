/*
 * Gate that, unless overridden, is enabled by boolean config key 2822.
 */
package valnorel;

public class ConfigFlag2822Gate extends FeatureGate {

    @Override
    protected boolean isFlagEnabled() {
        return Config.getConfiguration().getBoolean(2822);
    }

}
