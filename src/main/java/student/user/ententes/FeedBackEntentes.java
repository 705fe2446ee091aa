/*
 * Pairs the feedback view callbacks, for an OssPathBean result and a successful submit, with the
 * model calls that request the path and submit content and phone.
 */
package student.user.ententes;

import lib.student.base.mvp.BaseStudentView;

import student.user.bean.OssPathBean;

public interface FeedBackEntentes {

    interface IView extends BaseStudentView{
        void getOssPath(OssPathBean ordBean);
        void addFeedbackSuc();
    }

    interface IModel{
        void upadtePath(@androidx.annotation.Nullable final Integer number);

        void addFeedback(String content,String phone);
    }
}
