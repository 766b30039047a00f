/*
 * Wraps one AlertDialog made in the constructor and swaps a custom layout into its window each
 * time a create method runs. Callers build the factory from an Activity, call createMakeSureDialog
 * or createDialogSingleButtn, then attach listeners to the public okTextView, noTextView or
 * singleButton fields those methods fill. closeDialog hides the soft keyboard for et_change, if a
 * caller assigned it, and then cancels the dialog. Both create methods reuse the same dialog and
 * window, so a second call replaces the first layout and overwrites the title and message fields.
 */
package com.jalmetor.momagiclamp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmetor.momagiclamp.R;

public class DialogFactory {
	private Window window;
	private Context context;
	private TextView dialog_title, dialog_content;
	public TextView okTextView;	
	public TextView noTextView;
	public Button singleButton;
	public EditText et_change;

	private AlertDialog dlg;
	private int with = 0;
	private int hight = 0;
	private int version = 11;

	private DialogFactory() {
	}

	/**
	 * context must be an Activity, since it is cast to reach the window manager; a plain Context
	 * throws ClassCastException here.
	 */
	public DialogFactory(Context context) {
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		with = dm.widthPixels - 80;
		hight = dm.heightPixels / 3;

		dlg = new AlertDialog.Builder(context).create();
		window = dlg.getWindow();
		// Build.VERSION.SDK is a string; if it does not parse, version keeps its initial value of
		// 11.
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
	}
	
	public void createMakeSureDialog(String title, String message,String ok, String no) {
		dlg.setCancelable(false);// 屏幕有效区域不消失
		// show() runs before setContentView so the custom layout is installed after the dialog has
		// built its default content, instead of being replaced by it.
		dlg.show();
		window.setContentView(R.layout.dialog_makesure);

		dialog_title = (TextView) window.findViewById(R.id.tv_title);
		dialog_content = (TextView) window.findViewById(R.id.tv_message);
		okTextView = (TextView) window.findViewById(R.id.tv_ok);		
		noTextView = (TextView) window.findViewById(R.id.tv_no);
		dialog_title.setText(title);
		dialog_content.setText(message);
		okTextView.setText(ok);
		noTextView.setText(no);
		
	}

	/**
	 * Returns the dialog window so the caller can look up further views in the single-button
	 * layout.
	 */
	public Window createDialogSingleButtn(String title, String message,String button_text) {
		dlg.setCancelable(false);
		dlg.show();
		window.setContentView(R.layout.dialog_single_button);
		singleButton =(Button) window.findViewById(R.id.dialog_singleBtn);
		dialog_title = (TextView) window.findViewById(R.id.tv_title);
		dialog_content = (TextView) window.findViewById(R.id.tv_message);

		singleButton.setText(button_text);
		dialog_title.setText(title);
		dialog_content.setText(message);
		// Lets a message longer than the text view scroll instead of being cut off.
		dialog_content.setMovementMethod(new ScrollingMovementMethod());
		return window;
	}
	
	public void closeDialog() {
		closeInput();
		dlg.cancel();
	}
	
	/**
	 * 隐藏软件键盘
	 */
	public void closeInput(){		
		if (et_change != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_change.getWindowToken(), 0); 

		}
	}
}
