package net.dortelio.colorgril.factory;

import android.util.SparseArray;

import net.dortelio.colorgril.order.MerOrderTypeFragment;

/**
 * Same caching as the other order factories. This one uses its own mapping from tab index to type
 * code.
 */
public class FragmentMerOrderFactory {

    private static SparseArray<MerOrderTypeFragment> fragments = new SparseArray<>();

    public static MerOrderTypeFragment getFragment(int index) {
        MerOrderTypeFragment fragment = fragments.get(index);
        // An index outside 0..3 caches null and returns null.
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new MerOrderTypeFragment();
                    fragment.setType(113);
                    break;
                case 1:
                    fragment = new MerOrderTypeFragment();
                    fragment.setType(114);
                    break;
                case 2:
                    fragment = new MerOrderTypeFragment();
                    fragment.setType(115);
                    break;
                case 3:
                    fragment = new MerOrderTypeFragment();
                    fragment.setType(128);
                    break;
                default:
                    break;
            }
            fragments.put(index, fragment);
        }
        return fragment;
    }
}
