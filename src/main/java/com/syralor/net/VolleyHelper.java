package com.syralor.net;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class VolleyHelper {

    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "photos";
    /**
     * Default disk usage in bytes.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES =  25 * 1024 * 1024;
    /**
	 * Volley Request timeout
	 */
	private static final int VOLLEY_REQ_TIMEOUT = 25000;

    private static RequestQueue mRequestQueue;


    // Non instantiable
    private VolleyHelper() {

    }

    /**
     * Creates the Volley RequestQueue singleton.
     *
     * @param context A {@link android.content.Context}
     */
    public static void init(Context context) {
        mRequestQueue = newRequestQueue(context);
        final ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryClass();
    }

    /**
     * Get's the requestQueue created from the last call to {@link #init(android.content.Context)}.
     *
     * @return the current app's global request queue
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return mRequestQueue;
    }

    /**
     * Creates a new request queue, caching in the external cache directory
     * when available and in the internal cache directory otherwise.
     *
     * @param context
     */
    private static RequestQueue newRequestQueue(Context context) {
        File rootCacheDir = context.getExternalCacheDir();
        if (rootCacheDir == null) {
            rootCacheDir = context.getCacheDir();
        }
        File cacheDir = new File(rootCacheDir, DEFAULT_CACHE_DIR);
        cacheDir.mkdirs();
        
        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        NoExpireDiskBasedCache cache = new NoExpireDiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES);
        RequestQueue queue = new RequestQueue(cache, network);
        queue.start();
        return queue;
    }
    
    
    
    
    /**
     * A disk cache whose stored entries never expire and carry no etag.
     */
    private static class NoExpireDiskBasedCache extends DiskBasedCache {
    	
    	public NoExpireDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
			super(rootDirectory, maxCacheSizeInBytes);
		}
    	
    	public NoExpireDiskBasedCache(File rootDirectory) {
			super(rootDirectory);
		}

		@Override
        public synchronized void put(String key, Cache.Entry entry) {
            if (entry != null) {
                entry.etag = null;
                entry.softTtl = Long.MAX_VALUE;
                entry.ttl = Long.MAX_VALUE;
            }
            super.put(key, entry);
        }
    }

	public static int getTimeout() {
		return VOLLEY_REQ_TIMEOUT;
	}
    

}
