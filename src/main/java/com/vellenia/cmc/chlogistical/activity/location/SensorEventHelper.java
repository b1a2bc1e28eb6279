/*
 * Rotates one map marker to follow the device heading. The constructor looks up the orientation
 * sensor, and registerSensorListener starts updates only when that sensor exists. setCurrentMarker
 * picks the marker, and each reading in onSensorChanged sets its angle.
 */
package com.vellenia.cmc.chlogistical.activity.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器辅助类：按手机朝向旋转定位图标。页面可见时注册，暂停时注销。
 */
public class SensorEventHelper implements SensorEventListener {

    private SensorManager mSensorManager;
    // 没有方向传感器的设备为null，此时不注册
    private Sensor mSensor;
    private Marker mMarker;

    public SensorEventHelper(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public void registerSensorListener() {
        if (mSensor != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unRegisterSensorListener() {
        // Unregisters this listener from all sensors, so it also works when registration was
        // skipped because no sensor exists.
        mSensorManager.unregisterListener(this);
    }

    public void setCurrentMarker(Marker marker) {
        mMarker = marker;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0]是顺时针的方位角，图标旋转角是逆时针的
        if (mMarker != null) {
            // Example: a heading of 90 gives (360 - 90) % 360 = 270, and a heading of 0 gives 360
            // % 360 = 0, so the angle stays below 360.
            mMarker.setRotateAngle((360 - event.values[0]) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
