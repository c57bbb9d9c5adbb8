/*
 * Shows a picture preview above its tonal histogram and lets the user drag start, middle and end
 * level markers to remap tones, previewing each change and applying it to the full-size picture on
 * request. onCreate builds the bitmaps and views, and a delayed handler message then reads the
 * laid-out container sizes, draws the histogram chart with AChartEngine and attaches the graph and
 * button overlays. Two touch listeners keep those overlays in step, and on release setHistogram
 * turns marker pixels into levels, calls Juliet and rebuilds the preview. compare holds the
 * unedited preview and preview the edited one; cancel and back re-seed Juliet's preview index from
 * compare before freeing both.
 */
package com.privodex.fx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privodex.fx_histogram_sub.HistogramButtonView;
import com.privodex.fx_histogram_sub.HistogramGraphView;
import com.privodex.fx_sub.FlurryLogEventCommon;
import com.privodex.fx_sub.PictureController;
import com.privodex.fx_sub.UndoRedo;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Activity_Color_Histogram extends Activity
{
	private ImageView histogram_pic;
	private RelativeLayout histogram_sub_layout;
	private RelativeLayout image_layout;
	private RelativeLayout button_layout;
	private ImageView histogram_button_compare;
	private TextView histogram_compare_info;
	private LinearLayout histogram_info_layout;
	private WebView histogram_info_webview;
	private ImageView empty_view;
	private TextView empty_text_view;
	/**
	 * Region code of the current locale, used only to pick the help page in histogramInfoListener.
	 */
	private String country;
	
	/**
	 * Graph and button area sizes stay 0 until the delayed handler measures the laid-out
	 * containers; getLevel and getAutoIndex divide by graphW - 20.
	 */
	private int graphH;
	private int graphW;
	private int buttonH;
	private int buttonW;
	
	/**
	 * Chart view that setHistogramInfo replaces on each call.
	 */
	private GraphicalView mChartView;

	private HistogramButtonView buttonView;
	private HistogramGraphView uiView;
	/**
	 * Set once the handler has attached the overlays; onBackPressed does nothing except close the
	 * help page until then.
	 */
	private boolean isViewSet;
	/**
	 * Whether the sub layout should fade back in when the compare press ends; the sub button
	 * toggles it and a compare press sets it only if the layout was visible.
	 */
	private boolean isSubOn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// With no loaded picture the screen can't work, so data is cleared and control returns to
		// the main screen; the return stops the layout code from running.
		if(!PictureController.hasBitmap) 
		{
			PictureController.clearAllData();
			
			Intent intent = new Intent(getApplicationContext(),Activity_Main.class);
			startActivity(intent);
			finish();
			return;
		} 
		
		setContentView(R.layout.activity_color_histogram);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		histogram_pic = (ImageView) findViewById(R.id.histogram_picture);
		histogram_button_compare = (ImageView) findViewById(R.id.histogram_button_compare);
		histogram_sub_layout = (RelativeLayout) findViewById(R.id.histogram_sub_layout);
		image_layout = (RelativeLayout) findViewById(R.id.image_layout);
		button_layout = (RelativeLayout) findViewById(R.id.button_layout);
		histogram_compare_info = (TextView) findViewById(R.id.histogram_compare_info);
		histogram_info_layout = (LinearLayout) findViewById(R.id.histogram_info_layout);
		histogram_info_webview = (WebView) findViewById(R.id.histogram_info_webview);
		histogram_info_webview.setVerticalScrollbarOverlay(true);
		country = getResources().getConfiguration().locale.getCountry();
		empty_view = (ImageView) findViewById(R.id.empty_view);
		empty_text_view = (TextView) findViewById(R.id.empty_text_view);

		// Before API 11 setAlpha takes an int out of 255, so 150 is about 0.59, slightly more
		// see-through than the 0.7 used on newer versions.
		if(PictureController.apiVersion < 11) 
			empty_view.setAlpha(150);
		else
			empty_view.setAlpha(0.7f);
		
		empty_text_view.setText(getString(R.string.basic_process));
		// The processing overlay swallows touches so nothing under it reacts while it is visible.
		empty_view.setOnTouchListener(none_listener);
		empty_text_view.setOnTouchListener(none_listener);
		empty_view.setVisibility(ImageView.VISIBLE);
		histogram_button_compare.setOnTouchListener(compare_listener);
		histogram_pic.setOnTouchListener(compare_listener);
		
		uiView = new HistogramGraphView(this);
		uiView.setOnTouchListener(uiTouchListener);
		
		
		buttonView = new HistogramButtonView(this);
		buttonView.setOnTouchListener(buttonTouchListener);
		
		// Must run before setImageBitmap(preview), since getBitmap creates preview.
		getBitmap();
		
		histogram_pic.setImageBitmap(preview);
		
		// Waits one second so the layouts have been measured; the handler relies on getWidth and
		// getHeight being non-zero.
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			graphW = image_layout.getWidth();
			graphH = image_layout.getHeight();
			
			// The chart is added to image_layout here, before uiView at the end of this method, so
			// the marker overlay is drawn on top of the chart.
			setHistogramInfo();
			

			
			buttonW = button_layout.getWidth();
			buttonH = button_layout.getHeight();
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(buttonW, buttonH);			

			buttonView.setControllViewSize(buttonW, buttonH);
			buttonView.setLayoutParams(params);
			button_layout.addView(buttonView);
			
			// The button size from buttonView becomes uiView's minimum size, so the two overlays
			// must be sized in this order.
			int button_size = buttonView.getButtonSize();
			
			// Height minus 2 with a 2 px top margin matches the chart's layout params, so overlay
			// and chart share the same vertical area.
			params = new RelativeLayout.LayoutParams(graphW, graphH - 2);
			params.setMargins(0, 2, 0, 0);
			
			uiView.setControllViewSize(graphW, graphH - 2);
			uiView.setLayoutParams(params);
			uiView.setMinSize(button_size);
			
			buttonView.invalidate();
			uiView.invalidate();
			
			
			image_layout.addView(uiView);
			
			empty_view.setVisibility(ImageView.INVISIBLE);

			isViewSet = true;
		}

	};

	public void info_none_listener(View v)
	{
		
	}

	/**
	 * Both branches return true, so every event is consumed.
	 */
	private View.OnTouchListener none_listener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
			
			case MotionEvent.ACTION_DOWN:
				return true;
				
			default:
				return true;
			}
		}
	};
	
	/**
	 * Holding the compare button or the picture shows the unedited bitmap with a "Before" label
	 * and hides the sub layout; release or cancel restores the edited preview and the sub layout.
	 */
	private View.OnTouchListener compare_listener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:

					histogram_button_compare
							.setImageResource(R.drawable.fx_sub_compare_on);
					histogram_pic.setImageBitmap(compare);
					histogram_compare_info.setText("Before");
					histogram_compare_info.setVisibility(TextView.VISIBLE);

					// Only a visible sub layout is hidden, and isSubOn is set so the release
					// brings it back.
					if (histogram_sub_layout.isShown())
					{
						histogram_sub_layout.setAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.fade_out));
						histogram_sub_layout.setVisibility(RelativeLayout.INVISIBLE);

						isSubOn = true;
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:

					histogram_button_compare
							.setImageResource(R.drawable.fx_sub_compare);
					histogram_pic.setImageBitmap(preview);
					histogram_compare_info.setVisibility(TextView.INVISIBLE);

					if(isSubOn)
					{
						histogram_sub_layout.setAnimation(AnimationUtils
								.loadAnimation(getApplicationContext(),
										R.anim.fade_in));
						histogram_sub_layout.setVisibility(RelativeLayout.VISIBLE);
					}
					
					// Redraws both overlays once the sub layout is visible again.
					buttonView.invalidate();
					uiView.invalidate();
					return true;
				default:
					return false;
			}
		}
	};
	
	/**
	 * Snapshot of uiView.isLine taken before ACTION_UP is forwarded, so the decision to rebuild
	 * the preview uses the state from the drag.
	 */
	private boolean isLine;
	
	/**
	 * Touches on the graph go to both overlays so they move together; during a drag the dragged
	 * line index is copied to buttonView.
	 */
	View.OnTouchListener uiTouchListener = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					
					uiView.onTouchEvent(event);
					
					buttonView.onTouchEvent(event);
					return true;
					
				case MotionEvent.ACTION_MOVE:
					
					// When the graph reports a line drag, buttonView is given the same index so
					// both overlays move the same marker.
					if(uiView.isLine)
					{
						buttonView.isLine = true;
						buttonView.button_index = uiView.line_index;
					}
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					return true;
					
				case MotionEvent.ACTION_UP:
					
					isLine = uiView.isLine;
					
					uiView.onTouchEvent(event);
					
					buttonView.onTouchEvent(event);

					if(isLine)
						setHistogram();
					
					return true;
					
				default:
					return false;
			}
			
		}
	};

	/**
	 * Mirror of uiTouchListener: touches on the buttons reach both overlays, and a button drag is
	 * copied into uiView's line index.
	 */
	View.OnTouchListener buttonTouchListener = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					
					uiView.onTouchEvent(event);
					
					buttonView.onTouchEvent(event);
					return true;
					
				case MotionEvent.ACTION_MOVE:
					if(buttonView.isLine)
					{
						uiView.isLine = true;
						uiView.line_index = buttonView.button_index;
					}
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					return true;
					
				case MotionEvent.ACTION_UP:
					
					isLine = uiView.isLine;
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					if(isLine)
						setHistogram();
					
					return true;
					
				default:
					return false;
			}
			
		}
	};

	private int start;
	private int end;
	private int middle;
	/**
	 * Converts the marker positions to levels 0..255, applies them through Juliet at preview size,
	 * rebuilds and shows preview, and then re-seeds Juliet's preview index from compare, the
	 * unedited preview.
	 */
	private void setHistogram()
	{

		start = getLevel(uiView.mRect.left);
		end = getLevel(uiView.mRect.right);
		middle = getLevel(uiView.getCenterX());

		// The adjustment is skipped only when all three values are those of the markers' start
		// points; the preview is still rebuilt below.
		if(start != 0 || end != 255 || middle != 128)
		{		
			// Middle is turned into Juliet's percent value relative to start and end before it is
			// passed to the level adjustment.
			middle = Juliet.getPercentValue(middle, start, end) ;
				
			Juliet.setHistogramWithPercentAllIndex(middle, start, end, PictureController.preview_width, PictureController.preview_height);
		}
		
		// The old preview is recycled before a new bitmap of the preview size is created for
		// Juliet to write into.
		removePreviewBitmap();
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

		histogram_pic.setImageBitmap(preview);

		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);

		isLine = false;
	}

	/**
	 * Marker x on the graph to a level: the chart spans x = 10 .. graphW - 10 for levels 0 .. 255.
	 * With graphW = 400, x 200 gives level 128.
	 */
	private int getLevel(float x)
	{
		// Not clamped: with graphW = 400, x = 5 gives -3 and x = 395 gives 258.
		return Math.round((x - 10) * 255 / (graphW - 20));
	}

	/**
	 * First and last histogram bins whose count exceeds 50; if no bin exceeds 50 they keep their
	 * previous values, 0 at first.
	 */
	int auto_start;
	int auto_end;
	
	/**
	 * Auto levels: scans the histogram from both ends for counts above 50, places the markers
	 * there, applies the levels to the preview and re-seeds Juliet's preview index from compare.
	 * If bins 0..19 hold at most 50 and bin 20 holds 80, auto_start is 20.
	 */
	private void getAutoIndex()
	{
		
		int[] index = Juliet.histogramGraph(PictureController.preview_width, PictureController.preview_height);
		
		for(int i = 0; i < index.length; i++)
		{
			if(index[i] > 50)
			{
				auto_start = i;
				break;
			}
		}
		
		for(int i = index.length - 1; i >= 0; i--)
		{
			if(index[i] > 50)
			{
				auto_end = i; 
				break;
			}
		}
		
		// Inverse of getLevel: with graphW = 400 the ratio is 380/255 ≈ 1.49, so bin 200 sits at
		// about 308 px.
		float ratio = ((float) (graphW - 20) / 255);
		uiView.setAutoPosition(10 + ratio * auto_start, 10 + ratio * auto_end);
		
		// The middle button is placed at uiView's rect centre, read after setAutoPosition has
		// moved the rect.
		buttonView.setAutoPosition(10 + ratio * auto_start, uiView.mRect.centerX(), 10 + ratio * auto_end);
		
		uiView.invalidate();
		buttonView.invalidate();
		
 		// Passes 50 as the middle value directly, where setHistogram passes the result of
 		// getPercentValue.
 		Juliet.setHistogramWithPercentAllIndex(50, auto_start, auto_end, PictureController.preview_width, PictureController.preview_height);
		
		removePreviewBitmap();
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

		histogram_pic.setImageBitmap(preview);

		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
	}
	
	/**
	 * Builds one series (NUM is 1) with x as the bin index and y as its count.
	 */
	private XYMultipleSeriesDataset getDataset(int[] data)
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		final int NUM = 1;
		for (int i = 0; i < NUM; i++)
		{
			XYSeries series = new XYSeries("Demo series " + (i + 1));
			for (int k = 0; k < data.length; k++)
			{
				series.add(k, data[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}
	/**
	 * Draws a translucent white line with a translucent white fill below it; point size is set to
	 * 0 in setHistogramInfo.
	 */
	private XYMultipleSeriesRenderer getRenderer()
	{
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.argb(200,255,255,255));
		r.setPointStyle(PointStyle.SQUARE);
		r.setFillBelowLine(true);
		r.setFillBelowLineColor(Color.argb(150, 255, 255, 255));
		r.setFillPoints(false);
		renderer.addSeriesRenderer(r);
		
		// An all-zero margin array, so the chart fills its view with no inner padding.
		renderer.setMargins(new int[4]);
		
		return renderer;
	}
	
	/**
	 * Reads the preview histogram from Juliet and replaces any previous chart with a new line
	 * chart.
	 */
	private void setHistogramInfo()
	{		
		int[] data;
		
		data = Juliet.histogramGraph(PictureController.preview_width, PictureController.preview_height);
		
		XYMultipleSeriesDataset mDataset = getDataset(data);
		XYMultipleSeriesRenderer mRenderer = getRenderer();
		mRenderer.setPointSize(0.f);
		mRenderer.setAntialiasing(true);
		mRenderer.setShowAxes(false);
		mRenderer.setShowLabels(false);
		mRenderer.setShowLegend(false);
		mRenderer.setFitLegend(false);
		
		// Width graphW - 20 with 10 px side margins places bins 0..255 on x = 10 .. graphW - 10,
		// the same span getLevel and getAutoIndex assume.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(graphW - 20, graphH - 2);
		params.setMargins(10, 2, 10, 0);
		
		image_layout.removeView(mChartView);

		mChartView = null;
		mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
		mChartView.setLayoutParams(params);
		image_layout.addView(mChartView);
	}

	private Bitmap preview;
	private Bitmap compare;

	/**
	 * compare receives the unedited preview from Juliet, and preview is a separate mutable copy,
	 * so recycling one leaves the other intact.
	 */
	private void getBitmap()
	{
		removeBitmap();
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
		preview = compare.copy(Bitmap.Config.ARGB_8888, true);
	}
	
	/**
	 * The ImageView is cleared before recycling so it never draws a recycled bitmap; null fields
	 * are skipped, so repeated calls are allowed.
	 */
	private void removeBitmap()
	{
		histogram_pic.setImageBitmap(null);
		if (preview != null) {
			preview.recycle();
			preview = null;
		}
		if (compare != null) {
			compare.recycle();
			compare = null;
		}

	}
	private void removePreviewBitmap(){
		if (preview != null) {
			histogram_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}
	private void removeSubBitmap(){
		uiView.removeBitmap();
		buttonView.removeBitmap();
	}
	
	/**
	 * Toggles the sub layout with a fade, swaps the button icon and records the new state in
	 * isSubOn for the compare listener.
	 */
	public void histogram_button_sub_listener(View v)
	{

		if (histogram_sub_layout.isShown()) { 
			histogram_sub_layout.setAnimation(AnimationUtils
					.loadAnimation(getApplicationContext(), R.anim.fade_out)); 
			histogram_sub_layout.setVisibility(RelativeLayout.INVISIBLE);
			((ImageView)v).setImageResource(R.drawable.color_histogram_graph_off);
			isSubOn = false;
		} else {
			histogram_sub_layout.setAnimation(AnimationUtils
					.loadAnimation(getApplicationContext(), R.anim.fade_in)); 
			histogram_sub_layout.setVisibility(RelativeLayout.VISIBLE);
			((ImageView)v).setImageResource(R.drawable.color_histogram_graph_on);
			isSubOn = true;
		}

	}
	/**
	 * Opens the help page for Korea, Japan or China by region code; any other region gets the
	 * English page.
	 */
	public void histogramInfoListener(View v)
	{
		histogram_info_layout.setVisibility(LinearLayout.VISIBLE);
		
		if(country.equals("KR"))
		histogram_info_webview.loadUrl("file:///android_asset/histogram_kr.html");
		else if(country.equals("JP"))
			histogram_info_webview.loadUrl("file:///android_asset/histogram_jp.html");
		else if(country.equals("CN"))
			histogram_info_webview.loadUrl("file:///android_asset/histogram_cns.html");
		else
			histogram_info_webview.loadUrl("file:///android_asset/histogram_en.html");
			
	}
	
	private void clearWebView(){
		histogram_info_webview.clearView();
		histogram_info_webview.clearCache(true);
		histogram_info_webview.clearHistory();
	}
	public void histogram_info_button_listener(View v)
	{
		
		clearWebView();
		histogram_info_layout.setVisibility(LinearLayout.GONE);
	}

	/**
	 * Puts the markers back to their start points and rebuilds preview as a fresh copy of compare
	 * after re-seeding Juliet from compare.
	 */
	public void histogramResetListener(View v) {

		removePreviewBitmap();
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		uiView.resetPoint();
		buttonView.resetPoint();
		preview = compare.copy(Bitmap.Config.ARGB_8888, true);
		histogram_pic.setImageBitmap(preview);
		
		Toast reset = Toast.makeText(getApplicationContext(), "Reset", Toast.LENGTH_SHORT);
		reset.setGravity(Gravity.CENTER, 0, 0);
		reset.show();
	}
	

	public void histogramAutoListener(View v)
	{
		
		getAutoIndex();
	}

	/**
	 * Shows the processing overlay and posts the work as a message, so this click returns before
	 * the full-size processing runs.
	 */
	public void histogram_button_apply_listener(View v) {

		if(PictureController.apiVersion < 11) 
			empty_view.setAlpha(150);
		else
			empty_view.setAlpha(0.7f);
		
		empty_view.setVisibility(ImageView.VISIBLE);
		empty_text_view.setVisibility(TextView.VISIBLE);

		FlurryLogEventCommon.logEventFlurryDate("Histogram", "Histogram value", "Apply");
		
		apply_handler.sendEmptyMessage(0);

	}

	/**
	 * Applies the current marker levels to the full-size picture, records undo state, makes the
	 * result Juliet's new original and scaled preview, then returns to the main screen.
	 */
	private final Handler apply_handler = new Handler() {
		public final void handleMessage(android.os.Message msg) {

			removeSubBitmap();
			
				UndoRedo urDo = new UndoRedo();
				
				// With an empty undo list, the full-size picture from Juliet is saved first as the
				// starting undo entry.
				if(UndoRedo.list.size() == 0){

					preview = Bitmap.createBitmap(PictureController.width, PictureController.height,Bitmap.Config.ARGB_8888);
					Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
					urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_histogram));
					removeBitmap();
				} 

				Juliet.removePreviewIndex();
				Juliet.changeBitmapIndex();
				
				// Same conversion as setHistogram, but the adjustment runs at the full
				// PictureController.width and height.
				start = getLevel(uiView.mRect.left);
				end = getLevel(uiView.mRect.right);
				middle = getLevel(uiView.getCenterX());

				if(start != 0 || end != 255 || middle != 128)
				{							
					middle = Juliet.getPercentValue(middle, start, end);
						
					Juliet.setHistogramWithPercentAllIndex(middle, start, end, PictureController.width, PictureController.height);
				}
				
				removeBitmap();
				
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height,Bitmap.Config.ARGB_8888);
				Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);

				// The redo list is cleared before the new result is saved, since a new edit ends
				// any redo chain.
				urDo.removeRedoList(getApplicationContext());
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_histogram));

				Juliet.removeAllIndex();
				Juliet.setOriginalIndex(preview);

				Bitmap full = preview;
				// createScaledBitmap can return the source itself when the sizes already match, so
				// full is recycled only when a new bitmap came back.
				preview = Bitmap.createScaledBitmap(full, PictureController.preview_width, PictureController.preview_height, true);
				if (full != preview) full.recycle();
				
				Juliet.setPreviewIndex(preview);
				
				removeBitmap();
				
				
				Intent intent_main = new Intent(getApplicationContext(),Activity_Main.class);
				startActivity(intent_main);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
	};
	/**
	 * Discards the edit: Juliet's preview index is re-seeded from compare before removeBitmap
	 * recycles compare, then control returns to the main screen.
	 */
	public void histogram_button_cancel_listener(View v) {
		empty_view.setVisibility(ImageView.VISIBLE);
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		removeBitmap();
	
		removeSubBitmap();
		
		Intent intent_main = new Intent(this,Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}

	/**
	 * Back first closes an open help page; otherwise it leaves like cancel, but only after the
	 * overlays are set up.
	 */
	@Override
	public void onBackPressed() {
		if (histogram_info_layout.isShown()) {
			clearWebView();
			histogram_info_layout.setVisibility(LinearLayout.GONE);
		} else if(isViewSet) {
			empty_view.setVisibility(ImageView.VISIBLE);
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);
			removeBitmap();
			
			removeSubBitmap();
			
			Intent intent_main = new Intent(this,Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

}
