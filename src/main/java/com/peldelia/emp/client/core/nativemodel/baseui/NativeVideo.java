/*
 * Video model on a VideoView. After the common render, the value is resolved to a URI and handed
 * to the view, and play and pause drive playback. Completion fires the page's onEnd callback with
 * an empty argument.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.ResourceManager;

/**
 * 视频控件对应的Native Model：value 为视频地址(网址、sd://、file:// 或应用资源路径)，
 * play、pause 播放与暂停，播放完时回调 onEnd
 * 
 */
public class NativeVideo extends BaseWidgetModel
{

	public NativeVideo(BaseActivity context)
	{
		super(context);
		setType("emp-video");
	}

	@Override
	public void creatUi()
	{
		VideoView videoView = new VideoView(context);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				EventManager.callBack(context, modelId + "onEnd", "");
			}
		});
		setNativeWidget(videoView);
	}

	@Override
	public void render()
	{
		super.render();
		setValue(getValue());
	}

	@Override
	public void setValue(String value)
	{
		if (value != null)
		{
			String path = value.startsWith("http") ? value : "file://" + ResourceManager.getResourcePathFromInstallRoot(value);
			((VideoView) getNativeWidget()).setVideoURI(Uri.parse(path));
			// The property keeps the text as given, not the resolved path.
			super.setValue(value);
		}
	}

	public void play()
	{
		((VideoView) getNativeWidget()).start();
	}

	public void pause()
	{
		((VideoView) getNativeWidget()).pause();
	}
}
