/*
 * Collects a feedback message of at most 500 characters and posts it to the server together with
 * the date, app version, user id and terminal. Unsent text is stored in GTool.feedbackCache when
 * the screen closes and restored the next time it opens. A successful send clears that draft and
 * closes the screen after one second.
 */
package cn.ixsaren.learningplus.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixsaren.learningplus.MyApplication;
import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.result.BaseResult;
import cn.ixsaren.learningplus.utils.DateFormatUtil;
import cn.ixsaren.learningplus.utils.GTool;
import cn.ixsaren.learningplus.utils.KeyboardUtils;
import cn.ixsaren.learningplus.utils.NetUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private EditText etInput;
	private View rlBack;
	private TextView btSent;
	/**
	 * Cleared by finish, so the delayed keyboard popup from initData does not open on a closing
	 * screen.
	 */
	private boolean isVisible;
	/**
	 * Set only after a successful send; it stops finish from saving the sent text back as a draft.
	 */
	private boolean hasSend = false;
	private TextView tv_textsize;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initView() {
		setMyTitleBar("意见反馈", SysProperty.TitleBarType.NormalTitleBar);
		rlBack = findViewById(R.id.back);
		etInput = (EditText) findViewById(R.id.et_set_feedback_input);
		btSent = (TextView) findViewById(R.id.bt_feedback_sent);
		tv_textsize = (TextView) findViewById(R.id.tv_textsize);
		etInput.requestFocus();
		setImmergeState();
	}

	@Override
	protected void initData() {
		isVisible = true;
		// The keyboard is shown after 500 ms, and only if finish has not run by then.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isVisible)
					KeyboardUtils.showKeyBoard(FeedbackActivity.this);
			}
		}, 500l);

		if (!TextUtils.isEmpty(GTool.feedbackCache)) {
			etInput.setText(GTool.feedbackCache);
			// Places the cursor at the end of the restored draft.
			etInput.setSelection(etInput.getText().toString().length());
		}
	}

	@Override
	protected void setListener() {
		setOnClick(btSent, this);
		setOnClick(rlBack, this);
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Example: pasting up to 520 characters shows the toast and cuts the text back to
				// its first 500. That setText fires this watcher again with length 500, which
				// takes the else branch and shows "500/500".
				if (etInput.getText().toString().length() > 500) {
					showToast("反馈意见最大长度不能超过500个字");
					etInput.setText(etInput.getText().toString().substring(0, 500));
					etInput.setSelection(etInput.getText().toString().length());
				} else {
					tv_textsize.setText(etInput.getText().toString().length() + "/500");
				}

			}
		});
	}

	public void showToast(String info) {
		ToastUtils.showToast(this, info);

	}

	private void sendOpinion() {
		KeyboardUtils.hideKeyBoard(this, etInput);
		RequestVo reqVo = new RequestVo();
		// Content is trimmed before sending, matching the blank check in onClick.
		reqVo.putRequestData("feedBack.content", etInput.getText().toString().trim());
		reqVo.putRequestData("feedBack.create_by_date", DateFormatUtil.getDateNow());
		reqVo.putRequestData("feedBack.version", MyApplication.version);// 版本号
		reqVo.putRequestData("feedBack.create_by", appContext.getCurrentUserId());
		reqVo.putRequestData("feedBack.terminal", "Android");

		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/addFeedBack.action");
		reqVo.jsonToBean = new BaseResult();
		getDataFromServer(reqVo, callBack, true, "");
		// Disabled until the reply arrives, so repeated taps cannot post twice; the failure branch
		// enables it again.
		btSent.setEnabled(false);
	}

	private DataCallback<BaseResult> callBack = new DataCallback<BaseResult>() {
		@Override
		public boolean processData(BaseResult result) {
			// The server's info text is shown first; on success that toast is cancelled just
			// before the screen closes.
			final Toast infoToast = ToastUtils.showToast(FeedbackActivity.this, result.info);
			if (result.requestState == SysProperty.RequestState.Success) {
				ToastUtils.showToast(FeedbackActivity.this, "反馈已提交，感谢您的宝贵意见，我们会尽快给您答复。");
				hasSend = true;
				GTool.feedbackCache = null;
				handler.postDelayed(new Runnable() {
					public void run() {
						if (infoToast != null)
							infoToast.cancel();
						finish();
					}
				}, 1000l);
			} else {
				ToastUtils.showToast(FeedbackActivity.this, "提交失败，请检查网络后再次尝试。");
				btSent.setEnabled(true);
			}
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_feedback_sent:

			// Applies the same 500 limit as the watcher. After the network check, text that is
			// empty or only spaces is refused.
			if (etInput.getText().toString().length() > 500) {
				showToast("反馈失败，反馈内容过长！");
				return;
			}
			if (NetUtil.hasNetwork(this)) {
				if (!TextUtils.isEmpty(etInput.getText().toString().trim())) {
					sendOpinion();
				} else {
					ToastUtils.showToast(this, "你没有填写意见哦！");
				}
			} else {
				ToastUtils.showToast(this, R.string.requestStateNetworkFail);
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		isVisible = false;
		KeyboardUtils.hideKeyBoard(this, etInput);
		// The keyboard is hidden first and the real close is delayed 100 ms. The draft is saved at
		// once unless a send has already succeeded.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				myFinish(true);
			}
		}, 100l);
		if (!hasSend)
			GTool.feedbackCache = etInput.getText().toString();
	}
}
