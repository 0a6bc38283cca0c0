/*
 * Shows a push message whose title, body and link text come from the intent extras "title", "body"
 * and "url", and reports the screen view. It also reports the open through HttpTools when the
 * intent carries "push_id". initUrl then looks for URLSpan spans in the link text. Each http or
 * https one gets a span that opens WebViewActivity in sponsor mode, and the found links are
 * reported as a second screen event.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;

/**
 * 推送消息内容详细
 **/
public class PushMsgActivity extends BaseActivity {

    private TextView mTvMsgTitle;
    private TextView mTvMsgContent;
    private TextView mTvMsgUrl;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg);
        // initUrl reads the link text that init has just set, so this order is required.
        init();
        initUrl();
    }

    private void init() {
        intent = this.getIntent();
        mTvMsgTitle = (TextView) this.findViewById(R.id.tv_push_title);
        mTvMsgContent = (TextView) this.findViewById(R.id.tv_push_msg);
        mTvMsgUrl = (TextView) this.findViewById(R.id.tv_push_url);
        if (getIntent().hasExtra("push_id")) {
            HttpTools.sendOpenPushMsg((OsakaTourApp) getApplication(), PushMsgActivity.this, getIntent());
        }
        //显示标题
        mTvMsgTitle.setText(intent.getStringExtra("title"));
        //显示内容
        mTvMsgContent.setText(intent.getStringExtra("body"));
        //显示链接
        mTvMsgUrl.setText(intent.getStringExtra("url"));
        // The event detail joins the raw title and body extras, "null" included when one is
        // missing.
        VponUtils.sendScreenViewEvent((OsakaTourApp) getApplication(), "DMOAP019",
                "Title:" + intent.getStringExtra("title") + ",Message:" + intent.getStringExtra("body"));
        // 状态栏
        StatusBarUtils.setWindowStatusBarColor(PushMsgActivity.this, R.color.colorTextPrimary);
    }


    private void initUrl() {
        // Needed for clickable spans in this TextView to receive taps.
        mTvMsgUrl.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = mTvMsgUrl.getText();
        // Plain text without spans skips all link handling and the second event.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) mTvMsgUrl.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // With no URLSpan found, no link event is sent.
            if (urls.length == 0) {
                return;
            }
            StringBuffer url = new StringBuffer();
            // The copy keeps the original spans, and the new span is laid over the same range.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan urlSpan:urls) {
                String urlStr = urlSpan.getURL();
                // Only http and https links get the in-app span, but every link is still added to
                // the reported list.
                if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
                    //设置文本的点击事件
                    style.setSpan(new CustomUrlSpan(this, urlStr), sp.getSpanStart(urlSpan),
                            sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Each link is followed by " 、". Example: links a and b give "a 、b 、", and
                // trimming the last character leaves "a 、b ".
                url.append(urlStr + " 、");
            }
            if (url.toString().endsWith("、")) {
                url.deleteCharAt(url.length() - 1);
            }

            VponUtils.sendScreenViewEvent((OsakaTourApp) getApplication(), "DMOAP019", url.toString());

            // Swaps in the copy carrying the added spans.
            mTvMsgUrl.setText(style);
        }
    }


    /**
     * Click target for one web link; onClick starts the activity from the enclosing
     * PushMsgActivity.
     */
    private class CustomUrlSpan extends ClickableSpan {
        private Context context;
        private String url;

        public CustomUrlSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The address is passed in the "sponsor" extra along with the SPONSOR page type.
            Intent intent = new Intent(PushMsgActivity.this, WebViewActivity.class);
            intent.putExtra("webview_type", WebViewActivity.TYPE.SPONSOR);
            intent.putExtra("sponsor", url);
            startActivity(intent);
        }
    }
}
