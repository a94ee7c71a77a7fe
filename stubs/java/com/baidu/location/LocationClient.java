// Stand-in for the Baidu location SDK (not served by any registry): only the members this app calls.
// There is no positioning device: a started client reports nothing until a test feeds a fix.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final List<LocationClient> started = new ArrayList<LocationClient>();

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    public LocationClient(Context context) {
    }

    /** Test hook: hands the fix to every started client's listeners. */
    public static void feed(BDLocation location) {
        for (LocationClient client : new ArrayList<LocationClient>(started)) {
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(client.listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (!started.contains(this)) {
            started.add(this);
        }
    }

    public void stop() {
        started.remove(this);
    }
}
