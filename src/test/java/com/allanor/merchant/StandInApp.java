package com.allanor.merchant;

import android.content.Context;

import app.network.api.ServiceFactory;

import java.nio.file.Paths;

import walletserver.WalletServer;

/**
 * The app as the tests run it: before EotWalletApplication starts, a fresh stand-in server is
 * started on a free port and the developer-options setting points the app at it.
 */
public class StandInApp extends EotWalletApplication {
    public static WalletServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = new WalletServer(WalletServer.readSeed(Paths.get("stubs/server/seed.json")));
            server.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("m_i_dev", true).putString("my_map", server.baseUrl()).commit();
        // the Retrofit client is built once per process with the first address it sees
        ServiceFactory.retrofit = null;
        super.onCreate();
    }
}
