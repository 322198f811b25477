/*
 * Dialog listener that, whichever item index is chosen, opens a map through MapUtils at the
 * latitude and longitude captured when the dialog was built, labelled with the office string from
 * the adapter's context.
 */
package com.calvinor.android.smsapp.local;

import android.content.DialogInterface;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.utils.MapUtils;

final class MapDialogClickListener implements DialogInterface.OnClickListener {

    private OfficeListAdapter adapter;

    private String latitude;

    private String longitude;

    MapDialogClickListener(OfficeListAdapter adapter, String latitude, String longitude) {
        this.adapter = adapter;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // 地图
        MapUtils.openMap(adapter.context, this.latitude, this.longitude,
                adapter.context.getString(R.string.office));
    }

}
