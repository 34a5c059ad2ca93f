package com.jalravik.web.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.jalravik.device.Tablet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartCardWebActivityTest
{
    private WebInterface api;

    @Before
    public void setUp()
    {
        Tablet.install();
        SmartCardWebActivity activity = Robolectric.buildActivity(SmartCardWebActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.smartcard_web_view);
        assertEquals("file:///android_asset/www_sc_web/index.html", shadowOf(page).getLastLoadedUrl());
        api = (WebInterface) shadowOf(page).getJavascriptInterface("SmartCardWebAPI");
    }

    @Test
    public void pageOpensTheReaderAndGetsTheCardsAnswer()
    {
        api.openReader();
        Tablet.settle(200);
        assertEquals("Reader is opened", ShadowToast.getTextOfLatestToast());
        String answer = api.TransmitApduFromWeb("00 84 00 00 08");
        // GET CHALLENGE with Le 08: eight hex bytes, then status 90 00.
        assertTrue(answer, answer.matches("([0-9A-F]{2} ){8}90 00"));
        api.closeReader();
    }

    @Test
    public void secondApduKeepsTheChannelTheFirstOpened()
    {
        api.openReader();
        Tablet.settle(200);
        assertEquals("01 90 00", api.TransmitApduFromWeb("00 70 00 00 01"));
        // CLA 01 sends this SELECT on the channel opened just before (01 in the answer); it gets
        // 90 00 only while that channel stays open.
        assertEquals("90 00", api.TransmitApduFromWeb("01 A4 00 00 02 3F 00"));
    }

    @Test
    public void emptyApduIsRefused()
    {
        // This is refused before any reader is opened, and the returned text repeats the toast.
        assertEquals("Please enter APDU", api.TransmitApduFromWeb(""));
        assertEquals("Please enter APDU", ShadowToast.getTextOfLatestToast());
    }
}
