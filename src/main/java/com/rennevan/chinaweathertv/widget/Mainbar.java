/*
 * Focusable RelativeLayout that inflates R.layout.mainbar into itself and shows a label taken from
 * the styleable "name" attribute. FocusChange shows a child layout when the bar has focus and
 * removes it from layout otherwise. Each constructor stores the context, reads the name where
 * attributes exist, and then calls init.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevan.chinaweathertv.R;

public class Mainbar extends RelativeLayout{
	public TextView textView;
	public RelativeLayout imageView1;
	private String name = null;
	Context 		context;
	/**
	 * Built without attributes, so name stays null and the label is set to null text.
	 */
	public Mainbar(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	public Mainbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        // The TypedArray must be recycled after use; name is copied out before recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, 
                R.styleable.mainbar); 
        // name is null if it is not set.
        name = a.getString(R.styleable.mainbar_name); 
        a.recycle(); 
		// init has to run after name is read, because it writes name into the label.
		init(context);
	}

	public Mainbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, 
                R.styleable.mainbar); 
        name = a.getString(R.styleable.mainbar_name); 
        a.recycle(); 
		init(context);
	}
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root and attached later with addView, so the fill-parent, centered
		// params set below take the place of any root params from the XML.
		View view = inflater.inflate(R.layout.mainbar, null);
		textView = (TextView)view.findViewById(R.id.textView);
		imageView1 = (RelativeLayout)view.findViewById(R.id.imageView1); 
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		view.setLayoutParams(layoutParams);		
		textView.setText(name);
		// Lets the bar take key focus.
		setFocusable(true);
		addView(view);
	}
	public void setTextBg(int resid){
		textView.setBackgroundResource(resid);		
	}
	/**
	 * Shows imageView1 when hasFocus is true and sets it to GONE otherwise, so it takes no space;
	 * callers pass in the focus state.
	 */
	public void FocusChange(boolean hasFocus){
		if (hasFocus) {
			imageView1.setVisibility(View.VISIBLE);
		} else {
			imageView1.setVisibility(View.GONE);
		}		
	}
}
