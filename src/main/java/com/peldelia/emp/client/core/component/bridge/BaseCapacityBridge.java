package com.peldelia.emp.client.core.component.bridge;

/**
 * The "baseCapacityBridge": holds what BaseActivity.onActivityResult needs for the photo, video
 * and camera results. The fields are set by the bridge's own methods, which the bridges' job
 * fills.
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
}
