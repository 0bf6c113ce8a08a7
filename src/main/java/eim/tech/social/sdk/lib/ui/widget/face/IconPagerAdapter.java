package eim.tech.social.sdk.lib.ui.widget.face;

/**
 * <p>A PagerAdapter that exposes an icon resource for pager components.</p>
 */
public interface IconPagerAdapter {
    /**
     * @param index
     *     The position to return the icon for within the adapter
     *
     * @return Return the drawable resource id of the icon for the page at position.
     */
    public int getIconResId(int index);

    /**
     * Return the number of pages to render.
     *
     * @return int count
     */
    public int getCount();

}
