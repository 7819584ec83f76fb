/*
 * Lets the user type a key, pick a recent search or tap a label from the server, then opens
 * SearchResultActivity with the key, the label and the caller's SearchType, and closes itself.
 * Recent keys live in searchHistoryDatas, are mirrored to shared preferences under
 * "user_search_history", and are drawn by the inner SearchHistoryAdapter. initData loads the
 * history and then requests labels through initTag, whose callback calls showView to fill the
 * wrapping tab container. The search button, the keyboard Enter key and history rows all go
 * through toSearch, and the first two also record the key with updataSearchHistory.
 */
package cn.ixsaren.learningplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixsaren.learningplus.R;
import cn.ixsaren.learningplus.SysProperty;
import cn.ixsaren.learningplus.base.BaseActivity;
import cn.ixsaren.learningplus.bean.RequestVo;
import cn.ixsaren.learningplus.bean.TrainTag;
import cn.ixsaren.learningplus.bean.User;
import cn.ixsaren.learningplus.bean.result.TrainTagResult;
import cn.ixsaren.learningplus.utils.KeyboardUtils;
import cn.ixsaren.learningplus.utils.LogerUtil;
import cn.ixsaren.learningplus.utils.SharedPrefUtils;
import cn.ixsaren.learningplus.utils.TrainCommenUtils;
import cn.ixsaren.learningplus.view.AutoWrapLinearLayout;
import cn.ixsaren.learningplus.view.MeasureHeightListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索输入界面
 */
public class SearchInputActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    protected static final String TAG = "SearchInputActivity";
    private LinearLayout searchHistoryLayout;
    private AutoWrapLinearLayout searchTabContainer;
    private TextView deleteSearchHistoryView;
    private TextView searchView;
    private EditText searchEdt;
    private MeasureHeightListView searchHistoryListView;
    /**
     * Most recent first; updataSearchHistory keeps new keys unique and trims the list back to
     * five.
     */
    private List<String> searchHistoryDatas;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Label list; initData sets it to an empty list and only a successful label response replaces
     * it.
     */
    private List<TrainTag> datas;
    private User mUser;
    private int totPage;
    /**
     * Stays null when the launching intent carries no "bundle" extra or no SearchType, and is
     * forwarded to the result screen as is.
     */
    private String searchType;
    private TextView tv_search_input_hint;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_search_input);
    }

    @Override
    protected void initView() {
        setMyTitleBar("", SysProperty.TitleBarType.SearchTitleBar);
        searchHistoryListView = (MeasureHeightListView) findViewById(R.id.lv_my_search_history);
        searchTabContainer = (AutoWrapLinearLayout) findViewById(R.id.awll_search_tab);
        deleteSearchHistoryView = (TextView) findViewById(R.id.tv_delete_search_history);
        searchView = (TextView) findViewById(R.id.tv_search);
        tv_search_input_hint = (TextView) findViewById(R.id.tv_search_input_hint);
        // The field starts empty, so the button starts as cancel, and afterTextChanged keeps the
        // label in step from then on.
        searchView.setText("取消");
        searchEdt = (EditText) findViewById(R.id.edt_search);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        searchHistoryAdapter = new SearchHistoryAdapter();
        setImmergeState();
        searchHistoryDatas = new ArrayList<>();
        mUser = getCurrentUser();
    }

    @Override
    protected void initData() {
        // Setting datas before initTag means showView finds an empty list, not null, if the label
        // request fails.
        datas = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null){
                searchType = bundle.getString("SearchType");
            }
        }

        searchHistoryDatas.clear();
        List<String> historyDatas = SharedPrefUtils.readStringListToSP(this, "user_search_history");
        searchHistoryDatas.addAll(historyDatas);
        // The whole history section is hidden when there are no saved keys.
        searchHistoryLayout.setVisibility(searchHistoryDatas.size() > 0 ? View.VISIBLE : View.GONE);
        searchHistoryListView.setAdapter(searchHistoryAdapter);
        initTag();
    }

    @Override
    protected void setListener() {
        searchView.setOnClickListener(this);
        deleteSearchHistoryView.setOnClickListener(this);
        searchHistoryListView.setOnItemClickListener(this);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                LogerUtil.d(TAG, "length=" + length);
                // The hint and the button label follow the raw length, so "  " shows 搜索 and hides
                // the hint even though onClick would treat it as empty.
                if (length == 0) {
                    searchView.setText("取消");
                    tv_search_input_hint.setVisibility(View.VISIBLE);
                } else {
                    searchView.setText("搜索");
                    tv_search_input_hint.setVisibility(View.GONE);
                }
            }
        });
        searchEdt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Only ACTION_DOWN is handled, so one Enter press, which sends both down
                        // and up, searches once. No empty check runs here, so an empty key is
                        // recorded and searched as well. Returning false lets the key event
                        // continue to default handling.
                        if (event.getAction() == KeyEvent.ACTION_DOWN){
                            KeyboardUtils.hideKeyBoard(SearchInputActivity.this, v);
                            String searchKey = searchEdt.getText().toString().trim();
                            updataSearchHistory(searchKey);
                            toSearch(searchKey, "");
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search://搜索、取消按钮
                String searchKey = searchEdt.getText().toString().trim();
                // An empty trimmed key closes the screen, and anything else is saved and searched.
                if (TextUtils.isEmpty(searchKey)) {
                    myFinish(true);
                } else {
                    updataSearchHistory(searchKey);
                    toSearch(searchKey, "");
                }
                break;
            case R.id.tv_delete_search_history://清空历史搜索
                searchHistoryDatas.clear();
                searchHistoryAdapter.notifyDataSetChanged();
                searchHistoryLayout.setVisibility(View.GONE);
                // The empty list is written back, so the history is also gone on the next launch.
                SharedPrefUtils.writeStringListToSP(this, "user_search_history", searchHistoryDatas);
                break;
        }
    }

    /**
     * 保存搜索记录
     */
    private void updataSearchHistory(String searchKey) {
        // With history [a,b,c,d,e], searching "f" gives [f,a,b,c,d]; searching "c" leaves the list
        // and its order unchanged and skips the write.
        if (!searchHistoryDatas.contains(searchKey)) {
            searchHistoryDatas.add(0, searchKey);
            if (searchHistoryDatas.size() > 5) {//保持查询记录列表的大小为5
                searchHistoryDatas.remove(searchHistoryDatas.size() - 1);
            }
            SharedPrefUtils.writeStringListToSP(this, "user_search_history", searchHistoryDatas);
        }
    }

    /**
     * 跳转到搜索结果界面
     */
    private void toSearch(String searchKey, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("SearchKey", searchKey);
        bundle.putString("SearchTag", tag);
        bundle.putString("SearchType", searchType);
        // The bundle always carries all three keys, with an empty string for whichever of key and
        // tag is unused.
        intoActivity(SearchResultActivity.class, bundle);
        myFinish(false);
    }

    private void initTag() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = TrainCommenUtils.getUrl("/appws/user/getLabels.action");
        vo.jsonToBean = new TrainTagResult();
        vo.putRequestData("user_id", mUser.getUserId());

        getDataFromServer(vo, new DataCallback<TrainTagResult>() {
            @Override
            public boolean processData(TrainTagResult bean) {
                if (bean.requestState == SysProperty.RequestState.Success) {
                    // totPage is stored from the response only.
                    datas = bean.getDatas();
                    totPage = bean.getTotPage();
                }
                // showView runs on failure too, and then clears the container and adds no tabs.
                showView();
                return true;
            }
        }, true, "");
    }

    public void showView() {
        // Existing tabs are removed first so repeated calls do not duplicate them.
        searchTabContainer.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            TrainTag tag = datas.get(i);
            View view = getLayoutInflater().inflate(R.layout.item_tab_autowrapll,
                    searchTabContainer, false);
            TextView tabTv = (TextView) view;
            tabTv.setText(tag.getName());
            // The index is stored as a string tag and parsed back on click; for example, the third
            // tab carries "2", and tapping it searches datas.get(2)'s name as the label with an
            // empty key.
            tabTv.setTag("" + i);
            tabTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = Integer.valueOf((String) v.getTag());
                    String tag = datas.get(position).getName();
                    toSearch("", tag);
                }
            });
            searchTabContainer.addView(tabTv);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a history row searches directly without calling updataSearchHistory, so the
        // history order stays the same.
        String historyKey = searchHistoryDatas.get(position);
        toSearch(historyKey, "");
    }

    class SearchHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads the activity's list directly, so each change to it needs
            // notifyDataSetChanged to show.
            return searchHistoryDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return searchHistoryDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled row view is reused when given, and a new one is inflated only when
                // convertView is null.
                view = View.inflate(SearchInputActivity.this, R.layout.item_searchinput_history_listview, null);
            }
            TextView searchHistoryView = (TextView) view.findViewById(R.id.tv_search_history);
            searchHistoryView.setText(searchHistoryDatas.get(position));
            return searchHistoryView;
        }
    }

}
