/*
 * Loads UI translations and lets the user switch language, keeping both the chosen language symbol
 * and the translation table in the "pref" preferences. saveTranslations stores a JSON table and
 * loads it into translations; translate and translateViews then look strings up in it under the
 * current symbol, returning the input unchanged when no entry exists. showLanguageDialog builds a
 * bottom-sheet list from lang_list, and picking a different entry saves it and restarts the
 * current activity so its views are rebuilt in that language.
 */
package com.xd.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.clownvpn.xdfree.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import java.util.Random;

import openvpn.security.traffic.Secrets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageManager {

    Context context;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    Secrets secrets;
    Random random;
    /**
     * Maps each source string to an object keyed by language symbol, for example
     * {"Connect":{"fr":"Connecter"}}; empty until saveTranslations loads it.
     */
    public JSONObject translations = new JSONObject();

    public LanguageManager(Context mContext) {
        random = new Random();
        context = mContext;
        prefs = mContext.getSharedPreferences("pref", mContext.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        secrets = new Secrets();
    }

    /////////////////////////////////////////// Language Choose ///////////////////////////////////////////
    public void showLanguageDialog() {
        try {
            // A missing lang_list fails to parse, so the catch below runs and no dialog is shown;
            // an entry lacking body, img or symbol also aborts the whole dialog.
            JSONArray array = new JSONArray(prefs.getString("lang_list", ""));
            BottomSheetDialog bottomDialog = new BottomSheetDialog(context, R.style.SheetDialog);
            bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bottomDialog.setContentView(R.layout.dialog_language_choose);
            bottomDialog.setCancelable(true);
            bottomDialog.findViewById(R.id.close_dialog).setOnClickListener(v -> bottomDialog.dismiss());

            ScrollView scrollView = bottomDialog.findViewById(R.id.scrollView);

            LinearLayout linear = new LinearLayout(context);

            linear.setOrientation(LinearLayout.VERTICAL);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.item_lang, null);
                ImageView IMG_icon = layout.findViewById(R.id.IMG_icon);
                TextView TXT_body = layout.findViewById(R.id.TXT_body);
                TXT_body.setText(translate(object.getString("body")));
                Picasso.get().load(object.getString("img"))
                        .resize(150, 150)
                        .into(IMG_icon);
                // Copied into a local so each row's listener keeps its own language code.
                String symbol = object.getString("symbol");
                layout.setOnClickListener(v -> changeLanguage(symbol, bottomDialog, v));
                linear.addView(layout);

            }

            scrollView.addView(linear);

            bottomDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void changeLanguage(String symbol, BottomSheetDialog bottomDialog, View v) {
        // Choosing the language already active, with "en" as the default, only closes the sheet.
        if (prefs.getString("lang", "en").equals(symbol)) {
            bottomDialog.dismiss();
            return;
        }
        prefsEditor.putString("lang", symbol).apply();
        // Restarts the same activity class and finishes this one; context must be an Activity or
        // the cast throws ClassCastException.
        context.startActivity(new Intent(context, context.getClass()));
        ((Activity) context).finish();
    }
    /////////////////////////////////////////// Language Choose ///////////////////////////////////////////

    public void saveTranslations(JSONObject jsonObject) {
        try {

            // An empty object keeps the stored table; either way translations is reloaded from
            // preferences, and if nothing was ever stored the default fails to parse and
            // translations keeps its previous value.
            if (jsonObject.length() > 0) {
                prefsEditor.putString("lang_content", String.valueOf(jsonObject)).apply();
            }
            translations = new JSONObject(prefs.getString("lang_content", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String translate(String key) {
        try {
            // With lang "fr", a key whose object holds "fr" returns that text; a key missing from
            // the table, or one lacking "fr", returns the key itself.
            if (translations.has(key)) {
                return translations.getJSONObject(key)
                        .getString(prefs.getString("lang", "en"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return key;
    }

    public void translateViews(ViewGroup parent) {
        // Walks the tree depth-first, recursing into every nested ViewGroup, and replaces the text
        // of leaf views in place.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                translateViews((ViewGroup) child);

            } else {
                if (child != null) {
                    if (child instanceof TextView) {
                        TextView txt = (TextView) child;
                        Log.e("--->", txt.getText().toString());
                        txt.setText(translate(txt.getText().toString()));
                    }
                    if (child instanceof Button) {
                        Button txt = (Button) child;
                        Log.e("--->", txt.getText().toString());
                        txt.setText(translate(txt.getText().toString()));
                    }
                    // Hints are translated only when present, so EditTexts without a hint are left
                    // alone.
                    if (child instanceof EditText && ((EditText) child).getHint() != null) {
                        EditText edt = (EditText) child;
                        Log.e("--->", edt.getHint().toString());
                        edt.setHint(translate(edt.getHint().toString()));
                    }
                }
            }
        }
    }
}
