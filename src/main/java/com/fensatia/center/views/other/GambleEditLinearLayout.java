/*
 * A LinearLayout that, when inflated from XML, adds a hidden line image and shows it while any of
 * its direct EditText children has focus.
 */
package com.fensatia.center.views.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensatia.center.utils.ResourceHelper;

public class GambleEditLinearLayout extends LinearLayout {

	/**
	 * Created only in the XML constructor.
	 */
	private ImageView imageView;
	
	public GambleEditLinearLayout(Context context) {
		super(context);
	}
	
	public GambleEditLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setBackgroundResource(ResourceHelper.getInstance().getDrawableIdByName("gamble_login_register_org_line"));
		imageView.setVisibility(INVISIBLE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		// It is added in the constructor, before the XML children are inflated, so it ends up as
		// the first child.
		addView(imageView, layoutParams);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are scanned, so nested EditTexts get no listener, and any focus
		// listener already on an EditText is replaced.
		for(int i = 0; i < getChildCount(); i ++){
			View childView = getChildAt(i);
			if(childView instanceof EditText){
				EditText editText = (EditText) childView;
				editText.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// All the EditTexts share one image, so each focus change sets its
						// visibility from the field that fired the event.
						if(hasFocus) {
							imageView.setVisibility(VISIBLE);
						}else{
							imageView.setVisibility(INVISIBLE);
						}
					}
				});
			}
		}
	}
}
