package net.dortelio.colorgril.mj;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.SelfSupportShopCartAdapter;
import net.dortelio.colorgril.main.MjFragment;
import net.dortelio.colorgril.pull.PullExpandableListView;

/**
 * Helpers for the mall screens: the products of the Mj tab and the cart.
 */
abstract class MallTestCase extends AppTestCase {

    /** Opens the Mj tab, waits for the first page and opens the product of the row's cell. */
    protected ProductDetailActivity openProduct(MainActivity main, int row, int cell, final String name) {
        Fragment mj = openTab(main, MjFragment.class);
        final ListView list = products(mj);
        waitFor(() -> rows(list) == 5);
        row(list, row).findViewById(cell).performClick();
        final ProductDetailActivity detail = startNext(main, ProductDetailActivity.class);
        waitFor(() -> name.equals(text(detail, R.id.tv_goods_name)));
        return detail;
    }

    protected ListView products(Fragment mj) {
        return list(mj.getView(), R.id.pr_mjs);
    }

    /** The name of the product on the left of row i. */
    protected String productName(ListView list, int i) {
        return text(row(list, i), R.id.tv_mj_product_name);
    }

    private static ExpandableListView cartList(View root) {
        return ((PullExpandableListView) root.findViewById(R.id.ev_cars)).getRefreshableView();
    }

    protected SelfSupportShopCartAdapter cart(View root) {
        return (SelfSupportShopCartAdapter) cartList(root).getExpandableListAdapter();
    }

    /** The row of a cart item as the list draws it. */
    protected View cartItem(View root, int group, int child) {
        return cart(root).getChildView(group, child, false, null, cartList(root));
    }

    protected View cartGroup(View root, int group) {
        return cart(root).getGroupView(group, true, null, cartList(root));
    }

    /** The user's cart record of the product, or null. */
    protected JSONObject cartRecord(long userId, long productId) {
        return record("shopCarts", "UserId", userId, "ProductId", productId);
    }
}
