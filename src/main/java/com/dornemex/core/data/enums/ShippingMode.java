package com.dornemex.core.data.enums;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Show the fulfillment/shipping/delivery for the product
 * */
public enum ShippingMode {

    //default mode
    REGULAR("regular"),
    // Products delivered by the merchant
    MERCHANT_DELIVERY("merchant_delivery"),
    OFFLINE("offline"),
    SCAN_AND_GO("scan_and_go"),
    CLICK_AND_COLLECT("click_and_collect");


    private String modeTitle;

    ShippingMode(String modeTitle) {
        this.modeTitle = modeTitle;
    }


    public String getModeTitle(){
        return modeTitle;
    }


    public static ShippingMode fromTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // Titles are matched exactly and case-sensitively, so "Regular" gives null rather than
        // REGULAR. Null or empty input also gives null.
        for (ShippingMode mode : values()) {
            if (mode.getModeTitle().equals(title)) {
                return mode;
            }
        }
        return null;
    }


    /**
     * return MERCHANT_DELIVERY if the list contains it,
     * otherwise REGULAR
     * @param list
     * @return
     */
    public static ShippingMode getDeliveryMode(List<ShippingMode> list){
      if(null == list){
          return REGULAR;
      }

      // MERCHANT_DELIVERY wins over any other mode in the list. A null list, or one without it,
      // falls back to REGULAR.
      if(list.contains(MERCHANT_DELIVERY)){
          return MERCHANT_DELIVERY;
      }
        return REGULAR;
    }


    /**
     * REGULAR MODE, scan_and_go , offline
     * MERCHANT_DELIVERY
     * Not clickAndCollect mode
     *
     * @param mode
     * @return
     */
    public static boolean isDeliveryMode(ShippingMode mode){
       // Anything that is not CLICK_AND_COLLECT counts as delivery, including OFFLINE, SCAN_AND_GO
       // and a null mode.
       return !isCnCMode(mode);
    }


    public static boolean isSupportDeliveryMode(List<ShippingMode>list){
        if(null == list || list.isEmpty()){
            return false;
        }
        for(ShippingMode mode :list ){
            // Only REGULAR and MERCHANT_DELIVERY count here, so a list of just OFFLINE or
            // SCAN_AND_GO gives false.
            if(REGULAR ==mode ||MERCHANT_DELIVERY ==mode){
                return true;
            }
        }
        return false;
    }


    /***
     * 是否属于支持 pick mode
     * @param mode
     * @return
     */
    public static  boolean isCnCMode(ShippingMode mode){
      // Wraps the single mode in a list so the list check applies. A null mode gives false.
      return isSupportCnCMode(Collections.singletonList(mode));
    }


    /**
     * 是否支持 pick mode
     * @param list
     * @return
     */
    public static boolean isSupportCnCMode(List<ShippingMode> list){
        return list != null && list.contains(ShippingMode.CLICK_AND_COLLECT);
    }

    public static boolean isOfflineMode(ShippingMode mode){

        return ShippingMode.OFFLINE == mode;
    }




}
