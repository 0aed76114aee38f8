/*
 * Describes one ad slot under a given name. With a video controller, the slot is visible, typed
 * "video" in group "main", with limit 20 and the controller's interval as value. Without one, it
 * is invisible, with null type and group and -1 numbers. Count is 1 in both cases.
 */
package ads.config;

import ads.controller.VideoAdController;

public final class AdPlacement {

    public final String name;
    public final boolean visible;
    public final String type;
    public final String group;
    public final int limit;
    public final int value;
    public final int index;
    public final int count;

    public AdPlacement(String name, VideoAdController controller) {
        this.name = name;
        if (controller != null) {
            this.type = "video";
            this.group = "main";
            this.visible = true;
            this.limit = 20;
            this.value = controller.interval;
            this.index = -1;
            this.count = 1;
        } else {
            this.type = null;
            this.group = null;
            this.visible = false;
            this.limit = -1;
            this.value = -1;
            this.index = -1;
            this.count = 1;
        }
    }
}
