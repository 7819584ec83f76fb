/*
 * Lets the user type a discussion of up to 500 characters and hands it back to the launching
 * screen as an activity result. As the user types, onTextChanged stores the current text and
 * afterTextChanged updates the remaining-count label and cuts anything beyond INPUT_LIMIT_NUM.
 * Tapping the submit button either warns about empty input or returns the trimmed text under
 * "discuss" with result code 2. The back view just closes the screen through myFinish.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.utils.DialogUtils;
import cn.ixsaren.learningplus.utils.ToastUtils;
import cn.ixsaren.learningplus.view.MaterialDialog;

/**
 * 添加讨论界面
 */
public class AddDiscussActivity extends BaseActivity implements TextWatcher {

    /**
     * Maximum number of characters kept in the input; both the counter label and the trimming in
     * afterTextChanged use it.
     */
    public static final int INPUT_LIMIT_NUM       = 500;

    private CharSequence     temp;                                // 变化后的文本
    private EditText         et_add_discuss;                      // 讨论输入框
    private TextView         tv_discuss_size;                     // 输入大小提示
    private Button           bt_add;                              // 添加按钮
    private View back;

    private int              deleteNum;                           // 超出字数

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_train_add_discuss);
    }

    @Override
    protected void initView() {
        setMyTitleBar("添加讨论", SysProperty.TitleBarType.NormalTitleBar);
        back = findViewById(R.id.back);
        bt_add = (Button) findViewById(R.id.btn_com_edit);
        bt_add.setText("提交");
        bt_add.setVisibility(View.VISIBLE);
        et_add_discuss = (EditText) findViewById(R.id.et_add_discuss);
        tv_discuss_size = (TextView) findViewById(R.id.tv_discuss_size);
        setImmergeState();

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        et_add_discuss.addTextChangedListener(this);
        bt_add.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                myFinish(true);
                break;
            case R.id.btn_com_edit:
                addDiscuss();
                break;
        }
    }

    /**
     * 添加讨论
     */
    private void addDiscuss() {
        final String discuss = et_add_discuss.getText().toString().trim();
        // Input made only of whitespace counts as empty because of the trim above; the dialog's
        // listener dismisses it and closes the screen without calling setResult.
        if (TextUtils.isEmpty(discuss)) {
            DialogUtils.showMaterialDialog(this, "提示", "您还没有输入讨论", "不写了", "继续写", new MaterialDialog.OnClickListener() {
                @Override
                public void onClick(MaterialDialog dialog, View v) {
                    dialog.dismiss();
                    myFinish(true);
                }
            });
        } else {
            // The launching intent is reused, so the caller gets its own extras back together with
            // "discuss".
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("discuss", discuss);
            intent.putExtras(bundle);
            setResult(2, intent);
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
        // temp is the text stored by onTextChanged, which the TextWatcher contract calls before
        // afterTextChanged, so it holds the same text as s here.
        int number = temp.length();
        deleteNum = number - INPUT_LIMIT_NUM;
        int remainNum = INPUT_LIMIT_NUM - number;
        if (remainNum < 0) {
            remainNum = 0;
        }
        tv_discuss_size.setText("您还可输入 " + remainNum + "个字");
        // Example: pasting up to a length of 503 gives deleteNum 3 and remainNum 0, and
        // delete(500, 503) drops the last three characters; that edit re-enters this watcher at
        // length 500, where nothing more is cut.
        if (number > INPUT_LIMIT_NUM) {
            ToastUtils.showToast(this, "你输入的字数已经超过了限制!");
            s.delete(number - deleteNum, number);

        }
        // Keeps the cursor at the end of the text after every change, including after the trim
        // above.
        et_add_discuss.setSelection(et_add_discuss.getText().length());
    }
}
