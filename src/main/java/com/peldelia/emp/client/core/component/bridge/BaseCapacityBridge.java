/*
 * Starts the device's capture and picker screens for a page and remembers what the result handler
 * needs later. Each public method records the page's callback id, and where a file is produced, a
 * new path under the sd card's emp/temp folder. It then starts the activity for a result with its
 * request code, and BaseActivity reads the saved fields back through the getters when the result
 * arrives. One bridge holds only one pending callback and one path, so a second request made
 * before the first returns replaces them.
 */
package com.peldelia.emp.client.core.component.bridge;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.util.UUID;

/**
 * The "baseCapacityBridge": starts the device's camera, gallery, video recorder and barcode scanner
 * for the page (value {callback, width}) with the request codes BaseActivity.onActivityResult reads,
 * and holds what that needs for the results.
 */
public class BaseCapacityBridge extends BaseBridge
{
	/** 回调id */
	protected String seletePhotoId;

	/** 照片路径 */
	protected String picturePath;

	/** 压缩宽度 */
	protected String seletePhotoPwidth;

	/** 视频路径 */
	protected String videoPath;

	private BaseActivity activity;

	public BaseCapacityBridge(BaseActivity activity)
	{
		this.activity = activity;
	}

	public String getSeletePhotoId()
	{
		return seletePhotoId;
	}

	public String getPicturePath()
	{
		return picturePath;
	}

	public String getSeletePhotoPwidth()
	{
		return seletePhotoPwidth;
	}

	public String getVideoPath()
	{
		return videoPath;
	}

	/** 拍照，照片存入 <sd>emp/temp/ (0) */
	public String takePhoto(JSONObject params)
	{
		picturePath = tempFile(".jpg");
		return start(params, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), picturePath, 0);
	}

	/** 录像，视频存入 <sd>emp/temp/ (1) */
	public String takeVideo(JSONObject params)
	{
		videoPath = tempFile(".mp4");
		return start(params, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), videoPath, 1);
	}

	/** 从相册选择照片，宽于 width 时缩放 (2) */
	public String selectPhoto(JSONObject params)
	{
		seletePhotoPwidth = params.getString("width");
		return start(params, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), null, 2);
	}

	/** 相机缩略图 (3) */
	public String takeCamera(JSONObject params)
	{
		return start(params, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), null, 3);
	}

	/** 扫描二维码，结果交给页面的 BarCodeScanner (4) */
	public String scanBarCode()
	{
		activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), 4);
		return "";
	}

	private String tempFile(String suffix)
	{
		File dir = new File(ResourceManager.getSdcarDir() + "emp" + File.separator + "temp");
		dir.mkdirs();
		// Each call makes a new name from a random UUID, such as <sd>emp/temp/<uuid>.jpg, so a
		// capture does not reuse an earlier file.
		return dir + File.separator + UUID.randomUUID() + suffix;
	}

	private String start(JSONObject params, Intent intent, String output, int requestCode)
	{
		seletePhotoId = params.getString("callback");
		if (output != null)
		{
			// Only the photo and video captures pass an output path, so the camera writes the full
			// file there; code 3 passes no path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(output)));
		}
		activity.startActivityForResult(intent, requestCode);
		return "";
	}
}
