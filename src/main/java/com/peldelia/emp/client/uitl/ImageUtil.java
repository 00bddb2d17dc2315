package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.peldelia.emp.client.core.component.cache.IImageCache;
import com.peldelia.emp.client.core.component.cache.IImageCacheImpl;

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
			imageCache = new IImageCacheImpl(context);
		}
		return imageCache;
	}

	public static IImageCache getIImageCache()
	{
		return imageCache;
	}

	public static Bitmap getBitmapFromSrc(String path)
	{
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按宽度等比缩放
	 */
	public static Bitmap scaleImg(Bitmap bitmap, int width)
	{
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@SuppressWarnings("deprecation")
	public static Drawable bitmap2Drawable(Bitmap bitmap)
	{
		return new BitmapDrawable(bitmap);
	}
}
