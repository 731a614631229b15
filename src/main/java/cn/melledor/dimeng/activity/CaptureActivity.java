/*
 * Scans a bike's QR code from the camera preview and passes the decoded text as "number" to
 * InputPlateActivity, together with the two deposit texts this screen was started with. The camera
 * is opened in onResume and released in onPause, while the surface arrives separately through
 * SurfaceHolder callbacks. hasSurface and the mCamera null check let preview start from whichever
 * of openCamera and surfaceCreated runs second. Each preview frame is decoded from its luminance
 * plane until one succeeds; mDecoded then blocks further decoding until the camera is reopened.
 */
package cn.melledor.dimeng.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.melledor.dimeng.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码界面：相机预览中识别车上的二维码（车牌号），识别后交给手动输入界面走开锁流程
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback,
        View.OnClickListener {

    /**
     * Non-null only between openCamera and releaseCamera; every other method checks it before use.
     */
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private boolean hasSurface = false;
    /**
     * 预览帧的宽高，开始预览时按相机参数更新；相机参数取不到时沿用此值
     */
    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    /**
     * 识别成功后不再解码
     */
    private boolean mDecoded = false;
    /**
     * Forwarded unchanged to InputPlateActivity; null when the starter supplied no such extra.
     */
    private String deposited_text;
    private String undeposited_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTranslucentStatus();
        deposited_text = getTextFromBundle("deposited_text");
        undeposited_text = getTextFromBundle("undeposited_text");
        mHolder = ((SurfaceView) findViewById(R.id.surface_preview)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_input).setOnClickListener(this);
        findViewById(R.id.tv_flashlight).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Released before super.onPause so the camera is free while this screen is hidden;
        // onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    /**
     * 打开相机，记下预览大小并设置帧回调；界面已有 Surface 时开始预览
     */
    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Throws a RuntimeException when the camera is busy or permission is missing, and
            // returns null when there is no back camera; the NullPointerException that follows is
            // also a RuntimeException, so every failure lands in the catch below.
            mCamera = Camera.open();
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            // Rotates only the on-screen preview for portrait; frames given to onPreviewFrame keep
            // the sensor layout, so decoding uses the preview width and height as they are.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewCallback(this);
            // Reset so a screen returning from InputPlateActivity can scan again after onPause
            // released the camera.
            mDecoded = false;
            if (hasSurface) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // Drops a half-opened camera so the next onResume retries from scratch.
            releaseCamera();
            Toast.makeText(context, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed before stopping and releasing, so no frame is delivered for
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 开关所持相机的闪光灯（手机上相机被本界面占用时，CameraManager 开不了手电筒）；相机释放时随之熄灭
     */
    private void toggleTorch() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // The current mode decides the new one: torch becomes off, anything else, including
            // null on devices without flash, becomes torch. A rejected mode makes setParameters
            // throw, which is caught and printed.
            boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Preview starts here only when onResume already opened the camera; otherwise openCamera
        // starts it once the camera is held.
        hasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not touched here; onPause releases it.
        hasSurface = false;
    }

    /**
     * 解码一帧 NV21 预览数据，识别到二维码后停止解码并进入开锁流程
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mDecoded || data == null) {
            return;
        }
        int width = mPreviewWidth;
        int height = mPreviewHeight;
        if (camera != null) {
            try {
                // Re-reads the size from the camera that produced this frame, falling back to the
                // remembered size.
                Camera.Size size = camera.getParameters().getPreviewSize();
                width = size.width;
                height = size.height;
            } catch (RuntimeException e) {
                // 相机已释放，沿用记下的大小
            }
        }
        // An NV21 frame holds width*height luminance bytes followed by half as many chroma bytes;
        // a shorter buffer cannot hold the full Y plane. Example: 640x480 needs at least 307200
        // bytes.
        if (data.length < width * height) {
            return;
        }
        // Uses the Y plane of the whole frame, with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Set before navigating, so frames already queued are dropped by the check at the top.
            mDecoded = true;
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
            }
            // trim removes surrounding whitespace and line breaks from the QR text before it is
            // used as the bike number.
            toInputPlate(result.getText().trim());
        } catch (ReaderException e) {
            // 本帧没有二维码
        }
    }

    /**
     * 到手动输入界面；number 不为空时那里直接查询该车并走开锁流程
     */
    private void toInputPlate(String number) {
        Bundle bundle = new Bundle();
        bundle.putString("deposited_text", deposited_text);
        bundle.putString("undeposited_text", undeposited_text);
        // A null number, from the manual input button, leaves the key absent.
        if (number != null) {
            bundle.putString("number", number);
        }
        openActivity(InputPlateActivity.class, bundle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_input:
                toInputPlate(null);
                break;
            case R.id.tv_flashlight:
                toggleTorch();
                break;
            default:
                break;
        }
    }
}
