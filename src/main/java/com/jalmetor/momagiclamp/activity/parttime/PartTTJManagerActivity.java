/*
 * Shows the user's part-time jobs for one of three tabs (type 100, 101 or 102). The data comes
 * from a Volley POST and is shown in a pull-down list. inintData cancels any pending request with
 * this screen's tag, starts a progress dialog and the base-class timer, then posts the user id
 * with the current type. A good reply fills the shared parttime list that the adapter reads. A
 * failure hides the list and shows the again view with a message, and its retry button calls
 * inintData again. Tab clicks (through notifyView) and pull-to-refresh also reload, and
 * onTimeFinsh shows a timeout message if the timer ends first.
 */
package com.jalmetor.momagiclamp.activity.parttime;

import android.content.Context;
import android.content.Intent;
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
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.comm.BaseActivity;
import com.jalmetor.momagiclamp.bean.PartManaBean;
import com.jalmetor.momagiclamp.bean.PartTTJManaBaseBean;
import com.jalmetor.momagiclamp.common.Utils;
import com.jalmetor.momagiclamp.network.GsonPostRequest;
import com.jalmetor.momagiclamp.network.MyVolley;
import com.jalmetor.momagiclamp.network.MyVolleyError;
import com.jalmetor.momagiclamp.network.NetWorkBuilder;
import com.jalmetor.momagiclamp.view.HeadBar;
import com.jalmetor.momagiclamp.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class PartTTJManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,BaseActivity.TimeFinshListener, PullDownView.OnPullDownListener {

    private HeadBar rlayout_partttj_headbar;
    /**
     * Tab containers; each click sets type in onClick.
     */
    private View part_lay, partttj_pay_lay, partttj_nopay_lay;
    /**
     * Tab titles, recolored by notifyView so that the selected tab stands out.
     */
    private TextView partttj_aply_tv, partttj_pay_tv, partttj_nopay_tv;
    /**
     * Tab underlines; notifyView shows only the selected tab's line.
     */
    private View partttj_aply_line, partttj_pay_line, partttj_nopay_line;
    // 当前选中的栏目：100、101、102
    private int type = 100;

    private RequestQueue mVolleyQueue;
    /**
     * Every request from this screen carries this tag, so cancelAll with it in inintData and
     * onTimeFinsh drops any reply still pending.
     */
    private final String TAG_PARTTJ_MANA = "TAG_PARTTJ_MANA";
    private PullDownView mPullDownView;
    private ListView mListView;
    private Context sContext;
    private GsonPostRequest<PartTTJManaBaseBean> mPartTTJManaBaseBeanRequest;
    /**
     * Backing list shared by the adapter and onItemClick; a successful non-empty reply replaces
     * its whole contents.
     */
    private List<PartManaBean> parttime;
    private PartListAdater sPartListAdater;
    /**
     * Set to 0 by onRefresh and notifyView, then raised by one in inintData, so it is 1 right
     * after such a reload.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partttj_mana);

        sContext = this;
        mVolleyQueue = MyVolley.getRequestQueue();
        // Registers this screen so that the base-class timer started in inintData reports its
        // expiry through onTimeFinsh.
        setTimeFinshListener(this);

        // inintView already starts the first load before againView and resultTv are looked up
        // here; the reply handlers only touch those fields when Volley delivers on the main
        // thread, which happens after onCreate returns.
        inintView();
        inintAgainView();
    }

    private void inintView(){
        rlayout_partttj_headbar = (HeadBar) findViewById(R.id.rlayout_partttj_headbar);
        rlayout_partttj_headbar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClicked(Button leftButton) {
                finish();
            }
        });

        part_lay        = findViewById(R.id.part_lay);
        partttj_pay_lay      = findViewById(R.id.partttj_pay_lay);
        partttj_nopay_lay    = findViewById(R.id.partttj_nopay_lay);

        part_lay.setOnClickListener(this);
        partttj_pay_lay.setOnClickListener(this);
        partttj_nopay_lay.setOnClickListener(this);

        partttj_aply_tv      = (TextView) findViewById(R.id.partttj_aply_tv);
        partttj_pay_tv       = (TextView) findViewById(R.id.partttj_pay_tv);
        partttj_nopay_tv     = (TextView) findViewById(R.id.partttj_nopay_tv);

        partttj_aply_line    = findViewById(R.id.partttj_aply_line);
        partttj_pay_line     = findViewById(R.id.partttj_pay_line);
        partttj_nopay_line   = findViewById(R.id.partttj_nopay_line);

        mPullDownView = (PullDownView) findViewById(R.id.partttj_list);
        mPullDownView.setOnPullDownListener(this);
        parttime = new ArrayList<PartManaBean>();
        mListView = mPullDownView.getListView();
        // Adds the list header; because of it, list positions are one ahead of parttime indexes,
        // as onItemClick accounts for.
        mPullDownView.addhead();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);
        sPartListAdater = new PartListAdater();
        mListView.setAdapter(sPartListAdater);
        mPullDownView.setShowHeader();
        // With the footer hidden and auto fetch-more passed false, new data arrives only through
        // refresh, tab changes or retry; onMore is empty.
        mPullDownView.setHideFooter();
        mPullDownView.enableAutoFetchMore(false, 1);
        mListView.setOnItemClickListener(this);
        // First load, using the default tab type 100.
        inintData();
    }

    private View againView;
    private TextView resultTv;
    private Button againBtn;

    private void inintAgainView() {
        againView = findViewById(R.id.again_view);
        // Stays hidden until a request fails, times out or returns no rows.
        againView.setVisibility(View.GONE);
        //成功失败
        resultTv = (TextView) findViewById(R.id.result_msg);
        //重试按钮
        againBtn = (Button) findViewById(R.id.again);
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inintData();
            }
        });
    }

    /**
     * 数据绑定
     */
    private void inintData(){
        // Only the newest request may deliver, so any reply still pending for this screen is dropped.
        mVolleyQueue.cancelAll(TAG_PARTTJ_MANA);
        startProgressDialog("数据加载中");
        // Paired with stopTime in both listeners; if neither listener runs before the timer ends,
        // onTimeFinsh takes over.
        startTime();
        page++;
        mPartTTJManaBaseBeanRequest = new GsonPostRequest<PartTTJManaBaseBean>("http://api.example/api_v2/index.php/my_parttime",
                PartTTJManaBaseBean.class, new NetWorkBuilder().getPartMana(Utils.getUid(sContext),type + ""), new Response.Listener<PartTTJManaBaseBean>() {
            @Override
            public void onResponse(PartTTJManaBaseBean partTTJManaBaseBean) {
                // The timer is stopped first so that a timeout cannot later overwrite the result
                // shown below.
                stopTime();
                stopProgressDialog();
                try {
                    // Only a result of exactly "1" counts as success; null or any other value goes
                    // to the else branch, which shows the server's msg.
                    if (partTTJManaBaseBean.getResult() != null && !partTTJManaBaseBean.getResult().equals("") && partTTJManaBaseBean.getResult().equals("1")) {
                        // Ends the pull-down loading state so that the header can be pulled again.
                        mPullDownView.notifyDidMore();
                        mPullDownView.RefreshComplete();
                        mPullDownView.setVisibility(View.VISIBLE);
                        againView.setVisibility(View.GONE);
                        // A non-empty data list replaces parttime; an empty one hides the list and
                        // shows the no-data message instead.
                        if (partTTJManaBaseBean.getData().size() > 0) {
                            parttime.clear();
                            parttime.addAll(partTTJManaBaseBean.getData());
                            sPartListAdater.notifyDataSetChanged();
                        } else {
                            mPullDownView.setVisibility(View.GONE);
                            resultTv.setText("亲，还没有数据哦~");
                            againView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        mPullDownView.RefreshComplete();
                        mPullDownView.setVisibility(View.GONE);
                        resultTv.setText(partTTJManaBaseBean.getMsg());
                        againView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    mPullDownView.RefreshComplete();
                    mPullDownView.setVisibility(View.GONE);
                    resultTv.setText("数据异常，请再试一次！");
                    againView.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopTime();
                stopProgressDialog();
                mPullDownView.RefreshComplete();
                mPullDownView.setVisibility(View.GONE);
                // MyVolleyError turns the Volley failure into the text shown in resultTv.
                MyVolleyError myVolleyError = new MyVolleyError();
                resultTv.setText(myVolleyError.getError(volleyError));
                againView.setVisibility(View.VISIBLE);
            }
        });
        mPartTTJManaBaseBeanRequest.setTag(TAG_PARTTJ_MANA);
        mVolleyQueue.add(mPartTTJManaBaseBeanRequest);
    }



    @Override
    public void onTimeFinsh() {
        // Runs when the timer expires before a reply; the list is hidden in favor of the retry
        // view.
        mPullDownView.setVisibility(View.GONE);
        resultTv.setText("网络连接超时，请再试一次！");
        againView.setVisibility(View.VISIBLE);
        // Cancelling by tag keeps a late reply from replacing the timeout message.
        if (mVolleyQueue != null) {
            mVolleyQueue.cancelAll(TAG_PARTTJ_MANA);
        }
    }


    @Override
    public void onClick(View v) {
        // Every case sets type and then calls notifyView, so clicking the already selected tab
        // still reloads it.
        switch (v.getId()){
            case R.id.part_lay:
                type = 100;
                notifyView();
                break;
            case R.id.partttj_pay_lay:
                type = 101;
                notifyView();
                break;
            case R.id.partttj_nopay_lay:
                type = 102;
                notifyView();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Subtracts one for the header row, so list position 1 opens parttime.get(0); only the
        // item's id is passed to the detail screen.
        startActivity(new Intent().setClass(sContext, PartTimeDetailActivity.class).putExtra("id", parttime.get(position - 1).getId()));

    }

    @Override
    public void onRefresh() {
        // A pull-down reload keeps the current type and only resets page before fetching again.
        page = 0;
        inintData();
    }

    @Override
    public void onMore() {

    }

    /**
     * 切换栏目
     */
    private void notifyView(){
        // The selected tab gets the sort_menu_tvclick color and a visible underline, and the other
        // two get add_address with hidden lines. A type outside 100–102 skips the restyle but
        // still reloads.
        page = 0;
        switch (type){
            case 100:
                partttj_aply_tv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
                partttj_pay_tv.setTextColor(getResources().getColor(R.color.add_address));
                partttj_nopay_tv.setTextColor(getResources().getColor(R.color.add_address));
                partttj_aply_line.setVisibility(View.VISIBLE);
                partttj_pay_line.setVisibility(View.GONE);
                partttj_nopay_line.setVisibility(View.GONE);
                break;
            case 101:
                partttj_aply_tv.setTextColor(getResources().getColor(R.color.add_address));
                partttj_pay_tv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
                partttj_nopay_tv.setTextColor(getResources().getColor(R.color.add_address));
                partttj_aply_line.setVisibility(View.GONE);
                partttj_pay_line.setVisibility( View.VISIBLE );
                partttj_nopay_line.setVisibility(View.GONE);
                break;
            case 102:
                partttj_aply_tv.setTextColor(getResources().getColor(R.color.add_address));
                partttj_pay_tv.setTextColor(getResources().getColor(R.color.add_address));
                partttj_nopay_tv.setTextColor(getResources().getColor(R.color.sort_menu_tvclick));
                partttj_aply_line.setVisibility(View.GONE);
                partttj_pay_line.setVisibility(View.GONE);
                partttj_nopay_line.setVisibility( View.VISIBLE );
                break;
        }
        inintData();
    }

    /**
     * 兼职职位列表适配器
     */
    private class PartListAdater extends BaseAdapter {
        private LayoutInflater mInflater;

        public PartListAdater() {
            this.mInflater = LayoutInflater.from(sContext);
        }

        @Override
        public int getCount() {
            return parttime.size();
        }

        @Override
        public Object getItem(int i) {
            return parttime.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled row reuses the Holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.job_mana_list_item, null);
                //标题栏
                holder.layout_title = convertView.findViewById(R.id.layout_title);
                //标题
                holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                //职位名称
                holder.titleTv = (TextView) convertView.findViewById(R.id.tv_job_name);
                //公司名称
                holder.companyTv = (TextView) convertView.findViewById(R.id.tv_company_name);
                //金额
                holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
                //时间
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
                //地址
                holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
                //距离
                holder.numTv = (TextView) convertView.findViewById(R.id.tv_address_num);
                //状态
                holder.stateImg = (ImageView) convertView.findViewById(R.id.iv_day_tag);
                //分隔线
                holder.layout_line = convertView.findViewById(R.id.layout_line);

                holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // The title bar shows only for rows with a non-empty company name; getCompany_name
            // must not return null here.
            String company = parttime.get(position).getCompany_name();
            if(company.equals("")){
                holder.layout_title.setVisibility(View.GONE);
            }else {
                holder.layout_title.setVisibility(View.VISIBLE);
                holder.tv_company.setText(company);
            }

            // The separator depends on the next row: it shows when the next company name is
            // non-empty. For the last row (size 3, position 2), get(3) throws and the catch hides
            // the line.
            try {
                if( parttime.get(position + 1).getCompany_name().equals("")){
                    holder.layout_line.setVisibility( View.GONE );
                }else{
                    holder.layout_line.setVisibility( View.VISIBLE );
                }
            } catch (Exception e) {
                holder.layout_line.setVisibility( View.GONE );
            }

            holder.titleTv.setText(parttime.get(position).getTitle());
            holder.companyTv.setText(parttime.get(position).getCompany_name() );
            holder.timeTv.setText(parttime.get(position).getDate());
            holder.addressTv.setText(parttime.get(position).getArea());
            holder.numTv.setText(parttime.get(position).getDistance());
            holder.moneyTv.setText(parttime.get(position).getWage());
            // The status image is hidden for every row.
            holder.stateImg.setVisibility(View.GONE);
            holder.tv_day.setText(parttime.get(position).getUnit() );
            return convertView;
        }

        /**
         * Caches the child views of one inflated row; getView fills these fields once and then
         * reads them for each rebind.
         */
        private class Holder {
            //标题栏
            public View layout_title;
            //标题
            public TextView tv_company;
            //职位名称
            public TextView titleTv;
            //公司名称
            public TextView companyTv;
            //金额
            public TextView moneyTv;
            //时间
            public TextView timeTv;
            //地址
            public TextView addressTv;
            //距离
            public TextView numTv;
            //状态
            public ImageView stateImg;

            public TextView tv_day;

            public View layout_line;
        }
    }
}
