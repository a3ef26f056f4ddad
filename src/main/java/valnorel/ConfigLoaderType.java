/*
 * Chooses which loader ConfigLoaderFactory.create builds.
 */
package valnorel;

public enum ConfigLoaderType {

    LOCAL_FILE_ANDROID_SPECIFIC_CONFIG_LOADER,
    COMMON_CONFIG_LOADER

}
