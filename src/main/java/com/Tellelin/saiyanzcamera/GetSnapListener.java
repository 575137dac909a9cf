package com.Tellelin.saiyanzcamera;

/**
 * Callback reporting a chosen filter index and its intensity.
 */
public interface GetSnapListener {
    public void onSnapFilter(int filterIndex,int intensity);
}
