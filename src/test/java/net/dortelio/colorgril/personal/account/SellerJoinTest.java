/*
 * Tests the seller sign-up for user 1 through openUpload, which waits for the Personal tab's
 * seller status label before clicking the upload entry, so each expected label also fixes which
 * screen opens. Step one sends the shop to the backend's sellerInfos, step two sends the real-name
 * record to sellerReals, and that record's CheckStatus decides the later screen. The tests pair 2
 * with seller_statu_2, 3 with seller_statu_3 and 0 with seller_statu_0, while no record or one
 * without CheckStatus gives seller_statu_1. Seeded records are changed in place between visits, so
 * the tests expect the backend to keep the objects seed returns.
 */
package net.dortelio.colorgril.personal.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.personal.BaseInfoInfoActivity;
import net.dortelio.colorgril.personal.CheckActivity;
import net.dortelio.colorgril.personal.CommitInfoActivity;

import org.junit.Test;

/**
 * Becoming a seller from the Personal tab's "upload beauty data" entry: the shop, the
 * real name and licence, the review state.
 */
public class SellerJoinTest extends AccountTestCase {

    /**
     * fastjson accepts these unquoted keys and single-quoted values; the region ids and AreaName
     * match the agency picker's first entries, the same ones stepOneSendsTheShop confirms.
     */
    private static final String SHOP = "{UserId:1,SellerName:'小美美甲',SellerTel:'0571-88887777',TradeType:'1',TradeName:'美甲',"
            + "LocationAddress:'杭州市',Address:'文三路2号',ShopPicture:'http://img.example/Image/shop9__.png',"
            + "Province:'330000',City:'330100',County:'330106',AreaName:'浙江省 杭州市 西湖区'}";
    /**
     * A complete real-name record without CheckStatus; tests add or blank fields on it.
     */
    private static final String REAL = "{UserId:1,LegalName:'张小美',LegalNo:'330106199001011234',LicenceName:'小美美甲店',"
            + "LicenceNo:'91330106MA2B0000X1',LegalFrontPicture:'http://img.example/a.png',LegalBackPicture:'http://img.example/b.png',"
            + "LicencePicture:'http://img.example/c.png',ShopPicture:'http://img.example/d.png'}";

    private JSONObject seed(String collection, String json) {
        return backend.db.insert(collection, JSONObject.parseObject(json));
    }

    @Test
    public void stepOneSendsTheShop() throws Exception {
        // Without a shop record the label is seller_statu_1 and the entry opens the shop form.
        BaseInfoInfoActivity base = openUpload(1, R.string.seller_statu_1, BaseInfoInfoActivity.class);
        type(base, R.id.ed_shop_name, "小美美甲");
        type(base, R.id.ed_shop_phone, "0571-88887777");
        click(base, R.id.ll_trades_select);
        // Confirming the trade picker's first entry gives 美甲, which is sent as TradeType "1".
        pick("确定");
        assertEquals("美甲", text(base, R.id.tv_trade_name));
        grantLocation();
        click(base, R.id.ll_address);
        // The city handed to the listener becomes the address label and is sent as
        // LocationAddress.
        amapAnswers(base, "杭州市");
        assertEquals("杭州市", text(base, R.id.tv_address));
        type(base, R.id.ed_men_pai, "文三路2号");
        // ShopPicture must later be an address under Upload, showing the picked picture was
        // uploaded before the shop was sent.
        choosePicture(base, R.id.ll_up_img);
        click(base, R.id.ll_agency);
        pick("确定");
        assertEquals("浙江省 杭州市 西湖区", text(base, R.id.tv_agency));
        // Next sends the shop and opens the real-name screen; the backend record is read only
        // after that.
        click(base, R.id.tv_next);
        startNext(base, CommitInfoActivity.class);

        JSONObject shop = backend.db.find("sellerInfos", "UserId", 1);
        assertEquals("小美美甲", shop.getString("SellerName"));
        assertEquals("0571-88887777", shop.getString("SellerTel"));
        assertEquals("1", shop.getString("TradeType"));
        assertEquals("杭州市", shop.getString("LocationAddress"));
        assertEquals("文三路2号", shop.getString("Address"));
        // County holds the id of the third picked entry, and AreaName joins the three picked names
        // with spaces.
        assertEquals("330106", shop.getString("County"));
        assertEquals("浙江省 杭州市 西湖区", shop.getString("AreaName"));
        assertTrue(shop.getString("ShopPicture").startsWith("http://img.example/Upload/"));
    }

    @Test
    public void stepTwoSendsRealNameAndLicenceForReview() {
        seed("sellerInfos", SHOP);
        BaseInfoInfoActivity base = openUpload(1, R.string.seller_statu_1, BaseInfoInfoActivity.class);
        // Waiting for the seeded shop name means the form has loaded, so next does not meet empty
        // fields.
        waitFor(() -> "小美美甲".equals(text(base, R.id.ed_shop_name)));
        click(base, R.id.tv_next);
        CommitInfoActivity commit = startNext(base, CommitInfoActivity.class);
        // All four pictures are needed; realNameChecksInOrder shows pic_not_all when one is
        // missing.
        choosePicture(commit, R.id.iv_legal_front);
        choosePicture(commit, R.id.iv_legal_back);
        choosePicture(commit, R.id.iv_licence);
        choosePicture(commit, R.id.iv_shop_picture);
        type(commit, R.id.et_legal_name, "张小美");
        type(commit, R.id.et_legal_no, "330106199001011234");
        type(commit, R.id.et_licence_name, "小美美甲店");
        type(commit, R.id.et_licence_no, "91330106MA2B0000X1");
        click(commit, R.id.tv_commit);
        // Commit opens the review screen and finishes itself.
        CheckActivity check = startNext(commit, CheckActivity.class);
        assertTrue(commit.isFinishing());
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_checking).getVisibility());

        JSONObject real = backend.db.find("sellerReals", "UserId", 1);
        // Status 2 is the one that shows ll_checking here and the seller_statu_2 label in the next
        // test.
        assertEquals(2, real.getIntValue("CheckStatus"));
        assertEquals("张小美", real.getString("LegalName"));
        assertEquals("91330106MA2B0000X1", real.getString("LicenceNo"));
        for (String picture : new String[]{"LegalFrontPicture", "LegalBackPicture", "LicencePicture", "ShopPicture"}) {
            assertTrue(real.getString(picture).startsWith("http://img.example/Upload/"));
        }
    }

    @Test
    public void stepThreeFollowsTheReviewersDecision() {
        seed("sellerInfos", SHOP);
        JSONObject real = seed("sellerReals", REAL);
        // Changing the seeded record decides what the backend reports on the next visit.
        real.put("CheckStatus", 2);
        CheckActivity check = openUpload(1, R.string.seller_statu_2, CheckActivity.class);
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_checking).getVisibility());

        real.put("CheckStatus", 3);
        real.put("Explain", "营业执照照片不清晰");
        // Status 3 with an Explain shows the rejected panel and, once loaded, the reason.
        final CheckActivity rejected = openUpload(1, R.string.seller_statu_3, CheckActivity.class);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.ll_unpass).getVisibility());
        waitFor(() -> "营业执照照片不清晰".equals(text(rejected, R.id.fail_reason)));
        // Input again opens the shop form, finishes the review screen and sets CheckStatus back to
        // 1 on the backend.
        click(rejected, R.id.tv_input_again);
        BaseInfoInfoActivity base = startNext(rejected, BaseInfoInfoActivity.class);
        assertTrue(rejected.isFinishing());
        waitFor(() -> "小美美甲".equals(text(base, R.id.ed_shop_name)));
        assertEquals(1, real.getIntValue("CheckStatus"));

        real.put("CheckStatus", 0);
        CheckActivity passed = openUpload(1, R.string.seller_statu_0, CheckActivity.class);
        assertEquals(View.VISIBLE, passed.findViewById(R.id.ll_pass).getVisibility());
        // On a passed review, next only closes the screen.
        click(passed, R.id.tv_next);
        assertTrue(passed.isFinishing());
    }

    @Test
    public void shopChecksInOrder() throws Exception {
        // Fields are checked top to bottom; each step fixes one so the next message must appear.
        BaseInfoInfoActivity base = openUpload(1, R.string.seller_statu_1, BaseInfoInfoActivity.class);
        toast(base, R.id.tv_next, R.string.shop_name_not_empty);
        type(base, R.id.ed_shop_name, "小美美甲");
        toast(base, R.id.tv_next, R.string.please_input_shop_phone);
        // Five digits fail the shop phone format, while a hyphenated 400 number passes.
        type(base, R.id.ed_shop_phone, "12345");
        toast(base, R.id.tv_next, R.string.shop_phone_error);
        type(base, R.id.ed_shop_phone, "400-123-4567");
        toast(base, R.id.tv_next, R.string.shop_trade_hint);
        click(base, R.id.ll_trades_select);
        pick("确定");
        grantLocation();
        click(base, R.id.ll_address);
        // A null city makes the listener receive a failed location: the label shows 定位失败 and the
        // address still counts as missing.
        amapAnswers(base, null);
        assertEquals("定位失败", text(base, R.id.tv_address));
        toast(base, R.id.tv_next, R.string.please_locate_shop_address);
        click(base, R.id.ll_address);
        amapAnswers(base, "杭州市");
        toast(base, R.id.tv_next, R.string.menpaihao_input_tips);
        type(base, R.id.ed_men_pai, "文三路2号");
        toast(base, R.id.tv_next, R.string.please_upload_headimg);
        choosePicture(base, R.id.ll_up_img);
        toast(base, R.id.tv_next, R.string.please_choice_area);
        // No step passed every check, so no shop record was sent.
        assertEquals(null, backend.db.find("sellerInfos", "UserId", 1));
    }

    @Test
    public void realNameChecksInOrder() {
        seed("sellerInfos", SHOP);
        JSONObject real = seed("sellerReals", REAL);
        // Blanking one picture leaves the set incomplete although the other three are seeded; the
        // picture check runs before the text fields.
        real.put("LegalFrontPicture", "");
        BaseInfoInfoActivity base = openUpload(1, R.string.seller_statu_1, BaseInfoInfoActivity.class);
        waitFor(() -> "小美美甲".equals(text(base, R.id.ed_shop_name)));
        click(base, R.id.tv_next);
        CommitInfoActivity commit = startNext(base, CommitInfoActivity.class);
        // Waiting for the seeded legal name means the form is filled, so each following step
        // clears only one field.
        waitFor(() -> "张小美".equals(text(commit, R.id.et_legal_name)));
        toast(commit, R.id.tv_commit, R.string.pic_not_all);
        choosePicture(commit, R.id.iv_legal_front);
        type(commit, R.id.et_legal_name, "");
        toast(commit, R.id.tv_commit, R.string.please_input_name);
        // The '#' hits the special-symbol rule, and the digit in the next name hits the number
        // rule.
        type(commit, R.id.et_legal_name, "张#美");
        toast(commit, R.id.tv_commit, R.string.name_cannot_contain_special_symbol);
        type(commit, R.id.et_legal_name, "张美2");
        toast(commit, R.id.tv_commit, R.string.name_cannot_contain_number);
        type(commit, R.id.et_legal_name, "张小美");
        type(commit, R.id.et_legal_no, "");
        toast(commit, R.id.tv_commit, R.string.please_input_id);
        type(commit, R.id.et_legal_no, "330106199001011234");
        type(commit, R.id.et_licence_name, "");
        toast(commit, R.id.tv_commit, R.string.please_input_company_name);
        type(commit, R.id.et_licence_name, "小美美甲店");
        type(commit, R.id.et_licence_no, "");
        toast(commit, R.id.tv_commit, R.string.please_input_company_id);
        // CheckStatus is still absent, so nothing was submitted for review.
        assertEquals(null, real.get("CheckStatus"));
    }
}
