/*
 * View callback that receives a page of VideoResult items along with the PageCount value from the
 * response.
 */
package net.dortelio.colorgril.home.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.VideoResult;

public interface IBeautyClassV extends IBaseView {
    void InitVideosSuccess(List<VideoResult> infoResultList, int pageCount);

}
