// Stand-in for the Google Play licensing library (LVL) Obfuscator type taken by ServerManagedPolicy.
package com.google.android.vending.licensing;

/**
 * Type of the obfuscator a ServerManagedPolicy is built with.
 */
public interface Obfuscator {
}
