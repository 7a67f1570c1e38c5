/* Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView (hackware1993
 * MagicIndicator): a title view (a View) told when its page is selected or left. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected();

    void onDeselected();
}
