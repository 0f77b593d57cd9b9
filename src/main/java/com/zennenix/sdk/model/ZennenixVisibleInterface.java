/*
 * Callback with a single method that receives an int position.
 */
package com.zennenix.sdk.model;

public interface ZennenixVisibleInterface {
    void visible(int position);
}
