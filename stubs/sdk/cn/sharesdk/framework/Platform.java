// Stand-in for ShareSDK's Platform (stubs/): a share target by name, with the parameters it shares.
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }
}
