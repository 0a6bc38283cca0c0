package jp.co.fenrenix.com.osaka_amazing_pass;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideApp使用時の RequestOptions拡張
 *
 * Written by hand in place of the generated class: GlideRequests keeps its default options as
 * GlideOptions.
 */
public final class GlideOptions extends RequestOptions {
}
