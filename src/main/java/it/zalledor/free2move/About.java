package it.zalledor.free2move;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.actionbarsherlock.view.Menu;

import app.map.BaseMapActivity;

import it.zalledor.temporealeataf.R;

import java.util.Calendar;

public class About extends BaseMapActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initActionBar();
		// substitute version number
		TextView txtVersion = (TextView) findViewById(R.id.about__version);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = packageInfo.versionName;
			boolean showVersion = getResources().getBoolean(R.bool.parameters__show_version);
			// A disabled flag or empty version hides the text but keeps its space (INVISIBLE); a
			// missing package below removes it entirely (GONE).
			if (!showVersion || version == null || version.equals("")) {
				txtVersion.setVisibility(View.INVISIBLE);
			} else {
				txtVersion.setText(String.format(getString(R.string.splash_screen__version), version));
			}
		} catch (PackageManager.NameNotFoundException e) {
			txtVersion.setVisibility(View.GONE);
			e.printStackTrace();
		}
		// substitute copyright year
		TextView txtCopyright = (TextView) findViewById(R.id.about__copyright);
		boolean showCopyright = getResources().getBoolean(R.bool.parameters__show_copyright);
		if (!showCopyright) {
			txtCopyright.setVisibility(View.GONE);
		} else {
			// The format string receives the current calendar year as its argument.
			txtCopyright.setText(String.format(getString(R.string.about__copyright), Calendar
					.getInstance().get(Calendar.YEAR)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true still shows the menu, but with nothing added it stays empty.
		return true;
	}

	@Override
	public void updateView() {
	}

	public void initActionBar() {
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Show Term of Use
	 * 
	 * @param view
	 */
	public void onTermOfUseClick(View view) {
		try {
			String text0 = getString(R.string.term_of_use__conditions);
			String header1 = getString(R.string.disclaimers__header);
			String text1 = getString(R.string.disclaimers__conditions);
			String header2 = getString(R.string.copyright__header);
			String text2 = getString(R.string.copyright__conditions);
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);
			builder.setTitle(R.string.term_of_use__header);
			// Sections are joined with <br /> tags because Html.fromHtml collapses plain line
			// breaks; the result is text0, a blank line, header1 and text1, a blank line, then
			// header2 and text2.
			builder.setMessage(Html.fromHtml(text0 + "<br /><br />" + header1 + "<br />" + text1 + "<br /><br />"
					+ header2 + "<br />" + text2));
			builder.setNegativeButton(R.string.global__close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			Dialog d = builder.create();
			d.show();
			// Make the textview clickable. Must be called after show()
			TextView message = (TextView) d.getWindow().findViewById(android.R.id.message);
			if (message != null) {
				message.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} catch (Exception e) {
			// Any failure building or showing the dialog is only logged, leaving the screen as it
			// was.
			e.printStackTrace();
		}
	}
}
