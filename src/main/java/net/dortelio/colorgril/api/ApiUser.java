/*
 * Builds the full URLs of the user, account, address, bank card, message and seller-registration
 * JSON endpoints. Each method appends one endpoint name to BASEDATA_API and returns it, with no
 * arguments and no state, so every URL follows any change to Api.WW_ONLINE or BASEDATA_JSON. Many
 * method names differ from the endpoint they return, so search by the endpoint string when tracing
 * a server call.
 */
package net.dortelio.colorgril.api;

/**
 * 用户相关接口配置
 */

public class ApiUser {


    public static final String BASEDATA_JSON = "/User/Json/";
    /**
     * Evaluated once when the class initializes; every method below appends its endpoint name to
     * this value.
     */
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String AllowCashAccount() {
        return BASEDATA_API + "AllowCashAccount";
    }

    /**
     * AppRegisterSms and RegisterSms are separate endpoints, as are LoginSms and SmsLogin; keep
     * each caller on the one it uses.
     */
    public static final String AppRegisterSms() {
        return BASEDATA_API + "AppRegisterSms";
    }

    public static final String ChangeInviter() {
        return BASEDATA_API + "ChangeInviter";
    }

    public static final String FavSellerStatus() {
        return BASEDATA_API + "FavSellerStatus";
    }

    public static final String HavePaypsd() {
        return BASEDATA_API + "HavePaypsd";
    }

    public static final String HeadUrlUpdate() {
        return BASEDATA_API + "HeadUrlUpdate";
    }

    public static final String InterMessageRead() {
        return BASEDATA_API + "InterMessageRead";
    }

    public static final String LocationGet() {
        return BASEDATA_API + "LocationGet";
    }

    public static final String LocationSubmit() {
        return BASEDATA_API + "LocationSubmit";
    }

    public static final String LoginSms() {
        return BASEDATA_API + "LoginSms";
    }

    public static final String MyItem() {
        return BASEDATA_API + "MyItem";
    }

    public static final String MyItemRec() {
        return BASEDATA_API + "MyItemRec";
    }

    public static final String NickNameUpdate() {
        return BASEDATA_API + "NickNameUpdate";
    }

    /**
     * PaypsdForget and PaypsdForgetSms serve the payment password, while findPswVerify and
     * setNewPassword below return LogPsdForgetSms and LogPsdForget.
     */
    public static final String PaypsdForget() {
        return BASEDATA_API + "PaypsdForget";
    }

    public static final String PaypsdForgetSms() {
        return BASEDATA_API + "PaypsdForgetSms";
    }

    public static final String RealCommit() {
        return BASEDATA_API + "RealCommit";
    }

    public static final String RealGet() {
        return BASEDATA_API + "RealGet";
    }

    /**
     * Returns SellerRealUpdate, not a Real* endpoint like RealCommit, RealGet and RealRewrite.
     */
    public static final String RealInfoUpdate() {
        return BASEDATA_API + "SellerRealUpdate";
    }

    public static final String RealRewrite() {
        return BASEDATA_API + "RealRewrite";
    }

    public static final String RegisterSms() {
        return BASEDATA_API + "RegisterSms";
    }

    public static final String SellerStatus() {
        return BASEDATA_API + "SellerStatus";
    }

    public static final String SmsLogin() {
        return BASEDATA_API + "SmsLogin";
    }

    public static final String TeamTop() {
        return BASEDATA_API + "TeamTop";
    }

    public static final String UserLevels() {
        return BASEDATA_API + "UserLevels";
    }

    public static final String UserLevelPay() {
        return BASEDATA_API + "UserLevelPay";
    }

    /**
     * Returns FavSellerAdd; removeCollectShop and getFavSellerGet return FavSellerRemove and
     * FavSellerGet.
     */
    public static final String addCollectShop() {
        return BASEDATA_API + "FavSellerAdd";
    }

    public static final String findPswVerify() {
        return BASEDATA_API + "LogPsdForgetSms";
    }

    /**
     * Returns AccountGet, while getUserInfo returns InfoGet.
     */
    public static final String getAccountInfo() {
        return BASEDATA_API + "AccountGet";
    }

    public static final String getAddressDelete() {
        return BASEDATA_API + "AddressDelete";
    }

    public static final String getAddressGet() {
        return BASEDATA_API + "AddressGet";
    }

    public static final String getAddressSubmit() {
        return BASEDATA_API + "AddressSubmit";
    }

    public static final String getBalanceDetail() {
        return BASEDATA_API + "BalanceDetail";
    }

    public static final String getBankDelete() {
        return BASEDATA_API + "BankDelete";
    }

    public static final String getBankSubmit() {
        return BASEDATA_API + "BankSubmit";
    }

    public static final String getBanksSupport() {
        return BASEDATA_API + "BanksSupport";
    }

    public static final String getBanksGet() {
        return BASEDATA_API + "BanksGet";
    }

    public static final String getCashSubmit() {
        return BASEDATA_API + "CashSubmit";
    }

    public static final String getDefaultAddressGet() {
        return BASEDATA_API + "DefaultAddressGet";
    }

    public static final String getDefaultAddressSet() {
        return BASEDATA_API + "DefaultAddressSet";
    }

    public static final String getFavSellerGet() {
        return BASEDATA_API + "FavSellerGet";
    }

    public static final String getGeeValid() {
        return BASEDATA_API + "GeeValid";
    }

    public static final String getInterMessage() {
        return BASEDATA_API + "InterMessage";
    }

    public static final String getLogout() {
        return BASEDATA_API + "Logout";
    }

    public static final String getLogpsdChange() {
        return BASEDATA_API + "LogpsdChange";
    }

    /**
     * Returns InterMessageCount, next to getInterMessage and InterMessageRead.
     */
    public static final String getMessageCount() {
        return BASEDATA_API + "InterMessageCount";
    }

    public static final String getPaypsdChange() {
        return BASEDATA_API + "PaypsdChange";
    }

    /**
     * Returns CashDetail, beside getCashSubmit and AllowCashAccount.
     */
    public static final String getTixianDes() {
        return BASEDATA_API + "CashDetail";
    }

    /**
     * Returns UpImage; the image upload fragment posts a multipart part named file to it and reads
     * the URL from the Data field.
     */
    public static final String getUpImg() {
        return BASEDATA_API + "UpImage";
    }

    public static final String getUserInfo() {
        return BASEDATA_API + "InfoGet";
    }

    public static final String login() {
        return BASEDATA_API + "Login";
    }

    /**
     * Returns SellerRealGet, the read side of RealInfoUpdate.
     */
    public static final String realInfoGet() {
        return BASEDATA_API + "SellerRealGet";
    }

    /**
     * regInfoRewrite, regInfoUpdate and regRealCommit return SellerInfoRewrite, SellerInfoUpdate
     * and SellerInfoCommit; sellerInfoGet returns SellerInfoGet.
     */
    public static final String regInfoRewrite() {
        return BASEDATA_API + "SellerInfoRewrite";
    }

    public static final String regInfoUpdate() {
        return BASEDATA_API + "SellerInfoUpdate";
    }

    public static final String regRealCommit() {
        return BASEDATA_API + "SellerInfoCommit";
    }

    /**
     * Returns Register.
     */
    public static final String registerUser() {
        return BASEDATA_API + "Register";
    }

    public static final String removeCollectShop() {
        return BASEDATA_API + "FavSellerRemove";
    }

    public static final String sellerInfoGet() {
        return BASEDATA_API + "SellerInfoGet";
    }

    /**
     * Returns LogPsdForget, paired with findPswVerify.
     */
    public static final String setNewPassword() {
        return BASEDATA_API + "LogPsdForget";
    }

    public static final String teamsGet() {
        return BASEDATA_API + "TeamsGet";
    }
}
