/*
 * Lookup tables of drawable resource IDs for the paint tools. pattern_idx and pattern_idx_hidden
 * are filled by their field initializers, while the constructor fills bitmap_idx, bokeh_idx and
 * the offset table bitmap_start_number. bitmap_idx is one flat array of 71 IDs split into 20
 * consecutive groups. bitmap_count[i] gives the size of group i and bitmap_start_number[i] gives
 * its first index, so group i spans bitmap_start_number[i] to bitmap_start_number[i] +
 * bitmap_count[i] - 1. These three arrays must be edited together.
 */
package com.privodex.fx_paint_sub;

import com.privodex.fx.R;

/**
 * Nothing here is static, so each new instance allocates all of its arrays again.
 */
public class PaintBitmapBokehID
{
    /**
     * 48 pattern drawables in name order, so position p holds draw_pattern_(p+1) and the valid
     * positions run from 0 to 47.
     */
    public Integer[] pattern_idx = { R.drawable.draw_pattern_1,R.drawable.draw_pattern_2,R.drawable.draw_pattern_3,R.drawable.draw_pattern_4,
            R.drawable.draw_pattern_5,R.drawable.draw_pattern_6,R.drawable.draw_pattern_7,R.drawable.draw_pattern_8,
            R.drawable.draw_pattern_9,R.drawable.draw_pattern_10,R.drawable.draw_pattern_11,R.drawable.draw_pattern_12,
            R.drawable.draw_pattern_13,R.drawable.draw_pattern_14,R.drawable.draw_pattern_15,R.drawable.draw_pattern_16,
            R.drawable.draw_pattern_17,R.drawable.draw_pattern_18,R.drawable.draw_pattern_19,R.drawable.draw_pattern_20,
            R.drawable.draw_pattern_21,R.drawable.draw_pattern_22,R.drawable.draw_pattern_23,R.drawable.draw_pattern_24,
            R.drawable.draw_pattern_25,R.drawable.draw_pattern_26,R.drawable.draw_pattern_27,R.drawable.draw_pattern_28,
            R.drawable.draw_pattern_29,R.drawable.draw_pattern_30,R.drawable.draw_pattern_31,R.drawable.draw_pattern_32,
            R.drawable.draw_pattern_33,R.drawable.draw_pattern_34,R.drawable.draw_pattern_35,R.drawable.draw_pattern_36,
            R.drawable.draw_pattern_37,R.drawable.draw_pattern_38,R.drawable.draw_pattern_39,R.drawable.draw_pattern_40,
            R.drawable.draw_pattern_41,R.drawable.draw_pattern_42,R.drawable.draw_pattern_43,R.drawable.draw_pattern_44,
            R.drawable.draw_pattern_45,R.drawable.draw_pattern_46,R.drawable.draw_pattern_47,R.drawable.draw_pattern_48};

    /**
     * 16 border pattern IDs whose order comes from their position in this list, not from the
     * number in each name: index 0 is border_ptrn_27 and index 4 is border_ptrn_11. Reordering the
     * entries changes which drawable each index selects.
     */
    public Integer[] pattern_idx_hidden = { R.drawable.border_ptrn_27,R.drawable.border_ptrn_28,R.drawable.border_ptrn_29,R.drawable.border_ptrn_30,
            R.drawable.border_ptrn_11,R.drawable.border_ptrn_9,R.drawable.border_ptrn_31,R.drawable.border_ptrn_32,
            R.drawable.border_ptrn_19,R.drawable.border_ptrn_20,R.drawable.border_ptrn_23,R.drawable.border_ptrn_12,
            R.drawable.border_ptrn_15,R.drawable.border_ptrn_16,R.drawable.border_ptrn_17,R.drawable.border_ptrn_24};

    /**
     * Both are null until the constructor assigns them. bitmap_idx is read through bitmap_count
     * and bitmap_start_number, while bokeh_idx has no offset table in this class.
     */
    public Integer[] bitmap_idx, bokeh_idx;

    /**
     * Size of each group in bitmap_idx, in the order the groups appear there. The ninth value, 4,
     * is the first reflection group (trees), not part of the first category. The values sum to 71,
     * the length of bitmap_idx.
     */
    public int[] bitmap_count = {2,4,4,4,3,4,4,3,4,
            2,4,4,4,4,4,4,4,
            2,3,4};

    /**
     * First index in bitmap_idx of each of the 20 groups, kept as a running sum of bitmap_count:
     * start[i] = start[i-1] + count[i-1].
     */
    public int[] bitmap_start_number = new int[20];


    /**
     * Field initializers have already run at this point, so bitmap_start_number exists before the
     * assignments below.
     */
    public PaintBitmapBokehID()
    {
        // Entry 0 is never assigned and keeps Java's default of 0, which is where the first group
        // starts. Example: start[5] = start[4] + count[4] = 14 + 3 = 17, so group 4 spans indices
        // 14 to 16, the bamboos entries pattern_bit1_5_1 to pattern_bit1_5_3.
        bitmap_start_number[1] = 2;
        bitmap_start_number[2] = 6;
        bitmap_start_number[3] = 10;
        bitmap_start_number[4] = 14;
        bitmap_start_number[5] = 17;
        bitmap_start_number[6] = 21;
        bitmap_start_number[7] = 25;
        // The first category holds 28 entries (indices 0 to 27), so group 8, the reflection trees,
        // starts at index 28.
        bitmap_start_number[8] = 28;
        bitmap_start_number[9] = 32;
        bitmap_start_number[10] = 34;
        bitmap_start_number[11] = 38;
        bitmap_start_number[12] = 42;
        bitmap_start_number[13] = 46;
        bitmap_start_number[14] = 50;
        bitmap_start_number[15] = 54;
        bitmap_start_number[16] = 58;
        // The bird groups begin at 62. The last group, 19, starts at 67 and, with a count of 4,
        // ends at index 70, the final element of bitmap_idx.
        bitmap_start_number[17] = 62;
        bitmap_start_number[18] = 64;
        bitmap_start_number[19] = 67;

        // Three categories with 28, 34 and 9 entries. Adding or removing an entry shifts every
        // later group, so bitmap_count and bitmap_start_number must change with it.
        bitmap_idx = new Integer[]{
                //trees
                R.drawable.pattern_bit1_1_1,R.drawable.pattern_bit1_1_2,
                //rocks
                R.drawable.pattern_bit1_2_1,R.drawable.pattern_bit1_2_2,R.drawable.pattern_bit1_2_3,R.drawable.pattern_bit1_2_4,
                //leaves
                R.drawable.pattern_bit1_3_1,R.drawable.pattern_bit1_3_2,R.drawable.pattern_bit1_3_3,R.drawable.pattern_bit1_3_4,
                //flowers
                R.drawable.pattern_bit1_4_1,R.drawable.pattern_bit1_4_2,R.drawable.pattern_bit1_4_3,R.drawable.pattern_bit1_4_4,
                //bamboos
                R.drawable.pattern_bit1_5_1,R.drawable.pattern_bit1_5_2,R.drawable.pattern_bit1_5_3,
                //mushrooms
                R.drawable.pattern_bit1_6_1,R.drawable.pattern_bit1_6_2,R.drawable.pattern_bit1_6_3,R.drawable.pattern_bit1_6_4,
                //petals
                R.drawable.pattern_bit1_7_1,R.drawable.pattern_bit1_7_2,R.drawable.pattern_bit1_7_3,R.drawable.pattern_bit1_7_4,
                //starfishes
                R.drawable.pattern_bit1_8_1,R.drawable.pattern_bit1_8_2,R.drawable.pattern_bit1_8_3,

                // Reflection
                //trees
                R.drawable.pattern_bit2_1_1,R.drawable.pattern_bit2_1_2,R.drawable.pattern_bit2_1_3,R.drawable.pattern_bit2_1_4,
                //rocks
                R.drawable.pattern_bit2_2_1,R.drawable.pattern_bit2_2_2,
                //leaves
                R.drawable.pattern_bit2_3_1,R.drawable.pattern_bit2_3_2,R.drawable.pattern_bit2_3_3,R.drawable.pattern_bit2_3_4,
                //flowers
                R.drawable.pattern_bit2_4_1,R.drawable.pattern_bit2_4_2,R.drawable.pattern_bit2_4_3,R.drawable.pattern_bit2_4_4,
                //bamboos
                R.drawable.pattern_bit2_5_1,R.drawable.pattern_bit2_5_2,R.drawable.pattern_bit2_5_3,R.drawable.pattern_bit2_5_4,
                //mushrooms
                R.drawable.pattern_bit2_6_1,R.drawable.pattern_bit2_6_2,R.drawable.pattern_bit2_6_3,R.drawable.pattern_bit2_6_4,
                //petals
                R.drawable.pattern_bit2_7_1,R.drawable.pattern_bit2_7_2,R.drawable.pattern_bit2_7_3,R.drawable.pattern_bit2_7_4,
                //starfishes
                R.drawable.pattern_bit2_8_1,R.drawable.pattern_bit2_8_2,R.drawable.pattern_bit2_8_3,R.drawable.pattern_bit2_8_4,
                //clouds
                R.drawable.pattern_bit2_9_1,R.drawable.pattern_bit2_9_2,R.drawable.pattern_bit2_9_3,R.drawable.pattern_bit2_9_4,

                // Bird
                //bird1 side
                R.drawable.pattern_bit3_1_1,R.drawable.pattern_bit3_1_2,
                //bird2 Top
                R.drawable.pattern_bit3_2_1,R.drawable.pattern_bit3_2_2,R.drawable.pattern_bit3_2_3,
                //bird3 Top
                R.drawable.pattern_bit3_3_1,R.drawable.pattern_bit3_3_2,R.drawable.pattern_bit3_3_3,R.drawable.pattern_bit3_3_4

        };

        // 120 bokeh IDs in 30 rows of four. Because the rows are in name order, pattern_bokeh_n_k
        // sits at index (n-1)*4 + (k-1); for example, pattern_bokeh_3_2 is at index 9.
        bokeh_idx = new Integer[]{
                R.drawable.pattern_bokeh_1_1,R.drawable.pattern_bokeh_1_2,R.drawable.pattern_bokeh_1_3,R.drawable.pattern_bokeh_1_4,
                R.drawable.pattern_bokeh_2_1,R.drawable.pattern_bokeh_2_2,R.drawable.pattern_bokeh_2_3,R.drawable.pattern_bokeh_2_4,
                R.drawable.pattern_bokeh_3_1,R.drawable.pattern_bokeh_3_2,R.drawable.pattern_bokeh_3_3,R.drawable.pattern_bokeh_3_4,
                R.drawable.pattern_bokeh_4_1,R.drawable.pattern_bokeh_4_2,R.drawable.pattern_bokeh_4_3,R.drawable.pattern_bokeh_4_4,
                R.drawable.pattern_bokeh_5_1,R.drawable.pattern_bokeh_5_2,R.drawable.pattern_bokeh_5_3,R.drawable.pattern_bokeh_5_4,
                R.drawable.pattern_bokeh_6_1,R.drawable.pattern_bokeh_6_2,R.drawable.pattern_bokeh_6_3,R.drawable.pattern_bokeh_6_4,
                R.drawable.pattern_bokeh_7_1,R.drawable.pattern_bokeh_7_2,R.drawable.pattern_bokeh_7_3,R.drawable.pattern_bokeh_7_4,
                R.drawable.pattern_bokeh_8_1,R.drawable.pattern_bokeh_8_2,R.drawable.pattern_bokeh_8_3,R.drawable.pattern_bokeh_8_4,
                R.drawable.pattern_bokeh_9_1,R.drawable.pattern_bokeh_9_2,R.drawable.pattern_bokeh_9_3,R.drawable.pattern_bokeh_9_4,
                R.drawable.pattern_bokeh_10_1,R.drawable.pattern_bokeh_10_2,R.drawable.pattern_bokeh_10_3,R.drawable.pattern_bokeh_10_4,
                R.drawable.pattern_bokeh_11_1,R.drawable.pattern_bokeh_11_2,R.drawable.pattern_bokeh_11_3,R.drawable.pattern_bokeh_11_4,
                R.drawable.pattern_bokeh_12_1,R.drawable.pattern_bokeh_12_2,R.drawable.pattern_bokeh_12_3,R.drawable.pattern_bokeh_12_4,
                R.drawable.pattern_bokeh_13_1,R.drawable.pattern_bokeh_13_2,R.drawable.pattern_bokeh_13_3,R.drawable.pattern_bokeh_13_4,
                R.drawable.pattern_bokeh_14_1,R.drawable.pattern_bokeh_14_2,R.drawable.pattern_bokeh_14_3,R.drawable.pattern_bokeh_14_4,
                R.drawable.pattern_bokeh_15_1,R.drawable.pattern_bokeh_15_2,R.drawable.pattern_bokeh_15_3,R.drawable.pattern_bokeh_15_4,
                R.drawable.pattern_bokeh_16_1,R.drawable.pattern_bokeh_16_2,R.drawable.pattern_bokeh_16_3,R.drawable.pattern_bokeh_16_4,
                R.drawable.pattern_bokeh_17_1,R.drawable.pattern_bokeh_17_2,R.drawable.pattern_bokeh_17_3,R.drawable.pattern_bokeh_17_4,
                R.drawable.pattern_bokeh_18_1,R.drawable.pattern_bokeh_18_2,R.drawable.pattern_bokeh_18_3,R.drawable.pattern_bokeh_18_4,
                R.drawable.pattern_bokeh_19_1,R.drawable.pattern_bokeh_19_2,R.drawable.pattern_bokeh_19_3,R.drawable.pattern_bokeh_19_4,
                R.drawable.pattern_bokeh_20_1,R.drawable.pattern_bokeh_20_2,R.drawable.pattern_bokeh_20_3,R.drawable.pattern_bokeh_20_4,
                R.drawable.pattern_bokeh_21_1,R.drawable.pattern_bokeh_21_2,R.drawable.pattern_bokeh_21_3,R.drawable.pattern_bokeh_21_4,
                R.drawable.pattern_bokeh_22_1,R.drawable.pattern_bokeh_22_2,R.drawable.pattern_bokeh_22_3,R.drawable.pattern_bokeh_22_4,
                R.drawable.pattern_bokeh_23_1,R.drawable.pattern_bokeh_23_2,R.drawable.pattern_bokeh_23_3,R.drawable.pattern_bokeh_23_4,
                R.drawable.pattern_bokeh_24_1,R.drawable.pattern_bokeh_24_2,R.drawable.pattern_bokeh_24_3,R.drawable.pattern_bokeh_24_4,
                R.drawable.pattern_bokeh_25_1,R.drawable.pattern_bokeh_25_2,R.drawable.pattern_bokeh_25_3,R.drawable.pattern_bokeh_25_4,
                R.drawable.pattern_bokeh_26_1,R.drawable.pattern_bokeh_26_2,R.drawable.pattern_bokeh_26_3,R.drawable.pattern_bokeh_26_4,
                R.drawable.pattern_bokeh_27_1,R.drawable.pattern_bokeh_27_2,R.drawable.pattern_bokeh_27_3,R.drawable.pattern_bokeh_27_4,
                R.drawable.pattern_bokeh_28_1,R.drawable.pattern_bokeh_28_2,R.drawable.pattern_bokeh_28_3,R.drawable.pattern_bokeh_28_4,
                R.drawable.pattern_bokeh_29_1,R.drawable.pattern_bokeh_29_2,R.drawable.pattern_bokeh_29_3,R.drawable.pattern_bokeh_29_4,
                R.drawable.pattern_bokeh_30_1,R.drawable.pattern_bokeh_30_2,R.drawable.pattern_bokeh_30_3,R.drawable.pattern_bokeh_30_4

        };
    }

}
