/*
 * Fetches the credit accounts for a country and returns them as a list. Every added param goes
 * into the query string, not just the token. So the country code, the optional service type and
 * the access token all travel in the URL; setAccessToken copies the token into the params.
 */
package com.dornemex.core.network.request;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.List;

public class CreditAccountsRequest extends HBRequest<List<CreditAccount>>{

    public static final String PARAM_COUNTRY_CODE = "countryCode";
    String countryCode;

    public CreditAccountsRequest(String code){
        super(HBRequestType.HTTP, HBRequestAPI.CREDIT_ACCOUNTS);
        setCountryCode(code);
    }

    public void setServiceType(ServiceType serviceType) {
        addParam("serviceType", serviceType.getValue());
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @NonNull
    @Override
    public String getQueryString() {
        return HttpUtils.getParamsAsQueryStr(getParams());
    }

    private void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        addParam(PARAM_COUNTRY_CODE, countryCode);
    }


    /**
     * The anonymous TypeToken subclass keeps the List<CreditAccount> element type, which erasure
     * would drop, so Gson builds CreditAccount items.
     */
    @Override
    public List<CreditAccount> parseResponse(String data) {

        TypeToken<List<CreditAccount>> type = new TypeToken<List<CreditAccount>>() {
        };
        return JsonUtils.getInstance().fromJson(data, type.getType());
    }

    /**
     * The token is also mirrored into the params so that it appears in the query string.
     */
    @Override
    public void setAccessToken(@NonNull String accessToken) {
        super.setAccessToken(accessToken);
        addParam("access_token", accessToken);
    }
}
