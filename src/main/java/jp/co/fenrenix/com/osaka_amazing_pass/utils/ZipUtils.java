/*
 * Extracts every entry of a zip archive into a target directory, dropping the first path segment
 * of each entry name so the archive's top-level folder is not recreated. Each resolved path is
 * checked against the canonical target path, missing parent directories are created, and file
 * contents are streamed through an 8 KB buffer. I/O failures propagate to the caller, and an
 * IllegalArgumentException from the zip stream is rethrown as IOException.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unzip(File zipFile, File targetDirectory) throws IOException {

        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file;
                // strip the leading top-level folder from entry paths
                if (ze.getName().contains("/") && ze.getName().length() > 1) {
                    // Only the text after the first slash is kept: "site/css/a.css" becomes
                    // "css/a.css", and "site/" becomes an empty name that resolves to the target
                    // directory itself.
                    file = new File(targetDirectory, ze.getName().substring(ze.getName().indexOf("/") + 1));
                } else {
                    file = new File(targetDirectory, ze.getName());
                }
                String targetPath = targetDirectory.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve ".." segments, so a name such as "../x" is rejected. The
                // separator suffix stops a sibling like "target2" from passing as a prefix of
                // "target".
                if (!filePath.equals(targetPath)
                        && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }
                // For file entries the parent is created here, since an archive may list files
                // without separate directory entries.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // An existing file at the path is overwritten.
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // read returns -1 at the end of the current entry, so each loop copies exactly
                    // one entry.
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } finally {
                    fout.close();
                }
            }
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        } finally {
            zis.close();
        }
    }
}
