/*
 * Adapts Glide to the picture selector's ImageEngine interface, so the selector loads GIFs, folder
 * covers, grid thumbnails and previews through the one shared object from getInstance. Every
 * method starts a Glide request tied to the given context and delivers the result into the given
 * view. The two preview overloads decode to a Bitmap first and measure it with
 * MediaUtils.isLongImg. They then show it in either the zoomable SubsamplingScaleImageView or the
 * plain ImageView, never both. The overload with a callback also reports when loading starts and
 * ends.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.cn.zennetro.xinhua_hanying.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Glide加载策略
 */
public class GlideEngine implements ImageEngine {

    /**
     * Private so that instances come only from getInstance.
     */
    private GlideEngine() {
    }

    private static GlideEngine instance;

    /**
     * Double-checked creation: the unlocked null check skips synchronisation after the first call,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static GlideEngine getInstance() {
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadAsGifImage(@NonNull Context context, @NonNull String url,
                               @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url,
                                @NonNull ImageView imageView) {
        // Requests 180 by 180 pixels and then applies sizeMultiplier 0.5, so the bitmap is decoded
        // at about 90 by 90 before the centre crop; the placeholder shows until it arrives.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void setResource(Bitmap bitmap) {
                        // Replaces the default bitmap display with a RoundedBitmapDrawable so
                        // folder covers get rounded corners; the radius 8 is in pixels, not dp, so
                        // the corners look smaller on dense screens.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url,
                              @NonNull ImageView imageView) {
        // Grid cells are decoded to a centre-cropped 200 by 200, without the size multiplier or
        // rounding used for folder covers.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions()
                        .placeholder(R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                          @NonNull ImageView imageView) {
        // Loads with Glide defaults into the view, with no placeholder, override size or cropping.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                          @NonNull ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback pictureCallback) {
        // Decodes as a Bitmap rather than a Drawable because the width and height are needed to
        // choose between the two views.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Calls super first so ImageViewTarget's own failure handling on the
                        // ImageView runs, then hides the loading indicator; a null callback is
                        // allowed on every path.
                        super.onLoadFailed(errorDrawable);
                        if (pictureCallback != null) {
                            pictureCallback.onHideLoading();
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (pictureCallback != null) {
                            pictureCallback.onShowLoading();
                        }
                    }

                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        // Loading is hidden before the null check, so a null resource hides the
                        // indicator but leaves both views unchanged.
                        if (pictureCallback != null) {
                            pictureCallback.onHideLoading();
                        }
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // Visibility is set on both views every time, so a view pair reused
                            // for a differently shaped image switches back correctly.
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                // Long images get quick-scale and pinch zoom, a 100 ms double-tap
                                // animation and a centre-crop minimum scale, and start from a
                                // fixed view state rather than any earlier position.
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                          @NonNull ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Same display logic as the callback overload but without loading notifications; start and
        // failure use ImageViewTarget's default behaviour.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        if (resource != null) {
                            boolean eqLongImg = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImg ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImg ? View.GONE : View.VISIBLE);
                            if (eqLongImg) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }
}
