package net.dortelio.colorgril.factory;

import net.dortelio.colorgril.order.MerOrderTypeFragment;

/**
 * A new fragment for each tab index, with that tab's type code; an unknown index gives null. The
 * pager asks once per page and keeps the fragment, which belongs to that one screen.
 */
public class FragmentMerOrderFactory {


    public static MerOrderTypeFragment getFragment(int index) {
        MerOrderTypeFragment fragment = null;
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
        }
        return fragment;
    }
}
