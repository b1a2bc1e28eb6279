/*
 * Wraps each order and delivery action in a single HttpHelper call and returns the BaseResult
 * without inspecting it. No state is held, so the methods can be called in any order. The HTTP
 * method is set per endpoint, not by whether the call reads or writes: uploadDriverLocation goes
 * out as a GET, while the exception-detail lookup is a POST. confirmDelivery is the only call here
 * that sends files, through fileHttpPost. The two paged listings share a fixed page size of 10,
 * and the caller supplies pageNum.
 */
package com.vellenia.cmc.chlogistical.model.order;

import android.content.Context;

import com.vellenia.cmc.chlogistical.model.BaseResult;
import com.vellenia.cmc.chlogistical.util.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManager {

    /**
     * consignmentStatus is passed through unchanged, and pageNum becomes a string by
     * concatenation, so page 3 is sent as pageNum "3" with pageSize "10". Zero or negative page
     * numbers are not checked here.
     */
    public BaseResult getHistoryOrder(Context mContext, String consignmentStatus, int pageNum) {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("consignmentStatus", consignmentStatus);
        paramsList.put("pageSize", "10");
        paramsList.put("pageNum", "" + pageNum);
        return HttpHelper.getInstance().HttpGet(mContext, "wodeyundan/huoyunxinxi", paramsList);
    }

    /**
     * Fetches one consignment's details by id with a GET; the id is not validated or trimmed.
     */
    public BaseResult getOrderDtail(Context mContext,String consignmentId){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("consignmentId", consignmentId);
        return HttpHelper.getInstance().HttpGet(mContext,"huoyunxinxi/orderDtailByConsignmentId",paramsList);
    }

    /**
     * Unlike register, the files arrive as a List of paths rather than a map, and only
     * consignmentId goes into the form fields.
     */
    public BaseResult postConfirmDelivery(Context mContext, String consignmentId, List<String> imageFile){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("consignmentId", consignmentId);
        return HttpHelper.getInstance().fileHttpPost(mContext,"confirmDelivery", paramsList,imageFile);
    }

    /**
     * Pages through the goods of one consignment with the same fixed pageSize of 10 as
     * getHistoryOrder.
     */
    public BaseResult getOrderGoods(Context mContext, String consignmentId, int pageNum ){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("consignmentId", consignmentId);
        paramsList.put("pageSize", "10");
        paramsList.put("pageNum", "" + pageNum);
        return HttpHelper.getInstance().HttpGet(mContext, "huoyunxinxi/huowumingxi", paramsList);
    }

    /**
     * Posts only the consignment id to the jiedan path.
     */
    public BaseResult scanDeliveryGoods(Context mContext, String consignmentId){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("consignmentId" , consignmentId);
        return HttpHelper.getInstance().HttpPost(mContext, "jiedan", paramsList);
    }
    
    /**
     * All seven values are sent as parameters of a GET, with trafficLocation as one string. Null
     * parts are put into the map unchanged.
     */
    public BaseResult uploadDriverLocation(Context mContext, String trafficLocation, String province, String city, String district, String street, String address, String phoneType){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("trafficLocation", trafficLocation);
        paramsList.put("province", province);
        paramsList.put("city", city);
        paramsList.put("district", district);
        paramsList.put("street", street);
        paramsList.put("address", address);
        paramsList.put("phoneType", phoneType);
        return HttpHelper.getInstance().HttpGet(mContext, "location", paramsList);
    }
    
    /**
     * Posts the appId to the user path user/updateappid, with no trimming or null check.
     */
    public BaseResult uploadappId(Context mContext, String appId){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appId", appId);
        return HttpHelper.getInstance().HttpPost(mContext, "user/updateappid", paramsList);
    }

    /**
     * Sends an empty parameter map, so the result depends only on what HttpHelper adds to the
     * request.
     */
    public BaseResult getCurrentOrder(Context mContext){
        Map<String, String> paramsList = new HashMap<String, String>();
        return HttpHelper.getInstance().HttpGet(mContext, "currentyundan", paramsList);
    }

    /**
     * Uses POST even though the call only looks up exception details for one consignment id.
     */
    public BaseResult getConsignmentException(Context mContext, String consignmentId){
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("consignmentId", consignmentId);
        return HttpHelper.getInstance().HttpPost(mContext, "selectConsignmentExceptionDetail", paramsList);
    }


}
