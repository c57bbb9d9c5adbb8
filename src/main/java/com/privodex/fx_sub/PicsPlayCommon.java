/*
 * Shared string constants; APP_NAME also names the folder on external storage that holds
 * HangoutManager's hidden .hangout directory.
 */
package com.privodex.fx_sub;

public class PicsPlayCommon {
	public static String APP_NAME 				= "PicsPlay Pro";
	public static String NEW_ICON_STRAIGHTEN 		= "New icon for Straighten is on";
	public static String NEW_ICON_FX				= "New icon for FX is on";
	public static String NEW_ICON_TEXT			= "New icon for Text is on";
	public static String NEW_ICON_PAINT			= "New icon for Paint is on";
	public static String NEW_ICON_STAMP			= "New icon for Stamp is on";
	public static String NEW_ICON_BORDER			= "New icon for Border is on";

}
