/*
 * Downloads an ad image into a disk LRU cache and decodes cached entries into the static ads
 * bitmap, which AdsActivity also uses. BitmapWorkerTask runs off the main thread: it hashes the
 * URL into a key and downloads only when no entry exists. It then stores the key under the ads_url
 * preference and flushes and closes the cache. getCacheBitmap first recycles any previous bitmap,
 * then reads an entry back and downsamples large images. recycleAdsBimmap frees the shared bitmap
 * and clears it.
 */
package com.jaldalia.cw.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.jaldalia.cw.util.DiskLruCache;
import com.jaldalia.cw.util.PreferencesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCacheImageLoader {
    /**
     * Opened once in the constructor and closed by fluchCache.
     */
    private DiskLruCache mDiskLruCache;
    private String Tag = "ads";
    private ImageView img;
    /**
     * Shared by all instances and with AdsActivity, which treats null as nothing to show.
     * getCacheBitmap replaces it and recycleAdsBimmap clears it.
     */
    public static Bitmap ads;
    public DiskCacheImageLoader(Context context,ImageView img){
        try{
            this.img = img;
            File diskCacheDir = getDiskCacheDir(context, "thumb");
            if(!diskCacheDir.exists()){
                diskCacheDir.mkdirs();
            }
            // Each entry holds one value at index 0, and the cache is capped at 10 * 1024 * 1024 =
            // 10,485,760 bytes. The app's version code is passed as the cache version.
            mDiskLruCache = DiskLruCache.open(diskCacheDir,getAppVersion(context),
                    1,10 * 1024 * 1024);
            Log.i(Tag, "mDiskLruCache.size()"+mDiskLruCache.size()+",max" + mDiskLruCache.maxSize());
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the cache holds an entry for the key. An IOException during the
     * lookup gives false.
     */
    public boolean exitKeyValues(String key){
        try{
            if(mDiskLruCache.get(key)!=null)
                return true;
        }catch (IOException e){
            e.printStackTrace();
        }
        return false;
    }

    public synchronized Bitmap getCacheBitmap(String key){
        FileInputStream fileInputStream = null;
        try {
            // The previous bitmap is recycled first, so any caller still holding it must not draw
            // it afterwards.
            recycleAdsBimmap();
            FileDescriptor fileDescriptor = null;
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
            if(snapShot!=null){
                // Entry value 0 is the downloaded image file, and its descriptor lets
                // BitmapFactory read that file directly.
                fileInputStream = (FileInputStream)snapShot.getInputStream(0);
                fileDescriptor = fileInputStream.getFD();
            }
            if(fileDescriptor!=null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass reads only the size into opts.outWidth and opts.outHeight and
                // allocates no pixels.
                opts.inJustDecodeBounds = true;
                ads = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
                opts.inJustDecodeBounds = false;

                // Landscape images wider than 1080 and portrait images taller than 1920 are
                // subsampled by the truncated ratio. For example, 2400x1200 gives
                // (int)(2400/1080f) = 2, while 1080x2400 gives (int)(2400/1920f) = 1. Square
                // images always keep rate 1.
                int rate = 1;
                int w = opts.outWidth , h = opts.outHeight;
                if (w > h && w > 1080){
                    rate = (int) (opts.outWidth / 1080f);
                }else if (w < h && h > 1920) {
                    rate = (int) (opts.outHeight / 1920f);
                }else
                    rate = 1;
                if (rate <= 0)
                    rate = 1;
                opts.inSampleSize = rate;
                Log.i("ads", "缩放:" + rate);
                ads = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
            }
            // Returns null when no entry exists for the key, because the recycle above has already
            // cleared the field.
            return ads;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ads;
    }

    /**
     * Locks on the class, so calls to this method from any instance or from AdsActivity run one at
     * a time.
     */
    public static synchronized void recycleAdsBimmap(){
        try {
            Log.i("ads","销毁"+ads);
            if (ads != null) {
                ads.recycle();
                ads = null;
                Log.i("ads","销毁成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBitmaps(ImageView imageView, String imageUrl) {
        try{
            if(!TextUtils.isEmpty(imageUrl)){
                new BitmapWorkerTask().execute(imageUrl);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns no bitmap. Its only effects are the cache write and the ads_url preference.
     */
    class BitmapWorkerTask extends AsyncTask<String,Void,Bitmap>{
        private String imageUrl;
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                imageUrl = params[0];
                // The key is normally the hex MD5 of the URL, so the same URL always maps to the
                // same entry.
                final String key = hashKeyForDisk(imageUrl);
                DiskLruCache.Snapshot snapShot = mDiskLruCache.get(key);
                Log.i("ads", "snapShot:" + snapShot + "key:" + key + ",imageUrl:");
                if (snapShot == null) {
                    // An existing entry is reused without downloading. The edit is committed only
                    // when the download finished without an IOException.
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if(editor!=null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        if (downloadUrlToStream(imageUrl, outputStream)) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                }
                // The key is saved even when the download failed or no editor was obtained.
                PreferencesUtil.putString("ads_url",key);
                // The cache is flushed and closed after every run of this task.
                fluchCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
        }

        private boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
            HttpURLConnection urlConnection = null;
            BufferedOutputStream out = null;
            BufferedInputStream in = null;
            try {
                Log.i("ads","kaishi下载:");
                final URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
                out = new BufferedOutputStream(outputStream, 8 * 1024);
                // count starts at 1, so the logged value is one more than the bytes copied, for
                // example 501 for a 500-byte image.
                int count = 1;
                int b;
                while ((b = in.read()) != -1) {
                    out.write(b);
                    count++;
                }
                Log.i("ads", "kaishi下载:count" + count);

                out.flush();
                return true;
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when storage is mounted or built in and the directory is
        // available, and the internal cache otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            cachePath = externalCacheDir != null ? externalCacheDir.getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails, giving version 1.
        return 1;
    }

    public String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            // Hashes the string's bytes in the platform default charset. Without MD5 the key
            // becomes String.hashCode in decimal, which may carry a minus sign.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public void fluchCache() {
        Log.i(Tag, "fluchCache" );
        if (mDiskLruCache != null) {
            try {
                Log.i(Tag, "fluchCache关闭" );
                mDiskLruCache.flush();
                mDiskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts a byte array to a hex string.
     */
    private String bytesToHexString(byte[] bytes) {
        // Each byte is masked to 0-255 and padded to two digits: 0x0A becomes "0a" and byte -1
        // becomes "ff". So 16 digest bytes give 32 characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
