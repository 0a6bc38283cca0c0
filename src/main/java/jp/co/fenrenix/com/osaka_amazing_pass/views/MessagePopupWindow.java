/*
 * Shows a full-width black popup with one message at an anchor view and closes it after ten
 * seconds unless the user closes it first. A tap on the text reports onClicked to the listener;
 * the close button dismisses the popup and reports onClosed. Each show cancels the previous
 * auto-close timer and starts a new daemon Timer. The timer task dismisses through the Activity's
 * UI thread. dismiss(false) lets the popup be re-shown without losing the timer that is already
 * running.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.fenrenix.com.osaka_amazing_pass.R;

public class MessagePopupWindow extends PopupWindow {

    private Context           context;
    private View              rootView;
    private TextView textView;
    private ImageButton closeButton;
    /**
     * This is replaced on each show. It is cancelled by show, by dismiss(), and by the auto-close
     * task itself.
     */
    private Timer             timer;

    private OnMessageClickListener onMessageClickListener;

    public MessagePopupWindow(@NonNull Context context,
                              OnMessageClickListener onMessageClickListener) {
        super(context);

        this.context = context;
        this.onMessageClickListener = onMessageClickListener;

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Outside touches do not close the popup, and the ColorDrawable background gives it a
        // solid black backdrop.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        rootView = LayoutInflater.from(context).inflate(R.layout.popup_window_message, null);
        textView = rootView.findViewById(R.id.textView);
        textView.setOnClickListener(v -> {
            if (this.onMessageClickListener != null) {
                this.onMessageClickListener.onClicked();
            }
        });

        closeButton = rootView.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> dismiss());

        // This listener replaces the one set on the line above, because a view keeps only one
        // click listener. A close tap therefore dismisses the popup and then calls onClosed.
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (this.onMessageClickListener != null) {
                this.onMessageClickListener.onClosed();
            }
        });

        setContentView(rootView);
    }

    public void show(String text, View anchor) {
        try {
            // Cancelling here stops an earlier message's timer from closing this new one early.
            if (timer != null) {
                timer.cancel();
            }

            textView.setText(text);

            // The post runs after layout, when rootView's height is known. The popup is then
            // re-shown moved up by that height. dismiss(false) keeps the timer that startAutoClose
            // has already created.
            rootView.post(() -> {
                dismiss(false);
                PopupWindowCompat
                        .showAsDropDown(MessagePopupWindow.this, anchor, 0, -rootView.getHeight(), Gravity.BOTTOM);
            });

            // This first show happens at once with no offset, so the popup gets laid out and
            // measured before the posted re-show.
            PopupWindowCompat
                    .showAsDropDown(MessagePopupWindow.this, anchor, 0, 0, Gravity.BOTTOM);

            // Any exception while setting up or showing is swallowed, so a failed show simply
            // leaves no popup.
            startAutoClose();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        dismiss(true);
    }

    /**
     * With cancelTimer false, only the window is dismissed and the pending auto-close timer keeps
     * running.
     */
    private void dismiss(boolean cancelTimer) {
        if (timer != null && cancelTimer) {
            timer.cancel();
        }
        super.dismiss();
    }

    /**
     * This runs on the timer's thread. It dismisses only when the context is an Activity, by
     * switching to that Activity's UI thread; for any other context it does nothing.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (isShowing()) {
                    if (context instanceof Activity) {
                        ((Activity)context).runOnUiThread(() -> {
                            if (timer != null) {
                                timer.cancel();
                            }
                            dismiss();
                        });
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    private void startAutoClose() {
        // A daemon Timer does not keep the process alive. The task fires once, 10000 ms (ten
        // seconds) after show.
        timer = new Timer(true);
        // a TimerTask can only be scheduled once, so wrap it for every show
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerTask.run();
            }
        }, 10000);
    }

    public interface OnMessageClickListener {
        void onClicked();

        void onClosed();
    }
}
