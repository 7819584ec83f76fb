/*
 * Shows a training class's introduction and two short rosters, teachers and students, each with a
 * header, a total and up to five people. The introduction arrives through setDataInfos from a
 * course-list result. initData fetches the rosters and totals with a class-info request. When that
 * request succeeds, loadData writes the introduction and rebuilds both rosters through
 * initClassPresson. A roster whose total exceeds courrentCount gets a link that opens
 * MoreTeaAndStuActivity for the class and that role.
 */
package cn.ixsaren.learningplus.pager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.activity.MoreTeaAndStuActivity;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseHeaderPager;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainClass;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.ClassCourseResult;
import cn.ixsaren.learningplus.bean.result.ClassDetailResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.CustomViewPager;
import cn.ixsaren.learningplus.view.ExpandableTextView;

import com.loopj.android.image.BitmapSize;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 培训班级 班级详情
 * 
 */
public class TrainClassDetailPager extends BaseHeaderPager {
	private static final String TAG = "TrainClassDetailPager";

	private View view;
	private CustomViewPager mViewPager;
	private LinearLayout ll_student;
	private LinearLayout ll_teacher;
	private String introduction;
	// 班级简介
	private ExpandableTextView expandView;
	private List<User> teacherDatas;
	private List<User> studentDatas;
	private String classId;// 班级ID
	private int totalTeacherCount;
	private int totalStudnetCount;
	/**
	 * Threshold for the "more" link: a roster whose total exceeds 5 gets it.
	 */
	private int courrentCount = 5;
	private boolean hasMeasure;
	private View view_line_tea;
	private View view_line_stu;
	private boolean isRegister;

	/**
	 * Avatar decode size, a square of the font_dp_45 dimension. It is computed once in the
	 * constructor and reused for every avatar load.
	 */
	private final BitmapSize bitmapSize;

	public TrainClassDetailPager(Activity mActivity, CustomViewPager mViewPager,
			String classId) {
		super(mActivity);
		this.mViewPager = mViewPager;
		this.classId = classId;
		int size = (int) mActivity.getResources().getDimension(
				R.dimen.font_dp_45);
		bitmapSize = new BitmapSize(size, size);
	}

	@Override
	public View initView() {
		view = View.inflate(mContext, R.layout.pager_class_detail, null);
		expandView = (ExpandableTextView) view
				.findViewById(R.id.expand_text_view);
		ll_teacher = (LinearLayout) view.findViewById(R.id.ll_teacher);
		ll_student = (LinearLayout) view.findViewById(R.id.ll_student);
		view_line_tea = view.findViewById(R.id.view_line_tea);
		view_line_stu = view.findViewById(R.id.view_line_stu);
		return view;
	}

	@Override
	public void initData() {

		loadDataFromServer();

	}

	/**
	 * 
	 * 获取数据
	 */
	private void loadDataFromServer() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = mContext;
		reqVo.jsonToBean = new ClassDetailResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/getClassInfo.action");
		reqVo.putRequestData("class_id", classId);

		getDataFromServer(reqVo, new BaseActivity.DataCallback<ClassDetailResult>() {
			@Override
			public boolean processData(ClassDetailResult bean) {
				// On failure nothing is drawn. The containers keep whatever they held, and only
				// the dialog closes.
				if (bean.requestState == SysProperty.RequestState.Success) {
					teacherDatas = bean.getTeacherDatas();
					studentDatas = bean.getStudentDatas();
					totalStudnetCount = bean.getTotalStudnetCount();
					totalTeacherCount = bean.getTotalTeacherCount();
					loadData();
				}
				closeProgressDialog();

				return true;
			}
		}, true, "post", "" + classId);
	}

	@Override
	public View getScrollableView() {
		return view;
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	@Override
	public void loadData() {
		// introduction comes from setDataInfos, not from this pager's request, so it shows
		// whatever that call stored.
		expandView.setText(introduction);
		initClassPresson("teacher", totalTeacherCount, courrentCount,
				ll_teacher, teacherDatas);
		initClassPresson("student", totalStudnetCount, courrentCount,
				ll_student, studentDatas);
	}

	public void setDataInfos(ClassCourseResult bean) {
		TrainClass trainClass = bean.getTrainClass();
		introduction = trainClass.getIntroduction();
		// An empty or missing introduction shows "无" instead of a blank area.
		if (TextUtils.isEmpty(introduction)) {
			introduction = "无";
		}
	}

	private void initClassPresson(final String type, int totalCount,
			int courrentCount, LinearLayout container, List<User> datas) {
		// Clearing first lets a repeat load rebuild the roster instead of adding a second copy.
		container.removeAllViews();
		// 标题
		View topView = View.inflate(mContext,
				R.layout.item_class_detail_title, null);
		TextView tv_empty = (TextView) topView.findViewById(R.id.tv_empty);
		TextView toptitle = (TextView) topView
				.findViewById(R.id.tv_item_title);
		// The title shows the full total, not the number drawn, so 12 students with 5 listed reads
		// 班级学员(12).
		if ("student".equals(type)) {
			toptitle.setText("班级学员(" + totalStudnetCount + ")");
		} else {
			toptitle.setText("班级教师(" + totalTeacherCount + ")");
		}
		TextView topMore = (TextView) topView.findViewById(R.id.tv_top_more);
		// The link depends on the server total, not the list size. A total of 6 with only 3 rows
		// returned still shows it.
		if (totalCount > courrentCount) {
			topMore.setVisibility(View.VISIBLE);
			topMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toMorePerson(type);
				}
			});
		} else {
			topMore.setVisibility(View.GONE);
		}
		if (datas != null && datas.size() > 0) {
			int num = datas.size();
			// At most five people are drawn, however many the list holds.
			if (num > 5) {
				num = 5;
			}
			tv_empty.setVisibility(View.GONE);
			container.addView(topView);
			for (int i = 0; i < num; i++) {
				View personView = View.inflate(mContext,
						R.layout.item_class_detail_people, null);
				SmartImageView iv_people = (SmartImageView) personView
						.findViewById(R.id.iv_people);
				TextView peopleName = (TextView) personView
						.findViewById(R.id.tv_people_name);
				TextView peopleLevelName = (TextView) personView
						.findViewById(R.id.tv_people_level_name);
				User person = datas.get(i);
				String url = TrainCommenUtils.getUrl(person.getAvatarUrl());
				// The default avatar is used when the built URL is empty or ends with the text
				// null. Otherwise the image loads at bitmapSize.
				if (TextUtils.isEmpty(url)) {
					iv_people.setImageResource(R.drawable.user_avatar_default);
				} else {
					if (url.endsWith("null")) {
						iv_people
								.setImageResource(R.drawable.user_avatar_default);
					} else {
						iv_people.setImageUrl(url, bitmapSize);
					}
				}
				peopleName.setText(person.getUserName());
				// Students show their department under the name, and teachers show their level.
				if ("student".equals(type)) {
					peopleLevelName.setText(person.getDeptName());
				} else {
					peopleLevelName.setText(person.getLevelName());
				}
				container.addView(personView);
			}
		} else {
			// With no people, the header is still added, carrying the empty message for the role.
			tv_empty.setVisibility(View.VISIBLE);
			if ("student".equals(type)) {
				tv_empty.setText("暂无培训班学员");
			} else {
				tv_empty.setText("暂无培训班讲师");
			}
			container.addView(topView);
		}
		// The role's divider is shown on both paths, whether or not anyone was listed.
		if ("student".equals(type)) {
			view_line_stu.setVisibility(View.VISIBLE);
		} else {
			view_line_tea.setVisibility(View.VISIBLE);
		}
	}

	protected void toMorePerson(String type) {
		// Passes the class id and the role string, "teacher" or "student", taken from the header
		// whose link was tapped.
		Bundle bundle = new Bundle();
		bundle.putString("classId", classId);
		bundle.putString("type", type);
		mBaseActivity.intoActivity(MoreTeaAndStuActivity.class, bundle);
	}
}
