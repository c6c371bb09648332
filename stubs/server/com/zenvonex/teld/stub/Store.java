/*
 * Part of the backend stand-in (see BackendStub): the in-memory records (collections of JSON objects shaped as the
 * app's beans), the issued tokens, and the generic query, paging and edit operations the SID routes share.
 */
package com.zenvonex.teld.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    final JSONObject data;
    /** token / refresh token / session id -> userID ("" for an anonymous device session). */
    final Map<String, String> tokens = new HashMap<String, String>();
    String base = "";
    private int seq = 1000;

    Store(JSONObject data) {
        this.data = data;
    }

    JSONArray coll(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    JSONObject settings() {
        return data.getJSONObject("settings");
    }

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- users and tokens

    JSONObject userByToken(String token) {
        if (token == null) return null;
        String uid = tokens.get(token);
        return uid == null || uid.isEmpty() ? null : byId("users", "userID", uid);
    }

    JSONObject userByMobile(String mobile) {
        for (JSONObject u : list("users")) if (mobile.equals(u.getString("mobile"))) return u;
        return null;
    }

    /** Issues a new token set for the user (or an anonymous device when uid is ""), as TeldRefreshTokenInfo reads it. */
    JSONObject issue(String uid) {
        JSONObject t = new JSONObject(true);
        String a = UUID.randomUUID().toString().replace("-", "");
        String rf = UUID.randomUUID().toString().replace("-", "");
        String s = UUID.randomUUID().toString().replace("-", "");
        tokens.put(a, uid);
        tokens.put(rf, uid);
        tokens.put(s, uid);
        t.put("AccessToken", a);
        t.put("RefreshToken", rf);
        t.put("ExpiresIn", "7200");
        t.put("TokenType", "bearer");
        t.put("SessionID", s);
        t.put("SessionTimeout", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 7200000L)));
        t.put("Timespan", System.currentTimeMillis() / 1000);
        return t;
    }

    /** The user record as UserInfo reads it (no password). */
    static JSONObject view(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.putAll(u);
        v.remove("password");
        v.put("HasPassword", u.getString("password") == null || u.getString("password").isEmpty() ? "False" : "True");
        return v;
    }

    // ---------------------------------------------------------------- queries

    List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : coll(name)) out.add((JSONObject) o);
        return out;
    }

    JSONObject byId(String name, String field, String id) {
        if (id == null || id.isEmpty()) return null;
        id = id.replace("'", ""); // some calls quote ids in the URL (&id='CAR1')
        for (JSONObject o : list(name)) if (id.equalsIgnoreCase(o.getString(field))) return o;
        return null;
    }

    /** Records of the collection that belong to the caller (field userID); none for an anonymous caller. */
    List<JSONObject> mine(String name, BackendStub.Req r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (r.user == null) return out;
        for (JSONObject o : list(name)) if (r.uid().equals(o.getString("userID"))) out.add(o);
        return out;
    }

    /**
     * Keeps records whose field equals the request parameter, for each spec "param1|param2:field" (or just "field");
     * a spec whose parameters are all absent does not filter. A spec starting with "~" matches by substring over the
     * listed fields ("~keyword:name,stationAddress").
     */
    static List<JSONObject> where(List<JSONObject> in, BackendStub.Req r, String... specs) {
        List<JSONObject> out = new ArrayList<JSONObject>(in);
        for (String spec : specs) {
            boolean like = spec.startsWith("~");
            if (like) spec = spec.substring(1);
            String[] pf = spec.split(":");
            String v = r.s(pf[0].split("\\|"));
            if (v.isEmpty()) continue;
            String[] fields = (pf.length > 1 ? pf[1] : pf[0]).split(",");
            List<JSONObject> keep = new ArrayList<JSONObject>();
            for (JSONObject o : out) {
                for (String f : fields) {
                    String fv = o.getString(f);
                    if (fv != null && (like ? fv.toLowerCase().contains(v.toLowerCase()) : fv.equalsIgnoreCase(v))) {
                        keep.add(o);
                        break;
                    }
                }
            }
            out = keep;
        }
        return out;
    }

    /** One page of the list, under "rows" and the other names the app's list readers use. */
    static JSONObject page(List<JSONObject> in, BackendStub.Req r, String... listKeys) {
        int size = Math.max(1, r.i(10, "itemNumPerPage", "ItemNumPerPage", "rows", "itemPerPage", "pageSize"));
        int pg = Math.max(1, r.i(1, "pageNum", "PageNum", "page", "NowPageNum", "currentPage"));
        int count = Math.max(1, (in.size() + size - 1) / size);
        List<JSONObject> rows = in.subList(Math.min(in.size(), (pg - 1) * size), Math.min(in.size(), pg * size));
        JSONObject o = new JSONObject(true);
        JSONArray a = new JSONArray(new ArrayList<Object>(rows));
        o.put("rows", a);
        for (String k : listKeys) o.put(k, a);
        o.put("pageNum", pg);
        o.put("Page", pg);
        o.put("currentPage", pg);
        o.put("pageCount", count);
        o.put("PageCount", count);
        o.put("itemCount", in.size());
        o.put("total", in.size());
        o.put("totalNum", in.size());
        return o;
    }

    /** Adds a record built from the request's parameters and the given fields; returns it. */
    JSONObject add(String name, BackendStub.Req r, String idField, Object... kv) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : r.all.entrySet()) {
            if (!"SID".equalsIgnoreCase(e.getKey()) && !(e.getValue() instanceof String && ((String) e.getValue()).startsWith("{")))
                o.put(e.getKey(), e.getValue());
        }
        String id = nextId("");
        o.put("id", id);
        o.put(idField, id);
        o.put("userID", r.uid());
        o.put("createTime", now());
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        coll(name).add(o);
        return o;
    }

    /** Sets on the record every request parameter whose name is one of its fields (case-insensitive). */
    static JSONObject update(JSONObject o, BackendStub.Req r) {
        if (o == null) return null;
        for (String f : new ArrayList<String>(o.keySet())) {
            if (f.equals("id") || f.equals("userID") || f.equals("password")) continue;
            String v = r.p.get(f.toLowerCase());
            if (v != null && !v.isEmpty()) o.put(f, v);
        }
        return o;
    }

    /** Also stores the request's fields that the record lacks (not the SID, ids, password or the JSON wrappers). */
    static JSONObject merge(JSONObject o, BackendStub.Req r) {
        for (Map.Entry<String, Object> e : r.all.entrySet()) {
            String k = e.getKey(), v = r.p.get(k.toLowerCase());
            if (e.getValue() instanceof String && (v.startsWith("{") || v.startsWith("[")) || k.equalsIgnoreCase("SID") || k.equalsIgnoreCase("password")) continue;
            boolean known = false;
            for (String f : o.keySet()) known |= f.equalsIgnoreCase(k);
            if (!known && !k.equals("id") && !k.equals("userID")) o.put(k, v);
        }
        return o;
    }

    boolean remove(String name, JSONObject o) {
        return o != null && coll(name).remove(o);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONArray arr(List<JSONObject> l) {
        return new JSONArray(new ArrayList<Object>(l));
    }

    static JSONObject copy(JSONObject o) {
        return o == null ? null : JSON.parseObject(o.toJSONString());
    }

    static double dist(JSONObject o, BackendStub.Req r) {
        try {
            double lat = Double.parseDouble(r.s("lat", "Lat")), lng = Double.parseDouble(r.s("lng", "Lng"));
            double dl = Math.toRadians(o.getDoubleValue("lat") - lat), dg = Math.toRadians(o.getDoubleValue("lng") - lng);
            double a = Math.sin(dl / 2) * Math.sin(dl / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(o.getDoubleValue("lat")))
                    * Math.sin(dg / 2) * Math.sin(dg / 2);
            return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        } catch (Exception e) {
            return -1;
        }
    }
}
