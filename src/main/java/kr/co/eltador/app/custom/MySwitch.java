package kr.co.eltador.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the SAT data and message type screens. setChecked, isChecked and
 * setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener) come from CompoundButton;
 * setChecked from code reaches the listener like a touch does.
 */
public class MySwitch extends Switch {

	public MySwitch(Context context) {
		super(context);
	}
	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MySwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
