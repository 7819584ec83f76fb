/*
 * Keeps the rows in the protected datas list, which subclasses may edit directly before they call
 * notifyDataSetChanged.
 */
package cn.ixsaren.learningplus.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {
	protected List<T> datas = new ArrayList<T>();

	/** 替换全部数据（复制一份，传入的列表之后可被调用者清空） */
	public void initDatas(List<T> list) {
		// A null list gives an empty one; the copy keeps later edits to the caller's list out of
		// the adapter.
		datas = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void appendDatas(List<T> list) {
		if (list != null) {
			datas.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<T> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift when rows are removed.
		return position;
	}
}
