/*
 * Builds one image pipeline configuration backed by an OkHttp client and returns that same
 * instance on every later call. buildConfig makes the builder and has configureCache attach a
 * bitmap memory cache bounded only by total bytes plus a disk cache in the app cache directory. It
 * then has configureListeners attach request logging, enables downsampling and keeps the built
 * result in a static field. The cache and listener setup must happen before build, since the
 * builder's settings are read only then.
 */
package com.brinedor.fotoime.ui.gif;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Sets;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.squareup.okhttp.OkHttpClient;

import java.util.Set;

public class FrescoConfigProvider {

    private static ImagePipelineConfig config;

    public static ImagePipelineConfig buildConfig(Context context) {
        // The Context passed on the first call decides the disk cache directory for good; contexts
        // passed later are ignored because the stored config is returned as is.
        if (config == null) {
            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient());
            configureCache(builder, context);
            configureListeners(builder);
            // Lets the decoder downsample images when a request asks for a smaller size, instead
            // of decoding at full size and then resizing.
            builder.setDownsampleEnabled(true);
            config = builder.build();
        }
        return config;
    }

    private static void configureCache(final ImagePipelineConfig.Builder configBuilder,
                                       final Context context) {

        // Only total bytes limit the cache and its eviction queue; entry count, queue length and
        // single entry size are set to Integer.MAX_VALUE, so in practice MAX_MEMORY_CACHE_SIZE is
        // the one bound.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                ImageCacheConstants.MAX_MEMORY_CACHE_SIZE, // Max total memory cache size
                Integer.MAX_VALUE, // Max entries in the cache
                ImageCacheConstants.MAX_MEMORY_CACHE_SIZE, // Max total memory cache size (for eviction queue)
                Integer.MAX_VALUE, // Max length of eviction queue
                Integer.MAX_VALUE); // Max cache entry size

        // The supplier hands back the same params object on every call, so the limits stay fixed
        // at runtime. The disk cache lives in image_pipeline_cache under getCacheDir and is capped
        // at 40 MB.
        configBuilder
                .setBitmapMemoryCacheParamsSupplier(
                        new Supplier<MemoryCacheParams>() {
                            @Override
                            public MemoryCacheParams get() {
                                return bitmapCacheParams;
                            }
                        })
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(context.getCacheDir())
                                .setBaseDirectoryName("image_pipeline_cache")
                                .setMaxCacheSize(40 * ByteConstants.MB)
                                .build());
    }


    private static void configureListeners(final ImagePipelineConfig.Builder configBuilder) {
        // setRequestListeners takes a Set, so the single logging listener is wrapped in one; the
        // listener reports request events to the log.
        final Set<RequestListener> requestListeners = Sets.newHashSet();
        requestListeners.add(new RequestLoggingListener());
        configBuilder.setRequestListeners(requestListeners);

    }

}
