package es.voghdev.pdfviewpager.library.util;

/**
 * Part of a small replacement for the remote PDF pager library (not served here).
 */
public class FileUtil {

    private FileUtil() {
    }

    /** The last part of the URL's path, e.g. "guide.pdf" for "http://host/files/guide.pdf". */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
