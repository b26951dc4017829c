/*
 * Shows a full-screen image ad dialog once per ad id, only when the show_custom_ads flag is set in
 * preferences. The image, target link and id come from the "pref" file, while the id of the last
 * dismissed ad is kept under block_ads_full in "MyPref". Tapping either the close button or the
 * image stores that id, so the same ad is skipped on later calls until a different id is
 * published.
 */
package com.xd.vpn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.clownvpn.xdfree.R;
import com.squareup.picasso.Picasso;

public class FullScreenAdDialog {

    @SuppressLint("SetTextI18n")
    AlertDialog adDialog;

    private SharedPreferences shrd;
    private SharedPreferences.Editor edt;

    public FullScreenAdDialog() {

    }

    public void showCustomAd(Context context) {

        shrd = context.getSharedPreferences("pref", context.MODE_PRIVATE);
        edt = shrd.edit();
        if (shrd.getBoolean("show_custom_ads", false)) {
            final String img_ads = shrd.getString("CustomAds_full_img", "null");
            final String url_ads = shrd.getString("CustomAds_full_url", "null");
            final String id_ads = shrd.getString("CustomAds_full_id", "null");
            // From here shrd and edt point at MyPref, so both click handlers write block_ads_full
            // there rather than in pref.
            shrd = context.getSharedPreferences("MyPref", context.MODE_PRIVATE);
            edt = shrd.edit();

            // With nothing stored the default "0" is compared, so the ad shows unless its own id
            // is "0".
            if (!shrd.getString("block_ads_full", "0").equals(id_ads)) {
                adDialog = new AlertDialog.Builder(context).create();
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_ads_full, null);
                adDialog.setView(dialogView);
                // Not cancelable, so back does not close it; only the close button or a tap on the
                // image dismisses it.
                adDialog.setCancelable(false);
                ImageButton cancel = dialogView.findViewById(R.id.cancel_ads_full);
                ImageView img = dialogView.findViewById(R.id.img_ads_full);
                Picasso.get().load(img_ads).into(img);
                cancel.setOnClickListener(v -> {
                    edt.putString("block_ads_full", id_ads).apply();
                    adDialog.dismiss();
                });
                img.setOnClickListener(v -> {
                    edt.putString("block_ads_full", id_ads).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_ads)));
                    adDialog.dismiss();
                });

                adDialog.show();
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDisplayMetrics().heightPixels;
                adDialog.getWindow()
                        .setLayout(width, height);
            }
        }


    }

}
