/*
 * A two-tab screen that switches between a ConsultPJActivity page and a ConsultShopActivity page
 * in one container. onCreate adds and shows the first page. The second page is added only on its
 * first selection, and after that the pages are just hidden and shown. onClick maps each tab label
 * and its surrounding layout to an index, swaps the visible fragment, then restyles both tabs.
 * currentTabIndex records which page is showing.
 */
package com.jalmetor.momagiclamp.activity.consult;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.view.HeadBar;

public class ConsultFragment extends FragmentActivity implements View.OnClickListener{
	/**
	 * Parallel to fragments: index 0 is the first page's tab, index 1 the shop tab.
	 */
	private View[] mTabs;
	private View leftView;
	private View rightView;
	private Fragment[] fragments;
	private int index = 0;
	/**
	 * Defaults to 0, matching the page shown by onCreate.
	 */
	private int currentTabIndex;
	private HeadBar sHeadBar;
	private Context sContext;
    private ConsultPJActivity sConsultPJActivity;
    private ConsultShopActivity sConsultShopActivity;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Passing null instead of the saved state stops the fragment manager from restoring old
		// fragments, so onCreate always builds both pages fresh.
		super.onCreate(null);
		setContentView(R.layout.activity_my_consult);
		sContext = this;
		sHeadBar = (HeadBar) findViewById(R.id.rlayout_consult_headbar);
		sHeadBar.setOnLeftButtonClickListener(new HeadBar.LeftButtonClickListener() {
			@Override
			public void onLeftButtonClicked(Button leftButton) {
				finish();
			}
		});
		sConsultPJActivity =  new ConsultPJActivity();
		sConsultShopActivity =  new ConsultShopActivity();
		fragments = new Fragment[]{sConsultPJActivity,sConsultShopActivity};
		// commitAllowingStateLoss lets this transaction commit even if state has already been
		// saved.
		getSupportFragmentManager().beginTransaction()
		.add(R.id.order_container, sConsultPJActivity)
        .show(sConsultPJActivity).addToBackStack(null).commitAllowingStateLoss();
		initView();
	}
    /** 初始化控件 */
	private void initView() {
		mTabs = new View[2];
		mTabs[0] = findViewById(R.id.tv_partj);
		mTabs[1] = findViewById(R.id.tv_shop);
		leftView = findViewById(R.id.layout_left);
		rightView = findViewById(R.id.layout_right);
		
		TextView sellTextView = (TextView) mTabs[0];
		TextView buyTextView = (TextView) mTabs[1];
		sellTextView.setText(getResources().getString(R.string.consult_pj));
		buyTextView.setText(getResources().getString(R.string.consult_shop));
		// Marks the first tab selected to match the page that is already showing.
		mTabs[0].setSelected(true);
		registerForContextMenu(mTabs[1]);
		mTabs[0].setOnClickListener(this);
		mTabs[1].setOnClickListener(this);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
	    	case R.id.tv_partj:
	    	case R.id.layout_left:
	    		index = 0;
	    		break;
	    	case R.id.tv_shop:
	    	case R.id.layout_right:
	    		index = 1;
	    		break;
	    }
		 // Tapping the tab that is already active skips the transaction, but the restyling below
		 // still runs.
		 if (currentTabIndex != index) {
	         FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
	         trx.hide(fragments[currentTabIndex]);
	         // The first tap on the shop tab adds that page. Later switches only hide and show, so
	         // each page keeps its views and state.
	         if (!fragments[index].isAdded()) {
	             trx.add(R.id.order_container, fragments[index]);
	         }
	         trx.show(fragments[index]).commit();
	     }
	        // This uses the old index, so it must run before currentTabIndex is updated at the
	        // end.
	        mTabs[currentTabIndex].setSelected(false);
		    mTabs[index].setSelected(true);
	        
	        // The inactive tab gets a corner-shaped background and the tabclick text color; the
	        // active tab gets a transplant background and white text.
	        if(index==0){
	        	mTabs[1].setBackgroundResource(R.anim.corners_consult_right);
	        	mTabs[0].setBackgroundColor(getResources().getColor(R.color.transplant));
	        	((TextView) mTabs[0]).setTextColor(getResources().getColor(R.color.white));
	        	((TextView) mTabs[1]).setTextColor(getResources().getColor(R.color.tabclick));
			}else{
				mTabs[0].setBackgroundResource(R.anim.corners_consult_left);
				mTabs[1].setBackgroundColor(getResources().getColor(R.color.transplant));
				((TextView) mTabs[1]).setTextColor(getResources().getColor(R.color.white));
				((TextView) mTabs[0]).setTextColor(getResources().getColor(R.color.tabclick));
			}
	        // Saved last because every step above depends on the previous tab's index.
	        currentTabIndex = index;
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole screen without popping the fragment back stack. Other keys get
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){  
            finish();
            return true;
        }
	        return super.onKeyDown(keyCode, event);
	    }
}
