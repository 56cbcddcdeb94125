package net.dortelio.colorgril.factory;

import android.util.SparseArray;

import net.dortelio.colorgril.order.DisOrderTypeFragment;

/**
 * Caches one fragment per tab index for the life of the process. Each index gets a fixed type
 * code.
 */
public class FragmentDisOrderFactory {
    private static SparseArray<DisOrderTypeFragment> fragments = new SparseArray<>();

    public static DisOrderTypeFragment getFragment(int index) {
        DisOrderTypeFragment fragment = fragments.get(index);
        // An index outside 0..3 stores null and returns null, so the lookup is tried again on the
        // next call.
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new DisOrderTypeFragment();
                    fragment.setType(114);
                    break;
                case 1:
                    fragment = new DisOrderTypeFragment();
                    fragment.setType(115);
                    break;
                case 2:
                    fragment = new DisOrderTypeFragment();
                    fragment.setType(116);
                    break;
                case 3:
                    fragment = new DisOrderTypeFragment();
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
