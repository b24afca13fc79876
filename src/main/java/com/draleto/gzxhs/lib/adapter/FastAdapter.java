/*
 * Lists business search results with a title, an optional address, a highlighted phone number with
 * a dial button, and a location button. Rows are recycled through a ViewHolder held in the view
 * tag, and the keyword is read from the EditText on each bind to mark matches in red. The dial
 * button passes the phone to JSInterface.callTel. The location button passes the coordinates and
 * title to JSInterface.mapSearch, or shows an error toast when a coordinate is null.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.BusinessSearchEntity;
import com.draleto.gzxhs.lib.uitl.JSInterface;

import java.util.ArrayList;

public class FastAdapter extends BusinessSearchBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Stores the EditText so getView can read its current keyword on every bind.
	 */
	public FastAdapter(Context c, ArrayList<BusinessSearchEntity> items, EditText sText) {
		super();
		this.context = c;
		mInflater = LayoutInflater.from(context);
		this.list = items;
		this.searchText = sText;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BusinessSearchEntity businessEntity = this.list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.infonode_fasttype_item,parent, false);

			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView.findViewById(R.id.telCompanyName);
			holder.tv_address = (TextView) convertView.findViewById(R.id.locationName);
			holder.btn_dial = (ImageButton) convertView.findViewById(R.id.telBtnDial);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.telTelNumber);
			
			convertView.setTag(holder);
		} else

		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind because a recycled row may carry an earlier visibility; GONE removes
		// the address line entirely.
		if (businessEntity.getAddress() == null || businessEntity.getAddress().trim().equals("")){
			holder.tv_address.setVisibility(View.GONE);  //隐藏          
		} else {
			holder.tv_address.setVisibility(View.VISIBLE);
		}

		try {

			String keyword=searchText.getText().toString().trim();

			// Wraps each keyword match in a red font tag before rendering it with Html.fromHtml,
			// so "Express" in "City Express" shows in red.
			holder.tv_title.setText(Html.fromHtml(businessEntity.getTitle().replace(keyword, "<font color=\"red\">"+keyword+"</font>")));
			if (businessEntity.getAddress() != null) {
				holder.tv_address.setText(Html.fromHtml(businessEntity.getAddress().replace(keyword, "<font color=\"red\">"+keyword+"</font>")));
			}
			
			// The phone line gets a fixed label in front and the same highlighting; a null phone
			// throws here, so the dial and location setup below is skipped for that row.
			holder.tv_tel.setText(Html.fromHtml("电话："+businessEntity.getPhone().replace(keyword, "<font color=\"red\">"+keyword+"</font>")));
			holder.btn_dial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final JSInterface js=new JSInterface(context);
					// Dials the entity's raw phone string, not the highlighted text.
					js.callTel(businessEntity.getPhone());
				}
			});
			
			final ImageButton btnLocation = (ImageButton) convertView.findViewById(R.id.btnLocation);
			
			if (businessEntity.getLatitude().equals("") || businessEntity.getLongitude().equals(""))
			{
				// GONE, unlike INVISIBLE, collapses the button's space when a coordinate is empty.
				btnLocation.setVisibility(View.GONE);
			} else {
				btnLocation.setVisibility(View.VISIBLE);
			}
			
			if (btnLocation != null) {
				btnLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only null is checked before the call; the coordinate strings are not
						// parsed as numbers here, so mapSearch receives them as they are, and any
						// exception it throws leads to the error toast.
						if(businessEntity.getLongitude()!=null && businessEntity.getLatitude()!=null && businessEntity.getLongitude().trim()!="" && businessEntity.getLatitude().trim()!=""){
							try {
	    						final JSInterface js=new JSInterface(context);
	    						js.mapSearch(businessEntity.getLatitude(), businessEntity.getLongitude(), businessEntity.getTitle()); 
	    						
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

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Caches the four child views so they are looked up only when a row is first inflated.
	 */
	class ViewHolder {
		public TextView tv_title;
		public TextView tv_address;
		public TextView tv_tel;
		public ImageButton btn_dial;
	}
}
