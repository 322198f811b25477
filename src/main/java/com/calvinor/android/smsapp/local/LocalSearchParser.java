/*
 * Queries a JSON local search web service and turns its reply into a LocalSearchResult. search
 * builds the query string from the query, start index and optional extra parameters, fetches it
 * through HttpHelper, and hands the text to parseResponse, which builds one item per result with
 * parseResultItem and works out paging from the cursor. A failed fetch or parse yields null.
 */
package com.calvinor.android.smsapp.local;

import com.calvinor.android.common.http.HttpHelper;
import com.calvinor.android.common.utils.StringUtils;
import com.calvinor.android.smsapp.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalSearchParser {

    /**
     * 解析本地搜索的结果 
     *  
     * @param jsonObject JSON 对象 
     * @return 本地搜索结果 
     */
    private static LocalSearchResultItem parseResultItem(JSONObject jsonObject) {

        final LocalSearchResultItem result = new LocalSearchResultItem();

        // optString returns an empty string for a missing key, so parsed items never have a null
        // title; OfficeListAdapter treats a null title as its placeholder row.
        result.setTitle(jsonObject.optString("title"));

        result.setTitleNoFormatting(jsonObject.optString("titleNoFormatting"));

        result.setCity(jsonObject.optString("city"));

        result.setRegion(jsonObject.optString("region"));

        result.setCountry(jsonObject.optString("country"));

        result.setLat(jsonObject.optString("lat"));

        result.setLng(jsonObject.optString("lng"));

        result.setAccuracy(jsonObject.optString("accuracy"));

        result.setStreetAddress(jsonObject.optString("streetAddress"));

        result.setStaticMapUrl(jsonObject.optString("staticMapUrl"));

        // optJSONArray gives null when the key is absent or not an array, and the matching list on
        // the item then stays null.
        final JSONArray phoneArray = jsonObject.optJSONArray("phoneNumbers");
        final JSONArray addressArray = jsonObject.optJSONArray("addressLines");

        List phoneList = new ArrayList();

        if (phoneArray != null) {

            boolean hasPhone = false;

            // Entries that are not objects are skipped; an entry without a number still adds an
            // empty string, so the list can hold blanks.
            for (int i = 0; i < phoneArray.length(); i++) {
                final JSONObject jo = phoneArray.optJSONObject(i);
                if (jo != null) {
                    final String number = jo.optString("number");
                    if (!hasPhone) {
                        hasPhone = !StringUtils.isEmpty(number);
                    }
                    phoneList.add(number);
                }
            }
            result.setPhoneNumbers(phoneList);
        }

        List addressList = new ArrayList();
        if (addressArray != null) {

            for (int i = 0; i < addressArray.length(); i++) {
                // optString never yields null here, so OfficeListAdapter can call equals on each
                // line.
                addressList.add(addressArray.optString(i));
            }
            result.setAddressLines(addressList);
        }

        return result;
    }

    /**
     * 搜索本地办事处 
     *  
     * @param app 应用 
     * @param query 查询语句 
     * @param properties 限定属性集 
     * @param start 开始索引 
     * @return 本地搜索结果 
     */
    public static LocalSearchResult search(Application app, String query, Map properties, int start) {

        StringBuilder url = new StringBuilder();

        url.append("?v=1.0&rsz=large");
        url.append("&mrt=localonly");
        // Only the query and the property values are URL-encoded; property keys go in as they are,
        // and a non-String key or value throws ClassCastException before any request.
        url.append("&q=").append(HttpHelper.urlEncode(query));
        url.append("&start=").append(start);

        if (properties != null) {
            final Iterator iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                final String key = (String) iterator.next();
                url.append("&").append(key).append("=").append(HttpHelper.urlEncode((String) properties.get(key)));
            }
        }

        final String httpUrl = "http://ajax.googleapis.com/ajax/services/search/local" + url.toString();

        final Map header = new HashMap();

        header.put("Accept-Language", "zh-cn");

        // The reply is decoded as UTF-8; a null reply, or any exception while parsing it, makes
        // search return null, so callers must handle null.
        final String responseText = HttpHelper.getInstance(app).get(httpUrl, header, "utf-8", false);

        if (responseText != null) {
            try {
                return parseResponse(responseText);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 解析 JSON 串 
     *  
     * @param responseText JSON 字符串 
     * @return 本地搜索结果 
     * @throws JSONException  
     */
    private static LocalSearchResult parseResponse(String responseText) throws JSONException {

        final LocalSearchResult result = new LocalSearchResult();
        // Items start as an empty list, so a reply without responseData or results still gives a
        // non-null, empty item list and no next page.
        result.setItems(new ArrayList());

        final JSONObject jsonResult = new JSONObject(responseText);
        final JSONObject responseData = jsonResult.optJSONObject("responseData");

        if (responseData != null) {
            final JSONArray resultArray = responseData.optJSONArray("results");
            if (resultArray != null) {
                final List items = new ArrayList();
                for (int i = 0; i < resultArray.length(); i++) {
                    // getJSONObject throws when an entry is not an object, which fails the whole
                    // parse and becomes null from search.
                    final JSONObject jo = resultArray.getJSONObject(i);
                    final LocalSearchResultItem item = parseResultItem(jo);
                    if (item != null) {
                        items.add(item);
                    }
                }
                result.setItems(items);

                final JSONObject cursorObject = responseData.optJSONObject("cursor");

                if (cursorObject != null) {

                    final JSONArray pages = cursorObject.optJSONArray("pages");
                    final int currentPage = cursorObject.optInt("currentPageIndex");

                    if (pages != null) {

                        int pageCount = pages.length();

                        // Paging is capped at 4 pages, and a missing currentPageIndex reads as 0:
                        // with 8 pages reported and index 2, the cap gives 4, 3 > 2 so a next page
                        // starts at 3 * 8 = 24; at index 3, 3 > 3 fails and paging stops.
                        if (pageCount > 4) {
                            pageCount = 4;
                        }

                        result.setCurrentPageIndex(currentPage);

                        final boolean hasNextPage = pageCount - 1 > currentPage;

                        result.setHasNextPage(hasNextPage);

                        if (hasNextPage) {
                            // The start uses a fixed 8 per page, not the pageSize field of
                            // LocalSearchResult.
                            result.setNextPageStart((currentPage + 1) * 8);
                        }

                    }

                }
            }
        }
        return result;
    }
}
