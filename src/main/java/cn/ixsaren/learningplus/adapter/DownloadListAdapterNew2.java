package cn.ixsaren.learningplus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import cn.ixsaren.learningplus.download.DownLoadInfo;
import cn.ixsaren.learningplus.download.DownLoadManager;
import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapterNew2 extends BaseAdapter {
	// TODO shell: filled by the screens' writer
	private List<DownLoadInfo> datas = new ArrayList<DownLoadInfo>();

	public DownloadListAdapterNew2(Context context, DownLoadManager downLoadManager) {
	}

	public void setData(List<DownLoadInfo> datas) {
		this.datas = datas;
	}

	public List<DownLoadInfo> getData() {
		return datas;
	}

	public void setOnResume(boolean isOnResume) {
	}

	public void updataIsEditStatus(boolean isEdit) {
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new View(parent.getContext());
	}
}
