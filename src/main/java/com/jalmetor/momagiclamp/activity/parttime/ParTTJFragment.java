/*
 * Shows a pull-to-refresh list of part-time job entries, with a header that shows up to eight user
 * tags. onCreateView registers a refresh broadcast receiver, builds the header and list, then
 * calls getJob, which posts the user id through Volley. A successful reply replaces the shared
 * list sPartTimeBean, which the adapter reads, and refreshes the header tags. A pull-down refresh
 * or a "save_receive" broadcast runs the same request again. Tapping a row opens
 * PartTTListActivity for that entry, and the header's tag areas open GoodLikeJobActivity.
 */
package com.jalmetor.momagiclamp.activity.parttime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment;
import com.jalmetor.momagiclamp.bean.PartTime;
import com.jalmetor.momagiclamp.bean.PartTimeHomeBean;
import com.jalmetor.momagiclamp.bean.TagBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

/**
 * 兼职列表
 */
public class ParTTJFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullDownView.OnPullDownListener{
	/**
	 * Header inflated in init and added to the list as a header row; all tag, image and info views
	 * below are looked up inside it.
	 */
	private View mHeadView;
	private View mBottomView;
	private PullDownView mPullDownView;
	private ListView mListView;
	//网络获取数据的加载
	private RequestQueue mVolleyQueue;

	/**
	 * Backing data for the adapter, created in onCreateView and replaced wholesale on each
	 * successful reply, so list positions (minus the headers) index it directly.
	 */
	private List<PartTime> sPartTimeBean;
	private GsonPostRequest<PartTimeHomeBean> mPartTimeBeanRequest;//兼职类型获取

	//适配器
	private PartListAdater sPartListAdater;

	/**
	 * Registered in onCreateView and unregistered in onDestroy; a non-null value means a receiver
	 * is currently registered.
	 */
	private SaveBroadcast sSaveBroadcast;
	//上下文
	private Context sContext;

	//头部
	private ImageView iv_more;
 	/**
 	 * Eight fixed tag slots that setTag fills in order; tags beyond the eighth are never shown.
 	 */
 	private TextView tv_tag1 ,tv_tag2 
	        ,tv_tag3 ,tv_tag4 ,tv_tag5
	        ,tv_tag6 ,tv_tag7 ,tv_tag8;
	private View v_bottom;
	private ImageView iv_img;
	private View layout_info;
	private View layout_tags;

	//tag标签
	private final String TAG_PARTTJ = "TAG_PARTTJ";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because onCreateView, init, the adapter and the receiver all use it, and onCreate
		// runs before onCreateView.
		this.sContext = getActivity();
		mVolleyQueue = MyVolley.getRequestQueue();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_part_ttj, container,
				false);

		// When the view is rebuilt for the same fragment, the earlier receiver is dropped first so
		// only one is registered at a time.
		if (sSaveBroadcast != null)
			sSaveBroadcast.unregister();
		sSaveBroadcast = new SaveBroadcast();
		sSaveBroadcast.register();

		// Must exist before init, because the adapter built there reads its size and getJob's
		// reply fills it.
		sPartTimeBean = new ArrayList<PartTime>();

		init(mView);

		return mView;
	}

	private void init(View mView) {

		mHeadView = LayoutInflater.from(sContext).inflate(
				R.layout.part_ttj_top_2, null);
		mBottomView = LayoutInflater.from(sContext).inflate(
				R.layout.item_part_ttj_bottom, null);
		//猜你喜欢
		layout_info = mHeadView.findViewById(R.id.layout_info);
		layout_info.setOnClickListener(this);
        //更多 
		iv_more = (ImageView) mHeadView.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);
		//标签
		tv_tag1 = (TextView) mHeadView.findViewById(R.id.tv_tag1);
		tv_tag2 = (TextView) mHeadView.findViewById(R.id.tv_tag2);
		tv_tag3 = (TextView) mHeadView.findViewById(R.id.tv_tag3);
		tv_tag4 = (TextView) mHeadView.findViewById(R.id.tv_tag4);
		tv_tag5= (TextView) mHeadView.findViewById(R.id.tv_tag5);
		tv_tag6 = (TextView) mHeadView.findViewById(R.id.tv_tag6);
		tv_tag7 = (TextView) mHeadView.findViewById(R.id.tv_tag7);
		tv_tag8 = (TextView) mHeadView.findViewById(R.id.tv_tag8);
		
		//标签布局
		v_bottom = mHeadView.findViewById(R.id.v_bottom);
		v_bottom.setOnClickListener(this);
		//大图
		iv_img = (ImageView)mHeadView.findViewById(R.id.iv_img);
		iv_img.setOnClickListener(this);
		//主界面
		mPullDownView = (PullDownView) mView.findViewById(R.id.part_ttj_list);
		mPullDownView.setOnPullDownListener(this);
		mListView = mPullDownView.getListView();
		
		// The pull view's header goes in before mHeadView, and onItemClick relies on there being
		// two header rows ahead of the data.
		mPullDownView.addhead();
		mListView.addHeaderView(mHeadView);
		
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		// listview赋予适配器
		sPartListAdater = new PartListAdater();
		mListView.setAdapter(sPartListAdater);
		mPullDownView.setShowHeader();
		mPullDownView.setHideFooter();
		mPullDownView.enableAutoFetchMore(false, 1);
		mListView.setOnItemClickListener(this);
		
		//标签布局
		layout_tags = mHeadView.findViewById(R.id.layout_tags);
		layout_tags.setOnClickListener(this);
		
		//获取数据
		getJob();
	}
	/**
	 * Shows a progress dialog and posts the user id; the reply is parsed into PartTimeHomeBean,
	 * and both callbacks stop the dialog and end the pull-down refresh.
	 */
	private void getJob() {
		startProgressDialog("加载数据中");
		Class<PartTimeHomeBean> c = PartTimeHomeBean.class;
		NetWorkStub stub = new NetWorkBuilder();
		mPartTimeBeanRequest = new GsonPostRequest<PartTimeHomeBean>(
				"http://www.lamp-service.example/api_v2/index.php/parttime_home", c,
				stub.getPartTimeHome(Utils.getUid(sContext)), new Response.Listener<PartTimeHomeBean> () {

					@Override
					public void onResponse(PartTimeHomeBean arg0) {
						stopProgressDialog();
						try{
							// A null or empty result code is handled like a failure: it ends the
							// refresh, hides the footer and shows the server's message.
							if (arg0.getResult()==null||arg0.getResult().equals("")){
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(sContext, arg0.getMsg());
								return;
							}
							// Only result "1" counts as success. The list is cleared before the
							// new entries are added, so repeated refreshes never duplicate rows.
							if(arg0.getResult().equals("1")){
								mPullDownView.notifyDidMore();
								mPullDownView.RefreshComplete();

								sPartTimeBean.clear();
								sPartTimeBean.addAll(arg0.getData().getParttime());
								sPartListAdater.notifyDataSetChanged();

								List<TagBean> sTagBeans = arg0.getData().getUser_tags();
								setTag(sTagBeans);
							}else{
								mPullDownView.RefreshComplete();
								mPullDownView.enableAutoFetchMore(false, 1);
								mPullDownView.setHideFooter();
								Utils.toast(sContext, arg0.getMsg());
							}

						}catch(Exception e){
							// Any exception while reading the reply, such as missing data, ends
							// the refresh and shows a generic failure toast instead of the server
							// message.
							mPullDownView.RefreshComplete();
							mPullDownView.enableAutoFetchMore(false, 1);
							mPullDownView.setHideFooter();
							Utils.showToast(sContext,"加载失败");
						}


					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or parse errors end the loading state and show the message
						// MyVolleyError derives from the error.
						mPullDownView.notifyDidMore();
						mPullDownView.RefreshComplete();
						stopProgressDialog();
						MyVolleyError aMyVolleyError = new MyVolleyError();
						Utils.toast(sContext,aMyVolleyError.getError(arg0));

					}
				});
		mPartTimeBeanRequest.setTag(TAG_PARTTJ);
		mVolleyQueue.add(mPartTimeBeanRequest);

	}
	
	/**
	 * Fills the tag slots by index. With three tags, slots 1–3 show their names and slots 4–8
	 * become INVISIBLE, which keeps their space. With no tags the tag row is GONE and the "more"
	 * and info views are shown. With any tags this is reversed.
	 */
	private void setTag(List<TagBean> sTagBeans) {
		TextView[] tagImageViews = { tv_tag1, tv_tag2, tv_tag3,
				tv_tag4,tv_tag5,tv_tag6
				,tv_tag7,tv_tag8};
		for (int i = 0; i < tagImageViews.length; i++) {
			if(sTagBeans.size()==0){
				layout_tags.setVisibility(View.GONE);
				iv_more.setVisibility(View.VISIBLE);
				layout_info.setVisibility(View.VISIBLE);
				
			}else{
				layout_tags.setVisibility(View.VISIBLE);
				iv_more.setVisibility(View.INVISIBLE);
				layout_info.setVisibility(View.INVISIBLE);
			}
			if (i < sTagBeans.size()) {
				tagImageViews[i].setVisibility(View.VISIBLE);
				tagImageViews[i].setText(sTagBeans.get(i).getTag_name());
			} else {
				tagImageViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * A pull-down refresh reloads the whole list through the same request.
	 */
	@Override
	public void onRefresh() {
		getJob();
	}

	@Override
	public void onMore() {
	}

	/**
	 * The info area, the "more" icon and the tag row all open the same activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//猜你喜欢的兼职
		case R.id.layout_info:
		case R.id.iv_more:
		case R.id.layout_tags:
			startActivity(new Intent(sContext, GoodLikeJobActivity.class));
			break;

		case R.id.iv_img:
		case R.id.v_bottom:
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 列表前有两个头部视图
		int index = arg2 - 2;
		// Positions 0 and 1 are header rows, so position 2 maps to entry 0 and position 5 to entry
		// 3. Header taps and out-of-range positions do nothing.
		if (index < 0 || index >= sPartTimeBean.size()) {
			return;
		}

		// Passes the entry's name as "cerntertv", its id as "id", and the fixed flag "1" as
		// "activity".
		startActivity(new Intent().setClass(sContext, PartTTListActivity.class)
				.putExtra("cerntertv", sPartTimeBean.get(index).getName()).
				putExtra("id", sPartTimeBean.get(index).getId())
				.putExtra("activity", "1"));
	}

	// 保存意见反馈接收广播
	private class SaveBroadcast extends BroadcastReceiver {

		/**
		 * Listens only for the "save_receive" action, on the activity context kept in sContext.
		 */
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("save_receive");
			sContext.registerReceiver(this, filter);
		}

		public void unregister() {
			sContext.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any matching broadcast reruns getJob, so the list reloads with a progress dialog.
			if (action.equals("save_receive")) {
				//刷新
				getJob();
			}
		}
	}

	/**
	 * Draws one row per entry of sPartTimeBean and recycles row views through a Holder stored in
	 * each view's tag.
	 */
	private class PartListAdater extends BaseAdapter {

		private LayoutInflater mInflater;

		public PartListAdater() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return sPartTimeBean.size();
		}

		@Override
		public Object getItem(int position) {
			return sPartTimeBean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder mHolder;
			if (convertView == null) {
				mHolder = new Holder();
				convertView = mInflater.inflate(R.layout.item_part_ttj, null);
				mHolder.v_part_bg = (ImageView) convertView
						.findViewById(R.id.v_part_bg);
				mHolder.tv_recruit_num = (TextView) convertView
						.findViewById(R.id.tv_recruit_num);
				mHolder.tv_remainder_num = (TextView) convertView
						.findViewById(R.id.tv_remainder_num);

				mHolder.tv_part_name = (TextView) convertView
						.findViewById(R.id.tv_part_name);
				mHolder.layout_part_ttj_bottom = convertView.findViewById(R.id.layout_part_ttj_bottom);
				mHolder.v_bottom = convertView.findViewById(R.id.v_bottom);
				
				convertView.setTag(mHolder);

			} else {
				mHolder = (Holder) convertView.getTag();
			}
			PartTime sPartTime = new PartTime();
			sPartTime = sPartTimeBean.get(position);
			//赋值
			mHolder.tv_recruit_num.setText(sPartTime.getTotal());
			mHolder.tv_remainder_num.setText(sPartTime.getSurplus());
			mHolder.tv_part_name.setText(sPartTime.getName());
			// Only the last row shows the bottom section, whose click opens AddAdviceActivity.
			// Other rows set it to GONE, which clears it from a recycled view that was last
			// before.
			if(position==sPartTimeBean.size()-1){
				mHolder.layout_part_ttj_bottom.setVisibility(View.VISIBLE);
				mHolder.v_bottom.setVisibility(View.VISIBLE);
				mHolder.layout_part_ttj_bottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						startActivity(new Intent(sContext, AddAdviceActivity.class));
					}
				});
			}else{
				mHolder.layout_part_ttj_bottom.setVisibility(View.GONE);
				mHolder.v_bottom.setVisibility(View.GONE);
			}
			
			//加载背景
			if(!sPartTime.getBg_img().equals("")){
				asyncLoadImageGird(mHolder.v_part_bg, sPartTime.getBg_img());
			}else{
				// With no background path, rows alternate defaults by position: 0 gets bg2, 1 gets
				// bg3, 2 gets bg2 again.
				mHolder.v_part_bg.setImageResource(position % 2 == 1 ? R.drawable.default_part_bg3
						: R.drawable.default_part_bg2);
			}
			return convertView;
		}

		private class Holder {
			public ImageView v_part_bg;
			public TextView tv_recruit_num;
			private TextView tv_remainder_num;
			private TextView tv_part_name;
			private View layout_part_ttj_bottom;
			private View v_bottom;
		}

	}
	
	/**
	 * Undoes the registration made in onCreateView before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		
		// 保存意见反馈
		if (sSaveBroadcast != null)
			sSaveBroadcast.unregister();
		
		super.onDestroy();
	}
}
