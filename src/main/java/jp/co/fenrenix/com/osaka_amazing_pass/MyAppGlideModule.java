package jp.co.fenrenix.com.osaka_amazing_pass;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/**
 * GlideApp使用時の　AppGlideModule拡張
 *
 */
public class MyAppGlideModule extends AppGlideModule {

    /**
     * Memory cache limit is 1024 × 1024 × 1024 = 1,073,741,824 bytes, still below the int maximum.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // キャッシュサイズ：1GB による指定
        builder.setMemoryCache(new LruResourceCache(1024 * 1024 * 1024));
    }

}
