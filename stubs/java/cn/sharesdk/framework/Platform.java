/*
 * Stand-in for ShareSDK/MobSDK (not served by any registry; a sharing service is not rebuilt): a share target and the parameters of one share.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String imagePath;
        public String imageUrl;
        public String url;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The value is dropped here, while ShareSDK's ShareParams keeps it with the other share
         * fields.
         */
        public void setVenueDescription(String venueDescription) {
        }
    }
}
