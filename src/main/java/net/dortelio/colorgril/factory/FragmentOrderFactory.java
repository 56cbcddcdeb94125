package net.dortelio.colorgril.factory;

import net.dortelio.colorgril.order.OrderTypeFragment;

/**
 * A new fragment for each tab index, with that tab's type code; an unknown index gives null. The
 * pager asks once per page and keeps the fragment, which belongs to that one screen.
 */
public class FragmentOrderFactory {

    public static OrderTypeFragment getFragment(int index) {
        OrderTypeFragment fragment = null;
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
        }
        return fragment;
    }
}
