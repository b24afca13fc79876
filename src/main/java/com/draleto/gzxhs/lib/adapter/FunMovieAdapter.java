/*
 * Binds NewsEntity items to rows that show a wide image and a title, recycling rows through a
 * ViewHolder stored as the view tag. Unlike FigureFilmAdapter, it leaves the image size as the
 * layout sets it and passes true as the last ImageLoader argument.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.entity.NewsEntity;

import java.util.ArrayList;

/**
 * 正能量微电影Adapter
 * 
 */
public class FunMovieAdapter extends TVBaseAdapter {
    private Context context;  
    private LayoutInflater mInflater;  
    public FunMovieAdapter(Context c, ArrayList<NewsEntity> items)
    {
    	this.context = c;
    	this.mInflater = LayoutInflater.from(context);  
    	// The items list is held by reference in the inherited tvList field.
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
        // All rows share id 0.
        return 0;       
    }  
    
    public View getView(int position, View convertView, ViewGroup parent)
    {           
        ViewHolder holder;
        if (convertView == null)
        {          
            // Inflated against the parent with attachToRoot false, so the row gets layout params
            // from the parent while the list itself attaches the row.
            convertView = mInflater.inflate(R.layout.infonode_arraylongtype_item, parent, false);  
            holder = new ViewHolder();  
            holder.iv_image = (ImageView) convertView.findViewById(R.id.arrayLongPicView);  
            holder.tv_title = (TextView) convertView.findViewById(R.id.arrayLongPicTitle);  
            convertView.setTag(holder);  
        }
        else
        {                      
            holder = (ViewHolder) convertView.getTag();            
        }  
        // An exception while binding is printed, and the row is returned unchanged.
        try 
        { 
        	NewsEntity tvEntity = tvList.get(position); 	        	
        	// The true flag is the only difference from FigureFilmAdapter's image call.
        	ImageLoader.getIntence(context).loadImgaeView(tvEntity.getImageUrl(),holder.iv_image,true);
        	holder.tv_title.setText(tvEntity.getTitle());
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
    }  
}
