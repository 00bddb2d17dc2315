/*
 * Image helpers: a shared image cache created on first use, decoding a file into a Bitmap, scaling
 * by width and wrapping as a Drawable.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.peldelia.emp.client.core.component.cache.IImageCache;
import com.peldelia.emp.client.core.component.cache.IImageCacheImpl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具；图片缓存在首次取得时创建
 */
public class ImageUtil
{
	private static IImageCache imageCache;

	public static IImageCache getIImageCache(Context context)
	{
		if (imageCache == null)
		{
			// Created once, with the first context passed in; later contexts are ignored.
			imageCache = new IImageCacheImpl(context);
		}
		return imageCache;
	}

	public static IImageCache getIImageCache()
	{
		// Null until the Context version has been called.
		return imageCache;
	}

	/**
	 * 读取图片文件(经流解码)；读不到时为 null
	 */
	public static Bitmap getBitmapFromSrc(String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			// decodeStream also returns null when the bytes are not an image.
			return BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap scaleImg(Bitmap bitmap, int width)
	{
		// Integer math: a 400x300 bitmap scaled to width 200 gets height 300*200/400 = 150.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@SuppressWarnings("deprecation")
	public static Drawable bitmap2Drawable(Bitmap bitmap)
	{
		return new BitmapDrawable(bitmap);
	}
}
