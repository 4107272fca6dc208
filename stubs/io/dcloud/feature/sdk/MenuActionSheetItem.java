// Stand-in for the uni-app mini-program SDK (not served by any registry): a capsule menu item.
package io.dcloud.feature.sdk;

public class MenuActionSheetItem {

    public final String title;
    public final String id;

    public MenuActionSheetItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
