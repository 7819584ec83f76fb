/*
 * Shows the user's course notes, each row with a title, content cut to two lines until tapped, the
 * course name with the time, and a delete icon. The adapter listens to clicks on both the content
 * and the delete icon, tells them apart by view id, and reads the row's CourseNotes from the
 * clicked view's tag. A confirmed delete posts the note id and, on success, drops the note from
 * datas. If datas becomes empty and a TrainNotesDelete is set, reload fetches page 1 again.
 * Expanded state is kept per note id, so it survives row recycling.
 */
package cn.ixsaren.learningplus.adapter;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.CourseNotes;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.SimpleResult;
import cn.ixsaren.learningplus.bean.result.TrainNotesResult;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;

/**
 * 我的笔记：标题、内容（点击展开/收起）、课程名、时间；可删除
 */
public class TrainNotesAdapter extends BaseListViewAdapter<CourseNotes> implements View.OnClickListener {
	private BaseActivity mActivity;
	/**
	 * May stay null; then deleting the last note leaves an empty list and no reload happens.
	 */
	private TrainNotesDelete trainNotesDelete;
	/** Notes (by id) whose whole content is shown. */
	private SparseBooleanArray expanded = new SparseBooleanArray();

	public TrainNotesAdapter(Activity mActivity) {
		// The Activity passed in must be a BaseActivity; any other kind makes this cast throw
		// ClassCastException.
		this.mActivity = (BaseActivity) mActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; BaseViewHolder keeps the row's child views in the row's
		// own tag, so that tag must not be set here.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_train_notes, null);
		}
		CourseNotes note = getItem(position);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_note_title)).setText(note.getTitle());
		TextView content = BaseViewHolder.get(convertView, R.id.tv_note_content);
		content.setText(note.getContent());
		// A note id that was never toggled reads false, so rows start at two lines;
		// Integer.MAX_VALUE lifts the limit once a note is expanded.
		content.setMaxLines(expanded.get(note.getId()) ? Integer.MAX_VALUE : 2);
		// The tags are set on every bind because a recycled row may still carry the previous note;
		// onClick reads them back.
		content.setTag(note);
		content.setOnClickListener(this);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_note_info)).setText(note.getCourse_name() + "  " + note.getTime());
		View delete = BaseViewHolder.get(convertView, R.id.iv_note_delete);
		delete.setTag(note);
		delete.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final CourseNotes note = (CourseNotes) v.getTag();
		// Any click that is not on the content text is treated as the delete icon.
		if (v.getId() == R.id.tv_note_content) {
			// Flips the flag: a note with id 7 goes from absent (false) to true, and a second tap
			// sets it back to false.
			expanded.put(note.getId(), !expanded.get(note.getId()));
			// Rebinds the visible rows so that getView applies the new line limit.
			notifyDataSetChanged();
			return;
		}
		DialogUtils.showMaterialDialog(mActivity, "确定要删除这条笔记吗？", new MaterialDialog.OnClickListener() {
			@Override
			public void onClick(MaterialDialog dialog, View view) {
				dialog.dismiss();
				deleteNote(note);
			}
		});
	}

	private void deleteNote(final CourseNotes note) {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = new SimpleResult();
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/deleteNote.action");
		reqVo.putRequestData("id", "" + note.getId());
		mActivity.getDataFromServer(reqVo, new BaseActivity.DataCallback<SimpleResult>() {
			@Override
			public boolean processData(SimpleResult bean) {
				mActivity.closeProgressDialog();
				// The request must succeed and the success field must equal "S"; otherwise a toast
				// shows the server's message, or a fallback text when that message is empty.
				if (bean.requestState == SysProperty.RequestState.Success && "S".equals(bean.getSuccess())) {
					// remove compares with equals, which CourseNotes does not override, so only
					// the very instance held in datas is removed.
					datas.remove(note);
					notifyDataSetChanged();
					// reload reports an empty reply through trainNotesDelete, which is why it is
					// checked for null here.
					if (datas.isEmpty() && trainNotesDelete != null) {
						reload();
					}
				} else {
					ToastUtils.showToast(mActivity, bean.getMsg().length() > 0 ? bean.getMsg() : "删除失败");
				}
				return true;
			}
		}, true, "deleteNote");
	}

	/**
	 * Deleting left no rows: asks for page 1 again with the key that the search bar shows, and calls
	 * setNoData only when that reply holds no notes either.
	 */
	private void reload() {
		TextView key = (TextView) mActivity.findViewById(R.id.edt_search);
		RequestVo reqVo = new RequestVo();
		reqVo.context = mActivity;
		reqVo.jsonToBean = new TrainNotesResult();
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getMyNotes.action");
		reqVo.putRequestData("curPage", "1");
		reqVo.putRequestData("user_id", mActivity.getCurrentUser().getUserId());
		// When the search bar is hidden an empty title is sent, so the reload is not filtered by
		// the typed key.
		reqVo.putRequestData("title", key.isShown() ? key.getText().toString().trim() : "");
		mActivity.getDataFromServer(reqVo, new BaseActivity.DataCallback<TrainNotesResult>() {
			@Override
			public boolean processData(TrainNotesResult bean) {
				mActivity.closeProgressDialog();
				// If the request fails nothing changes: the list stays empty and setNoData is not
				// called.
				if (bean.requestState == SysProperty.RequestState.Success) {
					if (bean.getDatas() == null || bean.getDatas().isEmpty()) {
						trainNotesDelete.setNoData();
					} else {
						initDatas(bean.getDatas());
					}
				}
				return true;
			}
		}, true, "");
	}

	public void setTrainNotesDelete(TrainNotesDelete trainNotesDelete) {
		this.trainNotesDelete = trainNotesDelete;
	}

	/**
	 * Every note goes back to two lines on its next bind; this method does not refresh the list
	 * itself.
	 */
	public void clearSparseBooleanArray() {
		expanded.clear();
	}

	public interface TrainNotesDelete {
		void setNoData();
	}
}
