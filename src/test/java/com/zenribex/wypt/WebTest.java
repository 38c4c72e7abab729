package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.zenribex.wypt.comm.activity.WebViewActivity_;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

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
    public void aQrCodeMadeByEncodingHandlerIsScannedFromTheCamera() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scan(capture, "班级 4711");
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("班级 4711", shadowOf(capture).getResultIntent().getStringExtra("result"));

        capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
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
}
