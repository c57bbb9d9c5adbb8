/*
 * Caches bitmaps by string key behind soft references, so the garbage collector may reclaim them
 * under memory pressure. Every put and get first runs clean, which drops entries whose bitmap is
 * gone, so each call scans the whole map.
 */
package com.privodex.fx_sub;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class MemCache {
	public static MemCache memCache = new MemCache();
    
    private final ReferenceQueue<Bitmap> queue = new ReferenceQueue<Bitmap>();               
    private Map<String, SoftReference<Bitmap>> hash = null;
    
    public MemCache() 
    {
    	hash = Collections.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>());
    	
    }
    
    public synchronized Bitmap put(String key, Bitmap value)
    {
    	clean();
        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(value, queue);
        SoftReference<Bitmap> res = hash.put(key, ref);
        
        // Returns the bitmap that was previously stored under this key, or null if there was none
        // or it has already been collected.
        return (res == null) ? null : res.get();
    }
    
    public synchronized Bitmap get(Object key) 
    {
    	clean();
        SoftReference<Bitmap> ref = hash.get(key);
        Bitmap val = null;
    	
        if (ref == null) 
        	val = null;
        else {
            val = ref.get(); 
            if (val == null) {
            	// A cleared reference counts as a miss, and its stale entry is removed.
            	hash.remove(key);
            	val = null;
            }
        }
        return val;
    }
    
    private synchronized void clean() 
    {
        SoftReference<? extends Bitmap> sv = null;
        
        while ( (sv = (SoftReference<? extends Bitmap>)queue.poll()) != null)
        	hash.remove(sv);
        
        // drop entries whose bitmaps have been collected
        Queue<String> toRemove = new LinkedList<String>();
		// Keys are gathered first and removed after the loop, since removing entries while
		// iterating entrySet would throw ConcurrentModificationException.
		for (Map.Entry<String, SoftReference<Bitmap>> e : hash.entrySet()) 
		{
			if (e.getValue() != null && e.getValue().get() == null)
				toRemove.add(e.getKey());
		}

		String s = null;
		while ( (s = toRemove.poll()) != null)
			hash.remove(s);
    }
}
