package net.dortelio.colorgril.bean;

public class ShopCarSelfSupport extends BaseInfo {
    public long FlowId;

    public long UserId; // 用户标识

    public long VenderId; // 商家标识

    public String VenderName;

    public long SkuId; // 商品SkuId

    public double SalePrice; // 销售价

    public double SourcePrice; // 原价

    public String ProId; // 商品自定义ID

    public String ProName; // 商品类

    public long ProductId; // SPU

    public String ProductName; // 规格名称

    public int Quantity; // 数量

    public String ImageUrl; // 图片

    /**
     * Status defaults to 0, the value marked in this comment, so set it explicitly for items that
     * can be bought.
     */
    public int Status; // 0-bu kegou

    public int StockQty; // 库存

    public long ModifiedTime; // 修改时间

    public boolean IsHaitao;

    public boolean IsVipLevel;

    public int position;
}
