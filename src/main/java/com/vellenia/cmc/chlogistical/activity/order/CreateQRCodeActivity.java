/*
 * Builds the delivery QR code for one order. setupUI reads the order bean and consignment id from
 * the intent extras, fills a ScanResult, shows the id as text and renders the ScanResult's JSON as
 * a square image. createQRCode turns the ZXing bit matrix into black and white pixels. When
 * encoding throws, a toast is shown and the image is left unset.
 */
package com.vellenia.cmc.chlogistical.activity.order;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellenia.cmc.chlogistical.R;
import com.vellenia.cmc.chlogistical.activity.base.BaseActivity;
import com.vellenia.cmc.chlogistical.model.OrderBean;
import com.vellenia.cmc.chlogistical.model.ScanResult;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.util.Collections;

/**
 * 交货二维码：把运单号和两个承运人账号编成 ScanResult 的 JSON，扫一扫读回后打开该运单详情。
 */
public class CreateQRCodeActivity extends BaseActivity {

    @Override
    public void setupUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_qrcode);
        setTitle("交货二维码");
        OrderBean mOrderBean = (OrderBean) getIntent().getExtras().getSerializable("mOrderBean");
        ScanResult result = new ScanResult();
        result.setConsignmentId(getIntent().getExtras().getString("consignmentId"));
        result.setTrafficCourierAccount(mOrderBean.trafficCourierAccount);
        result.setTrafficCourierAccount2(mOrderBean.trafficCourierAccount2);

        ((TextView) findViewById(R.id.create_qrcode_consignmentId)).setText("物流单号 " + result.getConsignmentId());
        // The code is two thirds of the screen width on each side, e.g. 1080 * 2 / 3 = 720 gives a
        // 720 by 720 image.
        int size = BaseUtils.getScreenWidth(this) * 2 / 3;
        try {
            ((ImageView) findViewById(R.id.create_qrcode_img)).setImageBitmap(createQRCode(JSON.toJSONString(result), size));
        } catch (WriterException e) {
            showToast("二维码生成失败");
        }
    }

    private Bitmap createQRCode(String content, int size) throws WriterException {
        // The UTF-8 hint makes non-ASCII text in the JSON go into the code as UTF-8 bytes.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row, so point (x, y) lands at y * size + x; with size
                // 720, x 3 and y 2 give index 1443.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
