// Stand-in for Play services' com.google.android.gms.wearable.WearableListenerService (not served):
// a Service whose binder b_2 is the project's WearableListenerStub. The stub hands data changes,
// messages and peer (dis)connections to b_2, which passes them on to the service.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import wearable.ipc.WearableListener;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.internal.ai;
import com.google.android.gms.wearable.internal.al;

public abstract class WearableListenerService extends Service {

    private b_2 binder;

    public void onDataChanged(DataHolder dataEvents) {
    }

    public void onMessageReceived(ai message) {
    }

    public void onPeerConnected(al peer) {
    }

    public void onPeerDisconnected(al peer) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new b_2();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class b_2 extends WearableListener.WearableListenerStub {
        public void a(DataHolder dataEvents) {
            onDataChanged(dataEvents);
        }

        public void a(ai message) {
            onMessageReceived(message);
        }

        public void a(al peer) {
            onPeerConnected(peer);
        }

        public void b(al peer) {
            onPeerDisconnected(peer);
        }
    }
}
