/*
 * STAND-IN for the plain-HTTP host ip-api.com (reached through the JVM's http.proxyHost, see
 * StandInServer). GET /json looks up the caller, GET /json/<host> looks up that host: the address
 * is resolved (the app's own server names through the server data files) and found in the stand-in geolocation table stubs/server-data/ip-geo.json, and the
 * answer carries the fields the app reads (status, country, countryCode, regionName, city, lat,
 * lon, query, ...), or status "fail" with a message the way ip-api.com answers an address it can't
 * place.
 */
package stubserver;

import java.net.InetAddress;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public final class IpApiCom implements Endpoint {
    /**
     * The answer always carries these columns, because this stub ignores the fields query
     * parameter that ip-api.com uses to choose them.
     */
    private static final String[] FIELDS = {"country", "countryCode", "region", "regionName", "city", "zip", "lat", "lon", "timezone", "isp", "org", "as"};

    @Override
    public Reply handle(Call call) throws Exception {
        String[] parts = call.path.split("/");
        // Only the JSON form is answered here, while ip-api.com also serves formats such as /xml
        // and /csv, which get 404 in this stub.
        if (!call.method.equals("GET") || parts.length < 2 || !parts[1].equals("json")) {
            return new Reply(404, "{\"status\":\"fail\",\"message\":\"not found\"}");
        }
        // The stand-in server listens on 127.0.0.1 only, so a caller without a host asks about
        // the loopback address.
        String query = parts.length > 2 ? URLDecoder.decode(parts[2], "UTF-8") : "127.0.0.1";
        JSONObject answer = new JSONObject();
        String address = hostAddress(query);
        try {
            address = address != null ? address : InetAddress.getByName(query).getHostAddress();
        } catch (Exception e) {
            return new Reply(200, answer.put("status", "fail").put("message", "invalid query").put("query", query).toString());
        }
        answer.put("query", address);
        long ip = ipv4(address);
        // Places come only from this table in ip-geo.json, not from ip-api.com's own geolocation
        // data.
        JSONObject table = new JSONObject(StandInServer.data("ip-geo.json"));
        JSONArray priv = table.getJSONArray("private");
        for (int i = 0; ip >= 0 && i < priv.length(); i++) {
            if (inRange(ip, priv.getString(i))) {
                return new Reply(200, answer.put("status", "fail").put("message", "private range").toString());
            }
        }
        JSONArray ranges = table.getJSONArray("ranges");
        for (int i = 0; ip >= 0 && i < ranges.length(); i++) {
            JSONObject range = ranges.getJSONObject(i);
            if (inRange(ip, range.getString("cidr"))) {
                answer.put("status", "success");
                for (String field : FIELDS) {
                    answer.put(field, range.get(field));
                }
                return new Reply(200, answer.toString());
            }
        }
        return new Reply(200, answer.put("status", "fail").put("message", "reserved range").toString());
    }

    /** The address of one of the app's own servers (host -> s_ip of the server data files), or null. */
    private static String hostAddress(String host) throws Exception {
        for (String type : new String[]{"SERVER", "OTA_SERVER"}) {
            JSONArray entries = ResourceData.file(type).getJSONArray("data");
            for (int i = 0; i < entries.length(); i++) {
                if (host.equalsIgnoreCase(entries.getJSONObject(i).optString("host"))) {
                    return entries.getJSONObject(i).getString("s_ip");
                }
            }
        }
        return null;
    }

    /** The IPv4 address as a number, or -1 for any other address. */
    private static long ipv4(String address) {
        String[] octets = address.split("\\.");
        if (octets.length != 4) {
            return -1;
        }
        long value = 0;
        for (String octet : octets) {
            value = (value << 8) | Integer.parseInt(octet);
        }
        return value;
    }

    private static boolean inRange(long ip, String cidr) {
        String[] parts = cidr.split("/");
        int bits = Integer.parseInt(parts[1]);
        long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
        return (ip & mask) == (ipv4(parts[0]) & mask);
    }
}
