package net.dortelio.colorgril.personal.presenter.ipresenter;

/**
 * Passes the old password, new password, confirmation and an int code unchanged.
 */
public interface IEditPwdP {
    /**
     * 修改密码
     * @param oldPwd
     * @param newPwd
     * @param confirmPwd
     * @param code
     */
    void editPwd(String oldPwd, String newPwd, String confirmPwd, int code);
}
