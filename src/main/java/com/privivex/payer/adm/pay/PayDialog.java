/*
 * A non-cancelable payment confirmation dialog that loads its layout and finds every view by
 * resource name through ResourcesUtil at run time. The Activity constructors inflate the layout
 * and size the window. On first show, onCreate fills in the title and price text and wires the
 * cancel and pay buttons to onClick. onClick reports the choice to payListener, then either
 * dismisses the dialog or replaces the pay area with the progress area.
 */
package com.privivex.payer.adm.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Called from onClick without a null check, so it must be set before either button is clicked.
	 */
	public PayDialogListener payListener;
	
	private int[] resId;
	
	Context mContext;
	private View pay_layout;
	private View progress_layout;
	private ImageButton btn_cancel;
	private Button btn_pay;
	public interface PayDialogListener{
		
		public void payCancel();//取消支付
		
		public void payMethodIdx(int payIdx);//选择支付方式
	}
	
	
	
	String title = "";
	String title_money = "";
	public PayDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
		initContent(context,getWindow());
	}

	public PayDialog(Activity context, int theme,String title,String title_money,PayDialogListener pl) {
		super(context,theme);
		this.title = title;
		// A fixed unit suffix is appended, so a title_money of "6" is shown as "6" followed by
		// that suffix.
		this.title_money = title_money+"元/次";
		this.payListener = pl;
		mContext = context;
		initContent(context,getWindow());
	}
	

	/**
	 * This constructor sets the layout by id but does not size the window. It leaves payListener
	 * null and both texts empty.
	 */
	public PayDialog(Context context) {
		super(context);
		mContext = context;
		int id = ResourcesUtil.getResByName(context,"adm_sdk_fee_layout", "layout");
		setContentView(id);
	}

	/**
	 * Inflates with no parent and sets the window background transparent. It then sets the window
	 * width to the shorter screen side, so the width is the same in portrait and landscape.
	 */
	private void initContent(Activity mActivity,Window w){
		DisplayMetrics dm = new DisplayMetrics();
		int id = ResourcesUtil.getResByName(mActivity,"adm_sdk_fee_layout", "layout");
		View mContainerView = this.getLayoutInflater().inflate(id, null);
		this.setContentView(mContainerView);
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
    	int width = dm.widthPixels;
 		int height = dm.heightPixels;
 		System.out.println("width---->"+width+" ,height---->"+height);
 		w.setBackgroundDrawableResource(android.R.color.transparent);
    	WindowManager.LayoutParams wlp = w.getAttributes();
     	// Takes the smaller of the two sides: 1080x1920 and 1920x1080 both give 1080 pixels. The
     	// factor of 1 leaves the value unchanged.
     	wlp.width = (width>height?height:width)*1;
     	w.setAttributes(wlp);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches do not close the dialog, so the cancel button is the
		// only way out.
		setCancelable(false);
		int id = ResourcesUtil.getResByName(mContext,"adm_pay_layout", "id");
		pay_layout = findViewById(id);
		
		id = ResourcesUtil.getResByName(mContext,"progress_pay", "id");
		
		progress_layout = findViewById(id);
		// The progress area starts hidden; showProgress reveals it after the pay button is
		// clicked.
		if(progress_layout!=null)
			progress_layout.setVisibility(View.INVISIBLE);
		
		id = ResourcesUtil.getResByName(mContext,"adm_title", "id");
		// This view and the views below are used without a null check, so the layout must define
		// each of these names.
		TextView tv_title = (TextView) findViewById(id);
		tv_title.setText(title);
		
		id = ResourcesUtil.getResByName(mContext,"amd_title_money", "id");
		TextView tv_title_money = (TextView) findViewById(id);
		tv_title_money.setText(title_money);
		
		id = ResourcesUtil.getResByName(mContext,"adm_btn_cancel", "id");
		btn_cancel = (ImageButton) findViewById(id);
		btn_cancel.setOnClickListener(this);
		
		id = ResourcesUtil.getResByName(mContext,"amd_pay_ok", "id");
		btn_pay = (Button) findViewById(id);
		btn_pay.setOnClickListener(this);
	}
	
	/**
	 * Wraps each resId entry in its own map under the key "img", keeping the array order.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < resId.length; ++i) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", resId[i]);
			list.add(map);
		}
		return list;
	}

	/**
	 * Text set here before the first show is overwritten when onCreate writes the title field. If
	 * the view is not found, the call does nothing.
	 */
	public void setTitle(String text){
		int id = ResourcesUtil.getResByName(mContext,"adm_title", "id");
		TextView tv_title = (TextView) findViewById(id);
		if(tv_title!=null)
			tv_title.setText(text);
	}
	
	@Override
	public void onClick(View v) {

		// The ids are resolved again on each click, and the clicked view is matched by reference
		// against the views they find.
		int id_btn_cancel = ResourcesUtil.getResByName(mContext,"adm_btn_cancel", "id");
		int id_btn_pay = ResourcesUtil.getResByName(mContext,"amd_pay_ok", "id");
		if(v==findViewById(id_btn_cancel)){
			// Dismisses before notifying, so the listener runs with the dialog already closed.
			this.dismiss();
			payListener.payCancel();
		}else if(v==findViewById(id_btn_pay)){
			// Always reports index 0, then leaves the dialog open with the progress area showing.
			payListener.payMethodIdx(0);
			showProgress();
		}
	}
	
	private void showProgress() {
		if(pay_layout!=null){
			// INVISIBLE keeps the pay area's space, so the dialog does not change size when the
			// progress area appears.
			pay_layout.setVisibility(View.INVISIBLE);
		}
		if(progress_layout!=null){
			progress_layout.setVisibility(View.VISIBLE);
		}
	}

	
	
	
	
}
