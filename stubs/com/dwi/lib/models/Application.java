// Stand-in for the promo library's Application model (not served here): one promoted app as the
// promo server lists it (JSON keys = field names).
package com.dwi.lib.models;

public class Application {
    private String name;
    private String icon;
    private String packageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // URL of the app's icon image
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
