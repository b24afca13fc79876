/*
 * Adapts a list of business entries into list rows showing title, summary and address, plus a
 * location button. Rows are recycled through a view holder kept in the view's tag. The button
 * shows only when both coordinates are present and non-empty. Tapping it passes the coordinates
 * and title to JSInterface.mapSearch, or shows an error toast when they are missing or the call
 * throws.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.BusinessBaseAdapter;
import com.draleto.gzxhs.lib.entity.BusinessEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;

import java.util.ArrayList;

public class MailAdapter extends BusinessBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	
	public MailAdapter(Context c, ArrayList<BusinessEntity> items) {
		context = c;
		mInflater = LayoutInflater.from(context);
		
		// The list reference is kept as given, so the adapter reads whatever that list holds at
		// each call.
		businessList = items;
	}

	public int getCount() {
		return businessList.size();
	}

	public Object getItem(int position) {
		return businessList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so the view lookups run only
		// once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_malltype_item, parent, false);
			holder = new ViewHolder();
			holder.iv_address = (TextView)convertView.findViewById(R.id.mainAddress);
			holder.iv_summary = (TextView)convertView.findViewById(R.id.mailSummary);
			holder.iv_title = (TextView)convertView.findViewById(R.id.mailTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Any exception while binding is printed, and the row is still returned, possibly with
			// stale text.
			try {
				final BusinessEntity hotel = (BusinessEntity) businessList.get(position);
				
				holder.iv_title.setText(hotel.getTitle());
				holder.iv_summary.setText(hotel.getSummary());
				holder.iv_address.setText(hotel.getAddress());
				
				ImageButton btnLocation = (ImageButton)convertView.findViewById(R.id.btnLocation);
				// INVISIBLE keeps the button's space, so row layout does not shift. A coordinate
				// of only spaces still shows the button, but the click check below trims it and
				// falls to the toast.
				if((hotel.getLatitude()!=null) && (hotel.getLongitude()!=null) && (!hotel.getLatitude().equals("")) && (!hotel.getLongitude().equals("")))
					btnLocation.setVisibility(View.VISIBLE);
				else{
					btnLocation.setVisibility(View.INVISIBLE);
				}
				if (btnLocation != null) {
					// A new listener is set on every bind, so a recycled row captures the entry at
					// its current position.
					btnLocation.setOnClickListener(new View.OnClickListener() {
					  
						@Override  
					    public void onClick(View v) {  
								if((hotel.getLongitude()!=null)&&(hotel.getLatitude()!=null) ){
									if ((!hotel.getLongitude().trim().equals(""))&&(!hotel.getLatitude().trim().equals(""))){
										try{
											// Arguments go latitude first, then longitude, then
											// title.
											new JSInterface(context).mapSearch(hotel.getLatitude(), hotel.getLongitude(), hotel.getTitle());
											
										}catch(Exception ex){
											ex.printStackTrace();
											Toast.makeText(context, "定位错误，请刷新后再试！", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(context, "定位错误，请刷新后再试！", Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, "定位错误，请刷新后再试！", Toast.LENGTH_SHORT).show();
								}
					    } 
					});
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		return convertView;
	}
	 
	/**
	 * 与界面上每个对象一一对应保存
	 */
	class ViewHolder {
        public TextView iv_title;
        public TextView iv_summary;
        public TextView iv_address;
	}

}
