/*
 * Presenter calls for password login, loading startup info, and fetching a user's info by id.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface ILoginP {
    void login(String name, String password);
    void InitInfo();
    void getUserInfo(String UserId);

}
