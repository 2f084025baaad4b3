// Part of the backend stand-in (see Backend.java): available services, stores (brands), departments, categories,
// products, deals, recommendations, search (store, storeless and dishes), the catalogue cache and timeslots.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogApi {
    static final DateTimeFormatter API_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    private CatalogApi() {
    }

    static void register(Backend b) {
        // AvailableServiceRequest: the services of a country; with a point, available only where a store covers it.
        b.api("GET", "/api/countries/{cc}/available_services", c -> {
            JsonObject cn = c.st.country(c.var("cc"));
            if (cn == null) throw new Backend.ApiError(404, "Country not served: " + c.var("cc"));
            JsonArray r = new JsonArray();
            for (JsonElement s : J.a(cn, "services")) {
                String type = s.getAsString();
                boolean available = !c.st.storesFor(J.str(cn, "countryCode"), type, c.lat(), c.lng()).isEmpty();
                r.add(J.obj("service", type, "serviceType", type, "available", available, "name", type.substring(0, 1).toUpperCase() + type.substring(1),
                        "countryCode", J.str(cn, "countryCode")));
            }
            return r;
        });

        // BrandsRequest: stores of a service near the point, filtered by q, tags, shipping modes and favourites.
        b.api("GET", "/api/brands", c -> {
            List<JsonObject> stores = filterStores(c);
            String q = c.p("q");
            if (q != null) stores.removeIf(s -> !J.matches(J.str(s, "name") + " " + J.str(s, "description") + " " + tagText(s), q));
            int limit = c.pInt("limit", -1);
            if (limit >= 0 && stores.size() > limit) stores = stores.subList(0, limit);
            JsonObject page = page(c, stores, s -> {
                JsonObject v = c.st.brandView(s, false);
                if (q != null) v.add("matching", matching(s, q));
                return v;
            });
            JsonObject r = J.obj("brands", page.get("items"), "meta", page.get("meta"), "experiment", new JsonObject());
            J.merge(r, J.o(page, "meta"));
            if ("true".equals(c.p("trends"))) r.add("trends", trends(c, stores));
            return r;
        });

        // FeatureBrandRequest: the promoted stores of a service (those with a brand colour and most products first).
        b.api("GET", "/api/brands/promoted", c -> {
            List<JsonObject> stores = filterStores(c);
            stores.sort(Comparator.comparingInt(s -> -c.st.productsOfStore(J.str(s, "id")).size()));
            JsonArray r = new JsonArray();
            for (JsonObject s : stores.subList(0, Math.min(3, stores.size()))) r.add(c.st.brandView(s, false));
            return r;
        });

        // BrandsHabitatRequest: the habitat location of a store with its essentials and restaurants.
        b.api("GET", "/api/brands/habitat", c -> {
            String storeId = c.need("store_ids").split(",")[0];
            JsonObject store = c.st.store(storeId);
            if (store == null) throw new Backend.ApiError(404, "Store not found");
            JsonObject loc = J.find(J.a(c.st.db, "habitatLocations"), "id", J.str(store, "habitatLocationId"));
            return habitat(c, loc, store);
        });

        // BrandRequest: one store with its departments and address.
        b.api("GET", "/api/brands/{id}", c -> c.st.brandView(store(c, c.var("id")), true));

        // FetchDepartmentsV2Request: the store directory.
        b.api("GET", "/api/stores/{id}/directory", c -> J.obj("departments", c.st.departmentsView(store(c, c.var("id")))));

        // StoreRequest (v1: the store) and StoreProductsRequest / StoreSearchProductsRequest (v2: its products matching
        // q, category and sort, paged). Both parse the same answer: the store fields plus products.
        b.api("GET", "/api/stores/{id}", c -> {
            JsonObject s = store(c, c.var("id"));
            List<JsonObject> ps = c.st.search(J.str(s, "id"), c.p("q"), null, null);
            List<String> cats = c.all("category_ids[]");
            if (!cats.isEmpty()) ps.removeIf(p -> !cats.contains(J.str(p, "categoryId")));
            sort(ps, c.p("sort"));
            JsonObject page = page(c, ps, c.st::productView);
            JsonObject r = storeView(c, s);
            r.add("products", page.get("items"));
            r.add("meta", page.get("meta"));
            r.add("categories", categoriesOf(c.st, s, ps));
            return r;
        });

        // Catalogue cache stores: stores by external key (catalog id or slug) and type.
        b.on("catalog", "GET", "/api/v1/stores", c -> storesByKey(c));
        b.on("catalog", "GET", "/api/v1/stores/{id}", c -> storeView(c, store(c, c.var("id"))));

        // FetchProductListByDepartmentRequest: products of a department (categoryIds[]), sorted and paged.
        b.api("GET", "/api/departments/{id}", c -> {
            JsonObject d = c.st.department(c.var("id"));
            if (d == null) throw new Backend.ApiError(404, "Department not found");
            List<JsonObject> ps = c.st.productsOfStore(J.str(d, "storeId"));
            ps.removeIf(p -> !c.var("id").equals(J.str(p, "departmentId")));
            List<String> cats = c.all("categoryIds[]");
            if (!cats.isEmpty()) ps.removeIf(p -> !cats.contains(J.str(p, "categoryId")));
            sort(ps, c.p("sort"));
            JsonObject page = page(c, ps, c.st::productView);
            return J.obj("products", page.get("items"), "categories", J.a(d, "categories"), "meta", page.get("meta"));
        });

        // FetchProductListByCategoryIdRequest: products of a category, paged.
        b.api("GET", "/api/categories/{id}/products", c -> {
            List<JsonObject> ps = new ArrayList<>();
            String storeId = c.p("storeId");
            for (JsonObject p : J.objs(c.st.products())) {
                if (c.var("id").equals(J.str(p, "categoryId")) && (storeId == null || storeId.equals(J.str(p, "storeId")))) ps.add(p);
            }
            return page(c, ps, c.st::productView).get("items");
        });

        // FetchProductByIdRequest: one product.
        b.api("GET", "/api/products/{id}", c -> c.st.productView(product(c, c.var("id"))));

        // FetchProductsByIdListRequest (ids) and GetProductByBarcodeRequest (barcodes, external_key).
        b.api("GET", "/api/products", c -> productsByIdsOrBarcodes(c));
        b.on("catalog", "GET", "/api/v1/products", c -> productsByIdsOrBarcodes(c));
        b.on("catalog", "GET", "/api/v1/products/{id}", c -> c.st.productView(product(c, c.var("id"))));

        // RecommendationProductsRequest: the product's listed recommendations, then others of its category.
        b.api("GET", "/api/products/{id}/recommendations", c -> {
            JsonObject p = product(c, c.var("id"));
            List<JsonObject> r = new ArrayList<>();
            for (JsonElement id : J.a(p, "recommendations")) {
                JsonObject rec = c.st.product(id.getAsString());
                if (rec != null) r.add(rec);
            }
            for (JsonObject other : c.st.productsOfStore(J.str(p, "storeId"))) {
                if (!r.contains(other) && other != p && J.str(p, "categoryId").equals(J.str(other, "categoryId"))) r.add(other);
            }
            return c.st.productViews(r);
        });

        // StoreRecommendationsRequest: in-stock products of the store, the user's past purchases first.
        b.api("GET", "/api/stores/{id}/recommendations", c -> {
            JsonObject s = store(c, c.var("id"));
            List<JsonObject> ps = c.st.productsOfStore(J.str(s, "id"));
            ps.removeIf(p -> J.integer(p, "stock") <= 0);
            JsonObject u = c.userOrNull();
            List<String> bought = u == null ? new ArrayList<>() : OrderApi.orderedProductIds(c.st, u);
            ps.sort(Comparator.comparingInt(p -> bought.contains(J.str(p, "id")) ? 0 : 1));
            return c.st.productViews(ps);
        });

        // StoreDealProductsRequest: products of the store that have a running deal or a sale price.
        b.api("GET", "/api/stores/{id}/deals", c -> {
            JsonObject s = store(c, c.var("id"));
            JsonObject cache = dealCache(c.st, J.str(s, "id"));
            List<JsonObject> ps = c.st.productsOfStore(J.str(s, "id"));
            ps.removeIf(p -> !J.o(cache, "productDealMap").has(J.str(p, "id")) && J.num(p, "normalPrice") <= J.num(p, "price"));
            sort(ps, c.p("sort"));
            JsonObject page = page(c, ps, c.st::productView);
            return J.obj("products", page.get("items"), "meta", page.get("meta"));
        });

        // DealStoreCatalogRequest: {deals: {dealId: StoreDeal}, productDealMap: {productId: dealId}}.
        b.api("GET", "/api/stores/{id}/deals_catalog", c -> dealCache(c.st, J.str(store(c, c.var("id")), "id")));

        // ProductDealsRequest: the deal cache of the product's store.
        b.api("GET", "/api/products/{id}/deals", c -> dealCache(c.st, J.str(product(c, c.var("id")), "storeId")));

        // ProductSearchV2Request: autocomplete in one store, products and categories matching q.
        b.api("GET", "/api/stores/{id}/autocomplete", c -> {
            JsonObject s = store(c, c.var("id"));
            String q = c.p("q", "");
            List<JsonObject> ps = c.st.search(J.str(s, "id"), q, null, null);
            JsonArray products = new JsonArray();
            for (JsonObject p : ps.subList(0, Math.min(c.pInt("productLimit", 10), ps.size()))) products.add(suggestion(c.st, p));
            JsonArray categories = new JsonArray();
            for (JsonObject d : J.objs(s, "departments")) {
                for (JsonObject cat : J.objs(d, "categories")) {
                    if (categories.size() < c.pInt("categoryLimit", 5) && J.matches(J.str(cat, "title"), q)) {
                        categories.add(J.obj("id", J.str(cat, "id"), "title", J.str(cat, "title"), "type", "CATEGORY",
                                "departmentId", J.str(d, "id"), "departmentName", J.str(d, "name")));
                    }
                }
            }
            return J.obj("products", products, "categories", categories, "experiment", new JsonObject());
        });

        // ReplacementSearchRequest: in-stock products of the store matching q, other than the product replaced.
        b.api("GET", "/api/search/replacements", c -> {
            List<JsonObject> ps = c.st.search(c.p("store"), c.p("q"), null, null);
            ps.removeIf(p -> J.integer(p, "stock") <= 0 || J.str(p, "id").equals(c.p("product")));
            JsonArray products = new JsonArray();
            for (JsonObject p : ps.subList(0, Math.min(c.pInt("productLimit", 10), ps.size()))) products.add(suggestion(c.st, p));
            return J.obj("products", products, "categories", new JsonArray());
        });

        // NotifyMeRequest: remembers the user wants to hear when the product is back.
        b.api("POST", "/api/stores/{id}/product_notifications", c -> {
            JsonObject u = c.user();
            JsonObject p = product(c, c.need("productId"));
            J.a(c.st.db, "productNotifications").add(J.obj("userId", J.str(u, "id"), "storeId", c.var("id"), "productId", J.str(p, "id")));
            return J.obj("status", AccountApi.ok("We will let you know when " + J.str(p, "title") + " is back in stock."));
        });

        // DishesRequest: dishes of food stores near the point matching q, each with its store.
        b.api("GET", "/api/dishes", c -> {
            String q = c.p("q");
            String service = c.p("serviceType", "food");
            JsonArray dishes = new JsonArray();
            for (JsonObject s : c.st.storesFor(c.p("countryCode", c.country()), service, c.lat(), c.lng())) {
                for (JsonObject p : c.st.search(J.str(s, "id"), q, null, null)) {
                    JsonObject v = c.st.productView(p);
                    v.add("brand", c.st.brandView(s, false));
                    dishes.add(v);
                }
            }
            return J.obj("dishes", dishes, "experiment", new JsonObject(), "trends", trends(c, c.st.storesFor(c.country(), service, c.lat(), c.lng())));
        });

        // Storeless (global) groceries search host.
        b.on("search", "GET", "/api/v1/groceries/stores", c -> {
            JsonArray stores = new JsonArray();
            for (JsonObject s : c.st.storesFor(c.country(), c.p("serviceType", "groceries"), c.lat(), c.lng())) stores.add(c.st.brandView(s, false));
            return J.obj("stores", stores);
        });
        b.on("search", "POST", "/api/v1/groceries/trends/storeless", c -> {
            List<JsonObject> stores = catalogStores(c);
            return J.obj("trends", trends(c, stores));
        });
        b.on("search", "POST", "/api/v1/groceries/stores/search", c -> {
            String q = c.p("query");
            JsonArray r = new JsonArray();
            for (JsonObject s : catalogStores(c)) {
                if (J.matches(J.str(s, "name"), q) || !c.st.search(J.str(s, "id"), q, null, null).isEmpty()) {
                    r.add(J.obj("id", J.str(s, "id"), "catalogId", J.str(s, "catalogId"), "name", J.str(s, "name")));
                }
            }
            return J.obj("stores", r);
        });
        b.on("search", "POST", "/api/v1/groceries/products/storeless/autocomplete", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject s : catalogStores(c)) {
                for (JsonObject p : c.st.search(J.str(s, "id"), c.p("query"), null, null)) if (r.size() < 10) r.add(c.st.productView(p));
            }
            return J.obj("products", r);
        });
        b.on("search", "POST", "/api/v1/groceries/products/storeless/search", c -> {
            JsonArray stores = new JsonArray();
            int total = 0;
            for (JsonObject s : catalogStores(c)) {
                List<JsonObject> ps = c.st.search(J.str(s, "id"), c.p("query"), null, null);
                if (ps.isEmpty()) continue;
                total += ps.size();
                stores.add(J.obj("id", J.integer(s, "id"), "name", J.str(s, "name"), "catalogId", J.str(s, "catalogId"),
                        "productCount", ps.size(), "products", c.st.productViews(ps)));
            }
            return J.obj("stores", stores, "storeCount", stores.size(), "productCount", total);
        });

        // Timeslots.
        b.api("GET", "/api/checkout/delivery_timing", c -> timings(c, "delivery"));
        b.api("GET", "/api/checkout/pickup_timing", c -> timings(c, "pickup"));
        b.api("GET", "/api/checkout/dropoff_timing", c -> timings(c, "dropoff"));
        b.api("GET", "/api/checkout/delivery_time_ranges", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject s : timeslotStores(c)) r.add(timeRanges(c, s));
            return r;
        });
        b.api("GET", "/api/next_available_timeslot", c -> {
            JsonObject s = store(c, c.need("storeId"));
            String after = c.p("pickupTimeslotId");
            for (JsonObject day : J.objs(days(c, s, after == null ? 0 : 2))) {
                for (JsonObject t : J.objs(day, "arrTimes")) {
                    if ("available".equals(J.str(t, "status"))) {
                        return J.obj("id", J.str(t, "id"), "storeId", J.str(s, "id"),
                                "timeslot", J.obj("startDate", J.str(t, "startDate"), "endDate", J.str(t, "endDate")),
                                "startDate", J.str(t, "startDate"), "endDate", J.str(t, "endDate"));
                    }
                }
            }
            throw new Backend.ApiError(404, "No timeslot available");
        });
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject store(Backend.Call c, String id) {
        JsonObject s = c.st.store(id);
        if (s == null) throw new Backend.ApiError(404, "Store not found: " + id);
        return s;
    }

    static JsonObject product(Backend.Call c, String id) {
        JsonObject p = c.st.product(id);
        if (p == null) throw new Backend.ApiError(404, "Product not found: " + id);
        return p;
    }

    /** The app's Store model: id, name, address, brand and the brand's fees. */
    static JsonObject storeView(Backend.Call c, JsonObject s) {
        JsonObject brand = c.st.brandView(s, false);
        JsonObject v = J.pick(brand, "id", "name", "slug", "address", "minimumOrderFreeDelivery", "defaultDeliveryFee",
                "freeDeliveryEligible", "minimumSpend", "minimumSpendExtraFee", "opensAt", "closed", "catalogId", "serviceType",
                "imageUrl", "shippingModes");
        v.addProperty("storeId", J.str(s, "id"));
        v.add("brand", brand);
        return v;
    }

    private static JsonArray storesByKey(Backend.Call c) {
        String key = c.p("external_key");
        String type = c.p("store_type");
        JsonArray r = new JsonArray();
        for (JsonObject s : J.objs(c.st.stores())) {
            if (key != null && !key.equals(J.str(s, "catalogId")) && !key.equalsIgnoreCase(J.str(s, "slug")) && !key.equals(J.str(s, "id"))) continue;
            if (type != null && !type.equalsIgnoreCase(J.str(s, "serviceType"))) continue;
            r.add(storeView(c, s));
        }
        return r;
    }

    private static JsonArray productsByIdsOrBarcodes(Backend.Call c) {
        List<JsonObject> r = new ArrayList<>();
        String ids = c.p("ids");
        String barcodes = c.p("barcodes");
        String storeId = c.p("storeId");
        String key = c.p("external_key");
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject p = c.st.product(id.trim());
                if (p != null) r.add(p);
            }
        } else if (barcodes != null) {
            List<String> codes = Arrays.asList(barcodes.split(","));
            for (JsonObject p : J.objs(c.st.products())) {
                if (!codes.contains(J.str(p, "barcode"))) continue;
                JsonObject s = c.st.store(J.str(p, "storeId"));
                if (storeId != null && !storeId.equals(J.str(s, "id"))) continue;
                if (key != null && !key.equals(J.str(s, "catalogId")) && !key.equals(J.str(s, "id")) && !key.equalsIgnoreCase(J.str(s, "slug"))) continue;
                r.add(p);
            }
        }
        return c.st.productViews(r);
    }

    /** Stores of the call's country and service type near its point, by tags, shipping modes and favourites. */
    static List<JsonObject> filterStores(Backend.Call c) {
        String service = c.p("serviceType");
        List<JsonObject> stores = c.st.storesFor(c.country(), service, c.lat(), c.lng());
        String tags = c.p("tag");
        if (tags != null) {
            List<String> wanted = Arrays.asList(tags.split(","));
            stores.removeIf(s -> J.objs(s, "tags").stream().noneMatch(t -> wanted.contains(J.str(t, "key")) || wanted.contains(J.str(t, "id"))));
        }
        String modes = c.p("shippingMode");
        if (modes != null) {
            List<String> wanted = Arrays.asList(modes.split(","));
            boolean all = "join".equals(c.p("shippingModeFilter"));
            stores.removeIf(s -> all ? !wanted.stream().allMatch(m -> J.contains(J.a(s, "shippingModes"), m))
                    : wanted.stream().noneMatch(m -> J.contains(J.a(s, "shippingModes"), m)));
        }
        String delivery = c.p("delivery_type");
        if (delivery != null) stores.removeIf(s -> !J.contains(J.a(s, "deliveryTypes"), delivery));
        if ("true".equals(c.p("favourites"))) {
            JsonObject u = c.userOrNull();
            JsonArray favs = u == null ? new JsonArray() : J.a(u, "favouriteStoreIds");
            stores.removeIf(s -> !J.contains(favs, J.str(s, "id")));
        }
        return stores;
    }

    /** Why a store matched q: its name, one of its tags (with the tag's title), else its cuisine (description). */
    private static JsonObject matching(JsonObject s, String q) {
        if (J.matches(J.str(s, "name"), q)) return J.obj("key", "name", "value", J.str(s, "name"));
        for (JsonObject t : J.objs(s, "tags")) {
            if (J.matches(J.str(t, "title"), q)) return J.obj("key", "tag", "value", J.str(t, "title"));
        }
        return J.obj("key", "category", "value", J.str(s, "description"));
    }

    private static String tagText(JsonObject s) {
        StringBuilder sb = new StringBuilder();
        for (JsonObject t : J.objs(s, "tags")) sb.append(J.str(t, "title")).append(' ');
        return sb.toString();
    }

    /** Pages a list: page (1-based) and page_size (default 48); {items, meta: {currentPage, totalPages, totalCount, ...}}. */
    static JsonObject page(Backend.Call c, List<JsonObject> all, java.util.function.Function<JsonObject, JsonObject> view) {
        int size = Math.max(1, c.pInt("page_size", c.pInt("per_page", 48)));
        int page = Math.max(1, c.pInt("page", 1));
        int pages = Math.max(1, (all.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(view.apply(all.get(i)));
        JsonObject meta = J.obj("currentPage", page, "totalPages", pages, "totalCount", all.size(), "perPage", size,
                "nextPage", page < pages ? page + 1 : null);
        return J.obj("items", items, "meta", meta);
    }

    static void sort(List<JsonObject> ps, String sort) {
        if (sort == null) return;
        switch (sort) {
            case "price":
            case "price_asc":
            case "price-low-to-high":
            case "price_low_high":
                ps.sort(Comparator.comparingDouble(p -> J.num(p, "price")));
                break;
            case "price:desc":
            case "price_desc":
            case "price-high-to-low":
            case "price_high_low":
                ps.sort(Comparator.comparingDouble((JsonObject p) -> J.num(p, "price")).reversed());
                break;
            case "name":
            case "alphabetical":
            case "name_asc":
                ps.sort(Comparator.comparing(p -> J.str(p, "title")));
                break;
            default:
                break;
        }
    }

    private static JsonArray categoriesOf(State st, JsonObject store, List<JsonObject> products) {
        JsonArray r = new JsonArray();
        for (JsonObject d : J.objs(store, "departments")) {
            for (JsonObject cat : J.objs(d, "categories")) {
                if (products.stream().anyMatch(p -> J.str(cat, "id").equals(J.str(p, "categoryId")))) r.add(cat);
            }
        }
        return r;
    }

    /** SearchSuggestion of a product. */
    static JsonObject suggestion(State st, JsonObject p) {
        JsonObject v = st.productView(p);
        JsonObject d = st.department(J.str(p, "departmentId"));
        v.addProperty("type", "PRODUCT");
        v.addProperty("departmentId", J.str(p, "departmentId"));
        if (d != null) v.addProperty("departmentName", J.str(d, "name"));
        return v;
    }

    /** Trends: the most ordered (else best stocked) products of the stores, and their keywords. */
    static JsonObject trends(Backend.Call c, List<JsonObject> stores) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject o : J.objs(J.a(c.st.db, "orders"))) {
            for (JsonObject item : J.objs(o, "orderItems")) counts.merge(J.str(item, "productId"), J.integer(item, "quantity"), Integer::sum);
        }
        List<JsonObject> ps = new ArrayList<>();
        for (JsonObject s : stores) for (JsonObject p : c.st.productsOfStore(J.str(s, "id"))) if (J.integer(p, "stock") > 0) ps.add(p);
        ps.sort(Comparator.comparingInt((JsonObject p) -> -counts.getOrDefault(J.str(p, "id"), 0)).thenComparingInt(p -> -J.integer(p, "stock")));
        JsonArray keywords = new JsonArray();
        JsonArray products = new JsonArray();
        JsonArray dishes = new JsonArray();
        for (JsonObject p : ps.subList(0, Math.min(5, ps.size()))) {
            keywords.add(J.str(p, "title").toLowerCase());
            products.add(suggestion(c.st, p));
            if ("food".equals(J.str(c.st.store(J.str(p, "storeId")), "serviceType"))) dishes.add(c.st.productView(p));
        }
        return J.obj("keywords", keywords, "products", products, "dishes", dishes);
    }

    /** Stores named by the storeless request (stores: [{id, catalogId}]), else those near the point. */
    private static List<JsonObject> catalogStores(Backend.Call c) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject cat : J.objs(J.a(c.json(), "stores"))) {
            JsonObject s = c.st.store(J.str(cat, "id"));
            if (s == null) {
                for (JsonObject x : J.objs(c.st.stores())) if (J.str(cat, "catalogId", "-").equals(J.str(x, "catalogId"))) s = x;
            }
            if (s != null) r.add(s);
        }
        if (r.isEmpty()) r = c.st.storesFor(c.country(), "groceries", c.lat(), c.lng());
        return r;
    }

    /** StoreDealCache of a store: running deals and the product -> deal map. */
    static JsonObject dealCache(State st, String storeId) {
        JsonObject deals = new JsonObject();
        JsonObject map = new JsonObject();
        ZonedDateTime now = ZonedDateTime.now();
        for (JsonObject d : J.objs(J.a(st.db, "deals"))) {
            if (!storeId.equals(J.str(d, "storeId"))) continue;
            JsonObject v = J.without(d, "storeId", "days");
            v.addProperty("dealType", "free_item".equals(J.str(d, "dealType")) ? "FreeDeal" : "bundle".equals(J.str(d, "dealType")) ? "BundleDeal" : "SingleDeal");
            v.addProperty("startTime", now.minusDays(1).format(API_TIME));
            v.addProperty("expTime", now.plusDays(J.integer(d, "days")).format(API_TIME));
            JsonObject items = J.o(v, "dealItems");
            JsonObject freeItems = new JsonObject();
            for (Map.Entry<String, JsonElement> e : items.entrySet()) {
                JsonObject item = e.getValue().getAsJsonObject();
                String type = J.str(item, "discountType");
                item.addProperty("discountType", "free_item".equals(type) ? "Free" : "percentage".equals(type) ? "Percent" : "flat_off".equals(type) ? "FlatOff" : "FlatPrice");
                JsonObject p = st.product(e.getKey());
                double price = p == null ? 0 : J.num(p, "price");
                double perDeal = "Percent".equals(J.str(item, "discountType")) ? price * J.integer(item, "minQuantity") * J.num(item, "discountValue") / 100
                        : "Free".equals(J.str(item, "discountType")) ? price * J.integer(item, "freeQuantity") : J.num(item, "discountValue");
                item.addProperty("itemDiscountPerDeal", J.money(perDeal));
                if (J.integer(item, "freeQuantity") > 0) {
                    freeItems.add(e.getKey(), J.obj("productId", J.integer(item, "productId"), "freeQuantity", J.integer(item, "freeQuantity")));
                }
                map.addProperty(e.getKey(), J.integer(d, "dealId"));
            }
            v.add("freeItems", freeItems);
            v.addProperty("minimumCartSizeValue", 0);
            deals.add(J.str(d, "dealId"), v);
        }
        return J.obj("deals", deals, "productDealMap", map);
    }

    /** Habitat: the location's primary store, essentials (shops) and restaurants. */
    static JsonObject habitat(Backend.Call c, JsonObject loc, JsonObject store) {
        JsonArray essentials = new JsonArray();
        JsonArray restaurants = new JsonArray();
        JsonObject primary = null;
        if (loc != null) {
            for (JsonElement id : J.a(loc, "storeIds")) {
                JsonObject s = c.st.store(id.getAsString());
                if (s == null) continue;
                JsonObject v = c.st.brandView(s, true);
                if ("restaurant".equals(J.str(s, "habitatRole"))) restaurants.add(v);
                else essentials.add(v);
                if (id.getAsString().equals(J.str(loc, "primaryStoreId"))) primary = v;
            }
        }
        return J.obj("brandId", J.str(store, "id"), "essentials", essentials, "restaurants", restaurants,
                "primaryBrand", primary == null ? c.st.brandView(store, true) : primary);
    }

    // ---------------------------------------------------------------- timeslots

    /** Stores a timeslot request is about: storeId, storeTotal[id] keys, or the service's stores near the point. */
    private static List<JsonObject> timeslotStores(Backend.Call c) {
        List<JsonObject> r = new ArrayList<>();
        if (c.p("storeId") != null) {
            r.add(store(c, c.p("storeId")));
            return r;
        }
        for (String k : c.params.keySet()) {
            if (k.startsWith("storeTotal[")) {
                JsonObject s = c.st.store(k.substring("storeTotal[".length(), k.length() - 1));
                if (s != null) r.add(s);
            }
        }
        if (r.isEmpty()) r = c.st.storesFor(c.country(), c.p("serviceType", "groceries"), c.lat(), c.lng());
        return r;
    }

    private static double storeTotal(Backend.Call c, JsonObject s) {
        Double t = J.dbl(c.p("storeTotal[" + J.str(s, "id") + "]", c.p("total")));
        return t == null ? 0 : t;
    }

    /** DeliveryTiming list: per store, the next days with hourly slots inside opening hours. */
    private static JsonArray timings(Backend.Call c, String kind) {
        JsonArray r = new JsonArray();
        for (JsonObject s : timeslotStores(c)) {
            double total = storeTotal(c, s);
            double free = J.num(s, "minimumOrderFreeDelivery");
            r.add(J.obj("id", J.str(s, "id"), "storeId", J.str(s, "id"), "name", J.str(s, "name"), "slug", J.str(s, "slug"),
                    "currency", c.st.currency(J.str(s, "countryCode")), "minimumOrderFreeDelivery", free,
                    "freeDeliveryLeftAmount", J.money(Math.max(0, free - total)), "kind", kind,
                    "days", days(c, s, "dropoff".equals(kind) ? 2 : 0)));
        }
        return r;
    }

    /** Days (day = the start of the day, in the API time format) with their times: one-hour slots from the later of opening and now + buffer. */
    static JsonArray days(Backend.Call c, JsonObject s, int offsetDays) {
        JsonObject zone = null;
        for (JsonElement zid : J.a(s, "zoneIds")) zone = c.st.zone(zid.getAsString());
        ZoneId tz = ZoneId.of(zone == null ? "Asia/Singapore" : J.str(zone, "timeZone", "Asia/Singapore"));
        ZonedDateTime now = ZonedDateTime.now(tz);
        JsonArray hours = J.a(s, "hours");
        int open = hours.size() > 1 ? hours.get(0).getAsInt() : 8, close = hours.size() > 1 ? hours.get(1).getAsInt() : 22;
        open = Math.max(open, 8);
        close = Math.min(close, 22);
        int buffer = J.integer(s, "bufferTime");
        double fee = J.num(s, "defaultDeliveryFee");
        JsonArray days = new JsonArray();
        for (int d = offsetDays; d < offsetDays + 3; d++) {
            ZonedDateTime day = now.toLocalDate().plusDays(d).atStartOfDay(tz);
            JsonArray times = new JsonArray();
            for (int h = open; h < close; h++) {
                ZonedDateTime start = day.plusHours(h);
                if (start.isBefore(now.plusMinutes(buffer))) continue;
                long id = J.integer(s, "id") * 1000000L + start.getDayOfYear() * 100L + h;
                times.add(J.obj("id", id, "startDate", start.format(API_TIME), "endDate", start.plusHours(1).format(API_TIME),
                        "status", "available", "fee", fee, "peakFee", 0));
            }
            if (times.size() > 0) days.add(J.obj("day", day.format(API_TIME), "arrTimes", times));
        }
        return days;
    }

    /** DeliveryTimeRanges: opening hours per day as [start, end] and the slot duration. */
    private static JsonObject timeRanges(Backend.Call c, JsonObject s) {
        double total = storeTotal(c, s);
        double free = J.num(s, "minimumOrderFreeDelivery");
        JsonArray hours = new JsonArray();
        for (JsonObject day : J.objs(days(c, s, 0))) {
            JsonArray times = J.a(day, "arrTimes");
            hours.add(J.arr(J.str(times.get(0).getAsJsonObject(), "startDate"), J.str(times.get(times.size() - 1).getAsJsonObject(), "endDate")));
        }
        return J.obj("id", J.integer(s, "id"), "name", J.str(s, "name"), "slug", J.str(s, "slug"), "storeId", J.integer(s, "id"),
                "currency", c.st.currency(J.str(s, "countryCode")), "minimumOrderFreeDelivery", free,
                "freeDeliveryLeftAmount", J.money(Math.max(0, free - total)), "deliveryHours", hours, "fullCapacityTimeRanges", new JsonArray(),
                "fee", J.num(s, "defaultDeliveryFee"), "peakFeeRanges", new JsonArray(), "duration", 60);
    }
}
