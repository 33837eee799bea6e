/*
 * Shows the questions of a user notification service as input rows and sends the answers, together
 * with the chosen object and a map position, to the city's insert source. onCreateView reads the
 * service and object from the arguments. It then either loads the questions with a
 * TrafficServiceTask or reuses the static cache when the same service was the last one loaded;
 * each question becomes a row tagged with its TrafficQueryResult. onResume puts cached answers
 * back into the rows by position and attaches change listeners, and collectAnswers rebuilds the
 * static answer array from the rows. The question cache, the answers and the last service id are
 * static, and they are cleared after each send.
 */
package app.usernotification;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.map.AppState;
import app.map.NetworkDialogFragment;
import app.data.NamedLatLng;
import app.map.task.service.QueryParam;
import app.map.task.service.TrafficQueryResult;
import app.map.task.service.TrafficRecord;
import app.map.task.service.TrafficServiceTask;
import app.gms.parcel.MapHelper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog which shows the questions of a user notification service and
 * sends the given answers.
 */
public class UserNotificationDialog extends NetworkDialogFragment {

	/**
	 * Subclasses replace this before calling onCreateView so that a different layout is inflated.
	 */
	public int layoutId = R.layout.user_notification;
	public View rootView;
	/**
	 * Lower bound for every numeric picker, shared by all instances.
	 */
	public static int minQuestionValue;
	public TrafficServiceTask questionsTask;
	public int serviceId;
	/**
	 * Service whose questions sit in cachedQuestions. It is reset to 0 after a send.
	 */
	public static int lastServiceId;
    public JSONObject sentPayload = null;
	public Thread sendThread;
	public static ArrayList<TrafficQueryResult> cachedQuestions;
	/**
	 * One answer per question row, in row order: entry i belongs to child i of the questions
	 * layout.
	 */
	public static QueryParam[] cachedAnswers = new QueryParam[0];

	/**
	 * Id and name of the reported object, taken from the arguments or the line spinner. A null
	 * value is sent as an empty string.
	 */
	public String objectId = null;
	public String objectName = null;
	
	public class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			onAnswerChanged(UserNotificationDialog.this);			
		}		
	}
	
	/**
	 * Every change listener comes through here, so each edit rebuilds the answer cache from all
	 * rows.
	 */
	public static void onAnswerChanged(UserNotificationDialog dialog) {
		dialog.collectAnswers();
	}

	public UserNotificationDialog() {
		new RefreshClickListener();
	}


	public static void sendNotification(UserNotificationDialog owner) {
            // The selected point of interest's position wins; without one, the current city's
            // location is used.
            NamedLatLng selectedPoi = AppState.getInstance(owner.getActivity()).selectedPoi;
			LatLng mapPoi = AppState.getInstance(owner.getActivity()).getCurrentCity().location;
			if (selectedPoi != null)
				mapPoi = selectedPoi.position;

			Date timestamp = new Date();			
			owner.collectAnswers();

			// The notification is sent only when there is an answer, one per shown question.
			if (cachedAnswers != null && cachedAnswers.length > 0) {
				// The answers are cloned before the static cache is replaced below.
				TrafficRecord notification = new TrafficRecord(owner.serviceId, owner.objectId != null ? owner.objectId : "", owner.objectName != null ? owner.objectName : "", timestamp, mapPoi.latitude, mapPoi.longitude, null, cachedAnswers.clone());

				// invalidate current data set
				lastServiceId = 0;
				cachedQuestions = null;
				// A zero-length array rather than null, because onResume reads its length.
				cachedAnswers = new QueryParam[0];
		
				String postUrl = AppState.getInstance(owner.getActivity()).getCurrentCity().findSource("UserNotificationInsert").url;
		        JSONObject json;
                try {
                    json = new JSONObject();
                    // The session value is the authentication password hashed with a time bucket,
                    // the same as in the other requests.
                    json.put("session", MapHelper.hashWithTimeBucket(owner.getString(R.string.parameters__authentication_password)));
                    json.put("notification", notification.toJson());

                    json.toString();

    		        Context context = owner.getActivity().getApplicationContext();
                    String successMessage = owner.getString(R.string.usernotification_sent);
                    String failureMessage = owner.getString(R.string.usernotification_not_sent);
                    // A main-looper handler lets the background thread post its toast to the UI
                    // thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    owner.sendThread = new SendNotificationThread(owner, postUrl, json, successMessage, failureMessage, handler, context);
                    owner.sendThread.start();
                    // The dialog closes as soon as the thread starts, without waiting for the
                    // reply.
                    owner.dismiss();               
		        } catch (JSONException e) {
					// If building the payload fails, the exception is printed and the dialog stays
					// open, although the caches have already been cleared.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}


	/**
	 * Builds one row per question according to its type: 1 is a numeric picker from
	 * minQuestionValue to 10 starting at 6, 2 is a yes-no toggle and 4 is free text. Any other
	 * type gets no row.
	 */
	public void addQuestionViews(ArrayList<TrafficQueryResult> questions) {
		LinearLayout questionsLayout = (LinearLayout) rootView.findViewById(R.id.user_notification__questions_layout);

		View questionView;
		for (TrafficQueryResult question : questions) {
			questionView = null;

			switch (question.type) {
			case 1:
				questionView = getActivity().getLayoutInflater().inflate(R.layout.user_notification_question_num, null);

				NumberPicker np = (NumberPicker) questionView.findViewById(R.id.user_notification_question_picker);
				np.setMinValue(minQuestionValue);
				np.setMaxValue(Long.valueOf(10).intValue());
				np.setValue(Long.valueOf(6).intValue());
				break;
			case 2:
				questionView = getActivity().getLayoutInflater().inflate(R.layout.user_notification_question_bool, null);
				break;
			case 4:
				questionView = getActivity().getLayoutInflater().inflate(R.layout.user_notification_question_text, null);
				break;
			}

			// Tagging the row with its question lets collectAnswers and onResume read the type and
			// id back from the view.
			if (questionView != null) {
				questionsLayout.addView(questionView);
				
				TextView feedbackText = (TextView) questionView.findViewById(R.id.user_notification_question_text);
				// A question without detail shows "-".
				feedbackText.setText(question.detail != null ? question.detail.query : "-");

				questionView.setTag(question);
			}
		}
		
		// The send button appears whenever the list is non-empty, even if no question type
		// produced a row; an empty list shows the no-questions text instead.
		if (questions.size() > 0)
			rootView.findViewById(R.id.user_notification__send_button).setVisibility(View.VISIBLE);
		else
			rootView.findViewById(R.id.user_notification_no_questions_text).setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutId, null);
		// On a single pane, the root gets a minimum width of 1000 pixels.
		if(!hasTwoPanes)
			rootView.setMinimumWidth(1000);
		
		
		LatLngBounds bounds = AppState.getInstance(getActivity()).getCurrentCity().bounds;

		
		// Fetches arguments from the bundle.
        Bundle bundle = getArguments();
        if (bundle != null) {
            serviceId = bundle.getInt("USER_NOTIFICATION_SERVICE_ID");
            objectId = bundle.getString("USER_NOTIFICATION_OBJECT_ID");
            objectName = bundle.getString("USER_NOTIFICATION_OBJECT_NAME");
        }
        
        // Questions are loaded when the service differs from the last one loaded or no cache
        // exists; otherwise rows are rebuilt at once from the cache.
        if (serviceId != lastServiceId || cachedQuestions == null) {
        	questionsTask = new TrafficServiceTask(bounds, AppState.getInstance(getActivity()).getCurrentCity().findSource("UserNotificationQuestionList").url, serviceId, Locale.getDefault().getDisplayLanguage(Locale.US), getResources().getBoolean(R.bool.parameters__use_post_method), MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password))) {
            
                @Override
    			public void onPostExecute(ArrayList<TrafficQueryResult> result) {
    				ArrayList<TrafficQueryResult> questions = (ArrayList<TrafficQueryResult>) result;
    				
    				// A null result leaves both the cache and the layout unchanged.
    				if (questions != null) {
    					String.format("Question onPostExecute");
    					// The cache is filled even if the dialog has closed, so reopening the same
    					// service skips the load.
    					lastServiceId = serviceId;
    					cachedQuestions = questions;

    					// The dialog may have been closed while the questions loaded.
    					if (getActivity() == null) return;
    					addQuestionViews(questions);
    					// Rows added after onResume get their change listeners now.
    					if (isResumed()) onResume();
    				} 			
    			}
            };
            questionsTask.execute();
        } else {
            addQuestionViews(cachedQuestions);
        }

        return rootView;
	}


    @Override
    public void onResume() {
        super.onResume();
                            
        LinearLayout questionsLayout = (LinearLayout) rootView.findViewById(R.id.user_notification__questions_layout);
        
        // Answers are restored only for the service they were collected for. Entry i goes to row
        // i, which relies on the rows being in the same order as when the answers were collected.
        if (serviceId == lastServiceId && cachedAnswers.length > 0) {
            for (int i = 0; i < questionsLayout.getChildCount(); i++) {
                View view = questionsLayout.getChildAt(i);
                
                TrafficQueryResult question = (TrafficQueryResult)view.getTag();
                QueryParam answer = cachedAnswers[i];
                                    
                switch (question.type) {
                case 1: //multi-value
                    NumberPicker np = (NumberPicker) view.findViewById(R.id.user_notification_question_picker);
                    np.setValue(Integer.valueOf(answer.value));
                    break;
                case 2: //yes-no
                    ToggleButton selectBtn = (ToggleButton) view.findViewById(R.id.user_notification_question_button);
                    // The toggle is checked when the stored text equals the localized "checked"
                    // string that collectAnswers writes.
                    selectBtn.setChecked(answer.value.equals(this.getString(R.string.usernotification_togglebutton_checked)));
                    break;
                case 4: //text
                    TextView editText = (TextView) view.findViewById(R.id.user_notification_question_textview);
                    editText.setText(answer.value);

                    break;
                }
            }
        }
        
        
        // Listeners are attached on every resume. The picker and toggle setters replace the
        // earlier listener, while addTextChangedListener adds one more each time.
        for (int i = 0; i < questionsLayout.getChildCount(); i++) {
            View view = questionsLayout.getChildAt(i);

            TrafficQueryResult question = (TrafficQueryResult)view.getTag();
            
            switch (question.type) {
            case 1: //multi-value
                NumberPicker np = (NumberPicker) view.findViewById(R.id.user_notification_question_picker);
                np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onAnswerChanged(UserNotificationDialog.this);
                    }
                });
                break;
            case 2: //yes-no
                ToggleButton selectBtn = (ToggleButton) view.findViewById(R.id.user_notification_question_button);
                selectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAnswerChanged(UserNotificationDialog.this);
                        
                    }
                });
                break;
            case 4: //text
                TextView editText = (TextView) view.findViewById(R.id.user_notification_question_textview);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        onAnswerChanged(UserNotificationDialog.this);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });
                break;
            }
        }
        
        // Collecting once here makes cachedAnswers match the rows even when the user changes
        // nothing, which both sendNotification and the next onResume rely on.
        collectAnswers();
    }


    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps the soft keyboard hidden when the dialog opens, even if it has text rows.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getDialog().setTitle(getString(R.string.usernotification__title));
		getDialog().setCanceledOnTouchOutside(true);

		// rootView already exists here because onCreateView runs before onActivityCreated.
		ImageButton sendButton = (ImageButton) rootView.findViewById(R.id.user_notification__send_button);
		sendButton.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				sendNotification(UserNotificationDialog.this);
			}
		});
	}
	

	/**
	 * Builds one QueryParam per row, in row order and keyed by the question id, then replaces the
	 * static array so its length equals the current row count. A type without a case keeps an
	 * empty answer.
	 */
	public final void collectAnswers() {
		LinearLayout questionsLayout = (LinearLayout) rootView.findViewById(R.id.user_notification__questions_layout);

		QueryParam[] params = new QueryParam[questionsLayout.getChildCount()];
		
		View view;
		for (int i = 0; i < questionsLayout.getChildCount(); i++) {
			view = questionsLayout.getChildAt(i);
			
			TrafficQueryResult question = (TrafficQueryResult)view.getTag();
			
			String answer = "";
			
			switch (question.type) {
			case 1: //multi-value
				NumberPicker np = (NumberPicker) view.findViewById(R.id.user_notification_question_picker);
				answer = String.valueOf(np.getValue());
				break;
			case 2: //yes-no
				ToggleButton selectBtn = (ToggleButton) view.findViewById(R.id.user_notification_question_button);
				// Yes-no answers are stored as the localized toggle strings, which onResume
				// compares against when restoring.
				answer = this.getString(selectBtn.isChecked() ? R.string.usernotification_togglebutton_checked : R.string.usernotification_togglebutton_unchecked);
				break;
			case 4: //text
				TextView editText = (TextView) view.findViewById(R.id.user_notification_question_textview);
				answer = String.valueOf(editText.getText());
				break;
			}
			
			params[i] = new QueryParam(question.id, answer);
		}
		cachedAnswers = params;
	}
}
