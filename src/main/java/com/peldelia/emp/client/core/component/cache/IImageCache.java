/*
 * Declares the image cache that views use. Bitmaps come from local files or urls and go into a
 * NetworkImageView or become view backgrounds, and the file cache and memory cache each have a
 * size limit. Overloads add a caching flag, a default resource id, a size with radius and border
 * width, or separate images for the normal, pressed and focused states.
 */
package com.peldelia.emp.client.core.component.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 图片缓存
 */
public interface IImageCache
{
	void clear(int type, String url);

	Bitmap getBitmapFromLocal(String imageName, Context context, boolean isCache);

	Bitmap getImage(String url);

	void loadImage(NetworkImageView imageView, String filePath, int defaultResourceId);

	void loadImage(NetworkImageView imageView, String filePath, int defaultResourceId, boolean isCache);

	void removeImage(String fileName, int type);

	void setFileCacheSize(int size);

	void setMemoryCacheSize(int size);

	void setViewsBackGround(View view, String controlId);

	void setViewsBackGround(View view, String controlId, int width, int height, int radius, int boundWidth);

	void setViewsBackGround(View view, String normalImagePath, String pressedImagePath, String focusedImagePath);

	void setViewsBackGround(View view, String controlId, boolean isCache);
}
