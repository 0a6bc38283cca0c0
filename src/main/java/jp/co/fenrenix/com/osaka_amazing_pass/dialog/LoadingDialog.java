/*
 * Progress dialog the user cannot cancel, so the code that shows it must dismiss it.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 読み込み中ダイアログ.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}
