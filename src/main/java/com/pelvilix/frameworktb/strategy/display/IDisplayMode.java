/*
 * Declares the single query a display mode must answer: its visible size.
 */
package com.pelvilix.frameworktb.strategy.display;

public interface IDisplayMode {

    int getVisibleSize();
}
