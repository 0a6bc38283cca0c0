/*
 * Scans the raw bytes, read as Latin-1 text, with regexes; page shadows look up sizes here through
 * pageSize and clear the open-page flag through pageClosed.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.shadows;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's PDF renderer, which can't run under Robolectric (registered through
 * shadows= in robolectric.properties). It reads the file's page objects: how many pages there are
 * and each one's MediaBox size (inherited from its parent when the page has none; 612 x 792
 * points when none is found). Pages render blank (see ShadowPdfRendererPage). Page objects packed
 * into compressed object streams are not seen.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final String NUMBER = "\\s*(-?[\\d.]+)";
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER + "\\s*\\]");

    @RealObject
    private PdfRenderer realRenderer;

    private ParcelFileDescriptor input;
    /** Width and height in points of each page, in file order. */
    private final List<int[]> pageSizes = new ArrayList<>();
    private boolean pageOpen;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        String pdf = read(input);
        if (!pdf.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        Map<String, String> objects = new HashMap<>();
        List<String> pages = new ArrayList<>();
        Matcher object = OBJECT.matcher(pdf);
        while (object.find()) {
            objects.put(object.group(1), object.group(2));
            if (PAGE.matcher(object.group(2)).find()) {
                pages.add(object.group(2));
            }
        }
        for (String page : pages) {
            pageSizes.add(mediaBox(page, objects, 0));
        }
    }

    private static int[] mediaBox(String object, Map<String, String> objects, int depth) {
        Matcher box = MEDIA_BOX.matcher(object);
        if (box.find()) {
            float[] v = new float[4];
            for (int i = 0; i < 4; i++) {
                v[i] = Float.parseFloat(box.group(i + 1));
            }
            return new int[]{Math.round(Math.abs(v[2] - v[0])), Math.round(Math.abs(v[3] - v[1]))};
        }
        Matcher parent = PARENT.matcher(object);
        if (depth < 32 && parent.find() && objects.containsKey(parent.group(1))) {
            return mediaBox(objects.get(parent.group(1)), objects, depth + 1);
        }
        return new int[]{612, 792};
    }

    /** Reads the whole file through the descriptor, which stays open for close(). */
    private static String read(ParcelFileDescriptor input) throws IOException {
        @SuppressWarnings("resource")
        InputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Implementation
    protected int getPageCount() {
        return pageSizes.size();
    }

    /**
     * Unlike the real renderer, this does not reject calls made after close().
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (pageOpen) {
            throw new IllegalStateException("Current page not closed");
        }
        if (index < 0 || index >= pageSizes.size()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        pageOpen = true;
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    /**
     * Unlike the real renderer, close() here does not throw when a page is still open or the
     * renderer was already closed.
     */
    @Implementation
    protected void close() {
        try {
            input.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * Empty here; the real finalizer closes a renderer left open.
     */
    @Implementation
    protected void finalize() {
    }

    int[] pageSize(int index) {
        return pageSizes.get(index);
    }

    void pageClosed() {
        pageOpen = false;
    }
}
