package com.zenribex.wypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.comm.activity.NewWebViewActivity_;
import com.zenribex.wypt.comm.activity.WebViewActivity_;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class WebTest extends AppTestBase {

    /** Opens the scanner's camera (its surface comes up) and shows it a frame with a QR code of the text. */
    static void scan(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap qr = EncodingHandler.createQRCode(text, Math.min(size.width, size.height));
        // NV21: a luminance plane (white around the code), then the chroma plane at neutral grey
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int c = x < qr.getWidth() && y < qr.getHeight() ? qr.getPixel(x, y) : Color.WHITE;
                nv21[y * size.width + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void theScannerIsCancelledByItsButton() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.findViewById(R.id.btn_cancel_scan).performClick();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    /** The page the server serves at the url. */
    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theMainScreenOpensTheSchoolPageAndItsLinksLoadWithAWaitDialog() throws Exception {
        Activity main = login(PARENT, "parent1");
        main.findViewById(R.id.main_web).performClick();
        WebViewActivity_ web = next(main);
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals("校园主页", text(web, R.id.head_name));
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(page(url).contains("<h2>校园主页</h2>"));

        String link = url.replace("index.html", "about.html");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertFalse(wait.isShowing());
        assertTrue(page(link).contains("学校简介"));
    }

    /** A parent opens the course page from the main screen. */
    static NewWebViewActivity_ openCourse() {
        Activity main = login(PARENT, "parent1");
        main.findViewById(R.id.main_course_web).performClick();
        return next(main);
    }

    @Test
    public void theCoursePageLoadsWithTheUserHeaderAndItsBridgeScansAndCloses() throws Exception {
        NewWebViewActivity_ web = openCourse();
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals("1002", shadowOf(view).getLastAdditionalHttpHeaders().get("header-userid"));
        assertTrue(page(shadowOf(view).getLastLoadedUrl()).contains("androidAPIObject.openQcode()"));
        Object bridge = shadowOf(view).getJavascriptInterface("androidAPIObject");

        ReflectionHelpers.callInstanceMethod(bridge, "openQcode");
        IntentForResult req = shadowOf(web).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, req.intent).setup().get();
        scan(capture, "班级 4711");
        shadowOf(web).receiveResult(req.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("javascript:androidCallback(\"班级 4711\")", shadowOf(view).getLastLoadedUrl());

        ReflectionHelpers.callInstanceMethod(bridge, "closeWindow");
        assertTrue(web.isFinishing());
    }

    @Test
    public void theBridgeOpensTheLessonLinksOfThePageInThePlayer() throws Exception {
        NewWebViewActivity_ web = openCourse();
        WebView view = (WebView) web.findViewById(R.id.webview);
        String page = page(shadowOf(view).getLastLoadedUrl());
        String weike = "http://course.example:8080/weilaba/lesson1/", kejian = "http://course.example:8080/kejian/lesson1/";
        assertTrue(page.contains("openLesson('" + weike + "', 1)") && page.contains("openLesson('" + kejian + "', 2)"));
        Object bridge = shadowOf(view).getJavascriptInterface("androidAPIObject");

        ReflectionHelpers.callInstanceMethod(bridge, "openEngine", ClassParameter.from(String.class, weike), ClassParameter.from(int.class, 1));
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(weike, play.getStringExtra("path"));
        assertTrue(play.getBooleanExtra("is_show_slide", false));
        assertEquals(0, play.getIntExtra("playback_type", -1));

        ReflectionHelpers.callInstanceMethod(bridge, "openEngine", ClassParameter.from(String.class, kejian), ClassParameter.from(int.class, 2));
        play = shadowOf(web).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(kejian, play.getStringExtra("path"));
        assertFalse(play.getBooleanExtra("is_show_slide", true));
        assertEquals(18, play.getIntExtra("playback_type", -1));
    }

    @Test
    public void theFileChooserHandsBackAPictureFromTheGalleryOrTheCamera() {
        NewWebViewActivity_ web = openCourse();
        WebView view = (WebView) web.findViewById(R.id.webview);
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;

        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult req = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(web).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[] {image}, picked[0]);

        // the platform has the media store scan the camera's output file (for apps targeting SDK < 30)
        ContentProvider media = new ContentProvider() {
            @Override public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable("out", Uri.parse("content://media/external/images/media/8"));
                return out;
            }
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(web, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        req = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
        shadowOf(web).receiveResult(req.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[] {Uri.fromFile(new File(Constant.TEMPCARMEARPATH))}, picked[0]);
    }

    @Test
    public void aSecondLinkBeforeTheFirstHasLoadedLeavesNoWaitDialog() {
        Activity main = login(PARENT, "parent1");
        main.findViewById(R.id.main_web).performClick();
        WebViewActivity_ web = next(main);
        WebView view = (WebView) web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url.replace("index.html", "about.html"));
        Dialog first = ShadowDialog.getLatestDialog();
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
