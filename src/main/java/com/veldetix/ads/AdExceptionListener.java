package com.veldetix.ads;

/**
 * Told of each failure of a session, ad request, image, display, click or check. It may be called
 * on any thread: the request pool, the timeout Timer or the main thread.
 */
public interface AdExceptionListener {
	void onExceptionCaught(AdException e);
}
