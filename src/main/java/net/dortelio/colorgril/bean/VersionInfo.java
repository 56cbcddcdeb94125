package net.dortelio.colorgril.bean;

public class VersionInfo {
	
//	•	VerNo(程序版本号)
//	•	IsForce（1-强制更新，0-非强制更新）
//	•	InterNo（迭代号）
//	•	DownloadUrl（下载地址）
//	•	AppName (程序名称)		 
//	•	CreateTime (创建时间)
//	•	Explain (说明)
	
	public String VerNo,DownloadUrl,AppName,Explain;
	/**
	 * IsForce is documented as 1 or 0 but held as a boolean; true means the update is forced.
	 */
	public boolean IsForce ;
	public int InterNo;
	public long CreateTime;
	
	
	

}
