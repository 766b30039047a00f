package com.jalmetor.momagiclamp.activity.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.jalmetor.momagiclamp.wheel.widget.views.OnWheelChangedListener;
import com.jalmetor.momagiclamp.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日期选择对话框：年、月、日三个滚轮，点"确定"把所选日期交给 OnBirthListener。
 * 调用方（认证第一步、注册认证第二步）先 setDate 再 show，用它选入学时间和毕业时间。
 */
public class DateDialogActivity extends Dialog implements View.OnClickListener {

	/** 年份滚轮的第一年 */
	private static final int START_YEAR = 1950;

	private Context mContext;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;

	private View lyChangeBirth;
	private View lyChangeBirthChild;
	private TextView btnSure;
	private TextView btnCancel;

	private ArrayList<String> arry_years = new ArrayList<String>();
	private ArrayList<String> arry_months = new ArrayList<String>();
	private ArrayList<String> arry_days = new ArrayList<String>();
	private CalendarTextAdapter mYearAdapter;
	private CalendarTextAdapter mMonthAdapter;
	private CalendarTextAdapter mDaysAdapter;

	private int maxTextSize = 24;
	private int minTextSize = 14;

	/** 年份滚轮的最后一年：今年往后10年（毕业时间可在将来） */
	private int endYear;

	/** 当前选中的年、月（1-12）、日 */
	private int selectYear;
	private int selectMonth;
	private int selectDay;

	private OnBirthListener onBirthListener;

	public DateDialogActivity(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContext = context;
		// 未调用 setDate 时默认今天
		Calendar calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR) + 10;
		selectYear = calendar.get(Calendar.YEAR);
		selectMonth = calendar.get(Calendar.MONTH) + 1;
		selectDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_date_pop);

		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);

		lyChangeBirth = findViewById(R.id.ly_myinfo_changebirth);
		lyChangeBirthChild = findViewById(R.id.ly_myinfo_changebirth_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		// 点半透明背景关闭；点滚轮区域不关闭
		lyChangeBirth.setOnClickListener(this);
		lyChangeBirthChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		for (int i = START_YEAR; i <= endYear; i++) {
			arry_years.add(i + "年");
		}
		for (int i = 1; i <= 12; i++) {
			arry_months.add(i + "月");
		}

		// setDate 给的年份超出范围时取最近的一年
		selectYear = Math.max(START_YEAR, Math.min(endYear, selectYear));
		mYearAdapter = new CalendarTextAdapter(mContext, arry_years,
				selectYear - START_YEAR, maxTextSize, minTextSize);
		wvYear.setVisibleItems(5);
		wvYear.setViewAdapter(mYearAdapter);
		wvYear.setCurrentItem(selectYear - START_YEAR);

		mMonthAdapter = new CalendarTextAdapter(mContext, arry_months,
				selectMonth - 1, maxTextSize, minTextSize);
		wvMonth.setVisibleItems(5);
		wvMonth.setViewAdapter(mMonthAdapter);
		wvMonth.setCurrentItem(selectMonth - 1);

		wvDay.setVisibleItems(5);
		initDays();

		wvYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectYear = START_YEAR + newValue;
				setTextviewSize(arry_years.get(newValue), mYearAdapter);
				initDays();
			}
		});

		wvMonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectMonth = newValue + 1;
				setTextviewSize(arry_months.get(newValue), mMonthAdapter);
				initDays();
			}
		});

		wvDay.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectDay = newValue + 1;
				setTextviewSize(arry_days.get(newValue), mDaysAdapter);
			}
		});
	}

	/**
	 * 按选中的年、月重建日滚轮（28-31天），选中的日超出当月天数时取当月最后一天
	 */
	private void initDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(selectYear, selectMonth - 1, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		selectDay = Math.max(1, Math.min(days, selectDay));

		arry_days.clear();
		for (int i = 1; i <= days; i++) {
			arry_days.add(i + "日");
		}
		mDaysAdapter = new CalendarTextAdapter(mContext, arry_days,
				selectDay - 1, maxTextSize, minTextSize);
		wvDay.setViewAdapter(mDaysAdapter);
		// setViewAdapter 回到第0项，再移到选中的日
		wvDay.setCurrentItem(selectDay - 1);
	}

	/**
	 * 设置打开时选中的日期，month 为 1-12。须在 show 之前调用。
	 */
	public void setDate(int year, int month, int day) {
		selectYear = year;
		selectMonth = Math.max(1, Math.min(12, month));
		selectDay = day;
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_myinfo_sure:
			// 年为四位数字，月、日补足两位，如 "2015"、"03"、"29"
			if (onBirthListener != null) {
				onBirthListener.onClick(Integer.toString(selectYear),
						twoDigits(selectMonth), twoDigits(selectDay));
			}
			dismiss();
			break;
		case R.id.btn_myinfo_cancel:
		case R.id.ly_myinfo_changebirth:
			dismiss();
			break;
		default:
			break;
		}
	}

	private String twoDigits(int value) {
		return value < 10 ? "0" + value : Integer.toString(value);
	}

	/**
	 * 当前项用大字号，其余项用小字号
	 */
	private void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	/**
	 * 选定日期的回调：year 如 "2015"，month、day 为两位数字，如 "03"、"29"
	 */
	public interface OnBirthListener {
		public void onClick(String year, String month, String day);
	}

	/**
	 * 滚轮选择 适配器
	 */
	private class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected CalendarTextAdapter(Context context, ArrayList<String> list,
				int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item, 0, currentItem, maxsize,
					minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index) + "";
		}
	}
}
