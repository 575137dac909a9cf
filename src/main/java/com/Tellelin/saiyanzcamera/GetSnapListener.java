package com.Tellelin.saiyanzcamera;

/**
 * Callback reporting a chosen sticker index and its intensity.
 */
public interface GetSnapListener {
    public void onSnapFilter(int stickerIndex,int intensity);
}
