/*
 * Delegates each page's size to the renderer's shadow and reports close back to it, clearing its
 * open-page flag.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;

/**
 * Stand-in for a page of the host's PDF renderer (see ShadowPdfRenderer): it has the size of the
 * page's MediaBox in points and renders as a blank white page.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer renderer;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.renderer = Shadow.extract(renderer);
        this.index = index;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return renderer.pageSize(index)[0];
    }

    @Implementation
    protected int getHeight() {
        return renderer.pageSize(index)[1];
    }

    /**
     * Ignores transform and renderMode, unlike the real page.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        Rect area = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
        int[] white = new int[area.width() * area.height()];
        Arrays.fill(white, Color.WHITE);
        destination.setPixels(white, 0, area.width(), area.left, area.top, area.width(), area.height());
    }

    @Implementation
    protected void close() {
        renderer.pageClosed();
    }

    @Implementation
    protected void finalize() {
    }
}
