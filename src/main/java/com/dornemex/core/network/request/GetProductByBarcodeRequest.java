/*
 * Looks up products by barcode and parses the reply as a list of Product. The constructor sends
 * the barcodes string and an external key as params, and setStoreType can add a store type.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class GetProductByBarcodeRequest extends HBRequest<List<Product>> {

    public GetProductByBarcodeRequest(String externalKey, String barcodes) {
        super(HBRequestType.HTTP, HBRequestAPI.SCAN_PRODUCT);
        // barcodes is passed on as one string exactly as given; no splitting or joining happens
        // here.
        addParam("barcodes", barcodes);
        addParam("external_key", externalKey);
    }

    public void setStoreType(String storeType)
    {
        addParam("store_type", storeType);
    }

    @Override
    public List<Product> parseResponse(String responseString) {
        // A TypeToken keeps the List<Product> element type, so Gson builds Product objects rather
        // than generic maps.
        Type ListType = new TypeToken<List<Product>>() {
        }.getType();
        return JsonUtils.getInstance().fromJson(responseString, ListType);
    }
}
