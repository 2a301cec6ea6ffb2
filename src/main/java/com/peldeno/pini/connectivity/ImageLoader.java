package com.peldeno.pini.connectivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.a;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.q.e_2;
import com.bumptech.glide.q.j.c_2;
import com.bumptech.glide.q.j.h_2;
import com.bumptech.glide.q.k.b_2;
import com.peldeno.pini.managers.R;

import kotlin.u.c.l;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both entry points return early for a finishing activity, so no request is tied to an activity
 * that is going away.
 */
public final class ImageLoader {

	public static final ImageLoader INSTANCE = new ImageLoader();

	private ImageLoader() {

	}

	public final void loadImage(@NotNull Activity activity, @Nullable ImageView imageView, @Nullable String url,
	                            @Nullable ImageLoadListener listener) {
		// Activity is still null-checked despite @NotNull, because Java callers can pass null.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		String img_Url;
		// Null or empty URLs are swapped for a non-empty string, so a request is still started
		// with a model.
		if (url == null || url.length() == 0) {
			img_Url = "wrongUrl";
		} else {
			img_Url = url;
		}
		// Shows the placeholder at once, so the view does not keep an earlier image while loading.
		if (imageView != null) {
			imageView.setImageResource(R.drawable.place_holder_shape);
		}
		com.bumptech.glide.q.f_2 baseOptions = (com.bumptech.glide.q.f_2) new com.bumptech.glide.q.f_2().d().c0(R.drawable.place_holder_shape).l(R.drawable.place_holder_shape);
		l.d(baseOptions, "RequestOptions().centerCrop()\n                    .placeholder(R.drawable.place_holder_shape)\n                    .error(R.drawable.place_holder_shape)\n                    .priority(Priority.HIGH)");
		com.bumptech.glide.q.f_2 options = (com.bumptech.glide.q.f_2) baseOptions.d0(com.bumptech.glide.g_2.HIGH);
		com.bumptech.glide.i_2<Bitmap> requestBuilder = com.bumptech.glide.b_2.t(activity).m().b((com.bumptech.glide.q.a<?>)options)
				.F0(img_Url)
				.D0(new e_2<Bitmap>() {
					// Returning false leaves failure handling to continue to the target below as
					// well.
					public boolean b(@Nullable GlideException e, @NotNull Object model, @NotNull h_2<Bitmap> target, boolean isFirstResource) {
						l.e(model, "model");
						l.e(target, "target");
						if (listener != null) {
							listener.onFailure();
						}

						return false;
					}

					public boolean a(Bitmap resource, @NotNull Object model, @NotNull h_2<Bitmap> target, @NotNull a dataSource, boolean isFirstResource) {
						l.e(model, "model");
						l.e(target, "target");
						l.e(dataSource, "dataSource");
						return false;
					}
				});

		// The custom target puts the bitmap into imageView itself. With a null imageView the
		// bitmap still reaches listener.onSuccess.
		requestBuilder.y0((new c_2<Bitmap>() {
			@Override
			public void d(@Nullable Drawable drawable) {
				super.d(drawable);
				if (listener != null) {
					listener.onFailure();
				}

			}

			@Override
			public void h(@Nullable Drawable drawable) {

			}

			@Override
			public void c(Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
				l.e(resource, "resource");
				if (imageView != null) {
					imageView.setImageBitmap(resource);
				}
				if (listener != null) {
					listener.onSuccess(resource);
				}
			}
		}));

	}

	/**
	 * Uses the shared placeholder and no callback.
	 */
	public final void loadImageDefault(@NotNull final Activity activity,@Nullable final ImageView imageView,@Nullable final String strUrl) {
		this.loadImageWithOptions(activity, imageView, strUrl, R.drawable.place_holder_shape, (ImageLoadCallback)null);
	}

	/**
	 * A null imageView returns without any callback, unlike loadImage, which still loads for its
	 * listener.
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

		// Zero or negative resource ids fall back to the shared placeholder.
		int placeHolder_ = placeHolder;
		if (placeHolder <= 0) {
			placeHolder_ = R.drawable.place_holder_shape;
		}

		// onStart runs before the request is built, so it always comes before onLoaded or onError.
		if (callback != null) {
			callback.onStart();
		}

		final e_2<Drawable> listener = new e_2<Drawable>() {
			// Returns false so the request still goes on to show the error drawable in imageView.
			public boolean b(@Nullable GlideException e, @Nullable Object model, @Nullable h_2<Drawable> target, boolean isFirstResource) {
				if (callback != null) {
					callback.onError(e);
				}

				return false;
			}

			// Returns false so the drawable is still set on imageView after onLoaded.
			public boolean a(@Nullable Drawable resource,@NotNull Object model,@Nullable h_2<Drawable> target,@NotNull a dataSource, boolean isFirstResource) {
				if (callback != null) {
					callback.onLoaded();
				}

				return false;
			}
		};
		com.bumptech.glide.q.f_2 defaultOptions = (com.bumptech.glide.q.f_2) ((com.bumptech.glide.q.f_2) new com.bumptech.glide.q.f_2().i().d().c0(placeHolder_).l(placeHolder_)).d0(com.bumptech.glide.g_2.HIGH);
		l.d(defaultOptions, "RequestOptions().dontAnimate()\n                    .centerCrop()\n                    .placeholder(placeHolder_)\n                    .error(placeHolder_)\n                    .priority(Priority.HIGH)");
		com.bumptech.glide.q.f_2 options = defaultOptions;

		// a placeholder value of 200 loads without placeholder and error drawables
		if (placeHolder_ == 200) {
			com.bumptech.glide.q.f_2 plainOptions = (com.bumptech.glide.q.f_2) ((com.bumptech.glide.q.f_2) new com.bumptech.glide.q.f_2().i().d()).d0(com.bumptech.glide.g_2.HIGH);
			l.d(plainOptions, "RequestOptions().dontAnimate()\n                        .centerCrop()\n                        .priority(Priority.HIGH)");
			options = plainOptions;
		}

		com.bumptech.glide.i_2<Drawable> request = com.bumptech.glide.b_2.t(activity).s(url_);
		l.d(request, "with(activity)\n                    .load(url_)");
		com.bumptech.glide.i_2<Drawable> fullRequest;
		fullRequest = request.J0(com.bumptech.glide.b_2.t(activity).s(url_)).b((com.bumptech.glide.q.a<?>)options).D0(listener).F0(url_).I0(0.1F);

		// Starts the load into imageView. The listener above reports its outcome.
		fullRequest.B0(imageView);

	}

	/**
	 * Callbacks for loadImage. onSuccess receives the bitmap after it is set on the view.
	 */
	public interface ImageLoadListener {
		void onSuccess(Bitmap result);


		void onFailure();
	}

	/**
	 * Callbacks for loadImageWithOptions. onStart always comes first, then onLoaded, or onError
	 * with a cause that may be null.
	 */
	public interface ImageLoadCallback {
		void onStart();

		void onLoaded();

		void onError(@Nullable GlideException exception);
	}
}
