package jp.co.fenrenix.com.osaka_amazing_pass;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * GlideApp使用時の入口
 *
 * Written by hand in place of the class that Glide's annotation processor generates: with()
 * returns the app's GlideRequests, which GeneratedRequestManagerFactory makes Glide build.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
