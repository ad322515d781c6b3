/*
 * Backs a list of favourite items: each row shows a FavData's title and cover image and carries a
 * button that asks the server to delete that favourite. getView binds rows through a FavItemHolder
 * cached in the row's tag, and each button click starts an asynchronous GET keyed by the item id.
 * The list passed to the constructor is kept by reference, so a successful delete removes the item
 * from that same list before notifyDataSetChanged redraws the rows.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FavAdapter extends BaseAdapter {
	private List<FavData> mColl = new ArrayList<FavData>();
	private LayoutInflater mInflater;
	private Context mContext;

	public FavAdapter(Context context, List<FavData> coll) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mColl = coll;
	}

	@Override
	public int getCount() {
		return mColl.size();
	}

	@Override
	public Object getItem(int position) {
		return mColl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavItemHolder viewHolder;
		// Rows are recycled: a new row is inflated and its child views are looked up once, then
		// later reuses read the holder back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fav_list_item, null);
			viewHolder = new FavItemHolder();
			viewHolder.ivProduct = (SmartImageView) convertView
					.findViewById(R.id.ivShopCover);
			viewHolder.tvProduct = (TextView) convertView
					.findViewById(R.id.tvNews);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tvDate);
			viewHolder.btnCancle = (Button) convertView
					.findViewById(R.id.btnCancle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FavItemHolder) convertView.getTag();
		}
		final FavData data = mColl.get(position);
		viewHolder.tvProduct.setText(data.title);
		viewHolder.tvDate.setText("");
		viewHolder.ivProduct.setImageUrl("http://app.shop.example/red/" + data.cover);
		viewHolder.btnCancle.setText(" 取消收藏 ");
		viewHolder.btnCancle.setEnabled(true);
		// The listener is set again on every bind because a recycled button would otherwise still
		// delete the item it showed before.
		viewHolder.btnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Button thisBtn = (Button) v;
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "http://app.shop.example/red/";
				url += "/index.php/Home/App/fav_del.html?id=" + data.id;
				Log.d("", url);
				client.get(mContext, url, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// Disabling the button while the request runs stops repeated delete calls
						// for the same item.
						thisBtn.setText("  处理中  ");
						thisBtn.setEnabled(false);
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject js = new JSONObject(result);
							int json_status = js.getInt("status");
							// Only status 1 counts as deleted; any other status, an unparsable
							// body or a network failure restores the button label and re-enables
							// it.
							if (json_status == 1) {
								// 移除收藏记录，先移除数据，再NotifyData
								mColl.remove(data);
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG)
										.show();
								thisBtn.setText(" 取消收藏 ");
								thisBtn.setEnabled(true);
							}
						} catch (JSONException e) {
							Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG)
									.show();
							thisBtn.setText(" 取消收藏 ");
							thisBtn.setEnabled(true);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG)
								.show();
						thisBtn.setText(" 取消收藏 ");
						thisBtn.setEnabled(true);
					}
				});
			}
		});
		return convertView;
	}
}
