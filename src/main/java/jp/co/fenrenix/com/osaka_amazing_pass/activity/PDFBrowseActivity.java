/*
 * Shows one of three kinds of PDF (route map, guide or area map, picked by an int intent extra)
 * after downloading it and rendering its pages to PNG files in app storage. onCreate reads the
 * type and the screen size. A background thread then loads the item list from LocalData, picks the
 * current item, and hands off to setData on the UI thread. setData passes the item's URL to
 * PDFViewPager.load when the PDF file, its image folder and its ready flag all exist; otherwise it
 * offers a download. A finished download renders every page, sets the flag and calls setData
 * again. One SharedPreferences file for this class holds the last chosen key, the last open time
 * and the ready flags.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.fenrenix.com.osaka_amazing_pass.R;
import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.beans.PDFItem;
import jp.co.fenrenix.com.osaka_amazing_pass.dbhelper.LocalData;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.CodeUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.NetworkStatusUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.StatusBarUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.ToastUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.VponUtils;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.file.download.listener.FileDownloadListener;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.file.util.FileUtil;
import jp.co.fenrenix.com.osaka_amazing_pass.views.PDFViewPager;

public class PDFBrowseActivity extends BaseActivity {
    /**
     * Appended to the name built from the item URL. "<name>.pdf" is the PDF and the sibling folder
     * "<name>" holds its page images.
     */
    public static final String FILE_SUFFIX = ".pdf";
    /**
     * Holds one of the TYPE_ values. If it is absent, browseType becomes -1, which matches no
     * case: no list is loaded, no screen event is sent, and the picker and download buttons do
     * nothing.
     */
    public static final String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    // 路线图
    public static final int TYPE_ROUTE_MAP = 0;
    // 指引
    public static final int TYPE_GUIDE = 1;
    // 区域图
    public static final int TYPE_AREA_MAP = 2;

    public static final String PDF_OPEN_TIME = "PDF_OPEN_TIME";
    private ImageButton backImageButton;
    private ImageButton expandImageButton;
    private ImageButton downloadImageButton;
    private TextView titleTextView;
    private List<PDFItem> pdfItems;
    /**
     * Position of currentPDFItem in pdfItems, used to preselect the picker row.
     */
    private int currentSelectedItemIndex = 0;
    private PDFItem currentPDFItem;
    private PDFViewPager pdfViewPager;
    private int browseType;
    private SharedPreferences sharedPreferences;
    private AlertDialog downloadDialog;
    private ProgressDialog progressDialog;
    private String downloadDialogMessage;
    private String downloadDialogMessagePrompt;
    private String activateCouponSpecies;
    /**
     * Set in onCreate to "<files dir>/pdf_folder"; every PDF, temp and image path is built under
     * it.
     */
    public static File PDF_FOLDER_PATH;
    /**
     * Display size in pixels; the page render scale is derived from it.
     */
    private Point screenPoint;
    private OptionsPickerView optionsPickerView;
    /**
     * -1 means not yet computed. It is fixed by the first page rendered and then reused for every
     * later page and download in this activity.
     */
    private double pdfScale = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_pdf_browse);
        // Only the path is set here; the image-folder mkdirs calls create the missing parents.
        PDF_FOLDER_PATH = new File(getFilesDir() + "/pdf_folder");
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(v -> {
            finish();
        });
        expandImageButton = (ImageButton) findViewById(R.id.expandImageButton);
        expandImageButton.setOnClickListener(v -> {
            pdfSelect();
        });
        downloadImageButton = (ImageButton) findViewById(R.id.downloadImageButton);
        downloadImageButton.setOnClickListener(v -> {
            showDownloadDialog();
        });
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setOnClickListener(v -> {
            pdfSelect();
        });
        pdfViewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
        sharedPreferences = getSharedPreferences(PDFBrowseActivity.class.getSimpleName(), Activity.MODE_PRIVATE);
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing; see INTENT_TYPE_KEY.
        browseType = intent.getIntExtra(INTENT_TYPE_KEY, -1);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenPoint = size;
        // Starts asynchronous loading; the title and pager are filled later by setData.
        initData();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Download...");
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String key = null;
        // Picks the screen-view key for the current type; an unknown type sends no event.
        switch (browseType) {
            case TYPE_AREA_MAP:
                key = "DMOAP024";
                break;
            case TYPE_GUIDE:
                key = "DMOAP023";
                break;
            case TYPE_ROUTE_MAP:
                key = "DMOAP022";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            VponUtils.sendScreenViewEvent(OsakaTourApp.getInstance(), key, null);
        }
    }

    private void initData() {
        currentPDFItem = null;
        int language = OsakaTourApp.getInstance().getLanguage();
        // Key of the item last shown for this type, stored under the type number, e.g. "1" for
        // guides. It is null on first use.
        String key = sharedPreferences.getString(String.valueOf(browseType), null);
        switch (browseType) {
            case TYPE_ROUTE_MAP:
                initRouteMapData(language, key);
                break;
            case TYPE_GUIDE:
                initGuideData(language, key);
                break;
            case TYPE_AREA_MAP:
                initAreaMapData(language, key);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化路线图数据
     *
     * @param language
     * @param key
     */
    private void initRouteMapData(int language, String key) {
        loadDefaultDataFromDB(TYPE_ROUTE_MAP, language, key);
    }

    /**
     * 初始化指引数据
     *
     * @param language
     * @param key
     */
    private void initGuideData(int language, String key) {
        loadDefaultDataFromDB(TYPE_GUIDE, language, key);
    }

    /**
     * 初始化区域图数据
     *
     * @param language
     * @param key
     */
    private void initAreaMapData(int language, String key) {
        loadDefaultDataFromDB(TYPE_AREA_MAP, language, key);
    }

    /**
     * 加载默认数据
     *
     * @param pdfType
     * @param language
     * @param key
     */
    private void loadDefaultDataFromDB(int pdfType, int language, String key) {
        // Database reads run off the UI thread. Views are touched only through the runOnUiThread
        // call below, but pdfItems and currentPDFItem are assigned on this thread.
        new Thread(() -> {
            try {
                pdfItems = LocalData.getInstance(this).getSettingPDFDisplayOrder(this, pdfType, language);
                // With an empty or null list, setData never runs: the title keeps its layout text
                // and no download is offered.
                if (pdfItems != null && pdfItems.size() > 0) {
                    List<Map<String, String>> tourAttr = (List) LocalData.getInstance(this).getUserInfo();
                    if (tourAttr != null && tourAttr.size() >= 1) {
                        // Taken from the first user row only.
                        activateCouponSpecies = tourAttr.get(0).get("device_kbn");
                    }
                    long openTime = 0;
                    long unsubscribeTime = -1;
                    // If anything fails here, such as no user row or an unparseable
                    // unsubscribe_time, unsubscribeTime stays -1, so the coupon branch below is
                    // never taken.
                    try {
                        openTime = sharedPreferences.getLong(browseType + "_PDF_OPEN_TIME", 0);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        if (tourAttr != null && tourAttr.size() > 0) {
                            Date unsubscribeDate = sdf.parse(tourAttr.get(0).get("unsubscribe_time"));
                            unsubscribeTime = unsubscribeDate.getTime();
                        }
                    } catch (Exception e) {
                    }
                    // The coupon item wins only when the last open came before the stored
                    // unsubscribe time. Example: never opened (openTime 0) with a parsed
                    // unsubscribe time gives 0 < t, so the coupon item is used; otherwise the
                    // saved key or the first item is used.
                    if (openTime < unsubscribeTime && !TextUtils.isEmpty(activateCouponSpecies)) {
                        // The coupon lookup's result is matched like a saved key, falling back to
                        // the first item.
                        matchPDF(LocalData.getInstance(this).getActivateCouponPDFInfo(activateCouponSpecies, pdfType));
                    } else {
                        if (!TextUtils.isEmpty(key)) {
                            matchPDF(key);
                        } else {
                            currentSelectedItemIndex = 0;
                            currentPDFItem = pdfItems.get(currentSelectedItemIndex);
                        }
                    }
                    // setData updates views, so it is posted to the UI thread.
                    runOnUiThread(() -> {
                        setData();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 匹配PDF
     *
     * @param key
     */
    private void matchPDF(String key) {
        // A linear scan by key that falls back to the first item. It relies on currentPDFItem
        // being null beforehand, as initData sets it. Example: keys [a, b, c] with key "b" gives
        // index 1. With key "z" the loop ends at index 2 with no item, so the block below resets
        // to index 0.
        if (pdfItems != null && pdfItems.size() > 0) {
            if (!TextUtils.isEmpty(key)) {
                int pdfItemSize = pdfItems == null ? 0 : pdfItems.size();
                for (int index = 0; index < pdfItemSize; index++) {
                    currentSelectedItemIndex = index;
                    PDFItem pdfItem = pdfItems.get(index);
                    if (key.equals(pdfItem.getKey())) {
                        currentPDFItem = pdfItem;
                        break;
                    }
                }
            } else {
                currentSelectedItemIndex = 0;
                currentPDFItem = pdfItems.get(currentSelectedItemIndex);
            }
            if (currentPDFItem == null) {
                currentSelectedItemIndex = 0;
                currentPDFItem = pdfItems.get(currentSelectedItemIndex);
            }
        }
    }

    private void setData() {
        // Runs on every call, including the one after extraction: it saves the selection and
        // stamps the open time that loadDefaultDataFromDB compares with the unsubscribe time.
        sharedPreferences.edit().putString(String.valueOf(browseType), currentPDFItem.getKey()).apply();
        Date openDate = new Date();
        sharedPreferences.edit().putLong(browseType + "_PDF_OPEN_TIME", openDate.getTime()).apply();
        titleTextView.setText(currentPDFItem.getName());
        // Both paths come from the same URL-derived name, so each URL has its own PDF and image
        // folder.
        File localPDFFile = new File(PDF_FOLDER_PATH.getAbsolutePath() + File.separator + CodeUtils.md5Encode(currentPDFItem.getUrl()) + FILE_SUFFIX);
        File localPDFImageFolder = new File(PDF_FOLDER_PATH.getAbsolutePath() + File.separator + CodeUtils.md5Encode(currentPDFItem.getUrl()));
        // All three must hold. The flag is set only after every page image is written, so an
        // interrupted download or render leads to a download offer instead of a load.
        if (localPDFFile.exists() && localPDFImageFolder.exists() && sharedPreferences.getBoolean(localPDFFile.getName(), false)) {
            try {
                pdfViewPager.load(currentPDFItem.getUrl());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showDownloadDialog();
        }
    }

    /**
     * 显示下载PDF对话框
     */
    private void showDownloadDialog() {
        // No PDF to offer yet (none in the database, no browse type, or still loading).
        if (currentPDFItem == null) {
            return;
        }
        // When offline, only a network error toast is shown and no dialog opens.
        boolean networkConnected = NetworkStatusUtils.isNetworkConnected(this);
        if (networkConnected) {
            Resources resources = getResources();
            switch (browseType) {
                case TYPE_AREA_MAP:
                    downloadDialogMessage = resources.getString(R.string.dialog_message_pdf_map) + "\n" + currentPDFItem.getName();
                    break;
                case TYPE_GUIDE:
                    downloadDialogMessage = resources.getString(R.string.dialog_message_guidance) + "\n" + currentPDFItem.getName();
                    downloadDialogMessagePrompt = resources.getString(R.string.dialog_message_guidance_prompt);
                    break;
                case TYPE_ROUTE_MAP:
                    downloadDialogMessage = resources.getString(R.string.dialog_message_pdf_route_map) + "\n" + currentPDFItem.getName();
                    break;
                default:
                    break;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pdf_download, null);
            TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            TextView promptTextView = (TextView) view.findViewById(R.id.promptTextView);
            messageTextView.setText(downloadDialogMessage);
            // A prompt line is only ever set for guides, so the other types keep it hidden.
            if (!TextUtils.isEmpty(downloadDialogMessagePrompt)) {
                promptTextView.setText(downloadDialogMessagePrompt);
                promptTextView.setVisibility(View.VISIBLE);
            }
            builder.setView(view);
            // The negative-button slot carries the download action. The neutral cancel button only
            // dismisses, and since the dialog can't be cancelled the user must press one of the
            // two.
            builder.setNegativeButton(getResources().getString(R.string.dialog_button_download),
                    (dialog, which) -> {
                        downloadPDF();
                    });
            builder.setNeutralButton(getResources().getString(R.string.dialog_message_synchronous_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setCancelable(false);
            downloadDialog = builder.create();
            if (downloadDialog != null && !downloadDialog.isShowing()) {
                downloadDialog.show();
            }
        } else {
            ToastUtils.networkErrorToast(this);
        }
    }

    /**
     * 下载PDF
     */
    private void downloadPDF() {
        // The progress dialog can't be cancelled and stays until downloadFinish dismisses it.
        progressDialog.setMessage("Download...");
        progressDialog.show();
        File localPDFFile = new File(PDF_FOLDER_PATH.getAbsolutePath(), CodeUtils.md5Encode(currentPDFItem.getUrl()) + FILE_SUFFIX);
        File localPDFImageFolder = new File(PDF_FOLDER_PATH.getAbsolutePath() + File.separator + CodeUtils.md5Encode(currentPDFItem.getUrl()));
        // The download lands in a fixed temp name first, so an existing good PDF is replaced only
        // after the new file passes the size check.
        File temp = new File(PDF_FOLDER_PATH.getAbsolutePath(), "temp.pdf");
        // commit writes the cleared ready flag at once, so if the app stops mid-download the item
        // is not treated as ready.
        sharedPreferences.edit().putBoolean(localPDFFile.getName(), false).commit();
        FileUtil.download(null, currentPDFItem.getUrl(), PDF_FOLDER_PATH.getAbsolutePath(), "temp.pdf", new FileDownloadListener() {
            @Override
            public void start() {
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "PDF file download start");
            }

            @Override
            public void success() {
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "PDF file download success");
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "file size == " + temp.length());
                // A temp file of 50000 bytes or less counts as a failed download.
                if (temp.exists() && temp.length() > 50000) {
                    if (localPDFFile.exists()) {
                        localPDFFile.delete();
                    }
                    // The old PDF was deleted first, so the rename puts the new file in its place.
                    temp.renameTo(localPDFFile);
                    temp.delete();
                    if (localPDFImageFolder.exists()) {
                        // The older version's page images go first; a folder that still holds
                        // files can't be deleted.
                        for (File image : localPDFImageFolder.listFiles()) {
                            image.delete();
                        }
                        localPDFImageFolder.delete();
                    }
                    if (!localPDFImageFolder.exists()) {
                        localPDFImageFolder.mkdirs();
                    }
                    try {
                        // On a render failure, the progress dialog closes and an error toast is
                        // shown; the ready flag stays false.
                        extractPDF2Image(localPDFFile, localPDFImageFolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            downloadFinish();
                            Toast.makeText(PDFBrowseActivity.this, getResources().getString(R.string.pdf_download_error_message), Toast.LENGTH_SHORT).show();
                        });
                    }
                } else {
                    // Removes the final PDF and its folder so setData's existence check fails next
                    // time.
                    downloadError(localPDFFile, localPDFImageFolder);
                    runOnUiThread(() -> {
                        downloadFinish();
                        Toast.makeText(PDFBrowseActivity.this, getResources().getString(R.string.pdf_download_error_message), Toast.LENGTH_SHORT).show();
                    });
                }
            }

            @Override
            public void error(String message) {
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "PDF file download error");
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "file size == " + localPDFFile.length());
                // Same cleanup and toast as a too-small file.
                downloadError(localPDFFile, localPDFImageFolder);
                runOnUiThread(() -> {
                    downloadFinish();
                    Toast.makeText(PDFBrowseActivity.this, getResources().getString(R.string.pdf_download_error_message), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void progress(int loadSize, int totalSize) {
                // Progress is only logged; the dialog shows no percentage.
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), loadSize + " / " + totalSize);
            }
        });
    }

    /**
     * 下载结束
     */
    private void downloadFinish() {
        progressDialog.dismiss();
    }

    /**
     * 下载错误
     *
     * @param localPDFFile
     * @param localPDFImageFolder
     */
    private void downloadError(File localPDFFile, File localPDFImageFolder) {
        // Deleting these paths makes setData's file and folder checks fail, so a download is
        // offered again.
        if (localPDFFile.exists()) {
            localPDFFile.delete();
        }
        if (localPDFImageFolder.exists()) {
            localPDFImageFolder.delete();
        }
    }

    /**
     * 提取PDF图像
     *
     * @param localPDFFile
     * @param localPDFImageFolder
     */
    private void extractPDF2Image(File localPDFFile, File localPDFImageFolder) throws IOException {
        // The message change is posted to the UI thread.
        runOnUiThread(() -> {
            progressDialog.setMessage("extracting...");
        });
        if (!localPDFImageFolder.exists()) {
            localPDFImageFolder.mkdirs();
        }
        // Opened read-only; the finally block closes it together with the renderer.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(localPDFFile, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        try {
            renderer = new PdfRenderer(pfd);
            int count = renderer.getPageCount();
            // A PDF with zero pages writes no images but is still flagged ready below.
            if (count > 0) {
                for (int index = 0; index < count; index++) {
                    PdfRenderer.Page page = renderer.openPage(index);
                    // Scale fits the first page's longer side to the matching screen side. Example
                    // on a 1080x1920 screen: a 595x842 portrait page gives 1920/842 ≈ 2.28 and a
                    // 1356x1920 bitmap. An 842x595 landscape page gives 1080/842 ≈ 1.28 and a
                    // 1080x763 bitmap.
                    if (pdfScale == -1) {
                        int width = page.getWidth();
                        int height = page.getHeight();
                        pdfScale = width > height ? 1.0 * screenPoint.x / width : 1.0 * screenPoint.y / height;
                    }
                    // ARGB_8888 takes 4 bytes per pixel, so the 1356x1920 example needs about 10.4
                    // MB per page.
                    Bitmap bmp = Bitmap.createBitmap((int) (page.getWidth() * pdfScale), (int) (page.getHeight() * pdfScale), Bitmap.Config.ARGB_8888);
                    // With no clip and no transform, the whole page is scaled to fill the bitmap.
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    // Images are named by zero-based page index: 0.png, 1.png and so on.
                    File image = new File(localPDFImageFolder.getAbsolutePath(), index + ".png");
                    try {
                        writeToSDCard(bmp, image);
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadFinish();
                        // The caller shows the error; the file is not flagged ready, so a new
                        // download is offered.
                        throw e;
                    }
                }
            }
        } finally {
            // Closed on every path, also when the file is corrupt or a page fails.
            if (renderer != null) {
                renderer.close();
            }
            pfd.close();
        }
        // Set only once every page has been written; commit stores it before setData checks it.
        sharedPreferences.edit().putBoolean(localPDFFile.getName(), true).commit();
        runOnUiThread(() -> {
            downloadFinish();
            // setData now finds the file, folder and flag, so it loads the item.
            setData();
        });
    }

    /**
     * 写入到SDCard
     *
     * @param bitmap
     * @param file
     * @throws IOException
     */
    public static void writeToSDCard(Bitmap bitmap, File file) throws IOException {
        // Writes the bitmap as PNG to the given file; the callers here pass files under the app's
        // files dir.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so Android ignores the quality value 80. compress() reports a failed
            // write by returning false, not by throwing.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 80, out)) {
                throw new IOException("page image not written: " + file.getName());
            }
            out.flush();
        } finally {
            // A failed close is thrown too, so a partly written page doesn't count as saved.
            out.close();
        }
    }

    /**
     * 选择PDF
     */
    private void pdfSelect() {
        // Lists item names in the order of pdfItems; does nothing until the list has loaded.
        int pdfItemSize = pdfItems == null ? 0 : pdfItems.size();
        if (pdfItems != null && pdfItemSize > 0) {
            String[] items = new String[pdfItemSize];
            for (int index = 0; index < pdfItemSize; index++) {
                PDFItem pdfItem = pdfItems.get(index);
                items[index] = pdfItem.getName();
            }
            // On confirm, the pager is cleared and the chosen item goes through setData. setData
            // saves it as the last key and either loads it or offers a download.
            optionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                LogUtils.d(PDFBrowseActivity.class.getSimpleName(), "selected " + options1);
                if (pdfViewPager != null) {
                    pdfViewPager.clear();
                }
                currentSelectedItemIndex = options1;
                currentPDFItem = pdfItems.get(currentSelectedItemIndex);
                setData();
            }).setCancelText(getResources().getString(R.string.user_msg_btn_cancle))
                    .setSubmitText(getResources().getString(R.string.user_msg_confirm))
                    .build();
            List<String> options1 = new ArrayList<>();
            for (PDFItem pdfItem : pdfItems) {
                options1.add(pdfItem.getName());
            }
            optionsPickerView.setPicker(options1);
            // Starts the wheel at the item now shown.
            optionsPickerView.setSelectOptions(currentSelectedItemIndex);
            optionsPickerView.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
