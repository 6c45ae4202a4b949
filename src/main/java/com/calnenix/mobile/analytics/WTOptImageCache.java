/*
 * Keeps downloaded images as files in the app cache directory, one file per URL. pathForURL joins
 * the cache directory with a key from hashForURL, and the cache checks and reads all use that
 * path. downloadImageWithURL fetches a missing image through the shared optimize manager, writes
 * it as PNG to the same path and then reports the outcome to the caller's callback. The callback
 * classes carry a user parameter object so that the asynchronous completion can find its target
 * path and the caller's own callback.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class WTOptImageCache {
    protected interface ICompletionCallback {
        public void completeBlock(Bitmap image);
    }
    /**
     * Inner, non-static class, so an instance needs an enclosing cache object, as in new
     * WTOptImageCache().new IDownloadCompletionCallback(...).
     */
    protected abstract class IDownloadCompletionCallback {
        protected Object _userParams;
        protected IDownloadCompletionCallback(Object userParams) {
            _userParams = userParams;
        }
        public abstract void completeBlock(boolean success);
    }

    /**
     * The key is a hash of the whole URL followed by its last path segment, so two URLs ending in
     * the same file name keep separate cache files.
     */
    protected static String hashForURL(URL url) {
        String hash = null;
        if (url != null) {
            String content = url.toString();

            String[] firstSplit = content.split("/");
            if( firstSplit.length > 0 ) {
                hash = Integer.toHexString(content.hashCode()) + "_" + firstSplit[firstSplit.length - 1];
            } else {
                // Reached only when splitting yields no pieces; each MD5 digest byte is then
                // appended in hex.
                byte[] btInput = content.getBytes();
                try
                {
                    MessageDigest mdInst = MessageDigest.getInstance("MD5");
                    mdInst.update(btInput);
                    byte[] md = mdInst.digest();
                    if(md.length != 0) {
                        StringBuilder hexString = new StringBuilder();
                        for (byte b : md) {
                            hexString.append(Integer.toHexString(b & 0xFF));
                        }
                        hash = hexString.toString();
                    }
                }
                catch (NoSuchAlgorithmException e)
                {
                    WTCoreLog.e("hashForURL exception:" + e.getMessage());
                }
                catch (NullPointerException e)
                {
                    WTCoreLog.e("hashForURL exception:" + e.getMessage());
                }
            }
        }
        return hash;
    }

    /**
     * The URL is not used, so every image shares the app cache directory.
     */
    protected static String directoryForURL(URL url, Context context) {
        File cacheDir = context.getCacheDir();
        return cacheDir.getAbsolutePath();
    }

    protected static String pathForURL(URL url) {
        return directoryForURL(url, WTOptimizeManager.getContext()) + "/" + hashForURL(url);
    }

    /**
     * A directory at the path does not count as a cached image.
     */
    protected static boolean cacheHitForURL(URL url) {
        String fullPath = pathForURL(url);
        File file = new File(fullPath);
        boolean isDirectory = file.isDirectory();
        if (isDirectory) {
            return false;
        } else {
            return file.exists();
        }
    }

    /**
     * Decodes with default options; BitmapFactory returns null when the file is missing or is not
     * an image.
     */
    protected static Bitmap imageForURL(URL url) {
        String path = pathForURL(url);
        File image = new File(path);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
    }

    /**
     * Returns null without using the network when the directory or file is missing; it only reads
     * what downloadImageWithURL saved.
     */
    protected static Bitmap imageWithURL(URL url) {
        Bitmap image = null;
        String directory = directoryForURL(url, WTOptimizeManager.getContext());
        File dir = new File(directory);

        String fullPath = pathForURL(url);
        File file = new File(fullPath);
        boolean dirExists = dir.exists();
        boolean exists = file.exists();

        if (dirExists && exists) {
            image = imageForURL(url);
        }

        return image;
    }

    /**
     * A file already at the path counts as cached: the callback gets true at once and nothing is
     * downloaded. Otherwise the cache directory is created if needed and the manager downloads the
     * image. The result callback writes the image as PNG at full quality, then calls the caller's
     * callback with whether a bitmap arrived.
     */
    protected static void downloadImageWithURL(URL url, final IDownloadCompletionCallback completionBlock) {
        String directory = directoryForURL(url, WTOptimizeManager.getContext());
        File dir = new File(directory);

        String fullPath = pathForURL(url);
        File file = new File(fullPath);
        boolean needToDownload = false;
        boolean dirExists = dir.exists();
        boolean exists = file.exists();
        if (dirExists) {
            if (exists) {
                completionBlock.completeBlock(true);
            }
            else {
                needToDownload = true;
            }
        }
        else {
            dir.mkdir();
            needToDownload = true;
        }

        if (needToDownload) {
            // The path and the caller's callback travel as user parameters because the completion
            // runs inside another callback object.
            DownloadParams params = new DownloadParams();
            params.fullPath = fullPath;
            params.completionBlock = completionBlock;
            WTOptimizeManager.sharedManager().downloadImageURL(url, new WTOptTaskDownloadImage().new ICompletionCallback(params) {
                        public void completeBlock(Bitmap image) {
                            if (image != null) {
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(((DownloadParams) _userParams).fullPath);
                                    // PNG is lossless, so the quality value of 100 does not change
                                    // the output.
                                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                                }
                                catch (Exception e) {
                                    WTCoreLog.e("downloadImageWithURL exception:" + e.getMessage());
                                }
                                finally {
                                    try {
                                        if (out != null) {
                                            out.close();
                                        }
                                    }
                                    catch (IOException e) {
                                    }
                                }
                            }

                            ((DownloadParams) _userParams).completionBlock.completeBlock(image != null);
                        }

                    });
        }
    }

    /**
     * Holder passed as _userParams into the download callback.
     */
    private static final class DownloadParams {
        String fullPath;
        IDownloadCompletionCallback completionBlock;
    }


}
