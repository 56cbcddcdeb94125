package net.dortelio.colorgril.common;

/**
 * An empty parentId asks for the top level; pass -1 as a position to skip descending into that
 * level.
 */
public interface IRegionP {
	/**
	 * 初始化地址数据
	 * 
	 * @param parentId
	 *            父编号
	 * @param provincePos
	 *            省位置
	 * @param cityPos
	 *            市位置
	 */
	void doRegion(final String parentId, final int provincePos,
			final int cityPos);

}
