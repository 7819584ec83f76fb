/*
 * Lists shared files with three filters sent to getShareFileList: new or hot (radio group), a
 * folder from a two-level dropdown, and a file format. The folder tree is fetched on the first
 * open of the category dropdown and kept afterwards. The two dropdowns are mutually exclusive:
 * opening one hides the other. Each choice updates a field and its label, then calls initData to
 * reload. FileAdapter and initListView also serve CollectShareFilePager.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.Listener.DirOneItemClickListener;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.adapter.DirOneAdapter;
import cn.ixsaren.learningplus.adapter.DirTwoAdapter;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseClassDetailPager;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.ShareFile;
import cn.ixsaren.learningplus.bean.ShareFileDirBean;
import cn.ixsaren.learningplus.bean.result.ShareFileDirResult;
import cn.ixsaren.learningplus.bean.result.ShareFileResult;
import cn.ixsaren.learningplus.utils.FileUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享资料：最新/最热，按两级目录（分类）和文件格式筛选
 */
public class KnowledgePagerNew extends BaseClassDetailPager<ShareFile> implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Index 0 means no format filter and is sent as an empty string. The other entries are sent as
	 * written.
	 */
	private static final String[] FORMATS = {"全部格式", "doc", "pdf", "ppt", "xls", "txt"};
	private String type = SysProperty.ShareFileType.NewShareFile;
	/**
	 * "0" matches the id of the "全部资料" entry built in loadDirs, so the default is the whole
	 * library.
	 */
	private String dirId = "0";
	private String format = "";
	private View categoryView;
	private ListView dirOneView, dirTwoView, formatView;
	private TextView categoryText, formatText;
	private List<ShareFileDirBean> dirTwoDatas;
	private DirTwoAdapter dirTwoAdapter;
	private DirOneAdapter formatAdapter;

	public KnowledgePagerNew(Activity mActivity) {
		super(mActivity);
	}

	@Override
	public View initView() {
		// initListView builds the paged list and its row click; inflateFilterList then wraps it in
		// the filter bar.
		View view = CirclePagerNew.inflateFilterList(mContext, initListView(), "共享资料");
		((RadioGroup) view.findViewById(R.id.rg_list_type)).setOnCheckedChangeListener(this);
		categoryText = (TextView) view.findViewById(R.id.tv_list_category);
		formatText = (TextView) view.findViewById(R.id.tv_list_format);
		categoryView = view.findViewById(R.id.ll_category_view);
		dirOneView = (ListView) view.findViewById(R.id.lv_category_one);
		dirTwoView = (ListView) view.findViewById(R.id.lv_category_two);
		formatView = (ListView) view.findViewById(R.id.lv_format_view);
		categoryText.setVisibility(View.VISIBLE);
		formatText.setVisibility(View.VISIBLE);
		categoryText.setOnClickListener(this);
		formatText.setOnClickListener(this);
		dirTwoView.setOnItemClickListener(this);
		formatView.setOnItemClickListener(this);
		List<ShareFileDirBean> formats = new ArrayList<ShareFileDirBean>();
		for (String name : FORMATS) {
			// Format rows reuse the folder bean with id 0; only the name and the checked mark
			// matter for them.
			formats.add(dir(0, name));
		}
		formats.get(0).setChecked(true);
		formatAdapter = new DirOneAdapter();
		formatAdapter.initDatas(formats);
		formatView.setAdapter(formatAdapter);
		return view;
	}

	/** The bare paged list of files; a row opens the file. */
	protected View initListView() {
		View view = super.initView();
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void loadDataFromServer() {
		loadPage("getShareFileList", new ShareFileResult(), "暂无共享资料",
				"type", type, "dir_id", dirId, "format", format);
	}

	@Override
	public BaseListViewAdapter getAdapter() {
		return new FileAdapter();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the hot button selects the newest files.
		type = checkedId == R.id.rb_list_hot ? SysProperty.ShareFileType.HotShareFile : SysProperty.ShareFileType.NewShareFile;
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_list_category:
			// Visibility is read before hideFormatView, and a tap on an open dropdown closes it.
			boolean show = categoryView.getVisibility() != View.VISIBLE;
			hideFormatView();
			if (!show) {
				hideCategoryView();
			} else if (dirTwoDatas == null) {
				loadDirs();
			} else {
				categoryView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_list_format:
			show = formatView.getVisibility() != View.VISIBLE;
			hideCategoryView();
			formatView.setVisibility(show ? View.VISIBLE : View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Loads the folders and shows them: first level on the left (with "全部" first), on the right
	 * the chosen one's subfolders, led by an entry for the whole folder.
	 */
	private void loadDirs() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = new ShareFileDirResult();
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getShareFileDir.action");
		getDataFromServer(reqVo, new BaseActivity.DataCallback<ShareFileDirResult>() {
			@Override
			public boolean processData(ShareFileDirResult bean) {
				closeProgressDialog();
				if (bean.requestState != SysProperty.RequestState.Success || bean.getDatas() == null) {
					ToastUtils.showToast(mActivity, R.string.train_load_failed);
					return true;
				}
				// For example, A(id 5, parent 0), B(id 7, parent 0) and A1(id 9, parent 5) give a
				// left list of [全部, A, B] and a right list of [全部资料, 全部A(id 5, parentid 5), 全部B(id
				// 7, parentid 7), A1]. Two passes put every whole-folder entry before any
				// subfolder.
				List<ShareFileDirBean> one = new ArrayList<ShareFileDirBean>();
				dirTwoDatas = new ArrayList<ShareFileDirBean>();
				one.add(dir(0, "全部"));
				dirTwoDatas.add(dir(0, "全部资料"));
				for (ShareFileDirBean d : bean.getDatas()) {
					if (d.getParentid() == 0) {
						one.add(d);
						dirTwoDatas.add(dir(d.getId(), "全部" + d.getName()));
					}
				}
				for (ShareFileDirBean d : bean.getDatas()) {
					if (d.getParentid() != 0) {
						dirTwoDatas.add(d);
					}
				}
				one.get(0).setChecked(true);
				dirTwoDatas.get(0).setChecked(true);
				DirOneAdapter dirOneAdapter = new DirOneAdapter();
				dirOneAdapter.initDatas(one);
				dirTwoAdapter = new DirTwoAdapter();
				// subList is a view backed by dirTwoDatas. The right list starts out showing only
				// "全部资料".
				dirTwoAdapter.initDatas(dirTwoDatas.subList(0, 1));
				DirOneItemClickListener listener = new DirOneItemClickListener(mContext);
				listener.addOneDatas(one);
				listener.addTwoDatas(dirTwoDatas);
				listener.setOneAdapter(dirOneAdapter);
				listener.setTwoAdapter(dirTwoAdapter);
				dirOneView.setAdapter(dirOneAdapter);
				dirOneView.setOnItemClickListener(listener);
				dirTwoView.setAdapter(dirTwoAdapter);
				categoryView.setVisibility(View.VISIBLE);
				return true;
			}
		}, true, "post", "KnowledgePagerNew");
	}

	/** A folder row; the entry for a whole folder has the folder's id as its parentid. */
	private static ShareFileDirBean dir(int id, String name) {
		ShareFileDirBean dir = new ShareFileDirBean();
		dir.setId(id);
		dir.setParentid(id);
		dir.setName(name);
		return dir;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == dirTwoView) {
			ShareFileDirBean dir = dirTwoAdapter.getItem(position);
			// The marks are cleared across all of dirTwoDatas, not only the rows shown, so one
			// folder stays checked across every first-level choice.
			for (ShareFileDirBean d : dirTwoDatas) {
				d.setChecked(d == dir);
			}
			// A whole-folder entry sends its folder's own id; for example, "全部A" sends "5", and
			// "全部资料" sends "0".
			dirId = "" + dir.getId();
			categoryText.setText(dir.getName());
			hideCategoryView();
			initData();
		} else if (parent == formatView) {
			for (int i = 0; i < FORMATS.length; i++) {
				formatAdapter.getItem(i).setChecked(i == position);
			}
			// For example, position 0 sends "" and shows "全部格式", while position 2 sends and shows
			// "pdf".
			format = position == 0 ? "" : FORMATS[position];
			formatText.setText(FORMATS[position]);
			hideFormatView();
			initData();
		} else {
			// getItemAtPosition goes through the list's own adapter, so any header rows are
			// accounted for.
			ShareFile file = (ShareFile) parent.getItemAtPosition(position);
			toWeb(file.getUrl(), file.getName());
		}
	}

	public void hideCategoryView() {
		categoryView.setVisibility(View.GONE);
	}

	public void hideFormatView() {
		formatView.setVisibility(View.GONE);
	}

	/** Shared file rows: format, name, size and time. Also used by CollectShareFilePager. */
	static class FileAdapter extends BaseListViewAdapter<ShareFile> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The static adapter has no pager context, so it inflates with the parent's
				// context.
				convertView = View.inflate(parent.getContext(), R.layout.item_share_file, null);
			}
			ShareFile file = getItem(position);
			((TextView) BaseViewHolder.get(convertView, R.id.tv_file_format)).setText(file.getFormat() == null ? "" : file.getFormat().toUpperCase());
			((TextView) BaseViewHolder.get(convertView, R.id.tv_file_name)).setText(file.getName());
			((TextView) BaseViewHolder.get(convertView, R.id.tv_file_info)).setText(FileUtils.formatFileSize(file.getSize()) + "  " + file.getTime());
			return convertView;
		}
	}
}
