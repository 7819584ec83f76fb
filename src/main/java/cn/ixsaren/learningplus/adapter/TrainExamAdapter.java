/*
 * Lists exams, homework, surveys and evaluations with title, status text and time range. Tapping a
 * row opens TrainWebBrowserActivity on the exam's onlineExam URL. setType, setReType and
 * setIsRegister must be set beforehand to control the type passed on and the sign-up check.
 */
package cn.ixsaren.learningplus.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty.TrainExamStatus;
import cn.ixsaren.learningplus.activity.TrainWebBrowserActivity;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.TrainExam;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 考试、作业、调查、评估的列表；点击打开在线考试页面
 */
public class TrainExamAdapter extends BaseListViewAdapter<TrainExam> {
	/**
	 * STATUS and STATUS_TEXT are parallel: the status at index i shows the text at index i.
	 */
	private static final List<String> STATUS = Arrays.asList(TrainExamStatus.ExamOnGoing,
			TrainExamStatus.ExamUnStart, TrainExamStatus.ExamUnMark, TrainExamStatus.ExamDoneALL,
			TrainExamStatus.ExamFailed, TrainExamStatus.ExamPassed);
	private static final String[] STATUS_TEXT = { "进行中", "未开始", "待批阅", "已完成", "不及格", "已及格" };

	private Activity mActivity;
	private String type;
	private String reType;
	private boolean isRegister;

	public TrainExamAdapter(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_train_exam, null);
		}
		final TrainExam exam = getItem(position);
		// A status not in the list gives -1, and the status text is left blank.
		int status = STATUS.indexOf(exam.getStatus());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_exam_title)).setText(exam.getTitle());
		((TextView) BaseViewHolder.get(convertView, R.id.tv_exam_status)).setText(status < 0 ? "" : STATUS_TEXT[status]);
		((TextView) BaseViewHolder.get(convertView, R.id.tv_exam_time)).setText(exam.getStart_time() + " 至 " + exam.getEnd_time());
		// The listener is set on every bind, so a reused row opens the exam it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toExam(exam);
			}
		});
		return convertView;
	}

	private void toExam(TrainExam exam) {
		// Only CLASS requires registration; any other reType, including null, opens the exam
		// directly.
		if ("CLASS".equals(reType) && !isRegister) {
			ToastUtils.showToast(mActivity, "您还没有报名，请先去报名。");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("url", TrainCommenUtils.getWebUrl("onlineExam", "" + exam.getId()));
		bundle.putString("title", exam.getTitle());
		bundle.putString("type", type);
		bundle.putString("examId", "" + exam.getId());
		((BaseActivity) mActivity).intoActivity(TrainWebBrowserActivity.class, bundle);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setReType(String reType) {
		this.reType = reType;
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}
}
