package com.jalmeren.resources;

import com.jalmeren.model.AboutPage;

/**
 * Provides a means to obtain a path to a file in our assets
 */
public abstract class AssetProvider {

    //
    // Public Instance Methods
    //

    /**
     * Returns the path to an image asset on the local filesystem
     *
     * @param path     The directory of the image
     * @param fileName The image file name
     * @return The path to the requested file
     */
    public String getImagePath (String path, String fileName) {
        // Joins path and file name with "/"; subclasses decide how that relative name becomes a
        // full path.
        return getPathToFile(String.format("%s/%s", path, fileName));
    }

    /**
     * Returns the path to an image asset on the local filesystem
     *
     * @param section   The section
     * @param page      The page
     * @param imageType The image type
     * @return The path to the requested file
     */
    public String getImagePath (final String section, final String page, final ImageHelper.ImageType imageType) {
        // The image type is written through its toString, which gives its file name, e.g.
        // "section/page/hero.jpg".
        return getPathToFile(String.format("%s/%s/%s", section, page, imageType.toString()));
    }

    /**
     * @param slug The call to action page name
     * @return The path to the requested file
     */
    public String getCallToActionFileName (final String slug) {
        return getPathToFile(String.format("call-to-action/%s/thumb.jpg", slug));
    }

    /**
     * @return The path to the requested file
     */
    public String getHeroAssetFilename (final AboutPage aboutPage) {
        // aboutPage must not be null; its heroImage is used as the file name under about-us.
        return getPathToFile(String.format("about-us/%s", aboutPage.heroImage));
    }

    /**
     * Returns a path to a filename
     * Optionally can be used to retrieve specific file in assets directory
     *
     * @param fileName The file name relative to the assets root
     * @return The path
     */
    public abstract String getPathToFile (final String fileName);

    /**
     * Returns whether it is possible to get path
     */
    public abstract boolean areAssetsAvailable ();
}
