/*
 * View side of the region picker: InitRegion sets up the screen, and RegionSuccess receives the
 * three level lists once loading ends.
 */
package net.dortelio.colorgril.common;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Region;

public interface IRegionV extends IBaseView {

	/**
	 * 初始化界面
	 */
	void InitRegion();

	/**
	 * 加载完毕
	 * 
	 * @param options1Items
	 * @param options2Items
	 * @param options3Items
	 */
	void RegionSuccess(List<Region> options1Items, List<Region> options2Items,
			List<Region> options3Items);

}
