/*
 * Data for one friend row; selected starts true, so every friend starts picked.
 */
package com.bralaro.sdks.facebook;

public class FriendItem {
    public String id;
    public String name;
    public String pictureUrl;
    public boolean selected = true;
}
