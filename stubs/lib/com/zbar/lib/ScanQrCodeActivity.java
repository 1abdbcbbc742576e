// Stand-in for com.zbar.lib.ScanQrCodeActivity (a ZBar demo activity no registry serves): opens the
// back camera, shows the preview, decodes NV21 preview frames with zxing (QR only) on a background
// thread and returns the first text as setResult(1, intent with String extra "deviceMAC").
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The camera opens in onResume and closes in onPause, in onDestroy and on a result. The preview is
 * attached to the surface by whichever of surfaceCreated or openCamera runs second. Each preview
 * frame at least as large as the preview size is posted to the decode thread, unless a decode is
 * still pending (busy) or a result is already in (done). The decoded text returns through a
 * main-thread post that clears busy and, for the first text, releases the camera and finishes with
 * RESULT_SCANNED.
 */
public class ScanQrCodeActivity extends Activity {
    public static final int RESULT_SCANNED = 1;
    public static final String EXTRA_DEVICE_MAC = "deviceMAC";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean busy;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                attachDisplay();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
            }
        });
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!done && camera == null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        decodeThread.quitSafely();
        super.onDestroy();
    }

    /** The open camera (null when closed); tests feed frames through it. */
    public Camera getCamera() {
        return camera;
    }

    /** Looper of the decoding thread; tests can idle it after feeding a frame. */
    public Looper getDecodeLooper() {
        return decodeThread.getLooper();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back-facing camera");
            }
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(params);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    onFrame(data);
                }
            });
            camera.startPreview();
            attachDisplay();
        } catch (Exception e) {
            releaseCamera();
            Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void attachDisplay() {
        try {
            if (camera != null && surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
        } catch (Exception e) {
            // No visible preview; decoding keeps working where frames still arrive.
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void onFrame(final byte[] data) {
        if (done || busy || data == null) {
            return;
        }
        final int width = previewWidth, height = previewHeight;
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        busy = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        if (text != null && !done && !isFinishing()) {
                            done = true;
                            releaseCamera();
                            setResult(RESULT_SCANNED, new Intent().putExtra(EXTRA_DEVICE_MAC, text));
                            finish();
                        }
                    }
                });
            }
        });
    }

    /** Decodes a QR code from the luminance (Y) plane of an NV21 frame; null if none found. */
    static String decode(byte[] nv21, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
