/*
 * Shows the user's collected news grouped by column. Each row is a PersonMainTopicEntity whose
 * items are reloaded from PoliticsNewsDb on every bind and laid out as inflated item views under
 * the column title. In "collec" mode each item has a remove button that deletes it from the
 * database and the in-memory list; once a column is empty, the column is deleted from MainTopicDb
 * and from the adapter list, and the list refreshes. Tapping an item opens WebNewsDetailActivity,
 * and tapping the column header opens a screen chosen by the column's operation code.
 */
package com.draleto.gzxhs.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.PersonMainTopicEntity;
import com.draleto.gzxhs.lib.entity.PersonNewsEntity;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @see 个人中心收藏
 * */
public class PersonCollecNewsAdapter extends BaseAdapter {
	/**
	 * Both database helpers live as long as the adapter and are used both while binding and inside
	 * the remove click handlers.
	 */
	private PoliticsNewsDb newsDb = new PoliticsNewsDb();
	private MainTopicDb topicDb = new MainTopicDb();
	private LayoutInflater mInflater;
	private Context context;
	public ArrayList<PersonMainTopicEntity> newsList;
	/**
	 * Only "collec" shows the remove buttons. The three-argument constructor leaves this null,
	 * which hides them.
	 */
	private String type;
	/**
	 * Activity class opened for the "ac" operation and for any code the header handler does not
	 * recognise.
	 */
	private Class<?> commonActivity;

	public PersonCollecNewsAdapter(Context c,
			ArrayList<PersonMainTopicEntity> items, Class<?> commonActivity) {
		context = c;
		mInflater = LayoutInflater.from(context);
		newsList = items;
		this.commonActivity = commonActivity;
	}

	public PersonCollecNewsAdapter(Context c,
			ArrayList<PersonMainTopicEntity> items, Class<?> commonActivity,
			String type) {
		context = c;
		mInflater = LayoutInflater.from(context);
		newsList = items;
		this.commonActivity = commonActivity;
		this.type = type;
	}

	class ViewHolder {
		private TextView clumnName;
		private LinearLayout newsLinearLayout;
		private LinearLayout clumnLayout;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_groupcolumn_item,
					parent, false);
			holder = new ViewHolder();
			holder.clumnName = (TextView) convertView
					.findViewById(R.id.clumnName);
			holder.newsLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.newsLinearLayout);
			holder.clumnLayout = (LinearLayout) convertView
					.findViewById(R.id.clumnLayout);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final PersonMainTopicEntity entity = newsList.get(pos);
			// Items are queried again for every bind, so a removal done through the database shows
			// after notifyDataSetChanged. Because getView runs on the UI thread, so does this
			// query.
			entity.setColumnsNews(newsDb.getPersonCollecNews(entity.getId()));
			holder.clumnName.setText(entity.getTitle());
			// Clears the item views a recycled row still holds from its previous column.
			holder.newsLinearLayout.removeAllViews();
			if (entity.getColumnsNews() != null) {
				for (int i = 0; i < entity.getColumnsNews().size(); i++) {
					// Copies the index into a final variable so the click handlers below can
					// capture it.
					final int j = i;
					LinearLayout ll_horizontal = new LinearLayout(context);
					ll_horizontal.setOrientation(LinearLayout.VERTICAL);
					holder.newsLinearLayout.addView(ll_horizontal);

					// Inflated with a null parent, so the item layout's root layout params are not
					// applied. Each item is wrapped in its own vertical LinearLayout.
					View view = mInflater.inflate(
							R.layout.infonode_political_item, null);
					ImageView imageView = (ImageView) view
							.findViewById(R.id.imagePreview);
					ImageButton btnRemove = (ImageButton) view
							.findViewById(R.id.btnRemove);
					TextView title = (TextView) view
							.findViewById(R.id.newsTitle);
					TextView txtDate = (TextView) view
							.findViewById(R.id.txtDate);
					// An empty image URL hides the preview. A null URL throws instead, and the
					// catch then skips the rest of this column's items and the header listener.
					if (entity.getColumnsNews().get(j).getImageUrl()
							.equals("")) {
						imageView.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
					}

					if (type != null) {
						if (type.equals("collec")) {
							btnRemove.setVisibility(View.VISIBLE);
						} else {
							btnRemove.setVisibility(View.GONE);
						}
					} else {
						btnRemove.setVisibility(View.GONE);
					}

					// Example: removing the only item of a column empties its list, so the column
					// is deleted from MainTopicDb and from newsList before the refresh. Removing
					// one of three only refreshes, and the rebind then reloads the remaining two.
					btnRemove.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							newsDb.deleteObject(entity.getColumnsNews()
									.get(j));
							// remove(Object) drops the first element equal to the j-th item, which
							// here is that same item.
							entity.getColumnsNews().remove(
									entity.getColumnsNews().get(j));
							if (entity.getColumnsNews().size() < 1) {
								topicDb.deleteTopic(entity);
								newsList.remove(entity);
							}
							notifyDataSetChanged();
						}
					});

					ImageLoader.getIntence(context).DisplayImage(
							entity.getColumnsNews().get(j).getImageUrl(),
							imageView);
					title.setText(entity.getColumnsNews().get(j).getTitle());
					txtDate.setText(DateTimeUtil
							.getMonthDay(entity.getColumnsNews().get(j)
									.getCreateDate()));

					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The Gson round trip copies fields whose JSON names match from
							// PersonNewsEntity into a new NewsEntity. Fields NewsEntity lacks are
							// dropped.
							PersonNewsEntity newsEntity = entity
									.getColumnsNews().get(j);
							Gson gson = new Gson();
							Type type = new TypeToken<NewsEntity>() {
							}.getType();
							NewsEntity news = gson.fromJson(gson
									.toJson(newsEntity), type);
							Intent intent = new Intent(context,
									WebNewsDetailActivity.class);
							// The detail screen gets the whole converted entity, plus its web URL
							// and title as separate extras.
							intent.putExtra("NEWS", news);
							intent.putExtra("url", news.getWebUrl());
							intent.putExtra("title", news.getTitle());
							context.startActivity(intent);
						}
					});

					ll_horizontal.addView(view);
				}
			}

			holder.clumnLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Gson gson = new Gson();
					// The column is converted to MainTopicEntity by the same Gson round trip so it
					// can be passed whole in the intent.
					Type type = new TypeToken<MainTopicEntity>() {
					}.getType();
					MainTopicEntity topicEntity = gson.fromJson(
							gson.toJson(entity), type);
					// "ac" and any unrecognised code open commonActivity with the index and topic.
					// "wv" opens WebDetailActivity with the URL, the title and hidden set to true.
					// "cb" hands the URL to ACTION_VIEW, and "imc" opens ImgActivity with the
					// topic.
					if (topicEntity.getOperation().equals("ac")) {
						Intent it = new Intent(context, commonActivity);
						it.putExtra("index", topicEntity.getIndexNumber());
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					} else if (topicEntity.getOperation().equals("wv")) {
						Intent it = new Intent(context, WebDetailActivity.class);
						it.putExtra("url", topicEntity.getWebUrl());
						it.putExtra("title", topicEntity.getTitle());
						it.putExtra("hidden", true);
						context.startActivity(it);
					}else if(topicEntity.getOperation().equals("cb")){
						Uri uri = Uri.parse(topicEntity.getWebUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);
						context.startActivity(intent);
					} else if (topicEntity.getOperation().equals("imc")) {
						Intent it = new Intent(context, ImgActivity.class);
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					} else {
						Intent it = new Intent(context, commonActivity);
						it.putExtra("index", topicEntity.getIndexNumber());
						it.putExtra("topic", topicEntity);
						context.startActivity(it);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Stores the same holder again. For a recycled row it is already the tag.
		convertView.setTag(holder);
		return convertView;
	}

}
