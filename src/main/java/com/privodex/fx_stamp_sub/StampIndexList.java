/*
 * Maps a stamp group number and a position inside that group to Android drawable resource ids, for
 * full-size stamps, their thumbnails and each group's small icon. Six group constants, 0 to 5,
 * each select a pair of parallel arrays, and one position picks the same stamp from both arrays of
 * the pair. A caller gets the number of groups from getGroupTotalCount and a group's length from
 * getStampGroupSize, then looks up ids for positions 0 up to that length minus one. All data is
 * static and set when the class loads, so no instance is needed.
 */
package com.privodex.fx_stamp_sub;

import com.privodex.fx.R;

/**
 * Holds only static tables and lookups. Adding a group means adding an icon, two arrays and a case
 * in each of the three switch methods.
 */
public class StampIndexList {

	/**
	 * The group numbers double as indexes into group_icon_s, so their order must match that
	 * array's entries.
	 */
	public static final int STAMP_GROUP_COTTON		= 0;
	public static final int STAMP_GROUP_BLACK		= 1;
	public static final int STAMP_GROUP_WHITE		= 2;
	public static final int STAMP_GROUP_PRINCESS	= 3;
	public static final int STAMP_GROUP_LOVELY		= 4;
	/**
	 * This group is served by the basic_stamp and basic_stamp_ThumbIds arrays in every switch
	 * below, not by arrays of its own.
	 */
	public static final int STAMP_GROUP_HEART		= 5;
	
	
	/**
	 * Returns 6 here, one per icon entry. The count therefore grows only when an icon is added to
	 * group_icon_s.
	 */
	public static int getGroupTotalCount(){
		return group_icon_s.length;
	}

	/**
	 * Index i is the icon for group constant i: cotton is 0 and heart is 5, matching the constants
	 * above.
	 */
	public static final Integer[] group_icon_s = {
		R.drawable.stamp_shop_icon_cotton_s,
		R.drawable.stamp_shop_icon_black_s,
		R.drawable.stamp_shop_icon_white_s,
		R.drawable.stamp_shop_icon_princess_s,
		R.drawable.stamp_shop_icon_lovely_s,
		R.drawable.stamp_shop_icon_heart_s,
	};

	/**
	 * 32 full-size ids, used for STAMP_GROUP_HEART. Its thumbnail partner is basic_stamp_ThumbIds,
	 * which must stay the same length and order.
	 */
	public static final Integer[] basic_stamp = {
		R.drawable.basic_stamp_1,
		R.drawable.basic_stamp_2,
		R.drawable.basic_stamp_3,
		R.drawable.basic_stamp_4,
		R.drawable.basic_stamp_5,
		R.drawable.basic_stamp_6,
		R.drawable.basic_stamp_7,
		R.drawable.basic_stamp_8,
		R.drawable.basic_stamp_9,
		R.drawable.basic_stamp_10,
		R.drawable.basic_stamp_11,
		R.drawable.basic_stamp_12, 
		R.drawable.basic_stamp_13,
		R.drawable.basic_stamp_14,
		R.drawable.basic_stamp_15,
		R.drawable.basic_stamp_16,
		R.drawable.basic_stamp_17,
		R.drawable.basic_stamp_18,
		R.drawable.basic_stamp_19,
		R.drawable.basic_stamp_20,
		R.drawable.basic_stamp_21,
		R.drawable.basic_stamp_22,
		R.drawable.basic_stamp_23,
		R.drawable.basic_stamp_24,
		R.drawable.basic_stamp_25,
		R.drawable.basic_stamp_26,
		R.drawable.basic_stamp_27, 
		R.drawable.basic_stamp_28,
		R.drawable.basic_stamp_29, 
		R.drawable.basic_stamp_30,
		R.drawable.basic_stamp_31, 
		R.drawable.basic_stamp_32
	};
	
	/**
	 * 20 full-size ids, paired position for position with princess_stamp_ThumbIds.
	 */
	public static final Integer[] princess_stamp = {
		R.drawable.princess_stamp_1,
		R.drawable.princess_stamp_2,
		R.drawable.princess_stamp_3,
		R.drawable.princess_stamp_4,
		R.drawable.princess_stamp_5,
		R.drawable.princess_stamp_6,
		R.drawable.princess_stamp_7,
		R.drawable.princess_stamp_8,
		R.drawable.princess_stamp_9,
		R.drawable.princess_stamp_10,
		R.drawable.princess_stamp_11,
		R.drawable.princess_stamp_12,
		R.drawable.princess_stamp_13,
		R.drawable.princess_stamp_14,
		R.drawable.princess_stamp_15,
		R.drawable.princess_stamp_16,
		R.drawable.princess_stamp_17,
		R.drawable.princess_stamp_18,
		R.drawable.princess_stamp_19,
		R.drawable.princess_stamp_20,
	};
	
	/**
	 * 32 full-size ids, paired with black_stamp_ThumbIds.
	 */
	public static final Integer[] black_stamp = {
		R.drawable.black_stamp_1,
		R.drawable.black_stamp_2,
		R.drawable.black_stamp_3,
		R.drawable.black_stamp_4,
		R.drawable.black_stamp_5,
		R.drawable.black_stamp_6,
		R.drawable.black_stamp_7,
		R.drawable.black_stamp_8,
		R.drawable.black_stamp_9,
		R.drawable.black_stamp_10,
		R.drawable.black_stamp_11,
		R.drawable.black_stamp_12,
		R.drawable.black_stamp_13,
		R.drawable.black_stamp_14,
		R.drawable.black_stamp_15,
		R.drawable.black_stamp_16,
		R.drawable.black_stamp_17,
		R.drawable.black_stamp_18,
		R.drawable.black_stamp_19,
		R.drawable.black_stamp_20,
		R.drawable.black_stamp_21,
		R.drawable.black_stamp_22,
		R.drawable.black_stamp_23,
		R.drawable.black_stamp_24,
		R.drawable.black_stamp_25,
		R.drawable.black_stamp_26,
		R.drawable.black_stamp_27,
		R.drawable.black_stamp_28,
		R.drawable.black_stamp_29,
		R.drawable.black_stamp_30,
		R.drawable.black_stamp_31,
		R.drawable.black_stamp_32,
	};
	
	/**
	 * 24 full-size ids, paired with white_stamp_ThumbIds.
	 */
	public static final Integer[] white_stamp = {
		R.drawable.white_stamp_1,
		R.drawable.white_stamp_2,
		R.drawable.white_stamp_3,
		R.drawable.white_stamp_4,
		R.drawable.white_stamp_5,
		R.drawable.white_stamp_6,
		R.drawable.white_stamp_7,
		R.drawable.white_stamp_8,
		R.drawable.white_stamp_9,
		R.drawable.white_stamp_10,
		R.drawable.white_stamp_11,
		R.drawable.white_stamp_12,
		R.drawable.white_stamp_13,
		R.drawable.white_stamp_14,
		R.drawable.white_stamp_15,
		R.drawable.white_stamp_16,
		R.drawable.white_stamp_17,
		R.drawable.white_stamp_18,
		R.drawable.white_stamp_19,
		R.drawable.white_stamp_20,
		R.drawable.white_stamp_21,
		R.drawable.white_stamp_22,
		R.drawable.white_stamp_23,
		R.drawable.white_stamp_24,
		
	};
	
	/**
	 * 20 full-size ids, paired with lovely_stamp_ThumbIds.
	 */
	public static final Integer[] lovely_stamp = {
		R.drawable.lovely_stamp_1,
		R.drawable.lovely_stamp_2,
		R.drawable.lovely_stamp_3,
		R.drawable.lovely_stamp_4,
		R.drawable.lovely_stamp_5,
		R.drawable.lovely_stamp_6,
		R.drawable.lovely_stamp_7,
		R.drawable.lovely_stamp_8,
		R.drawable.lovely_stamp_9,
		R.drawable.lovely_stamp_10,
		R.drawable.lovely_stamp_11,
		R.drawable.lovely_stamp_12,
		R.drawable.lovely_stamp_13,
		R.drawable.lovely_stamp_14,
		R.drawable.lovely_stamp_15,
		R.drawable.lovely_stamp_16,
		R.drawable.lovely_stamp_17,
		R.drawable.lovely_stamp_18,
		R.drawable.lovely_stamp_19,
		R.drawable.lovely_stamp_20
	};
	
	/**
	 * 24 full-size ids, paired with cotton_stamp_ThumbIds; the resource names here use two-digit
	 * numbers.
	 */
	public static final Integer[] cotton_stamp = {
		R.drawable.cotton_01,
		R.drawable.cotton_02,
		R.drawable.cotton_03,
		R.drawable.cotton_04,
		R.drawable.cotton_05,
		R.drawable.cotton_06,
		R.drawable.cotton_07,
		R.drawable.cotton_08,
		R.drawable.cotton_09,
		R.drawable.cotton_10,
		R.drawable.cotton_11,
		R.drawable.cotton_12,
		R.drawable.cotton_13,
		R.drawable.cotton_14,
		R.drawable.cotton_15,
		R.drawable.cotton_16, 
		R.drawable.cotton_17,
		R.drawable.cotton_18,
		R.drawable.cotton_19,
		R.drawable.cotton_20, 
		R.drawable.cotton_21,
		R.drawable.cotton_22,
		R.drawable.cotton_23,
		R.drawable.cotton_24
	};
	
	
	
	/**
	 * Thumbnails line up with the full-size arrays by position, so entry k here shows the same
	 * stamp as basic_stamp[k]. Reordering one array without the other makes a thumbnail open a
	 * different stamp.
	 */
	public static final Integer[] basic_stamp_ThumbIds = {
		R.drawable.basic_stamp_1_t,
		R.drawable.basic_stamp_2_t,
		R.drawable.basic_stamp_3_t,
		R.drawable.basic_stamp_4_t,
		R.drawable.basic_stamp_5_t,
		R.drawable.basic_stamp_6_t,
		R.drawable.basic_stamp_7_t,
		R.drawable.basic_stamp_8_t,
		R.drawable.basic_stamp_9_t,
		R.drawable.basic_stamp_10_t,
		R.drawable.basic_stamp_11_t,
		R.drawable.basic_stamp_12_t, 
		R.drawable.basic_stamp_13_t,
		R.drawable.basic_stamp_14_t,
		R.drawable.basic_stamp_15_t,
		R.drawable.basic_stamp_16_t, 
		R.drawable.basic_stamp_17_t,
		R.drawable.basic_stamp_18_t,
		R.drawable.basic_stamp_19_t,
		R.drawable.basic_stamp_20_t, 
		R.drawable.basic_stamp_21_t,
		R.drawable.basic_stamp_22_t,
		R.drawable.basic_stamp_23_t,
		R.drawable.basic_stamp_24_t,
		R.drawable.basic_stamp_25_t,
		R.drawable.basic_stamp_26_t,
		R.drawable.basic_stamp_27_t, 
		R.drawable.basic_stamp_28_t,
		R.drawable.basic_stamp_29_t, 
		R.drawable.basic_stamp_30_t,
		R.drawable.basic_stamp_31_t, 
		R.drawable.basic_stamp_32_t
	};
	
	public static final Integer[] princess_stamp_ThumbIds = {
		R.drawable.princess_stamp_1_t,
		R.drawable.princess_stamp_2_t,
		R.drawable.princess_stamp_3_t,
		R.drawable.princess_stamp_4_t,
		R.drawable.princess_stamp_5_t,
		R.drawable.princess_stamp_6_t,
		R.drawable.princess_stamp_7_t,
		R.drawable.princess_stamp_8_t,
		R.drawable.princess_stamp_9_t,
		R.drawable.princess_stamp_10_t,
		R.drawable.princess_stamp_11_t,
		R.drawable.princess_stamp_12_t,
		R.drawable.princess_stamp_13_t,
		R.drawable.princess_stamp_14_t,
		R.drawable.princess_stamp_15_t,
		R.drawable.princess_stamp_16_t,
		R.drawable.princess_stamp_17_t,
		R.drawable.princess_stamp_18_t,
		R.drawable.princess_stamp_19_t,
		R.drawable.princess_stamp_20_t,
	};
	
	public static final Integer[] black_stamp_ThumbIds = {
		R.drawable.black_stamp_1_t,
		R.drawable.black_stamp_2_t,
		R.drawable.black_stamp_3_t,
		R.drawable.black_stamp_4_t,
		R.drawable.black_stamp_5_t,
		R.drawable.black_stamp_6_t,
		R.drawable.black_stamp_7_t,
		R.drawable.black_stamp_8_t,
		R.drawable.black_stamp_9_t,
		R.drawable.black_stamp_10_t,
		R.drawable.black_stamp_11_t,
		R.drawable.black_stamp_12_t,
		R.drawable.black_stamp_13_t,
		R.drawable.black_stamp_14_t,
		R.drawable.black_stamp_15_t,
		R.drawable.black_stamp_16_t,
		R.drawable.black_stamp_17_t,
		R.drawable.black_stamp_18_t,
		R.drawable.black_stamp_19_t,
		R.drawable.black_stamp_20_t,
		R.drawable.black_stamp_21_t,
		R.drawable.black_stamp_22_t,
		R.drawable.black_stamp_23_t,
		R.drawable.black_stamp_24_t,
		R.drawable.black_stamp_25_t,
		R.drawable.black_stamp_26_t,
		R.drawable.black_stamp_27_t,
		R.drawable.black_stamp_28_t,
		R.drawable.black_stamp_29_t,
		R.drawable.black_stamp_30_t,
		R.drawable.black_stamp_31_t,
		R.drawable.black_stamp_32_t,
	};
	
	public static final Integer[] white_stamp_ThumbIds = {
		R.drawable.white_stamp_1_t,
		R.drawable.white_stamp_2_t,
		R.drawable.white_stamp_3_t,
		R.drawable.white_stamp_4_t,
		R.drawable.white_stamp_5_t,
		R.drawable.white_stamp_6_t,
		R.drawable.white_stamp_7_t,
		R.drawable.white_stamp_8_t,
		R.drawable.white_stamp_9_t,
		R.drawable.white_stamp_10_t,
		R.drawable.white_stamp_11_t,
		R.drawable.white_stamp_12_t,
		R.drawable.white_stamp_13_t,
		R.drawable.white_stamp_14_t,
		R.drawable.white_stamp_15_t,
		R.drawable.white_stamp_16_t,
		R.drawable.white_stamp_17_t,
		R.drawable.white_stamp_18_t,
		R.drawable.white_stamp_19_t,
		R.drawable.white_stamp_20_t,
		R.drawable.white_stamp_21_t,
		R.drawable.white_stamp_22_t,
		R.drawable.white_stamp_23_t,
		R.drawable.white_stamp_24_t,
	};
	
	public static final Integer[] lovely_stamp_ThumbIds = {
		R.drawable.lovely_stamp_1_t,
		R.drawable.lovely_stamp_2_t,
		R.drawable.lovely_stamp_3_t,
		R.drawable.lovely_stamp_4_t,
		R.drawable.lovely_stamp_5_t,
		R.drawable.lovely_stamp_6_t,
		R.drawable.lovely_stamp_7_t,
		R.drawable.lovely_stamp_8_t,
		R.drawable.lovely_stamp_9_t,
		R.drawable.lovely_stamp_10_t,
		R.drawable.lovely_stamp_11_t,
		R.drawable.lovely_stamp_12_t,
		R.drawable.lovely_stamp_13_t,
		R.drawable.lovely_stamp_14_t,
		R.drawable.lovely_stamp_15_t,
		R.drawable.lovely_stamp_16_t,
		R.drawable.lovely_stamp_17_t,
		R.drawable.lovely_stamp_18_t,
		R.drawable.lovely_stamp_19_t,
		R.drawable.lovely_stamp_20_t
	};
	
	public static final Integer[] cotton_stamp_ThumbIds = {
		R.drawable.cotton_01_t,
		R.drawable.cotton_02_t,
		R.drawable.cotton_03_t,
		R.drawable.cotton_04_t,
		R.drawable.cotton_05_t,
		R.drawable.cotton_06_t,
		R.drawable.cotton_07_t,
		R.drawable.cotton_08_t,
		R.drawable.cotton_09_t,
		R.drawable.cotton_10_t,
		R.drawable.cotton_11_t,
		R.drawable.cotton_12_t,
		R.drawable.cotton_13_t,
		R.drawable.cotton_14_t,
		R.drawable.cotton_15_t,
		R.drawable.cotton_16_t, 
		R.drawable.cotton_17_t,
		R.drawable.cotton_18_t,
		R.drawable.cotton_19_t,
		R.drawable.cotton_20_t, 
		R.drawable.cotton_21_t,
		R.drawable.cotton_22_t,
		R.drawable.cotton_23_t,
		R.drawable.cotton_24_t
	};
	
	/**
	 * Returns the full-size drawable id for a group and position. For example, (STAMP_GROUP_WHITE,
	 * 23) gives white_stamp[23], the last white stamp; position 24 or any negative position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Integer getStampItemIndex(int index, int position){
		// Integer rather than int, so an unknown group can be reported as null.
		Integer id = null;
		// Each case reads one array directly, so the position is not range-checked; the caller
		// should bound it with getStampGroupSize.
		switch (index) {
		case STAMP_GROUP_PRINCESS:
			id = princess_stamp[position];
			break;
		case STAMP_GROUP_BLACK:
			id = black_stamp[position];
			break;
		case STAMP_GROUP_WHITE:
			id = white_stamp[position];
			break;
		case STAMP_GROUP_LOVELY:
			id = lovely_stamp[position];
			break;
		case STAMP_GROUP_COTTON:
			id = cotton_stamp[position];
			break;
		case STAMP_GROUP_HEART:
			id = basic_stamp[position];
			break;
		// A group number outside 0 to 5 falls through here and the method returns null, without
		// touching any array.
		default:
			break;
		}
		
		return id;
	}
	
	/**
	 * Same lookup as getStampItemIndex, but over the thumbnail arrays. Because the arrays are
	 * parallel, the same group and position name the same stamp in both methods.
	 */
	public static Integer getStampIndexItemThumbnail(int index, int position){
		
		// Stays null for a group number outside 0 to 5, so callers that unbox the result must
		// check it first.
		Integer id = null;
		
		switch (index) {
		case STAMP_GROUP_PRINCESS:
			id = princess_stamp_ThumbIds[position];
			break;
		case STAMP_GROUP_BLACK:
			id = black_stamp_ThumbIds[position];
			break;
		case STAMP_GROUP_WHITE:
			id = white_stamp_ThumbIds[position];
			break;
		case STAMP_GROUP_LOVELY:
			id = lovely_stamp_ThumbIds[position];
			break;
		case STAMP_GROUP_COTTON:
			id = cotton_stamp_ThumbIds[position];
			break;
		case STAMP_GROUP_HEART:
			id = basic_stamp_ThumbIds[position];
			break;
		default:
			break;
		}
		
		return id;
	}
	
	/**
	 * Gives the number of valid positions for a group, read from the full-size array. For example,
	 * STAMP_GROUP_PRINCESS gives 20, so positions 0 to 19 are valid in both lookups.
	 */
	public static int getStampGroupSize(int index){

		// Starts at zero so an unknown group reports an empty group, and a loop up to this size
		// then never calls the lookups.
		int count = 0;
		
		switch (index) {
		case STAMP_GROUP_PRINCESS:
			count = princess_stamp.length;
			break;
		case STAMP_GROUP_BLACK:
			count = black_stamp.length;
			break;
		case STAMP_GROUP_WHITE:
			count = white_stamp.length;
			break;
		case STAMP_GROUP_LOVELY:
			count = lovely_stamp.length;
			break;
		case STAMP_GROUP_COTTON:
			count = cotton_stamp.length;
			break;
		case STAMP_GROUP_HEART:
			// The heart group reports basic_stamp's length, 32, matching the array
			// getStampItemIndex reads for it.
			count = basic_stamp.length;
			break;
		default:
			break;
		}
		
		return count;
	}
	
	/**
	 * Indexes group_icon_s directly, with no switch and no null case. A group number outside 0 to
	 * 5 throws ArrayIndexOutOfBoundsException instead of returning null.
	 */
	public static Integer getStampGroupIcon_s(int index){
		return group_icon_s[index];
	}
	
	
}
