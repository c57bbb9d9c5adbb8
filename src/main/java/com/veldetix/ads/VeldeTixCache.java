package com.veldetix.ads;

import java.util.Hashtable;

public class VeldeTixCache implements VeldeTixPrivate {
	
	private static VeldeTixCache instance = null;
	
	/**
	 * Keyed by slot type, so each slot holds at most one cached request and a second setRequest
	 * replaces the first.
	 */
	private Hashtable<Integer, VeldeTixRequest> requestCacheTable = new Hashtable<Integer, VeldeTixRequest>();
	
	// shared cache instance
	public static VeldeTixCache getSharedCache() {
		if (instance == null) {
			instance = new VeldeTixCache();
		}
		
		return instance;
	}
	
	// get cached request context for the slot type
	public VeldeTixRequest getRequest(int slotType) {
		if (requestCacheTable == null) {
			requestCacheTable = new Hashtable<Integer, VeldeTixRequest>();
		}
		
		VeldeTixRequest cachedRequest = null;
		
		try {
			// Null when nothing is cached for this slot.
			cachedRequest = requestCacheTable.get(slotType);
		} catch (Exception e) {
		}
		
		return cachedRequest;
	}
	
	// set cached request context for the slot type
	public void setRequest(VeldeTixRequest cachedRequest, int slotType) {
		try {
			// Hashtable rejects null values. The NullPointerException is swallowed, so a null
			// request leaves any earlier entry in place.
			requestCacheTable.put(slotType, cachedRequest);
		} catch (Exception e) {
		}
	}
	
	// remove cached request context for the slot type
	public void removeRequest(int slotType) {
		try {
			requestCacheTable.remove(slotType);
		} catch (Exception e) {
		}
	}
}
