package com.jalmeren.resources;

/**
 * Provides access to assets bundled with the app
 */
public class ConcreteAssetProvider extends AssetProvider {

    @Override
    public String getPathToFile (final String fileName) {
        // Android asset URL for files under assets/images; the name is not checked for existence.
        return String.format("file:///android_asset/images/%s", fileName);
    }

    /**
     * Bundled assets ship with the app, so this is always true.
     */
    @Override
    public boolean areAssetsAvailable () {
        return true;
    }

}
