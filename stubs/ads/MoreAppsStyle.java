// Part of the ad stand-in: the look of the "more apps" panel.
package ads;

public class MoreAppsStyle {
    public static class MoreAppsStyleBuilder {
        public int titleColor, descriptionColor, backgroundColor;
        public String titleFont, descriptionFont;
    }
}
