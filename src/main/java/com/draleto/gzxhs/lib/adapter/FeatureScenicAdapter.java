/*
 * Shows scenic spot rows with an image, a name, a summary, a browse count and a location button.
 * getView reuses recycled rows through a ViewHolder stored in the view tag and binds fields from
 * the news entity at that position. The location button checks that both coordinates parse as
 * numbers, then passes them with the name to JSInterface.mapSearch. If either is missing or not a
 * number, it shows an error toast.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;

import java.util.ArrayList;

public class FeatureScenicAdapter extends NewsBaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Keeps the given list by reference; getCount, getItem and getView all read it.
	 */
	public FeatureScenicAdapter(Context c, ArrayList<NewsEntity> items) {
		super();
		this.context = c;
		mInflater = LayoutInflater.from(context);
		this.newsList = items;
	}

	@Override
	public int getCount() {
		return this.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Any exception during binding is printed, and the row is returned with whatever fields were
	 * set before it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_tourtype_item,
					parent, false);

			holder = new ViewHolder();
			holder.jq_scenic = (ImageView) convertView.findViewById(R.id.tourImage);
			holder.jd_scenicName = (TextView) convertView.findViewById(R.id.tourParkName);
			holder.jd_scenicSumamary = (TextView) convertView.findViewById(R.id.tourParkDescription);
			holder.jd_scenicVisitCount = (TextView) convertView.findViewById(R.id.tourFavCounts);
			holder.jq_scenicTicket = (TextView) convertView.findViewById(R.id.tourTicketOrder);
			convertView.setTag(holder);
		} else

		{
			holder = (ViewHolder) convertView.getTag();

		}

		try {
			final NewsEntity scenic=newsList.get(position);

			holder.jd_scenicName.setText(scenic.getTitle());

			holder.jd_scenicSumamary.setText(scenic.getSummary());
		
			// The count is passed as a string; a bare int given to setText would be read as a
			// string resource id.
			holder.jd_scenicVisitCount.setText(String.valueOf(scenic.getBrowseCout()));
			
			ImageLoader.getIntence(context).loadImgaeView(scenic.getImageUrl(), holder.jq_scenic,false);
			
			final ImageButton btnLocation = (ImageButton) convertView.findViewById(R.id.btnLocation);
			
			// Guards against a layout that has no btnLocation, in which case the row gets no
			// location action.
			if (btnLocation != null) {
				btnLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(scenic.getLongitude()!=null && scenic.getLatitude()!=null && scenic.getLongitude().trim()!="" && scenic.getLatitude().trim()!=""){
							try {
								// The parsed values are discarded; parsing only makes a
								// non-numeric coordinate throw, which is caught and shown as the
								// error toast.
								Double.valueOf(scenic.getLongitude().trim()).doubleValue();
	    						Double.valueOf(scenic.getLatitude().trim()).doubleValue();
	    						
	    						final JSInterface js=new JSInterface(context);
	    						js.mapSearch(scenic.getLatitude(), scenic.getLongitude(), scenic.getTitle()); 
	    					
							}
	    					catch(Exception ex){
	    						ex.printStackTrace();
	    						Toast.makeText(context, "定位错误，请刷新后再试！",Toast.LENGTH_SHORT).show();
	    					}
						}else{
							Toast.makeText(context, "定位错误，请刷新后再试！",Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Re-tags the row with its holder so a later recycle finds it.
		convertView.setTag(holder);

		return convertView;
	}

	class ViewHolder {
		public ImageView jq_scenic;
		public TextView jd_scenicName;
		public TextView jd_scenicSumamary;
		public TextView jd_scenicVisitCount;
		public TextView jq_scenicTicket;
	}


}
