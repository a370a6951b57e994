/*
 * Holds a remote service, a local store and a config given at construction, plus a Handler on the
 * main looper for posting work to the UI thread. It defines no methods beyond its constructor.
 */
package app.presenter;

import android.os.Handler;
import android.os.Looper;

import image.options.AppConfig;

import store.LocalStore;

import remote.RemoteService;

public final class RepositoryPresenter {
    private final RemoteService apiClient;
    private final LocalStore store;
    private final AppConfig settings;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RepositoryPresenter(RemoteService remoteService, LocalStore localStore, AppConfig settings) {
        this.apiClient = remoteService;
        this.store = localStore;
        this.settings = settings;
    }
}
