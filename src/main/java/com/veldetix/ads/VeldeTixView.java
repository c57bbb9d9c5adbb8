/*
 * Shows a full-screen interstitial ad over an Activity, either as an image in a framed card with a
 * title bar and close button, or as HTML in a WebView. loadAd starts a one-shot timeout timer and
 * a background task on the thread pool that uses a cached request for the slot type when it is
 * usable, or otherwise fetches an impression and an image. Completion and timeout are posted
 * through a Handler to handleMessage, which decides whether to notify listeners and show. The
 * flags isLoading, isAdLoaded, isAdErrorOccured, isConnectionTimedOut and isShowRequested are
 * shared between the UI thread, the worker thread and the timer thread. showAd may be called
 * before loading ends; it records the request and the handler shows the ad later, and after a
 * close or failed show a replacement request is prefetched into the shared cache for the next
 * load.
 */
package com.veldetix.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"ViewConstructor"})
public class VeldeTixView extends RelativeLayout implements VeldeTixPrivate
{
    // Single view handed out by sharedAdView; being static, it outlives the Activity it was first
    // built for.
    private static VeldeTixView instance;

    public static VeldeTixView sharedAdView(Activity parentActivity)
    {
        return sharedAdView(parentActivity, null);
    }

    // Returns the shared view, building it on the first call; a null apiKey keeps the current key.
    // If a different Activity object is passed, the view is rebound to it and init() runs again,
    // which clears both listeners and resets the load flags, so callers must set listeners again
    // afterwards. initLayout() is not re-run, so the child views built the first time are reused.
    public static VeldeTixView sharedAdView(Activity parentActivity, String apiKey)
    {
        if (instance == null)
        {
            instance = new VeldeTixView(parentActivity, apiKey);
        }
        else
        {
            // Activity does not override equals, so this compares object identity.
            if (instance.parentActivity.equals(parentActivity))
            {
                if (apiKey != null)
                {
                    instance.apiKey = apiKey;
                }
            }
            else
            {
                instance.parentActivity = parentActivity;
                if (apiKey != null)
                {
                    instance.apiKey = apiKey;
                }
                
                instance.init();
            }
        }
        
        return instance;
    }
    
    // Constants
    private static final int FRAME_VIEW_ID      = 100;
    // These ids serve as RelativeLayout anchors: the frame image is placed BELOW the bar, and the
    // ad image is aligned to the frame image.
    private static final int AD_VIEW_ID         = 101;
    private static final int BAR_VIEW_ID        = 102;
    
    // Values in dip, converted to pixels with getPxFromDip at layout time: padding around the ad
    // image, and the margins used to fit the image to the screen width (portrait) or height
    // (landscape).
    private static final float FRAME_MARGIN     = 5;
    private static final float WIDTH_MARGIN     = 40;
    private static final float HEIGHT_MARGIN    = 10;
    
    // Message codes that the worker and timer threads post through mHandler, so that handleMessage
    // can touch views on the handler's thread.
    private static final int HANDLER_CODE_LOADED    = 1;
    private static final int HANDLER_CODE_TIMEOUT   = 2;
    
    // Selects which entry of the shared VeldeTixCache a load uses and which one sendCachedRequest
    // refills; loadAd() with no argument uses SLOT_TYPE_DEFAULT.
    public  static int SLOT_TYPE_DEFAULT     = 1;
    public  static int SLOT_TYPE_AD_ONLY     = 2;

    // Compared with adInfo.viewType: native shows frameLayout and hides webView, web does the
    // reverse.
    static  int VIEW_TYPE_NATIVE    = 0;
    static  int VIEW_TYPE_WEB       = 1;
    
    // Handler
    private static VeldeTixViewHandler mHandler;

    // Thread & Timer
    private ExecutorService threadPool;

    // One-shot timer, created anew by each startTimer; a java.util.Timer cannot be scheduled again
    // after cancel().
    private Timer connectionTimer;
    // Lets stopTimer cancel only a timer that was actually started.
    private boolean isConnectionTimerRunning;
    // Set on the timer thread when the load runs past the timeout; showAd then refuses to display,
    // and handleMessage ignores a later successful LOADED message.
    private boolean isConnectionTimedOut;
    
    // Inner Components
    private RelativeLayout frameLayout;
    // bgImageView is the full-screen dim layer behind the card; tapping it closes the ad.
    private ImageView bgImageView;
    private ImageView frameImageView;
    private ImageView adImageView;
    
    private RelativeLayout barLayout;
    private ImageView barBgImageView;
    private ImageView barTitleImageView;
    
    private Button closeButton;
    
    private TextView deviceIdTextView;
    
    private WebView webView;
    
    // Parent Activity
    private Activity parentActivity;
    
    // AdListener & AdExceptionListener
    private AdListener adListener;
    private AdExceptionListener exceptionListener;
    
    // Ad Information - Request/Info/Cache
    private VeldeTixRequest adRequest;
    private AdInfo adInfo;
    
    // The request itself gets one second less than this; see setTimeoutInterval.
    private int timeoutInterval;        // In seconds, Minimum 1s
    
    private boolean isAnimated;
    // Written by the worker thread; read by the timer task to decide whether a timeout happened,
    // and by onClickAd.
    private boolean isAdLoaded;         // Default = false
    private boolean isLoading;
    private boolean isClosed;
    // Set by showAd and cleared by each loadAd; lets handleMessage show the ad once a load that
    // was still running at show time finishes.
    private boolean isShowRequested;    // Default = false
    
    private boolean isInAppPurchasedUser;
    private boolean isAdErrorOccured;

    // Copied into DeviceInfo by init(); loadAd and startSession refuse to run while it is null or
    // empty.
    public String apiKey;
    
    
    // Public Methods
    public VeldeTixView(Activity parentActivity)
    {
        this(parentActivity, null);
    }
    
    // Builds the view tree once and applies the default load timeout. setTimeoutInterval must run
    // after init(), because it forwards the value to the adRequest that init() creates.
    public VeldeTixView(Activity parentActivity,String apiKey)
    {
        super(parentActivity.getApplicationContext());
        this.parentActivity = parentActivity;
        this.apiKey = apiKey;
        
        if (this.parentActivity == null) 
        {
            Log.w("VeldeTix", new AdException(NO_ACTIVITY).getMessage());
            if(exceptionListener != null)
            {
                exceptionListener.onExceptionCaught(new AdException(NO_ACTIVITY));
            }
            
            isAdErrorOccured = true;
            return;
        }
        
        init();
        initLayout();
        
        setTimeoutInterval(kTotalLoadTimeout);
    }
    
    // Creates the pool, handler, AdInfo and request only if they are missing and keeps any that
    // exist, so running it again on rebind resets only the flags and listeners and hides the view.
    private void init() 
    {
        if(threadPool == null)
        {
            threadPool = Executors.newCachedThreadPool();
        }
        
        // mHandler is static and created once, so it holds a weak reference to whichever view
        // first ran init() and delivers messages on the Looper of the thread that created it.
        if (mHandler == null)
        {
            mHandler = new VeldeTixViewHandler(this);
        }
        
        // DeviceInfo is a shared singleton read by the request code, so the key has to be pushed
        // there as well as stored on the view.
        DeviceInfo.sharedDevcie().apiKey = apiKey;
        
        if (adInfo == null)
        {
            adInfo = new AdInfo();
        }
        
        if (adRequest == null)
        {
            adRequest = new VeldeTixRequest(adInfo);
        }
        
        isLoading               = false;
        isAdLoaded              = false;
        isAdErrorOccured        = false;
        isConnectionTimedOut    = false;
        isShowRequested         = false;
        
        adListener          = null;
        exceptionListener   = null;
        
        this.setVisibility(INVISIBLE);
    }
    
    
    // Children are added in drawing order: dim background, frame layout (frame image, ad image,
    // bar), device id text, and the WebView on top. The sizes of the native children are set
    // later, in layout().
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"}) 
    private void initLayout()
    {
        Context context = parentActivity.getApplicationContext();
        
        this.setVisibility(INVISIBLE);
        // Match-parent params, so the view covers the whole content area; bgImageView and webView
        // reuse this same LayoutParams object.
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        
        this.setBackgroundColor(Color.TRANSPARENT);
        
        // Background ImageView
        this.bgImageView = new ImageView(context);
        this.bgImageView.setLayoutParams(this.getLayoutParams());
        this.bgImageView.setBackgroundColor(Color.argb(100, 0, 0, 0));
        bgImageView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
                onClose();
            }
        });
        this.addView(bgImageView);
        
        // Frame Layout
        this.frameLayout = new RelativeLayout(context);
        frameLayout.setId(9999);
        this.addView(frameLayout);
        
        // Frame ImageView
        this.frameImageView = new ImageView(context);
        frameImageView.setBackgroundColor(Color.TRANSPARENT);
        // Needs an id because the ad image's ALIGN_TOP rule refers to it.
        frameImageView.setId(FRAME_VIEW_ID);
        frameLayout.addView(frameImageView);
        
        // Ad ImageView
        this.adImageView = new ImageView(context);
        this.adImageView.setBackgroundColor(Color.TRANSPARENT);
        this.adImageView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View arg0) 
            {
                onClickAd();
            }
        });
        this.adImageView.setId(AD_VIEW_ID);
        frameLayout.addView(this.adImageView);

        // Bar/Title View
        this.barLayout = new RelativeLayout(context);
        // The frame image is placed BELOW this id, so the bar sits above the card.
        barLayout.setId(BAR_VIEW_ID);
        frameLayout.addView(barLayout);
        
        this.barBgImageView = new ImageView(context);
        // getBitmap returns null when the asset cannot be read, leaving the bar without a
        // background image.
        this.barBgImageView.setImageBitmap(this.getBitmap("fresca_top.png"));
        this.barBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.barBgImageView.setOnClickListener(new View.OnClickListener() {     // on click bar
            @Override
            public void onClick(View arg0) {
                onClose();
            }
        });
        this.barLayout.addView(barBgImageView);
        this.barTitleImageView = new ImageView(context);
        this.barTitleImageView.setImageBitmap(this.getBitmap("fresca_logo.png"));
        this.barTitleImageView.setOnClickListener(new View.OnClickListener() {  //on click title
            @Override
            public void onClick(View arg0) {
                onClose();
            }
        });
        this.barLayout.addView(barTitleImageView);
        
        // Close Button
        this.closeButton = new Button(context);
        // setBackground exists only from API 16; older devices use the deprecated setter with a
        // BitmapDrawable built without Resources.
        if(Build.VERSION.SDK_INT >= 16)
        {
            Drawable d = new BitmapDrawable(this.getResources(), this.getBitmap("fresca_btn_close.png"));
            this.closeButton.setBackground(d);
        }
        else
        {
            this.closeButton.setBackgroundDrawable(new BitmapDrawable(this.getBitmap("fresca_btn_close.png")));
        }
        this.closeButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                onClose();    
            }
        });
        this.barLayout.addView(closeButton);
        
        // Device ID TextView
        this.deviceIdTextView = new TextView(context);
        this.deviceIdTextView.setBackgroundColor(Color.BLACK); 
        this.deviceIdTextView.setTextColor(Color.WHITE);
        this.deviceIdTextView.setTextSize(18);
        this.deviceIdTextView.setGravity(Gravity.CENTER);
        this.deviceIdTextView.setVisibility(GONE);
        this.addView(deviceIdTextView);     // Add to VeldeTixView not the RelativeLayout! because it is full screen
        
        // Web View
        this.webView = new WebView(context);
        // Full-screen, like the dim layer; layout() makes it visible only for web ads.
        this.webView.setLayoutParams(this.getLayoutParams());
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        
        // Web View Advanced Setting
        WebSettings webViewSettings = this.webView.getSettings();
        { 
            webViewSettings.setSupportZoom(true);
            webViewSettings.setBlockNetworkImage(false);
            webViewSettings.setBlockNetworkLoads(false);
            
            webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setDefaultTextEncodingName("UTF-8");
            
            // Each setter is called only on API levels that provide it. File access from the HTML
            // is turned off, while content access, the database and the app cache are turned on.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
            {
                webViewSettings.setAllowFileAccess(false);
            }
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            {
                webViewSettings.setDatabaseEnabled(true);
            }
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
            {
                webViewSettings.setAppCacheEnabled(true);
            }
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                webViewSettings.setPluginState(WebSettings.PluginState.ON);     // 插件状态
            }
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                webViewSettings.setAllowContentAccess(true);
            }
            
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                webViewSettings.setAllowFileAccessFromFileURLs(false);
                webViewSettings.setAllowUniversalAccessFromFileURLs(false);
            }
        }
        
        this.addView(webView);
    }
	
	// Stored on the view and copied into the current request; sendCachedRequest also copies the
	// stored value into each new cache entry it creates.
	public void setIsInAppPurchasedUser(boolean isInAppPurchasedUser)
	{
	    this.isInAppPurchasedUser = isInAppPurchasedUser;
	    
	    if(this.adRequest != null)
	    {
	        this.adRequest.isInAppPurchasedUser = this.isInAppPurchasedUser;
	    }
	}
	
	public int getTimeoutInterval()
	{
        return this.timeoutInterval;
    }

	// Clamps to at least one second and derives the request timeout. For example, 5 gives 5 for
	// the view and 4 for the request, while 0 or 1 gives 1 for both.
	public void setTimeoutInterval(int timeoutInterval)
    {
	    this.timeoutInterval = timeoutInterval < 1 ? 1 : timeoutInterval;
	    
	    if(this.adRequest != null)
	    {
	        // Request timeout is one second shorter than the view timeout when possible
	        this.adRequest.timeoutInterval = this.timeoutInterval >= 2 ? this.timeoutInterval - 1 : this.timeoutInterval;
	    }
	}

    // Only toggles visibility; the text is filled in by layout() when the ad is shown.
    public void setPrintTestDeviceId(boolean isPrinting)
	{
	    if(isPrinting)
	    {
	        this.deviceIdTextView.setVisibility(VISIBLE);
	    }
	    else
	    {
	        this.deviceIdTextView.setVisibility(GONE);
	    }
	}
	
	// Stored as 1 or 0 in the DeviceInfo slot at index.
	public void setCustomParameter(int index, boolean value)
    {
	    this.setCustomParameter(index, value ? 1 : 0);
    }
	
	public void setCustomParameter(int index, int value)
	{
	    DeviceInfo.sharedDevcie().setCustomParameter(index, value);
	}
	
	// Has no effect; kept so existing callers still compile.
	@Deprecated
	public void setTestVersion(boolean isTestVersion)
	{
	}
	
    // Runs from showAd just before the view becomes visible. It chooses between native and web
    // display, and for native ads it scales the ad image to fit the screen, then sizes the frame,
    // bar, close button and ad image around it.
    private void layout()    // Center layout
    {
        this.frameLayout.setVisibility(adInfo.viewType == VIEW_TYPE_NATIVE ? VISIBLE : GONE);
        this.webView.setVisibility(adInfo.viewType == VIEW_TYPE_WEB ? VISIBLE : GONE);
        
        if (adInfo.viewType == VIEW_TYPE_NATIVE)
        {           
            float width     = this.adInfo.adImage.getWidth();
            float height    = this.adInfo.adImage.getHeight();

            DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
            // Portrait ads are shrunk when less than two side margins would remain. For example,
            // at density 2 the margin is 80 px; on a 1080 px wide screen a 1040x600 image leaves
            // 40 < 160, so width becomes 1000 and height becomes 600*1000/1040 ≈ 577 (float
            // division, since width is a float).
            if (deviceInfo.orientation == Configuration.ORIENTATION_PORTRAIT 
                    && deviceInfo.screenwidth - width < (getPxFromDip(WIDTH_MARGIN) * 2))
            {
                int newWidth    = deviceInfo.screenwidth - getPxFromDip(WIDTH_MARGIN);
                
                height  *= newWidth / width;
                width   = newWidth;
            }
            else if (deviceInfo.orientation == Configuration.ORIENTATION_LANDSCAPE 
                    && deviceInfo.screenHeight - height < (getPxFromDip(HEIGHT_MARGIN) * 2))
            {
                // In landscape the new height leaves six HEIGHT_MARGINs. For example, at density 2
                // (20 px each) on a 1080 px tall screen, a 1070 px tall image leaves 10 < 40, so
                // height becomes 960 and width is scaled by 960/1070.
                int newHeight   = deviceInfo.screenHeight - getPxFromDip(HEIGHT_MARGIN) * 6;
                
                width   *= newHeight / height;
                height  = newHeight;
            }
            
            // Frame padding
            int frameWidth  = (int)(width + getPxFromDip(FRAME_MARGIN) * 2);
            int frameHeight = (int)(height + getPxFromDip(FRAME_MARGIN));
            
            // Bar layout
            RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(
                    frameWidth, adInfo.barHeight);
            barLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.barLayout.setLayoutParams(barLayoutParams);
            
            // Bar bg image
            LayoutParams barImageLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.barBgImageView.setLayoutParams(barImageLayout);
            
            // Bar title image
            LayoutParams textImageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textImageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);    // Center
            textImageLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   // Left
            this.barTitleImageView.setLayoutParams(textImageLayout);
            this.barTitleImageView.setAdjustViewBounds(true);
            this.barTitleImageView.setVisibility(adInfo.hideBarTitleImage ? INVISIBLE : VISIBLE);
            
            // Close Button
            RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(adInfo.barHeight, adInfo.barHeight);
            btnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            this.closeButton.setLayoutParams(btnLayout);
            
            // Frame
            RelativeLayout.LayoutParams frameImageParams = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
            frameImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            frameImageParams.addRule(RelativeLayout.BELOW, this.barLayout.getId());
            this.frameImageView.setLayoutParams(frameImageParams);
            try
            {
                // Color.parseColor throws on a missing or unparsable value; the catch covers both
                // cases.
                this.frameImageView.setBackgroundColor(Color.parseColor(adInfo.frameColor));
            }
            catch (Exception e)
            {
                // Fall back to the default frame color
                adInfo.frameColor = "#f6f6f6";
                // Writing the default back into adInfo means later layouts of the same ad parse
                // successfully.
                this.frameImageView.setBackgroundColor(Color.parseColor(adInfo.frameColor));
            }
            
            // Ad ImageView
            RelativeLayout.LayoutParams imageLayout = new RelativeLayout.LayoutParams((int)width, (int)height);
            imageLayout.addRule(RelativeLayout.ALIGN_TOP, this.frameImageView.getId());
            imageLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, this.frameImageView.getId());
            this.adImageView.setLayoutParams(imageLayout);
           
            // Frame Layout
            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            frameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.frameLayout.setLayoutParams(frameLayoutParams);
        }
        
        // The text is refreshed on every layout so it reflects the current DeviceInfo id when
        // printing is enabled.
        this.deviceIdTextView.setText("Your Test Device ID is \n" + DeviceInfo.sharedDevcie().uniqueId);
        RelativeLayout.LayoutParams deviceIdLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        deviceIdLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.deviceIdTextView.setLayoutParams(deviceIdLayout);
    }
	
	// Converts dip to pixels with the display density and truncates, e.g. 40 dip at density 2.0
	// gives 80 px and 5 dip at density 1.5 gives 7 px.
	private int getPxFromDip(float dip)
    {
	    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    // Reads a bitmap from the parent Activity's assets; any exception yields null, which callers
    // pass straight to setImageBitmap.
    private Bitmap getBitmap(String filename)
    {
        Bitmap bitmap = null;
        
        try
        {
            InputStream is = parentActivity.getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e)
        {
            // Missing asset leaves the bitmap null
        }
        
        return bitmap;
    }

    public void setAdListener(AdListener adListener) 
	{
	    this.adListener = adListener;
	}

    public void setAdExceptionListener(AdExceptionListener exceptionListener)
    {
        this.exceptionListener = exceptionListener;
    }
	
	// Runs on the handler's thread. For LOADED: after a failure it only re-enters showAd if a show
	// is pending, which then takes the failure branch (prefetch and report closed), unless the
	// view is already visible or the ad has expired. After a success that beat the timeout, it
	// notifies onAdLoaded and then either loads the HTML and shows when the page finishes, or
	// shows a native ad at once if requested. A success that arrives after a timeout is ignored
	// here.
	@SuppressWarnings("deprecation") 
	private void handleMessage(Message msg)
	{
	    if (msg.what == HANDLER_CODE_LOADED)
        {
	        if (isAdErrorOccured)   // Have Error
	        {
        		if(isShowRequested)     // Just show previous ad
        		{
        		    this.showAd(isAnimated);
        		}
	        }
	        else if (!isConnectionTimedOut) // Loaded
	        {
	            if (adListener != null)
	            {
	                adListener.onAdLoaded(this);
	            }
	            
	            // clearHistory and clearView drop the previous ad's page before the new HTML is
	            // loaded.
	            if (adInfo.viewType == VIEW_TYPE_WEB)
	            {    
	                webView.clearHistory();
	                webView.clearView();
	                
	                // Bind event
	                WebViewClient client = new WebViewClient()
	                {
	                    @Override
	                    public boolean shouldOverrideUrlLoading(WebView view, String url)
	                    {
	                        // A URL containing both markers acts as the ad's close action and is
	                        // consumed; any other URL returns false, so the WebView loads it
	                        // itself.
	                        boolean isInternal = url.contains("veldetix") && url.contains("action/back");
	                        if(isInternal)
	                        {
	                            closeAd();  // Close Ad
	                            return true;
	                        }
	                        
	                        return false;
	                    }
	                    
	                    @Override
	                    public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
	                    {
	                    }
	                    
	                    @Override
	                    public void onPageFinished(WebView view, String url)
	                    {
	                        // The web ad is shown only once its page has rendered, avoiding an
	                        // empty WebView on screen.
	                        if(isShowRequested)     // Just show previous ad
	                        {
	                            showAd(isAnimated);
	                        }
	                    }
	                };
	                
	                webView.setWebViewClient(client);
	                
	                // The base URL gives relative links in the HTML an origin; the markup itself
	                // comes from adInfo.htmlCode.
	                webView.loadDataWithBaseURL("http://veldetix", adInfo.htmlCode, "text/html", "UTF-8", null);
	            }
	            else if (isShowRequested)
	            {
	                showAd(isAnimated);
	            }
	        }
        }
	    else if (msg.what == HANDLER_CODE_TIMEOUT)  // Time out handle
	    {
	        // Reported here rather than on the timer thread, so the listener runs on the handler's
	        // thread.
	        if(this.exceptionListener != null)
	        {
	            this.exceptionListener.onExceptionCaught(new AdException(AD_TIMEOUT));
	        }
	        
	        // Because isConnectionTimedOut is now true, showAd prefetches a cache entry and
	        // reports onAdClosed instead of displaying.
	        if(isShowRequested)     // Just show previous ad
            {
                showAd(isAnimated);
            }
	    }
	}
	
	// Static, holding only a weak reference, so queued messages do not keep the view alive; a
	// message arriving after the view is collected is dropped.
	private static class VeldeTixViewHandler extends Handler
    {
        private final WeakReference<VeldeTixView> refAdView;
        
        VeldeTixViewHandler(VeldeTixView adView)
        {
            this.refAdView = new WeakReference<VeldeTixView>(adView);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            VeldeTixView adView = this.refAdView.get();
            if (adView != null)
            {
                adView.handleMessage(msg);
            }
        }
    }

    // Fetches device data on the calling thread only if no id is known yet; the result is null if
    // that fetch leaves uniqueId unset.
    public String getTestDeviceId()
    {
        DeviceInfo deviceInfo = DeviceInfo.sharedDevcie();
        
        if(deviceInfo.uniqueId == null)
        {
            try
            {
                deviceInfo.fetchData(this.parentActivity.getApplicationContext(), exceptionListener);
            }
            catch (Exception e)
            {
                if(this.exceptionListener != null)
                {
                    this.exceptionListener.onExceptionCaught(new AdException(e));
                }
            }
        }
        
        return deviceInfo.uniqueId;
    }

	// Same key check as loadAd. Otherwise it fetches device data and then calls requestSession on
	// the pool; a fetch exception is reported to the listener, and requestSession still runs.
	public void startSession()
    {
	    if(this.apiKey == null || this.apiKey.length() < 1)
        {
            Log.w("VeldeTix", new AdException(NO_APIKEY).getMessage());
            if(this.exceptionListener != null)
            {
                this.exceptionListener.onExceptionCaught(new AdException(NO_APIKEY));
            }
            
            isAdErrorOccured = true;
            return;
        }
        
        this.adRequest.setAdExceptionListener(this.exceptionListener);
        
        threadPool.execute(new Runnable() 
        {
            public void run() 
            {
                try
                {
                    DeviceInfo.sharedDevcie().fetchData(parentActivity.getApplicationContext(), exceptionListener);
                }
                catch (Exception e)
                {
                    if(exceptionListener != null)
                    {
                        exceptionListener.onExceptionCaught(new AdException(e));
                    }
                }
                
                adRequest.requestSession();
            }
        });
    }
	
	public void loadAd() 
	{
	    this.loadAd(SLOT_TYPE_DEFAULT);
	}
	
	// Checks the key, rejects overlapping loads, resets the per-load flags and arms the timeout,
	// then does the network work on the pool. The worker finishes by setting the flags, stopping
	// the timer and posting LOADED, and handleMessage takes over from there.
	public void loadAd(int slotType) 
	{
	    if(this.apiKey == null || this.apiKey.length() < 1)
	    {
	        Log.w("VeldeTix", new AdException(NO_APIKEY).getMessage());
	        if(this.exceptionListener != null)
            {
                this.exceptionListener.onExceptionCaught(new AdException(NO_APIKEY));
            }
	        
	        isAdErrorOccured = true;
	        return;
	    }
	    
	    // Overlapping calls are dropped, not queued; because the timer task also clears isLoading
	    // on timeout, a new load can start while the old worker is still running.
	    if(this.isLoading)
	    {
	        Log.w("VeldeTix", "VeldeTixView is currently in load. Try loadAd() later");
            return;
	    }
	    
	    this.isLoading = true;
	    
	    this.isAdLoaded = false;
	    this.isAdErrorOccured = false;
	    this.isConnectionTimedOut = false;
	    
	    // Cancels any show that was pending from the previous load.
	    this.isShowRequested = false;
	    
	    adRequest.setAdExceptionListener(exceptionListener);
	    // The current AdInfo is reset in place before the new load.
	    adInfo.reset();
	    
        final int _slotType = slotType;
        
        // Stopping first leaves at most one pending timeout task.
        this.stopTimer();
        this.startTimer();
            
        threadPool.execute(new Runnable() 
        {
            public void run() 
            {
                try
                {
                    DeviceInfo.sharedDevcie().fetchData(parentActivity.getApplicationContext(), exceptionListener);
                }
                catch (Exception e)
                {
                    if(exceptionListener != null)
                    {
                        exceptionListener.onExceptionCaught(new AdException(e));
                    }
                }
                
                VeldeTixRequest cachedAdRequest = null;
                cachedAdRequest = VeldeTixCache.getSharedCache().getRequest(_slotType);
                
                AdInfo cachedAdInfo = cachedAdRequest != null ? cachedAdRequest.adInfo : null;
                boolean isAdOk;
                // A cached entry is used only if it holds a valid, unexpired, non-test ad;
                // otherwise the ad is fetched from scratch.
                if (cachedAdInfo != null 
                        && cachedAdInfo.isValid() 
                        && !cachedAdInfo.isExpired() 
                        && !cachedAdInfo.isTestModeEnabled())
                {
                    // The view works on clones of the cached objects, and its fields are replaced
                    // from the worker thread.
                    adInfo              = (AdInfo)cachedAdInfo.clone();
                    adRequest           = (VeldeTixRequest)cachedAdRequest.clone();
                    // Rebinds the cloned request to the cloned info, the current listener and the
                    // requested slot.
                    adRequest.setAdInfo(adInfo);
                    adRequest.setAdExceptionListener(exceptionListener);
                    adRequest.slotType  = _slotType;
                    
                    // Re-applies the view timeout so the cloned request gets the
                    // one-second-shorter value.
                    setTimeoutInterval(timeoutInterval);
                    
                    VeldeTixCache.getSharedCache().removeRequest(_slotType);    // Drain cached adRequest
                    
                    // Just send requestActive()
                    isAdOk = adRequest.requestActive();
                }
                else
                {
                    adRequest.slotType = _slotType;
                    // Fresh fetch: impression, then the image for native ads.
                    isAdOk = requestAd(adRequest, false);
                }
                
                // Load finish
                if (isAdOk)
                {
                    isAdLoaded          = true;
                    isAdErrorOccured    = false;
                }
                else 
                {
                    isAdLoaded          = false;    // Error
                    isAdErrorOccured    = true;
                }
                
                // Cleared before LOADED is posted, so the showAd called from handleMessage is not
                // stopped by the still-loading check.
                isLoading = false;
                
                // Stop Checking TimeOut Timer
                stopTimer();
                
                mHandler.sendEmptyMessage(HANDLER_CODE_LOADED);
            }
        });  
    }
	
    // Swallows any exception from cancelling; finally clears the flag in every case, so the next
    // startTimer begins from a clean state.
    private void stopTimer()
    {
        try
        {
            if(isConnectionTimerRunning)
            {
                connectionTimer.cancel();
                connectionTimer.purge();
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            isConnectionTimerRunning = false;
        }
    }

    // Schedules a one-shot task after timeoutInterval*1000 ms (e.g. 10 s gives 10000 ms) on the
    // Timer's own thread. If the worker has not yet set isAdLoaded by then, the task marks the
    // timeout, frees isLoading and posts TIMEOUT.
    private void startTimer()
    {
        try
        {
            isConnectionTimedOut        = false;
            isConnectionTimerRunning    = true;
            connectionTimer = new Timer();
            connectionTimer.schedule(new TimerTask() 
            {
                public void run() 
                {
                    if(!isAdLoaded)
                    {
                        isConnectionTimedOut = true;
                        isLoading = false;
                        
                        mHandler.sendEmptyMessage(HANDLER_CODE_TIMEOUT);
                    }
                }
            }, this.timeoutInterval * 1000);
        }
        catch(Exception e)
        {
        }
    }
    
    // Runs on the pool after a close or a failed show, to keep the cache for the current slot type
    // ready for the next loadAd. A usable entry is left as it is; otherwise the entry is replaced
    // by a new request marked cached, with kCachedRequestTimeout, and that request is fetched. The
    // success result is not checked here, since loadAd tests validity when it reads the entry.
    private void sendCachedRequest()
    {
        int slotType = adRequest.slotType;
        
        AdInfo cachedAdInfo = null;
        VeldeTixRequest cachedAdRequest = null;
        cachedAdRequest = VeldeTixCache.getSharedCache().getRequest(slotType);
        cachedAdInfo = cachedAdRequest != null ? cachedAdRequest.adInfo : null;
        
        if (cachedAdInfo == null 
                || !cachedAdInfo.isValid() 
                || cachedAdInfo.isExpired() 
                || cachedAdInfo.isTestModeEnabled())
        {
            VeldeTixCache.getSharedCache().removeRequest(slotType);
            
            cachedAdInfo = new AdInfo();
            cachedAdInfo.setCached(true);
            cachedAdRequest = new VeldeTixRequest(cachedAdInfo);
            cachedAdRequest.slotType            = slotType;
            cachedAdRequest.isInAppPurchasedUser= isInAppPurchasedUser;
            cachedAdRequest.timeoutInterval     = kCachedRequestTimeout;
            
            // Stored before the fetch, and requestAd then works on these same objects.
            VeldeTixCache.getSharedCache().setRequest(cachedAdRequest, slotType);
            
            requestAd(cachedAdRequest, true);
        }
    }

    // Requests the impression and, for native ads, the image, recording each duration in
    // milliseconds on the request; e.g. 120 ms and 300 ms give reqTime 120 and imageTime 300.
    // viewType is read after requestImpression, so it reflects what that call left in adInfo. The
    // image is skipped when the data failed, and web ads count as having their image. Returns true
    // only if both parts succeeded.
    private boolean requestAd(VeldeTixRequest request, boolean isCached)
    {
        boolean isDataOk  = false;
        boolean isImageOk = false;
        
        long sTime;
        long eTime;
        
        sTime   = System.currentTimeMillis();
        isDataOk= request.requestImpression();
        eTime   = System.currentTimeMillis();
        
        // DataTime consumed
        request.reqTime = (eTime - sTime);
        
        if (request.adInfo.viewType == VIEW_TYPE_NATIVE)
        {
            sTime   = System.currentTimeMillis();
            isImageOk  = isDataOk ? request.requestImage() : false;
            eTime   = System.currentTimeMillis();
            
            // ImageTime consumed
            request.imageTime = (eTime - sTime);
        }
        else
        {
            isImageOk = true;
        }
        
        return isDataOk && isImageOk;
    }
	
	// Shows with the fade-in by default.
	public void showAd()
	{
	    this.isAnimated = true; // Default while no animation param
	    this.showAd(isAnimated);
	}
	
	// The order of checks matters. An ad already on screen is left alone. Otherwise the request is
	// recorded first, so a load still in progress can show it later; an expired ad is reported and
	// closed; a failed or timed-out load triggers a prefetch and onAdClosed; while loading it
	// waits for handleMessage. Only a valid, active ad is displayed; any other state returns
	// without showing and leaves the request pending.
	public void showAd(boolean isAnimated)
	{
	    if(this.getVisibility() == VISIBLE)
	    {
	        // Already show on UI. Cancel show, but you can call close
	        return;
	    }
	    
	    this.isAnimated         = isAnimated;
	    this.isShowRequested    = true;

	    if(this.adInfo.isExpired())
	    {
	        if(this.exceptionListener != null)
	        {
	            this.exceptionListener.onExceptionCaught(new AdException(AD_IMPRESSION_EXPIRED));
	        }
	        
	        if(this.adListener != null)
	        {
	            this.adListener.onAdClosed(this);
	        }
	        
	        return;
	    }
	    
	    // If ad fail to load, don't display it
	    if (isAdErrorOccured || isConnectionTimedOut)
	    {
	        threadPool.execute(new Runnable() 
            {
                public void run() 
                {
                    sendCachedRequest();
                }
            });
	        
	        if(adListener != null)
            {
                adListener.onAdClosed(this);
            }
	        
	        return;
	    }
	    
	    // If still loading
	    if (isLoading)
        {
	        return;
        }
	    
	    if (adInfo.isValid() && adInfo.isActive())
	    {
	        adInfo.setDisplayed(true);
	        
	        this.adImageView.setImageBitmap(adInfo.adImage);
	        this.layout();
	        this.setVisibility(VISIBLE);
	        // Reset so that onClose works again for this showing.
	        isClosed = false;

            // A view may have only one parent, so it is detached from a previous Activity's
            // content before being added to the current one.
            if (this.getParent() != null)   // Need remove from last parent activity
            {
                ViewGroup parentView = (ViewGroup)this.getParent();
                parentView.removeView(this);
            }
            
            parentActivity.addContentView(this, this.getLayoutParams());
	        
	        if(isAnimated)
	        {
                AlphaAnimation bgAnimation = new AlphaAnimation(0f, 1f);
                bgAnimation.setDuration(350);
                this.startAnimation(bgAnimation);
	        }
	        
	        // Display is not reported for test-mode ads; the report runs off the UI thread.
	        if(!adInfo.isTestModeEnabled())
	        {
	            threadPool.execute(new Runnable() 
	            {
	                public void run() 
	                {
	                    adRequest.requestDisplay();
	                }
	            });
	        }
	    }
	}

    // Ignores taps until an ad has loaded with a non-empty click URL, then opens the URL with
    // ACTION_VIEW. The click is reported only the first time, only outside test mode, and only if
    // startActivity did not throw.
    private void onClickAd()
    {
        if (!this.isAdLoaded 
                || this.adInfo.clickUrl == null 
                || this.adInfo.clickUrl.length() <= 0)
        {
            return;
        }
        
        boolean isError = false;
        try
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.clickUrl));
            parentActivity.startActivity(browserIntent);
        }
        catch (Exception e)
        {
            isError = true;

            if(exceptionListener != null)
            {
                exceptionListener.onExceptionCaught(new AdException(e));
            }
        }
        finally
        {
            if(!isError && !adInfo.isTestModeEnabled() && !adInfo.isClicked())   // Click works
            {
                threadPool.execute(new Runnable() 
                {
                    public void run() 
                    {
                        adRequest.requestClick();
                    }
                });
                
            }
            
            // Marked even when launching failed, so later taps on this ad never report a click.
            this.adInfo.setClicked(true);   // Mark click
        }
    }
    
    public void closeAd()
    {
        this.onClose();
    }
    
    // Several controls (background, bar, title, button, the web close URL) lead here, so isClosed
    // makes the close run once per showing. When animated and attached it fades out over 400 ms
    // and finishes in the animation callback; otherwise it finishes at once.
    private void onClose()
    {
        if(isClosed)
        {
            return;
        }
        
        isClosed = true;
        
        stopTimer();
        
        if (this.isAnimated && this.getParent() != null)
        {
           AlphaAnimation bgAnimation = new AlphaAnimation(1f, 0f);
           bgAnimation.setDuration(400);
           bgAnimation.setAnimationListener(new Animation.AnimationListener()
           {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    doCloseAd();
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
    
                @Override
                public void onAnimationStart(Animation animation) { }
           });
           
           this.startAnimation(bgAnimation);
        }
        else
        {
            doCloseAd();
        }
    }

    // Hides the view but leaves it attached to the Activity; showAd detaches and re-adds it next
    // time. It then prefetches the next cache entry and notifies the listener.
    private void doCloseAd()
    {
        this.setVisibility(INVISIBLE);
        
        threadPool.execute(new Runnable() 
        {
            public void run() 
            {
                sendCachedRequest();
            }
        });
        
        if(adListener != null)
        {
            adListener.onAdClosed(this);
        }
    }

    // Clears each image view before recycling the matching bitmap held by adInfo, so no view is
    // left drawing a recycled bitmap. The bar views lose their asset images too.
    public void destory()
    {
        if(this.adImageView.getDrawable() != null)
        {
            this.adImageView.setImageBitmap(null);
        }
        if(this.adInfo != null && this.adInfo.adImage != null)
        {
            this.adInfo.adImage.recycle();
            this.adInfo.adImage = null;
        }
        
        if (this.barBgImageView.getDrawable() != null)
        {
            this.barBgImageView.setImageBitmap(null);
        }
        if(this.adInfo != null && this.adInfo.barBgImage != null)
        {
            this.adInfo.barBgImage.recycle();
            this.adInfo.barBgImage = null;
        }
        
        if(this.barTitleImageView.getDrawable() != null)
        {
            this.barTitleImageView.setImageBitmap(null);
        }
        if(this.adInfo != null && this.adInfo.barTitleImage != null)
        {
            this.adInfo.barTitleImage.recycle();
            this.adInfo.barTitleImage = null;
        }
    }
    
}
