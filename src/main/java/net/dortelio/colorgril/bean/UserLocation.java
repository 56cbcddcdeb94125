package net.dortelio.colorgril.bean;

//•	UserLocation 用户地址实体
//•	UserId 用户Id
//•	Address（详细地址）
//•	Longitude（经度）
//•	Latitude（纬度）
//•	ModifiedTime（修改时间）
//•	返回：
//	•	如果当前用户为商家,则返回所属城市，如当前用户为非商家，则以定位经纬度等信息返回



public class UserLocation {
	public long UserId;
	public String Address;
	/**
	 * Longitude is declared before Latitude, so keep the order straight when building coordinate
	 * pairs.
	 */
	public double Longitude,Latitude;
	public long ModifiedTime;
}
