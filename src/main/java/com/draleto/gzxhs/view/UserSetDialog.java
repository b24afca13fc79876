/*
 * Shows a settings dialog for font size, night mode and hiding pictures, pre-filled from the first
 * record that PersonSetDB returns. The control listeners only update the pending fontSize,
 * nightState and imageState fields, except the night toggle, which also changes screen brightness
 * at once. Saving copies the pending values onto the application-wide PersonSet and persists it,
 * so values are read from the stored record but written through the application's instance.
 */
package com.draleto.gzxhs.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.entity.PersonSet;
import com.draleto.gzxhs.lib.uitl.BrightnessUtil;

public class UserSetDialog extends Dialog {
    private PersonSetDB personSetDB = new PersonSetDB();
	private RadioButton rarioBig;
	private RadioButton rarioMiddle;
	private RadioButton rarioSmall;
	private ToggleButton qcCorrectToggle,imageStatetogbtn;
	private Button btnSendMsg,btnClose;
	private PersonSet personSet;
	private BrightnessUtil util=new BrightnessUtil();
	private Context mContext;
	private RadioGroup group;
	private String fontSize,nightState;
	private boolean imageState;
	/**
	 * The context is later cast to Activity for brightness changes, so it must be an Activity.
	 */
	public UserSetDialog(Context context) {
		super(context);
		mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fontsize);
		setCanceledOnTouchOutside(false);
		group = (RadioGroup) findViewById(R.id.radioGroup);
		rarioBig = (RadioButton) findViewById(R.id.rarioBig);
		rarioMiddle = (RadioButton) findViewById(R.id.rarioMiddle);
		rarioSmall = (RadioButton) findViewById(R.id.rarioSmall);
		qcCorrectToggle = (ToggleButton) findViewById(R.id.qcCorrectToggle);
		imageStatetogbtn = (ToggleButton) findViewById(R.id.imageStatetogbtn);
		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		btnClose = (Button) findViewById(R.id.btnClose);
		// With no stored record, initView is skipped: the controls keep their layout defaults and
		// the pending fields stay null or false until the user changes them.
		if(personSetDB.getPersonSetDatas().size()>0){
			personSet=(PersonSet) personSetDB.getPersonSetDatas().get(0);
			initView();
		}
		// Listeners are attached after initView, so checking the controls there does not fire
		// them, and opening the dialog does not alter brightness.
		initEvent();
	}

	private void initView() {
		fontSize = personSet.getFontSize();
		nightState = personSet.getNightPattern();
		imageState = personSet.isNopicture();
		// Anything other than SMALLER or LARGER shows as the middle size.
		if ("SMALLER".equals(personSet.getFontSize())) {
			rarioSmall.setChecked(true);
		} else if ("LARGER".equals(personSet.getFontSize())) {
			rarioBig.setChecked(true);
		} else {
			rarioMiddle.setChecked(true);
		}
		// A null night pattern leaves the toggle at its layout default.
		if (personSet.getNightPattern() != null) {
			if (personSet.getNightPattern().equals("nightPattern")) {
				qcCorrectToggle.setChecked(true);
			} else {
				qcCorrectToggle.setChecked(false);
			}
		}
		imageStatetogbtn.setChecked(personSet.isNopicture());
	}

	private void initEvent() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == R.id.rarioBig) {
					fontSize = "LARGER";
				} else if (arg1 == R.id.rarioMiddle) {
					fontSize = "NORMAL";
				} else if (arg1 == R.id.rarioSmall) {
					fontSize = "SMALLER";
				} else {
					fontSize = "NORMAL";
				}
			}
		});
		qcCorrectToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					nightState = "nightPattern";
					util.setScreenBrightness((Activity)mContext, 40);
				} else {
					// An empty string means off; initView treats anything other than
					// "nightPattern" as off.
					nightState = "";
					// Turning night mode off restores the night value held in the application's
					// PersonSet rather than a fixed level.
					util.setScreenBrightness((Activity)mContext, MyApplication.getApplication().personSet.getNight());
				}
			}
		});
		imageStatetogbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				imageState=arg1;
			}
		});
		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MyApplication.getApplication().personSet.setFontSize(fontSize);
				MyApplication.getApplication().personSet.setNightPattern(nightState);
				MyApplication.getApplication().personSet.setNopicture(imageState);
				// The dialog closes only when the save reports success; otherwise it stays open
				// with the edits kept.
				if(personSetDB.savePersonSet(MyApplication.getApplication().personSet)){
					dismiss();
				}
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing discards the pending values, but brightness already changed by the night
				// toggle stays as it is.
				dismiss();
			}
		});
	}
}
