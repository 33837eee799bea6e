/*
 * Posts a notification payload away from the main thread and reports the outcome as a toast. run
 * records the send time for the dialog's service, stores the server's JSON reply on the dialog and
 * reads its SendNotificationResult flag. The message is then posted through the handler, which the
 * dialog builds on the main looper, so the toast appears on the UI thread.
 */
package app.usernotification;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import app.map.AppState;
import app.data.HttpClientUtil;
import app.gms.parcel.MapHelper;

import java.util.Date;

import org.json.JSONObject;

public class SendNotificationThread extends Thread {

	public final String url;
	public final JSONObject payload;
	public final String successMessage; 
	public final String failureMessage;
	public final UserNotificationDialog dialog;
	public final Handler handler;
	public final Context context;

	public SendNotificationThread(UserNotificationDialog owner, String url, JSONObject payload, String successMessage, String failureMessage, Handler handler, Context context) {
		super();
		this.dialog = owner;
		this.url = url;
		this.payload = payload;
		this.successMessage = successMessage;
		this.failureMessage = failureMessage;
		this.handler = handler;
		this.context = context;
	}
	
	public void run() {
    	Boolean returnValue = false;
    	
    	try {
    	    // The send time is recorded before the request, so it is kept even when the request
    	    // fails.
    	    AppState.getInstance(dialog.getActivity()).setNotificationSent(dialog.serviceId, new Date().getTime());
    	    dialog.sentPayload = HttpClientUtil.requestJson(this.url, this.payload);
    	    String.format("%s", dialog.sentPayload.toString());
    	    returnValue = dialog.sentPayload.getBoolean("SendNotificationResult");
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	finally {
    	    // Any exception leaves returnValue false, so a failed request, an unparsable reply and
    	    // a missing key all show the failure message.
    	    final String message = returnValue ? this.successMessage : this.failureMessage;
    	    this.handler.post(new Runnable() {    
	        	 @Override
		            public void run() {
	 				try {
	 					// Exceptions from showing the toast are caught and printed inside the
	 					// posted runnable.
	 					MapHelper.showCustomToast(context, message, Toast.LENGTH_SHORT);
	 				} catch (Exception e) {
	 					e.printStackTrace();
	 				}
		        }
		    });
    	}
	}
}
