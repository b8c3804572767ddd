package com.quaberio.cn1diloti.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.quaberio.cn1diloti.R;
import com.quaberio.cn1diloti.ads.api.rest.Count;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the ads API, which tells which ad network spec to use. The request runs on a
 * background thread; its answer or its failure is handed over on the main thread.
 */
public class AdsApi {

    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * GETs the URL in R.string.ads_api_url and calls onResponse with its "ad_network", or onError
     * with the failure's message.
     */
    public static void askAdNetwork(final Context context,
                                    final Func<String, Void> onResponse,
                                    final Func<String, Void> onError) {
        final String url = context.getResources().getString(R.string.ads_api_url);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Func<String, Void> callback = onResponse;
                String param;
                try {
                    param = getCount(url).getAd_network();
                } catch (final Exception e) {
                    callback = onError;
                    param = e.getMessage();
                }
                final Func<String, Void> finalCallback = callback;
                final String finalParam = param;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finalCallback.call(finalParam);
                    }
                });
            }
        }, "ads api");
        thread.setDaemon(true);
        thread.start();
    }

    private static Count getCount(final String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            final Count count = new Gson().fromJson(reader, Count.class);
            // An empty body or one without the key would otherwise reach the parser as null.
            if (count == null || count.getAd_network() == null) {
                throw new IOException("no ad_network in the answer of " + url);
            }
            return count;
        } finally {
            connection.disconnect();
        }
    }
}
