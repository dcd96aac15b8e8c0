/*
 * Caches child views in a SparseArray stored as the row view's tag, so findViewById runs only once
 * per id per view; the tag must not hold anything else, or the cast fails.
 */
package com.rennevan.chinaweathertv.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * @Description 通用的的ViewHolder类
 */
public class ViewHolder {
	
	/**
	 * @Description 从view的tag缓存中获取子控件，没有则查找并缓存
	 */
	public static <T extends View> T get(View view, int id){
		SparseArray<View> holdView = (SparseArray<View>) view.getTag();
		if (holdView == null) {
			holdView = new SparseArray<View>();
			view.setTag(holdView);
		}
		View childView = holdView.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			holdView.put(id, childView);
		}
		return (T) childView;
	}
}
