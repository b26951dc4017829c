/*
 * Runs the app's one screen. A splash phase posts an "initialize" request to a rotating list of
 * encrypted endpoints, stores the returned server list, ad unit IDs, protocol switches and
 * translations in preferences, then fades in the main layout. A tap on the connect control picks a
 * random server entry and may ping its host on a worker thread. It then loads that entry's configs
 * into the tunnel settings and either starts the tunnel service or asks for VPN permission. The
 * string connectionState, the lifecycleState and appVisible flags, and the static instance are
 * shared across callbacks and decide whether connection work goes on and whether ads load. Delayed
 * Handler posts sequence much of the flow, including a 2.5-second poll that gives up on a
 * connection attempt after 20 seconds.
 */
package com.xd.vpn;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.clownvpn.xdfree.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;
import com.willy.ratingbar.ScaleRatingBar;

import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import openvpn.security.traffic.Secrets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import v2ray.ang.util.AngConfigManager;
import v2ray.ang.util.Utils;
import v2ray.ang.viewmodel.MainViewModel;

public class MainActivity extends j7.b_2 {
    /**
     * Set just before an interstitial is shown. onPause reads it so that leaving the screen while
     * the connection checker is open does not tear the connection down once an ad has been shown.
     */
    boolean interstitialShown = false;
    /**
     * Filled in onCreate from the package info. It is sent with each server request and compared
     * against the store's available version in startUpdateFlow.
     */
    public static int versionCode;
    /**
     * Stays null until the first timeout poll that sees "connecting" stamps it. startVpnService
     * and onVpnConnected clear it so each attempt is timed from scratch.
     */
    public static Date connectStartTime;
    public static String packageName;
    InterstitialAd interstitialAd;
    /**
     * Assigned in onCreate. getInstance returns whichever activity last ran onCreate, and other
     * code in this class reaches state through it.
     */
    private static MainActivity instance;
    /**
     * Set true in onResume and false in onDestroy. While it is false, the ad helpers and
     * onVpnConnected return before doing any UI work.
     */
    public boolean appVisible = false;
    /**
     * Counted up in onResume. When it reaches maxResumes (10), restartApp ends the process and
     * starts the activity fresh.
     */
    private int resumeCount = 0;
    private int maxResumes = 10;
    private boolean adsInitialized = false;
    /**
     * Holds "xd_sh", "xd_tunnel" or "xd_ray", mirrored from the VpnType preference. It is forced
     * to "openvpn" when all three protocol switches are off, and it selects both the tunnel-data
     * key and the service start path.
     */
    private String vpnType;
    /**
     * Replaced by the chosen server's "ip" in connectWithConfig. It is stored as "real_ip" when
     * the checker dialog opens and sent in the "err_ip" report after a timeout.
     */
    private String clientIp = "203.0.113.90";
    /**
     * Moved between "connecting", "connected" and "disconnected" by setConnecting, setConnected
     * and setDisconnected, and also passed to translate for the status text. The initial
     * "disconnect" matches none of the compared values.
     */
    public String connectionState = "disconnect";
    /**
     * Set when the delayed disconnect fires while the screen is paused. onResume then performs
     * that disconnect and clears the flag.
     */
    private boolean disconnectPending = false;
    public LanguageManager settings;
    /**
     * Either "resume" or "pause". The ping callbacks and the delayed disconnect check it so that
     * no connection is started and no dialog is touched while the screen is away.
     */
    private String lifecycleState = "resume";
    /**
     * A multi-process MMKV store named "SETTING". connectWithConfig clears it and refills it with
     * the chosen server's ray_config_options on every connect.
     */
    private MMKV kvStore;
    private RadioGroup vpnTypeGroup;
    private TextView pingDetailsView;
    private BottomSheetDialog disconnectDialog;
    private ImageView disconnectIcon;
    private ImageView connectIcon;
    private ImageView connectingIcon;
    MainViewModel viewModel;
    private BottomSheetDialog connectionDialog;
    LinearLayout toastLayout;
    private LinearLayout splashLayout;
    private LinearLayout mainLayout;
    private AppUpdateManager appUpdateManager;
    private boolean updateRequested;
    /**
     * Limit for pingRetryCount. After 10 failed pings or unusable entries, fetchConfig gives up
     * and restarts. Together with the server count, it also bounds skippedServers.
     */
    private int maxPingRetries;
    private int pingRetryCount;
    private int skippedServers;
    /**
     * Separate cursors into normalDomains and vpnDomains. Both wrap to 0 after the last entry,
     * while domainAttempts caps how many domains are tried in total.
     */
    private int normalDomainIndex;
    private int vpnDomainIndex;
    private int maxDomainAttempts;
    private int domainAttempts;
    /**
     * Both arrays hold only ciphertext. nextDomain decrypts an entry just before it is used as a
     * request URL.
     */
    private String[] normalDomains;
    private String[] vpnDomains;
    private final int retryDelay = 500;
    /**
     * Rotates the connecting icon around its own centre (0.5, 0.5 of its size). onCreate sets a
     * one-second period with infinite repeat, and the connected and disconnected views cancel it.
     */
    private RotateAnimation spinAnimation = new RotateAnimation(0, 360,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    public MainActivity() {
        updateRequested = false;
        maxPingRetries = 10;
        pingRetryCount = 0;
        normalDomainIndex = 0;
        vpnDomainIndex = 0;
        maxDomainAttempts = 6;
        domainAttempts = 0;
        vpnType = "xd_sh";
        // The store is opened at construction, so it exists before onCreate and before any
        // connect.
        kvStore = MMKV.mmkvWithID("SETTING", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Disabling the layout first stops a second tap during the slide-out. The one-second GONE post
     * hides the toast even if the animation listener is replaced before it ends.
     */
    private void hideToast() {
        toastLayout.setEnabled(false);
        hideToastAnimated();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toastLayout.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Bound to the checker's close button. The handler was created for this dialog only, so
     * removing all its callbacks drops just the pending close-button reveal and the 17-second
     * auto-dismiss.
     */
    private void stopConnectionCheck(Handler handler, View view) {
        stopVpn();
        try {
            XD_TUNNEL.getInstance().stopTunnel();
        }catch (Exception e){}
        handler.removeCallbacksAndMessages(null);
        connectionDialog.dismiss();
    }

    /**
     * The checker is full screen and cannot be cancelled. The close button appears after 15 s, and
     * onConnectionChecked dismisses the dialog at 17 s unless stopConnectionCheck removed both
     * posts first. The isFinishing guard avoids creating a dialog on a closing activity.
     */
    private void showConnectionChecker() {
        if (isFinishing()) return;
        connectionDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        connectionDialog.setContentView(R.layout.dialog_connection_checker);
        connectionDialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(connectionDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        Handler handler = new Handler();
        handler.postDelayed(() -> showCloseButton(), 15000);
        handler.postDelayed(() -> onConnectionChecked(), 17000);
        showInterstitial(false);
        // By now connectWithConfig has replaced clientIp with the server's ip, so "real_ip"
        // records the server that was connected to.
        settings.prefsEditor.putString("real_ip", clientIp).apply();
        connectionDialog.findViewById(R.id.close_dialog).setOnClickListener(view -> stopConnectionCheck(handler, view));
        connectionDialog.setOnDismissListener(new ConnectionCheckerDismissListener(this));
        settings.translateViews(connectionDialog.findViewById(R.id.parent));
        connectionDialog.show();
        // The full-screen size is applied after show() has been called on the dialog.
        connectionDialog.getWindow().setAttributes(layoutParams);
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private void dismissDisconnectDialog(View view) {
        disconnectDialog.dismiss();
    }

    /**
     * Runs 20 s after the user confirms. If the screen is paused at that moment, it only raises
     * disconnectPending, and onResume finishes the job. Calling disconnectDialog.dismiss here
     * requires the dialog created by showDisconnectDialog.
     */
    private void disconnectIfResumed() {
        if (lifecycleState.equals("resume")) {
            disconnectPending = false;
            stopVpn();
            try {
                XD_TUNNEL.getInstance().stopTunnel();
            }catch (Exception e){}
            setDisconnected();
            disconnectDialog.dismiss();
            showInterstitialWithDelay(0);
        }else {
            disconnectPending = true;
        }

    }

    private String getTunnelType() {
        // The ray protocol shares the "xd_tunnel" entry of a server's tunnel data. For example,
        // "xd_ray" gives "xd_tunnel", while "xd_sh" and "xd_tunnel" come back unchanged.
        return vpnType.equals("xd_ray") ? "xd_tunnel" : vpnType;
    }

    /**
     * Acts only while connected; otherwise the tap does nothing and the dialog stays open. It
     * posts the real disconnect 20 s out, queues interstitials at 0, 2, 6, 10 and 15 s, and turns
     * the dialog into a non-cancelable progress view with the answer buttons hidden.
     */
    private void confirmDisconnect(View view) {
        if (isVpnConnected()) {
            new Handler().postDelayed(() -> disconnectIfResumed(), 20000);
            showInterstitialWithDelay(0);
            showInterstitial(false);
            showInterstitialWithDelay(2000);
            showInterstitialWithDelay(6000);
            showInterstitialWithDelay(10000);
            showInterstitialWithDelay(15000);
            disconnectDialog.setCancelable(false);
            disconnectDialog.findViewById(R.id.bt_ok).setVisibility(View.GONE);
            disconnectDialog.findViewById(R.id.bt_no).setVisibility(View.GONE);
            ((TextView) disconnectDialog.findViewById(R.id.del_title_txt)).setText(settings.translate("Disconnecting"));
            disconnectDialog.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            disconnectDialog.findViewById(R.id.disconnect_alert).setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the normal list when no VPN of any kind is up, and the VPN list otherwise. Both
     * branches count against the same domainAttempts, which only the constructor sets to zero.
     * After six calls in total every call returns null, and a null URL ends the fetchInitData
     * retry chain.
     */
    private String nextDomain() {
        String domain;
        if (!isVpnConnected() && !isVpnActive()) {
            Log.e("#####->", "Used NORMAL DOMAIN");
            Log.e("--->", "DOMAIN");
            // Example: with five entries and the limit of six, calls one to five use indexes 0 to
            // 4, and the sixth wraps to index 0 again. The seventh call returns null.
            if (domainAttempts >= maxDomainAttempts) return null;
            domainAttempts++;
            // The entry is decrypted with two values read from settings.secrets, so the returned
            // string is a usable endpoint rather than the stored ciphertext.
            domain = CryptoUtils.decrypt(settings.secrets.get6bc7738a0c8132416105ddef25ae2a62(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")), normalDomains[normalDomainIndex], settings.secrets.get16498eb79686a2dc2c552b15c2c1f7a0(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")));
            if (normalDomainIndex < normalDomains.length - 1) normalDomainIndex++;
            else normalDomainIndex = 0;
            return domain;
        }else {
            Log.e("#####->", "Used VPN DOMAIN");
            Log.e("--->", "DOMAIN VPN ENABLED");
            if (domainAttempts >= maxDomainAttempts) return null;
            domainAttempts++;
            domain = CryptoUtils.decrypt(settings.secrets.get6bc7738a0c8132416105ddef25ae2a62(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")), vpnDomains[vpnDomainIndex], settings.secrets.get16498eb79686a2dc2c552b15c2c1f7a0(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")));
            if (vpnDomainIndex < vpnDomains.length - 1) vpnDomainIndex++;
            else vpnDomainIndex = 0;
            return domain;
        }
    }

    private void cancelDisconnect(View view) {
        disconnectDialog.dismiss();
    }

    /**
     * Matches the current "lang" symbol against the stored lang_list. A missing or unparsable
     * list, or no match, yields the literal string "null", which the caller passes straight to
     * Picasso.
     */
    private String getLangImage() {
        try {
            JSONArray jsonArray = new JSONArray(settings.prefs.getString("lang_list", ""));
            for(int i=0;i<jsonArray.length();i++){
                JSONObject temp = jsonArray.getJSONObject(i);
                if (temp.getString("symbol").equals(settings.prefs.getString("lang", "en")))return temp.getString("img");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * Only the OK button leads anywhere, through confirmDisconnect. The close and No buttons just
     * dismiss the dialog.
     */
    private void showDisconnectDialog() {
        disconnectDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        disconnectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        disconnectDialog.setContentView(R.layout.dialog_disconnector);
        disconnectDialog.setCancelable(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(disconnectDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        disconnectDialog.findViewById(R.id.close_dialog).setOnClickListener(view -> dismissDisconnectDialog(view));
        disconnectDialog.findViewById(R.id.bt_ok).setOnClickListener(view -> confirmDisconnect(view));
        disconnectDialog.findViewById(R.id.bt_no).setOnClickListener(view -> cancelDisconnect(view));
        settings.translateViews(disconnectDialog.findViewById(R.id.parent));
        disconnectDialog.show();
        disconnectDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * The connect control is dimmed to alpha 0.5 here. onConnectClicked treats alpha below 1 as
     * "busy", and enableConnectButton restores it 2 s after connectWithConfig runs.
     */
    private void fetchConfig() {
        Log.e("=====>", "Getting Config ...");
        findViewById(R.id.Connection_VPN_Manager).setAlpha(0.5f);
        findViewById(R.id.Connection_VPN_Manager).setEnabled(false);
        JSONObject selected_config = new JSONObject();
        try {
        JSONArray jsonArray = new JSONArray(settings.prefs.getString("server_list", ""));
        int minIndex = 0;
        int maxIndex = jsonArray.length()-1;
        // The bound is the list length. For example, four servers give nextInt(4), an index from 0
        // to 3, with each entry equally likely on every draw.
        int randomIndex = new Random().nextInt((maxIndex - minIndex) + 1) + minIndex;
        JSONObject temp = jsonArray.getJSONObject(randomIndex);
        // A missing config, ray_config, ray_config_options or ip key throws JSONException. The
        // outer catch then restarts the app through connectWithConfig(null).
        selected_config.put("config", temp.getString("config"));
        selected_config.put("ray_config",temp.getString("ray_config") );
                selected_config.put("ray_config_options",temp.getJSONObject("ray_config_options") );
        selected_config.put("ip",temp.getString("ip") );
            if ((settings.prefs.getBoolean("global_enable_xd_tunnel", true) || settings.prefs.getBoolean("global_enable_xd_sh", true) || settings.prefs.getBoolean("global_enable_xd_ray", true)) && vpnType.equals("xd_sh") || vpnType.equals("xd_tunnel") || vpnType.equals("xd_ray")) {
                // A server's data_tunnel goes through two decryptions, CryptoUtils.decrypt and
                // then O. The result is parsed as a JSON object keyed by tunnel type ("xd_sh" or
                // "xd_tunnel").
                JSONObject tunnelData = new JSONObject(O(CryptoUtils.decrypt(settings.secrets.get4c0a51c7cda8932593d21e274efd1dff(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + settings.secrets.get0cd0ec5955f325c7587f7bda4554bcd6(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + settings.secrets.get16498eb79686a2dc2c552b15c2c1f7a0(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")), temp.getString("data_tunnel"), settings.secrets.get5c61c34891ec5879f6d658a16cf14e99(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + settings.secrets.get92a03cf1fe62000e7ec664610003135c(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + settings.secrets.getfe85113606297a309881305f512359e7(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")))));
                // A server without an entry for this tunnel type is skipped by drawing again from
                // the same list, up to ten draws per listed server. Past that the entry counts
                // below as unusable, so a list without such an entry ends as failed pings do.
                if (!tunnelData.has(getTunnelType()) && ++skippedServers < maxPingRetries * jsonArray.length()) {
                    fetchConfig();
                    return;
                }
                Log.e("----->", "FIND CONFIG");
                try {
                    if (vpnType.equals("xd_tunnel") || vpnType.equals("xd_sh") || vpnType.equals("xd_ray")) {
                        Log.e("====>", "ping");
                        Log.e("====>", temp.getString("ip"));
                        // pingRetryCount goes up on each failed ping (onPingError) or unusable
                        // entry. After 10 failures it resets and passes null, which makes
                        // connectWithConfig restart the app.
                        if (pingRetryCount < maxPingRetries) {
                            // The raw data_tunnel string is kept in preferences before the ping
                            // starts, so it holds the entry that is about to be tried.
                            settings.prefsEditor.putString("data_tunnel", temp.getString("data_tunnel")).apply();
                            // The entry's own CheckPing flag decides whether pingHost actually
                            // runs ping or treats the host as reachable.
                            startPing(selected_config, tunnelData, tunnelData.getJSONObject(getTunnelType()).getBoolean("CheckPing"));
                        } else {
                            pingRetryCount = 0;
                            pingDetailsView.setText(settings.translate("Try Again"));
                            connectWithConfig(null);
                        }
                    } else {
                        connectWithConfig(selected_config);
                    }
                    return;
                } catch (Exception e) {
                    Log.e("===========>", "ERROR::::::::::::::" + e);
                    pingRetryCount++;
                    fetchConfig();
                }
            } else {
                connectWithConfig(selected_config);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            connectWithConfig(null);
        }
    }

    private static void dismissSheet(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
    }

    /**
     * Only the SH and RAY button IDs map to their own types; any other checked ID falls through to
     * "xd_tunnel".
     */
    private String getSelectedVpnType(RadioGroup radioGroup) {
        RadioButton selectedRadioButton = findViewById(radioGroup.getCheckedRadioButtonId());
        return selectedRadioButton.getId() == R.id.XD_SH_RadioBtn ? "xd_sh" : (selectedRadioButton.getId() == R.id.XD_RAY_RadioBtn ? "xd_ray" : "xd_tunnel");
    }

    private void onRateSubmit(ScaleRatingBar scaleRatingBar, BottomSheetDialog modalBottomSheetDialog, View view) {
        // A rating above 4 opens the store listing and records "rate", but leaves the dialog open.
        // Zero keeps the dialog open with a hint, and anything in between thanks the user and
        // closes it.
        if (scaleRatingBar.getRating() > 4) {
            settings.prefsEditor.putBoolean("rate", true).apply();
            startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } else if (scaleRatingBar.getRating() == 0) {
            Toast.makeText(this, "Choose Rate On Stars Between 1 to 5", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Thanks :(", Toast.LENGTH_SHORT).show();
            modalBottomSheetDialog.dismiss();
        }
    }

    public static int secondsBetween(Date date, Date date2) {
        // The result is truncated, not rounded. For example, 20,900 ms between the dates gives 20,
        // and an earlier second date gives a negative value.
        return (int) TimeUnit.MILLISECONDS.toSeconds(date2.getTime() - date.getTime());
    }

    /**
     * When no app can open url, the store listing is opened instead.
     */
    private void openUrlOrStore(String url, View view) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Returns true when either a Wi-Fi or a mobile network reports connected. If the system call
     * throws, it also returns true, so onCreate goes on with startup instead of showing the
     * no-network sheet.
     */
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean z = false;
            boolean z2 = false;
            for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                    z = true;
                }
                if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                    z2 = true;
                }
            }
            if (z) {
                return true;
            }
            return z2;
        } catch (Exception e) {
            Log.e("--->", "internet check");
            return true;
        }
    }

    /**
     * The button goes to openUrlOrStore, so a URL no app can open falls back to the store listing.
     * Whether the sheet can be dismissed comes from the cancelable flag chosen in checkForUpdate.
     */
    private void showUpdateDialog(boolean cancelable, String url) {
        BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modalBottomSheetDialog.setContentView(R.layout.dialog_update);
        modalBottomSheetDialog.setCancelable(cancelable);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(modalBottomSheetDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        modalBottomSheetDialog.findViewById(R.id.BTN_update).setOnClickListener(view -> openUrlOrStore(url, view));
        settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
        modalBottomSheetDialog.show();
        modalBottomSheetDialog.getWindow().setAttributes(layoutParams);
    }

    private void fadeOut(LinearLayout linearLayout) {
        // Hiding to GONE happens in the end listener. Because this listener stays on the view's
        // animator, fadeIn has to clear it before fading the same layout back in.
        linearLayout.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                linearLayout.setVisibility(View.GONE);
            }
        });
    }

    private void enableConnectButton() {
        findViewById(R.id.Connection_VPN_Manager).setAlpha(1.0f);
        findViewById(R.id.Connection_VPN_Manager).setEnabled(true);
    }

    private void vibrateDevice() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // From Android O onward a one-shot VibrationEffect is used. Older versions take the plain
        // millisecond overload, and both give a 50 ms pulse.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }else{
            v.vibrate(50);
        }
    }

    private void showInterstitialNow() {
        showInterstitialWithDelay(0);
    }

    /**
     * Runs once MobileAds finishes initializing. When custom native ads are enabled, the custom
     * card is shown; otherwise an AdMob native ad is requested. If enabled, an open-app
     * interstitial is loaded, with a show attempted 6 s later.
     */
    private void onAdsLoaded(InitializationStatus status) {
        try {
            showCustomAds(settings.prefs.getBoolean("show_custom_ads_native", false), settings.prefs.getString("CustomAds_native_url", ""), settings.prefs.getString("CustomAds_native_img", ""), settings.prefs.getString("NativeUnitId", "null"));
        }catch (Exception e){

        }
        if (settings.prefs.getBoolean("ShowIn_OpenApp_AdmobInterstitial", false)) {
            showInterstitial(false);
            new Handler().postDelayed(() -> showInterstitialNow(), 6000);
        }
    }

    private void initAdMobAppId() {
        // Returns while no AppUnitId is stored, as on the first launch before the init response
        // arrives. In that case fetchInitData calls this again after saving the ID.
        if (settings.prefs.getString("AppUnitId", "empty").equals("empty")) return;
        // The flag is raised before initializing, so the later calls from fetchInitData see it and
        // skip a second initialize.
        adsInitialized = true;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Log.e("****>", "Name Found: " + applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
            applicationInfo.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", settings.prefs.getString("AppUnitId", "null"));
            Log.e("****>", "ReNamed Found: " + applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e("****>", "Failed to load meta-data, NameNotFound: " + nameNotFoundException.getMessage());
        } catch (NullPointerException nullPointerException) {
            Log.e("****>", "Failed to load meta-data, NullPointer: " + nullPointerException.getMessage());
        }
        MobileAds.initialize(this, status -> onAdsLoaded(status));
    }

    private void requestAdConsent() {
        // Posted 250 ms after each new interstitial load request.
        new FullScreenAdDialog().showCustomAd(this);
    }

    /**
     * When ShowAds_WhenVpnDisabled is false, no ads load unless a VPN is running. A new load
     * happens when none is cached or when forceLoad forces it. Otherwise the cached ad is shown.
     */
    private void loadInterstitialAd(boolean forceLoad) {
        if (!settings.prefs.getBoolean("ShowAds_WhenVpnDisabled", true) && !isVpnRunning()) {
            Log.e("---->", "ads return");
            return;
        }
        Log.e("---->", "ads continue");

        if (interstitialAd == null || forceLoad) {
            new Handler().postDelayed(() -> requestAdConsent(), 250);
            Log.i("------->", "InterstitialUnitId: " + settings.prefs.getString("InterstitialUnitId", "null"));
            Log.e("========>", "REQUEST");
            // The load is asynchronous. InterstitialLoadCallback receives the result, and
            // showInterstitialAd shows only an ad already held in interstitialAd.
            InterstitialAd.load(this, settings.prefs.getString("InterstitialUnitId", "null"), new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
        } else {
            showInterstitialWithDelay(0);
            Log.e("========>", "interstitial Video is Loaded (Return From Load).");
        }
    }

    /**
     * Uses the same VPN gate as loadInterstitialAd. interstitialShown is raised before show() so
     * that onPause, which runs as the ad covers the screen, keeps the connection.
     */
    private void showInterstitialAd() {
        if (!settings.prefs.getBoolean("ShowAds_WhenVpnDisabled", true) && !isVpnRunning()) {
            Log.e("---->", "ads return");
            return;
        }
        Log.e("---->", "ads continue");
        if (this.interstitialAd != null) {
            this.interstitialShown = true;

            this.interstitialAd.show(this);
            Log.e("========>", "interstitial is Showed.");
            return;
        }
        Log.e("========>", "The interstitial ad wasn't ready yet.");
    }

    private void showInterstitialAfter(int delay) {
        new Handler().postDelayed(() -> showInterstitialAd(), delay);
    }

    /**
     * Copies the installed base APK into the external cache as ExtractedApk/<app label in lower
     * case without spaces>.apk and shares it through FileProvider. The authority is the package
     * name plus ".provider". An existing file of that name is overwritten, and any IOException
     * just skips the share.
     */
    private void shareApkFile() {
        ApplicationInfo applicationInfo = getApplicationContext().getApplicationInfo();
        String str = applicationInfo.sourceDir;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        File file = new File(str);
        try {
            File file2 = new File(getExternalCacheDir() + "/ExtractedApk");
            if (file2.isDirectory() || file2.mkdirs()) {
                File file3 = new File(file2.getPath() + "/" + getString(applicationInfo.labelRes).replace(" ", "").toLowerCase() + ".apk");
                if (file3.exists() || file3.createNewFile()) {
                    InputStream fileInputStream = new FileInputStream(file);
                    OutputStream fileOutputStream = new FileOutputStream(file3);
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = fileInputStream.read(bArr);
                        // read returns -1 at end of stream, which stops the 1 KB copy loop.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileInputStream.close();
                    fileOutputStream.close();
                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file3));
                    startActivity(Intent.createChooser(intent, "Share app via"));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a protocol's switch on, the tunnel service is started. xd_sh and xd_tunnel go as
     * OpenVPN, and xd_ray goes as type "xd_tunnel" with which_vpn "rayvpn". With the switch off,
     * or for "openvpn", the VPN is started directly through prepareVpn.
     */
    private void startVpnService() {
        Intent it;
        if (vpnType.equals("xd_sh")) {
            if (settings.prefs.getBoolean("global_enable_xd_sh", true)) {
                it = new Intent(this, XD_TUNNEL.class);
                it.putExtra("action", "start");
                it.putExtra("type", "xd_sh");
                it.putExtra("which_vpn","openvpn");
                startService(it);
            }else{
                prepareVpn("openvpn");
            }
        } else if (vpnType.equals("xd_tunnel")) {
            if (settings.prefs.getBoolean("global_enable_xd_tunnel", true)) {
                it = new Intent(this, XD_TUNNEL.class);
                it.putExtra("action", "start");
                it.putExtra("type", "xd_tunnel");
                it.putExtra("which_vpn","openvpn");
                startService(it);
            }else{
                prepareVpn("openvpn");
            }
        }else if (vpnType.equals("xd_ray")) {
            if (settings.prefs.getBoolean("global_enable_xd_ray", true)) {
                it = new Intent(this, XD_TUNNEL.class);
                it.putExtra("action", "start");
                it.putExtra("type", "xd_tunnel");
                it.putExtra("which_vpn","rayvpn");
                startService(it);
            }else{
                prepareVpn("rayvpn");
            }
        }else prepareVpn("openvpn");

        // Clearing the stamp before the poll starts makes the 20-second limit count from the first
        // poll tick of this attempt.
        connectStartTime = null;
        scheduleTimeoutCheck();
    }

    /**
     * The native ad view stays hidden until an ad actually arrives here from the AdLoader.
     */
    private void bindNativeAd(NativeAd nativeAd) {
        TemplateView templateView = findViewById(R.id.admobNativeAd);
        templateView.setVisibility(View.VISIBLE);
        templateView.setStyles(new NativeTemplateStyle.Builder().build());
        templateView.setNativeAd(nativeAd);
    }

    /**
     * The message is passed through translate before display, so server text that matches a
     * translation key is shown localized.
     */
    private void showMessageDialog(String s) {
        BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modalBottomSheetDialog.setContentView(R.layout.dialog_only_text);
        ((TextView) modalBottomSheetDialog.findViewById(R.id.TXT_content)).setText(settings.translate(s));
        settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
        modalBottomSheetDialog.show();
    }

    /**
     * A null URL means nextDomain ran out of attempts, which ends the retry chain. The
     * splash-to-main switch is posted on every call, retries included: 10 s later, or 15 s when
     * the cached server list is empty. It does not wait for the response.
     */
    private void fetchInitData(String url) {
        if (url==null) return;
        int delay = 10000;
        try {
            JSONArray jsonArray = new JSONArray(settings.prefs.getString("server_list", ""));
            if (jsonArray.length()<=0) delay = 15000;
        }catch (JSONException e){e.printStackTrace();}
        new Handler().postDelayed(() -> onInitComplete(), delay);
        String network = "null";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Builds "type:extra" from the active network, for example "1:" plus any extra info.
            // With no active network, the exception leaves the value "null".
            network = networkInfo.getType() + ":" + networkInfo.getExtraInfo();
        } catch (Exception e) {
        }
        // The auth token changes each UTC hour (see generateAuthToken), and the Android ID is sent
        // as the username.
        AndroidNetworking.post(url).addBodyParameter("auth", generateAuthToken()).addBodyParameter("command", "initialize").addBodyParameter("lang", settings.prefs.getString("lang", "en")).addBodyParameter("package", getPackageName()).addBodyParameter("version", String.valueOf(versionCode)).addBodyParameter("network", network).addBodyParameter("username", getAndroidId()).setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError AnError) {
                Log.e("#####->", "Error AnError: " + AnError.getErrorDetail()+" | "+AnError.getErrorCode());
                // A network failure moves on to the next domain. Each retry again posts its own
                // onInitComplete.
                fetchInitData(nextDomain());
            }

            @Override
            public void onResponse(String response) {
                Log.e("====>", response);
                try {
                    JSONObject temp = new JSONObject(response);
                    if (temp.getString("result").equals("success")) {
                        Log.e("#####->", "SUCCESS INITIALIZE");
                        settings.prefsEditor.putString("server_list", temp.getJSONArray("server_list").toString()).apply();
                        // Only the first entry of admob_list is read. All ad unit IDs and the
                        // open-app flags come from that single object.
                        JSONObject temp2 = temp.getJSONArray("admob_list").getJSONObject(0);
                        settings.prefsEditor.putString("AppUnitId", temp2.getString("AppUnitId")).apply();
                        settings.prefsEditor.putString("InterstitialUnitId", temp2.getString("InterstitialUnitId")).apply();
                        settings.prefsEditor.putString("NativeUnitId", temp2.getString("NativeUnitId")).apply();
                        settings.prefsEditor.putBoolean("global_enable_xd_tunnel", temp.getBoolean("global_enable_xd_tunnel")).apply();
                        settings.prefsEditor.putBoolean("global_enable_xd_sh", temp.getBoolean("global_enable_xd_sh")).apply();
                        settings.prefsEditor.putBoolean("global_enable_xd_ray", temp.getBoolean("global_enable_xd_ray")).apply();
                        settings.prefsEditor.putBoolean("show_rate_dialog", temp.getBoolean("show_rate_dialog")).apply();
                        settings.prefsEditor.putString("default_protocol", temp.getString("default_protocol")).apply();
                        // Precedence: a user's stored choice is kept, an empty one takes
                        // default_protocol, and any force_default_protocol other than the string
                        // "null" overrides both.
                        if (settings.prefs.getString("VpnType", "").equals("")) {
                            settings.prefsEditor.putString("VpnType", temp.getString("default_protocol")).apply();
                        }
                        if (!temp.getString("force_default_protocol").equals("null")) {
                            settings.prefsEditor.putString("VpnType", temp.getString("force_default_protocol")).apply();
                        }
                        // Checking a button fires the group's change listener. The listener writes
                        // VpnType back from the checked button, or restores the stored choice when
                        // a VPN is busy.
                        if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_sh")) {
                            vpnTypeGroup.check(R.id.XD_SH_RadioBtn);
                        }else if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_ray")) {
                            vpnTypeGroup.check(R.id.XD_RAY_RadioBtn);
                        } else {
                            vpnTypeGroup.check(R.id.XD_TUNNEL_RadioBtn);
                        }
                        // Called after the three switches are saved, so a stored type whose switch
                        // is now off is replaced with default_protocol.
                        updateVpnTypeVisibility();
                        settings.prefsEditor.putBoolean("mXDBlockIPV4", temp.getBoolean("mXDBlockIPV4")).apply();
                        settings.prefsEditor.putBoolean("mXDBlockIPV6",temp.getBoolean("mXDBlockIPV6")).apply();
                        settings.prefsEditor.putString("lang_content", temp.getJSONObject("lang_content").toString()).apply();
                        settings.prefsEditor.putString("lang_list", String.valueOf(temp.getJSONArray("lang_list"))).apply();
                        try {
                            // The translations are parsed from the string stored just above, so a
                            // later launch can apply them in onCreate before the network request.
                            settings.saveTranslations(new JSONObject(settings.prefs.getString("lang_content", "")));
                        }catch (JSONException e){e.printStackTrace();}
                        // The first-run flag is raised whether or not the dialog is shown, so the
                        // language list is offered at most once per install.
                        if (!settings.prefs.getBoolean("Language_chosen", false)) {
                            settings.prefsEditor.putBoolean("Language_chosen", true).apply();
                            if (temp.getBoolean("ShowLangList_WhenOpenAppFirstTime")) {
                                settings.showLanguageDialog();
                            }
                        }
                        settings.prefsEditor.putBoolean("ShowIn_OpenApp_AdmobInterstitial", temp2.getBoolean("ShowIn_OpenApp_AdmobInterstitial")).apply();
                        settings.prefsEditor.putBoolean("Enable_AdmobOpenApp", temp2.getBoolean("Enable_AdmobOpenApp")).apply();
                        settings.prefsEditor.putString("AppOpenUnitId", temp2.getString("AppOpenUnitId")).apply();
                        settings.prefsEditor.putBoolean("show_custom_ads", temp.getBoolean("show_custom_ads")).apply();
                        settings.prefsEditor.putString("CustomAds_full_url", temp.getString("CustomAds_full_url")).apply();
                        settings.prefsEditor.putString("CustomAds_full_img", temp.getString("CustomAds_full_img")).apply();
                        settings.prefsEditor.putString("CustomAds_full_id", temp.getString("CustomAds_full_id")).apply();
                        settings.prefsEditor.putString("notification", temp.getString("notification")).apply();
                        settings.prefsEditor.putBoolean("ShowAds_WhenVpnDisabled", temp.getBoolean("ShowAds_WhenVpnDisabled")).apply();
                        // Called before the custom native ad fields are stored. A malformed value
                        // after this point throws into the catch below, which leaves the earlier
                        // keys saved and retries another domain.
                        checkForUpdate(temp.getInt("last_version"), temp.getBoolean("update_force"), temp.getString("update_url"));
                        settings.prefsEditor.putBoolean("show_custom_ads_native", temp.getBoolean("show_custom_ads_native")).apply();
                        settings.prefsEditor.putString("CustomAds_native_img", temp.getString("CustomAds_native_img")).apply();
                        settings.prefsEditor.putString("CustomAds_native_url", temp.getString("CustomAds_native_url")).apply();
                        settings.prefsEditor.putString("share_content", temp.getString("share_content")).apply();
                        settings.prefsEditor.putString("share_url", temp.getString("share_url")).apply();
                        settings.prefsEditor.putString("support_url", temp.getString("support_url")).apply();
                        if (!adsInitialized) initAdMobAppId();
                        settings.prefsEditor.putString("privacy_url", temp.getString("privacy_url")).apply();
                        if (!temp.getString("open_message").equals("empty")){
                            // open_main_app is bumped in onCreate, so the message appears only on
                            // opens 3, 6, 9 and so on. It is also skipped when it equals the last
                            // message shown.
                            if (settings.prefs.getInt("open_main_app", 1) % 3==0){
                                if (!settings.prefs.getString("last_open_message", "").equals(temp.getString("open_message"))) {
                                    showMessageDialog(temp.getString("open_message"));
                                    settings.prefsEditor.putString("last_open_message", temp.getString("open_message")).apply();
                                }
                            }
                        }
                        settings.translateViews(findViewById(R.id.parent));
                        // getLangImage can return the string "null", which Picasso is then asked
                        // to load.
                        Picasso.get().load(getLangImage()).resize(100, 100).into((ImageView) findViewById(R.id.IMG_Language));

                    } else {
                        // A non-success reply shows the server's "body" text and tries the next
                        // domain.
                        Toast.makeText(getApplicationContext(), temp.getString("body"), Toast.LENGTH_LONG).show();
                        fetchInitData(nextDomain());
                        Log.e("#####->", "Error Domain");
                    }
                } catch (Exception e) {
                    fetchInitData(nextDomain());
                    Log.e("#####->", "Error Domain: "+e);
                }
            }
        });
    }

    /**
     * Native ads obey the same rule as interstitials: with ShowAds_WhenVpnDisabled false, nothing
     * loads unless a VPN is running.
     */
    private void loadNativeAd(String unitId) {
        if (!settings.prefs.getBoolean("ShowAds_WhenVpnDisabled", true) && !isVpnRunning()) {
            Log.e("---->", "ads return");
            return;
        }
        Log.e("---->", "ads continue");
        Log.e("=======>", "Native: "+unitId);
        new AdLoader.Builder(this, unitId).forNativeAd(nativeAd -> bindNativeAd(nativeAd)).withAdListener(new NativeAdListener(this)).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each row dismisses this menu before opening its own target.
     */
    private void showOptionsMenu() {
        BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modalBottomSheetDialog.setContentView(R.layout.bottom_options_menu);
        modalBottomSheetDialog.setCancelable(true);
        modalBottomSheetDialog.findViewById(R.id.parent_notification).setOnClickListener(view -> onNotificationClicked(modalBottomSheetDialog, view));
        modalBottomSheetDialog.findViewById(R.id.parent_share).setOnClickListener(view -> onShareClicked(modalBottomSheetDialog, view));
        modalBottomSheetDialog.findViewById(R.id.parent_privacy).setOnClickListener(view -> onPrivacyClicked(modalBottomSheetDialog, view));
        settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
        modalBottomSheetDialog.show();
    }

    /**
     * An empty or unparsable server list restarts the app. restartApp ends the process, so the
     * layout swap below runs only with a non-empty list.
     */
    private void onInitComplete() {
        try {
            if (settings.prefs.getString("server_list", "").equals("")) restartApp();
            else {
                JSONArray jsonArray = new JSONArray(settings.prefs.getString("server_list", ""));
                if (jsonArray.length()<=0) restartApp();
            }
        }catch (JSONException e){
            e.printStackTrace();restartApp();
        }
        fadeOut(splashLayout);
        fadeIn(mainLayout);
        showInterstitialWithDelay(0);
        updateVpnTypeVisibility();
        // The view state is rebuilt from live VPN status, so reopening the app while a tunnel runs
        // shows connected or connecting instead of the default.
        if (isVpnConnected()) {
            setConnected();
        } else if (isVpnRunning()) {
            setConnecting();
        } else {
            setDisconnected();
        }
    }

    private void showDisconnectPrompt() {
        // The isFinishing guard avoids posting a dialog to an activity that is closing.
        if (isFinishing()) return;
        runOnUiThread(() -> showDisconnectDialog());
    }

    /**
     * The ray config is decrypted with CryptoUtils and then O. If O fails, the app restarts. The
     * server list is then replaced, so only the chosen entry's servers remain.
     */
    private void importConfig(String ray_config) {
        Secrets secrets = new Secrets();
        // This uses a new Secrets instance rather than settings.secrets, with its own six getters
        // for the two decryption arguments.
        ray_config = CryptoUtils.decrypt(secrets.getc5c3b6f1606c45e7462a4fb4babec5f1(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + secrets.getfc96fdf7c6c6fa130dfdbc406b26e68a(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + secrets.get294ef20e05970de0c3cecab7e7456f65(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")), ray_config, secrets.getfb39e04e45558c0481b428be4277f04c(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + secrets.getf592b0b72720d22def62f7f174831e74(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "." + secrets.get0907a9e8d3d05cafbb0ed6e92b26a932(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")));
        try {
            ray_config = O(ray_config);
        }catch (Exception e){
            MainActivity.getInstance().restartApp();
            return;
        }
        Log.e("==========>", "config length: " + ray_config.length());
        viewModel.remove_all_server();
        String subId = viewModel.getSubscriptionId();
        int count = AngConfigManager.INSTANCE.importBatchConfig(ray_config, subId, true);
        // When the decrypted text imports nothing, the same text is passed through
        // Utils.INSTANCE.decode and imported again. A toast reports failure only when both imports
        // yield zero.
        if (count <= 0) {
            count = AngConfigManager.INSTANCE.importBatchConfig(
                    Utils.INSTANCE.decode(ray_config),
                    subId,
                    true
            );
        }
        if (count > 0) {
            viewModel.reloadServerList();
        } else {
            Toast.makeText(getApplicationContext(), R.string.toast_failure, Toast.LENGTH_LONG).show();
        }
    }

    private void onNotificationClicked(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        // The fallback text is shown when no notification has been stored yet.
        showMessageDialog(settings.prefs.getString("notification", "please try again later"));
    }

    private void showShareOptions() {
        BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modalBottomSheetDialog.setContentView(R.layout.dialog_share_options_friends);
        modalBottomSheetDialog.setCancelable(true);
        LinearLayout linearLayout = modalBottomSheetDialog.findViewById(R.id.linear_DownloadLink);
        LinearLayout linearLayout2 = modalBottomSheetDialog.findViewById(R.id.linear_ApkFile);
        LinearLayout linearLayout3 = modalBottomSheetDialog.findViewById(R.id.linear_PlayStoreLink);
        linearLayout2.setOnClickListener(view -> onApkShareClicked(modalBottomSheetDialog, view));
        linearLayout.setOnClickListener(view -> onTextShareClicked(modalBottomSheetDialog, view));
        linearLayout3.setOnClickListener(view -> onPlayStoreShareClicked(modalBottomSheetDialog, view));
        settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
        modalBottomSheetDialog.show();
    }

    private void onShareClicked(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        showShareOptions();
    }

    /**
     * The sheet is built first, and then the finishing and destroyed checks prevent showing it on
     * a dead window. show is wrapped so that a window error is dropped.
     */
    final void showRateDialog() {
        BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        modalBottomSheetDialog.setContentView(R.layout.dialog_rate_us);
        modalBottomSheetDialog.setCancelable(true);
        ScaleRatingBar scaleRatingBar = modalBottomSheetDialog.findViewById(R.id.ratingBar);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(modalBottomSheetDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        modalBottomSheetDialog.findViewById(R.id.close_dialog).setOnClickListener(view -> dismissSheet(modalBottomSheetDialog, view));
        modalBottomSheetDialog.findViewById(R.id.bt_send_review).setOnClickListener(view -> onRateSubmit(scaleRatingBar, modalBottomSheetDialog, view));
        settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
        if (isFinishing()) return;
        if (isDestroyed()) return;
        try {
            modalBottomSheetDialog.show();
            modalBottomSheetDialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
        }
    }

    private void onPrivacyClicked(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        // Before the init response has stored a privacy_url, the fallback URL is opened.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(settings.prefs.getString("privacy_url", "https://google.com"))));
    }

    private void showUpdateDialogOnUi(boolean cancelable, String url) {
        if (isFinishing()) return;
        runOnUiThread(() -> showUpdateDialog(cancelable, url));
    }

    private void onApkShareClicked(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        shareApkFile();
    }

    /**
     * updateRequested is set only when availableVersionCode() is at least versionCode + 10. For example,
     * installed 50 and a value of 60 sets it, while 59 does not. It decides whether cancelling the
     * update prompt (result 0) checks again. Request code 124 is matched in onActivityResult.
     */
    private void startUpdateFlow(AppUpdateInfo updateInfo) {
        try {
            // See the doc above for the 10-version threshold.
            if ((updateInfo.availableVersionCode()-10) >= versionCode) updateRequested = true;
            appUpdateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, this, 124);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void onTextShareClicked(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        // The share text is share_content, a "===" divider line, then share_url. Both come from
        // the init response and are empty until it arrives.
        String str = settings.prefs.getString("share_content", "") + "\n===\n" + settings.prefs.getString("share_url", "");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", str);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    private void onPlayStoreShareClicked(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        Intent intent = new Intent("android.intent.action.SEND");
        // Uses the same layout as the text share, but the link is always the store listing built
        // from this package name.
        String str = settings.prefs.getString("share_content", "") + "\n===\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", str);
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    private void connectWithConfig(JSONObject config) {
            // A null config means fetchConfig gave up (no usable server, or a parse error), and
            // the app is restarted.
            if (config == null) {
                restartApp();
                return;
            }
            // The connect control is re-enabled 2 s later, whatever happens below.
            new Handler().postDelayed(() -> enableConnectButton(), 2000);
            try {
                R(config.getString("config"));
                // Options from the previous server are cleared first, so keys absent from the new
                // entry do not carry over.
                kvStore.clearAll();
                Iterator<String> i = config.getJSONObject("ray_config_options").keys();
                while(i.hasNext()){
                    String item = i.next();
                    try {
                        String vl=config.getJSONObject("ray_config_options").getString(item);
                        // A key whose value cannot be read as a string is skipped. The remaining
                        // keys are still stored.
                        kvStore.encode(item,vl);
                    }catch (JSONException e){}
                }
                importConfig(config.getString("ray_config"));
                // These fields are set after importConfig. If anything in this block throws, the
                // rest is skipped, but the code below still starts the VPN with whatever was
                // applied.
                Q().p0 = true;
                Q().Y = false;
                Q().p = getString(R.string.app_name);
                Q().M = settings.prefs.getBoolean("mXDBlockIPV4", false);
                Q().L = settings.prefs.getBoolean("mXDBlockIPV6", true);
                // Records the server ip in clientIp inside the log call.
                Log.e("=======>", clientIp= config.getString("ip"));
            } catch (Exception e) {
                Log.e("=======>",e+"");
            }
            vibrateOnUi();
            startVpnService();
            setConnecting();
    }

    /**
     * Starts the flexible flow when an update is available and flexible updates are allowed, or
     * when an update started earlier is still in progress.
     */
    private void onUpdateState(AppUpdateInfo updateInfo) {
        updateInfo.availableVersionCode();
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
            startUpdateFlow(updateInfo);
    }

    /**
     * Each step is independent. The first two swallow their exceptions so the remaining steps
     * still run, and the last runs only when its management object exists.
     */
    public void stopVpn() {
        try {
            MainActivity.getInstance().setDisconnected();
        }catch (Exception e){}
        try {
            Utils.INSTANCE.stopVService(this);
        }catch (Exception e){}
        k7.d_2.k(this);
        if (j7.b_2.K != null && j7.b_2.K.getManagement() != null)
            j7.b_2.K.getManagement().stopVPN(false);
    }

    /**
     * All three buttons are hidden first, then only the enabled protocols are shown. Unlike
     * fetchConfig and startVpnService, a missing switch counts as off here.
     */
    private void updateVpnTypeVisibility() {
        findViewById(R.id.XD_TUNNEL_RadioBtn).setVisibility(View.GONE);
        findViewById(R.id.XD_SH_RadioBtn).setVisibility(View.GONE);
        findViewById(R.id.XD_RAY_RadioBtn).setVisibility(View.GONE);
        List<String> arrayList = new ArrayList<>();
        if (settings.prefs.getBoolean("global_enable_xd_tunnel", false)) {
            arrayList.add("xd_tunnel");
            findViewById(R.id.XD_TUNNEL_RadioBtn).setVisibility(View.VISIBLE);
        }
        if (settings.prefs.getBoolean("global_enable_xd_sh", false)) {
            arrayList.add("xd_sh");
            findViewById(R.id.XD_SH_RadioBtn).setVisibility(View.VISIBLE);
        }
        if (settings.prefs.getBoolean("global_enable_xd_ray", false)) {
            arrayList.add("xd_ray");
            findViewById(R.id.XD_RAY_RadioBtn).setVisibility(View.VISIBLE);
        }
        // Example: with xd_tunnel and xd_sh enabled and a stored "xd_ray", VpnType becomes
        // default_protocol, and two buttons stay visible.
        if (!arrayList.contains(settings.prefs.getString("VpnType", "xd_sh"))) {
            settings.prefsEditor.putString("VpnType", settings.prefs.getString("default_protocol", "xd_tunnel")).apply();
        }
        if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_sh")) {
            vpnTypeGroup.check(R.id.XD_SH_RadioBtn);
        }else if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_ray")) {
            vpnTypeGroup.check(R.id.XD_RAY_RadioBtn);
        } else {
            vpnTypeGroup.check(R.id.XD_TUNNEL_RadioBtn);
        }
        // With one or no enabled protocol there is nothing to choose, so the selector is hidden
        // while the stored type still drives connections.
        if (arrayList.size() <= 1) {
            findViewById(R.id.XD_TUNNEL_RadioBtn).setVisibility(View.GONE);
            findViewById(R.id.XD_SH_RadioBtn).setVisibility(View.GONE);
            findViewById(R.id.XD_RAY_RadioBtn).setVisibility(View.GONE);
        }
        vpnType = settings.prefs.getString("VpnType", "xd_tunnel");

        // With all switches off, the type becomes "openvpn". startVpnService then goes straight to
        // prepareVpn, and the radio buttons are unchecked.
        if (!settings.prefs.getBoolean("global_enable_xd_sh", false) && !settings.prefs.getBoolean("global_enable_xd_tunnel", false) && !settings.prefs.getBoolean("global_enable_xd_ray", false)) {
            vpnType = "openvpn";
            settings.prefsEditor.putString("VpnType", "openvpn").apply();
            findViewById(R.id.XD_TUNNEL_RadioBtn).setVisibility(View.GONE);
            findViewById(R.id.XD_SH_RadioBtn).setVisibility(View.GONE);
            findViewById(R.id.XD_RAY_RadioBtn).setVisibility(View.GONE);
            ((RadioButton) findViewById(R.id.XD_TUNNEL_RadioBtn)).setChecked(false);
            ((RadioButton) findViewById(R.id.XD_SH_RadioBtn)).setChecked(false);
            ((RadioButton) findViewById(R.id.XD_RAY_RadioBtn)).setChecked(false);
        }
    }

    private static void logError(Exception exc) {
        Log.e("===========>", exc.toString());
    }

    /**
     * Request code 70 marks the OpenVPN path and 71 the ray path. onActivityResult uses the code
     * to pick which start call to make.
     */
    private void requestVpnPermission(String which_vpn) {
        int just = 70;
        if (which_vpn.equals("rayvpn") || which_vpn.equals("ray_vpn")) just = 71;
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission, VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(prepare, just);
            } catch (ActivityNotFoundException e) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            // When VpnService.prepare returns null, the permission is already held, so the result
            // handler is called directly with RESULT_OK.
            onActivityResult(just, RESULT_OK, null);
        }
    }

    /**
     * The dialog appears only when the installed versionCode is lower than lastVersion. It can be
     * dismissed only when the update is not forced.
     */
    private void checkForUpdate(int lastVersion, Boolean forced, String url) {
        try {
            if (getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < lastVersion) {
                showUpdateDialogOnUi(!forced, url);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the custom native ad's URL. Unlike openUrlOrStore, it has no fallback when no app
     * handles the link.
     */
    private void openUrl(String url, View view) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    public void vibrateOnUi() {
        runOnUiThread(() -> vibrateDevice());
    }

    /**
     * Relaunches the activity: this instance finishes and a new one goes through onCreate again.
     */
    private void onRetryVpn(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * The VPN settings open in a new task.
     */
    private void openVpnSettings(View view) {
        Intent intent = new Intent("android.net.vpn.SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showConnectedState() {
        // The three icon views are stacked. Exactly one of connect or disconnect shows, and the
        // spinner shows only while connecting.
        disconnectIcon.setVisibility(View.INVISIBLE);
        connectIcon.setVisibility(View.VISIBLE);
        spinAnimation.cancel();
        connectingIcon.setVisibility(View.INVISIBLE);
        pingDetailsView.setText(settings.translate(connectionState));
    }

    private void showConnectingState() {
        disconnectIcon.setVisibility(View.VISIBLE);
        connectIcon.setVisibility(View.INVISIBLE);
        connectingIcon.setVisibility(View.VISIBLE);
        connectingIcon.startAnimation(spinAnimation);
        pingDetailsView.setText(settings.translate(connectionState));
    }

    private void showDisconnectedState() {
        disconnectIcon.setVisibility(View.VISIBLE);
        connectIcon.setVisibility(View.INVISIBLE);
        spinAnimation.cancel();
        connectingIcon.setVisibility(View.INVISIBLE);
        pingDetailsView.setText(settings.translate(connectionState));
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }


    /**
     * The no-network sheet cannot be cancelled, so this relaunch is the only way past it. The new
     * instance checks the network again.
     */
    private void onRetryWifi(BottomSheetDialog modalBottomSheetDialog, View view) {
        modalBottomSheetDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }

    private void onToastClicked(View view) {
        hideToast();
    }

    /**
     * Alpha below 1 acts as the busy flag for this control. Taps while dimmed are ignored.
     */
    private void onConnectClicked(View view) {
        if (findViewById(R.id.Connection_VPN_Manager).getAlpha()<1) return;
        findViewById(R.id.Connection_VPN_Manager).setAlpha(0.5f);
        findViewById(R.id.Connection_VPN_Manager).setEnabled(false);
        // A tap while connecting cancels the attempt at once, without the disconnect prompt.
        if (connectionState.equals("connecting")) {
            new Handler().postDelayed(new ConnectButtonEnabler(this), 3000);
            connectionState = "disconnected";
            vibrateOnUi();
            stopVpn();
            try {
                XD_TUNNEL.getInstance().stopTunnel();
            }catch (Exception e){}
            setDisconnected();
        } else if (isVpnConnected()) {
            new Handler().postDelayed(new ConnectButtonRefresher(this), 3000);
            showInterstitialWithDelay(0);
            showInterstitialWithDelay(2000);
            showDisconnectPrompt();
        } else {
            Intent prepare = VpnService.prepare(this);
            if (prepare != null) {
                findViewById(R.id.Connection_VPN_Manager).setAlpha(1.0f);
                findViewById(R.id.Connection_VPN_Manager).setEnabled(true);
                try {
                    // onActivityResult has no branch for code 85, so after granting, the user taps
                    // again. prepare then returns null and findServer runs.
                    startActivityForResult(prepare, 85);
                } catch (ActivityNotFoundException e) {
                    VpnStatus.logError(R.string.no_vpn_support_image);
                }
            } else {
                findServer();
            }
        }
    }

    private void hideCustomAds(View view) {
        findViewById(R.id.custom_native_ads).setVisibility(View.GONE);
    }

    private void openLanguage(View view) {
        settings.showLanguageDialog();
    }

    private void openMenu(View view) {
        showOptionsMenu();
    }

    private void onPingNoCheck(JSONObject config) {
        pingDetailsView.setText(settings.translate(connectionState));
        // If the screen left the foreground while the ping was running, the attempt is abandoned
        // instead of connecting in the background.
        if (!lifecycleState.equals("resume")) {
            findViewById(R.id.Connection_VPN_Manager).setAlpha(1.0f);
            findViewById(R.id.Connection_VPN_Manager).setEnabled(true);
            stopVpn();
            try {
                XD_TUNNEL.getInstance().stopTunnel();
            } catch (Exception e) {
            }
            try {
                connectionDialog.dismiss();
            } catch (Exception e) {
            }
            Log.e("===========>", "Disconnected Because Closed APP");
        } else {
            connectWithConfig(config);
        }
    }

    private void checkAppUpdate() {
        // Failures only reach the log. A success goes to onUpdateState.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> onUpdateState(updateInfo)).addOnFailureListener(e -> logError(e));
    }

    private void onPingSuccess(JSONObject config) {
        pingDetailsView.setText(settings.translate(connectionState));
        // Same abandonment rule as onPingNoCheck, taken after a successful ping.
        if (!lifecycleState.equals("resume")) {
            findViewById(R.id.Connection_VPN_Manager).setAlpha(1.0f);
            findViewById(R.id.Connection_VPN_Manager).setEnabled(true);
            stopVpn();
            try {
                XD_TUNNEL.getInstance().stopTunnel();
            } catch (Exception e) {
            }
            try {
                connectionDialog.dismiss();
            } catch (Exception e) {
            }
            Log.e("===========>", "Disconnected Because Closed APP");
        } else {
            connectWithConfig(config);
        }
    }

    private void hideToastAnimated() {
        // The toast rises 100 px, then drops 500 px below its resting place before it is set to
        // GONE.
        toastLayout.animate().translationY(-100).setDuration(300).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                toastLayout.animate().translationY(500).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        toastLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void onPingError() {
        Log.e("===========>", "Error Ping - Getting new Config");
        // Each failed ping raises the count. fetchConfig compares it with maxPingRetries before
        // trying another random server.
        pingRetryCount++;
        fetchConfig();
    }

    /**
     * Runs on the worker thread started by startPing, so it must not touch views directly. Every
     * result goes back through runOnUiThread. When checkPing is false, the ping is skipped and the
     * server counts as reachable.
     */
    private void pingHost(boolean checkPing, JSONObject config, JSONObject tunnelData) {
            try {
            if (!checkPing) {
                // A skipped ping counts as success and clears the failure count, like a real reply
                // does.
                pingRetryCount = 0;
                Log.e("===========>", "Success Ping (Don't Need Ping)");
                runOnUiThread(() -> onPingNoCheck(config));
                return;
            }
                String string="";
                try {
                    string = tunnelData.getJSONObject(getTunnelType()).getString("host_ping");
                }catch (JSONException e){
                    // A tunnel entry without host_ping restarts the app from this worker thread.
                    restartApp();
                    e.printStackTrace();
                    return;
                }
            // host comes from the server config, so it is passed as a single argument
            Process process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "2", "-W", "2", string});
            // With "-c 2 -W 2", ping sends two probes and waits up to 2 s for each reply. Exit
            // status 0 means a reply came back.
            int waitFor = process.waitFor();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The output is read to the end and discarded. Only the exit status decides success.
            while (bufferedReader.readLine() != null) {
            }
            bufferedReader.close();
            process.destroy();
            if (waitFor == 0) {
                pingRetryCount = 0;
                Log.e("===========>", "Success Ping");
                runOnUiThread(() -> onPingSuccess(config));
            } else {
                runOnUiThread(() -> onPingError());
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            runOnUiThread(() -> onPingError());
        }
    }

    /**
     * While state stays "connecting", this reposts itself every 2.5 s. Example: the tick at 2.5 s
     * stamps the time, and the tick at 22.5 s sees 20 s elapsed and gives up. Once state leaves
     * "connecting", the chain stops.
     */
    private void scheduleTimeoutCheck() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectionState.equals("connecting")) {
                    if (connectStartTime == null) {
                        connectStartTime = new Date();
                    } else if (secondsBetween(connectStartTime, new Date()) >= 20) {
                        stopVpn();
                        try {
                            XD_TUNNEL.getInstance().stopTunnel();
                        } catch (Exception e) {
                        }
                        setDisconnected();
                        showToast("warning", 5000, settings.translate("ERROR"), settings.translate("Try Again Click Connect"));
                        connectStartTime = null;
                        // The domain list restarts from its first entry for the failure report.
                        normalDomainIndex = 0;

                        try {
                            // A fire-and-forget "err_ip" report with the failed server's ip. If
                            // nextDomain returns null because attempts are used up, the exception
                            // is swallowed and nothing is sent.
                            AndroidNetworking.post(nextDomain()).addBodyParameter("auth", generateAuthToken()).addBodyParameter("command", "err_ip").addBodyParameter("package", getPackageName()).addBodyParameter("version", String.valueOf(versionCode)).addBodyParameter("username", getAndroidId()).addBodyParameter("ip", clientIp).setPriority(Priority.LOW).build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                }

                                @Override
                                public void onResponse(String response) {
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                    // After giving up, state is "disconnected", so this final repost ends at its
                    // next tick.
                    scheduleTimeoutCheck();
                }
            }
        }, 2500);
    }

    private void showCloseButton() {
        connectionDialog.findViewById(R.id.close_dialog).setVisibility(View.VISIBLE);
        showInterstitialWithDelay(0);
    }

    /**
     * A custom ad replaces the AdMob native ad. The card opens its URL with openUrl, and the image
     * loads through Picasso.
     */
    private void showCustomAds(boolean show, String url, String imageUrl, String nativeUnitId) {
        CardView cardView = findViewById(R.id.custom_native_ads);
        if (show) {
            cardView.setVisibility(View.VISIBLE);
            cardView.setOnClickListener(view -> openUrl(url, view));
            ImageView imageView = findViewById(R.id.custom_native_ads_image);
            Picasso.get().load(imageUrl).into(imageView);
            return;
        }
        cardView.setVisibility(View.GONE);
        showNativeAd(nativeUnitId);
    }

    /**
     * The success toast appears only if the tunnel is still up when the 17-second timer fires.
     */
    private void onConnectionChecked() {
        connectionDialog.dismiss();
        if (isVpnConnected()) {
            showToast("success", 5000, settings.translate("CONNECTED"), settings.translate("Connected WorldWide"));
        }
        showInterstitialWithDelay(0);
    }

    /**
     * The digest input is one secret, the current hour in UTC formatted as year-month-day, "T",
     * two-digit hour, "Z", and then a second secret. The token therefore changes at each UTC hour
     * boundary, and the server must hash the same hour.
     */
    public String generateAuthToken() {
        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedTime = dateFormat.format(currentTime);
        String dataToHash = settings.secrets.getc5c3b6f1606c45e7462a4fb4babec5f1(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + formattedTime + settings.secrets.get4b01a51dee9e3a205824aea188bb4a02(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0="));

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(dataToHash.getBytes());

            StringBuilder hexString = new StringBuilder();
            for (byte b : hashBytes) {
                // Bytes are masked to 0 to 255 and padded to two hex digits. For example, 0x0a
                // becomes "0a", so a SHA-256 digest always gives 64 characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (Exception e) {
            // If hashing fails, the screen closes and "xxxx" is returned as the token.
            finish();
            return "xxxx";
        }
    }
    public void requestNotificationPermission() {
        try {
            // Asks only above API 32 (Android 13 and later), and stops asking once
            // onRequestPermissionsResult has counted two denials in a row. A grant resets the
            // count.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 && settings.prefs.getInt("deny_POST_NOTIFICATIONS", 0) < 2) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 112);
            }
        }catch (Exception e){}

    }

    public boolean isVpnConnected() {
        // True when OpenVPN reports connected, or when the ray service's running flag is true and
        // connectionState is not "running".
        return VpnStatus.isConnected() || (Boolean.TRUE.equals(viewModel.isRunning().getValue()) && !connectionState.equals("running"));
    }

    public boolean isVpnRunning() {
        // Covers OpenVPN connecting or waiting for the permission screen, and a running ray
        // service. The ad gates use it to tell whether a VPN is active.
        if (VpnStatus.isConnecting() || Boolean.TRUE.equals(viewModel.isRunning().getValue())) return true;
        return VpnStatus.isWaitingForUserInput();
    }

    public void setConnected() {
        connectionState = "connected";
        runOnUiThread(() -> showConnectedState());
    }

    @Override
    public String O(String str) {
        // This is the second decryption step for tunnel data and ray configs. CryptoUtils.decrypt
        // takes arguments built from two secrets joined with fixed strings.
        return CryptoUtils.decrypt(settings.secrets.get6cf9409a3d91e55057d28a9114b6747a(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")) + "openvpnMainActivity", str, "thisToast" + settings.secrets.getb65b9f0ca59ce4652474c1aa7e0f15ba(CryptoUtils.decode("5SnbDQJz4cFnt4m1HnsYwk1c35kBXYAwfZidZvwiER0=")));
    }

    /**
     * Shown at most once per install (vpn_dialog_once_showed), and only when some VPN is up but
     * not this app's. forced makes it non-cancelable. The return value tells the caller to skip the
     * rest of startup.
     */
    public boolean showVpnEnabledDialog(boolean forced) {
        // isVpnActive covers any VPN, so subtracting isVpnRunning leaves the case where another
        // app holds the VPN.
        boolean shown = isVpnActive() && !isVpnRunning() && !settings.prefs.getBoolean("vpn_dialog_once_showed", false);
        if (shown) {
            settings.prefsEditor.putBoolean("vpn_dialog_once_showed", true).apply();
            BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
            modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            modalBottomSheetDialog.setContentView(R.layout.dialog_vpn_is_enabled);
            modalBottomSheetDialog.setCancelable(!forced);
            modalBottomSheetDialog.findViewById(R.id.XD_BTN_RetryVpn).setOnClickListener(view -> onRetryVpn(modalBottomSheetDialog, view));
            modalBottomSheetDialog.findViewById(R.id.XD_BTN_SettingsVpn).setOnClickListener(view -> openVpnSettings(view));
            settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
            modalBottomSheetDialog.show();
        }
        return shown;
    }

    public void setConnecting() {
        connectionState = "connecting";
        runOnUiThread(() -> showConnectingState());
    }

    @Override
    public Intent P() {
        // The intent names this activity by class. SINGLE_TOP reuses an instance already at the
        // top instead of stacking a new one.
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), MainActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public void setDisconnected() {
        connectionState = "disconnected";
        runOnUiThread(() -> showDisconnectedState());
    }

    public void onVpnConnected() {
        connectStartTime = null;
        Log.e("========>", "CONNECTED");
        // When the screen is hidden, the connection stays up, but no dialog, ad or state change
        // happens here. onResume later rebuilds the state from VPN status.
        if (!appVisible) {
            Log.e("========>", "returned");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showInterstitial(true);
                vibrateOnUi();
                // The checker dialog, ads and the connected state are applied through getInstance,
                // the activity that last ran onCreate.
                MainActivity.getInstance().showConnectedDialog();
                showInterstitialWithDelay(0);
                findViewById(R.id.Connection_VPN_Manager).setEnabled(true);
                findViewById(R.id.Connection_VPN_Manager).setAlpha(1.0f);
                MainActivity.getInstance().setConnected();
            }
        });
    }


    /**
     * Both tunnels are stopped. stopVpn also calls setDisconnected, so state leaves "connecting"
     * and the timeout poll ends.
     */
    public void onConnectionError() {
        Log.e("----->", "onConnectClose");
        stopVpn();
        try {
            XD_TUNNEL.getInstance().stopTunnel();
        } catch (Exception e) {
        }
        connectionState.equals("connecting");
    }

    public void showInterstitial(boolean forceLoad) {
        if (!appVisible) {
            Log.e("========>", "returned");
            return;
        }
        // Posted to the UI thread because callers include worker-thread and VPN callbacks.
        runOnUiThread(() -> loadInterstitialAd(forceLoad));
    }

    public void startPing(JSONObject config, JSONObject tunnelData, boolean checkPing) {
        // A new thread per attempt keeps the blocking ping off the UI thread. Its results come
        // back through runOnUiThread.
        new Thread(() -> pingHost(checkPing, config, tunnelData)).start();
    }

    public void showInterstitialWithDelay(int delay) {
        if (!appVisible) {
            Log.e("========>", "returned");
            return;
        }
        runOnUiThread(() -> showInterstitialAfter(delay));
    }

    /**
     * The start request goes to the system before exit(0) ends the process. No code after a call
     * to this method runs.
     */
    public void restartApp() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        Runtime.getRuntime().exit(0);
    }

    public void showNativeAd(String unitId) {
        runOnUiThread(() -> loadNativeAd(unitId));
    }

    public void showConnectedDialog() {
        if (isFinishing()) return;
        runOnUiThread(() -> showConnectionChecker());
    }

    public void fadeIn(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.animate()
                .alpha(1.0f)
                .setDuration(500)
                .setListener(null);
    }

    public boolean isVpnActive() {
        // Counts any connected VPN network, this app's own or another's, so it is true whenever a
        // tunnel is up.
        try {
            for (NetworkInfo networkInfo : ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                if ("VPN".equalsIgnoreCase(networkInfo.getTypeName()) && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e("--->", "vpn check");
            return false;
        }
    }

    /**
     * The one-second delay lets the "finding server" text show. Both retry counters are reset
     * there so each tap starts a fresh search.
     */
    public void findServer() {
        pingDetailsView.setText(settings.translate("finding server"));
        findViewById(R.id.Connection_VPN_Manager).setAlpha(0.5f);
        findViewById(R.id.Connection_VPN_Manager).setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pingRetryCount = 0;
                skippedServers = 0;
                fetchConfig();
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 124) {
            Context applicationContext = getApplicationContext();
            // A cancelled update re-checks only after a jump of ten or more versions, as recorded
            // by startUpdateFlow. Any other failure re-checks unconditionally.
            if (i2 == RESULT_CANCELED) {
                Toast.makeText(applicationContext, "Please Update to latest version", Toast.LENGTH_LONG).show();
                if (updateRequested)checkAppUpdate();
            } else if (i2 == RESULT_OK) {
                Toast.makeText(applicationContext, "Update success! Result Code: " + i2, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(applicationContext, "Update Failed! Result Code: " + i2, Toast.LENGTH_LONG).show();
                checkAppUpdate();
            }
        }
        // RESULT_OK is the result of both the system consent screen and the direct call from
        // requestVpnPermission.
        if (i2 == RESULT_OK) {
            if (i == 70) {
                VPNLaunchHelper.startOpenVpn(Q(), this);
            } else if (i == 71) {
                Utils.INSTANCE.startVServiceFromToggle(this);
            }
        }
    }
    /**
     * A second back press within 2 s finishes the screen. resetBackPressed clears the flag once
     * that window ends.
     */
    boolean backPressedOnce = false;
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish(); // Exit app
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "click back again to exit", Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(() -> resetBackPressed(), 2000);
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // instance and settings must be set before anything below, because stopVpn, translation
        // and the preference reads depend on them.
        instance = this;
        settings = new LanguageManager(this);
        i7.b_2.a(this);
        viewModel = new MainViewModel(getApplication());
        viewModel.startListenBroadcast();
        try { versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;}catch (PackageManager.NameNotFoundException nameNotFoundException) {nameNotFoundException.printStackTrace();}
        packageName = getApplicationContext().getPackageName();
        // A tunnel left in an auth-failed state from an earlier run is stopped before the UI
        // reflects status.
        if (VpnStatus.isAuthFailed()) {
                stopVpn();
                try {XD_TUNNEL.getInstance().stopTunnel();}catch (Exception e){}
        }
        disconnectPending = false;
        // This count feeds the every-third-open rule for the server's open message.
        settings.prefsEditor.putInt("open_main_app", settings.prefs.getInt("open_main_app", 0) + 1).apply();
        normalDomains = new String[]{
                "YLVC5udggnxSy14hMppv5Zk0PXKmQA+cLuW0vNma9YDFJ+LrQUUreZlLm0mG7qBZ",
                "bp+2RwsPOYb8imueN0bG89BBlmGD/dgws/Z3AGMezKnledAT0eQz+IMApkUKXSKD",
                "YLVC5udggnxSy14hMppv5Zk0PXKmQA+cLuW0vNma9YDFJ+LrQUUreZlLm0mG7qBZ",
                "bp+2RwsPOYb8imueN0bG89BBlmGD/dgws/Z3AGMezKnledAT0eQz+IMApkUKXSKD",
                "UzoYzCcVUpxTBVs7uejW6ym/NzOTZCQHOmwTjdt9SoSB/0FDJR4BXZzxcFAsL7aul9QfcfEts0FUjpMleR8WqA==" };
        vpnDomains = new String[]{
                "bp+2RwsPOYb8imueN0bG89BBlmGD/dgws/Z3AGMezKnledAT0eQz+IMApkUKXSKD",
                "YLVC5udggnxSy14hMppv5Zk0PXKmQA+cLuW0vNma9YDFJ+LrQUUreZlLm0mG7qBZ",
                "bp+2RwsPOYb8imueN0bG89BBlmGD/dgws/Z3AGMezKnledAT0eQz+IMApkUKXSKD",
                "YLVC5udggnxSy14hMppv5Zk0PXKmQA+cLuW0vNma9YDFJ+LrQUUreZlLm0mG7qBZ",
                "UzoYzCcVUpxTBVs7uejW6ym/NzOTZCQHOmwTjdt9SoSB/0FDJR4BXZzxcFAsL7aul9QfcfEts0FUjpMleR8WqA==" };
        // A "domains" setting (comma-separated, encrypted like the lists) points both lists at other hosts.
        String domains = settings.prefs.getString("domains", "");
        if (!domains.isEmpty()) normalDomains = vpnDomains = domains.split(",");
        // Cached translations are applied at once, so the splash shows in the chosen language
        // before the network reply arrives.
        if (!settings.prefs.getString("lang_content", "").equals("")) {
            try {
                settings.saveTranslations(new JSONObject(settings.prefs.getString("lang_content", "")));
            }catch (JSONException e){e.printStackTrace();}
            settings.translateViews(findViewById(R.id.parent));
        }

        splashLayout = findViewById(R.id.linear_splash);
        mainLayout = findViewById(R.id.linear_main);
        pingDetailsView = findViewById(R.id.TXT_ping_details);
        disconnectIcon = findViewById(R.id.IMG_BT_N_disconnect_vpn);
        connectIcon = findViewById(R.id.IMG_BT_N_connect_vpn);
        connectingIcon = findViewById(R.id.IMG_BT_N_connecting_vpn);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);

        // Without Wi-Fi or mobile data, only the retry sheet is shown. The early return skips the
        // init request, ad setup and the update check.
        if (!isNetworkAvailable()) {
            BottomSheetDialog modalBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
            modalBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            modalBottomSheetDialog.setContentView(R.layout.dialog_wifi_not_found);
            modalBottomSheetDialog.setCancelable(false);
            modalBottomSheetDialog.findViewById(R.id.BTN_RetryVpn).setOnClickListener(view -> onRetryWifi(modalBottomSheetDialog, view));
            settings.translateViews(modalBottomSheetDialog.findViewById(R.id.parent));
            modalBottomSheetDialog.show();
            return;
        } else {
            vpnTypeGroup = findViewById(R.id.Choose_VpnType);
            if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_sh")) {
                vpnTypeGroup.check(R.id.XD_SH_RadioBtn);
            }else if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_ray")) {
                vpnTypeGroup.check(R.id.XD_RAY_RadioBtn);
            } else {
                vpnTypeGroup.check(R.id.XD_TUNNEL_RadioBtn);
            }
            vpnType = settings.prefs.getString("VpnType", "xd_sh");
            vpnTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The protocol cannot change while a VPN is starting, connected or paused. The
                    // stored choice is re-checked, which fires this listener again and rewrites
                    // the same value.
                    if (isVpnRunning() || isVpnConnected() || VpnStatus.isPaused()) {
                        Toast.makeText(getApplicationContext(), settings.translate("Disconnect VPN and Try Again"), Toast.LENGTH_LONG).show();
                        if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_sh")) {
                            vpnTypeGroup.check(R.id.XD_SH_RadioBtn);
                        }else if (settings.prefs.getString("VpnType", "xd_sh").equals("xd_ray")) {
                            vpnTypeGroup.check(R.id.XD_RAY_RadioBtn);
                        } else {
                            vpnTypeGroup.check(R.id.XD_TUNNEL_RadioBtn);
                        }
                        return;
                    }
                    settings.prefsEditor.putString("VpnType", getSelectedVpnType(group).toLowerCase()).apply();
                    vpnType = settings.prefs.getString("VpnType", "xd_sh");
                }
            });
            toastLayout = findViewById(R.id.xd_toast);
            toastLayout.setOnClickListener(view -> onToastClicked(view));
            findViewById(R.id.Connection_VPN_Manager).setOnClickListener(view -> onConnectClicked(view));
            // The callbacks routed to onConnectionError stop both tunnels. e only moves the state
            // to connecting if needed, f hands off to onVpnConnected, and b and c do nothing.
            M(new j7.b_2.c_2() {
                @Override
                public void a() {
                    Log.e("----->", "onUnknown");
                    onConnectionError();
                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {
                    Log.e("----->", "onAuthFailed");
                    onConnectionError();
                }

                @Override
                public void e() {
                    if (!connectionState.equals("connecting")) {
                        setConnecting();
                    }
                }

                @Override
                public void f() {
                    onVpnConnected();
                }

                @Override
                public void g() {
                    Log.e("----->", "onConnectClose");
                    onConnectionError();
                }
            });
            findViewById(R.id.linearLayout_close_ads_custom).setOnClickListener(view -> hideCustomAds(view));
            findViewById(R.id.linearLayoutLanguage).setOnClickListener(view -> openLanguage(view));
            findViewById(R.id.linearMenu).setOnClickListener(view -> openMenu(view));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        // If the foreign-VPN dialog is shown, startup stops here: no init request
                        // is sent and onInitComplete is never posted.
                        if (showVpnEnabledDialog(true)) return;
                        // The networking library gets a client with 5-second connect, read and
                        // write timeouts, so a dead domain fails fast and the next one is tried.
                        OkHttpClient httpClient = new OkHttpClient().newBuilder().connectTimeout(5L, TimeUnit.SECONDS).readTimeout(5L, TimeUnit.SECONDS).writeTimeout(5L, TimeUnit.SECONDS).build();
                        AndroidNetworking.initialize(MainActivity.this, httpClient);
                        fetchInitData(nextDomain());
                    });
                }
            }, 1500);
        }

        // On launches after the first, the AppUnitId stored from an earlier response is available
        // here. The AdMob setup then starts before the new response arrives.
        if (!adsInitialized) initAdMobAppId();
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkAppUpdate();
    }
    @Override
    protected void onDestroy() {
        appVisible = false;
        lifecycleState = "pause";
        Log.e("========>", "onDestroy");
        i7.b_2.c(this);
        N();
        // Dialogs still showing are dismissed before the activity is destroyed, so their windows
        // do not outlive it.
        try {
            if (connectionDialog != null && connectionDialog.isShowing())
                connectionDialog.dismiss();
            }catch (Exception e){}
            try {
                if (disconnectDialog != null && disconnectDialog.isShowing())
                    disconnectDialog.dismiss();
            } catch (Exception e) {

        }

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleState = "pause";
        // Leaving while the checker dialog is open tears the connection down, unless an
        // interstitial was shown, which is what covers the screen in that case.
        if (connectionDialog != null && connectionDialog.isShowing()) {
            Log.e("------>", interstitialShown+"::::");
            if (!interstitialShown) {
                stopVpn();
                try { XD_TUNNEL.getInstance().stopTunnel(); } catch (Exception e) { }
                try {connectionDialog.dismiss();}catch (Exception e){}
                hideToast();
            }
        }
        // A connection still in progress is stopped on pause once the open_app preference is above
        // 2.
        if (connectionState.equals("connecting") && settings.prefs.getInt("open_app", 0) > 2) {
            stopVpn();
            try {
                XD_TUNNEL.getInstance().stopTunnel();
            }catch (Exception e){}
        }
    }

    @Override
    public void onRequestPermissionsResult(int req, String[] perm, int[] res) {
        super.onRequestPermissionsResult(req, perm, res);
        if(req == 112) {
            // A grant resets the denial count. A denial, or an empty result from an interrupted
            // request, adds one to it.
            if (res.length>0 && res[0] == PackageManager.PERMISSION_GRANTED) {
                settings.prefsEditor.putInt("deny_POST_NOTIFICATIONS", 0).apply();
            }else {
                settings.prefsEditor.putInt("deny_POST_NOTIFICATIONS", settings.prefs.getInt("deny_POST_NOTIFICATIONS", 0) + 1).apply();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appVisible = true;
        Log.e("========>", "onResume");
        lifecycleState = "resume";
        // This completes a disconnect that disconnectIfResumed deferred because the screen was
        // paused when its 20-second timer fired.
        if (disconnectPending) {
            disconnectPending = false;
            stopVpn();
            try {
                XD_TUNNEL.getInstance().stopTunnel();
            } catch (Exception e) { }
            setDisconnected();
            disconnectDialog.dismiss();
            showInterstitialWithDelay(0);
        }
        int version = Build.VERSION.SDK_INT;
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // Layout flags let content draw behind the status bar. From API 23 the light-status-bar
        // flag is added so icons stay readable over the transparent bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );

        if (version >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // State is rebuilt from live VPN status on each resume, which also covers a connection
        // that completed while the screen was hidden.
        if (isVpnConnected()) {
            setConnected();
        } else if (isVpnRunning()) {
            setConnecting();
        } else {
            setDisconnected();
        }
        resumeCount++;
        // Example: with maxResumes 10, the tenth resume of this instance restarts the process.
        if (resumeCount>=maxResumes) restartApp();
        if (version >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                requestNotificationPermission();
            }
        }
    }
    public String getAndroidId() {return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);}

    /**
     * The first argument picks the background. "success" and "warning" set an image, and any other
     * value keeps the previous one. The toast slides in from 500 px below and slides out after the
     * given milliseconds.
     */
    public void showToast(String str, int i, String str2, String str3) {
        toastLayout.setEnabled(true);
        toastLayout.setVisibility(View.VISIBLE);
        ImageView imageView = toastLayout.findViewById(R.id.IMG_bg);
        if (str.equals("success")) {
            imageView.setImageResource(R.drawable.toast_success);
        } else if (str.equals("warning")) {
            imageView.setImageResource(R.drawable.toast_warning);
        }
        ((TextView) toastLayout.findViewById(R.id.TXT_title)).setText(settings.translate(str2));
        ((TextView) toastLayout.findViewById(R.id.TXT_body)).setText(settings.translate(str3));
        toastLayout.setTranslationY(500f);
        toastLayout.animate().translationY(-100).setDuration(300).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                toastLayout.animate().translationY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {

                    }
                });
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideToastAnimated();
            }
        }, i);
    }

    public void prepareVpn(String which_vpn) {
        // Posted to the UI thread because startVpnService and other callers may run off it, and
        // the permission screen must be started from the activity.
        runOnUiThread(() -> requestVpnPermission(which_vpn));
    }
}
