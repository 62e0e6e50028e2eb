/*
 * Robolectric tests of the contact screen. The first test reaches Contact_Us from the main screen
 * and fakes a GPS fix. It then checks that the address opens a map route from that fix, and that
 * the Facebook link opens a web view with the given heading and URL. The second test turns every
 * location provider off and expects a dialog that leads to the location settings instead of a map.
 */
package com.mivebex.voicetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void directionsFromHereAndSocialPage() throws Exception {
        MainActivity main = TestHost.startMain();
        main.findViewById(R.id.contact_btn_id).performClick();
        // The contact screen is built from the intent the main screen's button started, so it sees
        // the same extras it would get in the app.
        Contact_Us contact = Robolectric.buildActivity(Contact_Us.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The location shadow must be set before the click, because the route is built from
        // whatever last fix the manager holds at that moment.
        ShadowLocationManager location = locations(contact);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-26.2041);
        here.setLongitude(28.0473);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        contact.findViewById(R.id.addrss_txt).performClick();
        Intent map = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The route's start is the faked fix and its end is a fixed point. The data string is used
        // as the failure message so a mismatch shows the whole URL.
        assertTrue(map.getDataString(), map.getDataString()
                .contains("saddr=-26.2041,28.0473&daddr=-25.741483,28.110586"));

        contact.findViewById(R.id.facebk).performClick();
        Intent open = shadowOf(contact).getNextStartedActivity();
        assertEquals(Facebook_Webview.class.getName(), open.getComponent().getClassName());
        Facebook_Webview page = Robolectric.buildActivity(Facebook_Webview.class, open).setup().get();
        // The page shows the Heading extra it was opened with as its title.
        assertEquals(open.getStringExtra("Heading"),
                ((TextView) page.findViewById(R.id.heading_tv_id)).getText().toString());
        assertTrue(open.getStringExtra("Link").startsWith("https://"));
        // The web view must load exactly the Link extra, and the check above requires that link to
        // use https.
        assertEquals(open.getStringExtra("Link"),
                shadowOf((WebView) page.findViewById(R.id.web_wv_id)).getLastLoadedUrl());
    }

    @Test
    public void locationOffShowsSettingsAlert() {
        // Built without an intent, because this test never uses the extras.
        Contact_Us contact = Robolectric.buildActivity(Contact_Us.class).setup().get();
        ShadowLocationManager location = locations(contact);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Both providers are off, so there is no source of a fix at all.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        contact.findViewById(R.id.addrss_txt).performClick();
        // With no provider, the click must not start a map.
        assertNull(shadowOf(contact).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click runs through the main looper, so the looper is idled before checking
        // what it started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(contact).getNextStartedActivity().getAction());
    }

    private static ShadowLocationManager locations(Context context) {
        // Gives the Robolectric shadow of the context's location manager, where providers and
        // fixes are faked.
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }
}
