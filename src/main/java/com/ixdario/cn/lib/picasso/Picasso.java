/*
 * Thin layer over com.squareup.picasso. with wraps the library's instance, and load turns a path
 * or resource id into a RequestCreator. Each RequestCreator setter changes the wrapped library
 * request and returns the same object for chaining, so into must come last to start the load.
 */
package com.ixdario.cn.lib.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 图片加载入口，实际工作交给 com.squareup.picasso。
 * 用法：Picasso.with(context).load(url).resize(w, h).centerCrop().placeholder(id).error(id).into(imageView)
 */
public class Picasso {

	/** 图片来源 */
	public enum LoadedFrom {
		MEMORY, DISK, NETWORK
	}

	private final com.squareup.picasso.Picasso picasso;

	private Picasso(com.squareup.picasso.Picasso picasso) {
		this.picasso = picasso;
	}

	public static Picasso with(Context context) {
		// A new wrapper each call, around the instance the library returns for the context.
		return new Picasso(com.squareup.picasso.Picasso.with(context));
	}

	/** squareup 的 Picasso 已经把网络图片缓存在磁盘上，这里与 with 相同 */
	public static Picasso withDiskCache(Context context) {
		return with(context);
	}

	/** 空地址不加载，只显示占位图 */
	public RequestCreator load(String path) {
		return new RequestCreator(picasso.load(TextUtils.isEmpty(path) ? null : path));
	}

	public RequestCreator load(int resourceId) {
		return new RequestCreator(picasso.load(resourceId));
	}

	/** 一次加载请求的设置 */
	public static class RequestCreator {
		private final com.squareup.picasso.RequestCreator creator;

		RequestCreator(com.squareup.picasso.RequestCreator creator) {
			this.creator = creator;
		}

		public RequestCreator resize(int targetWidth, int targetHeight) {
			creator.resize(targetWidth, targetHeight);
			return this;
		}

		public RequestCreator centerCrop() {
			creator.centerCrop();
			return this;
		}

		public RequestCreator placeholder(int placeholderResId) {
			creator.placeholder(placeholderResId);
			return this;
		}

		public RequestCreator error(int errorResId) {
			creator.error(errorResId);
			return this;
		}

		public RequestCreator transform(final Transformation transformation) {
			// Adapts the app's Transformation to the library's; key is what the library uses to
			// tell transformed results apart in its cache.
			creator.transform(new com.squareup.picasso.Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					return transformation.transform(source);
				}

				@Override
				public String key() {
					return transformation.key();
				}
			});
			return this;
		}

		public void into(ImageView target) {
			// Starts the request using the settings made before this call.
			creator.into(target);
		}
	}
}
