/*
 * Shows BusinessEntity items as phone-directory rows with a name, an address, an image, a phone
 * number, a dial button and a map button. Rows are recycled through a ViewHolder. Each bind sets
 * visibility from the entity's phone and coordinates and attaches listeners that pass the phone or
 * the coordinates to JSInterface.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.BusinessEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;

import java.util.ArrayList;

public class TourTelAdapter extends BusinessBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Kept only when the three-argument constructor is used; otherwise it stays null.
	 */
	private MainTopicEntity topic;

	public TourTelAdapter(Context c, ArrayList<BusinessEntity> items) {
		this.context = c;
		mInflater = LayoutInflater.from(this.context);
		this.businessList = items;
	}

	public TourTelAdapter(Context c, ArrayList<BusinessEntity> items,
			MainTopicEntity topic) {
		this.context = c;
		mInflater = LayoutInflater.from(this.context);
		this.businessList = items;
		this.topic = topic;
	}

	@Override
	public int getCount() {
		return businessList.size();
	}

	@Override
	public Object getItem(int position) {
		return businessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.infonode_telnumbertype_item, parent, false);
			holder = new ViewHolder();
			holder.jd_nameHotel = (TextView) convertView
					.findViewById(R.id.pricePlaceName);
			holder.jd_address = (TextView) convertView
					.findViewById(R.id.priceLocation);
			holder.jd_imageHotel = (ImageView) convertView
					.findViewById(R.id.imagePreview);
			holder.jd_telBtnDial = (Button) convertView
					.findViewById(R.id.telBtnDial);
			holder.jd_pricePlaceTelNumber = (TextView) convertView
					.findViewById(R.id.pricePlaceTelNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final BusinessEntity hotel = businessList.get(position);
			// Without a usable phone, the number text is set to GONE and gives up its space, while
			// the dial button is only INVISIBLE and keeps its place. Both are set again on every
			// bind so a recycled row matches its current item.
			if (hotel.getPhone() == null || hotel.getPhone().trim().equals("")) {
				holder.jd_pricePlaceTelNumber.setVisibility(View.GONE);
				holder.jd_telBtnDial.setVisibility(View.INVISIBLE);
			} else {
				holder.jd_pricePlaceTelNumber.setVisibility(View.VISIBLE);
				holder.jd_telBtnDial.setVisibility(View.VISIBLE);
			}
			holder.jd_nameHotel.setText(hotel.getTitle());
			holder.jd_address.setText(hotel.getAddress());
			holder.jd_pricePlaceTelNumber.setText(hotel.getPhone());
			ImageLoader.getIntence(context).loadImgaeView(hotel.getImageUrl(),
					holder.jd_imageHotel, false);

			// Looked up from the row each time rather than held in the ViewHolder.
			ImageButton btnLocation = (ImageButton) convertView
					.findViewById(R.id.btnLocation);

			// A null or blank latitude or longitude hides the map button for this row.
			if (hotel.getLatitude() == null || hotel.getLongitude() == null
					|| hotel.getLatitude().equals("") || hotel.getLongitude().equals("")) {
				btnLocation.setVisibility(View.INVISIBLE);
			} else {
				btnLocation.setVisibility(View.VISIBLE);
			}

			if (btnLocation != null) {
				btnLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// This check trims, unlike the visibility check above, so coordinates made
						// only of spaces show the button but produce the error toast.
						if (hotel.getLongitude() != null
								&& hotel.getLatitude() != null
								&& !hotel.getLongitude().trim().equals("")
								&& !hotel.getLatitude().trim().equals("")) {
							// A failing mapSearch is printed and gets the same toast as missing
							// coordinates.
							try {
								new JSInterface(context).mapSearch(
										hotel.getLatitude(),
										hotel.getLongitude(), hotel.getTitle());
							} catch (Exception ex) {
								ex.printStackTrace();
								Toast.makeText(context, "定位错误，请刷新后再试！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "定位错误，请刷新后再试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			// Replaced on every bind; the listener holds the final entity for this position, so a
			// reused button dials the current number.
			holder.jd_telBtnDial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new JSInterface(context).callTel(hotel.getPhone());
				}
			});
		} catch (Exception e) {
			// A failure anywhere above is printed, and the partly bound row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		public TextView jd_nameHotel;
		public ImageView jd_imageHotel;
		public TextView jd_address;
		public Button jd_telBtnDial;
		public TextView jd_pricePlaceTelNumber;
	}

}
