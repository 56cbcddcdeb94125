/*
 * Presenter actions that post text with image strings under a diary id or a product id.
 */
package net.dortelio.colorgril.diary.presenter.ipresenter;

import java.util.List;

public interface IIssueP {
    void doIssue(String content, long DiaryId, List<String> briefImages);

    void doPush(String content, long ProductId, List<String> briefImages);
}
