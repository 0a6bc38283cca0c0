/*
 * Receives the stages of one download: start, progress as bytes loaded against total length,
 * success, or an error message.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils.file.download.listener;

import java.io.IOException;

public interface FileDownloadListener {
    public void start();
    public void success() throws IOException;
    public void progress(int loadSize, int contentLength);
    public void error(String errorMSG);
}
