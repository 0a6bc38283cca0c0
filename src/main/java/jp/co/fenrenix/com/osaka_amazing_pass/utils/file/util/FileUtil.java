/*
 * Static helpers that create missing directories and files, copy a file, and start a download on a
 * new thread. A null or empty path falls back to the external storage root through initPath, which
 * both checkFile variants and the trailing-separator test use. The two-argument checkFile adds a
 * separator between directory and name only when the path does not already end with one. copyFile
 * joins toDir and fileName as given, so toDir must end with a separator.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils.file.util;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.fenrenix.com.osaka_amazing_pass.utils.file.download.FileDownloadRunnable;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.file.download.listener.FileDownloadListener;

public class FileUtil {

    /**
     * 【関数概要】　存在しないディレクトリやファイルを生成
     * @param path
     * @param fileName
     * @throws IOException
     */
    public static void checkFile(String path, String fileName) throws IOException {

        // 空じゃないのチェック
        path = initPath(path);

        // Built after initPath, so it never wraps a null or empty path.
        File fileDir = new File(path);

        // ファイル保存用ディクトリーを作成
        if (!fileDir.exists()){
            fileDir.mkdirs();
        }

        // ファイルフラグを作成
        File file = new File(path + (isSeparatorForLastChat(path) ? "" : File.separator) + fileName);

        // ファイルがない場合は新規
        if (!file.exists()) {
            // For example, "/data" with "x.txt" and "/data/" with "x.txt" both give "/data/x.txt".
            // An existing file is left as it is.
            file.createNewFile();
        }


    }
    /**
     * 【関数概要】　存在しないディレクトリやファイルを生成
     * @param path
     * @throws IOException
     */
    public static void checkFile(String path) throws IOException {
        // 空じゃないのチェック
        path = initPath(path);
        // ファイルフラグを作成
        File file = new File(path);
        // ファイルがない場合は新規
        if (!file.exists()) {
            // Parent directories are not created here, unlike the two-argument variant, so
            // createNewFile throws IOException when they are missing.
            file.createNewFile();
        }
    }

    /**
     * 【関数概要】　ファイルをダウンロードする
     * @param path
     * @param fileName
     */
    public static synchronized void download(Handler handler, String urlMSG, String path, String fileName, FileDownloadListener fileDownloadListener) {

        // The listener and handler are passed through unchanged; how the callbacks are delivered
        // depends on the runnable.
        FileDownloadRunnable runnable = new FileDownloadRunnable(handler, urlMSG, path, fileName, fileDownloadListener);

        // The class lock covers only building and starting the thread, so overlapping downloads
        // still run in parallel.
        new Thread(runnable).start();
    }

    /**
     * 【関数概要】　pathは空じゃないかをチェックする
     * @param path
     */
    private static String initPath(String path) {

        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(path)){
            return Environment.getExternalStorageDirectory().getPath();
        }
        return path;
    }

    /**
     * 【関数概要】　最後の文字は"/”ないかをチェックする
     * @param path
     */
    private static boolean isSeparatorForLastChat(String path) {

        // Replaces a null or empty path before its last character is read.
        path = initPath(path);

        int pathSize = path.length();
        return File.separatorChar == path.charAt(pathSize - 1);
    }

    //拷贝文件
    public static void copyFile(String fromPath, String toDir,String fileName) throws IOException {
        // Any empty argument ends the copy silently, with no exception.
        if(TextUtils.isEmpty(fromPath)||TextUtils.isEmpty(toDir)||TextUtils.isEmpty(fileName)){
            return;
        }
        File fileFrom=new File(fromPath);
        //判断源文件是否存在，否则return
        if(!fileFrom.exists()){
            return;
        }
        File fileDir=new File(toDir);

        //判断目标文件夹toDir是否存在，否则创建
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        // The name is appended directly, so "/sdcard/dir" with "a.txt" gives "/sdcard/dira.txt".
        File fileTo=new File(toDir+fileName);
        if(!fileTo.exists()){
            fileTo.createNewFile();
        }


        //开始拷贝文件
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(fileFrom);
            // FileOutputStream opens in overwrite mode, so an existing target loses its old
            // content.
            out = new FileOutputStream(fileTo);

            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                // Only len bytes are written, so a short last read adds no stale bytes. A
                // 2500-byte file copies as 1024, 1024 and 452.
                out.write(buf, 0, len);
            }
            out.flush();
        }catch (IOException e){
            // Rethrown so the caller sees the failure, while the finally block still closes the
            // streams.
            throw e;
        }finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e2) {
            }
        }
    }
}
