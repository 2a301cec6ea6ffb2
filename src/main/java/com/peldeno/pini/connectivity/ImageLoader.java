/*
 * Loads remote images with Glide for an Activity, either as a Bitmap handed to a custom target or
 * as a Drawable placed directly into an ImageView. Both paths return early when the activity is
 * finishing, and both replace a null or empty url with a fixed string so a request is still made.
 * Both apply center crop and high priority and report the outcome through one of the two listener
 * interfaces at the end of the file. loadImageDefault is loadImageWithOptions with the default
 * placeholder and no callback.
 */
package com.peldeno.pini.connectivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.peldeno.pini.managers.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageLoader {

	public static final ImageLoader INSTANCE = new ImageLoader();

	private ImageLoader() {

	}

	public final void loadImage(@NotNull Activity activity, @Nullable ImageView imageView, @Nullable String url,
	                            @Nullable ImageLoadListener listener) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		String img_Url;
		if (url == null || url.length() == 0) {
			img_Url = "wrongUrl";
		} else {
			img_Url = url;
		}
		// The view shows the placeholder immediately because a CustomTarget, unlike an ImageView
		// target, does not draw Glide's placeholder into any view.
		if (imageView != null) {
			imageView.setImageResource(R.drawable.place_holder_shape);
		}
		RequestOptions baseOptions = new RequestOptions().centerCrop().placeholder(R.drawable.place_holder_shape).error(R.drawable.place_holder_shape);
		Intrinsics.checkNotNullExpressionValue(baseOptions, "RequestOptions().centerCrop()\n                    .placeholder(R.drawable.place_holder_shape)\n                    .error(R.drawable.place_holder_shape)\n                    .priority(Priority.HIGH)");
		RequestOptions options = baseOptions.priority(Priority.HIGH);
		RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().apply(options)
				.load(img_Url)
				.listener(new RequestListener<Bitmap>() {
					// Returning true ends failure handling here, so the target below does not
					// report the same failure again.
					public boolean onLoadFailed(@Nullable GlideException e, @NotNull Object model, @NotNull Target<Bitmap> target, boolean isFirstResource) {
						Intrinsics.checkNotNullParameter(model, "model");
						Intrinsics.checkNotNullParameter(target, "target");
						if (listener != null) {
							listener.onFailure();
						}

						return true;
					}

					// Returning false lets Glide pass the bitmap on to the target's
					// onResourceReady, which sets the view and calls onSuccess.
					public boolean onResourceReady(Bitmap resource, @NotNull Object model, @NotNull Target<Bitmap> target, @NotNull DataSource dataSource, boolean isFirstResource) {
						Intrinsics.checkNotNullParameter(model, "model");
						Intrinsics.checkNotNullParameter(target, "target");
						Intrinsics.checkNotNullParameter(dataSource, "dataSource");
						return false;
					}
				});

		// A custom target, not the ImageView, receives the result so the caller's listener gets
		// the Bitmap itself; the view is updated by hand and only when it is non-null.
		requestBuilder.into((new CustomTarget<Bitmap>() {
			@Override
			public void onLoadFailed(@Nullable Drawable drawable) {
				super.onLoadFailed(drawable);
				if (listener != null) {
					listener.onFailure();
				}

			}

			@Override
			public void onLoadCleared(@Nullable Drawable drawable) {

			}

			@Override
			public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
				Intrinsics.checkNotNullParameter(resource, "resource");
				if (imageView != null) {
					imageView.setImageBitmap(resource);
				}
				if (listener != null) {
					listener.onSuccess(resource);
				}
			}
		}));

	}

	public final void loadImageDefault(@NotNull final Activity activity,@Nullable final ImageView imageView,@Nullable final String strUrl) {
		this.loadImageWithOptions(activity, imageView, strUrl, R.drawable.place_holder_shape, null);
	}

	/**
	 * Needs a non-null imageView because the result goes straight into it; the callback gets
	 * onStart synchronously, before the request is built, and later onLoaded or onError from
	 * Glide.
	 */
	public final void loadImageWithOptions(@NotNull final Activity activity,@Nullable final ImageView imageView,@Nullable final String strUrl,int placeHolder,@Nullable final ImageLoadCallback callback) {
		if (activity == null || activity.isFinishing() || imageView == null) {
			return;
		}

		final String url_;
		if (strUrl == null || strUrl.length() == 0) {
			url_ = "wrongUrl";
		} else {
			url_ = strUrl;
		}

		int placeHolder_ = placeHolder;
		// Zero or a negative id means no placeholder was chosen, so the shared shape drawable is
		// used instead; an id of 200 is handled further down.
		if (placeHolder <= 0) {
			placeHolder_ = R.drawable.place_holder_shape;
		}

		if (callback != null) {
			callback.onStart();
		}

		final RequestListener<Drawable> listener = new RequestListener<Drawable>() {
			public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @Nullable Target<Drawable> target, boolean isFirstResource) {
				if (callback != null) {
					callback.onError(e);
				}

				// Returning false keeps Glide's own failure handling, so the error drawable is
				// still shown in the view after onError.
				return false;
			}

			public boolean onResourceReady(@Nullable Drawable resource,@NotNull Object model,@Nullable Target<Drawable> target,@NotNull DataSource dataSource, boolean isFirstResource) {
				if (callback != null) {
					callback.onLoaded();
				}

				// Returning false lets Glide place the drawable into imageView as usual.
				return false;
			}
		};
		RequestOptions defaultOptions = new RequestOptions().dontAnimate().centerCrop().placeholder(placeHolder_).error(placeHolder_).priority(Priority.HIGH);
		Intrinsics.checkNotNullExpressionValue(defaultOptions, "RequestOptions().dontAnimate()\n                    .centerCrop()\n                    .placeholder(placeHolder_)\n                    .error(placeHolder_)\n                    .priority(Priority.HIGH)");
		RequestOptions options = defaultOptions;

		// a placeholder value of 200 loads without placeholder and error drawables
		if (placeHolder_ == 200) {
			RequestOptions plainOptions = new RequestOptions().dontAnimate().centerCrop().priority(Priority.HIGH);
			Intrinsics.checkNotNullExpressionValue(plainOptions, "RequestOptions().dontAnimate()\n                        .centerCrop()\n                        .priority(Priority.HIGH)");
			options = plainOptions;
		}

		RequestBuilder<Drawable> request = Glide.with(activity).load(url_);
		Intrinsics.checkNotNullExpressionValue(request, "with(activity)\n                    .load(url_)");
		RequestBuilder<Drawable> fullRequest;
		// thumbnail(0.1F) asks Glide for a tenth-size version of the same url to show as a preview
		// while the full image loads.
		fullRequest = request.thumbnail(Glide.with(activity).load(url_)).apply(options).listener(listener).load(url_).thumbnail(0.1F);

		fullRequest.into(imageView);

	}

	/**
	 * Receives the outcome of loadImage: the decoded bitmap on success, or onFailure from the
	 * request listener.
	 */
	public interface ImageLoadListener {
		void onSuccess(Bitmap result);


		void onFailure();
	}

	/**
	 * Tracks a loadImageWithOptions request: onStart before the request is built, then onLoaded or
	 * onError with Glide's exception, which may be null.
	 */
	public interface ImageLoadCallback {
		void onStart();

		void onLoaded();

		void onError(@Nullable GlideException exception);
	}
}
