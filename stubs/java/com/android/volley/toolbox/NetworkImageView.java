// Stand-in for the modified Volley library that the client was built with: an ImageView showing
// an image loaded by URL, unless it was since given a local image or a newer request.

package com.android.volley.toolbox;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView for network images.
 */
public class NetworkImageView extends ImageView {

	/** Whether the view shows a network image; false when it shows a local one. */
	private boolean mNetImage;

	/** The request whose image the view waits for; only its answer is shown. */
	private ImageLoader.ImageContainer mImageContainer;

	public NetworkImageView(Context context) {
		super(context);
	}

	/**
	 * Asks imageLoader for the image of url and shows it when it is there.
	 * @param isCache
	 *            whether the memory and disk caches are used
	 */
	public void setImageUrl(String url, ImageLoader imageLoader, boolean isCache) {
		mImageContainer = imageLoader.get(url, isCache, this);
		if (mImageContainer.getBitmap() != null) {
			setImageBitmap(mImageContainer.getBitmap());
		}
	}

	public void setNetImage(boolean netImage) {
		mNetImage = netImage;
	}

	/** Sets the request the view waits for; null forgets the one in flight. */
	public void setmImageContainer(ImageLoader.ImageContainer container) {
		mImageContainer = container;
	}

	/**
	 * Called by ImageLoader on the main thread when a request has ended.
	 */
	void onResponse(ImageLoader.ImageContainer container) {
		if (mNetImage && container == mImageContainer && container.getBitmap() != null) {
			setImageBitmap(container.getBitmap());
		}
	}
}
