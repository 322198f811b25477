// Stand-in for the local search service (see StandInServer): searches its data file of offices
// for the ones whose names hold every word of the query, nearest to the query's point first,
// 8 a page from the query's start.
package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LocalSearchService {

    private static final int PAGE_SIZE = 8;

    private final File data;

    LocalSearchService(File data) {
        this.data = data;
    }

    String answer(Map<String, String> query) throws IOException {
        try {
            String[] words = query.getOrDefault("q", "").trim().split("\\s+");
            String[] point = query.getOrDefault("sll", "0,0").split(",");
            double lat = Double.parseDouble(point[0].trim());
            double lng = Double.parseDouble(point[1].trim());
            int start = Integer.parseInt(query.getOrDefault("start", "0"));

            List<JSONObject> found = new ArrayList<>();
            JSONArray offices = new JSONArray(StandInServer.read(data));
            for (int i = 0; i < offices.length(); i++) {
                JSONObject office = offices.getJSONObject(i);
                if (holdsAll(office.getString("name"), words)) {
                    found.add(office);
                }
            }
            found.sort(Comparator.comparingDouble(office -> distance(office, lat, lng)));

            JSONArray results = new JSONArray();
            for (int i = start; i < Math.min(start + PAGE_SIZE, found.size()); i++) {
                results.put(result(found.get(i)));
            }
            JSONArray pages = new JSONArray();
            for (int page = 0; page * PAGE_SIZE < found.size(); page++) {
                pages.put(new JSONObject().put("start", String.valueOf(page * PAGE_SIZE)).put("label", page + 1));
            }
            JSONObject cursor = new JSONObject().put("pages", pages).put("currentPageIndex", start / PAGE_SIZE)
                    .put("estimatedResultCount", String.valueOf(found.size()));
            JSONObject responseData = new JSONObject().put("results", results).put("cursor", cursor);
            return new JSONObject().put("responseData", responseData).put("responseStatus", 200).toString();
        } catch (JSONException | NumberFormatException e) {
            throw new IOException(e);
        }
    }

    private static boolean holdsAll(String name, String[] words) {
        for (String word : words) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** Squared distance on a plane scaled by the latitude: enough to order nearby places. */
    private static double distance(JSONObject office, double lat, double lng) {
        double dLat = office.optDouble("lat") - lat;
        double dLng = (office.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }

    private static JSONObject result(JSONObject office) throws JSONException {
        // title is the plain name here. Google's Local Search marked matched words with <b> in
        // title, and only titleNoFormatting was plain.
        JSONObject result = new JSONObject()
                .put("title", office.getString("name"))
                .put("titleNoFormatting", office.getString("name"))
                .put("lat", String.valueOf(office.getDouble("lat")))
                .put("lng", String.valueOf(office.getDouble("lng")));
        JSONArray lines = office.optJSONArray("addressLines");
        if (lines != null) {
            result.put("addressLines", lines);
            result.put("streetAddress", lines.optString(0));
        }
        JSONArray phones = office.optJSONArray("phones");
        if (phones != null) {
            JSONArray numbers = new JSONArray();
            for (int i = 0; i < phones.length(); i++) {
                numbers.put(new JSONObject().put("type", "main").put("number", phones.getString(i)));
            }
            result.put("phoneNumbers", numbers);
        }
        return result;
    }
}
