/*
 * Holds fixed tables of Android drawable resource IDs for pattern, bitmap and bokeh brushes, plus
 * the counts and offsets needed to pick one group out of a flat array. bitmap_idx is a single flat
 * list split into 20 consecutive groups: bitmap_count gives each group's length and
 * bitmap_start_number gives its first index, so those two tables must change together with
 * bitmap_idx. bokeh_idx instead uses a fixed stride of four per group and needs no offset table.
 * There are no methods, so callers index the public fields directly, and an out-of-range index
 * throws ArrayIndexOutOfBoundsException.
 */
package com.privodex.fx_sub;

import com.telmeza.arm.R;

/**
 * Each instance builds its own copies of the arrays, and the instance initializer below fills
 * bitmap_start_number during construction, so the offsets are only valid on a constructed object.
 */
public class PaintBitmapBokehID {

    /**
     * 48 resource IDs in numbered order, so position n holds draw_pattern_(n+1); inserting or
     * reordering entries shifts every position a caller has stored.
     */
    public Integer[] pattern_idx = {

            R.drawable.draw_pattern_1,R.drawable.draw_pattern_2,R.drawable.draw_pattern_3,R.drawable.draw_pattern_4,R.drawable.draw_pattern_5
            ,R.drawable.draw_pattern_6,R.drawable.draw_pattern_7,R.drawable.draw_pattern_8,R.drawable.draw_pattern_9,R.drawable.draw_pattern_10
            ,R.drawable.draw_pattern_11,R.drawable.draw_pattern_12,R.drawable.draw_pattern_13,R.drawable.draw_pattern_14,R.drawable.draw_pattern_15
            ,R.drawable.draw_pattern_16,R.drawable.draw_pattern_17,R.drawable.draw_pattern_18,R.drawable.draw_pattern_19,R.drawable.draw_pattern_20
            ,R.drawable.draw_pattern_21,R.drawable.draw_pattern_22,R.drawable.draw_pattern_23,R.drawable.draw_pattern_24,R.drawable.draw_pattern_25
            ,R.drawable.draw_pattern_26,R.drawable.draw_pattern_27,R.drawable.draw_pattern_28,R.drawable.draw_pattern_29,R.drawable.draw_pattern_30
            ,R.drawable.draw_pattern_31,R.drawable.draw_pattern_32,R.drawable.draw_pattern_33,R.drawable.draw_pattern_34,R.drawable.draw_pattern_35
            ,R.drawable.draw_pattern_36,R.drawable.draw_pattern_37,R.drawable.draw_pattern_38,R.drawable.draw_pattern_39,R.drawable.draw_pattern_40
            ,R.drawable.draw_pattern_41,R.drawable.draw_pattern_42,R.drawable.draw_pattern_43,R.drawable.draw_pattern_44,R.drawable.draw_pattern_45
            ,R.drawable.draw_pattern_46,R.drawable.draw_pattern_47,R.drawable.draw_pattern_48
    };

    /**
     * 16 border resource IDs in a non-sequential order (27, 28, 29, 30, 11, 9, ...); callers index
     * by position, so the array order, not the numeric suffix, decides which drawable an index
     * yields.
     */
    public Integer[] pattern_idx_hidden = {
        R.drawable.border_ptrn_27,R.drawable.border_ptrn_28,R.drawable.border_ptrn_29,R.drawable.border_ptrn_30
            ,R.drawable.border_ptrn_11,R.drawable.border_ptrn_9,R.drawable.border_ptrn_31,R.drawable.border_ptrn_32
            ,R.drawable.border_ptrn_19,R.drawable.border_ptrn_20,R.drawable.border_ptrn_23,R.drawable.border_ptrn_12
            ,R.drawable.border_ptrn_15,R.drawable.border_ptrn_16,R.drawable.border_ptrn_17,R.drawable.border_ptrn_24
    };

    /**
     * Length of each of the 20 groups in bitmap_idx; the entries sum to 71, which equals
     * bitmap_idx.length. Adding a drawable to a group means raising its count here and shifting
     * every later value in bitmap_start_number.
     */
    public int[] bitmap_count = {
            2,4,4,4,3
            ,4,4,3,4,2
            ,4,4,4,4,4
            ,4,4,2,3,4
    };

    /**
     * Start index of each group in bitmap_idx, the running sum of the earlier bitmap_count
     * entries; group i covers bitmap_start_number[i] up to bitmap_start_number[i] +
     * bitmap_count[i] - 1.
     */
    public int[] bitmap_start_number = new int[20];

    {
        // Index 0 is left at Java's default 0 because the first group begins the array. Check:
        // group 1 starts at 0 + bitmap_count[0] = 2, group 2 at 2 + 4 = 6, and so on.
        bitmap_start_number[1] = 2;
        bitmap_start_number[2] = 6;
        bitmap_start_number[3] = 10;
        bitmap_start_number[4] = 14;
        // Group 4 has only 3 entries (14, 15, 16), so group 5 starts at 17 rather than 18; its
        // four entries are indices 17 to 20, the pattern_bit1_6_* drawables.
        bitmap_start_number[5] = 17;
        bitmap_start_number[6] = 21;
        bitmap_start_number[7] = 25;
        bitmap_start_number[8] = 28;
        bitmap_start_number[9] = 32;
        // Group 9 holds two entries (32, 33), hence 34 here; the pattern_bit2 names already begin
        // in group 8, so name prefixes don't mark group boundaries.
        bitmap_start_number[10] = 34;
        bitmap_start_number[11] = 38;
        bitmap_start_number[12] = 42;
        bitmap_start_number[13] = 46;
        bitmap_start_number[14] = 50;
        bitmap_start_number[15] = 54;
        bitmap_start_number[16] = 58;
        bitmap_start_number[17] = 62;
        bitmap_start_number[18] = 64;
        // Last group: 64 + bitmap_count[18] = 3 gives 67, and with bitmap_count[19] = 4 it ends at
        // index 70, the final element of bitmap_idx.
        bitmap_start_number[19] = 67;
    }

    /**
     * Flat list of 71 drawable IDs read through the group tables above, e.g. group 17 (start 62,
     * count 2) yields pattern_bit3_1_1 and pattern_bit3_1_2.
     */
    public Integer[] bitmap_idx = {
            R.drawable.pattern_bit1_1_1,R.drawable.pattern_bit1_1_2
            ,R.drawable.pattern_bit1_2_1,R.drawable.pattern_bit1_2_2,R.drawable.pattern_bit1_2_3,R.drawable.pattern_bit1_2_4
            ,R.drawable.pattern_bit1_3_1,R.drawable.pattern_bit1_3_2,R.drawable.pattern_bit1_3_3,R.drawable.pattern_bit1_3_4
            ,R.drawable.pattern_bit1_4_1,R.drawable.pattern_bit1_4_2,R.drawable.pattern_bit1_4_3,R.drawable.pattern_bit1_4_4
            ,R.drawable.pattern_bit1_5_1,R.drawable.pattern_bit1_5_2,R.drawable.pattern_bit1_5_3
            ,R.drawable.pattern_bit1_6_1,R.drawable.pattern_bit1_6_2,R.drawable.pattern_bit1_6_3,R.drawable.pattern_bit1_6_4
            ,R.drawable.pattern_bit1_7_1,R.drawable.pattern_bit1_7_2,R.drawable.pattern_bit1_7_3,R.drawable.pattern_bit1_7_4
            ,R.drawable.pattern_bit1_8_1,R.drawable.pattern_bit1_8_2,R.drawable.pattern_bit1_8_3

            ,R.drawable.pattern_bit2_1_1,R.drawable.pattern_bit2_1_2,R.drawable.pattern_bit2_1_3,R.drawable.pattern_bit2_1_4
            ,R.drawable.pattern_bit2_2_1,R.drawable.pattern_bit2_2_2
            ,R.drawable.pattern_bit2_3_1,R.drawable.pattern_bit2_3_2,R.drawable.pattern_bit2_3_3,R.drawable.pattern_bit2_3_4
            ,R.drawable.pattern_bit2_4_1,R.drawable.pattern_bit2_4_2,R.drawable.pattern_bit2_4_3,R.drawable.pattern_bit2_4_4
            ,R.drawable.pattern_bit2_5_1,R.drawable.pattern_bit2_5_2,R.drawable.pattern_bit2_5_3,R.drawable.pattern_bit2_5_4
            ,R.drawable.pattern_bit2_6_1,R.drawable.pattern_bit2_6_2,R.drawable.pattern_bit2_6_3,R.drawable.pattern_bit2_6_4
            ,R.drawable.pattern_bit2_7_1,R.drawable.pattern_bit2_7_2,R.drawable.pattern_bit2_7_3,R.drawable.pattern_bit2_7_4
            ,R.drawable.pattern_bit2_8_1,R.drawable.pattern_bit2_8_2,R.drawable.pattern_bit2_8_3,R.drawable.pattern_bit2_8_4
            ,R.drawable.pattern_bit2_9_1,R.drawable.pattern_bit2_9_2,R.drawable.pattern_bit2_9_3,R.drawable.pattern_bit2_9_4

            ,R.drawable.pattern_bit3_1_1,R.drawable.pattern_bit3_1_2
            ,R.drawable.pattern_bit3_2_1,R.drawable.pattern_bit3_2_2,R.drawable.pattern_bit3_2_3
            ,R.drawable.pattern_bit3_3_1,R.drawable.pattern_bit3_3_2,R.drawable.pattern_bit3_3_3,R.drawable.pattern_bit3_3_4
    };

    /**
     * 120 drawable IDs in 30 groups of exactly four, so group g (counting from 0) occupies indices
     * 4g to 4g+3; e.g. group 2 is indices 8 to 11, pattern_bokeh_3_1 to pattern_bokeh_3_4.
     */
    public Integer[] bokeh_idx = {
            R.drawable.pattern_bokeh_1_1,R.drawable.pattern_bokeh_1_2,R.drawable.pattern_bokeh_1_3,R.drawable.pattern_bokeh_1_4
            ,R.drawable.pattern_bokeh_2_1,R.drawable.pattern_bokeh_2_2,R.drawable.pattern_bokeh_2_3,R.drawable.pattern_bokeh_2_4
            ,R.drawable.pattern_bokeh_3_1,R.drawable.pattern_bokeh_3_2,R.drawable.pattern_bokeh_3_3,R.drawable.pattern_bokeh_3_4
            ,R.drawable.pattern_bokeh_4_1,R.drawable.pattern_bokeh_4_2,R.drawable.pattern_bokeh_4_3,R.drawable.pattern_bokeh_4_4
            ,R.drawable.pattern_bokeh_5_1,R.drawable.pattern_bokeh_5_2,R.drawable.pattern_bokeh_5_3,R.drawable.pattern_bokeh_5_4
            ,R.drawable.pattern_bokeh_6_1,R.drawable.pattern_bokeh_6_2,R.drawable.pattern_bokeh_6_3,R.drawable.pattern_bokeh_6_4
            ,R.drawable.pattern_bokeh_7_1,R.drawable.pattern_bokeh_7_2,R.drawable.pattern_bokeh_7_3,R.drawable.pattern_bokeh_7_4
            ,R.drawable.pattern_bokeh_8_1,R.drawable.pattern_bokeh_8_2,R.drawable.pattern_bokeh_8_3,R.drawable.pattern_bokeh_8_4
            ,R.drawable.pattern_bokeh_9_1,R.drawable.pattern_bokeh_9_2,R.drawable.pattern_bokeh_9_3,R.drawable.pattern_bokeh_9_4
            ,R.drawable.pattern_bokeh_10_1,R.drawable.pattern_bokeh_10_2,R.drawable.pattern_bokeh_10_3,R.drawable.pattern_bokeh_10_4
            ,R.drawable.pattern_bokeh_11_1,R.drawable.pattern_bokeh_11_2,R.drawable.pattern_bokeh_11_3,R.drawable.pattern_bokeh_11_4
            ,R.drawable.pattern_bokeh_12_1,R.drawable.pattern_bokeh_12_2,R.drawable.pattern_bokeh_12_3,R.drawable.pattern_bokeh_12_4
            ,R.drawable.pattern_bokeh_13_1,R.drawable.pattern_bokeh_13_2,R.drawable.pattern_bokeh_13_3,R.drawable.pattern_bokeh_13_4
            ,R.drawable.pattern_bokeh_14_1,R.drawable.pattern_bokeh_14_2,R.drawable.pattern_bokeh_14_3,R.drawable.pattern_bokeh_14_4
            ,R.drawable.pattern_bokeh_15_1,R.drawable.pattern_bokeh_15_2,R.drawable.pattern_bokeh_15_3,R.drawable.pattern_bokeh_15_4
            ,R.drawable.pattern_bokeh_16_1,R.drawable.pattern_bokeh_16_2,R.drawable.pattern_bokeh_16_3,R.drawable.pattern_bokeh_16_4
            ,R.drawable.pattern_bokeh_17_1,R.drawable.pattern_bokeh_17_2,R.drawable.pattern_bokeh_17_3,R.drawable.pattern_bokeh_17_4
            ,R.drawable.pattern_bokeh_18_1,R.drawable.pattern_bokeh_18_2,R.drawable.pattern_bokeh_18_3,R.drawable.pattern_bokeh_18_4
            ,R.drawable.pattern_bokeh_19_1,R.drawable.pattern_bokeh_19_2,R.drawable.pattern_bokeh_19_3,R.drawable.pattern_bokeh_19_4
            ,R.drawable.pattern_bokeh_20_1,R.drawable.pattern_bokeh_20_2,R.drawable.pattern_bokeh_20_3,R.drawable.pattern_bokeh_20_4
            ,R.drawable.pattern_bokeh_21_1,R.drawable.pattern_bokeh_21_2,R.drawable.pattern_bokeh_21_3,R.drawable.pattern_bokeh_21_4
            ,R.drawable.pattern_bokeh_22_1,R.drawable.pattern_bokeh_22_2,R.drawable.pattern_bokeh_22_3,R.drawable.pattern_bokeh_22_4
            ,R.drawable.pattern_bokeh_23_1,R.drawable.pattern_bokeh_23_2,R.drawable.pattern_bokeh_23_3,R.drawable.pattern_bokeh_23_4
            ,R.drawable.pattern_bokeh_24_1,R.drawable.pattern_bokeh_24_2,R.drawable.pattern_bokeh_24_3,R.drawable.pattern_bokeh_24_4
            ,R.drawable.pattern_bokeh_25_1,R.drawable.pattern_bokeh_25_2,R.drawable.pattern_bokeh_25_3,R.drawable.pattern_bokeh_25_4
            ,R.drawable.pattern_bokeh_26_1,R.drawable.pattern_bokeh_26_2,R.drawable.pattern_bokeh_26_3,R.drawable.pattern_bokeh_26_4
            ,R.drawable.pattern_bokeh_27_1,R.drawable.pattern_bokeh_27_2,R.drawable.pattern_bokeh_27_3,R.drawable.pattern_bokeh_27_4
            ,R.drawable.pattern_bokeh_28_1,R.drawable.pattern_bokeh_28_2,R.drawable.pattern_bokeh_28_3,R.drawable.pattern_bokeh_28_4
            ,R.drawable.pattern_bokeh_29_1,R.drawable.pattern_bokeh_29_2,R.drawable.pattern_bokeh_29_3,R.drawable.pattern_bokeh_29_4
            ,R.drawable.pattern_bokeh_30_1,R.drawable.pattern_bokeh_30_2,R.drawable.pattern_bokeh_30_3,R.drawable.pattern_bokeh_30_4
        };

}
