/*
 * Exercises the main screen's controls and sheets. Tests click views, write prefs or call
 * MainActivity's private methods by reflection. They check the outcome in prefs, view visibility,
 * the latest dialog or toast, and the next started intent. Most tests begin with startMain; those
 * about the custom native card, the permission prompt, back presses, the toast table and resume
 * counting begin with startApp.
 */
package com.xd.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.clownvpn.xdfree.R;
import com.willy.ratingbar.ScaleRatingBar;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Protocol, language, menu, rate, update, ads, and the screen's small rules. */
public class ScreenTest extends AppTest {

    /**
     * The types must match the declared parameters exactly. For example, checkForUpdate is looked
     * up with Boolean.class, not boolean.class, for its second parameter.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = MainActivity.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(activity, args);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void protocolChoiceIsSavedAndRefusedWhileTunnelUp() throws Exception {
        startMain();
        activity.findViewById(R.id.XD_TUNNEL_RadioBtn).performClick();
        // The choice is stored under VpnType as soon as the button is tapped.
        assertEquals("xd_tunnel", prefs().getString("VpnType", ""));
        useServers(s -> { }, 1);
        connect();
        // With the tunnel connected, picking another protocol is refused by a toast, and both the
        // stored type and the checked button stay on xd_tunnel.
        activity.findViewById(R.id.XD_RAY_RadioBtn).performClick();
        assertEquals("Disconnect VPN and Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals("xd_tunnel", prefs().getString("VpnType", ""));
        assertTrue(((RadioButton) activity.findViewById(R.id.XD_TUNNEL_RadioBtn)).isChecked());
    }

    @Test
    public void protocolButtonsFollowTheEnabledFlags() throws Exception {
        startMain();
        assertEquals(View.VISIBLE, visibility(R.id.XD_SH_RadioBtn));
        // updateVpnTypeVisibility reads the global_enable flags again on each call, so it is
        // called after every prefs change; the assertions pin which button each set of flags hides
        // and that a hidden button is unchecked.
        prefs().edit().putBoolean("global_enable_xd_sh", false).putBoolean("global_enable_xd_ray", false).commit();
        call("updateVpnTypeVisibility", new Class<?>[0]);
        assertEquals(View.GONE, visibility(R.id.XD_TUNNEL_RadioBtn));
        prefs().edit().putBoolean("global_enable_xd_tunnel", false).commit();
        call("updateVpnTypeVisibility", new Class<?>[0]);
        assertEquals(View.GONE, visibility(R.id.XD_SH_RadioBtn));
        assertFalse(((RadioButton) activity.findViewById(R.id.XD_SH_RadioBtn)).isChecked());
    }

    @Test
    public void languageSheetSavesChoiceAndRestarts() throws Exception {
        startMain();
        click(R.id.linearLayoutLanguage);
        Dialog sheet = dialog();
        LinearLayout list = (LinearLayout) ((ScrollView) sheet.findViewById(R.id.scrollView)).getChildAt(0);
        // The stored lang_list yields two rows. Tapping the first only closes the sheet without a
        // restart. Tapping the second stores fa, finishes the activity and starts MainActivity
        // again.
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(activity.isFinishing());
        click(R.id.linearLayoutLanguage);
        ((LinearLayout) ((ScrollView) dialog().findViewById(R.id.scrollView)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("fa", prefs().getString("lang", ""));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void translateFallsBackToTheKey() throws Exception {
        startApp();
        // A key missing from the table comes back unchanged. With fa, Connect maps to its Persian
        // text. A language with no entries, here de, falls back to the key.
        assertEquals("Unknown key", activity.settings.translate("Unknown key"));
        prefs().edit().putString("lang", "fa").commit();
        assertEquals("اتصال", activity.settings.translate("Connect"));
        prefs().edit().putString("lang", "de").commit();
        assertEquals("Connect", activity.settings.translate("Connect"));
        prefs().edit().putString("lang", "fa").commit();
        LinearLayout form = new LinearLayout(activity);
        EditText noHint = new EditText(activity);
        EditText hinted = new EditText(activity);
        hinted.setHint("Connect");
        form.addView(noHint);
        form.addView(hinted);
        // translateViews walks the layout and translates hints: an EditText with no hint keeps a
        // null hint, while one whose hint is a known key gets the translation.
        activity.settings.translateViews(form);
        assertNull(noHint.getHint());
        assertEquals("اتصال", hinted.getHint().toString());
    }

    @Test
    public void menuNotificationShareAndPrivacy() throws Exception {
        startMain();
        click(R.id.linearMenu);
        clickIn(dialog(), R.id.parent_notification);
        // Each menu entry opens its own sheet, so dialog() is read again after every click. The
        // notification entry shows the stored notification text.
        assertEquals(prefs().getString("notification", null), text(dialog(), R.id.TXT_content));

        click(R.id.linearMenu);
        clickIn(dialog(), R.id.parent_share);
        clickIn(dialog(), R.id.linear_DownloadLink);
        // The share is sent through a chooser, so the real intent is the started one's
        // EXTRA_INTENT. Its text is share_content, a line of ===, then share_url.
        Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(prefs().getString("share_content", "") + "\n===\n" + prefs().getString("share_url", ""),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // sourceDir is pointed at the build's package file before the APK share; the stream Uri
        // must come from the app's provider authority and end in xdvpn.apk.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = "target/app.ap_";
        click(R.id.linearMenu);
        clickIn(dialog(), R.id.parent_share);
        clickIn(dialog(), R.id.linear_ApkFile);
        Uri apk = ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.clownvpn.xdfree.provider", apk.getAuthority());
        assertTrue(apk.getPath().endsWith("/xdvpn.apk"));

        click(R.id.linearMenu);
        clickIn(dialog(), R.id.parent_share);
        clickIn(dialog(), R.id.linear_PlayStoreLink);
        sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.clownvpn.xdfree"));

        click(R.id.linearMenu);
        clickIn(dialog(), R.id.parent_privacy);
        // The privacy entry opens the stored privacy_url as the started intent's data.
        assertEquals(prefs().getString("privacy_url", ""), nextStarted().getDataString());
    }

    @Test
    public void rateSheetAfterCheckerAndItsThreeOutcomes() throws Exception {
        startMain();
        useServers(s -> { }, 1);
        connect();
        // The rate sheet follows once the checker sheet closes after 17 s, as the stored prefs
        // allow it.
        idleFor(17);
        Dialog rate = dialog();
        ScaleRatingBar bar = rate.findViewById(R.id.ratingBar);
        assertNotNull(bar);
        // Sending with no stars is refused by a toast. Five stars stores rate and opens the Play
        // listing while the sheet stays open. Three stars shows a thank-you toast and closes the
        // sheet.
        clickIn(rate, R.id.bt_send_review);
        assertEquals("Choose Rate On Stars Between 1 to 5", ShadowToast.getTextOfLatestToast());
        bar.setRating(5);
        clickIn(rate, R.id.bt_send_review);
        assertTrue(prefs().getBoolean("rate", false));
        assertEquals("https://play.google.com/store/apps/details?id=com.clownvpn.xdfree", nextStarted().getDataString());
        assertTrue(rate.isShowing());
        bar.setRating(3);
        clickIn(rate, R.id.bt_send_review);
        assertEquals("Thanks :(", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());

        // With rate now true, the checker's dismiss listener shows nothing new, so the latest
        // dialog is still the closed rate sheet.
        new ConnectionCheckerDismissListener(activity).onDismiss(null);
        assertSame(rate, dialog());
    }

    @Test
    public void updateSheetForcedOrNotAndPlayUpdateResults() throws Exception {
        startMain();
        Class<?>[] types = {int.class, Boolean.class, String.class};
        // With false, the update sheet can be cancelled and its button opens the given link; with
        // true, it cannot be cancelled.
        call("checkForUpdate", types, 2, false, "https://example.com/update");
        assertTrue(shadowOf(dialog()).isCancelable());
        clickIn(dialog(), R.id.BTN_update);
        assertEquals("https://example.com/update", nextStarted().getDataString());
        call("checkForUpdate", types, 2, true, "https://example.com/update");
        assertFalse(shadowOf(dialog()).isCancelable());

        // Results for request code 124 become toasts. RESULT_CANCELED asks for the update.
        // RESULT_OK, which is -1, reports success with its code. Any other code, here 1, reports
        // failure.
        activity.onActivityResult(124, Activity.RESULT_CANCELED, null);
        assertEquals("Please Update to latest version", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(124, Activity.RESULT_OK, null);
        assertEquals("Update success! Result Code: -1", ShadowToast.getTextOfLatestToast());
        activity.onActivityResult(124, 1, null);
        assertEquals("Update Failed! Result Code: 1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsLoadShowAndStayGated() throws Exception {
        startMain();
        // After the start, the native ad view is shown and an interstitial is already loaded.
        assertEquals(View.VISIBLE, visibility(R.id.admobNativeAd));
        assertNotNull(activity.interstitialAd);

        // A unit id of the text "null" means no ad: the native view is hidden and the loaded
        // interstitial is dropped.
        activity.showNativeAd("null");
        idleFor(1);
        assertEquals(View.GONE, visibility(R.id.admobNativeAd));
        prefs().edit().putString("InterstitialUnitId", "null").commit();
        activity.showInterstitial(true);
        idleFor(1);
        assertNull(activity.interstitialAd);

        // A unit id in the usual form with ShowAds_WhenVpnDisabled false and no tunnel up still
        // loads no interstitial.
        prefs().edit().putString("InterstitialUnitId", "ca-app-pub-1/2").putBoolean("ShowAds_WhenVpnDisabled", false).commit();
        activity.showInterstitial(true);
        idleFor(1);
        assertNull(activity.interstitialAd);
    }

    @Test
    public void customFullScreenAdHiddenOnceItsIdIsStored() throws Exception {
        startMain();
        // show_custom_ads makes showInterstitial show the custom full-screen sheet. Cancelling it
        // stores CustomAds_full_id under block_ads_full in MyPref, so the next call opens no new
        // dialog.
        prefs().edit().putBoolean("show_custom_ads", true).commit();
        activity.showInterstitial(true);
        idleFor(1);
        Dialog ad = dialog();
        assertNotNull(ad.findViewById(R.id.img_ads_full));
        clickIn(ad, R.id.cancel_ads_full);
        assertEquals(prefs().getString("CustomAds_full_id", ""),
                activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("block_ads_full", ""));
        activity.showInterstitial(true);
        idleFor(1);
        assertSame(ad, dialog());
    }

    @Test
    public void customNativeCardOnLaterLaunch() throws Exception {
        // These prefs are written before startApp so the launch itself reads them. The card opens
        // CustomAds_native_url, and its close control hides it.
        prefs().edit().putString("AppUnitId", "ca-app-pub-1~1").putBoolean("show_custom_ads_native", true)
                .putString("CustomAds_native_url", "https://example.com/").commit();
        startApp();
        assertEquals(View.VISIBLE, visibility(R.id.custom_native_ads));
        click(R.id.custom_native_ads);
        assertEquals("https://example.com/", nextStarted().getDataString());
        click(R.id.linearLayout_close_ads_custom);
        assertEquals(View.GONE, visibility(R.id.custom_native_ads));
    }

    @Test
    public void notificationPermissionStopsAfterTwoDenials() throws Exception {
        startApp();
        // The first launch asks with request code 112. After one denial, a resume asks again.
        // After a second denial, a resume asks no more, so the last request stays the same object.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(112, asked.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(112, asked.requestedPermissions, denied);
        controller.pause().resume();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertFalse(again == asked);
        activity.onRequestPermissionsResult(112, asked.requestedPermissions, denied);
        controller.pause().resume();
        assertSame(again, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        startApp();
        // The first press only shows a toast. After 3 s that window has passed, so the next press
        // shows the toast again, and only a press right after it finishes the activity.
        activity.onBackPressed();
        assertEquals("click back again to exit", ShadowToast.getTextOfLatestToast());
        idleFor(3);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastShowsItsKindAndHidesOnTap() throws Exception {
        startMain();
        // The background follows the kind, here warning, and a tap on the toast hides it.
        activity.showToast("warning", 5000, "ERROR", "Try Again Click Connect");
        ImageView bg = activity.findViewById(R.id.IMG_bg);
        assertEquals(R.drawable.toast_warning, shadowOf(bg.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(R.id.xd_toast));
        click(R.id.xd_toast);
        idleFor(1);
        assertEquals(View.GONE, visibility(R.id.xd_toast));
    }

    @Test
    public void tenthResumeRestartsTheApp() throws Exception {
        startApp();
        // setup gave the first resume and the loop adds eight more, reaching nine. The tenth must
        // end the process after starting MainActivity in a new task.
        for (int i = 2; i < 10; i++) controller.pause().resume();
        assertThrows(Exit.class, () -> controller.pause().resume());
        assertTrue((nextStarted().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
