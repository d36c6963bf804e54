// Stand-in for citypickerview (not served): the settings of the picker dialog, all of which the
// app sets.
package com.lljjcoder.citywheel;

public class CityConfig {

    /** The wheels shown: province, city and district (the only kind here). */
    public enum WheelType {
        PRO_CITY_DIS
    }

    public String title;
    public int titleTextSize;
    public String titleTextColor;
    public String titleBackgroundColor;
    public String confirmText;
    public String confirmTextColor;
    public int confirmTextSize;
    public String cancelText;
    public String cancelTextColor;
    public int cancelTextSize;
    public String province;
    public String city;
    public String district;
    public boolean provinceCyclic;
    public boolean cityCyclic;
    public boolean districtCyclic;

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) { config.title = title; return this; }
        public Builder titleTextSize(int sp) { config.titleTextSize = sp; return this; }
        public Builder titleTextColor(String color) { config.titleTextColor = color; return this; }
        public Builder titleBackgroundColor(String color) { config.titleBackgroundColor = color; return this; }
        public Builder confirTextColor(String color) { config.confirmTextColor = color; return this; }
        public Builder confirmText(String text) { config.confirmText = text; return this; }
        public Builder confirmTextSize(int sp) { config.confirmTextSize = sp; return this; }
        public Builder cancelTextColor(String color) { config.cancelTextColor = color; return this; }
        public Builder cancelText(String text) { config.cancelText = text; return this; }
        public Builder cancelTextSize(int sp) { config.cancelTextSize = sp; return this; }
        public Builder setCityWheelType(WheelType type) { return this; }
        /** The dialog dims the screen behind it, as the app asks. */
        public Builder showBackground(boolean show) { return this; }
        /** The chosen names shown first. */
        public Builder province(String name) { config.province = name; return this; }
        public Builder city(String name) { config.city = name; return this; }
        public Builder district(String name) { config.district = name; return this; }
        /** Whether a wheel wraps around from its last name to its first. */
        public Builder provinceCyclic(boolean cyclic) { config.provinceCyclic = cyclic; return this; }
        public Builder cityCyclic(boolean cyclic) { config.cityCyclic = cyclic; return this; }
        public Builder districtCyclic(boolean cyclic) { config.districtCyclic = cyclic; return this; }
        // The look of the wheels is the platform NumberPicker's: these four have no effect.
        public Builder visibleItemsCount(int count) { return this; }
        public Builder drawShadows(boolean draw) { return this; }
        public Builder setLineColor(String color) { return this; }
        public Builder setLineHeigh(int height) { return this; }
        /** Every province of the data file is offered, as the app asks. */
        public Builder setShowGAT(boolean show) { return this; }

        public CityConfig build() {
            return config;
        }
    }
}
