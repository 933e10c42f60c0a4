/*
 * Receives a loaded Bitmap for an image id, or a reset for that id.
 */
package com.ads.util;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onImageLoaded(Integer imageId, Bitmap bitmap);
	public void onImageReset(Integer imageId);
}
