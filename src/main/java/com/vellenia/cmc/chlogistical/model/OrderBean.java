/*
 * Holds one consignment order as received from the server and passed between screens as
 * Serializable, and derives display values from its code fields. consignmentType ("1" to "3")
 * selects a display name and an icon. consignmentStatus selects the status text, icon, date label
 * and the detail screen's bottom action, with consignmentDetailStatus "YC" overriding the "YJH"
 * case. Drawable helpers look up resource ids through ActivityUtil, and the location strings are
 * parsed into map coordinates.
 */
package com.vellenia.cmc.chlogistical.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.vellenia.cmc.chlogistical.util.ActivityUtil;
import com.vellenia.cmc.chlogistical.util.BaseUtils;

import java.io.Serializable;

public class OrderBean implements Serializable {

    public String consignmentId;
    public String inquiryId;
    public String consignmentStatus;
    public String consignmentDetailStatus;
    public int consignmentCount;
    public String consignmentType;
    public double consignmentWeight;
    public double consignmentPrice;
    public String paymentStatus;
    public String paymentTime;
    public String startLocation;
    public String arriveLocation;
    public String expectArriveTime;
    public String userAccount;
    public String deliveryDate;
    public String deliveryAddressInfo;
    public String sendDate;

    public String startStation;
    public String arriveStation;
    public String inquiryCompanyName;
    public String inquiryCompanyId;
    public String companyId;
    public String requirementId;
    public String requirementCompanyName;
    public String createTime;
    public String amountArriveTime;
    public String dataSource;
    public String trainTrips;
    public String deliveryName;
    public String deliveryPhone;
    public String sellerName;
    public String sellerPhone;
    public String licensePlate;
    public String qualityVerify;
    public String waybillImagePath;
    public String signImagePath;
    public String qrcodeImagePath;
    public String ycImagePath;
    public String ycInfo;
    public String pickDate;
    public String trafficCourierAccount;
    public String trafficCourierAccount2;
    public String trafficName;
    public String trafficName2;
    public String trafficMode;
    public String detailAddress;
    public String offerCompanyId;
    public String offerCompanyName;
    /**
     * Chooses the phone that getCurPhone returns: true for deliveryPhone, false for sellerPhone.
     */
    public boolean curContactStatus;

    /**
     * Never returns null: a missing phone for the chosen side gives an empty string.
     */
    public String getCurPhone(){
        if(curContactStatus){
            if(deliveryPhone != null){
                return deliveryPhone;
            }
        }else{
            if(sellerPhone != null){
                return sellerPhone;
            }
        }
        return "";
    }

    public Drawable getDeliveryType(Context context){
        return context.getResources().getDrawable(ActivityUtil.getConsignmentTypeImg(this.consignmentType));
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the caller-given bounds must
     * be set first or the icon is not sized. A null view or drawable makes this a no-op.
     */
    public void setDeliveryTypeDrawableLeft(Context context, TextView textView, int left, int top, int right, int bottom){
        if(textView == null)
            return;
        Drawable drawable = getDeliveryType(context);
        if(drawable == null)
            return;
        drawable.setBounds(left, top, right, bottom);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Maps type codes "1", "2" and "3" to display names and anything else to an empty string. The
     * String switch needs a non-null consignmentType, unlike getConsignmentTypeStr, which returns
     * the same names null-safely.
     */
    public String getConsignmentTypeName(){
        String name = "";
        switch (consignmentType){
            case "1":
                name = "赤虎物流";
                break;
            case "2":
                name = "托塔天网";
                break;
            case "3":
                name = "天网现货";
                break;
        }
        return name;
    }

    /**
     * A "YJH" order whose detail status is "YC" uses the "YC" image. Otherwise it uses the
     * status's own image, where a resource id of 0 means none and null is returned.
     */
    public Drawable getStatusDrawable(Context context){
        if("YJH".equals(consignmentStatus)){
            if("YC".equals(consignmentDetailStatus)) {
                return context.getResources().getDrawable(ActivityUtil.getStatusImg("YC"));
            }
        }
        return ActivityUtil.getStatusImg(consignmentStatus) == 0 ? null : context.getResources().getDrawable(ActivityUtil.getStatusImg(consignmentStatus));
    }

    public void setStatusDrawableTop(Context context, TextView tv_payment_status){
        Drawable drawable = getStatusDrawable(context);
        if(drawable == null || tv_payment_status == null)
            return;
        // Fixes the icon at 22dp square before placing it above the text.
        drawable.setBounds(0, 0, BaseUtils.dp2px(context, 22), BaseUtils.dp2px(context, 22));
        tv_payment_status.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Applies the same "YJH"/"YC" override as getStatusDrawable, replacing the looked-up name with
     * a fixed exception label.
     */
    public String getGoodStatusText() {
        String statusName = ActivityUtil.getStatusName(consignmentStatus);
        if("YJH".equals(consignmentStatus)){
            if("YC".equals(consignmentDetailStatus)) {
                statusName = "交货异常";
            }
        }
        return statusName;
    }

    public void setGoodStatusTextView(Context context, TextView tv_payment_status){

        double weight = BaseUtils.getPointNumber(consignmentWeight, 3);

        String consignmentStatusTxt = getGoodStatusText();
        // Builds two lines, status then weight in tons; for example, status S and weight 12.5 give
        // "S\n12.5吨".
        String consignmentStatusW = consignmentStatusTxt + "\n" + weight + "吨";

        // Only statuses other than "YJH" get a colour span. It covers characters 0 up to the
        // status text's length, so the newline and weight stay plain.
        if("YJH".equals(consignmentStatus) && tv_payment_status != null){
            tv_payment_status.setText(consignmentStatusW);
        }else if(tv_payment_status != null){
            ActivityUtil.setTextColorSpan(context, tv_payment_status, consignmentStatusW, 0, getGoodStatusText().length());
        }
    }

    /**
     * "YSZ" with pickDate gives a pick-up label. "YJH" with deliveryDate gives a delivery label,
     * widened to a pick-to-delivery range when isShowTransTime is set and pickDate exists. Any
     * other case gives an empty string. The local deliveryDate shadows the field, hence
     * this.deliveryDate.
     */
    public String getSendDate(boolean isShowTransTime){
        String deliveryDate = "";
        if("YSZ".equals(consignmentStatus) && pickDate != null){
            deliveryDate = "提货时间: " + BaseUtils.timeStamp2Date(pickDate, null);
        }else if ("YJH".equals(consignmentStatus) && this.deliveryDate != null){
            deliveryDate = "交货时间: " + BaseUtils.timeStamp2Date(this.deliveryDate, null);
            if(isShowTransTime){
                if(pickDate != null){
                    deliveryDate = "运输时间: " + BaseUtils.timeStamp2Date(pickDate, null) + " 至 " + BaseUtils.timeStamp2Date(this.deliveryDate, null);
                }
            }
        }
        return deliveryDate;
    }

    public String getRequirementCompanyName() {
        // Prefers inquiryCompanyName and falls back to requirementCompanyName when it is empty.
        return BaseUtils.isEmpty(inquiryCompanyName) ? requirementCompanyName : inquiryCompanyName;
    }


    /**
     * Returns null when no branch matches, including "YJH" type "2" without detail status "YC", so
     * callers must handle null; types "1" and "3" share the same texts.
     */
    public String getOrderDetailBottomText(){
        String text = null;
        if("DTH".equals(consignmentStatus)){
            text = "我已检查货物数量及外观质量并确认提货";
        }else if("YSZ".equals(consignmentStatus) && "3".equals(consignmentType)){//天网现货
            text = "上传货运签收单并交货";
        }else if("YSZ".equals(consignmentStatus) && "2".equals(consignmentType)){//托塔天网
            text = "生成交货二维码";
        }else if("YJH".equals(consignmentStatus) && "3".equals(consignmentType)){//天网现货
            text = "查看货运签收单";
        }else if("YJH".equals(consignmentStatus) && "2".equals(consignmentType)){//托塔天网
            if("YC".equals(consignmentDetailStatus)){
                text = "查看异常报告";
            }
        }else if("YSZ".equals(consignmentStatus) && "1".equals(consignmentType)){//赤虎物流
            text = "上传货运签收单并交货";
        }else if("YJH".equals(consignmentStatus) && "1".equals(consignmentType)){//赤虎物流
            text = "查看货运签收单";
        }
        return text;
    }

    public String getConsignmentTypeStr() {
        String text = "";
        if ("1".equals(consignmentType)) {
            text = "赤虎物流";
        } else if ("2".equals(consignmentType)) {
            text = "托塔天网";
        }else if("3".equals(consignmentType)) {
            text = "天网现货";
        }
        return text;
    }

    public boolean isEmptyArriveLocation(){
        // True when the string is null or does not split into exactly two comma-separated parts.
        // "120.1,30.2" gives false, while "120.1," gives true because split drops the trailing
        // empty part.
        return this.arriveLocation == null || this.arriveLocation.split(",").length != 2;
    }

    public boolean isEmptyStartLocation(){
        // Same test as isEmptyArriveLocation, applied to startLocation.
        return this.startLocation == null || this.startLocation.split(",").length != 2;
    }

    // location is "longitude,latitude"
    public LatLng getLatLng(String location) {
        // LatLng takes latitude first, so the second part goes first: "120.1,30.2" becomes
        // LatLng(30.2, 120.1). Anything other than two parts yields LatLng(0, 0).
        if(location != null && location.split(",").length == 2)
            return new LatLng(BaseUtils.tryPaseDouble(location.split(",")[1]), BaseUtils.tryPaseDouble(location.split(",")[0]));
        return new LatLng(0, 0);
    }
}
