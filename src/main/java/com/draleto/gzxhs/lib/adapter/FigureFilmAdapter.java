/*
 * Binds a list of NewsEntity items to rows that each show a cover image and a title. getView
 * inflates a row only when no recycled view is given, keeps the row's child views in a ViewHolder
 * stored as the view tag, and then fills them from the item at the position. On inflation the
 * image is sized to a 16:9 box, and the picture is loaded through the shared ImageLoader instance.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.uitl.Util_Display;

import java.util.ArrayList;

/**
 * 人物访谈适配器
 * 
 */
public class FigureFilmAdapter extends TVBaseAdapter{
    /**
     * Used for the inflater, for sizing the image and for getting the ImageLoader instance.
     */
    private Context context;  
    private LayoutInflater mInflater;  
    public FigureFilmAdapter(Context c, ArrayList<NewsEntity> items)
    {
    	this.context = c;
    	this.mInflater = LayoutInflater.from(context);  
    	// The list is held by reference in the inherited tvList field, so changes the caller makes
    	// to it show after notifyDataSetChanged.
    	this.tvList = items;
    }

    public int getCount()
    {        
        return tvList.size();     
    }  

    public Object getItem(int position)
    {        
        return tvList.get(position);      
    }  

    public long getItemId(int position)
    {        
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;       
    }  
    
    public View getView(int position, View convertView, ViewGroup parent)
    {           
        ViewHolder holder;
        if (convertView == null)
        {     
            convertView = mInflater.inflate(R.layout.infonode_arraytype_item, parent, false);  
            holder = new ViewHolder();  
            holder.iv_image = (ImageView) convertView.findViewById(R.id.arrayPicimageview);  
            holder.tv_title = (TextView) convertView.findViewById(R.id.arrayPicTitle);  
            holder.tv_visitCount = (TextView) convertView.findViewById(R.id.arrayPic);
            // The height is the width times 9 / 16 in integer arithmetic; for example, a width of
            // 100 px gives 900 / 16 = 56 px.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams( 
            		Util_Display.calcuateImgSize(context,0),//宽
            		Util_Display.calcuateImgSize(context,0) * 9 / 16);//高
            holder.iv_image.setLayoutParams(params);
            // The visit-count view is hidden once here, and each bind still writes the count into
            // it.
            holder.tv_visitCount.setVisibility(View.GONE);
            convertView.setTag(holder);  
        }
        else
        {                      
            holder = (ViewHolder) convertView.getTag();            
        }  
        // Any exception during binding is printed, and the row is returned with whatever it showed
        // before.
        try 
        { 
        	NewsEntity tvEntity = tvList.get(position); 	        	
        	ImageLoader.getIntence(context).loadImgaeView(tvEntity.getImageUrl(),holder.iv_image,false);
        	holder.tv_title.setText(tvEntity.getTitle()); 
        	holder.tv_visitCount.setText(String.valueOf(tvEntity.getBrowseCout()));		
        } 
        catch (Exception e)
        { 
        	e.printStackTrace();
        } 	        
        convertView.setTag(holder);    
        return convertView;  
    }  

    class ViewHolder
    {   
        public ImageView iv_image; 
        public TextView tv_title;   
        public TextView tv_visitCount; 
    }  
}
