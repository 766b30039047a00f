/*
 * Shows a user's consultation records as a paged list fetched over the network, with
 * pull-to-refresh, load-more and a retry panel. The first load, a refresh and each load-more build
 * the same GET request from the user id and the `page` counter. They tag it with
 * `TAG_MYZIXUNREQUEST` and add it to the shared Volley queue. The response handlers fill
 * `mConsultPJBean`, which also backs the adapter, and then switch between the list and the retry
 * panel. The timeout callback and `onDestroy` cancel pending requests by that tag.
 */
package com.jalmetor.momagiclamp.activity.consult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseFragment;
import com.jalmetor.momagiclamp.bean.ConsultPJBaseBean;
import com.jalmetor.momagiclamp.bean.ConsultPJBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonGetRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.network.NetWorkStub;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the pull-down listener for refresh and load-more, and as the row click handler that
 * opens the consultation screen for the tapped record.
 */
public class ConsultPJActivity extends BaseFragment implements AdapterView.OnItemClickListener,
        PullDownView.OnPullDownListener {

    private Context mContext;

    private PullDownView mPullDownView;
    private ListView mListView;
    private ConsultPJAdapter mMyZiXunAdapter;

    private View againView;
    private TextView resultTv;
    private Button againBtn;

    /**
     * Page size used to decide whether another page may exist: a response with at least this many
     * rows turns auto-fetch on.
     */
    private int itemcount = 10;
    /**
     * One-based page number sent to the server; reset to 1 by the first load and by refresh, and
     * raised by one on each load-more.
     */
    private int page = 1;

    /**
     * Single list shared by all response handlers and the adapter; handlers change it and then
     * call notifyDataSetChanged so the rows stay in step.
     */
    private ArrayList<ConsultPJBean> mConsultPJBean;

    private RequestQueue mVolleyQueue;
    private GsonGetRequest<ConsultPJBaseBean> mConsultPJBaseBeanRequest;

    /**
     * Tag put on every request so `cancelAll` can drop whichever list request is still pending.
     */
    private final String TAG_MYZIXUNREQUEST = "MYZIXUNREQUEST";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_consult_pj, container, false);

        mContext = getActivity();
        // Queue is kept in a field so the timeout callback and `onDestroy` can cancel pending
        // requests on the same queue.
        mVolleyQueue = MyVolley.getRequestQueue();

        // Both views must be bound before `inintData`, since its handlers and the timeout callback
        // touch `mPullDownView`, `resultTv` and `againView`.
        inintView(view);
        inintAgainView(view);

        // Registered before `inintData` calls `startTime`; when it fires it swaps the list for the
        // retry panel with a timeout message and cancels the pending request.
        setTimeFinshListener(new TimeFinshListener() {

            @Override
            public void onTimeFinsh() {
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText("网络连接超时，请再试一次！");
                againView.setVisibility(View.VISIBLE);

                if (mVolleyQueue != null) {
                    mVolleyQueue.cancelAll(TAG_MYZIXUNREQUEST);
                }
            }
        });

        inintData();

        return view;
    }

    private void inintView(View view) {

        mPullDownView = (PullDownView) view.findViewById(R.id.consult_pj_list);
        mPullDownView.setOnPullDownListener(this);
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        mPullDownView.setVisibility(View.VISIBLE);
        // The header added here shifts list positions by one, which is why `onItemClick` reads
        // `position - 1`.
        mPullDownView.addhead();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        // Created before the adapter, because the adapter's `getCount` reads this list directly.
        mConsultPJBean = new ArrayList<ConsultPJBean>();
        mMyZiXunAdapter = new ConsultPJAdapter(mContext);
        mListView.setAdapter(mMyZiXunAdapter);
        mPullDownView.setShowHeader();
        mPullDownView.setHideFooter();
        // Auto-fetch starts off and is only turned on after a response returns a full page.
        mPullDownView.enableAutoFetchMore(false, 1);

    }

    private void inintAgainView(View view) {
        againView = view.findViewById(R.id.again_view);
        // Hidden at start; each failure branch below shows it with a message, and its button
        // reruns the first load.
        againView.setVisibility(View.GONE);
        resultTv = (TextView) view.findViewById(R.id.result_msg);

        againBtn = (Button) view.findViewById(R.id.again);

        againBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inintData();
            }
        });
    }

    /**
     * Starts a first-page load under the progress dialog and the timer; it is used on creation and
     * by the retry button.
     */
    private void inintData() {

        againView.setVisibility(View.GONE);
        // Resets paging so a retry after several load-mores starts again from the first page.
        page = 1;

        // The dialog and timer are stopped in both the success and error handlers, so neither
        // stays up once the request ends.
        startProgressDialog("加载数据中");
        startTime();

        NetWorkStub mNetWorkStub = new NetWorkBuilder();

        mConsultPJBaseBeanRequest = new GsonGetRequest<ConsultPJBaseBean>(
                mNetWorkStub.getConsultPJBuilder(Utils.getUid(mContext), Integer.toString(page)),

                ConsultPJBaseBean.class, null, new Response.Listener<ConsultPJBaseBean>() {
            @Override
            public void onResponse(ConsultPJBaseBean response) {
                stopTime();
                stopProgressDialog();
                try {
                    // Only a result of exactly "1" counts as success; null, empty or any other
                    // value goes to the else branch, which shows the server's `msg` text.
                    if (response.getResult() != null && !response.getResult().equals("")
                            && response.getResult().equals("1")) {

                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        // Clear then add replaces the list with page 1, so rows from earlier pages
                        // do not stay after a reload.
                        mConsultPJBean.clear();
                        mConsultPJBean.addAll(response.getData());

                        // Adapter is notified before the size checks, so an empty result also
                        // clears the visible rows.
                        mMyZiXunAdapter.notifyDataSetChanged();
                        // 判断下一页
                        if (response.getData().size() > 0) {
                            mPullDownView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                            // Example: with `itemcount` 10, a page of 10 rows shows the footer and
                            // enables auto-fetch; a page of 7 hides the footer, since the data has
                            // ended.
                            if (response.getData().size() >= itemcount) {
                                mPullDownView.enableAutoFetchMore(true, 1);
                                mPullDownView.setShowFooter();
                            } else {
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();
                            }
                        } else {
                            // An empty first page hides the list and shows the retry panel with a
                            // no-data message instead of a blank list.
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, for example `addAll` given a null
                    // `getData()`, ends here and shows the retry panel with a data-error message.
                    mPullDownView.RefreshComplete();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopProgressDialog();
                stopTime();
                mPullDownView.RefreshComplete();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                // `MyVolleyError` turns the Volley error into the text shown in the retry panel.
                MyVolleyError mVolleyError = new MyVolleyError();
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText(mVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });

        mConsultPJBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
        mVolleyQueue.add(mConsultPJBaseBeanRequest);
    }

    /**
     * Same request and success handling as `inintData`, but with no progress dialog or timer,
     * because the pull-down header already shows progress.
     */
    @Override
    public void onRefresh() {

        againView.setVisibility(View.GONE);
        // Refresh always asks for the first page again and then replaces the list contents in the
        // handler.
        page = 1;

        NetWorkStub mNetWorkStub = new NetWorkBuilder();

        mConsultPJBaseBeanRequest = new GsonGetRequest<ConsultPJBaseBean>(
                mNetWorkStub.getConsultPJBuilder(Utils.getUid(mContext), Integer.toString(page)),

                ConsultPJBaseBean.class, null, new Response.Listener<ConsultPJBaseBean>() {
            @Override
            public void onResponse(ConsultPJBaseBean response) {
                try {
                    if (response.getResult() != null && !response.getResult().equals("")
                            && response.getResult().equals("1")) {

                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        mConsultPJBean.clear();
                        mConsultPJBean.addAll(response.getData());

                        mMyZiXunAdapter.notifyDataSetChanged();
                        // 判断下一页
                        if (response.getData().size() > 0) {
                            mPullDownView.setVisibility(View.VISIBLE);
                            againView.setVisibility(View.GONE);
                            if (response.getData().size() >= itemcount) {
                                mPullDownView.enableAutoFetchMore(true, 1);
                                mPullDownView.setShowFooter();
                            } else {
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();
                            }
                        } else {
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mPullDownView.RefreshComplete();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(response.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    mPullDownView.RefreshComplete();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullDownView.RefreshComplete();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                MyVolleyError mVolleyError = new MyVolleyError();
                mPullDownView.setVisibility(View.GONE);
                resultTv.setText(mVolleyError.getError(error));
                againView.setVisibility(View.VISIBLE);
            }
        });

        mConsultPJBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
        mVolleyQueue.add(mConsultPJBaseBeanRequest);
    }

    /**
     * Loads the next page and appends it; a failure here only shows a toast, so rows already on
     * screen stay visible.
     */
    @Override
    public void onMore() {
        // Raised before the request is built, so after a first load (page 1) this asks for page 2.
        page++;

        NetWorkStub mNetWorkStub = new NetWorkBuilder();

        mConsultPJBaseBeanRequest = new GsonGetRequest<ConsultPJBaseBean>(
                mNetWorkStub.getConsultPJBuilder(Utils.getUid(mContext), Integer.toString(page)),

                ConsultPJBaseBean.class, null, new Response.Listener<ConsultPJBaseBean>() {
            @Override
            public void onResponse(ConsultPJBaseBean response) {
                try {
                    if (response.getResult() != null && !response.getResult().equals("")
                            && response.getResult().equals("1")) {

                        mPullDownView.notifyDidMore();
                        // An empty successful page leaves the list as it is, turns auto-fetch off
                        // and shows a no-more toast.
                        if (response.getData().size() > 0) {
                            // Appends rather than replaces, unlike the first load and refresh.
                            mConsultPJBean.addAll(response.getData());
                            mMyZiXunAdapter.notifyDataSetChanged();
                            // 判断下一页
                            if (response.getData().size() >= itemcount) {
                                mPullDownView.enableAutoFetchMore(true, 1);
                                mPullDownView.setShowFooter();
                            } else {
                                mPullDownView.enableAutoFetchMore(false, 1);
                                mPullDownView.setHideFooter();
                            }
                        } else {
                            mPullDownView.enableAutoFetchMore(false, 1);
                            mPullDownView.setHideFooter();
                            Utils.toast(mContext, "没有更多");
                        }
                    } else {
                        // A server-side failure during load-more ends paging and shows the server
                        // message as a toast, leaving the list in place.
                        mPullDownView.notifyDidMore();
                        mPullDownView.enableAutoFetchMore(false, 1);
                        mPullDownView.setHideFooter();
                        Utils.toast(mContext, response.getMsg());
                    }
                } catch (Exception e) {
                    // Exceptions while handling a load-more response also stop auto-fetch, so the
                    // footer does not keep asking for the same page.
                    mPullDownView.notifyDidMore();
                    mPullDownView.enableAutoFetchMore(false, 1);
                    mPullDownView.setHideFooter();
                    Utils.showToast(mContext, "加载更多失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mPullDownView.notifyDidMore();
                mPullDownView.enableAutoFetchMore(false, 1);
                mPullDownView.setHideFooter();
                MyVolleyError mVolleyError = new MyVolleyError();
                Utils.toast(mContext, mVolleyError.getError(error));
            }
        });

        mConsultPJBaseBeanRequest.setTag(TAG_MYZIXUNREQUEST);
        mVolleyQueue.add(mConsultPJBaseBeanRequest);

    }

    /**
     * Cancels any list request still pending so no handler runs against this fragment's views
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_MYZIXUNREQUEST);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转到咨询页面，position 减去列表头
        Intent intent = new Intent();
        // Extras passed to `DoZiXunActivity`: the record's `parttime_id` under the key
        // "prouct_id", and the type value "3".
        intent.putExtra("prouct_id", mConsultPJBean.get(position - 1).getParttime_id());
        intent.putExtra("type", "3");
        intent.setClass(mContext, DoZiXunActivity.class);
        startActivity(intent);
    }

    /**
     * Inner class so it can read `mConsultPJBean` directly; it binds each row's name, content and
     * time text.
     */
    public class ConsultPJAdapter extends BaseAdapter {
        /**
         * Holder of the row being bound; it is set afresh on every `getView` call, either new or
         * read from the recycled view's tag.
         */
        ListItemView listItemView = null;
        protected ImageLoader imageLoader = ImageLoader.getInstance();
        private LayoutInflater listContainer;
        protected DisplayImageOptions mImageOptionssmalllist;
        private ImageLoadingListener animateFirstListenerlist = new AnimateSmallListDisplayListener();
        private Context sContext;

        public ConsultPJAdapter(Context context) {
            this.sContext = context;
            //创建视图容器
            this.listContainer = LayoutInflater.from(sContext);

            // Image options and the fade-in listener are set up here, but `getView` shows only
            // text.
            this.mImageOptionssmalllist = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_adviserment)
                    .showImageForEmptyUri(R.drawable.default_adviserment)
                    .showImageOnFail(R.drawable.default_adviserment).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();

        }

        @Override
        public int getCount() {
            // Count comes from the shared list, so it changes as soon as a handler changes the
            // list; the handler then calls notifyDataSetChanged.
            return mConsultPJBean.size();
        }

        @Override
        public Object getItem(int position) {
            return mConsultPJBean.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since the records carry no numeric id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; its three TextViews are
            // looked up once and stored in the tag for reuse.
            if (convertView == null) {
                convertView = listContainer.inflate(R.layout.list_item_myzixun, null);
                listItemView = new ListItemView();
                //获取控件对象
                listItemView.nameTv = (TextView) convertView.findViewById(R.id.myzixun_title);
                listItemView.contentTv = (TextView) convertView.findViewById(R.id.myzixun_content);
                listItemView.timeTv = (TextView) convertView.findViewById(R.id.myzixun_time);
                //设置控件集到convertView
                convertView.setTag(listItemView);

            } else {
                listItemView = (ListItemView) convertView.getTag();
            }

            // Positions here are adapter positions, so no header offset is applied, unlike in
            // `onItemClick`.
            listItemView.nameTv.setText(mConsultPJBean.get(position).getName());
            listItemView.contentTv.setText(mConsultPJBean.get(position).getContent());
            listItemView.timeTv.setText(mConsultPJBean.get(position).getTime());

            return convertView;
        }

        class ListItemView {
            public TextView nameTv;
            public TextView contentTv;
            public TextView timeTv;
        }
    }

    /**
     * Image-loading callback that fades in an image over 500 ms only the first time its URI is
     * shown.
     */
    private static class AnimateSmallListDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of URIs already shown is shared by all listener
         * instances and can be reached safely from loader threads.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A null bitmap means nothing was loaded, so no animation is run and the URI is not
            // recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first load of a URI animates and records it; a later load of the
                // same URI, such as after the row is recycled, shows without fading.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
