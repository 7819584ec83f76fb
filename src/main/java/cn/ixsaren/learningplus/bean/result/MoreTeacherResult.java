package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.User;

/**
 * A page of a class's teachers: datas, totPage.
 */
public class MoreTeacherResult extends PageResult<User> {
    public MoreTeacherResult() {
        super(User.class);
    }
}
