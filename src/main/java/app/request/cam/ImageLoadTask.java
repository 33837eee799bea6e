/*
 * Downloads an image from url off the UI thread and decodes it into a Drawable. showLoading runs
 * on the UI thread before the download starts, and subclasses handle the result.
 */
package app.request.cam;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class ImageLoadTask extends AsyncTask<Void, Void, Drawable> {
    public Context context;
    public String url;

    public abstract void showLoading();

    public ImageLoadTask(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        showLoading();
        super.onPreExecute();
    }

    @Override
    public Drawable doInBackground(Void... params) {
        try {
            // The content is cast to InputStream; a missing or invalid url, or another content
            // type, throws, and the catches below turn that into null.
            InputStream in = (InputStream) new URL(url).getContent();
            try {
                return Drawable.createFromStream(in, "src");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } catch (IOException e) {
            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
