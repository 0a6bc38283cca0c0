/*
 * Applies the app-wide language and font scale to every subclass by swapping in a reconfigured
 * Context before the activity attaches it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;

public class BaseActivity extends AppCompatActivity {

     private OsakaTourApp app;

    /**
     * 应用语言和字体大小设置后的Context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(changeAttachBaseContext(newBase));
    }


    private Context changeAttachBaseContext(Context context) {
        // Below API 24 the original context is used unchanged, so these settings take effect only
        // on newer devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context);
        }
        return context;
    }



    /**
     * 根据语言和字体大小生成新的Context
     */
    private Context updateResources(Context context) {
        app = (OsakaTourApp) context.getApplicationContext();
        Configuration configuration = app.setLanguage(app.getLanguage());
        // Overrides the font scale on the Configuration returned by setLanguage, so both settings
        // reach the new context.
        configuration.fontScale = app.getFontSize();
        return context.createConfigurationContext(configuration);
    }





}
