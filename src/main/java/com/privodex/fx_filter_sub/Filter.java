/*
 * Runs a filter as an ordered list of steps, each an Object array whose element 0 is a short
 * effect code and whose other elements are that effect's arguments. process() walks the list in
 * order and sends each step to static Juliet calls over width by height pixels, so setSize must be
 * called first. Several steps apply a stack blur in Juliet, then run a mask or blend, then remove
 * the blur. The texture step hands a decoded bitmap to Juliet through FilterTexture.
 */
package com.privodex.fx_filter_sub;

import com.privodex.fx.Juliet;
import com.privodex.fx_sub.PictureController;

import java.util.ArrayList;

public class Filter {
	
	/**
	 * Effect codes matched against element 0 of each step; process casts that element to Short, so
	 * steps must store these codes as shorts.
	 */
	public static final short Gray = 0, WB = 1, Tint= 2, ConBright = 3, HueSat = 4, Selective = 5,
			Histogram = 6, Curve = 7, Vignetting = 8, Blur = 9, Outfocus = 10, Miniature = 11, HighPass = 12,
			HDR = 13, ColorDodge = 14, Invert = 15, Exclusion = 16,  Colorize = 17, Overlay_Texture = 18, Overlay_RGB = 19, 
			Overlay_Self= 20, Screen_Texture = 21, Screen_RGB = 22, MakeUp = 23, HalfSkyGround = 24, ChannelSwap= 25, GrayChannel = 26, 
			SoftLight = 27, AlphaBlend = 28, Multiply = 29;
	
	// Effect handled on the Java side: loads a texture bitmap into Juliet
	public static final short Set_Texture_Bitmap_to_Juliet = 9999; 
	
	/**
	 * Blur radius set only by setSize as one seventieth of the longer side, e.g. 1400x1050 gives
	 * 20; it stays 0 until setSize runs.
	 */
	private int blurStrong;
	
	/**
	 * Reused for every Curve step; the curve comes from filterName, not from step arguments.
	 */
	private FilterCurveIndex filterCurve = new FilterCurveIndex();
	
	/**
	 * startY and endY are taken from the constructor's start and end; width and height come from
	 * setSize.
	 */
	public int width, height, filterID, endY,  startY;
	
	public boolean isFavorites, needTexture;
	
	public String groupName, filterName;

	/**
	 * auto_start and auto_end are filled by getAutoIndex; x and y hold mask centres for Outfocus
	 * and Miniature.
	 */
	private int auto_start,  auto_end, x = 0, y = 0;
	/**
	 * Mask radii, recomputed by each Outfocus or Miniature step from the side picked by
	 * PictureController.viewType.
	 */
	private float inner = 0, outter = 0;	
	
	/**
	 * View-type codes that getViewType passes to Juliet for ColorDodge and Multiply.
	 */
	private final	int ORIGINAL = 100, PREVIEW = 200, COMPARE = 300, THUMBNAIL = 400;
	
	private ArrayList<Object[]> function;
	
	/**
	 * New filters start outside favourites; the step list is kept by reference, not copied.
	 */
	public Filter(String groupName, String filterName, int start, int end, ArrayList<Object[]> f){
		this.groupName = groupName;
		this.filterName = filterName;
		this.isFavorites = false;
		this.startY = start;
		this.endY = end;
		this.function = f;
	}
	
	public void setFilterID(int ID){
		this.filterID =ID;
	}
	
	/**
	 * For example, 1000x800 gives a longer side of 1000 and blurStrong 14 by integer division.
	 */
	public void setSize(int w, int h){
		this.width = w;
		this.height =h;
		int temp = Math.max(this.width, this.height);
		this.blurStrong = temp/70;
	}
	
	/**
	 * Full picture width gives ORIGINAL; otherwise anything not at thumbnail width gives PREVIEW,
	 * except Sketch and Cartoon, which get THUMBNAIL whenever they are not at full width.
	 */
	private int getViewType(){
		
		if(width == PictureController.width)
			return ORIGINAL;
		else if(width != PictureController.thumb_w && !filterName.equals("Sketch") && !filterName.equals("Cartoon"))
			return PREVIEW;
		else
			return THUMBNAIL;
	}
	
	/**
	 * Codes with no matching case are skipped. A step whose elements have other types than its
	 * case expects throws ClassCastException.
	 */
	public void process(){
		for(int i = 0; i<function.size(); i++){
			switch((Short)function.get(i)[0]){
			case Gray:
				Juliet.setGrayScaleAllIndexWithAlpha(this.width, this.height, (Float)function.get(i)[1]);
				break;
			case WB:
				Juliet.setWhiteBalanceAllIndex((Float)function.get(i)[1], this.width, this.height);
				break;
			case Tint:
				Juliet.setTintAllIndex((Float)function.get(i)[1], this.width, this.height);
				break;
			case ConBright:
				Juliet.setContrastBrightnessAllIndex((Integer)function.get(i)[1], (Float)function.get(i)[2], this.width, this.height);
				break;
			case HueSat:
				Juliet.setHueSaturationAllIndex((Float)function.get(i)[1], (Float)function.get(i)[2], this.width, this.height);
				break;
			case Selective:
				// Argument 1 picks one of three preset value pairs; any value other than 0, 1 or 2
				// leaves the image unchanged.
				if((Integer)function.get(i)[1] == 0)
					Juliet.setSelectiveColorAllIndex(0.9f, 0.5f, this.width, this.height);
				else if((Integer)function.get(i)[1] == 1)
					Juliet.setSelectiveColorAllIndex(0.32f, 0.4f, this.width, this.height);
				else if((Integer)function.get(i)[1] == 2)
					Juliet.setSelectiveColorAllIndex(0.6f, 0.42f, this.width, this.height);
				break;
			case Histogram:
				// Argument 1 true uses auto levels at percent 50; false builds the percent with
				// Juliet.getPercentValue from arguments 2 to 4 and uses 3 and 4 as the range.
				if((Boolean)function.get(i)[1]){
					// Must run before the call below, which reads the auto_start and auto_end it
					// sets.
					getAutoIndex();
					Juliet.setHistogramWithPercentAllIndex(50, auto_start, auto_end, this.width, this.height);
				}
				else{
					int temp = Juliet.getPercentValue((Integer)function.get(i)[2], (Integer)function.get(i)[3], (Integer)function.get(i)[4]); 
					Juliet.setHistogramWithPercentAllIndex(temp, (Integer)function.get(i)[3], (Integer)function.get(i)[4], this.width, this.height);
					}
				break;
			case Curve:
				// Reset afterwards so the shared curve object starts clean on the next Curve step.
				this.filterCurve.setFilterCurve(filterName);
				this.filterCurve.process(this.width, this.height);
				this.filterCurve.reset();
				break;
			case Vignetting:
				Juliet.setVignettingWithAlphaAllIndex((Float)function.get(i)[1], this.width, this.height);
				break;
			case Blur:
				// The only blur case that calls setStackBlurFilter instead of the
				// setStackBlurAllIndex and removeStackBlur pair.
				Juliet.setStackBlurFilter(blurStrong, this.width, this.height);
				break;
			case Outfocus:
				// The blur must be in place before the mask call and is removed after it; the same
				// order holds for Miniature, HighPass, HDR and MakeUp.
				Juliet.setStackBlurAllIndex(blurStrong, this.width, this.height);
				// Integer division happens before the float store: a height of 801 gives inner 200
				// and outter 400.
				if(PictureController.viewType == PictureController.WIDTH){
					inner = this.height / 4; 
					outter = this.height/2;
				}
				else{
					inner = this.width/4;
					outter = this.width/2;
				}
				// Argument 1 places the focus at the left quarter, the centre or the right
				// quarter; for 1000x800 the centres are (250,400), (500,400) and (750,400).
				if((Integer)function.get(i)[1] == 0){
					x = this.width / 4; 
					y = this.height / 2;
					Juliet.setOutfocusMaskAllIndex(x, y, this.width, this.height, inner, outter);
				}
				else if((Integer)function.get(i)[1] == 1)
					Juliet.setOutfocusMaskAllIndex(this.width / 2, this.height / 2, this.width, this.height, inner, outter);
				else if((Integer)function.get(i)[1] == 2){
					x = this.width - (this.width / 4);
					y = this.height / 2;
					Juliet.setOutfocusMaskAllIndex(x, y, this.width, this.height, inner, outter);
				}
				Juliet.removeStackBlur();
				break;
			case Miniature:
				// Arguments 0 to 2 place a band at angle 0 at the top quarter, middle or bottom
				// quarter; 3 to 5 place it at angle 90 at the left quarter, middle or right
				// quarter. The band sizes are width/5 and height/5, e.g. 200 and 160 for 1000x800.
				Juliet.setStackBlurAllIndex(blurStrong, this.width, this.height);
				if(PictureController.viewType == PictureController.WIDTH){
					inner = this.height / 3; 
					outter = this.height/2;
				}
				else{
					inner = this.width/3;
					outter = this.width/2;
				}
				if((Integer)function.get(i)[1] == 0){
					x = this.width / 2; 
					y = this.height / 4;
					Juliet.setMiniatureMaskAllIndex(x, y, this.width, this.height, this.width/5, this.height/5, 0);
				}
				else if((Integer)function.get(i)[1] == 1){
					Juliet.setMiniatureMaskAllIndex(this.width / 2, this.height / 2, this.width, this.height, this.width/5, this.height/5, 0);
				}
				else if((Integer)function.get(i)[1] == 2){
					x = this.width / 2;
					y = this.height  - (this.height / 4);
					Juliet.setMiniatureMaskAllIndex(x, y, this.width, this.height, this.width/5, this.height/5, 0);
				}
				else if((Integer)function.get(i)[1] == 3){
					x = this.width / 4; 
					y = this.height / 2;
					Juliet.setMiniatureMaskAllIndex(x, y, this.width, this.height, this.width/5, this.height/5, 90);
				}
				else if((Integer)function.get(i)[1] == 4){
					Juliet.setMiniatureMaskAllIndex(this.width / 2, this.height / 2, this.width, this.height, this.width/5, this.height/5, 90);
				}
				else if((Integer)function.get(i)[1] == 5){
					x = this.width - (this.width / 4);
					y = this.height / 2;
					Juliet.setMiniatureMaskAllIndex(x, y, this.width, this.height, this.width/5, this.height/5, 90);
					}
				Juliet.removeStackBlur();
							break;
			case HighPass:
				// HighPass and HDR share one order: blur, filter, overlay, then remove the blur.
				Juliet.setStackBlurAllIndex(blurStrong, this.width, this.height);
				Juliet.setHighPassAllIndex(this.width, this.height);
				Juliet.setOverlayAllIndex(this.width, this.height);
				Juliet.removeStackBlur();
				break;
			case HDR:
				Juliet.setStackBlurAllIndex(blurStrong, this.width, this.height);
				Juliet.setNewHDR(this.width, this.height);
				Juliet.setOverlayAllIndex(this.width, this.height);
				Juliet.removeStackBlur();
				break;
			case ColorDodge:
				// Gets the view type from getViewType, so its result depends on the current width.
				Juliet.setColorDodgeBlurIndex(getViewType(), this.width, this.height);
				break;
			case Invert:
				Juliet.setInvertIndex(this.width, this.height);
				break;
			case Exclusion:
				Juliet.setExclusionIndex((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], this.width,this.height);
				break;
			case Colorize:
				Juliet.setColorizeIndex((Float)function.get(i)[1], this.width, this.height);
				break;
			case Overlay_Texture:
				Juliet.setOverlayAllIndex(this.width, this.height);
				break;
			case Overlay_RGB:
				Juliet.setOverlayRGB((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], this.width, this.height);
				break;
			case Overlay_Self:
				Juliet.setOverlaySelf(this.width, this.height);
				break;
			case Screen_Texture:
				Juliet.setScreenAllIndex(this.width, this.height);
				break;
			case Screen_RGB:
				Juliet.setScreenRGB((Integer)function.get(i)[1], (Integer)function.get(i)[2], (Integer)function.get(i)[3], this.width, this.height);
				break;
			case MakeUp:
				Juliet.setStackBlurAllIndex(blurStrong, this.width, this.height);
				Juliet.setScreenAllIndex(this.width, this.height);
				Juliet.removeStackBlur();
				break;
			case HalfSkyGround:
				// Arguments 1 to 6 are read as Integers and 7 and 8 as Floats.
				Juliet.setHalfAllIndex(( Integer)function.get(i)[1], (Integer)function.get(i)[2], 
						(Integer)function.get(i)[3], (Integer)function.get(i)[4], (Integer)function.get(i)[5], (Integer)function.get(i)[6],
							(Float)function.get(i)[7], (Float)function.get(i)[8], this.width, this.height);
				break;
			case ChannelSwap:
				Juliet.setChannelSwap((Integer)function.get(i)[1], this.width, this.height);
				break;
			case GrayChannel:
				Juliet.setGrayChannelAllIndex((Integer)function.get(i)[1], this.width, this.height);
				break;
			case SoftLight:
				// True blends with the texture using the Float at index 5; false blends channels
				// using the Integers at indexes 2 to 4.
				if((Boolean)function.get(i)[1])
					Juliet.setSoftLightTextureBlend(this.width, this.height, (Float)function.get(i)[5]);
				else
					Juliet.setSoftLightChennelBlend(this.width, this.height, (Integer)function.get(i)[2], (Integer)function.get(i)[3], (Integer)function.get(i)[4]);
				break;
			case Multiply:
				Juliet.setMultiplyAllIndex(getViewType(), (Integer)function.get(i)[1], this.width, this.height);
				break;
			case Set_Texture_Bitmap_to_Juliet:
				// Argument 1 becomes effect_position, which picks the Venus behaviour in
				// FilterTexture; the Resources come from the static FilterAdapter.context.
				FilterTexture.setTextureResource(FilterAdapter.context.getResources(), filterName, this.width, this.height, (Integer)function.get(i)[1], blurStrong);
				break;
			}
		}
	}
	
	// Finds the first and last histogram bins above the threshold for auto levels
	private void getAutoIndex(){
		// The start gets a +10 offset: if bin 12 is the first above 50 and bin 240 the last, the
		// range is 22 to 240. If no bin exceeds 50, both fields keep their previous values.
		int temp[] = Juliet.histogramGraph(this.width, this.height);
		for(int i = 0; i < temp.length; i++){
			if(temp[i] > 50){
				auto_start = i + 10;
				break;
			}
		}
		for(int i = temp.length - 1; i >= 0; i--){
			if(temp[i] > 50){
				auto_end = i;
				break;
			}
		}
	}

}
