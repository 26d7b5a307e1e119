/*
 * Turns definition text into FilterConfig objects, one per array element and in array order.
 * Either the whole text parses, or an IllegalArgumentException is thrown and no list is returned.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class FilterParser {
    private FilterParser() {
    }

    /**
     * Reads a JSON array of filters, in order. A missing image is null, a missing mode "", a
     * missing strength or mix 100.
     */
    public static List<FilterConfig> parse(String json) {
        List<FilterConfig> filters = new ArrayList<>();
        try {
            // Text that is not a JSON array fails here.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws, which ends the whole parse.
                JSONObject item = array.getJSONObject(i);
                FilterConfig config = new FilterConfig();
                config.name = item.optString("name");
                config.thumbnailName = item.optString("thumbnail", null);
                config.layerMode = item.optString("layerMode");
                config.lookupFileName = item.optString("lookup", null);
                config.colorFileName = item.optString("color", null);
                config.skyFileName = item.optString("sky", null);
                config.secondaryLookupFileName = item.optString("secondaryLookup", null);
                config.secondaryColorFileName = item.optString("secondaryColor", null);
                // A missing inverted key reads as false.
                config.inverted = item.optBoolean("inverted");
                config.intensity = item.optInt("intensity", 100);
                config.blendMode = item.optString("blendMode");
                config.blendMix = item.optInt("blendMix", 100);
                config.secondaryBlendMode = item.optString("secondaryBlendMode");
                config.secondaryBlendMix = item.optInt("secondaryBlendMix", 100);
                filters.add(config);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad filter definitions", e);
        }
        // An empty array gives an empty list.
        return filters;
    }
}
