package net.dortelio.colorgril.bean;

public class VideoResult {

	// •	VideoId(视频Id)
	// •	VideoType(　0－视频收藏，　1－视频藏宝阁)
	// •	Title（标题）
	// •	CoverPic (封面图)
	// •	Describe (描述)
	// •	VideoParam（视频参数）
	// •	VideoUrl (视频地址)
	// •	CreateTime (创建时间)

	public long VideoId, CreateTime;
	/**
	 * VideoType is a String, so compare it with "0" or "1", not with ints.
	 */
	public String Title, CoverPic, Describe, VideoParam, VideoUrl , VideoType;

}
