/*
 * Checks under Robolectric that building a DownloadClient fills the static httpClient and retrofit
 * fields, with a base URL equal to the download URL minus its file name, and that a second client
 * reuses that Retrofit.
 */
package com.zc.jwxsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {

    @Test
    public void setsUpSharedClientAndRetrofitOnce() {
        new DownloadClient("https://example.com/downloads/pack.zip", new File("pack.zip"));
        Retrofit retrofit = DownloadClient.retrofit;
        assertNotNull(DownloadClient.httpClient);
        assertEquals("https://example.com/downloads/", retrofit.baseUrl().toString());

        // Same folder with another file name: the assertSame below fails if a new Retrofit is
        // built for each download.
        new DownloadClient("https://example.com/downloads/other.zip", new File("other.zip"));
        assertSame(retrofit, DownloadClient.retrofit);
    }
}
