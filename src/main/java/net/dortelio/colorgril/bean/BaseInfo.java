/*
 * Holds the selected and selectable flags shared by cart items and groups; a new object starts
 * unselected but enabled.
 */
package net.dortelio.colorgril.bean;

/**
 * 购物车条目与分组的公共状态：是否选中、是否可选
 */
public class BaseInfo {
    private boolean choosed;
    private boolean enabled = true;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
