package net.dortelio.colorgril.factory;

import net.dortelio.colorgril.order.DisOrderTypeFragment;

/**
 * A new fragment for each tab index, with that tab's type code; an unknown index gives null. The
 * pager asks once per page and keeps the fragment, which belongs to that one screen.
 */
public class FragmentDisOrderFactory {

    public static DisOrderTypeFragment getFragment(int index) {
        DisOrderTypeFragment fragment = null;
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
        }
        return fragment;
    }
}
