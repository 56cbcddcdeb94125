/*
 * Presenter calls to upload an image tagged with an id, submit the eight resume fields as strings,
 * show stored info, and call regRealCommit.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

public interface ICommitInfoP {

    void upImg(String imgPath, int id);
    void commitInfo(String resumeTradeID,
                    String resumeName,
                    String resumeCard,
                    String resumeBank,
                    String resumeBankNo,
                    String resumeMobile,
                    String resumeAddress,
                    String resumeMail);
    void doShowInfo();

    void regRealCommit();
}
