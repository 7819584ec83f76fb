/*
 * Lists the current user's messages in a pull-to-refresh list, with a radio group switching
 * between unread (Msg_Type "0") and read ("1"). Every load goes through loadDataFromServer, whose
 * callback hands the page to loadData: page 1 replaces the adapter's rows and later pages are
 * appended. currentPager and totPage are shared by the pull handlers, the loader and the delete
 * animation, which together decide what to request next. Tapping a row opens MsgDetailActivity,
 * and its READ_MSG result removes that row. The delete icon removes a row after a confirmed server
 * call, and both removal paths end in deleteAnimation.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.base.BaseListViewAdapter;
import cn.ixsaren.learningplus.base.BaseViewHolder;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainMsg;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.SimpleResult;
import cn.ixsaren.learningplus.bean.result.TrainHomeMsgResult;
import cn.ixsaren.learningplus.utils.DensityUtil;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.utils.UIUtil;
import cn.ixsaren.learningplus.view.MaterialDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class HomeMsgActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	private View back;// 后退键
	private User mUser;
	private RadioGroup mRadioGroup;
	private PullToRefreshListView mListView;
	/**
	 * 1-based page number sent as message.curPage; pull-up raises it before the request and a
	 * failed later page lowers it again.
	 */
	public int currentPager = 1;
	private TrainMsgAdapter mAdapter;
	private List<TrainMsg> mDatas;
	/**
	 * Static, so the chosen tab outlives this instance; sent as message.is_read, passed to the
	 * detail screen, and used to pick the empty-list text.
	 */
	public static String Msg_Type = "0";
	/**
	 * Result code handed back to the caller when the back button closes this screen.
	 */
	public static int BACK_HOME = 1011;

	/**
	 * Row count below which deleteAnimation reloads page 1 instead of only redrawing.
	 */
	private static final int PAGE_DATAS_NUMBER = 5;
	/**
	 * Total pages from the last successful response; compared with currentPager by
	 * UIUtil.selectorMode and by deleteAnimation.
	 */
	private int totPage;
	private TranslateAnimation tAnimation;
	/**
	 * Row view last tapped, kept so it can be slid out when the detail screen returns READ_MSG.
	 */
	private View tempView;
	private View listNoMoreView;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_train_home_msg);
	}

	@Override
	protected void initView() {
		setMyTitleBar("消息", SysProperty.TitleBarType.NormalTitleBar);
		back = findViewById(R.id.back);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_msg);
		mListView = (PullToRefreshListView) findViewById(R.id.msg_listview);
		addEmptyView(mListView);
		listNoMoreView = View.inflate(this,
				R.layout.pull_to_refresh_footer_no_more, null);
		setImmergeState();
		mUser = getCurrentUser();
		mDatas = new ArrayList<TrainMsg>();
	}

	@Override
	protected void initData() {
		// The no-more footer is set only while the list has no footer views.
		if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
			mListView.setNoMoreView(listNoMoreView);
		}
		// Checking the first button goes through onCheckedChanged, which sets Msg_Type to "0" and
		// loads page 1.
		currentPager = 1;
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mRadioGroup.setOnCheckedChangeListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(BACK_HOME);
			myFinish(true);
			break;
		}
	}

	// 从服务器上获取到数据并封装数据
	private void loadDataFromServer(final String msgType, String type) {
		// The request carries the page number, the read-state filter and the user id.
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		reqVo.jsonToBean = new TrainHomeMsgResult();
		reqVo.requestUrl = TrainCommenUtils
				.getLoginUrl("/appws/user/myMessage.action");
		reqVo.putRequestData("message.curPage", "" + currentPager);
		reqVo.putRequestData("message.is_read", msgType);
		reqVo.putRequestData("message.user_id", mUser.getUserId());

		getDataFromServer(reqVo, new DataCallback<TrainHomeMsgResult>() {
			@Override
			public boolean processData(TrainHomeMsgResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					// On success the page's rows replace mDatas. On failure mDatas is emptied, so
					// page 1 shows an empty list and a later page appends nothing.
					mDatas = bean.getDatas();
					totPage = bean.getTotPage();
				} else {
					mDatas.clear();
				}
				if (Msg_Type.equals("0")) {
					setEmptyMsg("您还没有未读消息");
				} else if (Msg_Type.equals("1")) {
					setEmptyMsg("您还没有已读消息");
				}

				// loadData runs with the failed page number; the lines below then step back one
				// page and refresh the footer mode. For example, a failed page 3 sets currentPager
				// back to 2.
				loadData();
				// A failed later page gives its number back, so the next pull-up asks for it again.
				if (bean.requestState != SysProperty.RequestState.Success && currentPager > 1) {
					currentPager--;
					UIUtil.selectorMode(currentPager, totPage, mListView);
				}

				closeProgressDialog();
				return true;
			}
		}, true, Msg_Type);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes loadData replace the rows rather than append them.
		currentPager = 1;
		loadDataFromServer(Msg_Type, "post");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request, so from page 2 this asks for page 3.
		currentPager++;
		loadDataFromServer(Msg_Type, "post");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id keeps the previous Msg_Type, but the list is still reloaded from page 1.
		switch (checkedId) {
		case R.id.rbtn_unread_msg:// 未读消息
			Msg_Type = "0";
			break;
		case R.id.rbtn_read_msg:// 已读消息
			Msg_Type = "1";
			break;
		}
		currentPager = 1;
		loadDataFromServer(Msg_Type, "post");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) { // 跳转到消息详情界面
		// Subtracts one because list positions here count one row ahead of the adapter, so
		// position 1 is adapter item 0.
		TrainMsg msg = (TrainMsg) mAdapter.getItem(position - 1);
		int my_message_id = msg.getMy_message_id();
		Bundle bundle = new Bundle();
		bundle.putString("my_message_id", "" + my_message_id);
		bundle.putString("msg_type", Msg_Type);
		bundle.putString("msg_id", "" + msg.getId());
		tempView = view;
		intoActivity(MsgDetailActivity.class, bundle);// 跳转到消息详情界面
	}

	@Override
	public void loadData() {
		// Stops the pull indicator before the rows change.
		mListView.onRefreshComplete();
		// The first call creates the adapter and attaches it; later calls only notify. The
		// page-dependent replace or append follows.
		if (mAdapter == null) {
			mAdapter = new TrainMsgAdapter();
			mAdapter.initDatas(mDatas);
			mListView.getRefreshableView().setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		UIUtil.selectorMode(currentPager, totPage, mListView);
		if (currentPager == 1) {
			mAdapter.initDatas(mDatas);
			// On page 1 the list is also scrolled back to the top.
			UIUtil.setSelectionTop(mListView, mAdapter);
		} else {
			mAdapter.appendDatas(mDatas);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A READ_MSG result carrying my_message_id removes that one message from the list and
		// slides out the row that was last tapped.
		if (resultCode == MsgDetailActivity.READ_MSG && data != null) {
			String my_message_id = data.getStringExtra("my_message_id");
			if (mAdapter != null && mAdapter.getDatas() != null) {
				// The loop walks a copy of the adapter's list, so removing from the real list does
				// not disturb it. The break removes at most one match.
				ArrayList<TrainMsg> tempDatas = new ArrayList<TrainMsg>();
				tempDatas.addAll(mAdapter.getDatas());
				for (TrainMsg msg : tempDatas) {
					// The extra arrives as a String, so the numeric id is turned into text for the
					// comparison.
					if (my_message_id.equals("" + msg.getMy_message_id())) {
						mAdapter.getDatas().remove(msg);
						break;
					}
				}
				tempDatas.clear();
				// The removed row is animated only if a row was tapped in this instance.
				if (tempView != null) {
					deleteAnimation(tempView);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Slides the row off to the right, then on the animation's end tops up the list. With fewer
	 * than PAGE_DATAS_NUMBER (5) rows left and more pages on the server, it loads page 1 again in
	 * place of the rows, since the removal moved each later row on the server up one place.
	 */
	private void deleteAnimation(View view) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAdapter != null) {
					// For example, with 4 rows left, currentPager 1 and totPage 3, page 1 is
					// requested again; with 5 rows, or on the last page, the list is only redrawn.
					if (mAdapter.getDatas().size() < PAGE_DATAS_NUMBER
							&& currentPager < totPage) {
						currentPager = 1;
						loadDataFromServer(Msg_Type, "post");
					} else {
						mAdapter.notifyDataSetChanged();
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		translateRight(view, listener);
	}

	// 向右平移删除动画
	private void translateRight(View view, Animation.AnimationListener listener) {
		// The animation is built once and reused. Only the listener passed on the first call is
		// attached.
		if (tAnimation == null) {
			// Moves from x 0 to the full screen width, taking the row off the right edge.
			tAnimation = new TranslateAnimation(0, DensityUtil.getScreenWidth(this), 0, 0);
			if (listener != null) {
				tAnimation.setAnimationListener(listener);
			}
			// The anticipate interpolator pulls the row back slightly before it slides, over 800
			// ms.
			tAnimation.setInterpolator(this, android.R.anim.anticipate_interpolator);
			tAnimation.setDuration(800);
		}
		view.startAnimation(tAnimation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the shared animation and detaches its listener as the activity goes away.
		if (tAnimation != null) {
			tAnimation.cancel();
			tAnimation.setAnimationListener(null);
		}
	}

	/**
	 * 消息列表适配器
	 */
	class TrainMsgAdapter extends BaseListViewAdapter<TrainMsg> {
		private static final String TAG = "TrainMsgAdapter";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered.
			if (convertView == null) {
				convertView = View.inflate(HomeMsgActivity.this,
						R.layout.item_train_msg_listview, null);
			}
			// Logs the row's measured height.
			LogerUtil.d(TAG, "height=" + convertView.getMeasuredHeight());
			TextView msgTitleView = (TextView) BaseViewHolder.get(convertView,
					R.id.tv_msg_title);// 标题
			TextView msgTimeView = (TextView) BaseViewHolder.get(convertView,
					R.id.tv_msg_time);// 收到消息的时间
			TextView msgContentView = (TextView) BaseViewHolder.get(convertView,
					R.id.tv_msg_content);// 内容
			ImageView msgDeleteView = (ImageView) BaseViewHolder.get(
					convertView, R.id.iv_msg_delete);// 删除

			// The row's data comes from the adapter's datas list by the same position.
			final TrainMsg msg = datas.get(position);

			msgTitleView.setText(msg.getTitle());
			msgTimeView.setText(msg.getSend_time());
			String content = msg.getContent();
			// Content is rendered as HTML; an empty or null value sets blank text so a recycled
			// row shows no old content.
			if (!TextUtils.isEmpty(content)) {
				Spanned spanned = Html.fromHtml(content);
				msgContentView.setText(spanned);
			} else {
				msgContentView.setText("");
			}
			// Final copy of the row view so the delete callbacks can animate it.
			final View finalConvertView = convertView;
			msgDeleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After the user confirms, deleteMessageById is called with the message id and
					// the user id as message.last_update_by.
					DialogUtils.showMaterialDialog(HomeMsgActivity.this,
							"删除消息", "确定要删除本条消息么？", "删除", "取消",
							new MaterialDialog.OnClickListener() {
								@Override
								public void onClick(
										MaterialDialog dialog, View v) {
									dialog.dismiss();
									RequestVo reqVo = new RequestVo();
									reqVo.context = HomeMsgActivity.this;
									reqVo.jsonToBean = new SimpleResult();
									reqVo.requestUrl = TrainCommenUtils
											.getLoginUrl("/appws/user/deleteMessageById.action");
									reqVo.putRequestData(
											"message.my_message_id", ""
													+ msg.getMy_message_id());
									reqVo.putRequestData(
											"message.last_update_by", ""
													+ mUser.getUserId());

									getDataFromServer(
											reqVo,
											new DataCallback<SimpleResult>() {
												@Override
												public boolean processData(
														SimpleResult bean) {
													if (bean.requestState == SysProperty.RequestState.Success) {
														// Removes by the position captured when this row was
														// bound, then slides the row out; on failure only a
														// toast is shown.
														datas.remove(position);
														deleteAnimation(finalConvertView);
														ToastUtils
																.showToast(
																		HomeMsgActivity.this,
																		"消息删除成功");
													} else {
														ToastUtils
																.showToast(
																		HomeMsgActivity.this,
																		"消息删除失败");
													}
													closeProgressDialog();
													return true;
												}
											}, true, "");
								}
							});

				}
			});

			return convertView;
		}

	}

}
