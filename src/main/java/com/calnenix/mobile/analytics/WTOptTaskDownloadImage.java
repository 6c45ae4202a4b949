package com.calnenix.mobile.analytics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Task for asynchronously downloading an image
 *
 */
class WTOptTaskDownloadImage extends WTTask<Void> {

    protected URL _imageURL;

    /**
     * Callback for when download completes
     *
     */
    protected class ICompletionCallback {
        protected Object _userParams;
        //constructor
        protected ICompletionCallback(Object params) {
            this._userParams = params;
        }
        // overridden by callers to receive the downloaded image, or null on failure
        protected void completeBlock(Bitmap data) {}
    }

    protected ICompletionCallback _completionBlock;

    protected WTOptTaskDownloadImage() {}

    /**
     复写, 异步执行main
     */
    @Override
    protected Void runTask() throws Exception {
        WTCoreSendHealthStatus health;
        health = WTOptimizeManager.sharedManager().getCollector().
                getEventSender().getSendHealth();
        // When sending is unhealthy the callback still fires with null, so callers are not left
        // waiting.
        if (health.isOk()) {
            main();
        }
        else {
            WTCoreLog.i("Skipping send window due to no events, low battery, or no network connection");
            if (this._completionBlock != null) {
                this._completionBlock.completeBlock(null);
            }
        }
        return null;
    }

    /**
     * 异步的重要内容：网络请求下载图片
     */
    protected void main() {
        Bitmap bmp;
        InputStream in = null;
        HttpURLConnection http = null;
        try {
            // Any failure leaves the callback receiving null. A decode failure also gives null,
            // since decodeStream returns null for unreadable data.
            http = (HttpURLConnection) this._imageURL.openConnection();
            http.setDoInput(true);
            http.connect();
            in = http.getInputStream();
            // Decode the input stream into a bitmap.
            bmp = BitmapFactory.decodeStream(in);
            //Callback
            if (this._completionBlock != null) {
                this._completionBlock.completeBlock(bmp);
            }

        } catch (IOException e) {
            WTCoreLog.e("WTOptTaskDownloadImage url:" + this._imageURL.toString() +
                    ", exception:" + e.getMessage());
            if (this._completionBlock != null) {
                this._completionBlock.completeBlock(null);
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected boolean canBeDisabled() {
        return true;
    }
}
