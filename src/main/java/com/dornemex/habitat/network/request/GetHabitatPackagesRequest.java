/*
 * Fetches one page of a user's packages, asking for 48 per page and optionally filtering by
 * status. The constructor and setPage register request params through addParam. getQueryString
 * rebuilds the query on its own from the stored fields, so a changed parameter must be updated in
 * both places. The JSON reply is mapped to PackagesResponse and unwrapped to its package list.
 */
package com.dornemex.habitat.network.request;

import android.util.Pair;

import com.dornemex.core.data.enums.HBRequestType;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.request.Pageable;
import com.dornemex.core.utils.HttpUtils;
import com.dornemex.core.utils.json.JsonUtils;
import com.dornemex.habitat.model.Package;
import com.dornemex.habitat.model.Status;
import com.dornemex.habitat.network.response.PackagesResponse;

import java.util.ArrayList;
import java.util.List;

public class GetHabitatPackagesRequest extends HBRequest<List<Package>> implements Pageable {

    /**
     * Stays 0 until setPage is called.
     */
    private int page;
    private int userId;
    private String accessToken;
    private List<Status> statuses;

    public GetHabitatPackagesRequest(int userId, String accessToken, List<Status> statuses, String endPoint) {
        super(HBRequestType.HTTP, HBRequestAPI.HABITAT_GET_PACKAGES, endPoint);
        this.userId = userId;
        this.accessToken = accessToken;
        this.statuses = statuses;
        addParam("userId", userId);
        addParam("accessToken", accessToken);
        addParam("limit", 48);
    }

    @Override
    public List<Package> parseResponse(String response) {
        PackagesResponse packagesResponse = JsonUtils.getInstance().fromJson(response, PackagesResponse.class);
        // Null when the reply is empty or not valid JSON, because fromJson returns null in those
        // cases.
        return packagesResponse == null ? null : packagesResponse.getPackages();
    }

    @Override
    public String getQueryString() {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("userId", String.valueOf(userId)));
        params.add(new Pair<>("accessToken", accessToken));
        params.add(new Pair<>("page", String.valueOf(page)));
        params.add(new Pair<>("limit", String.valueOf(48)));
        if (statuses != null) {
            for (Status status : statuses) {
                // Each status adds its own repeated key holding the enum ordinal, so a status with
                // ordinal 2 is sent as status[]=2; reordering Status changes the values sent.
                params.add(new Pair<>("status[]", String.valueOf(status.ordinal())));
            }
        }
        return HttpUtils.getParamsAsQueryStr(params);
    }

    @Override
    public void setPage(int page) {
        this.page = page;
        addParam("page", this.page);
    }

    @Override
    public void setPageSize(int pageSize) {
    }

}
