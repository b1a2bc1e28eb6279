// Stand-in for the camera scanner fragment (the camera is a device). A camera frame is handed in
// as a Bitmap through onFrame; it is decoded with ZXing core and the named activity is started
// with the text under "codedContent".
package com.mining.app.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class MipcaFragmentCapture extends Fragment {

    private static final String ARG_ACTIVITY = "activityClassName";

    public static MipcaFragmentCapture newInstance(String activityClassName) {
        MipcaFragmentCapture fragment = new MipcaFragmentCapture();
        Bundle args = new Bundle();
        args.putString(ARG_ACTIVITY, activityClassName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setText("扫一扫");
        view.setGravity(Gravity.CENTER);
        return view;
    }

    // 解码一帧画面，识别到则打开指定界面
    public void onFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(bitmap);
        } catch (NotFoundException e) {
            Toast.makeText(getActivity(), "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(getActivity(), getArguments().getString(ARG_ACTIVITY));
        intent.putExtra("codedContent", result.getText());
        startActivity(intent);
    }
}
