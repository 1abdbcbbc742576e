/*
 * Caches the child views of one inflated list row and offers chained setters for text, images,
 * visibility and clicks. obtain either inflates a new row and stores the holder as the row's tag,
 * or pulls that holder back from a recycled row. Because of this, the lookup cache and the last
 * image request stay with the row when it is reused. Network images go through one Volley
 * RequestQueue and ImageLoader that all holders share; the first holder creates them, backed by an
 * in-memory LRU bitmap cache.
 */
package com.eldaro.joyshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.eldaro.joyshow.R;

/**
 * 创建公共的ViewHolder
 */
public class ViewHolder {
    /**
     * SpareArray比HashMap更节省内存。在key和value中映射
     * 使用一个SpareArray来缓存已查找过的view.
     */
    private final SparseArray<View> views;
    private View rootView;
    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private Context context;
    /** The image request this row started last, cancelled when the row is bound again. */
    private ImageLoader.ImageContainer imageRequest;

    public static ViewHolder obtain(Context context, View convertView,
                                    ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // A recycled view must be one inflated by this class, since its tag is cast back to
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        views = new SparseArray<View>();

        // attachToRoot is false because the ListView adds the row itself; the tag set next is what
        // obtain reads back on reuse.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        rootView.setTag(this);
        // The static queue is built from the application context rather than the first row's
        // context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        if (imageLoader == null) {
            MemoryImageCache imageCache = new MemoryImageCache();
            imageLoader = new ImageLoader(requestQueue, imageCache);
        }
        this.context = context;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        return findViewCached(viewId);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewCached(int viewId) {
        View view = views.get(viewId);
        // Only the first lookup for an id walks the view tree; later calls reuse the stored view.
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setGone(int viewId) {
        findViewCached(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url, int defaultImageResId, int errorImageResId, String tag) {
        ImageView imageView = findViewCached(viewId);
        // A recycled row drops the request of the camera it showed before, so that image cannot
        // land on this one.
        if (imageRequest != null) {
            imageRequest.cancelRequest();
        }

        // The image is requested only when the ImageView's tag already equals the given tag. An
        // empty or different tag shows the default thumbnail instead, and the request cancelled
        // above is not replaced.
        if (TextUtils.isEmpty((String)imageView.getTag()) || !imageView.getTag().equals(tag)) {
            imageView.setImageResource(R.drawable.default_thumbnail);
        } else {
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, defaultImageResId, errorImageResId);
            // The stored container is what the next bind of this row cancels.
            imageRequest = imageLoader.get(url, imageListener);
        }

        return this;
    }

    public ViewHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = findViewCached(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findViewCached(viewId);
        // A null view or listener is ignored, so passing null does not clear a listener set
        // earlier.
        if (view != null && onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }

    public ViewHolder setTextRes(int textViewId, int stringId) {
        return setText(textViewId, context.getString(stringId));
    }

    public ViewHolder setText(int textViewId, String text) {
        TextView textView = findView(textViewId);
        textView.setText(text);
        return this;
    }

    public static class MemoryImageCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> cache;

        public MemoryImageCache() {
            // The limit is in bytes because sizeOf counts each bitmap's bytes. For example, a
            // 200x200 ARGB_8888 bitmap has 800 row bytes times 200 rows, which is 160000 bytes, so
            // about 13 such bitmaps fit in 2097152.
            int maxSize = 2 * 1024 * 1024;
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return bitmapSize(key, value);
                }

                protected int bitmapSize(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }
}
