/*
 * Pairs the login view callbacks with the model call that logs in with a code and password.
 */
package student.user.ententes;

import lib.student.base.mvp.BaseStudentView;

public interface AccountLoginEntente {

    interface IView extends BaseStudentView {
        void loginWin();
        void loginWin2Register();
    }

    interface  IModel{
         void    loginForAccount(String code,String password);
    }
}
