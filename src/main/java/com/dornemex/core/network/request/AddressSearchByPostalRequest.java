/*
 * Builds a postal-code search request whose parameters are all set in the constructor from the
 * country code and query. The locale parameter depends on the country. The response, a JSON array,
 * is parsed into a list of AddressFromSearchText.
 */
package com.dornemex.core.network.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.utils.CountryUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class AddressSearchByPostalRequest extends HBRequest<List<AddressFromSearchText>> {

    public static final String TAG = "AddressSearchByPostalRequest";

    public AddressSearchByPostalRequest(String keyword, String countryCode, String query) {
        super(HBRequestType.HTTP, HBRequestAPI.SEARCH_POSTAL_CODE, keyword);

        addParam("city", getLocale());
        addParam("countryCode", countryCode);
        addParam("q", query);
        // The locale is "ja" only when countryCode matches Japan's code, ignoring case. Any other
        // code, including null, gives "en".
        String locale = CountryUtils.JAPAN.getCountryCode().equalsIgnoreCase(countryCode) ? "ja" : "en";
        addParam("locale", locale);
    }

    @Override
    public String getFullUrl() {
        return getEndpoint() + getApiUrl();
    }

    @Override
    public List<AddressFromSearchText> parseResponse(String response) {
        // The anonymous TypeToken subclass keeps the List element type, which erasure would drop
        // from a plain class literal.
        Type t = new TypeToken<List<AddressFromSearchText>>() {
        }.getType();
        List<AddressFromSearchText> list = JsonUtils.getInstance().fromJson(response, t);

        return list;
    }
}
