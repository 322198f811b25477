/*
 * Array adapter that shows command items as rows with a cycling icon, a title and an optional
 * subtitle. getView reuses a recycled row when given one, otherwise inflates the list or spinner
 * layout, then binds the item at that position.
 */
package com.calvinor.android.smsapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;

import java.util.List;

public final class CommandListAdapter extends ArrayAdapter {

    private List items;
    
    /**
     * When true, new rows inflate the spinner layout and the subtitle is always hidden.
     */
    private boolean inSpinnerMode;
    
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param commandItemList
     *            指令项集
     */
    public CommandListAdapter(Context context, List commandItemList) {
        super(context, R.layout.list_item_view, commandItemList);

        this.items = commandItemList;
        this.context = context;
    }

    /**
     * 扩充自动组件的getView
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is used as it stands, so it keeps whichever layout it was first inflated
        // with.
        if(convertView == null) {
            final LayoutInflater vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inSpinnerMode) {
                v = vi.inflate(R.layout.spinner_item_view, null);
            } else {
                v = vi.inflate(R.layout.list_item_view, null);
            }
        }

        // A null entry returns the row unbound, still showing its previous icon and text.
        final CommandItem ci = (CommandItem) this.items.get(position);
        if (ci != null) {
            final ImageView imageView = (ImageView) v.findViewById(R.id.image);
            int imageResource;
            // Icons repeat every four rows: position 0 gives item_4, 1 gives item_1, 2 gives
            // item_2, 3 gives item_3, and position 5 gives item_1 again since 5 % 4 is 1.
            switch (position % 4) {
                case 1:
                    imageResource = R.drawable.item_1;
                    break;
                case 2:
                    imageResource = R.drawable.item_2;
                    break;
                case 3:
                    imageResource = R.drawable.item_3;
                    break;
                case 0:
                default:
                    imageResource = R.drawable.item_4;
                    break;
            }
            imageView.setImageResource(imageResource);

            final TextView title = (TextView) v.findViewById(R.id.title);
            final TextView subTitle = (TextView) v.findViewById(R.id.subTitle);

            String titleText = ci.getTitle();
            // Null title and subtitle become empty strings, so setText and the equals check below
            // never see null.
            if (titleText == null) {
                titleText = "";
            }

            String subTitleText = ci.getSubTitle();
            if (subTitleText == null) {
                subTitleText = "";
            }

            title.setText(titleText);
            // The subtitle takes space only when it has text and spinner mode is off; its text is
            // still set while hidden.
            if (!subTitleText.equals("") && !this.inSpinnerMode) {
                subTitle.setVisibility(View.VISIBLE);
            } else {
                subTitle.setVisibility(View.GONE);
            }
            subTitle.setText(subTitleText);
        }
        return v;
    }
}
