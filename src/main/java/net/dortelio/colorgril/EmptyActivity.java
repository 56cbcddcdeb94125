/*
 * Activity whose toolbar title comes from the "module" int extra (0 to 6), with a fixed layout and
 * no data or view setup.
 */
package net.dortelio.colorgril;

import net.dortelio.colorgril.base.BaseActivity;

public class EmptyActivity extends BaseActivity {
    @Override
    public void initToolbar() {
        // A missing extra yields -1, and any value outside 0 to 6 falls to default. That leaves
        // titleId at its initial 0, which is then passed to InitToolbar.
        type = getIntent().getIntExtra("module", -1);
        switch (type) {
            case 0://我的折扣券
                titleId = R.string.my_discount_coupon;
                break;
            case 1:
                titleId = R.string.title_my_beauty_record;
                break;
            case 2:
                titleId = R.string.home_team;
                break;
            case 3:
                titleId = R.string.notice;
                break;
            case 4:
                titleId = R.string.home_save_money;
                break;
            case 5:
                titleId = R.string.home_earn_money;
                break;
            case 6:
                titleId = R.string.home_upgrade;
                break;
            default:
                break;
        }
        InitToolbar(titleId, true, true, false, 0, false, 0, false, false);
    }

    private int type, titleId;

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_empty;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initSuccessView() {

    }
}
