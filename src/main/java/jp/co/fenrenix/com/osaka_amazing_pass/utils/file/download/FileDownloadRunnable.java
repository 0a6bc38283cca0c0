/*
 * Downloads one URL into path/fileName on whatever thread runs it, streaming 8 KB chunks straight
 * to the file. Every listener call goes through report(): with a handler the calls are queued in
 * order on its thread, and without one they run inline. The listener hears start, one progress for
 * each chunk, then success or error.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils.file.download;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.fenrenix.com.osaka_amazing_pass.utils.file.download.listener.FileDownloadListener;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.file.util.FileUtil;

/**
 * 【クラス概要】　URLのファイルを path/fileName にダウンロードする
 * Reports start, progress, success or error to the listener, through the handler when one is
 * given, else directly on the download thread.
 */
public class FileDownloadRunnable implements Runnable {

    private Handler handler;
    private String urlMSG;
    private String path;
    private String fileName;
    private FileDownloadListener fileDownloadListener;

    public FileDownloadRunnable(Handler handler, String urlMSG, String path, String fileName, FileDownloadListener fileDownloadListener) {
        this.handler = handler;
        this.urlMSG = urlMSG;
        this.path = path;
        this.fileName = fileName;
        this.fileDownloadListener = fileDownloadListener;
    }

    @Override
    public void run() {
        // start is reported before any network work, so it comes before an error even when the
        // connection fails.
        report(() -> fileDownloadListener.start());
        HttpURLConnection connection = null;
        try {
            // 保存先ファイルを用意する
            FileUtil.checkFile(path, fileName);
            connection = (HttpURLConnection) new URL(urlMSG).openConnection();
            // A non-200 status becomes an IOException and so reaches error with a message such as
            // "HTTP 404 <url>".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + urlMSG);
            }
            // -1 when the server sends no length; it is passed to progress as it is.
            final int contentLength = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(path, fileName))) {
                byte[] buffer = new byte[8192];
                int loadSize = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    loadSize += len;
                    // Copied into a final local because the lambda may run later on the handler's
                    // thread, after loadSize has grown.
                    final int loaded = loadSize;
                    report(() -> fileDownloadListener.progress(loaded, contentLength));
                }
            }
            // Reported after try-with-resources has closed both streams, so the file is complete
            // when success runs; an IOException thrown by success is turned into error.
            report(() -> {
                try {
                    fileDownloadListener.success();
                } catch (IOException e) {
                    fileDownloadListener.error(e.getMessage());
                }
            });
        } catch (IOException e) {
            final String message = e.getMessage();
            report(() -> fileDownloadListener.error(message));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * ハンドラがない場合はそのまま呼び出す
     */
    private void report(Runnable callback) {
        if (handler == null) {
            callback.run();
        } else {
            handler.post(callback);
        }
    }
}
