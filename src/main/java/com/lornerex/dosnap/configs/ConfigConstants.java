/*
 * Builds Fresco image requests and controllers for drawee views. A caller first gets an
 * ImageRequest, sized from the view's layout or from given bounds, then wraps it with
 * getDraweeController before setting it on the view. Every controller built here shares the one
 * static listener.
 */
package com.lornerex.dosnap.configs;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lornerex.dosnap.utils.LogUtils;

/**
 * Fresco 图片加载的公共配置：按控件大小解码的请求、复用旧控制器的 DraweeController。
 */
public class ConfigConstants {

    /**
     * 图片加载失败时记一条日志。
     */
    public static ControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            LogUtils.e("图片加载失败: " + throwable);
        }
    };

    /**
     * 按控件的布局宽高（已知时）解码，渐进式显示。
     */
    public static ImageRequest getImageRequest(DraweeView view, String url) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true);
        // Layout params hold real sizes only when fixed in pixels; MATCH_PARENT is -1 and
        // WRAP_CONTENT -2, so those fail the check and the image decodes at full size, while a
        // 200×300 view decodes near 200×300. Params are null before the view is placed in a
        // parent.
        ViewGroup.LayoutParams para = view.getLayoutParams();
        if (para != null && para.width > 0 && para.height > 0) {
            builder.setResizeOptions(new ResizeOptions(para.width, para.height));
        }
        return builder.build();
    }

    /**
     * 解码到给定的宽高以内。
     */
    public static ImageRequest getScaledImageRequest(DraweeView view, String url, int width, int height) {
        // Unlike getImageRequest, ignores the view's layout and always resizes to the given width
        // by height.
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
    }

    /**
     * 复用控件原来的控制器，点击失败的图片可重试。
     */
    public static DraweeController getDraweeController(ImageRequest request, DraweeView view) {
        // Passing the view's current controller lets Fresco reuse it rather than build a new one,
        // which matters for list rows whose views are recycled.
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .setTapToRetryEnabled(true)
                .build();
    }
}
