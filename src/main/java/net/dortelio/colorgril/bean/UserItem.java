package net.dortelio.colorgril.bean;

/**
 * 取货凭证
 *
 */

public class UserItem {
//	•	id
//	•	UserName（用户名）
//	•	SellerId(商家id)
//	•	SellerName（商家名称）
//	•	ProductId (商品ＩＤ)
//	•	ProductName（商品名称）
//	•	Explain（备注）
//	•	ItemType （货提类型　１：自提货，２：店铺消费卷）
//	•	BarcodeUrl(商品二维码)	 
//	•	LimitUse(使用次数　0：一次性，：多次，）
//	•	UseNum（已使用的次数）
//	•	ValidBegin（有效期开始）
//	•	ValidEnd（有效期结束）
//	•	Status（货提状态：0-未使用，１-已使用）
//	•	CreateTime
	
	public long ItemNo;
	/**
	 * UserId and OrderId are not in the list above but are still part of the record.
	 */
	public long UserId,OrderId;
	public String UserName;
	public long SellerId;
	public String SellerName;
	public long ProductId;
	public String ProductName;
	public String Explain;
	/**
	 * LimitUse 0 means the item can be used once; UseNum counts the uses so far.
	 */
	public int ItemType , LimitUse , UseNum , Status;
	public String BarcodeUrl;
	public long  ValidBegin, ValidEnd ,CreateTime;
	

}
