/*
 * Pairs a message view that receives an ArrayList of MessageBean with the model calls for the
 * first load and further loads of message data.
 */
package student.user.ententes;

import java.util.ArrayList;

import lib.student.base.mvp.BaseStudentView;

import student.user.bean.MessageBean;

public interface UserMessageEntentes {

    interface IModel{
        void getMessageData();
        void getMoreMessageData();
    }

    interface IView extends BaseStudentView{
        void updateMessageData(ArrayList<MessageBean> data);//加载数据
    }
}
