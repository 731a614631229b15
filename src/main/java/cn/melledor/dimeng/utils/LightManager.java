/*
 * Controls the torch of the first camera that reports a flash unit. init must run before turnOn or
 * turnOff, because it fills mCameraManager and mCameraId once. setTorch does nothing while
 * mCameraId is null, for example when no camera has a flash or the lookup threw.
 */
package cn.melledor.dimeng.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * 手电筒：打开或关闭第一个带闪光灯的摄像头的补光
 */
public class LightManager {
    private final Context mContext;
    private CameraManager mCameraManager;
    private String mCameraId;
    /**
     * Changes only after setTorchMode succeeds, so a failed call keeps the previous state; torch
     * changes made outside this class are not tracked.
     */
    private boolean mIsOn;

    public LightManager(Context context) {
        mContext = context;
    }

    /**
     * 找到带闪光灯的摄像头；已找过则不再找
     */
    public void init() {
        // mCameraManager is assigned before the lookup, so a lookup that threw is not retried on a
        // later call.
        if (mCameraManager != null) {
            return;
        }
        try {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            for (String id : mCameraManager.getCameraIdList()) {
                Boolean hasFlash = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    mCameraId = id;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手电筒是否开着（本类最后一次设置的状态）
     */
    public boolean isTurnOnFlash() {
        return mIsOn;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (mCameraId == null) {
            return;
        }
        try {
            mCameraManager.setTorchMode(mCameraId, on);
            mIsOn = on;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
