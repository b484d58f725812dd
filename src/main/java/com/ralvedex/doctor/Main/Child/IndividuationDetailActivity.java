/*
 * Shows one individualized-guidance record fetched by the intent's "id". getData requests the
 * detail endpoint, and networkEnd fills in the date, team name and description. It also copies
 * each picList entry's small, large and orginal URLs into three parallel lists. ImageAdapter draws
 * thumbnails from picPathList, and a tap opens PhotoDialog on largePicPathList at the same index,
 * so the lists must stay aligned. The content container stays hidden while the request is in
 * flight.
 */
package com.ralvedex.doctor.Main.Child;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralvedex.doctor.Main.BaseActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.PhotoDialog;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;
import com.ralvedex.doctor.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividuationDetailActivity extends BaseActivity {
	private ImageAdapter adapter;
	
	private String id,orderId;
	private Context context;
	private PopupWindow window;

	
	private TextView date,teamName;
	private TextView content;
	private LinearLayout sv_all;
	
	/**
	 * Formats the server's "date" field, read as epoch milliseconds, into a year-month-day label
	 * with Chinese unit characters.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
	
	//缩略图列表
	private List<String> picPathList = new ArrayList<String>();
	//大图列表
	private List<String> largePicPathList = new ArrayList<String>();
	private GridView gridview;

	//原图列表
	private List<String> orginalPicPathList = new ArrayList<String>();
	//屏幕高度
	public int sHeight;
	//屏幕宽度
	public int sWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个性化指导详情");
		setContentView(R.layout.activity_individuationdetail);
		context = this;
		date = (TextView)findViewById(R.id.date);
		content = (TextView)findViewById(R.id.content);
		teamName = (TextView)findViewById(R.id.team_name);
		gridview = (GridView)findViewById(R.id.image_grid);
		sv_all = (LinearLayout)findViewById(R.id.sv_all);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		sWidth = dm.widthPixels;
		sHeight = dm.heightPixels;
		LinearLayout.LayoutParams paramsIm = (LinearLayout.LayoutParams)gridview.getLayoutParams();
		// The grid is one thumbnail row tall: a quarter of the width left after 50dp, plus 20dp.
		// For example, with sWidth 1080 and with 50dp and 20dp at 150 and 60 px, the height is
		// (1080-150)/4 + 60 = 232 + 60 = 292 px after integer division.
		paramsIm.height = (sWidth-CommonUtils.dpToPx(50.0F))/4 + CommonUtils.dpToPx(20.0F);
		adapter = new ImageAdapter(context);
		gridview.setAdapter(adapter);
		
		// This is the only request parameter, so it must be read before getData runs.
		id =  getIntent().getStringExtra("id");
		getData();
	}
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		showProgress("数据加载中，请稍等...");
		// The whole content area stays gone until networkEnd makes it visible, so an unfilled
		// layout is not shown during loading.
		sv_all.setVisibility(View.GONE);
		RequestSender.getInstance().get("/doctor/serviceChild/individuationGuidance/detail.json", params, new ResultHandler(){

			@Override
			public void networkEnd(JSONObject data) {
				hiddenProgress();
				try {
					// Made visible before parsing, so a JSONException thrown partway leaves the
					// fields set so far on screen and the rest at their layout defaults.
					sv_all.setVisibility(View.VISIBLE);
					JSONObject obj = data.getJSONObject("individuationGuidance");
					Date dateStr = new Date(obj.getLong("date"));
					String contentStr = obj.getString("des");
					teamName.setText(obj.getString("doctorTeamName"));
					date.setText("日期："+formatter.format(dateStr));
					orderId = obj.getString("orderId");
					content.setText(contentStr);
					// optJSONArray returns null when picList is absent, which is treated as an
					// empty picture list.
					JSONArray imagArray = obj.optJSONArray("picList");
					int len = imagArray == null ? 0 : imagArray.length();
					if(len==0){
						gridview.setVisibility(View.GONE);
					}else{
						gridview.setVisibility(View.VISIBLE);
						// Appends to all three lists in one pass, so index i refers to the same
						// picture in each. optString yields an empty string for a missing key,
						// which keeps the lists the same length.
						for (int i=0;i<len;i++) {
							JSONObject singleObj=(JSONObject) imagArray.get(i);
							picPathList.add(singleObj.optString("small"));
							largePicPathList.add(singleObj.optString("large"));
							orginalPicPathList.add(singleObj.optString("orginal"));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void networkFail(String errorCode, String errorMessage) {
				super.networkFail(errorCode, errorMessage);
				// For the no-network code, showNoNetworkTips runs and the method returns before
				// hiddenProgress. Other failures only hide the progress, and the content area
				// stays gone.
				if ("nonetwork".equals(errorCode)) {
					showNoNetworkTips();
					return;
				}
				hiddenProgress();
			}
			
		});
	}
    
	class ViewHolder {
		public SimpleDraweeView itemImgV;
	}
	class ImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater = null;

		private String date;
		private String infoDes;
		private Context mContext;

		public ImageAdapter(Context context) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);

		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setInfoDes(String infoDes) {
			this.infoDes = infoDes;
		}

		@Override
		public int getCount() {
			// Count and items come from the thumbnail list, so the grid has no cells until
			// networkEnd adds pictures.
			return picPathList.size();
		}
		@Override
		public Object getItem(int position) {
			return picPathList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled cell takes its ViewHolder from the tag; a new cell is inflated without a
			// parent and tagged with a fresh holder.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.image_show_individuation, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.itemImgV = (SimpleDraweeView)convertView.findViewById(R.id.item_icon);
			if (picPathList.size() != 0) {
				Uri uri = Uri.parse(picPathList.get(position));
				// The resize options ask Fresco to decode each thumbnail at about 80 by 120
				// pixels, and tap-to-retry lets a failed load be reloaded by tapping the image.
				ImageRequest request = ImageRequestBuilder
					    .newBuilderWithSource(uri)
					    .setResizeOptions(new ResizeOptions(80, 120))
					    .build();

				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				  	.setUri(uri)
 				  	.setImageRequest(request)
				  	.setTapToRetryEnabled(true)
				  	.build();
				
				holder.itemImgV.setController(controller);
			}
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// position is final, so each cell's listener opens the dialog on its own
					// picture in the large-image list.
					new PhotoDialog(mContext, null, largePicPathList, position).show();
				}
			});
			return convertView;
		}

	}
}
