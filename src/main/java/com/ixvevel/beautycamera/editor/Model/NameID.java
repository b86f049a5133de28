/*
 * Holds an int ID, an int banner, a name and a description.
 */
package com.ixvevel.beautycamera.editor.Model;

public class NameID {
    int ID;
    String description;
    String name;
    int banner;

    /**
     * Arguments run ID, banner, name. The description is left null, so getDescription returns null
     * until setDescription is called.
     */
    public NameID(int ID, int banner, String name) {
        this.ID = ID;
        this.banner = banner;
        this.name = name;
    }

    public int getBanner() {
        return this.banner;
    }

    public String getDescription() {
        return this.description;
    }

    public int getID() {
        return this.ID;
    }

    public String getName() {
        return name;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
