/*
 * Holds the content, images and state flags of one ad. isValid checks the image path and bitmap
 * for native views and the HTML for other views. isExpired compares expireDate with the current
 * time, and isActive applies the active flag and expiry only once the ad is marked cached. reset
 * clears the five state flags but leaves the content and images in place.
 */
package com.veldetix.ads;

import android.graphics.Bitmap;

import java.util.Date;

/* 
 * 广告数据结构
 * 
 */
class AdInfo implements VeldeTixPrivate,Cloneable {

	/**
	 * Compared with VeldeTixView.VIEW_TYPE_NATIVE to choose which fields isValid() checks.
	 */
	int viewType;
	
	String adImpressionId;          //广告ID
	String clickUrl;                //点击相应的地址
	String htmlCode;                //HTML代码
	String frameColor;              //外框的颜色
	
	String sessionId;               //session
	String accessToken;             //accessToken
	String adImagePath;             //广告的图片路径
	Bitmap adImage;					//广告的图片
	
	Date expireDate;                  //过期时间
	
	int barHeight;                    //Bar高度
	String barBgImagePath;            //bar背景路径
	Bitmap barBgImage;			      //bar背景
	String barTitleAlign;             //标题的对齐方式
	String barTitleImagePath;         //标题图片路径
	Bitmap barTitleImage;			  //标题图片
	String badgeImagePath;            //Badge图片路径
	Bitmap badgeImage;				  //Badge图片
	int badgeOriginX;                 //Badge的显示位置X
	int badgeOriginY;	              //Badge的显示位置Y
	boolean hideBarTitleImage;        //隐藏Bar上的标题图
	
	private boolean isTestModeEnabled;
	private boolean isCached;
	private boolean isDisplayed;
	private boolean isClicked;
	private boolean isActive;
	
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Object.clone makes a shallow copy, so the copy shares the bitmaps and the Date with
			// the original; if cloning fails, the method returns null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			
		}
		return o;
	}
	
	public void reset(){
		isDisplayed = false;
		isCached = false;
	    isTestModeEnabled = false;
	    isClicked = false;
	    isActive = false;
	}

	public AdInfo() {
		
	}
	

	public boolean isTestModeEnabled() {
		return isTestModeEnabled;
	}

	public void setTestModeEnabled(boolean isTestModeEnabled) {
		this.isTestModeEnabled = isTestModeEnabled;
	}

	public boolean isCached() {
		return isCached;
	}

	public void setCached(boolean isCached) {
		this.isCached = isCached;
	}

	public boolean isValid() {
		    
		 boolean validAd = true;
		   
		 boolean hasAdImpression = true; 
		 boolean hasImage = true;
			   
		   
		 // Native ads need a non-empty image path and a loaded bitmap, so a path with a null
		 // adImage fails.
		 if (viewType == VeldeTixView.VIEW_TYPE_NATIVE)   {
		        hasAdImpression = (adImagePath != null && adImagePath.length() > 0 ) ? true : false;
				hasImage = adImage != null ? true : false;
		   }  else  {
			
		        // Other view types pass only when the HTML contains the text action/back; no image
		        // is needed.
		        hasAdImpression =   (htmlCode != null && htmlCode.contains("action/back")) ? true : false;
			    hasImage = true;
		   }  
		      
		   validAd =  (hasAdImpression && hasImage) ? true : false;
		   
		   return validAd;
	}
	
	public boolean isExpired() {
		boolean isExpired = false;
		if (expireDate != null) {
			Date today = new Date();
			// Date.after is strict, so an ad is not yet expired at exactly expireDate, and a null
			// expireDate never expires.
			if (today.after(expireDate)) {
				isExpired = true;
			}
		}
		return isExpired;
	}
	
	public boolean isActive() {
		boolean isActive = true;
		// An uncached ad reports active whatever the flag says; a cached ad also needs
		// setActive(true) and an unexpired date.
		if (isCached) {
			isActive = isActive && this.isActive && !isExpired();
		}
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isDisplayed() {
		return isDisplayed;
	}

	public void setDisplayed(boolean isDisplayed) {
		this.isDisplayed = isDisplayed;
	}


	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}
}
