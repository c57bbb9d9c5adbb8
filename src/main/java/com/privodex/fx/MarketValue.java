/*
 * Fixes the store target for the whole build as a compile-time constant chosen from a nine-value
 * enum.
 */
package com.privodex.fx;

public class MarketValue {
    public enum MARKET{
        TEST,
        LVL,
        TSTORE,
        AMAZON,
        SAMSUNG,
        LGU,
        KT,
        PIT,
        NAVER
    }
    public final static MARKET market = MARKET.LVL;
}
