package cn.ixsaren.learningplus.bean.result;

import cn.ixsaren.learningplus.bean.User;

/**
 * A page of a class's students: datas, totPage.
 */
public class MoreStudentResutl extends PageResult<User> {
    public MoreStudentResutl() {
        super(User.class);
    }
}
