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
     * Memory cache limit is one eighth of the app's maximum heap, so cached bitmaps are evicted
     * before the heap runs out.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // キャッシュサイズ：最大ヒープの1/8 による指定
        builder.setMemoryCache(new LruResourceCache(Runtime.getRuntime().maxMemory() / 8));
    }

}
