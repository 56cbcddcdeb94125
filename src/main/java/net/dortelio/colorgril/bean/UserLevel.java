package net.dortelio.colorgril.bean;

import java.util.List;

/**
 * 会员级别
 *
 */
public class UserLevel {
	//•	LevelName(级别名称)
		//•	IcoUrl（级别图标）
		//•	Price（级别价格）
		//•	PriceDiscount（优惠价）
		//•	RebateAmt1（返点金额１）
		//•	RebateAmt2（返点金额２）
		//•	RebateAmt3（返点金额３）
		//•	Privilege(会员级别特权 ——服务于会员的标签化信息。格式如下: 	<i> 一级分销</i> <p> 直接销售一本书，获得11%的提成（12本书销售完成后，可以升级至2）	<i> 限时抢购</i> <p> 部分商品在欢乐购物季隆重登场，会员级别越高，抢购时限越长）	<i> 积分翻倍</i>	<i> 会员折扣</i> <p> 会员偶一级享受商品9.9折优惠）
		//•	会员级别特权子类——Products（financeItems，buyerBackItems）
		//  LevelId（级别编号）
	public int LevelId;
	/**
	 * Each level carries its own price, discount price and three rebate amounts.
	 */
	public String LevelName;
	public  String IcoUrl;
	public double Price,PriceDiscount,RebateAmt1,RebateAmt2,RebateAmt3;
	/**
	 * Privilege is one formatted string in the tagged layout described above.
	 */
	public String Privilege;
	/**
	 * Products holds the privilege sub-items listed above.
	 */
	public List<LinkProduct>Products;
	
}
