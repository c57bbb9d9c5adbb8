/*
 * Declares, as static methods, the Java entry points into the native library loaded under the name
 * "BitmapIO", plus two small helpers written in Java. The class holds no fields, so nothing on the
 * Java side keeps state between calls. Every native method takes only primitives, int arrays and
 * android.graphics.Bitmap references, and only five of them return a value. The static initializer
 * runs when the class is first initialized, which happens before the first call to any of its
 * static methods, so the library is loaded before any native method is reached.
 */
package com.privodex.fx;

import android.graphics.Bitmap;

/**
 * Every member is static, so the class is used through its name; an instance made through the
 * implicit public constructor has no fields of its own.
 */
public class Juliet {

    // Flip
    public native static void                       flipBitmapIndex(boolean isHorizontal, boolean isVertical, int start, int end);
    /**
     * Unlike flipBitmapIndex, this variant takes a Bitmap reference in place of the start and end
     * ints, while the same pair of flip flags is passed in both.
     */
    public native static void                       flipBitmap(boolean isHorizontal, boolean isVertical, Bitmap mBitmap);

    // Rotate
    public native static void                       rotate90Index(int start, int end);
    /**
     * The three rotation entry points share one signature of two ints and no return value, so each
     * call differs only in which native function it binds to.
     */
    public native static void                       rotate180Index(int start, int end);
    public native static void                       rotate270Index(int start, int end);

    /**
     * Native methods carry no Java body, so argument ranges and null handling for every call below
     * are set entirely by the library; nothing on this side validates them before the call.
     */
    public native static void 	                    setOriginalIndex(Bitmap mBitmap);
    public native static void                       setCompareIndex(Bitmap mBitmap);
    /**
     * This and the next declaration take the same float and two int parameters and differ only in
     * the native function they reach.
     */
    public native static void 	                    setBilateralBlur(float sigma_space, int radius, int pass);
    public native static void 	                    setBilateralBlurSmallImage(float sigma_space, int radius, int pass);
    public native static void                       getOriginalIndex(int start, int end, Bitmap mBitmap);
    public native static void                       changePreTextureToBlurIndex();
    public native static void                       getTextureIndex(Bitmap mBitmap);
    public native static void                       setTextureIndex(int color, int width, Bitmap mBitmap);
    public native static void                       setThumbTextureIndex(int color, int width, Bitmap mBitmap);
    /**
     * Many declarations from here on place an int start and an int end around their other
     * arguments, some omit end, and the order varies (the float comes first here but second in
     * setMultiplyAllIndex), so arguments must follow each exact signature.
     */
    public native static void                       setTintAllIndex(float hue, int start, int end);
    public native static void                       setWhiteBalanceAllIndex(float temp, int start, int end);
    public native static void                       setVignettingWithAlphaAllIndex(float alpha, int start, int end);
    public native static void                       setVignettingWithColorAllIndex(float alpha, int start, int end, int color);
    public native static void 	                    setEllipseVignettingWithColorAllIndex(int start, int x, int y, int r, int end, float center, float sigma, float value1, float value2);
    public native static void                       setLiveBitmap(float alpha, float bright, float contrast, float size, float rot, Bitmap mBitmap);
    public native static void                       setLiveIndex(Bitmap mBitmap);
    public native static void                       setAlphaBlendIndexForList(int start, int end, int alpha);
    public native static void                       setAlphaBlendIndexForPainting(Bitmap mBitmap);
    public native static void                       changeOriTextureToBlurIndex();
    public native static void                       removeTextureIndex();
    public native static void                       removeCompareIndex();
    public native static void                       removeAllIndex();


    public native static void                       setColorDodge(Bitmap mBitmap);
    public native static void                       setChannelSwap(int channel1, int channel2, int progress);
    public native static void                       setNewHDR(int start, int end);
    public native static void                       setOutfocusMaskAllIndex(int start, int x, int y, int r, float center, float sigma);
    public native static void                       setEllipseOutfocusMaskAllIndex(int start, int x, int y, int r, float center, float sigma1, float sigma2, float value);
    public native static void                       setMultiplyAllIndex(int start, float temp, int end, int count);
    /**
     * One of the five native methods that return a value; the int array comes straight from the
     * library.
     */
    public native static int[]                      setUserStamp(Bitmap mBitmap);
    public native static void                       setScaleStamp(int rotate, int flip_horizontal, int flip_vertical, int alpha, int thumb, int pos, Bitmap mBitmap);
    public native static void                       setMiniatureMaskAllIndex( int start, int x,  int y, int r,  float center, float sigma, float value);
    public native static void                       setOverlayAllIndex(int start, int end);
    public native static void                       setSelectiveColorAllIndex(float center, float sigma, int start, int end);
    public native static void                       setScreenAllIndex(int start, int end);
    public native static void                       setContrastBrightnessAllIndex(int start, float contrast, int brightness, int end);
    public native static void                       setScreenRGB(int start, int r, int g, int b, int end);
    public native static void                       setOverlayRGB(int start, int r, int g, int b, int end);
    public native static void                       setGrayScaleAllIndex(int start, int end);
    public native static void                       setGrayScaleAllIndexWithAlpha(int start, int end, float alpha);
    public native static void                       setSoftLightChennelBlend(int start, int r, int g, int b, int end);
    public native static void                       setHueSaturationAllIndex(float center, float sigma, int start, int end);
    /**
     * One of two declarations that take an int array, here followed by a boolean after the end
     * value.
     */
    public native static void                       setCurvesIndexRGBIndex(int start, int[] center, int sigma, int end, boolean isShader);
    public native static void                       setInvertIndex(int start, int end);
    public native static void                       setStackBlurAllIndex(int start, int radius, int y);
    public native static void                       setStackBlurFilter(int start, int scaleFactor, int radius);
    public native static void                       setBorderToPicture(boolean siz, Bitmap mBitmap);
    public native static void                       setResizeBicubic(Bitmap input, Bitmap output);
    public native static void                       setResizeBilinearIndex(boolean ratio, int width, int height, Bitmap mBitmap);
    public native static void                       setCropAllIndex(int start, int x, int y, int r, int end);
    public native static void 	                    setColorizeIndex(float center, int sigma, int intensity);
    public native static void                       setMakeUpAllIndex(int center, int sigma);
    public native static void                       removePreviewIndex();
    public native static void                       removeTiltIndex();
    public native static void                       removeStackBlur();
    public native static void                       setGrayChannelAllIndex(int start, int x, int end);
    public native static void                       setHistogramWithPercentAllIndex(int start, int x, int y, int end, int r);
    public native static void                       setCurvesIndexRGBIndexWithAlpha(int start, int[] color, float alpha, int x, int end);
    /**
     * Returns an int array; histogramGraph below is a plain Java wrapper around exactly this call.
     */
    public native static int[]                      getHistogramGraphIndex(int x, int y);

    public native static void                       changeBitmapIndex();
    public native static void 	                    getCompareIndex(int width, int height, Bitmap mBitmap);
    public native static void 	                    setPreviewIndex(Bitmap mBitmap);
    public native static void 	                    getPreviewIndex(int width, int height, Bitmap mBitmap);
    /**
     * This, checkBlurIndex and getBlurIndex are the three boolean returns; the remaining methods
     * without an array result return void.
     */
    public native static boolean 	                checkTextureIndex();
    public native static boolean 	                checkBlurIndex();
    public native static void 	                    changeThumbPreviewIndex();
    public native static void 	                    getThumbnailIndex(int width, int height, Bitmap mBitmap);
    public native static void                       setThumbnailIndex(Bitmap mBitmap);
    public native static void                       removeThumnailIndex();

    public native static void 	                    setResizeBilinearThumbnail(int start, int width, int height, int end);
    public native static void                       setCopyCompareIndex(int start, int end);
    public native static void                       setOverlaySelf(int start, int end);
    public native static void                       setHighPassAllIndex(int start, int end);
    public native static void                       setHalfAllIndex( int start, int x, int y, int r, int s, int t, float center, float sigma, int end, int degree);
    public native static void                       setOverlayRAllIndex(int start, int end);
    public native static void                       setOverlayPattern(int start, int x, int y, int end);
    public native static void                       setSoftLightTextureBlend(int start, int r, float g);
    public native static boolean 	                getBlurIndex(Bitmap mBitmap);
    public native static void                       setBlurIndex(Bitmap mBitmap);
    public native static void                       setAlphaBlendIndex(int start, Bitmap mBitmap);
    public native static void                       setExclusionIndex(int start, int x, int y, int r, int end);
    public native static void 	                    setAlphaBlendForBilaterBlur(int start, Bitmap mBitmap);
	public native static void 	                    setColorDodgeBlurIndex(int start, int x, int y);

    // Border frames (Activity_Border_Border)
    public native static void                       setSystemFrameIndex(boolean isBlack, int size, int width, int height);
    /**
     * The frame declarations take explicit width and height ints; only setPatternFrame and
     * getBorderIndex add a Bitmap, and setBorderIndex takes a Bitmap alone.
     */
    public native static void                       setSystemFramePolaroidIndex(int size, int size_bottom, int width, int height);
    public native static void                       setSystemFrameCinemaIndex(int size, int width, int height);
    public native static void                       setSystemFrameGrayIndex(int size, int width, int height);
    public native static void                       setPatternFrame(int width, int height, int pattern_size, Bitmap mBitmap);
    public native static void                       setBorderIndex(Bitmap mBitmap);
    public native static void                       getBorderIndex(int width, int height, Bitmap mBitmap);

    /**
     * Forwards x and y unchanged and returns the native array reference as it is, adding no checks
     * and no copy.
     */
    public static int[] histogramGraph(int x, int y) {
        return getHistogramGraphIndex(x, y);
    }

    /**
     * Maps where start sits on the span from begin to total onto 0..100, using float division and
     * then truncating toward zero: start 75, begin 50 and total 150 give 25 / 100 * 100 = 25.
     * Nothing clamps the result, so start below begin gives a negative value and start past total
     * gives more than 100. When total equals begin, the division yields Infinity or NaN, which the
     * int cast turns into Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
     */
    public static int getPercentValue(int start, int begin, int total) {
        // The float cast on the numerator prevents integer division, which would turn every
        // in-range ratio into 0, or into 1 when start equals total.
        return (int) ((float) (start - begin) / (total - begin) * 100);
    }


    static {
        // The platform maps the name to its native library file; if that file cannot be loaded,
        // class initialization fails with UnsatisfiedLinkError and the class cannot be used
        // afterwards.
        System.loadLibrary("BitmapIO");
    }
}
