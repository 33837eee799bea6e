// Stand-in for Play services' com.google.android.gms.drive.events.DriveEventService (not served): a
// Service whose binder c_2 is the project's EventCallbackStub. The stub hands each OnEventResponse
// to c_2.a, which passes its change or completion event on to the service.
package com.google.android.gms.drive.events;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.drive.internal.EventCallback;

import com.google.android.gms.drive.internal.OnEventResponse;

public abstract class DriveEventService extends Service {

    private c_2 binder;

    public void onChange(ChangeEvent event) {
    }

    public void onCompletion(CompletionEvent event) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new c_2();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class c_2 extends EventCallback.EventCallbackStub {
        // Event type 1 carries a change event, type 2 a completion event.
        public void a(OnEventResponse response) {
            if (response.c_4 == 1) {
                onChange(response.d);
            } else if (response.c_4 == 2) {
                onCompletion(response.e);
            }
        }
    }
}
