/*
 * Runs as a started service. Its receiver, registered in onCreate and removed in onDestroy, checks
 * the active network on each connectivity broadcast. It picks one event id, stores the network
 * type name only when connected, and hands the event to whichever of two named listeners is
 * registered in ListenerRegistry.
 */
package isz.io.horse.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.util.PreferenceStore;

/**
 * Watches connectivity: tells MainActivity and NewSearchActivity "type_network_error" when the
 * network goes and "TYPE_NETWORK_OK" when it comes back, and keeps the network type's name in
 * "category_token"/"string_network_type" for the device info header.
 */
public class NetworkStateService extends Service {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Defaults to the error event, so having no active network, or one not yet connected,
            // is reported as lost.
            String event = "type_network_error";
            if (info != null && info.isConnected()) {
                event = "TYPE_NETWORK_OK";
                // The stored type name is overwritten only on connect, so after a loss it still
                // holds the last connected type.
                new PreferenceStore(context, "category_token").putString("string_network_type", info.getTypeName());
            }
            for (String flag : new String[]{"MainActivity", "NewSearchActivity"}) {
                EventListener listener = ListenerRegistry.getInstance().getListener(flag);
                // Listeners are looked up anew on each broadcast, so a screen not registered at
                // that moment is skipped; the args passed are always null.
                if (listener != null) listener.onEvent(event, null);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
