/*
 * Builds a line description from the JSON text held in a source parameter. parse fills the name,
 * id and real-time flag, then returns the same object so the calls can be chained.
 */
package app.usernotification;

import app.data.Region;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LineDescriptor {
		public String name;
		public int id;
		public Boolean realTimeSupported;
		public Region.Source.Param source;
		
		public LineDescriptor(Region.Source.Param source) {
			this.source = source;
		}
		
		public LineDescriptor parse() throws JSONException {
			JSONObject jsonLine = new JSONObject(source.value);
			// The name key is chosen by whether the default locale's language, displayed in
			// English, is Italian. A missing key yields "-".
			name = jsonLine.optString(Locale.getDefault().getDisplayLanguage(Locale.US).equals("Italian") ? "nit" : "nen", "-");
			// getInt throws JSONException when id is missing or not numeric, and parse passes it
			// on.
			id = jsonLine.getInt("id");
			realTimeSupported = jsonLine.optBoolean("lid", false);
			
			return this;
		}
	}
