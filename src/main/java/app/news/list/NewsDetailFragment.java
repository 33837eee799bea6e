/*
 * Shows the cached news list as swipeable pages. NewsPagerAdapter inflates each page empty, and a
 * NewsLoadTask for that page fetches the full article and hands it back to bindNews, which fills
 * the title, author, date and a WebView. A link tapped in that WebView is either downloaded by
 * FileDownloadTask and opened through a chooser, or passed straight to another app, depending on a
 * resource flag. The pager count, the list and the current item all come from MapDataCache.news,
 * which PageChangeListener and NewsLoadTask also update. onCreateView must run before
 * onActivityCreated, because the latter configures the pager it finds.
 */
package app.news.list;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.actionbarsherlock.app.SherlockFragment;

import app.data.MapDataCache;
import app.data.remote.NewsDetailsLoadTask;

import it.zalledor.free2move.business.news.News;
import it.zalledor.temporealeataf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsDetailFragment extends SherlockFragment {
	public ViewPager viewPager;
	public NewsPagerAdapter adapter;
	
	/**
	 * Holds only the most recently started loader; every loader is also kept in newsLoaders so
	 * onDestroy can cancel each of them.
	 */
	public NewsDetailsLoadTask newsLoader;
	
	private final List<NewsDetailsLoadTask> newsLoaders = new ArrayList<NewsDetailsLoadTask>();
	
	/**
	 * Shared by every FileDownloadTask; a new download dismisses the previous spinner before
	 * showing its own, so at most one is on screen.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * Set from outside; PageChangeListener reports the settled page and the total count to it, and
	 * skips the call while it is null.
	 */
	public OnPageChangedListener pageListener;

	public interface OnPageChangedListener {
		public void onPageChanged(int position, int count);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		adapter = new NewsPagerAdapter();
		// The adapter is set before setCurrentItem, since the pager cannot move to a page without
		// one. indexOf gives -1 when news.current is not in the loaded list.
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(MapDataCache.getInstance().news.result.second.indexOf(MapDataCache.getInstance().news.current));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		adapter.notifyDataSetChanged();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the pager found here is the one onActivityCreated later
		// configures.
		View v = inflater.inflate(R.layout.base_view_pager, null);
		viewPager = (ViewPager) v.findViewById(R.id.base_view_pager);
		
		return v;
	}
	
	public class NewsPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
			
		public NewsDetailFragment getFragment() {
			return NewsDetailFragment.this;
		}
		
		@Override
		public int getCount() {
			// The count is result.first, which can be larger than the loaded list, so
			// instantiateItem has to handle positions past its end.
			return MapDataCache.getInstance().news.result.first;
		}
	
		public void bindNews(View view, News news) {
			((TextView) view.findViewById(R.id.news_details_view__title)).setText(news.getTitle());
			// Wraps the body in a page with zero margin and padding; %1$s is replaced with
			// news.getCategory() below.
			String formatHtml = "<html><head>" +
					"<style>body,html {margin:0;padding:0;}</style>" +
					"</head><body>%1$s</body></html>";
			
			WebView webView = ((WebView) view.findViewById(R.id.news_details_view__content));
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from loading the link itself. The resource
					// flag picks between downloading the file here and handing the URL to another
					// app.
					if(getActivity().getResources().getBoolean(R.bool.parameters__download_in_web_view))
						new FileDownloadTask().execute(new String[] {url});
					else {
		               	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		               	startActivity(intent);
					}
					
					return true;
				}
			});
			// Inline HTML with a null base URL, declared as utf-8.
			webView.loadDataWithBaseURL(null, String.format(formatHtml, news.getCategory()),  "text/html", "utf-8", null);
			
			((TextView) view.findViewById(R.id.news_details_view__author)).setText(news.getAuthor());
			((TextView) view.findViewById(R.id.news_details_view__creation)).setText(DateFormat.getDateInstance(DateFormat.SHORT).format(news.getStartDate()));
			
			((WebView) view.findViewById(R.id.news_details_view__content)).setBackgroundColor(Color.TRANSPARENT);
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	
		/** The page is inflated at once and NewsLoadTask loads its article (by id from News), binds it and adds it. */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getActivity().getLayoutInflater().inflate(R.layout.news_details_view, container, false);
			app.map.AppState state = app.map.AppState.getInstance(getActivity());
			// A position beyond the loaded list is passed a null news id rather than failing on
			// get.
			newsLoader = new NewsLoadTask(this, position < MapDataCache.getInstance().news.result.second.size() ? MapDataCache.getInstance().news.result.second.get(position).getId() : null,
					state.getCurrentCity().location, state.getCurrentCity().getService(app.data.ServiceNames.news).url, getResources().getBoolean(R.bool.parameters__use_post_method),
					app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)), page, container, position);
			// Every loader is recorded so onDestroy can cancel all those still running, not only
			// the latest.
			newsLoaders.add(newsLoader);
			newsLoader.execute();
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object, so a page matches only the exact view
			// returned by instantiateItem.
			return view == (View) object;
		}
	
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
	
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			
		}

		public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {
			/**
			 * file and url are written in doInBackground and read back in onPostExecute on the UI
			 * thread.
			 */
			private File file = null;
			private String url = null;

			@Override
			protected void onPreExecute() {
					// Runs on the UI thread before the download starts. It is dismissed in
					// onPostExecute and cancelled in onDestroy.
					if(progressDialog != null)
						progressDialog.dismiss();
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.global__loading));
					progressDialog.show();
					
					super.onPreExecute();
			}
			
			@Override
			public Boolean doInBackground(String... params) {
				// Downloaded files go into the shared public Downloads directory.
				File path = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS);
				boolean result = false;
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					url = params[0];

					HttpGet get = new HttpGet(url);

					HttpResponse response = client.execute(get);
					
					Header contentHeader = response.getFirstHeader("Content-Disposition");
					// Without a Content-Disposition header nothing is written and result stays
					// false, so onPostExecute falls back to opening the URL.
					if (contentHeader != null) {
						// The name is whatever follows the last '=' with the quotes removed: for
						// attachment; filename="report.pdf" the text after '=' is "report.pdf",
						// which becomes report.pdf.
						String filename = contentHeader.getValue().substring(contentHeader.getValue().lastIndexOf("=") + 1).replace("\"", "").trim();
						
						// keep only the last path component so the file stays in the download folder
						file = new File(path.getPath(), new File(filename).getName());
						
						//Saving
						HttpEntity entity = response.getEntity();
						FileOutputStream out = new FileOutputStream(file);
						// The stream is closed even when writeTo fails; the IOException then
						// reaches the outer catch and result stays false.
						try {
							entity.writeTo(out);
						} finally {
							out.close();
						}
					    result = true;
					}	
				} catch (IOException e) {
				} finally {
					// Releases the client's connections whether the request succeeded, threw or
					// had no header.
					client.getConnectionManager().shutdown();
				}
				return result;
			}
			
			@Override
			public void onPostExecute(Boolean result) {
				super.onPostExecute(result);

				// Dismissed here. onDestroy cancels it if it is still showing.
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
					
				if (result)
				{
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					 
					MimeTypeMap mim=MimeTypeMap.getSingleton();
					 
					//extension of the downloaded file
					String fileName = file.getPath().substring(file.getPath().lastIndexOf(".") + 1);
					 
					// The extension is the text after the last '.' of the full path:
					// /…/Download/report.pdf gives pdf, which MimeTypeMap maps to a MIME type. An
					// unknown extension yields null.
					String mimeType=mim.getMimeTypeFromExtension(fileName);
					 
					intent.setDataAndType(Uri.fromFile(file),mimeType);
					// FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the
					// user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					// A chooser lets the user pick the app; if none can handle it, the
					// ActivityNotFoundException is swallowed and nothing opens.
					Intent intentChoose = Intent.createChooser(intent, getActivity().getString(R.string.stop_point__real_time_open_file));
					try{
						startActivity(intentChoose);
					}
					catch(ActivityNotFoundException e)
					{
						
					}
				}
				else
				{
					// On a failed download the link is opened by URL instead, just as when
					// downloading in the WebView is turned off.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	               	startActivity(intent);
				}
			}
		}
		
	}


	@Override
	public void onDestroy() {
		// Cancels the loaders and closes the spinner so neither outlives the fragment.
		if(newsLoader != null)
			newsLoader.cancel(true);
		for (NewsDetailsLoadTask loader : newsLoaders)
			loader.cancel(true);
		
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.cancel();
	
		super.onDestroy();
	
	}
	
	public void showNoNetworkDialog() {
		try {
			// Close only cancels the dialog, and the positive button opens the system wireless
			// settings. Any exception while building or showing it is printed and no dialog
			// appears.
			androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert_F2m);
			alert.setMessage(getString(R.string.global__no_network_connection));
			alert.setNegativeButton(R.string.global__close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alert.setPositiveButton(R.string.global__wireless_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					});
			alert.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
