/*
 * Array adapter for office search results that also handles their clicks. getView draws each item
 * either as an office row with title, joined address and first phone, or, when it has no title, as
 * a load-more row showing progress while isLoading is set. handleItemClick starts the next search
 * for a load-more row and offers a map dialog for an office with coordinates.
 */
package com.calvinor.android.smsapp.local;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.StringUtils;
import com.calvinor.android.smsapp.SearchOfficesView;

import java.util.Iterator;
import java.util.List;

public final class OfficeListAdapter extends ArrayAdapter {

    /**
     * The same list object given to the ArrayAdapter constructor, so rows added or removed through
     * add and remove are seen by get here.
     */
    private List items;

    /**
     * Package-private so MapDialogClickListener can use it; handleItemClick casts it to
     * SearchOfficesView on a load-more click, so it must be that activity.
     */
    Context context;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param items
     *            显示项目
     */
    public OfficeListAdapter(Context context, List items) {
        super(context, R.layout.office_list_item_view, items);
        this.items = items;
        this.context = context;
    }

    /**
     * handleItemClick
     * 
     * @param position
     *            索引
     * @param view
     *            视图
     */
    public final void handleItemClick(int position, View view) {
        final LocalSearchResultItem item = (LocalSearchResultItem) this.items.get(position);
        // Every clicked row is marked loading; on an office row this only affects views inside the
        // hidden load-more group.
        item.startLoading();

        String title = item.getTitleNoFormatting();

        if (title == null) {
            title = item.getTitle();
        }

        // Parsed items get an empty rather than null title, so only placeholder rows reach this
        // branch; progress shows on the clicked view at once, before the next getView.
        if (title == null) {
            view.findViewById(R.id.loadMoreProgress).setVisibility(View.VISIBLE);
            view.findViewById(R.id.loadMoreText).setVisibility(View.GONE);
            ((SearchOfficesView) this.context).startSearch();
        } else {
            if (item != null) {
                final String latitude = item.getLat();
                final String longitude = item.getLng();
                // With either coordinate empty the click does nothing.
                if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
                    final String[] options = { this.context.getString(R.string.menu_google_map) };
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    // The listener ignores which option is picked, so the single entry always
                    // opens the map.
                    final DialogInterface.OnClickListener listener = new MapDialogClickListener(this, latitude, longitude);
                    builder.setItems(options, listener);
                    builder.show();
                }
            }
        }
    }

    /**
     * 扩充自动组件的getView
     */
    @Override
    @SuppressWarnings("null")
    public final View getView(int position, View convertView, ViewGroup parent) {

        final LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String title = null;
        String phone = null;
        final LocalSearchResultItem item = (LocalSearchResultItem) this.items.get(position);
        String address = null;

        if (item != null) {

            title = item.getTitleNoFormatting();

            if (title == null) {
                title = item.getTitle();
            }

            // Each address line is followed by a space, and lines equal to one fixed escaped
            // string are skipped: lines A and B give "A B ". With no address lines the street
            // address is used as is.
            final List items = item.getAddressLines();
            address = item.getStreetAddress();
            if (items != null) {
                address = "";
                final Iterator iterator = items.iterator();
                final StringBuilder sb = new StringBuilder();
                while (iterator.hasNext()) {
                    final String itemText = (String) iterator.next();
                    if (itemText.equals("\u4e2d\u56fd")) {
                        continue;
                    } else {
                        sb.append(itemText).append(" ");
                    }
                }
                address = sb.toString();
            }

            final List phoneNumbers = item.getPhoneNumbers();
            // Only the first phone number is shown; an empty or missing list leaves phone null.
            if (phoneNumbers != null && !phoneNumbers.isEmpty()) {
                phone = (String) phoneNumbers.get(0);
            }
        }

        final View officeItem;

        // A recycled row keeps its old content, which the branches below overwrite or hide.
        if (convertView == null) {

            officeItem = vi.inflate(R.layout.office_list_item_view, null);

        } else {

            officeItem = convertView;
        }

        if (item.isLoading()) {
            officeItem.findViewById(R.id.loadMoreProgress).setVisibility(View.VISIBLE);
            officeItem.findViewById(R.id.loadMoreText).setVisibility(View.GONE);
        } else {
            officeItem.findViewById(R.id.loadMoreProgress).setVisibility(View.GONE);
            officeItem.findViewById(R.id.loadMoreText).setVisibility(View.VISIBLE);
        }

        // A null title marks the placeholder: the office views are hidden and the load-more group
        // shown.
        if (title == null) {
            officeItem.findViewById(R.id.resultItem).setVisibility(View.GONE);
            officeItem.findViewById(R.id.loadMore).setVisibility(View.VISIBLE);

        } else {

            officeItem.findViewById(R.id.resultItem).setVisibility(View.VISIBLE);
            officeItem.findViewById(R.id.loadMore).setVisibility(View.GONE);

            final TextView textTitle = (TextView) officeItem.findViewById(R.id.officeTitle);
            final TextView textAddress = (TextView) officeItem.findViewById(R.id.officeAddress);
            final TextView textPhone = (TextView) officeItem.findViewById(R.id.officePhone);
            textPhone.setText(phone);

            textTitle.setText(title);
            textAddress.setText(address);

            // The phone line is hidden when phone is null or empty, so an office without numbers
            // takes no space for it.
            if (StringUtils.isEmpty(phone)) {
                textPhone.setVisibility(View.GONE);
            } else {
                textPhone.setVisibility(View.VISIBLE);
            }
        }
        return officeItem;
    }
}
