/*
 * Switches one bookmark box between its loading and loaded states. showLoading shows the loading
 * panel and hides the image view. onPostExecute reverses that, then either fits the loaded
 * drawable to the box's container view and sets it on the image view, or shows the
 * image-not-available text when the result is null. In both state switches each view lookup is
 * null-checked, so a box layout without the loading panel or image view still gets through that
 * part.
 */
package app.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.AddressUtils;
import app.request.cam.ImageLoadTask;
import it.zalledor.temporealeataf.R;

/**
 * Loads a cam image into its bookmark box.
 */
public class CamImageLoadTask extends ImageLoadTask {

    /**
     * Supplies the Resources used to wrap the scaled image; the box's own views are all looked up
     * inside boxLayout.
     */
    public final BookmarksActivity listFragment;
	public final RelativeLayout boxLayout;

	
	public CamImageLoadTask(BookmarksActivity listFragment, Context context, RelativeLayout boxLayout) {
		super(context);
		this.listFragment = listFragment;
		this.boxLayout = boxLayout;
	}

	
	@Override
	public void showLoading() {
		if ((LinearLayout) boxLayout.findViewById(R.id.bookmark_cam_box__loading) != null) {
			((LinearLayout) boxLayout.findViewById(R.id.bookmark_cam_box__loading)).setVisibility(View.VISIBLE);
		}
		if ((ImageView) boxLayout.findViewById(R.id.bookmark_cam_box__cam_imgview) != null) {
			((ImageView) boxLayout.findViewById(R.id.bookmark_cam_box__cam_imgview)).setVisibility(View.GONE);
		}
	}


	@Override
	public void onPostExecute(Drawable result) {
		Drawable drawable = (Drawable) result;
		if ((LinearLayout) boxLayout.findViewById(R.id.bookmark_cam_box__loading) != null) {
            ((LinearLayout) boxLayout.findViewById(R.id.bookmark_cam_box__loading)).setVisibility(View.GONE);
        }
		if ((ImageView) boxLayout.findViewById(R.id.bookmark_cam_box__cam_imgview) != null) {
            ((ImageView) boxLayout.findViewById(R.id.bookmark_cam_box__cam_imgview)).setVisibility(View.VISIBLE);
        }
		TextView imgNotAvailable =
				(TextView) boxLayout.findViewById(R.id.bookmark_cam_box__image_not_available);
		// Unlike the state switches above, the image view and the not-available text are used here
		// without a null check, so both must exist in the box. A null result leaves the previous
		// image drawable in place and only reveals the text.
		if (drawable != null) {
			((ImageView) boxLayout.findViewById(R.id.bookmark_cam_box__cam_imgview)).setImageDrawable(
					new BitmapDrawable(listFragment.getResources(), AddressUtils.scaleDrawableToView(drawable,
							boxLayout.findViewById(R.id.bookmark_cam_box__container))));
			imgNotAvailable.setVisibility(View.GONE);
		} else {
			imgNotAvailable.setVisibility(View.VISIBLE);
		}
	}
	
}
