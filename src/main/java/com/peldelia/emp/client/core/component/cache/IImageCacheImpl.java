/*
 * Loads, caches and applies images for views, reading local files and assets directly and fetching
 * http URLs through a Volley request queue. All bitmaps go through one shared BitmapCache, used
 * for memory lookups by getBitmapFromLocal and handed to every ImageLoader built in loadNetImage,
 * while the queue's own cache holds the disk copies. getBitmapFromLocal is the common path for
 * local images: it resolves the name to a file or asset path, checks memory, decodes on a miss and
 * falls back to a bundled placeholder when reading fails. The background setters build on it,
 * optionally resizing and rounding the bitmap, and wrap the result as a nine-patch, plain or
 * state-list drawable.
 */
package com.peldelia.emp.client.core.component.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.config.BitmapCache;
import com.android.volley.config.VolleyCacheConfig;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.demo.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 图片缓存实现
 * @exclude
 */
public class IImageCacheImpl implements IImageCache {

    // memory cache.
    private BitmapCache memoryCache = new BitmapCache();
    /**
     * Holds the disk cache size; the constructor sets it before the queue is built from it.
     */
    private VolleyCacheConfig fileCacheConfig = new VolleyCacheConfig();
    private RequestQueue requestQueue;

    public IImageCacheImpl(Context context) {
        // The configured value is in megabytes; a null or non-numeric string makes parseInt throw,
        // leaving the default of 50.
        String maxImageCache =
                        ConfigManager.getClientConfig().getMaxImageCache();
        int maxImageCacheInt = 50;
        try {
            maxImageCacheInt = Integer.parseInt(maxImageCache);
        }
        catch (NumberFormatException e) {
            // do nothing.
        }
        // Converts megabytes to bytes, e.g. "50" gives 52,428,800; a value of 2048 or more
        // overflows the int product.
        fileCacheConfig.setCacheSize(maxImageCacheInt * 1024 * 1024);
        requestQueue = Volley.newRequestQueue(context, fileCacheConfig);
        requestQueue.start();
    }

    // 处理图片
    public static Bitmap Bitmap_process(byte[] data) {
        /*
         * BitmapFactory.Options是从图片的源信息和图片解析的相关配置中参数。它能显示被使用的一个位图
         * 创建对象。它提供了几个字段支持图片解码。当BITMAP是解码方法根据BITMAP类型使用
         * 图片信息抽样或修改
         */
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Purgeable, input-shareable decoding, a 32 KB scratch buffer for the decoder and sample
        // size 1, so the image keeps full resolution.
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[32 * 1024];
        opts.inSampleSize = 1;
        // 把字节流数组翻译成图片对象
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);

    }

    /**
     * 提供key图片的名称，path路径
     * @param path
     * @return
     */
    public static Bitmap getImageBitmap(String path) throws IOException {
        Bitmap bitmap = null;
        InputStream is = null;
        // Asset paths cannot be opened as files, so they are streamed through FileUtil; every
        // other path is read whole from disk.
        if (path.startsWith("assets://")) {
            try {
                is = FileUtil.getFileInputStream(path);
                bitmap =
                    BitmapFactory.decodeStream(is, null,
                        new BitmapFactory.Options());
            }
            finally {
                // The stream is closed even when decoding throws; a null stream only prints the
                // path and leaves bitmap null.
                if (is != null) {
                    is.close();
                }
                else {
                    System.out.println(path);
                }
            }
        }
        else {
            // A missing file throws FileNotFoundException here, which getBitmapFromLocal catches
            // to substitute the placeholder image.
            RandomAccessFile raf =
                            new RandomAccessFile(new File(path), "r");
            // 打开文件通道
            FileChannel fc = raf.getChannel();
            // The channel size is cast to int, so the whole file must fit in one byte array.
            int length = (int) fc.size();
            byte[] bs = new byte[length];
            // 将字节流放入缓冲区
            ByteBuffer buffer = ByteBuffer.allocate(length);
            // fileBytes is the backing array of buffer, so after fc.read it holds the file
            // bytes. bs is a separate copy and is not passed on.
            byte[] fileBytes = buffer.array();
            fc.position(0L);
            fc.read(buffer);
            ((Buffer) buffer).flip();
            buffer.get(bs);
            bitmap = Bitmap_process(fileBytes);
            raf.close();
        }
        return bitmap;

    }

    private void loadNetImage(String key, NetworkImageView imageView,
                    boolean isCache) {
        // Each call builds a new ImageLoader, but all share requestQueue and memoryCache, so a
        // bitmap fetched once is reused by later loaders.
        ImageLoader imageLoader = new ImageLoader(requestQueue, memoryCache);
        imageView.setImageUrl(key, imageLoader, isCache);
    }

    /**
     * 调整图片大小
     * @param bitmap
     *            图片
     * @param dst_w
     *            目标宽度
     * @param dst_h
     *            目标高度
     * @return 调整过的图片
     */
    private Bitmap resizeImage(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        // Width and height are scaled independently, so the aspect ratio is not kept: a 100×50
        // bitmap sized to 200×200 gets scale_w 2.0 and scale_h 4.0.
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
    }

    /**
     * Returns a copy of image clipped to a rounded rectangle inset by boundWidth on every side,
     * with transparent pixels outside; a null image gives null.
     */
    private Bitmap setBackgroundCorner(Bitmap image, float roundPx, int boundWidth) {
        Bitmap rectBitmap = null;
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            rectBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rectBitmap);

            int color = 0xff424242;
            Paint paint = new Paint();
            // For a 200×200 image with boundWidth 4 the rectangle is (4,4)-(196,196), leaving a
            // 4-pixel transparent band around the edge.
            Rect rect = new Rect(boundWidth, boundWidth, w - boundWidth, h - boundWidth);
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so the SRC_IN pass below keeps image
            // pixels only where the opaque rounded rectangle was drawn.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // SRC_IN multiplies the source by the destination alpha, so the image shows only
            // inside the rounded shape and the paint colour itself never appears.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(image, rect, rect, paint);

        }
        return rectBitmap;
    }
    
    /**
     * 清除缓存
     * @param type
     *            0--清除内存 1--清除硬盘 2--清除所有
     * @param url
     *            为空时清除全部数据，否则清除指定url数据
     */
    @Override
    public void clear(int type, String url) {
        // Type 1 clears only the queue's disk cache, 2 clears both caches, and any other value,
        // including 0, clears only memory.
        if (Tools.isStrEmpty(url)) {
            // 清除所有
            if (type == 1) {
                requestQueue.getCache().clear();
            }
            else if (type == 2) {
                requestQueue.getCache().clear();
                memoryCache.clear();
            }
            else {
                memoryCache.clear();
            }
        }
        else {
            // 清除指定url的数据
            if (type == 1) {
                requestQueue.getCache().remove(url);
            }
            else if (type == 2) {
                requestQueue.getCache().remove(url);
                memoryCache.remove(url);
            }
            else {
                memoryCache.remove(url);
            }
        }
    }

    /**
     * 获取本地图片，读取失败时返回默认图片
     * @param imageName
     * @param context
     * @param isCache
     * @return
     */
    @Override
    public Bitmap getBitmapFromLocal(String imageName, Context context,
                    boolean isCache) {

        // Names without an existing file are mapped to an asset path, which getImageBitmap then
        // reads through its assets branch.
        String imagePath = ResourceManager.getResourcePathFormRes(imageName);
        if (!FileUtil.isFileExist(imagePath)) {
            // 将路径转换为Assets路径
            imagePath =
                            ResourceManager.convertToAssetPath(imagePath);
        }

        final String key = imagePath;
        // The memory cache is always checked, keyed by the resolved path; isCache only decides
        // whether a newly decoded bitmap is stored.
        Bitmap bitmap = memoryCache.getBitmap(key);
        if (null == bitmap) {
            // A decode that returns null without throwing is passed back as null and not cached.
            try {
                bitmap = getImageBitmap(imagePath);
                if (isCache && memoryCache != null && key != null
                                && bitmap != null) {
                    memoryCache.putBitmap(key, bitmap);
                }
            }
            catch (IOException e) {
                // 缓存的是替换图片
                final String noImageKey = "wutupian";
                // Every read failure shares one fixed key, so the placeholder resource is decoded
                // once and then served from memory, whatever isCache says.
                bitmap = memoryCache.getBitmap(noImageKey);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.nofound);
                    memoryCache.putBitmap(noImageKey, bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取对应的drawable,处理图片拉伸
     * @param bitmap
     * @return drawable
     */
    public Drawable getDrawable(Bitmap bitmap) {
        Drawable drawable = null;
        // Only bitmaps carrying nine-patch chunk data become stretchable NinePatchDrawables; all
        // others are wrapped by ImageUtil.
        byte[] chunk = bitmap.getNinePatchChunk();
        boolean isNinePatch = NinePatch.isNinePatchChunk(chunk);
        if (isNinePatch) {
            NinePatch patch = new NinePatch(bitmap, chunk, bitmap.toString());
            drawable = new NinePatchDrawable(patch);
        }
        else {
            drawable = ImageUtil.bitmap2Drawable(bitmap);
        }
        return drawable;
    }

    public StateListDrawable getDrawableByState(Context context,
                    Drawable normalDrawable, Drawable pressedDrawable,
                    Drawable focusedDrawable) {

        // StateListDrawable uses the first state set the view's state matches, so when a view is
        // both focused and pressed the focused image wins, and the empty set added last is the
        // catch-all.
        StateListDrawable drawable = new StateListDrawable();

        // 设置获取焦点时，显示的图片
        drawable.addState(new int[] {
                        android.R.attr.state_enabled,
                        android.R.attr.state_focused }, focusedDrawable);
        // 设置按键时显示的图片
        drawable.addState(new int[] {
                        android.R.attr.state_pressed,
                        android.R.attr.state_enabled }, pressedDrawable);
        // 设置获取焦点时显示的图片
        drawable.addState(new int[] { android.R.attr.state_focused },
                        focusedDrawable);
        // 设置按键时显示的图片
        drawable.addState(new int[] { android.R.attr.state_pressed },
                        pressedDrawable);
        // 默认状态图片
        drawable.addState(new int[] { android.R.attr.state_enabled },
                        normalDrawable);
        drawable.addState(new int[] {}, normalDrawable);

        return drawable;

    }

    public StateListDrawable getDrawableByState(Context context,
                    String normalImagePath, String pressedImagePath,
                    String focusedImagePath) {
        // State images are read with isCache false, so they are never added to the memory cache,
        // though they are still served from it when already present.
        Bitmap normalBitmap = getBitmapFromLocal(normalImagePath, context, false);
        Drawable normalDrawable = ImageUtil.bitmap2Drawable(normalBitmap);
        Drawable pressedDrawable = null;
        Drawable focusedDrawable = null;
        // A null pressed or focused path leaves that drawable null before it is registered for its
        // states.
        if (pressedImagePath != null) {
            Bitmap pressedBitmap =
                            getBitmapFromLocal(pressedImagePath, context, false);
            pressedDrawable = ImageUtil.bitmap2Drawable(pressedBitmap);
        }
        if (focusedImagePath != null) {
            Bitmap focusedBitmap =
                            getBitmapFromLocal(focusedImagePath, context, false);
            focusedDrawable = ImageUtil.bitmap2Drawable(focusedBitmap);
        }
        return getDrawableByState(context, normalDrawable, pressedDrawable,
                        focusedDrawable);
    }

    /**
     * 获取网络图片
     * @param url
     *            网络图片地址
     * @return null
     */
    @Override
    public Bitmap getImage(String url) {
        return null;
    }

    /**
     * 获取请求队列
     * @return requestQueue
     */
    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * 设置图片
     * @param imageView
     * @param filePath
     * @param defaultResourceId
     */
    @Override
    public void loadImage(final NetworkImageView imageView, String filePath,
                    int defaultResourceId) {
        loadImage(imageView, filePath, defaultResourceId, true);
    }

    /**
     * 加载图片
     * @param imageView
     * @param filePath
     * @param defaultResourceId
     * @param isCache
     */
    @Override
    public void loadImage(final NetworkImageView imageView, String filePath,
                    int defaultResourceId, boolean isCache) {

        // 判断filePath属于本地还是网络文件
        String prefix = "";
        int length = filePath.length();
        prefix = length >= 4 ? filePath.substring(0, 4) : "";
        if ("http".equals(prefix)) {
            // 网络文件图片
            imageView.setNetImage(true);
            imageView.setmImageContainer(null);
            loadNetImage(filePath, imageView, isCache);
        }
        else {
            // 本地文件图片
            Bitmap bitmap =
                            getBitmapFromLocal(filePath,
                                            imageView.getContext(),
                                            isCache);
            // Local images are set straight onto the view as bitmaps, so they do not pass through
            // the ImageLoader.
            imageView.setNetImage(false);
            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * 删除指定图片缓存
     * @param fileName
     *            文件名称
     * @param type
     *            0--清除内存 1--清除硬盘 2--清除所有
     */
    @Override
    public void removeImage(String fileName, int type) {
        // Uses the same type codes as clear: 1 disk, 2 both, anything else memory only.
        if (type == 1) {
            requestQueue.getCache().remove(fileName);
        }
        else if (type == 2) {
            requestQueue.getCache().remove(fileName);
            memoryCache.remove(fileName);
        }
        else {
            memoryCache.remove(fileName);
        }
    }

    /**
     * 设置本地硬盘缓存大小 (默认为50M)
     * @param size
     */
    @Override
    public void setFileCacheSize(int size) {
        fileCacheConfig.setCacheSize(size);
    }

    /**
     * 设置内存缓存大小
     * @param size
     */
    @Override
    public void setMemoryCacheSize(int size) {
        memoryCache.setMaxSize(size);
    }

    /**
     * 获取view对象，并设置背景图片
     * @param view
     * @param controlId
     */
    @Override
    public void setViewsBackGround(View view, String controlId) {
        // Delegates with caching enabled, so the decoded background stays in the memory cache.
        setViewsBackGround(view, controlId, true);

    }

    /**
     * 获取view对象，并设置背景图片
     * @param view
     * @param controlId
     */
    @Override
    public void setViewsBackGround(View view, String controlId, int width,
                    int height, int radius, int boundWidth) {
        // Delegates with caching enabled; the cache stores the bitmap before it is resized and
        // rounded.
        setViewsBackGround(view, controlId, true, width, height, radius,
                        boundWidth);

    }

    /**
     * 设置按钮状态背景
     * @param view
     * @param normalImagePath
     * @param pressedImagePath
     * @param focusedImagePath
     */
    @Override
    public void setViewsBackGround(View view, String normalImagePath,
                    String pressedImagePath, String focusedImagePath) {
        StateListDrawable drawable =
                        getDrawableByState(view.getContext(), normalImagePath,
                                        pressedImagePath, focusedImagePath);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 获取view对象，并设置背景图片
     * @param view
     * @param controlId
     * @param isCache
     *            是否缓存
     */
    @Override
    public void setViewsBackGround(View view, String controlId, boolean isCache) {
        if (Tools.isStrEmpty(controlId)) {
            BitmapFactory.decodeResource(view.getContext().getResources(),
                            R.drawable.nofound);
        }
        // Unreadable names still get the placeholder bitmap from getBitmapFromLocal, so the
        // background is set unless decoding returns null.
        Bitmap bitmap =
                        getBitmapFromLocal(controlId, view.getContext(), isCache);
        if (bitmap != null) {
            Drawable drawable = getDrawable(bitmap);
            view.setBackgroundDrawable(drawable);
        }

    }

    /**
     * 获取view对象，并设置背景图片(宽度、高度、背景圆角度)
     * @param view
     * @param controlId
     * @param isCache
     *            是否缓存
     * @param boundWidth
     *            边框宽度
     */
    public void setViewsBackGround(View view, String controlId,
                    boolean isCache, int width, int height, int radius,
                    int boundWidth) {
        if (Tools.isStrEmpty(controlId)) {
            BitmapFactory.decodeResource(view.getContext().getResources(),
                            R.drawable.nofound);
        }
        Bitmap bitmap =
                        getBitmapFromLocal(controlId, view.getContext(), isCache);
        if (bitmap != null) {
            // Resizing comes before rounding so the corner radius and inset apply in the target
            // size; boundWidth is halved, so 8 leaves a 4-pixel transparent band on each side.
            bitmap = resizeImage(bitmap, width, height);
            bitmap = setBackgroundCorner(bitmap, radius, boundWidth / 2);
            Drawable drawable = getDrawable(bitmap);
            view.setBackgroundDrawable(drawable);
        }
    }

}
