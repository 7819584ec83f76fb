/*
 * Shows one message fetched from the server by msg_id. When the message was opened from the unread
 * list, it also marks the message read and reports that back to the caller. initData reads the
 * "bundle" extra, requests the detail and, if msg_type is "0", sends the read request. A failed
 * detail request swaps the content for a retry text that requests the same msg_id again. Both the
 * back view and the system back key go through onBack, which sets the READ_MSG result before
 * finishing.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainMsg;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.BaseResult;
import cn.ixsaren.learningplus.bean.result.TrainMsgDetailResult;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;

/**
 * 消息详情
 */
public class MsgDetailActivity extends BaseActivity{

	/**
	 * Result code set by onBack so the calling screen can tell that an unread message was opened.
	 */
	public static final int READ_MSG = 1001;//已读
	
	private View back;//返回
	private TextView tv_normal_title;//标题栏
	private TextView tv_msg_title;//标题
	private TextView tv_msg_content;//内容
	private TextView tv_msg_time;//发布时间
	private ScrollView msg_scrollview;
	/**
	 * Hidden until a detail request fails; tapping it retries getMsgDetail.
	 */
	private TextView ff_fail_text;//重新加载
	
	private User mUser;
	private String msg_id;
	/**
	 * Per-user message record, used to mark the message read and returned to the caller, while
	 * msg_id selects the detail.
	 */
	private String my_message_id;
	/**
	 * The value "0" means the screen was opened from the unread list.
	 */
	private String msg_type;//未读，已读
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_msg_detail);
	}

	@Override
	protected void initView() {
		setMyTitleBar("消息详情", SysProperty.TitleBarType.NormalTitleBar);
		
		back = findViewById(R.id.back);
		tv_normal_title = (TextView) findViewById(R.id.tv_normal_title);
		tv_msg_title = (TextView) findViewById(R.id.tv_msg_title);
		tv_msg_content = (TextView) findViewById(R.id.tv_msg_content);
		tv_msg_time = (TextView) findViewById(R.id.tv_msg_time);
		ff_fail_text = (TextView) findViewById(R.id.ff_fail_text);
		msg_scrollview = (ScrollView) findViewById(R.id.msg_scrollview);
		ff_fail_text.setVisibility(View.GONE);
		setImmergeState();
	}

	@Override
	protected void initData() {
		// Read before the requests because readMsg sends this user's id as message.last_update_by.
		mUser = getCurrentUser();
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			if (bundle != null) {
				my_message_id = bundle.getString("my_message_id");//个人消息的后台主键
				msg_id = bundle.getString("msg_id");//消息id
				// The detail is requested before msg_type is read, so it is fetched whether or not
				// the message was unread.
				getMsgDetail(msg_id);
				msg_type = bundle.getString("msg_type");
				if(!TextUtils.isEmpty(msg_type) && msg_type.equals("0")){//如果来自未读，则需要读取消息，
					readMsg(my_message_id);
				}
			}
		}
		
	}
	
	/**
	 * 获取消息详情
	 */
	private void getMsgDetail(String msg_id) {
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		reqVo.jsonToBean = new TrainMsgDetailResult();
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/getMessageById.action");
		// String concatenation sends the text "null" if the bundle had no msg_id.
		reqVo.putRequestData("message.id", ""+msg_id);
		getDataFromServer(reqVo, new DataCallback<TrainMsgDetailResult>() {
			@Override
			public boolean processData(TrainMsgDetailResult bean) {
				if (bean.requestState == SysProperty.RequestState.Success) {
					TrainMsg msg = bean.getMsg();
					ff_fail_text.setVisibility(View.GONE);
					msg_scrollview.setVisibility(View.VISIBLE);
					initMsg(msg);
				} else {
					// On failure the scroll view is hidden and the retry text shown, the reverse
					// of the success branch.
					msg_scrollview.setVisibility(View.GONE);
					ff_fail_text.setVisibility(View.VISIBLE);
					ff_fail_text.setText(R.string.train_load_failed);
				}
				closeProgressDialog();
				return true;
			}
		}, true, "");
	}
	
	private void initMsg(TrainMsg msg){
		tv_normal_title.setText(msg.getTitle());
		tv_msg_content.setText(Html.fromHtml(msg.getContent()));//内容按HTML显示
		tv_msg_time.setText(msg.getSend_time());
	}
	
	/**
	 * 读取消息
	 */
	private void readMsg(String my_message_id) {
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		reqVo.jsonToBean = new BaseResult();
		reqVo.requestUrl = TrainCommenUtils.getLoginUrl("/appws/user/readMessage.action");
		reqVo.putRequestData("message.my_message_id", ""+my_message_id);
		reqVo.putRequestData("message.last_update_by", mUser.getUserId());
		getDataFromServer(reqVo, new DataCallback<BaseResult>() {
			@Override
			public boolean processData(BaseResult bean) {
				//不管成功或失败，都不用提示给用户。
				return true;
			}
		}, true, "");
	}
	
	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		ff_fail_text.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBack();
			break;
		case R.id.ff_fail_text:
			getMsgDetail(msg_id);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		onBack();
	}
	
	/**
	 * 返回时，如果消息是从未读进入的，把已读的消息告诉调用者
	 */
	private void onBack(){
		if(!TextUtils.isEmpty(msg_type) && msg_type.equals("0")){//如果来自未读，则需要返回，改变相应的选中状态
			Intent data = new Intent();
			data.putExtra("my_message_id", ""+my_message_id);
			data.putExtra("msg_type", msg_type);
			// When this branch is skipped, no result is set and the caller gets Android's default
			// cancelled result.
			setResult(READ_MSG, data);
		}
		myFinish(true);
	}

}
