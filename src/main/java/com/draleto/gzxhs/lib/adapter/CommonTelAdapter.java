/*
 * Lists phone directory search results with a title, a highlighted phone number, a dial button and
 * a location button. Rows are recycled through a ViewHolder kept in the view tag, and the search
 * keyword is read from the EditText on each bind. The dial button passes the raw phone string to
 * JSInterface.callTel. The location button checks that both coordinates parse as numbers before
 * calling JSInterface.mapSearch; otherwise it shows an error toast.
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

public class CommonTelAdapter extends BusinessSearchBaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	/**
	 * Stores the EditText so the keyword used for highlighting is read fresh on each bind.
	 */
	public CommonTelAdapter(Context c, ArrayList<BusinessSearchEntity> items, EditText sText) {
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
			convertView = mInflater.inflate(R.layout.infonode_teltype_item,parent, false);

			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView.findViewById(R.id.telCompanyName);
			holder.tv_tel = (TextView) convertView.findViewById(R.id.telTelNumber);
			holder.btn_dial = (ImageButton) convertView.findViewById(R.id.telBtnDial);
			
			convertView.setTag(holder);
		} else

		{
			holder = (ViewHolder) convertView.getTag();
		}

		try {

			String keyword=searchText.getText().toString().trim();

			// Wraps each match of the keyword in a red font tag; for example, keyword "Post" in
			// "City Post Office" is shown in red.
			holder.tv_title.setText(Html.fromHtml(businessEntity.getTitle().replace(keyword, "<font color=\"red\">"+keyword+"</font>")));
			// The number gets a fixed label in front and the same keyword highlighting as the
			// title.
			holder.tv_tel.setText(Html.fromHtml("电话："+businessEntity.getPhone().replace(keyword, "<font color=\"red\">"+keyword+"</font>")));

			String phone=businessEntity.getPhone();
			int len=phone.length();
			// Reset to visible first because a recycled row may have hidden it. The loop then
			// hides it when any character is "@", and shows the phone plain, without the label or
			// highlight; a value such as "a@b" is not dialed.
			holder.btn_dial.setVisibility(View.VISIBLE);
			for (int i = 0; i < len; i++) {
				if (phone.substring(i,i+1).equals("@") || phone.equals("")) 
				{
					holder.btn_dial.setVisibility(View.INVISIBLE);
					holder.tv_tel.setText(businessEntity.getPhone());
				}
			}
			holder.btn_dial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final JSInterface js=new JSInterface(context);
					// Reads the phone from the captured entity at click time and hands it
					// unchanged to callTel.
					js.callTel(businessEntity.getPhone());
				}
			});
			
			final ImageButton btnLocation = (ImageButton) convertView.findViewById(R.id.btnLocation);
			
			// INVISIBLE keeps the button's space, so rows without coordinates stay aligned with
			// the others.
			if (businessEntity.getLatitude().equals("") || businessEntity.getLongitude().equals(""))
			{
				btnLocation.setVisibility(View.INVISIBLE); 
			} else {
				btnLocation.setVisibility(View.VISIBLE);
			}
			
			if (btnLocation != null) {
				btnLocation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(businessEntity.getLongitude()!=null && businessEntity.getLatitude()!=null && businessEntity.getLongitude().trim()!="" && businessEntity.getLatitude().trim()!=""){
							try {
	    						// Parsing is used only as a check; a non-numeric coordinate throws
	    						// and ends in the error toast.
	    						Double.valueOf(businessEntity.getLongitude().trim()).doubleValue();
	    						Double.valueOf(businessEntity.getLatitude().trim()).doubleValue();
	    						new JSInterface(context).mapSearch(businessEntity.getLatitude(), businessEntity.getLongitude(), businessEntity.getTitle());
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

	class ViewHolder {
		public TextView tv_title;
		public TextView tv_tel;
		public ImageButton btn_dial;
	}
}
