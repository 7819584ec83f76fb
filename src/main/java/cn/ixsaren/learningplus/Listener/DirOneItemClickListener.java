/*
 * Handles taps on the first-level shared-file directory list. It moves the checked flag from the
 * previous item to the tapped one and refreshes the first-level adapter. It then keeps only the
 * second-level entries whose parent id equals the tapped item's id and gives them to the
 * second-level adapter. All four setters must run before the first tap, since onItemClick uses
 * every field without a null check.
 */
package cn.ixsaren.learningplus.Listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.ixsaren.learningplus.adapter.DirOneAdapter;
import cn.ixsaren.learningplus.adapter.DirTwoAdapter;
import cn.ixsaren.learningplus.bean.ShareFileDirBean;

import java.util.ArrayList;
import java.util.List;

/***
 * 共享资料的一级文件菜单条目事件
 */
public class DirOneItemClickListener implements AdapterView.OnItemClickListener {
    private Context mContext;
    private List<ShareFileDirBean> dirOneDatas;//一级分类数据
    private List<ShareFileDirBean> dirTwoDatas;//二级分类数据
    /**
     * Defaults to 0, so it must name the item that is checked when the list first appears; tapping
     * that same position does nothing.
     */
    private int lastPosition;//上一个被选择的位置
    private DirOneAdapter dirOneAdapter;//一级文件菜单的适配器
    private DirTwoAdapter dirTwoAdapter;// 二级文件菜单的适配器

    public DirOneItemClickListener(Context mContext) {
        this.mContext=mContext;
    }

    /***
     * 最后一次被选择的位置
     *
     * @param lastPosition
     */
    public void setLastPosition(int lastPosition){
        this.lastPosition=lastPosition;
    }

    /***
     * 添加一级文件菜单目录
     *
     * @param dirOneDatas
     */
    public void addOneDatas(List<ShareFileDirBean> dirOneDatas){
        this.dirOneDatas=dirOneDatas;
    }

    /***
     * 添加二级文件菜单目录
     * @param dirTwoDatas
     */
    public void addTwoDatas(List<ShareFileDirBean> dirTwoDatas){
        this.dirTwoDatas=dirTwoDatas;
    }

    /***
     * 设置适配器
     *
     * @param dirOneAdapter
     */
    public void setOneAdapter(DirOneAdapter dirOneAdapter){
        this.dirOneAdapter=dirOneAdapter;
    }

    /***
     * 设置适配器
     *
     * @param dirTwoAdapter
     */
    public void setTwoAdapter(DirTwoAdapter dirTwoAdapter){
        this.dirTwoAdapter=dirTwoAdapter;
    }

    /***
     * 切换一级目录，并按其ID筛选出二级目录
     *
     * @param adapterView 文件菜单
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        //判断切换
        if(position!=lastPosition){
            ShareFileDirBean dirBean=dirOneDatas.get(position);
            int dirId=dirBean.getId();
            dirBean.setChecked(true);
            // lastPosition must be a valid index into dirOneDatas here, or get throws.
            dirOneDatas.get(lastPosition).setChecked(false);
            lastPosition=position;
            dirOneAdapter.notifyDataSetChanged();

            // Example: tapping an item with id 3 keeps only entries with parent id 3; with no
            // match the second-level adapter gets an empty list.
            List<ShareFileDirBean> twoDatas=new ArrayList<>();
            for(ShareFileDirBean mShareFileDirBean : dirTwoDatas){
                if(dirId==mShareFileDirBean.getParentid()){
                    twoDatas.add(mShareFileDirBean);
                }
            }

            dirTwoAdapter.initDatas(twoDatas);
            dirTwoAdapter.notifyDataSetChanged();
        }
    }
}
