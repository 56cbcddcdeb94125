package net.dortelio.colorgril.factory;

import android.util.SparseArray;

import net.dortelio.colorgril.order.OrderTypeFragment;

/**
 * Five order tabs, indices 0..4, each given one fixed type code. The instances are cached for the
 * life of the process.
 */
public class FragmentOrderFactory {
    private static SparseArray<OrderTypeFragment> fragments = new SparseArray<>();

    public static OrderTypeFragment getFragment(int index) {
        OrderTypeFragment fragment = fragments.get(index);
        // An unknown index caches and returns null.
        if (fragment == null) {
            switch (index) {
                case 0:
                    fragment = new OrderTypeFragment();
                    fragment.setType(113);
                    break;
                case 1:
                    fragment = new OrderTypeFragment();
                    fragment.setType(114);
                    break;
                case 2:
                    fragment = new OrderTypeFragment();
                    fragment.setType(115);
                    break;
                case 3:
                    fragment = new OrderTypeFragment();
                    fragment.setType(116);
                    break;
                case 4:
                    fragment = new OrderTypeFragment();
                    fragment.setType(117);
                    break;
                default:
                    break;
            }
            fragments.put(index, fragment);
        }
        return fragment;
    }
}
