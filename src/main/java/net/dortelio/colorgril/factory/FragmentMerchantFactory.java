/*
 * Creates the fragment for one tab of a merchant screen by index 0 to 3. Each fragment gets the
 * seller id under "data" plus its tab's extras: json for tabs 0 and 2, pingFen for tab 1, and
 * nothing more for tab 3. Each result is stored in a static SparseArray keyed by index before it
 * is returned.
 */
package net.dortelio.colorgril.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import net.dortelio.colorgril.merchant.EvaluateFragment;
import net.dortelio.colorgril.merchant.GoodsFragment;
import net.dortelio.colorgril.merchant.MerImgsFragment;
import net.dortelio.colorgril.merchant.SellerFragment;

public class FragmentMerchantFactory {
    /**
     * Static, so one map is shared by every caller; its keys are tab indexes.
     */
    private static SparseArray<Fragment> fragments = new SparseArray<>();

    public static Fragment getFragment(int index, long sellerId, String json, float pingFen) {
        // The stored value is returned only for an index outside 0 to 3. Cases 0 to 3 always
        // replace it with a new instance, so arguments from an earlier call never carry over.
        Fragment fragment = fragments.get(index);
        switch (index) {
            case 0:
                fragment = new GoodsFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("data", sellerId);
                bundle.putString("json", json);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new EvaluateFragment();
                bundle = new Bundle();
                bundle.putLong("data", sellerId);
                bundle.putFloat("pingFen", pingFen);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new SellerFragment();
                bundle = new Bundle();
                bundle.putLong("data", sellerId);
                bundle.putString("json", json);
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new MerImgsFragment();
                bundle = new Bundle();
                bundle.putLong("data", sellerId);
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }
        // Overwrites the entry for this index, so the map holds the latest fragment built for each
        // index.
        fragments.put(index, fragment);
        return fragment;
    }
}
