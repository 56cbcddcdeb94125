package net.dortelio.colorgril.merchant.presenter;

/**
 * Loads an order's rated goods and submits the rating for that order.
 */
public interface IMerCommentP {

    /**
     * 订单评价的商品
     * 
     * @param orderId
     */
    void doOrderOutline(long orderId);

    /**
     * 提交评价
     * 
     * @param orderId
     * @param judgeLevel 评分
     * @param content 评论内容
     * @param isAnonymous 是否匿名评论
     * @param isFive 情况很好的情况不提示
     */
    void doOrderJudge(long orderId, float judgeLevel, String content, boolean isAnonymous, boolean isFive);
}
