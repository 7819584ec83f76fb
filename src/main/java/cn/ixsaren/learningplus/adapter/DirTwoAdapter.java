package cn.ixsaren.learningplus.adapter;

/**
 * 共享资料二级目录（一级目录之下），行与一级目录相同，选中的一行高亮
 */
public class DirTwoAdapter extends DirOneAdapter {
}
