/*
 * Collects a star rating and an optional written evaluation of up to 500 characters, then returns
 * both to the launching screen as an activity result. Text handling mirrors the discussion screen:
 * onTextChanged records the text and afterTextChanged refreshes the remaining-count label and
 * trims any overflow. Submitting requires a non-zero rating, while the text itself may be empty.
 * initData only logs the activity's task id.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.emoji.EmojiEditText;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;

/**
 * 添加课程评价界面
 */
public class AddEvaluationActivity extends BaseActivity implements TextWatcher, RatingBar.OnRatingBarChangeListener {

    /**
     * Character cap shared by the counter label and the overflow trimming in afterTextChanged.
     */
    public static final int INPUT_LIMIT_NUM = 500;

    private static final String TAG = "AddEvaluationActivity";

    private CharSequence temp; // 变化后的文本
    private EmojiEditText et_add_evaluation; // 评价输入框
    private TextView tv_evaluation_size; // 输入大小提示
    private Button bt_add; // 添加按钮
    private View back;

    private int deleteNum; // 超出字数
    private RatingBar ratb_evaluation; // 星星评分

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_train_add_evaluation);
    }

    @Override
    protected void initView() {
        setMyTitleBar("添加评价", SysProperty.TitleBarType.NormalTitleBar);
        back = findViewById(R.id.back);
        bt_add = (Button) findViewById(R.id.btn_com_edit);
        bt_add.setText("提交");
        bt_add.setVisibility(View.VISIBLE);
        ratb_evaluation = (RatingBar) findViewById(R.id.rb_evaluation);
        et_add_evaluation = (EmojiEditText) findViewById(R.id.et_add_evaluation);
        tv_evaluation_size = (TextView) findViewById(R.id.tv_evaluation_size);
        setImmergeState();

    }

    @Override
    protected void initData() {
        // getTaskId is Activity's id for the task this screen runs in; here it is only logged.
        int taskId = getTaskId();
        LogerUtil.d(TAG, TAG + "任务id是--" + taskId);
    }

    @Override
    protected void setListener() {
        et_add_evaluation.addTextChangedListener(this);
        bt_add.setOnClickListener(this);
        back.setOnClickListener(this);
        ratb_evaluation.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                myFinish(true);
                break;
            case R.id.btn_com_edit:
                addEvaluation();
                break;
        }
    }

    /**
     * 添加评价
     */
    private void addEvaluation() {
        String evaluation = et_add_evaluation.getText().toString().trim();
        float rating = ratb_evaluation.getRating();
        // A rating of 0 means no star was chosen; the dialog's listener only dismisses it, leaving
        // the screen open so the user can rate.
        if (rating == 0) {
            DialogUtils.showMaterialDialog(this, "提示", "为此课程打个分吧！", "去评分", null, new MaterialDialog.OnClickListener() {
                @Override
                public void onClick(final MaterialDialog dialog, final View view) {
                    dialog.dismiss();
                }
            });
        } else {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("evaluation", evaluation);
            // The rating goes back as a float, exactly as read from the bar.
            bundle.putFloat("rating", rating);
            intent.putExtras(bundle);
            // RESULT_EVALUATION_ADD (105) carries "evaluation" (trimmed, possibly empty) and "rating"; the
            // launching intent is reused along with its own extras.
            setResult(SysProperty.ActivityResultStatus.RESULT_EVALUATION_ADD, intent);
            myFinish(true);
        }
    }

    /**
     * 字符变化
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 字符变化
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // temp holds the same text as s, stored by onTextChanged just before this call.
        int number = temp.length();
        deleteNum = number - INPUT_LIMIT_NUM;
        int remainNum = INPUT_LIMIT_NUM - number;
        if (remainNum < 0) {
            remainNum = 0;
        }
        tv_evaluation_size.setText("您还可输入 " + remainNum + "个字");
        // Example: typing past the cap to 501 characters gives deleteNum 1, and delete(500, 501)
        // removes the final character; that edit triggers this method again at length 500, which
        // trims nothing and shows 0 remaining.
        if (number > INPUT_LIMIT_NUM) {
            ToastUtils.showToast(this, "你输入的字数已经超过了限制!");
            s.delete(number - deleteNum, number);

        }
        et_add_evaluation.setSelection(et_add_evaluation.getText().length()); // 光标放最后
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ratingBar.setRating(rating);
    }
}
