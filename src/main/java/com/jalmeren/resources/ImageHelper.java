package com.jalmeren.resources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.ServerSetting;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Manager for the disk cache
 */
public class ImageHelper {

    //
    // Class Constants
    //
    private static final int HD_PIXELS = 1281; // At least this many pixels for HD
    /**
     * Subdirectory name used under either the external or internal cache directory.
     */
    private static final String CACHE_DIR = "images";

    /**
     * Represents the resolution of a given image
     */
    public enum Resolution {

        // Resolution types
        RESOLUTION_HD("imagesHD"),
        /**
         * The enum's toString returns this directory name, which becomes part of the image URL.
         */
        RESOLUTION_SD("imagesSD");


        // Path to the image
        private final String path;

        /**
         * Constructor
         *
         * @param directory The path to which files will be prepended
         */
        Resolution (String directory) {
            path = directory;
        }

        @Override
        public String toString () {
            return path;
        }
    }

    /**
     * Represents the file name of a given explicit image type
     */
    public enum ImageType {

        // Image types
        IMAGE_TYPE_THUMBNAIL("thumb.jpg"),
        IMAGE_TYPE_HERO("hero.jpg"),
        IMAGE_TYPE_BEFORE("before.jpg"),
        IMAGE_TYPE_AFTER("after.jpg");


        // File name
        public final String filename;

        /**
         * Constructor
         *
         * @param filename The file name of the image
         */
        ImageType (String filename) {
            this.filename = filename;
        }

        @Override
        public String toString () {
            return filename;
        }
    }

    // Singleton instance
    private static ImageHelper mInstance;

    private final Context context;
    private final AssetProvider assetProvider;
    private final SharedPreferences preferences;

    // Whether or not is on wifi (or ethernet)
    private boolean onWifi;
    private ConnectivityManager connectionManager;
    private boolean registered;

    /**
     * Keeps onWifi current while HD-on-wifi-only is enabled. Ethernet counts as wifi here, and no
     * active network counts as not on wifi.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive (Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                final NetworkInfo activeInfo = connectionManager.getActiveNetworkInfo();
                onWifi = (activeInfo != null && (activeInfo.getType() == ConnectivityManager.TYPE_WIFI || activeInfo.getType() == ConnectivityManager.TYPE_ETHERNET));
            }
        }
    };


    // Picasso instance
    private Picasso picasso;
    private File cache;
    private String imageUrl;

    /**
     * Holds entries keyed by ImageView id; loadImage clears the entry for a view before each new
     * load.
     */
    SparseBooleanArray loadedArray = new SparseBooleanArray();

    /**
     * @param context Any context; the application context is kept
     */
    private ImageHelper (Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = JalmeRenApplication.get(context);
        this.assetProvider = JalmeRenApplication.getAppComponent(context).assets();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        invalidate();
    }


    /**
     * Reads preferences again and rebuilds state. It should be called after the server URL, HD,
     * wifi or cache-size settings change. registered keeps the receiver from being registered or
     * unregistered twice.
     */
    public void invalidate () {
        this.imageUrl = JalmeRenData.getUrl(this.context);
        if (isHdWifiOnly()) {
            if (!registered) {
                connectionManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
                onWifi = (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET));
                context.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                registered = true;
            }
        } else {
            if (registered) {
                connectionManager = null;
                context.unregisterReceiver(broadcastReceiver);
                registered = false;
            }
        }
        // The preference is in megabytes, with 5 added as a floor; the default 27 gives 32 MB,
        // which is 32,000,000 bytes in decimal units.
        int cacheSize = 5 + this.preferences.getInt(context.getString(R.string.pref_key_cache_size), 27);
        cacheSize *= 1000 * 1000;
        if (isExternalStorageWritable()) {
            cache = new File(context.getExternalCacheDir(), CACHE_DIR);
        } else {
            cache = new File(context.getCacheDir(), CACHE_DIR);
        }
        // A fresh Picasso is built on every call so a new cache location or size takes effect; the
        // old instance is not shut down.
        picasso = new Picasso.Builder(context)
                .downloader(new OkHttpDownloader(cache, cacheSize) {{ ServerSetting.apply(getClient()); }}).loggingEnabled(false).build();
    }

    /**
     * Returns the size, in megabytes, of the cached images
     */
    public float getCurrentCacheSize () {
        // The cache directory may not exist yet before the first download, so this returns 0.
        if (!cache.exists()) {
            return 0;
        }

        // bytes / bytes per kilobyte / kilobytes per megabyte
        return (float) FileUtils.sizeOfDirectory(cache) / 1024 / 1024;
    }

    /**
     * Cleanup errors are only logged, and invalidate always runs so Picasso is rebuilt over the
     * emptied directory.
     */
    public void clearCache () {
        try {
            FileUtils.cleanDirectory(cache);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            invalidate();
        }
    }

    /**
     * Checks if external storage is available for read and write
     */
    public boolean isExternalStorageWritable () {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private boolean isHdWifiOnly () {
        return isHDCapable() && this.preferences.getBoolean(context.getString(R.string.pref_key_images_hd_wifi), false);
    }

    /**
     * Returns the singleton instance of the image manager
     */
    public static ImageHelper getInstance (Context context) {
        // Lazy singleton with no synchronization, so it is meant to be called from one thread.
        // Only the first context passed in is used.
        if (mInstance == null) {
            mInstance = new ImageHelper(context);
        }
        return mInstance;
    }

    /**
     * Returns whether or not the device is capable of displaying HD resolution images
     */
    public boolean isHDCapable () {
        // HD needs at least 1281 pixels on either axis, so rotating the screen does not change the
        // result.
        final DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return (metrics.widthPixels >= HD_PIXELS || metrics.heightPixels >= HD_PIXELS);
    }

    /**
     * Returns whether or not the HD resolution images should be used in all cases
     */
    public boolean shouldUseHD () {
        // HD needs a capable screen and the HD preference, which defaults to on. When wifi-only is
        // set, the device must also be on wifi or ethernet.
        return isHDCapable()
                && this.preferences.getBoolean(context.getString(R.string.pref_key_images_hd), true)
                && (!this.preferences.getBoolean(context.getString(R.string.pref_key_images_hd_wifi),
                false) || this.onWifi);
    }

    /**
     * The tag includes the offline flag, so the network and cache-only requests for the same URL
     * can be told apart, e.g. for cancelling.
     */
    private void load (ImageView imageView, String url, boolean fit, boolean offline,
                       @Nullable Drawable placeholder, Callback callback) {
        RequestCreator requestCreator = picasso.load(url);
        if (offline) {
            requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
        }
        if (fit) {
            requestCreator.fit();
            requestCreator.centerCrop();
        }
        if (placeholder != null) {
            requestCreator.placeholder(placeholder);
        }
        requestCreator.tag(url + "_" + offline);
        requestCreator.into(imageView, callback);
    }

    /**
     * Argument order is section then page, and the URL includes the HD or SD directory chosen at
     * call time.
     */
    public String getImageUrl (String section, String page, ImageType type) {
        return String.format("%s/%s/%s/%s/%s",
                this.imageUrl,
                shouldUseHD() ? Resolution.RESOLUTION_HD : Resolution.RESOLUTION_SD,
                section,
                page,
                type.filename);
    }

    /**
     * Issue a picasso fetch request of the image given by the section, page, and file name
     *
     * @param imageView   The ImageView to place the image into.
     * @param section     The section
     * @param page        The page
     * @param filename    The image file name
     * @param fit         Whether or not to fit the image into the view
     * @param placeholder The placeholder drawable id
     */
    public void loadImage (final ImageView imageView,
                           String section, String page, String filename,
                           boolean fit, @DrawableRes int placeholder) {
        String path = String.format("%s/%s/%s",
                section,
                page,
                filename);

        loadImage(imageView, path, fit, placeholder);
    }

    /**
     * Issue a picasso fetch request of the image given by the URL (only the path component after
     * base url and resolution)
     * e.g. `section/page/filename`
     *
     * @param imageView   The ImageView to place the image into.
     * @param path        The path component of the url
     * @param fit         Whether or not to fit the image into the view
     * @param placeholder The placeholder drawable id, or -1 for none
     */
    public void loadImage (final ImageView imageView, String path, boolean fit, @DrawableRes int placeholder) {
        // -1 means no placeholder; any other value must be a valid drawable resource.
        loadImage(imageView,
                path,
                fit,
                placeholder == -1 ? null : ContextCompat.getDrawable(this.context, placeholder));
    }


    /**
     * Issue a picasso fetch request of the image from the provided section, page and hero
     * filetype
     *
     * @param imageView [ImageView]
     * @param section   [String] Image Family
     * @param page      [String] Image Page
     */
    public void loadHero (final ImageView imageView, final String section, final String page,
                          final @DrawableRes int heroPlaceHolder) {
        loadImage(imageView,
                section,
                page,
                ImageType.IMAGE_TYPE_HERO.filename,
                false,
                heroPlaceHolder);
    }

    /**
     * @param imageView The ImageView to place the image into.
     * @param section   [String] Image Family
     * @param page      [String] Image Page
     */
    public void loadThumbnail (final ImageView imageView, final String section,
                               final String page,
                               final @DrawableRes int defaultImageId) {
        loadImage(imageView,
                section,
                page,
                ImageType.IMAGE_TYPE_THUMBNAIL.filename,
                false,
                defaultImageId);
    }

    /**
     * Issue a picasso fetch request of the image from the network using the style provided.
     *
     * @param imageView           The ImageView to place the image into.
     * @param path                The directory of the image
     * @param filename            The file name of this image
     * @param shouldFitInImageV   Whether to fit the image into the ImageView
     * @param placeholderDrawable The image to display until the loaded resource is available
     */
    public void loadImage (final ImageView imageView,
                           String path, String filename,
                           boolean shouldFitInImageV,
                           @Nullable final Drawable placeholderDrawable) {

        loadImage(imageView, String.format("%s/%s", path, filename), shouldFitInImageV, placeholderDrawable);
    }

    /**
     * Issue a picasso fetch request of the image from the network using the style provided.
     *
     * @param imageView           The ImageView to place the image into.
     * @param path                The path to the file
     * @param shouldFitInImageV   Whether to fit the image into the ImageView
     * @param placeholderDrawable The image to display until the loaded resource is available
     */
    public void loadImage (final ImageView imageView,
                           String path,
                           boolean shouldFitInImageV,
                           @Nullable final Drawable placeholderDrawable) {

        // A leading slash is removed so the URL does not get a double "//" and the asset path
        // stays relative.
        path = path.startsWith("/") ? path.substring(1) : path;

        final String imageUrl = String.format("%s/%s/%s", this.imageUrl,
                shouldUseHD() ? Resolution.RESOLUTION_HD : Resolution.RESOLUTION_SD,
                path);

        final String pathToFile = assetProvider.getPathToFile(path);

        // The asset path is computed up front so the last fallback can still use it after both
        // network attempts fail.
        loadedArray.delete(imageView.getId());
        // Try loading from network
        load(imageView, imageUrl, shouldFitInImageV, false, placeholderDrawable, new Callback() {
            @Override
            public void onSuccess () {

            }

            @Override
            public void onError () {
                // Try loading from cache if it was potentially unsuccessful
                load(imageView, imageUrl, shouldFitInImageV, true, placeholderDrawable,
                        new Callback() {
                            @Override
                            public void onSuccess () {

                            }

                            @Override
                            public void onError () {
                                // Try loading from local storage if it is available
                                load(imageView, pathToFile, shouldFitInImageV, false, placeholderDrawable, null);
                            }
                        });
            }
        });
    }
}
