/*
 * Turns a JSON array of notifications into list rows, each showing a title and an image that
 * Universal Image Loader fetches with one shared set of display options. setData swaps in the
 * array and asks the list to redraw. getView inflates a row only when no recycled view is offered,
 * and finds layouts and view ids by name at runtime. An entry without "content", "title" or
 * "image" goes to the catch branch.
 */
package vn.tormerex.game.sdk.mysoha;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationAdapter extends BaseAdapter{

	
	JSONArray mListNotification;
	Activity mActivity;
	LayoutInflater mInflater;
	
	
	
	public NotificationAdapter(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		// Built once and reused for every row; the stub drawable shows while an image loads, and
		// RGB_565 uses two bytes per pixel instead of four.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
        .displayer(new SimpleBitmapDisplayer())
		.showStubImage(mActivity.getResources().getIdentifier("ic_mysoha","drawable", mActivity.getPackageName()))
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}



	public void setData(JSONArray mListNotification)
	{
		this.mListNotification = mListNotification;
		// Passing null is allowed: getCount then reports 0, so getView is never reached with a
		// null array.
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return mListNotification == null ? 0 : mListNotification.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the JSON entry; callers get the entry from the row's tag
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	DisplayImageOptions mDisplayImageOptions ;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mActivity.getResources().getIdentifier("row_notify","layout", mActivity.getPackageName()), null);
		}
		
		
		try {
			JSONObject jsonObject = mListNotification.getJSONObject(position);
			// The tag is set before the fields are read, so a row whose title or image is missing
			// still carries its entry.
			convertView.setTag(jsonObject);
			String title = jsonObject.getJSONObject("content").getString("title").trim();
			String url_img = jsonObject.getJSONObject("content").getString("image");
			
			((TextView)convertView.findViewById(mActivity.getResources().getIdentifier("tv_title_notification","id", mActivity.getPackageName()))).setText(title);
			
			ImageLoader.getInstance().displayImage(url_img,((ImageView)convertView.findViewById(mActivity.getResources().getIdentifier("img_notification","id", mActivity.getPackageName()))), mDisplayImageOptions);
			
		} catch (Exception e) {
			e.printStackTrace();
			// A recycled row must not keep the previous entry's title and image.
			((TextView)convertView.findViewById(mActivity.getResources().getIdentifier("tv_title_notification","id", mActivity.getPackageName()))).setText("");
			ImageLoader.getInstance().displayImage(null,((ImageView)convertView.findViewById(mActivity.getResources().getIdentifier("img_notification","id", mActivity.getPackageName()))), mDisplayImageOptions);
		}
		return convertView;
	}

}
