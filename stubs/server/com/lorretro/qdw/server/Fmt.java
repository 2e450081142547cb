// Stands in for the app's HTTP backend (see Server): value formats (money, rates, dates,
// timestamps) and small JSON helpers shared by every route class.
package com.lorretro.qdw.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Fmt {

    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern REL_DATE = Pattern.compile("today(?:([+-]\\d+))?");
    private static final Pattern REL_TS = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");

    private Fmt() {
    }

    public static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    public static ZonedDateTime now() {
        return ZonedDateTime.now(ZONE).withNano(0);
    }

    /** "yyyy-MM-dd". */
    public static String date(LocalDate d) {
        return d == null ? null : d.format(DATE);
    }

    public static LocalDate date(String s) {
        return s == null || s.isEmpty() ? null : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DATE);
    }

    /** ISO-8601 with offset, e.g. "2024-05-01T10:00:00+08:00". */
    public static String ts(ZonedDateTime t) {
        return t == null ? null : t.format(TS);
    }

    public static ZonedDateTime ts(String s) {
        return s == null || s.isEmpty() ? null : ZonedDateTime.parse(s, TS);
    }

    /** "yyyy-MM-dd HH:mm:ss" in the server's zone, for plain `str` times. */
    public static String time(ZonedDateTime t) {
        return t == null ? null : t.withZoneSameInstant(ZONE).format(TIME);
    }

    public static long days(LocalDate from, LocalDate to) {
        return ChronoUnit.DAYS.between(from, to);
    }

    /** Plain decimal with 2 places, no grouping: "12500.00". */
    public static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Annual rate as a fraction with 4 places: "0.0850". */
    public static String rate(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(4, RoundingMode.HALF_UP).toPlainString();
    }

    /** Parses a decimal as sent by the app; null when empty or not a number. */
    public static BigDecimal dec(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Builds an object from key/value pairs; values may be String, Number, Boolean, JsonElement or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    public static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof BigDecimal) {
            return new JsonPrimitive(((BigDecimal) v).toPlainString());
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return GSON.toJsonTree(v);
    }

    /** A member as a string: null when absent or JSON null; objects and arrays as JSON text. */
    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Like str, but "" in place of null. */
    public static String text(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s;
    }

    /** A child object, or an empty one. */
    public static JsonObject child(JsonObject o, String key) {
        if (o != null && o.has(key) && o.get(key).isJsonObject()) {
            return o.getAsJsonObject(key);
        }
        return new JsonObject();
    }

    /**
     * Replaces relative times anywhere in a seed tree: "today", "today-40", "today+3" become
     * dates; "now", "now-3d", "now+2h", "now-30m", "now-10s" become timestamps.
     */
    public static JsonElement resolveRelative(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(resolveRelative(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveRelative(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher d = REL_DATE.matcher(s);
            if (d.matches()) {
                return new JsonPrimitive(date(today().plusDays(d.group(1) == null ? 0 : Long.parseLong(d.group(1)))));
            }
            Matcher t = REL_TS.matcher(s);
            if (t.matches()) {
                ZonedDateTime n = now();
                if (t.group(1) != null) {
                    long v = Long.parseLong(t.group(1));
                    String u = t.group(2);
                    n = u.equals("s") ? n.plusSeconds(v) : u.equals("m") ? n.plusMinutes(v) : u.equals("h") ? n.plusHours(v) : n.plusDays(v);
                }
                return new JsonPrimitive(ts(n));
            }
        }
        return e;
    }
}
