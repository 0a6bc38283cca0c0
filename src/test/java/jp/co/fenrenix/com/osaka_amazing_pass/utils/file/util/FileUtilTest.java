package jp.co.fenrenix.com.osaka_amazing_pass.utils.file.util;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /** An empty folder path stands for the external storage root, where the file is made. */
    @Test
    public void checkFileWithAnEmptyPathUsesTheStorageRoot() throws Exception {
        FileUtil.checkFile("", "temp.pdf");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temp.pdf").exists());
    }
}
