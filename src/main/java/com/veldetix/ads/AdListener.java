/*
 * Callbacks fired when a VeldeTixView's ad has loaded or closed.
 */
package com.veldetix.ads;

public interface AdListener {
	/** 广告已经下载并且加载的时默认回调 */
	void onAdLoaded(VeldeTixView veldetixView);

	/** 广告关闭时默认回调 */
	void onAdClosed(VeldeTixView veldetixView);

}
