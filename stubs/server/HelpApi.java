// Part of the backend stand-in (see Backend.java): the help-centre (Zendesk proxy) host: categories, sections,
// articles, search, votes, ticket forms and submitted requests.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HelpApi {
    private HelpApi() {
    }

    static void register(Backend b) {
        b.on("zendesk", "GET", "/api/categories", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject cat : categories(c)) r.add(categoryView(cat));
            return J.obj("categories", r, "count", r.size());
        });
        b.on("zendesk", "GET", "/api/categories/{id}/sections", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject cat : categories(c)) {
                if (!c.var("id").equals(J.str(cat, "id"))) continue;
                for (JsonObject s : J.objs(cat, "sections")) r.add(sectionView(cat, s));
            }
            return J.obj("sections", r, "count", r.size());
        });
        b.on("zendesk", "GET", "/api/sections/{id}", c -> {
            for (JsonObject cat : categories(c)) {
                for (JsonObject s : J.objs(cat, "sections")) if (c.var("id").equals(J.str(s, "id"))) return J.obj("section", sectionView(cat, s));
            }
            throw new Backend.ApiError(404, "Section not found");
        });
        b.on("zendesk", "GET", "/api/sections/{id}/articles", c -> {
            JsonArray r = new JsonArray();
            for (JsonObject cat : categories(c)) {
                for (JsonObject s : J.objs(cat, "sections")) {
                    if (c.var("id").equals(J.str(s, "id"))) for (JsonObject a : J.objs(s, "articles")) r.add(articleView(c, s, a));
                }
            }
            return J.obj("articles", r, "count", r.size());
        });
        b.on("zendesk", "GET", "/api/articles/{id}", c -> J.obj("article", articleView(c, article(c, c.var("id")))));
        // TopArticlesRequest: the most up-voted promoted articles.
        b.on("zendesk", "GET", "/api/toparticles/{count}", c -> {
            List<JsonObject[]> all = new ArrayList<>();
            for (JsonObject cat : categories(c)) for (JsonObject s : J.objs(cat, "sections")) for (JsonObject a : J.objs(s, "articles")) all.add(new JsonObject[]{s, a});
            all.sort(Comparator.comparingInt((JsonObject[] x) -> J.bool(x[1], "promoted") ? 0 : 1).thenComparingInt(x -> -J.integer(x[1], "voteSum")));
            JsonArray r = new JsonArray();
            int n = Integer.parseInt(c.var("count"));
            for (JsonObject[] x : all.subList(0, Math.min(n, all.size()))) r.add(articleView(c, x[0], x[1]));
            return J.obj("articles", r, "count", r.size());
        });
        // CategoryIdRequest: the id of a category by its key name.
        b.on("zendesk", "GET", "/api/category/{name}", c -> {
            for (JsonObject cat : categories(c)) {
                if (c.var("name").equalsIgnoreCase(keyName(cat)) || c.var("name").equalsIgnoreCase(J.str(cat, "name"))) {
                    return J.obj("categoryId", J.str(cat, "id"), "category_id", J.str(cat, "id"));
                }
            }
            throw new Backend.ApiError(404, "Category not found");
        });
        // SearchRequest: articles whose title or body match the query.
        b.on("zendesk", "GET", "/api/search", c -> {
            String q = c.need("query");
            JsonArray r = new JsonArray();
            for (JsonObject cat : categories(c)) {
                for (JsonObject s : J.objs(cat, "sections")) {
                    for (JsonObject a : J.objs(s, "articles")) {
                        String body = J.str(a, "body", "").replaceAll("<[^>]+>", "");
                        if (J.matches(J.str(a, "title") + " " + body, q)) {
                            r.add(J.obj("id", J.str(a, "id"), "title", J.str(a, "title"), "snippet", body.length() > 120 ? body.substring(0, 120) : body,
                                    "category_id", J.str(cat, "id"), "category_name", J.str(cat, "name")));
                        }
                    }
                }
            }
            return J.obj("results", r, "count", r.size(), "page", c.pInt("page", 1));
        });
        // VoteRequest: up or down votes change the article's counts.
        b.on("zendesk", "POST", "/api/vote/{id}/{direction}", c -> {
            JsonObject a = article(c, c.var("id"))[1];
            boolean up = "up".equals(c.var("direction"));
            a.addProperty("voteCount", J.integer(a, "voteCount") + 1);
            a.addProperty("voteSum", J.integer(a, "voteSum") + (up ? 1 : -1));
            JsonObject vote = J.obj("id", c.st.newId(), "value", up ? 1 : -1, "item_id", J.str(a, "id"), "item_type", "Article");
            return J.obj("vote", vote, "voteCount", J.integer(a, "voteCount"), "voteSum", J.integer(a, "voteSum"),
                    "vote_count", J.integer(a, "voteCount"), "vote_sum", J.integer(a, "voteSum"));
        });
        // TicketFormRequest.
        b.on("zendesk", "GET", "/api/ticket_forms/{id}", c -> {
            JsonObject f = J.find(J.a(J.o(c.st.db, "help"), "ticketForms"), "id", c.var("id"));
            if (f == null) throw new Backend.ApiError(404, "Ticket form not found");
            JsonArray fields = new JsonArray();
            for (JsonObject tf : J.objs(f, "ticketFields")) {
                boolean hasOptions = tf.has("customFieldOptions");
                JsonArray options = new JsonArray();
                for (JsonObject o : J.objs(tf, "customFieldOptions")) options.add(J.obj("id", J.str(o, "id"), "raw_name", J.str(o, "name"), "name", J.str(o, "name"), "value", J.str(o, "value")));
                fields.add(J.obj("id", J.str(tf, "id"), "type", J.str(tf, "type"), "title", J.str(tf, "title"), "raw_title_in_portal", J.str(tf, "titleInPortal"),
                        "required", J.bool(tf, "required"), "custom_field_options", hasOptions ? options : null));
            }
            JsonObject form = J.obj("id", J.str(f, "id"), "name", J.str(f, "name"), "raw_name", J.str(f, "name"), "display_name", J.str(f, "displayName"),
                    "raw_display_name", J.str(f, "displayName"), "position", 1, "ticket_fields", fields);
            return J.obj("ticket_form", form, "ticketForm", form);
        });
        // FormRequest: {country_code, data: {request: {requester, subject, comment, ticket_form_id, custom_fields}}}.
        b.on("zendesk", "POST", "/api/requests", c -> {
            JsonObject req = J.o(J.o(c.json(), "data"), "request");
            if (req == null) throw new Backend.ApiError(400, "Missing parameter: request");
            JsonObject requester = J.o(req, "requester");
            if (J.str(requester, "email") == null || !J.str(requester, "email").contains("@")) throw new Backend.ApiError(422, "A valid email is required.");
            if (J.str(req, "subject") == null) throw new Backend.ApiError(422, "Subject is required.");
            int id = c.st.newId();
            JsonObject saved = J.merge(J.obj("id", id, "status", "new", "created_at", MiscApi.isoNow()), req);
            J.a(c.st.db, "supportRequests").add(saved);
            c.status = 201;
            return J.obj("request", saved, "id", id, "status", "new");
        });
    }

    private static List<JsonObject> categories(Backend.Call c) {
        String cc = c.p("country_code");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject cat : J.objs(J.a(J.o(c.st.db, "help"), "categories"))) {
            if (cc == null || J.contains(J.a(cat, "countryCodes"), cc)) r.add(cat);
        }
        return r;
    }

    private static String keyName(JsonObject cat) {
        return J.str(cat, "name").toLowerCase().replaceAll("[^a-z0-9]+", "_");
    }

    private static JsonObject categoryView(JsonObject cat) {
        return J.obj("id", J.str(cat, "id"), "name", J.str(cat, "name"), "key_name", keyName(cat), "description", J.str(cat, "description"),
                "position", J.integer(cat, "position"));
    }

    private static JsonObject sectionView(JsonObject cat, JsonObject s) {
        return J.obj("id", J.str(s, "id"), "category_id", J.str(cat, "id"), "name", J.str(s, "name"), "description", J.str(s, "description"));
    }

    private static JsonObject[] article(Backend.Call c, String id) {
        for (JsonObject cat : J.objs(J.a(J.o(c.st.db, "help"), "categories"))) {
            for (JsonObject s : J.objs(cat, "sections")) {
                for (JsonObject a : J.objs(s, "articles")) if (id.equals(J.str(a, "id"))) return new JsonObject[]{s, a};
            }
        }
        throw new Backend.ApiError(404, "Article not found");
    }

    private static JsonObject articleView(Backend.Call c, JsonObject[] sa) {
        return articleView(c, sa[0], sa[1]);
    }

    private static JsonObject articleView(Backend.Call c, JsonObject s, JsonObject a) {
        String url = c.base() + "/_web/help/articles/" + J.str(a, "id");
        return J.obj("id", J.str(a, "id"), "section_id", J.str(s, "id"), "author_id", "1", "comments_disable", true, "draft", false,
                "promoted", J.bool(a, "promoted"), "position", 0, "vote_sum", J.integer(a, "voteSum"), "vote_count", J.integer(a, "voteCount"),
                "created_at", MiscApi.isoNow(), "updated_at", MiscApi.isoNow(), "source_locale", "en-us", "outdated", false,
                "outdated_locales", new JsonArray(), "edited_at", MiscApi.isoNow(), "label_names", new JsonArray(),
                "country_code", c.p("country_code", c.country()), "url", url, "html_url", url, "name", J.str(a, "title"),
                "title", J.str(a, "title"), "body", J.str(a, "body"), "locale", c.p("locale", "en-us"));
    }
}
