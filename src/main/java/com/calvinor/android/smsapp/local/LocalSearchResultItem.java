/*
 * Serializable record for one place in a local search reply, filled by LocalSearchParser through
 * setters and read by OfficeListAdapter. An item whose title and titleNoFormatting are both null
 * is the placeholder load-more row, and isLoading marks a row whose next-page search has been
 * started.
 */
package com.calvinor.android.smsapp.local;

import java.io.Serializable;
import java.util.List;

public class LocalSearchResultItem implements Serializable {

    /**
     * Fixed so instances serialized earlier stay readable; changing it makes those fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2372757456928101338L;

    private String accuracy;

    /**
     * Null unless the reply had addressLines; when set, OfficeListAdapter shows these joined by
     * spaces instead of streetAddress. Serializing needs a serializable list, and the parser
     * supplies ArrayList.
     */
    private List<String> addressLines;

    /**
     * City, region, country, accuracy and staticMapUrl are stored as given and appear in toString
     * output.
     */
    private String city;

    private String country;

    /**
     * Starts false and is only set true by startLoading; no method here clears it, so showing the
     * row as idle again takes a fresh item, as SearchFailureTask does.
     */
    private boolean isLoading = false;

    /**
     * Latitude and longitude are kept as the reply's text; the map option is offered only when
     * both are non-empty.
     */
    private String lat;

    private String lng;

    /**
     * Null unless the reply had phoneNumbers; only the first entry is displayed.
     */
    private List<String> phoneNumbers;

    private String region;

    private String staticMapUrl;

    /**
     * Shown as the address only when addressLines is null.
     */
    private String streetAddress;

    /**
     * Both titles stay null in placeholder items, which is how the list tells the load-more row
     * from a result.
     */
    private String title;

    /**
     * Preferred over title wherever the item is displayed or clicked.
     */
    private String titleNoFormatting;

    /**
     * 构造函数
     */
    public LocalSearchResultItem() {
    }

    public final String getLat() {
        return this.lat;
    }

    /**
     * 设置accuracy属性
     * 
     * @param accuracy
     *            准度
     */
    public final void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * 设置phoneNumbers属性
     * 
     * @param phoneNumbers
     *            电话号码集
     */
    public final void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * 获取lng属性
     * 
     * @return 经度
     */
    public final String getLng() {
        return this.lng;
    }

    /**
     * 设置addressLines属性
     * 
     * @param addressLines
     *            地址行集
     */
    public final void setAddressLines(List<String> addressLines) {
        this.addressLines = addressLines;
    }

    /**
     * 设置Lat属性
     * 
     * @param lat
     *            纬度
     */
    public final void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * isLoading
     * 
     * @return 是否正在加载
     */
    public final boolean isLoading() {
        return this.isLoading;
    }

    /**
     * 设置lng属性
     * 
     * @param lng
     *            经度
     */
    public final void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * 设置状态是加载
     */
    public final void startLoading() {
        // Called by handleItemClick on click; getView then shows the progress indicator instead of
        // the load-more text.
        this.isLoading = true;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取title
     * 
     * @return 标题
     */
    public final String getTitle() {
        return this.title;
    }

    /**
     * 获取titleNoFormatting属性
     * 
     * @return 未格式化的标题
     */
    public final String getTitleNoFormatting() {
        return this.titleNoFormatting;
    }

    public final void setTitleNoFormatting(String titleNoFormatting) {
        this.titleNoFormatting = titleNoFormatting;
    }

    /**
     * 获取streetAddress
     * 
     * @return 街道地址
     */
    public final String getStreetAddress() {
        return this.streetAddress;
    }

    /**
     * 设置streetAddress属性
     * 
     * @param streetAddress
     *            街道地址
     */
    public final void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    /**
     * 设置city属性
     * 
     * @param city
     *            城市 
     */
    public final void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取phoneNumbers属性
     * 
     * @return 电话号码集
     */
    public final List getPhoneNumbers() {
        return this.phoneNumbers;
    }

    /**
     * 设置region属性
     * 
     * @param region
     *            地区
     */
    public final void setRegion(String region) {
        this.region = region;
    }

    /**
     * 获取addressLines属性
     * 
     * @return 地址行集
     */
    public final List getAddressLines() {
        return this.addressLines;
    }

    /**
     * 设置country属性
     * 
     * @param country
     *            国家
     */
    public final void setCountry(String country) {
        this.country = country;
    }

    /**
     * 设置staticMapUrl属性
     * 
     * @param staticMapUrl
     *            静态地图 Url
     */
    public final void setStaticMapUrl(String staticMapUrl) {
        this.staticMapUrl = staticMapUrl;
    }

    /**
     * Lists every field, with the lists printed through their own toString, or null when unset.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("LocalSearchResultItem [accuracy=");
        builder.append(accuracy);
        builder.append(", addressLines=");
        builder.append(addressLines);
        builder.append(", city=");
        builder.append(city);
        builder.append(", country=");
        builder.append(country);
        builder.append(", isLoading=");
        builder.append(isLoading);
        builder.append(", lat=");
        builder.append(lat);
        builder.append(", lng=");
        builder.append(lng);
        builder.append(", phoneNumbers=");
        builder.append(phoneNumbers);
        builder.append(", region=");
        builder.append(region);
        builder.append(", staticMapUrl=");
        builder.append(staticMapUrl);
        builder.append(", streetAddress=");
        builder.append(streetAddress);
        builder.append(", title=");
        builder.append(title);
        builder.append(", titleNoFormatting=");
        builder.append(titleNoFormatting);
        builder.append("]");
        return builder.toString();
    }

   
}
