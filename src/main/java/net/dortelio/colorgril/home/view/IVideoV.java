/*
 * View callback that receives the details of a single loaded video.
 */
package net.dortelio.colorgril.home.view;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.VideoResult;

public interface IVideoV extends IBaseView {
    void InitVideoSuccess(VideoResult result);
}
