// Part of the backend stand-in (see Backend.java): the address host (countries, cities, text / lat-lng / postal-code
// search), zones, the default address and the user's saved addresses.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AddressApi {
    private AddressApi() {
    }

    static void register(Backend b) {
        // AddressSearchCountryRequest: the serviceable countries.
        b.on("address", "GET", "/address/country", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject cn : J.objs(c.st.countries())) {
                r.add(J.obj("country_code", J.str(cn, "countryCode"), "country_name", J.str(cn, "countryName"), "lat", J.num(cn, "lat"),
                        "long", J.num(cn, "lng"), "currency", J.str(cn, "currency"), "calling_code", J.str(cn, "callingCode"),
                        "services", J.a(cn, "services")));
            }
            return r;
        });

        // AddressSearchCityRequest: the cities of a country (countryCode), centred on their places.
        b.on("address", "GET", "/address/city", c -> {
            JsonObject cn = c.st.country(c.p("countryCode", c.country()));
            JsonArray r = new JsonArray();
            if (cn == null) return r;
            for (JsonObject city : J.objs(cn, "cities")) {
                double lat = 0, lng = 0;
                int n = 0;
                for (JsonObject pl : J.objs(J.a(c.st.db, "places"))) {
                    if (J.str(city, "id").equals(J.str(pl, "cityId"))) {
                        lat += J.num(pl, "lat");
                        lng += J.num(pl, "lng");
                        n++;
                    }
                }
                r.add(J.obj("id", J.str(city, "id"), "name", J.str(city, "name"), "city_label", J.str(city, "name"),
                        "city_value", J.str(city, "id"), "is_big_area", n > 2, "country_code", J.str(cn, "countryCode"),
                        "lat", n == 0 ? J.num(cn, "lat") : lat / n, "long", n == 0 ? J.num(cn, "lng") : lng / n));
            }
            return r;
        });

        // AddressSearchTextRequest (q, countryCode, city) and AddressSearchLatLngRequest (lat, long): places matching the
        // text, or the places nearest the point (reverse geocoding).
        b.on("address", "GET", "/address/search", c -> {
            Double lat = J.dbl(c.p("lat")), lng = J.dbl(c.p("long"));
            String q = c.p("q");
            List<JsonObject> found = new ArrayList<>();
            if (lat != null && lng != null && q == null) {
                JsonObject best = null;
                double bestD = Double.MAX_VALUE;
                for (JsonObject pl : J.objs(J.a(c.st.db, "places"))) {
                    double d = Math.hypot(J.num(pl, "lat") - lat, J.num(pl, "lng") - lng);
                    if (d < bestD) {
                        bestD = d;
                        best = pl;
                    }
                }
                if (best != null && bestD < 0.05) {
                    JsonObject pin = best.deepCopy();
                    pin.addProperty("lat", lat);
                    pin.addProperty("lng", lng);
                    found.add(pin);
                }
            } else {
                String cc = c.p("countryCode");
                String city = c.p("city");
                for (JsonObject pl : J.objs(J.a(c.st.db, "places"))) {
                    if (cc != null && !cc.equalsIgnoreCase(J.str(pl, "countryCode"))) continue;
                    if (city != null && !city.equalsIgnoreCase(J.str(pl, "cityId")) && !city.equalsIgnoreCase(J.str(pl, "city"))) continue;
                    if (q == null || J.matches(J.str(pl, "name") + " " + J.str(pl, "description") + " " + J.str(pl, "postalCode"), q)) found.add(pl);
                }
            }
            JsonArray r = new JsonArray();
            for (JsonObject pl : found) r.add(searchResult(pl));
            return r;
        });

        // AddressSearchByPostalRequest: places whose postal code starts with q.
        b.on("address", "GET", "/address/postal_code", c -> {
            String q = c.need("q").trim();
            String cc = c.p("countryCode");
            JsonArray r = new JsonArray();
            for (JsonObject pl : J.objs(J.a(c.st.db, "places"))) {
                if (cc != null && !cc.equalsIgnoreCase(J.str(pl, "countryCode"))) continue;
                if (J.str(pl, "postalCode", "").startsWith(q)) r.add(searchResult(pl));
            }
            return r;
        });

        // AddressSearchRequest (legacy map search): places matching q, as plain addresses.
        b.api("GET", "/api/map_locations/search", c -> {
            String q = c.p("q");
            String cc = c.p("countryCode");
            int limit = c.pInt("limit", 10);
            JsonArray r = new JsonArray();
            for (JsonObject pl : J.objs(J.a(c.st.db, "places"))) {
                if (r.size() >= limit) break;
                if (cc != null && !cc.equalsIgnoreCase(J.str(pl, "countryCode"))) continue;
                if (q == null || J.matches(J.str(pl, "name") + " " + J.str(pl, "description") + " " + J.str(pl, "postalCode"), q)) {
                    r.add(J.merge(placeAddress(pl), J.obj("id", J.str(pl, "id"), "description", J.str(pl, "description"),
                            "country_code", J.str(pl, "countryCode"), "lat", J.num(pl, "lat"), "long", J.num(pl, "lng"))));
                }
            }
            return r;
        });

        // UpdateDefaultAddressRequest (also sent by guests to learn the zone): {zone, address}; 403 when not served.
        b.api("PATCH", "/api/me/default_address", c -> {
            JsonObject body = c.json();
            JsonObject address = J.o(body, "address");
            if (address == null) address = J.without(body, "access_token");
            JsonObject zone = served(c.st.zoneAt(J.dbl(J.str(address, "latitude")), J.dbl(J.str(address, "longitude")), J.str(address, "postalCode")));
            if (J.str(address, "countryCode") == null) address.addProperty("countryCode", J.str(zone, "countryCode"));
            JsonObject u = c.userOrNull();
            if (u != null) address = setDefault(c.st, u, address);
            return J.obj("zone", State.zoneView(zone), "address", address);
        });

        // FetchAddressesRequest: the saved addresses (of a country when country_code is given).
        b.api("GET", "/api/addresses", c -> {
            JsonObject u = c.user();
            String cc = c.p("country_code");
            return J.filter(J.a(u, "addresses"), a -> cc == null || cc.equalsIgnoreCase(J.str(a, "countryCode")));
        });

        // UpdateAddressRequest: {address} over the saved one.
        b.api("PATCH", "/api/addresses/{id}", c -> {
            JsonObject u = c.user();
            JsonObject saved = J.find(J.a(u, "addresses"), "id", c.var("id"));
            if (saved == null) throw new Backend.ApiError(404, "Address not found");
            JsonObject address = J.o(c.json(), "address");
            if (address != null) {
                address.remove("id");
                J.merge(saved, address);
            }
            validate(saved);
            return saved;
        });

        // DeleteAddressRequest.
        b.api("DELETE", "/api/addresses/{id}", c -> {
            JsonObject u = c.user();
            if (!J.removeIf(J.a(u, "addresses"), a -> c.var("id").equals(J.str(a, "id")))) throw new Backend.ApiError(404, "Address not found");
            if (c.var("id").equals(J.str(u, "defaultAddressId"))) u.remove("defaultAddressId");
            return J.obj("status", AccountApi.ok("Address deleted"));
        });

        // CoverageAreasRequest: the countries with their regions (cities) and places. Ids are numeric: countries 1..,
        // cities 100 * country + n, places 1000 + n.
        b.api("GET", "/api/coverage_areas", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject node : J.objs(coverageTree(c.st))) r.add(node);
            return r;
        });
    }

    private static JsonObject served(JsonObject zone) {
        if (zone == null) throw new Backend.ApiError(403, "Sorry, we do not deliver to this address yet.");
        return zone;
    }

    private static void validate(JsonObject address) {
        if (J.str(address, "address1") == null && J.str(address, "postalCode") == null) {
            throw new Backend.ApiError(422, "Please enter the street address or postal code.");
        }
    }

    /** AddressFromSearchText of a place (snake_case fields of that model), with geocoder-style components. */
    static JsonObject searchResult(JsonObject pl) {
        JsonArray components = J.arr(
                J.obj("long_name", J.str(pl, "name"), "short_name", J.str(pl, "name"), "types", J.arr("route")),
                J.obj("long_name", J.str(pl, "city"), "short_name", J.str(pl, "city"), "types", J.arr("locality")),
                J.obj("long_name", J.str(pl, "postalCode"), "short_name", J.str(pl, "postalCode"), "types", J.arr("postal_code")),
                J.obj("long_name", J.str(pl, "countryCode"), "short_name", J.str(pl, "countryCode"), "types", J.arr("country")));
        return J.obj("id", J.str(pl, "id"), "name", J.str(pl, "name"), "description", J.str(pl, "description"),
                "city_value", J.str(pl, "cityId"), "city_label", J.str(pl, "city"), "secondary_name", J.str(pl, "description"),
                "country_code", J.str(pl, "countryCode"), "is_big_area", false, "types", J.arr("street_address"),
                "lat", J.num(pl, "lat"), "long", J.num(pl, "lng"), "address_components", components, "postal_code", J.str(pl, "postalCode"));
    }

    /** The app's Address of a place. */
    static JsonObject placeAddress(JsonObject pl) {
        return J.obj("name", J.str(pl, "name"), "address1", J.str(pl, "name"), "city", J.str(pl, "city"), "postalCode", J.str(pl, "postalCode"),
                "countryCode", J.str(pl, "countryCode"), "latitude", String.valueOf(J.num(pl, "lat")), "longitude", String.valueOf(J.num(pl, "lng")),
                "placeId", J.str(pl, "id"), "deliveryAddress", J.str(pl, "description"), "streetAddress", J.str(pl, "name"), "verified", true);
    }

    static JsonObject defaultAddress(JsonObject u) {
        JsonObject a = J.find(J.a(u, "addresses"), "id", J.str(u, "defaultAddressId"));
        return a == null ? null : a.deepCopy();
    }

    /** Makes the address the user's default: the saved one with the same id or place, or a newly saved copy. */
    static JsonObject setDefault(State st, JsonObject u, JsonObject address) {
        JsonArray saved = J.a(u, "addresses");
        JsonObject match = J.str(address, "id") == null ? null : J.find(saved, "id", J.str(address, "id"));
        if (match == null) {
            for (JsonObject a : J.objs(saved)) {
                if (J.str(address, "latitude") != null && J.str(address, "latitude").equals(J.str(a, "latitude"))
                        && J.str(address, "longitude", "").equals(J.str(a, "longitude"))) {
                    match = a;
                }
            }
        }
        if (match == null) {
            match = address.deepCopy();
            match.addProperty("id", st.newId());
            saved.add(match);
        }
        u.addProperty("defaultAddressId", J.integer(match, "id"));
        return match.deepCopy();
    }

    /** Countries > regions (cities) > districts (places) > streets, each node {id, name, children} plus the list getters' keys. */
    private static JsonArray coverageTree(State st) {
        JsonArray countries = new JsonArray();
        List<JsonObject> cs = J.objs(st.countries());
        for (int i = 0; i < cs.size(); i++) {
            JsonObject cn = cs.get(i);
            JsonArray regions = new JsonArray();
            List<JsonObject> cities = J.objs(cn, "cities");
            for (int j = 0; j < cities.size(); j++) {
                JsonArray districts = new JsonArray();
                for (JsonObject pl : J.objs(J.a(st.db, "places"))) {
                    if (!J.str(cities.get(j), "id").equals(J.str(pl, "cityId"))) continue;
                    int pid = 1000 + Integer.parseInt(J.str(pl, "id").replaceAll("\\D", ""));
                    JsonArray streets = J.arr(J.obj("id", pid, "name", J.str(pl, "name"), "postalCode", J.str(pl, "postalCode")));
                    districts.add(J.obj("id", pid, "name", J.str(pl, "name"), "children", streets, "streets", streets));
                }
                regions.add(J.obj("id", 100 * (i + 1) + j + 1, "name", J.str(cities.get(j), "name"), "children", districts, "districtList", districts));
            }
            countries.add(J.obj("id", i + 1, "name", J.str(cn, "countryName"), "countryCode", J.str(cn, "countryCode"), "children", regions,
                    "regions", regions));
        }
        return countries;
    }
}
