/*
 * Looks up each of a row's child views once and caches them by id in a SparseArray kept in the row
 * view's tag, so that tag must hold nothing else.
 */
package cn.ixsaren.learningplus.base;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存，保存在行 view 的 tag 中
 */
public class BaseViewHolder {
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
