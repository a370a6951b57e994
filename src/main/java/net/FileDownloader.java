package net;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Downloads a file with OkHttp; the caller's Callback receives the response off the main thread.
 */
public class FileDownloader {
    private static FileDownloader instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void download(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
